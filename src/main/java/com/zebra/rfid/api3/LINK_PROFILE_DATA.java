/*
 * Carries one profile's values as public fields that the constructor fills once and callers may
 * change afterwards. Nothing here checks ranges, or that minTariValue is at most maxTariValue.
 */
package com.zebra.rfid.api3;

/**
 * One Gen2 link profile (RF mode) of the built-in radio: divide ratio, spectral mask, backscatter
 * data rate, Miller value, forward link modulation, PIE, tari range and step (in ns) and the
 * profile's identifier.
 */
public class LINK_PROFILE_DATA {
    /**
     * drValue, mValue and forwardLinkModulation are signed Java bytes, so a stored value above 127
     * reads back negative. Mask with 0xFF to get the unsigned number.
     */
    public byte drValue;
    public EC1G2SpectralMaskIndicator spectralMaskIndicator;
    public int bdrValue;
    public byte mValue;
    public byte forwardLinkModulation;
    public int pieValue;
    public int minTariValue;
    public int maxTariValue;
    public int stepTariValue;
    public short modeIdentifier;

    public LINK_PROFILE_DATA(byte drValue, EC1G2SpectralMaskIndicator spectralMaskIndicator, int bdrValue, byte mValue,
                             byte forwardLinkModulation, int pieValue, int minTariValue, int maxTariValue,
                             int stepTariValue, short modeIdentifier) {
        this.drValue = drValue;
        this.spectralMaskIndicator = spectralMaskIndicator;
        this.bdrValue = bdrValue;
        this.mValue = mValue;
        this.forwardLinkModulation = forwardLinkModulation;
        this.pieValue = pieValue;
        this.minTariValue = minTariValue;
        this.maxTariValue = maxTariValue;
        this.stepTariValue = stepTariValue;
        this.modeIdentifier = modeIdentifier;
    }
}
