/*
 * Fixed set of six reply categories that each parsed line is placed in.
 */
package com.zebra.rfid.ZIOTC_SDK;

/**
 * Kinds of line the reader sends, as ZIOTCProcessor.parseMsg sorts them.
 */
public enum REPLY_TYPE {
    METADATA,
    DATA,
    STATUS,
    NOTIFY,
    GET_SETTINGS,
    UNKNOWN
}
