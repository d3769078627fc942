/*
 * Moves the shutter speed as a four-byte integer between packets and the settings' shutterSpeed.
 * parseShutterSpeed reverses the four payload bytes before fromIntBytes, and toBytes reverses
 * toIntBytes' output, so parse and write share one wire order. A write stores the value first,
 * then encodes the stored value after the ASSIGN header for Video_ShutterSpeed.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class ShutterSpeedCommand {

    public static class ShutterSpeedValue {
        public int value;

        public ShutterSpeedValue(byte[] value) {
            this.value = PacketEncoding.fromIntBytes(value);
        }

        public ShutterSpeedValue(int value) {
            this.value = value;
        }

        public byte[] toBytes() {
            byte[] result = PacketEncoding.toIntBytes(value);
            // reverse the byte order for the wire format
            return new byte[]{result[3], result[2], result[1], result[0]};
        }
    }

    public static CameraSettings parseShutterSpeed(byte[] packet, CameraSettings settings) {
        // Twelve bytes are needed: eight are skipped and four carry the integer.
        if (packet.length < 12)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        // Payload bytes a, b, c, d are handed over as {d, c, b, a}. Bytes past the fourth are not
        // read.
        byte[] v = new byte[] {data[3], data[2], data[1], data[0]};
        settings.shutterSpeed.update(new ShutterSpeedValue(v));
        return settings;
    }

    public static byte[] writeShutterSpeed(ShutterSpeedValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Video_ShutterSpeed, Header.OperationType.ASSIGN);
        // Stored before readShutterSpeed, because the bytes it sends come from the settings.
        currentState.shutterSpeed.set(value);
        return PacketEncoding.appendWithLength(header, readShutterSpeed(currentState));
    }

    private static byte[] readShutterSpeed(CameraSettings currentState) {
        ShutterSpeedCommand.ShutterSpeedValue value = currentState.shutterSpeed.get(-1);
        return value.toBytes();
    }

}
