/*
 * numProfiles and profileMask are stored independently of each other.
 */
package com.zebra.rfid.api3;

/**
 * Link profiles a regulatory code allows: how many profiles there are and a bit mask of the
 * allowed ones (bit n for profile n; -1 allows all).
 */
public class REGULATORY_LINKPROFILE_DATA {
    public byte numProfiles;
    /**
     * As a long, -1 has all 64 bits set, so every profile passes. For example, profile 3 is
     * allowed when ((profileMask >> 3) & 1) == 1.
     */
    public long profileMask;

    public REGULATORY_LINKPROFILE_DATA(byte numProfiles, long profileMask) {
        this.numProfiles = numProfiles;
        this.profileMask = profileMask;
    }
}
