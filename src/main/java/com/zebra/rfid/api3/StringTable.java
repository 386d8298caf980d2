/*
 * Maps error keys to user-facing messages in a sorted table. The static initializer fills the
 * table once, when the class is first used, and GetString then looks a key up by exact,
 * case-sensitive match. Nothing outside the initializer writes to the table, so after class
 * initialization every lookup only reads fixed data.
 */
package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * This is a DLL only class. It includes a Map that contains all the
 * error strings that are mapped to error id.
 */
class StringTable {
	/**
	 * Raw TreeMap from String key to String message; because it is private, every write stays
	 * inside the initializer below.
	 */
	private static TreeMap ResourceString;
	
	static {
		// Static constructor
		ResourceString = new TreeMap();
		
		// Each key names one failing operation or state, and its value is the text shown to a
		// user; a repeated key would silently replace the earlier message, since put overwrites.
		ResourceString.put("ERROR_ADDPREFILTER_FAIL", "Failure in adding pre-filter");
		ResourceString.put("ERROR_ADDTOSEQUENCE_FAIL", "Failure in adding operation to sequence");
		ResourceString.put("ERROR_BLOCKERASE_FAIL", "Failure in erasing block from tag");
		ResourceString.put("ERROR_BLOCKWRITE_FAIL", "Failure in writing block to tag");
		// These connection-state messages, and those further down, name the API call to use next,
		// such as Reconnect() or Connect().
		ResourceString.put("ERROR_CONNECTION_NOT_IDLE", "Cannot connect again. Try Reconnect()");
		ResourceString.put("ERROR_DEINIT_OPERATIONSEQUENCE_FAIL", "Failure in de-initializing the operation sequence");
		ResourceString.put("ERROR_DELETEALLFROMSEQUENCE_FAIL", "Failure in deleting all operations from sequence");
		ResourceString.put("ERROR_DELETEFROMSEQUENCE_FAIL", "Failure in deleting operation from sequence");
		ResourceString.put("ERROR_DELETEPREFILTER_FAIL", "Failure in deleting pre-filter");
		ResourceString.put("ERROR_DISCONNECT_FAIL", "Failure in disconnecting from the reader");
		ResourceString.put("ERROR_DISPOSEDOBJECTACCESS", "Trying to access a disposed object");
		ResourceString.put("ERROR_GETCONFIG_FAIL", "Failure in getting configuration");
		ResourceString.put("ERROR_GETREADERCAPS_FAIL", "Failure in getting reader capabilities");
		ResourceString.put("ERROR_GETVERSION_FAIL", "Failure in getting version information");
		ResourceString.put("ERROR_INDEXOUTOFRANGE", "Index specified is out of the range");
		ResourceString.put("ERROR_INIT_OPERATIONSEQUENCE_FAIL", "Failure in initializing the operation sequence");
		ResourceString.put("ERROR_KILL_FAIL", "Failure in killing tag");
		ResourceString.put("ERROR_LOCK_FAIL", "Failure in locking tag");
		ResourceString.put("ERROR_PARAMETER_EMPTY", "Empty Parameter");
		ResourceString.put("ERROR_PARAMETER_LENGTH_INVALID", "Parameter Length is Invalid");
		ResourceString.put("ERROR_PARAMETER_NULL", "Null Parameter");
		ResourceString.put("ERROR_PARAMS_OUT_OF_RANGE", "Failure in using parameter which is out of range");
		ResourceString.put("ERROR_PERFORMINVENTORY_FAIL", "Failure in performing inventory");
		ResourceString.put("ERROR_PERFORMSEQUENCE_FAIL", "Failure in performing operation sequence");
		ResourceString.put("ERROR_READ_FAIL", "Failure in reading tag");
		ResourceString.put("ERROR_READER_NOTCONNECTED", "Reader is not connected");
		// Keys with the READERMGMT infix cover reader-management actions such as login, restart,
		// firmware update and config file transfer.
		ResourceString.put("ERROR_READERMGMT_DOWNLOADCONFIGFILE_FAIL", "Failure in downloading config file");
		ResourceString.put("ERROR_READERMGMT_GETANTENNAMODE_FAIL", "Failure in getting antenna mode");
		ResourceString.put("ERROR_READERMGMT_GETRADIOPOWERSTATE_FAIL", "Failure in getting radio power state");
		ResourceString.put("ERROR_READERMGMT_GETREADPOINTSTATUS_FAIL", "Failure in getting readpoint status");
		ResourceString.put("ERROR_READERMGMT_GETSOFTWAREUPDATESTATUS_FAIL", "Failure in getting software update status");
		ResourceString.put("ERROR_READERMGMT_GETSYSTEMINFO_FAIL", "Failure in getting system info");
		ResourceString.put("ERROR_READERMGMT_LOGIN_FAIL", "Failure in logging in to reader");
		ResourceString.put("ERROR_READERMGMT_LOGOUT_FAIL", "Failure in logging out of the reader");
		ResourceString.put("ERROR_READERMGMT_NOTLOGGEDIN", "Not logged in to reader");
		ResourceString.put("ERROR_READERMGMT_RESTART_FAIL", "Failure in restarting the reader");
		ResourceString.put("ERROR_READERMGMT_SETANTENNAMODE_FAIL", "Failure in setting antenna mode");
		ResourceString.put("ERROR_READERMGMT_SETRADIOPOWERSTATE_FAIL", "Failure in setting radio power state");
		ResourceString.put("ERROR_READERMGMT_SETREADPOINTSTATUS_FAIL", "Failure in setting readpoint status");
		ResourceString.put("ERROR_READERMGMT_UPDATERADIOFIRMWARE_FAIL", "Failure in updating radio firmware");
		ResourceString.put("ERROR_READERMGMT_UPDATESOFTWARE_FAIL", "Failure in updating software");
		ResourceString.put("ERROR_READERMGMT_UPLOADCONFIGFILE_FAIL", "Failure in uploading config file");
		ResourceString.put("ERROR_RECONNECTION_STATE_DISCONNECTED", "Cannot Reconnect after calling Disconnect().");
		ResourceString.put("ROR_RECONNECTION_STATE_IDLE", "Cannot Reconnect unless connected once. Call Connect().");
		ResourceString.put("ERROR_REGISTER_FAIL", "Failure in registering event notification");
		ResourceString.put("ERROR_RESET_TO_FACTORY_DEFAULTS_FAIL", "Failure in resetting to factory defaults");
		ResourceString.put("ERROR_SETCONFIG_FAIL", "Failure in setting configuration");
		ResourceString.put("ERROR_STOPINVENTORY_FAIL", "Failure in stopping inventory");
		ResourceString.put("ERROR_STOPSEQUENCE_FAIL", "Failure in stopping operation sequence");
		ResourceString.put("ERROR_UNREGISTER_FAIL", "Failure in deregistering event notification");
		ResourceString.put("ERROR_WRITE_FAIL", "Failure in writing to tag");
		// The TreeMap sorts keys itself, so the order of these put calls has no effect on lookups.
		ResourceString.put("ERROR_PACKAGE_NOT_FOUND", "Failure in resolving dependency");
		
	}
	
	/**
	 * Returns the message for errString, or null when the key is absent. For example,
	 * GetString("ERROR_KILL_FAIL") gives "Failure in killing tag", while the same key in lowercase
	 * gives null. The cast is needed because the map is raw.
	 */
	public static String GetString(String errString) {
		// A null argument throws NullPointerException from the String copy before any lookup; for
		// other keys the copy does not change the result, since TreeMap compares keys by content.
		return (String)ResourceString.get(new String(errString));
	}
}
