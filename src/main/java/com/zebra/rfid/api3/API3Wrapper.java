/*
 * Forwards a large set of static reader operations to one shared implementation object held in
 * API3Layer, so code in this package reaches the platform layer through a single static entry
 * point. AssignMethods has to run first: it picks the implementation from the java.vendor system
 * property and then sets up the transport and protocol wrappers, plus TagAccess when the protocol
 * is "FX". Nearly every other method is a one-line pass-through whose arguments reach the layer
 * unchanged and whose return value is the layer's own. The field is the only state the class
 * keeps.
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
 * Declared without public, so only classes in com.zebra.rfid.api3 can refer to it; every member is
 * static and works through the same API3Layer field.
 */
class API3Wrapper
{
    /**
     * Starts null and is assigned only inside AssignMethods when the vendor check matches; any
     * forwarding method that dereferences it before that throws NullPointerException.
     */
    private static API3Abstract API3Layer = null;

    /**
     * Call before any forwarding method. Order matters: the layer is chosen first, then the
     * transport wrapper, then the protocol wrapper, then TagAccess. The transport wrapper and the
     * protocol wrapper are set up whether or not the vendor check matched.
     */
    protected static void AssignMethods(String protocol,final String transport)
    {
        // compareTo(...) == 0 is an exact, case-sensitive string match. When it fails, API3Layer
        // keeps its previous value, which is null on a first call.
        String vendor = System.getProperty("java.vendor");
        if(vendor.compareTo("The Android Project") == 0)
            API3Layer = new API3Android();

        // Receives the transport string exactly as the caller passed it; no check or normalisation
        // happens here.
        API3TransportWrapper.AssignMethods(transport);
        API3ProtocolWrapper.AssignMethods(protocol);
        // Exact, case-sensitive comparison, so for example "fx" or "FX " leaves TagAccess
        // unassigned by this call.
        if (protocol.equals("FX"))
            TagAccess.AssignMethods(protocol);
    }

    /**
     * The two handles are plain ints passed by value, so nothing the layer does can change
     * acceptedConnectionHandle on the caller's side; only the returned RFIDResults comes back.
     */
    protected static RFIDResults AcceptConnection(int connectionHandle, long timeToAccept, int acceptedConnectionHandle ,SecureConnectionInfo secCreds)
    {
        return API3Layer.AcceptConnection(connectionHandle,timeToAccept,acceptedConnectionHandle,secCreds);
    }
    /**
     * This call and the other endpoint calls (GetActiveEndpoints, GetEndpointConfiguration,
     * GetEndpointNames, GetEndpointStatus, SetEndpointConfiguration) take no reader id, so at this
     * level they are not scoped to a connected reader.
     */
    protected static RFIDResults ActivateEndpoint(IotConfigInfo iotConfig)
    {
        return API3Layer.ActivateEndpoint(iotConfig);
    }
    /**
     * Part of the access-sequence group with InitializeAccessSequence,
     * DeleteOperationFromAccessSequence, DeinitializeAccessSequence and StopAccessSequence; this
     * class enforces no ordering among them, so any required order is left to the layer.
     */
    protected static RFIDResults AddOperationToAccessSequence(int readerID, TagAccess.Sequence.Operation operation)
    {
        return API3Layer.AddOperationToAccessSequence(readerID,operation);
    }
    /**
     * Returns a bare int rather than RFIDResults, as does DeletePreFilter. This overload takes an
     * array of filters and a SingulationControl object.
     */
    protected static int AddPreFilter(int readerID, PRE_FILTER[] preFilters, Antennas.SingulationControl sCtrl)
    {
        return API3Layer.AddPreFilter(readerID, preFilters, sCtrl);
    }
    /**
     * Overload chosen by argument types: a single filter with an explicit short antenna id and an
     * int[] instead of a SingulationControl object.
     */
    protected static int AddPreFilter(int readerID, short antennaID, PRE_FILTER preFilter, int [] sCtrl)
    {
        return API3Layer.AddPreFilter(readerID, antennaID, preFilter, sCtrl);
    }
    /**
     * Takes only the password and no reader id or user name, unlike AdminSetPassword, which also
     * needs the user name and the current password.
     */
    protected static RFIDResults AdminLogin(String adminPassword)
    {
        return API3Layer.AdminLogin(adminPassword);
    }
    protected static RFIDResults AdminSetPassword(String username, String currentPassword, String newPassword)
    {
        return API3Layer.AdminSetPassword(username, currentPassword, newPassword);
    }
    /**
     * Returns the layer's int unchanged; DeallocateTag takes an int tagHandle along with the same
     * reader id.
     */
    protected static int AllocateTag(int readerID)
    {
        return API3Layer.AllocateTag(readerID);
    }
    /**
     * The sibling importProfileFromUri differs in the case of its first letter and takes an
     * Android Context instead of a local path, so a search for one name will not find the other.
     */
    protected static RFIDResults ImportProfileFromReader(int readerID, String readerPath, String localPath)
    {
        return API3Layer.ImportProfileFromReader(readerID, readerPath, localPath);
    }
    protected static RFIDResults importProfileFromUri(int readerID, Context context, String readerPath)
    {
        return API3Layer.importProfileFromUri(readerID, context, readerPath);
    }
    protected static RFIDResults InitializeAccessSequence(int readerID)
    {
        return API3Layer.InitializeAccessSequence(readerID);
    }
    /**
     * The array is passed by reference, so the layer can write into its elements but cannot resize
     * it; its length is fixed by the caller.
     */
    protected static RFIDResults ListUserApps(int readerID, UserAppInfo[] list)
    {
        return API3Layer.ListUserApps(readerID, list);
    }
    /**
     * The user-app lifecycle calls here (install, uninstall, start, stop, auto-start, count)
     * return a raw int, not RFIDResults, so callers cannot compare their results against the enum.
     */
    protected static int InstallUserApp(int readerID, String appPath)
    {
        return API3Layer.InstallUserApp(readerID, appPath);
    }
    protected static int UninstallUserApp(int readerID, String appName)
    {
        return API3Layer.UninstallUserApp(readerID, appName);
    }
    protected static int StartUserApp(int readerID, String appName)
    {
        return API3Layer.StartUserApp(readerID, appName);
    }
    protected static int StopUserApp(int readerID, String appName)
    {
        return API3Layer.StopUserApp(readerID, appName);
    }
    protected static int SetAutoStartUserApp(int readerID, String appName, boolean autoStart)
    {
        return API3Layer.SetAutoStartUserApp(readerID, appName, autoStart);
    }
    protected static int NumInstalledApps(int readerID)
    {
        return API3Layer.NumInstalledApps(readerID);
    }
    /**
     * Both the password and the field code reach the layer as given; no format check on the
     * password happens here.
     */
    protected static RFIDResults C1G2SpecificFieldWriteAccessOperation(int readerID, String password, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo)
    {
        return API3Layer.C1G2SpecificFieldWriteAccessOperation(readerID, password, writeSpecificFieldAccessParams, writeFieldCode, antennaInfo);
    }
    /**
     * Twelve-argument form: the operation type string comes before the params and filter, and a
     * TriggerInfo is included.
     */
    protected static RFIDResults C1G2AccessOperation(int readerID, String type, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA tagOpData, int timeout, boolean waitForTimeout, boolean enableFilter, boolean enableTrigger)
    {
        return API3Layer.C1G2AccessOperation(readerID, type, accessOperationParams, accessFilter, antennaInfo, triggerInfo, tagData, tagOpData, timeout, waitForTimeout, enableFilter, enableTrigger);
    }
    /**
     * Eleven-argument form with the filter before the params, no type string and no TriggerInfo,
     * plus an accessCount; the difference in arity is what lets the compiler tell the two apart.
     */
    protected static RFIDResults C1G2AccessOperation(int readerID, AccessFilter accessFilter, AccessOperationParams accessOperationParams, AntennaInfo antennaInfo, TagData tagData, TAG_DATA tagOpData, int timeout, boolean waitForTimeout, boolean enableFilter, int accessCount, boolean enableTrigger)
    {
        return API3Layer.C1G2AccessOperation(readerID, accessFilter, accessOperationParams, antennaInfo, tagData, tagOpData, timeout, waitForTimeout, enableFilter, accessCount, enableTrigger);
    }
    /**
     * readerID is an int[] here, as in Connect, which lets the layer write an id into the caller's
     * array; an int parameter could not carry a value back out.
     */
    protected static RFIDResults Login(int[] readerID, LoginInfo loginInfo, READER_TYPE readerType)
    {
        return API3Layer.Login(readerID, loginInfo, readerType);
    }
    /**
     * Three String arguments for CSP come last in the order ip, mac, name; passing them in a
     * different order still compiles, so check the order at call sites.
     */
    protected static RFIDResults Connect(int[] readerID, String readerInfo, int transType, int timeout, SecureConnectionInfo secCreds, String ipForCSP, String macForCSP, String readerNameForCSP)
    {
        return API3Layer.Connect(readerID, readerInfo, transType, timeout, secCreds, ipForCSP,macForCSP,readerNameForCSP);
    }
    /**
     * Parameter order differs from Connect: ipForCSP comes second, before transType, and confXML
     * takes the place of the reader id array.
     */
    protected static RFIDResults ConnectForCSP(String confXML, String ipForCSP, int transType, int timeout, SecureConnectionInfo secCreds,String macForCSP, String readerNameForCSP)
    {
        return API3Layer.ConnectForCSP(confXML, ipForCSP, transType, timeout, secCreds, macForCSP, readerNameForCSP);
    }
    protected static RFIDResults DeallocateTag(int readerID, int tagHandle)
    {
        return API3Layer.DeallocateTag(readerID,tagHandle);
    }
    protected static RFIDResults DeinitializeAccessSequence(int readerID)
    {
        return API3Layer.DeinitializeAccessSequence(readerID);
    }
    protected static RFIDResults DeleteAllPreFilters(int readerID)
    {
        return API3Layer.DeleteAllPreFilters(readerID);
    }
    protected static RFIDResults DeleteOperationFromAccessSequence(int readerID, int operationID)
    {
        return API3Layer.DeleteOperationFromAccessSequence(readerID,operationID);
    }
    /**
     * Takes a short antenna id and an int filter id, and returns a bare int like AddPreFilter.
     */
    protected static int DeletePreFilter(int readerID, short antennaID, int preFilterID)
    {
        return API3Layer.DeletePreFilter(readerID, antennaID, preFilterID);
    }
    protected static RFIDResults DeleteProfile(int readerID, String profileName)
    {
        return API3Layer.DeleteProfile(readerID, profileName);
    }
    /**
     * notificationID is a boxed Integer, which is immutable, so the layer cannot change the
     * caller's value through it.
     */
    protected static int DeregisterEventNotification(int readerID, RFID_EVENT_TYPE rfidEventType,Integer notificationID)
    {
        return API3Layer.DeregisterEventNotification(readerID, rfidEventType, notificationID);
    }
    protected static RFIDResults Disconnect(int readerID)
    {
        return API3Layer.Disconnect(readerID);
    }
    protected static RFIDResults EnableGPIPort(int readerID, int port, boolean enable)
    {
        return API3Layer.EnableGPIPort(readerID, port, enable);
    }
    /**
     * The status is handed over as an enum value; reading it back goes through GetReadPointStatus
     * with a one-element array.
     */
    protected static RFIDResults EnableReadPoint(int readerID, short antennaID, READPOINT_STATUS readpointStatus)
    {
        return API3Layer.EnableReadPoint(readerID, antennaID, readpointStatus);
    }
    protected static RFIDResults ExportProfileToReader(int readerID, String readerPath, String localPath, boolean appendProfile)
    {
        return API3Layer.ExportProfileToReader(readerID, readerPath, localPath, appendProfile);
    }
    /**
     * Uri-based counterpart of ExportProfileToReader; it needs an Android Context in addition to
     * the Uri and still takes a localPath.
     */
    protected static RFIDResults ExportProfileToReaderUri(int readerID, Uri uri, Context context,String localPath, boolean appendProfile)
    {
        return API3Layer.ExportProfileToReaderUri(readerID, uri, context, localPath, appendProfile);
    }
    /**
     * The four G2V2 operations share an identical parameter list, so calling the wrong one
     * compiles without complaint; only the method name selects the operation.
     */
    protected static RFIDResults G2V2AuthenticateOperation(int readerID, Gen2v2Params Gen2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo)
    {
        return API3Layer.G2V2AuthenticateOperation(readerID, Gen2V2Params, accessFilter, tagData, antennaInfo);
    }
    protected static RFIDResults G2V2ReadBufferOperation(int readerID, Gen2v2Params Gen2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo)
    {
        return API3Layer.G2V2ReadBufferOperation(readerID, Gen2V2Params, accessFilter, tagData, antennaInfo);
    }
    protected static RFIDResults G2V2UntraceableOperation(int readerID, Gen2v2Params Gen2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo)
    {
        return API3Layer.G2V2UntraceableOperation(readerID, Gen2V2Params, accessFilter, tagData, antennaInfo);
    }
    protected static RFIDResults G2V2CryptoOperation(int readerID, Gen2v2Params Gen2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo)
    {
        return API3Layer.G2V2CryptoOperation(readerID, Gen2V2Params, accessFilter, tagData, antennaInfo);
    }
    /**
     * Takes no reader id; the command type and the certificate text go straight to the layer.
     */
    protected static RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE certificateCommandType, String certData)
    {
        return API3Layer.CertificateManagement(certificateCommandType, certData);
    }
    /**
     * String is immutable, so the layer cannot hand a version back through cradleFirmwareVersion;
     * only the returned code reaches the caller.
     */
    protected static RFIDResults GetCradleStatus(String cradleFirmwareVersion)
    {
        return API3Layer.GetCradleStatus(cradleFirmwareVersion);
    }
    protected static RFIDResults GetActiveEndpoints(IotConfigInfo iotConfig)
    {
        return API3Layer.GetActiveEndpoints(iotConfig);
    }
    protected static RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfig, String endpointName)
    {
        return API3Layer.GetEndpointConfiguration(endpointConfig, endpointName);
    }
    /**
     * The list is passed by reference, so anything the layer adds to it is visible to the caller
     * after the call returns.
     */
    protected static RFIDResults GetEndpointNames(ArrayList<String> endpointNames)
    {
        return API3Layer.GetEndpointNames(endpointNames);
    }
    /**
     * Takes no arguments at all, so any status detail beyond the result code has to come from
     * elsewhere.
     */
    protected static RFIDResults GetEndpointStatus()
    {
        return API3Layer.GetEndpointStatus();
    }
    protected static RFIDResults GetActiveRegionStandardInfo(int readerID, CommunicationStandardInfo communicationStandardInfo)
    {
        return API3Layer.GetActiveRegionStandardInfo(readerID, communicationStandardInfo);
    }
    /**
     * Uses an int[] for the mode, while SetAntennaMode takes an ANTENNA_MODE enum; the two
     * directions use different types.
     */
    protected static RFIDResults GetAntennaMode(int readerID, int[] mode)
    {
        return API3Layer.GetAntennaMode(readerID,mode);
    }
    protected static RFIDResults GetAntennaConfig(int readerID, short antennaID, Antennas.Config config)
    {
        return API3Layer.GetAntennaConfig(readerID,antennaID,config);
    }
    protected static RFIDResults GetAntennaRfConfig(int readerID, short antennaId, Antennas.AntennaRfConfig config)
    {
        return API3Layer.GetAntennaRfConfig(readerID,antennaId,config);
    }
    /**
     * The attribute key is a raw int; its meaning and range are checked, if at all, by the layer.
     */
    protected static RFIDResults GetAttribute(int readerID, int key, AttributeInfo info)
    {
        return API3Layer.GetAttribute(readerID,key,info);
    }
    /**
     * Returns only a result code; no tag data comes back through this method.
     */
    protected static RFIDResults GetBatchedTags(int readerID)
    {
        return API3Layer.GetBatchedTags(readerID);
    }
    /**
     * Uses a boxed Integer[]; the layer can replace the array's elements, but not the array
     * itself.
     */
    protected static RFIDResults GetBatteryHealth(int readerId, Integer[] batteryHealth)
    {
        return API3Layer.GetBatteryHealth(readerId, batteryHealth);
    }
    protected static RFIDResults GetCableLossCompensation(int readerID, CableLossCompensation cableLossCompensation)
    {
        return API3Layer.GetCableLossCompensation(readerID,cableLossCompensation);
    }
    /**
     * Returns a bare int rather than RFIDResults, unlike the neighbouring getters.
     */
    protected static int GetCurrentUserAppRunStatus(int readerID, String appName, RUN_STATUS runStatus)
    {
        return API3Layer.GetCurrentUserAppRunStatus(readerID, appName, runStatus);
    }
    protected static RFIDResults GetDPOState(int readerID,DYNAMIC_POWER_OPTIMIZATION[] dpoState)
    {
        return API3Layer.GetDPOState(readerID,dpoState);
    }
    /**
     * Takes no reader id, unlike most other statistics getters here.
     */
    protected static RFIDResults GetBatteryStats(BatteryStatistics batteryStats)
    {
        return API3Layer.GetBatteryStats(batteryStats);
    }

    /**
     * Returns the layer's String directly, with no result code, so failure cannot be told apart
     * from a valid value at this level.
     */
    protected static String GetDefaultProfile()
    {
        return API3Layer.GetDefaultProfile();
    }
    /**
     * The map is passed by reference, so entries the layer puts into it reach the caller.
     */
    protected static  RFIDResults GetDeviceVersionInfo(int readerID, HashMap<String, String> versionInfo)
    {
        return API3Layer.GetDeviceVersionInfo(readerID, versionInfo);
    }
    /**
     * The network calls from here through SetStaticIP take no reader id.
     */
    protected static  RFIDResults GetNetworkStatus(Network_IPConfig networkIpConfig)
    {
        return API3Layer.GetNetworkStatus(networkIpConfig);
    }
    protected static  RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus)
    {
        return API3Layer.GetDhcpStatus(dhcpStatus);
    }
    protected static  RFIDResults SetDHCPEnable()
    {
        return API3Layer.SetDHCPEnable();
    }
    protected static  RFIDResults SetStaticIP(Network_IPConfig staticIpInfo)
    {
        return API3Layer.SetStaticIP(staticIpInfo);
    }
    /**
     * Turns a result code into text by asking the layer; there is no fallback text here.
     */
    protected static String GetErrorDescription(RFIDResults error)
    {
        return API3Layer.GetErrorDescription(error);
    }
    /**
     * Public, unlike most members, but the class itself is package-private; returns the layer's
     * JSONObject unchanged.
     */
    public static JSONObject getMode()
    {
        return API3Layer.getMode();
    }
    /**
     * eventData is typed Object, so the compiler does not check that it matches eventType; any
     * such check is up to the layer.
     */
    protected static RFIDResults GetEventData(int readerID, RFID_EVENT_TYPE eventType, Object eventData)
    {
        return API3Layer.GetEventData(readerID,eventType,eventData);
    }
    /**
     * Uses a String[] so a name can be written back into element slots; SetFriendlyName takes a
     * plain String.
     */
    protected static RFIDResults GetFriendlyName(String[] friendlyName)
    {
        return API3Layer.GetFriendlyName(friendlyName);
    }
    /**
     * Two parallel arrays, one for port numbers and one for debounce times in milliseconds; their
     * lengths are not compared here.
     */
    protected static RFIDResults GetGPIDebounceTime(int readerID, int[] gpioPortNums, int[] debounceTimeMs)
    {
        return API3Layer.GetGPIDebounceTime(readerID,gpioPortNums,debounceTimeMs);
    }
    /**
     * The state can come back through either of two arrays, a boolean[] and a GPI_PORT_STATE[].
     */
    protected static RFIDResults GetGPIState(int readerID, int port, boolean[] state, GPI_PORT_STATE[] gpiPortState)
    {
        return API3Layer.GetGPIState(readerID,port,state,gpiPortState);
    }
    protected static  RFIDResults GetGPOState(int readerID, int port, boolean[] state)
    {
        return API3Layer.GetGPOState(readerID,port, state);
    }
    /**
     * The health status and the error code come back through separate arrays, both passed by
     * reference.
     */
    protected static RFIDResults GetHealthStatus(int readerID, SERVICE_ID serviceID, HEALTH_STATUS[] healthStatus, int[] errorcode)
    {
        return API3Layer.GetHealthStatus(readerID,serviceID,healthStatus,errorcode);
    }
    protected static RFIDResults GetLLRPConnectionConfig(int readerID,LLRPConnectionConfig llrpConnectionConfig)
    {
        return API3Layer.GetLLRPConnectionConfig(readerID,llrpConnectionConfig);
    }
    /**
     * The vendor-extended code and the op-status code use separate int arrays.
     */
    protected static RFIDResults GetLastAccessResult(int readerID, int[] vendorExtendedCode,int[] opStatusCode)
    {
        return API3Layer.GetLastAccessResult(readerID, vendorExtendedCode, opStatusCode);
    }
    protected static RFIDResults GetLastErrorInfo(int readerID, ERROR_INFO errorInfo)
    {
        return API3Layer.GetLastErrorInfo(readerID, errorInfo);
    }
    /**
     * SYSTEMTIME comes from the common package; SetLocalTime takes the same type.
     */
    protected static RFIDResults GetLocalTime(int readerID,SYSTEMTIME time)
    {
        return API3Layer.GetLocalTime(readerID,time);
    }
    protected static RFIDResults GetNtpServer(int readerID,ArrayList<String> ntpServer)
    {
        return API3Layer.GetNtpServer(readerID,ntpServer);
    }
    /**
     * Connection flag and gain are returned through a boolean[] and an int[] for the given short
     * antenna id.
     */
    protected static RFIDResults GetPhysicalAntennaProperties(int readerID, short antennaID, boolean[] connected, int[] gain)
    {
        return API3Layer.GetPhysicalAntennaProperties(readerID,antennaID,connected,gain);
    }
    /**
     * profileNames is typed int[], not String[]; only activeProfile is a String array.
     */
    protected static RFIDResults GetProfileList(int readerID, String[] activeProfile, int[] profileNames)
    {
        return API3Layer.GetProfileList(readerID,activeProfile,profileNames);
    }
    protected static RFIDResults GetRFMode(int readerID, short antennaID, Antennas.RFMode rfMode)
    {
        return API3Layer.GetRFMode(readerID,antennaID,rfMode);
    }
    /**
     * Reads the duty cycle as a short[]; SetDutyCycle takes a short, while SetUserDutyCycle and
     * GetUserDutyCycle use ENUM_DUTY_CYCLE instead.
     */
    protected static RFIDResults GetDutyCycle(int readerID, short[] dutyCycle)
    {
        return API3Layer.GetDutyCycle(readerID,dutyCycle);
    }
    protected static RFIDResults GetRadioIdleTimeout(int readerID, int[] idleTimeout)
    {
        return API3Layer.GetRadioIdleTimeout(readerID,idleTimeout);
    }
    /**
     * Returned through a RADIO_POWER_STATE array; SetRadioPowerState takes a single enum value.
     */
    protected static RFIDResults GetRadioPowerState(int readerID, RADIO_POWER_STATE[] power)
    {
        return API3Layer.GetRadioPowerState(readerID,power);
    }
    protected static RFIDResults GetReadPointStatus(int readerID, short antennaID, READPOINT_STATUS[] readpointStatus)
    {
        return API3Layer.GetReadPointStatus(readerID,antennaID,readpointStatus);
    }
    protected static RFIDResults GetReaderCaps(int readerID,ReaderCapabilities readerCapabilities)
    {
        return API3Layer.GetReaderCaps(readerID,readerCapabilities);
    }
    protected static RFIDResults GetReaderInfo(int readerID,ReaderInfo readerInfo)
    {
        return API3Layer.GetReaderInfo(readerID,readerInfo);
    }
    protected static RFIDResults GetUSBOperationMode(int readerID, USBOperationMode usbOperationMode)
    {
        return API3Layer.GetUSBOperationMode(readerID,usbOperationMode);
    }
    /**
     * Takes no reader id; the log goes to the given local path, compressed or not according to the
     * flag.
     */
    protected static RFIDResults GetReaderLog(String localPath, boolean isCompressed)
    {
        return API3Layer.GetReaderLog(localPath, isCompressed);
    }
   /**
    * Returned through a one-slot array in the same style as the radio power getter.
    */
   protected static RFIDResults GetReaderPowerState(int readerID, READER_POWER_STATE[] readerPowerState)
    {
        return API3Layer.GetReaderPowerState(readerID,readerPowerState);
    }

    protected static RFIDResults GetReaderStats(int readerID, short antennaID, ReaderStatistics readerStatistics)
    {
        return API3Layer.GetReaderStats(readerID,antennaID,readerStatistics);
    }
    protected static RFIDResults GetRegionInfo(int readerID, RegionInfo regionInfo)
    {
        return API3Layer.GetRegionInfo(readerID,regionInfo);
    }
    /**
     * Fills an ArrayList passed by reference; the stdName string selects what is listed.
     */
    protected static RFIDResults GetRegionStandardList(int readerID, String stdName, ArrayList<CommunicationStandardInfo> profNameList)
    {
        return API3Layer.GetRegionStandardList(readerID, stdName, profNameList);
    }
    protected static RFIDResults GetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryConfig)
    {
        return API3Layer.GetRegulatoryConfig(readerID,regulatoryConfig);
    }
    protected static RFIDResults GetSingulationControl(int readerID, short antennaID, Antennas.SingulationControl sCtrl)
    {
        return API3Layer.GetSingulationControl(readerID,antennaID,sCtrl);
    }
    /**
     * The trigger getters fill the caller's StartTrigger and StopTrigger objects; the setters take
     * the same types.
     */
    protected static RFIDResults GetStartTriggerSettings(int readerID,StartTrigger startTrigger)
    {
        return API3Layer.GetStartTriggerSettings(readerID,startTrigger);
    }
    protected static RFIDResults GetStopTriggerSettings(int readerID,StopTrigger stopTrigger)
    {
        return API3Layer.GetStopTriggerSettings(readerID,stopTrigger);
    }
    protected static RFIDResults GetSupportedRegionList(int readerID, ArrayList<String> supportedRegionList)
    {
        return API3Layer.GetSupportedRegionList(readerID, supportedRegionList);
    }
    protected static RFIDResults GetSystemInfo(int readerID, SystemInfo systemInfo)
    {
        return API3Layer.GetSystemInfo(readerID,systemInfo);
    }
    protected static RFIDResults GetTagStorageSettings(int readerID,TagStorageSettings tagStorageSettings)
    {
        return API3Layer.GetTagStorageSettings(readerID,tagStorageSettings);
    }
    /**
     * tzList is typed int[] like profileNames in GetProfileList; the active zone is returned as a
     * String.
     */
    protected static RFIDResults GetTimeZoneList(int readerID, String[] activeTimeZone, int[] tzList)
    {
        return API3Layer.GetTimeZoneList(readerID, activeTimeZone,  tzList);
    }
    /**
     * Takes no reader id and no arguments, so only the result code comes back.
     */
    protected static RFIDResults GetTriggerStatus()
    {
        return API3Layer.GetTriggerStatus();
    }
    protected static RFIDResults GetUniqueTagReport(int readerID, UNIQUE_TAG_REPORT_SETTING[] uniqueTagReportSetting)
    {
        return API3Layer.GetUniqueTagReport(readerID,uniqueTagReportSetting);
    }
    protected static RFIDResults GetUpdateStatus(int readerID,UpdateStatus updateStatus)
    {
        return API3Layer.GetUpdateStatus(readerID,updateStatus);
    }
    protected static RFIDResults GetWifiScanData(int readerID,WifiScanData wifiScanData)
    {
        return API3Layer.GetWifiScanData(readerID,wifiScanData);
    }
    /**
     * This overload returns an int and takes a TagData[] as a fifth argument; the overload at 466
     * returns TagData[] and has only four parameters.
     */
    protected static int GetReadTags(int readerID, TAG_DATA[] tagDataList, int timeout, boolean waitForTimeout, TagData[] tagData)
    {
        return API3Layer.GetReadTags(readerID, tagDataList, timeout, waitForTimeout, tagData);
    }
    /**
     * Fetches into a single TagData object; tagCount and waitForTagData are passed through as
     * given.
     */
    protected static RFIDResults GetReadTag(int readerID, TagData tagData, int tagCount, boolean waitForTagData)
    {
        return API3Layer.GetReadTag(readerID, tagData, tagCount, waitForTagData);
    }
    /**
     * The port is an int[], so the layer can write a port number back into it.
     */
    protected static RFIDResults InitiateLLRPConnectionFromReader(int readerId, int[] port)
    {
        return API3Layer.InitiateLLRPConnectionFromReader(readerId, port);
    }
    protected static  RFIDResults DisconnectLLRPConnectionFromReader(int readerId)
    {
        return API3Layer.DisconnectLLRPConnectionFromReader(readerId);
    }
    /**
     * Inventory is started here and stopped through StopInventory; this class keeps no record of
     * whether one is running.
     */
    protected static RFIDResults PerformInventory(int readerID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo)
    {
        return API3Layer.PerformInventory(readerID, postFilter, antennaInfo, triggerInfo);
    }
    /**
     * Returns the layer's array directly instead of a result code, so callers must read failure
     * from the returned value.
     */
    protected static TagData[] GetReadTags(int readerID, TAG_DATA[] tagDataList, int timeout, boolean waitForTimeout)
    {
        return API3Layer.GetReadTags(readerID, tagDataList, timeout, waitForTimeout);
    }
    /**
     * Paired with StopNXPEASScan; both are plain forwards with no state kept here.
     */
    protected static RFIDResults PerformNXPEASScan(int readerID,AntennaInfo antennaInfo,TriggerInfo triggerInfo)
    {
        return API3Layer.PerformNXPEASScan(readerID,antennaInfo, triggerInfo);
    }
    protected static RFIDResults StopNXPEASScan(int readerID)
    {
        return API3Layer.StopNXPEASScan(readerID);
    }
    /**
     * The tag id and memory bank are Strings passed unchanged; StopTagLocationing ends the
     * operation.
     */
    protected static RFIDResults PerformTagLocationing(int readerID,String tagID,String memBank,AntennaInfo antennaInfo)
    {
        return API3Layer.PerformTagLocationing(readerID,tagID,memBank,antennaInfo);
    }
    /**
     * Multi-tag variant: takes an array of patterns and a MultiLocateParams instead of a single
     * tag id.
     */
    protected static RFIDResults PerformMultiTagLocationing(int readerID,TagPatternBase[] multiTagLocateCriteria,MultiLocateParams params,AntennaInfo antennaInfo)
    {
        return API3Layer.PerformMultiTagLocationing(readerID,multiTagLocateCriteria,params,antennaInfo);
    }

    protected static RFIDResults PurgeTags(int readerID)
    {
        return API3Layer.PurgeTags(readerID);
    }
    /**
     * Takes an int reader id and a reader info string, unlike Connect, which uses an int[] and
     * many more arguments.
     */
    protected static RFIDResults Reconnect(int readerID, String readerInfo)
    {
        return API3Layer.Reconnect(readerID,readerInfo);
    }
    /**
     * Returns a bare int; DeregisterEventNotification takes the matching notification id as a
     * boxed Integer.
     */
    protected static int RegisterEventNotification(int readerID, RFID_EVENT_TYPE eventType,  int notificationHandle)
    {
        return API3Layer.RegisterEventNotification(readerID,eventType, notificationHandle);
    }
    /**
     * Reset, ResetConfigToFactoryDefaults and Restart are separate forwards; this class does not
     * add any confirmation or sequencing around them.
     */
    protected static RFIDResults Reset(int readerID)
    {
        return API3Layer.Reset(readerID);
    }
    protected static RFIDResults ResetConfigToFactoryDefaults(int readerID)
    {
        return API3Layer.ResetConfigToFactoryDefaults(readerID);
    }
    protected static RFIDResults Restart(int readerID)
    {
        return API3Layer.Restart(readerID);
    }
    /**
     * SaveLlrpConfig takes only the reader id, while SaveLlrpConfigStatus takes only a boolean and
     * no reader id.
     */
    protected static RFIDResults SaveConfig(int readerID, CONFIG_MODE configMode)
    {
        return API3Layer.SaveConfig(readerID,configMode);
    }
    protected static RFIDResults SaveLlrpConfig(int readerID)
    {
        return API3Layer.SaveLlrpConfig(readerID);
    }
    protected static RFIDResults SaveLlrpConfigStatus(boolean saveLlrpSetting)
    {
        return API3Layer.SaveLlrpConfigStatus(saveLlrpSetting);
    }
    protected static RFIDResults SetAccessOperationWaitTimeout(int readerID, int timeout)
    {
        return API3Layer.SetAccessOperationWaitTimeout(readerID, timeout);
    }
    protected static RFIDResults SetActiveProfile(int readerID, String activeProfileName)
    {
        return API3Layer.SetActiveProfile(readerID, activeProfileName);
    }
    /**
     * The only readerID in this class typed as String; every other readerID is an int or an int[].
     */
    protected static RFIDResults SetActiveRegion(String readerID, String structure)
    {
        return API3Layer.SetActiveRegion(readerID,structure);
    }
    protected static RFIDResults SetAntennaMode(int readerID, ANTENNA_MODE antennaMode)
    {
        return API3Layer.SetAntennaMode(readerID,antennaMode);
    }

    /**
     * Suppresses deprecation warnings for this method only, so uses of deprecated API inside it
     * compile without warnings.
     */
    @SuppressWarnings("deprecation")
    protected static RFIDResults SetAntennaConfig(int readerID, short antennaId, Antennas.Config config)
    {
        return API3Layer.SetAntennaConfig(readerID,antennaId,config);
    }
    protected static RFIDResults SetAntennaRfConfig(int readerID, short antennaId, Antennas.AntennaRfConfig config)
    {
        return API3Layer.SetAntennaRfConfig(readerID,antennaId,config);
    }
    protected static RFIDResults SetLLRPConnectionConfig(int readerId,LLRPConnectionConfig config )
    {
        return API3Layer.SetLLRPConnectionConfig(readerId,config);
    }
    protected static RFIDResults SetAttribute(int readerID, SetAttribute attribute)
    {
        return API3Layer.SetAttribute(readerID, attribute);
    }
    /**
     * The setter takes an array, while GetCableLossCompensation fills a single object.
     */
    protected static RFIDResults SetCableLossCompensation(int readerID, CableLossCompensation[] cableLossCompensation)
    {
        return API3Layer.SetCableLossCompensation(readerID, cableLossCompensation);
    }
    protected static RFIDResults SetDPOState(int readerID, DYNAMIC_POWER_OPTIMIZATION dynamicPowerOptimization)
    {
        return API3Layer.SetDPOState(readerID, dynamicPowerOptimization);
    }
    protected static RFIDResults SetDutyCycle(int readerID, short dutyCycle)
    {
        return API3Layer.SetDutyCycle(readerID,dutyCycle);
    }
    protected static  RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo endpointConfig)
    {
        return API3Layer.SetEndpointConfiguration(endpointConfig);
    }
    /**
     * The frequency array is forwarded along with setAll; any interaction between the two is
     * decided by the layer.
     */
    protected static RFIDResults SetFrequencySetting(int readerID, boolean setAll, int[] frequencies)
    {
        return API3Layer.SetFrequencySetting(readerID, setAll, frequencies);
    }
    protected static RFIDResults SetFriendlyName(String friendlyToSet)
    {
        return API3Layer.SetFriendlyName(friendlyToSet);
    }
    /**
     * Takes a single port number but an int[] of debounce times, whereas the getter takes arrays
     * for both.
     */
    protected static  RFIDResults SetGPIDebounceTime(int readerID, int portNum, int[] debounceTimeInMs)
    {
        return API3Layer.SetGPIDebounceTime(readerID,portNum,debounceTimeInMs);
    }
    protected static  RFIDResults SetGPOState(int readerID, int port, boolean state)
    {
        return API3Layer.SetGPOState(readerID,port,state);
    }
    protected static RFIDResults SetLocalTime(int readerID, SYSTEMTIME time)
    {
        return API3Layer.SetLocalTime(readerID,time);
    }
   /**
    * Takes a java.util.logging.Level; SetTraceLevel below takes a raw int instead.
    */
   protected static  RFIDResults SetLogLevel(int readerID, Level logLevel)
   {
        return API3Layer.SetLogLevel(readerID,logLevel);
    }
    protected static RFIDResults SetTraceLevel(int readerID, int level)
    {
        return API3Layer.SetTraceLevel(readerID,level);
    }

    protected static RFIDResults SetNtpServer(int readerID, String serverName)
    {
        return API3Layer.SetNtpServer(readerID,serverName);
    }
    protected static RFIDResults SetRFMode(int readerID, short antennaID, Antennas.RFMode rfMode)
    {
        return API3Layer.SetRFMode(readerID,antennaID,rfMode);
    }
    protected static RFIDResults SetRadioPowerState(int readerID, RADIO_POWER_STATE radioPowerState)
    {
        return API3Layer.SetRadioPowerState(readerID,radioPowerState);
    }
    protected static RFIDResults SetReaderInfo(int readerID, ReaderInfo readerInfo)
    {
        return API3Layer.SetReaderInfo(readerID,readerInfo);
    }
    /**
     * Takes no reader id; the path and the flag go straight to the layer.
     */
    protected static RFIDResults SetReaderLog(String logPath, boolean flag)
    {
        return API3Layer.SetReaderLog(logPath,flag);
    }
    protected static RFIDResults SetReaderPowerState(int readerID, READER_POWER_STATE readerPowerState)
    {
        return API3Layer.SetReaderPowerState(readerID,readerPowerState);
    }
    protected static RFIDResults SetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryConfig)
    {
        return API3Layer.SetRegulatoryConfig(readerID,regulatoryConfig);
    }
    protected static RFIDResults SetSingulationControl(int readerID, short antennaID, Antennas.SingulationControl sCtrl)
    {
        return API3Layer.SetSingulationControl(readerID,antennaID,sCtrl);
    }
    protected static RFIDResults SetStartTriggerSettings(int readerID, StartTrigger startTrigger)
    {
        return API3Layer.SetStartTriggerSettings(readerID,startTrigger);
    }
    protected static RFIDResults SetStopTriggerSettings(int readerID, StopTrigger stopTrigger)
    {
        return API3Layer.SetStopTriggerSettings(readerID,stopTrigger);
    }
    protected static RFIDResults SetTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings)
    {
        return API3Layer.SetTagStorageSettings(readerID,tagStorageSettings);
    }
    /**
     * The time zone number is a short.
     */
    protected static RFIDResults SetTimeZone(int readerID, short timeZoneNumber)
    {
        return API3Layer.SetTimeZone(readerID,timeZoneNumber);
    }
    /**
     * The setter takes a boolean, while GetUniqueTagReport reads an UNIQUE_TAG_REPORT_SETTING
     * array.
     */
    protected static RFIDResults SetUniqueTagReport(int readerID, boolean uniqueTagReport)
    {
        return API3Layer.SetUniqueTagReport(readerID,uniqueTagReport);
    }
    protected static RFIDResults SetTriggerMode(int readerID, ENUM_TRIGGER_MODE triggerMode)
    {
        return API3Layer.SetTriggerMode(readerID,triggerMode);
    }
    protected static RFIDResults SetUserLED(int readerID,LedInfo ledInfo)
    {
        return API3Layer.SetUserLED(readerID,ledInfo);
    }
    /**
     * status is a raw int; its accepted values are checked, if at all, by the layer.
     */
    protected static RFIDResults SetUserFeedback(int readerID, int status)
    {
        return API3Layer.SetUserFeedback(readerID,status);
    }
    protected static RFIDResults SetUserDutyCycle(int readerID, ENUM_DUTY_CYCLE dutyCycle)
    {
        return API3Layer.SetUserDutyCycle(readerID,dutyCycle);
    }
    /**
     * Returns the enum directly with no result code; its parameter is named readerIndex rather
     * than readerID.
     */
    protected static ENUM_DUTY_CYCLE GetUserDutyCycle(int readerIndex)
    {
        return API3Layer.GetUserDutyCycle(readerIndex);
    }
    /**
     * This method forwards to the layer; RFID_SetUSBOperationMode further down does not.
     */
    protected static RFIDResults SetUSBOperationMode(int readerID, USBOperationMode mode)
    {
        return API3Layer.SetUSBOperationMode(readerID,mode);
    }
    protected static RFIDResults TurnOffRadioWhenIdle(int readerID, int idleInterval)
    {
        return API3Layer.TurnOffRadioWhenIdle(readerID,idleInterval);
    }
    /**
     * Identified by a readerInfo string rather than an int reader id.
     */
    protected static RFIDResults UpdateFirmware(String readerInfo, String softwareVersion)
    {
        return API3Layer.UpdateFirmware(readerInfo,softwareVersion);
    }
    protected static RFIDResults UpdateRadioFirmware(int readerID, String filePath)
    {
        return API3Layer.UpdateRadioFirmware(readerID,filePath);
    }
    protected static RFIDResults UpdateRadioConfig(int readerID, String filePath)
    {
        return API3Layer.UpdateRadioConfig(readerID,filePath);
    }
    protected static RFIDResults UpdateReaderCaps( int readerID,ReaderCapabilities readerCapabilities)
    {
        return API3Layer.UpdateReaderCaps(readerID,readerCapabilities);
    }
    /**
     * Overload taking only a SoftwareUpdateInfo; the variant at 842 adds an Android Context and a
     * list of file Uris.
     */
    protected static RFIDResults UpdateSoftware(int readerID, SoftwareUpdateInfo softwareUpdateInfo)
    {
        return API3Layer.UpdateSoftware(readerID,softwareUpdateInfo);
    }
    /**
     * The host and port are forwarded unchanged; no reachability or range check happens here.
     */
    protected static RFIDResults PerformBrandCheck(int readerID, String host, int port)
    {
        return API3Layer.PerformBrandCheck(readerID,host, port);
    }
    protected static RFIDResults StopInventory(int readerID)
    {
        return API3Layer.StopInventory(readerID);
    }
    protected static RFIDResults StopAccess(int readerID)
    {
        return API3Layer.StopAccess(readerID);
    }
    protected static RFIDResults StopAccessSequence(int readerID)
    {
        return API3Layer.StopAccessSequence(readerID);
    }
    protected static RFIDResults StopTagLocationing(int readerID)
    {
        return API3Layer.StopTagLocationing(readerID);
    }
    /**
     * Returns nothing, so a caller learns no outcome from this call.
     */
    protected static void beep(int readerID, int tone, int beepTime)
    {
        API3Layer.beep(readerID,tone,beepTime);
    }
    /**
     * Blocks as long as the layer blocks, and an InterruptedException from the layer propagates to
     * the caller unchanged.
     */
    protected static int WaitForEventNotification() throws InterruptedException
    {
        return API3Layer.WaitForEventNotification();
    }
    /**
     * Uses a raw ArrayList with no reader id, so the element type is not checked at compile time.
     */
    protected static RFIDResults getPreFilterList(ArrayList profilelist)
    {
        return API3Layer.getPreFilterList(profilelist);
    }
    /**
     * The public, void mode setters give the caller no result code; the mode is passed as a
     * free-form String with an int value.
     */
    public static void setInventoryModeSettings(String mode,int val)
    {
        API3Layer.setInventoryModeSettings(mode,val);
    }
    public static void setOperatingMode(ENUM_OPERATING_MODE enum_operating_mode)
    {
        API3Layer.setOperatingMode(enum_operating_mode);
    }
    public static void setportalModeSettings(int antennaId,String mode,int val)
    {
        API3Layer.setportalModeSettings(antennaId,mode,val);
    }
    /**
     * The wrapper name differs from the layer method it forwards to (wifi_power); several wrappers
     * below likewise change the initial-letter case, for example SetNGELogs forwards to
     * setNGELogs.
     */
    protected static RFIDResults Wifi_poweron(boolean flag)
    {
        return API3Layer.wifi_power(flag);
    }
    protected static RFIDResults SetNGELogs(boolean flag)
    {
        return API3Layer.setNGELogs(flag);
    }
    protected static RFIDResults SetNGEErrorLogs(boolean flag)
    {
        return API3Layer.setNGEErrorLogs(flag);
    }
    protected static RFIDResults getwifi_config(String flag)
    {
        return API3Layer.getwifi_config(flag);
    }
    protected static RFIDResults SetChargeTerminalEnable(boolean flag)
    {
        return API3Layer.setChargeTerminalEnable(flag);
    }
    /**
     * Takes two ENUM_NEW_KEYLAYOUT_TYPE values, and its first parameter is named readerNumber.
     */
    protected static RFIDResults SetKeyLayoutType(int readerNumber, ENUM_NEW_KEYLAYOUT_TYPE keycode1,ENUM_NEW_KEYLAYOUT_TYPE keycode2)
    {
        return API3Layer.SetKeyLayoutType(readerNumber,keycode1,keycode2);
    }
    /**
     * Forwards to the lowercase setFingerRestMode with the enable flag and the minutes unchanged.
     */
    protected static RFIDResults SetFingerRestMode(boolean enable,int minutes)
    {
        return API3Layer.setFingerRestMode(enable, minutes);
    }
    protected static void performReaderAction(int readerID)
    {
        API3Layer.performReaderAction(readerID);
    }
    protected static RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bluetoothMode)
    {
        return API3Layer.SetBluetoothMode(bluetoothMode);
    }
    protected static RFIDResults GetDllVersionInfo(VERSION_INFO versionInfo)
    {
        return API3Layer.GetDllVersionInfo(versionInfo);
    }
    /**
     * Four GetDeviceStatus overloads are resolved by number of arguments: this one takes three
     * booleans, the next takes five, and the one after takes four. For example, (id, true, false,
     * true, true) selects the four-boolean form with enable=true.
     */
    protected static RFIDResults GetDeviceStatus(int readerID, boolean wifi, boolean mSense, boolean button)
    {
        return API3Layer.GetDeviceStatus(readerID,wifi,mSense,button);
    }
    protected static RFIDResults GetDeviceStatus(int readerID, boolean wifi, boolean mSense, boolean button,boolean turnon,boolean enable)
    {
        return API3Layer.GetDeviceStatus(readerID,wifi,mSense,button,turnon,enable);
    }
    protected static RFIDResults GetDeviceStatus(int readerID, boolean wifi, boolean mSense, boolean button,boolean enable)
    {
        return API3Layer.GetDeviceStatus(readerID,wifi,mSense,button,enable);
    }
    /**
     * Takes only a DeviceStatus object, with no reader id.
     */
    protected static RFIDResults GetDeviceStatus(DeviceStatus beeperInfo)
    {
        return API3Layer.GetDeviceStatus(beeperInfo);
    }
    /**
     * The Wpa calls all take an ENUM_WIFI_COMMAND_TYPE first, and each fills a different container
     * passed by reference.
     */
    protected static RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, WifiProfile wifiProfile )
    {
        return API3Layer.WpaSet(enum_wifi_command_type,wifiProfile);
    }
    protected static RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, ArrayList<String> certificates)
    {
        return API3Layer.WpaGetCertificates(enum_wifi_command_type,certificates);
    }
    protected static RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, ArrayList<WifiProfile> wifiProfiles)
    {
        return API3Layer.WpaGetListBss(enum_wifi_command_type,wifiProfiles);
    }
    protected static RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, HashMap<String, String> status)
    {
        return API3Layer.WpaGetStatus(enum_wifi_command_type,status);
    }
    /**
     * Applies several configuration objects, two booleans and an attribute array in one forwarded
     * call.
     */
    protected static RFIDResults SetDefaultConfigurations(int readerID, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean beeperConfig, boolean ledConfig, SetAttribute [] setAttributes)
    {
        return API3Layer.SetDefaultConfigurations(readerID,antennaRfConfig,singulationControl,tagStorageSettings,beeperConfig,ledConfig,setAttributes);
    }
    protected static RFIDResults EnableWpaChannelBand(int band)
    {
        return API3Layer.EnableWpaChannelBand(band);
    }
    /**
     * Returns 0 without touching API3Layer and ignores both arguments, so it does not depend on
     * AssignMethods having run.
     */
    protected static int RFID_SetUSBOperationMode(int readerID,USB_OPERATION_INFO usb_operation_info)
    {
        return 0;
    }
    /**
     * The no-argument form forwards with no reader id; the overload below passes a reader id, a
     * colour, a duration and a count.
     */
    protected static void LedBlink()
    {
        API3Layer.LedBlink();
    }
    protected static void LedBlink(int readerID, int ledColor, int duration, int count)
    {
        API3Layer.LedBlink(readerID,ledColor,duration,count);
    }
    protected static RFIDResults SetLedBlinkEnable(boolean enable)
    {
        return API3Layer.SetLedBlinkEnable(enable);
    }
    /**
     * Uri-based overload; the Context and the file list are passed through unchanged.
     */
    protected static RFIDResults UpdateSoftware(int readerID,SoftwareUpdateInfo softwareUpdateInfo,Context context, List<Uri> files)
    {
        return API3Layer.UpdateSoftware(readerID,softwareUpdateInfo,context,files);
    }
    /**
     * Public, returns the constant 0 and ignores readerID without calling the layer.
     */
    public static int RFID_ClearReaderStats(int readerID)
    {
        return 0;
    }
    /**
     * Looks up a serial number from a MAC id string and returns the layer's String with no result
     * code.
     */
    protected static String getSerialNo(String macId)
    {
        return API3Layer.getSerialNo(macId);
    }
    /**
     * Takes a plain int reader id, while Login takes an int[].
     */
    protected static RFIDResults Logout(int readerID)
    {
        return API3Layer.Logout(readerID);
    }

  }
