/*
 * Holds the radio limits that one NGE_REGULATORY_CODE maps to. All fields are public and mutable,
 * so whoever reads a config can change it in place.
 */
package com.zebra.rfid.api3;

/**
 * Radio settings of one regulatory code: its name and domain, the channel count and channel
 * frequencies (kHz), channel timing, two power limits (tenths of dBm), whether channels are
 * fixed rather than hopped, and the link profiles allowed. The no-argument form is the empty
 * config RegionConfig.GetRegulatoryConfig gives for an unknown standard.
 */
public class REGULATORY_CONFIG_DATA {
    public NGE_REGULATORY_CODE regulatoryCode;
    public String name;
    public REG_REGION_DOMAIN regionDomain;
    /**
     * This is a byte, so it covers -128 to 127. It is stored separately from channels, and the
     * constructor does not compare it with channels.length.
     */
    public byte numChannels;
    /**
     * Channel frequencies in kHz. The constructor keeps the caller's array by reference, so later
     * changes to that array show up here.
     */
    public int[] channels;
    public CHANNEL_TIMING channelTiming;
    /**
     * Both powers are in tenths of dBm; for example, 300 means 30.0 dBm. A short can hold up to
     * 32767.
     */
    public short maxPower;
    public short defaultPower;
    /**
     * When true the channels are fixed; when false the reader hops over channels.
     */
    public boolean fixedChannels;
    public REGULATORY_LINKPROFILE_DATA linkProfiles;

    /**
     * Every field starts null, 0 or false; this is the empty result for an unknown standard.
     */
    public REGULATORY_CONFIG_DATA() {
    }

    /**
     * Each argument is stored as passed: no copy, no range check.
     */
    public REGULATORY_CONFIG_DATA(NGE_REGULATORY_CODE regulatoryCode, String name, REG_REGION_DOMAIN regionDomain,
                                  byte numChannels, int[] channels, CHANNEL_TIMING channelTiming, short maxPower,
                                  short defaultPower, boolean fixedChannels, REGULATORY_LINKPROFILE_DATA linkProfiles) {
        this.regulatoryCode = regulatoryCode;
        this.name = name;
        this.regionDomain = regionDomain;
        this.numChannels = numChannels;
        this.channels = channels;
        this.channelTiming = channelTiming;
        this.maxPower = maxPower;
        this.defaultPower = defaultPower;
        this.fixedChannels = fixedChannels;
        this.linkProfiles = linkProfiles;
    }
}
