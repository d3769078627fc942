/*
 * Maps the single sharpening byte in packets to the four-level SharpeningLevel enum and back,
 * keeping the result in the settings' sharpeningLevel. Parsing reads the first payload byte and
 * looks it up by code. Writing stores the given level, then sends the stored level's code as one
 * byte after the ASSIGN header for Video_VideoSharpeningLevel.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class VideoSharpeningCommand {

    public static CameraSettings parseVideoSharpening(byte[] packet, CameraSettings settings) {
        // Nine bytes are needed so that data[0] exists. Later payload bytes are ignored.
        if (packet.length < 9)
            return settings;
        byte[] data = Arrays.copyOfRange(packet, 8, packet.length);
        settings.sharpeningLevel.update(fromCode(data[0]));
        return settings;
    }

    /**
     * Tests OFF, LOW, MEDIUM and HIGH in turn. A code outside 0 to 3 yields null, which
     * parseVideoSharpening then passes to update.
     */
    private static SharpeningLevel fromCode(byte code) {
        return
                SharpeningLevel.OFF.getCode() == code  ? SharpeningLevel.OFF :
                        SharpeningLevel.LOW.getCode() == code  ? SharpeningLevel.LOW :
                                SharpeningLevel.MEDIUM.getCode() == code  ? SharpeningLevel.MEDIUM :
                                        SharpeningLevel.HIGH.getCode() == code  ? SharpeningLevel.HIGH :
                                                null;
    }

    public static byte[] writeVideoSharpening(SharpeningLevel value, CameraSettings currentSettings) {
        byte[] header = Header.encode(ParameterId.Video_VideoSharpeningLevel, Header.OperationType.ASSIGN);
        // Stored before readVideoSharpening, because that method encodes the settings' level
        // rather than the argument.
        currentSettings.sharpeningLevel.set(value);
        return PacketEncoding.appendWithLength(header, readVideoSharpening(currentSettings));
    }

    private static byte[] readVideoSharpening(CameraSettings currentSettings) {
        SharpeningLevel v = currentSettings.sharpeningLevel.get(-1);
        // The wire form is just the level's code, so MEDIUM becomes {2}.
        return new byte[] { v.getCode() };
    }

    /**
     * Codes 0 to 3 are the only bytes fromCode accepts. Each code must stay unique so the lookup
     * picks a single level.
     */
    public enum SharpeningLevel {
        OFF((byte) 0),
        LOW((byte) 1),
        MEDIUM((byte) 2),
        HIGH((byte) 3);

        private final byte code;

        SharpeningLevel(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }

    }
}
