/*
 * Turns an audio input type packet into one of five enum constants and stores it in the settings'
 * inputType. Only the first payload byte is read, at offset 8, and it is matched against the
 * constants' codes 0 through 4.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;

import java.util.Arrays;

public class AudioInputTypeCommand {

    /**
     * Each constant pairs its wire code with a string resource id for its label. Codes must stay
     * unique, because fromCode returns the first constant that matches.
     */
    public enum AudioInputTypeCode {
        i0((byte) 0, R.string.audio_type_1),
        i1((byte) 1, R.string.audio_type_2),
        i2((byte) 2, R.string.audio_type_3),
        i3((byte) 3, R.string.audio_type_4),
        i4((byte) 4, R.string.audio_type_5);

        private final byte code;
        private final int labelRes;

        AudioInputTypeCode(byte code, int labelRes) {
            this.code = code;
            this.labelRes = labelRes;
        }

        public byte getCode() {
            return code;
        }

    }

    public static CameraSettings parseAudioInputType(byte[] packet, CameraSettings settings) {
        // At least nine bytes are needed so that data[0] exists. Any payload bytes after it are
        // ignored.
        if (packet.length < 9)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        settings.inputType.update(fromCode(data[0]));
        return settings;
    }

    /**
     * Checks the constants in order and returns the first whose code equals the byte. A byte
     * outside 0 to 4 gives null, and that null is what parseAudioInputType passes to update.
     */
    private static AudioInputTypeCode fromCode(byte code) {
        return
                AudioInputTypeCode.i0.getCode() == code  ? AudioInputTypeCode.i0 :
                        AudioInputTypeCode.i1.getCode() == code  ? AudioInputTypeCode.i1 :
                                AudioInputTypeCode.i2.getCode() == code  ? AudioInputTypeCode.i2 :
                                        AudioInputTypeCode.i3.getCode() == code  ? AudioInputTypeCode.i3 :
                                                AudioInputTypeCode.i4.getCode() == code  ? AudioInputTypeCode.i4 :
                                                        null;
    }

}
