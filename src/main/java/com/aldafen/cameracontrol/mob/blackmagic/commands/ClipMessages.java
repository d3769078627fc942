/*
 * Turns the flag bytes at indexes 8 and 9 of a received packet into a ClipFlags for
 * settings.overlayEnables. Packets under 10 bytes leave settings unchanged.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;

public class ClipMessages {
    public static class ClipFlags {
        public boolean flagOne;
        public boolean flagTwo;


        ClipFlags(byte[] flags) {
            // Only flags[0] is read: bit 0x01 sets flagOne and 0x02 sets flagTwo. Any other array
            // length leaves both false.
            if (flags.length == 2) {
                byte flagByte = flags[0];

                flagOne = (flagByte & 0x01) > 0;
                flagTwo = (flagByte & 0x02) > 0;
            }
        }
    }

    public static CameraSettings parseClipFlags(byte[] bytes, CameraSettings settings) {
        if (bytes.length < 10) {
            return settings;
        }

        ClipFlags flags = new ClipFlags(new byte[]{bytes[8], bytes[9]});

        settings.overlayEnables.receiveValue(flags);

        return settings;
    }
}
