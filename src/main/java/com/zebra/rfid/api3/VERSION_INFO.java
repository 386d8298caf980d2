/*
 * getVersion returns the public dllVersion field as is, null until something assigns it.
 */
package com.zebra.rfid.api3;

/**
 * Version of this API.
 */
public class VERSION_INFO {
    public String dllVersion;

    public String getVersion() {
        return dllVersion;
    }
}
