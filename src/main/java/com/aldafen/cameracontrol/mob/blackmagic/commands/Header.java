/*
 * Builds the fixed 8-byte header that each build method in these message classes puts before its
 * payload. Byte 0 is 0xFF and byte 2 is the CHANGE_CONFIG command code. Bytes 4 to 6 hold the
 * category, parameter and data type taken from ParameterId, and byte 7 holds the operation type.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;

public class Header {
    /**
     * VOID and BOOLEAN both carry code 0x00, so the code alone does not distinguish them.
     */
    public enum DataType {
        VOID((byte) 0x00),
        BOOLEAN((byte) 0x00),
        INT8((byte) 0x01),
        INT16((byte) 0x02),
        INT32((byte) 0x03),
        INT64((byte) 0x04),
        STRING((byte) 0x05),
        FIXED16((byte) 0x80);
        private final byte code;

        DataType(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    public enum CommandId {
        CHANGE_CONFIG((byte) 0x00);
        private final byte code;

        CommandId(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    public enum OperationType {
        ASSIGN((byte) 0x00),
        OFFSET_TOGGLE((byte) 0x01),
        TP((byte) 0x02);
        private final byte code;

        OperationType(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    public static int maxLength = 2048;
    public static int typeCommand = 0x01;
    /**
     * categoryIndex and parameterIndex equal the positions where encode writes the category and
     * parameter bytes.
     */
    public static int categoryIndex = 0x04;
    public static int parameterIndex = 0x05;

    public static byte[] encode(ParameterId parameterId, OperationType operationType) {
        byte[] header = new byte[8];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0x00;
        header[2] = CommandId.CHANGE_CONFIG.getCode();
        header[3] = (byte) 0x00;
        header[4] = parameterId.getCategory();
        header[5] = parameterId.getParameter();
        header[6] = parameterId.getDataType();
        // Every caller in these message classes passes ASSIGN here.
        header[7] = operationType.getCode();

        return header;
    }
}
