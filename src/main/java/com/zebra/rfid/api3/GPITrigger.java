/*
 * Plain holder with no checks: port and debounce time are 0 and gpi_signal is null until set.
 */
package com.zebra.rfid.api3;

/**
 * A GPI port event used as a trigger: the port, the signal level that fires it and how long the
 * level must hold (debounce time, in milliseconds).
 */
public class GPITrigger {
    /**
     * Separate from GPI_PORT_STATE, which also has an UNKNOWN value; only low and high can be
     * chosen as a trigger level.
     */
    public enum GPI_SIGNAL {
        GPI_SIGNAL_LOW,
        GPI_SIGNAL_HIGH
    }

    private int portNumber;
    private GPI_SIGNAL gpi_signal;
    private int debounceTime;

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public GPI_SIGNAL getGpi_signal() {
        return gpi_signal;
    }

    public void setGpi_signal(GPI_SIGNAL gpi_signal) {
        this.gpi_signal = gpi_signal;
    }

    public int getDebounceTime() {
        return debounceTime;
    }

    /**
     * Any int is kept, including a negative one.
     */
    public void setDebounceTime(int debounceTime) {
        this.debounceTime = debounceTime;
    }
}
