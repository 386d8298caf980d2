package com.zebra.rfid.api3;

/**
 * Operation counters of one antenna of a reader; the protocol layer fills them.
 */
public class ReaderStatistics {
}
