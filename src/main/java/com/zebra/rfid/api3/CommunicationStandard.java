/*
 * Pairs a COMMUNICATION_STANDARDS constant with its name. Both fields are public and mutable, and
 * the constructor accepts null for either.
 */
package com.zebra.rfid.api3;

/**
 * A communication standard a region offers, with its display name.
 */
public class CommunicationStandard {
    public COMMUNICATION_STANDARDS standard;
    public String name;

    public CommunicationStandard(COMMUNICATION_STANDARDS standard, String name) {
        this.standard = standard;
        this.name = name;
    }
}
