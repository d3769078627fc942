/*
 * Builds an ASSIGN packet for Lens_Focus from a Focus position. sendFocus uses position 10 when
 * given null, stores the value in camera.focusValue, then encodes the stored value read back with
 * get(-1).
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class FocusCommand {

    public static class Focus {

        public int position = 0;

        public Focus(int distance) {
            this.position = distance;
        }

        public byte[] toBytes() {
            byte[] intBytes = PacketEncoding.encodeValue(position, 2);
            // Emits the two width-2 encoded bytes in reverse order, the same swap the other
            // two-byte commands use.
            return new byte[]{intBytes[1], intBytes[0]};
        }
    }

    private static byte[] currentBytes(CameraSettings camera) {
        return camera.focusValue.get(-1).toBytes();
    }

    public static byte[] sendFocus(Focus value, CameraSettings camera) {
        if (value == null)
            value = new Focus(10);
        camera.focusValue.set(value);
        byte[] header = Header.encode(ParameterId.Lens_Focus, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }

}
