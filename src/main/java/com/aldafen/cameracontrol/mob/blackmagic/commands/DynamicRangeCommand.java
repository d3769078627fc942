/*
 * Maps the camera's dynamic range mode between its one-byte wire code and the DynamicRange enum.
 * applyResponse decodes a received packet into dst.dynamicRangeMode. encodeSetCommand first stores
 * the new mode in the settings, then builds an ASSIGN packet for Video_DynamicRangeMode whose
 * single payload byte is read back from those settings.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class DynamicRangeCommand {
    public enum DynamicRange {
        FILM((byte) 0),
        VIDEO((byte) 1),
        EXTENDED_VIDEO((byte) 2);

        private final byte code;
        DynamicRange(byte code) { this.code = code; }
        public byte getCode() { return code; }
    }

    /**
     * Checks the three codes in turn; any other byte, such as 3, yields null, which applyResponse
     * passes to setFromCamera unchanged.
     */
    private static DynamicRange fromCode(byte code) {
        if (DynamicRange.FILM.getCode() == code) {
            return DynamicRange.FILM;
        }
        if (DynamicRange.VIDEO.getCode() == code) {
            return DynamicRange.VIDEO;
        }
        if (DynamicRange.EXTENDED_VIDEO.getCode() == code) {
            return DynamicRange.EXTENDED_VIDEO;
        }
        return null;
    }

    public static CameraSettings applyResponse(byte[] data, CameraSettings dst) {
        // A packet shorter than nine bytes has no byte 8, so dst is returned untouched.
        if(data.length < 9) { return dst; }

        // the mode code is in byte 8
        dst.dynamicRangeMode.setFromCamera(fromCode(data[8]));
        return dst;
    }

    public static byte[] encodeSetCommand(DynamicRange value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_DynamicRangeMode,
                Header.OperationType.ASSIGN);

        // This must come before encoding, because encodeCurrentValue takes the payload from src
        // and not from value.
        src.dynamicRangeMode.set(value);
        return PacketEncoding.appendWithLength(header, encodeCurrentValue(src));
    }

    private static byte[] encodeCurrentValue(CameraSettings src) {
        byte[] ret = new byte[1];
        ret[0] = src.dynamicRangeMode.get(-1).getCode();

        return ret;
    }
}
