/*
 * Both triggers are created with the object and can be replaced.
 */
package com.zebra.rfid.api3;

/**
 * What starts and what stops an inventory or access.
 */
public class TriggerInfo {
    public StartTrigger StartTrigger = new StartTrigger();
    public StopTrigger StopTrigger = new StopTrigger();
}
