/*
 * The source and the status data are both fixed when the event is built, and statusEventData is
 * stored as given.
 */
package com.zebra.rfid.api3;

import java.util.EventObject;

/**
 * A status event; StatusEventData gives its type and the data of that type.
 */
public class RfidStatusEvents extends EventObject {
    /**
     * This is final, but it is a public field, so listeners read it directly.
     */
    public final IEvents.StatusEventData StatusEventData;

    RfidStatusEvents(Object source, IEvents.StatusEventData statusEventData) {
        super(source);
        this.StatusEventData = statusEventData;
    }
}
