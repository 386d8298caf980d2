/*
 * Lists the firmware kinds a FirmwareParseResult can report as possible types.
 */
package com.honeywell.UpdateService;

public enum FirmwareType {
    BLUETOOTH,
    USB,
    RFID,
}
