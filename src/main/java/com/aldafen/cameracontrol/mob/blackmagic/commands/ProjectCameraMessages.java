/*
 * Carries the camera name text for ParameterId.Project_Camera. parseCameraName takes every byte
 * from index 8 on as the name and passes a CameraName to settings.projectCamera.
 * buildCameraNameRequest stores the new name in that field first, then encodes it back from there
 * behind a Header through PacketEncoding.appendWithLength.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

import java.util.Arrays;

public class ProjectCameraMessages {
    public static class CameraName {
        public String text;

        /**
         * Decodes the bytes in the platform default charset; the packet reaches it without padding.
         */
        public CameraName(byte[] bytes) {
            text = new String(bytes);
        }

        public CameraName(String name) {
            this.text = name;
        }

        /**
         * Encodes with the platform default charset, matching the byte constructor, and adds no
         * terminator or padding.
         */
        public byte[] toBytes() {
            return this.text.getBytes();
        }
    }

    public static CameraSettings parseCameraName(byte[] bytes, CameraSettings settings) {
        // A packet of exactly 8 bytes passes this check and yields an empty name.
        if (bytes.length < 8) {
            return settings;
        }

        CameraName name = new CameraName(Arrays.copyOfRange(bytes, 8, bytes.length));

        settings.projectCamera.receiveValue(name);

        return settings;
    }

    private static byte[] buildCameraNamePayload(CameraSettings settings) {
        CameraName cameraName = settings.projectCamera.getValue(-1);
        return cameraName.toBytes();
    }

    public static byte[] buildCameraNameRequest(CameraName cameraName, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Project_Camera, Header.OperationType.ASSIGN);

        settings.projectCamera.setValue(cameraName);

        return PacketEncoding.appendWithLength(header, buildCameraNamePayload(settings));
    }
}
