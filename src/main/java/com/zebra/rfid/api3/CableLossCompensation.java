package com.zebra.rfid.api3;

/**
 * Cable loss of one antenna cable, which transmit power compensates; the API passes it to the protocol layer.
 */
public class CableLossCompensation {
}
