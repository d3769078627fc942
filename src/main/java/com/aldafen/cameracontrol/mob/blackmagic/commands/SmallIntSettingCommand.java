/*
 * Reads a two-byte value from a packet and stores it as the settings' micLevel.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class SmallIntSettingCommand {

    public static class SmallIntSettingValue {
        public int value;

        SmallIntSettingValue(byte[] value) {
            this.value = PacketEncoding.decodeValue(value, 2);
        }
    }

    public static CameraSettings parseSmallIntSetting(byte[] packet, CameraSettings settings) {
        // Ten bytes hold the two payload bytes that follow offset 8.
        if (packet.length < 10)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        // The payload bytes are swapped before decodeValue, so wire bytes 0x34, 0x12 are decoded
        // as {0x12, 0x34}.
        byte[] v = new byte[] {data[1], data[0]};
        settings.micLevel.update(new SmallIntSettingValue(v));
        return settings;
    }

}
