/*
 * Both methods run on the event thread, so slow work inside them delays the events that follow.
 */
package com.zebra.rfid.api3;

/**
 * Receives a reader's events (Events.addEventsListener): tags read, and status events such as the
 * handheld trigger and GPI changes. Called on the reader's event thread.
 */
public interface RfidEventsListener {
    /**
     * The event carries no tags; the listener fetches them itself.
     */
    void eventReadNotify(RfidReadEvents rfidReadEvents);

    void eventStatusNotify(RfidStatusEvents rfidStatusEvents);
}
