/*
 * Builds the auto white balance request: a header for Video_SetAutoWB with the OFFSET_TOGGLE
 * operation, followed by a zero-length payload that PacketEncoding.appendWithLength attaches.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class AutoWhiteBalanceCommand {
    /**
     * The settings argument is not read, and the result is always an empty array.
     */
    private static byte[] emptyPayload(CameraSettings ignored) {
        return new byte[] { };
    }

    public static byte[] buildCommand(CameraSettings settings) {
        // the command carries no payload
        var header = Header.encode(ParameterId.Video_SetAutoWB, Header.OperationType.OFFSET_TOGGLE);
        return PacketEncoding.appendWithLength(header, emptyPayload(settings));
    }
}
