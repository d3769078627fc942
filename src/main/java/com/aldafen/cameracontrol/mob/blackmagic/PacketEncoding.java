package com.aldafen.cameracontrol.mob.blackmagic;

/**
 * Number codecs for camera control packets. Multi-byte values are handled high byte first here;
 * the command classes swap them into the little-endian wire order. Fixed-point values are signed
 * 5.11 numbers (the raw 16-bit value divided by 2048).
 */
public class PacketEncoding {

    /**
     * Fixed-point values are exchanged with the command classes scaled by this factor.
     */
    public static final int precision = 100;

    /**
     * Returns the eight-byte header followed by the payload, with byte 1 set to the length of the
     * command (four header bytes from the category on, plus the payload) and zero padding up to a
     * multiple of four bytes.
     */
    public static byte[] appendWithLength(byte[] header, byte[] payload) {
        int length = header.length + payload.length;
        // Rounded up to a multiple of four: an 8-byte header with a 3-byte payload makes 11 bytes,
        // padded to 12.
        byte[] packet = new byte[(length + 3) / 4 * 4];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(payload, 0, packet, header.length, payload.length);
        // Counts from byte 4 and leaves out the padding, so a 3-byte payload gives 7. This matches
        // the total length minus 4 only for the eight-byte header.
        packet[1] = (byte) (4 + payload.length);
        return packet;
    }

    /**
     * Two bytes, high first, read as a fixed-point number and returned times 10^digits.
     */
    public static int decodeValue(byte[] data, int digits) {
        // Raw 0x0C00 is 3072, and 3072 / 2048 = 1.5, so with digits 2 the result is 150. The range
        // is -16.0 to just under 16.0.
        return (int) Math.round(fromShortBytes(data) * Math.pow(10, digits) / 2048.0);
    }

    /**
     * Inverse of decodeValue: the fixed-point number as two bytes, high first.
     */
    public static byte[] encodeValue(int value, int digits) {
        // Only the low 16 bits are kept, so values outside -16.0 to 16.0 wrap around.
        return toShortBytes((int) Math.round(value * 2048.0 / Math.pow(10, digits)));
    }

    public static int fromIntBytes(byte[] data) {
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    public static byte[] toIntBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int fromShortBytes(byte[] data) {
        // The cast sign-extends: 0xFF 0xFF gives -1, not 65535.
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }

    public static byte[] toShortBytes(int value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    /**
     * The camera sends the aperture value AV (times precision), where the f-number is the square
     * root of 2^AV. Returns the f-number times 10, e.g. AV 3.00 gives f2.8 as 28.
     */
    public static int fromApertureValue(int apertureValue) {
        return (int) Math.round(10 * Math.pow(2, apertureValue / (2.0 * precision)));
    }

    /**
     * Inverse of fromApertureValue: an f-number times 10 to the aperture value times precision.
     */
    public static int toApertureValue(int fNumber) {
        // f2.8 (28) gives 297, not 300, because 2.8 is itself a rounded f-number.
        return (int) Math.round(2 * precision * Math.log(fNumber / 10.0) / Math.log(2));
    }
}
