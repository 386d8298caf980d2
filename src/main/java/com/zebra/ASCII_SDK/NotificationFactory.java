/*
 * Turns a notification's type name and its payload text into a parsed Notification object. The
 * type string picks one of sixteen notification classes. The payload is passed unchanged to that
 * class's static FromString, and its result is returned as is. A type with no matching case yields
 * null, so callers must check for it.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.Notification_BatchModeEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_CradleEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_InfoEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_OperEndSummary;
import com.zebra.rfid.ZIOTC_SDK.Notification_PowerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_StartOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_StopOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_TemperatureEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_TriggerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_WPAEvent;
import com.zebra.rfid.api3.IRFIDLogger;

/**
 * Package-private, so only code in com.zebra.ASCII_SDK can call it.
 */
class NotificationFactory {
	public final static IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");

	public static Notification getNotificationInstance(String type, String data) {

		// A switch on a String compares with equals, so names must match exactly, case included. A
		// null type throws NullPointerException.
		switch (type) {
		case "OperEndSummary":
			return Notification_OperEndSummary.FromString(data);

		case "TriggerEvent":
			return Notification_TriggerEvent.FromString(data);

		case "TemperatureEvent":
			return Notification_TemperatureEvent.FromString(data);

		// Classes here that have no import, such as Notification_BatteryEvent, come from this same
		// package; the others come from ZIOTC_SDK.
		case "BatteryEvent":
			return Notification_BatteryEvent.FromString(data);

		case "BatchModeEvent":
			return Notification_BatchModeEvent.FromString(data);

		case "CradleEvent":
			return Notification_CradleEvent.FromString(data);

		case "InfoEvent":
			return Notification_InfoEvent.FromString(data);

		case "RadioErrorEvent":
			return Notification_RadioErrorEvent.FromString(data);

		case "DatabaseEvent":
			return Notification_DatabaseEvent.FromString(data);

		case "ConnectedInterfaceEvent":
			return Notification_ConnectedInterfaceEvent.FromString(data);

		case "PowerEvent":
			return Notification_PowerEvent.FromString(data);
		
		case "StartOperation":
			return Notification_StartOperation.FromString(data);
			
		case "StopOperation":
			return Notification_StopOperation.FromString(data);
			
		case "CertificateEvent":
			return Notification_CertificateEvent.FromString(data);	
			
		case "WPAEvent":
			return Notification_WPAEvent.FromString(data);
			
		case "IotEvent":
			return Notification_IotEvent.FromString(data);
			
		default:
			break;
		}
		return null;
	}

}
