/*
 * Integer codes 0 to 3 matching the actions listed for performReaderAction.
 */
package com.zebra.rfidhost;

public @interface RFIDHostReaderAction {
    int RFID_OFF = 0;
    int RFID_ON = 1;
    int RFID_SLEEP = 2;
    int RFID_WAKEUP = 3;
}
