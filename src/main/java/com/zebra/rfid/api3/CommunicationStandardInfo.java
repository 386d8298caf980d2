package com.zebra.rfid.api3;

/**
 * A communication standard of the region in force; the protocol layer fills it.
 */
public class CommunicationStandardInfo {
}
