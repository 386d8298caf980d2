/*
 * Holds the listener list that concrete channels notify. Add and remove are synchronized on the
 * channel, so they pair with subclasses that iterate under the same lock.
 */
package com.honeywell.rfidservice.readers.communicators;

import java.util.ArrayList;
import java.util.List;

import core.listener.CommListener;

/** Base of the channels: keeps the listeners; subclasses move the bytes. */
public abstract class AbstractCommunicator implements CommunicatorChannel {
    /** Guarded by the channel object's monitor. */
    protected final List<CommListener> listeners = new ArrayList<>();

    @Override
    public synchronized void addListener(CommListener listener) {
        // Null and repeated listeners are ignored, so each listener is notified at most once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(CommListener listener) {
        listeners.remove(listener);
    }

    /** A channel that knows no transfer limit reports -1. */
    @Override
    public int getMaxPacketSize() {
        return -1;
    }
}
