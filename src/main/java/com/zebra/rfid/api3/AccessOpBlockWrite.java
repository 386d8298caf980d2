/*
 * Public fields for a block write, carrying its words in a growable list.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;

public class AccessOpBlockWrite {
    public byte membank;
    public byte wordCount;
    public short wordPointer;

    public ArrayList<Short> data = new ArrayList<Short>();
}
