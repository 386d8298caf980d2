package com.zebra.rfid.api3;

/**
 * How a reader's LEDs blink; the API passes it to the protocol layer.
 */
public class LedInfo {
}
