/*
 * Levels rise with the ordinal, from MUTE 0 to HIGH 3, so reordering changes what is sent.
 */
package com.honeywell.rfidservice;

/** Beeper volume of the reader; the ordinal is the level sent to the sled. */
public enum ReaderVolume {
    MUTE,
    LOW,
    MEDIUM,
    HIGH
}
