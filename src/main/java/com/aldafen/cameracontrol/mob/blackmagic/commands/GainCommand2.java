package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class GainCommand2 {
    public static class Gain {

        public int value = 0;

        Gain(byte[] data) {
            value = PacketEncoding.decodeValue(data, 2);
        }
    }


    /**
     * Packets under 10 bytes are ignored and the stored brightness stays as it was.
     */
    public static CameraSettings parseGain(byte[] data, CameraSettings camera){
        if(data.length < 10) {
            return camera;
        }
        // Bytes 8 and 9 are swapped before decoding, so the packet holds the value low byte first.
        var g = new Gain(new byte[]{data[9], data[8]});
        camera.brightness.update(g);
        return camera;
    }

}
