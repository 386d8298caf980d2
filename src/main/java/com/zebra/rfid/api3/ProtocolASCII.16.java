package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_BluetoothConfig;
import com.zebra.ASCII_SDK.Command_ChargeTerminal;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_WifiConfig;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_Status;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {
	
	private static boolean prefilterCheck = false;

	protected static boolean syncWriteWait = false;

	@Override
	public RFIDResults importProfileFromUri(int flags, Context context, String uri) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	@Override
	public RFIDResults setFingerRestMode(boolean isFingerRestModeOn, int fingerRestTime ) {
		// The mode and time are only stored here and no command is sent to the reader. The call
		// always reports success.
		fingerRestMode = isFingerRestModeOn;
		this.fingerRestTime = fingerRestTime;
		return RFIDResults.RFID_API_SUCCESS;
	}

    /**
     * @param prefilterList list that receives the PreFilters.PreFilter entries
     *
     * @return RFIDResults.
     * Returns the currently configured pre-filter list in the reader &
     *         set in the application
     */
    @Override
    public RFIDResults getPreFilterList(ArrayList prefilterList) {
		
        RFIDResults rfidStatusCode = RFIDResults.RFID_API_UNKNOWN_ERROR;
        if( lockApi() ) {
            rfidStatusCode = RFIDResults.RFID_API_SUCCESS;
            logError(rfidStatusCode, "");
            try
            {
                 int setGroupId = 0;
                 if((ASCIIHelper.capabilities.containsKey("MODEL_NAME")
                		 &&ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD8500"))
                		 ||(ASCIIHelper.capabilities.containsKey("MODEL_NAME")
                		 && ASCIIHelper.capabilities.get("MODEL_NAME").toLowerCase().contains("mc33"))){
                     // RFD8500 and MC33 models are read with a single CURRENT query, and each
                     // filter index is just its position in the returned array. MODEL_NAME is
                     // tested with contains, so any model string holding these substrings takes
                     // this path. The second test lowercases the model name and the first does
                     // not.
                     sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                     Command_SetSelectRecords _cmdOutSetSelectRecords = new Command_SetSelectRecords();
                     rfidStatusCode = this.GetStatus("SetSelectRecords", _cmdOutSetSelectRecords);
                     if (rfidStatusCode == RFIDResults.RFID_API_SUCCESS) {
                         // A null SelectRecord means no filters, so the list is left unchanged and
                         // success is still returned.
                         if (_cmdOutSetSelectRecords.SelectRecord != null) {

                             // prefilterCheck is static, so it is shared by all instances. It is
                             // set only when records come back, and Connect resets it.
                             prefilterCheck = true;
                             for (int index = 0; index < _cmdOutSetSelectRecords.SelectRecord.length; index++) {
                                 PreFilters PreFList = new PreFilters();
                                 PreFilters.PreFilter filter = PreFList.new PreFilter();
                                 this.setPrefilterValues(_cmdOutSetSelectRecords.SelectRecord[index], filter);
                                 filter.setFilterIndex(index);
                                 prefilterList.add(filter);
                             }
                         }
                     }
                     // This returns from inside try, so the finally block still releases the API
                     // lock.
                     return rfidStatusCode;
                 }
                 else
                 {

                     Command_SetSelectRecords _cmdOutSetSelectRecords = new Command_SetSelectRecords();
                     // Other models are read as 8 select groups. Each group is queried with NoExec
                     // set so the reader reports the stored records and does not apply them. The
                     // first non-success status stops the loop and is returned, and filters from
                     // earlier groups stay in prefilterList.
                     for(setGroupId = 0; setGroupId < 8; setGroupId++){
                         _cmdOutSetSelectRecords.setGroupID((short) setGroupId);
                         _cmdOutSetSelectRecords.setNoExec(true);
                         sendCommand(_cmdOutSetSelectRecords);
                         Command_SetSelectRecords _cmdInSetSelectRecords = new Command_SetSelectRecords();
                         rfidStatusCode = this.GetStatus("SetSelectRecords", _cmdInSetSelectRecords);
                         if(rfidStatusCode != RFIDResults.RFID_API_SUCCESS)
                             return rfidStatusCode;
                         if (rfidStatusCode == RFIDResults.RFID_API_SUCCESS) {
                             if (_cmdInSetSelectRecords.SelectRecord != null) {
                                 prefilterCheck = true;
                                 for (int index = 0; index < _cmdInSetSelectRecords.SelectRecord.length; index++) {
                                     PreFilters PreFList = new PreFilters();
                                     PreFilters.PreFilter filter = PreFList.new PreFilter();
                                     this.setPrefilterValues(_cmdInSetSelectRecords.SelectRecord[index], filter);
                                     // Indexes here are global across groups, with a stride of 4
                                     // per group. For example, group 2, record 1 gets index 2*4+1
                                     // = 9. If a group returned more than 4 records, its indexes
                                     // would run into the next group's range.
                                     filter.setFilterIndex((setGroupId*4)+ index);
                                     prefilterList.add(filter);
                                 }
                             }
                         }
                     }
                 }
            }
            catch (IOException e)
            {
                rfidStatusCode = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatusCode, "IO Error occurred in fetching selectrecords settings" );
            }
            finally {
                unLockApi();
            }
        }
        else {
            rfidStatusCode = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatusCode, "LOCK_ACQUIRE_FAILURE in getPreFilterList" );
        }
        return rfidStatusCode;
    }
    /**
     * This copies one reader select record into an API PreFilter. The match pattern is rendered as
     * a hex string. Target codes 0-4 and action codes 0-7 map to the enums below. Codes outside
     * those ranges leave the filter's existing target or action unchanged.
     */
    public void setPrefilterValues(Param_SelectRecord selectRecord, PreFilters.PreFilter filter) {
       filter.setTagPattern(ASCIIUtil.ConvertArrayToString(selectRecord.getMatchPattern(), "byteArray", "HEX").toString());
       filter.setBitOffset(selectRecord.getMaskStartPos());
       filter.setTagPatternBitCount(selectRecord.getMatchLength());
       filter.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(selectRecord.getMaskBank().getEnumValue()));
       switch (selectRecord.getTarget().getEnumValue()) {
           case 0:
               filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
               break;
           case 1:
               filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
               break;
           case 2:
               filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S2);
               break;
           case 3:
               filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S3);
               break;
           case 4:
               filter.StateAwareAction.setTarget(TARGET.TARGET_SL);
       }
        switch (selectRecord.getAction().getEnumValue()) {
            case 0:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B);
                break;
            case 1:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A);
                break;
            case 2:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_B);
                break;
            case 3:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A2BB2A_NOT_INV_A);
                break;
            case 4:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B_NOT_INV_A);
                break;
            case 5:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);
                break;
            case 6:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_A);
                break;
            case 7:
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_A2BB2A);
       }
        // The truncate action is always set explicitly, in both branches.
        if (selectRecord.getDoTruncate()) {
            filter.setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_TRUNCATE);
        } else {
            filter.setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_DO_NOT_TRUNCATE);
        }
    }
	@Override
	public RFIDResults UpdateSoftware(int flags, SoftwareUpdateInfo mSoftwareupdateInfo, Context context, List<Uri> uriList ) {
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	
	@Override
	public RFIDResults setChargeTerminalEnable(boolean enable) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "setChargeTerminalEnable");
		RFIDResults rfidStatusCode;
		// sendCommand and GetStatus run under the API lock so that no other API call can consume
		// this command's status reply.
		if( lockApi() ) {
			try {
				Command_ChargeTerminal cmd = new Command_ChargeTerminal();
				if(enable) {
					cmd.setEnable();
				} else {
					cmd.setDisable();
				}
				sendCommand(cmd);
				// The status must match the "chargeterminal" command name. A null cmdOut means any
				// data reply is taken as success.
				rfidStatusCode =  this.GetStatus("chargeterminal",null);
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in setChargeTerminal", e);
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
				rfidStatusCode = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				unLockApi();
			}
		}
		else {
			rfidStatusCode =  RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(rfidStatusCode, "LOCK_ACQUIRE_FAILURE in setChargeTerminal" );
		}
		return rfidStatusCode;
	}
	@Override
	public RFIDResults wifi_power(boolean on_off) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "wifi_power");
        // This feature is not supported on Charmander devices, so the call returns before taking
        // the API lock.
        if(GenericUtil.isCharmanderDevice())
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		// This stays null only until one of the branches below assigns it. Every path sets a
		// result before returning.
		RFIDResults rfidStatusCode=null;
		if( lockApi() ) {
			try {
				Command_WifiConfig cmd = new Command_WifiConfig();
				if(on_off)
					cmd.setwifion();
				else
					cmd.setwifioff();
				sendCommand(cmd);
				rfidStatusCode = this.GetStatus("wificonfig", null);

			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in wifi_power", e);
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
				rfidStatusCode=RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				unLockApi();
			}
		}
		else {
			rfidStatusCode= RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(rfidStatusCode, "LOCK_ACQUIRE_FAILURE in wifi_power" );
		}
		return rfidStatusCode;
	}


	@Override
	public RFIDResults getwifi_config(String wifiConfig) {

		 if(GenericUtil.isCharmanderDevice())
			return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

		 RFIDResults rfidStatusCode  ;

		 if( lockApi() ) {
			 try
			 {
				 sendCommand(COMMAND_TYPE.COMMAND_WIFICONFIG, CONFIG_TYPE.CURRENT);
				 // Success here only means the reply arrived. The parsed wifi config is kept in
				 // ASCIIHelper.wifiConfigResponse and is not written into the wifiConfig argument.
				 rfidStatusCode = this.GetStatus("wificonfig", null);
				 if(rfidStatusCode == RFIDResults.RFID_API_SUCCESS)
				 {
					 String status = ASCIIHelper.wifiConfigResponse.NxpModuleStatus;
				 }

			 }
			 catch (IOException e)
			 {
				 rfidStatusCode = RFIDResults.RFID_COMM_SEND_ERROR;
				 logError(rfidStatusCode, "IO Error occurred in fetching antennaconfiguration" );
			 }
			 finally {
				 unLockApi();
			 }
		 }
		 else {
			 rfidStatusCode = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			 logError(rfidStatusCode, "LOCK_ACQUIRE_FAILURE in SetBluetoothMode" );
		 }
		 return rfidStatusCode;

	}
	

	@Override
	public RFIDResults setNGELogs(boolean enable){

		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	@Override
	public RFIDResults setNGEErrorLogs(boolean enable){
		
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
		
	}
	
	protected static boolean syncReadWait = false;
	protected static boolean syncLockWait = false;
	protected static boolean syncKillWait = false;
	protected static boolean syncBlockWriteWait = false;
	protected static boolean syncBlockEraseWait = false;
	protected static boolean syncBlockPermaLockWait = false;
	private BlockingQueue<IMsg> responseStatusMessages;
	private BlockingQueue<Object> wifiResponseMsgQueue;
	private BlockingQueue<Object> responseEvent;
	private BlockingQueue<ResponseMsg> responseTagDataMessages;
	private static Boolean restoreTriggers = false;

    private ASCIIHelper AsciiHelper = null;
	private boolean fingerRestMode;
	private int fingerRestTime;

	@Override
	public RFIDResults initProtocol(BlockingQueue<String> responseMessages) {
		// The status, event, tag-data and wifi queues are handed over as they are. Connect calls
		// clear() on them, so they must be non-null by the time Connect runs.
		AsciiHelper = new ASCIIHelper(responseMessages, responseStatusMessages, responseEvent, responseTagDataMessages, wifiResponseMsgQueue);
		return RFIDResults.RFID_API_SUCCESS;
	}

	/**
	 * Connect to reader
	 * @param hostName name of the reader to connect to
	 * @param port port of the reader
	 * @return RFIDResults of the connect operation
	 */
	@Override
	public RFIDResults Connect(String hostName, int port) {
		ASCIIProcessor.LOGGER.log(Level.INFO, "Connect");

		// Clear all the queues before moving ahead. Flush all the data
		responseEvent.clear();
		responseStatusMessages.clear();
		responseTagDataMessages.clear();
		wifiResponseMsgQueue.clear();
		ASCIIHelper.BatchModeRunning = false;
		ASCIIHelper.capabilities.clear();

		// Make sure to clear the flags
		syncReadWait = false;
		syncWriteWait = false;
		syncLockWait = false;
		syncKillWait = false;
		syncBlockWriteWait = false;
		syncBlockEraseWait = false;
		syncBlockPermaLockWait = false;
		restoreTriggers = false;
		prefilterCheck = false;

		API3TransportWrapper.performReaderAction(7);
		// The lock is released before connecting, so a lock left held by an earlier session does
		// not block API calls on the new connection.
		unLockApi();
		return (ReaderConnected(hostName));
	}

	private String SerializeData(Command cmdOut) {
		String CmdOutBuffer = ASCIIProcessor.getCommandString(cmdOut);
		ASCIIProcessor.LOGGER.log(Level.INFO, "SerializeData result cmdOut: " + CmdOutBuffer);
		return CmdOutBuffer;
	}

	private String SerializeData(COMMAND_TYPE cmdType, CONFIG_TYPE configType) {
		String CmdOutBuffer = ASCIIProcessor.getCommandConfig(cmdType, configType);
		ASCIIProcessor.LOGGER.log(Level.INFO, "SerializeData result CmdOutBuffer: " + CmdOutBuffer);
		return CmdOutBuffer;
	}

	public RFIDResults GetStatus(String cmdInput, Command cmdOut) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"RFIDPROTOAscii: GetStatus " + cmdInput + " " + cmdOut);

		// GetStatus consumes one queued response for cmdInput. A null result means nothing
		// arrived, which is reported as a command timeout.
		Object responseDataObject = GetResponseDataReceived(cmdInput);
		if (null == responseDataObject) {
			ASCIIProcessor.LOGGER.log(Level.WARNING, "RFIDPROTOAscii: GetStatus: RFID_API_COMMAND_TIMEOUT" + cmdInput + " size " + responseStatusMessages.size());
			RFIDResults r = RFIDResults.RFID_API_COMMAND_TIMEOUT;
			logError(r, "Response timeout");
			return r;
		}

		
		if(responseDataObject instanceof Response_Status) {
			Response_Status status = (Response_Status) responseDataObject;
			ASCIIProcessor.LOGGER.log(Level.INFO,"RFIDPROTOAscii: GetStatus:" + cmdInput + " status " + status.Status);
			// The authorization check runs before the command-name match, so this status is
			// returned whichever command it names.
			if(status.Status.contains("Device Authorization Required")){
				RFIDResults rfidResults = RFIDResults.ADMIN_CONNECT_ERROR;
				logError(rfidResults, status.Status);
				return rfidResults;
			}else{
				// A status for some other command may be left over from an earlier exchange.
				// Exactly one more response is read in that case. If the second one is also for
				// another command, the checks below handle it: a READER_DISCONNECTION status maps
				// to no-connection, and anything else falls through to unknown error.
				if(!cmdInput.equalsIgnoreCase(((Response_Status) responseDataObject).command.trim())){
					ASCIIProcessor.LOGGER.log(Level.INFO,"RFIDPROTOAscii: Command mismatch " + cmdInput + " size " + responseStatusMessages.size()+" status command "+status.command.trim());
					responseDataObject = GetResponseDataReceived(cmdInput);
					if (null == responseDataObject) {
						ASCIIProcessor.LOGGER.log(Level.WARNING, "RFIDPROTOAscii: GetStatus: RFID_API_COMMAND_TIMEOUT " + cmdInput + " size " + responseStatusMessages.size());
						RFIDResults r = RFIDResults.RFID_API_COMMAND_TIMEOUT;
						logError(r, "Response timeout");
						return r;
					}else{
						if(responseDataObject instanceof Response_Status)
							ASCIIProcessor.LOGGER.log(Level.INFO,"RFIDPROTOAscii: GetStatus 2nd attempt:" + cmdInput + " status 2nd attempt " +((Response_Status) responseDataObject).Status+" status command "+((Response_Status) responseDataObject).command.trim());
						else if(responseDataObject instanceof Command){
							Command temp= (Command)responseDataObject;
							ASCIIProcessor.LOGGER.log(Level.INFO,"RFIDPROTOAscii: GetStatus 2nd attempt:" + cmdInput + " status 2nd attempt " +temp.toString());
						}


					}
				}
			}
		}
		if(responseDataObject instanceof Response_Status){
			Response_Status status = (Response_Status) responseDataObject;
			if (!cmdInput.equalsIgnoreCase(status.command.trim())){
				if(status.Status.equalsIgnoreCase("READER_DISCONNECTION")){
					ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + cmdInput + " RFID_COMM_NO_CONNECTION " );
					RFIDResults r = RFIDResults.RFID_COMM_NO_CONNECTION;
					logError(r, "Reader disconnected");
					return r;
				}
			}else {
				// The command names match, so the status text is mapped to a result. Some texts
				// count only for specific commands: "abort", "Inventory" and "Connect". Any other
				// non-OK text goes to processStatusResponse.
				if (status.Status.equalsIgnoreCase("OK"))
					return RFIDResults.RFID_API_SUCCESS;

				else if(cmdInput.equals("abort")&& status.Status.equalsIgnoreCase("No Radio Operation in Progress")){
					RFIDResults r = RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS;
					logError(r, status.Status);
					return r;

				}
				else if(status.Status.equalsIgnoreCase("Command Not Allowed- Region Not Set")){
					RFIDResults r = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
					logError(r, status.Status);
					return r;
				}
				else if((cmdInput.equals("Inventory"))&&(status.Status.equalsIgnoreCase("Inventory Started in Batch Mode"))){
					RFIDResults rfidResult = RFIDResults.RFID_BATCHMODE_IN_PROGRESS;
					logError(rfidResult, status.Status);
					return rfidResult;
				}
				else if(cmdInput.equals("Connect")&&(status.Status.equalsIgnoreCase("Connection Successful"))){
					return RFIDResults.RFID_API_SUCCESS;
				}
				else if(cmdInput.equals("Connect")&&(status.Status.equalsIgnoreCase("Password mismatch error"))){
					RFIDResults r = RFIDResults.RFID_CONNECTION_PASSWORD_ERROR;
					logError(r, status.Status);
					return r;
				}
				else {
					RFIDResults rfidResults = processStatusResponse(status);
					ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + cmdInput + " " + rfidResults.toString() + " " + status.Status);
					logError(rfidResults, status.Status);					
					return rfidResults;
				}
			}
		}
		else if(responseDataObject instanceof Command) {
			// A Command response is a data reply. With a null cmdOut, any command reply counts as
			// success. Otherwise the reply's type must match cmdOut, and the reply is copied into
			// cmdOut through its string form.
			if (null != cmdOut) {
				if (cmdOut.getCommandType() == ((Command) responseDataObject).getCommandType()) {
					// For SetSelectRecords, cmdOut is left untouched when the reply has no
					// records. That keeps SelectRecord null for callers that check it.
					if(cmdInput.equals("SetSelectRecords")){
						if(((Command_SetSelectRecords) responseDataObject).SelectRecord!=null){
							cmdOut.FromString(((Command) responseDataObject).ToString());
						}
					}else
						cmdOut.FromString(((Command)responseDataObject).ToString());
					return RFIDResults.RFID_API_SUCCESS;
				}
				else {
					ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + cmdInput + " RFID_API_UNKNOWN_ERROR " + ((Command) responseDataObject).ToString());
					RFIDResults r = RFIDResults.RFID_API_UNKNOWN_ERROR;
					logError(r, ((Command) responseDataObject).ToString());
					// On a mismatch or an unknown response, pending status messages are dropped so
					// that stale replies do not get matched to the next command.
					responseStatusMessages.clear();
					return r;
				}
			}
			else
				return RFIDResults.RFID_API_SUCCESS;
		}
		if(responseDataObject instanceof Response_Status)
			ASCIIProcessor.LOGGER.log(Level.INFO, "RFID_API_UNKNOWN_ERROR " + cmdInput +" res "+ ((Response_Status) responseDataObject).Status+" size "+responseStatusMessages.size());
		RFIDResults r = RFIDResults.RFID_API_UNKNOWN_ERROR;
		logError(r, "Unknown error");
		ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + cmdInput + " RFID_API_UNKNOWN_ERROR " + cmdOut);
		responseStatusMessages.clear();
		return r;
	}

	public RFIDResults SetBluetoothMode(com.zebra.ASCII_SDK.ENUM_BLUETOOTH_MODE btMode){
		ASCIIProcessor.LOGGER.log(Level.INFO, "SetBluetoothMode");
		RFIDResults rfidStatusCode = null;
		if( lockApi() ) {
			try
			{
				Command_BluetoothConfig _cmdOutBT = new Command_BluetoothConfig();
				// Only the CDC and HID modes set a mode string. Any other value sends the command
				// with no mode set.
				switch (btMode) {
					case BLUETOOTH_CDCMODE:
						_cmdOutBT.setmode("spp_server");
						break;
					case BLUETOOTH_HIDMODE:
						_cmdOutBT.setmode("hid_server");
						break;
				}
				sendCommand(_cmdOutBT);
				rfidStatusCode = this.GetStatus("btconfig", null);
			}
			catch (IOException e)
			{
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
				rfidStatusCode = RFIDResults.RFID_COMM_SEND_ERROR;
				logError( rfidStatusCode, "IO Error occurred in setting the bluetooth mode ");
			} finally {
				unLockApi();
			}
		}
		else {
			rfidStatusCode = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError( rfidStatusCode, "LOCK_ACQUIRE_FAILURE in SetBluetoothMode" );
		}
		return rfidStatusCode;
	}

	/**
	 * This is synchronized, so writes from different threads are never interleaved on the
	 * transport. The IOException is logged and then rethrown so that callers can map it to
	 * RFID_COMM_SEND_ERROR.
	 */
	private synchronized void sendCommand(String data) throws IOException {
		try {
			API3TransportWrapper.WriteData(data);
		} catch (IOException e) {
			logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
			throw e;
		}
	}
}
