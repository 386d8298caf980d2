/*
 * Public fields for a block permalock, with a growable list of 16-bit mask values.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;

public class AccessOpBlockPermaLock {
    public byte membank;
    public short blockPointer;
    public byte blockRange;
    public byte readLock;

    public ArrayList<Short> mask = new ArrayList<Short>();
}
