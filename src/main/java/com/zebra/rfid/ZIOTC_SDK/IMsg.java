package com.zebra.rfid.ZIOTC_SDK;

/**
 * Any message parsed from or sent to the reader: a command, a response, its metadata or a
 * notification.
 */
public interface IMsg {
}
