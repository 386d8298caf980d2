package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_Log;
import com.zebra.ASCII_SDK.Command_NetworkConfig;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_SetPowerState;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_UserFeedback;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.Command_setuniquereport;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Reader protocol over the ASCII command set. Every setter that talks to the reader follows the
 * same pattern. It takes the API lock, clears the last error, sends the command and reads its
 * status by command name, then unlocks in finally. An IOException becomes RFID_COMM_SEND_ERROR,
 * and a failed lock returns RFID_API_LOCK_ACQUIRE_FAILURE. Operations the reader lacks return
 * RFID_READER_FUNCTION_UNSUPPORTED without any I/O.
 */
class ProtocolASCII extends ProtocolAbstract{

	/**
	 * Checked and cleared by StopTagLocationing; when set, the select records are reset on stop.
	 */
	private boolean multiLocate;
	public enum Logstates{
		REALTIMELOGGER_STATE,
		DEBUGLOGGER_STATE,
		BUFFEREDLOGS_STATE,
		NGEERRORLOGSTATE,
		NGEEVENTLOGSTATE,
		NGEPACKETLOGSTATE,
		INTERNALRAMLOGSTATE,
		INTERNALFLASHLOGSTATE
	}
	@Override
	public RFIDResults SetLocalTime(int deviceID, SYSTEMTIME t) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults SetLogLevel(int deviceId, Level level) {
		return RFIDResults.RFID_API_SUCCESS;
	}

	@Override
	public RFIDResults SetNtpServer(int deviceId, String ntpServer) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults SetReaderInfo(int deviceId, ReaderInfo readerInfo) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}


	@Override
	public RFIDResults SetReaderLog(String state, boolean status) {
		Command_Log cmdLog = null;
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		String command = null;
		// valueOf throws IllegalArgumentException for any name outside Logstates, and that
		// exception is not caught here; the states with no case below leave command null, so the
		// default Command_Log is sent unconfigured.
		Logstates state1 = Logstates.valueOf(state);
		try {
			cmdLog = new Command_Log();

            // For the handled log states, target 0 turns the log off, and a nonzero target turns
            // it on. The real-time and error logs use target 2, and the event log uses target 3.
            switch (state1) {
                case REALTIMELOGGER_STATE:
                    cmdLog.setOption((short) 1);
                    cmdLog.setChoice((short) 2);
                    if (status)
                        cmdLog.setTarget((short) 2);
                    else
                        cmdLog.setTarget((short) 0);
                    break;
                case NGEERRORLOGSTATE:
                    cmdLog.setOption((short) 3);
                    cmdLog.setChoice((short) 2);
                    if (status)
                        cmdLog.setTarget((short) 2);
                    else
                        cmdLog.setTarget((short) 0);
                    break;
                case NGEEVENTLOGSTATE:
                    cmdLog.setOption((short) 3);
                    cmdLog.setChoice((short) 2);
                    if (status)
                        cmdLog.setTarget((short) 3);
                    else
                        cmdLog.setTarget((short) 0);
                    break;
                case NGEPACKETLOGSTATE:
                    // packet logging is switched with a raw text command instead of Command_Log
                    if (status) {
                        command = "tm .w RFID@123 .df 3\n";
                    } else {
                        command = "tm .w RFID@123 .df 1\n";
                    }
                    break;
            }
			// A raw text command, set only in the packet-log case, takes precedence over cmdLog;
			// every other state sends the configured Command_Log object.
			if(command!=null) {
				sendCommand(command);
			}
			else {
				sendCommand(cmdLog);
			}
			// The status is read for every state, even when the raw packet-log text command was
			// sent instead of a Command_Log.
			results = GetStatus("Log", null);
			ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderLog result : "+ results);
		} catch (IOException e) {
			ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred while trying to set reader log", e);
			ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
			results = RFIDResults.RFID_COMM_SEND_ERROR;
		}

		return results;
	}

	@Override
	public RFIDResults SetReaderPowerState(int deviceId,
			READER_POWER_STATE powerState) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "SetReaderPowerState");
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				Command_SetPowerState cmdSetPowerState = new Command_SetPowerState();
				// The enum ordinal is sent as the wire value, so reordering READER_POWER_STATE
				// changes what the reader receives.
				cmdSetPowerState.setstate(powerState.ordinal());
				sendCommand(cmdSetPowerState);
				results = GetStatus("SetPowerState", null);
				ASCIIProcessor.LOGGER.log(Level.INFO, "SetReaderPowerState results : "+ results);
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING,
						"IO Error occurred in sending SetReaderPowerState command",e);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending SetReaderPowerState command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetReaderPowerState");
		}
		return results;
	}


	@Override
	public RFIDResults SetRegulatoryConfig(int deviceId,
			RegulatoryConfig regulatoryConfig) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				Command_SetRegulatory cmdRegConfig = new Command_SetRegulatory();
				cmdRegConfig.setregion(regulatoryConfig.getRegion());
				// The region is queried first so ASCIIHelper.regulatoryConfigResponse reflects
				// this region before the set command is built; if the query fails, SetRegulatory
				// is never sent.
				Command_GetRegion cmdGetRegion = new Command_GetRegion();
				cmdGetRegion.setregion(regulatoryConfig.getRegion());
				sendCommand(cmdGetRegion);
				results = GetStatus("GetRegion", null);
				if(results == RFIDResults.RFID_API_SUCCESS){
					// Hopping and channel fields are only filled when the region allows them.
					// Otherwise SetRegulatory carries just the region.
					if(ASCIIHelper.regulatoryConfigResponse.HoppingConfigurable) {
						if (regulatoryConfig.isHoppingon()) {
							cmdRegConfig.sethoppingon(true);
							cmdRegConfig.sethoppingoff(false);
						} else {
							cmdRegConfig.sethoppingon(false);
							cmdRegConfig.sethoppingoff(true);
						}
						// Builds a comma list, for example channels {1, 5, 9} give "1 5 9 " and
						// then "1,5,9". An empty array gives "", and a null array throws
						// NullPointerException.
						String str = "";
						for (int i = 0; i < regulatoryConfig.getEnabledchannels().length; i++) {
							str = str + regulatoryConfig.getEnabledchannels()[i] + " ";
						}
						cmdRegConfig.setenabledchannels(str.trim().replaceAll(" ", ","));
					}
					sendCommand(cmdRegConfig);
					results = GetStatus("SetRegulatory", null);
				}
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending commands");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetRegulatoryConfig");
		}
		return results;
	}


	@Override
	public RFIDResults SetSingulationControl(int deviceId, short antennaID,
			Antennas.SingulationControl singulationControl) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				sendCommand(GetCommandSingulationControl(singulationControl));
				results = GetStatus("SetQueryParams", null);
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending queryparams");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetSingulationControl");
		}
		return results;
	}


	@Override
	public RFIDResults SetStartTriggerSettings(int deviceId, StartTrigger startTrigger) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				sendCommand(GetCommandStartTrigger(startTrigger));
				results = GetStatus("SetStartTrigger", null);
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending starttrigger command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
		}
		return results;
	}


	@Override
	public RFIDResults SetStaticIP(Network_IPConfig config) {

		ASCIIProcessor.LOGGER.log(Level.INFO, "setstaticIP");
		// A null config is rejected before the lock is taken; null fields inside config are simply
		// left unset on the command.
		if (config==null)
		{
			return RFIDResults.RFID_API_PARAM_ERROR;
		}
		RFIDResults results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(lockApi()){
			try{
				Command_NetworkConfig cmd = new Command_NetworkConfig();
				if (config.getipaddress()!=null){
					cmd.setipaddress(config.getipaddress());
				}
				if (config.getdns()!=null){
					cmd.setdns(config.getdns());
				}
				if (config.getgateway()!=null){
					cmd.setgateway(config.getgateway());
				}
				if (config.getnetmask()!=null){
					cmd.setnetmask(config.getnetmask());
				}
				sendCommand(cmd);
				results = GetStatus("network", null);

			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING,
						"IO Error occurred in setstaticIP",e);
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
				results = RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally{
				unLockApi();
			}

		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in setstaticIP");
		}
		return results;
	}


	@Override
	public RFIDResults SetStopTriggerSettings(int deviceId, StopTrigger stopTrigger) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				sendCommand(GetCommandStopTrigger(stopTrigger));
				results = GetStatus("SetStopTrigger", null);
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending stoptrigger command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetStopTriggerSettings");
		}
		return results;
	}


	@Override
	public RFIDResults SetTagStorageSettings(int deviceId,
			TagStorageSettings tagStorageSettings) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				sendCommand(GetCommandTagStorageSettings(tagStorageSettings));
				results = GetStatus("SetReportConfig", null);
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending reportconfig command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetTagStorageSettings");
		}
		return results;
	}

	@Override
	public RFIDResults SetTimeZone(int deviceId, short tzOffsetInMinutes) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults SetTraceLevel(int deviceId, int traceLevel) {
		return RFIDResults.RFID_API_SUCCESS;
	}

	@Override
	public RFIDResults SetTriggerMode(int deviceId,
			ENUM_TRIGGER_MODE triggerMode) {

		// Only RFD8500 models receive the trigger attribute; every other model reports success
		// without any command being sent. The model check is a substring match on the MODEL_NAME
		// capability.
		if(ASCIIHelper.capabilities.containsKey("MODEL_NAME") && ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD8500")) {
			SetAttribute attri = new SetAttribute();
			attri.setAttnum(1664);
			attri.setAtttype("B");
			if (triggerMode == ENUM_TRIGGER_MODE.BARCODE_MODE) {
				attri.setAttvalue("1");
			}
			else {
				attri.setAttvalue("0");
			}
			attri.setOffset(0);
			// SetAttribute is called without taking the lock here; this method does not lock
			// around it.
			return SetAttribute(deviceId,attri);

		}
		return RFIDResults.RFID_API_SUCCESS;
	}


	@Override
	public RFIDResults SetUniqueTagReport(int deviceId, boolean enable) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "SetUniqueTagReport");
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
			if(enable){
				Command_setuniquereport cmdSetUniqueTag = new Command_setuniquereport();
				cmdSetUniqueTag.setenable(true);
				sendCommand(cmdSetUniqueTag);
				results = GetStatus("setuniquereport", null);


			}else {
				Command_setuniquereport cmdSetUniqueTag = new Command_setuniquereport();
				cmdSetUniqueTag.setdisable(true);
				sendCommand(cmdSetUniqueTag);
				results = GetStatus("setuniquereport", null);
				if (results == RFIDResults.RFID_API_SUCCESS){
					Command_PurgeTags cmdPurgeTags = new Command_PurgeTags();
					sendCommand(cmdPurgeTags);
					results = GetStatus("PurgeTags", null);
				}
			}
				ASCIIProcessor.LOGGER.log(Level.INFO, "SetUniqueTagReport result : "+ results);

			}catch (IOException e){
				ASCIIProcessor.LOGGER.log(Level.WARNING,
						"IO Error occurred in sending command",e);
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
				results = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetUniqueTagReport");
		}
		return results;
	}


	@Override
	public RFIDResults SetUserDutyCycle(int deviceId, ENUM_DUTY_CYCLE dutyCycle) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults SetUserFeedback(int deviceId, int feedbackMask) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "SetUserFeedback " + deviceId);
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				Command_UserFeedback cmdUserFeedback = new Command_UserFeedback();
				cmdUserFeedback.setprofile(feedbackMask);
				sendCommand(cmdUserFeedback);
				results = GetStatus("UserFeedback", null);
				ASCIIProcessor.LOGGER.log(Level.INFO, "SetUserFeedback result : " + results);
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING,
						"IO Error occurred in sending Reset command",e);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending SetUserFeedback command");
			}finally{
				unLockApi();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetUserFeedback");
		}
		return results;

	}



	@Override
	public RFIDResults SetUserLED(int deviceId, LedInfo ledInfo) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public int StartUserApp(int deviceId, String manifestId) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
	}

	@Override
	public RFIDResults StopAccess(int deviceId) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				Command_abort command_abort = new Command_abort();
				sendCommand(command_abort);
				results = GetStatus("abort", null);
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending abort/stopAccess command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopAccess");
		}
		return results;
	}

	@Override
	public RFIDResults StopAccessSequence(int deviceId) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "StopAccessSequence");
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				// The queued sequence operations are cleared before the abort, so they are dropped
				// even if the abort fails to send.
				clearSequenceOpList();
				Command_abort command_abort = new Command_abort();
				sendCommand(command_abort);
				results = GetStatus("abort", null);
			}catch ( IOException e ){
				ASCIIProcessor.LOGGER.log(Level.WARNING,
						"IO Error occurred in sending abort(stopaccess) command",e);
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
				results = RFIDResults.RFID_COMM_SEND_ERROR;
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopAccessSequence");
		}
		return results;
	}

	@Override
	public RFIDResults StopInventory(int deviceId) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				Command_abort command_abort = new Command_abort();
				sendCommand(command_abort);
				// The batch flag is cleared as soon as the abort is sent, before its status is
				// known.
				ASCIIHelper.BatchModeRunning = false;
				results = GetStatus("abort", null);
				// The follow-up reader action runs only after a confirmed abort.
				if (results == RFIDResults.RFID_API_SUCCESS)
				{
					API3TransportWrapper.performReaderAction(6);
				}
			}catch (IOException e){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending stop command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopInventory");
		}
		return results;
	}

	@Override
	public RFIDResults StopTagLocationing(int deviceId) {
		RFIDResults results = RFIDResults.RFID_COMM_SEND_ERROR;
		if(lockApi()){
			logError(RFIDResults.RFID_API_SUCCESS, "");
			try{
				Command_abort command_abort = new Command_abort();
				sendCommand(command_abort);
				results = GetStatus("abort", null);
				// The abort status is kept as the result; the outcome of the select-record reset
				// is read but ignored.
				if (multiLocate)
				{
					// clear the select records used for multi-tag locating
					Command_SetSelectRecords mTagLocate = new Command_SetSelectRecords();
					// A one-element array with a null entry is sent to replace the locate select
					// records.
					mTagLocate.SelectRecord = new Param_SelectRecord[1];
					sendCommand(mTagLocate);
					GetStatus("SetSelectRecords", null);
					// This is left true if sending the reset throws, so the next stop tries again.
					multiLocate = false;
				}
			}catch ( IOException e ){
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending abort/stoptagLocate command");
			}finally{
				unLockApi();
			}
		}else{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopTagLocationing");
		}
		return results;
	}

	@Override
	public int StopUserApp(int deviceId, String manifestId) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
	}

	@Override
	public int UninstallUserApp(int deviceId, String manifestId) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
	}

	@Override
	public RFIDResults UpdateFirmware(String programmingFileName, String factoryaccessPassword) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults UpdateReaderCaps(int deviceID, ReaderCapabilities l_readerCaps) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "UpdateReaderCaps");
		// The second argument false is passed through unchanged to getLinkProfilesCaps.
		return getLinkProfilesCaps(l_readerCaps, false);
	}

	@Override
	public RFIDResults UpdateSoftware(int deviceID, SoftwareUpdateInfo updateInfo) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}


};
