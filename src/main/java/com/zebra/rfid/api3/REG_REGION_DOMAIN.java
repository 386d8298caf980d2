/*
 * Regulatory domains run 0 to 3 in the order they are declared; REG_REGION_NONE (0) means no
 * domain.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum REG_REGION_DOMAIN {
    REG_REGION_NONE(0),
    REG_REGION_US_FCC_Part_15_STD(1),
    REG_REGION_ETSI_302_208_STD(2),
    REG_REGION_JAPAN(3);

    public final int ordinal;

    REG_REGION_DOMAIN(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
