/*
 * Converts a scene number between the settings' sceneValue and the digit text carried in packets.
 * Parsing adds each payload byte's digit times a power of ten chosen by its position. Writing
 * counts the digits, fills a byte array from its end, and sends it after the ASSIGN header for
 * Clip_Scene once the value has been stored in the settings.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

/**
 * The scene is sent as ASCII decimal digits and stored in sceneValue.
 */
public class SceneCommand {

    public static class SceneValue {
        public int number;

        // Parses ASCII decimal digits
        SceneValue(byte[] data) {
            // Walks from the last byte back to the first. For "123", l=3 adds 3, l=2 adds 2*10 and
            // l=1 adds 1*100, giving 123.
            int l = data.length;
            number = 0;
            while (l > 0) {
                // Subtracting 48 turns a digit character into its value. The compound += narrows
                // the double product back to an int.
                number += (data[l-1] - 48) * Math.pow(10.0, data.length - l);
                l--;
            }
        }

        // Encodes the number as ASCII decimal digits
        public byte[] toBytes() {
            int value = number;
            int v = number;
            int length = 0;
            // The first pass counts digits, so 123 gives a length of 3. A number of 0 or less
            // gives length 0 and an empty array.
            while (v > 0) {
                length++;
                v /= 10;
            }
            byte[] result = new byte[length];
            while (value > 0) {
                // The second pass puts the lowest digit at the last free index. For 123 this fills
                // result[2]='3', result[1]='2' and result[0]='1'.
                result[length - 1] = (byte) (value % 10 + 48);
                value /= 10;
                length--;
            }
            return result;
        }
    }

    public static CameraSettings parseScene(byte[] packet, CameraSettings settings) {
        // An eight-byte packet passes this check with no digits, so the number parses as 0.
        if (packet.length < 8)
            return settings;
        byte[] data = Arrays.copyOfRange(packet,8, packet.length);
        SceneValue v = new SceneValue(data);
        settings.sceneValue.update(v);
        return settings;
    }

    public static byte[] writeScene(SceneValue value, CameraSettings currentState) {
        byte[] header = Header.encode(ParameterId.Clip_Scene, Header.OperationType.ASSIGN);
        // Stored before readScene, because that method encodes the settings' value.
        currentState.sceneValue.set(value);
        return PacketEncoding.appendWithLength(header, readScene(currentState));
    }

    private static byte[] readScene(CameraSettings currentState) {
        SceneValue v = currentState.sceneValue.get(-1);
        return v.toBytes();
    }

}
