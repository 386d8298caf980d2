/*
 * The numbers do not follow the declaration order: STATE_AWARE_ACTION_INV_B is declared second but
 * carries 5. So its ordinal() is 1 while getValue() is 5, and only getValue() gives the protocol
 * number.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum STATE_AWARE_ACTION {
    STATE_AWARE_ACTION_INV_A_NOT_INV_B(0),
    STATE_AWARE_ACTION_INV_B(5),
    STATE_AWARE_ACTION_INV_A(1),
    STATE_AWARE_ACTION_NOT_INV_B(2),
    STATE_AWARE_ACTION_INV_A2BB2A_NOT_INV_A(3),
    STATE_AWARE_ACTION_INV_B_NOT_INV_A(4),
    STATE_AWARE_ACTION_NOT_INV_A(6),
    STATE_AWARE_ACTION_NOT_INV_A2BB2A(7);

    /**
     * Reading this field, or getValue(), gives the given number; Enum.ordinal() would give the
     * position instead.
     */
    public final int ordinal;

    STATE_AWARE_ACTION(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
