/*
 * Four status values for a firmware file check, including NONE.
 */
package com.honeywell.rfidservice;

public enum BTFirmwareErrorCode {
    INVALID_FILE,
    VALID_FILE,
    UNSIGNED_FILE,
    NONE
}
