/*
 * Public fields for reading a buffer by bit count and word pointer.
 */
package com.zebra.rfid.api3;

public class AccessOpReadBuffer {

    public short bitCount;
    public short wordPtr;
}
