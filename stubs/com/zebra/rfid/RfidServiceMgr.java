/*
 * getInstance always throws, and nothing can construct one.
 */
package com.zebra.rfid;

/**
 * Stand-in for the RFID service manager of the device platform (Android Q and later on devices
 * with a built-in reader), which no registry serves. This host has no such service, so asking
 * for it fails the way the platform does when the service is absent.
 */
public class RfidServiceMgr {
    private RfidServiceMgr() {
    }

    public static RfidServiceMgr getInstance() {
        throw new IllegalStateException("RFID service is not available on this device");
    }
}
