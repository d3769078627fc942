/*
 * Maps a single flag byte to LastClipState and back. parseLastClip reads byte 8 of an incoming
 * packet into camera.takeLastClip. sendLastClip stores the given state, then encodes whatever
 * get(-1) returns behind an ASSIGN header for Clip_TakeLastClip.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ClipLastClipCommand {

    public static class LastClipState {
        public boolean enabled;

        LastClipState(byte[] data) {
            if(data.length < 1) {
                return;
            }
            // Only the value 1 counts as enabled, so any other byte, such as 2 or -1, yields
            // false; an empty array keeps the default false.
            enabled = data[0] == 1;
        }

        public byte[] toBytes(){
            return new byte[]{(byte) (enabled?1:0)};
        }
    }


    public static CameraSettings parseLastClip(byte[] data, CameraSettings camera){
        // A packet of exactly 9 bytes is enough, because only byte 8 is read.
        if(data.length < 9) {
            return camera;
        }
        var s = new LastClipState(new byte[]{data[8]});
        camera.takeLastClip.update(s);
        return camera;
    }
    private static byte[] currentBytes(CameraSettings camera) {
        return camera.takeLastClip.get(-1).toBytes();
    }
    public static byte[] sendLastClip(LastClipState values, CameraSettings camera){
        camera.takeLastClip.set(values);
        byte[] header = Header.encode(ParameterId.Clip_TakeLastClip, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }
}
