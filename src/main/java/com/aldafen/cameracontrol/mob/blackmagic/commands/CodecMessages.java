/*
 * Maps the camera's media codec between wire bytes and CodecQuality values. Incoming packets carry
 * a format code at index 8 and a quality code at index 9. These are resolved through findFormat
 * and findQuality, and the result is passed to settings.mediaCodec. Outgoing requests first store
 * the chosen quality in settings.mediaCodec. They then build an 8-byte Header for
 * ParameterId.Media_Codec and a two-byte payload read back from that same setting, and join the
 * two through PacketEncoding.appendWithLength.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

public class CodecMessages {

    /**
     * The code is the format byte at payload index 0. PRO_RES_422 and PRO_RES_444 both use 0x02,
     * so that byte alone cannot tell them apart.
     */
    public enum CodecFormat {
        RAW((byte) 0x00, (byte) 0x00),
        DNxHD((byte) 0x01, (byte) 0x00),
        BM_RAW((byte) 0x03, (byte) 0xE4),
        PRO_RES_422((byte) 0x02, (byte) 0xFC),
        PRO_RES_444((byte) 0x02, (byte) 0x78);

        private final byte code;
        private final byte extra;

        CodecFormat(byte code, byte extra) {
            this.code = code;
            this.extra = extra;
        }

        public byte getCode() {
            return code;
        }

        public byte getExtra() {
            return extra;
        }
    }

    /**
     * Quality codes restart at 0x00 within each format, so HQ, Q0 and UNCOMPRESSED all share code
     * 0x00. An entry is only identified by its format together with its code.
     */
    public enum CodecQuality {
        UNCOMPRESSED((byte) 0x00, CodecFormat.RAW, R.string.unknown_device, (byte) 0xF8),
        LOSSY_3_1((byte) 0x01, CodecFormat.RAW, R.string.unknown_device, (byte) 0xF8),
        LOSSY_4_1((byte) 0x02, CodecFormat.RAW, R.string.unknown_device, (byte) 0xF8),
        i444XQ((byte) 0x05, CodecFormat.PRO_RES_444, R.string.pro_res_xq, (byte) 0x78),
        i444((byte) 0x04, CodecFormat.PRO_RES_444, R.string.pro_res_444, (byte) 0x78),
        HQ((byte) 0x00, CodecFormat.PRO_RES_422, R.string.pro_res_hq, (byte) 0xFC),
        i422((byte) 0x01, CodecFormat.PRO_RES_422, R.string.pro_res_422, (byte) 0xFC),
        LT((byte) 0x02, CodecFormat.PRO_RES_422, R.string.pro_res_lt, (byte) 0xFC),
        PROXY((byte) 0x03, CodecFormat.PRO_RES_422, R.string.pro_res_pxy, (byte) 0xFC),
        Q0((byte) 0x00, CodecFormat.BM_RAW, R.string.constant_quality_q0, (byte) 0xFC),
        Q5((byte) 0x01, CodecFormat.BM_RAW, R.string.constant_quality_q5, (byte) 0xFC),
        i3_1((byte) 0x02, CodecFormat.BM_RAW, R.string.constant_bit_rate_3_1, (byte) 0xFC),
        i5_1((byte) 0x03, CodecFormat.BM_RAW, R.string.constant_bit_rate_5_1, (byte) 0xFC),
        i8_1((byte) 0x04, CodecFormat.BM_RAW, R.string.constant_bit_rate_8_1, (byte) 0xFC),
        i12_1((byte) 0x05, CodecFormat.BM_RAW, R.string.constant_bit_rate_12_1, (byte) 0xFC);

        private final byte code;
        private final CodecFormat format;
        private final int labelResource;
        private final String key;
        private final byte extra;

        CodecQuality(byte code, CodecFormat format, int labelResource, byte extra) {
            this.code = code;
            this.format = format;
            // The key joins the decimal text of the two signed bytes, so HQ gets "2" + "0" = "20"
            // and Q5 gets "31". findQuality matches on this string.
            this.key  = String.valueOf(format.getCode()) + String.valueOf(code);
            this.labelResource = labelResource;
            this.extra = extra;
        }

        public byte getCode() {
            return code;
        }

        public CodecFormat getFormat() {
            return format;
        }

        public int getLabelResource() {
            return labelResource;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Returns null for any code other than 0x00 to 0x03. Code 0x02 always yields PRO_RES_422,
     * because PRO_RES_444 is not among the checks.
     */
    private static CodecFormat findFormat(byte code) {
        if (CodecFormat.RAW.getCode() == code) {
            return CodecFormat.RAW;
        }

        if (CodecFormat.DNxHD.getCode() == code) {
            return CodecFormat.DNxHD;
        }

        if (CodecFormat.PRO_RES_422.getCode() == code) {
            return CodecFormat.PRO_RES_422;
        }

        if (CodecFormat.BM_RAW.getCode() == code) {
            return CodecFormat.BM_RAW;
        }

        return null;
    }

    /**
     * Only format.getCode() enters the key, so the PRO_RES_422 that findFormat returns for 0x02
     * still reaches the 4:4:4 entries. For example, format 0x02 with code 0x04 builds "24", which
     * is the key of i444. A pair that matches no entry returns null.
     */
    public static CodecQuality findQuality(CodecFormat format, byte code) {
        String key = String.valueOf(format.getCode()) + String.valueOf(code);

        if (CodecQuality.UNCOMPRESSED.getKey().equals(key)) {
            return CodecQuality.UNCOMPRESSED;
        }

        if (CodecQuality.LOSSY_3_1.getKey().equals(key)) {
            return CodecQuality.LOSSY_3_1;
        }

        if (CodecQuality.LOSSY_4_1.getKey().equals(key)) {
            return CodecQuality.LOSSY_4_1;
        }

        if (CodecQuality.HQ.getKey().equals(key)) {
            return CodecQuality.HQ;
        }

        if (CodecQuality.i422.getKey().equals(key)) {
            return CodecQuality.i422;
        }

        if (CodecQuality.LT.getKey().equals(key)) {
            return CodecQuality.LT;
        }

        if (CodecQuality.PROXY.getKey().equals(key)) {
            return CodecQuality.PROXY;
        }

        if (CodecQuality.i444.getKey().equals(key)) {
            return CodecQuality.i444;
        }

        if (CodecQuality.i444XQ.getKey().equals(key)) {
            return CodecQuality.i444XQ;
        }

        if (CodecQuality.Q0.getKey().equals(key)) {
            return CodecQuality.Q0;
        }

        if (CodecQuality.Q5.getKey().equals(key)) {
            return CodecQuality.Q5;
        }

        if (CodecQuality.i3_1.getKey().equals(key)) {
            return CodecQuality.i3_1;
        }

        if (CodecQuality.i5_1.getKey().equals(key)) {
            return CodecQuality.i5_1;
        }

        if (CodecQuality.i8_1.getKey().equals(key)) {
            return CodecQuality.i8_1;
        }

        if (CodecQuality.i12_1.getKey().equals(key)) {
            return CodecQuality.i12_1;
        }

        return null;
    }

    public static CameraSettings parseCodec(byte[] bytes, CameraSettings settings) {
        // Indexes 8 and 9 are needed, so packets under 10 bytes return settings unchanged.
        if (bytes.length < 10) {
            return settings;
        }

        CodecFormat format = findFormat(bytes[8]);
        CodecQuality quality = findQuality(format, bytes[9]);

        // An unrecognised pair reaches receiveValue as null.
        settings.mediaCodec.receiveValue(quality);

        return settings;
    }

    public static byte[] buildCodecRequest(CodecQuality quality, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Media_Codec, Header.OperationType.ASSIGN);

        // The quality is stored before the payload is built, because buildCodecPayload reads the
        // value from settings.mediaCodec rather than from the argument.
        settings.mediaCodec.setValue(quality);

        return PacketEncoding.appendWithLength(header, buildCodecPayload(settings));
    }

    private static byte[] buildCodecPayload(CameraSettings settings) {
        byte[] payload = new byte[2];

        // Format code comes first, then the quality code: Q5 gives {0x03, 0x01} and i444 gives
        // {0x02, 0x04}.
        payload[0] = settings.mediaCodec.getValue(-1).getFormat().getCode();
        payload[1] = settings.mediaCodec.getValue(-1).getCode();

        return payload;
    }
}
