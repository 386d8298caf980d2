/*
 * Integer codes 0 through 19 for reader, inventory, trigger, firmware-update, average-current and
 * app-state events, declared as constants of an annotation type so callers refer to them as
 * RFIDHostEvents members.
 */
package com.zebra.rfidhost;

public @interface RFIDHostEvents {
    int READER_UNAVAILABLE = 0;
    int READER_SUSPEND = 1;
    int READER_RESUME = 2;
    int READER_AVAILABLE = 3;
    int READER_LATE_RESUME = 4;
    int INVENTORY_START = 5;
    int INVENTORY_STOP = 6;
    int READER_CONNECTED = 7;
    int RFID_STATE_CHANGED = 8;
    int RFID_TRIGGER_PRESS = 9;
    int RFID_TRIGGER_RELEASE = 10;
    int READER_RESTART = 11;
    int RFID_LOWBAND_CONNECTED = 12;
    int RFID_SUSPEND_HEADSAR = 13;
    int RFID_FW_UPDATE_START = 14;
    int RFID_FW_UPDATE_STOP = 15;
    int AVERAGE_CURRENT_CRITICAL = 16;
    int AVEARGE_CURRENT_NORMAL = 17;
    int APP_BACKGROUND_STATE = 18;
    int APP_FOREGROUND_STATE = 19;
}
