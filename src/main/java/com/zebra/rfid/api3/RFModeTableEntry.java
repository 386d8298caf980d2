/*
 * A plain record whose public fields are filled directly. The numeric profile parameters are held
 * as long, and enum-valued fields stay null until set.
 */
package com.zebra.rfid.api3;

/**
 * One Gen2 link profile (RF mode) a reader supports.
 */
public class RFModeTableEntry {
    /**
     * The name modeIdentifer is spelled as it stands; it identifies this profile within its table.
     */
    public long modeIdentifer;
    public DIVIDE_RATIO divideRatio;
    public long bdrValue;
    public MODULATION modulation;
    public FORWARD_LINK_MODULATION forwardLinkModulationType;
    public long pieValue;
    public long minTariValue;
    public long maxTariValue;
    public long stepTariValue;
    public SPECTRAL_MASK_INDICATOR spectralMaskIndicator;
    public boolean epcHAGTCConformance;
}
