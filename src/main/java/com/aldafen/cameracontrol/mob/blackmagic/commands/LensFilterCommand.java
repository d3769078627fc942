/*
 * Moves the lens filter description as text between packets and the settings' lensFilter. Parsing
 * turns every byte after offset 8 into a String. Writing stores the value first, then appends the
 * stored text's bytes to the ASSIGN header for Clip_LensFilter.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class LensFilterCommand {

    public static class LensFilterValue {
        public String text;

        public LensFilterValue(byte[] value) {
            // Decoded with the platform default charset. toBytes encodes with the same default, so
            // the two match only on the same platform setting.
            this.text = new String(value);
        }

        public LensFilterValue(String value) {
            this.text = value;
        }

        public byte[] toBytes() {
            return text.getBytes();
        }
    }

    public static CameraSettings parseLensFilter(byte[] packet, CameraSettings settings) {
        // Exactly eight bytes still gets through this check, and the result is an empty string.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        settings.lensFilter.update(new LensFilterValue(data));
        return settings;
    }

    public static byte[] writeLensFilter(LensFilterValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_LensFilter, Header.OperationType.ASSIGN);
        // This must happen first, because readLensFilter encodes the value held in the settings,
        // not the argument.
        currentState.lensFilter.set(value);
        return PacketEncoding.appendWithLength(header, readLensFilter(currentState));
    }

    private static byte[] readLensFilter(CameraSettings currentState) {
        LensFilterValue v = currentState.lensFilter.get(-1);
        return v.toBytes();
    }

}
