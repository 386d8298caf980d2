/*
 * Public fields only, filled by PreFilters from a PreFilter. Offsets and bit counts are shorts
 * here, so PreFilters narrows its int values into them.
 */
package com.zebra.rfid.api3;

/**
 * A pre-filter as the protocol layers exchange it: antenna, memory bank, bit offset, pattern and its bit count, action and truncation.
 */
public class PRE_FILTER {
    public int m_nFilterIndex;
    public short antennaID;
    public MEMORY_BANK memoryBank;
    public short bitOffset;
    public byte[] tagPattern;
    public short tagPatternBitCount;
    public FILTER_ACTION filterAction;
    public FILTER_ACTION_PARAMS filterActionParams;
    public TRUNCATE_ACTION truncateAction;
}
