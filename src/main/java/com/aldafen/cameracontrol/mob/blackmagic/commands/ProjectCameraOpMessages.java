/*
 * Carries the camera operator name text for ParameterId.Project_CameraOP. parseCameraOp treats
 * every byte from index 8 on as the name and hands a CameraOpName to settings.projectCameraOp.
 * buildCameraOpRequest first stores the new name in that field, then reads it back from there to
 * encode it behind a Header through PacketEncoding.appendWithLength.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

import java.util.Arrays;

public class ProjectCameraOpMessages {
    public static class CameraOpName {
        public String text;

        /**
         * Uses the platform default charset; the packet reaches it without padding.
         */
        public CameraOpName(byte[] bytes) {
            text = new String(bytes);
        }

        public CameraOpName(String name) {
            this.text = name;
        }

        /**
         * Uses the platform default charset, as the byte constructor does, and adds no terminator
         * or padding.
         */
        public byte[] toBytes() {
            return this.text.getBytes();
        }
    }

    public static CameraSettings parseCameraOp(byte[] bytes, CameraSettings settings) {
        // A packet of exactly 8 bytes passes this check and gives an empty name.
        if (bytes.length < 8) {
            return settings;
        }

        CameraOpName name = new CameraOpName(Arrays.copyOfRange(bytes, 8, bytes.length));

        settings.projectCameraOp.receiveValue(name);

        return settings;
    }

    private static byte[] buildCameraOpPayload(CameraSettings settings) {
        CameraOpName cameraOpName = settings.projectCameraOp.getValue(-1);
        return cameraOpName.toBytes();
    }

    public static byte[] buildCameraOpRequest(CameraOpName cameraOpName, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Project_CameraOP, Header.OperationType.ASSIGN);

        settings.projectCameraOp.setValue(cameraOpName);

        return PacketEncoding.appendWithLength(header, buildCameraOpPayload(settings));
    }
}
