/*
 * Each reader instance takes the shared IRFIDLogger singleton when it is constructed.
 */
package com.zebra.rfid.api3;

public class IRFIDReader {
    IRFIDLogger LOGGER = IRFIDLogger.getLogger("RFIDAPI3");
}
