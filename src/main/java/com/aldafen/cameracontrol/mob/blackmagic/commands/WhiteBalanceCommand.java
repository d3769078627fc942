/*
 * Converts manual white balance between the camera's four-byte form and WhiteBalanceValue, a pair
 * of temperature and tint. applyResponse reads bytes 8 to 11 into dst.manualWhiteBalance.
 * encodeSetCommand stores a new value in the settings and sends a Video_ManualWhiteBalance ASSIGN
 * packet built from the stored value's toBytes.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class WhiteBalanceCommand {
    public static class WhiteBalanceValue {
        public long temperature;
        public int tint;
        /**
         * Used for parsing; applyResponse has already swapped each two-byte array before
         * fromShortBytes turns it into a number.
         */
        WhiteBalanceValue(byte[] temperature, byte[] tint) {
            this.temperature = PacketEncoding.fromShortBytes(temperature);
            this.tint = PacketEncoding.fromShortBytes(tint);
        }

        /**
         * Builds a value from plain numbers, for passing to encodeSetCommand.
         */
        public WhiteBalanceValue(int temperature, int tint) {
            this.temperature = temperature;
            this.tint = tint;
        }
        public byte[] toBytes() {
            // temperature is cast to int before conversion, and each returned pair is written in
            // reverse, mirroring the swap in applyResponse, so payload bytes 0-1 hold temperature
            // and bytes 2-3 hold tint.
            byte[] temperatureBytes = PacketEncoding.toShortBytes((int) this.temperature);
            byte[] tintBytes = PacketEncoding.toShortBytes(this.tint);
            byte[] ret = new byte[4];
            ret[0] = temperatureBytes[1];
            ret[1] = temperatureBytes[0];

            ret[2] = tintBytes[1];
            ret[3] = tintBytes[0];

            return ret;
        }
    }

    public static CameraSettings applyResponse(byte[] data, CameraSettings dst) {
        if(data.length < 12) {
            return dst;
        }

        // temperature is in bytes 8-9, tint in bytes 10-11, each with the byte order swapped
        var temperatureBytes = new byte[] { data[9], data[8] };
        var tintBytes = new byte[]        { data[11], data[10] };

        var wb = new WhiteBalanceValue(temperatureBytes, tintBytes);
        dst.manualWhiteBalance.setFromCamera(wb);

        return dst;
    }

    private static byte[] encodeCurrentValue(CameraSettings src) {
        return src.manualWhiteBalance.get(-1).toBytes();
    }

    public static byte[] encodeSetCommand(WhiteBalanceValue value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_ManualWhiteBalance,
                Header.OperationType.ASSIGN);

        src.manualWhiteBalance.set(value);
        return PacketEncoding.appendWithLength(header, encodeCurrentValue(src));
    }
}
