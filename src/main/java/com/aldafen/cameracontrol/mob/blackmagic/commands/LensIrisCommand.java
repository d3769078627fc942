/*
 * Handles the lens iris as text. Every payload byte after offset 8 becomes a String in the
 * settings' lensIris. A write stores the value first, then sends the stored text's bytes after the
 * ASSIGN header for Clip_LensIris.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class LensIrisCommand {

    public static class LensIrisValue {
        public String text;

        public LensIrisValue(byte[] value) {
            // Uses the platform default charset in both directions, here and in toBytes.
            this.text = new String(value);
        }

        public LensIrisValue(String value) {
            this.text = value;
        }

        public byte[] toBytes() {
            return text.getBytes();
        }
    }

    public static CameraSettings parseLensIris(byte[] packet, CameraSettings settings) {
        // A packet of exactly eight bytes passes and gives an empty payload, so the text is the
        // empty string.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        settings.lensIris.update(new LensIrisValue(data));
        return settings;
    }

    public static byte[] writeLensIris(LensIrisValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_LensIris, Header.OperationType.ASSIGN);
        // Stored before the read-back, because readLensIris encodes the settings' value, not the
        // argument.
        currentState.lensIris.set(value);
        return PacketEncoding.appendWithLength(header, readLensIris(currentState));
    }

    private static byte[] readLensIris(CameraSettings currentState) {
        LensIrisValue v = currentState.lensIris.get(-1);
        return v.toBytes();
    }

}
