package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetAllSupportedRegions;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetPowerState;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_Log;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Response_ReaderPowerState;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * Each reader query here follows one pattern: take the API lock, send a command, let GetStatus
 * report the outcome and fill the response, copy the fields into the caller's object, then release
 * the lock in finally. A failed lock returns RFID_API_LOCK_ACQUIRE_FAILURE without sending
 * anything.
 */
class ProtocolASCII extends ProtocolAbstract {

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
    //endregion

    static Response_ReaderPowerState responseReaderPowerState;


}
