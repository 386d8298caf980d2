/*
 * Two QT counters, failures and successes, set within the package and read through getters.
 */
package com.zebra.rfid.api3;

class ImpinjStats {
    int m_QTFailureCount;
    int m_QTSuccesCount;

    public int getQTFailureCount() {
        return m_QTFailureCount;
    }

    public int getQTSuccesCount() {
        return m_QTSuccesCount;
    }
}
