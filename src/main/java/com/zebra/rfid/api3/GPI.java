package com.zebra.rfid.api3;

/**
 * A general purpose input of a reader.
 */
public class GPI {
}
