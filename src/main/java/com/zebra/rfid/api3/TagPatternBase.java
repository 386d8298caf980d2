/*
 * Plain holder whose setters store values as given: the byte arrays are kept by reference rather
 * than copied, and nothing checks that tagPatternBitCount fits the pattern or that the mask and
 * pattern match in size.
 */
package com.zebra.rfid.api3;

/**
 * A tag pattern: the memory bank, bit offset, pattern bytes, mask bytes and pattern length in bits to match.
 */
public class TagPatternBase {
    private MEMORY_BANK memoryBank;
    private int bitOffset;
    private byte[] tagPattern;
    private byte[] tagMask;
    /**
     * A count of bits, not bytes: for example, a 12-bit pattern spans 2 bytes of tagPattern, since
     * 12 / 8 rounded up is 2.
     */
    private int tagPatternBitCount;

    public MEMORY_BANK getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(MEMORY_BANK memoryBank) {
        this.memoryBank = memoryBank;
    }

    public int getBitOffset() {
        return bitOffset;
    }

    public void setBitOffset(int bitOffset) {
        this.bitOffset = bitOffset;
    }

    public byte[] getTagPattern() {
        return tagPattern;
    }

    public void setTagPattern(byte[] tagPattern) {
        this.tagPattern = tagPattern;
    }

    public byte[] getTagMask() {
        return tagMask;
    }

    public void setTagMask(byte[] tagMask) {
        this.tagMask = tagMask;
    }

    public int getTagPatternBitCount() {
        return tagPatternBitCount;
    }

    public void setTagPatternBitCount(int tagPatternBitCount) {
        this.tagPatternBitCount = tagPatternBitCount;
    }
}
