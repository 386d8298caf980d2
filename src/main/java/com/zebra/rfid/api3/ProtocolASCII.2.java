package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {

    /**
     * Shared by every instance, so only one single-tag access can use these queues at a time. Each
     * queue holds at most 10 responses and is cleared before its command is sent.
     */
    protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue(10);
    protected static BlockingQueue<ResponseMsg> singleAccesstagdataQ = new ArrayBlockingQueue(10);

    /**
     * These static flags are set around each access command and cleared on every failure path and
     * at method exit.
     */
    protected static boolean syncReadWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;

    private BlockingQueue<Object> responseEvent;
    private boolean lock;
    private static Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();
    private static boolean prefilterCheck = false;
    private boolean firstStartEvent;
    private boolean internalAccessOperation;
    private int accessTimeout = 2000;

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
}
