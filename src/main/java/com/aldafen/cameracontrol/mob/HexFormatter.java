package com.aldafen.cameracontrol.mob;

public class HexFormatter {

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, 0x01} gives "0A01".
     */
    public static String toHex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    /**
     * Reads the bytes as hex digit characters, two to a byte: the text "0102" gives {0x01, 0x02}.
     */
    public static byte[] decode(byte[] hexText) {
        byte[] data = new byte[hexText.length / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(new String(hexText, 2 * i, 2), 16);
        }
        return data;
    }
}
