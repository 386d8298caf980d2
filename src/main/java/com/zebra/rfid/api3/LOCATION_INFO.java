package com.zebra.rfid.api3;

/**
 * Location data of a tag report the reader layer fills in place.
 */
public class LOCATION_INFO {
}
