package com.zebra.rfid.api3;

/**
 * One Wi-Fi network found by a scan.
 */
public class WifiScanData {
    private String ssid;
    private String macaddress;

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
}
