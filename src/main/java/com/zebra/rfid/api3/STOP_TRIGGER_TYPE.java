/*
 * Stop triggers run 0 to 6 in the order they are declared, so getValue() equals ordinal().
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum STOP_TRIGGER_TYPE {
    STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT(0),
    STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT(1),
    STOP_TRIGGER_TYPE_GPI_WITH_TIMEOUT(2),
    STOP_TRIGGER_TYPE_DURATION(3),
    STOP_TRIGGER_TYPE_IMMEDIATE(4),
    STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT(5),
    STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT(6);

    /**
     * This field keeps the given number and hides Enum's ordinal; in this enum, because the
     * numbering has no gaps, both give the same number.
     */
    public final int ordinal;

    STOP_TRIGGER_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
