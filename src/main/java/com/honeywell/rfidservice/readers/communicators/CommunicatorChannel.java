/*
 * The contract every transport implements, so the readers can send frames and receive raw bytes
 * through CommListener callbacks without knowing the link type.
 */
package com.honeywell.rfidservice.readers.communicators;

import core.listener.CommListener;
import rfid.reader.ReaderException;

/**
 * One byte channel to a reader module: it is started and stopped, takes bytes to send and hands
 * what arrives to its listeners.
 */
public interface CommunicatorChannel {
    void addListener(CommListener listener);

    void removeListener(CommListener listener);

    /** Opens the link (if needed) and starts delivering received bytes. */
    void startReading();

    /** Stops delivering received bytes (and closes the link where the channel owns it). */
    void stopReading();

    /**
     * Implementations may throw ReaderException when the bytes cannot be sent, as the channel
     * without a link always does.
     */
    void write(byte[] data) throws ReaderException;

    /** Fast (true) or normal (false) receive polling while a reply is awaited. */
    void setBlocking(boolean fast) throws ReaderException;

    /** The largest number of bytes one transfer carries; -1 when not known. */
    int getMaxPacketSize();

    /**
     * Final teardown of the channel; the implementations here also drop their listeners.
     */
    void release();
}
