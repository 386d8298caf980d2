/*
 * A channel that does nothing. Start, stop and setBlocking are empty, every write throws, and
 * release only empties the listener list.
 */
package com.honeywell.rfidservice.readers.communicators;

import rfid.reader.ReaderException;

/**
 * The channel of a reader built without a link: nothing can be sent and nothing arrives.
 */
public class DefaultCommunicator extends AbstractCommunicator {
    @Override
    public void startReading() {
    }

    @Override
    public void stopReading() {
    }

    @Override
    public void write(byte[] data) throws ReaderException {
        throw new ReaderException("No reader link");
    }

    @Override
    public void setBlocking(boolean fast) {
    }

    @Override
    public void release() {
        // Locks the channel as the base class's add and remove do, so clearing cannot interleave
        // with them.
        synchronized (this) {
            listeners.clear();
        }
    }
}
