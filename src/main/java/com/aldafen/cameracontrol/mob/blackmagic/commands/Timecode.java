/*
 * Formats the four bytes at indexes 8 to 11 as hex pairs joined by colons, from index 11 down to
 * 8. For example, bytes 0x05, 0x30, 0x12, 0x01 give "01:12:30:05".
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

public class Timecode {
    public static String formatTimecode(byte[] buffer) {
        return new StringBuilder()
                .append(buffer[11] < 0x0F ? "0" : "").append(Integer.toHexString(buffer[11])).append(":")
                .append(buffer[10] < 0x0F ? "0" : "").append(Integer.toHexString(buffer[10])).append(":")
                .append(buffer[9] < 0x0F ? "0" : "").append(Integer.toHexString(buffer[9])).append(":")
                .append(buffer[8] < 0x0F ? "0" : "").append(Integer.toHexString(buffer[8]))
                .toString();
    }
}
