package com.zebra.rfid.api3;
import android.os.Build;
import android.os.SystemClock;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_CertificateConfig;
import com.zebra.ASCII_SDK.Command_Connect;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_DEVIDE_RATIO;
import com.zebra.ASCII_SDK.ENUM_FORWARD_LINK_MODULATION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_MODULATION;
import com.zebra.ASCII_SDK.ENUM_SPECTRAL_MASK_INDICATOR;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.Response_SupportedLinkProfiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

class ProtocolASCII extends ProtocolAbstract {
    private static Boolean restoreTriggers = Boolean.FALSE;  // restore flag for trigger
    private BlockingQueue<Object> responseEvent;
    private AtomicBoolean APILock;
    private int fingerRestTime;
    private long lastEventTime;
    private long lastEventTimeUnlcok;
    private boolean lock;
    private boolean internalAccessOperation;
    private Integer HHeventData;
    private int accessTimeout = 2000;
    private ArrayList<TagAccess.Sequence.Operation> operationList;
    private ERROR_INFO errorInfo;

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

}
