/*
 * Keeps the camera's recording format in step with the settings object; that format is a single
 * ten-byte value made of frame rate, format index, resolution and flags. applyResponse splits
 * bytes 8 to 17 of a received packet into those four parts and stores each in dst. Each encode
 * method changes one part in the settings, then rebuilds the whole payload from all four stored
 * parts, so every Video_RecordingFormat ASSIGN packet also resends the other three as currently
 * stored. encodeCurrentFormat dereferences all four stored values, so none may be null when any
 * encode method runs.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class RecordingFormatCommand {
    // resolution
    public enum Resolution
    {
        /**
         * Each constant holds four wire bytes that are compared and sent as they are, an R.string
         * id for display, and a one-byte code kept with the constant.
         */
        SixK            (new byte[] { (byte)0x00, (byte)0x18, (byte)0x80, (byte)0x0D }, R.string.resolution_6k, (byte)0x04),
        SixK2_41        (new byte[] { (byte)0x00, (byte)0x18, (byte)0x00, (byte)0x0A }, R.string.resolution_6k_24_1, (byte)0x04),
        FiveSevenK17_9  (new byte[] { (byte)0x70, (byte)0x16, (byte)0xD0, (byte)0x0B }, R.string.resolution_57k_17_9, (byte)0x04),
        FourSixK        (new byte[] { (byte)0x00, (byte)0x12, (byte)0x20, (byte)0x0A }, R.string.resolution_4_6k, (byte)0x70),
        FourSixK2_41    (new byte[] { (byte)0x00, (byte)0x12, (byte)0x80, (byte)0x07 }, R.string.resolution_4_6k_24_1, (byte)0x70),
        FourK169        (new byte[] { (byte)0x00, (byte)0x10, (byte)0x00, (byte)0x09 }, R.string.resolution_4k_16_9, (byte)0x70),
        FourKDCI        (new byte[] { (byte)0x00, (byte)0x10, (byte)0x70, (byte)0x08 }, R.string.resolution_4k_dci, (byte)0xf4),
        FourK2_41       (new byte[] { (byte)0x00, (byte)0x10, (byte)0xB8, (byte)0x06 }, R.string.resolution_4k_24_1, (byte)0x80),
        UHD             (new byte[] { (byte)0x00, (byte)0x0F, (byte)0x70, (byte)0x08 }, R.string.resolution_ultra_hd, (byte)0xfc),
        ThreeSevenKAna  (new byte[] { (byte)0x90, (byte)0x0E, (byte)0x20, (byte)0x0C }, R.string.resolution_3_7K_ana, (byte)0x04),
        ThreeKAna       (new byte[] { (byte)0x00, (byte)0x0C, (byte)0x00, (byte)0x0A }, R.string.resolution_3K_ana, (byte)0x70),
        TwoEightKAna    (new byte[] { (byte)0x40, (byte)0x0B, (byte)0x70, (byte)0x08 }, R.string.resolution_2_8K_ana, (byte)0x80),
        TwoEightK179    (new byte[] { (byte)0x34, (byte)0x0B, (byte)0xE8, (byte)0x05 }, R.string.resolution_2_8k_17_9, (byte)0x04),
        TwoSixK169      (new byte[] { (byte)0x80, (byte)0x0A, (byte)0xE8, (byte)0x05 }, R.string.resolution_2_6k_16_9, (byte)0x80),
        TwoK169         (new byte[] { (byte)0x00, (byte)0x08, (byte)0x80, (byte)0x04 }, R.string.resolution_2k_16_9, (byte)0x70),
        TwoKDCI         (new byte[] { (byte)0x00, (byte)0x08, (byte)0x38, (byte)0x04 }, R.string.resolution_2k_dci, (byte)0x70),
        HD              (new byte[] { (byte)0x80, (byte)0x07, (byte)0x38, (byte)0x04 }, R.string.resolution_hd, (byte)0xfc);

        private final String text;
        private final byte sensorCode;
        private final byte[] rawBytes;
        private final int resourceId;

        Resolution(byte[] bytes, int id, byte code) {
            this.rawBytes = bytes;
            // text is built with the same new String conversion that findResolution applies, so
            // equal byte arrays give equal text.
            this.text = new String(bytes);
            this.resourceId = id;
            this.sensorCode = code;
        }

        /**
         * Returns the internal array itself; encodeCurrentFormat copies from it without changing
         * it.
         */
        public byte[] getRawBytes() { return this.rawBytes; }
        public int getResourceId() { return this.resourceId; }
        public String getText() { return this.text; }
    }

    // frame rate
    public enum FrameRate {
        /**
         * FPS23_98 and FPS24 share the same two bytes, as do FPS29_97 and FPS30, and FPS59_94 and
         * FPS60; only the dropFrame flag tells each pair apart, so matching uses both.
         */
        FPS23_98(new byte[] { 0x18, 0x00 }, true, R.string.fps_23_98),
        FPS24   (new byte[] { 0x18, 0x00 }, false, R.string.fps_24),
        FPS25   (new byte[] { 0x19, 0x00 }, false, R.string.fps_25),
        FPS29_97(new byte[] { 0x1E, 0x00 }, true, R.string.fps_29_97),
        FPS30   (new byte[] { 0x1E, 0x00 }, false, R.string.fps_30),
        FPS50   (new byte[] { 0x32, 0x00 }, false, R.string.fps_50),
        FPS59_94(new byte[] { 0x3C, 0x00 }, true, R.string.fps_59_94),
        FPS60   (new byte[] { 0x3C, 0x00 }, false, R.string.fps_60);

        private final byte[] rawBytes;
        private final boolean dropFrame;
        private final String text;
        private final int resourceId;
        private final int wireValue;

        FrameRate(byte[] bytes, boolean dropFrame, int id) {
            this.rawBytes = bytes;
            this.dropFrame = dropFrame;
            // Appending the boolean puts "true" or "false" after the bytes' string, which makes
            // the texts of paired constants differ.
            this.text = new String(this.rawBytes) + this.dropFrame;
            this.resourceId = id;
            this.wireValue = PacketEncoding.fromShortBytes(new byte[] { this.rawBytes[1], this.rawBytes[0] });
        }

        public byte[] getRawBytes() { return this.rawBytes; }
        public String getText() { return this.text; }
        public int getResourceId() { return this.resourceId; }
        public int getWireValue() { return this.wireValue; }
    }

    /**
     * Holds the five low bits of the first flags byte; parsing ignores the second byte, and
     * toBytes writes it as 0.
     */
    public static class RecordingFlags {
        public boolean dropFrame;
        public boolean bit1;
        public boolean offSpeed;
        public boolean bit3;
        public boolean windowed;

        RecordingFlags(byte[] data) {
            // Only an array of exactly two bytes is decoded; any other length leaves every flag
            // false.
            if(data.length == 2) {
                this.dropFrame = (data[0] & 1) > 0;
                this.bit1 = (data[0] & 2) > 0;
                this.offSpeed = (data[0] & 4) > 0;
                this.bit3 = (data[0] & 8) > 0;
                this.windowed = (data[0] & 16) > 0;
            }
        }

        /**
         * Recomputes bit1 from dropFrame and offSpeed before packing and overwrites any parsed
         * value, so toBytes changes this object and not just its output.
         */
        public byte[] toBytes() {
            // bit1 is set only when dropFrame is set and offSpeed is not
            this.bit1 = this.dropFrame && !this.offSpeed;

            // Example: dropFrame and windowed set, with offSpeed and bit3 clear, gives bit1 true
            // and 1 + 2 + 16 = 19, so the result is {19, 0}.
            int val = (this.dropFrame? 1: 0)
                    + (this.bit1? 2: 0)
                    + (this.offSpeed? 4: 0)
                    + (this.bit3? 8: 0)
                    + (this.windowed? 16: 0);

            byte[] ret = new byte[2];
            ret[0] = (byte)(val & 0xff);
            ret[1] = (byte)0; // the second byte is always 0

            return ret;
        }
    }

    /**
     * Rebuilds the text the same way the FrameRate constructor does, so both the bytes and the
     * flag must match; {0x18, 0x00} gives FPS24 with false and FPS23_98 with true, and an unknown
     * pair gives null.
     */
    private static FrameRate findFrameRate(byte[] bytes, boolean dropFrame) {
        var text = new String(bytes) + dropFrame;

        if(FrameRate.FPS23_98.getText().equals(text)) {
            return FrameRate.FPS23_98;
        }

        if(FrameRate.FPS24.getText().equals(text)) {
            return FrameRate.FPS24;
        }

        if(FrameRate.FPS25.getText().equals(text)) {
            return FrameRate.FPS25;
        }

        if(FrameRate.FPS29_97.getText().equals(text)) {
            return FrameRate.FPS29_97;
        }

        if(FrameRate.FPS30.getText().equals(text)) {
            return FrameRate.FPS30;
        }

        if(FrameRate.FPS50.getText().equals(text)) {
            return FrameRate.FPS50;
        }

        if(FrameRate.FPS59_94.getText().equals(text)) {
            return FrameRate.FPS59_94;
        }

        if(FrameRate.FPS60.getText().equals(text)) {
            return FrameRate.FPS60;
        }

        return null;
    }

    /**
     * Matches four resolution bytes by their converted text, in declaration order; no match
     * returns null.
     */
    public static Resolution findResolution(byte[] bytes) {
        var text = new String(bytes);

        if(Resolution.SixK.getText().equals(text)) { return Resolution.SixK; }
        if(Resolution.SixK2_41.getText().equals(text)) { return Resolution.SixK2_41; }
        if(Resolution.FiveSevenK17_9.getText().equals(text)) { return Resolution.FiveSevenK17_9; }
        if(Resolution.FourSixK.getText().equals(text)) { return Resolution.FourSixK; }
        if(Resolution.FourSixK2_41 .getText().equals(text)) { return Resolution.FourSixK2_41; }
        if(Resolution.FourK169 .getText().equals(text)) { return Resolution.FourK169; }
        if(Resolution.FourKDCI .getText().equals(text)) { return Resolution.FourKDCI; }
        if(Resolution.FourK2_41 .getText().equals(text)) { return Resolution.FourK2_41; }
        if(Resolution.UHD .getText().equals(text)) { return Resolution.UHD; }
        if(Resolution.ThreeSevenKAna .getText().equals(text)) { return Resolution.ThreeSevenKAna; }
        if(Resolution.ThreeKAna .getText().equals(text)) { return Resolution.ThreeKAna; }
        if(Resolution.TwoEightKAna .getText().equals(text)) { return Resolution.TwoEightKAna; }
        if(Resolution.TwoEightK179 .getText().equals(text)) { return Resolution.TwoEightK179; }
        if(Resolution.TwoSixK169 .getText().equals(text)) { return Resolution.TwoSixK169; }
        if(Resolution.TwoK169 .getText().equals(text)) { return Resolution.TwoK169; }
        if(Resolution.TwoKDCI .getText().equals(text)) { return Resolution.TwoKDCI; }
        if(Resolution.HD .getText().equals(text)) { return Resolution.HD; }


        return null;
    }

    public static CameraSettings applyResponse(byte[] data, CameraSettings dst) {
        // The payload spans bytes 8 to 17, so packets under eighteen bytes are not applied.
        if(data.length < 18) {
            return dst;
        }

        // layout from byte 8: frame rate (2), format index (2), resolution (4), flags (2)
        var rate = new byte[] {
            data[8],
            data[9]
        };

        // Flags are parsed before the frame rate because findFrameRate needs dropFrame to choose
        // between rates that share the same bytes.
        var recFlags = new RecordingFlags(new byte[] {
           data[16],
           data[17]
        });
        // The format index that follows is little-endian with each byte masked to 0 to 255, so
        // bytes 0x05 and 0x01 give 5 | (1 << 8) = 261.
        var frameRate = RecordingFormatCommand.findFrameRate(rate, recFlags.dropFrame);

        // format index - bytes 10 and 11
        int fmtIdx = (data[10] & 0xFF) | ((data[11] & 0xFF) << 8);

        var resolution = RecordingFormatCommand.findResolution(
            new byte[] { data[12], data[13], data[14], data[15] });

        // All four parts are stored, even when a lookup returned null.
        dst.recordingFlags.setFromCamera(recFlags);
        dst.recordingFrameRate.setFromCamera(frameRate);
        dst.recordingFormatIndex.setFromCamera(Integer.valueOf(fmtIdx));
        dst.recordingFormat.setFromCamera(resolution);

        return dst;
    }

    /**
     * Produces the payload in the order applyResponse reads it, with response offset 8 mapping to
     * offset 0 here: rate at 0-1, index at 2-3, resolution at 4-7 and flags at 8-9.
     */
    private static byte[] encodeCurrentFormat(CameraSettings src) {
        var fpsBytes = src.recordingFrameRate.get(-1).getRawBytes();    // 2
        int idx = src.recordingFormatIndex.get(-1).intValue();          // 2
        var resBytes = src.recordingFormat.get(-1).getRawBytes();       // 4
        var recFlags = src.recordingFlags.get(-1).toBytes();       // 2

        byte[] ret = new byte[10];
        ret[0] = fpsBytes[0];
        ret[1] = fpsBytes[1];
        // The index is written low byte first to match the parse, so 261 becomes 0x05 then 0x01,
        // and any bits above the low sixteen are dropped.
        ret[2] = (byte)idx;
        ret[3] = (byte)(idx >> 8);
        ret[4] = resBytes[0];
        ret[5] = resBytes[1];
        ret[6] = resBytes[2];
        ret[7] = resBytes[3];
        ret[8] = recFlags[0];
        ret[9] = recFlags[1];

        return ret;
    }

    public static byte[] encodeResolution(Resolution value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_RecordingFormat,
                Header.OperationType.ASSIGN);

        // The resolution is set before encodeCurrentFormat, which reads it back from src.
        src.recordingFormat.set(value);
        return PacketEncoding.appendWithLength(header, encodeCurrentFormat(src));
    }

    /**
     * Replaces the flags object, but toBytes still recomputes bit1 from dropFrame and offSpeed
     * during encoding.
     */
    public static byte[] encodeFlags(RecordingFlags value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_RecordingFormat,
                Header.OperationType.ASSIGN);

        src.recordingFlags.set(value);
        return PacketEncoding.appendWithLength(header, encodeCurrentFormat(src));
    }

    public static byte[] encodeFrameRate(FrameRate value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_RecordingFormat,
                Header.OperationType.ASSIGN);

        // The rate must be stored first for the same reason: the payload is assembled from src.
        src.recordingFrameRate.set(value);

        // copy the frame rate's drop-frame flag into the recording flags
        var flags = src.recordingFlags.get(-1);
        // This is needed because paired rates such as FPS24 and FPS23_98 send identical rate
        // bytes; the flag, and the bit1 that toBytes derives from it, are the only difference in
        // the payload.
        flags.dropFrame = value.dropFrame;
        src.recordingFlags.set(flags);

        return PacketEncoding.appendWithLength(header, encodeCurrentFormat(src));
    }

    public static byte[] encodeFormatIndex(int value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_RecordingFormat,
                Header.OperationType.ASSIGN);

        // Stored boxed like the other parts; encodeCurrentFormat later keeps only its low sixteen
        // bits.
        src.recordingFormatIndex.set(Integer.valueOf(value));

        return PacketEncoding.appendWithLength(header, encodeCurrentFormat(src));
    }
}
