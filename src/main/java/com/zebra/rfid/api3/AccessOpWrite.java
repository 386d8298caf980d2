/*
 * Public fields for writing one 16-bit data value to a bank.
 */
package com.zebra.rfid.api3;

public class AccessOpWrite {
    public byte membank;
    public short data;
    public short wordPointer;
}
