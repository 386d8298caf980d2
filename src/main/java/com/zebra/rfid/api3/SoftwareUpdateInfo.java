/*
 * Filled once by the constructor and not changed afterwards; only the host name has a getter here.
 */
package com.zebra.rfid.api3;

/**
 * A software update: where it comes from, the login there, and whether the reader is reset to
 * its factory settings afterwards.
 */
public class SoftwareUpdateInfo {
    private String hostName;
    private String userName;
    private String password;
    private boolean resetFactoryDefault;

    /**
     * Stores the four values as given, with no null or empty checks.
     */
    public SoftwareUpdateInfo(String hostName, String userName, String password, boolean resetFactoryDefault) {
        this.hostName = hostName;
        this.userName = userName;
        this.password = password;
        this.resetFactoryDefault = resetFactoryDefault;
    }

    public String getHostName() {
        return hostName;
    }
}
