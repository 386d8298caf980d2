/*
 * Plain holder: both Strings start null and change only through their setters, which store the
 * given value, null included.
 */
package com.zebra.rfid.api3;

/**
 * Wi-Fi event: its type and the network name.
 */
public class WPA_EVENT {
    private String type;
    private String ssid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getssid() {
        return ssid;
    }

    public void setssid(String ssid) {
        this.ssid = ssid;
    }
}
