package com.zebra.rfid.api3;

/**
 * System information of a reader (versions, memory, up-time); the protocol layer fills it.
 */
public class SystemInfo {
}
