/*
 * A plain holder whose fields are assigned directly; both stay null until someone sets them.
 */
package com.zebra.rfid.api3;

/**
 * Reader exception event: its kind and text.
 */
public class READER_EXCEPTION_EVENT_DATA {
    public READER_EXCEPTION_EVENT_TYPE exceptionType;
    public String exceptionInfo;
}
