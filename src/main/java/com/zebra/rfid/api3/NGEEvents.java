package com.zebra.rfid.api3;

/**
 * The Class NGEEvents.
 */
public class NGEEvents {

	
	
	/** The status events. */
	public RfidStatusEvents statusEvents;
	
	/** The read events. */
	public RfidReadEvents readEvents;
	
	/** The event type. */
	public NGE_EVENT_TYPE EventType;

    /**
     * Instantiates a new nGE events.
     *
     * @param type the event type
     * @param events the read events
     */
    public NGEEvents(NGE_EVENT_TYPE type, RfidReadEvents events) {
    	// Only the read events are set, so statusEvents stays null for this event.
    	EventType = type;
    	readEvents = events;
    }

    /**
     * Instantiates a new nGE events.
     *
     * @param type the event type
     * @param events the status events
     */
    public NGEEvents(NGE_EVENT_TYPE type, RfidStatusEvents events) {
    	// Only the status events are set, so readEvents stays null; check EventType before reading
    	// either field.
    	EventType = type;
    	statusEvents = events;
    }
	
}
