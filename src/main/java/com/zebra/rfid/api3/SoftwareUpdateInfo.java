package com.zebra.rfid.api3;

/**
 * Where a software update comes from.
 */
public class SoftwareUpdateInfo {
    private String hostName;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
