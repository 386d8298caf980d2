package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;

import com.zebra.rfid.api3.common.SYSTEMTIME;
import com.zebra.rfid.api3.common.TagStorageSettings;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

/**
 * Static front of the protocol layer: AssignMethods picks the protocol ("ASCII" for sleds and
 * handhelds, "NGE" for built-in radios, "ZIOTC" for fixed readers) and every other method
 * forwards to it. AssignMethods must run first.
 */
class API3ProtocolWrapper {
    private static ProtocolAbstract protocol;

    /**
     * Chooses the protocol by name: "ASCII" (ProtocolASCII), "NGE" (NGEAPIAccess) or "ZIOTC"
     * (ProtocolZIOTC); any other name keeps the protocol chosen before. Like the transports in
     * API3TransportWrapper, the protocol is built by reflection through its no-argument
     * constructor; a protocol class that cannot be built is reported unchecked.
     */
    protected static void AssignMethods(String protocolName) {
        String className;
        if (protocolName.equals("ASCII")) {
            className = "com.zebra.rfid.api3.ProtocolASCII";
        } else if (protocolName.equals("NGE")) {
            className = "com.zebra.rfid.api3.NGEAPIAccess";
        } else if (protocolName.equals("ZIOTC")) {
            className = "com.zebra.rfid.api3.ProtocolZIOTC";
        } else {
            return;
        }
        try {
            Constructor<? extends ProtocolAbstract> constructor =
                    Class.forName(className).asSubclass(ProtocolAbstract.class).getDeclaredConstructor();
            constructor.setAccessible(true);
            protocol = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Protocol " + protocolName + " cannot be built", e);
        }
    }

    protected static RFIDResults GetAntennaRfConfig(int readerID, short antennaID, Antennas.AntennaRfConfig antennaRfConfig) {
        return protocol.GetAntennaConfig(readerID, antennaID, null, antennaRfConfig, null);
    }

    protected static RFIDResults SetAntennaRfConfig(int readerID, short antennaID, Antennas.AntennaRfConfig antennaRfConfig) {
        return protocol.SetAntennaConfig(readerID, antennaID, null, antennaRfConfig, null);
    }

    protected static RFIDResults GetRFMode(int readerID, short antennaID, Antennas.RFMode rfMode) {
        return protocol.GetAntennaConfig(readerID, antennaID, null, null, rfMode);
    }

    protected static RFIDResults SetRFMode(int readerID, short antennaID, Antennas.RFMode rfMode) {
        return protocol.SetAntennaConfig(readerID, antennaID, null, null, rfMode);
    }

    protected static RFIDResults GetAntennaConfig(int readerID, short antennaID, Antennas.Config antennaConfig) {
        return protocol.GetAntennaConfig(readerID, antennaID, antennaConfig, null, null);
    }

    protected static RFIDResults SetAntennaConfig(int readerID, short antennaID, Antennas.Config antennaConfig) {
        return protocol.SetAntennaConfig(readerID, antennaID, antennaConfig, null, null);
    }

    protected static RFIDResults getDhcpStatus(DhcpStatus dhcpStatus) {
        return protocol.GetDhcpStatus(dhcpStatus);
    }

    protected static RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo) {
        return protocol.ActivateEndpoint(iotConfigInfo);
    }

    protected static RFIDResults AddOperationToAccessSequence(int accessSequenceHandle, TagAccess.Sequence.Operation operationToAdd) {
        return protocol.AddOperationToAccessSequence(accessSequenceHandle, operationToAdd);
    }

    protected static int AddPreFilter(int adaptiveDcType, PRE_FILTER[] preFilters, Antennas.SingulationControl singulationControl) {
        return protocol.AddPreFilter(adaptiveDcType, preFilters, singulationControl);
    }

    protected static int AddPreFilter(int readerID, short groupID, PRE_FILTER prefilter, int[] pfiltNum) {
        return protocol.AddPreFilter(readerID, groupID, prefilter, pfiltNum);
    }

    protected static RFIDResults AdminLogin(String password) {
        return protocol.AdminLogin(password);
    }

    protected static RFIDResults AdminSetPassword(String oldPassword, String newPassword, String retypePassword) {
        return protocol.AdminSetPassword(oldPassword, newPassword, retypePassword);
    }

    protected static int AllocateTag(int readerID) {
        return protocol.AllocateTag(readerID);
    }

    protected static RFIDResults C1G2AccessOperation(int readerID, AccessFilter accessFilter, AccessOperationParams m_pAccessOperationParams, AntennaInfo antennaInfo, TagData tagData, TAG_DATA pTagAccessData, int tagDataBufferSize, boolean forwardEvent, boolean tagDataCache, int forwardEventMemorySize, boolean tagInfo) {
        return protocol.C1G2AccessOperation(readerID, accessFilter, m_pAccessOperationParams, antennaInfo, tagData, pTagAccessData, tagDataBufferSize, forwardEvent, tagDataCache, forwardEventMemorySize, tagInfo);
    }

    protected static RFIDResults C1G2AccessOperation(int antennaId, String tagPattern1, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo ,TriggerInfo triggerInfo, TagData accessTagData, TAG_DATA tag_data, int noOfTags, boolean isMBCEnabled, boolean isSelectable, boolean isExtended) {
        return protocol.C1G2AccessOperation(antennaId, tagPattern1, accessOperationParams, accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, isSelectable, isExtended);
    }

    protected static RFIDResults C1G2SpecificFieldWriteAccessOperation(int readerID, String tagID, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo) {
        return protocol.C1G2SpecificFieldWriteAccessOperation(readerID, tagID, writeSpecificFieldAccessParams, writeFieldCode, antennaInfo);
    }

    protected static RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE command, String data) {
        return protocol.CertificateManagement(command, data);
    }

    protected static RFIDResults Connect(String hostName, int port) {
        return protocol.Connect(hostName, port);
    }

    protected static RFIDResults Connect(String HostName, int Port, String Password) {
        return protocol.Connect(HostName, Port, Password);
    }

    protected static RFIDResults ConnectForCSP(String HostName, int Port) {
        return protocol.ConnectForCSP(HostName, Port);
    }

    protected static RFIDResults DeallocateTag(int readerID, int allocatedTagCount) {
        return protocol.DeallocateTag(readerID, allocatedTagCount);
    }

    protected static RFIDResults DeinitializeAccessSequence(int accessSequenceHandle) {
        return protocol.DeinitializeAccessSequence(accessSequenceHandle);
    }

    protected static RFIDResults DeleteAllPreFilters(int readerID) {
        return protocol.DeleteAllPreFilters(readerID);
    }

    protected static RFIDResults DeleteOperationFromAccessSequence(int accessSequenceHandle, int operationIndex) {
        return protocol.DeleteOperationFromAccessSequence(accessSequenceHandle, operationIndex);
    }

    protected static int DeletePreFilter(int readerID, short groupID, int pfiltNum) {
        return protocol.DeletePreFilter(readerID, groupID, pfiltNum);
    }

    protected static RFIDResults DeleteProfile(int readerID, String accessSequenceName) {
        return protocol.DeleteProfile(readerID, accessSequenceName);
    }

    protected static int DeregisterEventNotification(int readerID, RFID_EVENT_TYPE eventType) {
        return protocol.DeregisterEventNotification(readerID, eventType);
    }

    protected static void Disconnect() {
        protocol.Disconnect();
    }

    protected static RFIDResults EnableGPIPort(int readerID, int gpi, boolean enable) {
        return protocol.EnableGPIPort(readerID, gpi, enable);
    }

    protected static RFIDResults EnableReadPoint(int readerID, short readPointID, READPOINT_STATUS status) {
        return protocol.EnableReadPoint(readerID, readPointID, status);
    }

    protected static RFIDResults EnableWpaChannelBand(int Channelband) {
        return protocol.EnableWpaChannelBand(Channelband);
    }

    protected static RFIDResults ExportProfileToReader(int i, String str, String str2, boolean z) {
        return protocol.ExportProfileToReader(i, str, str2, z);
    }

    protected static RFIDResults ExportProfileToReaderUri(int i, Uri uri, Context context, String str, boolean z) {
        return protocol.ExportProfileToReaderUri(i, uri, context, str, z);
    }

    protected static RFIDResults G2V2AuthenticateOperation(int antennaId, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return protocol.G2V2AuthenticateOperation(antennaId, gen2v2Params, accessFilter, tagData, antennaInfo);
    }

    protected static RFIDResults G2V2CryptoOperation(int antennaId, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return protocol.G2V2CryptoOperation(antennaId, gen2v2Params, accessFilter, tagData, antennaInfo);
    }

    protected static RFIDResults G2V2ReadBufferOperation(int antennaId, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return protocol.G2V2ReadBufferOperation(antennaId, gen2v2Params, accessFilter, tagData, antennaInfo);
    }

    protected static RFIDResults G2V2UntraceableOperation(int antennaId, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return protocol.G2V2UntraceableOperation(antennaId, gen2v2Params, accessFilter, tagData, antennaInfo);
    }

    protected static RFIDResults GetActiveEndpoints(IotConfigInfo iotConfigInfo) {
        return protocol.GetActiveEndpoints(iotConfigInfo);
    }

    protected static RFIDResults GetActiveRegionStandardInfo(int regionId, CommunicationStandardInfo commStandard) {
        return protocol.GetActiveRegionStandardInfo(regionId, commStandard);
    }

    protected static RFIDResults GetAntennaMode(int i, int[] modes) {
        return protocol.GetAntennaMode(i, modes);
    }

    protected static RFIDResults GetAttribute(int readerId, int attributeNumber, AttributeInfo attributeInfo) {
        return protocol.GetAttribute(readerId, attributeNumber, attributeInfo);
    }

    protected static RFIDResults GetBatchedTags(int readerId) {
        return protocol.GetBatchedTags(readerId);
    }

    protected static RFIDResults GetBatteryHealth(int readerId, Integer[] batteryHealth) {
        return protocol.GetBatteryHealth(readerId, batteryHealth);
    }

    protected static RFIDResults GetBatteryStats(BatteryStatistics batteryStats) {
        return protocol.GetBatteryStats(batteryStats);
    }

    protected static RFIDResults GetCableLossCompensation(int antennaId, CableLossCompensation cableLossCompensationConfig) {
        return protocol.GetCableLossCompensation(antennaId, cableLossCompensationConfig);
    }

    protected static RFIDResults GetCradleStatus(String cradleStatus) {
        return protocol.GetCradleStatus(cradleStatus);
    }

    protected static int GetCurrentUserAppRunStatus(int antenna, String AppName, RUN_STATUS runStatus) {
        return protocol.GetCurrentUserAppRunStatus(antenna, AppName, runStatus);
    }

    protected static RFIDResults GetDPOState(int antenna, DYNAMIC_POWER_OPTIMIZATION[] dpoState) {
        return protocol.GetDPOState(antenna, dpoState);
    }

    protected static String GetDefaultProfile() {
        return protocol.GetDefaultProfile();
    }

    protected static RFIDResults GetDeviceStatus(DeviceStatus param1) {
        return protocol.GetDeviceStatus(param1);
    }

    protected static RFIDResults GetDeviceStatus(int status, boolean isBattery, boolean isCharging, boolean isTemperature) {
        return protocol.GetDeviceStatus(status, isBattery, isCharging, isTemperature);
    }

    protected static RFIDResults GetDeviceStatus(int devStsControlFlags, boolean battery, boolean power, boolean temperature, boolean cradleStatus) {
        return protocol.GetDeviceStatus(devStsControlFlags, battery, power, temperature, cradleStatus);
    }

    protected static RFIDResults GetDeviceStatus(int adaptiveDcType, boolean getBatteryStatus, boolean getPowerState, boolean getTemperature, boolean getCradleStatus, boolean cmdAndStatus) {
        return protocol.GetDeviceStatus(adaptiveDcType, getBatteryStatus, getPowerState, getTemperature, getCradleStatus, cmdAndStatus);
    }

    protected static RFIDResults GetDeviceVersionInfo(int type, HashMap<String, String> deviceVersionInfo) {
        return protocol.GetDeviceVersionInfo(type, deviceVersionInfo);
    }

    protected static RFIDResults GetDllVersionInfo(VERSION_INFO versionInfo) {
        return protocol.GetDllVersionInfo(versionInfo);
    }

    protected static RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo, String endpointName) {
        return protocol.GetEndpointConfiguration(endpointConfigurationInfo, endpointName);
    }

    protected static RFIDResults GetEndpointNames(ArrayList<String> endpointNames) {
        return protocol.GetEndpointNames(endpointNames);
    }

    protected static RFIDResults GetEndpointStatus() {
        return protocol.GetEndpointStatus();
    }

    protected static String GetErrorDescription(RFIDResults result) {
        return protocol.GetErrorDescription(result);
    }

    protected static RFIDResults GetEventData(int connectionId, RFID_EVENT_TYPE eventType, Object eventData) {
        return protocol.GetEventData(connectionId, eventType, eventData);
    }

    protected static RFIDResults GetFriendlyName(String[] FriendlyName) {
        return protocol.GetFriendlyName(FriendlyName);
    }

    protected static RFIDResults GetGPIDebounceTime(int Config, int[] gpi_Port, int[] debounceTime) {
        return protocol.GetGPIDebounceTime(Config, gpi_Port, debounceTime);
    }

    protected static RFIDResults GetGPIState(int Config, int gpi_PortCount, boolean[] gpi_PortList, GPI_PORT_STATE[] GPI_PortState) {
        return protocol.GetGPIState(Config, gpi_PortCount, gpi_PortList, GPI_PortState);
    }

    protected static RFIDResults GetGPOState(int Config, int gpi_PortCount, boolean[] gpi_PortList) {
        return protocol.GetGPOState(Config, gpi_PortCount, gpi_PortList);
    }

    protected static RFIDResults GetHealthStatus(int Config, SERVICE_ID svcId, HEALTH_STATUS[] Status, int[] SubStatus) {
        return protocol.GetHealthStatus(Config, svcId, Status, SubStatus);
    }

    protected static RFIDResults GetLLRPConnectionConfig(int Config, LLRPConnectionConfig llrpConnectionConfig) {
        return protocol.GetLLRPConnectionConfig(Config, llrpConnectionConfig);
    }

    protected static RFIDResults GetLastAccessResult(int Config, int[] opId, int[] RspCodes) {
        return protocol.GetLastAccessResult(Config, opId, RspCodes);
    }

    protected static RFIDResults GetLastErrorInfo(int Config, ERROR_INFO errorInfo) {
        return protocol.GetLastErrorInfo(Config, errorInfo);
    }

    protected static RFIDResults GetLocalTime(int Config, SYSTEMTIME localTime) {
        return protocol.GetLocalTime(Config, localTime);
    }

    protected static RFIDResults GetNetworkStatus(Network_IPConfig nwConfig) {
        return protocol.GetNetworkStatus(nwConfig);
    }

    protected static RFIDResults GetPhysicalAntennaProperties(int Config, short AntennaID, boolean[] Enabled, int[] Gain) {
        return protocol.GetPhysicalAntennaProperties(Config, AntennaID, Enabled, Gain);
    }

    protected static RFIDResults GetProfileList(int Config, String[] csList, int[] NumOfProfiles) {
        return protocol.GetProfileList(Config, csList, NumOfProfiles);
    }

    protected static RFIDResults GetReadPointStatus(int Config, short readPointID, READPOINT_STATUS[] status) {
        return protocol.GetReadPointStatus(Config, readPointID, status);
    }

    protected static RFIDResults GetReadTag(int Config, TagData tagData, int index, boolean peekOnly) {
        return protocol.GetReadTag(Config, tagData, index, peekOnly);
    }

    protected static TagData[] GetReadTags(int memoryBankCount, TAG_DATA[] tagData, int noOfTags, boolean fastId) {
        return protocol.GetReadTags(memoryBankCount, tagData, noOfTags, fastId);
    }

    protected static int GetReadTags(int Config, TAG_DATA[] TagData, int tagCount, boolean peekOnly, TagData[] tagData) {
        return protocol.GetReadTags(Config, TagData, tagCount, peekOnly, tagData);
    }

    protected static RFIDResults GetReaderCaps(int antennaId, ReaderCapabilities readerCapabilities) {
        return protocol.GetReaderCaps(antennaId, readerCapabilities);
    }

    protected static RFIDResults GetReaderInfo(int antennaId, ReaderInfo readerInfo) {
        return protocol.GetReaderInfo(antennaId, readerInfo);
    }

    protected static RFIDResults GetReaderLog(String readerLog, boolean enable) {
        return protocol.GetReaderLog(readerLog, enable);
    }

    protected static RFIDResults GetReaderPowerState(int antennaId, READER_POWER_STATE[] readerPowerState) {
        return protocol.GetReaderPowerState(antennaId, readerPowerState);
    }

    protected static RFIDResults GetReaderStats(int antennaId, short i, ReaderStatistics readerStatistics) {
        return protocol.GetReaderStats(antennaId, i, readerStatistics);
    }

    protected static RFIDResults GetRegionInfo(int antennaId, RegionInfo regionInfo) {
        return protocol.GetRegionInfo(antennaId, regionInfo);
    }

    protected static RFIDResults GetRegionStandardList(int antennaId, String regionCode, ArrayList<CommunicationStandardInfo> arrayList) {
        return protocol.GetRegionStandardList(antennaId, regionCode, arrayList);
    }

    protected static RFIDResults GetRegulatoryConfig(int antennaId, RegulatoryConfig regulatoryConfig) {
        return protocol.GetRegulatoryConfig(antennaId, regulatoryConfig);
    }

    protected static RFIDResults GetSingulationControl(int antennaId, short i, Antennas.SingulationControl singulationControl) {
        return protocol.GetSingulationControl(antennaId, i, singulationControl);
    }

    protected static RFIDResults GetStartTriggerSettings(int antennaId, StartTrigger startTrigger) {
        return protocol.GetStartTriggerSettings(antennaId, startTrigger);
    }

    protected static RFIDResults GetStopTriggerSettings(int antennaId, StopTrigger stopTrigger) {
        return protocol.GetStopTriggerSettings(antennaId, stopTrigger);
    }

    protected static RFIDResults GetSupportedRegionList(int antennaId, ArrayList<String> arrayList) {
        return protocol.GetSupportedRegionList(antennaId, arrayList);
    }

    protected static RFIDResults GetSystemInfo(int antennaId, SystemInfo systemInfo) {
        return protocol.GetSystemInfo(antennaId, systemInfo);
    }

    protected static RFIDResults GetTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings) {
        return protocol.GetTagStorageSettings(tagStorageSettings);
    }

    protected static RFIDResults GetTimeZoneList(int Total, String[] TimeZoneList, int[] Reserved) {
        return protocol.GetTimeZoneList(Total, TimeZoneList, Reserved);
    }

    protected static RFIDResults GetTriggerStatus() {
        return protocol.GetTriggerStatus();
    }

    protected static RFIDResults GetUniqueTagReport(int readerID, UNIQUE_TAG_REPORT_SETTING[] uniqueReport) {
        return protocol.GetUniqueTagReport(readerID, uniqueReport);
    }

    protected static RFIDResults GetUpdateStatus(int readerid, UpdateStatus fup_status) {
        return protocol.GetUpdateStatus(readerid, fup_status);
    }

    protected static ENUM_DUTY_CYCLE GetUserDutyCycle(int adaptiveDcType) {
        return protocol.GetUserDutyCycle(adaptiveDcType);
    }

    protected static RFIDResults GetWifiScanData(int readerID, WifiScanData wifiData) {
        return protocol.GetWifiScanData(readerID, wifiData);
    }

    protected static RFIDResults ImportProfileFromReader(int readerID, String sourcePath, String verifyCode) {
        return protocol.ImportProfileFromReader(readerID, sourcePath, verifyCode);
    }

    protected static RFIDResults InitializeAccessSequence(int readerID) {
        return protocol.InitializeAccessSequence(readerID);
    }

    protected static int InstallUserApp(int readerID, String FileName) {
        return protocol.InstallUserApp(readerID, FileName);
    }

    protected static void LogErrorFromTransport(String s) {
        protocol.LogErrorFromTransport(s);
    }

    protected static RFIDResults Login(int[] readerIDs, LoginInfo loginInfo, READER_TYPE readerType) {
        return protocol.Login(readerIDs, loginInfo, readerType);
    }

    protected static RFIDResults Logout(int int1) {
        return protocol.Logout(int1);
    }

    protected static void NotificationsFromTransport(String notificationData, String remoteDeviceHandle) {
        protocol.NotificationsFromTransport(notificationData, remoteDeviceHandle);
    }

    protected static RFIDResults PerformBrandCheck(int readerID, String brandID, int epcLength) {
        return protocol.PerformBrandCheck(readerID, brandID, epcLength);
    }

    protected static RFIDResults PerformInventory(int readerID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        return protocol.PerformInventory(readerID, postFilter, antennaInfo, triggerInfo);
    }

    protected static RFIDResults PerformMultiTagLocationing(int readerID, TagPatternBase[] tagPatternBase, MultiLocateParams params, AntennaInfo antennaInfo) {
        return protocol.PerformMultiTagLocationing(readerID, tagPatternBase, params, antennaInfo);
    }

    protected static RFIDResults PerformTagLocationing(int readerID, String tagID, String memoryBankData, AntennaInfo antennaInfo) {
        return protocol.PerformTagLocationing(readerID, tagID, memoryBankData, antennaInfo);
    }

    protected static RFIDResults PurgeTags(int readerID) {
        return protocol.PurgeTags(readerID);
    }

    protected static RFIDResults ReConnect(String szIPAddress) {
        return protocol.ReConnect(szIPAddress);
    }

    protected static int RegisterEventNotification(int readerID, RFID_EVENT_TYPE rfid_event_type, int event_ID) {
        return protocol.RegisterEventNotification(readerID, rfid_event_type, event_ID);
    }

    protected static RFIDResults Reset(int readerID) {
        return protocol.Reset(readerID);
    }

    protected static RFIDResults ResetConfigToFactoryDefaults(int proactiveHandler) {
        return protocol.ResetConfigToFactoryDefaults(proactiveHandler);
    }

    protected static RFIDResults Restart(int proactiveHandler) {
        return protocol.Restart(proactiveHandler);
    }

    protected static RFIDResults SaveConfig(int proactiveHandler, CONFIG_MODE mode) {
        return protocol.SaveConfig(proactiveHandler, mode);
    }

    protected static RFIDResults SaveLlrpConfig(int async) {
        return protocol.SaveLlrpConfig(async);
    }

    protected static RFIDResults SaveLlrpConfigStatus(boolean status) {
        return protocol.SaveLlrpConfigStatus(status);
    }

    protected static RFIDResults SetAccessOperationWaitTimeout(int proactiveHandler, int timeout) {
        return protocol.SetAccessOperationWaitTimeout(proactiveHandler, timeout);
    }

    protected static RFIDResults SetActiveProfile(int async, String profileName) {
        return protocol.SetActiveProfile(async, profileName);
    }

    protected static RFIDResults SetActiveRegion(String regionCode, String configCode) {
        return protocol.SetActiveRegion(regionCode, configCode);
    }

    protected static RFIDResults SetAttribute(int proactiveHandler, SetAttribute attrInfo) {
        return protocol.SetAttribute(proactiveHandler, attrInfo);
    }

    protected static int SetAutoStartUserApp(int proactiveHandler, String bundleName, boolean enableSecureBoot) {
        return protocol.SetAutoStartUserApp(proactiveHandler, bundleName, enableSecureBoot);
    }

    protected static RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bt_mode) {
        return protocol.SetBluetoothMode(bt_mode);
    }

    protected static RFIDResults SetCableLossCompensation(int proactiveHandler, CableLossCompensation[] lossCompensation) {
        return protocol.SetCableLossCompensation(proactiveHandler, lossCompensation);
    }

    protected static RFIDResults SetDHCPEnable() {
        return protocol.SetDHCPEnable();
    }

    protected static RFIDResults SetDPOState(int proactiveHandler, DYNAMIC_POWER_OPTIMIZATION dynamicPower) {
        return protocol.SetDPOState(proactiveHandler, dynamicPower);
    }

    protected static RFIDResults SetDefaultConfigurations(int proactiveHandler, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean selectRecords, boolean defStat, SetAttribute[] attributes) {
        return protocol.SetDefaultConfigurations(proactiveHandler, antennaRfConfig, singulationControl, tagStorageSettings, selectRecords, defStat, attributes);
    }

    protected static RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo epConfigParams) {
        return protocol.SetEndpointConfiguration(epConfigParams);
    }

    protected static RFIDResults SetFrequencySetting(int proactiveHandler, boolean enableAutoSelect, int[] frequencyTable) {
        return protocol.SetFrequencySetting(proactiveHandler, enableAutoSelect, frequencyTable);
    }

    protected static RFIDResults SetFriendlyName(String modifiedFName) {
        return protocol.SetFriendlyName(modifiedFName);
    }

    protected static RFIDResults SetGPIDebounceTime(int proactiveHandler, int port, int[] debounceTime) {
        return protocol.SetGPIDebounceTime(proactiveHandler, port, debounceTime);
    }

    protected static RFIDResults SetGPOState(int proactiveHandler, int port, boolean state) {
        return protocol.SetGPOState(proactiveHandler, port, state);
    }

    protected static RFIDResults SetKeyLayoutType(int proactiveHandler, ENUM_NEW_KEYLAYOUT_TYPE primaryKeyLayout, ENUM_NEW_KEYLAYOUT_TYPE secondaryKeyLayout) {
        return protocol.SetKeyLayoutType(proactiveHandler, primaryKeyLayout, secondaryKeyLayout);
    }

    protected static RFIDResults SetLLRPConnectionConfig(int proactiveHandler, LLRPConnectionConfig ipAddressConfig) {
        return protocol.SetLLRPConnectionConfig(proactiveHandler, ipAddressConfig);
    }

    protected static RFIDResults SetLocalTime(int deviceID, SYSTEMTIME t) {
        return protocol.SetLocalTime(deviceID, t);
    }

    protected static RFIDResults SetLogLevel(int deviceId, Level level) {
        return protocol.SetLogLevel(deviceId, level);
    }

    protected static RFIDResults SetReaderInfo(int deviceId, ReaderInfo readerInfo) {
        return protocol.SetReaderInfo(deviceId, readerInfo);
    }

    protected static RFIDResults SetReaderLog(String state, boolean status) {
        return protocol.SetReaderLog(state, status);
    }

    protected static RFIDResults SetReaderPowerState(int deviceId, READER_POWER_STATE powerState) {
        return protocol.SetReaderPowerState(deviceId, powerState);
    }

    protected static RFIDResults SetRegulatoryConfig(int deviceId, RegulatoryConfig regulatoryConfig) {
        return protocol.SetRegulatoryConfig(deviceId, regulatoryConfig);
    }

    protected static RFIDResults SetSingulationControl(int deviceId, short antennaID, Antennas.SingulationControl singulationControl) {
        return protocol.SetSingulationControl(deviceId, antennaID, singulationControl);
    }

    protected static RFIDResults SetStartTriggerSettings(int deviceId, StartTrigger startTrigger) {
        return protocol.SetStartTriggerSettings(deviceId, startTrigger);
    }

    protected static RFIDResults SetStaticIP(Network_IPConfig config) {
        return protocol.SetStaticIP(config);
    }

    protected static RFIDResults SetStopTriggerSettings(int deviceId, StopTrigger stopTrigger) {
        return protocol.SetStopTriggerSettings(deviceId, stopTrigger);
    }

    protected static RFIDResults SetTagStorageSettings(int deviceId, TagStorageSettings tagStorageSettings) {
        return protocol.SetTagStorageSettings(deviceId, tagStorageSettings);
    }

    protected static RFIDResults SetTimeZone(int deviceId, short tzOffsetInMinutes) {
        return protocol.SetTimeZone(deviceId, tzOffsetInMinutes);
    }

    protected static RFIDResults SetTraceLevel(int deviceId, int traceLevel) {
        return protocol.SetTraceLevel(deviceId, traceLevel);
    }

    protected static RFIDResults SetTriggerMode(int deviceId, ENUM_TRIGGER_MODE triggerMode) {
        return protocol.SetTriggerMode(deviceId, triggerMode);
    }

    protected static RFIDResults SetUniqueTagReport(int deviceId, boolean enable) {
        return protocol.SetUniqueTagReport(deviceId, enable);
    }

    protected static RFIDResults SetUserDutyCycle(int deviceId, ENUM_DUTY_CYCLE dutyCycle) {
        return protocol.SetUserDutyCycle(deviceId, dutyCycle);
    }

    protected static RFIDResults SetUserFeedback(int deviceId, int feedbackMask) {
        return protocol.SetUserFeedback(deviceId, feedbackMask);
    }

    protected static RFIDResults SetUserLED(int deviceId, LedInfo ledInfo) {
        return protocol.SetUserLED(deviceId, ledInfo);
    }

    protected static int StartUserApp(int deviceId, String manifestId) {
        return protocol.StartUserApp(deviceId, manifestId);
    }

    protected static RFIDResults StopAccess(int deviceId) {
        return protocol.StopAccess(deviceId);
    }

    protected static RFIDResults StopAccessSequence(int deviceId) {
        return protocol.StopAccessSequence(deviceId);
    }

    protected static RFIDResults StopInventory(int deviceId) {
        return protocol.StopInventory(deviceId);
    }

    protected static RFIDResults StopTagLocationing(int deviceId) {
        return protocol.StopTagLocationing(deviceId);
    }

    protected static int StopUserApp(int deviceId, String manifestId) {
        return protocol.StopUserApp(deviceId, manifestId);
    }

    protected static int UninstallUserApp(int deviceId, String manifestId) {
        return protocol.UninstallUserApp(deviceId, manifestId);
    }

    protected static RFIDResults UpdateFirmware(String programmingFileName, String factoryaccessPassword) {
        return protocol.UpdateFirmware(programmingFileName, factoryaccessPassword);
    }

    protected static RFIDResults UpdateReaderCaps(int deviceID, ReaderCapabilities l_readerCaps) {
        return protocol.UpdateReaderCaps(deviceID, l_readerCaps);
    }

    protected static RFIDResults UpdateSoftware(int deviceID, SoftwareUpdateInfo updateInfo) {
        return protocol.UpdateSoftware(deviceID, updateInfo);
    }

    protected static RFIDResults UpdateSoftware(int flags, SoftwareUpdateInfo mSoftwareupdateInfo, Context context, List<Uri> uriList) {
        return protocol.UpdateSoftware(flags, mSoftwareupdateInfo, context, uriList);
    }

    protected static int WaitForEventNotification() throws InterruptedException {
        return protocol.WaitForEventNotification();
    }

    protected static RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE cmdType, ArrayList<String> listProfile) {
        return protocol.WpaGetCertificates(cmdType, listProfile);
    }

    protected static RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE cmdType, ArrayList<WifiProfile> listProfile) {
        return protocol.WpaGetListBss(cmdType, listProfile);
    }

    protected static RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE cmdType, HashMap<String, String> paramlist) {
        return protocol.WpaGetStatus(cmdType, paramlist);
    }

    protected static RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE cmdType, WifiProfile profile) {
        return protocol.WpaSet(cmdType, profile);
    }

    protected static JSONObject getMode() {
        return protocol.getMode();
    }

    protected static RFIDResults getPreFilterList(ArrayList prefilterList) {
        return protocol.getPreFilterList(prefilterList);
    }

    protected static RFIDResults getwifi_config(String wifiConfig) {
        return protocol.getwifi_config(wifiConfig);
    }

    protected static RFIDResults importProfileFromUri(int flags, Context context, String uri) {
        return protocol.importProfileFromUri(flags, context, uri);
    }

    protected static RFIDResults setChargeTerminalEnable(boolean enable) {
        return protocol.setChargeTerminalEnable(enable);
    }

    protected static RFIDResults setFingerRestMode(boolean isFingerRestModeOn, int fingerRestTime) {
        return protocol.setFingerRestMode(isFingerRestModeOn, fingerRestTime);
    }

    protected static void setInventoryModeSettings(String mode, int adaptiveDcType) {
        protocol.setInventoryModeSettings(mode, adaptiveDcType);
    }

    protected static RFIDResults setNGEErrorLogs(boolean enable) {
        return protocol.setNGEErrorLogs(enable);
    }

    protected static RFIDResults setNGELogs(boolean enable) {
        return protocol.setNGELogs(enable);
    }

    protected static void setOperatingMode(ENUM_OPERATING_MODE operatingMode) {
        protocol.setOperatingMode(operatingMode);
    }

    protected static void setportalModeSettings(int adaptiveDcType,String ant_freq_map,int max_read_count) {
        protocol.setportalModeSettings(adaptiveDcType, ant_freq_map, max_read_count);
    }

    protected static RFIDResults wifi_power(boolean on_off) {
        return protocol.wifi_power(on_off);
    }
}
