package com.zebra.rfid.api3;

/**
 * RSSI range a tag report must fall in.
 */
public class ReportFilterRssi {
}
