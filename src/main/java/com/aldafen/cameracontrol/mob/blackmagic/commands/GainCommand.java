/*
 * Decodes bytes 8 and 9 of a camera response into a GainValue and stores it in dst through
 * setFromCamera; packets under ten bytes are ignored.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;

public class GainCommand {
    public static class GainValue {
        public int gain;
        public boolean enabled;

        /**
         * gain keeps the byte's sign, so 0xF0 reads as -16; enabled is true only when the byte is
         * exactly 1.
         */
        GainValue(byte[] data) {
            if(data.length == 2) {
                this.gain = data[0];
                this.enabled = data[1] == 1;
            }
        }
    }

    public static CameraSettings applyResponse(byte[] data, CameraSettings dst) {
        if(data.length < 10) {
            return dst;
        }

        var value = new GainValue(new byte[] { data[8], data[9] });
        dst.recordLutToClip.setFromCamera(value);

        return dst;
    }

}
