package com.zebra.rfid.api3;

/**
 * USB operation mode settings of a reader; the API passes them to the protocol layer.
 */
public class USB_OPERATION_INFO {
}
