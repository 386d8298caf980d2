/*
 * Power states are numbered 0 to 5 in the order they are declared, so here getValue() equals
 * ordinal(); POWER_STATE_UNKNOWN is 5.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum READER_POWER_STATE {
    POWER_STATE_OFF(0),
    POWER_STATE_STANDBY(1),
    POWER_STATE_ACTIVE(2),
    POWER_STATE_RF_ACTIVE(3),
    POWER_STATE_BT_OFF(4),
    POWER_STATE_UNKNOWN(5);

    /**
     * This field holds the constructor's number and hides Enum's ordinal.
     */
    public final int ordinal;

    READER_POWER_STATE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
