/*
 * Public fields for a crypto operation; iChallenge starts as three zeroed ints.
 */
package com.zebra.rfid.api3;

public class AccessOpCrypto10 {
    public byte customData;
    public byte protMode;
    public byte profile;
    public byte keyID;
    public byte blockCount;
    public short offset;
    public int[] iChallenge = new int[3];
}
