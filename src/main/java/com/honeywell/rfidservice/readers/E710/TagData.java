/*
 * Holds the fields decoded for one tag response: the memory banks as byte arrays, plus antenna,
 * signal, timing and count values. reset lets one instance be reused between responses. equals
 * compares only the byte-array fields, and toTagReadData converts the data once an EPC is present.
 */
package com.honeywell.rfidservice.readers.E710;

import com.honeywell.rfidservice.rfid.TagReadData;

import java.util.Arrays;

import rfid.log.Logger;

/**
 * Implementing of TagData using E710
 */
public class TagData {
    public byte[] epc = null;
    public byte[] epcData = null;
    public byte[] tidData = null;
    public byte[] user = null;
    public byte[] reserved = null;
    public byte[] EMSensorData = null;
    public byte[] CABSensorData = null;
    public byte[] G2V2AuthChallenge = null;
    public byte[] G2V2AuthData = null;

    /* each antenna has sub-antenna number, one antenna may be composed of
    * one or more sub-antenna */
    public int antId, subAntId;
    public float rssi;
    public int frequency;
    public short pc;// short
    /**
     * Set once when the object is created and again by reset.
     */
    public long time = System.currentTimeMillis();
    /**
     * Starts at -1, and reset sets it back to -1.
     */
    public long index = -1;
    public double phase;
    public int count; // success read count
    public int errorCode = 0;

    public byte[] additionData = null;

    /**
     * Treats null and a zero-length array as the same. Two non-null arrays must match byte for
     * byte.
     */
    private boolean sameBytes(byte[] b1, byte[] b2) {
        if (b1 == null) {
            return b2 == null || b2.length == 0;
        }

        if (b2 == null) {
            return b1.length == 0;
        }

        return Arrays.equals(b1, b2);
    }

    /**
     * Overloads equals rather than overriding equals(Object). It compares only the nine byte-array
     * fields, so additionData, antenna, rssi, frequency, pc, time, index, phase, count and
     * errorCode are all ignored.
     */
    public boolean equals(TagData tagData) {
        return sameBytes(epc, tagData.epc)
                && sameBytes(epcData, tagData.epcData)
                && sameBytes(tidData, tagData.tidData)
                && sameBytes(user, tagData.user)
                && sameBytes(reserved, tagData.reserved)
                && sameBytes(EMSensorData, tagData.EMSensorData)
                && sameBytes(CABSensorData, tagData.CABSensorData)
                && sameBytes(G2V2AuthChallenge, tagData.G2V2AuthChallenge)
                && sameBytes(G2V2AuthData, tagData.G2V2AuthData);
    }

    /**
     * Sets every field back to its declared initial value, and gives time a fresh timestamp.
     */
    public void reset() {
        epc = null;
        epcData = null;
        tidData = null;
        user = null;
        reserved = null;
        EMSensorData = null;
        CABSensorData = null;
        G2V2AuthChallenge = null;
        G2V2AuthData = null;
        additionData = null;

        antId = 0;
        subAntId = 0;
        rssi = 0;
        frequency = 0;
        pc = 0;
        time = System.currentTimeMillis();
        index = -1;
        phase = 0;
        count = 0;
        errorCode = 0;
    }

    /**
     * Returns null, and logs the reason, when there is no EPC. Otherwise it passes this object to
     * TagReadData.
     */
    public TagReadData toTagReadData() {
        if (epc == null) {
            Logger.info("TagData", "EPC is null");
            return null;
        }

        return new TagReadData(this);
    }
}
