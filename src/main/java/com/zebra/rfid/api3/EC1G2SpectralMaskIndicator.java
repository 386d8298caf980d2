/*
 * Only one constant, C1G2SpectralMaskIndicator_DI, is declared, so every value of this type
 * carries 0.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum EC1G2SpectralMaskIndicator {
    C1G2SpectralMaskIndicator_DI(0);

    public final int ordinal;

    EC1G2SpectralMaskIndicator(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
