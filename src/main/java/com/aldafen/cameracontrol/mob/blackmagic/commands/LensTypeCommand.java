/*
 * Carries the lens type as text. Every payload byte after offset 8 becomes a String in the
 * settings' lensType. A write stores the given value, then sends the stored text's bytes after the
 * ASSIGN header for Clip_LensType.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class LensTypeCommand {

    public static class LensTypeValue {
        public String text;

        public LensTypeValue(byte[] value) {
            // Uses the platform default charset, and toBytes uses the same, so decoding and
            // encoding agree only under one setting.
            this.text = new String(value);
        }

        public LensTypeValue(String value) {
            this.text = value;
        }

        public byte[] toBytes() {
            return text.getBytes();
        }
    }

    public static CameraSettings parseLensType(byte[] packet, CameraSettings settings) {
        // Eight bytes exactly is accepted and yields an empty string.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        settings.lensType.update(new LensTypeValue(data));
        return settings;
    }

    public static byte[] writeLensType(LensTypeValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_LensType, Header.OperationType.ASSIGN);
        // Must precede readLensType, which encodes what the settings hold rather than the
        // argument.
        currentState.lensType.set(value);
        return PacketEncoding.appendWithLength(header, readLensType(currentState));
    }

    private static byte[] readLensType(CameraSettings currentState) {
        LensTypeValue v = currentState.lensType.get(-1);
        return v.toBytes();
    }

}
