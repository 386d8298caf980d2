/*
 * Each device creates one RFIDReader when it is constructed, and getRFIDReader() returns that same
 * reader every time, so all callers share its connection state.
 */
package com.zebra.rfid.api3;

/**
 * A reader found by Readers.GetAvailableRFIDReaderList: its address on its transport and the
 * RFIDReader that connects to it.
 */
public class ReaderDevice {
    private final String address;
    private final RFIDReader rfidReader;

    ReaderDevice(String address, ENUM_TRANSPORT transport) {
        this.address = address;
        // Port 0 and the enum constant's name, for example "BLUETOOTH", become the reader's port
        // and transport; RFIDReader.protocolOf maps that name to "ASCII".
        this.rfidReader = new RFIDReader(address, 0, transport.name());
    }

    public String getAddress() {
        return address;
    }

    public RFIDReader getRFIDReader() {
        return rfidReader;
    }
}
