/*
 * Success and failure counters for six tag operations: EAS alarm, change EAS, calibrate, reset
 * read protect, read protect and change config. The fields have package access, so any class in
 * this package can update them. The public getters only read them, and every counter starts at 0.
 */
package com.zebra.rfid.api3;

class NXPStats {
    /**
     * Counters are plain ints that are read and written without synchronization. Each operation
     * has one success and one failure counter.
     */
    int m_EASAlarmSuccessCount;
    int m_EASAlarmFailureCount;
    int m_ChangeEASSuccessCount;
    int m_ChangeEASFailureCount;
    int m_CalibrateSuccessCount;
    int m_CalibrateFailureCount;
    int m_ResetReadProtectSuccessCount;
    int m_ResetReadProtectFailureCount;
    int m_ReadProtectSuccessCount;
    int m_ReadProtectFailureCount;
    int m_ChangeConfigSuccessCount;
    int m_ChangeConfigFailureCount;

    /**
     * Each getter returns the current field value as-is, with no reset or copy.
     */
    public int getCalibrateFailureCount() {
        return m_CalibrateFailureCount;
    }

    public int getCalibrateSuccessCount() {
        return m_CalibrateSuccessCount;
    }

    public int getChangeConfigFailureCount() {
        return m_ChangeConfigFailureCount;
    }

    public int getChangeConfigSuccessCount() {
        return m_ChangeConfigSuccessCount;
    }

    public int getChangeEASFailureCount() {
        return m_ChangeEASFailureCount;
    }

    public int getChangeEASSuccessCount() {
        return m_ChangeEASSuccessCount;
    }

    public int getEASAlarmFailureCount() {
        return m_EASAlarmFailureCount;
    }

    public int getEASAlarmSuccessCount() {
        return m_EASAlarmSuccessCount;
    }

    public int getReadProtectFailureCount() {
        return m_ReadProtectFailureCount;
    }

    public int getReadProtectSuccessCount() {
        return m_ReadProtectSuccessCount;
    }

    public int getResetReadProtectFailureCount() {
        return m_ResetReadProtectFailureCount;
    }

    public int getResetReadProtectSuccessCount() {
        return m_ResetReadProtectSuccessCount;
    }



}
