/*
 * Each mode carries its constructor's number, 0 to 4, which getValue returns; AUTO_DETECT and DEMO
 * are ordinary constants alongside the interference levels.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENVIRONMENT_MODE {
    LOW_INTERFERENCE(0),
    HIGH_INTERFERENCE(1),
    VERY_HIGH_INTERFERENCE(2),
    AUTO_DETECT(3),
    DEMO(4);

    public final int ordinal;

    ENVIRONMENT_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
