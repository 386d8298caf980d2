package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.DISCONNECTION_EVENT_TYPE;
import com.zebra.rfid.api3.common.TAG_FIELD;
import com.zebra.rfid.api3.common.TagStorageSettings;
import com.zebra.rfid.api3.common.SYSTEMTIME;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_BatteryStats;
import com.zebra.ASCII_SDK.Command_BeginAccessSequence;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_BluetoothConfig;
import com.zebra.ASCII_SDK.Command_BrandCheck;
import com.zebra.ASCII_SDK.Command_CertificateConfig;
import com.zebra.ASCII_SDK.Command_ChangeConfig;
import com.zebra.ASCII_SDK.Command_ChargeTerminal;
import com.zebra.ASCII_SDK.Command_Connect;
import com.zebra.ASCII_SDK.Command_EndAccessSequence;
import com.zebra.ASCII_SDK.Command_EndpointConfig;
import com.zebra.ASCII_SDK.Command_ExecAccessSequence;
import com.zebra.ASCII_SDK.Command_FriendlyName;
import com.zebra.ASCII_SDK.Command_GetAllSupportedRegions;
import com.zebra.ASCII_SDK.Command_GetAttrInfo;
import com.zebra.ASCII_SDK.Command_GetBatteryHealth;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_GetEndpointNames;
import com.zebra.ASCII_SDK.Command_GetPowerState;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_GetTags;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_Inventory;
import com.zebra.ASCII_SDK.Command_IotConfig;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_LocateTag;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Log;
import com.zebra.ASCII_SDK.Command_NetworkConfig;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Reset;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetPowerState;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_UserFeedback;
import com.zebra.ASCII_SDK.Command_WifiConfig;
import com.zebra.ASCII_SDK.Command_Wpaconfig;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.Command_admconnect;
import com.zebra.ASCII_SDK.Command_admpassword;
import com.zebra.ASCII_SDK.Command_authenticate;
import com.zebra.ASCII_SDK.Command_crypto;
import com.zebra.ASCII_SDK.Command_getCradlestatus;
import com.zebra.rfid.ZIOTC_SDK.Command_readbuffer;
import com.zebra.rfid.ZIOTC_SDK.Command_setuniquereport;
import com.zebra.rfid.ZIOTC_SDK.Command_untraceable;
import com.zebra.rfid.ZIOTC_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.rfid.ZIOTC_SDK.ENUM_CHANGE_CONFIG_MODE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_DEVIDE_RATIO;
import com.zebra.rfid.ZIOTC_SDK.ENUM_FORWARD_LINK_MODULATION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.rfid.ZIOTC_SDK.ENUM_MODULATION;
import com.zebra.rfid.ZIOTC_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_SL_FLAG;
import com.zebra.rfid.ZIOTC_SDK.ENUM_SPECTRAL_MASK_INDICATOR;
import com.zebra.rfid.ZIOTC_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_ID;
import com.zebra.rfid.ZIOTC_SDK.ENUM_TRIGGER_TYPE;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.rfid.ZIOTC_SDK.Param_ReportConfig;
import com.zebra.rfid.ZIOTC_SDK.Param_SelectRecord;
import com.zebra.rfid.ZIOTC_SDK.Param_UntraceableConfig;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_AttributeInfo;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderBatteryHealth;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderFriendlyName;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderPowerState;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;
import com.zebra.rfid.ZIOTC_SDK.Response_Status;
import com.zebra.rfid.ZIOTC_SDK.Response_SupportedLinkProfiles;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.rfid.ZIOTC_SDK.Response_TagProximityPercent;
import com.zebra.ASCII_SDK.Response_WPAScan;
import j$.util.Objects;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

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


    /**
     * Block-writes the write parameters' data and retries up to the configured retry count.
     * Retries happen only when this call itself set up the tag-ID filter. After each partial
     * attempt the next one resumes past the words already written.
     */
    private RFIDResults C1G2AccessBlockWrite(int antennaId, String tagId, AccessOperationParams param, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA tag_data, int accessOperationWaitTimeout, boolean accessOperationStopImmediate, RFIDResults result, boolean setPrefilter, boolean tidCheckRequired) {
        int totalWords = 0;
        int offset = 0;
        boolean success = true;
        boolean eventFound = false;
        int dataOffset = 0;
        boolean filterIsATag = false;
        // Filter and trigger setup runs only when no explicit AccessFilter is given and a tag ID
        // is present. Otherwise the current result passes straight through to the write.
        if ((accessFilter == null) && (!tagId.isEmpty())) {
            syncBlockWriteWait = false;
            String pFilter = tagId;
            // When writing the EPC bank with a prefilter, the tag's TID is read and used as the
            // filter if possible, because the written EPC may change the value being matched. If
            // the TID read returns null, the EPC tag ID is used instead.
            if ((param.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC) && (setPrefilter == true)) {
                if (tidCheckRequired == true) {
                    pFilter = ReadAccessTID(tagId);
                    if (pFilter != null) {
                        filterIsATag = true;
                    } else {
                        pFilter = tagId;
                    }
                }
            }
            result = sendAccessFilter(pFilter, filterIsATag);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                if (setPrefilter == true) {
                    result = setAccessPrefilter(pFilter, true, filterIsATag);
                }
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // On the first operation the start and stop triggers are both sent. While an
                    // internal retry sequence is active, only the stop trigger is re-sent and its
                    // status is checked.
                    if (internalAccessOperation == false) {
                        result = sendStartStopTriggerCommand(false, accessTimeout);
                    } else {
                        sendStopTriggerCommand(false, accessTimeout);
                        result = GetStatus("SetStopTrigger", null);
                    }
                }
                // Set even when prefilter or trigger setup failed. In that case the write is
                // skipped anyway, because result is not success.
                syncBlockWriteWait = true;
                internalAccessOperation = false;
            }
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_Write command = new Command_Write();
            ENUM_MEMORY_BANK bank = MemoryMatch(param.m_WriteAccessParams.getMemoryBank().toString());
            if (bank != null) {
                command.setBank(bank);
            }
            String data = null;
            if (param.m_WriteAccessParams != null) {
                TagAccess.WriteAccessParams writeParm = param.m_WriteAccessParams;
                offset = writeParm.getOffset();
                data = param.m_WriteAccessParams.getStringWriteData();
                totalWords = writeParm.getWriteDataLength();
                int retry = 0;
                int blockWriteRetryCount = param.m_WriteAccessParams.getWriteRetries();
                // Seeded with a failure so the retry loop runs at least once.
                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
                // Without the tag-ID setup, no stop event is awaited, so only one attempt is made.
                if (syncBlockWriteWait == false) {
                    blockWriteRetryCount = 1;
                }
                // Marks a multi-attempt sequence. Later trigger setups then send only the stop
                // trigger, and a single INVENTORY_STOP_EVENT is posted when the sequence ends.
                if (blockWriteRetryCount > 1) {
                    internalAccessOperation = true;
                    firstStartEvent = true;
                }
                while ((retry < blockWriteRetryCount) && (result != RFIDResults.RFID_API_SUCCESS)) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, "ProtocolASCII: C1G2AccessBlockWrite " + retry);
                    // dataOffset counts hex characters already written, so each retry sends only
                    // the remaining data.
                    String tempdata = data.substring(dataOffset);
                    command.setData((byte[]) ASCIIUtil.ParseArrayFromString(tempdata, "byteArray", "HEX"));
                    command.setOffset((short) offset);
                    command.setPassword(param.m_WriteAccessParams.getAccessPassword());
                    command.setDoBlockWrite(true);
                    // Criteria index 1 refers to the filter installed above or passed in.
                    if ((accessFilter != null) || (!tagId.isEmpty())) {
                        command.setCriteriaIndex((short) 1);
                    }
                    // Drop stale responses so only replies to this command are examined.
                    singleAccessResponseMsg.clear();
                    try {
                        Param_AccessConfig Access_Config = new Param_AccessConfig();
                        // Select is requested only when a prefilter is active.
                        if (prefilterCheck) {
                            Access_Config.setDoSelect(true);
                        } else {
                            Access_Config.setDoSelect(false);
                        }
                        command.AccessConfig = Access_Config;
                        sendCommand(command);
                    } catch (IOException exx) {
                        syncBlockWriteWait = false;
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending blockwrite command", exx);
                        ASCIIProcessor.LOGGER.log(Level.INFO, exx.getMessage());
                    }
                    // This status confirms only that the reader accepted the command. The tag
                    // outcome arrives afterwards as response messages.
                    result = GetStatus("Write", null);
                    if (result != RFIDResults.RFID_API_SUCCESS) {
                        syncBlockWriteWait = false;
                    }
                    success = result == RFIDResults.RFID_API_SUCCESS;
                    if (success == true) {
                        // Tag responses are examined only in the tag-ID path, where a stop event
                        // marks the end of the operation.
                        if ((accessFilter == null) && (!tagId.isEmpty())) {
                            long stopthreadtime = System.currentTimeMillis();
                            waitForStopEvent();
                            eventFound = false;
                            // An empty queue after the stop event means no tag answered within the
                            // trigger timeout.
                            if (singleAccessResponseMsg.isEmpty()) {
                                result = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                                logError(result, "TIME OUT");
                            }
                            success = result == RFIDResults.RFID_API_SUCCESS;
                            if (success == true) {
                                while (!singleAccessResponseMsg.isEmpty()) {
                                    try {
                                        ConvertTagDataToAPIType(singleAccessResponseMsg.take(), tagData, 0, accessOperationStopImmediate);
                                        tagData.m_nMemoryBankDataOffset = param.m_WriteAccessParams.getOffset();
                                    } catch (InterruptedException exx) {
                                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching blockwrite response data", exx);
                                        ASCIIProcessor.LOGGER.log(Level.INFO, exx.getMessage());
                                    }
                                    // A reported tag ID matches if it equals tagId or starts with
                                    // it, so a longer reported ID still counts.
                                    if (tagData.getTagID().equalsIgnoreCase(tagId) || (tagData.getTagID().substring(0, tagId.length()).equalsIgnoreCase(tagId))) {
                                        // Success requires every requested word to be written, a
                                        // matching ID and an ACCESS_SUCCESS status. Anything less
                                        // counts as a failure for this attempt.
                                        if ((tagData.m_nNumWordsWritten == totalWords) && ((tagData.m_sTagID.equalsIgnoreCase(tagId)) || (tagData.m_sTagID.substring(0, tagId.length()).equalsIgnoreCase(tagId))) && tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                            result = RFIDResults.RFID_API_SUCCESS;
                                        } else {
                                            if (tagData.m_eOpStatus != null) {
                                                String temstring = tagData.m_eOpStatus.toString();
                                                // Turns the status name into readable log text. For
                                                // example, ACCESS_FAILED becomes "access failed".
                                                temstring = temstring.replaceAll("_", " ");
                                                temstring = temstring.toLowerCase();
                                                logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, temstring);
                                            }
                                            result = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                                        }
                                        eventFound = true;
                                        if (result == RFIDResults.RFID_API_SUCCESS) {
                                            break;
                                        }
                                    }
                                }
                                // On retry, resume after the words the tag already reported as written
                                if ((result != RFIDResults.RFID_API_SUCCESS)) {
                                    // Each word is 4 hex characters. If 3 words were written,
                                    // offset advances by 3 and dataOffset by 12.
                                    if (blockWriteRetryCount > 1) {
                                        offset += tagData.m_nNumWordsWritten;
                                        dataOffset += (tagData.m_nNumWordsWritten * 4);
                                    }
                                }
                                if (blockWriteRetryCount > 1) {
                                    // totalWords becomes the remaining word count, and the
                                    // reported count becomes the cumulative total. For example,
                                    // with 8 words where 3 are written, then 5: totalWords goes
                                    // 8→5→0, and the reported count goes 3→8.
                                    totalWords = (totalWords - tagData.m_nNumWordsWritten);
                                    tagData.m_nNumWordsWritten = param.m_WriteAccessParams.getWriteDataLength() - totalWords;
                                }
                            }
                        }
                    }
                    retry++;
                }

                if ((accessFilter == null) && (!tagId.isEmpty())) {
                    // Closes the internal sequence begun for retries so listeners see a single
                    // stop event.
                    if (internalAccessOperation == true) {
                        internalAccessOperation = false;
                        firstStartEvent = false;
                        try {
                            responseEvent.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
                        } catch (InterruptedException ex) {
                            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                        }
                    }
                    // No matching tag response was seen, so the pending operation is aborted and
                    // the result is reported as a timeout.
                    if (eventFound == false) {
                        try {
                            sendCommand(new Command_abort());
                            GetStatus("abort", null);
                        } catch (IOException exx) {
                            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending abort command", exx);
                            ASCIIProcessor.LOGGER.log(Level.INFO, exx.getMessage());
                        }
                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                        logError(result, "TIME OUT");
                    }
                }
            }

            // Restores the user's triggers and removes the temporary prefilter whether the write
            // succeeded or not.
            RestoreTriggers();
            if (setPrefilter == true) {
                setAccessPrefilter(tagId, false, false);
            }
        }
        // Cleared on every exit so response handling no longer routes into this call.
        syncBlockWriteWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessBlockWrite result : " + result);
        return result;
    }


    /**
     * Kills the tag matched by accessFilter, or any tag if no filter is given. Tag responses are
     * gathered until a timeout or a NOT FOUND reply.
     */
    private RFIDResults C1G2AccessKill(int antennaId, AccessOperationParams param, AccessFilter accessFilter, AntennaInfo antennaInfo, TagData tagData, TAG_DATA tagOpResultDataPointer, int accessOperationWaitTimeout, boolean accessOperationStopImmediate, boolean setPrefilter, int timeout) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        boolean success = true;
        // The stop trigger bounds the kill. A failure here returns before any filter or command is
        // sent.
        setStopTrigger(timeout);
        result = GetStatus("SetStopTrigger", null);
        if (result != RFIDResults.RFID_API_SUCCESS) {
            return result;
        }
        if (accessFilter != null) {
            setAccessfilter(accessFilter);
        }
        success = result == RFIDResults.RFID_API_SUCCESS;
        if (success == true) {
            Command_Kill command = new Command_Kill();
            if (param.m_KillAccessParams != null) {
                command.setPassword(param.m_KillAccessParams.getKillPassword());
                if (accessFilter != null) {
                    command.setCriteriaIndex((short) 1);
                }
                singleAccessResponseMsg.clear();
                try {
                    Param_AccessConfig Access_Config = new Param_AccessConfig();
                    if (prefilterCheck) {
                        Access_Config.setDoSelect(true);
                    } else {
                        Access_Config.setDoSelect(false);
                    }
                    command.AccessConfig = Access_Config;
                    // Set before sending so a response arriving immediately is still routed into
                    // the queue.
                    syncKillWait = true;
                    sendCommand(command);

                } catch (IOException exx) {
                    syncKillWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending kill command", exx);
                    ASCIIProcessor.LOGGER.log(Level.INFO, exx.getMessage());
                }
                result = GetStatus("Kill", null);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    syncKillWait = false;
                }
                success = result == RFIDResults.RFID_API_SUCCESS;
                if (success == true) {
                    ResponseMsg eventInfo = null;
                    try {
                        // The wait is 100 ms longer than the stop trigger timeout so that late
                        // responses are still collected.
                        eventInfo = singleAccessResponseMsg.poll(timeout + 100, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", ex);
                        ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                    }
                    if (eventInfo == null) {
                        result = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                        logError(result, "TIME OUT");
                    }
                    while (eventInfo != null) {
                        if (eventInfo instanceof Response_TagData) {
                            // A NOT FOUND reply ends collection, and the earlier result is kept.
                            if (((Response_TagData) eventInfo).response == "NOT FOUND") {
                                eventInfo = null;
                                break;
                            } else {
                                // Each further response overwrites tagData, so the last one
                                // received is the one returned.
                                ConvertTagDataToAPIType(eventInfo, tagData, 0, accessOperationStopImmediate);
                                try {
                                    eventInfo = singleAccessResponseMsg.poll(timeout + 100, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException ex) {

                                }
                            }
                        }
                    }
                }
            }
        }
        syncKillWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessKill result : " + result);
        return result;
    }


    /**
     * Locks the tag selected by tagId or accessFilter. The filter and trigger setup matches the
     * block write but never uses the TID.
     */
    private RFIDResults C1G2AccessLock(int antennaId, String tagId, AccessOperationParams param, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA tag_data, int accessOperationWaitTimeout, boolean accessOperationStopImmediate, RFIDResults result, boolean setPrefilter, boolean tidCheckRequired) {

        boolean filterIsATag = false;
        if ((accessFilter == null) && (!tagId.isEmpty())) {
            result = sendAccessFilter(tagId, filterIsATag);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                if (setPrefilter == true) {
                    result = setAccessPrefilter(tagId, true, filterIsATag);
                }
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    result = sendStartStopTriggerCommand(false, accessTimeout);
                }
            }
            // Set even when setup failed. The reset at exit clears it again.
            syncLockWait = true;
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_Lock command = new Command_Lock();
            if (param.m_LockAccessParams != null) {
                command.setPassword(param.m_LockAccessParams.getAccessPassword());

                if ((accessFilter != null) || (!tagId.isEmpty())) {
                    command.setCriteriaIndex((short) 1);
                }
                LockMatch(command, param.m_LockAccessParams);

                singleAccessResponseMsg.clear();
                try {
                    Param_AccessConfig Access_Config = new Param_AccessConfig();
                    if (prefilterCheck) {
                        Access_Config.setDoSelect(true);
                    } else {
                        Access_Config.setDoSelect(false);
                    }
                    command.AccessConfig = Access_Config;
                    sendCommand(command);
                } catch (IOException exx) {
                    syncLockWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending lock command", exx);
                    ASCIIProcessor.LOGGER.log(Level.INFO, exx.getMessage());
                }

                result = GetStatus("Lock", null);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    syncLockWait = false;
                }
                if ((result == RFIDResults.RFID_API_SUCCESS) && (accessFilter == null) && (!tagId.isEmpty())) {
                    long stopthreadtime = System.currentTimeMillis();
                    waitForStopEvent();
                    if (singleAccessResponseMsg.isEmpty()) {
                        result = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                        logError(result, "TIME OUT");
                    }
                    ResponseMsg resp = null;
                    // Takes responses until one matches tagId with status "ok", or the queue is
                    // empty. In the empty case the last failure is kept.
                    do {
                        if (singleAccessResponseMsg.isEmpty()) {
                            break;
                        }
                        try {
                            resp = (singleAccessResponseMsg.take());
                        } catch (InterruptedException ex) {
                            ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching lock response data", ex);
                            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                        }
                        // Matching is exact or by tagId prefix, the same as in the block write.
                        if ((((Response_TagData) resp).EPCId.equalsIgnoreCase(tagId) == true || (((Response_TagData) resp).EPCId.substring(0, tagId.length()).equalsIgnoreCase(tagId)))
                                && ((Response_TagData) resp).tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {
                            result = RFIDResults.RFID_API_SUCCESS;
                        } else {
                            result = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                            logError(result, ((Response_TagData) resp).tagAcessOprations[0].operationStatus);
                        }

                    } while (result != RFIDResults.RFID_API_SUCCESS);
                }

                // Any failure aborts the reader operation before the triggers are restored.
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    try {
                        sendCommand(new Command_abort());
                    } catch (IOException ex) {

                    }
                    GetStatus("abort", null);
                }

                RestoreTriggers();
                if (setPrefilter == true) {
                    setAccessPrefilter(tagId, false, false);
                }
            }
        }
        syncLockWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessLock result : " + result);
        return result;

    }


    /**
     * Reads the requested words from the tag selected by tagId or accessFilter. Read data arrives
     * on singleAccesstagdataQ, not the shared response queue.
     */
    private RFIDResults C1G2AccessRead(int antennaId, String tagId, AccessOperationParams param, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, TAG_DATA tag_data, int accessOperationWaitTimeout, boolean accessOperationStopImmediate, RFIDResults result, boolean setPrefilter, boolean tidCheckRequired) {
        boolean filterIsATag = false;
        if ((accessFilter == null) && (!tagId.isEmpty())) {
            result = sendAccessFilter(tagId, filterIsATag);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                if (setPrefilter == true) {
                    result = setAccessPrefilter(tagId, true, filterIsATag);
                }
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (internalAccessOperation == false) {
                        result = sendStartStopTriggerCommand(false, accessTimeout);
                    } else {
                        // Inside an internal sequence, a shorter 1000 ms trigger is used instead
                        // of accessTimeout.
                        result = sendStartStopTriggerCommand(false, 1000);
                    }
                    syncReadWait = true;
                }
            }
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_Read command = new Command_Read();
            if (param.m_ReadAccessParams != null) {
                TagAccess.ReadAccessParams readParam = param.m_ReadAccessParams;
                ENUM_MEMORY_BANK bank = MemoryMatch(readParam.getMemoryBank().toString());
                if (bank != null) {
                    command.setBank(bank);
                }
                // Count and offset are in words and are narrowed to short for the command.
                command.setLength((short) param.m_ReadAccessParams.getCount());
                command.setOffset((short) param.m_ReadAccessParams.getOffset());
                command.setPassword(param.m_ReadAccessParams.getAccessPassword());
                if ((accessFilter != null) || ((!tagId.isEmpty()))) {
                    command.setCriteriaIndex((short) 1);
                }

                singleAccesstagdataQ.clear();
                try {
                    Param_AccessConfig Access_Config = new Param_AccessConfig();
                    if (prefilterCheck) {
                        Access_Config.setDoSelect(true);
                    } else {
                        Access_Config.setDoSelect(false);
                    }
                    command.AccessConfig = Access_Config;
                    sendCommand(command);
                } catch (IOException exx) {
                    syncReadWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending read command", exx);
                    ASCIIProcessor.LOGGER.log(Level.INFO, exx.getMessage());
                }
                result = GetStatus("Read", null);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    syncReadWait = false;
                }
                if ((result == RFIDResults.RFID_API_SUCCESS) && (accessFilter == null) && (!tagId.isEmpty())) {
                    long stopthreadtime = System.currentTimeMillis();
                    waitForStopEvent();
                    boolean readTagFound = false;
                    while (!singleAccesstagdataQ.isEmpty()) {

                        try {
                            ConvertTagDataToAPIType(singleAccesstagdataQ.take(), tagData, 0, accessOperationStopImmediate);
                            tagData.m_nMemoryBankDataOffset = param.m_ReadAccessParams.getOffset();

                        } catch (InterruptedException ex) {
                            ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching read response data", ex);
                            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                        }
                        // Either ID may be a prefix of the other. The longer one is compared
                        // against the shorter one's length.
                        if (tagData.getTagID().length() > tagId.length()) {
                            if (tagData.getTagID().equalsIgnoreCase(tagId) || (tagData.getTagID().substring(0, tagId.length()).equalsIgnoreCase(tagId))) {
                                readTagFound = true;
                                break;
                            }
                        } else {
                            if (tagData.getTagID().equalsIgnoreCase(tagId) || (tagId.substring(0, tagData.getTagID().length()).equalsIgnoreCase(tagData.getTagID()))) {
                                readTagFound = true;
                                break;
                            }
                        }
                    }

                    // No matching tag data was received. The operation is aborted and reported as
                    // a timeout, which replaces the abort's own status.
                    if (readTagFound == false) {
                        syncReadWait = false;
                        try {
                            sendCommand(new Command_abort());
                            result = GetStatus("abort", null);
                            ASCIIProcessor.LOGGER.log(Level.INFO, "Abort Error - " + result.toString());
                        } catch (IOException ex) {

                        }
                        result = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                        logError(result, "TIME OUT");
                    } else {
                        syncReadWait = false;
                        result = RFIDResults.RFID_API_SUCCESS;
                    }
                }

                // Triggers and prefilter are restored after every read attempt, whatever its
                // result.
                RestoreTriggers();
                if (setPrefilter == true) {
                    setAccessPrefilter(tagId, false, false);
                }
            }
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessRead result : " + result);
        return result;
    }
 // set while a synchronous fast write
														// waits for its response

	private RFIDResults C1G2AccessSequence(int sequenceId, String rfidDeviceName,
			AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo,
			TriggerInfo triggerInfo, TagData tagData, TAG_DATA tagDataMask, int batchMode, boolean reportTag,
			RFIDResults result)
	{
		RFIDResults results;
		Command_BeginAccessSequence command_begin_access_sequence = new Command_BeginAccessSequence();
		try
		{
			sendCommand(command_begin_access_sequence);
		}
		catch (IOException e)
		{
			ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
		}
		// Every command is followed by GetStatus, even when the send threw an exception, so the
		// reader's reply is always taken in order.
		results = GetStatus("BeginAccessSequence", null);
		if (results == RFIDResults.RFID_API_SUCCESS)
		{
			int accessOpCount = 0;
			// Stop at the first operation whose status is not success. Operations with null params
			// are skipped but still counted.
			while (accessOpCount < operationList.size() && results == RFIDResults.RFID_API_SUCCESS)
			{
				try
				{
					if (!operationList.isEmpty())
					{
						TagAccess.Sequence.Operation sequence = operationList.get(accessOpCount);

						OP_CODE_PARAMS opcode = new OP_CODE_PARAMS();
						opcode.opCode = sequence.getAccessOperationCode();

						if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ)
						{
							if (sequence.ReadAccessParams != null)
							{
								Command_Read read = new Command_Read();
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.ReadAccessParams.getMemoryBank().toString());
								if (enum_Mb != null)
									read.setBank(enum_Mb);
								read.setLength((short) sequence.ReadAccessParams.getCount());
								read.setOffset((short) sequence.ReadAccessParams.getOffset());
								long pwdbyteArray = sequence.ReadAccessParams.getAccessPassword();
								read.setPassword(pwdbyteArray);
								sendCommand(read);
								results = GetStatus("Read", null);
							}

						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE)
						{
							if (sequence.WriteAccessParams != null)
							{
								Command_Write cmdw = new Command_Write();
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.WriteAccessParams.getMemoryBank().toString());

								if (enum_Mb != null)
									cmdw.setBank(enum_Mb);
								cmdw.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(sequence.WriteAccessParams.getWriteData()));
								cmdw.setOffset((short) sequence.WriteAccessParams.getOffset());
								long pwdbyteArray = sequence.WriteAccessParams.getAccessPassword();
								cmdw.setPassword(pwdbyteArray);
								sendCommand(cmdw);
								results = GetStatus("Write", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK)
						{
							Command_Lock lock = new Command_Lock();
							TagAccess.LockAccessParams lockParms = sequence.LockAccessParams;
							if (lockParms != null)
							{
								long pwdbyteArray = lockParms.getAccessPassword();
								lock.setPassword(pwdbyteArray);
								LockMatch(lock, sequence.LockAccessParams);
								sendCommand(lock);
								results = GetStatus("Lock", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL)
						{
							if (sequence.KillAccessParams != null)
							{
								Command_Kill kill = new Command_Kill();
								long pwdbyteArray = sequence.KillAccessParams.getKillPassword();
								kill.setPassword(pwdbyteArray);
								sendCommand(kill);
								results = GetStatus("Kill", null);
							}
						}
						// This is a plain "if", not "else if", so it starts a new chain. A READ,
						// WRITE, LOCK or KILL operation is also tested against BLOCK_WRITE,
						// BLOCK_ERASE and BLOCK_PERMALOCK, but none of those match it.
						if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE)
						{
							if (sequence.BlockWriteAccessParams != null)
							{
								Command_Write cmdw1 = new Command_Write();
								int offset = sequence.BlockWriteAccessParams.getOffset();
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.BlockWriteAccessParams.getMemoryBank().toString());

								if (enum_Mb != null)
									cmdw1.setBank(enum_Mb);
								cmdw1.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(sequence.BlockWriteAccessParams.getWriteData()));
								cmdw1.setOffset((short) offset);
								long pwdbyteArray1 = sequence.BlockWriteAccessParams.getAccessPassword();
								cmdw1.setPassword(pwdbyteArray1);
								cmdw1.setDoBlockWrite(true);
								// Criteria index 1 refers to the access filter. It is used only
								// when a filter was given.
								if (accessFilter != null)
									cmdw1.setCriteriaIndex((short) 1);
								sendCommand(cmdw1);
								results = GetStatus("Write", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE)
						{
							if (sequence.BlockEraseAccessParams != null)
							{
								Command_BlockErase command_block_erase = new Command_BlockErase();
								if (accessFilter != null)
									command_block_erase.setCriteriaIndex((short) 1);
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.BlockEraseAccessParams.getMemoryBank().toString());
								
								if (enum_Mb != null)
									command_block_erase.setBank(enum_Mb);
								long pwdbyteArray = sequence.BlockEraseAccessParams.getAccessPassword();
								command_block_erase.setPassword(pwdbyteArray);
								command_block_erase.setOffset((short) sequence.BlockEraseAccessParams.getOffset());
								command_block_erase.setLength((short) sequence.BlockEraseAccessParams.getCount());
								sendCommand(command_block_erase);
								results = GetStatus("BlockErase", null);
							}
						}
						else if (sequence.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK)
						{
							if (sequence.BlockPermaLockAccessParams != null)
							{
								Command_BlockPermaLock command_blockpermalock = new Command_BlockPermaLock();
								command_blockpermalock.setDoLock(sequence.BlockPermaLockAccessParams.getReadLock());
								if (accessFilter != null)
									command_blockpermalock.setCriteriaIndex((short) 1);
								ENUM_MEMORY_BANK enum_Mb = MemoryMatch(sequence.BlockPermaLockAccessParams.getMemoryBank().toString());
								
								if (enum_Mb != null)
									command_blockpermalock.setBank(enum_Mb);
								command_blockpermalock.setBlockMask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(sequence.BlockPermaLockAccessParams.getMask()));
								command_blockpermalock.setBlockPtr((short) sequence.BlockPermaLockAccessParams.getOffset());
								command_blockpermalock.setBlockRange((short) sequence.BlockPermaLockAccessParams.getCount());
								long pwdbyteArray = sequence.BlockPermaLockAccessParams.getAccessPassword();
								command_blockpermalock.setPassword(pwdbyteArray);
								sendCommand(command_blockpermalock);
								results = GetStatus("BlockPermaLock", null);

							}
						}

					}
					
					// Reached only when no exception was thrown. After an IOException or
					// NullPointerException, the result is no longer success, so the loop ends
					// instead of retrying the same index.
					accessOpCount++;
				}
				catch (IOException iex)
				{
					results = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
					ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in access sequence addition command", iex);
					ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
				}
				catch (NullPointerException nx)
				{
					results = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
					ASCIIProcessor.LOGGER.log(Level.WARNING, "Null Pointer Exception occurred in access sequence addition command", nx);
					ASCIIProcessor.LOGGER.log(Level.INFO, nx.getMessage());
				}
				
			}
			// On failure the sequence is still closed with EndAccessSequence, but not executed.
			// The returned value then becomes the status of that End command, which replaces the
			// earlier failure.
			if (results != RFIDResults.RFID_API_SUCCESS && results != RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED)
			{
				Command_EndAccessSequence command_end_access_sequence = new Command_EndAccessSequence();
				try
				{
					sendCommand(command_end_access_sequence);
				}
				catch (IOException iex)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
				}
				results = GetStatus("EndAccessSequence", null);
			}
			else
			{
				// RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED is treated like success here, so the
				// operations already added are still ended and executed.
				RFIDResults temp = RFIDResults.RFID_API_SUCCESS;
				if (results == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED)
					temp = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
				Command_EndAccessSequence command_end_access_sequence = new Command_EndAccessSequence();
				try
				{
					sendCommand(command_end_access_sequence);
				}
				catch (IOException iex)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
				}
				// This status overwrites the MAX_OP_EXCEEDED value set just above.
				temp = GetStatus("EndAccessSequence", null);
				if (temp == RFIDResults.RFID_API_SUCCESS)
				{
					Command_ExecAccessSequence command_exec_access_sequence = new Command_ExecAccessSequence();
					if (accessFilter != null)
						command_exec_access_sequence.setCriteriaIndex((short) 1);
					try
					{
						// Select is done before execution only when a prefilter check has been
						// recorded in the static prefilterCheck flag.
						if (prefilterCheck == true)
						{
							command_exec_access_sequence.setDoSelect(true);
						}
						else
						{
							command_exec_access_sequence.setDoSelect(false);
						}
						sendCommand(command_exec_access_sequence);
					}
					catch (IOException iex)
					{
						ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending execute sequence command", iex);
						ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
					}
					temp = GetStatus("ExecAccessSequence", null);
				}
				// results is replaced only when End or Exec failed. So a MAX_OP_EXCEEDED result
				// survives when both succeed.
				if (temp != RFIDResults.RFID_API_SUCCESS)
				{
					results = temp;
				}
			}
		}
		
		// Record how many operations were sent before the list is cleared. This happens on every
		// path, including when BeginAccessSequence fails.
		this.accessSeqInProgress = operationList.size();
		this.clearSequenceOpList();
		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessSequence result : " + results);
		return results;
	}


	/**
	 * C1 g2 access write.
	 *
	 * @param sequenceId
	 *            the sequence id
	 * @param accessFilter
	 *            the access filter
	 * @param accessParams
	 *            the access params
	 * @param antennaInfo
	 *            the antenna info
	 * @param tagData
	 *            the tag data
	 * @param tagDataMask
	 *            the tag data mask
	 * @param batchMode
	 *            the batch mode
	 * @param reportTag
	 *            the report tag
	 * @param doSelect
	 *            the do select
	 * @param timeout
	 *            the timeout
	 * @param ignoreTimes
	 *            whether the write is sent as a block write
	 * @return the rFID results
	 */
	private RFIDResults C1G2AccessWrite(int sequenceId, AccessFilter accessFilter, AccessOperationParams accessParams, AntennaInfo antennaInfo,
			TagData tagData, TAG_DATA tagDataMask, int batchMode, boolean reportTag, boolean doSelect, int timeout, boolean ignoreTimes)
	{

		RFIDResults results = RFIDResults.RFID_API_SUCCESS;

		// The timeout is used both as the stop trigger for this access and, plus 100 ms, as the
		// wait for each queued response.
		int accessop = timeout;
		setStopTrigger(accessop);
		results = GetStatus("SetStopTrigger", null);
		if (results != RFIDResults.RFID_API_SUCCESS)
			return results;

		if (accessFilter != null)
		{
			this.setAccessfilter(accessFilter);
		}

		Command_Write cmdw = new Command_Write();
		// The memory bank is read before the null check on m_WriteAccessParams below, so a null
		// value throws here instead of being skipped.
		ENUM_MEMORY_BANK enum_Mb = MemoryMatch(accessParams.m_WriteAccessParams.getMemoryBank().toString());
		

		if (enum_Mb != null)
			cmdw.setBank(enum_Mb);
		if (accessParams.m_WriteAccessParams != null)
		{
			int offset = accessParams.m_WriteAccessParams.getOffset();
			String writeData = accessParams.m_WriteAccessParams.getStringWriteData();
			accessParams.m_WriteAccessParams.getWriteDataLength();
			// The hex string is parsed straight into bytes. The block and sequence writes instead
			// expand a data array with ConvertArrayToNibbleArray.
			byte[] byteArray = (byte[]) ASCIIUtil.ParseArrayFromString(writeData.substring(0), "byteArray", "HEX");
			cmdw.setData(byteArray);
			cmdw.setOffset((short) offset);
			long pwdbyteArray = accessParams.m_WriteAccessParams.getAccessPassword();
			cmdw.setPassword(pwdbyteArray);
			// The ignoreTimes flag turns this into a block write.
			if (ignoreTimes)
		 	        cmdw.setDoBlockWrite(true);
			
			// remove previous data access packet
			singleAccessResponseMsg.clear();

			try
			{
				Param_AccessConfig param_accessConf = new Param_AccessConfig();
				// Setting Access parameter
				if (doSelect)
				{
					param_accessConf.setDoSelect(true);
					cmdw.AccessConfig = param_accessConf;
				}
				else
				{
					param_accessConf.setDoSelect(false);
					cmdw.AccessConfig = param_accessConf;
				}
				if (accessFilter != null)
				{
					cmdw.setCriteriaIndex((short) 1);
				}
				this.sendCommand(cmdw);
				// Set only after the write has been sent, and cleared on every failure path and at
				// the end of the method. While it is set, a synchronous fast write is waiting for
				// its tag response on singleAccessResponseMsg.
				syncFastWriteWait = true;

			}
			catch (IOException iex)
			{
				syncFastWriteWait = false;
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending write command", iex);
				ASCIIProcessor.LOGGER.log(Level.INFO, iex.getMessage());
			}
			results = GetStatus("Write", null);
			
			if (results != RFIDResults.RFID_API_SUCCESS)

				syncFastWriteWait = false;
			

			// now get msg from the blocking queue.

			if (results == RFIDResults.RFID_API_SUCCESS)
			{

				ResponseMsg rspmsg = null;

				try
				{
					// Wait 100 ms longer than the stop trigger timeout before giving up on the tag
					// response. If nothing arrives, the write is reported as
					// RFID_ACCESS_TAG_WRITE_FAILED.
					rspmsg = singleAccessResponseMsg.poll(accessop + 100, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException e)
				{
					ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", e);
					ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					rspmsg = null;
				}
				if (rspmsg == null)
				{
					results = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
					logError(results,"TIME OUT");
				}

				// Keep draining tag responses until a poll times out or a "NOT FOUND" response
				// ends the loop. Each response found overwrites the same tagData, so the last one
				// wins. A message that is not a Response_TagData is never replaced here, so the
				// loop does not advance past it.
				while (rspmsg != null)
				{

					if (rspmsg instanceof Response_TagData)
					{
						Response_TagData tagdat = (Response_TagData) rspmsg;

						// A "NOT FOUND" response marks the end of the results and is not copied
						// into tagData.
						if ("NOT FOUND".equals(tagdat.response))
						{
							rspmsg = null;
							
						}
						else
						{
							this.ConvertTagDataToAPIType(rspmsg, tagData, 0, reportTag);
							try
							{
								// An interrupt here leaves rspmsg unchanged, so the same message
								// is converted again on the next pass.
								rspmsg = singleAccessResponseMsg.poll(accessop + 100, TimeUnit.MILLISECONDS);
							}
							catch (InterruptedException e)
							{
							}
						}

					}

				}
			}
			
		}

		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite result : " + results);
		syncFastWriteWait = false;
		try
		{
			// Short pause after clearing syncFastWriteWait, before returning to the caller.
			Thread.sleep(5);
		}
		catch (InterruptedException ie)
		{
			ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in C1G2AccessWrite", ie);
			ASCIIProcessor.LOGGER.log(Level.INFO, ie.getMessage());
		}

		return results;
	}


	/**
	 * Convert tag data to api type.
	 *
	 * @param msg
	 *            the msg
	 * @param tagData
	 *            the tag data
	 * @param tagIndexInArray
	 *            the tag index in array
	 * @param ignoreTimes
	 *            the ignore times
	 */
	private void ConvertTagDataToAPIType(ResponseMsg msg, TagData tagData, int tagIndexInArray, boolean ignoreTimes)
	{
		if (msg instanceof Response_TagData)
		{
			Response_TagData tReadData = (Response_TagData) msg;
			tagData.m_sTagID = tReadData.EPCId;

			if (tReadData.response != null)
			{
				tagData.m_ResponseData = tReadData.response;
			}

			if (tReadData.result != null)
				tagData.m_eG2v2Status = GEN2V2_OPERATION_STATUS.GetAccessOperationStatusValue(tReadData.result);

			if (tReadData.PC != null)
			{
				// PC arrives as a hex string. For example, "3000" becomes 12288.
				int pcInt = Integer.parseInt(tReadData.PC, 16);
				tagData.m_PC = pcInt;

			}
			// The antenna is always reported as 1 here, whatever the response holds.
			tagData.m_AntennaID = 1;
			// When ignoreTimes is true, the first and last seen timestamps are left unchanged.
			if (ignoreTimes == true)
			{

			}
			else
			{
				if (tReadData.Firstseentime != null)
				{
					tagData.SeenTime.getUpTime().m_FirstSeenTimeStamp = Long.parseLong(tReadData.Firstseentime);

				}
				if (tReadData.Lastseentime != null)
				{
					tagData.SeenTime.getUpTime().m_LastSeenTimeStamp = Long.parseLong(tReadData.Lastseentime);

				}
			}
			if (tReadData.RSSI != null)
			{
				tagData.m_PeakRSSI = Short.parseShort(tReadData.RSSI);

			}
			if (tReadData.Phase != null)
			{
				tagData.m_PhaseInfo = Short.parseShort(tReadData.Phase);

			}
			if (tReadData.Channel != null)
			{
				tagData.m_ChannelIndex = Short.parseShort(tReadData.Channel);

			}
			if (tReadData.TagSeenCount != null)
			{
				tagData.m_TagSeenCount = Integer.parseInt(tReadData.TagSeenCount);
			}
			if (tReadData.BrandIdStatus != null)
			{
				tagData.m_brandIDStatus = tReadData.BrandIdStatus.equalsIgnoreCase("true") ? true : false;
			}
			if ("untraceable".equals(tReadData.g2v2Accessoperation))
				tagData.m_eG2v2OpCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_UNTRACEABLE;

			// Results of the g2v2 access operation
			if (tReadData.tagAcessOprations != null)
			{
				// tagIndexInArray selects which operation result in the response to copy. The only
				// call shown passes 0.
				ACCESS_OPERATION_CODE ex = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(tReadData.tagAcessOprations[tagIndexInArray].opration);
				tagData.m_eOpCode = ex;
				if (ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK)
				{
					tagData.m_PermaLockData = tReadData.tagAcessOprations[tagIndexInArray].BlockPermaLocakResult;
				}
				if (ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE || ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE || ex == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE)
				{
					tagData.m_nNumWordsWritten = tReadData.tagAcessOprations[tagIndexInArray].wordsOperationSucceeded;

				}
				if (tReadData.tagAcessOprations[tagIndexInArray].operationStatus != null)
				{
					tagData.m_eOpStatus = ACCESS_OPERATION_STATUS
							.GetAccessOperationStatusValue(tReadData.tagAcessOprations[tagIndexInArray].operationStatus);
				}
				else
				{
					// A missing operation status is reported as an unknown error rather than being
					// left as before.
					tagData.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR;
				}
				if (tReadData.tagAcessOprations[tagIndexInArray].memoryBank != null)
				{
					tagData.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(tReadData.tagAcessOprations[tagIndexInArray].memoryBank);

				}
				if (tReadData.tagAcessOprations[tagIndexInArray].memoryBankData != null)
				{
					tagData.m_MemoryBankData = tReadData.tagAcessOprations[tagIndexInArray].memoryBankData;

				}
			}
		}
		else if (msg instanceof Response_TagProximityPercent)
		{
			tagData.m_bContainsLocationInfo = true;
			tagData.LocationInfo = new LocationInfo();
			// Proximity responses carry only location data. The relative distance is parsed from
			// the percentage string.
			tagData.LocationInfo.m_RelativeDistance = Short.parseShort(((Response_TagProximityPercent) msg).Proximitypercent);
		}
	}


	/**
	 * Gets the antenna configuration power index.
	 *
	 * @param powerLevel
	 *            the power level
	 * @return the antenna configuration power index
	 */
	private synchronized short GetAntennaConfigurationPowerIndex(int powerLevel)
	{
		int minPower = 0;
		int maxPower = 0;
		int steps = 0;
		int powerRange = 0;
		if (ASCIIHelper.capabilities.containsKey("MIN_POWER"))
		{
			minPower = Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER"));
		}
		if (ASCIIHelper.capabilities.containsKey("MAX_POWER"))
		{
			maxPower = Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER"));
		}
		if (ASCIIHelper.capabilities.containsKey("POWER_STEPS"))
		{
			steps = Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS"));
		}
		// Size the table by the span of the range, not by the number of steps. Example: MIN_POWER
		// 0, MAX_POWER 300, POWER_STEPS 10 gives 301 entries holding 0, 10, 20, ... 3000, so entry
		// i is minPower + i * steps. If all three capabilities are missing, this is one entry
		// holding 0.
		powerRange = maxPower - minPower + 1;
		int[] powerLevels = new int[powerRange];
		for (int i = 0; i < powerRange; i++)
		{
			powerLevels[i] = minPower;
			minPower += steps;
		}
		if (powerLevel > maxPower)
		{
			powerLevel = maxPower;
		}

		// Index into the step table by the requested level, clamped above at maxPower but not
		// below at zero. The table has maxPower - minPower + 1 slots, so a level that is within
		// range but large can still overflow it when minPower is above zero. Example: MIN_POWER
		// 100, MAX_POWER 300, POWER_STEPS 10 gives 201 slots; level 250 is not clamped but is past
		// slot 200.
		int newpower = powerLevels[powerLevel];

		return (short) newpower;
	}


	/**
	 * Builds the query parameters command from the given singulation control.
	 */
	private Command_SetQueryParams GetCommandSingulationControl(Antennas.SingulationControl inputSingulationCtrl)
	{
		Command_SetQueryParams queryCommand = new Command_SetQueryParams();
		queryCommand.setPopulation(inputSingulationCtrl.getTagPopulation());
		int slFlag = inputSingulationCtrl.Action.getSLFlag().getValue();
		// SL flag values map as 0 to asserted, 1 to deasserted and 2 to all. Any other value
		// leaves the query select unset.
		switch (slFlag)
		{
		case 0:
			queryCommand.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_ASSERTED);
			break;
		case 1:
			queryCommand.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_DEASSERTED);
			break;
		case 2:
			queryCommand.setQuerySelect(ENUM_SL_FLAG.SL_ALL);
		}
		// Session and target are matched by the decimal string of their numeric value.
		queryCommand.setQuerySession(ENUM_SESSION.getEnum(String.valueOf(inputSingulationCtrl.getSession().getValue())));
		queryCommand.setQueryTarget(ENUM_STATE.getEnum(String.valueOf(inputSingulationCtrl.Action.getInventoryState().getValue())));
		return queryCommand;
	}


    /**
     * Builds the report configuration from the requested tag fields. Every optional field starts
     * excluded and is switched to included only when listed, so an empty field array yields a
     * report with all seven optional fields excluded. Duplicate entries are harmless because each
     * branch sets the same pair of flags again.
     */
    private Command_SetReportConfig GetCommandTagStorageSettings(TagStorageSettings settings) {
        Command_SetReportConfig cmd = new Command_SetReportConfig();
        cmd.ReportConfig = new Param_ReportConfig();

        // exclude every field by default
        cmd.ReportConfig.setExcChannelIndex(true);
        cmd.ReportConfig.setExcFirstSeenTime(true);
        cmd.ReportConfig.setExcLastseenTime(true);
        cmd.ReportConfig.setExcPC(true);
        cmd.ReportConfig.setExcPhase(true);
        cmd.ReportConfig.setExcRSSI(true);
        cmd.ReportConfig.setExcTagSeenCount(true);

        TAG_FIELD[] tagFields = settings.getTagFields();
        for (int i = 0; i < tagFields.length; i++) {
            TAG_FIELD tagField = tagFields[i];
            // Each field is carried by an include flag and an exclude flag that are always set as
            // opposites. Changing one without the other would send a contradictory pair to the
            // reader.
            if (tagField == TAG_FIELD.TAG_SEEN_COUNT) {
                cmd.ReportConfig.setIncTagSeenCount(true);
                cmd.ReportConfig.setExcTagSeenCount(false);
            } else if (tagField == TAG_FIELD.FIRST_SEEN_TIME_STAMP) {
                cmd.ReportConfig.setIncFirstSeenTime(true);
                cmd.ReportConfig.setExcFirstSeenTime(false);
            } else if (tagField == TAG_FIELD.LAST_SEEN_TIME_STAMP) {
                cmd.ReportConfig.setIncLastSeenTime(true);
                cmd.ReportConfig.setExcLastseenTime(false);
            } else if (tagField == TAG_FIELD.PEAK_RSSI) {
                cmd.ReportConfig.setIncRSSI(true);
                cmd.ReportConfig.setExcRSSI(false);
            } else if (tagField == TAG_FIELD.PC) {
                cmd.ReportConfig.setIncPC(true);
                cmd.ReportConfig.setExcPC(false);
            }else if (tagField == TAG_FIELD.PHASE_INFO) {
                cmd.ReportConfig.setIncPhase(true);
                cmd.ReportConfig.setExcPhase(false);
            }else if (tagField == TAG_FIELD.CHANNEL_INDEX) {
                cmd.ReportConfig.setIncChannelIndex(true);
                cmd.ReportConfig.setExcChannelIndex(false);
            }else if (tagField == TAG_FIELD.ALL_TAG_FIELDS) {
                cmd.ReportConfig.setIncTagSeenCount(true);
                cmd.ReportConfig.setExcTagSeenCount(false);
                cmd.ReportConfig.setIncFirstSeenTime(true);
                cmd.ReportConfig.setExcFirstSeenTime(false);
                cmd.ReportConfig.setIncLastSeenTime(true);
                cmd.ReportConfig.setExcLastseenTime(false);
                cmd.ReportConfig.setIncRSSI(true);
                cmd.ReportConfig.setExcRSSI(false);
                cmd.ReportConfig.setIncPC(true);
                cmd.ReportConfig.setExcPC(false);
                cmd.ReportConfig.setIncPhase(true);
                cmd.ReportConfig.setExcPhase(false);
                cmd.ReportConfig.setIncChannelIndex(true);
                cmd.ReportConfig.setExcChannelIndex(false);
            }
        }
        return cmd;
    }


    /**
     * Maps a start trigger onto the ASCII start-trigger command. Repeat and NoRepeat are always
     * set as opposites. A trigger type other than the three handled ones returns a command with
     * none of these fields set.
     */
    private Command_SetStartTrigger GetCommandStartTrigger(StartTrigger startTrigger) {
        Command_SetStartTrigger cmd = new Command_SetStartTrigger();
        if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
            cmd.setNoRepeat(false);
            cmd.setRepeat(true);
            cmd.setIgnoreHandHeldTrigger(false);
            cmd.setStartOnHandHeldTrigger(true);
            // The handheld start uses a fixed 5000 ms start delay, whatever the settings say.
            cmd.setStartDelay(5000L);
            // A handheld event other than pressed or released leaves the command's trigger type
            // unset.
            if (startTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
            } else if (startTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
            }
        } else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC) {
            cmd.setNoRepeat(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setStartOnHandHeldTrigger(false);
            cmd.setRepeat(true);
            // The periodic start reuses the period as the start delay, with repeat enabled.
            cmd.setStartDelay(startTrigger.Periodic.getPeriod());
        } else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE) {
            cmd.setStartDelay(0L);
            cmd.setNoRepeat(true);
            cmd.setRepeat(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setStartOnHandHeldTrigger(false);
        }
        return cmd;
    }


    /**
     * Maps a stop trigger onto the ASCII stop-trigger command. Each stop criterion has an enable
     * flag and a disable flag, always set as opposites. Criteria not used by the chosen type are
     * disabled and their counts set to 0, so settings from another type never carry over. Every
     * type except immediate stops on a timeout.
     */
    private Command_SetStopTrigger GetCommandStopTrigger(StopTrigger stopTrigger) {
        Command_SetStopTrigger cmd = new Command_SetStopTrigger();
        if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(true);
            cmd.setIgnoreHandHeldTrigger(false);

            if (stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
            } else if (stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                cmd.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
            }

            //Disable other options
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);
            cmd.setStopTagCount(0L);
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            // In handheld mode the timeout comes from the handheld settings, so the stop happens
            // on the trigger or on the timeout, whichever comes first.
            cmd.setStopTimeout(stopTrigger.Handheld.getHandheldTriggerTimeout());
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setStopInventoryCount(0L);
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION) {

            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);

            //Disable other conditions and using only duration one.
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);
            cmd.setStopTagCount(0L);
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.getDurationMilliSeconds());
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setStopInventoryCount(0L);
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);
            cmd.setStopTagCount(0L);
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.NumAttempts.getTimeout());
            // N attempts is expressed as an inventory-count limit alongside the timeout. For
            // example, N = 3 with a 1000 ms timeout stops after three inventory rounds or after
            // 1000 ms.
            cmd.setEnableStopOnInventoryCount(true);
            cmd.setDisableStoponInventoryCount(false);
            cmd.setStopInventoryCount(stopTrigger.NumAttempts.getN());
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setenableStopOnAccessCount(true);
            cmd.setDisableStopOnAccessCount(false);
            cmd.setStopAccessCount(stopTrigger.AccessCount.getN());
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.AccessCount.getTimeout());

            //Disable other conditions and using only Access one.
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setEnableStopOntagcount(false);
            cmd.setDisableStopOntagcount(true);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT) {
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setEnableStopOntagcount(true);
            cmd.setDisableStopOntagcount(false);
            cmd.setStopTagCount(stopTrigger.TagObservation.getN());
            cmd.setEnableStopOnTimeout(true);
            cmd.setDisableStopOnTimeout(false);
            cmd.setStopTimeout(stopTrigger.TagObservation.getTimeout());

            //Disable other conditions and using only tag observation one.
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setDisableStoponInventoryCount(true);
            cmd.setDisableStopOnAccessCount(true);
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);

        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {
            cmd.setIgnoreHandHeldTrigger(true);
            cmd.setDisableStoponInventoryCount(true);   //Disables stop trigger criteria
            cmd.setDisableStopOntagcount(true);
            cmd.setEnableStopOnInventoryCount(false);
            cmd.setEnableStopOntagcount(false);
            cmd.setEnableStopOnTimeout(false);
            cmd.setDisableStopOnTimeout(true);
            cmd.setStopInventoryCount(0L);
            cmd.setStopOnHandHeldTrigger(false);
            cmd.setStopTagCount(0L);
            cmd.setStopTimeout(0L);
            cmd.setDisableStopOnAccessCount(true);         // Disables stop trigger criteria
            cmd.setenableStopOnAccessCount(false);
            cmd.setStopAccessCount(0);
        }
        return cmd;
    }


    /**
     * Waits for the next queued status message. The wait depends on the command: 4000 ms for
     * ".operation new", 15000 ms for "ChangeConfig", and 2000 ms for anything else. It returns
     * null both on timeout and on interrupt, so callers cannot tell the two apart from the result.
     */
    private Object GetResponseDataReceived(String commandCalling) {
        int Timeout;
        Object response = null;
        switch (commandCalling) {
            case ".operation new":
                Timeout = 4000;
                break;
            case "ChangeConfig":
                Timeout = 15000;
                break;
            default:
                Timeout = 2000;
                break;
        }
        try {
            ASCIIProcessor.LOGGER.log(Level.INFO, "GetResponseDataReceived " + commandCalling + " tm " + Timeout);
            // poll removes the message it returns, so a late reply to an earlier command that
            // arrives here is consumed by this caller.
            response = responseStatusMessages.poll(Timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt is logged and not rethrown, and the thread's interrupt flag is not
            // restored here.
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }
        return response;
    }


    /**
     * Copies the lock privileges into the lock command. The privilege array is indexed by area: 0
     * is the kill password, 1 the access password, 2 EPC, 3 TID and 4 user. The loop reads exactly
     * five entries, so a shorter array throws. A null entry leaves that area's setter uncalled.
     */
    private void LockMatch(Command_Lock command_lock, TagAccess.LockAccessParams lockAccessParams) {

        for (int i = 0; i < 5; i++) {
            if (lockAccessParams.getLockPrivilege()[i] != null) {
                if ((i == 0)) // Kill
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    // The privileges map as follows: READ_WRITE becomes SECURED_ACCESSIBLE,
                    // PERMA_LOCK becomes ALWAYS_NOT_ACCESSIBLE, PERMA_UNLOCK becomes
                    // PERM_ACCESSIBLE, and UNLOCK becomes ACCESSIBLE. Any other value leaves the
                    // area unset. The same mapping applies to every area below.
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 1)) // Access
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 2)) // Epc
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 3)) // Tid
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setTidMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if ((i == 4)) // User
                {
                    LOCK_PRIVILEGE lock_payload = (lockAccessParams.getLockPrivilege()[i]);
                    if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (lock_payload == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK) {
                        command_lock.setUserMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                }
            }
        }
    }


    /**
     * Maps a memory-bank name onto the SDK enum by exact, case-sensitive match. An unknown name
     * yields null, and a null argument throws on equals.
     */
    private ENUM_MEMORY_BANK MemoryMatch(String memorybank) {
        ENUM_MEMORY_BANK ENUM_MEMORY_BANK = null;
        if (memorybank.equals("MEMORY_BANK_EPC")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.EPC;
        } else if (memorybank.equals("MEMORY_BANK_RESERVED")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.RESV;
        } else if (memorybank.equals("MEMORY_BANK_TID")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.TID;
        } else if (memorybank.equals("MEMORY_BANK_USER")) {
            ENUM_MEMORY_BANK = com.zebra.ASCII_SDK.ENUM_MEMORY_BANK.USER;
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "MemoryMatch result : " + ENUM_MEMORY_BANK);
        return ENUM_MEMORY_BANK;
    }


    /**
     * Reads the TID bank of the tag with the given EPC, starting at offset 0. The result is
     * whatever the read leaves in tagData.
     */
    private String ReadAccessTID(String epc) {
        TagData tagData = new TagData();
        TagAccess tagAccess = new TagAccess();
        TagAccess.ReadAccessParams readAccessParams = tagAccess.new ReadAccessParams();
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        accessOperationParams.m_ReadAccessParams = readAccessParams;
        // A count of 0 is passed as the word count for the read.
        readAccessParams.setCount(0);

        readAccessParams.setOffset(0);
        readAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        // The flag is set before the read, marking it as an internal access operation rather than
        // one requested through the public API.
        internalAccessOperation = true;
        C1G2AccessRead(1, epc, accessOperationParams, null, null, null, tagData, null, 0, false, null, true, false);
        return tagData.getMemoryBankData();
    }


    private RFIDResults ReaderConnected(String key) {
        ASCIIProcessor.LOGGER.log(Level.INFO,"ReaderConnected");
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        // Returns RFID_API_LOCK_ACQUIRE_FAILURE at once, without waiting, when another API call
        // holds the lock.
        if (lockApi()) {
            logError(res,"");
            try {
                Command_Connect connectCommand = new Command_Connect();
                if(key != null){
                    connectCommand.setpassword(key);
                }
                this.sendCommand(connectCommand);
                res = this.GetStatus("Connect", null);
                ASCIIProcessor.LOGGER.log(Level.INFO,"ProtocolASCII: ReaderConnected result = "+ res);

                if( res != RFIDResults.RFID_API_SUCCESS){
                    return res;
                }

                // On every model except MC33 the code pauses 200 ms after a successful connect,
                // before the abort is sent. An interrupt is logged and the sequence goes on.
                if(!Build.MODEL.equals("MC33")) {
                    try {
                        Thread.sleep(200l);
                    } catch (InterruptedException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in connect", e);
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                }
                // While batch mode is running, abort and protocol configuration are skipped so the
                // ongoing batch is left alone, and the connect reports RFID_BATCHMODE_IN_PROGRESS.
                if(ASCIIHelper.BatchModeRunning == false) {
                    Command_abort abortCommand = new Command_abort();
                    this.sendCommand(abortCommand);
                    res = this.GetStatus("abort", null);
                    // A reader with nothing running answers the abort with
                    // NO_INVENTORY_IN_PROGRESS, which counts as success here; any other abort
                    // status leaves it as the result and skips the protocol configuration.
                    if (res == RFIDResults.RFID_API_SUCCESS || res == RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS) {
                        Command_ProtocolConfig protocolConfigCommand = new Command_ProtocolConfig();
                        protocolConfigCommand.setEchoOff(true);
                        protocolConfigCommand.setIncBatchmodeEventNotify(true);
                        protocolConfigCommand.setIncStartOperationNotify(true);
                        protocolConfigCommand.setIncStopOperationNotify(true);
                        protocolConfigCommand.setIncBatteryEventNotify(true);
                        protocolConfigCommand.setExcOperEndSummaryNotify(true);
                        this.sendCommand(protocolConfigCommand);
                        res = this.GetStatus("ProtocolConfig", null);
                    }
                }
                else{
                    res = RFIDResults.RFID_BATCHMODE_IN_PROGRESS;
                    unLockApi();
                }
            } catch (IOException ex) {
                unLockApi();
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in processing reader connect", ex);
                res = RFIDResults.RFID_COMM_SEND_ERROR;
            }finally {
                unLockApi();
            }
        } else {
            res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return res;
    }

    private void RestoreTriggers()
    {
        // Triggers are restored only once per set flag and never during an internally started
        // access operation. The flag is static, so it is shared by every instance of this class.
        if(restoreTriggers && !internalAccessOperation)
        {
            sendStartStopTriggerCommand(true,accessTimeout);
            restoreTriggers = false; // reset the restore flag to false
        }
    }


    private RFIDResults applyTriggerSettings(int antennaID, TriggerInfo triggerInfo) {
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;

        // A null triggerInfo or null trigger parts are skipped and count as success.
        if ((triggerInfo != null)) {
            if (triggerInfo.StartTrigger != null) {
                ret = this.SetStartTriggerSettings(antennaID, triggerInfo.StartTrigger);
            }
            // When both triggers are given, the stop trigger's status overwrites the start
            // trigger's, so a start-trigger failure is hidden if the stop setting succeeds.
            if (triggerInfo.StopTrigger != null) {
                ret =  this.SetStopTriggerSettings(antennaID, triggerInfo.StopTrigger);
            }
        }
        return ret;
    }

    private JSONObject batteryStatus() {
        JSONObject batteryObj = new JSONObject();
        try {
            String batteryInfoJson = API3TransportWrapper.getBatteryStatus();
            if (batteryInfoJson != null) {
                batteryInfoJson = batteryInfoJson.replaceAll("\\\\", "");
                // The escaped JSON arrives wrapped in one extra character at each end. Backslashes
                // are stripped first, then the outer pair is cut off. A string shorter than two
                // characters throws StringIndexOutOfBoundsException, which is caught here and
                // gives null, the same result as malformed JSON or a null status.
                batteryObj = new JSONObject(batteryInfoJson.substring(1, (batteryInfoJson.length() -1)));
                return batteryObj;
            }
        }catch (JSONException |StringIndexOutOfBoundsException ex){
            ASCIIProcessor.LOGGER.log(Level.WARNING, "Battery status is not proper json string");
        }
        return  null;
    }


    private void clearSequenceOpList(){
        if(!operationList.isEmpty()) {
            // Removal runs from the end so the indices still to be removed do not shift. An empty
            // list is a no-op.
            for (int index = operationList.size() - 1 ; index >=0 ; index--) {
                operationList.remove(index);
            }
        }
    }


    private void configureCommand(Command_CertificateConfig certificateCommand, ENUM_CERTIFICATE_COMMAND_TYPE commandType, String fileName) {
        certificateCommand.set_certConfigCommand(commandType);
        // With a null fileName the command keeps whatever parameter it already had.
        if (fileName != null) {
            certificateCommand.set_paramCertConfig(fileName);
        }
    }

    private Param_SelectRecord createSelectRecord(PRE_FILTER pPreFilter)
    {
        Param_SelectRecord selectRecord = new Param_SelectRecord();

        selectRecord.setMatchPattern((byte[])ASCIIUtil.ConvertArrayToNibbleArray(pPreFilter.tagPattern));
        selectRecord.setMatchLength(pPreFilter.tagPatternBitCount);
        // Any other memory bank leaves the mask bank unset.
        if(pPreFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_EPC)
        {
            selectRecord.setMaskBank(ENUM_MEMORY_BANK.EPC);
        }
        else if (pPreFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_USER)
        {
            selectRecord.setMaskBank(ENUM_MEMORY_BANK.USER);
        }
        else if(pPreFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_TID)
        {
            selectRecord.setMaskBank(ENUM_MEMORY_BANK.TID);
        }
        else if(pPreFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_RESERVED) {
            selectRecord.setMaskBank(ENUM_MEMORY_BANK.RESV);
        }
        selectRecord.setMaskStartPos(pPreFilter.bitOffset);
        // The mapping goes by ordinal position, so reordering those enums changes the action or
        // target that is sent. Ordinals outside 0 to 7, or 0 to 4 for the target, leave the field
        // unset.
        switch (pPreFilter.filterActionParams.stateAwareParams.stateAwareAction.ordinal){
            case 0:
                selectRecord.setAction(ENUM_ACTION.INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL);
                break;
            case 1:
                selectRecord.setAction(ENUM_ACTION.INV_A_OR_ASRT_SL);
                break;
            case 2:
                selectRecord.setAction(ENUM_ACTION.NOT_INV_B_OR_NOT_DSRT_SL);
                break;
            case 3:
                selectRecord.setAction(ENUM_ACTION.INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL);
                break;
            case 4:
                selectRecord.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);
                break;
            case 5:
                selectRecord.setAction(ENUM_ACTION.INV_B_OR_DSRT_SL);
                break;
            case 6:
                selectRecord.setAction(ENUM_ACTION.NOT_INV_A_OR_NOT_ASRT_SL);
                break;
            case 7:
                selectRecord.setAction(ENUM_ACTION.NOT_INV_A2BB2A_OR_NOT_NEG_SL);
                break;
            default:
                break;
        }

        switch (pPreFilter.filterActionParams.stateAwareParams.target.ordinal){
            case 0:
                selectRecord.setTarget(ENUM_TARGET.SL_FLAG);
                break;
            case 1:
                selectRecord.setTarget(ENUM_TARGET.SESSION_S0);
                break;
            case 2:
                selectRecord.setTarget(ENUM_TARGET.SESSION_S1);
                break;
            case 3:
                selectRecord.setTarget(ENUM_TARGET.SESSION_S2);
                break;
            case 4:
                selectRecord.setTarget(ENUM_TARGET.SESSION_S3);
                break;
            default:
                break;
        }
        // Ordinal 2 turns truncation on and ordinal 1 turns it off explicitly; any other ordinal
        // leaves both flags untouched.
        switch(pPreFilter.truncateAction.ordinal){
            case 2:
                selectRecord.setNoTruncate(false);
                selectRecord.setDoTruncate(true);
                break;
            case 1:
                selectRecord.setNoTruncate(true);
                selectRecord.setDoTruncate(false);
                break;
            default:
                break;
        }
        return  selectRecord;
    }

    private RFIDResults executeCommandAndGetStatus(Command_CertificateConfig command, ENUM_CERTIFICATE_COMMAND_TYPE commandType) throws IOException {
        sendCommand(command);
        return GetStatus(command.cert_cmdmap.get(commandType), null);
    }

    private void fingerRest(boolean fingerprint)
    {
        //get current time once into a local variable.
        long curTime = SystemClock.elapsedRealtime();
        boolean unlocked = false;
        if (!lock)  // detecting finger rest only when not in lock state
        {
            if (fingerprint)
            {
                lastEventTime = curTime;
            }else
            {
                // Lock is entered only when no fingerprint event has come for more than
                // fingerRestTime seconds since the last one; with fingerRestTime 3 that is more
                // than 3000 ms of elapsedRealtime. The product is int arithmetic, so very large
                // fingerRestTime values overflow before widening to long.
                lock = (curTime - lastEventTime) > (fingerRestTime * 1000);
            }
        }else  // when in lock, detect unlock
        {
            if (fingerprint)
            {
                lastEventTimeUnlcok = curTime;
            }else
            {
                // if exceeding unlock threshold, then unlock occurs.
                unlocked = (curTime - lastEventTimeUnlcok) > (fingerRestTime * 1000);
                lock = !unlocked;
            }
        }

        // HHeventData keeps its previous value when none of these branches match.
        if (fingerprint && !lock)
        {
            HHeventData = 1; //implies finger down event
        }else if (!fingerprint && !lock && !unlocked)
        {
            HHeventData = 0; //implies release event while not locked
        }

        // Order matters here: the locked and unlocked codes are written after the touch and
        // release codes so they override them. An unlock tick reports 2 rather than 0, because the
        // release branch above is skipped when unlocked is true.
        if(lock)
            HHeventData = 3; //implies finger locked.
        else if (unlocked)
        {
            HHeventData = 2; //implies unlock detected.
        }
    }


    private RFIDResults getLinkProfilesCaps(ReaderCapabilities rdrCaps, boolean internal) {
        ASCIIProcessor.LOGGER.log(Level.INFO,"getLinkProfilesCaps");
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;

        // With internal set, no commands are sent and the maps are not cleared. The responses are
        // expected to come from a GetCapabilities that was already sent, and only the status is
        // awaited.
        if (!internal){
            try {
                ASCIIHelper.capabilities.clear();
                Command_GetCapabilities commandGetCapabilities = new Command_GetCapabilities();
                this.sendCommand(commandGetCapabilities);
            } catch (IOException ex) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetCapabilities command", ex);
                ret = RFIDResults.RFID_COMM_SEND_ERROR;
                return ret;
            }
        }

        // Status is read even in internal mode; fields below are copied only for the keys the
        // reader reported, so missing keys leave rdrCaps unchanged.
        ret = GetStatus("GetCapabilities", null);

        if (ret == RFIDResults.RFID_API_SUCCESS) {
            if (ASCIIHelper.capabilities.containsKey("SERIAL_NUMBER")) {
                rdrCaps.m_sSerialNumber = ASCIIHelper.capabilities.get("SERIAL_NUMBER");
            }
            if (ASCIIHelper.capabilities.containsKey("MODEL_NAME")) {
                rdrCaps.m_sModelName = ASCIIHelper.capabilities.get("MODEL_NAME");
            }
            if (ASCIIHelper.capabilities.containsKey("MANUFACTURER_NAME")) {
                rdrCaps.m_sManufacturerName = ASCIIHelper.capabilities.get("MANUFACTURER_NAME");
            }
            if (ASCIIHelper.capabilities.containsKey("MANUFACTURING_DATE")) {
                rdrCaps.m_sManufacturingDate = ASCIIHelper.capabilities.get("MANUFACTURING_DATE");
            }
            if (ASCIIHelper.capabilities.containsKey("SCANNER_NAME")) {
                rdrCaps.m_sScannerName = ASCIIHelper.capabilities.get("SCANNER_NAME");
            }
            if (ASCIIHelper.capabilities.containsKey("ASCII_VERSION")) {
                rdrCaps.m_sAsciiVersion = ASCIIHelper.capabilities.get("ASCII_VERSION");
            }
            if (ASCIIHelper.capabilities.containsKey("SELECT_FILTERS")) {
                String i = ASCIIHelper.capabilities.get("SELECT_FILTERS");
                rdrCaps.m_nMaxNumPreFilters = Integer.parseInt(i);
            }
            int MinPower=0,MaxPower=0,PowerStep=0;
            if (ASCIIHelper.capabilities.containsKey("MIN_POWER")) {
                MinPower = Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER"));
            }
            if (ASCIIHelper.capabilities.containsKey("MAX_POWER")) {
                MaxPower = Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER"));
            }
            if (ASCIIHelper.capabilities.containsKey("POWER_STEPS")) {
                PowerStep = Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS"));
            }
            // Table holds one entry per unit from MIN_POWER to MAX_POWER inclusive, filled in
            // PowerStep increments: MIN 0, MAX 300, step 10 gives 301 slots whose values run 0,
            // 10, 20 up to 3000. If the capability keys are absent all three stay 0 and the table
            // is a single 0. If MAX is below MIN - 1 the size goes negative and
            // NegativeArraySizeException is thrown.
            rdrCaps.m_TransmitPowerLevelValues = new int[(MaxPower-MinPower)+1];
            for(int i=0;i<rdrCaps.m_TransmitPowerLevelValues.length;i++){
                rdrCaps.m_TransmitPowerLevelValues[i] = MinPower;
                MinPower += PowerStep;
            }
            if (ASCIIHelper.capabilities.containsKey("AIR_PROTOCOL_VERSION")) {
                rdrCaps.m_sAirProtocolVersion = ASCIIHelper.capabilities.get("AIR_PROTOCOL_VERSION");
            }
            if (ASCIIHelper.capabilities.containsKey("MAX_ACCESS_SEQUENCE")) {
                String i = ASCIIHelper.capabilities.get("MAX_ACCESS_SEQUENCE");
                rdrCaps.m_nMaxNumOperationsInAccessSequence = Integer.parseInt(i);
            }
            if (ASCIIHelper.capabilities.containsKey("BD_ADDRESS")) {
                rdrCaps.m_sBDAddress = ASCIIHelper.capabilities.get("BD_ADDRESS");
            }

            if (!internal) {
                try {
                    ASCIIHelper.linkedProfiles.clear();
                    Command_GetSupportedLinkprofiles commandGetSupportedLinkprofiles = new Command_GetSupportedLinkprofiles();
                    this.sendCommand(commandGetSupportedLinkprofiles);
                } catch (IOException ex) {
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetSupportedLinkprofiles command", ex);
                    ret = RFIDResults.RFID_COMM_SEND_ERROR;
                    return ret;
                }
            }

            ret = GetStatus("GetSupportedLinkprofiles", null);


            if (ret == RFIDResults.RFID_API_SUCCESS) {

                // Earlier tables are dropped; all supported link profiles go into one new table. A
                // profile value with no mapping here leaves that entry's field at its default.
                rdrCaps.RFModes.m_RFModeTables.clear();
                RFModeTable rfTable = new RFModeTable();
                for ( Response_SupportedLinkProfiles item : ASCIIHelper.linkedProfiles) {
                    RFModeTableEntry rfentry = new RFModeTableEntry();


                    rfentry.bdrValue = item.BDR;
                    rfentry.epcHAGTCConformance = item.EPCHAGTCConformance;
                    rfentry.minTariValue = item.MinTari;
                    rfentry.maxTariValue = item.MaxTari;
                    rfentry.stepTariValue = item.StepTari;
                    rfentry.pieValue = item.PIE;
                    rfentry.modeIdentifer = item.RFModeIndex;

                    if (item.M == ENUM_MODULATION.MV_2)
                    {
                        rfentry.modulation = MODULATION.MV_2;
                    }
                    else if (item.M == ENUM_MODULATION.MV_4)
                    {
                        rfentry.modulation = MODULATION.MV_4;
                    }
                    else if (item.M == ENUM_MODULATION.MV_8)
                    {
                        rfentry.modulation = MODULATION.MV_8;
                    }
                    else if (item.M == ENUM_MODULATION.MV_FM0)
                    {
                        rfentry.modulation = MODULATION.MV_FM0;
                    }
                    if (item.DivideRatio == ENUM_DEVIDE_RATIO.DR_8)
                    {
                        rfentry.divideRatio = DIVIDE_RATIO.DR_8;
                    }
                    else if (item.DivideRatio == ENUM_DEVIDE_RATIO.DR_64_3)
                    {
                        rfentry.divideRatio = DIVIDE_RATIO.DR_64_3;
                    }

                    if (item.FLM == ENUM_FORWARD_LINK_MODULATION.DSB_ASK)
                    {
                        rfentry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_DSB_ASK;
                    }
                    else if (item.FLM == ENUM_FORWARD_LINK_MODULATION.PR_ASK)
                    {
                        rfentry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_PR_ASK;
                    }
                    else if (item.FLM == ENUM_FORWARD_LINK_MODULATION.SSB_ASK)
                    {
                        rfentry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_SSB_ASK;
                    }

                    if (item.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_DI)
                    {
                        rfentry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_DI;
                    }
                    else if (item.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_MI)
                    {
                        rfentry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_MI;
                    }
                    else if (item.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_SI)
                    {
                        rfentry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_SI;
                    }
                    else if (item.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN)
                    {
                        rfentry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN;
                    }

                    rfTable.m_RFModeTableEntries.add(rfentry);
                }
                rdrCaps.RFModes.m_RFModeTables.add(rfTable);
            }
        }
        ASCIIProcessor.LOGGER.log(Level.INFO,"getLinkProfilesCaps results : "+ret);
        return ret;
    }

    private RFIDResults handleCertificateAdd(Command_CertificateConfig command, String certificateFilePath, boolean firstCall) throws IOException, InterruptedException {
        configureCommand(command, ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_ADD, new File(certificateFilePath).getName());

        RFIDResults ret = null;
        byte[] certifcateChunks = Files.readAllBytes(Paths.get(certificateFilePath));
        int fileSize = certifcateChunks.length;

        // Certificates larger than 4063 bytes are rejected before anything is sent to the reader.
        if(fileSize > 4063){
            ASCIIProcessor.LOGGER.log(Level.INFO,"File size exceeds maximum limit of 4063 bytes "+fileSize );
            ret = RFIDResults.RFID_API_PARAM_ERROR;
            logError(ret, "File size exceeds maximum limit of 4063 bytes");
        } else {
            // Only the first call declares the real file size; later calls send size 0 through the
            // command-map name instead of the command's own name.
            if (firstCall) {
                command.setParamFileSize(certifcateChunks.length);
                sendCommand(command);
                ret = GetStatus(command.get_certConfigCommand(), null);
            } else {
                command.setParamFileSize(0);
                ret = executeCommandAndGetStatus(command, ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_ADD);
            }
            ASCIIProcessor.LOGGER.log(Level.INFO, "Certificate ADD command status: "+ ret);

            // A timeout on the ADD command is still treated as accepted: the chunks are uploaded
            // anyway and the status is then read a second time, so the upload result decides the
            // outcome.
            if ((ret == RFIDResults.RFID_API_SUCCESS) || ret == RFIDResults.RFID_API_COMMAND_TIMEOUT) {
                try {
                    uploadCertificateChunks(certifcateChunks);
                    ASCIIProcessor.LOGGER.log(Level.INFO, "Certificate upload completed: " + certifcateChunks.length + " bytes");
                    if (ret == RFIDResults.RFID_API_COMMAND_TIMEOUT) {
                        ret = GetStatus(command.cert_cmdmap.get(ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_ADD), null);
                    }
                } catch (IOException ex) {
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "Error occurred while uploading certificate chunks", ex);
                    ret = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(ret, "IO Error occurred in CertificateManagement");
                }
            }
        }
        return ret;
    }


    private synchronized  Boolean lockApi()
    {
        // Atomic test-and-set: only one caller wins while the flag is false, and a second caller
        // gets false instead of blocking.
        if (APILock.compareAndSet(false, true))
        {
            return true;
        }
        return false;
    }


    private void logError(RFIDResults rfIDStatus, String string){
        ASCIIProcessor.LOGGER.log(Level.INFO, "logError "+rfIDStatus + " "+ string);
        errorInfo = new ERROR_INFO();
        Calendar cal = Calendar.getInstance();
        long milliseconds = System.currentTimeMillis();
        cal.setTimeInMillis(milliseconds);
        // Calendar.MONTH is zero-based, so January is stored as 0, and HOUR is the 12-hour clock,
        // 0 to 11, not the 24-hour one.
        SYSTEMTIME errorTimeStamp = new SYSTEMTIME((short)cal.get(Calendar.YEAR), (short)cal.get(Calendar.MONTH), (short)cal.get(Calendar.DATE), (short)cal.get(Calendar.DAY_OF_WEEK), (short)cal.get(Calendar.HOUR), (short)cal.get(Calendar.MINUTE), (short)cal.get(Calendar.SECOND), (short)cal.get(Calendar.MILLISECOND));
        errorInfo.errorTimeStamp = errorTimeStamp ;
        errorInfo.enumRfidStatusCode = rfIDStatus.getValue();
        errorInfo.rfidStatusCode = rfIDStatus;
        errorInfo.statusDesc = rfIDStatus.toString();
        errorInfo.vendorMessage = string;
    }

    private void populateIotEvent(IOT_EVENT iotEvent)
    {
        try {
            // Five values must be taken in this fixed order, cause, status, reason, endpoint type,
            // endpoint name, because the queue delivers them positionally. take blocks until each
            // arrives, and a non-String element fails the cast with ClassCastException.
            Object obj = responseEvent.take();
            iotEvent.setCause( (String) obj);

            obj = responseEvent.take();
            iotEvent.setStatus( (String) obj);

            obj = responseEvent.take();
            iotEvent.setReason( (String) obj);

            obj = responseEvent.take();
            iotEvent.setEpType( (String) obj);

            obj = responseEvent.take();
            iotEvent.setEpName( (String) obj);

        } catch (InterruptedException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching eventtype");
            // The interrupt is rethrown unchecked, so the caller never receives a partly filled
            // event silently.
            throw new RuntimeException(e);
        }
    }


    private RFIDResults processStatusResponse(Response_Status statusData) {
        RFIDResults code;
        for (Map.Entry<String, RFIDResults> entry : STATUS_ERROR_MAP.entrySet()) {
            String searchIndex = entry.getKey();
            if (statusData.Status.toLowerCase().contains(searchIndex.toLowerCase())) {
                code = entry.getValue();
                if (code != RFIDResults.RFID_API_SUCCESS) {
                    logError(code, statusData.Status);
                }
                return code;
            }
        }

        return RFIDResults.RFID_API_UNKNOWN_ERROR;
    }


    // send filter command inventory
    private RFIDResults sendAccessFilter(String data, boolean TID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "sendAccessFilter");
        // set Access Criteria
        Param_Accesscriteria Accesscriterias[] = new Param_Accesscriteria[4];
        Param_Accesscriteria Prattern = new Param_Accesscriteria();
        byte[] byteArray = (byte[]) ASCIIUtil.ParseArrayFromString(data, "byteArray", "Hex");
        Prattern.setfilter1data(byteArray);
        int len = 0;
        len = data.length();
        byte[] BitMaskFullPtr = new byte[(len)];
        Prattern.setfilter1domatch(true);
        Prattern.setfilter1maskbank(ENUM_MEMORY_BANK.EPC);
        final byte[] value = {(byte) Character.digit('F', 16)};
        Arrays.fill(BitMaskFullPtr, (byte) value[0]);
        Prattern.setfilter1mask(BitMaskFullPtr);
        Prattern.setfilter1maskstartpos((short) 2);
        if (TID) {
            Prattern.setfilter1maskbank(ENUM_MEMORY_BANK.TID);
            Prattern.setfilter1maskstartpos((short) 0);
        }
        Prattern.setfilter1matchlength((short) (len / 4));
        Command_SetAccessCriteria setar = new Command_SetAccessCriteria();

        Accesscriterias[0] = Prattern;
        setar.AccessFilterRecord = Accesscriterias;

        try {
            sendCommand(setar);
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetAccessCriteria command (synchronous op's)", e);
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }
        return GetStatus("SetAccessCriteria", null);
    }


    /**
     * Send command to the reader.
     *
     * @param command Command to send
     */
    private synchronized void sendCommand(Command command) throws IOException {
        try {
            ASCIIProcessor.LOGGER.log(Level.INFO, "sendCommand");
            String data = SerializeData(command);
            //send data using API3TransportWrapper.WriteData func
            API3TransportWrapper.WriteData(data);
        } catch (IOException ex) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, ex.getMessage());
            throw ex;
        }
    }


    // send starttrigger and stoptrigger commands
    private RFIDResults sendStartStopTriggerCommand(boolean triggerValue, int TRIGGER_DURATION_MS) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        // save original stoptrigger and starttrigger Info.
        if (!triggerValue)
            result = storeOrignalTriggerSettings();
        // change start trigger, if only first command did not return error
        if (result == RFIDResults.RFID_API_SUCCESS) {
            sendStartTriggerCommand(triggerValue);
            result = GetStatus("SetStartTrigger", null);
        }
        // change stop trigger, if only previous commands did not return error
        if (result == RFIDResults.RFID_API_SUCCESS) {
            sendStopTriggerCommand(triggerValue, TRIGGER_DURATION_MS);
            result = GetStatus("SetStopTrigger", null);
            return result;
        }
        return result;
    }



    /**
     * Set starttrigger commad
     *
     * @param triggerValue true only for restore last trigger
     *                     else false for changing current trigger settings.
     */

    private void sendStartTriggerCommand(boolean triggerValue) {
        if (!triggerValue) {
            Command_SetStartTrigger setStartTrigger = new Command_SetStartTrigger();   //object of Command_SetStartTrigger
            setStartTrigger.setStartDelay(0);  //set Startdelay
            setStartTrigger.setNoRepeat(true); // set Norepeat
            setStartTrigger.setRepeat(false);
            setStartTrigger.setIgnoreHandHeldTrigger(true);
            setStartTrigger.setStartOnHandHeldTrigger(false);
            try {
                sendCommand(setStartTrigger); // sending setstarttrigger command
                restoreTriggers = true;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending starttrigger command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        } else {

            try {
                sendCommand(setStartTrigger); // sending the stored starttrigger settings
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }


    /**
     * Set stoptrigger commad
     *
     * @param triggerValue true only for restore last trigger
     *                     else false for changing current trigger settings.
     */
    private void sendStopTriggerCommand(boolean triggerValue, int TRIGGER_DURATION_MS) {
        if (!triggerValue) {
            Command_SetStopTrigger stopTrigger = new Command_SetStopTrigger();
            stopTrigger.setStopOnHandHeldTrigger(false);
            stopTrigger.setEnableStopOntagcount(false);
            stopTrigger.setDisableStopOntagcount(true);
            stopTrigger.setStopTagCount(0);
            stopTrigger.setEnableStopOnTimeout(true);
            stopTrigger.setDisableStopOnTimeout(false);
            stopTrigger.setEnableStopOnInventoryCount(false);
            stopTrigger.setDisableStoponInventoryCount(true);
            stopTrigger.setStopTimeout(TRIGGER_DURATION_MS);
            stopTrigger.setStopInventoryCount(0);
            stopTrigger.setenableStopOnAccessCount(true);
            stopTrigger.setStopAccessCount(1);
            try {
                sendCommand(stopTrigger); // sending setstoptrigger command
                restoreTriggers = true;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending stoptrigger command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        } else {
            try {
                sendCommand(setStopTrigger); // sending the stored stoptrigger settings
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        }


    }


    private RFIDResults setAccessPrefilter(String data, boolean PrefliterStatus, boolean TID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilter");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        RFIDResults resultsError = RFIDResults.RFID_API_SUCCESS;
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;

        Command_SetQueryParams setAccessQueryParams;

        if (!PrefliterStatus) {
            try {
                //reverting prefilter to original options
                Command_SetSelectRecords setSelectRecordsSaved = new Command_SetSelectRecords();
                setSelectRecordsSaved.SelectRecord = new Param_SelectRecord[1];
                sendCommand(setSelectRecordsSaved);
                if (this.setAccessSelectRecords.SelectRecord != null) {
                    sendCommand(this.setAccessSelectRecords);
                } else
                    prefilterCheck = false;
                sendCommand(this.setAccessQueryParams);
                results = GetStatus("SetSelectRecords", null);
                if (this.setAccessSelectRecords.SelectRecord != null) {
                    resultsError = GetStatus("SetSelectRecords", null);
                    if (resultsError != RFIDResults.RFID_API_SUCCESS && results == RFIDResults.RFID_API_SUCCESS)
                        results = resultsError;
                }
                resultsError = GetStatus("SetQueryParams", null);
                if (resultsError != RFIDResults.RFID_API_SUCCESS && results == RFIDResults.RFID_API_SUCCESS)
                    results = resultsError;
                return results;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());

            }

        } else {
            //setting prefilter
            try {
                Command_SetSelectRecords setSelectRecordsSaved;

                COMMAND_TYPE commandType = COMMAND_TYPE.COMMAND_SETSELECTRECORDS;
                CONFIG_TYPE configType = CONFIG_TYPE.CURRENT;
                sendCommand(commandType, configType);
                this.setAccessSelectRecords = new Command_SetSelectRecords();
                commandType = COMMAND_TYPE.COMMAND_SETQUERYPARAMS;
                configType = CONFIG_TYPE.CURRENT;
                sendCommand(commandType, configType);
                this.setAccessQueryParams = new Command_SetQueryParams();
                results = GetStatus("SetSelectRecords", this.setAccessSelectRecords);
                try {
                    resultsError = GetStatus("SetQueryParams", this.setAccessQueryParams);
                    if (resultsError != RFIDResults.RFID_API_SUCCESS && results == RFIDResults.RFID_API_SUCCESS) {
                        results = resultsError;
                    }
                    if ((resultsError == RFIDResults.RFID_API_SUCCESS) && (resultsError == RFIDResults.RFID_API_SUCCESS)) {
                        setSelectRecordsSaved = new Command_SetSelectRecords();
                        setSelectRecordsSaved.SelectRecord = new Param_SelectRecord[1];
                        if ((resultsError == RFIDResults.RFID_API_SUCCESS) && (resultsError == RFIDResults.RFID_API_SUCCESS)) {
                            Param_SelectRecord setSelectRecord = new Param_SelectRecord();
                            byte[] byteArray = (byte[]) ASCIIUtil.ParseArrayFromString(data, "byteArray", "HEX");
                            setSelectRecord.setMatchPattern(byteArray);
                            setSelectRecord.setMatchLength((short) (data.length() * 4));
                            setSelectRecord.setMaskStartPos((short) 32);
                            setSelectRecord.setMaskBank(ENUM_MEMORY_BANK.EPC);
                            if (TID) {
                                setSelectRecord.setMaskStartPos((short) 0);
                                setSelectRecord.setMaskBank(ENUM_MEMORY_BANK.TID);
                            }
                            setSelectRecord.setTarget(ENUM_TARGET.SESSION_S0);
                            setSelectRecord.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);
                            Command_SetSelectRecords setSelectRecords = new Command_SetSelectRecords();
                            setSelectRecords.SelectRecord = new Param_SelectRecord[1];
                            setSelectRecords.SelectRecord[0] = setSelectRecord;
                            sendCommand(setSelectRecordsSaved);
                            this.prefilterCheck = true;
                            sendCommand(setSelectRecords);
                            setAccessQueryParams = new Command_SetQueryParams();
                            setAccessQueryParams.setQuerySession(ENUM_SESSION.SESSION_S0);
                            setAccessQueryParams.setQueryTarget(ENUM_STATE.STATE_B);
                            sendCommand(setAccessQueryParams);
                            resultsError = GetStatus("SetSelectRecords", null);
                            if (resultsError != RFIDResults.RFID_API_SUCCESS && results == RFIDResults.RFID_API_SUCCESS) {
                                results = resultsError;
                            }
                        }
                        resultsError = GetStatus("SetSelectRecords", null);
                        if (resultsError != RFIDResults.RFID_API_SUCCESS && results == RFIDResults.RFID_API_SUCCESS) {
                            results = resultsError;
                        }
                        return GetStatus("SetQueryParams", null);
                    }
                    return results;
                } catch (IOException ex) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                    return results;
                }

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        return result;
    }


    // prefilter setting on retry: clears the prefilter and sets it again.
    private RFIDResults setAccessPrefilterRetry(String data, boolean TID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilterRetry");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        RFIDResults resultsError = RFIDResults.RFID_API_SUCCESS;
        try {
            // resets the prefilter
            Command_SetSelectRecords setSelectRecordsSaved = new Command_SetSelectRecords();
            setSelectRecordsSaved.SelectRecord = new Param_SelectRecord[1];

            Param_SelectRecord setSelectRecord = new Param_SelectRecord();
            byte[] byteArray = (byte[]) ASCIIUtil.ParseArrayFromString(data, "byteArray", "HEX"); // parsing given hex data
            setSelectRecord.setMatchPattern(byteArray);
            setSelectRecord.setMatchLength((short) (data.length() * 4));  // setting length of data(pattern) for matchlength
            setSelectRecord.setMaskStartPos((short) 32);
            setSelectRecord.setMaskBank(ENUM_MEMORY_BANK.EPC);
            if (TID) {
                setSelectRecord.setMaskStartPos((short) 0);
                setSelectRecord.setMaskBank(ENUM_MEMORY_BANK.TID);
            }
            setSelectRecord.setTarget(ENUM_TARGET.SESSION_S0);
            setSelectRecord.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);

            Command_SetSelectRecords setSelectRecords = new Command_SetSelectRecords();
            setSelectRecords.SelectRecord = new Param_SelectRecord[1];  //prefilter parameter
            setSelectRecords.SelectRecord[0] = setSelectRecord;
            sendCommand(setSelectRecordsSaved); // sending setselectrecords command
            this.prefilterCheck = true;
            resultsError = GetStatus("SetSelectRecords", null);
            if (resultsError != RFIDResults.RFID_API_SUCCESS) {
                result = resultsError;
            } else
                result = RFIDResults.RFID_API_SUCCESS;

            sendCommand(setSelectRecords); // sending setselectrecords command
            resultsError = GetStatus("SetSelectRecords", null);
            if (resultsError != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS) {
                result = resultsError;
            }

        } catch (IOException ex) {
            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilterRetry, results = " + resultsError + ", resultsError = " + result);
        return result;
    }



    // set access filter
    private RFIDResults setAccessfilter(AccessFilter accessFilter) {
        RFIDResults tempfilterStatus = sendAccessFilter(accessFilter);
        return tempfilterStatus;
    }


    // set prefilter commad area for EPC
    private RFIDResults setPrefilter(String data, boolean TID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilter");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        try {
            Param_SelectRecord setSelectRecord = new Param_SelectRecord();
            byte[] byteArray = (byte[]) ASCIIUtil.ParseArrayFromString(data, "byteArray", "HEX");  // parsing given hex data
            setSelectRecord.setMatchPattern(byteArray);
            setSelectRecord.setMatchLength((short) (data.length() * 4)); // setting length of data(pattern) for matchlength
            setSelectRecord.setMaskStartPos((short) 32);  // setting mask startPos
            setSelectRecord.setMaskBank(ENUM_MEMORY_BANK.EPC);  //setting bank  as EPC
            setSelectRecord.setTarget(ENUM_TARGET.SL_FLAG); // setting target
            setSelectRecord.setAction(ENUM_ACTION.INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL); // setting action

            Command_SetSelectRecords setSelectRecords = new Command_SetSelectRecords();
            setSelectRecords.SelectRecord = new Param_SelectRecord[1]; // prefilter parameters
            setSelectRecords.SelectRecord[0] = setSelectRecord;
            this.prefilterCheck = true;
            sendCommand(setSelectRecords); // sending setselectrecords command
            result = GetStatus("SetSelectRecords", null);
            if (result != RFIDResults.RFID_API_SUCCESS) {
                return result;
            }

        } catch (IOException ex) {
            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
        }
        return RFIDResults.RFID_API_SUCCESS;

    }


    private void setStopTrigger(int TRIGGER_DURATION_MS) {
        if (TRIGGER_DURATION_MS == 0) {
            return;
        }
        // change stoptrigger
        sendStopTriggerCommand(false, TRIGGER_DURATION_MS);
    }


    private RFIDResults splitCommandIfNeeded(String cmd, boolean isActive, String Active_ep) {
        StringBuilder str2 = new StringBuilder();
        RFIDResults status = RFIDResults.RFID_API_SUCCESS;
        int maxLength = 1024;
        String delimeter = " (?=\\.)";
        String[] command_all = cmd.split(delimeter);
        try {
            for (String cmd_str : command_all) {
                if (str2.length() + cmd_str.length() + 1 > maxLength) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, "Endpoint configuration command length more than 1024");

                    sendCommand(str2.toString() + "\n");
                    status = GetStatus("endpointconfig", null);
                    str2.setLength(0);
                    str2.append("endpointconfig");
                    str2.append(" " + ".operation".toLowerCase(Locale.ENGLISH) + " ");
                    str2.append("update");
                    if (isActive) {

                        str2.append(" " + ".epname".toLowerCase(Locale.ENGLISH) + " ");
                        if (Active_ep != null) {
                            str2.append(Active_ep);
                        } else {
                            str2.append("SOTI_ACTIVE");
                        }


                    }
                }
                if (str2.length() > 0) {
                    str2.append(" ");
                }
                str2.append(cmd_str);
            }

            if (status == RFIDResults.RFID_API_SUCCESS) {
                sendCommand(str2.toString() + "\n");
                status = GetStatus("endpointconfig", null);
            }

        } catch (IOException ex) {
            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
            status = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(status, "IO Error occurred in SetEndpointConfiguration");
        }
        return status;
    }



    public static void statusLedBlink() {
        API3TransportWrapper.LedBlink();
    }



    // storing old starttrigger and endtrigger values
    private RFIDResults storeOrignalTriggerSettings() {
        RFIDResults result;

        try {
            COMMAND_TYPE commandType = COMMAND_TYPE.COMMAND_SETSTARTTRIGGER;
            CONFIG_TYPE configType = CONFIG_TYPE.CURRENT;
            sendCommand(commandType, configType);
            commandType = COMMAND_TYPE.COMMAND_SETSTOPTRIGGER;
            configType = CONFIG_TYPE.CURRENT;
            sendCommand(commandType, configType);
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in fetching starttrigger settings", e);
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }

        result = GetStatus("SetStartTrigger", setStartTrigger);

        if (result == RFIDResults.RFID_API_SUCCESS) {
            result = GetStatus("SetStopTrigger", setStopTrigger);
            return result;

        } else {
            GetStatus("SetStopTrigger", setStopTrigger);
            return result;

        }
    }


    /**
     * UnLock API;
     */
    private synchronized void unLockApi() {
        APILock.set(false);
    }


    private void uploadCertificateChunks(byte[] fileContents) throws IOException, InterruptedException {
        int chunkSize = 480;

        ASCIIProcessor.LOGGER.log(Level.INFO, "File upload Starting: " + fileContents.length + " bytes");

        for (int i = 0; i < fileContents.length; i += chunkSize) {
            int end = Math.min(i + chunkSize, fileContents.length);
            byte[] chunkBytes = java.util.Arrays.copyOfRange(fileContents, i, end);
            String chunk = new String(chunkBytes, StandardCharsets.UTF_8);
            ASCIIProcessor.LOGGER.log(Level.INFO, "Uploading certificate chunk: " + chunk);
            API3TransportWrapper.WriteData(chunk);
            Thread.sleep(200); // throttle between chunks
        }
    }


    private void waitForStopEvent() {
        final int STOP_EVENT_WAIT_MS = 2000; // 2 seconds

        stopEventAccessWait = null;
        long startTime = System.currentTimeMillis();
        synchronized (stopEventAccess) {
            while (stopEventAccessWait == null && (System.currentTimeMillis() - startTime < STOP_EVENT_WAIT_MS)) {
                try {
                    stopEventAccess.wait(STOP_EVENT_WAIT_MS);
                } catch (InterruptedException ex) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                }
            }
        }
    }


    private void waitSleep(int timeInMillis) {
        try {
            Thread.sleep(timeInMillis);
        } catch (InterruptedException ex) {
            ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
        }
    }


    /**
     * ActivateEndpoint
     *
     * @param iotConfigInfo IotConfigInfo
     * @return RFIDResults - returned status
     */
    @Override
    public RFIDResults ActivateEndpoint(IotConfigInfo iotConfigInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "ActivateEndpoint");

        RFIDResults Results = RFIDResults.RFID_API_SUCCESS;
        if (iotConfigInfo != null) {
            try {
                Command_IotConfig iotConfigCommandObj = new Command_IotConfig();
                iotConfigCommandObj.setActivemgmtep(iotConfigInfo.getActivemgmtep());
                iotConfigCommandObj.setActivemgmtevtep(iotConfigInfo.getActivemgmtevtep());
                iotConfigCommandObj.setActivectrlep(iotConfigInfo.getActivectrlep());
                iotConfigCommandObj.setActivedat1ep(iotConfigInfo.getActivedat1ep());
                iotConfigCommandObj.setActivedat2ep(iotConfigInfo.getActivedat2ep());
                iotConfigCommandObj.setBackupmgmtep(iotConfigInfo.getBackupmgmtep());
                iotConfigCommandObj.setBackupmgmtevtep(iotConfigInfo.getBackupmgmtevtep());
                iotConfigCommandObj.setBackupctrlep(iotConfigInfo.getBackupctrlep());
                iotConfigCommandObj.setBackupdat1ep(iotConfigInfo.getBackupdat1ep());
                iotConfigCommandObj.setBackupdat2ep(iotConfigInfo.getBackupdat2ep());
                sendCommand(iotConfigCommandObj);

                Results = GetStatus("iotconfig", null);


            } catch (IOException ex) {
                ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
                Results = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(Results, "IO Error occurred in ActivateEndpoint");
            }
        }
        return Results;
    }




    @Override
    public RFIDResults AddOperationToAccessSequence(int accessSequenceHandle, TagAccess.Sequence.Operation operationToAdd) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "AddOperationToAccessSequence");
        if (lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            logError(rfidStatus, "");
            try {
                // The access sequence holds at most ten operations; further adds are refused and
                // the list is left unchanged.
                if (operationList.size() < 10) {
                    operationList.add(operationToAdd);
                } else {
                    rfidStatus = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "AddOperationToAccessSequence result : " + rfidStatus);
                return rfidStatus;

            } catch (Exception e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in adding operation to access sequence operationlist", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in AddOperationToAccessSequence");
            return rfidStatus;
        }
    }


    @Override
    public int AddPreFilter(int readerID, short groupID, PRE_FILTER prefilter, int[] pfiltNum) {

        if (lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            logError(rfidStatus, "");
            try {
                // The current select records are read back first so that an add keeps what the
                // reader already holds; GetStatus fills the command object with the reply.
                sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords rfidCommandSetSelectRecords = new Command_SetSelectRecords();
                rfidStatus = GetStatus("SetSelectRecords", rfidCommandSetSelectRecords);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    if (prefilter.filterAction == FILTER_ACTION.FILTER_ACTION_STATE_AWARE) {
                        Param_SelectRecord rfidSelectRecordParams = createSelectRecord(prefilter);
                        Command_SetSelectRecords rfidSetSelectRecords = new Command_SetSelectRecords();
                        int count = 0;
                        if (rfidCommandSetSelectRecords.SelectRecord != null) {
                            count = rfidCommandSetSelectRecords.SelectRecord.length;
                        }

                        // At most four select records are kept per reader; with four already
                        // present the new filter is refused before anything is sent, so the stored
                        // records stay as they were.
                        if (count == 4) {
                            rfidStatus = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
                            logError(rfidStatus, "Exceeded maximum number of filters");
                            return rfidStatus.getValue();
                        }
                        // The reader's record list is replaced as a whole, so the new command
                        // carries every existing record copied in order, with the new one appended
                        // last; sending only the new record would drop the others.
                        rfidSetSelectRecords.SelectRecord = new Param_SelectRecord[count + 1];
                        int index;
                        for (index = 0; index < count; index++) {
                            rfidSetSelectRecords.SelectRecord[index] = rfidCommandSetSelectRecords.SelectRecord[index];
                        }
                        rfidSetSelectRecords.SelectRecord[index] = rfidSelectRecordParams;
                        // The caller gets the new filter's index, which equals the number of
                        // records before the add: with two existing records the new one sits at
                        // index 2.
                        pfiltNum[0] = count;
                        prefilterCheck = true;
                        sendCommand(rfidSetSelectRecords);

                        rfidStatus = GetStatus("SetSelectRecords", null);
                        return rfidStatus.getValue();
                    } else {
                        // This branch is only reached when the action is not state-aware, so this
                        // test always holds and the state-unaware branch below is never taken;
                        // both cases log a parameter error and return the same result.
                        if (prefilter.filterAction != FILTER_ACTION.FILTER_ACTION_STATE_AWARE) {
                            logError(RFIDResults.RFID_API_PARAM_ERROR, "StateAware filter action not set");
                        } else if (prefilter.filterAction == FILTER_ACTION.FILTER_ACTION_STATE_UNAWARE) {
                            // since we donot support state unaware filter action, return param error
                            logError(RFIDResults.RFID_API_PARAM_ERROR, "StateUnAware filter action not supported");
                        }
                        return RFIDResults.RFID_API_PARAM_ERROR.getValue();
                    }
                }
                return rfidStatus.getValue();

            } catch (IOException e) {
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in fetching setselectrecords settings");
                return rfidStatus.getValue();
            } finally {
                unLockApi();
            }
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
            return rfidStatus.getValue();
        }
    }


    @Override
    public RFIDResults AdminLogin(String password) {
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_admconnect adminConnect = new Command_admconnect();
                adminConnect.setPassword(password);
                sendCommand(adminConnect);
                return GetStatus("admconnect", null);
            } catch (IOException e) {
                RFIDResults rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in sending admin connect command");
                return rfidStatus;
            } finally {
                unLockApi();
            }
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in AdminLogin");
            return rfidStatus;
        }
    }


    @Override
    public RFIDResults AdminSetPassword(String oldPassword, String newPassword, String retypePassword) {
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_admpassword adminPassword = new Command_admpassword();
                adminPassword.setOldPassword(oldPassword);
                adminPassword.setPassword(newPassword);
                adminPassword.setReEnter(retypePassword);

                sendCommand(adminPassword);
                return GetStatus("admpassword", null);
            } catch (IOException e) {
                RFIDResults rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in sending admin set password command");
                return rfidStatus;
            } finally {
                unLockApi();
            }
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in AdminSetPassword");
            return rfidStatus;
        }
    }


    /**
     * Always returns 1 and replaces any tag buffer allocated earlier.
     */
    @Override
    public int AllocateTag(int readerID) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "AllocateTag");
        tag_data = new TAG_DATA();
        return 1;
    }



    /**
     * Dispatches by operation code: write returns its own result, kill runs but its result is
     * discarded, and any other code returns success without doing anything.
     */
    @Override
    public RFIDResults C1G2AccessOperation(int readerID, AccessFilter accessFilter, AccessOperationParams m_pAccessOperationParams, AntennaInfo antennaInfo, TagData tagData, TAG_DATA pTagAccessData, int tagDataBufferSize, boolean forwardEvent, boolean tagDataCache, int forwardEventMemorySize, boolean tagInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessOperation");
        if (lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            logError(rfidStatus, "");
            try {
                logError(rfidStatus, "");
                ACCESS_OPERATION_CODE accessOperationCode = m_pAccessOperationParams.m_AccessOperationCode;
                if (accessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                    return C1G2AccessWrite(readerID, accessFilter, m_pAccessOperationParams, antennaInfo, tagData, pTagAccessData, tagDataBufferSize, forwardEvent, tagDataCache, forwardEventMemorySize, tagInfo);
                } else if (accessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                    C1G2AccessKill(readerID, m_pAccessOperationParams, accessFilter, antennaInfo, tagData, pTagAccessData, tagDataBufferSize, forwardEvent, tagDataCache, forwardEventMemorySize);
                }
            } finally {
                unLockApi();
            }
            return rfidStatus;
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
            return rfidStatus;
        }
    }


    @Override
    public RFIDResults C1G2SpecificFieldWriteAccessOperation(int readerID, String tagID, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }



    @Override
    public RFIDResults CertificateManagement(ENUM_CERTIFICATE_COMMAND_TYPE command, String data) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "CertificateManagement" + command);
        // On devices where this check is true, certificate commands are refused before the API
        // lock is taken.
        if(GenericUtil.isCharmanderDevice()){
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        }
        RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        Command_CertificateConfig rfidCommandCertificateConfig = new Command_CertificateConfig();
        if (lockApi()) {
            try {
                switch (command) {
                    case CERTIFICATE_LIST:
                        configureCommand(rfidCommandCertificateConfig, ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_LIST, null);
                        rfidStatus = executeCommandAndGetStatus(rfidCommandCertificateConfig, command);
                        break;

                    case CERTIFICATE_ADD:
                        rfidStatus = handleCertificateAdd(rfidCommandCertificateConfig, data, true);
                        // An unknown-error result from the first attempt triggers one retry with a
                        // fresh command and the last flag set to false; any other result is
                        // returned as is.
                        if(rfidStatus == RFIDResults.RFID_API_UNKNOWN_ERROR){
                            rfidStatus = handleCertificateAdd(new Command_CertificateConfig(), data, false);
                        }
                        break;


                    case CERTIFICATE_REMOVE:
                        configureCommand(rfidCommandCertificateConfig, ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_REMOVE, data);
                        rfidStatus = executeCommandAndGetStatus(rfidCommandCertificateConfig, command);
                        break;

                    case CERTIFICATE_REMOVE_ALL:
                        configureCommand(rfidCommandCertificateConfig, ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_REMOVE_ALL, null);
                        rfidStatus = executeCommandAndGetStatus(rfidCommandCertificateConfig, command);
                        break;

                    case CERTIFICATE_SAVE:
                        configureCommand(rfidCommandCertificateConfig, ENUM_CERTIFICATE_COMMAND_TYPE.CERTIFICATE_SAVE, null);
                        rfidStatus = executeCommandAndGetStatus(rfidCommandCertificateConfig, command);
                        break;
                }

                return rfidStatus;

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in CertificateManagement");
                return rfidStatus;
            }catch (InterruptedException e){
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "Interrupted Error occurred in CertificateManagement");
                return rfidStatus;
            }
            finally {
                unLockApi();
            }
        } else {
            rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in CertificateManagement");
            return rfidStatus;
        }

    }


    @Override
    public RFIDResults Connect(String HostName, int Port, String Password) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }



    @Override
    public RFIDResults ConnectForCSP(String HostName, int Port) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "Connect");

        // Reconnecting drops any queued responses, events and tag data left from the previous
        // session, so stale replies are not matched to new commands.
        responseEvent.clear();
        responseStatusMessages.clear();
        responseTagDataMessages.clear();
        wifiResponseMsgQueue.clear();
        // All pending synchronous-wait flags and cached capabilities are reset, because they
        // describe the old connection; capabilities such as the model name are read again for the
        // new one.
        ASCIIHelper.BatchModeRunning = false;
        ASCIIHelper.capabilities.clear();
        syncReadWait = false;
        syncWriteWait = false;
        syncLockWait = false;
        syncKillWait = false;
        syncBlockWriteWait = false;
        syncBlockEraseWait = false;
        syncBlockPermaLockWait = false;
        restoreTriggers = false;
        prefilterCheck = false;
        // The API lock is released here in case an earlier session ended while still holding it,
        // so the new session can take it.
        unLockApi();
        return ReaderConnected(HostName);
    }


    /**
     * Always returns null rather than a result code, so callers must not dereference the return
     * value.
     */
    @Override
    public RFIDResults DeallocateTag(int readerID, int allocatedTagCount) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "DeallocateTag");
        tag_data = null;
        return null;
    }


    @Override
    public RFIDResults DeinitializeAccessSequence(int accessSequenceHandle) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults DeleteAllPreFilters(int readerID) {
        RFIDResults rfidStatus = RFIDResults.RFID_API_UNKNOWN_ERROR;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            int groupid;
            try {
                Command_SetSelectRecords rfidCommandSetSelectRecords = new Command_SetSelectRecords();
                rfidCommandSetSelectRecords.SelectRecord = new Param_SelectRecord[1];
                // Readers whose model name contains "RFD8500", or "mc33" in any case, are cleared
                // with one command; other readers are cleared group by group.
                if ((ASCIIHelper.capabilities.containsKey("MODEL_NAME") && ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD8500")) || (ASCIIHelper.capabilities.containsKey("MODEL_NAME") && ASCIIHelper.capabilities.get("MODEL_NAME").toLowerCase().contains("mc33"))) {
                    sendCommand(rfidCommandSetSelectRecords);
                    rfidStatus = GetStatus("SetSelectRecords", null);
                } else {
                    // Groups 0 to 7 are cleared in turn, and the first failure stops the loop and
                    // is returned at once, leaving the later groups untouched.
                    for (groupid = 0; groupid < 8; ++groupid) {
                        rfidCommandSetSelectRecords.setGroupID((short) groupid);
                        sendCommand(rfidCommandSetSelectRecords);
                        rfidStatus = GetStatus("SetSelectRecords", null);
                        if (rfidStatus != RFIDResults.RFID_API_SUCCESS) {
                            return rfidStatus;
                        }
                    }
                }

                // The prefilter flag is reset only after every clear succeeded, so a partial
                // failure keeps it set.
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    prefilterCheck = false;
                }
                return rfidStatus;
            } catch (IOException e) {
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in sending commands");
                return rfidStatus;
            } finally {
                unLockApi();

            }
        } else {
            rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in DeleteAllPreFilters");
            return rfidStatus;
        }
    }


    @Override
    public RFIDResults DeleteOperationFromAccessSequence(int accessSequenceHandle, int operationIndex) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "DeleteOperationFromAccessSequence");
        if (lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            logError(rfidStatus, "");
            try {
                // An index of -1 clears the whole sequence; other negative indexes do nothing and
                // still report success, and an index past the end throws and is reported as a send
                // error.
                if (operationIndex == -1) {
                    clearSequenceOpList();
                } else if (operationIndex >= 0) {
                    operationList.remove(operationIndex);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "DeleteOperationFromAccessSequence result : " + rfidStatus);
                return rfidStatus;
            } catch (Exception e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in deleting operation from access sequence operationlist", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in DeleteOperationFromAccessSequence");
            return rfidStatus;
        }
    }


    @Override
    public int DeletePreFilter(int readerID, short groupID, int pfiltNum) {
        if (lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            logError(rfidStatus, "");

            try {
                sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords rfidCommandSetSelectRecords = new Command_SetSelectRecords();
                rfidStatus = GetStatus("SetSelectRecords", rfidCommandSetSelectRecords);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    // An index at or past the record count, or a reader with no records, gives an
                    // invalid-index result and sends nothing.
                    if (rfidCommandSetSelectRecords.SelectRecord != null && (pfiltNum < rfidCommandSetSelectRecords.SelectRecord.length)) {
                        // Removing the only record sends a one-slot array with an empty entry, the
                        // same form DeleteAllPreFilters uses to clear the list.
                        if (rfidCommandSetSelectRecords.SelectRecord.length == 1) {
                            Command_SetSelectRecords rfidSelectRecords = new Command_SetSelectRecords();
                            rfidSelectRecords.SelectRecord = new Param_SelectRecord[1];
                            sendCommand(rfidSelectRecords);
                            rfidStatus = GetStatus("SetSelectRecords", null);
                            if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                                prefilterCheck = false;
                            }
                            return rfidStatus.getValue();

                        } else {
                            // Send the current records without the one at the given index
                            Command_SetSelectRecords rfidSetSelectRecords1 = new Command_SetSelectRecords();
                            ArrayList<Param_SelectRecord> rfidselectRecList = new ArrayList<>();
                            // The remaining records keep their order, so every filter after the
                            // removed one shifts down by one index: removing index 1 of [a, b, c]
                            // leaves [a, c], and c moves from index 2 to index 1.
                            Collections.addAll(rfidselectRecList, rfidCommandSetSelectRecords.SelectRecord);
                            rfidselectRecList.remove(pfiltNum);
                            rfidselectRecList.trimToSize();
                            // The target array is sized to exactly one less than the stored count,
                            // so toArray fills it in place rather than allocating a new array.
                            rfidSetSelectRecords1.SelectRecord = new Param_SelectRecord[rfidCommandSetSelectRecords.SelectRecord.length - 1];
                            rfidselectRecList.toArray(rfidSetSelectRecords1.SelectRecord);

                            sendCommand(rfidSetSelectRecords1);
                            rfidStatus = GetStatus("SetSelectRecords", null);

                            return rfidStatus.getValue();
                        }

                    } else {
                        rfidStatus = RFIDResults.RFID_FILTER_INVALID_INDEX;
                        logError(rfidStatus, "");
                        return rfidStatus.getValue();
                    }
                }
                return rfidStatus.getValue();

            } catch (IOException e) {
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in sending commands");
                return rfidStatus.getValue();
            } finally {
                unLockApi();
            }
        } else {
            RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in DeletePreFilter");
            return rfidStatus.getValue();
        }

    }


    @Override
    public RFIDResults DeleteProfile(int readerID, String accessSequenceName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public int DeregisterEventNotification(int readerID, RFID_EVENT_TYPE eventType) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "DeregisterEventNotification");
        Command_ProtocolConfig rfidCommandProtocolConfig = new Command_ProtocolConfig();
        // Event types in this first group need no reader command and report success at once; the
        // types with a case below each set one exclusion flag in the protocol configuration, and
        // any other type is a parameter error.
        switch (eventType.getValue()) {
            case 1:
            case 4:
            case 5:
            case 8:
            case 16:
            case 18:
            case 21:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 9:
                //Database Events Notification
                rfidCommandProtocolConfig.setExcDatabaseEventNotify(true);
                break;
            case 19:
                //Wpa Events Notification
                rfidCommandProtocolConfig.setExcWpaEventNotify(true);
                break;
            case 17:
                //Power Event Notification
                rfidCommandProtocolConfig.setExcPowerEventNotify(true);
                break;
            case 11:
                //Radio Errors Event Notification
                rfidCommandProtocolConfig.setExcRadioerrorEventNotify(true);
                break;
            case 14:
                //Temperature Event Notification
                rfidCommandProtocolConfig.setExcTemperatureEventNotify(true);
                break;
            case 15:
                // OPERATION ENDSUMMARY NOTIFY
                rfidCommandProtocolConfig.setExcOperEndSummaryNotify(true);
                break;

            case 12:
                // Trigger Event NOtify
                rfidCommandProtocolConfig.setExctriggereventnotify(true);
                break;

            default:
                return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }

        // Unlike the other reader commands in this class, this one is sent without taking the API
        // lock.
        try {
            sendCommand(rfidCommandProtocolConfig);
            return GetStatus("ProtocolConfig", null).getValue();
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in protocolconfig command", e);
            logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in protocolconfig command");
            return RFIDResults.RFID_COMM_SEND_ERROR.getValue();
        }
    }



    @Override
    public void Disconnect() {
        // The API lock is released after the disconnect action so that a later connect is not
        // blocked by a lock held at disconnect time.
        API3TransportWrapper.performReaderAction(3);
        unLockApi();
    }


    @Override
    public RFIDResults EnableGPIPort(int readerID, int gpi, boolean enable) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults EnableReadPoint(int readerID, short readPointID, READPOINT_STATUS status) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Rejects the call on an MC33 or RFD8500 handset model, or when
     * GenericUtil.isCharmanderDevice() is true, before any input is checked, so on those devices
     * even a bad band number returns RFID_READER_FUNCTION_UNSUPPORTED rather than a parameter
     * error.
     */
    @Override
    public RFIDResults EnableWpaChannelBand(int Channelband) {
        String model = Build.MODEL;
        if (model.contains("MC33") || model.contains("RFD8500") || GenericUtil.isCharmanderDevice()){
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        }
        // Only the values 1 through 7 map to a band type. Anything else, including 0 and negative
        // numbers, returns RFID_API_PARAM_ERROR and sends nothing.
        ENUM_WIFI_CHANNELBAND_TYPE channelBandType = null;
        switch (Channelband) {
            case 1:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ;
                break;
            case 2:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA5GZ_NODFS;
                break;
            case 3:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ_5GZ_NODFS;
                break;
            case 4:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA5GZ_DFS;
                break;
            case 5:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ_5GZ_DFS;
                break;
            case 6:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA5GZ_DFS_NODFS;
                break;
            case 7:
                channelBandType = ENUM_WIFI_CHANNELBAND_TYPE.WIFI_WPA2_4GZ_5GZ_DFS_NODFS;
                break;
            default:
                return RFIDResults.RFID_API_PARAM_ERROR;
        }
        Command_Wpaconfig command_wpaconfig = new Command_Wpaconfig();

        // Iterates over a copy of the key set, so a change to ASCIIHelper.wifistatusmap during the
        // loop cannot disturb this iteration. If the map lacks a mask key, that mask is simply
        // left unset on the command.
        Iterator<?> iterator = new ArrayList<>(ASCIIHelper.wifistatusmap.keySet()).iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // These four keys are skipped. Of the remaining keys, only the three channel-mask
            // entries are copied into the command.
            if (!key.equals("PreferredSSID") && !key.equals("wifi") && !key.equals("WifiRegion") && !key.equals("STATE")) {
                if (key.equals("2_4GHzAllowedChannelListMask")) {
                    // The 2.4 GHz mask is taken from index 14 to the end of the stored value. A
                    // stored value shorter than 14 characters makes substring throw
                    // StringIndexOutOfBoundsException, which the IOException handler below does
                    // not catch.
                    command_wpaconfig.set_channelMask2_4Gz(ASCIIHelper.wifistatusmap.get(key).substring(14));
                } else if (key.equals("5GHzNonDFSAllowedChannelListMask")) {
                    // Both 5 GHz masks take the 12 characters at indexes 2 through 13 of the
                    // stored value. Any value shorter than 14 characters throws
                    // StringIndexOutOfBoundsException here.
                    command_wpaconfig.set_channelMask5GzNoDFS(ASCIIHelper.wifistatusmap.get(key).substring(2, 14));
                } else if (key.equals("5GHzDFSAllowedChannelListMask")) {
                    command_wpaconfig.set_channelMask5GzDFS(ASCIIHelper.wifistatusmap.get(key).substring(2, 14));
                }
            }
        }
        try {
            command_wpaconfig.set_wpachannelband(channelBandType);
            sendCommand(command_wpaconfig);
            // The reader's reply to "wpaconfig" decides the result. Channel masks that were not
            // found keep whatever defaults Command_Wpaconfig has.
            RFIDResults response = GetStatus("wpaconfig", null);
            RFIDResults success = RFIDResults.RFID_API_SUCCESS;
            return response;
        } catch (IOException e) {
            RFIDResults sendError = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(sendError, "IO Error occurred in fetching EnableWpaChannelBand");
            return sendError;
        }
    }


    /**
     * Profile export to a reader always reports unsupported on this protocol.
     */
    @Override
    public RFIDResults ExportProfileToReader(int i, String str, String str2, boolean z) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults ExportProfileToReaderUri(int i, Uri uri, Context context, String str, boolean z) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    /**
     * Order matters. If a filter is given, it is sent first, and the command then points at it
     * through criteria index 1. If sending the filter fails, the authenticate command is never
     * sent and the filter's status is returned. The API lock is released in finally on every path,
     * including the early return.
     */
    @Override
    public RFIDResults G2V2AuthenticateOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2AuthenticateOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            // The status is reset to success before any command is sent.
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Command_authenticate command_authenticate = new Command_authenticate();
                    // Every field comes from gen2v2Params.m_authenticateParams, so a null
                    // gen2v2Params or a null authenticate-params field throws NullPointerException
                    // here. Only IOException is caught, so that exception goes to the caller after
                    // the lock is released.
                    command_authenticate.setMsgData(gen2v2Params.m_authenticateParams.getMsgData());
                    command_authenticate.setMsgLen(gen2v2Params.m_authenticateParams.getMsgLen());
                    command_authenticate.setcsi(gen2v2Params.m_authenticateParams.getCS());
                    command_authenticate.setExcrespLen(gen2v2Params.m_authenticateParams.getExcrespLen());
                    command_authenticate.setIncrespLen(gen2v2Params.m_authenticateParams.getIncrespLen());
                    command_authenticate.setRespLength(gen2v2Params.m_authenticateParams.getRespLen());
                    command_authenticate.setSentResp(gen2v2Params.m_authenticateParams.getSentResp());
                    command_authenticate.setStoreResp(gen2v2Params.m_authenticateParams.getStoreResp());
                    if (accessFilter != null) {
                        // Criteria index 1 refers to the filter sent above. Without a filter, the
                        // index is left at the command's default.
                        command_authenticate.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_authenticate);
                    rfidStatus = this.GetStatus("authenticate", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2AuthenticateOperation Result " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending authenticate command", e);
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidStatus, "IO Error occurred in sending authenticate command");
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2AuthenticateOperation");
        return rfidStatus;
    }


    /**
     * Follows the same lock, filter-then-command and status pattern as G2V2AuthenticateOperation.
     * On an IOException the failure goes only to the logger and is not passed to logError.
     */
    @Override
    public RFIDResults G2V2CryptoOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2CryptoOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Command_crypto command_crypto = new Command_crypto();
                    // All values come from gen2v2Params.m_cryptoParams, so a null gen2v2Params or
                    // a null crypto-params field throws NullPointerException here.
                    command_crypto.setPassword(gen2v2Params.m_cryptoParams.getPassword());
                    command_crypto.setbc(gen2v2Params.m_cryptoParams.getBlockCount());
                    command_crypto.setChallenge(gen2v2Params.m_cryptoParams.getChallenge());
                    command_crypto.setKeyId(gen2v2Params.m_cryptoParams.getKeyId());
                    command_crypto.setProfile(gen2v2Params.m_cryptoParams.getProfile());
                    command_crypto.setProtMode(gen2v2Params.m_cryptoParams.getProtMode());
                    command_crypto.setOffset(gen2v2Params.m_cryptoParams.getOffset());
                    command_crypto.setExcCustom(gen2v2Params.m_cryptoParams.getExcCustom());
                    command_crypto.setIncCustom(gen2v2Params.m_cryptoParams.getIncCustom());
                    if (accessFilter != null) {
                        command_crypto.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_crypto);
                    rfidStatus = this.GetStatus("crypto", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2CryptoOperation result : " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending crypto command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2CryptoOperation");
        return rfidStatus;
    }


    /**
     * Follows the same lock, filter-then-command and status pattern as the other Gen2v2
     * operations. Reads the number of bits given by bitcount, starting at wordptr.
     */
    @Override
    public RFIDResults G2V2ReadBufferOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2ReadBufferOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Command_readbuffer command_readbuffer = new Command_readbuffer();
                    command_readbuffer.setPassword(gen2v2Params.m_readBufferParams.getPassword());
                    command_readbuffer.setbitcount(gen2v2Params.m_readBufferParams.getBitCount());
                    command_readbuffer.setwordptr(gen2v2Params.m_readBufferParams.getWordPtr());
                    if (accessFilter != null) {
                        command_readbuffer.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_readbuffer);
                    rfidStatus = this.GetStatus("readbuffer", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2ReadBufferOperation result : " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending readbuffer command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2ReadBufferOperation");
        return rfidStatus;
    }


    /**
     * Follows the same lock, filter-then-command and status pattern as the other Gen2v2
     * operations. The untraceable settings are carried in a Param_UntraceableConfig attached to
     * the command.
     */
    @Override
    public RFIDResults G2V2UntraceableOperation(final int antennaId, final Gen2v2Params gen2v2Params, final AccessFilter accessFilter, final TagData tagData, final AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2UntraceableOperation");
        if (this.lockApi()) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                this.logError(rfidStatus, "");
                if (accessFilter != null) {
                    rfidStatus = this.sendAccessFilter(accessFilter);
                }
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    final Param_UntraceableConfig untraceableConfig = new Param_UntraceableConfig();
                    // Each TID and range enum value is compared against one flag, so at most one
                    // TID flag and at most one range flag become true. Any other enum value leaves
                    // all of those flags false.
                    if (gen2v2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.SHOW_TID) {
                        untraceableConfig.setshowtid(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_SOME_TID) {
                        untraceableConfig.sethidesometid(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_ALL_TID) {
                        untraceableConfig.sethidealltid(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getRange() == UNTRACEABLE_RANGE.TOGGLE_RANGE) {
                        untraceableConfig.settogglerange(true);
                    }
                    if (gen2v2Params.m_untraceableParams.getRange() == UNTRACEABLE_RANGE.REDUCE_RANGE) {
                        untraceableConfig.setreducerange(true);
                    }
                    // These settings are copied through unchanged, unlike the TID and range enums
                    // above.
                    untraceableConfig.setassertu(gen2v2Params.m_untraceableParams.getAssertu());
                    untraceableConfig.setshowepc(gen2v2Params.m_untraceableParams.getShowEpc());
                    untraceableConfig.sethideepc(gen2v2Params.m_untraceableParams.getHideEpc());
                    untraceableConfig.setshowuser(gen2v2Params.m_untraceableParams.getShowUser());
                    untraceableConfig.sethideuser(gen2v2Params.m_untraceableParams.getHideUser());
                    untraceableConfig.setepcLen(gen2v2Params.m_untraceableParams.getEpcLen());
                    final Command_untraceable command_untraceable = new Command_untraceable();
                    command_untraceable.setPassword(gen2v2Params.m_untraceableParams.getPassword());
                    command_untraceable.UntraceableConfig = untraceableConfig;
                    if (accessFilter != null) {
                        command_untraceable.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(command_untraceable);
                    rfidStatus = this.GetStatus("untraceable", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2UntraceableOperation result : " + rfidStatus);
                return rfidStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending untraceable command", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
            return rfidStatus;
        }
        final RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        this.logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in " + "G2V2UntraceableOperation");
        return rfidStatus;
    }


    /**
     * Runs without taking the API lock. The endpoints are read from the shared
     * ASCIIHelper.iotConfigResponse after the status reply arrives.
     */
    @Override
    public RFIDResults GetActiveEndpoints(final IotConfigInfo iotConfigInfo) {
        final RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        try {
            this.sendCommand(COMMAND_TYPE.COMMAND_IOTCONFIG, CONFIG_TYPE.CURRENT);
            final RFIDResults status = this.GetStatus("iotconfig", new Command_IotConfig());
            // Fields are copied only when the status is success and a response object exists.
            // Otherwise iotConfigInfo is left untouched, and the status is still returned.
            if (status == rfidStatus && ASCIIHelper.iotConfigResponse != null) {
                iotConfigInfo.setActivemgmtep(ASCIIHelper.iotConfigResponse.getActivemgmtep());
                iotConfigInfo.setActivemgmtevtep(ASCIIHelper.iotConfigResponse.getActivemgmtevtep());
                iotConfigInfo.setActivectrlep(ASCIIHelper.iotConfigResponse.getActivectrlep());
                iotConfigInfo.setActivedat1ep(ASCIIHelper.iotConfigResponse.getActivedat1ep());
                iotConfigInfo.setActivedat2ep(ASCIIHelper.iotConfigResponse.getActivedat2ep());
                iotConfigInfo.setBackupmgmtep(ASCIIHelper.iotConfigResponse.getBackupmgmtep());
                iotConfigInfo.setBackupmgmtevtep(ASCIIHelper.iotConfigResponse.getBackupmgmtevtep());
                iotConfigInfo.setBackupctrlep(ASCIIHelper.iotConfigResponse.getBackupctrlep());
                iotConfigInfo.setBackupdat1ep(ASCIIHelper.iotConfigResponse.getBackupdat1ep());
                iotConfigInfo.setBackupdat2ep(ASCIIHelper.iotConfigResponse.getBackupdat2ep());
            }
            return status;
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            final RFIDResults rfidStatus2 = RFIDResults.RFID_COMM_SEND_ERROR;
            this.logError(rfidStatus2, "IO Error occurred in GetActiveEndpoints");
            return rfidStatus2;
        }
    }


    @Override
    public RFIDResults GetActiveRegionStandardInfo(int regionId, CommunicationStandardInfo commStandard) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    /**
     * Converts the reader's absolute transmit power into an index in the power table built from
     * MIN_POWER, MAX_POWER and POWER_STEPS. Only the first non-null output object, checked in the
     * order config, antennaRfConfig, rFMode, is filled.
     */
    @Override
    public RFIDResults GetAntennaConfig(int i, short s, Antennas.Config config, Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rFMode) {
        if (!(((lockApi())).booleanValue())) {
            RFIDResults lockFailure = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(lockFailure, "LOCK_ACQUIRE_FAILURE in GetAntennaConfig");
            return lockFailure;
        }
        try {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            sendCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
            Command_SetAntennaConfiguration command_SetAntennaConfiguration = new Command_SetAntennaConfiguration();
            RFIDResults status = GetStatus("SetAntennaConfiguration", command_SetAntennaConfiguration);
            if (status == RFIDResults.RFID_API_SUCCESS) {
                int powerIndex = 0;
                // A capability that is missing counts as 0. A capability that is present but not
                // numeric makes parseInt throw NumberFormatException, which is not caught here.
                int minPower = ASCIIHelper.capabilities.containsKey("MIN_POWER") ? Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER")) : 0;
                int maxPower = ASCIIHelper.capabilities.containsKey("MAX_POWER") ? Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER")) : 0;
                int powerStep = ASCIIHelper.capabilities.containsKey("POWER_STEPS") ? Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS")) : 0;
                int power = minPower;
                // Find the index of the current power level within the reader's power table
                while (true) {
                    // At most (max - min + 1) candidate powers are tried. Example: with min 1000,
                    // max 3000, step 10 and a current power of 1500, the loop stops at index 50.
                    // If the power is never matched, the index falls back to 0. If the step is 0,
                    // only minPower is ever compared.
                    if (powerIndex >= (maxPower - minPower) + 1) {
                        s = 0;
                        break;
                    }
                    if (power == command_SetAntennaConfiguration.getPower()) {
                        s = (short) powerIndex;
                        break;
                    }
                    power += powerStep;
                    powerIndex++;
                }
                // The status from the reader is returned whether or not an output object was
                // filled.
                if (config != null) {
                    config.setTransmitPowerIndex(s);
                    return status;
                }
                if (antennaRfConfig != null) {
                    antennaRfConfig.setTransmitPowerIndex(s);
                    antennaRfConfig.setTari(command_SetAntennaConfiguration.getTari());
                    antennaRfConfig.setrfModeTableIndex(command_SetAntennaConfiguration.getLinkProfileIndex());
                    return status;
                }
                if (rFMode != null) {
                    rFMode.setTableIndex(command_SetAntennaConfiguration.getLinkProfileIndex());
                    rFMode.setTari(command_SetAntennaConfiguration.getTari());
                    return status;
                }
            }
            return status;
        } catch (IOException e) {
            RFIDResults sendError = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(sendError, "IO Error occurred in fetching antennaconfiguration");
            return sendError;
        } finally {
            unLockApi();
        }
    }


    @Override
    public RFIDResults GetAntennaMode(int i, int[] modes) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    /**
     * Any "ON" or "OFF" value returned by the service config for key 6 first sets the value to 0
     * or 3. A successful GetAttrInfo reply then replaces that value with the reader's own.
     */
    @Override
    public RFIDResults GetAttribute(int readerId, int attributeNumber, AttributeInfo attributeInfo) {
        RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        if ((lockApi())) {
            logError(rfidStatus, "");
            try {
                String power = String.valueOf(API3TransportWrapper.getServiceConfig(String.valueOf(6)));
                if (power.equals("ON") || power.equals("OFF")) {
                    if (power.equals("ON")) {
                        attributeInfo.setValue(String.valueOf(0));
                    } else {
                        attributeInfo.setValue(String.valueOf(3));
                    }
                }
                Command_GetAttrInfo command_GetAttrInfo = new Command_GetAttrInfo();
                command_GetAttrInfo.setattnum(attributeNumber);
                sendCommand(command_GetAttrInfo);
                rfidStatus = GetStatus("GetAttrInfo", null);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    // Reads the shared ASCIIHelper.attrInfo that was filled by the GetAttrInfo
                    // reply.
                    Response_AttributeInfo response_AttributeInfo = ASCIIHelper.attrInfo;
                    attributeInfo.setAttNum(response_AttributeInfo.AttNum);
                    attributeInfo.setLength(response_AttributeInfo.Length);
                    attributeInfo.setOffset(response_AttributeInfo.Offset);
                    attributeInfo.setPropertyVal(response_AttributeInfo.propertyVal);
                    attributeInfo.setType(response_AttributeInfo.Type);
                    attributeInfo.setValue(response_AttributeInfo.Value);
                }
            } catch (IOException e) {
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(rfidStatus, "IO Error occurred in sending getAttrInfo command");
            } finally {
                unLockApi();
            }
        } else {
            rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in GetAttribute");
        }
        return rfidStatus;
    }


    /**
     * Runs without taking the API lock, so it can be called while another locked operation is in
     * progress.
     */
    @Override 
    public RFIDResults GetBatchedTags(int readerId) {
        try {
            sendCommand(new Command_GetTags());
            return GetStatus("GetTags", null);
        } catch (IOException e) {
            RFIDResults rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
            this.logError(rfidStatus, "IO Error occurred in sending getbatchedtag command");
            return rfidStatus;
        }
    }


    /**
     * Only batteryHealth[0] is written, and only when the reply succeeds and a response exists.
     * The caller must pass an array of length at least 1. On failure the array is left unchanged.
     */
    @Override
    public RFIDResults GetBatteryHealth(int readerId, Integer[] batteryHealth) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetBatteryHealth");
        if ((lockApi())) {
            RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
            this.logError(rfidStatus, "");
            try {
                Command_GetBatteryHealth cmdBatteryHealth = new Command_GetBatteryHealth();
                sendCommand(cmdBatteryHealth);
                RFIDResults retStatus = GetStatus("GetBatteryHealth", cmdBatteryHealth);
                if (retStatus == RFIDResults.RFID_API_SUCCESS) {
                    Response_ReaderBatteryHealth response_readerBatteryHealth = ASCIIHelper.response_readerBatteryHealth;
                    if (response_readerBatteryHealth != null) {
                        batteryHealth[0] = response_readerBatteryHealth.BatteryHealth;
                    }
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderPowerState results : " + retStatus);
                return retStatus;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending  command", e);
                rfidStatus = RFIDResults.RFID_COMM_SEND_ERROR;
                this.logError(rfidStatus, "IO Error occurred in sending  command");
            } finally {
                unLockApi();
            }
            return rfidStatus;
        }
        RFIDResults rfidStatus = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(rfidStatus, "LOCK_ACQUIRE_FAILURE in GetBatteryHealth");
        return rfidStatus;
    }


	@Override
    public RFIDResults GetBatteryStats(BatteryStatistics batteryStats) {

        // Acquire lock...
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;

            try {
                // A non-null JSON object means battery data is available locally, so no command
                // goes to the reader. Only when it is null is the gifted-battery query sent.
                JSONObject jsonObject = batteryStatus();
                if (jsonObject != null) {
                    try {
                        batteryStats.setModelNumber(Build.PRODUCT);
                        // Fields come from the JSON as strings. Numeric ones go through
                        // Integer.parseInt, and a JSONException here only logs a warning while the
                        // result stays RFID_API_SUCCESS.
                        batteryStats.setHealthState(jsonObject.getString("Health"));
                        batteryStats.setPercentage(Integer.parseInt(jsonObject.getString("Level")));
                        batteryStats.setTemperature(Integer.parseInt(jsonObject.getString("Temperature")));
                        batteryStats.setVoltage(Integer.parseInt(jsonObject.getString("Voltage")));
                        batteryStats.setCriticalLevel(Integer.parseInt(jsonObject.getString("Battery Critical Level")));
                        batteryStats.setFullChargeCapacity(Integer.parseInt(jsonObject.getString("Scale")));
                        batteryStats.setPowerSourceType(jsonObject.getString("Plugged"));
                        batteryStats.setCurrentState(jsonObject.getString("Status"));
                    } catch (JSONException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Battery status is not proper json string");
                    }
                } else {
                    Command_BatteryStats getBatteryStatus = new Command_BatteryStats();

                    sendCommand(getBatteryStatus);
                    // GetStatus waits for the response with this name. On any other result,
                    // batteryStats is left as the caller passed it.
                    result = GetStatus("getgiftedbattattributes", null);

                    if (result == RFIDResults.RFID_API_SUCCESS) {
                        if (null != ASCIIHelper.batteryStatsResponse) {
                            try {
                                // requireNonNull turns a missing key into a NullPointerException,
                                // which maps to RFID_API_UNKNOWN_ERROR. Setters that ran before
                                // the missing key keep their values, so batteryStats may be partly
                                // filled.
                                batteryStats.setStatus(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_STATUS"))));
                                batteryStats.setVoltage(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_VOLTAGE"))));
                                batteryStats.setCurrent(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CURRENT"))));
                                batteryStats.setPercentage(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_PERCENTAGE"))));
                                batteryStats.setHealth(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_STATE_OF_HEALTH"))));
                                batteryStats.setTemperature(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_PACK_TEMPERATURE"))));
                                batteryStats.setModelNumber(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_MODEL_NUMBER")));
                                batteryStats.setManufactureDate(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_MANUFACTURE_DATE")));
                                batteryStats.setFullChargeCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_FULL_CHARGE_CAPACITY"))));
                                batteryStats.setCycleCount(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CYCLE_COUNT"))));
                                batteryStats.setSerialNumber(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_SERIAL_NUMBER"))));
                                batteryStats.setTimeToFullCharge(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_TIME_TO_FULL_CHARGE"))));
                                batteryStats.setCharging(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CHARGING_Y_N"))));
                                batteryStats.setRemainingCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_REMAINING_CAPACITY"))));
                                batteryStats.setChargeStatus(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CHARGE_STATUS"))));
                                batteryStats.setDesignCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_DESIGN_CAPACITY"))));
                                batteryStats.setBatteryId(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_ID")));
                            } catch (NullPointerException e) {
                                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Only a failed send lands here. A missing or bad response is reported through the
                // GetStatus result instead.
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in fetching Battery Stats");
            } finally {
                // Runs on every path, including the early returns, so the API lock is never left
                // held.
                unLockApi();
            }
            return result;
        }
        // Lock not acquired, so nothing was sent and the output argument is untouched.
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in Battery Stats");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults GetCableLossCompensation(int antennaId, CableLossCompensation cableLossCompensationConfig) {
        // The ASCII protocol has no cable-loss query, so this always reports the function as
        // unsupported.
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetCradleStatus(String cradleStatus) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "");
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;

            try {
                sendCommand(new Command_getCradlestatus());
                // A non-success status skips the copy of the cradle status.
                result = GetStatus("getcradlestatus", null);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    cradleStatus = ASCIIHelper.response_cradleStatus.cradleStatus;
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetCradleStatus command", e);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending GetCradleStatus command");
            } finally {
                unLockApi();
            }
            return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetCradleStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public int GetCurrentUserAppRunStatus(int antenna, String AppName, RUN_STATUS runStatus) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    public RFIDResults GetDPOState(int antenna, DYNAMIC_POWER_OPTIMIZATION[] dpoState) {

        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                // Asks for the current dynamic-power setting. GetStatus fills dynamicPower from
                // the matching "setdynamicpower" response.
                sendCommand(COMMAND_TYPE.COMMAND_SETDYNAMICPOWER, CONFIG_TYPE.CURRENT);
                Command_SetDynamicPower dynamicPower = new Command_SetDynamicPower();
                result = GetStatus("setdynamicpower", dynamicPower);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // dpoState needs at least one slot, and only index 0 is written. A status
                    // other than 1 or 0 leaves dpoState[0] unchanged while still returning
                    // success.
                    if (dynamicPower.getStatus() == 1) {
                        dpoState[0] = DYNAMIC_POWER_OPTIMIZATION.ENABLE;
                    } else if (dynamicPower.getStatus() == 0) {
                        dpoState[0] = DYNAMIC_POWER_OPTIMIZATION.DISABLE;
                    }
                }
            } catch (IOException e) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in fetching dynamic power settings");
            } finally {
                unLockApi();
            }
            return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDPOState");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public String GetDefaultProfile() {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
    }

    @Override
    public RFIDResults GetDeviceStatus(int status, boolean isBattery, boolean isCharging, boolean isTemperature) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetDeviceStatus");
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");

            try {
                JSONObject jsonObject = batteryStatus();
                if (jsonObject != null) {
                    try {
                        // Four items go onto the queue in a fixed order: event type, source label,
                        // level, then a charging flag. Whoever drains the queue must read them in
                        // that same order.
                        responseEvent.put(RFID_EVENT_TYPE.BATTERY_EVENT);
                        responseEvent.put("User Request");
                        responseEvent.put(Integer.parseInt(jsonObject.getString("Level")));
                        // The flag is false only for a status of "discharging", ignoring case. Any
                        // other status, such as "full", counts as true.
                        if (Objects.requireNonNull(jsonObject.getString("Status")).equalsIgnoreCase("discharging")) {
                            responseEvent.put(false);
                        } else {
                            responseEvent.put(true);
                        }
                    } catch (InterruptedException exception) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, exception.getMessage());
                    } catch (JSONException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Battery status is not proper json string");
                    }
                    // This returns from inside the try, and finally still releases the lock. The
                    // device-info command is not sent on this path.
                    return RFIDResults.RFID_API_SUCCESS;
                }
                // Only the requested categories are flagged on the command. No response is awaited
                // here, so success only means the send went through.
                Command_GetDeviceInfo command_getDeviceInfo = new Command_GetDeviceInfo();
                if (isBattery) {
                    command_getDeviceInfo.setbattery(isBattery);
                }

                if (isCharging) {
                    command_getDeviceInfo.setpower(isCharging);
                }

                if (isTemperature) {
                    command_getDeviceInfo.settemperature(isTemperature);
                }

                sendCommand(command_getDeviceInfo);

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetDeviceInfo command", e);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending GetDeviceInfo command");
            } finally {
                unLockApi();
            }
            return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults GetDeviceVersionInfo(int type, HashMap<String, String> deviceVersionInfo) {
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");

            try {
                Command_GetVersion getVersion = new Command_GetVersion();
                // Cleared before sending so that entries from an earlier call cannot mix into this
                // response.
                ASCIIHelper.deviceVersionResponse.clear();
                sendCommand(getVersion);

                result = GetStatus("GetVersion", null);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // The TreeMap copy puts the entries into key order. Each key overwrites any
                    // earlier value in the caller's map, and keys the reader did not report are
                    // kept.
                    TreeMap<String, String> treeMap = new TreeMap<>(ASCIIHelper.deviceVersionResponse);
                    for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                        if (deviceVersionInfo.containsKey(entry.getKey())) {
                            deviceVersionInfo.remove(entry.getKey());
                        }
                        deviceVersionInfo.put(entry.getKey(), entry.getValue());
                    }

                }
            } catch (IOException e) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending getVersion command");

            } finally {
                unLockApi();
            }
            return result;
        }

        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceVersionInfo");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetDhcpStatus");
        if (lockApi()) {
            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            try {
                Command_NetworkConfig networkConfig1 = new Command_NetworkConfig();
                // Setting the status flag asks the reader for its network status rather than
                // changing any settings.
                networkConfig1.setstatus(true);
                sendCommand(networkConfig1);
                result = GetStatus("network", null);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // Works on a copy of the shared response map, so later updates to it do not
                    // affect these checks.
                    HashMap<String, String> networkConfigResponse = new HashMap<>(ASCIIHelper.NetworkStatusResponse);
                    if (networkConfigResponse.containsKey("dhcp")) {
                        // Only "enable" and "disable" change dhcpstatus. Any other value, or a
                        // missing key, leaves the caller's value as it was.
                        if (networkConfigResponse.get("dhcp").equals("enable")) {
                            dhcpStatus.dhcpstatus = true;
                        }

                        if (networkConfigResponse.get("dhcp").equals("disable")) {
                            dhcpStatus.dhcpstatus = false;
                        }
                    }
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in GetDhcpStatus", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDhcpStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults GetDllVersionInfo(VERSION_INFO versionInfo) {
        // Answered locally from the SDK version. The reader is not contacted and no lock is taken.
        versionInfo.dllVersion = SdkVersion.sdk_version;
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults GetEndpointConfiguration(EndpointConfigurationInfo endpointConfigurationInfo, String endpointName) {
        // This method does not take the API lock itself.
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        try {
            Command_EndpointConfig endpointConfig;
            // A null name asks for the current configuration. A given name queries that endpoint
            // with noexec set, so the command only reads and does not apply anything.
            if (endpointName == null) {
                sendCommand(COMMAND_TYPE.COMMAND_ENDPOINTCONFIG, CONFIG_TYPE.CURRENT);
                result = GetStatus("endpointconfig", null);
            } else {
                endpointConfig = new Command_EndpointConfig();
                endpointConfig.setNoexec(true);
                endpointConfig.setEpname(endpointName);
                sendCommand(endpointConfig);
                result = GetStatus("endpointconfig", null);
            }

            if (result == RFIDResults.RFID_API_SUCCESS) {
                // If the response is null, nothing is copied, yet the result stays
                // RFID_API_SUCCESS.
                if (ASCIIHelper.endpointConfigResponse != null) {
                    // Every field is copied one by one. A field added to the command type must
                    // also be added here or it will not reach the caller.
                    endpointConfig = ASCIIHelper.endpointConfigResponse;
                    endpointConfigurationInfo.setOperation(endpointConfig.getOperation());
                    endpointConfigurationInfo.setEpname(endpointConfig.getEpname());
                    endpointConfigurationInfo.setType(endpointConfig.getType());
                    endpointConfigurationInfo.setProtocol(endpointConfig.getProtocol());
                    endpointConfigurationInfo.setUrl(endpointConfig.getUrl());
                    endpointConfigurationInfo.setPort(endpointConfig.getPort());
                    endpointConfigurationInfo.setKeepalive(endpointConfig.getKeepalive());
                    endpointConfigurationInfo.setClientid(endpointConfig.getClientid());
                    endpointConfigurationInfo.setTenantid(endpointConfig.getTenantid());
                    endpointConfigurationInfo.setEncleanss(endpointConfig.getEncleanss());
                    endpointConfigurationInfo.setDscleanss(endpointConfig.getDscleanss());
                    endpointConfigurationInfo.setRcdelaymin(endpointConfig.getRcdelaymin());
                    endpointConfigurationInfo.setRcdelaymax(endpointConfig.getRcdelaymax());
                    endpointConfigurationInfo.setHostvfy(endpointConfig.getHostvfy());
                    endpointConfigurationInfo.setUsername(endpointConfig.getUsername());
                    endpointConfigurationInfo.setPassword(endpointConfig.getPassword());
                    endpointConfigurationInfo.setQossub(endpointConfig.getQossub());
                    endpointConfigurationInfo.setEnretsub(endpointConfig.getEnretsub());
                    endpointConfigurationInfo.setDsretsub(endpointConfig.getDsretsub());
                    endpointConfigurationInfo.setSubname(endpointConfig.getSubname());
                    endpointConfigurationInfo.setQospub1(endpointConfig.getQospub1());
                    endpointConfigurationInfo.setEnretpub1(endpointConfig.getEnretpub1());
                    endpointConfigurationInfo.setDsretpub1(endpointConfig.getDsretpub1());
                    endpointConfigurationInfo.setPub1name(endpointConfig.getPub1name());
                    endpointConfigurationInfo.setQospub2(endpointConfig.getQospub2());
                    endpointConfigurationInfo.setEnretpub2(endpointConfig.getEnretpub2());
                    endpointConfigurationInfo.setDsretpub2(endpointConfig.getDsretpub2());
                    endpointConfigurationInfo.setPub2name(endpointConfig.getPub2name());
                    endpointConfigurationInfo.setQoslw(endpointConfig.getQoslw());
                    endpointConfigurationInfo.setEnretlw(endpointConfig.getEnretlw());
                    endpointConfigurationInfo.setDsretlw(endpointConfig.getDsretlw());
                    endpointConfigurationInfo.setLwname(endpointConfig.getLwname());
                    endpointConfigurationInfo.setEntermstevt(endpointConfig.getEntermstevt());
                    endpointConfigurationInfo.setDstermstevt(endpointConfig.getDstermstevt());
                    endpointConfigurationInfo.setEnfwupevt(endpointConfig.getEnfwupevt());
                    endpointConfigurationInfo.setDsfwupevt(endpointConfig.getDsfwupevt());
                    endpointConfigurationInfo.setEnntwevt(endpointConfig.getEnntwevt());
                    endpointConfigurationInfo.setDsntwevt(endpointConfig.getDsntwevt());
                    endpointConfigurationInfo.setEnexceptevt(endpointConfig.getEnexceptevt());
                    endpointConfigurationInfo.setDsexceptevt(endpointConfig.getDsexceptevt());
                    endpointConfigurationInfo.setEnntpevt(endpointConfig.getEnntpevt());
                    endpointConfigurationInfo.setDsntpevt(endpointConfig.getDsntpevt());
                    endpointConfigurationInfo.setEnpwrevt(endpointConfig.getEnpwrevt());
                    endpointConfigurationInfo.setDspwrevt(endpointConfig.getDspwrevt());
                    endpointConfigurationInfo.setEnbatstevt(endpointConfig.getEnbatstevt());
                    endpointConfigurationInfo.setDsbatstevt(endpointConfig.getDsbatstevt());
                    endpointConfigurationInfo.setEntmpevt(endpointConfig.getEntmpevt());
                    endpointConfigurationInfo.setDstmpevt(endpointConfig.getDstmpevt());
                    endpointConfigurationInfo.setEnfiledlevt(endpointConfig.getEnfiledlevt());
                    endpointConfigurationInfo.setDsfiledlevt(endpointConfig.getDsfiledlevt());
                    endpointConfigurationInfo.setEnhrtbtevt(endpointConfig.getEnhrtbtevt());
                    endpointConfigurationInfo.setDshrtbtevt(endpointConfig.getDshrtbtevt());
                    endpointConfigurationInfo.setHbinterval(endpointConfig.getHbinterval());
                    endpointConfigurationInfo.setEnhbbtstatevt(endpointConfig.getEnhbbtstatevt());
                    endpointConfigurationInfo.setDshbbtstatevt(endpointConfig.getDshbbtstatevt());
                    endpointConfigurationInfo.setKeyalg(endpointConfig.getKeyalg());
                    endpointConfigurationInfo.setCertname(endpointConfig.getCertname());
                    endpointConfigurationInfo.setKeyname(endpointConfig.getKeyname());
                    endpointConfigurationInfo.setCacertname(endpointConfig.getCacertname());
                }
            } else {
                // A failed status is both logged and passed to logError. endpointConfigurationInfo
                // is not touched.
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetEndpointConfiguration failed " + result);
                logError(result, "Failed to get endpoint configuration");
            }
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result, "IO Error occurred in GetEndpointConfiguration");
        }
        return result;
    }

    @Override
    public RFIDResults GetEndpointNames(ArrayList<String> endpointNames) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetEndpointNames");
        RFIDResults result;
        try {
            // Clears the shared list so only names from this response are collected. This method
            // takes no API lock.
            ASCIIHelper.endpointNames.clear();
            Command_GetEndpointNames getEndpointNames = new Command_GetEndpointNames();

            sendCommand(getEndpointNames);

            result = GetStatus("getendpointnames", null);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                // Names are appended, and whatever the caller's list already held is kept.
                endpointNames.addAll(ASCIIHelper.endpointNames);
            } else {
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetEndpointNames failed " + result);
                logError(result, "Failed to get endpoint names");
            }
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result, "IO Error occurred in GetEndpointNames");
        }
        return result;
    }

    @Override
    public RFIDResults GetEndpointStatus() {
        if (lockApi()) {
            RFIDResults result;

            try {
                Command_GetDeviceInfo getDeviceInfo = new Command_GetDeviceInfo();
                // Only the IoT status flag is set on this device-info request.
                getDeviceInfo.setIotStatus(true);
                sendCommand(getDeviceInfo);
                // Success here means the command was sent. Any status from the reader is not
                // awaited by this method.
                result = RFIDResults.RFID_API_SUCCESS;

            } catch (IOException e) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending command GetEndpointStatus");
            } finally {
                unLockApi();
            }return result;
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetEndpointStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public String GetErrorDescription(RFIDResults result) {
        // The description is just the enum constant's name as given by toString.
        return result.toString();
    }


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


    //region public Methods
    @Override
    public RFIDResults GetReaderCaps(int antennaId, ReaderCapabilities readerCapabilities){
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderCaps");

        if (lockApi()) {

            logError(RFIDResults.RFID_API_SUCCESS, "");

            try {

                //reset maps for fresh entry
                ASCIIHelper.supportedRegions.clear();
                sendCommand(new Command_GetAllSupportedRegions());

                //send getcapabilities command
                ASCIIHelper.capabilities.clear();
                sendCommand(new Command_GetCapabilities());

                ASCIIHelper.linkedProfiles.clear();
                sendCommand(new Command_GetSupportedLinkprofiles());

                // Only the regions status is checked at this point. The capabilities and link
                // profile replies are not checked separately, but any failure of this status also
                // skips the link profile and version steps below.
                RFIDResults returnValue = GetStatus("GetAllSupportedRegions", null);
                ASCIIProcessor.LOGGER.log(Level.INFO, "GetAllSupportedRegions results : " + returnValue);
                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                    readerCapabilities.SupportedRegions.m_SupportedRegions = new ArrayList<RegionInfo>();
                    //sort supported regions by region code
                    Map<String, String> treeMap = new TreeMap<String, String>(ASCIIHelper.supportedRegions);

                    for (Map.Entry<String, String> entry : treeMap.entrySet()) {

                        RegionInfo regionInfo = new RegionInfo();
                        regionInfo.m_sRegionCode = entry.getKey();
                        regionInfo.m_sName = entry.getValue();
                        readerCapabilities.SupportedRegions.m_SupportedRegions.add(regionInfo);
                    }
                }

                //fixed capabilities of this reader type
                readerCapabilities.m_nNumAntennaSupported = 1;
                readerCapabilities.m_bIsBlockEraseSupported = true;
                readerCapabilities.m_bIsBlockPermalockSupported = true;
                readerCapabilities.m_bIsBlockWriteSupported = true;
                readerCapabilities.m_bIsTagLocationingSupported = true;

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {
                    // The link profile capabilities are read only after the regions query
                    // succeeded. Their result then decides whether the version query runs.
                    returnValue  = getLinkProfilesCaps(readerCapabilities, true);
                    ASCIIProcessor.LOGGER.log(Level.INFO, "getLinkProfilesCaps results : " + returnValue);
                }

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {
                    try {
                        Command_GetVersion getVersion = new Command_GetVersion();
                        // The map is cleared so that a device key missing from this reply cannot
                        // keep an older value.
                        ASCIIHelper.deviceVersionResponse.clear();
                        sendCommand(getVersion);
                        returnValue = GetStatus("GetVersion", null);

                        if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                            // The keys are visited in sorted order, and each match overwrites the
                            // firmware version. If several device keys are present, the last one
                            // in sort order wins. For example, with CRIMAN_DEVICE, GENX_DEVICE and
                            // RFID_DEVICE all present, the RFID_DEVICE value is kept.
                            Map<String, String> treeMap = new TreeMap<String, String>(ASCIIHelper.deviceVersionResponse);
                            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                                if (entry.getKey().equals("CRIMAN_DEVICE")) {
                                    readerCapabilities.m_sFirwareVersion = entry.getValue();
                                } else if (entry.getKey().equals("GENX_DEVICE")) {
                                    readerCapabilities.m_sFirwareVersion = entry.getValue();
                                } else if (entry.getKey().equals("RFID_DEVICE")) {
                                    readerCapabilities.m_sFirwareVersion = entry.getValue();
                                }
                            }
                        }

                    } catch (IOException e) {
                        returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                        logError(returnValue, "IO Error occurred in sending getVersion command");
                        return returnValue;
                    }
                    ASCIIProcessor.LOGGER.log(Level.INFO, "Command_GetVersion results : " + returnValue);
                }
                return returnValue;

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetAllSupportedRegions command", e);
                RFIDResults returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue, "IO Error occurred in sending GetAllSupportedRegions command");
                return returnValue;
            } finally {
                unLockApi();
            }

        }
        // This point is reached only when the lock could not be taken.
        RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetReaderCaps");
        return returnValue;

    }


    @Override
    public RFIDResults GetReaderPowerState(int antennaId, READER_POWER_STATE[] readerPowerState){

        IRFIDLogger logger = ASCIIProcessor.LOGGER;
        logger.log(Level.INFO, "GetReaderPowerState");
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue ;
            try {

                Command_GetPowerState getPowerState = new Command_GetPowerState();
                sendCommand(getPowerState);

                returnValue = GetStatus("GetPowerState", getPowerState);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

               // If no power state response is held, the output array is left untouched even
               // though the status is success.
               if(null != ASCIIHelper.responseReaderPowerState) {

                   int power_state = ASCIIHelper.responseReaderPowerState.Power_State;

                   // Reader codes 0 to 4 map to the listed states. Any other code, such as 7,
                   // becomes POWER_STATE_UNKNOWN.
                   switch (power_state) {

                       case 0:
                           // Only element 0 is written, so the caller must pass an array with at
                           // least one element.
                           readerPowerState[0] = READER_POWER_STATE.POWER_STATE_OFF;
                           break;
                       case 1:
                           readerPowerState[0] = READER_POWER_STATE.POWER_STATE_STANDBY;
                           break;
                       case 2:
                           readerPowerState[0] = READER_POWER_STATE.POWER_STATE_ACTIVE;
                           break;
                       case 3:
                           readerPowerState[0] = READER_POWER_STATE.POWER_STATE_RF_ACTIVE;
                           break;
                       case 4:
                           readerPowerState[0] = READER_POWER_STATE.POWER_STATE_BT_OFF;
                           break;
                       default:
                           readerPowerState[0] = READER_POWER_STATE.POWER_STATE_UNKNOWN;
                           break;
                   }
               }
                }
                logger.log(Level.INFO, "GetReaderPowerState results : " + returnValue);
            } catch (IOException e){
                    logger.log(Level.WARNING, "IO Error occurred in sending GetReaderPowerState command", e);
                    returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                    logError(returnValue, "IO Error occurred in sending GetReaderPowerState command");
                    return returnValue;
                 } finally {
                unLockApi();
                  }
            return returnValue;
        }
         RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
         logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetReaderPowerState");
        return returnValue;

    }


    @Override
    public String GetRfidProfile() {


        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
    }


    @Override
    public RFIDResults GetRegionInfo(int antennaId, RegionInfo regionInfo){

        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue ;
            try {

                Command_GetRegion command_GetRegion = new Command_GetRegion();
                // The same RegionInfo supplies the region code to query and receives the result.
                command_GetRegion.setregion(regionInfo.m_sRegionCode);
                sendCommand(command_GetRegion);
                returnValue = GetStatus("GetRegion", null);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                   Response_RegulatoryConfig responseRegulatoryConfig = ASCIIHelper.regulatoryConfigResponse;

                    regionInfo.m_bHoppingConfigurable = responseRegulatoryConfig.HoppingConfigurable;

                    String supported_channels = responseRegulatoryConfig.SupportedChannels;
                    supported_channels =   supported_channels.trim();
                   // The channel list is split on single spaces after trimming. "1 2 3" gives
                   // three entries. Double spaces produce empty entries, and an empty list gives
                   // one empty string.
                   regionInfo.m_SupportedChannels = supported_channels.split(" ");
                }

            } catch (IOException e) {
                returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue, "IO Error occurred in sending GetRegion command");
                return returnValue;
            }
            finally {
                unLockApi();
            }
            return returnValue;
        }
         RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
         logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetRegionInfo");
        return returnValue;
    }


    @Override
    public RFIDResults GetRegionStandardList(int antennaId, String regionCode, ArrayList<CommunicationStandardInfo> arrayList){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults GetReaderLog(String readerLog, boolean enable){

        // The enum is looked up by exact name before the try block, so an unknown name throws
        // IllegalArgumentException to the caller. This method also runs without taking the API
        // lock.
        Logstates logstates = Logstates.valueOf(readerLog);

        try {

            Command_Log log = new Command_Log();


            // Only the RAM and flash log states set an option and choice. Every other state sends
            // the command with its defaults.
            if(logstates == Logstates.INTERNALRAMLOGSTATE){
                log.setOption((short)0x02);
                log.setChoice((short)0x03);
            }
            else if(logstates == Logstates.INTERNALFLASHLOGSTATE){
                log.setOption((short) 0x02);
                log.setChoice((short) 0x05);
            }

            sendCommand(log);
            RFIDResults returnValue = GetStatus("Log", null);
            ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderLog result : " + returnValue);
            return returnValue;
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in get reader log", e);
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }

    }


    @Override
    public RFIDResults GetReaderStats(int antennaId, short i, ReaderStatistics readerStatistics){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }



    @Override
    public RFIDResults GetSingulationControl(int antennaId, short i, Antennas.SingulationControl singulationControl){
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue ;
            try {

                // The current settings are read by sending the Set command type with
                // CONFIG_TYPE.CURRENT. A fresh command object is then passed to GetStatus to
                // receive the values.
                sendCommand(COMMAND_TYPE.COMMAND_SETQUERYPARAMS, CONFIG_TYPE.CURRENT);

                Command_SetQueryParams command_setQueryParams = new Command_SetQueryParams();
                returnValue = GetStatus("SetQueryParams", command_setQueryParams);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                    // The population is narrowed to short, so values above 32767 wrap around.
                    singulationControl.setTagPopulation((short) command_setQueryParams.getPopulation());

                    int querysession = command_setQueryParams.getQuerySession().getEnumValue();
                    singulationControl.setSession(SESSION.GetSession(querysession));

                    int inventory_state = command_setQueryParams.getQueryTarget().getEnumValue();
                    singulationControl.Action.setInventoryState(INVENTORY_STATE.GetInventoryState(inventory_state));


                    // Select values 0 and 1 both map to SL_ALL. Any other value leaves the
                    // caller's SL flag as it was.
                    switch (command_setQueryParams.getQuerySelect().getEnumValue()) {
                        case 0:
                        case 1:
                            singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
                            break;
                        case 2:
                            singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
                            break;
                        case 3:
                            singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_ASSERTED);
                            break;
                    }
                }

            } catch (IOException e){
                returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue,"IO Error occurred in fetching queryparams settings");
                return returnValue ;
            }
            finally {
                unLockApi();
            }
            return returnValue;
        }
        RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetSingulationControl");
        return returnValue;
    }


    @Override
    public RFIDResults GetStartTriggerSettings(int antennaId, StartTrigger startTrigger){
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue;
            try {

                sendCommand(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, CONFIG_TYPE.CURRENT);

                Command_SetStartTrigger command_setStartTrigger = new Command_SetStartTrigger();
                returnValue = GetStatus("SetStartTrigger", command_setStartTrigger);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                    // The handheld start is checked first. If neither handheld flag is set, the
                    // trigger type is not changed.
                    if (command_setStartTrigger.getStartOnHandHeldTrigger()) {

                        startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD);

                        // Trigger type 0 means pressed and 1 means released. Other values leave
                        // the event unchanged.
                        if (command_setStartTrigger.getTriggerType().getEnumValue() == 0) {
                            startTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);

                        } else if (command_setStartTrigger.getTriggerType().getEnumValue() == 1) {
                            startTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        }

                        // The start delay serves as the handheld timeout here and as the periodic
                        // period below.
                        startTrigger.Handheld.setHandheldTriggerTimeout((int) command_setStartTrigger.getStartDelay());


                    } else if ((command_setStartTrigger.getIgnoreHandHeldTrigger())) {

                        // When neither repeat nor no-repeat is set, the trigger type stays as the
                        // caller had it.
                        if (command_setStartTrigger.getRepeat()) {

                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
                            startTrigger.Periodic.setPeriod((int) command_setStartTrigger.getStartDelay());

                        } else if (command_setStartTrigger.getNoRepeat()) {

                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);

                        }
                    }

                }
            } catch (IOException e) {
                returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue,"IO Error occurred in fetching starttrigger settings");
                return returnValue ;
            } finally {
                unLockApi();
            }
            return returnValue;
        }
        RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetStartTriggerSettings");
        return returnValue;
    }


    @Override
    public RFIDResults GetStopTriggerSettings(int antennaId, StopTrigger stopTrigger){
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue;
            try {

                sendCommand(COMMAND_TYPE.COMMAND_SETSTOPTRIGGER, CONFIG_TYPE.CURRENT);

                Command_SetStopTrigger command_setStopTrigger = new Command_SetStopTrigger();
                returnValue = GetStatus("SetStopTrigger", command_setStopTrigger);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                    // The handheld stop takes precedence over the others. If neither handheld flag
                    // is set, the stop trigger is left unchanged.
                    if (command_setStopTrigger.getStopOnHandHeldTrigger()) {

                        stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT);

                        if (command_setStopTrigger.getTriggerType().getEnumValue() == 0) {
                            stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);

                        } else if (command_setStopTrigger.getTriggerType().getEnumValue() == 1) {
                            stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        }
                        stopTrigger.Handheld.setHandheldTriggerTimeout((int) command_setStopTrigger.getStopTimeout());

                    } else if ((command_setStopTrigger.getIgnoreHandHeldTrigger())) {

                        // The order of checks sets the precedence: inventory count, then tag
                        // count, then access count, then timeout. If none is set, the stop is
                        // immediate.
                        if (command_setStopTrigger.getEnableStopOnInventoryCount()) {

                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                            // The counts are narrowed to short, so values above 32767 wrap around.
                            stopTrigger.NumAttempts.setN((short) (int) command_setStopTrigger.getStopInventoryCount());
                            stopTrigger.NumAttempts.setTimeout((int) command_setStopTrigger.getStopTimeout());

                        } else if (command_setStopTrigger.getEnableStopOntagcount()) {

                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                            stopTrigger.TagObservation.setN((short) (int) command_setStopTrigger.getStopTagCount());
                            stopTrigger.TagObservation.setTimeout((int) command_setStopTrigger.getStopTimeout());

                        } else if (command_setStopTrigger.getenableStopOnAccessCount()) {

                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT);
                            stopTrigger.AccessCount.setN((short) command_setStopTrigger.getStopAccessCount());
                            stopTrigger.AccessCount.setTimeout((int) command_setStopTrigger.getStopTimeout());

                        } else if (command_setStopTrigger.getEnableStopOnTimeout()) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                            stopTrigger.setDurationMilliSeconds((int) command_setStopTrigger.getStopTimeout());
                        } else {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);

                        }
                    }

                }
            } catch (IOException e) {
                returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue,"IO Error occurred in fetching stoptrigger settings");
                return returnValue ;
            } finally {
                unLockApi();
            }
            return returnValue;
        }
        RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetStopTriggerSettings");
        return returnValue;
    }


    @Override
    public RFIDResults GetRegulatoryConfig(int antennaId, RegulatoryConfig regulatoryConfig) {

        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue ;
            try {

                // This reads the current regulatory setting with the same Set-with-CURRENT
                // pattern.
                sendCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
                Command_SetRegulatory set_regulatory = new Command_SetRegulatory();
                returnValue = GetStatus("SetRegulatory", set_regulatory);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                    regulatoryConfig.setRegion(set_regulatory.getregion());

                    // "NA" is compared without regard to case. Hopping and channels are copied
                    // only for other regions, so for NA the caller's previous values stay.
                    if( !set_regulatory.getregion().equalsIgnoreCase("NA")) {
                        regulatoryConfig.setIsHoppingOn(set_regulatory.gethoppingon());
                        String enabledChannels = set_regulatory.getenabledchannels();
                        enabledChannels = enabledChannels.trim();
                        // The split behaves like the one in GetRegionInfo: multiple spaces give
                        // empty entries.
                        regulatoryConfig.setEnabledChannels(enabledChannels.split(" "));
                    }

                }
            } catch (IOException e) {
                returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue,"IO Error occurred in fetching regulatory settings");
                return returnValue ;
            } finally {
                unLockApi();
            }
            return returnValue;
        }
        RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(returnValue,"LOCK_ACQUIRE_FAILURE in GetRegulatoryConfig");
        return returnValue;
    }


    //Reads the reported tag fields from the current report config
    @Override
    public RFIDResults GetTagStorageSettings(TagStorageSettings tagStorageSettings) {

        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults returnValue;
            try {

                sendCommand(COMMAND_TYPE.COMMAND_SETREPORTCONFIG, CONFIG_TYPE.CURRENT);
                Command_SetReportConfig setReportConfig = new Command_SetReportConfig();
                returnValue = GetStatus("SetReportConfig", setReportConfig);

                if (returnValue == RFIDResults.RFID_API_SUCCESS) {

                    // The field order is fixed by the order of these checks, not by the reader. If
                    // no flag is set, the result is an empty array.
                    List<TAG_FIELD> result = new ArrayList<TAG_FIELD>();

                    if (setReportConfig.ReportConfig.getIncTagSeenCount())
                        result.add(TAG_FIELD.TAG_SEEN_COUNT);

                    if (setReportConfig.ReportConfig.getIncFirstSeenTime())
                        result.add(TAG_FIELD.FIRST_SEEN_TIME_STAMP);

                    if (setReportConfig.ReportConfig.getIncLastSeenTime())
                        result.add(TAG_FIELD.LAST_SEEN_TIME_STAMP);

                    if (setReportConfig.ReportConfig.getIncPC())
                        result.add(TAG_FIELD.PC);

                    if (setReportConfig.ReportConfig.getIncPhase())
                        result.add(TAG_FIELD.PHASE_INFO);

                    if (setReportConfig.ReportConfig.getIncRSSI())
                        result.add(TAG_FIELD.PEAK_RSSI);

                    if (setReportConfig.ReportConfig.getIncChannelIndex())
                        result.add(TAG_FIELD.CHANNEL_INDEX);

                    tagStorageSettings.setTagFields((TAG_FIELD[]) result.toArray(new TAG_FIELD[result.size()]));
                }

            } catch (IOException e) {
                returnValue = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(returnValue, "IO Error occurred in fetching reportconfig");
                return returnValue;
            } finally {
                unLockApi();
            }

            return returnValue;
        }
        RFIDResults returnValue = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        logError(returnValue, "LOCK_ACQUIRE_FAILURE in GetTagStorageSettings");
        return returnValue;

    }


    @Override
    public RFIDResults GetSupportedRegionList(int antennaId, ArrayList<String> arrayList){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults GetSystemInfo(int antennaId, SystemInfo systemInfo){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults GetReaderInfo(int antennaId, ReaderInfo readerInfo){
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults GetStatus(String commandName, Object object) {
        return null;
    }

    //endregion

    //region Data structures

    public enum Logstates {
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


    @Override
    public String SetAccess(Object access) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
    }


    @Override
    public RFIDResults SaveConfig(int proactiveHandler, CONFIG_MODE mode) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_ChangeConfig changeConfig = new Command_ChangeConfig();
                // Only the two listed modes set a mode. Any other value sends the command with its
                // mode left unset.
                switch (mode){
                    case SAVE_CONFIG:
                        changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.SAVE_CONFIG);
                        break;
                    case FACTORY_RESET:
                        changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
                        break;
                }
                sendCommand(changeConfig);
                // The status is read while still holding the lock, so no other command can
                // interleave its reply.
                result = GetStatus("ChangeConfig", null);
            } catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending changeConfig command");
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SaveConfig");
        }
        return result;
    }


    @Override
    public RFIDResults ResetConfigToFactoryDefaults(int proactiveHandler) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            // No status reply is read after the reset command. Success means only that the command
            // was sent.
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                Command_ChangeConfig changeConfig = new Command_ChangeConfig();
                changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
                sendCommand(changeConfig);
                // On this device type the factory reset is followed by a simulated USB detach and
                // re-attach, with 4 s and 2 s pauses, while the API lock is still held. The whole
                // call therefore blocks for at least 6 s.
                if (GenericUtil.isCharmanderDevice()) {
                    Thread.sleep(4000);
                    mReaders.USBDeviceDetached("NODEVICE");
                    Thread.sleep(2000);
                    mReaders.USBDeviceAttached("NODEVICE");
                }
            } catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError( result, "IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command");
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked. The finally block still releases the lock.
                throw new RuntimeException(e);
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in ResetConfigToFactoryDefaults");
        }

        return result;
    }


    @Override
    public RFIDResults SetAttribute(int proactiveHandler, SetAttribute attrInfo) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // Attvalue must parse as an integer. A null or non-numeric value throws
                // NumberFormatException, which is not caught here, although finally still unlocks.
                // A value of 0 sets the service config to "ON", any other number to "OFF", and
                // this happens before the attribute itself is sent.
                if (Integer.parseInt(attrInfo.getAttvalue()) == 0) {
                    API3TransportWrapper.setServiceConfig(String.valueOf(6), "ON");
                } else {
                    API3TransportWrapper.setServiceConfig(String.valueOf(6), "OFF");
                }
                Command_SetAttr  setAttrInfo = new Command_SetAttr();
                setAttrInfo.setattnum(attrInfo.getAttnum());
                setAttrInfo.setattvalue(attrInfo.getAttvalue());
                setAttrInfo.setatttype(attrInfo.getAtttype());
                setAttrInfo.setoffset(attrInfo.getOffset());
                sendCommand(setAttrInfo);
                result = GetStatus("SetAttr", null);
            } catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending setAttrInfo command");
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetAttribute");
        }

        return result;
    }


    @Override
    public RFIDResults SetAntennaConfig(int proactiveHandler, short slot, Antennas.Config antennaConfig,
                                        Antennas.AntennaRfConfig antennaRfConfig, Antennas.RFMode rfMode) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            // When the reader reports no MAX_POWER capability, the limit stays 0. Any positive
            // power index is then rejected as out of range.
            int maxPower = 0;
            if( ASCIIHelper.capabilities.containsKey("MAX_POWER")) {
                maxPower = Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER"));
            }
            try {
                // The reader's current antenna configuration is read first, and only the requested
                // fields are overwritten. Fields the caller did not supply keep the values the
                // reader reported instead of falling back to object defaults.
                sendCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
                Command_SetAntennaConfiguration setAntConfigCurrent = new Command_SetAntennaConfiguration();
                // Passing the command object lets GetStatus fill it from the reply. Passing null
                // only checks the outcome.
                result = GetStatus("SetAntennaConfiguration", setAntConfigCurrent);
                if( result == RFIDResults.RFID_API_SUCCESS ) {
                    // Only one branch applies, in this order: antennaConfig, then antennaRfConfig,
                    // then rfMode. If all three are null, the configuration just read is sent back
                    // unchanged.
                    if( antennaConfig != null ) {
                        if (antennaConfig.getTransmitPowerIndex() > maxPower) {
                            // The early return still runs the finally block, so the lock is
                            // released.
                            return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                        }
                        setAntConfigCurrent.setPower(GetAntennaConfigurationPowerIndex(antennaConfig.getTransmitPowerIndex()));
                    } else if (antennaRfConfig != null) {
                        if (antennaRfConfig.getTransmitPowerIndex() > maxPower) {
                            return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                        }
                        setAntConfigCurrent.setPower(GetAntennaConfigurationPowerIndex(antennaRfConfig.getTransmitPowerIndex()));
                        setAntConfigCurrent.setTari((int) antennaRfConfig.getTari());
                        setAntConfigCurrent.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
                    } else if ( rfMode != null  ) {
                        setAntConfigCurrent.setLinkProfileIndex((short) rfMode.getTableIndex());
                        setAntConfigCurrent.setTari(rfMode.getTari());
                    }
                    sendCommand(setAntConfigCurrent);
                    result = GetStatus("SetAntennaConfiguration", null);
                }
            } catch (IOException ioException) {
                unLockApi();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError( result, "IO Error occurred in sending antennaconfiguration command");
            }finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetAntennaConfig");
        }

        return result;
    }


    @Override
    public RFIDResults SetAccessOperationWaitTimeout(int proactiveHandler, int timeout) {
        // Stored without taking the API lock, and never sent to the reader.
        accessTimeout = timeout;
        return RFIDResults.RFID_API_SUCCESS;
    }


    @Override
    public RFIDResults SetCableLossCompensation(int proactiveHandler, CableLossCompensation[] lossCompensation) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public int SetAutoStartUserApp(int proactiveHandler, String bundleName, boolean enableSecureBoot) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }


    @Override
    public RFIDResults SetDPOState(int proactiveHandler, DYNAMIC_POWER_OPTIMIZATION dynamicPower) {
        RFIDResults result = RFIDResults.RFID_ERROR;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_SetDynamicPower setDynamicPowerStatus = new Command_SetDynamicPower();
                // A value other than ENABLE or DISABLE sends the command with neither set. A null
                // argument throws before anything is sent.
                if (dynamicPower.equals(DYNAMIC_POWER_OPTIMIZATION.ENABLE)) {
                    setDynamicPowerStatus.setEnable();
                } else if (dynamicPower.equals(DYNAMIC_POWER_OPTIMIZATION.DISABLE)) {
                    setDynamicPowerStatus.setDisable();
                }
                sendCommand(setDynamicPowerStatus);
                result = GetStatus("setdynamicpower",null);
            } catch (IOException ioException) {
                // Send failures here are not logged.
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetDPOState");
        }
        return result;
    }


    @Override
    public RFIDResults SetDefaultConfigurations(int proactiveHandler, Antennas.AntennaRfConfig antennaRfConfig,
                                                Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings,
                                                boolean selectRecords, boolean defStat, SetAttribute[] attributes) {
        // Result starts as success. Each check below records a failure only while result is still
        // success, so the first failing step is the one reported.
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
                Command_SetAntennaConfiguration setAntConfigCurrent = new Command_SetAntennaConfiguration();
                if (antennaRfConfig != null) {
                    setAntConfigCurrent.setPower(GetAntennaConfigurationPowerIndex(antennaRfConfig.getTransmitPowerIndex()));
                    setAntConfigCurrent.setTari((int) antennaRfConfig.getTari());
                    setAntConfigCurrent.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
                }
                Command_SetSelectRecords setSelectRecords = new Command_SetSelectRecords();
                // The array holds a single null element. The command is sent only when
                // selectRecords is true.
                setSelectRecords.SelectRecord = new Param_SelectRecord[1];
                Command_SetDynamicPower dynamicPowerSettings = new Command_SetDynamicPower();
                if (defStat) {
                    dynamicPowerSettings.setEnable();
                } else {
                    dynamicPowerSettings.setDisable();
                }
                StartTrigger startTrigger = new StartTrigger();
                startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
                StopTrigger stopTrigger = new StopTrigger();
                stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
                // Every command is sent before any status is read. The GetStatus calls below must
                // keep the same order and conditions as the sends, so each reply is matched to its
                // own command.
                try {
                    if (antennaRfConfig != null) {
                        sendCommand(setAntConfigCurrent);
                        // The returned command string is not used.
                        ASCIIProcessor.getCommandString(setAntConfigCurrent);
                    }
                    if (singulationControl != null) {
                        sendCommand(GetCommandSingulationControl(singulationControl));
                        ASCIIProcessor.getCommandString(GetCommandSingulationControl(singulationControl));
                    }
                    if (tagStorageSettings != null) {
                        sendCommand(GetCommandTagStorageSettings(tagStorageSettings));
                        ASCIIProcessor.getCommandString(GetCommandTagStorageSettings(tagStorageSettings));
                    }
                    if (selectRecords) {
                        sendCommand(setSelectRecords);
                        ASCIIProcessor.getCommandString(setSelectRecords);
                    }
                    sendCommand(dynamicPowerSettings);
                    ASCIIProcessor.getCommandString(dynamicPowerSettings);
                    sendCommand(GetCommandStartTrigger(startTrigger));
                    ASCIIProcessor.getCommandString(GetCommandStartTrigger(startTrigger));
                    sendCommand(GetCommandStopTrigger(stopTrigger));
                    ASCIIProcessor.getCommandString(GetCommandStopTrigger(stopTrigger));
                    if( attributes != null ) {
                        for( SetAttribute attrInfo : attributes ) {
                            Command_SetAttr setAttrInfo = new Command_SetAttr();
                            setAttrInfo.setattnum(attrInfo.getAttnum());
                            setAttrInfo.setattvalue(attrInfo.getAttvalue());
                            setAttrInfo.setatttype(attrInfo.getAtttype());
                            setAttrInfo.setoffset(attrInfo.getOffset());
                            sendCommand(setAttrInfo);
                            ASCIIProcessor.getCommandString(setAttrInfo);
                        }
                    }
                    RFIDResults tempResult = RFIDResults.RFID_API_SUCCESS;
                    if (antennaRfConfig != null) {
                        tempResult = GetStatus("SetAntennaConfiguration", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    // When a step was not sent, tempResult keeps the previous value. That value
                    // has already been folded into result, so it changes nothing.
                    if (singulationControl != null) {
                        tempResult = GetStatus("SetQueryParams", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    if (tagStorageSettings != null) {
                        tempResult = GetStatus("SetReportConfig", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    if (selectRecords) {
                        tempResult = GetStatus("SetSelectRecords", null);
                    }
                    if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    tempResult = GetStatus("setdynamicpower",null);
                    if(  tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    tempResult = GetStatus("SetStartTrigger",null);
                    if(  tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    tempResult = GetStatus("SetStopTrigger",null);
                    if(  tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                        result = tempResult;
                    }
                    // One SetAttr status is read per attribute, to match the one command sent for
                    // each.
                    if( attributes != null ) {
                        for( SetAttribute attrInfo : attributes ) {
                            tempResult = GetStatus("SetAttr", null);
                            if( tempResult != RFIDResults.RFID_API_SUCCESS && result == RFIDResults.RFID_API_SUCCESS ) {
                                result = tempResult;
                            }
                        }
                    }
                } catch (IOException ioException) {
                    unLockApi();
                    return RFIDResults.RFID_COMM_SEND_ERROR;
                }
            unLockApi();
        } else {
            // Unlike the other methods, this path returns the lock failure without logging it.
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }


    @Override
    public RFIDResults SetFrequencySetting(int proactiveHandler, boolean enableAutoSelect, int[] frequencyTable) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bt_mode) {
        // Returns null instead of a result code, so callers must check for null.
        return null;
    }


    @Override
    public RFIDResults Restart(int proactiveHandler) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SetLLRPConnectionConfig(int proactiveHandler, LLRPConnectionConfig ipAddressConfig) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SaveLlrpConfig(int async) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SaveLlrpConfigStatus(boolean status) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public JSONObject SerializeData(Object obj) {
        // Always returns null for this protocol.
        return null;
    }


    @Override
    public RFIDResults SetActiveProfile(int async, String profileName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SetActiveRegion(String regionCode, String configCode) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SetKeyLayoutType(int proactiveHandler, ENUM_NEW_KEYLAYOUT_TYPE primaryKeyLayout, ENUM_NEW_KEYLAYOUT_TYPE secondaryKeyLayout) {
        // Both layouts must be non-null. They are read before the lock is taken, so a null
        // argument throws without locking.
        int keymapval = getKeymapval(primaryKeyLayout.getEnumValue(), secondaryKeyLayout.getEnumValue());
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            try {
                Command_SetAttr attr = new Command_SetAttr();
                // The combined key layout value is written as a single attribute with type "B" at
                // offset 0.
                attr.setattnum(2269);
                attr.setattvalue("" + keymapval);
                attr.setatttype("B");
                attr.setoffset(0);
                sendCommand(attr);
                result = GetStatus("SetAttr", null);
            }catch (IOException ioException) {
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending keymap command");
            }finally {
                unLockApi();
            }
        }
        else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result,"LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
        }
        return result;
    }


    @Override
    public RFIDResults SetEndpointConfiguration(EndpointConfigurationInfo epConfigParams) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "SetEndpointConfiguration");
        if (epConfigParams != null) {
            Command_EndpointConfig epConfigObj = new Command_EndpointConfig();
            // The endpoint name is copied for every type except SOTI. It is copied again for
            // DELETE, UPDATE and NEW operations whatever the type.
            if (epConfigParams.getType() != null && (!epConfigParams.getType().equals(ENUM_EP_TYPE.SOTI))) {
                epConfigObj.setEpname(epConfigParams.getEpname());
            }
            if (epConfigParams.getOperation() != null) {
                if ((epConfigParams.getOperation().equals(ENUM_EP_OPERATION.DELETE)) || (epConfigParams.getOperation().equals(ENUM_EP_OPERATION.UPDATE) || (epConfigParams.getOperation().equals(ENUM_EP_OPERATION.NEW)))) {
                    epConfigObj.setEpname(epConfigParams.getEpname());
                }
            }

            // The operation must be non-null here. Only ACTIVATE is sent as an asynchronous
            // command.
            boolean isAsyncCommand = epConfigParams.getOperation().equals(ENUM_EP_OPERATION.ACTIVATE);

            epConfigObj.setOperation(epConfigParams.getOperation());
            epConfigObj.setType(epConfigParams.getType());
            epConfigObj.setProtocol(epConfigParams.getProtocol());
            epConfigObj.setUrl(epConfigParams.getUrl());

            // Nullable numeric settings are copied only when present, so the command's own
            // defaults apply otherwise.
            if (epConfigParams.getPort() != null) {
                epConfigObj.setPort(epConfigParams.getPort());
            }

            if (epConfigParams.getKeepalive() != null) {
                epConfigObj.setKeepalive(epConfigParams.getKeepalive());
            }

            epConfigObj.setTenantid(epConfigParams.getTenantid());
            epConfigObj.setEncleanss(epConfigParams.getEncleanss());
            epConfigObj.setDscleanss(epConfigParams.getDscleanss());

            if (epConfigParams.getRcdelaymin() != null) {
                epConfigObj.setRcdelaymin(epConfigParams.getRcdelaymin());
            }

            if (epConfigParams.getRcdelaymax() != null) {
                epConfigObj.setRcdelaymax(epConfigParams.getRcdelaymax());
            }

            epConfigObj.setHostvfy(epConfigParams.getHostvfy());
            epConfigObj.setUsername(epConfigParams.getUsername());
            epConfigObj.setPassword(epConfigParams.getPassword());
            epConfigObj.setClientid(epConfigParams.getClientid());
            epConfigObj.setQossub(epConfigParams.getQossub());
            epConfigObj.setEnretsub(epConfigParams.getEnretsub());
            epConfigObj.setDsretsub(epConfigParams.getDsretsub());
            epConfigObj.setSubname(epConfigParams.getSubname());
            epConfigObj.setQospub1(epConfigParams.getQospub1());
            epConfigObj.setEnretpub1(epConfigParams.getEnretpub1());
            epConfigObj.setDsretpub1(epConfigParams.getDsretpub1());
            epConfigObj.setPub1name(epConfigParams.getPub1name());
            epConfigObj.setQospub2(epConfigParams.getQospub2());
            epConfigObj.setEnretpub2(epConfigParams.getEnretpub2());
            epConfigObj.setDsretpub2(epConfigParams.getDsretpub2());
            epConfigObj.setPub2name(epConfigParams.getPub2name());
            epConfigObj.setQoslw(epConfigParams.getQoslw());
            epConfigObj.setEnretlw(epConfigParams.getEnretlw());
            epConfigObj.setDsretlw(epConfigParams.getDsretlw());
            epConfigObj.setLwname(epConfigParams.getLwname());
            epConfigObj.setEntermstevt(epConfigParams.getEntermstevt());
            epConfigObj.setDstermstevt(epConfigParams.getDstermstevt());
            epConfigObj.setEnfwupevt(epConfigParams.getEnfwupevt());
            epConfigObj.setDsfwupevt(epConfigParams.getDsfwupevt());
            epConfigObj.setEnntwevt(epConfigParams.getEnntwevt());
            epConfigObj.setDsntwevt(epConfigParams.getDsntwevt());
            epConfigObj.setEnexceptevt(epConfigParams.getEnexceptevt());
            epConfigObj.setDsexceptevt(epConfigParams.getDsexceptevt());
            epConfigObj.setEnntpevt(epConfigParams.getEnntpevt());
            epConfigObj.setDsntpevt(epConfigParams.getDsntpevt());
            epConfigObj.setEnpwrevt(epConfigParams.getEnpwrevt());
            epConfigObj.setDspwrevt(epConfigParams.getDspwrevt());
            epConfigObj.setEnbatstevt(epConfigParams.getEnbatstevt());
            epConfigObj.setDsbatstevt(epConfigParams.getDsbatstevt());
            epConfigObj.setEntmpevt(epConfigParams.getEntmpevt());
            epConfigObj.setDstmpevt(epConfigParams.getDstmpevt());
            epConfigObj.setEnfiledlevt(epConfigParams.getEnfiledlevt());
            epConfigObj.setDsfiledlevt(epConfigParams.getDsfiledlevt());
            epConfigObj.setEnhrtbtevt(epConfigParams.getEnhrtbtevt());
            epConfigObj.setDshrtbtevt(epConfigParams.getDshrtbtevt());

            if (epConfigParams.getHbinterval() != null) {
                epConfigObj.setHbinterval(epConfigParams.getHbinterval());
            }

            epConfigObj.setEnhbbtstatevt(epConfigParams.getEnhbbtstatevt());
            epConfigObj.setDshbbtstatevt(epConfigParams.getDshbbtstatevt());
            epConfigObj.setKeyalg(epConfigParams.getKeyalg());
            epConfigObj.setCertname(epConfigParams.getCertname());
            epConfigObj.setKeyname(epConfigParams.getKeyname());
            epConfigObj.setCacertname(epConfigParams.getCacertname());

            // The serialized endpoint command may be longer than one command allows.
            // splitCommandIfNeeded sends it, split into parts if necessary, and reports the
            // result. This method never takes the API lock itself.
            String commands = SerializeData(epConfigObj);
            return splitCommandIfNeeded(commands, isAsyncCommand, epConfigParams.getEpname());
        }
        // A null configuration is reported as a send error without contacting the reader.
        return RFIDResults.RFID_COMM_SEND_ERROR;
    }



    /**
     * This API enable the IP configuration from DHCP
     */
    @Override
    public RFIDResults SetDHCPEnable() {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setDHCPEnable");
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            try {
                Command_NetworkConfig netwObj = new Command_NetworkConfig();
                netwObj.setipaddress("0.0.0.0");
                sendCommand(netwObj);
                // The status is read under the "network" command name, matching the network
                // configuration command just sent.
                result = GetStatus("network",null);
            } catch (IOException ioException) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in setDHCPEnables", ioException);
                ASCIIProcessor.LOGGER.log(Level.INFO, ioException.getMessage());
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError( result,"LOCK_ACQUIRE_FAILURE in setDHCPEnable");
        }

        return result;
    }


    @Override
    public RFIDResults SetFriendlyName(String modifiedFName) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "SetFriendlyName");
        RFIDResults result = RFIDResults.RFID_ERROR;
        if( lockApi() ) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            try {
                Command_FriendlyName fnameObj = new Command_FriendlyName();
                fnameObj.setFriendlyName(modifiedFName);
                sendCommand(fnameObj);
                // The status is read under the "cmfriendlyname" command name. The result is logged
                // before it is returned.
                result = GetStatus("cmfriendlyname", null);
                ASCIIProcessor.LOGGER.log(Level.INFO, "SetFriendlyName results : " + result);
            } catch (IOException ioException) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetFriendlyName command", ioException);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending SetFriendlyName command");
            } finally {
                unLockApi();
            }
        }
        else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError( result,"LOCK_ACQUIRE_FAILURE in SetFriendlyNname");
        }
        return result;
    }


    @Override
    public RFIDResults SetGPIDebounceTime(int proactiveHandler, int port, int[] debounceTime) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    @Override
    public RFIDResults SetGPOState(int proactiveHandler, int port, boolean state) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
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



    @Override
    public int WaitForEventNotification() throws InterruptedException {
        RFID_EVENT_TYPE eventType =  null;
        ASCIIProcessor.LOGGER.log(Level.INFO, "WaitForEventNotification");
        try {
            // The queue carries an event type followed by its payload values in a fixed order per
            // type; every take here must match that order, or later reads cast the wrong object
            // and the stream stays misaligned.
            eventType = (RFID_EVENT_TYPE) responseEvent.take();
            // Payload fields are filled under lockEventData so readers holding the same lock never
            // see a half-built event.
            synchronized (lockEventData) {
                if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                    // In finger-rest mode the press/release value goes to fingerRest instead of
                    // HHeventData, but the trigger type that follows is still consumed below.
                    if(fingerRestMode){
                        //get trigger Key press/release
                        if(responseEvent.take() == ENUM_TRIGGER_ID.TRIGGER_PRESS)
                        {
                            fingerRest(true);
                        }
                        else{
                            fingerRest(false);
                        }
                    }
                    else {
                        //get trigger Key press/release
                        if(responseEvent.take() == ENUM_TRIGGER_ID.TRIGGER_PRESS)
                        {
                            // HHeventData is 1 for press and 0 for any other trigger id.
                            HHeventData = new Integer(1);
                        }
                        else
                        {
                            HHeventData = new Integer(0);
                        }
                    }
                    //get trigger type: RFID, scan or dual
                    ENUM_TRIGGER_TYPE triggerType = (ENUM_TRIGGER_TYPE) responseEvent.take();
                    // HHeventType keeps its previous value when the trigger type is none of RFID
                    // (0), scan (1) or dual (2).
                    if(triggerType == ENUM_TRIGGER_TYPE.TRIGGER_RFID)
                    {
                        HHeventType = new Integer(0);
                    }
                    else if (triggerType == ENUM_TRIGGER_TYPE.TRIGGER_SCAN)
                    {
                        HHeventType = new Integer(1);
                    }
                    else if (triggerType == ENUM_TRIGGER_TYPE.TRIGGER_DUAL)
                    {
                        HHeventType = new Integer(2);
                    }

                } else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
                    BMeventData = new BATCH_MODE_EVENT();

                    // Batch mode is always reported as 0 here; only the repeat-trigger flag comes
                    // from the queue.
                    BMeventData.setBATCH_MODE(0);

                    // Only the value 1 means repeat trigger; any other integer gives false. A null
                    // payload would throw on unboxing.
                    if((Integer) responseEvent.take() == 1) {
                        BMeventData.setRepeatTrigger(Boolean.TRUE);
                    }
                    else {
                        BMeventData.setRepeatTrigger(Boolean.FALSE);
                    }
                }
                else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT)
                {
                    operation_end_summary = new OPERATION_END_SUMMARY();
                    // Rounds, tags and time in microseconds must be taken in this order to match
                    // how they were queued.
                    operation_end_summary.setTotalRounds((Integer)responseEvent.take());
                    operation_end_summary.setTotalTags((Integer)responseEvent.take());
                    operation_end_summary.setTotalTimeuS((Long)responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.POWER_EVENT)
                {
                    power_event = new POWER_EVENT();
                    // Cause, voltage, current and power are four consecutive queue entries for a
                    // power event.
                    power_event.setCause((String)responseEvent.take());
                    power_event.setVoltage((Float)responseEvent.take());
                    power_event.setCurrent((Float)responseEvent.take());
                    power_event.setPower((Float)responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT)
                {
                    battery_event = new BATTERY_EVENT();
                    // Cause, level and charging flag are consecutive queue entries for a battery
                    // event.
                    battery_event.setCause((String)responseEvent.take());
                    battery_event.setLevel((Integer)responseEvent.take());
                    battery_event.setCharging((Boolean)responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.CRADLE_EVENT)
                {
                    cradle_event = new CRADLE_EVENT();
                    cradle_event.setCause((String)responseEvent.take());
                    cradle_event.setOnCradle((Boolean) responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.WPA_EVENT)
                {
                    wpa_event = new WPA_EVENT();
                    wpa_event.setType((String)responseEvent.take());
                    // The SSID is optional, so it is read only when something is still queued; if
                    // an unrelated event is already waiting, it would be taken here as the SSID.
                    if (!responseEvent.isEmpty()) {
                        wpa_event.setssid((String)responseEvent.take());
                    }

                }
                else if (eventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT)
                {
                    temperature_event = new TEMPERATURE_ALARM_DATA();
                    // Cause, ambient temperature and PA temperature must be taken in this order.
                    temperature_event.setCause((String)responseEvent.take());
                    temperature_event.setAmbientTemp((Integer)responseEvent.take());
                    temperature_event.setPATemp((Integer)responseEvent.take());

                }
                else if (eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT)
                {
                    // A stop event wakes a thread waiting on stopEventAccess only while triggers
                    // are being restored; otherwise no notify is sent.
                    if (restoreTriggers)
                    {
                        synchronized (stopEventAccess) {
                            // The flag is set before notify so a waiter that checks it after
                            // waking sees the stop even if the notify came before it started
                            // waiting.
                            stopEventAccessWait = true;
                            stopEventAccess.notify();
                        }
                    }
                }
                else if (eventType == RFID_EVENT_TYPE.INFO_EVENT)
                {
                    info_event = new INFO_EVENT();
                    info_event.setCause((String)responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT)
                {
                    disconnect_event = new DISCONNECTION_EVENT_DATA();
                    disconnect_event.setreadername((String) responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.CERTIFICATE_EVENT)
                {
                    certificateEvent = new CERTIFICATE_EVENT();
                    certificateEvent.setStatus((String) responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.CONNECTED_INTERFACE_EVENT)
                {
                    connectedInterfaceEvent = new CONNECTED_INTERFACE_EVENT();
                    connectedInterfaceEvent.setInterface((String) responseEvent.take());
                }
                else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_MGMT)
                {
                    iotEventMgmt = new IOT_EVENT();
                    // All five IOT event types share populateIotEvent, which reads their payload
                    // from the same queue.
                    populateIotEvent(iotEventMgmt);
                }
                else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_MGMT_EVT)
                {
                    iotEventMgmtEvt = new IOT_EVENT();
                    populateIotEvent(iotEventMgmtEvt);
                }
                else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_CONTROL)
                {
                    iotEventControl = new IOT_EVENT();
                    populateIotEvent(iotEventControl);
                }
                else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_DATA1)
                {
                    iotEventData1 = new IOT_EVENT();
                    populateIotEvent(iotEventData1);
                }
                else if (eventType == RFID_EVENT_TYPE.IOT_EVENT_DATA2)
                {
                    iotEventData2 = new IOT_EVENT();
                    populateIotEvent(iotEventData2);
                }

                // During internal access operations, inventory start and stop events are hidden
                // from the caller so only the first start is reported.
                if (internalAccessOperation) {
                    if (eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT ||
                            eventType == RFID_EVENT_TYPE.INVENTORY_START_EVENT) {
                        // Pass only the first start event; suppress all other start/stop events
                        if (firstStartEvent && eventType == RFID_EVENT_TYPE.INVENTORY_START_EVENT) {
                            firstStartEvent = false;
                        } else {
                            // Suppressed events return INVALID_NO_EVENT; their payload, if any,
                            // has already been consumed above.
                            return RFID_EVENT_TYPE.INVALID_NO_EVENT.getValue();
                        }
                    }
                }
            }
            ASCIIProcessor.LOGGER.log(Level.INFO, "eventType value : " + eventType.getValue());
        }catch (InterruptedException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching eventtype");
            // The interrupt is logged and rethrown so the caller's waiting loop can end.
            throw e;
        }
        return eventType.getValue();
    }


    @Override
    public RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE cmdType, ArrayList<String> listProfile) {

        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;

        // These readers do not support the Wi-Fi commands, so the lock is never taken for them.
        if (GenericUtil.isCharmanderDevice())
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        if(lockApi()){
            try{
                // The shared certificate list is cleared before sending so the result holds only
                // this response.
                ASCIIHelper.wpaCertificates.clear();
                Command_Wpaconfig wpa_cmd = new Command_Wpaconfig();
                wpa_cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_GET_CERTIFICATES);
                sendCommand(wpa_cmd);
                // Certificate responses are matched under the name "upload", not through
                // wifi_cmdmap.
                ret = GetStatus("upload", null);
                if(ret != RFIDResults.RFID_API_SUCCESS){
                    return ret;
                }
                // Results are appended; entries already in listProfile are kept.
                listProfile.addAll(ASCIIHelper.wpaCertificates);
            }
            catch(IOException e){
                ret = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(ret, "IO Error occurred in fetching WpaGetCertificates");
            }finally {
                unLockApi();
            }
        }
        else{
            ret = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(ret, "LOCK_ACQUIRE_FAILURE in WpaGetCertificates");
        }
        return ret;
    }


    @Override
    public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE cmdType, ArrayList<WifiProfile> listProfile) {

        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;

        if (GenericUtil.isCharmanderDevice())
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        if(lockApi()){
            try
            {
                // The shared BSS list is cleared before the command so stale profiles are not
                // returned.
                ASCIIHelper.wpaListProfileResponse.clear();
                Command_Wpaconfig wpa_cmd = new Command_Wpaconfig();
                wpa_cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_lISTBSS);
                sendCommand(wpa_cmd);
                // The status name comes from cmdType, while the command sent is always list BSS.
                ret =GetStatus(wpa_cmd.wifi_cmdmap.get(cmdType),null);
                if(ret != RFIDResults.RFID_API_SUCCESS)
                {
                    return ret;
                }
                listProfile.addAll(ASCIIHelper.wpaListProfileResponse);
            }
            catch(IOException e){
                ret = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(ret, "IO Error occurred in fetching WpaGetListBss");
            }finally {
                unLockApi();
            }
        }
        else{
            ret = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(ret, "LOCK_ACQUIRE_FAILURE in WpaGetListBss");
        }

        return ret;
    }


    @Override
    public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE cmdType, HashMap<String, String> paramlist) {

        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;
        String modal = Build.MODEL;
        // Wi-Fi status is refused by host model name as well as by reader type.
        if (modal.contains("MC33") || modal.contains("RFD8500") || GenericUtil.isCharmanderDevice()) {
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        } else if (lockApi()) {
            try {
                // The status map is shared, so clearing it first keeps older keys out of this
                // result.
                ASCIIHelper.wifistatusmap.clear();
                Command_Wpaconfig wpa_cmd = new Command_Wpaconfig();
                wpa_cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_GETSTATUS);
                sendCommand(wpa_cmd);
                ret = GetStatus(wpa_cmd.wifi_cmdmap.get(cmdType), null);
                if (ret != RFIDResults.RFID_API_SUCCESS) {
                    return ret;
                }
                paramlist.putAll(ASCIIHelper.wifistatusmap);
                // Extract the channel masks from the reported status values
                Iterator<String> iterator = new ArrayList<String>(ASCIIHelper.wifistatusmap.keySet()).iterator();
                String key = "";
                String channelList = "";
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // These keys hold plain values, not channel masks.
                    if (key.equals("PreferredSSID") || key.equals("wifi") || key.equals("WifiRegion") || key.equals("STATE"))
                        continue;
                    if (key.equals("ChannelListMask")) {
                        // The first two characters of the mask value are dropped before use.
                        channelList = ASCIIHelper.wifistatusmap.get(key).substring(2);
                    } else if (key.equals("2_4GHzAllowedChannelListMask")) {
                        // Only the part from index 14 on is kept; a value shorter than 14
                        // characters throws StringIndexOutOfBoundsException.
                        wpa_cmd.set_channelMask2_4Gz(ASCIIHelper.wifistatusmap.get(key).substring(14));
                    } else if (key.equals("5GHzNonDFSAllowedChannelListMask")) {
                        // Characters 2 to 13 are kept; the value must be at least 14 characters
                        // long.
                        wpa_cmd.set_channelMask5GzNoDFS(ASCIIHelper.wifistatusmap.get(key).substring(2, 14));
                    } else if (key.equals("5GHzDFSAllowedChannelListMask")) {
                        wpa_cmd.set_channelMask5GzDFS(ASCIIHelper.wifistatusmap.get(key).substring(2, 14));
                    }
                }
                // The masks set above are applied before deriving the enum; if no ChannelListMask
                // key was present, the empty string is passed.
                paramlist.put("ChannelListEnum", String.valueOf(wpa_cmd.Get_channelListMaskEnum(channelList)));

            } catch (IOException e) {
                ret = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(ret, "IO Error occurred in fetching WpaGetStatus");
            } finally {
                unLockApi();
            }
        } else {
            ret = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(ret, "LOCK_ACQUIRE_FAILURE in WpaGetStatus");
        }

        return ret;
    }


    @Override
    public RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE cmdType, WifiProfile profile) {
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;

        ASCIIProcessor.LOGGER.log(Level.INFO, "WpaSet");
        if (GenericUtil.isCharmanderDevice())
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

        Command_Wpaconfig wpa_cmd = new Command_Wpaconfig();

        com.zebra.ASCII_SDK.Param_WifiConfig Wifiparam = new com.zebra.ASCII_SDK.Param_WifiConfig();

        // The command parameters are built before locking so the lock is held only while talking
        // to the reader.
        if (profile != null) {
            if (profile.getssid() != null)
                wpa_cmd.set_wifissid("\"" + profile.getssid() + "\"");
            // A plain password is set only when there is no enterprise config and the command is
            // not the preferred-network one.
            if ((profile.getpassword() != null) && (profile.getconfig() == null && cmdType != ENUM_WIFI_COMMAND_TYPE.WIFI_PREFERRED))
                wpa_cmd.set_wifipassword(profile.getpassword());
            if ((profile.getHiddenProfile()) && (cmdType != ENUM_WIFI_COMMAND_TYPE.WIFI_PREFERRED))
                wpa_cmd.enableWifiHiddenProfileStatus();
            if (profile.getprotocol() != null && (cmdType != ENUM_WIFI_COMMAND_TYPE.WIFI_PREFERRED)) {
                switch (profile.getprotocol()) {
                    case WPA_Personal_TKIP:
                    case WPA2_Personal_CCMP:
                    case WPA3_Personal_SAE:
                        Wifiparam.setProtocol(profile.getprotocol());
                        // Personal protocols pass the password again together with the protocol
                        // parameters.
                        wpa_cmd.set_wifipassword(profile.getpassword());
                        wpa_cmd.set_paramwificonfig(Wifiparam);
                        break;
                    case UNSUPPORTED:
                    case WPA2_Enterprise_CCMP:
                    case WPA3_Enterprise_CCMP:
                    case WPA3_Enterprise_CCMP_256:
                    case WPA3_Enterprise_GCMP_128:
                    case WPA3_Enterprise_GCMP_256_SHA256:
                    case WPA3_Enterprise_GCMP_256_SUITEB_192:
                        // Enterprise protocols without a config send no protocol parameters.
                        if (profile.getconfig() != null) {
                            Wifiparam.setProtocol(profile.getprotocol());
                            Wifiparam.setEap(profile.getconfig().geteap());
                            Wifiparam.setCaCert(profile.getconfig().getcacert());
                            Wifiparam.setIdentity(profile.getconfig().getidentity());
                            // TLS uses client certificate and private key; any other EAP method
                            // uses anonymous identity and password. A null EAP string throws here.
                            if (profile.getconfig().geteap().equals("TLS")) {
                                Wifiparam.setClientCert(profile.getconfig().getclientcert());
                                Wifiparam.setPrivateKey(profile.getconfig().getPrivateKey());
                                Wifiparam.setPrivatePassword(profile.getconfig().getPrivatePassword());
                            } else {
                                Wifiparam.setAnonymousIdentity(profile.getconfig().getAnonymousIdentity());
                                Wifiparam.setPassword(profile.getconfig().getPassword());
                            }
                            wpa_cmd.set_paramwificonfig(Wifiparam);
                        }
                        break;
                }
            }
        }
        if(lockApi()){

            try{

                switch (cmdType) {
                    case WIFI_ENABLE:
                    case WIFI_DISABLE:
                        // Enable and disable are refused after the lock is taken; the finally
                        // block still releases it.
                        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
                    case WIFI_ADDBSS:
                        wpa_cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_ADDBSS);
                        break;
                    case WIFI_SAVEBSS:
                        wpa_cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_SAVEBSS);
                        break;
                    case WIFI_DELETEBSS:
                        wpa_cmd.set_wpaconfigCommand(
                                ENUM_WIFI_COMMAND_TYPE.WIFI_DELETEBSS);
                        break;
                    case WIFI_SETCONFIG:
                        wpa_cmd.set_wpaconfigCommand(
                                ENUM_WIFI_COMMAND_TYPE.WIFI_SETCONFIG);
                        break;
                    case WIFI_SCAN:
                        wpa_cmd.set_wpaconfigCommand(
                                ENUM_WIFI_COMMAND_TYPE.WIFI_SCAN);
                        break;
                    case WIFI_DISCONNECT:
                        wpa_cmd.set_wpaconfigCommand(
                                ENUM_WIFI_COMMAND_TYPE.WIFI_DISCONNECT);
                        break;
                    case WIFI_CONNECT:
                        wpa_cmd.set_wpaconfigCommand(
                                ENUM_WIFI_COMMAND_TYPE.WIFI_CONNECT);
                        break;
                    case WIFI_PREFERRED:
                        wpa_cmd.set_wpaconfigCommand(
                                ENUM_WIFI_COMMAND_TYPE.WIFI_PREFERRED);
                        break;
                }

                sendCommand(wpa_cmd);
                // The response is matched by the name mapped from cmdType, which must agree with
                // the command set above.
                ret =GetStatus(wpa_cmd.wifi_cmdmap.get(cmdType),null);
                if(ret != RFIDResults.RFID_API_SUCCESS)
                {
                    return ret;
                }

            }
            catch(IOException e){
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                ret = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(ret, "IO Error occurred in WpaSet");
            }finally {
                unLockApi();
            }
        }
        else{
            ret = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(ret, "LOCK_ACQUIRE_FAILURE in WpaSet");
        }

        return ret;
    }


    @Override
    public RFIDResults getChargeTerminalState(String[] ChargeTerminalState) {

        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;
        if(lockApi()){
            try{

                sendCommand(COMMAND_TYPE.COMMAND_CHARGETERMINAL, CONFIG_TYPE.CURRENT);
                ret = GetStatus("chargeterminal",null);
                if(ret != RFIDResults.RFID_API_SUCCESS){
                    return ret;
                }
                // Only the first array element is written, so the caller must pass an array of
                // length at least 1.
                ChargeTerminalState[0] = ASCIIHelper.chargerTerminalResponse.ChargeTerminalStatus;

            }
            catch(IOException e){
                ret = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(ret, "IO Error occurred in fetching ChargeTerminalState");
            }finally {
                unLockApi();
            }
        }
        else{
            ret = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(ret,"LOCK_ACQUIRE_FAILURE in ChargeTerminalState");
        }
        return ret;
    }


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


	public RFIDResults SetBluetoothMode(com.zebra.rfid.ZIOTC_SDK.ENUM_BLUETOOTH_MODE btMode){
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



    /**
     * Drains queued tag responses into API TagData objects. Returns null when nothing is queued or
     * no access is in progress. noOfTags caps the count only in the single-access case; sequence
     * mode drains the whole queue.
     */
    @Override
    public TagData[] GetReadTags(int memoryBankCount, TAG_DATA[] tagData, int noOfTags, boolean fastId)
    {
        ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTags");
        TagData[] returnTagData = null;

        if (!responseTagDataMessages.isEmpty()) {
            Response_TagData read_tag_data;
            // Read once into a local so both branches use one consistent value even if the field
            // changes during the drain.
            int accessSeqInProgress = this.accessSeqInProgress;
            int sizeOfQueue = responseTagDataMessages.size();
            // Clamp to the queued count so take() cannot block. With 3 queued and 10 requested, 3
            // entries are built.
            if (sizeOfQueue <= noOfTags) {
                noOfTags = sizeOfQueue;
            }
            if (accessSeqInProgress == 1) {
                returnTagData = new TagData[noOfTags];
                for (int i = 0; i < noOfTags; i++) {
                    returnTagData[i] = new TagData();
                    try {
                        ResponseMsg read_response = responseTagDataMessages.take();
                        ConvertTagDataToAPIType(read_response, returnTagData[i], 0, fastId);
                    } catch (InterruptedException exception) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, exception.getMessage());
                    }
                }
            } else if (accessSeqInProgress > 1) {
                ArrayList<TagData> tagDatas = new ArrayList<TagData>(1);
                read_tag_data = null;
                int index = 0;
                do {
                    try {
                        // Checked before take() so an empty queue ends the loop instead of
                        // blocking.
                        if (!responseTagDataMessages.isEmpty()) {
                            read_tag_data = (Response_TagData) responseTagDataMessages.take();
                        } else {
                            read_tag_data = null;
                        }

                    } catch (InterruptedException exception) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, exception.getMessage());

                    }
                    if (read_tag_data != null && read_tag_data.tagAcessOprations != null) {
                        for(int i = 0; i < read_tag_data.tagAcessOprations.length; i++) {
                            tagDatas.add(new TagData());
                            // Operation index i picks which tagAcessOprations entry fills this
                            // TagData. index tracks the flat list position across responses, e.g.
                            // responses with 2 and 3 operations give entries 0 to 4.
                            ConvertTagDataToAPIType(read_tag_data, tagDatas.get(index), i, fastId);
                            index++;
                        }
                    }
                }while(read_tag_data != null);
                returnTagData = tagDatas.toArray(new TagData[tagDatas.size()]);
            }
        }

        if(returnTagData != null)
            ASCIIProcessor.LOGGER.log(Level.INFO, "GetReadTags tagData : " + returnTagData.length);
        return returnTagData;
    }



    /**
     * Synchronized so concurrent callers cannot interleave JSON writes on the shared transport.
     * Send failures are logged and rethrown to the caller.
     */
    private synchronized void sendCommand(COMMAND_TYPE commandType, CONFIG_TYPE configType) throws IOException {
        ASCIIProcessor.LOGGER.log(Level.INFO,"sendCommand command_type= " + commandType +" config_type" +configType);
        //convert object to json string
        String jsonString=SerializeData(commandType,configType);
        //send command to ASCII LAYER
        try {
            API3TransportWrapper.WriteData(jsonString);
        }catch (IOException exp){
               logError(RFIDResults.RFID_COMM_SEND_ERROR,exp.getMessage());
                throw exp;
            }


    }


    /**
     * Applies triggers first and returns their error without taking the API lock. The access
     * filter, when given, must succeed before the per-operation dispatch runs. accessSeqInProgress
     * is set to 1 so GetReadTags treats results as single-access.
     */
    @Override
    public RFIDResults C1G2AccessOperation(int antennaId, String tagPattern1, AccessOperationParams accessOperationParams,
                                           AccessFilter accessFilter, AntennaInfo antennaInfo ,TriggerInfo triggerInfo, TagData accessTagData,
                                           TAG_DATA tag_data, int noOfTags, boolean isMBCEnabled, boolean isSelectable, boolean isExtended)
    {
        ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessOperation");
        RFIDResults response;
        RFIDResults accessOperationResult = RFIDResults.RFID_API_SUCCESS;
        RFIDResults triggerSetResult = applyTriggerSettings(antennaId,triggerInfo);
        if(triggerSetResult != accessOperationResult) {
            return triggerSetResult;
        }
        if (lockApi())
        {
            response = RFIDResults.RFID_API_SUCCESS;
            logError(RFIDResults.RFID_API_SUCCESS,"");
            try {
                logError(RFIDResults.RFID_API_SUCCESS, "");
                this.accessSeqInProgress=1;
                if (accessFilter != null) {
                    accessOperationResult = sendAccessFilter(accessFilter);
                }

                    // The operation codes are tested independently, so only the one matching
                    // m_AccessOperationCode runs. Each call receives the current result and may
                    // override it.
                    if (accessOperationResult == RFIDResults.RFID_API_SUCCESS && accessOperationParams != null) {

                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                            accessOperationResult = C1G2AccessRead(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);
                        }
                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                            accessOperationResult = C1G2AccessWrite(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);
                        }
                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                            accessOperationResult = C1G2AccessLock(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);
                        }
                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                            accessOperationResult = C1G2AccessKill(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);
                        }
                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                            accessOperationResult = C1G2AccessBlockErase(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);

                        }
                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                            accessOperationResult = C1G2AccessBlockWrite(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);

                        }
                        if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                            accessOperationResult = C1G2AccessBlockPermalock(antennaId, tagPattern1, accessOperationParams,
                                    accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult, isSelectable, isExtended);

                        }
                    }

                //if sequence operations
                if (accessOperationParams != null && accessOperationParams.isPerformingAccessSequence)
                {
                  // Runs after any single-operation branch and replaces its result.
                  accessOperationResult = C1G2AccessSequence(antennaId, tagPattern1, accessOperationParams,
                            accessFilter, antennaInfo, triggerInfo, accessTagData, tag_data, noOfTags, isMBCEnabled, accessOperationResult);

                }
                // Restores the start/stop trigger only after these two failures, and only once
                // while restoreTriggers is set.
                if (accessOperationResult == RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR || accessOperationResult == RFIDResults.RFID_API_UNKNOWN_ERROR )
                {
                     if(restoreTriggers) {
                         restoreTriggers = false;
                         sendStartStopTriggerCommand(true,accessTimeout);
                     }
                }
                ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessOperation accessOperationResult : " + accessOperationResult);
                response = accessOperationResult;
            }
            finally {
                // Released on every path, including exceptions from the dispatched operations.
                unLockApi();
            }
         }
        else {
            response = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(response,"LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
        }
        return response;
    }



    /**
     * Always sends WIFI_GETSTATUS; wifi_cmd only selects which status key GetStatus waits on
     * through wifi_cmdmap. Returns GetStatus's result, RFID_COMM_SEND_ERROR on send failure, or a
     * lock failure.
     */
    public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE wifi_cmd)
    {
        RFIDResults response = RFIDResults.RFID_API_UNKNOWN_ERROR;
        if (lockApi())
        {
            try
            {
                Command_Wpaconfig configModeCommand = new Command_Wpaconfig();
                configModeCommand.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_GETSTATUS);
                sendCommand(configModeCommand);

                //checking status is ok or not
                response = GetStatus(configModeCommand.wifi_cmdmap.get(wifi_cmd),null);
                if (response == RFIDResults.RFID_API_SUCCESS)
                {

                    return response;
                }
            }
            catch (IOException exception)
            {
                response = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(response,"IO Error occurred in fetching WpaGetStatus");
                return response;
            }
            finally
            {
                unLockApi();
            }
        }
        else
        {
            response = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(response,"LOCK_ACQUIRE_FAILURE in WpaGetStatus");
            return response;
        }
        return response;

    }


    /**
     * Sends WIFI_lISTBSS and waits on the status key mapped from wifi_cmd. Every path returns
     * GetStatus's result unless the send fails or the lock is busy.
     */
    public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE wifi_cmd)
    {
        RFIDResults response= RFIDResults.RFID_API_UNKNOWN_ERROR;
        if(lockApi())
        {
            try{
                Command_Wpaconfig configModeCommand= new Command_Wpaconfig();
                configModeCommand.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_lISTBSS);
                sendCommand(configModeCommand);

                response =GetStatus(configModeCommand.wifi_cmdmap.get(wifi_cmd),null);
                if(response!=RFIDResults.RFID_API_SUCCESS)
                {

                    return response;
                }
            } catch (IOException exception){
                response=RFIDResults.RFID_COMM_SEND_ERROR;
                logError(response,"IO Error occurred in fetching WpaGetListBss");
                return response;
            }
            finally
            {
                unLockApi();
            }

        }else {
            response=RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(response,"LOCK_ACQUIRE_FAILURE in WpaGetListBss");
            return response;
        }

          return response;
    }


        /**
         * Builds a single access-criteria record in slot 0 of a 4-slot array and leaves the other
         * slots null. Filter 2 settings are applied only when pattern B is present. A send failure
         * is only logged, and the result then comes from GetStatus.
         */
        private RFIDResults sendAccessFilter (AccessFilter accessFilter){
            ASCIIProcessor.LOGGER.log(Level.INFO, "sendAccessFilter");
            Param_Accesscriteria param_accesscriteria = new Param_Accesscriteria();
            Param_Accesscriteria[] param_accesscriterias = new Param_Accesscriteria[4];

            if (accessFilter.TagPatternA.getTagPattern() != null) {
                //converting byte array to nibble array
                byte[] filter1data = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternA.getTagPattern());
                param_accesscriteria.setfilter1data(filter1data);
                param_accesscriteria.setfilter1maskbank(MemoryMatch(accessFilter.TagPatternA.getMemoryBank().toString()));
                //mask
                byte[] filter1mask = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternA.getTagMask());
                param_accesscriteria.setfilter1mask(filter1mask);
                // The SDK gives offsets and lengths in bits; the command takes 16-bit words.
                // Division truncates: offset 32 gives 2, but 40 also gives 2 and 8 gives 0.
                short filterStartPos = (short) (accessFilter.TagPatternA.getBitOffset() / 16);//sdk is giving in bitcount
                param_accesscriteria.setfilter1maskstartpos(filterStartPos);
                short TagpatternBitCount = (short) (accessFilter.TagPatternA.getTagPatternBitCount() / 16);
                param_accesscriteria.setfilter1matchlength(TagpatternBitCount);
            }
            if (accessFilter.TagPatternB.getTagPattern() != null) {
                byte[] filter2data = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternB.getTagPattern());
                param_accesscriteria.setfilter2data(filter2data);
                param_accesscriteria.setfilter2maskbank(MemoryMatch(accessFilter.TagPatternB.getMemoryBank().toString()));
                byte[] filter2mask = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternB.getTagMask());
                param_accesscriteria.setfilter2mask(filter2mask);
                short filterStartPos = (short) (accessFilter.TagPatternB.getBitOffset() / 16);
                param_accesscriteria.setfilter2maskstartpos(filterStartPos);
                short TagpatternBitCount = (short) (accessFilter.TagPatternB.getTagPatternBitCount() / 16);
                param_accesscriteria.setfilter2matchlength(TagpatternBitCount);

                // Match pattern 0 to 3 sets the match or no-match flag for both filters. Pattern 4
                // sets only filter 1 to match and leaves filter 2's flags at their defaults. Other
                // values set no flags.
                if (accessFilter.getAccessFilterMatchPattern().equals(0)) {
                    param_accesscriteria.setfilter1domatch(true);
                    param_accesscriteria.setfilter1nomatch(false);
                    param_accesscriteria.setfilter2domatch(true);
                    param_accesscriteria.setfilter2nomatch(false);
                } else if (accessFilter.getAccessFilterMatchPattern().equals(1)) {
                    param_accesscriteria.setfilter1domatch(false);
                    param_accesscriteria.setfilter1nomatch(true);
                    param_accesscriteria.setfilter2domatch(true);
                    param_accesscriteria.setfilter2nomatch(false);

                } else if (accessFilter.getAccessFilterMatchPattern().equals(2)) {
                    param_accesscriteria.setfilter1domatch(false);
                    param_accesscriteria.setfilter1nomatch(true);
                    param_accesscriteria.setfilter2domatch(false);
                    param_accesscriteria.setfilter2nomatch(true);
                } else if (accessFilter.getAccessFilterMatchPattern().equals(3)) {
                    param_accesscriteria.setfilter1domatch(true);
                    param_accesscriteria.setfilter1nomatch(false);
                    param_accesscriteria.setfilter2domatch(false);
                    param_accesscriteria.setfilter2nomatch(true);
                }
                else if (accessFilter.getAccessFilterMatchPattern().equals(4)) {
                    param_accesscriteria.setfilter1domatch(true);
                    param_accesscriteria.setfilter1nomatch(false);
                }
            } else if (accessFilter.TagPatternA.getTagPattern() != null) {//only filter1 present
                param_accesscriteria.setfilter1domatch(true);
            }

            Command_SetAccessCriteria setAccessCriteriaCommand = new Command_SetAccessCriteria();
            param_accesscriterias[0] = param_accesscriteria;
            setAccessCriteriaCommand.AccessFilterRecord = param_accesscriterias;

            try {
                sendCommand(setAccessCriteriaCommand);
            } catch (IOException exception) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending " + "SetAccessCriteria command (async op's)", exception);
                ASCIIProcessor.LOGGER.log(Level.INFO, exception.getMessage());
            }
            return GetStatus("SetAccessCriteria", null);

        }

    @Override

    public RFIDResults GetDeviceStatus(DeviceStatus param1) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * When batteryStatus() gives JSON, a 4-item battery event is queued: type, "User Request",
     * level, and charging flag. The charging flag is false only for "discharging". The method then
     * returns success without any reader command. Otherwise it sends GetDeviceInfo with only the
     * requested fields set and does not wait for a reply.
     */
    @Override
    public RFIDResults GetDeviceStatus(int devStsControlFlags, boolean battery, boolean power, boolean temperature, boolean cradleStatus) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetDeviceStatus");

        if(lockApi()) {
            RFIDResults response = RFIDResults.RFID_API_SUCCESS;
            logError(response, "");
            try{
                JSONObject jsonObject = batteryStatus();
                if(jsonObject != null) {
                    try {
                        responseEvent.put(RFID_EVENT_TYPE.BATTERY_EVENT);
                        responseEvent.put("User Request");
                        // Throws NumberFormatException, which is not caught here, if Level is not
                        // an integer string. Items already put then stay in the queue.
                        responseEvent.put(Integer.parseInt(jsonObject.getString("Level")));

                        String status = jsonObject.getString("Status");
                        Objects.requireNonNull(status);
                        if (status.equalsIgnoreCase("discharging")) {
                            responseEvent.put(Boolean.FALSE);
                        } else {
                            responseEvent.put(Boolean.TRUE);
                        }
                    } catch (InterruptedException e) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }catch (JSONException e)
                    {
                        ASCIIProcessor.LOGGER.log(Level.WARNING,"Battery status is not proper json string");
                    }
                    // Success is returned even when the JSON lacked a field and only part of the
                    // event was queued.
                    return RFIDResults.RFID_API_SUCCESS;
                }
                Command_GetDeviceInfo getDeviceInfo = new Command_GetDeviceInfo();
                if (battery)
                    getDeviceInfo.setbattery(battery);

                if (power)
                    getDeviceInfo.setpower(power);

                if (temperature)
                    getDeviceInfo.settemperature(temperature);

                if (cradleStatus)
                    getDeviceInfo.setCradleStatus(cradleStatus);

                sendCommand(getDeviceInfo);
            }catch (IOException exception){
              ASCIIProcessor.LOGGER.log(Level.WARNING,"IO Error occurred in sending GetDeviceInfo command",exception);
              response = RFIDResults.RFID_COMM_SEND_ERROR;
              logError(response,"IO Error occurred in sending GetDeviceInfo command");
              return response;
            }
            finally {
                unLockApi();
            }

            return response;
         }
         else
         {
             RFIDResults response = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
             logError(response, "LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
             return response;
         }

    }


    /**
     * Only when there is no explicit filter and an EPC is given does the kill become synchronous.
     * It sets a filter on the EPC, optionally a prefilter, starts the trigger, then waits for and
     * checks the tag response. Each step runs only if the previous one succeeded.
     */
    private RFIDResults C1G2AccessKill (int antennaId, String tagPattern1, AccessOperationParams
                                         accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo,
                                         TriggerInfo accessTrigInfo , TagData accessTagData, TAG_DATA tag_data, int noOfTags, boolean isMBCEnabled, RFIDResults response, boolean isSelectable, boolean isExtended){

        String epcId = tagPattern1;
        // Throws NullPointerException when tagPattern1 is null.
        if(accessFilter == null && !epcId.isEmpty()) {
            response = sendAccessFilter(tagPattern1, false);
            if(response == RFIDResults.RFID_API_SUCCESS) // Apply prefilter only when access filter command success
            {
                if(isSelectable)
                    response = setAccessPrefilter(tagPattern1, true, false);
            }

            if(response == RFIDResults.RFID_API_SUCCESS) {
                response = sendStartStopTriggerCommand(false,accessTimeout);
            }
            syncKillWait = true;
        }

        if(response == RFIDResults.RFID_API_SUCCESS) {

            Command_Kill command_kill = new Command_Kill();
            TagAccess.KillAccessParams killAccessParams = accessOperationParams.m_KillAccessParams;
            if (killAccessParams != null) {
                long killpass = killAccessParams.getKillPassword();
                command_kill.setPassword(killpass);

                if (accessFilter != null || !epcId.isEmpty()) {
                    // Criteria index 1 is set whenever some filter exists, either the caller's or
                    // the one built from the EPC.
                    command_kill.setCriteriaIndex((short) 1);
                }
                // clear queue
                singleAccessResponseMsg.clear();
                // send kill command over transport layer..
                try {
                    Param_AccessConfig config=new Param_AccessConfig();

                    if(prefilterCheck)
                    {
                        config.setDoSelect(true);
                    }else {
                        config.setDoSelect(false);
                    }
                    command_kill.AccessConfig = config;
                    sendCommand(command_kill);
                } catch (IOException exception) {
                    syncKillWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending " + "kill command", exception);
                    ASCIIProcessor.LOGGER.log(Level.INFO, exception.getMessage());
                }

                // Holds the last kill response taken from the queue.
                Response_TagData response_msg = null;
                response = GetStatus("Kill", null);

                if (response != RFIDResults.RFID_API_SUCCESS)
                    syncKillWait = false;

                if (response == RFIDResults.RFID_API_SUCCESS) {
                    if (accessFilter == null && !epcId.isEmpty()) {

                        // Start time of kill operation
                        long startTime = System.currentTimeMillis();

                        // Blocks until the stop event. An empty queue afterwards means no tag
                        // answered in time, so the operation is aborted and reported as a kill
                        // failure.
                        waitForStopEvent();

                        // Check queue is empty or not. If empty then timeout will happen.
                        if (singleAccessResponseMsg.isEmpty()) {

                            // Timeout will be happen.
                            try {
                                sendCommand(new Command_abort());
                                GetStatus("abort", null);
                            } catch (IOException e) {
                                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending " + "abort command", e);
                                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                            }

                            response = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                            logError(response, "TIME OUT");
                        }

                        // Kill response check: success, or stop at the first error.
                        do {
                            // An empty queue here ends the loop with the current result. After a
                            // timeout that result is already KILL_FAILED.
                            if(singleAccessResponseMsg.isEmpty())
                                break;

                            try {
                                response_msg = (Response_TagData) singleAccessResponseMsg.take();
                            } catch (InterruptedException e) {
                                ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching killwait response data", e);
                                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                            }
                            // Process only if the matching kill operation response tag data received.
                            if (response_msg.EPCId == null) {
                                response = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                            } else if (response_msg.EPCId.equalsIgnoreCase(tagPattern1) ||
                                    response_msg.EPCId.substring(0, epcId.length()).equalsIgnoreCase(epcId)) {
                                // Only the first access operation status is checked. A non-"ok"
                                // status fails the kill and ends the loop.
                                if (response_msg.tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {
                                    response = RFIDResults.RFID_API_SUCCESS;
                                } else {
                                    response = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                                    logError(response, response_msg.tagAcessOprations[0].operationStatus);
                                    break;
                                }
                            } else {
                                response = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                                logError(response, response_msg.tagAcessOprations[0].operationStatus);
                                break;
                            }
                        } while (response != RFIDResults.RFID_API_SUCCESS);
                    }
                }

                // Runs whenever kill params were given, on success or failure, so triggers and
                // prefilter never stay set.
                RestoreTriggers();
                if(isSelectable) {
                    setAccessPrefilter(tagPattern1, false, false);
                }
            }
        }
        syncKillWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessKill result : " + response);
        return response;
    }


    public ProtocolASCII() {
        mReaders = IReaders.getInstance();
    }


    /**
     * Writes tag memory, optionally retrying and resuming after partial writes. With no
     * accessFilter and a non-empty tag ID, a select filter and trigger are set up first, and the
     * call waits for a stop event to collect the tag's reply. Triggers and any prefilter are
     * restored before returning. syncWriteWait is always false on exit.
     */
    private RFIDResults C1G2AccessWrite(int handle, String strTagID, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tdata, TAG_DATA Tag, int nMemBankDataLength, boolean bEventEnable, RFIDResults prefilterResult, boolean isPrefilter, boolean isTIDpresent) {
        RFIDResults eResult = prefilterResult;
        String strPreFilterTagId = strTagID;
        boolean isTID = false;
        if (accessFilter == null && !strTagID.isEmpty()) {
            syncWriteWait = false;
            if (accessOperationParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC) {
                // For an EPC write with a TID available, the tag is selected by its TID, which
                // does not change while the EPC is being rewritten. If the TID read returns null,
                // the call falls back to the EPC.
                if (isPrefilter && isTIDpresent) {
                    strPreFilterTagId = this.ReadAccessTID(strTagID);
                    if (strPreFilterTagId != null)
                        isTID = true;
                    else
                        strPreFilterTagId = strTagID;
                }
            }
            //set access prefilter TagID
            eResult = sendAccessFilter(strPreFilterTagId, isTID);

            if (eResult == RFIDResults.RFID_API_SUCCESS) {
                if(isPrefilter)
                    eResult = setAccessPrefilter(strPreFilterTagId, true, isTID);

                if (eResult == RFIDResults.RFID_API_SUCCESS) {
                    //set trigger for new implimentation of sync write
                    if (!internalAccessOperation)
                        eResult = this.sendStartStopTriggerCommand(false, accessTimeout);
                    else {
                        this.sendStopTriggerCommand(false, accessTimeout);
                        eResult = GetStatus("SetStopTrigger", null);
                    }
                }
                syncWriteWait = true;
                internalAccessOperation = false;
            }
        }
        if (eResult == RFIDResults.RFID_API_SUCCESS) {
            Command_Write cmd = new Command_Write();
            ENUM_MEMORY_BANK eMemBank = this.MemoryMatch(accessOperationParams.m_WriteAccessParams.getMemoryBank().toString());
            if (eMemBank != null)
                cmd.setBank(eMemBank);
            TagAccess.WriteAccessParams writeAccessParams = accessOperationParams.m_WriteAccessParams;
            if (writeAccessParams != null) {
                int nOffsetWords = accessOperationParams.m_WriteAccessParams.getOffset();
                String newWriteDataString = accessOperationParams.m_WriteAccessParams.getStringWriteData();
                byte bData[];
                int offsetIndex = 0;
                int nWriteSizeWords = accessOperationParams.m_WriteAccessParams.getWriteDataLength();
                eResult = RFIDResults.RFID_API_UNKNOWN_ERROR;
                int nRetries = accessOperationParams.m_WriteAccessParams.getWriteRetries();
                boolean p1RetriesEnable = false;
                boolean isEpcTIDWrite = false;
                boolean p1RetriesExecuted = false;
                // Without a synchronous wait there is no reply to judge, so a single attempt is
                // made whatever retry count was asked for.
                if (syncWriteWait == false) //for write access without filter
                    nRetries = 1;//write once
                // With more than one attempt the trigger is handled internally. The stop event for
                // the caller is posted once, after the loop.
                if (nRetries > 1) {
                    internalAccessOperation = true;
                    firstStartEvent = true;
                }
                boolean writeResponseReceived = false;
                if (accessOperationParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && isPrefilter) {
                    if (!isTIDpresent) {
                        isEpcTIDWrite = true;
                    }
                }

                // The loop ends as soon as one attempt succeeds. nRetries can grow inside the
                // loop, which makes room for the extra EPC attempts.
                for (int i = 0; i < nRetries && eResult != RFIDResults.RFID_API_SUCCESS; i++) { //loop n times/ Retries based on write retry count

                    ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite retry " + i + ", tagId = " + strTagID + ", accessTimeout = " + accessTimeout);
                    bData = (byte[]) ASCIIUtil.ParseArrayFromString(newWriteDataString.substring(offsetIndex), "byteArray", "HEX");
                    cmd.setData(bData);
                    //Word offset to start write operation
                    cmd.setOffset((short) (nOffsetWords));
                    //passwd to perform write
                    cmd.setPassword(accessOperationParams.m_WriteAccessParams.getAccessPassword());
                    // Criteria index 1 points the write at the select record set by
                    // sendAccessFilter above.
                    if (accessFilter != null || !strTagID.isEmpty()) {
                        cmd.setCriteriaIndex((short) 1);
                    }
                    // Replies left over from an earlier command are dropped, so an empty queue
                    // after the wait means this write got no reply.
                    singleAccessResponseMsg.clear();
                    try {
                        Param_AccessConfig accessConfig = new Param_AccessConfig();
                        if (prefilterCheck) {
                            accessConfig.setDoSelect(true);
                        } else
                            accessConfig.setDoSelect(false);
                        cmd.AccessConfig = accessConfig;
                        this.sendCommand(cmd);
                    } catch (IOException e) {
                        syncWriteWait = false;

                        ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending write command", e);
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }

                    eResult = GetStatus("Write", null);
                    if (eResult != RFIDResults.RFID_API_SUCCESS)
                        syncWriteWait = false;

                    if (eResult == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !strTagID.isEmpty()) {

                        long start = System.currentTimeMillis();
                        waitForStopEvent();
                        // An empty reply queue after the stop event is treated as a timeout.
                        if (singleAccessResponseMsg.isEmpty()) {
                            eResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            this.logError(eResult, "TIME OUT");
                        }
                        if (eResult == RFIDResults.RFID_API_SUCCESS) {
                            writeResponseReceived = false;
                            while (!singleAccessResponseMsg.isEmpty()) {
                                try {
                                    ConvertTagDataToAPIType(singleAccessResponseMsg.take(), tdata, 0, bEventEnable);
                                    tdata.m_nMemoryBankDataOffset = accessOperationParams.m_WriteAccessParams.getOffset();
                                } catch (InterruptedException e) {
                                    ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", e);
                                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                                }

                                // Treat the reply as a match when either tag ID is a
                                // case-insensitive prefix of the other, so a tag whose EPC was
                                // partly rewritten still counts as the one addressed.
                                if (tdata.getTagID().length() > strTagID.length()) {
                                    if (tdata.getTagID().equalsIgnoreCase(strTagID) == false && tdata.getTagID().substring(0, strTagID.length()).equalsIgnoreCase(strTagID) == false) {
                                        writeResponseReceived = false;
                                    } else
                                        writeResponseReceived = true;
                                } else {
                                    if (tdata.getTagID().equalsIgnoreCase(strTagID) == false && strTagID.substring(0, tdata.getTagID().length()).equalsIgnoreCase(tdata.getTagID()) == false) {
                                        writeResponseReceived = false;
                                    } else
                                        writeResponseReceived = true;
                                }
                                if (writeResponseReceived) {
                                    Boolean bPrefix;
                                    if ((strTagID.length() >= tdata.getTagID().length()))
                                        bPrefix = strTagID.substring(0, tdata.getTagID().length()).equalsIgnoreCase(tdata.getTagID());
                                    else
                                        bPrefix = tdata.getTagID().substring(0, strTagID.length()).equalsIgnoreCase(strTagID);
                                    // Success needs all of these: every requested word written, a
                                    // matching ID, and an ACCESS_SUCCESS status. Anything less
                                    // counts as a failure, which leads to a resume attempt.
                                    if (tdata.m_nNumWordsWritten == nWriteSizeWords && (tdata.m_sTagID.equalsIgnoreCase(strTagID) || bPrefix) && tdata.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS))
                                        eResult = RFIDResults.RFID_API_SUCCESS;
                                    else {
                                        if (tdata.m_eOpStatus != null) {
                                            eResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                                            this.logError(eResult, tdata.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());
                                        } else
                                            eResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                                    }

                                    if (eResult == RFIDResults.RFID_API_SUCCESS) {
                                        break;
                                    }
                                } else {
                                    ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite tag ID mismatch : " + tdata.getTagID() + " " + strTagID);
                                    eResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                                    this.logError(eResult, "TIME OUT");
                                }
                            }
                            //Perform only if write to Tag failed,
                            if (eResult != RFIDResults.RFID_API_SUCCESS && nRetries >= 1) {
                                // Each written word is four hex characters, so after a partial
                                // write the data cursor moves 4 per word and the word offset moves
                                // 1. Example: 3 words written moves offsetIndex by 12 and
                                // nOffsetWords by 3, and the next attempt sends only the rest of
                                // the data.
                                offsetIndex += tdata.m_nNumWordsWritten * 4;
                                nOffsetWords += tdata.m_nNumWordsWritten;
                                ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite EPC update, isEpcTag = " + isEpcTIDWrite + ", tagId = " + tdata.getTagID());
                                if (isEpcTIDWrite) {
                                    // If retry is 1, make it +1 by default.
                                    if (!p1RetriesEnable) {
                                        nRetries += 1;
                                        p1RetriesEnable = true;
                                    }
                                    // In an EPC write the tag's own ID changes as words land, so
                                    // the filter ID for the next attempt is the data written so
                                    // far followed by the unwritten tail of the old ID. Without
                                    // this the next select would look for an ID the tag no longer
                                    // has.
                                    String newTagID = newWriteDataString.substring(0, offsetIndex);
                                    if (offsetIndex < strTagID.length()) {
                                        newTagID = newTagID.concat(strTagID.substring(offsetIndex, strTagID.length()));
                                    }
                                    strTagID = newTagID;

                                    sendAccessFilter(strTagID, false);
                                    setAccessPrefilterRetry(strTagID, false);
                                }
                            }
                            // The word count still to be written shrinks by what landed, so the
                            // next attempt checks only the remainder.
                            if (nRetries >= 1) {
                                nWriteSizeWords = nWriteSizeWords - tdata.m_nNumWordsWritten;
                            }
                        } else {
                            if (eResult == RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED) { // Only in case of EPC Write, 1+ retries is supported.
                                ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite +1 Mode , p1RetriesEnable = " + p1RetriesEnable + ", tagID = " + strTagID + ", p1RetriesExecuted = " + p1RetriesExecuted);
                                // This runs when no usable reply came back after an EPC write. The
                                // code assumes one more word landed, advances by one word (4 hex
                                // characters), rebuilds the filter ID and allows one more attempt.
                                // p1RetriesExecuted limits this guess to a single use per call.
                                if (p1RetriesEnable && isEpcTIDWrite && !p1RetriesExecuted) {
                                    offsetIndex += 4;
                                    nOffsetWords += 1;

                                    String newTagID = newWriteDataString.substring(0, offsetIndex);

                                    if (offsetIndex < strTagID.length()) {
                                        newTagID = newTagID.concat(strTagID.substring(offsetIndex, strTagID.length()));
                                    }
                                    sendAccessFilter(newTagID, false);
                                    setAccessPrefilterRetry(newTagID, false);
                                    nRetries += 1;

                                    if (nRetries >= 1) {
                                        nWriteSizeWords = nWriteSizeWords - 1;
                                    }

                                    strTagID = newTagID;
                                    p1RetriesExecuted = true;
                                }
                            }
                            writeResponseReceived = false;
                        }
                    }
                } // For Loop Ends

                // When no matching reply arrived, the pending operation is aborted so the reader
                // is not left in the access state.
                if (accessFilter == null && !strTagID.isEmpty()) {
                    if (internalAccessOperation) {
                        internalAccessOperation = false;
                        firstStartEvent = false;
                        try {
                            responseEvent.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
                        } catch (InterruptedException e) {
                            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                        }
                    }
                    if (writeResponseReceived == false) {
                        try {
                            sendCommand(new Command_abort());
                            this.GetStatus("abort", null);
                        } catch (IOException e) {
                            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending abort command", e);
                        }
                        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite !writeResponseReceived : " + eResult);
                        eResult = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                        this.logError(eResult, "TIME OUT");
                    }
                }
                // Triggers and the prefilter are restored even after a failure; otherwise later
                // inventories would keep the access filter.
                RestoreTriggers();
                if(isPrefilter)
                    setAccessPrefilter(strTagID, false, false);
            }
        }
        syncWriteWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite result : " + eResult);
        return eResult;
    }


    @Override
    public ENUM_DUTY_CYCLE GetUserDutyCycle(int adaptiveDcType) {
        return null;
    }


    @Override
    public int AddPreFilter(int adaptiveDcType, PRE_FILTER[] preFilters, Antennas.SingulationControl singulationControl) {

        ASCIIProcessor.LOGGER.log(Level.INFO, "AddPreFilter Array");
        RFIDResults eResult = RFIDResults.RFID_API_UNKNOWN_ERROR;
        HashMap<String, String> Capabilities = ASCIIHelper.capabilities;
        if (Capabilities != null) {
            boolean bCheckRfd = ASCIIHelper.capabilities.containsKey("MODEL_NAME");
            // Models other than the ones named here accept at most 4 prefilters. Anything above
            // that is rejected before the lock is taken.
            if ((!bCheckRfd || (ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD40") == false && ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD90") == false && ASCIIHelper.capabilities.get("MODEL_NAME").contains("TC22") == false && ASCIIHelper.capabilities.get("MODEL_NAME").contains("TC27") == false))) {
                if (preFilters.length > 4) {
                    eResult = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
                    logError(eResult, "Device does not support 32 prefilters ");
                    return eResult.ordinal;
                }
            }
        }
        // The API lock serialises commands to the reader. It is always released in the finally
        // block.
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                PRE_FILTER[] preFilterArray;
                PRE_FILTER[] tempFilterArray;
                Command_SetSelectRecords cmd = new Command_SetSelectRecords();

                int maxNoOfTags = preFilters.length;
                int groupID = 0;

                // partition the filters into groups
                if (maxNoOfTags > FILTER_PER_GROUP) {
                    preFilterArray = preFilters;

                    int endIndex = 0, startIndex = 0;
                    endIndex = FILTER_PER_GROUP;
                    while (startIndex < maxNoOfTags) {
                        tempFilterArray = Arrays.copyOfRange(preFilterArray, startIndex, Math.min(maxNoOfTags, endIndex));
                        groupID = (short) Math.ceil(startIndex / FILTER_PER_GROUP);
                        startIndex = endIndex;
                        endIndex = endIndex + FILTER_PER_GROUP;
                        cmd.setGroupID((short) groupID);

                        // The record array always holds FILTER_PER_GROUP slots, so the last group
                        // can leave trailing null entries.
                        cmd.SelectRecord = new Param_SelectRecord[FILTER_PER_GROUP];

                        for (int i = 0; i < tempFilterArray.length; i++)
                            cmd.SelectRecord[i] = createSelectRecord(tempFilterArray[i]);

                        // prefilterCheck makes later writes ask the reader to do a select first.
                        prefilterCheck = true;
                        this.sendCommand(cmd);
                        // Only the status of the last group is kept in eResult.
                        eResult = GetStatus("SetSelectRecords", null);
                        ASCIIProcessor.LOGGER.log(Level.INFO, eResult.toString());
                    }
                } else {
                    cmd.SelectRecord = new Param_SelectRecord[preFilters.length + 1];
                    for (int i = 0; i < preFilters.length; i++)
                        cmd.SelectRecord[i] = createSelectRecord(preFilters[i]);

                    prefilterCheck = true;
                    this.sendCommand(cmd);
                    eResult = GetStatus("SetSelectRecords", null);
                    ASCIIProcessor.LOGGER.log(Level.INFO, eResult.toString());
                }

                if (singulationControl != null) {
                    this.sendCommand(GetCommandSingulationControl(singulationControl));
                }

                if (singulationControl != null) {
                    eResult = GetStatus("SetQueryParams", null);
                }

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in fetching setselectrecords settings", e);
                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(eResult, "IO Error occurred in fetching setselectrecords settings");
            } finally {
                unLockApi();
            }
        } else {
            eResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(eResult, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
        }
        return eResult.getValue();
    }


    @Override
    public RFIDResults GetDeviceStatus(int adaptiveDcType, boolean getBatteryStatus, boolean getPowerState, boolean getTemperature, boolean getCradleStatus, boolean cmdAndStatus) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetDeviceStatus with connectedInterface");
        RFIDResults eResult = RFIDResults.RFID_NO_RESPONSE_FROM_READER;
        if (lockApi()) {
            try {
                eResult = RFIDResults.RFID_API_SUCCESS;
                logError(eResult, "");
                // When a battery status JSON is available, a BATTERY_EVENT is queued from it and
                // no device-info command is sent. The queue order is: type, cause, level, then
                // charging flag. The flag is false only for "discharging". A non-numeric level
                // ends in the JSONException log.
                JSONObject battery_event = batteryStatus();
                if (battery_event != null) {
                    try {
                        responseEvent.put(RFID_EVENT_TYPE.BATTERY_EVENT);
                        responseEvent.put("User Request");
                        responseEvent.put(Integer.parseInt(battery_event.getString("Level")));
                        String str = battery_event.getString("Status");
                        if (Objects.requireNonNull(str).equalsIgnoreCase("discharging"))
                            responseEvent.put(false);
                        else
                            responseEvent.put(true);
                        eResult = RFIDResults.RFID_API_SUCCESS;
                    } catch (InterruptedException e) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    } catch (JSONException je) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Battery status is not proper json string");
                    }
                } else {
                    Command_GetDeviceInfo device_info_cmd = new Command_GetDeviceInfo();
                    if (getBatteryStatus)
                        device_info_cmd.setbattery(getBatteryStatus);
                    if (getPowerState)
                        device_info_cmd.setpower(getPowerState);
                    if (getTemperature)
                        device_info_cmd.settemperature(getTemperature);
                    if (getCradleStatus)
                        device_info_cmd.setCradleStatus(getCradleStatus);
                    // The connected-interface query is not added on Charmander devices.
                    if (!GenericUtil.isCharmanderDevice()) {
                        if (cmdAndStatus)
                            device_info_cmd.setConnectedInterface(cmdAndStatus);
                    }
                    this.sendCommand(device_info_cmd);
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetDeviceInfo command", e);
                eResult = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(eResult, "IO Error occurred in sending GetDeviceInfo command");
            } finally {
                unLockApi();
            }
        } else {
            eResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(eResult, "LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
        }
        return eResult;
    }


    /**
     * Maps a key position to a value, five per row, starting at 4. Example: row 1, col 2 gives 1*5
     * + 4 + 2 = 11.
     */
    private int getKeymapval(int row, int col) {
        return (row * 5) + 4 + col;
    }


    @Override
    public void DataFromTransport(String data) {
    }


    @Override
    public JSONObject getMode() {
        return null;
    }


    @Override
    public void setInventoryModeSettings(String mode, int adaptiveDcType){

    }


    @Override
    public void setportalModeSettings(int adaptiveDcType,String ant_freq_map,int max_read_count){

    }


    @Override
    public boolean SetRfidProfile(String filePath){
        return false;
    }


    @Override
    public void setOperatingMode(ENUM_OPERATING_MODE operatingMode){

    }

} //end api class
