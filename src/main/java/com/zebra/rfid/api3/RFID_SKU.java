/*
 * SKUs run 0 to 4 in the order they are declared. INVALID_SKU is 0, and REGION_CONFIG_DATA.rfidSku
 * holds one of these values.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum RFID_SKU {
    INVALID_SKU(0),
    ETSI_SKU(1),
    FCC_SKU(2),
    JAPAN_250MW_SKU(3),
    ETSI_800MHZ_900MHZ_SKU(4);

    public final int ordinal;

    RFID_SKU(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
