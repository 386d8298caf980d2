/*
 * Holds the antenna IDs an operation uses; the setter stores the caller's array itself, not a
 * copy, so later changes to it show here.
 */
package com.zebra.rfid.api3;

/**
 * The antennas an operation uses.
 */
public class AntennaInfo {
    private short[] antennaID;

    public short[] getAntennaID() {
        return antennaID;
    }

    public void setAntennaID(short[] antennaID) {
        this.antennaID = antennaID;
    }
}
