/*
 * Converts ISO settings between four-byte camera values and the Iso enum, in which each constant
 * pairs those bytes with an Android string resource for display. applyResponse copies bytes 8 to
 * 11 of a received packet, matches them against every constant and stores the result in
 * dst.isoSetting. encodeSetCommand first stores the chosen Iso in the settings, then sends an
 * ASSIGN packet for Video_ISO whose payload is the stored constant's bytes. This code compares and
 * sends the bytes exactly as they are and never turns them into a number.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

import java.util.Arrays;

public class IsoCommand {
    public enum Iso
    {
        i100 (new byte[] { (byte)0x64, (byte)0x00, (byte)0x00, (byte)0x00 }, R.string.iso_100),
        i125 (new byte[] { (byte)0x7D, (byte)0x00, (byte)0x00, (byte)0x00 }, R.string.iso_123),
        i160 (new byte[] { (byte)0xA0, (byte)0x00, (byte)0x00, (byte)0x00 }, R.string.iso_160),
        i200 (new byte[] { (byte)0xC8, (byte)0x00, (byte)0x00, (byte)0x00 }, R.string.iso_200),
        i250 (new byte[] { (byte)0xFA, (byte)0x00, (byte)0x00, (byte)0x00 }, R.string.iso_250),
        i320 (new byte[] { (byte)0x40, (byte)0x01, (byte)0x00, (byte)0x00 }, R.string.iso_320),
        i400 (new byte[] { (byte)0x90, (byte)0x01, (byte)0x00, (byte)0x00 }, R.string.iso_400),
        i500 (new byte[] { (byte)0xF4, (byte)0x01, (byte)0x00, (byte)0x00 }, R.string.iso_500),
        i640 (new byte[] { (byte)0x80, (byte)0x02, (byte)0x00, (byte)0x00 }, R.string.iso_640),
        i800 (new byte[] { (byte)0x20, (byte)0x03, (byte)0x00, (byte)0x00 }, R.string.iso_800),
        i1000(new byte[] { (byte)0xE8, (byte)0x03, (byte)0x00, (byte)0x00 }, R.string.iso_1000),
        i1250(new byte[] { (byte)0xE2, (byte)0x04, (byte)0x00, (byte)0x00 }, R.string.iso_1250),
        i1600(new byte[] { (byte)0x40, (byte)0x06, (byte)0x00, (byte)0x00 }, R.string.iso_1600),
        i2000(new byte[] { (byte)0xD0, (byte)0x07, (byte)0x00, (byte)0x00 }, R.string.iso_2000),
        i2500(new byte[] { (byte)0xC4, (byte)0x09, (byte)0x00, (byte)0x00 }, R.string.iso_2500),
        i3200(new byte[] { (byte)0x80, (byte)0x0C, (byte)0x00, (byte)0x00 }, R.string.iso_3200),
        i4000(new byte[] { (byte)0xA0, (byte)0x0F, (byte)0x00, (byte)0x00 }, R.string.iso_4000),
        i5000(new byte[] { (byte)0x88, (byte)0x13, (byte)0x00, (byte)0x00 }, R.string.iso_5000),
        i6400(new byte[] { (byte)0x00, (byte)0x19, (byte)0x00, (byte)0x00 }, R.string.iso_6400),
        i8000(new byte[] { (byte)0x40, (byte)0x1F, (byte)0x00, (byte)0x00 }, R.string.iso_8000),
        i10000 (new byte[] { (byte)0x10, (byte)0x27, (byte)0x00, (byte)0x00 }, R.string.iso_10000),
        i12800 (new byte[] { (byte)0x00, (byte)0x32, (byte)0x00, (byte)0x00 }, R.string.iso_12800),
        i16000 (new byte[] { (byte)0x80, (byte)0x3E, (byte)0x00, (byte)0x00 }, R.string.iso_16000),
        i20000 (new byte[] { (byte)0x20, (byte)0x4E, (byte)0x00, (byte)0x00 }, R.string.iso_20000),
        i25600 (new byte[] { (byte)0x00, (byte)0x64, (byte)0x00, (byte)0x00 }, R.string.iso_25600);

        private final String text;
        private final byte[] rawBytes;
        private final int resourceId;
        /**
         * The array passed in is kept without a copy, so each constant owns the literal written in
         * its declaration.
         */
        Iso(byte[] bytes, int id) {
            this.rawBytes = bytes;
            this.text = new String(bytes);
            this.resourceId = id;
        }

        /**
         * Returns the stored array itself; a caller that writes into it changes the constant for
         * every later match and encode.
         */
        public byte[] getRawBytes() { return this.rawBytes; }

        /**
         * An R.string id for showing this ISO, which callers resolve through Android resources.
         */
        public int getResourceId() { return this.resourceId; }
    }

    /**
     * Tries each constant in declaration order with Arrays.equals, which requires the same length
     * and equal bytes at every position; an array that matches none, or a null array, yields null.
     */
    private static Iso fromBytes(byte[] b) {
        if(Arrays.equals(Iso.i100.getRawBytes(), b)) { return Iso.i100; }
        if(Arrays.equals(Iso.i125.getRawBytes(), b)) { return Iso.i125; }
        if(Arrays.equals(Iso.i160.getRawBytes(), b)) { return Iso.i160; }
        if(Arrays.equals(Iso.i200.getRawBytes(), b)) { return Iso.i200; }
        if(Arrays.equals(Iso.i250.getRawBytes(), b)) { return Iso.i250; }
        if(Arrays.equals(Iso.i320.getRawBytes(), b)) { return Iso.i320; }
        if(Arrays.equals(Iso.i400.getRawBytes(), b)) { return Iso.i400; }
        if(Arrays.equals(Iso.i500.getRawBytes(), b)) { return Iso.i500; }
        if(Arrays.equals(Iso.i640.getRawBytes(), b)) { return Iso.i640; }
        if(Arrays.equals(Iso.i800.getRawBytes(), b)) { return Iso.i800; }
        if(Arrays.equals(Iso.i1000 .getRawBytes(), b)) { return Iso.i1000;  }
        if(Arrays.equals(Iso.i1250 .getRawBytes(), b)) { return Iso.i1250;  }
        if(Arrays.equals(Iso.i1600 .getRawBytes(), b)) { return Iso.i1600;  }
        if(Arrays.equals(Iso.i2000 .getRawBytes(), b)) { return Iso.i2000;  }
        if(Arrays.equals(Iso.i2500 .getRawBytes(), b)) { return Iso.i2500;  }
        if(Arrays.equals(Iso.i3200 .getRawBytes(), b)) { return Iso.i3200;  }
        if(Arrays.equals(Iso.i4000 .getRawBytes(), b)) { return Iso.i4000;  }
        if(Arrays.equals(Iso.i5000 .getRawBytes(), b)) { return Iso.i5000;  }
        if(Arrays.equals(Iso.i6400 .getRawBytes(), b)) { return Iso.i6400;  }
        if(Arrays.equals(Iso.i8000 .getRawBytes(), b)) { return Iso.i8000;  }
        if(Arrays.equals(Iso.i10000 .getRawBytes(), b)) { return Iso.i10000;  }
        if(Arrays.equals(Iso.i12800 .getRawBytes(), b)) { return Iso.i12800;  }
        if(Arrays.equals(Iso.i16000 .getRawBytes(), b)) { return Iso.i16000;  }
        if(Arrays.equals(Iso.i20000 .getRawBytes(), b)) { return Iso.i20000;  }
        if(Arrays.equals(Iso.i25600 .getRawBytes(), b)) { return Iso.i25600;  }

        return null;
    }

    /**
     * Returns the same dst object it updates.
     */
    public static CameraSettings applyResponse(byte[] data, CameraSettings dst) {
        // Bytes 8 to 11 must all exist, so anything shorter than twelve bytes is ignored and dst
        // comes back as passed in.
        if(data.length < 12) {
            return dst;
        }

        var isoBytes = new byte[4];

        // the ISO value is in bytes 8 to 11
        System.arraycopy(data, 8, isoBytes, 0 ,4);

        // An unrecognised value gives null here, and that null still goes to setFromCamera.
        Iso iso = fromBytes(isoBytes);
        dst.isoSetting.setFromCamera(iso);

        return dst;
    }

    private static byte[] encodeCurrentValue(CameraSettings src) {
        // Sends the constant's own array rather than a copy, read through get(-1) from the
        // settings that were just updated.
        return src.isoSetting.get(-1).getRawBytes();
    }

    public static byte[] encodeSetCommand(Iso value, CameraSettings src) {
        var header = Header.encode(ParameterId.Video_ISO,
                Header.OperationType.ASSIGN);

        // Setting before encoding matters, because the payload is taken from src.isoSetting and
        // not from value.
        src.isoSetting.set(value);
        return PacketEncoding.appendWithLength(header, encodeCurrentValue(src));
    }
}
