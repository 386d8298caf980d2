/*
 * Config.saveConfig passes SAVE_CONFIG, value 0; FACTORY_RESET has value 1.
 */
package com.zebra.rfid.api3;

/**
 * How a reader's configuration is saved: kept as it is now, or reset to the factory settings.
 */
public enum CONFIG_MODE {
    SAVE_CONFIG(0),
    FACTORY_RESET(1);

    public final int ordinal;

    CONFIG_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
