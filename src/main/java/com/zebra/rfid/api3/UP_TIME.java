package com.zebra.rfid.api3;

/**
 * When a tag was seen, as reader up-time; the reader layer fills it in place.
 */
public class UP_TIME {
}
