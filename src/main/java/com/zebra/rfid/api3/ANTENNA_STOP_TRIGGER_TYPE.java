/*
 * Four stop-trigger kinds numbered 0 to 3 in declaration order, so the ordinal field matches
 * Enum.ordinal(); reordering or renumbering changes what getValue returns.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ANTENNA_STOP_TRIGGER_TYPE {
    ANTENNA_STOP_TRIGGER_TYPE_DURATION_MILLISECS(0),
    ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS(1),
    SINGLE_INVENTORY_LIMITED_DURATION(2),
    GPI(3);

    public final int ordinal;

    ANTENNA_STOP_TRIGGER_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
