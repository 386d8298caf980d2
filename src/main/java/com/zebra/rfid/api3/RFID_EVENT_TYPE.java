/*
 * Event types are numbered 0 to 22 in the order they are declared, so getValue() equals ordinal();
 * INVALID_NO_EVENT (22) is last. HANDHELD_TRIGGER_EVENT here is 4, while STATUS_EVENT_TYPE's
 * constant of the same name is 1, so the two enums cannot be swapped by number.
 */
package com.zebra.rfid.api3;

/**
 * Enum-like constants of the RFID API; getValue() is the number the protocol layers exchange.
 */
public enum RFID_EVENT_TYPE {
    INVENTORY_START_EVENT(0),
    FIRMWARE_UPDATE_EVENT(1),
    HEARTBEAT_EVENT(2),
    INVENTORY_STOP_EVENT(3),
    HANDHELD_TRIGGER_EVENT(4),
    OPERATION_END_SUMMARY_EVENT(5),
    POWER_EVENT(6),
    TEMPERATURE_ALARM_EVENT(7),
    WPA_EVENT(8),
    INFO_EVENT(9),
    CRADLE_EVENT(10),
    TAG_READ_EVENT(11),
    BATTERY_EVENT(12),
    BATCH_MODE_EVENT(13),
    DISCONNECTION_EVENT(14),
    CERTIFICATE_EVENT(15),
    CONNECTED_INTERFACE_EVENT(16),
    IOT_EVENT_MGMT(17),
    IOT_EVENT_MGMT_EVT(18),
    IOT_EVENT_CONTROL(19),
    IOT_EVENT_DATA1(20),
    IOT_EVENT_DATA2(21),
    INVALID_NO_EVENT(22);

    /**
     * This field holds the protocol number and hides Enum's ordinal.
     */
    public final int ordinal;

    RFID_EVENT_TYPE(int value) {
        this.ordinal = value;
    }

    public int getValue() {
        return ordinal;
    }

}
