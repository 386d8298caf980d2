package com.zebra.rfid.api3;

/**
 * Progress of a firmware or software update; the protocol layer fills it.
 */
public class UpdateStatus {
}
