/*
 * A plain settings holder: the setters store values as given, with no checks.
 */
package com.zebra.rfid.api3;

/**
 * The region in force: its code, standard, frequency hopping, enabled channels and transmit power range.
 */
public class RegulatoryConfig {
    /**
     * These two power bounds are public fields, so no setter touches them.
     */
    public int minTransmitPowerLevelValue;
    public int maxTransmitPowerLevelValue;
    private String region;
    private boolean channelSelectable;
    private String standardName;
    private boolean hoppingOn;
    private String[] enabledChannels;

    public void setChannelSelectable(boolean channelSelectable) {
        this.channelSelectable = channelSelectable;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public boolean isHoppingon() {
        return hoppingOn;
    }

    public void setIsHoppingOn(boolean hoppingOn) {
        this.hoppingOn = hoppingOn;
    }

    public String[] getEnabledchannels() {
        return enabledChannels;
    }

    /**
     * The array is kept by reference, so later changes to it show in getEnabledchannels().
     */
    public void setEnabledChannels(String[] enabledChannels) {
        this.enabledChannels = enabledChannels;
    }
}
