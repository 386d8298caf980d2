/*
 * Public fields hold the table; the one method copies freqList into an int array.
 */
package com.zebra.rfid.api3;

/**
 * One frequency hop table: its identifier and channel frequencies (kHz).
 */
public class FREQUENCY_HOP_TABLE {
    public short hopTableID;
    /**
     * Not tied to freqList; getFrequencyHopValues uses the list's size, so the two can disagree.
     */
    public short numFreq;
    public java.util.ArrayList<Integer> freqList;

    /**
     * The table's frequencies (kHz), in hop order.
     */
    public int[] getFrequencyHopValues() {
        if (freqList == null)
            return null;
        int[] values = new int[freqList.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = freqList.get(i);
        return values;
    }
}
