package com.zebra.rfid.api3;

/**
 * Credentials of a secure connection to a reader; the API passes them to the protocol layer.
 */
public class SecureConnectionInfo {
}
