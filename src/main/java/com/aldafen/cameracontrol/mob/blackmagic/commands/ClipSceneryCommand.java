package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ClipSceneryCommand {


    public static class SceneryState {
        public boolean wideShot;
        public boolean closeUp;
        public boolean mediumShot;
        public boolean bigCloseUp;
        public boolean mediumCloseUp;
        public boolean extremeCloseUp;

        public boolean exterior;
        public boolean interior;

        public boolean night;
        public boolean day;

        /**
         * Clears only the shot flags, so a caller can pick a new shot without touching the
         * exterior/interior and day/night flags.
         */
        public void resetFlags(){
            wideShot = false;
            closeUp = false;
            mediumShot = false;
            bigCloseUp = false;
            mediumCloseUp = false;
            extremeCloseUp = false;
        }

        /**
         * Any length other than 3 leaves every flag false, which toBytes then writes as 0xff, 0,
         * 0.
         */
        SceneryState(byte[] data) {
            if(data.length == 3) {
                wideShot = data[0] == 0;
                closeUp = data[0] == 1;
                mediumShot = data[0] == 2;
                bigCloseUp = data[0] == 3;
                mediumCloseUp = data[0] == 4;
                extremeCloseUp = data[0] == 5;

                exterior = data[1] == 0;
                interior = data[1] == 1;

                night = data[2] == 0;
                day = data[2] == 1;

            }
        }

        public byte[] toBytes(){
            // 0xff when no value flag is set
            int valueByte = !wideShot && !closeUp && !mediumShot && !bigCloseUp && !mediumCloseUp && !extremeCloseUp
                ? 0xff
                : 0xff & ((closeUp?1:0) + (mediumShot?2:0) + (bigCloseUp?3:0) + (mediumCloseUp?4:0) + (extremeCloseUp?5:0));
            // Only interior and day reach the wire; exterior and night are read but never
            // encoded.
            return new byte[]{(byte) valueByte, (byte) (interior?1:0), (byte) (day?1:0)};
        }
    }


    public static CameraSettings parseScenery(byte[] data, CameraSettings camera){
        if(data.length < 11) {
            return camera;
        }

        // The three bytes after the 8-byte header are the shot, exterior/interior and day/night fields; shorter
        // packets leave the settings unchanged.
        var s = new SceneryState(new byte[]{data[8], data[9], data[10]});
        camera.sceneryValue.update(s);
        return camera;
    }
    private static byte[] currentBytes(CameraSettings camera) {
        return camera.sceneryValue.get(-1).toBytes();
    }
    public static byte[] sendScenery(SceneryState values, CameraSettings camera){
        // The state is stored before encoding, and the bytes sent come from the stored copy, not
        // from values directly.
        camera.sceneryValue.set(values);
        byte[] header = Header.encode(ParameterId.Clip_Scenery, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }
}
