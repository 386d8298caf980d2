package com.zebra.rfid.api3;

/**
 * Data of a handheld trigger event.
 */
public class HANDHELD_TRIGGER_EVENT_DATA {
}
