/*
 * Declares every reader operation as an overridable method with a fallback body, so a concrete
 * subclass overrides only what it supports and inherits the rest. Most fallbacks return
 * RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED and never write to their arguments, so array and
 * object out-parameters keep whatever the caller put in them; callers must check the result before
 * reading them. Methods returning int call Integer.parseInt(null), which throws
 * NumberFormatException, so an un-overridden call ends in an exception instead of a code. A few
 * fallbacks return null, 0 or success, or do nothing. The class holds no fields, so there is no
 * shared state and no call order in this base.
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
 * Package-private and declares no abstract method, so a subclass compiles with no overrides at all
 * and every operation it leaves out falls back to the bodies below.
 */
abstract class API3Abstract
{
	/**
	 * The readerID array and loginInfo are not written here, so after the unsupported result the
	 * caller still holds exactly what it passed in.
	 */
	protected RFIDResults Login(int[] readerID, LoginInfo loginInfo, READER_TYPE readerType)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults Logout(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The password is neither checked nor stored by this fallback; any validation lives only in an
	 * override.
	 */
	protected RFIDResults AdminLogin(String password)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults AdminSetPassword(String userName, String oldPassword, String newPassword)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * None of the eight parameters is read here. An override must match this exact parameter list,
	 * or it becomes a separate overload that callers of this signature never reach.
	 */
	protected RFIDResults Connect(int [] readerID, String onNetworkInfo, int scanner, int scannerPort, SecureConnectionInfo secureConnectionInfo,
								  String domainName, String username, String pwd)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Separate from Connect: overriding one leaves the other returning unsupported, so a subclass
	 * that supports both connection paths must override each.
	 */
	protected RFIDResults ConnectForCSP(String onNetworkInfo, String bluetoothInfo, int scanner, int scannerPort,
										SecureConnectionInfo secureConnectionInfo, String username, String pwd)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Disconnect and Reconnect are independent fallbacks; supporting Connect alone still leaves
	 * both of them reporting unsupported.
	 */
	protected RFIDResults Disconnect(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults Reconnect(int readerID, String password)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * The port is a long and the timeout an int; neither is read, and nothing is opened or waited
	 * on here.
	 */
	protected RFIDResults AcceptConnection(int readerId,long port, int socketTimeOut, SecureConnectionInfo secureConnectionInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * The list is neither cleared nor filled, so a caller reusing a list from an earlier call
	 * still sees its old entries after this result.
	 */
	protected RFIDResults GetSupportedRegionList(int readerID, ArrayList<String> list)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
		
	/**
	 * Unlike its neighbours this takes no reader identifier, so an override gets only the region
	 * name and sub-region code.
	 */
	protected RFIDResults SetActiveRegion(String regionName, String subRegionCode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;	
	}		
	
	protected RFIDResults GetActiveRegionStandardInfo(int readerID, CommunicationStandardInfo info)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults GetRegionStandardList(int readerID, String regionName, ArrayList<CommunicationStandardInfo> commStandardList)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Get and Set are separate fallbacks; overriding only the getter leaves writes to the
	 * regulatory config reporting unsupported.
	 */
	protected RFIDResults GetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults SetRegulatoryConfig(int readerID, RegulatoryConfig regulatoryConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;		
	}

	protected RFIDResults SetReaderPowerState(int readerId, READER_POWER_STATE readerPowerState)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The array is left as passed; a caller must not read a state from it unless an override
	 * returned success.
	 */
	protected RFIDResults GetReaderPowerState(int readerId, READER_POWER_STATE[] arrReaderPowerState)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetAntennaMode(int readerID, ANTENNA_MODE antennaMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Reports through an int array rather than the ANTENNA_MODE type the setter takes; nothing is
	 * written to it here.
	 */
	protected RFIDResults GetAntennaMode(int readerID, int[] antennaMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Takes only a flag and no reader identifier.
	 */
	protected RFIDResults setChargeTerminalEnable(boolean b)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The duty cycle travels as a short, in a one-slot-style array for the getter and by value for
	 * the setter; the array is not written here.
	 */
	protected RFIDResults GetDutyCycle(int readerID, short[] dutyCycle)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetDutyCycle(int readerID, short dutyCycle)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetUserDutyCycle(int readerID, ENUM_DUTY_CYCLE dutyCycle)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Returns null rather than a result code, so a caller must test for null before using the
	 * value, for example in a switch, which throws NullPointerException on a null enum.
	 */
	protected ENUM_DUTY_CYCLE GetUserDutyCycle(int readerID)
	{
		return null;
	}

	protected RFIDResults Reset(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults Restart(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * readerInfo is left untouched, so its fields keep the values the caller set before the call.
	 */
	protected RFIDResults GetReaderInfo(int readerID, ReaderInfo readerInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetReaderInfo(int readerID, ReaderInfo readerInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults SaveConfig(int readerID, CONFIG_MODE saveMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults PurgeTags(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Two overloads; the four-argument one adds a Context and a Uri list. A call binds to one
	 * overload at compile time, so supporting Uri-based updates needs that overload overridden
	 * too.
	 */
	protected RFIDResults	 UpdateSoftware(int readerID, SoftwareUpdateInfo softwareUpdateInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 UpdateSoftware(int readerID, SoftwareUpdateInfo softwareUpdateInfo,Context context, List<Uri> uriPaths)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults 	 UpdateReaderCaps(int readerID, ReaderCapabilities readerCapabilities)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * UpdateReaderCaps and GetReaderCaps are distinct fallbacks, and neither writes into the
	 * capabilities object.
	 */
	protected RFIDResults	 GetReaderCaps(int readerID, ReaderCapabilities readerCapabilities)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * statsFlag is a short and is not read; readerStats is left as passed.
	 */
	protected RFIDResults 	 GetReaderStats(int readerID, short statsFlag, ReaderStatistics readerStats)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults 	 GetDllVersionInfo(VERSION_INFO version)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Ignores its argument entirely: for any input, including null, it returns the string form of
	 * RFID_READER_FUNCTION_UNSUPPORTED, and it never dereferences the argument, so null does not
	 * throw.
	 */
	protected String GetErrorDescription(RFIDResults error)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
	}
	
	/**
	 * The map is not cleared or filled, so existing keys survive the call.
	 */
	protected RFIDResults	 GetDeviceVersionInfo(int readerID, HashMap<String, String> versionInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * GetDeviceStatus has three flag-only overloads taking three, four and five booleans, plus a
	 * DeviceStatus one further down. A call such as GetDeviceStatus(id, true, false, false, true)
	 * binds to the four-flag version, so only an override of that one answers it.
	 */
	protected RFIDResults	 GetDeviceStatus(int readerID, boolean loadchargeStatus, boolean cradleStatus, boolean healthStatus)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetDeviceStatus(int readerID, boolean loadchargeStatus, boolean cradleStatus, boolean healthStatus,boolean deviceStatus)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 GetDeviceStatus(int readerID, boolean loadchargeStatus, boolean cradleStatus, boolean healthStatus,boolean deviceStatus,boolean bluetoothList)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Antenna getters and setters below take a short antenna id and a nested Antennas config
	 * object; each pair is overridden independently.
	 */
	protected RFIDResults	 GetAntennaConfig(int readerID, short antennaID, Antennas.Config antennaConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * This group of network methods takes no reader identifier, so an override must work on
	 * whatever reader it already holds.
	 */
	protected RFIDResults	 WpaSet(ENUM_WIFI_COMMAND_TYPE wifi_command_type, WifiProfile wifiProfile){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 WpaGetStatus(ENUM_WIFI_COMMAND_TYPE wifi_command_type, HashMap<String, String> stringStringHashMap){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 GetNetworkStatus(Network_IPConfig network_ipConfig){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * scanData is neither cleared nor filled.
	 */
	protected RFIDResults	 WpaGetListBss(ENUM_WIFI_COMMAND_TYPE wifi_command_type, ArrayList<WifiProfile> scanData){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE enum_wifi_command_type, ArrayList<String> wifiProfile){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 SetStaticIP(Network_IPConfig network_ipConfig){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 SetDHCPEnable(){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 GetDhcpStatus(DhcpStatus dhcpStatus){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults	 getwifi_config(String profileName){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * A single enable flag; returns unsupported whether it is true or false.
	 */
	protected RFIDResults	 wifi_power(boolean enable){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}


	protected RFIDResults	 SetAntennaConfig(int readerID, short antennaID, Antennas.Config antennaConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetAntennaRfConfig(int readerID, short antennaID, Antennas.AntennaRfConfig antennaRfConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetAntennaRfConfig(int readerID, short antennaID, Antennas.AntennaRfConfig antennaRfConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetRFMode(int readerID, short antennaID, Antennas.RFMode rfMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetRFMode(int readerID, short antennaID, Antennas.RFMode rfMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * antennaIDs and gains are parallel arrays that stay as passed.
	 */
	protected RFIDResults	 GetPhysicalAntennaProperties(int readerID, short antennaID, boolean[] antennaIDs, int[] gains)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Returns with no effect for any handle value, including one never created.
	 */
	protected void	CloseEventHandle(int eventHandle)
	{
	}
	
	/**
	 * Integer.parseInt(null) throws NumberFormatException, so without an override no handle can be
	 * obtained and the caller gets an exception.
	 */
	protected int	CreateEventHandle()
	{
		return Integer.parseInt(null);
	}

	/**
	 * Two AddPreFilter overloads, both int-returning and both throwing NumberFormatException here,
	 * while DeleteAllPreFilters returns a code instead.
	 */
	protected int	AddPreFilter(int readerID, PRE_FILTER[] preFilter, Antennas.SingulationControl singulationControl)
	{
		return Integer.parseInt(null);
	}

	protected RFIDResults	 DeleteAllPreFilters(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected int	AddPreFilter(int readerID, short antennaID, PRE_FILTER preFilter, int[] preFilterIdentifier)
	{
		return Integer.parseInt(null);
	}

	/**
	 * Also throws, so deleting a single pre-filter fails by exception while deleting all reports
	 * unsupported.
	 */
	protected int	DeletePreFilter(int readerID, short antennaID, int preFilterIdentifier)
	{
		return Integer.parseInt(null);
	}

	/**
	 * clientConnectionHandle is not written, so its slots keep their prior values.
	 */
	protected RFIDResults InitiateLLRPConnectionFromReader(int readerID, int[] clientConnectionHandle)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults DisconnectLLRPConnectionFromReader(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetLLRPConnectionConfig(int readerID, LLRPConnectionConfig llrpConnectionConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetLLRPConnectionConfig(int readerID, LLRPConnectionConfig llrpConnectionConfig)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Returns 0 at once and never blocks; the throws clause lets an override wait and be
	 * interrupted. A caller looping on it with no other exit gets 0 on every pass.
	 */
	protected int WaitForEventNotification() throws InterruptedException
	{
		return 0;
	}

	/**
	 * Register and Deregister both throw NumberFormatException; Deregister takes a boxed Integer,
	 * so a null handle is also accepted by the signature.
	 */
	protected int	RegisterEventNotification(int readerID, RFID_EVENT_TYPE eventType, int eventHandle)
	{
		return Integer.parseInt(null);
	}
	
	protected int	DeregisterEventNotification(int readerID, RFID_EVENT_TYPE eventType, Integer eventHandle)
	{
		return Integer.parseInt(null);
	}
	
	/**
	 * eventData is an Object and is not cast or written here.
	 */
	protected RFIDResults	 GetEventData(int readerID, RFID_EVENT_TYPE eventType, Object eventData)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}	

	protected RFIDResults	 GetRadioIdleTimeout(int readerID, int[] timeout)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The timeout is in seconds and is not read; GetRadioIdleTimeout reports through an int array
	 * left as passed.
	 */
	protected RFIDResults	 TurnOffRadioWhenIdle(int readerID, int timeInSec)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The report array is untouched; the setter takes a plain boolean rather than a setting value.
	 */
	protected RFIDResults	 GetUniqueTagReport(int readerID, UNIQUE_TAG_REPORT_SETTING[] report)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetUniqueTagReport(int readerID, boolean enable)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Both take a TagStorageSettings from the common package; neither reads nor writes it here.
	 */
	protected RFIDResults	 GetTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetTriggerMode(int readerID, ENUM_TRIGGER_MODE triggerMode) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The getter takes the same object type as the setter rather than an array, and leaves it
	 * unchanged.
	 */
	protected RFIDResults SetUSBOperationMode(int readerID, USBOperationMode operationMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetUSBOperationMode(int readerID, USBOperationMode operationMode)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Start and stop trigger getters and setters are four separate fallbacks; each trigger object
	 * passes through untouched.
	 */
	protected RFIDResults	 GetStartTriggerSettings(int readerID, StartTrigger startTrigger)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetStartTriggerSettings(int readerID, StartTrigger startTrigger)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetStopTriggerSettings(int readerID, StopTrigger stopTrigger)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 SetStopTriggerSettings(int readerID, StopTrigger stopTrigger)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 SetAttribute(int readerID, SetAttribute setAttribute)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * attrib is an int key; attributeInfo is not filled.
	 */
	protected RFIDResults	 GetAttribute(int readerID, int attrib, AttributeInfo attributeInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Throws NumberFormatException, while DeallocateTag returns unsupported, so allocation and
	 * release fail in different ways.
	 */
	protected int	AllocateTag(int readerID)
	{
		return Integer.parseInt(null);
	}

	protected RFIDResults	 DeallocateTag(int readerID, int tag)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * None of postFilter, antennaInfo or triggerInfo is read; StopInventory below is independent
	 * of it.
	 */
	protected RFIDResults	 PerformInventory(int readerID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 StopInventory(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * tagData is not filled, timeOutMs is not waited on, and purgeTag has no effect here.
	 */
	protected RFIDResults	 GetReadTag(int readerID, TagData tagData, int timeOutMs, boolean purgeTag)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetBatchedTags(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Two GetReadTags overloads: this one returns null, so callers must null-check, and the
	 * five-argument one throws NumberFormatException.
	 */
	protected TagData[] GetReadTags(int readerID, TAG_DATA[] max, int timeoutMs, boolean purgeTags) {
		return null;
	}

	protected int GetReadTags(int readerID, TAG_DATA[] max, int timeoutMs, boolean purgeTags, TagData[] tagDataArray) {
		return Integer.parseInt(null);
	}

	protected RFIDResults	 SetAccessOperationWaitTimeout(int readerID, int timeout)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Two overloads: this one carries an int accessOption and no password or trigger; the other
	 * carries an access password and a TriggerInfo. Each must be overridden separately.
	 */
	protected RFIDResults	 C1G2AccessOperation(int readerID, AccessFilter accessFilter, AccessOperationParams accessOperationParams, AntennaInfo antennaInfo, TagData tagData, TAG_DATA readTagTable, int tagCount, boolean filterVardata, boolean isAsync, int accessOption, boolean isBlockErase)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 C1G2AccessOperation(int readerID, String accessPassword, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA readTagTable, int tagCount, boolean filterVardata, boolean isAsync, boolean isBlockErase)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The write field code and params are not read; the password is a plain String.
	 */
	protected RFIDResults	 C1G2SpecificFieldWriteAccessOperation(int readerID, String accessPassword, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 StopAccess(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Both result arrays keep their prior contents.
	 */
	protected RFIDResults	 GetLastAccessResult(int readerID, int[] accessOpResult, int[] FailureResult)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The access sequence fallbacks, initialize, add, delete, stop and deinitialize, all report
	 * unsupported, so no step of a sequence succeeds without overrides.
	 */
	protected RFIDResults	 InitializeAccessSequence(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 AddOperationToAccessSequence(int readerID, TagAccess.Sequence.Operation seqOperation)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 DeleteOperationFromAccessSequence(int readerID, int seqOpId)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The tag id and password are Strings and are not read; StopTagLocationing and the multi-tag
	 * variant are separate fallbacks.
	 */
	protected RFIDResults	 PerformTagLocationing(int readerID, String tagID, String password, AntennaInfo antennaInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 StopTagLocationing(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 StopAccessSequence(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 DeinitializeAccessSequence(int readerID)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 GetRegionInfo(int readerID, RegionInfo info)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The URL string and timeout are not used; no request is made.
	 */
	protected RFIDResults	 PerformBrandCheck(int readerID, String brandCheckUrl, int timeout)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The scan and its stop are independent fallbacks.
	 */
	protected RFIDResults	 PerformNXPEASScan(int readerID, AntennaInfo antennaInfo, TriggerInfo triggerInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 StopNXPEASScan(int readerID)
	{
	return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 PerformMultiTagLocationing(int readerID, TagPatternBase[] tagPatterns, MultiLocateParams multiLocateInfo, AntennaInfo antenna)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}	
	
	/**
	 * Takes two layout values, one per mode named in the parameters; neither is read.
	 */
	protected RFIDResults	 SetKeyLayoutType(int readerID,ENUM_NEW_KEYLAYOUT_TYPE newTypeMode_alternate,ENUM_NEW_KEYLAYOUT_TYPE newTypeMode_full)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Profile import and export come in path-based and Context-based forms; overriding one form
	 * leaves the other unsupported.
	 */
	protected RFIDResults	 ImportProfileFromReader(int readerID, String profileName, String filePath)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 ExportProfileToReader(int readerID, String profileName, String filePath, boolean overWrite)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Parameter order differs from ExportProfileToReader: Uri and Context come before profileName
	 * here.
	 */
	protected RFIDResults	 ExportProfileToReaderUri(int readerID,Uri fileUri,Context context, String profileName, boolean overWrite)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults	 importProfileFromUri(int readerID,Context context, String filePath)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 SetActiveProfile(int readerID, String profileName)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	protected RFIDResults	 DeleteProfile(int readerID, String profileName)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	/**
	 * Both arrays are left as passed, so a stale count in profileCount survives the call.
	 */
	protected RFIDResults	 GetProfileList(int readerID, String[] profileNames, int[] profileCount)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}		

	/**
	 * Unlike nearly every other fallback, these two logging switches return RFID_API_SUCCESS, so
	 * callers see success even though nothing changes.
	 */
	protected RFIDResults	 setNGELogs(boolean val) { return RFIDResults.RFID_API_SUCCESS; }

	protected RFIDResults	 setNGEErrorLogs(boolean val) { return RFIDResults.RFID_API_SUCCESS; }

	protected RFIDResults GetCradleStatus(String cradleStatus){
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The fourth GetDeviceStatus overload, chosen when a DeviceStatus object is passed; it is not
	 * filled.
	 */
	protected RFIDResults GetDeviceStatus(DeviceStatus deviceStatus)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Both take a SYSTEMTIME from the common package; GetLocalTime leaves its argument unchanged.
	 */
	protected RFIDResults SetLocalTime(int readerID, SYSTEMTIME systemTime)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetLocalTime(int readerID, SYSTEMTIME dateTime)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetLastErrorInfo(int readerID, ERROR_INFO createdString)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

  /**
   * The user-app methods that return int all throw NumberFormatException here; ListUserApps alone
   * returns a code.
   */
  protected int InstallUserApp(int readerID,String name)
  {
      return Integer.parseInt(null);
  }

  protected int UninstallUserApp(int readerID,String name)
  {
      return Integer.parseInt(null);
  }
  
  protected int StartUserApp(int readerID,String name)
  {
      return Integer.parseInt(null);
  }
  
  protected int StopUserApp(int readerID,String name)
  {
      return Integer.parseInt(null);
  }
  
  protected RFIDResults ListUserApps(int readerId, UserAppInfo[] userApps)
  {
      return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
  }

  /**
   * Throws as well, so no installed-app count can be read without an override.
   */
  protected int NumInstalledApps(int readerID)
  {
      return Integer.parseInt(null);
  }

  protected int SetAutoStartUserApp(int readerID,String name,boolean autoStart)
  {
      return Integer.parseInt(null);
  }

  protected int GetCurrentUserAppRunStatus(int readerID,String name,RUN_STATUS status)
  {
      return Integer.parseInt(null);
  }

  /**
   * The getter takes one compensation object and the setter an array; neither is touched.
   */
  protected RFIDResults GetCableLossCompensation(int readerID, CableLossCompensation cableLossCompensationInfo)
  {
     return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
  }

  protected RFIDResults SetCableLossCompensation(int readerid, CableLossCompensation[] cableLossCompensationList)
  {
      return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
  }

  protected RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE certificate_Command_Type,String data){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetNtpServer(int readerid,String ntpServer) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults GetNtpServer(int readerid,ArrayList<String> ntpServer) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED; }

	/**
	 * The offset is a short in minutes, so for example +330 or -480 fits easily within its range.
	 */
	protected RFIDResults SetTimeZone(int readerid, short offsetMinutes) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults GetTimeZoneList(int readerId, String[] timeZoneId, int[] offsetMinutes) {return  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetUserLED(int readerId, LedInfo ledInfo) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED; }

	/**
	 * Unlike the rest of the class this method is public, so any override must also be public.
	 */
	public RFIDResults SetUserFeedback(int readerId, int userFeedback) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED; }

	/**
	 * Both LedBlink overloads return immediately, with no result to signal that nothing happened.
	 */
	protected void LedBlink()
	{
		return;
	}

	protected void LedBlink(int timeInMs, int noOfTimes, int expirationTimeMs, int blinkPeriodUs)
	{
		return;
	}
	
	/**
	 * The mode flag and frequency array are not read.
	 */
	protected RFIDResults SetFrequencySetting(int readerIdentifier,boolean frequencySettingMode, int[] arrFrequency)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The array is not written, so any name already in it remains.
	 */
	protected RFIDResults GetFriendlyName(String[] arrFriendlyName)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetFriendlyName(String friendlyName)
	{

		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}
	protected RFIDResults EnableWpaChannelBand(int readerId)
	{

		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	protected RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE enum_bluetooth_mode){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * The GPIO methods take a slot id instead of a reader id; the port number and output arrays
	 * are untouched.
	 */
	protected RFIDResults SetGPOState(int slotId, int GPOPortNumber, boolean state) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetGPOState(int slotId, int GPOPortNumber, boolean[] state) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetGPIState(int slotId,int GPIPortNumber, boolean[] state, GPI_PORT_STATE[] gpiPortState) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	protected RFIDResults EnableGPIPort(int slotId, int GPIPortNumber, boolean state) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults GetGPIDebounceTime(int slotId, int[] GPIPortNumber, int[] debounceTimeInMilliSeconds) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults SetGPIDebounceTime(int slotId, int GPIPortNumber, int[] debounceTimeInMilliSeconds) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	/**
	 * healthStatus and errorCode arrays keep their prior values.
	 */
	protected RFIDResults GetHealthStatus(int readerId, SERVICE_ID serviceId, HEALTH_STATUS[] healthStatus,int[] errorCode) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * HealthCapacity is a boxed Integer array and is not written.
	 */
	protected RFIDResults GetBatteryHealth(int slotId,Integer[] HealthCapacity){

		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	protected RFIDResults GetBatteryStats(BatteryStatistics batteryStatistics) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED; }

	/**
	 * These void setters return silently, so a caller cannot tell that the settings were ignored.
	 */
	protected void setInventoryModeSettings(String strTagReport,int nCritical)
	{
		return;
	}

	protected void setOperatingMode(ENUM_OPERATING_MODE operatingMode)
	{
		return;
	}

	/**
	 * Returns a code, unlike the void setters around it.
	 */
	protected RFIDResults setFingerRestMode(boolean finger,int lockTimeInSeconds)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected void setportalModeSettings(int n,String strNetworkTimeoutMs, int nAggregationWaitTimeoutMs)
	{
		return;
	}

	protected void beep(int beepCount , int beepFrequencyInHz , int onTimeDurationInMs)
	{
		return;
	}

	/**
	 * Returns null instead of a JSONObject, so callers must null-check before reading keys.
	 */
	protected JSONObject getMode()
	{
		return null;
	}

	protected void performReaderAction(int performReaderAction)
	{
		return;
	}

	/**
	 * The four G2V2 operations share one parameter list and all report unsupported.
	 */
	protected RFIDResults G2V2CryptoOperation(int readerId, Gen2v2Params gen2v2Params, AccessFilter accessFilter,TagData tagData, AntennaInfo antennaInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults G2V2AuthenticateOperation(int readerId, Gen2v2Params gen2v2Params, AccessFilter accessFilter,TagData tagData, AntennaInfo antennaInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults G2V2ReadBufferOperation(int readerId, Gen2v2Params gen2v2Params, AccessFilter accessFilter,TagData tagData, AntennaInfo antennaInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	protected RFIDResults G2V2UntraceableOperation(int readerId, Gen2v2Params gen2v2Params, AccessFilter accessFilter,TagData tagData, AntennaInfo antennaInfo)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Takes a raw ArrayList, so any element type compiles; it is not filled.
	 */
	protected RFIDResults getPreFilterList(ArrayList preFilterConfig){
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * The status array of the getter is left as passed.
	 */
	protected RFIDResults EnableReadPoint(int readerId ,short readpointId ,READPOINT_STATUS readPointStatus) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED; }

	protected RFIDResults GetReadPointStatus(int readerId ,short readpointId ,READPOINT_STATUS[] readPointStatusArray) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED; }

	protected RFIDResults GetSystemInfo(int readerId, SystemInfo systemInfo) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Takes both an int level and a java.util.logging Level; neither is applied.
	 */
	protected RFIDResults SetLogLevel(int log_level, Level logLevel){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetReaderLog(String writeRoPassword, boolean rfidLog){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults GetReaderLog(String readPassword, boolean rfidLog){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
    /**
     * The slot number is not read by any of these three LLRP config fallbacks.
     */
    protected RFIDResults SaveLlrpConfig(int slot_number){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    protected RFIDResults ResetConfigToFactoryDefaults(int slot_number){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    protected RFIDResults SaveLlrpConfigStatus(boolean status){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

	/**
	 * Returns its argument unchanged, null included.
	 */
	protected String getSerialNo(String serialNo){return serialNo;}

	protected RFIDResults GetRadioPowerState(int readerId, RADIO_POWER_STATE[] arrReaderPowerState) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetRadioPowerState(int readerId, RADIO_POWER_STATE readerPowerState){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetTraceLevel(int slotId, int traceLevel){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * Getter reports through an array left as passed; setter takes a single value.
	 */
	protected RFIDResults GetDPOState(int slotId, DYNAMIC_POWER_OPTIMIZATION[] dynamicPowerOptimization) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetDPOState(int slotId, DYNAMIC_POWER_OPTIMIZATION dynamicPowerOptimization) {return  RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * Both take a file path String and open nothing.
	 */
	protected RFIDResults UpdateRadioConfig(int readerId , String filePath) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults  UpdateRadioFirmware(int readerId , String filePath) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults SetLedBlinkEnable(boolean isenable){return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * None of the profile, singulation, storage, flag or attribute arguments is read.
	 */
	protected RFIDResults SetDefaultConfigurations(int readerId, Antennas.AntennaRfConfig itemLinkProfile, Antennas.SingulationControl singulationControls, TagStorageSettings tagSettings, boolean isMemoryBank1Extended, boolean isFastIdEnabled, SetAttribute[] additionAttributeList) { return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	/**
	 * Returns null, so callers must null-check the profile name.
	 */
	protected String GetDefaultProfile() {
		return null;
	}

	/**
	 * Only the update-status and Wi-Fi scan fallbacks here take a reader id; the endpoint methods
	 * below take none.
	 */
	protected RFIDResults GetUpdateStatus(int readerId, UpdateStatus updateStatus) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}

	protected RFIDResults UpdateFirmware(String filePath, String password) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults GetWifiScanData(int readerId, WifiScanData wifiScanData) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults GetEndpointStatus() {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults GetTriggerStatus() {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
		
	protected RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo,  String endPointName) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults GetEndpointNames(ArrayList<String> endPointList) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
	protected RFIDResults GetActiveEndpoints(IotConfigInfo iotConfigInfo) {return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;}
	
}
