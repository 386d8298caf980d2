package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;

import j$.util.Objects;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

class ProtocolASCII extends ProtocolAbstract {

    /**
     * Response from the reader are stored in this queue
     * this queue is cleared for the next response, when command is placed.
     */
    protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<ResponseMsg>(10);
    protected static boolean syncWriteWait = false;

    private static boolean prefilterCheck = false;

    /**
     * Response status messages from the reader are posted to the queue
     */
    private BlockingQueue<IMsg> responseStatusMessages = new LinkedBlockingQueue<>();

    /**
     * Response Events are posted to queue
     */
    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();

    /**
     * Response queue to be used in wifi mode
     */
    private BlockingQueue<Object> wifiResponseMsgQueue = new LinkedBlockingQueue<Object>();

    /**
     * Tag Data messages are stored in this queue
     */
    private BlockingQueue<ResponseMsg> responseTagDataMessages = new ArrayBlockingQueue<ResponseMsg>(120000);

    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<TagAccess.Sequence.Operation>();

    // HH event data
    private Integer HHeventData = null;
    private Integer HHeventType = null;

    // Batch mode event
    private BATCH_MODE_EVENT BMeventData = null;

    // Operation end summary
    private OPERATION_END_SUMMARY operation_end_summary = null;

    // Power event
    private POWER_EVENT power_event = null;

    // Battery event
    private BATTERY_EVENT battery_event = null;

    // Cradle event
    private CRADLE_EVENT cradle_event = null;

    // Disconnection event
    private DISCONNECTION_EVENT_DATA disconnect_event = null;

    // WPA event
    private WPA_EVENT wpa_event = null;

    // Certificate event
    private CERTIFICATE_EVENT certificateEvent = null;

    // Connected interface event
    private CONNECTED_INTERFACE_EVENT connectedInterfaceEvent = null;

    // IOT management events
    private IOT_EVENT iotEventMgmt = null;
    private IOT_EVENT iotEventMgmtEvt = null;
    // IOT control event
    private IOT_EVENT iotEventControl = null;
    // IOT data1 event
    private IOT_EVENT iotEventData1 = null;
    // IOT data2 event
    private IOT_EVENT iotEventData2 = null;

    private final int MAX_NO_OF_FILTER_GROUPS = 8;
    private final int FILTER_PER_GROUP = 4;

    // Temperature alarm event
    private TEMPERATURE_ALARM_DATA temperature_event = null;

    private int accessSeqInProgress = 1;

    private AtomicBoolean APILock = new AtomicBoolean(false);

    private Object lockEventData = new Object();

    private boolean internalAccessOperation = false;
    private Boolean stopEventAccessWait = null;
    private Object stopEventAccess = new Object();
    private boolean firstStartEvent = false;
    private int accessTimeout = 2000;

    // Info event
    private INFO_EVENT info_event = null;
    private IReaders mReaders;
    private boolean lock= false;
    private long lastEventTime =0;
    private long lastEventTimeUnlcok = 0;
    private final int MAX_EP_CONFIG_SET_LENGTH = 1024;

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

    public enum Logstates {
        REALTIMELOGGER_STATE, DEBUGLOGGER_STATE, BUFFEREDLOGS_STATE, NGEERRORLOGSTATE, NGEEVENTLOGSTATE, NGEPACKETLOGSTATE, INTERNALRAMLOGSTATE, INTERNALFLASHLOGSTATE
    }

}
