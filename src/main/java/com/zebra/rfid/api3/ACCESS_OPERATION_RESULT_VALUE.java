/*
 * Holder with one public field and no behaviour; qtData is null until set.
 */
package com.zebra.rfid.api3;

/**
 * Data an access operation returned; for Impinj QT operations, the QT data.
 */
public class ACCESS_OPERATION_RESULT_VALUE {
    public IMPINJ_QT_DATA qtData;
}
