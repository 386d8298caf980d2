/*
 * The list starts empty, and entries are added to the public list directly.
 */
package com.zebra.rfid.api3;

/**
 * A table of the link profiles a reader supports.
 */
public class RFModeTable {
    public java.util.ArrayList<RFModeTableEntry> m_RFModeTableEntries = new java.util.ArrayList<RFModeTableEntry>();
}
