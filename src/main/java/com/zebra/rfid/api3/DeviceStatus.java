package com.zebra.rfid.api3;

/**
 * Battery, power, temperature and cradle status of a reader; the protocol layer fills it.
 */
public class DeviceStatus {
}
