/*
 * Public fields for a block erase: bank, word count and start pointer.
 */
package com.zebra.rfid.api3;

public class AccessOpBlockErase {
    public byte membank;
    public byte wordCount;
    public short wordPointer;
}
