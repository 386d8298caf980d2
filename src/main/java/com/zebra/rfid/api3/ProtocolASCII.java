package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_ReaderPowerState;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {
    private static final String BATCH_MODE_STATUS = "Inventory Started in Batch Mode";

    private static final String CONNECTION_SUCCESS = "Connection Successful";

    private static final String CONNECT_PW_ERROR = "Password mismatch error";

    private static final int SINGLE_ACCESS_TIMEOUT = 2000;

    private static final String TAG = "RFIDAPI3";

    private static final int TAG_DATA_CAPACITY = 120000;

    private static final int TAG_DATA_CAPCITY_SINGLEQ = 10;

    /**
     * Shared by all instances and holds at most 10 responses for one single-tag access.
     */
    protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<>(TAG_DATA_CAPCITY_SINGLEQ);

    protected static BlockingQueue<ResponseMsg> singleAccesstagdataQ = new ArrayBlockingQueue<>(TAG_DATA_CAPCITY_SINGLEQ);

    static Response_ReaderPowerState responseReaderPowerState;

    private ASCIIHelper AsciiHelper;

    private IReaders mReaders;

    private ERROR_INFO errorInfo;

    private final int MAX_NO_OF_FILTER_GROUPS = 8;
    private final int FILTER_PER_GROUP = 4;
    private BlockingQueue<IMsg> responseStatusMessages = new LinkedBlockingQueue<>();
    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();
    private BlockingQueue<Object> wifiResponseMsgQueue = new LinkedBlockingQueue<>();
    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
    private TAG_DATA tag_data;
    private int accessTimeout = 2000;
    /**
     * Holds up to 120000 tag responses from inventory.
     */
    private BlockingQueue<ResponseMsg> responseTagDataMessages = new ArrayBlockingQueue<>(TAG_DATA_CAPACITY);
    private Integer HHeventData = null;
    private Integer HHeventType = null;

    private BATCH_MODE_EVENT BMeventData = null;
    private OPERATION_END_SUMMARY operation_end_summary = null;
    private POWER_EVENT power_event = null;
    private BATTERY_EVENT battery_event = null;
    private CRADLE_EVENT cradle_event = null;
    private DISCONNECTION_EVENT_DATA disconnect_event = null;
    private WPA_EVENT wpa_event = null;
    private CERTIFICATE_EVENT certificateEvent = null;
    private CONNECTED_INTERFACE_EVENT connectedInterfaceEvent = null;
    private IOT_EVENT iotEventMgmt = null;
    private IOT_EVENT iotEventMgmtEvt = null;

    private IOT_EVENT iotEventControl = null;
    private IOT_EVENT iotEventData1 = null;
    private IOT_EVENT iotEventData2 = null;

    private TEMPERATURE_ALARM_DATA temperature_event = null;


    protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncFastWriteWait = false;

    protected static boolean syncLockWait = false;

    protected static boolean syncKillWait = false;

    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockEraseWait = false;
    protected static boolean syncBlockPermaLockWait = false;

    private int accessSeqInProgress = 1;

    private boolean multiLocate;

    private AtomicBoolean APILock = new AtomicBoolean(false);
    private Object lockEventData = new Object();

    private boolean fingerRestMode;
    private int fingerRestTime;

    private boolean internalAccessOperation = false;
    private Boolean stopEventAccessWait = null;
    private Object stopEventAccess = new Object();
    private static Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();
    private static Command_SetStartTrigger setStartTrigger = new Command_SetStartTrigger();
    private static Boolean restoreTriggers = false;
    private boolean firstStartEvent = false;
    private Command_SetSelectRecords setAccessSelectRecords;
    private Command_SetQueryParams setAccessQueryParams;
    private static boolean prefilterCheck = false;

    private INFO_EVENT info_event = null;


    private final int MAX_EP_CONFIG_SET_LENGTH = 1024;

    private boolean lock = false;

    private long lastEventTime = 0L;
    private long lastEventTimeUnlcok = 0L;

    /**
     * The helper fills the status, event, tag-data and wifi queues from the received message
     * queue.
     */
    public ProtocolASCII(BlockingQueue<String> receivedMessageQueue) {
        mReaders = IReaders.getInstance();
        AsciiHelper = new ASCIIHelper(receivedMessageQueue, responseStatusMessages,
                responseEvent, responseTagDataMessages, wifiResponseMsgQueue);
    }

    /**
     * Maps the status text the reader sends back to an API result. Keys must match the reader's
     * text exactly, including its spelling.
     */
    private static final Map<String, RFIDResults> STATUS_ERROR_MAP
            = new HashMap<String, RFIDResults>() {{
        put("Device Authorization Required", RFIDResults.ADMIN_CONNECT_ERROR);
        put("Default password to be changed", RFIDResults.DEFAULT_PASSWORD_ERROR);
        put("Wrong password Timeout Error", RFIDResults.WRONG_PASSWORD_TIMEOUT_ERROR);
        put("Password mismatch error", RFIDResults.PASSWORD_MISMATCH_ERROR);
        put("Password not matching required criteria", RFIDResults.PASSWORD_CRITERIA_MISMATCH_ERROR);
        put("Connection Successful", RFIDResults.RFID_API_SUCCESS);
        put("Max Allowed Size Excceded Max characters", RFIDResults.RFID_MAX_CHARS_EXCEEDED);
        put("WIFI Error - SSID count overflow", RFIDResults.RFID_WPA_MAX_SAVED_PROFILE_EXCEEDED);
        put("Command Not Allowed- Region Not Set", RFIDResults.RFID_READER_REGION_NOT_CONFIGURED);
        put("No Radio Operation in Progress", RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS);
        put("Command Not Allowed if Dynamic Power is Enabled", RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR);
        put("Operation in progress-command not allowed", RFIDResults.RFID_OPERATION_IN_PROGRESS);
        put("Max Limit reached for Access Sequence", RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED);
        put("Charging in Progress-Command Not allowed", RFIDResults.RFID_CHARGING_COMMAND_NOT_ALLOWED);
        put("Option Not Allowed for this Command", RFIDResults.RFID_API_OPTION_NOT_ALLOWED);
        put("READER_DISCONNECTION", RFIDResults.RFID_COMM_NO_CONNECTION);
    }};

    /**
     * block erase
     */
    private RFIDResults C1G2AccessBlockErase(
            int acssOperationCount,
            String accessPassword,
            AccessOperationParams accessOperationParams,
            AccessFilter accessFilter,
            AntennaInfo antennaInfo,
            TriggerInfo triggerInfo,
            TagData tagData,
            TAG_DATA tagDataTemp,
            int index,
            boolean seterror,
            RFIDResults result,
            boolean prefilter,
            boolean stopTriggerResponse) {
        // Starts true and turns false once any response matches accessPassword.
        boolean dataerror = true;
        // When no filter is given, a non-empty accessPassword sets up a select filter, an optional
        // prefilter and a stop trigger bounded by accessTimeout before the command is sent. Each
        // step runs only if the one before it succeeded.
        if (accessFilter == null) {
            if (!accessPassword.isEmpty()) {
                result = sendAccessFilter(accessPassword, false);
                if (result == RFIDResults.RFID_API_SUCCESS && prefilter) {
                    result = setAccessPrefilter(accessPassword, true, false);
                }
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    result = sendStartStopTriggerCommand(false, accessTimeout);
                }
                // Set even if the setup steps failed; it is cleared again at the end of the method
                // whatever the result.
                syncBlockEraseWait = true;
            }
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_BlockErase cmd = new Command_BlockErase();
            if (accessOperationParams.m_BlockEraseAccessParams != null) {
                ENUM_MEMORY_BANK bank = MemoryMatch(accessOperationParams.m_BlockEraseAccessParams.getMemoryBank().toString());
                if (bank != null) {
                    cmd.setBank(bank);
                }
                cmd.setPassword(accessOperationParams.m_BlockEraseAccessParams.getAccessPassword());
                // Offset and count are cast to short, so values above 32767 wrap around.
                cmd.setOffset((short) accessOperationParams.m_BlockEraseAccessParams.getOffset());
                cmd.setLength((short) accessOperationParams.m_BlockEraseAccessParams.getCount());
                // Criteria index 1 ties the command to the select record set up above, or to the
                // one the caller supplied through the filter.
                if (accessFilter != null || !accessPassword.isEmpty()) {
                    cmd.setCriteriaIndex((short) 1);
                }

                // Responses left over from an earlier access are dropped so that only answers to
                // this command are matched below.
                if (!singleAccessResponseMsg.isEmpty()) {
                    singleAccessResponseMsg.clear();
                }

                try {
                    Param_AccessConfig accessConfig = new Param_AccessConfig();
                    // The select flag follows the static prefilterCheck, not the prefilter
                    // argument of this call.
                    if (prefilterCheck) {
                        accessConfig.setDoSelect(true);
                    } else {
                        accessConfig.setDoSelect(false);
                    }
                    cmd.AccessConfig = accessConfig;
                    sendCommand(cmd);

                } catch (IOException e) {
                    syncBlockEraseWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending blockerase command", e);
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }

                // The reader's status is read even after an IOException in sending; a failed
                // status clears the wait flag at once.
                result = GetStatus("BlockErase", null);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    syncBlockEraseWait = false;
                }
                // Only the path that built its own filter waits for the stop event and checks the
                // tag data; with a caller filter the status result is returned as it is.
                if (result == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !accessPassword.isEmpty()) {
                    System.currentTimeMillis();

                    waitForStopEvent();

                    // After the stop event, an empty queue means no tag answered before the
                    // trigger stopped the operation, so this is reported as a timeout.
                    if (singleAccessResponseMsg.isEmpty()) {
                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                        logError(result, "TIME OUT");
                    }
                    if (result == RFIDResults.RFID_API_SUCCESS) {
                        while (!singleAccessResponseMsg.isEmpty()) {
                            try {
                                ResponseMsg responseMsg = singleAccessResponseMsg.take();
                                ConvertTagDataToAPIType(responseMsg, tagData, 0, seterror);
                                tagData.m_nMemoryBankDataOffset = accessOperationParams.m_BlockEraseAccessParams.getOffset();
                            } catch (InterruptedException e) {
                                ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching block erase response data", e);
                                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                            }

                            // A response counts only if its tag ID equals accessPassword or begins
                            // with it, compared without case; responses from other tags are
                            // consumed and ignored.
                            if ((tagData.getTagID().equalsIgnoreCase(accessPassword) || tagData.getTagID().substring(0, accessPassword.length()).equalsIgnoreCase(accessPassword))) {
                                // Success needs three things at once: the words written equal the
                                // requested count, the ID still matches, and the reader reported
                                // ACCESS_SUCCESS.
                                if ((tagData.m_nNumWordsWritten == accessOperationParams.m_BlockEraseAccessParams.getCount()) && (tagData.m_sTagID.equalsIgnoreCase(accessPassword) || tagData.m_sTagID.substring(0, accessPassword.length()).equalsIgnoreCase(accessPassword)) && tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                    result = RFIDResults.RFID_API_SUCCESS;
                                } else {
                                    if (tagData.m_eOpStatus != null) {
                                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                                        logError(result, tagData.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());
                                    } else {
                                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                                    }
                                }
                                // a matching tag answered; keep reading only while it reports failure
                                dataerror = false;
                                if (result == RFIDResults.RFID_API_SUCCESS) {
                                    break;
                                }
                            }
                        }
                        // dataerror stays true when no queued response matched accessPassword; the
                        // reader is then told to abort so the access does not keep running.
                        if (dataerror) {
                            result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                            try {
                                Command_abort commandabort = new Command_abort();
                                sendCommand(commandabort);
                                GetStatus("abort", null);
                            } catch (IOException e) {
                                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending abort command", e);
                                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                            }
                            logError(result, "TIME OUT");
                        }
                    }
                    // The triggers and the prefilter that were changed for this access are put
                    // back whether it succeeded or not.
                    RestoreTriggers();
                    if (prefilter) {
                        setAccessPrefilter(accessPassword, false, false);
                    }
                }
            }
        }
        // Always cleared on exit so later responses are not taken as part of this access.
        syncBlockEraseWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessBlockErase result : " + result);
        return result;
    }

    private RFIDResults C1G2AccessBlockPermalock(
            int acssOperationCount,
            String accessPassword,
            AccessOperationParams accessOperationParams,
            AccessFilter accessFilter,
            AntennaInfo antennaInfo,
            TriggerInfo triggerInfo,
            TagData tagData,
            TAG_DATA tagDataTemp,
            int index,
            boolean seterror,
            RFIDResults result,
            boolean prefilter,
            boolean stopTriggerResponse) {
        // Starts true and turns false once any response matches accessPassword.
        boolean dataerror = true;

        // When no filter is given, a non-empty accessPassword sets up a select filter, an optional
        // prefilter and a stop trigger bounded by accessTimeout before the command is sent. Each
        // step runs only if the one before it succeeded.
        if (accessFilter == null) {
            if (!accessPassword.isEmpty()) {
                result = sendAccessFilter(accessPassword, false);
                if (result == RFIDResults.RFID_API_SUCCESS && prefilter) {
                    result = setAccessPrefilter(accessPassword, true, false);
                }
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    result = sendStartStopTriggerCommand(false, accessTimeout);
                }
                // Set even if the setup steps failed; it is cleared again at the end of the method
                // whatever the result.
                syncBlockPermaLockWait = true;

            }
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_BlockPermaLock cmd = new Command_BlockPermaLock();
            if (accessOperationParams.m_BlockPermalockAccessParams != null) {
                cmd.setDoLock(accessOperationParams.m_BlockPermalockAccessParams.getReadLock());
                ENUM_MEMORY_BANK bank = MemoryMatch(accessOperationParams.m_BlockPermalockAccessParams.getMemoryBank().toString());
                if (bank != null) {
                    cmd.setBank(bank);
                }
                // The mask is turned into a nibble array before it is sent.
                cmd.setBlockMask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessOperationParams.m_BlockPermalockAccessParams.getMask()));
                // Offset and count are cast to short, so values above 32767 wrap around.
                cmd.setBlockPtr((short) accessOperationParams.m_BlockPermalockAccessParams.getOffset());
                cmd.setBlockRange((short) accessOperationParams.m_BlockPermalockAccessParams.getCount());


                cmd.setPassword(accessOperationParams.m_BlockPermalockAccessParams.getAccessPassword());
                // Criteria index 1 ties the command to the select record set up above, or to the
                // one the caller supplied through the filter.
                if (accessFilter != null || !accessPassword.isEmpty()) {
                    cmd.setCriteriaIndex((short) 1);
                }

                try {
                    Param_AccessConfig accessConfig = new Param_AccessConfig();
                    // The select flag follows the static prefilterCheck, not the prefilter
                    // argument of this call.
                    if (prefilterCheck) {
                        accessConfig.setDoSelect(true);
                    } else {
                        accessConfig.setDoSelect(false);
                    }
                    cmd.AccessConfig = accessConfig;
                    sendCommand(cmd);
                } catch (IOException e) {
                    syncBlockPermaLockWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending blockpermalock command", e);
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                // The reader's status is read even after an IOException in sending; a failed
                // status clears the wait flag at once.
                result = GetStatus("BlockPermaLock", null);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    syncBlockPermaLockWait = false;
                }

                // Only the path that built its own filter waits for the stop event and checks the
                // tag data; with a caller filter the status result is returned as it is.
                if (result == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !accessPassword.isEmpty()) {
                    System.currentTimeMillis();

                    waitForStopEvent();


                    // An empty queue after the stop event means no tag answered, so this is
                    // reported as a timeout; the abort below then also runs because dataerror is
                    // still true.
                    if (singleAccessResponseMsg.isEmpty()) {
                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        logError(result, "TIME OUT");
                    }
                    while (!singleAccessResponseMsg.isEmpty()) {
                        try {
                            ResponseMsg responseMsg = singleAccessResponseMsg.take();
                            ConvertTagDataToAPIType(responseMsg, tagData, 0, seterror);
                            tagData.m_nMemoryBankDataOffset = accessOperationParams.m_BlockPermalockAccessParams.getOffset();
                        } catch (InterruptedException e) {
                            ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching blockpermalock response data", e);
                            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                        }

                        // A response counts only if its tag ID equals accessPassword or begins
                        // with it, compared without case; responses from other tags are consumed
                        // and ignored.
                        if ((tagData.getTagID().equalsIgnoreCase(accessPassword) || tagData.getTagID().substring(0, accessPassword.length()).equalsIgnoreCase(accessPassword))) {
                            // Unlike block erase, no word count is checked here; a matching ID
                            // with ACCESS_SUCCESS is enough.
                            if ((tagData.m_sTagID.equalsIgnoreCase(accessPassword) || tagData.m_sTagID.substring(0, accessPassword.length()).equalsIgnoreCase(accessPassword)) && tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                result = RFIDResults.RFID_API_SUCCESS;
                            } else {
                                if (tagData.m_eOpStatus != null) {
                                    result = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                                    logError(result, tagData.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());
                                } else {
                                    result = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                                }
                            }
                            // a matching tag answered; keep reading only while it reports failure
                            dataerror = false;
                            if (result == RFIDResults.RFID_API_SUCCESS) {
                                break;
                            }
                        }
                    }
                    // dataerror stays true when no queued response matched accessPassword,
                    // including when the queue was empty; the reader is then told to abort.
                    if (dataerror) {
                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        try {
                            Command_abort commandabort = new Command_abort();
                            sendCommand(commandabort);
                            GetStatus("abort", null);
                        } catch (IOException e) {
                            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending abort command", e);
                            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                        }
                        logError(result, "TIME OUT");
                    }
                }
                // The triggers are put back here whenever the parameters were present, including
                // when the caller supplied the filter.
                RestoreTriggers();
                if (prefilter) {
                    setAccessPrefilter(accessPassword, false, false);
                }
            }
        }
        // Always cleared on exit so later responses are not taken as part of this access.
        syncBlockPermaLockWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessBlockPermalock result : " + result);
        return result;
    }

} //end api class
