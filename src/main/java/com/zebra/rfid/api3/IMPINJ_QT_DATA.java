package com.zebra.rfid.api3;

/**
 * Impinj QT settings returned by a QT read; the reader layer fills it in place.
 */
public class IMPINJ_QT_DATA {
}
