/*
 * Builds ASSIGN packets for Lens_SetContinuousZoomSpeed from a ZoomSpeed value. sendZoomSpeed
 * stores the value in camera.zoomSpeed, then encodes the stored value read back with get(-1).
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ZoomSpeedCommand {

    public static class ZoomSpeed {

        public int speed = 0;

        public ZoomSpeed(int speed) {
            this.speed = speed;
        }

        public byte[] toBytes() {
            byte[] intBytes = PacketEncoding.encodeValue(speed, 2);
            // Encodes with width 2 and swaps the two bytes before they form the payload.
            return new byte[]{intBytes[1], intBytes[0]};
        }
    }

    private static byte[] currentBytes(CameraSettings camera) {
        return camera.zoomSpeed.get(-1).toBytes();
    }

    public static byte[] sendZoomSpeed(ZoomSpeed value, CameraSettings camera) {
        // A null speed becomes 10, which is then stored and sent like any other value.
        if (value == null)
            value = new ZoomSpeed(10);
        camera.zoomSpeed.set(value);
        byte[] header = Header.encode(ParameterId.Lens_SetContinuousZoomSpeed, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }
}
