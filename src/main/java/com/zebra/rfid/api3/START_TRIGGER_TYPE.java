/*
 * Start triggers are numbered 0 to 3 in the order they are declared, so here getValue() and
 * ordinal() agree. START_TRIGGER_TYPE_IMMEDIATE is 0.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum START_TRIGGER_TYPE {
    START_TRIGGER_TYPE_IMMEDIATE(0),
    START_TRIGGER_TYPE_HANDHELD(1),
    START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY(2),
    START_TRIGGER_TYPE_PERIODIC(3);

    public final int ordinal;

    START_TRIGGER_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
