/*
 * Four levels, valued 0 for HIGH_BEEP through 3 for QUIET_BEEP. Config's getBeeperVolume and
 * setBeeperVolume use this type, though both always throw.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum BEEPER_VOLUME {
    HIGH_BEEP(0),
    MEDIUM_BEEP(1),
    LOW_BEEP(2),
    QUIET_BEEP(3);

    public final int ordinal;

    BEEPER_VOLUME(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
