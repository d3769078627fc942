/*
 * Converts take settings between a two-byte payload and TakeState. parseTake reads the clip index
 * from byte 8 and the option from byte 9 into camera.takeSetting. sendTake stores the given state
 * and encodes it behind an ASSIGN header for Clip_Take. resetOptions clears the three option flags
 * so that toBytes sends 0xff.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ClipTakeCommand {
    public static class TakeState {
        public boolean pickUp;
        public boolean vfx;
        public boolean series;

        public int clipIndex = 0;

        TakeState(byte[] data) {
            // Any array that is not exactly two bytes long leaves every field at its default.
            if(data.length == 2) {
                pickUp = data[1] == 0;
                vfx = data[1] == 1;
                series = data[1] == 2;

                // The clip index comes from a signed byte, so a raw 0xC8 becomes -56.
                clipIndex = data[0];

            }
        }

        public void resetOptions(){
            pickUp = false;
            vfx = false;
            series = false;
        }

        public byte[] toBytes(){
            // 0xff when no option is set
            int optionByte = !pickUp && !vfx && !series
                    ? 0xff
                    : 0xff & ((vfx ? 1 : 0) + (series ? 2 : 0));
            // pickUp adds nothing to the sum, so pickUp alone encodes as 0. clipIndex is cut to
            // its low byte, so 300 goes out as 44.
            return new byte[]{(byte) clipIndex, (byte) optionByte};
        }
    }


    public static CameraSettings parseTake(byte[] data, CameraSettings camera){
        if(data.length < 10) {
            return camera;
        }
        var s = new TakeState(new byte[]{data[8], data[9]});
        camera.takeSetting.update(s);
        return camera;
    }
    private static byte[] currentBytes(CameraSettings camera) {
        return camera.takeSetting.get(-1).toBytes();
    }
    public static byte[] sendTake(TakeState values, CameraSettings camera){
        camera.takeSetting.set(values);
        byte[] header = Header.encode(ParameterId.Clip_Take, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }

}
