/*
 * Read-only view of a QT control word, 0 until package code sets it.
 */
package com.zebra.rfid.api3;

class ImpinjQTData {
    short m_QTControlData = 0;

    public short getQTControlData() {
        return m_QTControlData;
    }
}
