/*
 * Process-wide static connection settings: a device type read by the two type predicates, and a
 * serial port path derived from a port index.
 */
package com.honeywell.rfidservice;

public abstract class DeviceConfig {

    public static int readerIndex = 0;
    private static int portIndex = 0;
    private static DeviceType deviceType;

    public static void setDeviceType(DeviceType type) {
        deviceType = type;
    }

    public static boolean isSerialDevice() {
        return deviceType == DeviceType.DEVICE_TYPE_SERIAL;
    }

    public static boolean isUsbDevice() {
        return deviceType == DeviceType.DEVICE_TYPE_USB;
    }

    public static String getPort() {
        // Index 0 gives the bare path; any other index is appended after a colon, so index 2 ends
        // in ":2".
        if (portIndex == 0) {
            return "/dev/ttyMSM1";
        } else {
            return "/dev/ttyMSM1" + ":" + portIndex;
        }
    }
}
