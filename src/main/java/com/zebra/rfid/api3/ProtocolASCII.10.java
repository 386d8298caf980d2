package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command_FriendlyName;
import com.zebra.ASCII_SDK.Command_NetworkConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_ReaderFriendlyName;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

/**
 * Protocol implementation for readers driven by ASCII commands. Many configuration getters report
 * RFID_READER_FUNCTION_UNSUPPORTED; event data is buffered in one field per event type and handed
 * out by GetEventData.
 */
class ProtocolASCII extends ProtocolAbstract {

	private BATCH_MODE_EVENT BMeventData;
	private Integer HHeventData;
	private Integer HHeventType;
	private OPERATION_END_SUMMARY operation_end_summary;
	private POWER_EVENT power_event;
	private BATTERY_EVENT battery_event;
	// Internal Variables
	private BlockingQueue<ResponseMsg> responseTagDataMessages;
	private ERROR_INFO errorInfo;
	private TEMPERATURE_ALARM_DATA temperature_event;
	private CRADLE_EVENT cradle_event;
	private INFO_EVENT info_event;

    private DISCONNECTION_EVENT_DATA disconnect_event;

	/**
	 * Guards every buffered event field below. GetEventData reads and clears them under this lock,
	 * so any code that stores an event should hold it too, or an event can be lost between the
	 * read and the reset.
	 */
	private Object lockEventData;
	private WPA_EVENT wpa_event ;
	private CERTIFICATE_EVENT certificateEvent;
	private CONNECTED_INTERFACE_EVENT connectedInterfaceEvent;
	private IOT_EVENT iotEventMgmt;
	private IOT_EVENT iotEventMgmtEvt;
	private IOT_EVENT iotEventControl;
	private IOT_EVENT iotEventData1;
	private IOT_EVENT iotEventData2;

    /**
     * Copies the buffered event of the given type into eventData and clears the buffer, so each
     * event is delivered at most once. The caller must pass the IEvents holder class that matches
     * eventType, or the cast throws ClassCastException. Returns RFID_API_UNKNOWN_ERROR when
     * nothing of that type is buffered or the type is not handled here.
     */
    @Override
	public RFIDResults GetEventData(int connectionId, RFID_EVENT_TYPE eventType, Object eventData) {
		RFIDResults results = RFIDResults.RFID_API_UNKNOWN_ERROR;
		synchronized (lockEventData) {
			if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
				if (HHeventData != null) {
					IEvents.HandheldTriggerEventData HTEventData =  (IEvents.HandheldTriggerEventData) eventData;

					HTEventData.SetHandheldTriggerEventData
							( HANDHELD_TRIGGER_EVENT_TYPE.GetHandleTriggerEventTypeValue(HHeventData) );


					// HHeventType is not cleared with HHeventData, so a later trigger event that
					// sets only HHeventData would report the previous trigger type.
					HTEventData.SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE.GetHandleTriggerTypeValue(HHeventType));

					HHeventData = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT)
			{
				if (BMeventData != null) {
					IEvents.BatchModeEventData BMeventDataOBj = (IEvents.BatchModeEventData) eventData;
					BMeventDataOBj.setBatchModeData((BATCH_MODE) BATCH_MODE.GetBatchModeCodeValue
							(BMeventData.getBATCH_MODE()),BMeventData.getRepeatTrigger());
					BMeventData = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
				if (operation_end_summary != null) {
					IEvents.OperationEndSummaryData opEndSummary = (IEvents.OperationEndSummaryData) eventData;
					opEndSummary.setOperationEndSummaryData(operation_end_summary.getTotalTimeuS(), operation_end_summary.getTotalTags(), operation_end_summary.getTotalRounds());
					operation_end_summary = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.POWER_EVENT) {
				if (power_event != null) {
					IEvents.PowerData powerEventData = (IEvents.PowerData) eventData;
					powerEventData.setPowerData(power_event.getCause(), power_event.getVoltage(), power_event.getCurrent(), power_event.getPower());
					power_event = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
				if (battery_event != null) {
					IEvents.BatteryData batteryEventData =  (IEvents.BatteryData) eventData;
					batteryEventData.setBatteryData(battery_event.getCause(), battery_event.getLevel(), battery_event.getCharging());
					battery_event = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT) {
				if (temperature_event != null) {
					IEvents.TemperatureAlarmData temperatureEventData = (IEvents.TemperatureAlarmData) eventData;
					temperatureEventData.setTemperatureAlarmData(temperature_event.getCause(), temperature_event.getAmbientTemp(), temperature_event.getPATemp());
					temperature_event = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT) {
				if (disconnect_event != null) {
                    IEvents.DisconnectionEventData eventData_ = (IEvents.DisconnectionEventData) eventData;
                    // The reason is always reported as reader-initiated, whatever the stored event
                    // held. It is written onto the buffered object before that object is handed to
                    // the caller.
                    disconnect_event.eventInfo = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
                    eventData_.setDisconnectionEvent(disconnect_event);
                    disconnect_event = null;
                    results = RFIDResults.RFID_API_SUCCESS;
                }
            } else if (eventType == RFID_EVENT_TYPE.INFO_EVENT) {
				if (info_event != null) {
					IEvents.InfoData infoEventData = (IEvents.InfoData) eventData;
					infoEventData.setInfoData(info_event.getCause());
					info_event = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.CRADLE_EVENT) {
				if (cradle_event != null) {
					IEvents.CradleData cradleEventData = (IEvents.CradleData) eventData;
					cradleEventData.setCradleData(cradle_event.getCause(), cradle_event.isOnCradle());
					cradle_event = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			}else if (eventType == RFID_EVENT_TYPE.WPA_EVENT) {
				if (wpa_event != null) {
					IEvents.WPAEventData wpaEventData = (IEvents.WPAEventData) eventData;
					wpaEventData.SetWPAEventData(wpa_event.getType(),wpa_event.getssid());
					wpa_event = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.CERTIFICATE_EVENT) {
				if (certificateEvent != null) {
					IEvents.CertificateEventData certificateEventData = (IEvents.CertificateEventData) eventData;
					certificateEventData.setCertificateEventData(certificateEvent.getStatus());
					certificateEvent = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.CONNECTED_INTERFACE_EVENT) {
				if (connectedInterfaceEvent != null) {
					IEvents.ConnectedInterfaceEventData connectedInterfaceEventData = (IEvents.ConnectedInterfaceEventData) eventData;
					connectedInterfaceEventData.setConnectedInterfaceEventData(connectedInterfaceEvent.getInterface());
					connectedInterfaceEvent = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_MGMT) {
				if (iotEventMgmt != null) {
					IEvents.IotEventMgmt iotEventMgmtEventData = (IEvents.IotEventMgmt) eventData;
					String epType= iotEventMgmt.getEpType();
					// Only the short form "Mgmt", compared case-insensitively, is widened to
					// "Management"; any other endpoint type passes through unchanged. getEpType()
					// must not be null here.
					if(iotEventMgmt.getEpType().equalsIgnoreCase("Mgmt"))
						epType="Management";
					iotEventMgmtEventData.setIotEventData(iotEventMgmt.getCause(), epType, iotEventMgmt.getEpName(), iotEventMgmt.getStatus(), iotEventMgmt.getReason());
					iotEventMgmt = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_MGMT_EVT) {
				if (iotEventMgmtEvt != null) {
					IEvents.IotEventMgmtEvt iotEventMgmtEvtData = (IEvents.IotEventMgmtEvt) eventData;
					String epType= iotEventMgmtEvt.getEpType();
					// Same mapping for the management-event endpoint: "Mgmt event" becomes
					// "Management Event", anything else is kept.
					if(iotEventMgmtEvt.getEpType().equalsIgnoreCase("Mgmt event"))
						epType="Management Event";
					iotEventMgmtEvtData.setIotEventData(iotEventMgmtEvt.getCause(),epType, iotEventMgmtEvt.getEpName(), iotEventMgmtEvt.getStatus(), iotEventMgmtEvt.getReason());
					iotEventMgmtEvt = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_CONTROL) {
				if (iotEventControl != null) {
					IEvents.IotEventControl iotEventControlData = (IEvents.IotEventControl) eventData;
					iotEventControlData.setIotEventData(iotEventControl.getCause(), iotEventControl.getEpType(), iotEventControl.getEpName(), iotEventControl.getStatus(), iotEventControl.getReason());
					iotEventControl = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_DATA1) {
				if (iotEventData1 != null) {
					IEvents.IotEventData1 iotEventData1Data = (IEvents.IotEventData1) eventData;
					iotEventData1Data.setIotEventData(iotEventData1.getCause(), iotEventData1.getEpType(), iotEventData1.getEpName(), iotEventData1.getStatus(), iotEventData1.getReason());
					iotEventData1 = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			} else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_DATA2) {
				if (iotEventData2 != null) {
					IEvents.IotEventData2 iotEventData2Data = (IEvents.IotEventData2) eventData;
					iotEventData2Data.setIotEventData(iotEventData2.getCause(), iotEventData2.getEpType(), iotEventData2.getEpName(), iotEventData2.getStatus(), iotEventData2.getReason());
					iotEventData2 = null;
					results = RFIDResults.RFID_API_SUCCESS;
				}
			}
		}
		ASCIIProcessor.LOGGER.log(Level.INFO, "GetEventData result : " + results + " eventType " + eventType);
		return results;
	}


	/**
	 * Writes the reader's friendly name into FriendlyName[0], which must have at least one slot.
	 * The slot is left untouched when the reply holds no parsed name, even though the result is
	 * success.
	 */
	@Override
	public RFIDResults GetFriendlyName(String[] FriendlyName) {

		ASCIIProcessor.LOGGER.log(Level.INFO, "");
		if (lockApi()) {
			RFIDResults res = RFIDResults.RFID_API_SUCCESS;
			try {
				Command_FriendlyName msg = new Command_FriendlyName();
				sendCommand(msg);

				// The result is parsed into the shared ASCIIHelper field, so it is read only after
				// GetStatus reports success for this command.
				res = GetStatus("cmfriendlyname", null);
				if (res == RFIDResults.RFID_API_SUCCESS) {
					final Response_ReaderFriendlyName responseResult = ASCIIHelper.response_readerFriendlyName;
					if(responseResult != null)
					{
						FriendlyName[0] = responseResult.FriendlyName;
					}
				}
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetFriendlyName command", e);
				RFIDResults err = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(err, "IO Error occurred in sending GetFriendlyName command");
				return err;
			} finally {
				unLockApi();
			}
			return res;
		} else {
			RFIDResults err = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(err, "LOCK_ACQUIRE_FAILURE in GetFriendlyname");
			return err;
		}
	}

	@Override
	public RFIDResults GetGPIDebounceTime(int Config, int[] gpi_Port, int[] debounceTime) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetGPIState(int Config, int gpi_PortCount, boolean[] gpi_PortList, GPI_PORT_STATE[] GPI_PortState) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetGPOState(int Config, int gpi_PortCount, boolean[] gpi_PortList) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetHealthStatus(int Config, SERVICE_ID svcId, HEALTH_STATUS[] Status, int[] SubStatus) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	@Override
	public RFIDResults GetLLRPConnectionConfig(int Config, LLRPConnectionConfig llrpConnectionConfig) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Reports success without filling opId or RspCodes, so callers get whatever values the arrays
	 * already held.
	 */
	@Override
	public RFIDResults GetLastAccessResult(int Config, int[] opId, int[] RspCodes) {
		return RFIDResults.RFID_API_SUCCESS;
	}

	/**
	 * Copies the last stored error field by field into the caller's object, including each
	 * timestamp part. The caller's errorTimeStamp must already exist. Returns
	 * RFID_API_UNKNOWN_ERROR when no error has been recorded.
	 */
	@Override
	public RFIDResults GetLastErrorInfo(int Config, ERROR_INFO errorInfo) {
		if (this.errorInfo == null)
			return RFIDResults.RFID_API_UNKNOWN_ERROR;

		errorInfo.vendorMessage = this.errorInfo.vendorMessage;
		errorInfo.statusDesc = this.errorInfo.statusDesc;
		errorInfo.rfidStatusCode = this.errorInfo.rfidStatusCode;
		errorInfo.enumRfidStatusCode = this.errorInfo.enumRfidStatusCode;

		errorInfo.errorTimeStamp.Year = this.errorInfo.errorTimeStamp.Year;
		errorInfo.errorTimeStamp.Month = this.errorInfo.errorTimeStamp.Month;
		errorInfo.errorTimeStamp.Day = this.errorInfo.errorTimeStamp.Day;
		errorInfo.errorTimeStamp.DayOfWeek = this.errorInfo.errorTimeStamp.DayOfWeek;
		errorInfo.errorTimeStamp.Hour = this.errorInfo.errorTimeStamp.Hour;
		errorInfo.errorTimeStamp.Minute = this.errorInfo.errorTimeStamp.Minute;
		errorInfo.errorTimeStamp.Second = this.errorInfo.errorTimeStamp.Second;
		errorInfo.errorTimeStamp.Milliseconds = this.errorInfo.errorTimeStamp.Milliseconds;
		return RFIDResults.RFID_API_SUCCESS;
	}

	@Override
	public RFIDResults GetLocalTime(int Config, SYSTEMTIME localTime) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Fills nwConfig with the address, gateway, DNS and netmask the reader reports. A key missing
	 * from the reply leaves that field of nwConfig as it was.
	 */
	@Override
	public RFIDResults GetNetworkStatus(Network_IPConfig nwConfig) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "getNetworkStatus");
		if (nwConfig == null)
			return RFIDResults.RFID_API_PARAM_ERROR;

		if (lockApi()) {
			RFIDResults res = RFIDResults.RFID_API_SUCCESS;
			try {
				// The shared response map is cleared before sending, so values from an earlier
				// query cannot show up as part of this reply.
				ASCIIHelper.NetworkStatusResponse.clear();
				Command_NetworkConfig msg = new Command_NetworkConfig();
				msg.setstatus(true);
				sendCommand(msg);
				res = GetStatus("network", null);
				if (res == RFIDResults.RFID_API_SUCCESS) {
					// Works on a copy so the shared map can change without affecting the lookups
					// below.
					HashMap<String, String> networkMap = new HashMap<>(ASCIIHelper.NetworkStatusResponse);
					if (networkMap.containsKey("ipaddr")) {
						nwConfig.setipaddress(networkMap.get("ipaddr"));
					}
					if (networkMap.containsKey("gateway")) {
						nwConfig.setgateway(networkMap.get("gateway"));
					}
					if (networkMap.containsKey("dns")) {
						nwConfig.setdns(networkMap.get("dns"));
					}
					if (networkMap.containsKey("netmask")) {
						nwConfig.setnetmask(networkMap.get("netmask"));
					}
				}
			} catch (IOException e) {
				final IRFIDLogger logger = ASCIIProcessor.LOGGER;
				logger.log(Level.WARNING, "IO Error occurred in getNetworkStatus", e);
				logger.log(Level.INFO, e.getMessage());
				// Unlike GetFriendlyName, this path does not record the error through logError, so
				// GetLastErrorInfo will not show it.
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				unLockApi();
			}
			return res;
		} else {
			RFIDResults err = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(err, "LOCK_ACQUIRE_FAILURE in getNetworkStatus");
			return err;
		}

	}

	@Override
	public RFIDResults GetNtpServer(int Config, ArrayList<String> server) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	@Override
	public RFIDResults GetPhysicalAntennaProperties(int Config, short AntennaID, boolean[] Enabled, int[] Gain) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetProfileList(int Config, String[] csList, int[] NumOfProfiles) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults GetReadPointStatus(int Config, short readPointID, READPOINT_STATUS[] status) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	/**
	 * Takes one tag message from the queue and converts it into tagData; index is ignored. take()
	 * removes the message even when peekOnly is set. If the thread is interrupted, tagData is left
	 * unfilled but success is still returned.
	 */
	@Override
	public RFIDResults GetReadTag(int Config, TagData tagData, int index, boolean peekOnly) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTag");
		if (!responseTagDataMessages.isEmpty())
		{
			try {
				// The isEmpty check and take() are not atomic. If another consumer drains the
				// queue first, take() blocks until a new message arrives.
				ResponseMsg msg = responseTagDataMessages.take();
				ConvertTagDataToAPIType(msg, tagData, 0, peekOnly);
			} catch (InterruptedException e)
			{
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
			}
			return RFIDResults.RFID_API_SUCCESS;
		}
		return RFIDResults.RFID_NO_READ_TAGS;
	}


	/**
	 * Moves up to tagCount queued tag messages into tagData and returns how many were taken. For
	 * example, 5 queued and tagCount 3 gives 3; 2 queued and tagCount 3 gives 2. The TagData
	 * parameter is not used.
	 */
	@Override
	public int GetReadTags(int Config, TAG_DATA[] TagData, int tagCount, boolean peekOnly, TagData[] tagData) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTags");

		int toRet = responseTagDataMessages.size();
		if (toRet > tagCount)
			toRet = tagCount;
		// Returns 0 without touching the queue when tagData has fewer than tagCount slots, even if
		// fewer messages are actually queued.
		if (toRet == 0 || tagData.length < tagCount)
			return 0;

		for (int i = 0; i < toRet; i++) {
			try {
				ResponseMsg msg = responseTagDataMessages.take();
				ConvertTagDataToAPIType(msg, tagData[i], 0, peekOnly);
			} catch (InterruptedException e)
			{
				// After an interrupt the loop goes on, and the count returned still includes the
				// slot that was not filled.
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
			}
		}
		return toRet;
	}
}
