/*
 * Handles the lens focal length as free text. Incoming packets have every byte after offset 8
 * turned into a String and stored in lensFocalLength. Outgoing ones store the given value in the
 * settings first, then send the stored text's bytes after the ASSIGN header for
 * Clip_LensFocalLength.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class LensFocalLengthCommand {

    public static class LensFocalLengthValue {
        public String text;

        public LensFocalLengthValue(byte[] value) {
            // The bytes are read with the platform default charset, and toBytes writes with the
            // same default.
            this.text = new String(value);
        }

        public LensFocalLengthValue(String value) {
            this.text = value;
        }

        public byte[] toBytes() {
            return text.getBytes();
        }
    }

    public static CameraSettings parseLensFocalLength(byte[] packet, CameraSettings settings) {
        // An eight-byte packet is accepted and yields an empty payload, which becomes an empty
        // string.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        settings.lensFocalLength.update(new LensFocalLengthValue(data));
        return settings;
    }

    public static byte[] writeLensFocalLength(LensFocalLengthValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_LensFocalLength, Header.OperationType.ASSIGN);
        // Setting first matters, because readLensFocalLength takes its bytes from the settings, so
        // the packet reflects the stored state.
        currentState.lensFocalLength.set(value);
        return PacketEncoding.appendWithLength(header, readLensFocalLength(currentState));
    }

    private static byte[] readLensFocalLength(CameraSettings currentState) {
        LensFocalLengthValue v = currentState.lensFocalLength.get(-1);
        return v.toBytes();
    }

}
