/*
 * Runs a daemon thread that repeatedly waits on API3Wrapper.WaitForEventNotification and passes
 * tag-read and handheld-trigger notifications to every registered listener when that kind is
 * switched on. The enable flags and the listener list are written by the caller's thread and read
 * by the event thread, hence the volatile fields and the copy-on-write list. stop clears
 * eventThread, and the loop ends as soon as it sees another value there.
 */
package com.zebra.rfid.api3;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events of one connected reader (RFIDReader.Events). A thread takes the events the protocol
 * layer queues and hands those enabled here to the listeners.
 */
public class Events extends IEvents {
    private final int readerHandle;
    /**
     * Iteration walks a snapshot, so a listener added during dispatch first hears the next event.
     */
    private final CopyOnWriteArrayList<RfidEventsListener> listeners = new CopyOnWriteArrayList<RfidEventsListener>();
    private volatile boolean tagReadEvent;
    private volatile boolean handheldEvent;
    private volatile boolean gpiEvent;
    private volatile boolean attachTagData;
    private volatile Thread eventThread;

    Events(int readerHandle) {
        this.readerHandle = readerHandle;
    }

    public void addEventsListener(RfidEventsListener listener) {
        listeners.add(listener);
    }

    public void setTagReadEvent(boolean enable) {
        tagReadEvent = enable;
    }

    public void setHandheldEvent(boolean enable) {
        handheldEvent = enable;
    }

    public void setGPIEvent(boolean enable) {
        gpiEvent = enable;
    }

    /**
     * The tags stay in the reader's buffer for Actions.getReadTags either way; the read event
     * carries no tag data of its own.
     */
    public void setAttachTagDataWithReadEvent(boolean attach) {
        attachTagData = attach;
    }

    void start() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pump(Thread.currentThread());
            }
        }, "RFID events");
        thread.setDaemon(true);
        // Assigned before start, so the new thread's first loop check already finds itself here; a
        // second start replaces it, and the older thread leaves its loop after its current wait
        // returns.
        eventThread = thread;
        thread.start();
    }

    void stop() {
        Thread thread = eventThread;
        // Cleared before interrupting, so a wait that returns normally instead of throwing still
        // ends at the check after it.
        eventThread = null;
        if (thread != null)
            thread.interrupt();
    }

    private void pump(Thread self) {
        while (eventThread == self) {
            int value;
            try {
                value = API3Wrapper.WaitForEventNotification();
            } catch (InterruptedException e) {
                return;
            }
            // A notification that arrives after stop is dropped rather than dispatched.
            if (eventThread != self)
                return;
            if (value == RFID_EVENT_TYPE.TAG_READ_EVENT.getValue()) {
                if (tagReadEvent) {
                    for (RfidEventsListener listener : listeners)
                        listener.eventReadNotify(new RfidReadEvents(this));
                }
            } else if (value == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT.getValue()) {
                StatusEventData statusEventData = new StatusEventData();
                // The data is fetched before handheldEvent is tested, so it is read even when
                // these events are off; a failed fetch dispatches nothing.
                if (API3Wrapper.GetEventData(readerHandle, RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT,
                        statusEventData.HandheldTriggerEventData) == RFIDResults.RFID_API_SUCCESS && handheldEvent) {
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                    for (RfidEventsListener listener : listeners)
                        listener.eventStatusNotify(new RfidStatusEvents(this, statusEventData));
                }
            }
        }
    }
}
