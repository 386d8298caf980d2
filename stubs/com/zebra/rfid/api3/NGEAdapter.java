/*
 * Every method ignores its arguments and touches no field. Those returning RFIDResults give
 * RFID_COMM_NO_CONNECTION, lookups give empty arrays, lists or maps, null strings or settings, or
 * zero, and the void methods do nothing. So the fields keep their initial values, and
 * rfidConnectionState stays CONNECTION_IDLE whatever is called.
 */
package com.zebra.rfid.api3;

import android.content.Context;

import com.zebra.rfid.api3.common.TagStorageSettings;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the driver of the reader radio built into some devices (its binary protocol is
 * not in the tree and no registry serves it). This host has no such radio: opening the
 * connection fails, every radio operation answers RFID_COMM_NO_CONNECTION, and what it reports
 * (tags, channels, regions, versions) is empty.
 */
class NGEAdapter {
    RfidGlobalData rfidGlobalData = new RfidGlobalData();
    RfidConnectionState rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;
    ANTENNA_RF_CONFIG NgeAdapterRFID_ANTENNA_RF_CONFIG = new ANTENNA_RF_CONFIG();
    String firmWareVersion;
    fixedFreqInfoT fixedFreqInfo = new fixedFreqInfoT();
    FrequencyHopInfo freqHopInfo = new FrequencyHopInfo();
    boolean isHoppingEnabled;
    short ngeAdapter_GetAntennaConfig_ReceiveSensitivityIndex;
    short ngeAdapter_GetAntennaConfig_TransmitFrequencyIndex;
    short ngeAdapter_GetAntennaConfig_TransmitPowerIndex;
    CommunicationStandardInfo[] ngeAdapter_GetRegionStandardList_StandardInfoList = new CommunicationStandardInfo[0];
    TagData ngeAdapter_Read_tagData;
    TagData ngeAdapter_Write_TagData;
    CommunicationStandardInfo ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo;
    Antennas.SingulationControl ngeAdapter_getSingulationControl_singulationControl;
    int numberOfChannels;
    int operationSequence_ngeAdapter_addSequence;
    TagAccess.Sequence.Operation operation_ngeAdapter_addSequence;
    int powerMax;
    int powerMin;

    NGEAdapter() {
    }

    /**
     * The baud rate, port and region are ignored, just as in the constructor with no arguments.
     */
    NGEAdapter(int baudRate, String comPort, String region) {
    }

    /**
     * Frequency hop tables of the radio.
     */
    static class FrequencyHopInfo {
        int numTables;
        ArrayList<FREQUENCY_HOP_TABLE> pFreqTables = new ArrayList<FREQUENCY_HOP_TABLE>();
    }

    RFIDResults BlockErase(TagAccess.BlockEraseAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults BlockEraseWait(String arg0, TagAccess.BlockEraseAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, boolean arg4, boolean arg5) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults BlockPermaLock(TagAccess.BlockPermalockAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults BlockPermaLockWait(String arg0, TagAccess.BlockPermalockAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4, boolean arg5, boolean arg6) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults BlockWrite(TagAccess.WriteAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults BlockWriteWait(String arg0, TagAccess.WriteAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4, boolean arg5, boolean arg6) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    static RFIDResults DeregisterEventNotification(RFID_EVENT_TYPE arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    void Disconnect() {
    }

    List<String> GetChannelsStatus() {
        return new ArrayList<String>();
    }

    void GetDeviceStatus() {
    }

    RFIDResults GetReadTag(TagData arg0, boolean arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    TagData[] GetReadTags(int arg0, boolean arg1) {
        return new TagData[0];
    }

    RFIDResults GetReaderCaps(ReaderCapabilities arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    StartTrigger GetStartTriggerSettings() {
        return null;
    }

    StopTrigger GetStopTriggerSettings() {
        return null;
    }

    RFIDResults GetUniqueTagReport(int arg0, UNIQUE_TAG_REPORT_SETTING[] arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults GetUpdateStatus(UpdateStatus arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    ENUM_DUTY_CYCLE GetUserDutyCycle() {
        return null;
    }

    RFIDResults Kill(TagAccess.KillAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults KillWait(String arg0, TagAccess.KillAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, boolean arg4, boolean arg5) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults Lock(TagAccess.LockAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults LockWait(String arg0, TagAccess.LockAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, boolean arg4, boolean arg5) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults OpenConnection(Context arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults OpenConnectionForCSP(Context arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults PerformInventory(PostFilter arg0, TriggerInfo arg1, AntennaInfo arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults PerformSmartInventory(PostFilter arg0, TriggerInfo arg1, AntennaInfo arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults PostConnectInitialize() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    void PurgeQueue() {
    }

    RFIDResults QTReadEvent(Impinj.QTReadAccessParams arg0, AccessFilter arg1, AntennaInfo arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults QTReadWait(String arg0, Impinj.QTReadAccessParams arg1, AntennaInfo arg2, TagData arg3, boolean arg4, boolean arg5) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults QTWriteEvent(Impinj.QTWriteAccessParams arg0, AccessFilter arg1, AntennaInfo arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults QTWriteWait(String arg0, Impinj.QTWriteAccessParams arg1, AntennaInfo arg2, TagData arg3, boolean arg4, boolean arg5) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_AddOperationToAccessSequence(TagAccess.Sequence.Operation arg0, int arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_AddPreFilter(short arg0, PRE_FILTER arg1, int[] arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_DeleteAllPreFilters() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_DeleteOperationFromAccessSequence(int arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_DeletePreFilter(short arg0, int arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetActiveRegionStandardInfo(CommunicationStandardInfo arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetAntennaConfig(short arg0, short arg1, short arg2, short arg3) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetAntennaRfConfig(short arg0, ANTENNA_RF_CONFIG arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    String RFID_GetErrorDescription(RFIDResults arg0) {
        return null;
    }

    RFIDResults RFID_GetEventData(RFID_EVENT_TYPE arg0, Object arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetGPIState(int arg0, boolean[] arg1, GPI_PORT_STATE[] arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetGPOState(int arg0, boolean[] arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetLastAccessResult(int[] arg0, int[] arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetRFMode(short arg0, Antennas.RFMode arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetSingulationControl(short arg0, Antennas.SingulationControl arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetTagStorageSettings(TagStorageSettings arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_GetTemperatureStatus(TemperatureStatus arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    String RFID_GetVersionInfo() {
        return null;
    }

    RFIDResults RFID_PerformNXPBrandCheck(Object arg0, Object arg1, Object arg2, short arg3) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_PerformSequence(AccessFilter arg0, TriggerInfo arg1, AntennaInfo arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_ResetConfigToFactoryDefaults() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    Map<String, Object> RFID_SetActiveRegion(String arg0, String arg1) {
        return new HashMap<String, Object>();
    }

    RFIDResults RFID_SetAntennaRfConfig(short arg0, ANTENNA_RF_CONFIG arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    void RFID_SetDutyCycle(short arg0) {
    }

    RFIDResults RFID_SetFrequencySetting(int[] arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_SetGPOState(int arg0, byte arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_SetRFMode(short arg0, long arg1, long arg2) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_SetSingulationControl(short arg0, Antennas.SingulationControl arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_SetTagStorageSettings(TagStorageSettings arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults RFID_StopAccessSequence() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults Read(TagAccess.ReadAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults ReadWait(String arg0, TagAccess.ReadAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4, boolean arg5, boolean arg6) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    static RFIDResults RegisterEventNotification(RFID_EVENT_TYPE arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults Reset() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults SetAntennaConfig(short arg0, short arg1, short arg2, short arg3) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults SetStartTriggerSettings(StartTrigger arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults SetStopTriggerSettings(StopTrigger arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults SetUniqueTagReport(int arg0, boolean arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults SetUserDutyCycle(ENUM_DUTY_CYCLE arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults Sleep() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults StartRadio() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults StopSmartInventory() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults UpdateSoftware(SoftwareUpdateInfo arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    int WaitForEventNotification() {
        return 0;
    }

    RFIDResults Write(TagAccess.WriteAccessParams arg0, AccessFilter arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults WriteWait(String arg0, TagAccess.WriteAccessParams arg1, AntennaInfo arg2, TriggerInfo arg3, TagData arg4, boolean arg5, boolean arg6) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    String[] fetchChannelFreqList(JSONArray arg0, ActiveRegionInfo arg1) {
        return new String[0];
    }

    String fetchJsonRegFromCountry(String arg0, String arg1) {
        return null;
    }

    void getFirmwareVersion() {
    }

    int getNumAntennaSupported() {
        return 0;
    }

    int getPowerLevel() {
        return 0;
    }

    RFIDResults isPowerManagementEnabled(boolean arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults setNGEErrorLogs(boolean arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults setNGELogs(boolean arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults sleepAfterStart(boolean arg0) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    void updateAntennaConfigForInventory(int arg0, int arg1, int arg2, int arg3, int arg4) {
    }

    RFIDResults validateAntennaRfConfig(short arg0, ANTENNA_RF_CONFIG arg1) {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }

    RFIDResults wakeUp() {
        return RFIDResults.RFID_COMM_NO_CONNECTION;
    }
}
