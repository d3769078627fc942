/*
 * Encodes and decodes the transport state as one payload of mode, speed and flags bytes; outgoing
 * packets add two zero bytes after these. parseTransport reads the three bytes from indexes 8 to
 * 10 into settings.transportMode, transportSpeed and transportFlags. Each build method writes its
 * changed part into settings and rebuilds the full payload from all three fields under
 * ParameterId.Media_TransportMode. The parts it was not given are therefore sent as settings
 * currently hold them.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

public class TransportMessages {
    public enum TransportMode {
        PREVIEW((byte) 0x00),
        PLAY((byte) 0x01),
        RECORD((byte) 0x02);

        private final byte code;

        TransportMode(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    public static class TransportSpeed {
        public int speed;

        /**
         * The byte is sign-extended, so 0xFF is kept as -1 and getSpeed casts it back to 0xFF.
         */
        public TransportSpeed(byte speed) {
            this.speed = speed;
        }

        public byte getSpeed() {
            return (byte) this.speed;
        }
    }

    public static class TransportFlags {
        public boolean flagOne;
        public boolean flagTwo;
        public boolean disk1;
        public boolean disk2;
        public boolean timelapse;

        /**
         * Bits 0x01, 0x02, 0x20, 0x40 and 0x80 map to the five fields; bits 0x04 to 0x10 are read
         * into none of them.
         */
        TransportFlags(byte flags) {
            flagOne = (flags & 0x01) > 0;
            flagTwo = (flags & 0x02) > 0;
            disk1 = (flags & 0x20) > 0;
            disk2 = (flags & 0x40) > 0;
            timelapse = (flags & 0x80) > 0;
        }

        /**
         * Only those five bits are rebuilt, so disk1 with timelapse gives 0xA0.
         */
        public byte toByte() {
            int all = 0;

            all += flagOne ? 0x01 : 0;
            all += flagTwo ? 0x02 : 0;
            all += disk1 ? 0x20 : 0;
            all += disk2 ? 0x40 : 0;
            all += timelapse ? 0x80 : 0;

            return (byte) (all & 0xFF);
        }
    }

    /**
     * Codes other than 0x00 to 0x02 give null, which parseTransport stores as is.
     */
    private static TransportMode findTransportMode(byte code) {
        if (TransportMode.PREVIEW.getCode() == code) {
            return TransportMode.PREVIEW;
        }

        if (TransportMode.PLAY.getCode() == code) {
            return TransportMode.PLAY;
        }

        if (TransportMode.RECORD.getCode() == code) {
            return TransportMode.RECORD;
        }

        return null;
    }

    public static CameraSettings parseTransport(byte[] bytes, CameraSettings settings) {
        // Indexes 8 to 10 are needed, so packets under 11 bytes return settings unchanged.
        if (bytes.length < 11) {
            return settings;
        }

        TransportMode transportMode = findTransportMode(bytes[8]);
        TransportSpeed speed = toSpeed(bytes[9]);
        TransportFlags flags = new TransportFlags(bytes[10]);

        settings.transportMode.receiveValue(transportMode);
        settings.transportSpeed.receiveValue(speed);
        settings.transportFlags.receiveValue(flags);

        return settings;
    }

    private static TransportSpeed toSpeed(byte speed) {
        return new TransportSpeed(speed);
    }

    public static byte[] buildTransportModeRequest(TransportMode transportMode, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Media_TransportMode, Header.OperationType.ASSIGN);

        settings.transportMode.setValue(transportMode);

        return PacketEncoding.appendWithLength(header, buildTransportPayload(settings));
    }

    public static byte[] buildSpeedRequest(TransportSpeed speed, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Media_TransportMode, Header.OperationType.ASSIGN);

        // A speed change also sets the mode to PLAY, so the first payload byte is 0x01 whatever
        // mode was stored before.
        settings.transportMode.setValue(TransportMode.PLAY);
        settings.transportSpeed.setValue(speed);

        return PacketEncoding.appendWithLength(header, buildTransportPayload(settings));
    }

    public static byte[] buildFlagsRequest(TransportFlags flags, CameraSettings settings) {
        byte[] header = Header.encode(ParameterId.Media_TransportMode, Header.OperationType.ASSIGN);

        settings.transportFlags.setValue(flags);

        return PacketEncoding.appendWithLength(header, buildTransportPayload(settings));
    }

    private static byte[] buildTransportPayload(CameraSettings settings) {
        byte[] payload = new byte[5];

        payload[0] = settings.transportMode.getValue(-1).getCode();
        payload[1] = settings.transportSpeed.getValue(-1).getSpeed();
        payload[2] = settings.transportFlags.getValue(-1).toByte();
        // The last two payload bytes are always sent as zero, and parseTransport does not read
        // them.
        payload[3] = 0x00;
        payload[4] = 0x00;

        return payload;
    }
}
