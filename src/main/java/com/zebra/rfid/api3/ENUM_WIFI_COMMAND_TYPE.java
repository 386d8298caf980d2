/*
 * Each operation carries its constructor's number, 0 to 12 in declaration order, which getValue
 * returns; the constant WIFI_lISTBSS keeps its lower-case l, so code must name it exactly that
 * way.
 */
package com.zebra.rfid.api3;

/**
 * Wi-Fi operations of a reader; getValue() is the number the protocol layers exchange.
 */
public enum ENUM_WIFI_COMMAND_TYPE {
    WIFI_GET_CERTIFICATES(0),
    WIFI_lISTBSS(1),
    WIFI_GETSTATUS(2),
    WIFI_PREFERRED(3),
    WIFI_ADDBSS(4),
    WIFI_SAVEBSS(5),
    WIFI_DELETEBSS(6),
    WIFI_SETCONFIG(7),
    WIFI_SCAN(8),
    WIFI_DISCONNECT(9),
    WIFI_CONNECT(10),
    WIFI_ENABLE(11),
    WIFI_DISABLE(12);

    public final int ordinal;

    ENUM_WIFI_COMMAND_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
