/*
 * Decodes and encodes the speaker level as a two-byte value kept in the settings' speakerLevel.
 * parseSpeakerLevel swaps the two payload bytes before decodeValue, and toBytes swaps
 * encodeValue's output back, so the wire order matches both ways. A write stores the value,
 * falling back to 10 when null, then sends the stored value after the ASSIGN header for
 * Audio_SpeakerLevel.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class SpeakerLevelCommand {

    public static class SpeakerLevelValue {
        public int value;

        SpeakerLevelValue(byte[] value) {
            this.value = PacketEncoding.decodeValue(value, 2);
        }

        public SpeakerLevelValue(int value) {
            this.value = value;
        }

        public byte[] toBytes() {
            byte[] result = PacketEncoding.encodeValue(value, 2);
            // Swaps the two bytes back, mirroring the swap in parseSpeakerLevel.
            return new byte[]{result[1], result[0]};
        }

    }

    public static CameraSettings parseSpeakerLevel(byte[] packet, CameraSettings settings) {
        // Ten bytes means eight are skipped plus two for the level.
        if (packet.length < 10)
            return settings;
        byte[] data = Arrays.copyOfRange(packet, 8, packet.length);
        // Wire bytes 0x34, 0x12 reach decodeValue as {0x12, 0x34}.
        byte[] v = new byte[] {data[1], data[0]};
        settings.speakerLevel.update(new SpeakerLevelValue(v));
        return settings;
    }

    public static byte[] writeSpeakerLevel(SpeakerLevelValue value, CameraSettings currentState) {
        SpeakerLevelValue v = value == null ? new SpeakerLevelValue(10) : value;
        byte[] header = Header.encode(ParameterId.Audio_SpeakerLevel, Header.OperationType.ASSIGN);
        // The set must come first, because readSpeakerLevel encodes the settings' value, not the
        // argument.
        currentState.speakerLevel.set(v);
        return PacketEncoding.appendWithLength(header, readSpeakerLevel(currentState));
    }

    private static byte[] readSpeakerLevel(CameraSettings currentState) {
        SpeakerLevelValue result = currentState.speakerLevel.get(-1);
        return result.toBytes();
    }

}
