package com.honeywell.rfidservice;

/**
 * Transport used to reach the reader.
 */
public enum DeviceType {
    /**
     * Bluetooth LE connection.
     */
    DEVICE_TYPE_BLE,
    /**
     * USB connection.
     */
    DEVICE_TYPE_USB,
    /**
     * Serial port connection.
     */
    DEVICE_TYPE_SERIAL
}
