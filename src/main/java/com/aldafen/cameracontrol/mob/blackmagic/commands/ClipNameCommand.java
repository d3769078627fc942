/*
 * Takes the bytes after an 8-byte header as a ClipName string and stores it in camera.slateFor.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;

import java.util.Arrays;

public class ClipNameCommand {
    public static class ClipName {
        public String name;

        public ClipName(byte[] data) {
            // Decodes with the platform default charset.
            name = new String(data);
        }
    }


    public static CameraSettings parseClipName(byte[] data, CameraSettings camera){
        // An 8-byte packet passes this check and yields an empty name, since copyOfRange from 8 to
        // 8 returns no bytes.
        if(data.length < 8) {
            return camera;
        }
        byte[] nameBytes = Arrays.copyOfRange(data, 8, data.length );
        var s = new ClipName(nameBytes);
        camera.slateFor.update(s);
        return camera;
    }
}
