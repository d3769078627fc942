/*
 * Builds ASSIGN packets for Lens_SetAbsoluteZoomNormalised from a ZoomNormalised value.
 * sendZoomNormalised stores the value in camera.zoomNormalised, then encodes the stored value read
 * back with get(-1).
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ZoomNormalisedCommand {

    public static class ZoomNormalised {

        public int value = 0;

        public ZoomNormalised(int value) {
            this.value = value;
        }

        public byte[] toBytes() {
            byte[] intBytes = PacketEncoding.encodeValue(value, 2);
            // Encodes with width 2 and swaps the two bytes before they form the payload.
            return new byte[]{intBytes[1], intBytes[0]};
        }
    }

    private static byte[] currentBytes(CameraSettings camera) {
        return camera.zoomNormalised.get(-1).toBytes();
    }

    public static byte[] sendZoomNormalised(ZoomNormalised value, CameraSettings camera) {
        // A null value becomes 10, which is then stored and sent like any other value.
        if (value == null)
            value = new ZoomNormalised(10);
        camera.zoomNormalised.set(value);
        byte[] header = Header.encode(ParameterId.Lens_SetAbsoluteZoomNormalised, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }
}
