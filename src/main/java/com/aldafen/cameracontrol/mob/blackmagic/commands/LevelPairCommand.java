/*
 * Reads two consecutive two-byte levels from one packet and stores them together in the settings'
 * inputLevels.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class LevelPairCommand {

    public static class LevelPairValue {
        public int first;
        public int second;

        public LevelPairValue(byte[] first, byte[] second) {
            this.first = PacketEncoding.decodeValue(first, 2);
            this.second = PacketEncoding.decodeValue(second, 2);
        }
    }

    public static CameraSettings parseLevelPair(byte[] packet, CameraSettings settings) {
        // Twelve bytes means eight are skipped plus the four payload bytes the two values need.
        if (packet.length < 12)
            return settings;
        byte[] data = Arrays.copyOfRange(packet, 8, packet.length);
        // Each pair is swapped before decoding. Payload bytes a, b, c, d become {b, a} for first
        // and {d, c} for second.
        byte[] v1 = new byte[] {data[1], data[0]};
        byte[] v2 = new byte[] {data[3], data[2]};
        settings.inputLevels.update(new LevelPairValue(v1, v2));
        return settings;
    }


}
