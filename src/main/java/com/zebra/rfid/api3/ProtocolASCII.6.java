package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_IotConfig;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.Response_Status;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * ASCII protocol implementation class for RFID reader support
 * Public API methods map to SDK API methods
 */
class ProtocolASCII extends ProtocolAbstract {

    // Triggers Default Value.
    private static Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();// default value
    private static Command_SetStartTrigger setStartTrigger = new Command_SetStartTrigger();// default value
    private static Boolean restoreTriggers = false;
    private AtomicBoolean APILock;
    private static boolean prefilterCheck = false;
    private Command_SetQueryParams setAccessQueryParams;
    private Command_SetSelectRecords setAccessSelectRecords;
    private Boolean stopEventAccessWait;
    private Object stopEventAccess;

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
}
