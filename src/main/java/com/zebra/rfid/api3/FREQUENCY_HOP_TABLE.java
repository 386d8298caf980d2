package com.zebra.rfid.api3;

/**
 * One frequency hop table: its identifier and channel frequencies (kHz).
 */
public class FREQUENCY_HOP_TABLE {
    public short hopTableID;
    public short numFreq;
    public java.util.ArrayList<Integer> freqList;
}
