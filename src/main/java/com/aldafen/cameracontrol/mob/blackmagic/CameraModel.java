/*
 * Lists six camera models, each tagged with a one-byte code that has exactly one distinct bit set.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

public enum CameraModel {
    bmpcc4k((byte)0x80),
    ump46kg2((byte)0x40),
    ump46k((byte)0x20),
    um46k((byte)0x10),
    um4k((byte)0x08),
    bmpcc6k((byte)0x04);

    private final byte code;

    CameraModel(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

}
