/*
 * Builds an instantaneous-autofocus packet: an OFFSET_TOGGLE header for
 * Lens_InstantaneousAutofocus followed by an empty payload, so no camera state is read or changed.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class InstantAutofocusCommand {

    private static byte[] emptyPayload(CameraSettings camera) {
        // The camera argument is ignored, and the payload is always zero bytes.
        return new byte[]{};
    }

    public static byte[] sendAutofocus(CameraSettings camera) {
        byte[] header = Header.encode(ParameterId.Lens_InstantaneousAutofocus, Header.OperationType.OFFSET_TOGGLE);
        return PacketEncoding.appendWithLength(header, emptyPayload(camera));
    }
}
