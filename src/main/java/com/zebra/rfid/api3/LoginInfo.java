package com.zebra.rfid.api3;

/**
 * Host name, user and password to log in to a fixed reader; the API passes them to the protocol layer.
 */
public class LoginInfo {
}
