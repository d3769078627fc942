/*
 * Decodes and encodes the headphone level as a two-byte value kept in the settings'
 * headphoneLevel. parseHeadphoneLevel swaps the two payload bytes before decodeValue, and toBytes
 * swaps encodeValue's output back, so both directions use the same wire order. writeHeadphoneLevel
 * first stores the value in the settings, then builds the outgoing bytes from what the settings
 * hold, behind the ASSIGN header for Audio_HeadphoneLevel.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class HeadphoneLevelCommand {

    public static class HeadphoneLevelValue {
        public int value;

        HeadphoneLevelValue(byte[] value) {
            this.value = PacketEncoding.decodeValue(value, 2);
        }

        public HeadphoneLevelValue(int value) {
            this.value = value;
        }

        public byte[] toBytes() {
            byte[] result = PacketEncoding.encodeValue(value, 2);
            // Swaps the two bytes back, mirroring the swap in parseHeadphoneLevel.
            return new byte[]{result[1], result[0]};
        }
    }

    public static CameraSettings parseHeadphoneLevel(byte[] packet, CameraSettings settings) {
        // Ten bytes means eight are skipped plus the two payload bytes the level needs.
        if (packet.length < 10)
            return settings;
        byte[] data = Arrays.copyOfRange(packet, 8, packet.length);
        // Wire bytes 0x34, 0x12 reach decodeValue as {0x12, 0x34}.
        byte[] v = new byte[] {data[1], data[0]};
        settings.headphoneLevel.update(new HeadphoneLevelValue(v));
        return settings;
    }

    public static byte[] writeHeadphoneLevel(HeadphoneLevelValue value, CameraSettings currentState) {
        // A null argument falls back to a level of 10.
        HeadphoneLevelValue v = value == null ? new HeadphoneLevelValue(10) : value;
        byte[] header = Header.encode(ParameterId.Audio_HeadphoneLevel, Header.OperationType.ASSIGN);
        // The set must come before readHeadphoneLevel, because that method encodes whatever the
        // settings hold, not the argument.
        currentState.headphoneLevel.set(v);
        return PacketEncoding.appendWithLength(header, readHeadphoneLevel(currentState));
    }

    private static byte[] readHeadphoneLevel(CameraSettings currentState) {
        HeadphoneLevelValue result = currentState.headphoneLevel.get(-1);
        return result.toBytes();
    }

}
