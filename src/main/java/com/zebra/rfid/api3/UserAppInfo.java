package com.zebra.rfid.api3;

/**
 * An application installed on a fixed reader; the protocol layer fills it.
 */
public class UserAppInfo {
}
