/*
 * Indicators run 0 to 3, with SMI_UNKNOWN at 0; RFModeTableEntry.spectralMaskIndicator holds one
 * of them.
 */
package com.zebra.rfid.api3;

/**
 * Spectral mask indicator of a link profile; getValue() is the number the protocol layers exchange.
 */
public enum SPECTRAL_MASK_INDICATOR {
    SMI_UNKNOWN(0),
    SMI_SI(1),
    SMI_MI(2),
    SMI_DI(3);

    /**
     * This field holds the protocol number and hides Enum's ordinal.
     */
    public final int ordinal;

    SPECTRAL_MASK_INDICATOR(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
