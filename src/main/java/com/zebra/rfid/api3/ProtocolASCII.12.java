package com.zebra.rfid.api3;
import android.text.TextUtils;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_BrandCheck;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_Inventory;
import com.zebra.ASCII_SDK.Command_LocateTag;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_Reset;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_setuniquereport;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_WPAScan;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

// Implements reader commands (inventory, locating, purging, reconnecting, event registration
// and reset) on top of the ASCII command protocol.
class ProtocolASCII extends ProtocolAbstract {
    private static boolean prefilterCheck = false;
    private IReaders mReaders;
    private BlockingQueue<IMsg> responseStatusMessages;
    private BlockingQueue<ResponseMsg> responseTagDataMessages;
    private BlockingQueue<Object> responseEvent;
    private BlockingQueue<Object> wifiResponseMsgQueue;
    private ERROR_INFO errorInfo;
    private int accessSeqInProgress;
    private boolean multiLocate;

    @Override
    public RFIDResults GetTriggerStatus() {
        // Each command sender takes the API lock and releases it in finally, so a failed send
        // still frees the lock for the next call.
        if (this.lockApi()) {
            try {
                Command_GetDeviceInfo cmd = new Command_GetDeviceInfo();
                cmd.setTrigger(true);
                // Success here means only that the request was sent; the trigger state arrives
                // later as a message.
                this.sendCommand(cmd);
                return RFIDResults.RFID_API_SUCCESS;
            } catch (IOException e) {
                RFIDResults ex = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(ex, "IO Error occurred in sending command GetTriggerStatus");
                return ex;
            } finally {
                this.unLockApi();
            }
        } else {
            RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(result, "LOCK_ACQUIRE_FAILURE in GetTriggerStatus");
            return result;
        }
    }

    @Override
    public RFIDResults GetUniqueTagReport(int readerID, UNIQUE_TAG_REPORT_SETTING[] uniqueReport) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetUniqueTagReport");
        if (this.lockApi()) {
            // Logging success with an empty message resets the last error before the command runs.
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults st;
            try {
                // The request goes out first, then GetStatus fills the response object from the
                // reply.
                this.sendCommand(COMMAND_TYPE.COMMAND_SETUNIQUEREPORT, CONFIG_TYPE.CURRENT);
                Command_setuniquereport response = new Command_setuniquereport();
                st = this.GetStatus("setuniquereport", response);
                if (st == RFIDResults.RFID_API_SUCCESS) {
                    // uniqueReport is left untouched when the reader reports neither enabled nor
                    // disabled. Its length must be at least 1.
                    if (response.getenable()) {
                        uniqueReport[0] = UNIQUE_TAG_REPORT_SETTING.ENABLE;
                    } else if (response.getdisable()) {
                        uniqueReport[0] = UNIQUE_TAG_REPORT_SETTING.DISABLE;
                    }
                }

                ASCIIProcessor.LOGGER.log(Level.INFO, "GetUniqueTagReport result : " + st);
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in fetching uniqueReport settings", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }

            return st;
        } else {
            RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(result, "LOCK_ACQUIRE_FAILURE in GetUniqueTagReport");
            return result;
        }
    }

    @Override
    public RFIDResults GetUpdateStatus(int readerid, UpdateStatus fup_status) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetTimeZoneList(int Total, String[] TimeZoneList, int[] Reserved) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetWifiScanData(int readerID, WifiScanData wifiData) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetWifiScanData");
        if (GenericUtil.isCharmanderDevice()) {
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        } else {
            // The queue is checked before take() so the call does not block. An empty queue
            // returns an unknown error and leaves wifiData unchanged.
            if (!this.wifiResponseMsgQueue.isEmpty()) {
                try {
                    // Entries in this queue are expected to be Response_WPAScan; any other type
                    // would fail the cast.
                    ResponseMsg wifiScanData = (ResponseMsg) this.wifiResponseMsgQueue.take();
                    if (wifiScanData != null) {
                        wifiData.setssid(((Response_WPAScan) wifiScanData).ssid);
                        wifiData.setMacaddress(((Response_WPAScan) wifiScanData).macaddress);
                        wifiData.setProtocol(((Response_WPAScan) wifiScanData).Protocol);
                        wifiData.setLevel(((Response_WPAScan) wifiScanData).Level);
                    }
                } catch (InterruptedException e) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }

                // Success is returned even when the take was interrupted and wifiData was not
                // filled.
                return RFIDResults.RFID_API_SUCCESS;
            } else {
                return RFIDResults.RFID_API_UNKNOWN_ERROR;
            }
        }
    }

    @Override
    public RFIDResults ImportProfileFromReader(int readerID, String sourcePath, String verifyCode) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults InitializeAccessSequence(int readerID) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public int InstallUserApp(int readerID, String FileName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    public Object ParseData(String string) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public void LogErrorFromTransport(String s) {
        // A non-empty transport message is logged as an open error. An empty or null message
        // clears the stored error info.
        if (!TextUtils.isEmpty(s)) {
            this.logError(RFIDResults.RFID_COMM_OPEN_ERROR, s);
        } else {
            this.errorInfo = null;
        }

    }

    @Override
    public void NotificationsFromTransport(String notificationData, String remoteDeviceHandle) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "NotificationsFromTransport: ", notificationData + " " + remoteDeviceHandle);
        // Only "connection.failed" and "disconnected" are forwarded. Each one puts two entries on
        // the queue: the event type, then the device handle. Readers must take them as a pair.
        if (notificationData.equals("connection.failed") || notificationData.equals("disconnected")) {
            try {
                // The queue may be null before setup, and then the notification is ignored.
                if (this.responseEvent != null) {
                    this.responseEvent.put(RFID_EVENT_TYPE.DISCONNECTION_EVENT);
                    this.responseEvent.put(remoteDeviceHandle);
                }
            } catch (InterruptedException e) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            } catch (NullPointerException e) {
                // the event queue may be released concurrently; the notification is dropped
            }
        }
    }

    @Override
    public RFIDResults Login(int[] readerIDs, LoginInfo loginInfo, READER_TYPE readerType) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults Logout(int int1) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults PerformBrandCheck(int readerID, String brandID, int epcLength) {
        if (this.lockApi()) {
            RFIDResults failure;
            try {
                this.logError(RFIDResults.RFID_API_SUCCESS, "");
                this.accessSeqInProgress = 1;
                // brandID is parsed as hexadecimal, for example "1A2B" becomes 6699. A string that
                // is not hex is reported as a parameter error, and the lock is still released.
                int nid = Integer.parseInt(brandID, 16);
                Command_BrandCheck brandCheck = new Command_BrandCheck();
                brandCheck.setbrandid(nid);
                // epcLength is narrowed to a short; values above 32767 wrap.
                brandCheck.setepclength((short) epcLength);
                this.sendCommand(brandCheck);
                return this.GetStatus("BrandCheck", null);
            } catch (NumberFormatException e) {
                failure = RFIDResults.RFID_API_PARAM_ERROR;
                this.logError(failure, "Number format exception occurred in sending brandcheck command");
                return failure;
            } catch (IOException e) {
                failure = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(failure, "IO Error occurred in sending brandcheck command");
                return failure;
            } finally {
                this.unLockApi();
            }
        } else {
            RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(result, "LOCK_ACQUIRE_FAILURE in PerformBrandCheck");
            return result;
        }
    }

    @Override
    public RFIDResults PerformInventory(int readerID, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        // Trigger settings are applied before the lock is taken. If they fail, the inventory is
        // never sent.
        RFIDResults trigResult = this.applyTriggerSettings(readerID, triggerInfo);
        if (trigResult != RFIDResults.RFID_API_SUCCESS) {
            return trigResult;
        } else {
            if (this.lockApi()) {
                RFIDResults result;
                try {
                    this.logError(RFIDResults.RFID_API_SUCCESS, "");
                    this.accessSeqInProgress = 1;
                    Command_Inventory command = new Command_Inventory();
                    Param_AccessConfig config = new Param_AccessConfig();
                    // select is turned on only when the static prefilterCheck flag is set; that
                    // flag is shared by every instance.
                    if (!prefilterCheck) {
                        config.setDoSelect(false);
                    } else {
                        config.setDoSelect(true);
                    }

                    command.AccessConfig = config;
                    // Stale status messages are dropped before sending, so GetStatus reads the
                    // reply to this command and not an older one.
                    this.responseStatusMessages.clear();
                    this.sendCommand(command);
                    result = this.GetStatus("Inventory", null);
                    if (result == RFIDResults.RFID_API_SUCCESS) {
                        // The reader action runs only after the reader accepts the inventory.
                        API3TransportWrapper.performReaderAction(5);
                    }
                } catch (IOException e) {
                    RFIDResults sendError = RFIDResults.RFID_COMM_SEND_ERROR;
                    this.logError(sendError, "IO Error occurred in sending inventory command");
                    return sendError;
                } finally {
                    this.unLockApi();
                }

                return result;
            } else {
                RFIDResults lockFailure = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
                this.logError(lockFailure, "LOCK_ACQUIRE_FAILURE in PerformInventory");
                return lockFailure;
            }
        }
    }

    @Override
    public RFIDResults PerformMultiTagLocationing(int readerID, TagPatternBase[] tagPatternBase, MultiLocateParams params, AntennaInfo antennaInfo) {
        RFIDResults currRStatus = RFIDResults.RFID_API_SUCCESS;
        if (params != null) {
            SetAttribute st = new SetAttribute();
            // Attributes 1952 to 1954 take lock_on, lock_off and lock_off_time as decimal strings.
            // The same SetAttribute object is reused, so only the number and value change between
            // calls.
            st.setAttnum(1952);
            st.setAtttype("B");
            st.setAttvalue((new Integer(params.lock_on)).toString());
            this.SetAttribute(readerID, st);
            st.setAttnum(1953);
            st.setAttvalue((new Integer(params.lock_off)).toString());
            this.SetAttribute(readerID, st);
            st.setAttnum(1954);
            st.setAttvalue((new Integer(params.lock_off_time)).toString());
            // Only the result of the third attribute write is checked; the first two results are
            // ignored.
            RFIDResults attributeResult = this.SetAttribute(readerID, st);
            if (attributeResult != RFIDResults.RFID_API_SUCCESS) {
                return attributeResult;
            }

            MultiLocateParams.Profile[] profiles = params.getProfiles();
            // Profile attribute writes are sent one by one, and their results are not checked.
            for (MultiLocateParams.Profile profile : profiles) {
                SetAttribute[] profileAttributes = profile.getAttribute();
                for (SetAttribute profileAttribute : profileAttributes) {
                    this.SetAttribute(readerID, profileAttribute);
                }
            }
        }

        // tagPatternBase must not be null; it is dereferenced even when params is null. An empty
        // array produces an empty filter set.
        PRE_FILTER[] filters = new PRE_FILTER[tagPatternBase.length];
        int filterIndex = 0;

        for (TagPatternBase pattern : tagPatternBase) {
            filters[filterIndex] = new PRE_FILTER();
            filters[filterIndex].bitOffset = (short) pattern.getBitOffset();
            filters[filterIndex].tagPattern = pattern.getTagPattern();
            // The bit count is derived from whole bytes, so the pattern always covers every bit of
            // the array. For example, a 4-byte pattern gives 32 bits.
            filters[filterIndex].tagPatternBitCount = (short) (pattern.getTagPattern().length * 8);
            filters[filterIndex].memoryBank = pattern.getMemoryBank();
            filters[filterIndex].bitOffset = (short) pattern.getBitOffset();
            // Each pattern gets a state-aware filter. Matching tags have their inventoried flag
            // set to B on session S0.
            filters[filterIndex].filterAction = FILTER_ACTION.FILTER_ACTION_STATE_AWARE;
            filters[filterIndex].filterActionParams = new FILTER_ACTION_PARAMS();
            filters[filterIndex].filterActionParams.stateAwareParams = new STATE_AWARE_ACTION_PARAMS();
            filters[filterIndex].filterActionParams.stateAwareParams.stateAwareAction = STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B;
            filters[filterIndex].filterActionParams.stateAwareParams.target = TARGET.TARGET_INVENTORIED_STATE_S0;
            filters[filterIndex].truncateAction = TRUNCATE_ACTION.TRUNCATE_ACTION_UNSPECIFIED;
            ++filterIndex;
        }

        // The filters are added before the locate command is sent. If adding them fails, the
        // method returns that status and no locate is started.
        int preFilterResult = this.AddPreFilter(readerID, filters, null);
        if (preFilterResult != RFIDResults.RFID_API_SUCCESS.getValue()) {
            return RFIDResults.GetRfidStatusValue(preFilterResult);
        } else {
            this.multiLocate = true;
            // Clearing the static flag makes the next PerformInventory send an inventory with
            // select turned off.
            prefilterCheck = false;
            if (this.lockApi()) {
                this.logError(RFIDResults.RFID_API_SUCCESS, "");
                try {
                    this.accessSeqInProgress = 1;
                    Command_LocateTag locateTag = new Command_LocateTag();
                    locateTag.setMultiEnable(true);
                    this.sendCommand(locateTag);
                    currRStatus = this.GetStatus("LocateTag", null);
                } catch (IOException e) {
                    RFIDResults sendError = RFIDResults.RFID_COMM_SEND_ERROR;
                    this.logError(sendError, "IO Error occurred in sending locateTag command");
                    return sendError;
                } finally {
                    this.unLockApi();
                }

                return currRStatus;
            } else {
                RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
                this.logError(result, "LOCK_ACQUIRE_FAILURE in PerformMultiTagLocationing");
                return result;
            }
        }
    }

    @Override
    public RFIDResults PerformTagLocationing(int readerID, String tagID, String memoryBankData, AntennaInfo antennaInfo) {
        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.accessSeqInProgress = 1;
                Command_LocateTag locateTag = new Command_LocateTag();
                // tagID must be a hex string. memoryBankData is optional, and the epm field is set
                // only when it is given.
                locateTag.setepc((byte[]) ASCIIUtil.ParseArrayFromString(tagID, "byteArray", "HEX"));
                if (memoryBankData != null) {
                    locateTag.setepm((byte[]) ASCIIUtil.ParseArrayFromString(memoryBankData, "byteArray", "HEX"));
                }

                this.sendCommand(locateTag);
                return this.GetStatus("LocateTag", null);
            } catch (IOException e) {
                RFIDResults st = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(st, "IO Error occurred in sending locateTag command");
                return st;
            } finally {
                this.unLockApi();
            }
        } else {
            RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(result, "LOCK_ACQUIRE_FAILURE in PerformTagLocationing");
            return result;
        }
    }

    @Override
    public RFIDResults PurgeTags(int readerID) {
        if (this.lockApi()) {
            RFIDResults sendError;
            try {
                // Pending tag data is discarded before the reader is told to purge, so no old
                // reads reach the caller.
                this.responseTagDataMessages.clear();
                Command_PurgeTags cmd = new Command_PurgeTags();
                this.sendCommand(cmd);
                RFIDResults result = this.GetStatus("PurgeTags", null);
                return result;
            } catch (IOException e) {
                sendError = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(sendError, "IO Error occurred in sending purgetag command");
                return sendError;
            } finally {
                this.unLockApi();
            }
        } else {
            RFIDResults result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            this.logError(result, "LOCK_ACQUIRE_FAILURE in PurgeTags");
            return result;
        }
    }

    @Override
    public RFIDResults ReConnect(String szIPAddress) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "ReConnect");
        // All queues are emptied and batch mode is marked off before the reconnect, so nothing
        // from the earlier session is read as a reply.
        this.responseEvent.clear();
        this.responseStatusMessages.clear();
        this.responseTagDataMessages.clear();
        this.wifiResponseMsgQueue.clear();
        ASCIIHelper.BatchModeRunning = Boolean.FALSE;
        // The regulatory query runs only when the transport connection succeeds. Any other result
        // is logged and returned unchanged.
        RFIDResults result = this.ReaderConnected(szIPAddress);
        if (result == RFIDResults.RFID_API_SUCCESS) {
            if (!this.lockApi()) {
                result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
                this.logError(result, "LOCK_ACQUIRE_FAILURE in ReConnect");
                return result;
            }

            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.sendCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
                Command_SetRegulatory regulatory = new Command_SetRegulatory();
                result = this.GetStatus("SetRegulatory", regulatory);
                // A region of "NA", compared without regard to case, means the reader region is
                // not configured. The reconnect then reports that instead of success. The lock is
                // still released by the finally block.
                if (result == RFIDResults.RFID_API_SUCCESS && regulatory.getregion().equalsIgnoreCase("NA")) {
                    return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "Exception occurred to reconnect", e);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(result, "Exception occurred to reconnect");
                return result;
            } finally {
                this.unLockApi();
            }
        }

        ASCIIProcessor.LOGGER.log(Level.INFO, "ReConnect result : " + result);
        return result;
    }

    @Override
    public int RegisterEventNotification(int readerID, RFID_EVENT_TYPE rfid_event_type, int event_ID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "RegisterEventNotification");
        Command_ProtocolConfig cmd = new Command_ProtocolConfig();
        // Echo is always switched off in the ProtocolConfig command this method may send.
        cmd.setEchoOff(true);
        // Event types answered with success here send nothing to the reader; they need no protocol
        // configuration. Only the cases that set a notify flag break out and send the
        // ProtocolConfig command. Any other value returns a parameter error.
        switch(rfid_event_type.getValue()) {
            case 1:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 4:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 5:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 8:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 9:
                cmd.setIncDatabaseEventNotify(true);
                break;
            case 11:
                cmd.setIncRadioerrorEventNotify(true);
                break;
            case 12:
                // MODEL_NAME is checked for RFD8500, RFD40, TC22, TC27 and RFD90; each clause also
                // passes when the key is absent. So a missing MODEL_NAME, or a model outside the
                // list, takes this branch and sets exclusive trigger notification; only a listed
                // model gets inclusive trigger notification.
                if ((!ASCIIHelper.capabilities.containsKey("MODEL_NAME") || !((String) ASCIIHelper.capabilities.get("MODEL_NAME")).contains("RFD8500")) && (!ASCIIHelper.capabilities.containsKey("MODEL_NAME") || !((String) ASCIIHelper.capabilities.get("MODEL_NAME")).contains("RFD40")) && (!ASCIIHelper.capabilities.containsKey("MODEL_NAME") || !((String) ASCIIHelper.capabilities.get("MODEL_NAME")).contains("TC22")) && (!ASCIIHelper.capabilities.containsKey("MODEL_NAME") || !((String) ASCIIHelper.capabilities.get("MODEL_NAME")).contains("TC27")) && (!ASCIIHelper.capabilities.containsKey("MODEL_NAME") || !((String) ASCIIHelper.capabilities.get("MODEL_NAME")).contains("RFD90"))) {
                    cmd.setInctriggereventnotify(false);
                    cmd.setExctriggereventnotify(true);
                } else {
                    cmd.setInctriggereventnotify(true);
                    cmd.setExctriggereventnotify(false);
                }
                break;
            case 14:
                cmd.setIncTemperatureEventNotify(true);
                break;
            case 15:
                cmd.setIncOperEndSummaryNotify(true);
                break;
            case 16:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 17:
                cmd.setIncPowerEventNotify(true);
                break;
            case 18:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 19:
                cmd.setIncWpaEventNotify(true);
                break;
            case 20:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 21:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 22:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 25:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 26:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 27:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 28:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 29:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 30:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 31:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            default:
                return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }

        // The command is sent without taking the API lock, unlike the other command senders in
        // this class.
        try {
            this.sendCommand(cmd);
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in protocolconfig command", e);
            this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in protocolconfig command");
            return RFIDResults.RFID_COMM_SEND_ERROR.getValue();
        }

        // An IO failure returns before this point, so the status is read only after a successful
        // send.
        RFIDResults result = this.GetStatus("ProtocolConfig", null);
        return result.getValue();
    }

    @Override
    public RFIDResults Reset(int readerID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "Reset " + readerID);
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        try {
            this.sendCommand(new Command_Reset());
            // On this device type the USB detach and attach are simulated 2 seconds apart, after
            // the reset command is sent.
            if (GenericUtil.isCharmanderDevice()) {
                this.mReaders.USBDeviceDetached("NODEVICE");
                Thread.sleep(2000L);
                this.mReaders.USBDeviceAttached("NODEVICE");
            }
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending Reset command", e);
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            this.logError(result, "IO Error occurred in sending Reset command");
            return result;
        } catch (InterruptedException e) {
            // An interrupt during the wait is rethrown unchecked rather than returned as a result
            // code.
            throw new RuntimeException(e);
        }

        ASCIIProcessor.LOGGER.log(Level.INFO, "Reset result : " + result);
        return result;
    }
}
