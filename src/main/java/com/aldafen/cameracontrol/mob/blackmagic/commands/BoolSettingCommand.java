/*
 * Reads one on/off flag from the first payload byte of a packet and stores it as the settings'
 * phantomPower.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;

import java.util.Arrays;

public class BoolSettingCommand {

    public static class BoolSettingValue {

        public boolean enabled;

        /**
         * Only bit 0 counts, so 0x03 gives true and 0x02 gives false. An empty array leaves
         * enabled at its default of false.
         */
        public BoolSettingValue(byte[] data) {
            if(data.length >= 1)
                this.enabled = (data[0] & 0x01) > 0;
        }
    }

    public static CameraSettings parseBoolSetting(byte[] packet, CameraSettings settings) {
        if (packet.length < 9)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        // Only data[0] is wrapped, so any later payload bytes are dropped.
        BoolSettingValue value = new BoolSettingValue(new byte[] {data[0]});
        settings.phantomPower.update(value);
        return settings;
    }

}
