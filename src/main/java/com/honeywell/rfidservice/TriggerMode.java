/*
 * Two trigger modes; RfidManager falls back to RFID when no binder is set.
 */
package com.honeywell.rfidservice;

public enum TriggerMode {
    RFID,
    BARCODE
}
