/*
 * Translates the camera's auto exposure mode between a one-byte code from 0x00 to 0x04 and the
 * ExposureMode enum. applyResponse decodes a received packet into dst.autoExposureMode. To change
 * the mode, encodeSetCommand records it in the settings and then builds an ASSIGN packet for
 * Video_SetAutoExposureMode, whose single payload byte is read back from those settings.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ExposureModeCommand {
    public enum ExposureMode {
        MANUAL(     (byte)0x00),
        IRIS(       (byte)0x01),
        SHUTTER(    (byte)0x02),
        IRIS_SHUTTER(    (byte)0x03),
        SHUTTER_IRIS(    (byte)0x04);

        private final byte code;
        ExposureMode(byte code) { this.code = code; }
        public byte getCode() { return code; }
    }

    /**
     * Checks the five codes in declaration order; a byte outside 0x00 to 0x04, for example 0x05,
     * returns null, and applyResponse stores that null as it is.
     */
    public static ExposureMode fromCode(byte code) {
        if (ExposureMode.MANUAL.getCode() == code) {
            return ExposureMode.MANUAL;
        }
        if (ExposureMode.IRIS.getCode() == code) {
            return ExposureMode.IRIS;
        }
        if (ExposureMode.SHUTTER.getCode() == code) {
            return ExposureMode.SHUTTER;
        }
        if (ExposureMode.IRIS_SHUTTER.getCode() == code) {
            return ExposureMode.IRIS_SHUTTER;
        }
        if (ExposureMode.SHUTTER_IRIS.getCode() == code) {
            return ExposureMode.SHUTTER_IRIS;
        }
        return null;
    }

    public static CameraSettings applyResponse(byte[] data, CameraSettings dst) {
        // At least nine bytes are needed for index 8 to exist; a shorter packet leaves dst
        // unchanged.
        if(data.length < 9) { return dst; }

        // the mode code is in byte 8
        dst.autoExposureMode.setFromCamera(fromCode(data[8]));

        return dst;
    }

    private static byte[] encodeCurrentValue(CameraSettings src) {
        byte[] ret = new byte[1];
        // The byte comes from the setting through get(-1), so it reflects what encodeSetCommand
        // stored just before.
        ret[0] = src.autoExposureMode.get(-1).getCode();

        return ret;
    }

    public static byte[] encodeSetCommand(ExposureMode value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_SetAutoExposureMode,
                                    Header.OperationType.ASSIGN);

        // Updating src first is required, because the payload is built from the stored setting
        // rather than from value.
        src.autoExposureMode.set(value);
        return PacketEncoding.appendWithLength(header, encodeCurrentValue(src));
    }
}
