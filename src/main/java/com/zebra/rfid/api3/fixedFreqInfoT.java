/*
 * Both fields are public, and nothing keeps numFreq equal to pFreqList.size().
 */
package com.zebra.rfid.api3;

/**
 * Fixed-frequency channels: how many and their frequencies (kHz).
 */
public class fixedFreqInfoT {
    public int numFreq;
    public java.util.ArrayList<Integer> pFreqList;
}
