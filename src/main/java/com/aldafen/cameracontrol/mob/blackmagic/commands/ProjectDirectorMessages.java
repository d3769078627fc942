/*
 * Carries the director name text for ParameterId.Project_DirectorName. parseDirectorName takes
 * every byte from index 8 on as the name and passes a DirectorName to settings.directorName.
 * buildDirectorNameRequest stores the new name in that field first, then reads it back from there
 * and encodes it behind a Header through PacketEncoding.appendWithLength.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

import java.util.Arrays;

public class ProjectDirectorMessages {
    public static class DirectorName {
        public String text;

        /**
         * Decoded with the platform default charset; the packet reaches it without padding.
         */
        public DirectorName(byte[] bytes) {
            text = new String(bytes);
        }

        public DirectorName(String name) {
            this.text = name;
        }

        /**
         * Encodes with the platform default charset, matching the byte constructor, and appends no
         * terminator or padding.
         */
        public byte[] toBytes() {
            return this.text.getBytes();
        }
    }

    public static CameraSettings parseDirectorName(byte[] bytes, CameraSettings settings) {
        // A packet of exactly 8 bytes passes this check and results in an empty name.
        if (bytes.length < 8) {
            return settings;
        }

        DirectorName name = new DirectorName(Arrays.copyOfRange(bytes, 8, bytes.length));

        settings.directorName.receiveValue(name);

        return settings;
    }

    private static byte[] buildDirectorNamePayload(CameraSettings settings) {
        DirectorName directorName = settings.directorName.getValue(-1);
        return directorName.toBytes();
    }

    public static byte[] buildDirectorNameRequest(DirectorName directorName, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Project_DirectorName, Header.OperationType.ASSIGN);

        settings.directorName.setValue(directorName);

        return PacketEncoding.appendWithLength(header, buildDirectorNamePayload(settings));
    }
}
