package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ClipSceneryCommand {


    public static class SceneryState {
        public boolean valueZero;
        public boolean valueOne;
        public boolean valueTwo;
        public boolean valueThree;
        public boolean valueFour;
        public boolean valueFive;

        public boolean subZero;
        public boolean subOne;

        public boolean thirdZero;
        public boolean thirdOne;

        /**
         * Clears only the value flags, so a caller can pick a new value without touching the sub
         * and third flags.
         */
        public void resetFlags(){
            valueZero = false;
            valueOne = false;
            valueTwo = false;
            valueThree = false;
            valueFour = false;
            valueFive = false;
        }

        /**
         * Any length other than 3 leaves every flag false, which toBytes then writes as 0xff, 0,
         * 0.
         */
        SceneryState(byte[] data) {
            if(data.length == 3) {
                valueZero = data[0] == 0;
                valueOne = data[0] == 1;
                valueTwo = data[0] == 2;
                valueThree = data[0] == 3;
                valueFour = data[0] == 4;
                valueFive = data[0] == 5;

                subZero = data[1] == 0;
                subOne = data[1] == 1;

                thirdZero = data[2] == 0;
                thirdOne = data[2] == 1;

            }
        }

        public byte[] toBytes(){
            // 0xff when no value flag is set
            int valueByte = !valueZero && !valueOne && !valueTwo && !valueThree && !valueFour && !valueFive
                ? 0xff
                : 0xff & ((valueOne?1:0) + (valueTwo?2:0) + (valueThree?3:0) + (valueFour?4:0) + (valueFive?5:0));
            // Only subOne and thirdOne reach the wire; subZero and thirdZero are read but never
            // encoded.
            return new byte[]{(byte) valueByte, (byte) (subOne?1:0), (byte) (thirdOne?1:0)};
        }
    }


    public static CameraSettings parseScenery(byte[] data, CameraSettings camera){
        if(data.length < 11) {
            return camera;
        }

        // The three bytes after the 8-byte header are the value, sub and third fields; shorter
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
