/*
 * Holds the event type in a public field and the reader name behind getreadername and
 * setreadername; both stay null until set.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.DISCONNECTION_EVENT_TYPE;

/**
 * Disconnection event: why the connection ended and to which reader.
 */
public class DISCONNECTION_EVENT_DATA {
    public DISCONNECTION_EVENT_TYPE eventInfo;
    private String readername;

    public String getreadername() {
        return readername;
    }

    public void setreadername(String readername) {
        this.readername = readername;
    }
}
