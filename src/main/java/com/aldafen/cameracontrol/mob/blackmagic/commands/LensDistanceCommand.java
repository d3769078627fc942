/*
 * Carries the lens distance as plain text. On receipt, the whole payload after offset 8 becomes a
 * String in the settings' lensDistance. On write, the value is stored in the settings first, and
 * the stored String's bytes then follow the ASSIGN header for Clip_LensDistance.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class LensDistanceCommand {

    public static class LensDistanceValue {
        public String text;

        public LensDistanceValue(byte[] value) {
            // Uses the platform default charset, as toBytes does. A round trip keeps the text only
            // when both ends share that charset.
            this.text = new String(value);
        }

        public LensDistanceValue(String value) {
            this.text = value;
        }

        public byte[] toBytes() {
            return text.getBytes();
        }
    }

    public static CameraSettings parseLensDistance(byte[] packet, CameraSettings settings) {
        // A packet of exactly eight bytes passes this check and leaves an empty payload, so the
        // text becomes the empty string.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        settings.lensDistance.update(new LensDistanceValue(data));
        return settings;
    }

    public static byte[] writeLensDistance(LensDistanceValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_LensDistance, Header.OperationType.ASSIGN);
        // Stored before the read-back, because readLensDistance encodes the settings' copy rather
        // than the argument.
        currentState.lensDistance.set(value);
        return PacketEncoding.appendWithLength(header, readLensDistance(currentState));
    }

    private static byte[] readLensDistance(CameraSettings currentState) {
        LensDistanceCommand.LensDistanceValue v = currentState.lensDistance.get(-1);
        return v.toBytes();
    }

}
