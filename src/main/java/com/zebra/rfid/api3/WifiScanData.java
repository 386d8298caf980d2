/*
 * Holds the network name, MAC address, protocol and signal level as Strings exactly as supplied;
 * level stays text and is never parsed to a number here.
 */
package com.zebra.rfid.api3;

/**
 * One Wi-Fi network found by a scan.
 */
public class WifiScanData {
    private String ssid;
    private String macaddress;
    private String protocol;
    private String level;

    public String getssid() {
        return ssid;
    }

    public void setssid(String ssid) {
        this.ssid = ssid;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
