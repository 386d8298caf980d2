package com.zebra.rfid.api3;

/**
 * Header of a tag report structure the reader layer fills in place.
 */
public class STRUCT_INFO {
}
