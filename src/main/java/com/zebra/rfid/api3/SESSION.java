/*
 * Sessions S0 to S3 carry the values 0 to 3 in the order they are declared, and GetSession turns
 * such a value back into a constant.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum SESSION {
    SESSION_S0(0),
    SESSION_S1(1),
    SESSION_S2(2),
    SESSION_S3(3);

    public final int ordinal;

    SESSION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

    /**
     * The constant with the given value, or null when none has it.
     */
    public static SESSION GetSession(int value) {
        for (SESSION item : values()) {
            if (item.ordinal == value) {
                return item;
            }
        }
        return null;
    }

}
