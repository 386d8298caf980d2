package com.zebra.rfid.api3;

/**
 * Identity settings of a reader (its name and description); the API passes them to the protocol layer.
 */
public class ReaderInfo {
}
