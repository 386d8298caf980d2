/*
 * Public fields for a memory read: bank, word counts and start word pointer.
 */
package com.zebra.rfid.api3;

public class AccessOpRead {

    public byte membank;
    public byte wordCountExpected;
    public byte wordCount;
    public short wordPointer;
}
