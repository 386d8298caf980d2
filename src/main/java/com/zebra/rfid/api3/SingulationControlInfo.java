/*
 * Two public fields that callers read and write directly, with no checks.
 */
package com.zebra.rfid.api3;

/**
 * Singulation settings of one antenna, or the reader defaults.
 */
public class SingulationControlInfo {
    public Antennas.SingulationControl singulationControl;
    public boolean readerDefaults;
}
