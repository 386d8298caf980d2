package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_Wpaconfig;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;

import j$.util.Objects;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

class ProtocolASCII extends ProtocolAbstract
{
    /**
     * Shared by every instance: kill responses land here, are cleared just before a Kill is sent,
     * and are drained after the stop event. Capacity is 10 responses.
     */
    protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg=new ArrayBlockingQueue<>(10);

    /**
     * Static flag that is true while a synchronous kill waits for its tag response. It is set
     * before the Kill is sent and cleared on send failure, on a failing Kill status and on leaving
     * C1G2AccessKill.
     */
    protected static boolean syncKillWait=false;

    /**
     * Static, so one pending trigger restore is shared across instances. C1G2AccessOperation
     * resends the start/stop trigger and clears this flag only after a DPO-enabled or
     * unknown-error result.
     */
    private static Boolean restoreTriggers = Boolean.FALSE;

    /**
     * Milliseconds passed to sendStartStopTriggerCommand for both the access trigger and the
     * restore.
     */
    private int accessTimeout = 2000;
    private BlockingQueue<Object> responseEvent;
    private BlockingQueue<ResponseMsg> responseTagDataMessages;
    /**
     * 1 means a single access operation and gives one TagData per queued response. Above 1,
     * GetReadTags expands each response's tagAcessOprations into separate entries. Any other value
     * makes GetReadTags return null even with data queued.
     */
    private int accessSeqInProgress;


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


    /**
     * Decides setDoSelect on the Kill access config.
     */
    private static boolean prefilterCheck=false;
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
                String killpass = killAccessParams.getKillPassword();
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

}
