/*
 * Moves the shutter angle as a four-byte integer between packets and the settings' shutterAngle.
 * parseShutterAngle reverses the four payload bytes before fromIntBytes, and toBytes reverses
 * toIntBytes' output, so both directions use the same wire order. A write stores the value first,
 * then encodes what the settings hold behind the ASSIGN header for Video_ShutterAngle.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class ShutterAngleCommand {

    public static class ShutterAngleValue {
        public int angle;

        public ShutterAngleValue(byte[] value) {
            angle = PacketEncoding.fromIntBytes(value);
        }

        public ShutterAngleValue(int value) {
            this.angle = value;
        }

        public byte[] toBytes() {
            byte[] result = PacketEncoding.toIntBytes(angle);
            // reverse the byte order for the wire format
            return new byte[]{result[3], result[2], result[1], result[0]};
        }
    }

    public static CameraSettings parseShutterAngle(byte[] packet, CameraSettings settings) {
        // Twelve bytes means eight are skipped plus four for the integer. Longer payloads have
        // their extra bytes ignored.
        if (packet.length < 12)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        // Payload bytes a, b, c, d reach fromIntBytes as {d, c, b, a}.
        byte[] angle = new byte[] {data[3], data[2], data[1], data[0]};
        settings.shutterAngle.update(new ShutterAngleValue(angle));
        return settings;
    }

    public static byte[] writeShutterAngle(ShutterAngleValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Video_ShutterAngle, Header.OperationType.ASSIGN);
        // Must precede readShutterAngle, because that method reads the settings, not the argument.
        currentState.shutterAngle.set(value);
        return PacketEncoding.appendWithLength(header, readShutterAngle(currentState));
    }

    private static byte[] readShutterAngle(CameraSettings currentState) {
        ShutterAngleCommand.ShutterAngleValue value = currentState.shutterAngle.get(-1);
        return value.toBytes();
    }

}
