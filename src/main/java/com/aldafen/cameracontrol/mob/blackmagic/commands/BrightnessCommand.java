/*
 * Reads a two-byte brightness value from bytes 8 and 9 of a packet, swaps them, decodes with width
 * 2 and stores the result in camera.brightness; packets under 10 bytes are ignored.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class BrightnessCommand {
    public static class Brightness {

        public int value = 0;

        Brightness(byte[] data) {
            value = PacketEncoding.decodeValue(data, 2);
        }
    }


    public static CameraSettings parseBrightness(byte[] data, CameraSettings camera){
        if(data.length < 10) {
            return camera;
        }
        var g = new Brightness(new byte[]{data[9], data[8]});
        camera.brightness.update(g);
        return camera;
    }

}
