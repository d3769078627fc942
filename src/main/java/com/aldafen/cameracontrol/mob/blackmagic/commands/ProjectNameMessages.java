/*
 * Carries the project name text for ParameterId.Project_Name. parseProjectName takes every byte
 * from index 8 on as the name and passes a ProjectName to settings.projectName.
 * buildProjectNameRequest stores the new name in that field first, then reads it back from there
 * and encodes it behind a Header through PacketEncoding.appendWithLength.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

import java.util.Arrays;

public class ProjectNameMessages {
    public static class ProjectName {
        public String text;

        /**
         * Decoded with the platform default charset; the packet reaches it without padding.
         */
        public ProjectName(byte[] bytes) {
            text = new String(bytes);
        }

        public ProjectName(String name) {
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

    public static CameraSettings parseProjectName(byte[] bytes, CameraSettings settings) {
        // A packet of exactly 8 bytes passes this check and produces an empty name.
        if (bytes.length < 8) {
            return settings;
        }

        ProjectName name = new ProjectName(Arrays.copyOfRange(bytes, 8, bytes.length));

        settings.projectName.receiveValue(name);

        return settings;
    }

    private static byte[] buildProjectNamePayload(CameraSettings settings) {
        ProjectName projectName = settings.projectName.getValue(-1);
        return projectName.toBytes();
    }

    public static byte[] buildProjectNameRequest(ProjectName projectName, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Project_Name, Header.OperationType.ASSIGN);

        settings.projectName.setValue(projectName);

        return PacketEncoding.appendWithLength(header, buildProjectNamePayload(settings));
    }
}
