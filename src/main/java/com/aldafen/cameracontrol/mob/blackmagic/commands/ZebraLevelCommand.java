/*
 * Converts the zebra level between a two-byte payload and ZebraLevel. parseZebraLevel swaps bytes
 * 8 and 9, decodes them with width 2 and updates camera.zebraLevel. sendZebraLevel falls back to
 * level 10 on null, stores the value, then encodes the stored value read back with get(-1) behind
 * an ASSIGN header for Display_ZebraLevel.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ZebraLevelCommand {

    public static class ZebraLevel {

        public int level = 0;

        /**
         * Used by parseZebraLevel on incoming bytes; the int constructor is for callers building a
         * value to send.
         */
        ZebraLevel(byte[] data) {
            level = PacketEncoding.decodeValue(data, 2);
        }

        public ZebraLevel(int lvl){
            level = lvl;
        }

        public byte[] toBytes(){
            byte[] intBytes = PacketEncoding.encodeValue(level, 2);
            // The reversed output matches the byte swap parseZebraLevel applies on input.
            return new byte[] {intBytes[1], intBytes[0]};
        }
    }


    public static CameraSettings parseZebraLevel(byte[] data, CameraSettings camera){
        if(data.length < 10) {
            return camera;
        }
        var z = new ZebraLevel(new byte[]{data[9], data[8]});
        camera.zebraLevel.update(z);
        return camera;
    }
    private static byte[] currentBytes(CameraSettings camera) {
        return camera.zebraLevel.get(-1).toBytes();
    }
    public static byte[] sendZebraLevel(ZebraLevel values, CameraSettings camera){
        if(values == null)
            values = new ZebraLevel(10);
        camera.zebraLevel.set(values);
        byte[] header = Header.encode(ParameterId.Display_ZebraLevel, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }
}
