/*
 * A plain holder with public fields and no logic; callers set and read the fields directly.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Result of one access operation in a tag report: which operation ("read", "write", ...), the
 * memory bank, the data read, its status text, the words written and a block permalock result.
 */
public class AcessOperation {
    public String opration;
    public String memoryBank;
    public String memoryBankData;
    public String operationStatus;
    /**
     * This is a short, so it holds counts up to 32767 only.
     */
    public short wordsOperationSucceeded;
    public String BlockPermaLocakResult;
}
