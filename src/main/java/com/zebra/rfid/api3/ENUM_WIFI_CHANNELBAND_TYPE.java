/*
 * Each band choice carries its constructor's number, 0 to 6, which getValue returns; the combined
 * choices are separate constants, not sums or bit flags of the single ones.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_WIFI_CHANNELBAND_TYPE {
    WIFI_WPA2_4GZ(0),
    WIFI_WPA5GZ_NODFS(1),
    WIFI_WPA2_4GZ_5GZ_NODFS(2),
    WIFI_WPA5GZ_DFS(3),
    WIFI_WPA2_4GZ_5GZ_DFS(4),
    WIFI_WPA5GZ_DFS_NODFS(5),
    WIFI_WPA2_4GZ_5GZ_DFS_NODFS(6);

    public final int ordinal;

    ENUM_WIFI_CHANNELBAND_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
