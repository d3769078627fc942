/*
 * Carries the frame guide overlay state, which travels as one four-byte payload: guide code,
 * horizontal size, vertical size and a flags byte. parseFrameGuide splits a received packet into a
 * FrameGuide, a GuideSize and a GuideFlags, and hands each to its own settings field. Each of the
 * three build methods stores only its changed part in settings. It then rebuilds the whole payload
 * from all three fields, so the other two parts are resent as settings currently hold them.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

public class FrameGuideMessages {
    /**
     * Codes run from 0x00 to 0x0B in declaration order. The code is the first payload byte.
     */
    public enum FrameGuide {
        OFF((byte) 0x00, R.string.frame_guide_off),
        i2_4_1((byte) 0x01, R.string.frame_guide_2_4_1),
        i2_39_1((byte) 0x02, R.string.frame_guide_2_39_1),
        i2_35_1((byte) 0x03, R.string.frame_guide_2_35_1),
        i1_85_1((byte) 0x04, R.string.frame_guide_1_85_1),
        i16_9((byte) 0x05, R.string.frame_guide_16_9),
        i14_9((byte) 0x06, R.string.frame_guide_14_9),
        i4_3((byte) 0x07, R.string.frame_guide_4_3),
        i2_1((byte) 0x08, R.string.frame_guide_2_1),
        i4_5((byte) 0x09, R.string.frame_guide_4_5),
        i1_1((byte) 0x0A, R.string.frame_guide_1_1),
        iCustom((byte) 0x0B, R.string.frame_guide_custom);

        private final byte code;
        private final int labelResource;

        FrameGuide(byte code, int labelResource) {
            this.code = code;
            this.labelResource = labelResource;
        }

        public byte getCode() {
            return code;
        }

        public int getLabelResource() {
            return labelResource;
        }
    }

    public static class GuideSize {
        public int horizontal;
        public int vertical;

        /**
         * Widening a byte to int keeps its sign, so the masks turn 0xC8 from -56 into 200. Both
         * sizes therefore lie in the range 0 to 255.
         */
        GuideSize(byte horizontal, byte vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
            this.horizontal = this.horizontal & 0xFF;
            this.vertical = this.vertical & 0xFF;
        }
    }

    public static class GuideFlags {
        public boolean thirds;
        public boolean crosshairs;
        public boolean centerDot;
        /**
         * off is true only when the whole received byte is zero, including bits that have no
         * flag here; it is not written back by toByte.
         */
        public boolean off;

        /**
         * Bit 0x01 sets thirds, 0x02 sets crosshairs and 0x04 sets centerDot. Higher bits are read
         * into no field.
         */
        GuideFlags(byte flags) {
            thirds = (flags & 0x01) > 0;
            crosshairs = (flags & 0x02) > 0;
            centerDot = (flags & 0x04) > 0;
            off = flags == 0;
        }

        /**
         * Rebuilds only bits 0x01 to 0x04, so thirds plus centerDot gives 0x05. Any other bits
         * that were received are not sent back.
         */
        public byte toByte() {
            int all = 0;

            all += thirds ? 0x01 : 0;
            all += crosshairs ? 0x02 : 0;
            all += centerDot ? 0x04 : 0;

            return (byte) (all & 0xFF);
        }
    }

    /**
     * Lookup order differs from code order but each code matches at most one entry; unmatched
     * values give null.
     */
    private static FrameGuide findFrameGuide(byte value) {
        if (FrameGuide.OFF.getCode() == value) {
            return FrameGuide.OFF;
        }

        if (FrameGuide.i2_4_1.getCode() == value) {
            return FrameGuide.i2_4_1;
        }

        if (FrameGuide.i2_39_1.getCode() == value) {
            return FrameGuide.i2_39_1;
        }

        if (FrameGuide.i2_35_1.getCode() == value) {
            return FrameGuide.i2_35_1;
        }

        if (FrameGuide.i2_1.getCode() == value) {
            return FrameGuide.i2_1;
        }

        if (FrameGuide.i1_85_1.getCode() == value) {
            return FrameGuide.i1_85_1;
        }

        if (FrameGuide.i16_9.getCode() == value) {
            return FrameGuide.i16_9;
        }

        if (FrameGuide.i14_9.getCode() == value) {
            return FrameGuide.i14_9;
        }

        if (FrameGuide.i4_3.getCode() == value) {
            return FrameGuide.i4_3;
        }

        if (FrameGuide.i4_5.getCode() == value) {
            return FrameGuide.i4_5;
        }

        if (FrameGuide.i1_1.getCode() == value) {
            return FrameGuide.i1_1;
        }

        if (FrameGuide.iCustom.getCode() == value) {
            return FrameGuide.iCustom;
        }

        return null;
    }

    public static CameraSettings parseFrameGuide(byte[] bytes, CameraSettings settings) {
        // Indexes 8 to 11 are read, so packets under 12 bytes return settings unchanged. An
        // unknown guide code is stored as null.
        if (bytes.length < 12) {
            return settings;
        }

        FrameGuide frameGuide = findFrameGuide(bytes[8]);
        GuideSize guideSize = new GuideSize(bytes[9], bytes[10]);
        GuideFlags guideFlags = new GuideFlags(bytes[11]);

        settings.frameGuide.receiveValue(frameGuide);
        settings.guideSize.receiveValue(guideSize);
        settings.guideFlags.receiveValue(guideFlags);

        return settings;
    }

    private static byte[] buildFrameGuidePayload(CameraSettings settings) {
        // The byte order matches what parseFrameGuide reads at indexes 8 to 11.
        byte guideCode = settings.frameGuide.getValue(-1).getCode();
        GuideSize guideSize = settings.guideSize.getValue(-1);
        byte flagsByte = settings.guideFlags.getValue(-1).toByte();

        // The casts keep only the low 8 bits, so a horizontal of 200 is sent as 0xC8 and 256 would
        // go out as 0x00.
        return new byte[]{guideCode, (byte) guideSize.horizontal, (byte) guideSize.vertical, flagsByte};
    }

    public static byte[] buildFrameGuideRequest(FrameGuide frameGuide, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40, Header.OperationType.ASSIGN);

        // The guide is stored first because the payload is built from settings, not from the
        // argument.
        settings.frameGuide.setValue(frameGuide);

        return PacketEncoding.appendWithLength(header, buildFrameGuidePayload(settings));
    }

    public static byte[] buildGuideSizeRequest(GuideSize guideSize, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40, Header.OperationType.ASSIGN);

        // This uses the same parameter and payload as a frame guide change; only the stored size
        // differs.
        settings.guideSize.setValue(guideSize);

        return PacketEncoding.appendWithLength(header, buildFrameGuidePayload(settings));
    }

    public static byte[] buildGuideFlagsRequest(GuideFlags guideFlags, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40, Header.OperationType.ASSIGN);

        // The flags byte comes from toByte, so the off field does not affect what is sent.
        settings.guideFlags.setValue(guideFlags);

        return PacketEncoding.appendWithLength(header, buildFrameGuidePayload(settings));
    }
}
