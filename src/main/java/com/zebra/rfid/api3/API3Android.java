/*
 * Implements the abstract API3 reader operations for Android by passing almost every call to
 * static methods of two wrappers. API3TransportWrapper handles the link and device-side actions:
 * connect, reconnect, disconnect, LED, beep, serial number, reader action and RFID power.
 * API3ProtocolWrapper carries the reader commands and returns their results. The connect paths
 * call the transport first and reach the protocol layer only when that succeeds; otherwise they
 * return RFID_COMM_OPEN_ERROR. Disconnect unwinds in the reverse order, and a group of overrides
 * calls super to keep the API3Abstract behaviour. Both wrappers are reached statically, so an
 * instance keeps no state of its own beyond its logger.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.TagStorageSettings;
import com.zebra.rfid.api3.common.SYSTEMTIME;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

/**
 * Package-private, so instances can only be created from inside com.zebra.rfid.api3. Each override
 * either returns the wrapper or base-class result unchanged or, in the connect and disconnect
 * paths, adds ordering around the wrapper calls.
 */
class API3Android extends API3Abstract {

    /**
     * Instance logger assigned once in the constructor; Connect is the only method in this class
     * that writes to it.
     */
    private IRFIDLogger LOGGER;

    public API3Android() {
        // The logger is looked up under the tag "API3Abstart" exactly as spelled here, so any log
        // filter must match that string character for character.
        this.LOGGER = IRFIDLogger.getLogger("API3Abstart");
    }

    /**
     * Opens the link in two stages: the transport connect by host name must succeed before any
     * protocol connect is tried. The reader name then picks the protocol overload by an exact,
     * case-sensitive match. A null reader name throws NullPointerException from equals, and that
     * happens only after the transport is already up.
     */
    @Override
    protected RFIDResults Connect(final int[] readerIDArray, final String hostName, final int transportType, final int port, final SecureConnectionInfo secureConnectionInfo, final String readername, final String secureConnectionKey, final String serialno) {
        if (API3TransportWrapper.Connect(hostName)) {
            final RFIDResults connect;
            // For "FX" the protocol layer connects by host name and port; the serial number and
            // transport type are not passed to it.
            if (readername.equals("FX")) {
                connect = API3ProtocolWrapper.Connect(hostName, port);
            } else if (readername.equals("ZIOTC")) {
                connect = API3ProtocolWrapper.Connect(hostName, transportType, serialno);
            } else {
                connect = API3ProtocolWrapper.Connect(serialno, port);
            }
            // Logs the numeric code of every protocol result at INFO, whether it is a success or a
            // failure, before any transport release.
            this.LOGGER.log(Level.INFO, "API3Android Connect status = " + connect.getValue());
            // release the transport when the protocol connection failed
            if (connect.getValue() == RFIDResults.RFID_API_COMMAND_TIMEOUT.getValue() || connect.getValue() == RFIDResults.RFID_API_PARAM_ERROR.getValue() || connect.getValue() == RFIDResults.RFID_API_CANNOT_ALLOC_MEM.getValue() || connect.getValue() == RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue() || connect.getValue() == RFIDResults.RFID_COMM_OPEN_ERROR.getValue() || connect.getValue() == RFIDResults.RFID_COMM_NO_CONNECTION.getValue()) {
                API3TransportWrapper.Disconnect();
            }
            return connect;
        }
        // A failed transport connect stops here: the protocol layer is never touched and the
        // caller always sees RFID_COMM_OPEN_ERROR.
        return RFIDResults.RFID_COMM_OPEN_ERROR;
    }

    /**
     * This overload returns the tags as a TagData array. The five-argument overload further down
     * takes a caller-supplied TagData array and returns an int instead.
     */
    @Override
    protected TagData[] GetReadTags(final int readerID, final TAG_DATA[] tagInfo, final int count, final boolean freeMemory) {
        return API3ProtocolWrapper.GetReadTags(readerID, tagInfo, count, freeMemory);
    }

    /**
     * Widest of the four GetDeviceStatus overloads, and the only one that passes the
     * operating-mode-capabilities flag. The five- and four-argument forms drop the trailing flags
     * one at a time, and a fourth form takes a DeviceStatus object.
     */
    @Override
    protected RFIDResults GetDeviceStatus(final int readerID, final boolean enableNotification, final boolean disableNotification, final boolean bSendCompleteScnDevCaps, final boolean bSendAntennaList, final boolean bSendOperatingModeCaps) {
        return API3ProtocolWrapper.GetDeviceStatus(readerID, enableNotification, disableNotification, bSendCompleteScnDevCaps, bSendAntennaList, bSendOperatingModeCaps);
    }

    /**
     * The raw ArrayList reference is handed over as is, so the wrapper and the caller work on the
     * same list object.
     */
    @Override
    protected RFIDResults getPreFilterList(final ArrayList prefilterlist) {
        return API3ProtocolWrapper.getPreFilterList(prefilterlist);
    }

    /**
     * The caller's list reference is passed straight through, so entries the protocol layer adds
     * to it are visible to the caller afterwards.
     */
    @Override
    protected RFIDResults GetSupportedRegionList(final int readerID, final ArrayList<String> arrayRegionList) {
        return API3ProtocolWrapper.GetSupportedRegionList(readerID, arrayRegionList);
    }

    /**
     * Routed to the transport layer, not the protocol layer, and the method is void, so the caller
     * gets no status back for the action.
     */
    @Override
    protected void performReaderAction(final int value) {
        API3TransportWrapper.performReaderAction(value);
    }

    /**
     * StopAccess, Restart and Reset are each a single protocol call; none of them touches the
     * transport wrapper.
     */
    @Override
    protected RFIDResults StopAccess(final int readerID) {
        return API3ProtocolWrapper.StopAccess(readerID);
    }

    @Override
    protected RFIDResults Restart(final int readerID) {
        return API3ProtocolWrapper.Restart(readerID);
    }

    @Override
    protected RFIDResults Reset(final int readerID) {
        return API3ProtocolWrapper.Reset(readerID);
    }

    /**
     * The certificate command and path go to the protocol layer unchanged; this method adds no
     * checks of its own on either.
     */
    @Override
    protected RFIDResults CertificateManagement(final ENUM_CERTIFICATE_COMMAND_TYPE wifiCmd, final String certPath) {
        return API3ProtocolWrapper.CertificateManagement(wifiCmd, certPath);
    }

    /**
     * Wi-Fi power is switched through the protocol layer, unlike the LED and beep actions, which
     * go through the transport.
     */
    @Override
    protected RFIDResults wifi_power(final boolean state) {
        return API3ProtocolWrapper.wifi_power(state);
    }

    /**
     * Two-argument form; the four-argument overload near the end also passes an Android Context
     * and a list of content Uris.
     */
    @Override
    protected RFIDResults UpdateSoftware(final int readerID, final SoftwareUpdateInfo softwareUpdateInfo) {
        return API3ProtocolWrapper.UpdateSoftware(readerID, softwareUpdateInfo);
    }

    /**
     * Takes file paths and no reader ID, unlike UpdateSoftware; both paths still go to the
     * protocol layer.
     */
    @Override
    protected RFIDResults UpdateFirmware(final String firmwarePath, final String eulaPath) {
        return API3ProtocolWrapper.UpdateFirmware(firmwarePath, eulaPath);
    }

    @Override
    protected RFIDResults SetAttribute(final int readerID, final SetAttribute setAttrs) {
        return API3ProtocolWrapper.SetAttribute(readerID, setAttrs);
    }

    /**
     * Returns a raw int rather than RFIDResults, and the filterID array is passed by reference to
     * the wrapper. The other AddPreFilter overload takes an array of filters plus a singulation
     * control.
     */
    @Override
    protected int AddPreFilter(final int readerID, final short antennaID, final PRE_FILTER preFilter, final int[] filterID) {
        return API3ProtocolWrapper.AddPreFilter(readerID, antennaID, preFilter, filterID);
    }

    /**
     * Declared public, as is SetUserFeedback; the other overrides here are protected.
     */
    @Override
    public RFIDResults getwifi_config(final String file) {
        return API3ProtocolWrapper.getwifi_config(file);
    }

    /**
     * SaveConfig takes a CONFIG_MODE, while SaveLlrpConfig and SaveLlrpConfigStatus further down
     * are separate protocol calls.
     */
    @Override
    protected RFIDResults SaveConfig(final int readerID, final CONFIG_MODE configMode) {
        return API3ProtocolWrapper.SaveConfig(readerID, configMode);
    }

    @Override
    protected RFIDResults SetTraceLevel(final int readerID, final int attnID) {
        return API3ProtocolWrapper.SetTraceLevel(readerID, attnID);
    }

    /**
     * Takes a reader ID, unlike the WpaGetStatus, WpaSet, WpaGetCertificates and WpaGetListBss
     * calls, which take a Wi-Fi command type instead.
     */
    @Override
    protected RFIDResults EnableWpaChannelBand(final int readerID) {
        return API3ProtocolWrapper.EnableWpaChannelBand(readerID);
    }

    /**
     * Returns a JSONObject straight from the protocol layer rather than an RFIDResults code, so
     * there is no result code for the caller to check.
     */
    @Override
    protected JSONObject getMode() {
        return API3ProtocolWrapper.getMode();
    }

    /**
     * The transport is told to enable or disable blinking, and RFID_API_SUCCESS is returned
     * whenever that call returns normally; nothing from the transport is inspected.
     */
    @Override
    protected RFIDResults SetLedBlinkEnable(final boolean enable) {
        API3TransportWrapper.SetLedBlinkEnable(enable);
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * The setter takes an array of per-antenna entries, while GetCableLossCompensation below takes
     * a single CableLossCompensation object.
     */
    @Override
    protected RFIDResults SetCableLossCompensation(final int readerID, final CableLossCompensation[] antennaCableLoss) {
        return API3ProtocolWrapper.SetCableLossCompensation(readerID, antennaCableLoss);
    }

    @Override
    protected RFIDResults setFingerRestMode(final boolean enable, final int timeout) {
        return API3ProtocolWrapper.setFingerRestMode(enable, timeout);
    }

    @Override
    protected RFIDResults GetCableLossCompensation(final int readerID, final CableLossCompensation antennaCableLoss) {
        return API3ProtocolWrapper.GetCableLossCompensation(readerID, antennaCableLoss);
    }

    /**
     * Takes no reader ID, like GetEndpointStatus, GetBatteryStats and AdminLogin further down.
     */
    @Override
    protected RFIDResults GetTriggerStatus() {
        return API3ProtocolWrapper.GetTriggerStatus();
    }

    /**
     * profileArray and count are the caller's arrays passed by reference, so values the wrapper
     * writes into them are visible afterwards; the same holds for the other array parameters in
     * this class.
     */
    @Override
    protected RFIDResults GetProfileList(final int readerID, final String[] profileArray, final int[] count) {
        return API3ProtocolWrapper.GetProfileList(readerID, profileArray, count);
    }

    /**
     * SetActiveProfile and DeleteProfile both select the profile by name string only.
     */
    @Override
    protected RFIDResults SetActiveProfile(final int readerID, final String profileName) {
        return API3ProtocolWrapper.SetActiveProfile(readerID, profileName);
    }

    @Override
    protected RFIDResults DeleteProfile(final int readerID, final String profileName) {
        return API3ProtocolWrapper.DeleteProfile(readerID, profileName);
    }

    /**
     * Profile import and export each come in a file-name form and an Android Context form; the
     * Context-based import method name starts in lower case.
     */
    @Override
    protected RFIDResults ImportProfileFromReader(final int readerID, final String fileName, final String profileName) {
        return API3ProtocolWrapper.ImportProfileFromReader(readerID, fileName, profileName);
    }

    @Override
    protected RFIDResults importProfileFromUri(final int readerID, final Context context, final String profileName) {
        return API3ProtocolWrapper.importProfileFromUri(readerID, context, profileName);
    }

    @Override
    protected RFIDResults ExportProfileToReader(final int readerID, final String fileName, final String profileName, final boolean overwrite) {
        return API3ProtocolWrapper.ExportProfileToReader(readerID, fileName, profileName, overwrite);
    }

    /**
     * Uri-based export also takes an overwrite flag, matching the file-name export above.
     */
    @Override
    protected RFIDResults ExportProfileToReaderUri(final int readerID, final Uri uri, final Context context, final String profileName, final boolean overwrite) {
        return API3ProtocolWrapper.ExportProfileToReaderUri(readerID, uri, context, profileName, overwrite);
    }

    @Override
    protected RFIDResults PerformBrandCheck(final int readerID, final String domain, final int time) {
        return API3ProtocolWrapper.PerformBrandCheck(readerID, domain, time);
    }

    /**
     * Defers to API3Abstract instead of a wrapper, so the base-class behaviour for radio config
     * updates applies unchanged.
     */
    @Override
    protected RFIDResults UpdateRadioConfig(final int readerID, final String filePath) {
        return super.UpdateRadioConfig(readerID, filePath);
    }

    /**
     * Radio firmware update also keeps the base-class behaviour.
     */
    @Override
    protected RFIDResults UpdateRadioFirmware(final int readerID, final String filePath) {
        return super.UpdateRadioFirmware(readerID, filePath);
    }

    /**
     * Inherited as well; the handle array goes to the base class by reference.
     */
    @Override
    protected RFIDResults InitiateLLRPConnectionFromReader(final int readerID, final int[] handle) {
        return super.InitiateLLRPConnectionFromReader(readerID, handle);
    }

    /**
     * The map parameter is named HashMap, which shadows the type name inside this method; it is
     * the caller's map passed through.
     */
    @Override
    protected RFIDResults GetDeviceVersionInfo(final int readerID, final HashMap<String, String> HashMap) {
        return API3ProtocolWrapper.GetDeviceVersionInfo(readerID, HashMap);
    }

    @Override
    protected RFIDResults GetRegionInfo(final int readerID, final RegionInfo getRegionInfo) {
        return API3ProtocolWrapper.GetRegionInfo(readerID, getRegionInfo);
    }

    /**
     * The serial lookup goes to the transport wrapper, not the protocol wrapper, and its String is
     * returned unchanged.
     */
    @Override
    protected String getSerialNo(final String serialno) {
        return API3TransportWrapper.getSerialNo(serialno);
    }

    @Override
    protected RFIDResults SetReaderInfo(final int readerID, final ReaderInfo readerInfo) {
        return API3ProtocolWrapper.SetReaderInfo(readerID, readerInfo);
    }

    /**
     * UninstallUserApp, StartUserApp, StopUserApp, SetAutoStartUserApp, InstallUserApp and
     * GetCurrentUserAppRunStatus all return plain int codes rather than RFIDResults.
     */
    @Override
    protected int UninstallUserApp(final int readerID, final String filename) {
        return API3ProtocolWrapper.UninstallUserApp(readerID, filename);
    }

    @Override
    protected int StartUserApp(final int readerID, final String filename) {
        return API3ProtocolWrapper.StartUserApp(readerID, filename);
    }

    @Override
    protected int StopUserApp(final int readerID, final String filename) {
        return API3ProtocolWrapper.StopUserApp(readerID, filename);
    }

    @Override
    protected int SetAutoStartUserApp(final int readerID, final String filename, final boolean enable) {
        return API3ProtocolWrapper.SetAutoStartUserApp(readerID, filename, enable);
    }

    /**
     * enabled and pwrLevels are caller arrays passed by reference for the protocol call to use.
     */
    @Override
    protected RFIDResults GetPhysicalAntennaProperties(final int readerID, final short physicalAntennaID, final boolean[] enabled, final int[] pwrLevels) {
        return API3ProtocolWrapper.GetPhysicalAntennaProperties(readerID, physicalAntennaID, enabled, pwrLevels);
    }

    @Override
    protected RFIDResults GetEndpointNames(final ArrayList<String> endPointsList) {
        return API3ProtocolWrapper.GetEndpointNames(endPointsList);
    }

    /**
     * The event payload is passed as a plain Object, with no type check in this method.
     */
    @Override
    protected RFIDResults GetEventData(final int readerID, final RFID_EVENT_TYPE rfidEventType, final Object o) {
        return API3ProtocolWrapper.GetEventData(readerID, rfidEventType, o);
    }

    /**
     * Single-tag locate by tag ID and memory bank string; PerformMultiTagLocationing near the end
     * takes tag patterns instead.
     */
    @Override
    protected RFIDResults PerformTagLocationing(final int readerID, final String tagid, final String membank, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.PerformTagLocationing(readerID, tagid, membank, antennaInfo);
    }

    /**
     * Stop call for locating; it takes only the reader ID.
     */
    @Override
    protected RFIDResults StopTagLocationing(final int readerID) {
        return API3ProtocolWrapper.StopTagLocationing(readerID);
    }

    /**
     * No-argument endpoint status query, forwarded as is.
     */
    @Override
    protected RFIDResults GetEndpointStatus() {
        return API3ProtocolWrapper.GetEndpointStatus();
    }

    @Override
    protected RFIDResults SaveLlrpConfigStatus(final boolean status) {
        return API3ProtocolWrapper.SaveLlrpConfigStatus(status);
    }

    @Override
    protected RFIDResults DeleteAllPreFilters(final int readerID) {
        return API3ProtocolWrapper.DeleteAllPreFilters(readerID);
    }

    /**
     * The access-sequence calls form a set: InitializeAccessSequence,
     * AddOperationToAccessSequence, DeleteOperationFromAccessSequence, StopAccessSequence and
     * DeinitializeAccessSequence. This class forwards each one and enforces no order among them,
     * so sequencing them is up to the caller.
     */
    @Override
    protected RFIDResults InitializeAccessSequence(final int readerID) {
        return API3ProtocolWrapper.InitializeAccessSequence(readerID);
    }

    @Override
    protected RFIDResults AddOperationToAccessSequence(final int readerID, final TagAccess.Sequence.Operation operation) {
        return API3ProtocolWrapper.AddOperationToAccessSequence(readerID, operation);
    }

    @Override
    protected RFIDResults StopAccessSequence(final int readerID) {
        return API3ProtocolWrapper.StopAccessSequence(readerID);
    }

    @Override
    protected RFIDResults PerformNXPEASScan(final int readerID, final AntennaInfo antennaInfo, final TriggerInfo trigInfo) {
        // NXP EAS scan start and stop both keep the API3Abstract behaviour rather than using a
        // wrapper.
        return super.PerformNXPEASScan(readerID, antennaInfo, trigInfo);
    }

    @Override
    protected RFIDResults StopNXPEASScan(final int readerID) {
        return super.StopNXPEASScan(readerID);
    }

    /**
     * The four Gen2v2 operations share one parameter shape (params, access filter, tag data,
     * antenna info), and each maps to the protocol call of the same name.
     */
    @Override
    protected RFIDResults G2V2AuthenticateOperation(final int readerID, final Gen2v2Params Gen2v2params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.G2V2AuthenticateOperation(readerID, Gen2v2params, accessFilter, tagData, antennaInfo);
    }

    @Override
    protected RFIDResults G2V2UntraceableOperation(final int readerID, final Gen2v2Params params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.G2V2UntraceableOperation(readerID, params, accessFilter, tagData, antennaInfo);
    }

    @Override
    protected RFIDResults G2V2CryptoOperation(final int readerID, final Gen2v2Params params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.G2V2CryptoOperation(readerID, params, accessFilter, tagData, antennaInfo);
    }

    @Override
    protected RFIDResults G2V2ReadBufferOperation(final int readerID, final Gen2v2Params params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.G2V2ReadBufferOperation(readerID, params, accessFilter, tagData, antennaInfo);
    }

    /**
     * Accepting an inbound connection is left to API3Abstract; no transport connect is made here,
     * unlike in Connect.
     */
    @Override
    protected RFIDResults AcceptConnection(final int readerID, final long timeout, final int transportType, final SecureConnectionInfo secureConnectionInfo) {
        return super.AcceptConnection(readerID, timeout, transportType, secureConnectionInfo);
    }

    @Override
    public RFIDResults SetUserFeedback(final int readerID, final int type) {
        return API3ProtocolWrapper.SetUserFeedback(readerID, type);
    }

    /**
     * First C1G2AccessOperation overload: besides the access filter it takes a tag ID and trigger
     * info and has no timeout. The later overload drops the tag ID and trigger info and adds a
     * timeout.
     */
    @Override
    protected RFIDResults C1G2AccessOperation(final int readerID, final String tagID, final AccessOperationParams accessOperationParams, final AccessFilter accessFilter, final AntennaInfo antennaInfo, final TriggerInfo trigInfo, final TagData readTagData, final TAG_DATA tagInfo, final int tagCount, final boolean reportRssi, final boolean reportPhase, final boolean allowOptimizedRead) {
        return API3ProtocolWrapper.C1G2AccessOperation(readerID, tagID, accessOperationParams, accessFilter, antennaInfo, trigInfo, readTagData, tagInfo, tagCount, reportRssi, reportPhase, allowOptimizedRead);
    }

    /**
     * Writes one field chosen by WRITE_FIELD_CODE on the tag given by ID; parameters pass through
     * in the same order.
     */
    @Override
    protected RFIDResults C1G2SpecificFieldWriteAccessOperation(final int readerID, final String tagID, final TagAccess.WriteSpecificFieldAccessParams params, final WRITE_FIELD_CODE writeFieldCode, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.C1G2SpecificFieldWriteAccessOperation(readerID, tagID, params, writeFieldCode, antennaInfo);
    }

    @Override
    protected RFIDResults StopInventory(final int readerID) {
        return API3ProtocolWrapper.StopInventory(readerID);
    }

    /**
     * Factory reset of the configuration is a single protocol call with no local bookkeeping.
     */
    @Override
    protected RFIDResults ResetConfigToFactoryDefaults(final int readerID) {
        return API3ProtocolWrapper.ResetConfigToFactoryDefaults(readerID);
    }

    @Override
    protected RFIDResults GetAntennaConfig(final int readerID, final short antennaID, final Antennas.Config antConfig) {
        return API3ProtocolWrapper.GetAntennaConfig(readerID, antennaID, antConfig);
    }

    /**
     * healthStatus and values are caller arrays handed to the wrapper by reference.
     */
    @Override
    protected RFIDResults GetHealthStatus(final int readerID, final SERVICE_ID serviceID, final HEALTH_STATUS[] healthStatus, final int[] values) {
        return API3ProtocolWrapper.GetHealthStatus(readerID, serviceID, healthStatus, values);
    }

    @Override
    protected RFIDResults SaveLlrpConfig(final int readerID) {
        return API3ProtocolWrapper.SaveLlrpConfig(readerID);
    }

    @Override
    protected RFIDResults PurgeTags(final int readerID) {
        return API3ProtocolWrapper.PurgeTags(readerID);
    }

    /**
     * attnID selects the attribute, and the AttributeInfo object is passed for the protocol call
     * to work on.
     */
    @Override
    protected RFIDResults GetAttribute(final int readerID, final int attnID, final AttributeInfo attributeData) {
        return API3ProtocolWrapper.GetAttribute(readerID, attnID, attributeData);
    }

    /**
     * The Wi-Fi status map is the caller's HashMap reference, passed through unchanged.
     */
    @Override
    protected RFIDResults WpaGetStatus(final ENUM_WIFI_COMMAND_TYPE wifiType, final HashMap<String, String> wifiStatusMap) {
        return API3ProtocolWrapper.WpaGetStatus(wifiType, wifiStatusMap);
    }

    /**
     * Beep goes to the transport, not the protocol layer, and returns no status; its first
     * argument is named serialNO but is an int.
     */
    @Override
    protected void beep(final int serialNO, final int length, final int volume) {
        API3TransportWrapper.beep(serialNO, length, volume);
    }

    @Override
    protected RFIDResults WpaGetCertificates(final ENUM_WIFI_COMMAND_TYPE wifiType, final ArrayList<String> eapCertArrayList) {
        return API3ProtocolWrapper.WpaGetCertificates(wifiType, eapCertArrayList);
    }

    /**
     * No-argument blink; the four-argument overload at the end passes LED id, on time, off time
     * and count.
     */
    @Override
    protected void LedBlink() {
        API3TransportWrapper.LedBlink();
    }

    /**
     * SetDPOState takes a single enum value, while GetDPOState further down takes an array.
     */
    @Override
    protected RFIDResults SetDPOState(final int readerID, final DYNAMIC_POWER_OPTIMIZATION dpoState) {
        return API3ProtocolWrapper.SetDPOState(readerID, dpoState);
    }

    @Override
    protected RFIDResults GetWifiScanData(final int readerID, final WifiScanData wifiScanData) {
        return API3ProtocolWrapper.GetWifiScanData(readerID, wifiScanData);
    }

    @Override
    protected RFIDResults DeinitializeAccessSequence(final int readerID) {
        return API3ProtocolWrapper.DeinitializeAccessSequence(readerID);
    }

    @Override
    protected RFIDResults GetActiveRegionStandardInfo(final int readerID, final CommunicationStandardInfo communicationStandardInfo) {
        return API3ProtocolWrapper.GetActiveRegionStandardInfo(readerID, communicationStandardInfo);
    }

    /**
     * Returns an int, like both AddPreFilter overloads; DeleteAllPreFilters above returns
     * RFIDResults.
     */
    @Override
    protected int DeletePreFilter(final int readerID, final short antennaID, final int filterId) {
        return API3ProtocolWrapper.DeletePreFilter(readerID, antennaID, filterId);
    }

    /**
     * Void and routed to the protocol layer, so portal mode settings give the caller no result
     * code.
     */
    @Override
    protected void setportalModeSettings(final int readerID, final String tag, final int msgtype) {
        API3ProtocolWrapper.setportalModeSettings(readerID, tag, msgtype);
    }

    /**
     * Connection path used for CSP: it needs the transport connect to succeed first and returns
     * RFID_COMM_OPEN_ERROR when it fails.
     */
    @Override
    protected RFIDResults ConnectForCSP(final String readername, final String serialno, final int transportType, final int port, final SecureConnectionInfo secureConnectionInfo, final String secureConnectionKey, final String friedlyName) {
        // The transport is connected using readername here, whereas Connect passes hostName.
        if (API3TransportWrapper.Connect(readername)) {
            // The protocol connect takes the serial number and transport type. Its result is
            // returned as is, without the six-code transport release that Connect applies.
            final RFIDResults connect = API3ProtocolWrapper.ConnectForCSP(serialno, transportType);
            return connect;
        }
        return RFIDResults.RFID_COMM_OPEN_ERROR;
    }

    @Override
    protected RFIDResults SetTagStorageSettings(final int readerID, final TagStorageSettings settings) {
        return API3ProtocolWrapper.SetTagStorageSettings(readerID, settings);
    }

    /**
     * All four inventory inputs go to the protocol layer unchanged; no state is kept here.
     */
    @Override
    protected RFIDResults PerformInventory(final int readerID, final PostFilter filter, final AntennaInfo antennaInfo, final TriggerInfo trigInfo) {
        return API3ProtocolWrapper.PerformInventory(readerID, filter, antennaInfo, trigInfo);
    }

    @Override
    protected RFIDResults SetBluetoothMode(final ENUM_BLUETOOTH_MODE type) {
        return API3ProtocolWrapper.SetBluetoothMode(type);
    }

    /**
     * The timeout and the reportInvestory flag go to the protocol call unchanged.
     */
    @Override
    protected RFIDResults GetReadTag(final int readerID, final TagData readTagData, final int timeout, final boolean reportInvestory) {
        return API3ProtocolWrapper.GetReadTag(readerID, readTagData, timeout, reportInvestory);
    }

    @Override
    protected RFIDResults GetBatteryHealth(final int readerID, final Integer[] batteryHealth) {
        return API3ProtocolWrapper.GetBatteryHealth(readerID, batteryHealth);
    }

    /**
     * Void, so an operating mode change reports no status.
     */
    @Override
    protected void setOperatingMode(final ENUM_OPERATING_MODE operatingMode) {
        API3ProtocolWrapper.setOperatingMode(operatingMode);
    }

    @Override
    protected RFIDResults SetGPOState(final int readerID, final int port, final boolean state) {
        return API3ProtocolWrapper.SetGPOState(readerID, port, state);
    }

    @Override
    protected RFIDResults GetRegulatoryConfig(final int readerID, final RegulatoryConfig regulatoryConfig) {
        return API3ProtocolWrapper.GetRegulatoryConfig(readerID, regulatoryConfig);
    }

    /**
     * Five-argument GetDeviceStatus without the operating-mode flag.
     */
    @Override
    protected RFIDResults GetDeviceStatus(final int readerID, final boolean enableNotification, final boolean disableNotification, final boolean bSendCompleteScnDevCaps, final boolean bSendAntennaList) {
        return API3ProtocolWrapper.GetDeviceStatus(readerID, enableNotification, disableNotification, bSendCompleteScnDevCaps, bSendAntennaList);
    }

    @Override
    protected RFIDResults GetDPOState(final int readerID, final DYNAMIC_POWER_OPTIMIZATION[] dpoState) {
        return API3ProtocolWrapper.GetDPOState(readerID, dpoState);
    }

    /**
     * The password string goes straight to the protocol layer; this method neither checks nor logs
     * it. AdminSetPassword below does the same with all three of its strings.
     */
    @Override
    protected RFIDResults AdminLogin(final String password) {
        return API3ProtocolWrapper.AdminLogin(password);
    }

    @Override
    protected RFIDResults GetLocalTime(final int readerID, final SYSTEMTIME systemtime) {
        return API3ProtocolWrapper.GetLocalTime(readerID, systemtime);
    }

    /**
     * SetFriendlyName takes a String, while GetFriendlyName further down takes a String array.
     */
    @Override
    protected RFIDResults SetFriendlyName(final String friendlyName) {
        return API3ProtocolWrapper.SetFriendlyName(friendlyName);
    }

    /**
     * Returns an int and passes the event value on; DeregisterEventNotification further down
     * passes fewer arguments.
     */
    @Override
    protected int RegisterEventNotification(final int readerID, final RFID_EVENT_TYPE eventType, final int eventValue) {
        return API3ProtocolWrapper.RegisterEventNotification(readerID, eventType, eventValue);
    }

    @Override
    protected RFIDResults SetTriggerMode(final int readerID, final ENUM_TRIGGER_MODE triggerMode) {
        return API3ProtocolWrapper.SetTriggerMode(readerID, triggerMode);
    }

    @Override
    protected RFIDResults GetSingulationControl(final int readerID, final short antennaID, final Antennas.SingulationControl control) {
        return API3ProtocolWrapper.GetSingulationControl(readerID, antennaID, control);
    }

    /**
     * frequencyId is an int array passed by reference along with the enable flag.
     */
    @Override
    protected RFIDResults SetFrequencySetting(final int readerID, final boolean enable, final int[] frequencyId) {
        return API3ProtocolWrapper.SetFrequencySetting(readerID, enable, frequencyId);
    }

    /**
     * DHCP enable takes no arguments; SetStaticIP further down takes a Network_IPConfig.
     */
    @Override
    protected RFIDResults SetDHCPEnable() {
        return API3ProtocolWrapper.SetDHCPEnable();
    }

    @Override
    protected RFIDResults SetEndpointConfiguration(final EndpointConfigurationInfo endPointConfig) {
        return API3ProtocolWrapper.SetEndpointConfiguration(endPointConfig);
    }

    @Override
    protected RFIDResults GetLLRPConnectionConfig(final int readerID, final LLRPConnectionConfig connection_config) {
        return API3ProtocolWrapper.GetLLRPConnectionConfig(readerID, connection_config);
    }

    /**
     * tagCount and DecodedTags are caller arrays passed by reference.
     */
    @Override
    protected RFIDResults GetLastAccessResult(final int readerID, final int[] tagCount, final int[] DecodedTags) {
        return API3ProtocolWrapper.GetLastAccessResult(readerID, tagCount, DecodedTags);
    }

    /**
     * Forwards to getDhcpStatus, whose name starts in lower case, unlike this method's name.
     */
    @Override
    protected RFIDResults GetDhcpStatus(final DhcpStatus status) {
        return API3ProtocolWrapper.getDhcpStatus(status);
    }

    @Override
    protected RFIDResults GetAntennaMode(final int readerID, final int[] antennaMode) {
        return API3ProtocolWrapper.GetAntennaMode(readerID, antennaMode);
    }

    @Override
    protected RFIDResults AdminSetPassword(final String oldPassword, final String newPassword, final String confirmPassword) {
        return API3ProtocolWrapper.AdminSetPassword(oldPassword, newPassword, confirmPassword);
    }

    @Override
    protected RFIDResults GetTimeZoneList(final int readerID, final String[] timeZoneArray, final int[] count) {
        return API3ProtocolWrapper.GetTimeZoneList(readerID, timeZoneArray, count);
    }

    /**
     * Tears down the protocol layer before the transport, the reverse of Connect, and changes RFID
     * power only after both are down. The reader ID is not passed on. RFID_API_SUCCESS is returned
     * whenever the three calls return normally, since none of their outcomes is checked.
     */
    @Override
    protected RFIDResults Disconnect(final int readerID) {
        API3ProtocolWrapper.Disconnect();
        API3TransportWrapper.Disconnect();
        // The argument 2 is passed to the transport exactly as given.
        API3TransportWrapper.setRfidPowerEnable(2);
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * SetGPIDebounceTime takes a single port, while GetGPIDebounceTime further down takes the port
     * as an array.
     */
    @Override
    protected RFIDResults SetGPIDebounceTime(final int readerID, final int port, final int[] debounceTime) {
        return API3ProtocolWrapper.SetGPIDebounceTime(readerID, port, debounceTime);
    }

    /**
     * Both key layout values go through as enums with no local validation.
     */
    @Override
    protected RFIDResults SetKeyLayoutType(final int readerID, final ENUM_NEW_KEYLAYOUT_TYPE keyLayoutId, final ENUM_NEW_KEYLAYOUT_TYPE keyLayoutIdExt) {
        return API3ProtocolWrapper.SetKeyLayoutType(readerID, keyLayoutId, keyLayoutIdExt);
    }

    @Override
    protected RFIDResults setNGEErrorLogs(final boolean enDisErrorLogs) {
        return API3ProtocolWrapper.setNGEErrorLogs(enDisErrorLogs);
    }

    @Override
    protected RFIDResults EnableGPIPort(final int readerID, final int port, final boolean enable) {
        return API3ProtocolWrapper.EnableGPIPort(readerID, port, enable);
    }

    @Override
    protected RFIDResults WpaSet(final ENUM_WIFI_COMMAND_TYPE wifiType, final WifiProfile wifisetcmd) {
        return API3ProtocolWrapper.WpaSet(wifiType, wifisetcmd);
    }

    /**
     * Void; inventory mode settings are passed as a tag string and an int value.
     */
    @Override
    protected void setInventoryModeSettings(final String tag, final int value) {
        API3ProtocolWrapper.setInventoryModeSettings(tag, value);
    }

    @Override
    protected RFIDResults SetSingulationControl(final int readerID, final short antennaID, final Antennas.SingulationControl singulationControl) {
        return API3ProtocolWrapper.SetSingulationControl(readerID, antennaID, singulationControl);
    }

    @Override
    protected RFIDResults SetLLRPConnectionConfig(final int readerID, final LLRPConnectionConfig connection_config) {
        return API3ProtocolWrapper.SetLLRPConnectionConfig(readerID, connection_config);
    }

    @Override
    protected RFIDResults EnableReadPoint(final int readerID, final short readPointID, final READPOINT_STATUS readPointStatus) {
        return API3ProtocolWrapper.EnableReadPoint(readerID, readPointID, readPointStatus);
    }

    /**
     * Declares InterruptedException, so an interrupt during the wrapper call reaches the caller
     * instead of being handled here.
     */
    @Override
    protected int WaitForEventNotification() throws InterruptedException {
        return API3ProtocolWrapper.WaitForEventNotification();
    }

    /**
     * Takes a tag index; AllocateTag near the end returns an int, and both are forwarded as is.
     */
    @Override
    protected RFIDResults DeallocateTag(final int readerID, final int tagIndex) {
        return API3ProtocolWrapper.DeallocateTag(readerID, tagIndex);
    }

    @Override
    protected RFIDResults SetStopTriggerSettings(final int readerID, final StopTrigger stopTrigger) {
        return API3ProtocolWrapper.SetStopTriggerSettings(readerID, stopTrigger);
    }

    /**
     * Returns only a result code; this method keeps no batched tags of its own.
     */
    @Override
    protected RFIDResults GetBatchedTags(final int readerID) {
        return API3ProtocolWrapper.GetBatchedTags(readerID);
    }

    @Override
    protected RFIDResults GetGPOState(final int readerID, final int port, final boolean[] state) {
        return API3ProtocolWrapper.GetGPOState(readerID, port, state);
    }

    /**
     * Turns a result code into text through the protocol layer.
     */
    @Override
    protected String GetErrorDescription(final RFIDResults rfidResults) {
        return API3ProtocolWrapper.GetErrorDescription(rfidResults);
    }

    @Override
    protected RFIDResults GetReaderInfo(final int readerID, final ReaderInfo readerInfo) {
        return API3ProtocolWrapper.GetReaderInfo(readerID, readerInfo);
    }

    @Override
    protected RFIDResults GetRFMode(final int readerID, final short antennaID, final Antennas.RFMode rfMode) {
        return API3ProtocolWrapper.GetRFMode(readerID, antennaID, rfMode);
    }

    /**
     * Endpoint activation, like GetActiveEndpoints further down, takes an IotConfigInfo and no
     * reader ID.
     */
    @Override
    protected RFIDResults ActivateEndpoint(final IotConfigInfo activeServerConfig) {
        return API3ProtocolWrapper.ActivateEndpoint(activeServerConfig);
    }

    @Override
    protected RFIDResults SetTimeZone(final int readerID, final short timeZone) {
        return API3ProtocolWrapper.SetTimeZone(readerID, timeZone);
    }

    /**
     * Antenna mode set stays with API3Abstract, while GetAntennaMode above goes to the protocol
     * layer.
     */
    @Override
    protected RFIDResults SetAntennaMode(final int readerID, final ANTENNA_MODE antennaMode) {
        return super.SetAntennaMode(readerID, antennaMode);
    }

    @Override
    protected int InstallUserApp(final int readerID, final String filename) {
        return API3ProtocolWrapper.InstallUserApp(readerID, filename);
    }

    @Override
    protected RFIDResults GetUpdateStatus(final int readerID, final UpdateStatus updateStatus) {
        return API3ProtocolWrapper.GetUpdateStatus(readerID, updateStatus);
    }

    @Override
    protected RFIDResults SetStartTriggerSettings(final int readerID, final StartTrigger startTrigger) {
        return API3ProtocolWrapper.SetStartTriggerSettings(readerID, startTrigger);
    }

    /**
     * Takes no reader ID; the BatteryStatistics object is passed by reference.
     */
    @Override
    protected RFIDResults GetBatteryStats(final BatteryStatistics batteryStatistics) {
        return API3ProtocolWrapper.GetBatteryStats(batteryStatistics);
    }

    @Override
    protected RFIDResults GetSystemInfo(final int readerID, final SystemInfo systemInfo) {
        return API3ProtocolWrapper.GetSystemInfo(readerID, systemInfo);
    }

    @Override
    protected RFIDResults GetReaderPowerState(final int readerID, final READER_POWER_STATE[] readerPowerState) {
        return API3ProtocolWrapper.GetReaderPowerState(readerID, readerPowerState);
    }

    /**
     * Second AddPreFilter overload: it takes an array of filters plus a singulation control and no
     * antenna ID, and also returns an int.
     */
    @Override
    protected int AddPreFilter(final int readerID, final PRE_FILTER[] preFilter, final Antennas.SingulationControl singulationControl) {
        return API3ProtocolWrapper.AddPreFilter(readerID, preFilter, singulationControl);
    }

    @Override
    protected RFIDResults SetAntennaRfConfig(final int readerID, final short antennaID, final Antennas.AntennaRfConfig antRfConfig) {
        return API3ProtocolWrapper.SetAntennaRfConfig(readerID, antennaID, antRfConfig);
    }

    @Override
    protected RFIDResults GetUniqueTagReport(final int readerID, final UNIQUE_TAG_REPORT_SETTING[] tagsetting_option) {
        return API3ProtocolWrapper.GetUniqueTagReport(readerID, tagsetting_option);
    }

    @Override
    protected RFIDResults SetStaticIP(final Network_IPConfig NetworkInfo) {
        return API3ProtocolWrapper.SetStaticIP(NetworkInfo);
    }

    /**
     * The region is chosen by name and modulator name, with no reader ID.
     */
    @Override
    protected RFIDResults SetActiveRegion(final String regionName, final String modulatorName) {
        return API3ProtocolWrapper.SetActiveRegion(regionName, modulatorName);
    }

    @Override
    protected RFIDResults GetReadPointStatus(final int readerID, final short readPointId, final READPOINT_STATUS[] readPointStatus) {
        return API3ProtocolWrapper.GetReadPointStatus(readerID, readPointId, readPointStatus);
    }

    @Override
    protected RFIDResults SetRFMode(final int readerID, final short antennaID, final Antennas.RFMode rfMode) {
        return API3ProtocolWrapper.SetRFMode(readerID, antennaID, rfMode);
    }

    @Override
    protected RFIDResults GetGPIDebounceTime(final int readerID, final int[] rport, final int[] debounceTime) {
        return API3ProtocolWrapper.GetGPIDebounceTime(readerID, rport, debounceTime);
    }

    /**
     * USB operation mode set and get both keep the base-class behaviour.
     */
    @Override
    protected RFIDResults SetUSBOperationMode(final int readerID, final USBOperationMode Operation_Mode) {
        return super.SetUSBOperationMode(readerID, Operation_Mode);
    }

    @Override
    protected RFIDResults WpaGetListBss(final ENUM_WIFI_COMMAND_TYPE wifiType, final ArrayList<WifiProfile> wifiScannedProfileList) {
        return API3ProtocolWrapper.WpaGetListBss(wifiType, wifiScannedProfileList);
    }

    /**
     * Unlike RegisterEventNotification, the protocol call here receives only the reader ID and the
     * event type.
     */
    @Override
    protected int DeregisterEventNotification(final int readerID, final RFID_EVENT_TYPE eventType, final Integer eventValue) {
        return API3ProtocolWrapper.DeregisterEventNotification(readerID, eventType);
    }

    @Override
    protected RFIDResults GetCradleStatus(final String cradleStatus_buff) {
        return API3ProtocolWrapper.GetCradleStatus(cradleStatus_buff);
    }

    /**
     * Returns the duty-cycle enum directly rather than a result code.
     */
    @Override
    protected ENUM_DUTY_CYCLE GetUserDutyCycle(final int readerID) {
        return API3ProtocolWrapper.GetUserDutyCycle(readerID);
    }

    @Override
    protected RFIDResults GetNetworkStatus(final Network_IPConfig NetworkInfo) {
        return API3ProtocolWrapper.GetNetworkStatus(NetworkInfo);
    }

    @Override
    protected RFIDResults Logout(final int readerID) {
        return API3ProtocolWrapper.Logout(readerID);
    }

    /**
     * Enum-based user duty cycle goes to the protocol layer, while the numeric SetDutyCycle and
     * GetDutyCycle below stay with the base class.
     */
    @Override
    protected RFIDResults SetUserDutyCycle(final int readerID, final ENUM_DUTY_CYCLE userDutyCycle) {
        return API3ProtocolWrapper.SetUserDutyCycle(readerID, userDutyCycle);
    }

    @Override
    protected RFIDResults GetLastErrorInfo(final int readerID, final ERROR_INFO lastErrorInfo) {
        return API3ProtocolWrapper.GetLastErrorInfo(readerID, lastErrorInfo);
    }

    @Override
    protected RFIDResults SetReaderLog(final String level, final boolean enable) {
        return API3ProtocolWrapper.SetReaderLog(level, enable);
    }

    @Override
    protected int GetCurrentUserAppRunStatus(final int readerID, final String fileName, final RUN_STATUS runStatus) {
        return API3ProtocolWrapper.GetCurrentUserAppRunStatus(readerID, fileName, runStatus);
    }

    @Override
    protected RFIDResults GetRegionStandardList(final int readerID, final String sCommStandardName, final ArrayList<CommunicationStandardInfo> RegCommStandardInfoList) {
        return API3ProtocolWrapper.GetRegionStandardList(readerID, sCommStandardName, RegCommStandardInfoList);
    }

    /**
     * Uses java.util.logging.Level for the reader log level, the same Level type that Connect logs
     * with.
     */
    @Override
    protected RFIDResults SetLogLevel(final int readerID, final Level LogLevel) {
        return API3ProtocolWrapper.SetLogLevel(readerID, LogLevel);
    }

    @Override
    protected RFIDResults SetDutyCycle(final int readerID, final short dutyCycle) {
        return super.SetDutyCycle(readerID, dutyCycle);
    }

    /**
     * Overload that also carries an Android Context and a list of Uris; the caller's list
     * reference is passed through.
     */
    @Override
    protected RFIDResults UpdateSoftware(final int readerID, final SoftwareUpdateInfo softwareUpdateInfo, final Context context, final List<Uri> list) {
        return API3ProtocolWrapper.UpdateSoftware(readerID, softwareUpdateInfo, context, list);
    }

    @Override
    protected RFIDResults GetDutyCycle(final int readerID, final short[] dutyCycle) {
        return super.GetDutyCycle(readerID, dutyCycle);
    }

    @Override
    protected RFIDResults GetEndpointConfiguration(final EndpointConfigurationInfo endPointConfig, final String serviceName) {
        return API3ProtocolWrapper.GetEndpointConfiguration(endPointConfig, serviceName);
    }

    @Override
    protected RFIDResults GetFriendlyName(final String[] friendlyName) {
        return API3ProtocolWrapper.GetFriendlyName(friendlyName);
    }

    /**
     * Radio idle timeout get, and TurnOffRadioWhenIdle near the end, keep the base-class
     * behaviour.
     */
    @Override
    protected RFIDResults GetRadioIdleTimeout(final int readerID, final int[] idleTimeout) {
        return super.GetRadioIdleTimeout(readerID, idleTimeout);
    }

    /**
     * All seven inputs are forwarded in the same order in a single protocol call, with no work
     * done here first.
     */
    @Override
    protected RFIDResults SetDefaultConfigurations(final int readerID, final Antennas.AntennaRfConfig antennaRfConfig, final Antennas.SingulationControl singulationControl, final TagStorageSettings tagStorageSettings, final boolean forAllTagProtocols, final boolean forAllAntennas, final SetAttribute[] newServerConfig) {
        return API3ProtocolWrapper.SetDefaultConfigurations(readerID, antennaRfConfig, singulationControl, tagStorageSettings, forAllTagProtocols, forAllAntennas, newServerConfig);
    }

    @Override
    protected RFIDResults GetTagStorageSettings(final int readerID, final TagStorageSettings tagStorageSettings) {
        return API3ProtocolWrapper.GetTagStorageSettings(readerID, tagStorageSettings);
    }

    /**
     * Takes a log method string and an enable flag, like SetReaderLog above.
     */
    @Override
    protected RFIDResults GetReaderLog(final String logMethod, final boolean enable) {
        return API3ProtocolWrapper.GetReaderLog(logMethod, enable);
    }

    @Override
    protected RFIDResults GetReaderCaps(final int readerID, final ReaderCapabilities readerCapabilities) {
        return API3ProtocolWrapper.GetReaderCaps(readerID, readerCapabilities);
    }

    @Override
    protected RFIDResults GetReaderStats(final int readerID, final short antennaID, final ReaderStatistics readerStatistics) {
        return API3ProtocolWrapper.GetReaderStats(readerID, antennaID, readerStatistics);
    }

    /**
     * setNGELogs and setNGEErrorLogs above each take one boolean and return the protocol result.
     */
    @Override
    protected RFIDResults setNGELogs(final boolean enDisKALog) {
        return API3ProtocolWrapper.setNGELogs(enDisKALog);
    }

    @Override
    protected RFIDResults GetAntennaRfConfig(final int readerID, final short antennaID, final Antennas.AntennaRfConfig antRfConfig) {
        return API3ProtocolWrapper.GetAntennaRfConfig(readerID, antennaID, antRfConfig);
    }

    @Override
    protected RFIDResults GetStartTriggerSettings(final int readerID, final StartTrigger startTrigger) {
        return API3ProtocolWrapper.GetStartTriggerSettings(readerID, startTrigger);
    }

    @Override
    protected RFIDResults GetStopTriggerSettings(final int readerID, final StopTrigger stopTrigger) {
        return API3ProtocolWrapper.GetStopTriggerSettings(readerID, stopTrigger);
    }

    /**
     * Login goes straight to the protocol layer with the reader ID array, login info and reader
     * type; unlike Connect, no transport step comes first.
     */
    @Override
    protected RFIDResults Login(int[] readerIDArray, LoginInfo configInfo, READER_TYPE reader_type) {
        return API3ProtocolWrapper.Login(readerIDArray,configInfo,reader_type);
    }

    @Override
    protected int AllocateTag(final int readerID) {
        return API3ProtocolWrapper.AllocateTag(readerID);
    }

    @Override
    protected RFIDResults DeleteOperationFromAccessSequence(final int readerID, final int operationIndex) {
        return API3ProtocolWrapper.DeleteOperationFromAccessSequence(readerID, operationIndex);
    }

    @Override
    protected RFIDResults GetActiveEndpoints(final IotConfigInfo iotConfigInfo) {
        return API3ProtocolWrapper.GetActiveEndpoints(iotConfigInfo);
    }

    /**
     * Returns the default profile name String directly rather than a result code.
     */
    @Override
    protected String GetDefaultProfile() {
        return API3ProtocolWrapper.GetDefaultProfile();
    }

    /**
     * Four-argument GetDeviceStatus, the narrowest of the flag-based overloads.
     */
    @Override
    protected RFIDResults GetDeviceStatus(final int readerID, final boolean enableNotification, final boolean disableNotification, final boolean bSendCompleteScnDevCaps) {
        return API3ProtocolWrapper.GetDeviceStatus(readerID, enableNotification, disableNotification, bSendCompleteScnDevCaps);
    }

    @Override
    protected RFIDResults GetDllVersionInfo(final VERSION_INFO versionInfo) {
        return API3ProtocolWrapper.GetDllVersionInfo(versionInfo);
    }

    @Override
    protected RFIDResults GetGPIState(final int readerID, final int port, final boolean[] enabled, final GPI_PORT_STATE[] portState) {
        return API3ProtocolWrapper.GetGPIState(readerID, port, enabled, portState);
    }

    /**
     * Radio power get and SetRadioPowerState below both keep the base-class behaviour, while the
     * reader power state calls go to the protocol layer.
     */
    @Override
    protected RFIDResults GetRadioPowerState(final int readerID, final RADIO_POWER_STATE[] radioPowerState) {
        return super.GetRadioPowerState(readerID, radioPowerState);
    }

    /**
     * Array-filling overload: it returns an int, and readTags is the caller's array passed by
     * reference.
     */
    @Override
    protected int GetReadTags(final int readerID, final TAG_DATA[] tagInfo, final int count, final boolean freeMemory, final TagData[] readTags) {
        return API3ProtocolWrapper.GetReadTags(readerID, tagInfo, count, freeMemory, readTags);
    }

    @Override
    protected RFIDResults GetUSBOperationMode(final int readerID, final USBOperationMode operationMode) {
        return super.GetUSBOperationMode(readerID, operationMode);
    }

    /**
     * Listing user apps and NumInstalledApps below are left to API3Abstract, while install and
     * start go to the protocol layer.
     */
    @Override
    protected RFIDResults ListUserApps(final int readerID, final UserAppInfo[] userAppInfos) {
        return super.ListUserApps(readerID, userAppInfos);
    }

    @Override
    protected int NumInstalledApps(final int readerID) {
        return super.NumInstalledApps(readerID);
    }

    /**
     * Multi-tag locate takes tag patterns and locate parameters; the single-tag form earlier takes
     * a tag ID string.
     */
    @Override
    protected RFIDResults PerformMultiTagLocationing(final int readerID, final TagPatternBase[] tagPatterns, final MultiLocateParams multiLocateParams, final AntennaInfo antennaInfo) {
        return API3ProtocolWrapper.PerformMultiTagLocationing(readerID, tagPatterns, multiLocateParams, antennaInfo);
    }

    /**
     * The transport ReConnect takes no arguments. Only when it returns true is the protocol
     * reconnected with the serial number; otherwise RFID_COMM_OPEN_ERROR is returned.
     */
    @Override
    protected RFIDResults Reconnect(final int readerID, final String serialno) {
        if (API3TransportWrapper.ReConnect()) {
            return API3ProtocolWrapper.ReConnect(serialno);
        }
        return RFIDResults.RFID_COMM_OPEN_ERROR;
    }

    /**
     * The access operation timeout is passed as an int with no range check in this method.
     */
    @Override
    protected RFIDResults SetAccessOperationWaitTimeout(final int readerID, final int timeout) {
        return API3ProtocolWrapper.SetAccessOperationWaitTimeout(readerID, timeout);
    }

    @Override
    protected RFIDResults SetAntennaConfig(final int readerID, final short antennaID, final Antennas.Config antConfig) {
        return API3ProtocolWrapper.SetAntennaConfig(readerID, antennaID, antConfig);
    }

    /**
     * SetLocalTime and GetLocalTime earlier both use the SYSTEMTIME type from the common package.
     */
    @Override
    protected RFIDResults SetLocalTime(final int readerID, final SYSTEMTIME systemtime) {
        return API3ProtocolWrapper.SetLocalTime(readerID, systemtime);
    }

    @Override
    protected RFIDResults SetRadioPowerState(final int readerID, final RADIO_POWER_STATE radioPowerState) {
        return super.SetRadioPowerState(readerID, radioPowerState);
    }

    @Override
    protected RFIDResults SetReaderPowerState(final int readerID, final READER_POWER_STATE readerPowerState) {
        return API3ProtocolWrapper.SetReaderPowerState(readerID, readerPowerState);
    }

    @Override
    protected RFIDResults SetRegulatoryConfig(final int readerID, final RegulatoryConfig regulatoryConfig) {
        return API3ProtocolWrapper.SetRegulatoryConfig(readerID, regulatoryConfig);
    }

    /**
     * SetUniqueTagReport takes a boolean, while GetUniqueTagReport earlier takes an array of
     * settings.
     */
    @Override
    protected RFIDResults SetUniqueTagReport(final int readerID, final boolean enable) {
        return API3ProtocolWrapper.SetUniqueTagReport(readerID, enable);
    }

    @Override
    protected RFIDResults SetUserLED(final int readerID, final LedInfo ledInfo) {
        return API3ProtocolWrapper.SetUserLED(readerID, ledInfo);
    }

    @Override
    protected RFIDResults TurnOffRadioWhenIdle(final int readerID, final int idleTimeout) {
        return super.TurnOffRadioWhenIdle(readerID, idleTimeout);
    }

    /**
     * The ReaderCapabilities object goes to the protocol layer, as in GetReaderCaps.
     */
    @Override
    protected RFIDResults UpdateReaderCaps(final int readerID, final ReaderCapabilities readerCapabilities) {
        return API3ProtocolWrapper.UpdateReaderCaps(readerID, readerCapabilities);
    }

    @Override
    protected RFIDResults setChargeTerminalEnable(final boolean enable) {
        return API3ProtocolWrapper.setChargeTerminalEnable(enable);
    }

    /**
     * Second C1G2AccessOperation overload: access filter first, no tag ID or trigger info, and a
     * timeout before the optimized-read flag.
     */
    @Override
    protected RFIDResults C1G2AccessOperation(final int readerID, final AccessFilter accessFilter, final AccessOperationParams accessOperationParams, final AntennaInfo antennaInfo, final TagData readTagData, final TAG_DATA tagInfo, final int tagCount, final boolean reportRssi, final boolean reportPhase, final int timeout, final boolean allowOptimizedRead) {
        return API3ProtocolWrapper.C1G2AccessOperation(readerID, accessFilter, accessOperationParams, antennaInfo, readTagData, tagInfo, tagCount, reportRssi, reportPhase, timeout, allowOptimizedRead);
    }

    /**
     * Four-argument blink goes to the transport and returns nothing, like the no-argument form.
     */
    @Override
    protected void LedBlink(final int ledId, final int onTime, final int offTime, final int count) {
        API3TransportWrapper.LedBlink(ledId, onTime, offTime, count);
    }

    /**
     * GetDeviceStatus overload that takes a DeviceStatus object instead of flags.
     */
    @Override
    protected RFIDResults GetDeviceStatus(final DeviceStatus deviceStatus) {
        return API3ProtocolWrapper.GetDeviceStatus(deviceStatus);
    }
}
