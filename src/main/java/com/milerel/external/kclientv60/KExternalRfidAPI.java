package com.milerel.external.kclientv60;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Every operation takes a Context, and the reader-specific ones take the fieldID given to Connect
 * to pick the reader.
 */
public interface KExternalRfidAPI {
	
	/**
	 * MemoryBank
	 * 
	 * Identifies what memory bank to use
	 *
	 */
	public enum MemoryBank {
		/**
		 * NONE is the value to pass where no filter or memory bank is wanted.
		 */
		NONE,
		Reserved,
		EPC,
		TID,
		USER,
		/**
		 * The EPCID_AND_* values pair the EPC identifier with a second bank in a single request.
		 */
		EPCID,
		EPCID_AND_RESERVED,
		EPCID_AND_EPC,
		EPCID_AND_TID,
		EPCID_AND_USER
	}
	
	
	/**
	 * Paired with LockState and LockType in SetTagLockState to choose which part of the tag is
	 * affected.
	 */
	public enum LockZone {
		ReservedMemoryBank,
		EPCMemoryBank,
		TIDMemoryBank,
		USERMemoryBank,
		AccessPassword,
		KillPassword
	}
	
	
	public enum LockState {
		/**
		 * DontChange leaves the current setting of the zone as it is.
		 */
		DontChange,
		Open,
		Secured
	}
	
	
	/**
	 * Another enum also has DontChange and Open, so always qualify the constant with the enum
	 * name.
	 */
	public enum LockType {
		DontChange,
		Open,
		Permanent
	}
	
	/**
	 * Connection Type
	 * 
	 * Type of connection to establish with a reader
	 *
	 */
	public enum ConnectionType { INTERNAL, BLUETOOTH, SOCKET, SERIAL, USB }
	
	
	
	/**
	 * Starts an inventory
	 * 
	 * @param filterMemBank
	 * @param filterData
	 * @param filterWordOffset
	 * @param filterWordCount
	 * @param includeRssi
	 * @param memBank
	 * @param wordOffset
	 * @param wordCount
	 * @param AccessPassword
	 * @throws KExternalRfidAPIException
	 */
	public void StartInventory(Context context, MemoryBank filterMemBank,
			 String filterData, 
			 int filterWordOffset,  
			 int filterWordCount,
			 boolean includeRssi,
			 MemoryBank memBank,
			 int wordOffset,
			 int wordCount,
			 String AccessPassword) throws KExternalRfidAPIException;
	
	
	
	/**
	 * Stops the inventory
	 * 
	 * @param tag
	 * @throws KExternalRfidAPIException
	 */
	public void StopInventory(Context context, String tag) throws KExternalRfidAPIException;
	
	
	/**
	 * Gets a list of the current tags from the last inventory
	 * @throws KExternalRfidAPIException
	 */
	public List<KExternalRfidTagInformation> GetTagList(Context context, MemoryBank filterMemBank,
			 String filterData, 
			 int filterWordOffset,  
			 int filterWordCount,
			 MemoryBank memBank, 
			 int wordOffset, 
			 int wordCount,
			 String AccessPassword) throws KExternalRfidAPIException;
	
	/**
	 * Writes a value to a tag
	 * 
	 * @param memBank
	 * @param wordOffset
	 * @param writeData
	 * @param writeTag
	 * @param filterMemBank
	 * @param filterData
	 * @param filterWordOffset
	 * @param filterWordCount
	 * @param AccessPassword
	 * @throws KExternalRfidAPIException
	 */
	public KExternalRfidTagInformation WriteTag(Context context, MemoryBank memBank, int wordOffset, String writeData,
			String writeTag,
			MemoryBank filterMemBank,
			String filterData,
			int filterWordOffset,
			int filterWordCount,
			String AccessPassword) throws KExternalRfidAPIException;
	
	
	
	/**
	 * Reads the value from a tag
	 
	 * @param memBank
	 * @param wordOffset
	 * @param wordCount
	 * @param readTag
	 * @param filterMemBank
	 * @param filterData
	 * @param filterWordOffset
	 * @param filterWordCount
	 * @param AccessPassword
	 * @throws KExternalRfidAPIException
	 */
	public KExternalRfidTagInformation ReadTag(Context context, MemoryBank memBank, 
			int wordOffset,
			int wordCount,
			String readTag,
			MemoryBank filterMemBank,
			String filterData,
			int filterWordOffset,
			int filterWordCount,
			String AccessPassword) throws KExternalRfidAPIException;
	
	
	
	
	/**
	 * 
	 * Kills a tag
	 * 
	 * @param tag
	 * @param filterMemBank
	 * @param filterData
	 * @param filterWordOffset
	 * @param filterWordCount
	 * @param killPassword
	 * @throws KExternalRfidAPIException
	 */
	public KExternalRfidTagInformation KillTag(Context context, String tag,
			MemoryBank filterMemBank,
			String filterData,
			int filterWordOffset,
			int filterWordCount,
			String killPassword) throws KExternalRfidAPIException;
	
	
	
	
	/**
	 * 
	 * Sets a tag password
	 * 
	 * @param fieldID
	 * @param tag
	 * @param accessPassword
	 * @param filterMemBank
	 * @param filterData
	 * @param filterOffset
	 * @param filterLength
	 * @param writeValue
	 * @throws KExternalRfidAPIException
	 */
	public KExternalRfidTagInformation SetTagPassword(Context context, String fieldID, String tag, 
			 String accessPassword,
			 MemoryBank filterMemBank,
			 String filterData,
			 int filterOffset,
			 int filterLength,
			 String writeValue) throws KExternalRfidAPIException;
	
	
	
	/**
	 * 
	 * @param tag
	 * @param filterMemBank
	 * @param filterData
	 * @param filterWordOffset
	 * @param filterWordCount
	 * @param zone
	 * @param lockState
	 * @param lockType
	 * @param AccessPassword
	 * @throws KExternalRfidAPIException
	 */
	public KExternalRfidTagInformation SetTagLockState(Context context, LockZone zone, String tag,
			LockState lockState,
			LockType lockType,
			MemoryBank filterMemBank,
			String filterData,
			 int filterWordOffset,  
			 int filterWordCount,
			String AccessPassword) throws KExternalRfidAPIException;
	
	
	
	
	
	/**
	 * Starts tag locating mode, where the handheld can be pointed towards a tag and a special RSSI value can
	 * be retrieved.
	 * 
	 * @param filterMemBank
	 * @param filterData
	 * @param filterWordOffset
	 * @param filterWordCount
	 * @param accessPassword
	 * @throws KExternalRfidAPIException
	 */
	public void StartTagLocating(Context context, MemoryBank filterMemBank,
			String filterData, 
			int filterWordOffset,  
			int filterWordCount,
			String accessPassword) throws KExternalRfidAPIException;
	
	
	
	/**
	 * 
	 * Stops tag locating mode
	 * 
	 * @param fieldID
	 * @throws KExternalRfidAPIException
	 */
	public void StopTagLocating(Context context, String fieldID) throws KExternalRfidAPIException;
	
	
	
	/**
	 * Sets a specific RFID reader parameter to a value
	 * 
	 * @param fieldID
	 * @param paramName
	 * @param paramValue
	 * @throws KExternalRfidAPIException
	 */
	public void SetReaderParameter(Context context, String fieldID, String paramName, String paramValue) throws KExternalRfidAPIException;
	
	
	
	/**
	 * 
	 * Gets a specific RFID reader parameter
	 * 
	 * @param fieldID
	 * @param paramName
	 * @throws KExternalRfidAPIException
	 */
	public String GetReaderParameter(Context context, String fieldID, String paramName) throws KExternalRfidAPIException;
	
	
	
	
	/**
	 * Connects to an RFID reader
	 * 
	 * @param connType The type of connection to establish.
	 * @param fieldID The field name used to identify the connected reader
	 * @param portName The name or address of the reader (e.g. Bluetooth MAC)
	 * @throws KExternalRfidAPIException
	 */
	public void Connect(Context context, Activity activity, ConnectionType connType, String fieldID, String portName, KExternalEventsInterfaceI eventsInterface) throws KExternalRfidAPIException;
	
	
	
	/**
	 * Disconnects from an RFID reader
	 * 
	 * @param fieldID
	 * @throws KExternalRfidAPIException
	 */
	public void Disconnect(Context context, String fieldID) throws KExternalRfidAPIException;
	
	
	
	/**
	 * Checks whether or not the specified reader is connected
	 * 
	 * @param fieldID
	 * @throws KExternalRfidAPIException
	 */
	public int IsConnected(Context context, String fieldID) throws KExternalRfidAPIException;
	
	
	
	/**
	 * Sends a custom command to the RFID reader
	 * 
	 * @param fieldID
	 * @param command
	 * @throws KExternalRfidAPIException
	 */
	public String SendCommand(Context context, String fieldID, String command) throws KExternalRfidAPIException;

	
}
