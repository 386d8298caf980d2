/*
 * Only the source object is kept, and only package code can create these events.
 */
package com.zebra.rfid.api3;

import java.util.EventObject;

/**
 * Tags were read; they are taken with Actions.getReadTags.
 */
public class RfidReadEvents extends EventObject {
    RfidReadEvents(Object source) {
        super(source);
    }
}
