/*
 * Each mode carries the number given to its constructor, and getValue returns that field; here it
 * matches declaration order from 0 to 4.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_OPERATING_MODE {
    INVENTORY_MODE(0),
    CUSTOM_MODE(1),
    SIMPLE_MODE(2),
    CONVEYOR_MODE(3),
    PORTAL_MODE(4);

    public final int ordinal;

    ENUM_OPERATING_MODE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
