/*
 * Moves the reel number between packets and the settings' reelValue. Incoming payload bytes go
 * through HexFormatter.decode and then fromShortBytes. For outgoing packets, the value is stored
 * in the settings first, and toShortBytes of the stored value is joined to the ASSIGN header for
 * Clip_Reel.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.HexFormatter;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class ReelCommand {

    public static class ReelValue {
        public int reel;

        ReelValue(byte[] data) {
            this.reel= PacketEncoding.fromShortBytes(data);
        }

        public byte[] toBytes() {
            return PacketEncoding.toShortBytes(reel);
        }

    }

    public static CameraSettings parseReel(byte[] packet, CameraSettings settings) {
        // A packet of exactly eight bytes passes this check and reaches the decoder with an empty
        // payload.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        // The payload is passed through HexFormatter.decode before being read as a short, so the
        // raw bytes are not themselves the number.
        byte[] decoded = HexFormatter.decode(data);
        ReelValue value = new ReelValue(decoded);
        settings.reelValue.update(value);
        return settings;
    }

    public static byte[] writeReel(ReelValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_Reel, Header.OperationType.ASSIGN);
        // Set first, because readReel encodes the settings' value rather than the argument.
        currentState.reelValue.set(value);
        return PacketEncoding.appendWithLength(header, readReel(currentState));
    }

    private static byte[] readReel(CameraSettings currentState) {
        ReelValue v = currentState.reelValue.get(-1);
        return v.toBytes();
    }

}
