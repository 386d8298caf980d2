/*
 * Implements the reader protocol interface for one reader type by passing each call to an
 * NGEAdapter instance. It translates between the caller's argument objects and the adapter's
 * public fields, and reads behaviour switches from API3TransportWrapper service configuration
 * keys. A constructor creates the adapter, Connect or ConnectForCSP opens it and records it in a
 * static registry shared by all instances, and Disconnect drops this instance's adapter, so the
 * other calls belong between a connect and Disconnect. PerformInventory is the most involved path:
 * under a per-instance non-blocking lock it may load an RF profile from JSON configuration, turn
 * period and burst values into a duty cycle, and choose a regular or smart inventory. Failures and
 * several unsupported calls are recorded by logError into one per-instance record that
 * GetLastErrorInfo copies out.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.TagStorageSettings;
import com.zebra.rfid.api3.common.SYSTEMTIME;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the NGE reader. Each API call goes to the instance's NGEAdapter. Calls that this reader
 * cannot do return RFID_READER_FUNCTION_UNSUPPORTED, and many of them also record that result
 * through logError. Calls that have no body here return null or 0.
 */
class NGEAPIAccess extends ProtocolAbstract {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("NGEAPIAccess");
    /**
     * Each instance has its own adapter, set by its constructor; Disconnect sets only this
     * instance's to null.
     */
    private NGEAdapter nGEAdapter = null;
    /**
     * Captured when the class is first initialised and shared by every instance; the connect
     * methods open the adapter with it and the permission helpers check against it.
     */
    protected static Context contextGlobal = IReaders.getContext();
    /**
     * Single record written by logError and cleared by LogErrorFromTransport on an empty message;
     * while it is null, GetLastErrorInfo returns RFID_API_UNKNOWN_ERROR and leaves the caller's
     * object alone.
     */
    private ERROR_INFO errorInfo = null;
    /**
     * Static, so one map is shared by all instances; GetDeviceVersionInfo overwrites its NGE entry
     * and then copies every entry out.
     */
    static HashMap<String, String> versionInfo = new HashMap<String, String>();
    /**
     * True while PerformInventory runs; lockApi and unLockApi change it atomically, so a second
     * inventory call on the same instance fails at once instead of waiting.
     */
    private AtomicBoolean APILock = new AtomicBoolean(false);
    /**
     * Copy of the adapter's singulation settings, taken from the adapter's field after each
     * GetSingulationControl call.
     */
    Antennas.SingulationControl ngeAPIAccessgetSingulationControl;
    /**
     * Static: each constructor overwrites it for every instance, and Connect and ConnectForCSP use
     * whatever value it holds at connect time, trimmed and lower-cased, as the registry key.
     */
    private static String comPort;
    /**
     * Adapters that opened successfully, keyed by normalised port; the first constructor to run
     * creates the map, and this class only adds entries to it.
     */
    private static ConcurrentHashMap<String, NGEAdapter>  m_RFIDHandler;
    /**
     * Raw JSON array text of RF profiles, read from service config key 20 each time
     * PerformInventory takes a profile path.
     */
    private String mRfidProfile;
    private String mProfileName;
    /**
     * Cycle length and RF-on time used by PerformInventory: loaded from a named profile's loop and
     * rf_burst fields, or set by isDutyCycleInRange to 500 and a burst derived from a percentage;
     * they persist between calls.
     */
    private int mPeriod;
    private int mBurst;
    /**
     * Request code passed with the storage permission request in requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Refreshed from the adapter after each GetActiveRegionStandardInfo call and returned by
     * getCommunicationStandardInfo.
     */
    protected CommunicationStandardInfo communicationStandardInfoUpdated ;
    /**
     * Cleared by every call to the three-argument Connect; only setConnectFromRM sets it.
     */
    boolean IsConnectFromRM;
    Antennas.Config ngeApiAccess_antennaConfig;
    public  RfidConnectionState rfidConnectionState;

    /**
     * Creates this instance's adapter with the given settings but opens nothing; the port also
     * becomes the static comPort, so it is the registry key for the next connect of any instance.
     */
    public NGEAPIAccess(String comPort, int baudRate, String region) {
        LOGGER.log(Level.INFO," NGEAPIAccess initialize");
        nGEAdapter = new NGEAdapter(baudRate, comPort, region);
        LOGGER.log(Level.INFO," NGEAPIAccess initialize = "+ nGEAdapter);
        this.comPort = comPort;
        // The registry is created only once, by whichever constructor runs first; later
        // constructors keep the existing map and its entries.
        if(m_RFIDHandler == null){
            m_RFIDHandler = new ConcurrentHashMap<String, NGEAdapter>();
        }

    }

    /**
     * Uses fixed adapter settings and an empty port, so a later successful connect registers the
     * adapter under the empty key.
     */
    public NGEAPIAccess() {
        LOGGER.log(Level.INFO,"NGEAPIAccess initialize");
        nGEAdapter = new NGEAdapter(1150, "", "RE_SERIAL");
        this.comPort = "";
        if(m_RFIDHandler == null){
            m_RFIDHandler = new ConcurrentHashMap<String, NGEAdapter>();
        }
    }

    /**
     * Adds the filters in array order, each on its own antenna ID, and stops at the first null
     * entry or the first non-success code, so filters added before that stay in place. More than
     * 32 entries are refused before any is added. An empty array returns 0 without calling the
     * adapter.
     */
    @Override
    public int AddPreFilter(int i, PRE_FILTER[] pre_filters, Antennas.SingulationControl singulationControl) {
        if (pre_filters.length > 32) {
            RFIDResults rfidResults =  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
            logError(rfidResults, "Device does not support more than 32 prefilters ");
            return rfidResults.ordinal;
        }
        int value = 0;
        for(int index = 0 ; index < pre_filters.length ; index++) {
            PRE_FILTER pre_filter = pre_filters[index];
            if(pre_filter == null) {
                RFIDResults rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
                logError(rfidResults, "PreFilter is null");
                return rfidResults.ordinal;
            }
            // A fresh one-element handle array per filter; whatever the adapter writes into it is
            // not passed back to the caller.
            int[] filterHandle = {0};
            value = AddPreFilter(i, pre_filter.antennaID, pre_filter, filterHandle);
            if(value != RFIDResults.RFID_API_SUCCESS.ordinal){
                return value;
            }
        }
        return value;
    }

    /**
     * The antenna argument is not used: the same filter and handle array go to every port from 1
     * to the adapter's supported antenna count. The value returned is the highest port's code;
     * with no supported antennas the loop does not run and 1 is returned.
     */
    @Override
    public int AddPreFilter(int i, short i1, PRE_FILTER pre_filter, int[] filterHandle) {
        int proActiveAntenna = nGEAdapter.getNumAntennaSupported();
        int value = 1;
        for (short portNumber = 1; portNumber <= proActiveAntenna; portNumber++) {
            RFIDResults response = nGEAdapter.RFID_AddPreFilter(portNumber, pre_filter, filterHandle);
            value = response.getValue();
        }
        return value;
    }

    @Override
    public RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * After adding the operation at its own index, sets the index of the operation held in the
     * adapter's field to the adapter's sequence counter; both fields are read right after the
     * call, so the add must have set them.
     */
    @Override
    public RFIDResults AddOperationToAccessSequence(int i, TagAccess.Sequence.Operation operation) {
        RFIDResults res = nGEAdapter.RFID_AddOperationToAccessSequence(operation, operation.m_nOperationIndex);
        nGEAdapter.operation_ngeAdapter_addSequence.m_nOperationIndex = nGEAdapter.operationSequence_ngeAdapter_addSequence;
        return res;
    }

    /**
     * AdminLogin, AdminSetPassword and the Wpa, G2V2 and key-layout calls return unsupported
     * without writing an error record, unlike the calls that go through logError.
     */
    @Override
    public RFIDResults AdminLogin(String s) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults AdminSetPassword(String s, String s1, String s2) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults C1G2AccessOperation(int i, AccessFilter accessFilter, AccessOperationParams accessOperationParams, AntennaInfo antennaInfo, TagData tagData, TAG_DATA tag_data, int i1, boolean b, boolean b1, int i2, boolean b2) {
        // This overload does nothing and returns null instead of a result code, so callers must
        // handle null.
        return null;
    }

    /**
     * Picks the adapter routine from the operation code unless the access sequence flag is set. A
     * non-blank tag ID string selects the Wait variant, which targets that tag and passes the two
     * trailing flags; a null or blank ID selects the variant driven by the access filter and
     * trigger. A code with no case makes no device call and keeps the success result. The final
     * logError runs on every return, so afterwards the error record holds this call's result,
     * success included.
     */
    @Override
    public RFIDResults C1G2AccessOperation(int i, String s, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA tag_data, int i1, boolean b, boolean b1, boolean b2) {
        if (nGEAdapter.rfidConnectionState!= RfidConnectionState.CONNECTED){
            Exception ex = new Exception("Connection lost due to device disconnection!");
            try {
                throw ex;
            } catch (Exception e) {

            }
        }
        RFIDResults response = RFIDResults.RFID_API_SUCCESS;
        if(!accessOperationParams.isPerformingAccessSequence) {
            switch (accessOperationParams.m_AccessOperationCode.getValue()) {
                case 0: //Read
                    // Only the Read case turns an adapter exception into
                    // RFID_ACCESS_TAG_READ_FAILED; in every other case an exception goes to the
                    // caller.
                    try {
                        if (!IsNullOrEmpty(s)) {
                            response = nGEAdapter.ReadWait(s, accessOperationParams.m_ReadAccessParams, antennaInfo, triggerInfo, tagData, b1, b2);
                        } else {
                            response = nGEAdapter.Read(accessOperationParams.m_ReadAccessParams, accessFilter, antennaInfo, triggerInfo, tagData);
                            tagData = nGEAdapter.ngeAdapter_Read_tagData;
                        }
                    }catch (Exception e)
                    {
                        response = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                    }
                break;
                case 1: //Write
                    if (!IsNullOrEmpty(s)) {
                        LOGGER.log(Level.INFO,"Write Wait operation");
                        response = nGEAdapter.WriteWait(s, accessOperationParams.m_WriteAccessParams, antennaInfo, triggerInfo, tagData, b1, b2);
                    } else {
                        response = nGEAdapter.Write(accessOperationParams.m_WriteAccessParams, accessFilter, antennaInfo, triggerInfo, tagData);
                        tagData = nGEAdapter.ngeAdapter_Write_TagData;
                    }
                break;
                case 2: //Lock
                    if (!IsNullOrEmpty(s)) {
                        response = nGEAdapter.LockWait(s, accessOperationParams.m_LockAccessParams, antennaInfo, triggerInfo, b1, b2);
                        // A failed lock by tag ID is recorded here and then again by the final
                        // logError with the same result.
                        if (response != RFIDResults.RFID_API_SUCCESS){
                            logError(response, response.toString());
                        }
                        break;
                    } else {
                        response = nGEAdapter.Lock(accessOperationParams.m_LockAccessParams, accessFilter, antennaInfo, triggerInfo);
                    }
                break;
                case 3: //Kill
                    if (!IsNullOrEmpty(s)) {
                            response = nGEAdapter.KillWait(s, accessOperationParams.m_KillAccessParams, antennaInfo, triggerInfo, b1, b2);
                    } else {
                            response = nGEAdapter.Kill(accessOperationParams.m_KillAccessParams, accessFilter, antennaInfo, triggerInfo);
                    }
                break;
                case 4: //BlockWrite
                    if (!IsNullOrEmpty(s)) {
                        response = nGEAdapter.BlockWriteWait(s, accessOperationParams.m_WriteAccessParams, antennaInfo, triggerInfo, tagData, b1, b2);
                    } else {
                        response = nGEAdapter.BlockWrite(accessOperationParams.m_WriteAccessParams, accessFilter, antennaInfo, triggerInfo, tagData);
                    }
                break;
                case 5: //BlockErase
                    if (!IsNullOrEmpty(s)) {
                        response = nGEAdapter.BlockEraseWait(s, accessOperationParams.m_BlockEraseAccessParams, antennaInfo, triggerInfo, b1, b2);
                    } else {
                        response = nGEAdapter.BlockErase(accessOperationParams.m_BlockEraseAccessParams, accessFilter, antennaInfo, triggerInfo);
                    }
                break;
                case 7: //BlockPermaLock
                    if (!IsNullOrEmpty(s)) {
                        response = nGEAdapter.BlockPermaLockWait(s, accessOperationParams.m_BlockPermalockAccessParams, antennaInfo, triggerInfo, tagData, b1, b2);
                    } else {
                        response = nGEAdapter.BlockPermaLock(accessOperationParams.m_BlockPermalockAccessParams, accessFilter, antennaInfo, triggerInfo,tagData);
                    }
                break;
                // Codes 20 and 21 pass no trigger to the adapter in either form, and their no-ID
                // variants take no tag data.
                case 20: //QTWrite
                    if (!IsNullOrEmpty(s)) {

                        response = nGEAdapter.QTWriteWait(s, accessOperationParams.m_QTWriteParams, antennaInfo, tagData, b1,b2);
                    } else {
                        response = nGEAdapter.QTWriteEvent(accessOperationParams.m_QTWriteParams, accessFilter, antennaInfo);
                    }
                    break;
                case 21: //QTRead
                    if (!IsNullOrEmpty(s)) {

                        response = nGEAdapter.QTReadWait(s, accessOperationParams.m_QTReadParams, antennaInfo, tagData, b1,b2);
                    } else {
                        response = nGEAdapter.QTReadEvent(accessOperationParams.m_QTReadParams, accessFilter, antennaInfo);
                    }
                    break;
            }
        }
        else
        {
            // With a stored sequence the operation code is not looked at; the sequence runs
            // against the given filter, trigger and antennas.
            response = nGEAdapter.RFID_PerformSequence(accessFilter,triggerInfo, antennaInfo);
        }
        logError(response, response.toString());
        return response;
    }

    /**
     * Whitespace-only strings count as empty, so "  " selects the same branches as null.
     */
    public  static boolean IsNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    @Override
    public RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE enum_certificate_command_type, String s) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * The address and port are ignored: the three-argument Connect runs, which creates a default
     * adapter when there is none.
     */
    @Override
    public RFIDResults Connect(String ipAddress, int port) {
        return NGEAPIAccess.this.Connect("", 0, "NGE");
    }

    /**
     * If there is no adapter, for example after Disconnect, a default one is created as in the
     * other connects. The adapter is registered under the normalised port only when the
     * connection opens successfully. The RM flag is cleared on every call.
     */
    @Override
    public RFIDResults Connect(String ipAddress, int port, String readerType) {
        LOGGER.log(Level.INFO,"NGEAPIAccess connect");
        if (nGEAdapter == null) {
            nGEAdapter = new NGEAdapter(921600, "rfid", "NGE");
        }
        RFIDResults response = nGEAdapter.OpenConnection(contextGlobal);
        if (response == RFIDResults.RFID_API_SUCCESS) {
            // A failed open leaves the adapter on this instance, so a retry reuses it without
            // creating another.
            m_RFIDHandler.put(comPort.trim().toLowerCase(), nGEAdapter);
        }
        IsConnectFromRM = false;
        return response;
    }

    /**
     * Creates and registers the adapter like Connect, but opens it through the adapter's CSP path
     * and then runs its post-connect initialisation. The initialisation result is only logged, so
     * the caller gets success even if that step fails; unlike Connect, this does not clear the RM
     * flag.
     */
    @Override
    public RFIDResults ConnectForCSP(String ipAddress, int port) {
        if (nGEAdapter == null) {
            nGEAdapter = new NGEAdapter(921600, "rfid", "NGE");
        }

        RFIDResults response = nGEAdapter.OpenConnectionForCSP(contextGlobal);
        if (response == RFIDResults.RFID_API_SUCCESS) {
            m_RFIDHandler.put(comPort.trim().toLowerCase(), nGEAdapter);
            RFIDResults res = nGEAdapter.PostConnectInitialize();
            LOGGER.log(Level.WARNING, "CSP Connect Post Initialize response -> " + res.toString());
        }
        return response;
    }

    @Override
    public RFIDResults DeleteAllPreFilters(int i) {
        RFIDResults response = nGEAdapter.RFID_DeleteAllPreFilters();
        return response;
    }

    @Override
    public RFIDResults DeleteOperationFromAccessSequence(int i, int i1) {
        return nGEAdapter.RFID_DeleteOperationFromAccessSequence(i1);
    }

    /**
     * Antenna i1 and handle i2 go straight to the adapter; the result is returned as its integer
     * value.
     */
    @Override
    public int DeletePreFilter(int i, short i1, int i2) {
        return nGEAdapter.RFID_DeletePreFilter(i1, i2).getValue();
    }

    @Override
    public RFIDResults DeleteProfile(int i, String s) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Calls a static adapter method, so deregistration does not depend on this instance's adapter;
     * the handle and instance arguments are not used.
     */
    @Override
    public int DeregisterEventNotification(int i, RFID_EVENT_TYPE rfid_event_type) {
        return NGEAdapter.DeregisterEventNotification(rfid_event_type).getValue();
    }

    /**
     * After this call this instance's adapter is null until a Connect or ConnectForCSP recreates
     * it; other instances keep theirs.
     */
    @Override
    public void Disconnect() {
        nGEAdapter.Disconnect();
        nGEAdapter = null;
    }

    @Override
    public RFIDResults EnableWpaChannelBand(int i) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults ExportProfileToReader(int i, String s, String s1, boolean b) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults G2V2AuthenticateOperation(int i, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults G2V2CryptoOperation(int i, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults G2V2ReadBufferOperation(int i, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults G2V2UntraceableOperation(int i, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetActiveEndpoints(IotConfigInfo iotConfigInfo) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * The caller's object goes to the adapter, but the value kept for getCommunicationStandardInfo
     * is the adapter's own current info, read after the call.
     */
    @Override
    public RFIDResults GetActiveRegionStandardInfo(int i, CommunicationStandardInfo communicationStandardInfo) {
        RFIDResults res = nGEAdapter.RFID_GetActiveRegionStandardInfo(communicationStandardInfo);
        communicationStandardInfoUpdated = nGEAdapter.ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo;
        return  res;
    }

    /**
     * Fills only one of the three outputs, checked in the order RF mode, RF config, plain config;
     * with all three null the result is RFID_API_PARAM_ERROR. In the RF config and plain config
     * branches the values come from adapter fields read after the call, and the caller's object
     * changes only on success.
     */
    @Override
    public RFIDResults GetAntennaConfig(int i, short antennaID, Antennas.Config antenna_config,Antennas.AntennaRfConfig rfConfig,Antennas.RFMode antenna_RFMode) {
        if(antenna_RFMode != null)
        {
            RFIDResults res = nGEAdapter.RFID_GetRFMode(antennaID, antenna_RFMode);
            return res;

        }
        else if(rfConfig != null)
        {
            ANTENNA_RF_CONFIG ngeAdapterANT_RF_CONFIG = new ANTENNA_RF_CONFIG();
            RFIDResults res = nGEAdapter.RFID_GetAntennaRfConfig(antennaID, ngeAdapterANT_RF_CONFIG);
            ANTENNA_RF_CONFIG currentantenna_rf_config = nGEAdapter.NgeAdapterRFID_ANTENNA_RF_CONFIG;
            if(RFIDResults.RFID_API_SUCCESS == res) {
                rfConfig.getAntennaStopTriggerConfig().setStopTriggerType(currentantenna_rf_config.antennaStopTrigger.stopTriggerType);
                rfConfig.getAntennaStopTriggerConfig().setAntennaStopConditionValue(currentantenna_rf_config.antennaStopTrigger.stopTriggerValue);
                rfConfig.setReceivePort(currentantenna_rf_config.receivePort);
                rfConfig.setReceiveSensitivityIndex(currentantenna_rf_config.receiveSensitivityIndex);
                rfConfig.setrfModeTableIndex(currentantenna_rf_config.rfModeTableIndex);
                rfConfig.setTari(currentantenna_rf_config.tari);
                rfConfig.setTransmitFrequencyIndex(currentantenna_rf_config.transmitFrequencyIndex);
                rfConfig.setTransmitPort(currentantenna_rf_config.transmitPort);
                rfConfig.setTransmitPowerIndex(currentantenna_rf_config.transmitPowerIndex);
            }
            return res;
        }
        else if(antenna_config != null)
        {
            // The three zeros are passed by value and cannot carry results back; the values arrive
            // through the adapter fields read on the next lines.
            RFIDResults res = nGEAdapter.RFID_GetAntennaConfig(antennaID, (short) 0, (short) 0, (short) 0);
            short ReceiveSensitivityIndex = nGEAdapter.ngeAdapter_GetAntennaConfig_ReceiveSensitivityIndex;
            short TransmitPowerIndex = nGEAdapter.ngeAdapter_GetAntennaConfig_TransmitPowerIndex;
            short TransmitFrequencyIndex = nGEAdapter.ngeAdapter_GetAntennaConfig_TransmitFrequencyIndex;
            if(res == RFIDResults.RFID_API_SUCCESS){
                antenna_config.setReceiveSensitivityIndex(ReceiveSensitivityIndex);
                antenna_config.setTransmitPowerIndex(TransmitPowerIndex);
                antenna_config.setTransmitFrequencyIndex(TransmitFrequencyIndex);
            }
            return res;
        }
        else
        {
            return RFIDResults.RFID_API_PARAM_ERROR;
        }

    }

    /**
     * Reports service config key 6 as an attribute value: "ON" gives "0", while null, blank or any
     * other text gives "3". SetAttribute writes the same key, so setting 0 reads back as 0 and
     * setting 5 reads back as 3. Handle and connection type are not used, and success is the only
     * result returned.
     */
    @Override
    public RFIDResults GetAttribute(int handle, int connectionTypeI, AttributeInfo attributeInfo) {
        String IPopen = API3TransportWrapper.getServiceConfig(String.valueOf(6));
        if (IsNullOrEmpty(IPopen)) {
            attributeInfo.setValue(String.valueOf(3));
        } else if (IPopen.equals("ON")) {
            attributeInfo.setValue(String.valueOf(0));
        } else {
            attributeInfo.setValue(String.valueOf(3));
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Reads the battery status string, strips backslashes and drops the first and last characters,
     * so a JSON object wrapped in one pair of quotes parses. Fields are set in order: a
     * JSONException stops at the failing key, keeps the fields set so far and still returns
     * success. A non-numeric value for a numeric key throws NumberFormatException, which is not
     * caught here.
     */
    @Override
    public RFIDResults GetBatteryStats(final BatteryStatistics batteryStatistics) {
        RFIDResults response = RFIDResults.RFID_API_SUCCESS;
        String batteryInfo = API3TransportWrapper.getBatteryStatus();
        // The Java literal is a regex matching one backslash, so escaped quotes in the status text
        // become plain quotes before parsing.
        batteryInfo = batteryInfo.replaceAll("\\\\", "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(batteryInfo.substring(1, batteryInfo.length() - 1));
            batteryStatistics.setModelNumber(nGEAdapter.rfidGlobalData.readerCapabilities.getModelName());
            batteryStatistics.setManufactureDate(nGEAdapter.rfidGlobalData.readerCapabilities.m_sManufacturingDate);
            batteryStatistics.setHealthState(jsonObject.getString("Health"));
            batteryStatistics.setPercentage(Integer.parseInt(jsonObject.getString("Level")));
            batteryStatistics.setTemperature(Integer.parseInt(jsonObject.getString("Temperature")));
            batteryStatistics.setVoltage(Integer.parseInt(jsonObject.getString("Voltage")));
            batteryStatistics.setCriticalLevel(Integer.parseInt(jsonObject.getString("Battery Critical Level")));
            batteryStatistics.setFullChargeCapacity(Integer.parseInt(jsonObject.getString("Scale")));
            batteryStatistics.setPowerSourceType(jsonObject.getString("Plugged"));
            batteryStatistics.setCurrentState(jsonObject.getString("Status"));
        } catch (JSONException e) {
            LOGGER.log(Level.WARNING,"Battery status is not proper json string");
        }
        return response;
    }

    public List<String> GetChannelsStatus()
    {
        return nGEAdapter.GetChannelsStatus();
    }
    @Override
    public RFIDResults GetDPOState(int i, DYNAMIC_POWER_OPTIMIZATION[] dynamic_power_optimizations) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Returns the text of key 21, the name of the selected profile; SetRfidProfile writes the same
     * key and PerformInventory matches profile names against it.
     */
    @Override
    public String GetDefaultProfile() {
        String val = API3TransportWrapper.getServiceConfig(String.valueOf(21));
        return val;
    }

    /**
     * The four- and five-flag overloads and the DeviceStatus overload return null without calling
     * the adapter.
     */
    @Override
    public RFIDResults GetDeviceStatus(int i, boolean b, boolean b1, boolean b2, boolean b3, boolean b4) {
        return null;
    }

    @Override
    public RFIDResults GetDeviceStatus(int i, boolean b, boolean b1, boolean b2, boolean b3) {
        return null;
    }

    /**
     * Only the first flag triggers a status request, and nothing the adapter does is checked; the
     * result is success either way.
     */
    @Override
    public RFIDResults GetDeviceStatus(int i, boolean b, boolean b1, boolean b2) {
        if (b) {
            nGEAdapter.GetDeviceStatus();
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetDeviceStatus(DeviceStatus deviceStatus) {
        return null;
    }

    /**
     * getFirmwareVersion fills the adapter's firmWareVersion field as a side effect; that value
     * goes into the shared map under NGE, and every map entry is copied into the caller's map,
     * replacing equal keys.
     */
    @Override
    public RFIDResults GetDeviceVersionInfo(int i, HashMap<String, String> hashMap) {
        nGEAdapter.getFirmwareVersion();
        versionInfo.put("NGE", nGEAdapter.firmWareVersion);
        hashMap.putAll(versionInfo);
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetDllVersionInfo(VERSION_INFO version_info) {
        String ret = nGEAdapter.RFID_GetVersionInfo();
        if(ret != "") {
            version_info.dllVersion = ret;
            return RFIDResults.RFID_API_SUCCESS;
        }
        return RFIDResults.RFID_API_UNKNOWN_ERROR;
    }

    @Override
    public RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo, String s) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetEndpointNames(ArrayList<String> arrayList) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetEndpointStatus() {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetEventData(int i, RFID_EVENT_TYPE rfid_event_type, Object o) {
        RFIDResults res = nGEAdapter.RFID_GetEventData(rfid_event_type, o);
        return res;
    }

    @Override
    public RFIDResults GetGPIState(int i, int gpiPortNumber, boolean[] gpiState, GPI_PORT_STATE[] pGpiPortState) {

        return nGEAdapter.RFID_GetGPIState(gpiPortNumber, gpiState, pGpiPortState);
    }

    @Override
    public RFIDResults GetGPOState(int i, int gpiPortNumber, boolean[] gpoState) {

        return nGEAdapter.RFID_GetGPOState(gpiPortNumber, gpoState);
    }

    @Override
    public RFIDResults GetLastAccessResult(int i, int[] operationIndex, int[] operationResult) {
        return nGEAdapter.RFID_GetLastAccessResult(operationIndex, operationResult);
    }

    /**
     * Copies field by field into the caller's object, so its errorTimeStamp must already be
     * non-null or a NullPointerException results.
     */
    @Override
    public RFIDResults GetLastErrorInfo(int i, ERROR_INFO error_info) {
        if(errorInfo == null) {
            return RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        error_info.vendorMessage = errorInfo.vendorMessage;
        error_info.statusDesc = errorInfo.statusDesc;
        error_info.rfidStatusCode = errorInfo.rfidStatusCode;
        error_info.enumRfidStatusCode = errorInfo.enumRfidStatusCode;
        error_info.errorTimeStamp.Year = errorInfo.errorTimeStamp.Year;
        error_info.errorTimeStamp.Month = errorInfo.errorTimeStamp.Month;
        error_info.errorTimeStamp.Day = errorInfo.errorTimeStamp.Day;
        error_info.errorTimeStamp.DayOfWeek = errorInfo.errorTimeStamp.DayOfWeek;
        error_info.errorTimeStamp.Hour = errorInfo.errorTimeStamp.Hour;
        error_info.errorTimeStamp.Minute = errorInfo.errorTimeStamp.Minute;
        error_info.errorTimeStamp.Second = errorInfo.errorTimeStamp.Second;
        error_info.errorTimeStamp.Milliseconds = errorInfo.errorTimeStamp.Milliseconds;
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetPhysicalAntennaProperties(int i, short i1, boolean[] booleans, int[] integers) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetReadTag(int i, TagData tagData, int i1, boolean b) {
        return nGEAdapter.GetReadTag(tagData, b);
    }

    /**
     * The TAG_DATA array is not used; up to i1 tags come from the adapter, with b passed through.
     */
    @Override
    public TagData[] GetReadTags(int i, TAG_DATA[] tag_data, int i1, boolean b) {
        return nGEAdapter.GetReadTags(i1, b);
    }

    /**
     * Copies adapter tags into the caller's array and returns how many were copied; bytesReturned
     * holds a tag count. If the array is shorter than i1 nothing is fetched and 0 is returned.
     * Example: array of 10, i1 of 8, adapter returns 3 tags, so slots 0 to 2 are filled and the
     * result is 3.
     */
    @Override
    public int GetReadTags(int i, TAG_DATA[] tag_data, int i1, boolean b, TagData[] tagData) {
        int[] bytesReturned = {0};
        RFIDResults response = RFIDResults.RFID_API_SUCCESS;
        if(tagData.length >= i1)
        {
            TagData[] ptempTagData = nGEAdapter.GetReadTags(i1, b);
            // The assignment inside the condition stores the count before testing it, so a null
            // result and an empty result both return 0.
            if(ptempTagData == null || (bytesReturned[0] = ptempTagData.length) == 0)
                return bytesReturned[0];
            for(int index =0; index < bytesReturned[0]; index++){
                tagData[index] = ptempTagData[index];
            }
        }
        return bytesReturned[0];
    }

    /**
     * Transport data and notifications are not handled by this class; both callbacks do nothing.
     */
    @Override
    public void DataFromTransport(String message) {

    }

    @Override
    public void NotificationsFromTransport(String notificationType, String message) {

    }

    /**
     * A non-empty transport message is recorded as RFID_COMM_OPEN_ERROR; a null or empty one
     * clears the record, after which GetLastErrorInfo returns unknown error.
     */
    @Override
    public void LogErrorFromTransport(String message) {
        if(!TextUtils.isEmpty(message)) {
            logError(RFIDResults.RFID_COMM_OPEN_ERROR, message);
        }
        else{
            errorInfo = null;
        }
    }

    @Override
    public Object ParseData(String message) {
        return null;
    }

    @Override
    public JSONObject SerializeData(Object input) {
        return null;
    }

    @Override
    public String SetAccess(Object request) {
        return null;
    }

    @Override
    public RFIDResults SetAccessOperationWaitTimeout(int i, int i1) {
        return null;
    }

    @Override
    public RFIDResults getPreFilterList(ArrayList list) {
        return null;
    }

    @Override
    public RFIDResults GetReaderCaps(int i, ReaderCapabilities readerCapabilities) {
        return nGEAdapter.GetReaderCaps(readerCapabilities);
    }

    @Override
    public RFIDResults GetReadPointStatus(int i, short i1, READPOINT_STATUS[] readpoint_statuses) {
        return null;
    }

    @Override
    public RFIDResults GetReaderInfo(int i, ReaderInfo readerInfo) {
        return null;
    }

    @Override
    public RFIDResults GetReaderLog(String s, boolean b) {
        return null;
    }

    @Override
    public RFIDResults GetReaderPowerState(int i, READER_POWER_STATE[] reader_power_states) {
        return null;
    }

    @Override
    public RFIDResults GetReaderStats(int i, short i1, ReaderStatistics readerStatistics) {
        return null;
    }

    /**
     * Looks the region up by the code and name already in regionInfo and then overwrites them with
     * the JSON values, so the lookup keys themselves can change. A null lookup leaves regionInfo
     * unchanged yet returns success; malformed JSON is rethrown as an unchecked RuntimeException
     * rather than returned as a code.
     */
    @Override
    public RFIDResults GetRegionInfo(int i, RegionInfo regionInfo)
    {
        LOGGER.log(Level.INFO,"GetRegionInfo");
        RFIDResults response = RFIDResults.RFID_API_SUCCESS;
        String regionInfoJson = nGEAdapter.fetchJsonRegFromCountry(regionInfo.m_sRegionCode, regionInfo.m_sName);
        if (regionInfoJson != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(regionInfoJson);
                // Index and UserNVM are read as strings and parsed here; a non-numeric value
                // throws NumberFormatException, which the JSONException catch does not cover.
                regionInfo.m_index = Integer.parseInt(jsonObject.getString("Index"));
                regionInfo.m_sRegionCode = jsonObject.getString("Country");
                regionInfo.m_sName = jsonObject.getString("RegionName");
                regionInfo.standardName = jsonObject.getString("StandardName");
                regionInfo.m_userNVM = Long.parseLong(jsonObject.getString("UserNVM"));
                regionInfo.m_bHoppingConfigurable = jsonObject.getBoolean("HoppingConfigurable");
                regionInfo.m_SupportedChannels = nGEAdapter.fetchChannelFreqList(jsonObject.getJSONArray("ChannelListWithPower"), new ActiveRegionInfo());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return response;
    }

    /**
     * Refreshes the adapter's active region info into a discarded object, then appends the
     * adapter's standard list to the caller's list without clearing it, so two calls with the same
     * list give duplicate entries. The string argument is not used.
     */
    @Override
    public RFIDResults GetRegionStandardList(int i, String s, ArrayList<CommunicationStandardInfo> arrayList) {
        CommunicationStandardInfo activeRegionStandardInfo = new CommunicationStandardInfo();
        RFIDResults res = nGEAdapter.RFID_GetActiveRegionStandardInfo(activeRegionStandardInfo);
        Collections.addAll(arrayList, nGEAdapter.ngeAdapter_GetRegionStandardList_StandardInfoList);
        return res;
    }

    /**
     * The adapter's power limits are divided by 100 with integer truncation, so 2950 becomes 29.
     * The hopping flag sets both channel-selectable and hopping-on, and success is the only result
     * returned.
     */
    @Override
    public RFIDResults GetRegulatoryConfig(int i, RegulatoryConfig regulatoryConfig) {
        regulatoryConfig.maxTransmitPowerLevelValue = nGEAdapter.powerMax/100;
        regulatoryConfig.minTransmitPowerLevelValue = nGEAdapter.powerMin/100;
        regulatoryConfig.setChannelSelectable(nGEAdapter.isHoppingEnabled);
        regulatoryConfig.setEnabledChannels(nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels);
        regulatoryConfig.setRegion(nGEAdapter.rfidGlobalData.activeRegionInfo.m_Country);
        regulatoryConfig.setStandardName(nGEAdapter.rfidGlobalData.activeRegionInfo.m_sRregionName);
        regulatoryConfig.setIsHoppingOn(nGEAdapter.isHoppingEnabled);
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Returns the raw JSON text of key 20; PerformInventory parses the same key as an array of
     * profile objects.
     */
    @Override
    public String GetRfidProfile() {
        String val = API3TransportWrapper.getServiceConfig(String.valueOf(20));
        return val;
    }

    @Override

    public RFIDResults GetSingulationControl(int i, short antennaID, Antennas.SingulationControl singulationControl) {
        LOGGER.log(Level.INFO,"GetSingulationControl: ");
        RFIDResults res = nGEAdapter.RFID_GetSingulationControl(antennaID, singulationControl);
        ngeAPIAccessgetSingulationControl = nGEAdapter.ngeAdapter_getSingulationControl_singulationControl;
        return res;
    }

    /**
     * Only the trigger type is copied back; the other settings of the adapter's start trigger stay
     * with the adapter, and the result is success.
     */
    @Override
    public RFIDResults GetStartTriggerSettings(int  i, StartTrigger startTrigger)
    {
        StartTrigger tempStartTrigger = nGEAdapter.GetStartTriggerSettings();
        startTrigger.setTriggerType(tempStartTrigger.getTriggerType());
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * As with the start trigger, only the type is copied back and the result is success.
     */
    @Override
    public RFIDResults GetStopTriggerSettings(int  i, StopTrigger stopTrigger)
    {
        StopTrigger tempStopTrigger = nGEAdapter.GetStopTriggerSettings();
        stopTrigger.setTriggerType(tempStopTrigger.getTriggerType());
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetTagStorageSettings(TagStorageSettings tagStorageSettings)
    {
        RFIDResults res = nGEAdapter.RFID_GetTagStorageSettings(tagStorageSettings);
        return res;
    }

    public RFIDResults GetTemperatureStatus(int i, TemperatureStatus temperatureStatus)
    {
        RFIDResults res = nGEAdapter.RFID_GetTemperatureStatus(temperatureStatus);
        return res;
    }
    @Override
    public RFIDResults GetTimeZoneList(int i, String[] strings, int[] integers) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetUniqueTagReport(int handle, UNIQUE_TAG_REPORT_SETTING[] uniqueTagReportSetting) {
        return  nGEAdapter.GetUniqueTagReport(handle, uniqueTagReportSetting);
    }

    @Override
    public RFIDResults SetUniqueTagReport(int handle, boolean enable) {
        return  nGEAdapter.SetUniqueTagReport(handle, enable);
    }

    @Override
    public RFIDResults GetUpdateStatus(int i, UpdateStatus updateStatus) {
        return nGEAdapter.GetUpdateStatus(updateStatus);
    }
    @Override
    public ENUM_DUTY_CYCLE GetUserDutyCycle(int i) {
        return nGEAdapter.GetUserDutyCycle();
    }

    @Override
    public RFIDResults GetWifiScanData(int i, WifiScanData wifiScanData) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * The operating mode is accepted and ignored.
     */
    @Override
    public void setOperatingMode(ENUM_OPERATING_MODE em_OperationMode)
    {
    }
    @Override
    public RFIDResults Login(int[] connId, LoginInfo loginInfo, READER_TYPE reader_type) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * This overload makes no adapter call and returns success, while the three-argument Login
     * records and returns unsupported.
     */
    public RFIDResults Login(int[] connId, LoginInfo loginInfo, READER_TYPE reader_type, Context context) {
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults Logout(int i) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * The string is parsed as hex, and the cast keeps only the low 16 bits. For example,
     * "1A2B3C4D" is sent as 0x3C4D. A parse error is thrown to the caller because it happens
     * outside the try. An adapter exception is reported as RFID_API_UNKNOWN_ERROR.
     */
    @Override
    public RFIDResults PerformBrandCheck(int i, String s, int i1) {
        RFIDResults response = RFIDResults.RFID_API_SUCCESS;
        int passwordLsb = Integer.parseInt(s,16);
        try {
            response = nGEAdapter.RFID_PerformNXPBrandCheck(null, null, null, (short)passwordLsb);
        } catch (Exception e) {
            response = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        return response;
    }

    /**
     * Sets mPeriod to 500 and mBurst from a chosen duty-cycle percentage, and returns false when
     * none can be chosen. The base percentage comes from a power table when key 17 is "ON" and
     * from key 9 when it is "OFF"; any other value returns false. The user's duty-cycle choice
     * then picks the base, the normal value from key 23, or their average. Example: base 40,
     * normal 20 and the averaging choice give 30, so mBurst = 500 × 30 / 100 = 150.
     */
    private boolean isDutyCycleInRange()
    {
        int duty_cycle=20;
        boolean appreg = false;
        String IPopen = API3TransportWrapper.getServiceConfig(String.valueOf(17));
        if (IPopen.equals("ON")) {
            appreg=true;
            // look up the duty cycle of the power range that holds the current antenna power
            int previousTx = -100;
            boolean found = false;
            try {
                String dutyCycleArrayString = API3TransportWrapper.getServiceConfig(String.valueOf(16));
                JSONArray jsonArray = new JSONArray(dutyCycleArrayString);
                int rfPower = nGEAdapter.getPowerLevel();
                // Walks the table from the last entry to the first; each entry's tx times ten
                // closes a range opened by the previous bound, starting at -100. Example with [{tx
                // 30, dc 20}, {tx 20, dc 40}]: power 150 lies in -100..200 and gives 40; power 250
                // lies in 200..300 and gives 20; power 350 matches nothing and the method returns
                // false.
                for (int index = jsonArray.length() - 1; index >= 0; --index) {
                    JSONObject dc_obj = jsonArray.getJSONObject(index);
                    int tx = Integer.parseInt((dc_obj).getString("tx"));
                    tx *= 10;
                    if ((rfPower >= previousTx) && (rfPower <= tx)) {
                        duty_cycle = Integer.parseInt(dc_obj.getString("dc"));
                        found = true;
                        break;
                    }
                    previousTx = tx;
                }
            } catch (JSONException e) {
                // Malformed table text or an entry without tx or dc counts as out of range.
                return false;
            }
            if (!found) {
                return false;
            }
        }
        else if("OFF".equals(IPopen))
        {
             // A non-numeric key 9 value throws NumberFormatException to the caller; in
             // PerformInventory that ends in its general catch.
             duty_cycle = Integer.parseInt(API3TransportWrapper.getServiceConfig(String.valueOf(9)));
        }
        else
        {
            return false;
        }
        int userPreDutyCycle = duty_cycle;
        int normalDutyCycle = 20;
        // Any failure reading or parsing key 23 keeps the normal value at 20.
        try {
            String dutyCycleService = API3TransportWrapper.getServiceConfig(String.valueOf(23));
            normalDutyCycle = Integer.parseInt(dutyCycleService);
        } catch (Exception e) {
        }
        ENUM_DUTY_CYCLE dutyCycleInRange = nGEAdapter.GetUserDutyCycle();
        // pick the duty cycle matching the user's selection
        switch (dutyCycleInRange.ordinal()) {
            case 0:
                duty_cycle = userPreDutyCycle;
                break;
            case 1:
                duty_cycle = normalDutyCycle;
                break;
            case 2:
                duty_cycle = (userPreDutyCycle + normalDutyCycle) / 2;
                break;
            // Ordinals above 2 are used as the percentage themselves, so ordinal 3 gives 3 percent
            // and a burst of 15.
            default:
                duty_cycle = dutyCycleInRange.ordinal();
                break;
        }
        if (appreg) {
            LOGGER.log(Level.INFO," DutyCycle set by user is = "+duty_cycle);
        }
        this.mPeriod = 500;
        // -1 can arise only from configured values, directly or through the average, and is
        // reported as out of range.
        if (duty_cycle == -1)
            return false;
        else {
            // Integer arithmetic truncates: 33 percent gives 500 × 33 / 100 = 165.
            this.mBurst = (this.mPeriod * duty_cycle) / 100;
            return true;
        }
    }
    /**
     * Returns RFID_API_LOCK_ACQUIRE_FAILURE without starting anything when another
     * PerformInventory on this instance holds the lock. Inside the lock, key 22 "ON" with a
     * handheld start trigger takes the profile path; otherwise key 8 selects how smart inventory
     * is used. Any exception inside becomes RFID_ACCESS_DPO_ENABLED_ERROR, and finally releases
     * the lock on every path, including the duty-cycle early returns.
     */
    @Override
    public RFIDResults PerformInventory(int i, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo)
    {
        RFIDResults response = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        if(lockApi()) {
            response = RFIDResults.RFID_API_SUCCESS;
            try {
                String IPopen = API3TransportWrapper.getServiceConfig(String.valueOf(22));
                // Precedence groups this as (trigger given and handheld) or (adapter's global
                // trigger handheld), so a null trigger argument still takes this path when the
                // global trigger is handheld.
                if (IPopen != null && IPopen.equals("ON") && (triggerInfo!=null && triggerInfo.StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD ||nGEAdapter.rfidGlobalData.getTriggerInfo().StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD)) {
                    mRfidProfile = API3TransportWrapper.getServiceConfig(String.valueOf(20));
                    String IPprofileName = GetDefaultProfile();
                    JSONArray jsonRFAI_perform_inventory = new JSONArray(mRfidProfile);

                    // Every entry named like the default profile is applied: a named profile loads
                    // its timing and sends its radio settings, while USER_DEFINED computes timing
                    // through isDutyCycleInRange and ends the inventory if that fails. With no
                    // matching entry, mPeriod and mBurst keep their values from an earlier call.
                    for (int i_rfai = 0; i_rfai < jsonRFAI_perform_inventory.length(); i_rfai++) {
                        JSONObject obj_rfai = jsonRFAI_perform_inventory.getJSONObject(i_rfai);
                        mProfileName = obj_rfai.getString("profile_name");
                        if (mProfileName.equals(IPprofileName) && !mProfileName.equals("USER_DEFINED")) {
                            mPeriod = obj_rfai.getInt("loop");
                            mBurst = obj_rfai.getInt("rf_burst");
                            int link=obj_rfai.getInt("link");
                            int tx=obj_rfai.getInt("tx");
                            // The profile's tx is multiplied by ten before it reaches the adapter,
                            // the same scaling isDutyCycleInRange applies to its table.
                            tx=tx*10;
                            int inventory_state =obj_rfai.getInt("inventory_state");
                            String session_string=obj_rfai.getString("session");
                            // Only the last character of the session text is parsed, so "S2" gives
                            // session 2; a non-digit ending throws and lands in the general catch.
                            int session = Integer.parseInt(session_string.substring(session_string.length() - 1));
                            int tag_population=obj_rfai.getInt("Tag_population");
                            nGEAdapter.updateAntennaConfigForInventory(tx,link,session,tag_population,inventory_state);
                        }
                        else if (mProfileName.equals(IPprofileName) && mProfileName.equals("USER_DEFINED"))
                        {
                            if(!isDutyCycleInRange())
                            {
                                return RFIDResults.RFID_INVENTORY_DUTY_CYCLE_API_PARAM_OUT_OF_RANGE;
                            }
                        }
                    }
                    // Converts timing to a whole percentage: burst 150 over period 500 gives 30.
                    // If both are still 0 the double division is NaN and Math.round returns 0.
                    int dutyCycle = (int) Math.round((double) mBurst / mPeriod * 100);
                    // Each capability entry equal to the percentage sets the adapter's duty cycle
                    // by that entry's index, so with duplicates the last index wins; with no equal
                    // entry the duty cycle is not changed.
                    for (int i_rfai = 0; i_rfai < nGEAdapter.rfidGlobalData.readerCapabilities.getDutyCycleValues().length; i_rfai++) {
                        if (nGEAdapter.rfidGlobalData.readerCapabilities.getDutyCycleValues()[i_rfai] == dutyCycle) {
                            nGEAdapter.RFID_SetDutyCycle((short) i_rfai);
                        }
                    }

                    response = nGEAdapter.PerformInventory(postFilter, triggerInfo, antennaInfo);
                } else {
                    // A null key 8 value makes the string switch throw NullPointerException, which
                    // the general catch turns into RFID_ACCESS_DPO_ENABLED_ERROR.
                    String smartInv = API3TransportWrapper.getServiceConfig(String.valueOf(8));
                    switch (smartInv) {
                        case "MANDATORY": {
                            // In MANDATORY mode a supplied trigger is used as given; without one,
                            // the default profile is applied and a smart periodic trigger is built
                            // with period mPeriod and a duration stop of mBurst milliseconds.
                            if (triggerInfo != null) {
                                response = nGEAdapter.PerformSmartInventory(postFilter, triggerInfo, antennaInfo);

                                break;
                            } else {
                                mRfidProfile = API3TransportWrapper.getServiceConfig(String.valueOf(20));
                                String rfProfile = GetDefaultProfile();
                                JSONArray jsonRFAI_perform_inventory = new JSONArray(mRfidProfile);

                                for (int i_rfai = 0; i_rfai < jsonRFAI_perform_inventory.length(); i_rfai++) {
                                    JSONObject obj_rfai = jsonRFAI_perform_inventory.getJSONObject(i_rfai);
                                    mProfileName = obj_rfai.getString("profile_name");
                                    if (mProfileName.equals(rfProfile) && !mProfileName.equals("USER_DEFINED")) {
                                        mPeriod = obj_rfai.getInt("loop");
                                        mBurst = obj_rfai.getInt("rf_burst");
                                        int link=obj_rfai.getInt("link");
                                        int tx=obj_rfai.getInt("tx");
                                        tx=tx*10;
                                        int inventory_state =obj_rfai.getInt("inventory_state");
                                        String session_string=obj_rfai.getString("session");
                                        int session = Integer.parseInt(session_string.substring(session_string.length() - 1));
                                        int tag_population=obj_rfai.getInt("Tag_population");
                                        nGEAdapter.updateAntennaConfigForInventory(tx,link,session,tag_population,inventory_state);

                                    }
                                    else if (mProfileName.equals(rfProfile) && mProfileName.equals("USER_DEFINED"))
                                    {
                                        if(!isDutyCycleInRange())
                                        {
                                            return RFIDResults.RFID_INVENTORY_DUTY_CYCLE_API_PARAM_OUT_OF_RANGE;
                                        }
                                    }
                                }
                                // Example: a profile with loop 500 and rf_burst 150 gives a 500
                                // period and a 150 ms duration stop.
                                TriggerInfo handheldTriggerInfo = new TriggerInfo();
                                handheldTriggerInfo.StartTrigger = new StartTrigger();
                                handheldTriggerInfo.StopTrigger = new StopTrigger();
                                handheldTriggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY);
                                handheldTriggerInfo.StartTrigger.Periodic.setPeriod(mPeriod);
                                handheldTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                                handheldTriggerInfo.StopTrigger.setDurationMilliSeconds(mBurst);
                                response = nGEAdapter.PerformSmartInventory(postFilter, handheldTriggerInfo, antennaInfo);
                            }
                            break;
                        }
                        case "OPTIONAL": {
                            TriggerInfo optionalTriggerInfo = triggerInfo;
                            // OPTIONAL tries smart inventory only with no trigger or a smart
                            // periodic one; any other trigger goes straight to regular inventory.
                            // The break inside the try leaves the switch only when the smart call
                            // returns normally.
                            if (triggerInfo == null || triggerInfo.StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY) {
                                try {
                                    if (triggerInfo == null) {
                                        mRfidProfile = API3TransportWrapper.getServiceConfig(String.valueOf(20));
                                        String rfProfile = GetDefaultProfile();
                                        JSONArray jsonRFAI_perform_inventory = new JSONArray(mRfidProfile);

                                        for (int i_rfai = 0; i_rfai < jsonRFAI_perform_inventory.length(); i_rfai++) {
                                            JSONObject obj_rfai = jsonRFAI_perform_inventory.getJSONObject(i_rfai);
                                            mProfileName = obj_rfai.getString("profile_name");
                                            if (mProfileName.equals(rfProfile) && !mProfileName.equals("USER_DEFINED")) {
                                                mPeriod = obj_rfai.getInt("loop");
                                                mBurst = obj_rfai.getInt("rf_burst");
                                                int link=obj_rfai.getInt("link");
                                                int tx=obj_rfai.getInt("tx");
                                                tx=tx*10;
                                                int inventory_state =obj_rfai.getInt("inventory_state");
                                                String session_string=obj_rfai.getString("session");
                                                int session = Integer.parseInt(session_string.substring(session_string.length() - 1));
                                                int tag_population=obj_rfai.getInt("Tag_population");
                                                nGEAdapter.updateAntennaConfigForInventory(tx,link,session,tag_population,inventory_state);
                                            }
                                            else if (mProfileName.equals(rfProfile) && mProfileName.equals("USER_DEFINED"))
                                            {
                                                if(!isDutyCycleInRange())
                                                {
                                                    // A failed duty-cycle check returns from the method
                                                    // here; it is not treated as a smart-inventory
                                                    // failure, so no regular inventory follows.
                                                    return RFIDResults.RFID_INVENTORY_DUTY_CYCLE_API_PARAM_OUT_OF_RANGE;
                                                }
                                            }
                                        }
                                        optionalTriggerInfo = new TriggerInfo();
                                        optionalTriggerInfo.StartTrigger = new StartTrigger();
                                        optionalTriggerInfo.StopTrigger = new StopTrigger();
                                        optionalTriggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY);
                                        optionalTriggerInfo.StartTrigger.Periodic.setPeriod(mPeriod);
                                        optionalTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                                        optionalTriggerInfo.StopTrigger.setDurationMilliSeconds(mBurst);
                                    }
                                    response = nGEAdapter.PerformSmartInventory(postFilter, optionalTriggerInfo, antennaInfo);
                                    break;
                                } catch (Exception e) {
                                    // smart inventory could not be started; fall back to a regular inventory
                                }
                            }
                            // Reached for non-smart triggers and after an exception in the smart
                            // attempt; in that case the trigger built from the profile, if any, is
                            // reused.
                            response = nGEAdapter.PerformInventory(postFilter, optionalTriggerInfo, antennaInfo);
                            break;
                        }
                        // "OFF" and unrecognised values behave the same: regular inventory with
                        // the caller's trigger.
                        case "OFF": {
                            response = nGEAdapter.PerformInventory(postFilter, triggerInfo, antennaInfo);
                            break;
                        }
                        default:
                            response = nGEAdapter.PerformInventory(postFilter, triggerInfo, antennaInfo);
                            break;
                    }
                }

            }
            catch (Exception ex) {
                response = RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR;
            }
            finally {
                unLockApi();
            }
        }
        // Runs for every outcome, lock failure included; only failures are recorded, so a
        // successful inventory leaves the previous error record in place.
        String vendorMsg = nGEAdapter.RFID_GetErrorDescription(response);
        if (response != RFIDResults.RFID_API_SUCCESS) {
            logError(response, vendorMsg);
        }
        return response;
    }

    @Override
    public RFIDResults PerformTagLocationing(int i, String s, String s1, AntennaInfo antennaInfo) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Clears the adapter's tag queue and reports success whatever happens there.
     */
    @Override
    public RFIDResults PurgeTags(int i) {
        nGEAdapter.PurgeQueue();
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * A static adapter method, like deregistration; only the event type is passed and the result
     * is returned as an int.
     */
    @Override
    public int RegisterEventNotification(int i, RFID_EVENT_TYPE rfid_event_type, int i1) {
        return NGEAdapter.RegisterEventNotification(rfid_event_type).getValue();
    }

    @Override
    public RFIDResults Reset(int i) {
        RFIDResults res = nGEAdapter.Reset();
        return res;
    }

    @Override
    public RFIDResults ResetConfigToFactoryDefaults(int i) {
        RFIDResults res = nGEAdapter.RFID_ResetConfigToFactoryDefaults();
        return res;
    }

    @Override
    public RFIDResults SaveConfig(int i, CONFIG_MODE config_mode) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetActiveProfile(int i, String profileName) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * The adapter answers with a map whose "Status" entry is cast to RFIDResults; a missing entry
     * gives null.
     */
    @Override
    public RFIDResults SetActiveRegion(String regionCode, String regionName) {
        Map<String, Object> activeRegionResponseBody = nGEAdapter.RFID_SetActiveRegion(regionCode, regionName);
        return  (RFIDResults) activeRegionResponseBody.get("Status");
    }

    /**
     * Same precedence as GetAntennaConfig: RF mode, then RF config, then plain config, else
     * RFID_API_PARAM_ERROR. RF config values are copied into a new ANTENNA_RF_CONFIG and validated
     * first, so an invalid config returns the validation result without being sent.
     */
    @Override
    public RFIDResults SetAntennaConfig(int i, short antennaID, Antennas.Config antenna_config,Antennas.AntennaRfConfig rfConfig,Antennas.RFMode antenna_RFMode)
    {
        if(antenna_RFMode != null) {
            // Only the RF mode's table index and tari are sent.
            return  nGEAdapter.RFID_SetRFMode(antennaID, antenna_RFMode.getTableIndex(),antenna_RFMode.getTari());
        }
        else if(rfConfig != null)
        {
            LOGGER.log(Level.INFO,"Set Antenna Rf Config");
            ANTENNA_RF_CONFIG antenna_rf_config = new ANTENNA_RF_CONFIG();
            antenna_rf_config.antennaStopTrigger = new ANTENNA_STOP_TRIGGER();
            antenna_rf_config.antennaStopTrigger.stopTriggerType = rfConfig.getAntennaStopTriggerConfig().getStopTriggerType();
            antenna_rf_config.antennaStopTrigger.stopTriggerValue = rfConfig.getAntennaStopTriggerConfig().getAntennaStopConditionValue();
            antenna_rf_config.receivePort = rfConfig.getReceivePort();
            antenna_rf_config.receiveSensitivityIndex = rfConfig.getReceiveSensitivityIndex();
            antenna_rf_config.rfModeTableIndex = rfConfig.getrfModeTableIndex();
            antenna_rf_config.tari = rfConfig.getTari();
            antenna_rf_config.transmitFrequencyIndex = rfConfig.getTransmitFrequencyIndex();
            antenna_rf_config.transmitPort = rfConfig.getTransmitPort();
            antenna_rf_config.transmitPowerIndex = rfConfig.getTransmitPowerIndex();
            LOGGER.log(Level.INFO,"Set Antenna Rf Config to NgeAdapter");
            RFIDResults RFValidateres = nGEAdapter.validateAntennaRfConfig(antennaID, antenna_rf_config);
            if(RFValidateres == RFIDResults.RFID_API_SUCCESS) {
                RFValidateres = nGEAdapter.RFID_SetAntennaRfConfig(antennaID, antenna_rf_config);
            }
            LOGGER.log(Level.INFO," Antenna Rf Config set with status: "+RFValidateres.toString());
            return RFValidateres;
        }
        else if(antenna_config != null){

            return nGEAdapter.SetAntennaConfig(antennaID, antenna_config.getReceiveSensitivityIndex(), antenna_config.getTransmitPowerIndex(), antenna_config.getTransmitFrequencyIndex());
        }
        else
        {
            return RFIDResults.RFID_API_PARAM_ERROR;
        }

    }

    /**
     * The attribute value must parse as an integer or NumberFormatException is thrown; 0 writes
     * "ON" to key 6 and any other number writes "OFF". The result of the config write is not
     * checked.
     */
    @Override
    public RFIDResults SetAttribute(int handle, SetAttribute setAttribute) {
        int TypeOfKeyevent = Integer.parseInt(setAttribute.getAttvalue());
        if(TypeOfKeyevent == 0) {
            API3TransportWrapper.setServiceConfig(String.valueOf(6), "ON");
        }
        else {
            API3TransportWrapper.setServiceConfig(String.valueOf(6), "OFF");
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Bluetooth mode, cable loss, DHCP, GPI debounce, LLRP, log level and reader info setters
     * return null without any device call.
     */
    @Override
    public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bm) {
        return null;
    }

    @Override
    public RFIDResults SetCableLossCompensation(int i, CableLossCompensation[] cableLossCompensations) {
        return null;
    }

    @Override
    public RFIDResults SetDHCPEnable() {
        return null;
    }


    @Override
    public RFIDResults SetDPOState(int i, DYNAMIC_POWER_OPTIMIZATION dynamic_power_optimization) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetDefaultConfigurations(int i, Antennas.AntennaRfConfig antenna_rf_config, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean b, boolean b1, SetAttribute[] setAttributes) {
        return null;
    }

    @Override
    public RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults setFingerRestMode(boolean b, int i) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * The boolean is not used; the int array goes to the adapter as the channel list.
     */
    @Override
    public RFIDResults SetFrequencySetting(int i, boolean b, int[] integers) {
        return nGEAdapter.RFID_SetFrequencySetting(integers);
    }

    @Override
    public RFIDResults SetGPIDebounceTime(int i, int i1, int[] integers) {
        return null;
    }

    /**
     * true is sent as byte 1 and false as byte 0.
     */
    @Override
    public RFIDResults SetGPOState(int i, int gpoPortNumber, boolean gpoState) {
        if (gpoState) {
            return nGEAdapter.RFID_SetGPOState(gpoPortNumber, (byte) (1));
        } else {
            return nGEAdapter.RFID_SetGPOState(gpoPortNumber, (byte) (0));
        }
    }

    @Override
    public RFIDResults SetKeyLayoutType(int i, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type, ENUM_NEW_KEYLAYOUT_TYPE enum_new_keylayout_type1) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SetLLRPConnectionConfig(int i, LLRPConnectionConfig llrpConnectionConfig) {
        return null;
    }

    @Override
    public RFIDResults SetLogLevel(int i, Level level) {
        return null;
    }

    @Override
    public RFIDResults SetReaderInfo(int i, ReaderInfo readerInfo) {
        return null;
    }

    @Override
    public RFIDResults SetReaderLog(String dateFormat, boolean enable) {
        return null;
    }


    /**
     * Writes region and standard into the adapter's global region info before sending them, so a
     * failed region change still leaves these fields changed. On success, enabled channel strings
     * become 1-based indices for the frequency setting. The supported channels are then parsed as
     * integers and stored either as one hop table or as fixed frequency info, chosen by the global
     * hopping flag rather than the caller's.
     */
    @Override
    public RFIDResults SetRegulatoryConfig(int i, RegulatoryConfig regulatoryConfig)
    {
        RFIDResults response = RFIDResults.RFID_API_SUCCESS;
        RFIDResults paramErrorResponse = RFIDResults.RFID_API_PARAM_ERROR;
        ArrayList<Integer> chanList = new ArrayList<Integer>();
        ArrayList<Integer> chanListFromCountryStd = new ArrayList<Integer>();

        // Checked only when hopping is on: an empty array or a single empty string is rejected
        // before anything changes, recorded as unknown error but returned as a param error.
        if (regulatoryConfig.isHoppingon() == true && regulatoryConfig.getEnabledchannels() != null){
            //checking in case the array is empty and no channels are enabled from the array.
            if (regulatoryConfig.getEnabledchannels().length == 0 ||
                    (regulatoryConfig.getEnabledchannels().length == 1 && regulatoryConfig.getEnabledchannels()[0].equalsIgnoreCase(""))) {
                LOGGER.log(Level.WARNING, "Atleast one Channel should be Enabled");
                logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Atleast one Channel should be Enabled");
                return RFIDResults.RFID_API_PARAM_ERROR;
            }
        }

        nGEAdapter.rfidGlobalData.activeRegionInfo.m_Country = regulatoryConfig.getRegion();
        nGEAdapter.rfidGlobalData.activeRegionInfo.m_sRregionName = regulatoryConfig.getStandardName();
        nGEAdapter.isHoppingEnabled = regulatoryConfig.isHoppingon();

        nGEAdapter.rfidGlobalData.activeRegionInfo.m_sStandardName = regulatoryConfig.getStandardName();
        Map<String, Object> activeRegionResponseBody = nGEAdapter.RFID_SetActiveRegion(nGEAdapter.rfidGlobalData.activeRegionInfo.m_Country, nGEAdapter.rfidGlobalData.activeRegionInfo.m_sRregionName);

        response = (RFIDResults) activeRegionResponseBody.get("Status");

        if (response == RFIDResults.RFID_API_SUCCESS)
        {
            if (regulatoryConfig.isHoppingon()) {
                //set frequency setting based on channels
                for (int channel_config = 0; channel_config < regulatoryConfig.getEnabledchannels().length; channel_config++) {
                    // Matching ignores case: selected {"A","B","C"} with enabled {"c","A"} gives
                    // indices 3 then 1; enabled strings not in the selected list are dropped
                    // without error.
                    for (int channel_region = 0; channel_region < nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels.length; channel_region++) {
                        if (regulatoryConfig.getEnabledchannels()[channel_config].equalsIgnoreCase(nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels[channel_region]))
                        {
                            chanList.add(channel_region+1);
                        }
                    }
                }

            }

            // With no matched channels no frequency setting is sent, and the selected list is
            // replaced by an array of nulls as long as the supported list.
            if(chanList.size() > 0 ){
                int[] ChanList_int = chanList.stream().mapToInt(Integer::intValue).toArray();
                response = nGEAdapter.RFID_SetFrequencySetting(ChanList_int);
            }
            else {
                nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels = new String[nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels.length];
            }
            for(int index = 0 ; index < nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels.length ; index ++){
                // Integer.valueOf throws NumberFormatException for any supported channel string
                // that is not a whole number; nothing here catches it.
                chanListFromCountryStd.add(Integer.valueOf(nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels[index]));
            }

            if(nGEAdapter.rfidGlobalData.activeRegionInfo.m_bIsHoppingOn) {
                // Exactly one table with ID 1 is built; its count comes from the adapter's channel
                // count, while its list holds every supported channel, not only the enabled ones.
                nGEAdapter.freqHopInfo.numTables = 1;
                nGEAdapter.freqHopInfo.pFreqTables = new ArrayList<FREQUENCY_HOP_TABLE>();
                for (int count = 0; count < nGEAdapter.freqHopInfo.numTables; count++) {
                    FREQUENCY_HOP_TABLE freqtable = new FREQUENCY_HOP_TABLE();
                    freqtable.hopTableID = (short) 1;
                    freqtable.numFreq = (short) nGEAdapter.numberOfChannels;
                    ArrayList<Integer> freqList_arr = new ArrayList<Integer>();
                    freqtable.freqList = chanListFromCountryStd;
                    nGEAdapter.freqHopInfo.pFreqTables.add(freqtable);
                }
            }
            else{
                // Fixed mode also stores every supported channel, with numFreq set to 1.
                nGEAdapter.fixedFreqInfo = new fixedFreqInfoT();
                nGEAdapter.fixedFreqInfo.numFreq = 1;
                nGEAdapter.fixedFreqInfo.pFreqList = new ArrayList<Integer>();
                nGEAdapter.fixedFreqInfo.pFreqList = chanListFromCountryStd;
            }

        }

        // Only a param error is recorded, with the adapter's "Message" entry; other failures
        // return without a record.
        if(response == paramErrorResponse)
            logError(paramErrorResponse, (String) activeRegionResponseBody.get("Message"));

        return response;
    }


    @Override
    public boolean SetRfidProfile(String profileName) {
        boolean ipv= API3TransportWrapper.setServiceConfig(String.valueOf(21),profileName);
        return ipv;
    }

    /**
     * antennaID is not used: a fresh copy of the caller's settings goes to every port from 1 to
     * the supported count, with state-aware action forced on. Only the last port's result is
     * returned; with no antennas the result is success and nothing is sent.
     */
    @Override
    public RFIDResults SetSingulationControl(int i, short antennaID, Antennas.SingulationControl singulationControl)
    {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        int proActiveAntenna = nGEAdapter.getNumAntennaSupported();
        for (short portNumber = 1; portNumber <= proActiveAntenna; portNumber++) {
            Antennas.SingulationControl singulation = new Antennas.SingulationControl();
            singulation.Action.setInventoryState(singulationControl.Action.getInventoryState());
            singulation.Action.setSLFlag(singulationControl.Action.getSLFlag());
            singulation.Action.setPerformStateAwareSingulationAction(true);
            singulation.setSession(singulationControl.getSession());
            singulation.setTagPopulation(singulationControl.getTagPopulation());
            singulation.setTagTransitTime(singulationControl.getTagTransitTime());
            res = nGEAdapter.RFID_SetSingulationControl(portNumber, singulation);
        }

        return res;
    }

    /**
     * Firmware whose version text contains "AAGE" accepts only an immediate start trigger. Other
     * firmware accepts only a handheld trigger, and only while key 22 is "ON"; every other case
     * returns unsupported without a record. An adapter failure is recorded as a param error, but
     * the adapter's own result is returned.
     */
    @Override
    public RFIDResults SetStartTriggerSettings(int i,  StartTrigger startTrigger){
        if(nGEAdapter.rfidGlobalData.readerCapabilities.getFirwareVersion().contains("AAGE")){
            // Trigger types are compared through their string forms.
            if(startTrigger.getTriggerType().toString().equals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE.toString())) {
                RFIDResults response = nGEAdapter.SetStartTriggerSettings(startTrigger);
                if (response != RFIDResults.RFID_API_SUCCESS){
                    logError(RFIDResults.RFID_API_PARAM_ERROR, "Feature unsupported");
                }
                return  response;
            }
            else{
                return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
            }
        }else if (startTrigger.getTriggerType().toString().equals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD.toString())) {
            String config_flag = API3TransportWrapper.getServiceConfig(String.valueOf(22));
            if (config_flag != null && config_flag.equals("ON")) {
                RFIDResults response = nGEAdapter.SetStartTriggerSettings(startTrigger);
                if (response != RFIDResults.RFID_API_SUCCESS) {
                    logError(RFIDResults.RFID_API_PARAM_ERROR, "Feature unsupported");
                }
                return response;
            }
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        }
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Same rules as SetStartTriggerSettings, with an immediate stop for "AAGE" firmware and
     * handheld-with-timeout for other firmware under key 22.
     */
    @Override
    public RFIDResults SetStopTriggerSettings(int i,  StopTrigger stopTrigger){
        if(nGEAdapter.rfidGlobalData.readerCapabilities.getFirwareVersion().contains("AAGE")){
            if(stopTrigger.getTriggerType().toString().equals(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE.toString())) {
                RFIDResults response = nGEAdapter.SetStopTriggerSettings(stopTrigger);
                if (response != RFIDResults.RFID_API_SUCCESS){
                    logError(RFIDResults.RFID_API_PARAM_ERROR, "Feature unsupported");
                }
                return  response;
            }
            else{
                return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
            }
        }
        else  if (stopTrigger.getTriggerType().toString().equals(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT.toString()))
        {
            String config_flag = API3TransportWrapper.getServiceConfig(String.valueOf(22));
            if(config_flag != null && config_flag.equals("ON"))
            {
                RFIDResults response = nGEAdapter.SetStopTriggerSettings(stopTrigger);
                if(response != RFIDResults.RFID_API_SUCCESS){
                    logError(RFIDResults.RFID_API_PARAM_ERROR, "Feature unsupported");
                }
                return response;
            }
            return  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        }
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetTagStorageSettings(int i,  TagStorageSettings tagStorageSettings)
    {
        RFIDResults res = nGEAdapter.RFID_SetTagStorageSettings(tagStorageSettings);
        return res;
    }
    @Override
    public RFIDResults SetTimeZone(int i, short s) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetTriggerMode(int i, ENUM_TRIGGER_MODE enum_trigger_mode) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetUserDutyCycle(int i, ENUM_DUTY_CYCLE enum_dynamic_power_optimization) {
        return nGEAdapter.SetUserDutyCycle(enum_dynamic_power_optimization);
    }

    /**
     * LED settings are not sent to the device; success is reported.
     */
    @Override
    public RFIDResults SetUserLED(int i, LedInfo ledInfo) {
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Portal and inventory mode settings are ignored.
     */
    @Override
    public void setportalModeSettings(int i, String s, int i1) {

    }

    @Override
    public void setInventoryModeSettings(String irn, int enable) {

    }

    public RFIDResults Sleep() {
        return nGEAdapter.Sleep();
    }

    /**
     * Any exception from the adapter, whatever its cause, is reported as RFID_API_PARAM_ERROR.
     */
    public RFIDResults StartRadio() {
        try {
            RFIDResults res = nGEAdapter.StartRadio();
            return res;
        }catch (Exception e)
        {
            return RFIDResults.RFID_API_PARAM_ERROR;
        }
    }


    /**
     * Stopping an access runs the same adapter call as stopping an inventory, which stops smart
     * inventory.
     */
    @Override
    public RFIDResults StopAccess(int i) {
        LOGGER.log(Level.INFO,"StopAccess");
        return StopInventory(i);
    }

    @Override
    public RFIDResults StopAccessSequence(int i) {
        return nGEAdapter.RFID_StopAccessSequence();
    }

    @Override
    public RFIDResults StopInventory(int i) {
        return nGEAdapter.StopSmartInventory();
    }

    @Override
    public RFIDResults StopTagLocationing(int i) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Only the first string reaches the adapter, as the host name of a new update info; the second
     * string is not used.
     */
    @Override
    public RFIDResults UpdateFirmware(String s, String s1) {
        SoftwareUpdateInfo softwareUpdateInfo = new SoftwareUpdateInfo(s, null, null, false);
        RFIDResults res = nGEAdapter.UpdateSoftware(softwareUpdateInfo);
        return res;
    }

    /**
     * The adapter's result is discarded and success is returned.
     */
    @Override
    public RFIDResults UpdateReaderCaps(int i, ReaderCapabilities readerCapabilities) {
        RFIDResults res = nGEAdapter.GetReaderCaps(readerCapabilities);
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Context and URI list are not used; the update info goes to the adapter as given.
     */
    @Override
    public RFIDResults UpdateSoftware(int i, SoftwareUpdateInfo softwareUpdateInfo, Context context, List<Uri> list) {
        return nGEAdapter.UpdateSoftware(softwareUpdateInfo);
    }

    /**
     * A null or blank host name returns RFID_RM_NO_UPDATION_IN_PROGRESS without contacting the
     * adapter.
     */
    @Override
    public RFIDResults UpdateSoftware(int i, SoftwareUpdateInfo softwareUpdateInfo) {
        LOGGER.log(Level.INFO,"ngeaccess software update 1");
        if (IsNullOrEmpty(softwareUpdateInfo.getHostName())) {
            return RFIDResults.RFID_RM_NO_UPDATION_IN_PROGRESS;
        }
        LOGGER.log(Level.INFO,"ngeaccess software update " + softwareUpdateInfo.getHostName().trim());
        return nGEAdapter.UpdateSoftware(softwareUpdateInfo);
    }

    @Override
    public int WaitForEventNotification() {
        return nGEAdapter.WaitForEventNotification();
    }

    @Override
    public RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, ArrayList<String> arrayList) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, ArrayList<WifiProfile> arrayList) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, HashMap<String, String> hashMap) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, WifiProfile wifiProfile) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults wifi_power(boolean enable) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Like the other members below without a body, this returns 0 and does nothing; the
     * RFIDResults ones return null, so callers must handle null.
     */
    @Override
    public int AllocateTag(int i) {
        return 0;
    }

    @Override
    public RFIDResults C1G2SpecificFieldWriteAccessOperation(int i, String s, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE write_field_code, AntennaInfo antennaInfo) {
        return null;
    }

    @Override
    public RFIDResults DeallocateTag(int i, int i1) {
        return null;
    }

    @Override
    public RFIDResults DeinitializeAccessSequence(int i) {
        return null;
    }

    @Override
    public RFIDResults EnableGPIPort(int i, int i1, boolean b) {
        return null;
    }

    @Override
    public RFIDResults EnableReadPoint(int i, short i1, READPOINT_STATUS readpoint_status) {
        return null;
    }

    @Override
    public RFIDResults ExportProfileToReaderUri(int i, Uri uri, Context context, String s, boolean b) {
        return null;
    }

    @Override
    public RFIDResults GetAntennaMode(int i, int[] integers) {
        return null;
    }

    @Override
    public RFIDResults GetBatchedTags(int i) {
        return null;
    }

    @Override
    public RFIDResults GetBatteryHealth(int i, Integer[] integers) {
        return null;
    }

    @Override
    public RFIDResults GetCableLossCompensation(int i, CableLossCompensation cableLossCompensation) {
        return null;
    }

    @Override
    public RFIDResults GetCradleStatus(String s) {
        return null;
    }

    @Override
    public int GetCurrentUserAppRunStatus(int i, String s, RUN_STATUS run_status) {
        return 0;
    }

    @Override
    public RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus) {
        return null;
    }

    /**
     * Returns null; PerformInventory gets its error text from the adapter's
     * RFID_GetErrorDescription instead.
     */
    @Override
    public String GetErrorDescription(RFIDResults rfidResults) {
        return null;
    }

    @Override
    public RFIDResults GetFriendlyName(String[] strings) {
        return null;
    }

    @Override
    public RFIDResults GetGPIDebounceTime(int i, int[] integers, int[] integers1) {
        return null;
    }

    @Override
    public RFIDResults GetHealthStatus(int i, SERVICE_ID service_id, HEALTH_STATUS[] health_statuses, int[] integers) {
        return null;
    }

    @Override
    public RFIDResults GetLLRPConnectionConfig(int i, LLRPConnectionConfig llrpConnectionConfig) {
        return null;
    }

    @Override
    public RFIDResults GetLocalTime(int i, SYSTEMTIME systemtime) {
        return null;
    }

    @Override
    public RFIDResults GetNetworkStatus(Network_IPConfig network_ipConfig) {
        return null;
    }

    @Override
    public RFIDResults GetNtpServer(int i, ArrayList<String> arrayList) {
        return null;
    }

    @Override
    public RFIDResults GetProfileList(int i, String[] strings, int[] integers) {
        return null;
    }

    @Override
    public RFIDResults GetStatus(String s, Object o) {
        return null;
    }

    @Override
    public RFIDResults GetSupportedRegionList(int i, ArrayList<String> arrayList) {
        return null;
    }

    @Override
    public RFIDResults GetSystemInfo(int i, SystemInfo systemInfo) {
        return null;
    }

    @Override
    public RFIDResults GetTriggerStatus() {
        return null;
    }

    @Override
    public RFIDResults ImportProfileFromReader(int i, String s, String s1) {
        return null;
    }

    @Override
    public RFIDResults InitializeAccessSequence(int i) {
        return null;
    }

    @Override
    public int InstallUserApp(int i, String s) {
        return 0;
    }

    @Override
    public RFIDResults PerformMultiTagLocationing(int i, TagPatternBase[] tagPatternBases, MultiLocateParams multiLocateParams, AntennaInfo antennaInfo) {
        return null;
    }

    @Override
    public RFIDResults ReConnect(String s) {
        return null;
    }

    @Override
    public RFIDResults Restart(int i) {
        return null;
    }

    @Override
    public RFIDResults SaveLlrpConfig(int i) {
        return null;
    }

    @Override
    public RFIDResults SaveLlrpConfigStatus(boolean b) {
        return null;
    }

    @Override
    public int SetAutoStartUserApp(int i, String s, boolean b) {
        return 0;
    }

    @Override
    public RFIDResults SetFriendlyName(String s) {
        return null;
    }

    @Override
    public RFIDResults SetLocalTime(int i, SYSTEMTIME systemtime) {
        return null;
    }

    @Override
    public RFIDResults SetNtpServer(int i, String s) {
        return null;
    }

    @Override
    public RFIDResults SetReaderPowerState(int i, READER_POWER_STATE reader_power_state) {
        return null;
    }

    @Override
    public RFIDResults SetStaticIP(Network_IPConfig network_ipConfig) {
        return null;
    }

    @Override
    public RFIDResults SetTraceLevel(int i, int i1) {
        return null;
    }

    @Override
    public RFIDResults SetUserFeedback(int i, int i1) {
        return null;
    }

    @Override
    public int StartUserApp(int i, String s) {
        return 0;
    }

    @Override
    public int StopUserApp(int i, String s) {
        return 0;
    }

    @Override
    public int UninstallUserApp(int i, String s) {
        return 0;
    }

    @Override
    public RFIDResults getChargeTerminalState(String[] strings) {
        return null;
    }

    @Override
    public JSONObject getMode() {
        return null;
    }

    @Override
    public RFIDResults getwifi_config(String s) {
        return null;
    }

    @Override
    public RFIDResults importProfileFromUri(int i, Context context, String s) {
        return null;
    }

    /**
     * Ignores the queue and returns null.
     */
    @Override
    public RFIDResults initProtocol(BlockingQueue<String> queue) {
        return null;
    }

    @Override
    public RFIDResults setChargeTerminalEnable(boolean b) {
        return null;
    }

    /**
     * Returns true only when the global context exists and holds READ_EXTERNAL_STORAGE; a null
     * context is logged and treated as not granted.
     */
    private boolean checkPermission()
    {
        LOGGER.log(Level.INFO,"ngeaccess checkPermission");
        if (contextGlobal != null) {
            int permissionResult = contextGlobal.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                LOGGER.log(Level.INFO,"ngeaccess checkPermission PERMISSION_GRANTED: "+ permissionResult);
                return true;
            } else {
                LOGGER.log(Level.INFO,"ngeaccess checkPermission PERMISSION NOT GRANTED: "+ permissionResult);
                return false;
            }
        }else{
            LOGGER.log(Level.INFO,"context global value is null");
        }
        return false;
    }

    /**
     * Replaces the single error record with the result, its numeric value, its text and the vendor
     * message; the next call overwrites it, and GetLastErrorInfo copies it out.
     */
    private void logError(RFIDResults result, String vendorMsg){
        LOGGER.log(Level.INFO,"logError "+result+" "+vendorMsg);
        errorInfo = new ERROR_INFO();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        errorInfo.errorTimeStamp = new SYSTEMTIME((short)(1), (short)(2), (short)(5), (short)(7), (short)(10), (short)(12), (short)(13), (short)(14));
        errorInfo.enumRfidStatusCode = result.getValue();
        errorInfo.rfidStatusCode = result;
        errorInfo.statusDesc = result.toString();
        errorInfo.vendorMessage = vendorMsg;
    }

    /**
     * When the platform says a rationale should be shown, only a log line is written; otherwise
     * the permission is requested on the Activity found by unwrapping the global context, with
     * request code 100.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) contextGlobal, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            LOGGER.log(Level.INFO,"ngeaccess request permission ");

        } else {
            ActivityCompat.requestPermissions(getActivity(contextGlobal), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Both lists are scanned forward once, so requested channels must appear in supported order:
     * with supported {a, b, c}, {b, c} gives {2, 3}, but {c, b} gives {3, 0} because b lies behind
     * the scan. Unmatched entries stay 0.
     */
    private void updateChannelIndex(String[] channels) {
        nGEAdapter.rfidGlobalData.activeRegionInfo.m_ChanneIndexList = new int[channels.length];
        int supportedIndex = 0;
        int channelIndex = 0;
        // store the 1-based position of each requested channel among the supported channels
        while (supportedIndex < nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels.length && channelIndex < channels.length) {
            if (nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels[supportedIndex].equals(channels[channelIndex])) {
                nGEAdapter.rfidGlobalData.activeRegionInfo.m_ChanneIndexList[channelIndex] = supportedIndex + 1;
                channelIndex++;
            }
            supportedIndex++;
        }
    }

    /**
     * Follows base contexts through ContextWrapper layers until an Activity is found; a null
     * context, or one at any level that is not a wrapper, gives null.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    /**
     * Releases without checking ownership; PerformInventory calls it only in finally, after
     * lockApi succeeded.
     */
    private synchronized void unLockApi() {
        APILock.set(false);
    }

    /**
     * Non-blocking: compareAndSet succeeds only if the flag was false, so exactly one caller wins
     * and the others get false at once.
     */
    private synchronized Boolean lockApi() {
        if (APILock.compareAndSet(false, true)) {
            return true;
        }
        return false;
    }

    public CommunicationStandardInfo getCommunicationStandardInfo() {
        return communicationStandardInfoUpdated;
    }

    /**
     * Returns the live static map rather than a copy, so callers see adapters registered by any
     * instance.
     */
    public static ConcurrentHashMap<String, NGEAdapter> getM_RFIDHandler() {
        return m_RFIDHandler;
    }
    @Override
    public RFIDResults setNGELogs(boolean enable) {
        return nGEAdapter.setNGELogs(enable);
    }

    @Override
    public RFIDResults setNGEErrorLogs(boolean enable) {
        return nGEAdapter.setNGEErrorLogs(enable);
    }

    public  RFIDResults isPowerManagementEnabled(boolean enable) {
        return nGEAdapter.isPowerManagementEnabled(enable);
    }
    /**
     * Set from outside; any later call to the three-argument Connect clears it again.
     */
    public  void setConnectFromRM(boolean connectFromRM) {
        IsConnectFromRM = connectFromRM;
    }
    public boolean isConnectFromRM() {
        return IsConnectFromRM;
    }

    public RFIDResults sleepAfterStart(boolean enable) {
        LOGGER.log(Level.INFO,"sleep after start - nge api access ");
        return nGEAdapter.sleepAfterStart(enable);
    }

    public RFIDResults wakeUp() {
        return nGEAdapter.wakeUp();
    }
}
