/*
 * Reads two 16-bit values from bytes 8 to 11 of a packet into a TimeOffset and stores it in
 * camera.storageValue; packets under 16 bytes are ignored.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;

import java.math.BigInteger;

public class TimeOffsetCommand {
    // Two signed 16-bit offsets, stored low byte first in the packet.
    public static class TimeOffset {

        public int disk1Minutes = 0;
        public int disk2Minutes = 0;

        TimeOffset(byte[] data1, byte[] data2) {
            // Each pair arrives high byte first, so BigInteger reads it as a signed 16-bit value.
            disk1Minutes = new BigInteger(data1).intValue();
            // Positive values are divided by 60 with truncation, so 150 becomes 2. Zero stays 0,
            // and negative values are only negated, so -30 becomes 30.
            disk1Minutes = disk1Minutes > 0 ? disk1Minutes / 60 : -disk1Minutes;
            disk2Minutes = new BigInteger(data2).intValue();
            disk2Minutes = disk2Minutes > 0 ? disk2Minutes / 60 : -disk2Minutes;
        }
    }


    public static CameraSettings parseTimeOffset(byte[] data, CameraSettings camera){
        if(data.length < 16) {
            return camera;
        }
        var s = new TimeOffset(new byte[]{data[9], data[8]}, new byte[]{data[11], data[10]});
        camera.storageValue.update(s);
        return camera;
    }
}
