/*
 * Config.getDPOState and setDPOState use this type; DISABLE is sent as 0 and ENABLE as 1.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum DYNAMIC_POWER_OPTIMIZATION {
    DISABLE(0),
    ENABLE(1);

    public final int ordinal;

    DYNAMIC_POWER_OPTIMIZATION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
