package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ACCESS_OPERATION_CODE {
    ACCESS_OPERATION_READ(0),
    ACCESS_OPERATION_WRITE(1),
    ACCESS_OPERATION_LOCK(2),
    ACCESS_OPERATION_KILL(3),
    ACCESS_OPERATION_BLOCK_WRITE(4),
    ACCESS_OPERATION_BLOCK_ERASE(5),
    ACCESS_OPERATION_BLOCK_PERMALOCK(6),
    ACCESS_OPERATION_IMPINJ_QT_READ(7),
    ACCESS_OPERATION_IMPINJ_QT_WRITE(8);

    public final int ordinal;

    ACCESS_OPERATION_CODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static ACCESS_OPERATION_CODE GetAccessOperationCodeValue(int value) {
        for (ACCESS_OPERATION_CODE item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
