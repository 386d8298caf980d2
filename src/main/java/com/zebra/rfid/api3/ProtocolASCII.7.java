package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_CertificateConfig;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_admconnect;
import com.zebra.ASCII_SDK.Command_admpassword;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {
    protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockEraseWait = false;
    protected static boolean syncBlockPermaLockWait = false;
    /**
     * Set when a state-aware prefilter is added and cleared when all filters are removed; shared
     * by every instance because it is static.
     */
    private static boolean prefilterCheck = false;
    private TAG_DATA tag_data;
    private BlockingQueue<IMsg> responseStatusMessages;
    private BlockingQueue<Object> responseEvent;
    private BlockingQueue<Object> wifiResponseMsgQueue;
    private BlockingQueue<ResponseMsg> responseTagDataMessages;

    private ArrayList<TagAccess.Sequence.Operation> operationList;
    private static Boolean restoreTriggers = Boolean.FALSE;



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


}
