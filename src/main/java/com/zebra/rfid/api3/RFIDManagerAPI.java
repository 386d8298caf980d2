/*
 * Drives a single RFID reader through a process-wide singleton that takes text commands and
 * answers with text lines. initialize picks a transport from the device product string and keeps
 * the first reader found; every later call works on that reader, so it must come first. Write
 * parses a command into the parameter fields and then calls SetAntennaConfig, SetQueryParams or a
 * reset method. Replies are queued on the static MgmtData queue, where ReadData takes them in
 * arrival order. Region setup goes through configureActiveRegionAndFrequencies, which either
 * builds a RegulatoryConfig or falls back to SetRegulatory and the API3Wrapper calls.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class RFIDManagerAPI {
    private final static String TAG = "RFIDManagerAPI";


    /**
     * Lazily created by getRFIDManagerAPI; the same object is returned on every later call.
     */
    private static RFIDManagerAPI mRfidManagerAPI = null;
    String[] enabledChannels;
    /**
     * Filled by initialize; only the first entry's reader is used.
     */
    ArrayList<ReaderDevice> readersNameList;
    private Readers readers;
    /**
     * Set only by initialize, and left null when no reader is listed; most methods dereference it
     * without a check.
     */
    private RFIDReader rfidReader;
    String region = "";
    boolean isHoppingEnabled = true;
    /**
     * Parsed command values persist across Write calls, so an option left out of a command reuses
     * the value from an earlier command (or these defaults).
     */
    int transitPower = 0;
    int linkProfileIndex = 0;
    long tari = 0;
    int querySelect = 0;
    int session = 0;
    int invState = 0;
    boolean isTemp = false;
    boolean isBattery = false;
    boolean isPower = false;
    /**
     * Cached transmit power table, refreshed from the reader capabilities on each lookup; its last
     * entry is treated as the maximum power.
     */
    private int[] powerLevels;
    /**
     * Starts as antenna 1 and is replaced by the reader's available antennas each time
     * SetQueryParams runs.
     */
    protected short[] antennaList = {1};
    int powerAnt1 = 240;
    int powerAnt2 = 240;


    /**
     * Status codes returned by the int methods; several of them start from 1 so a caught failure
     * returns EXCEPTION.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int EXCEPTION = 1;
    /**
     * Shared outbox of text replies; producers add with add, and ReadData blocks on take until one
     * is present.
     */
    protected static BlockingQueue<String> MgmtData = new LinkedBlockingDeque<String>();

    /**
     * Maps the region key to a code through RegionMapping (first comma field of its description)
     * and matches it against the reader's supported regions by region code. Returns -1 for an
     * unknown region, an empty channel list or a non-numeric channel, and EXCEPTION when any
     * exception is thrown, for example a null description for an unknown key.
     */
    private int SetRegulatory(String region, boolean isHoppingEnabled, String[] enabledChannels) {

        int status = 1;
        Log.e("GTM", "SetFrequency method");
        try {
            String description = RegionMapping.regionMap.get(region);

            String code = description.split(",")[0];

            RegionInfo regionInfo = null;
            for (RegionInfo candidate : rfidReader.ReaderCapabilities.SupportedRegions.m_SupportedRegions) {
                if (candidate.getRegionCode().equals(code)) {
                    regionInfo = candidate;
                    break;
                }
            }

            if (regionInfo != null) {
                // region exists, check hopping on / off
                if (regionInfo.isHoppingConfigurable() && isHoppingEnabled && enabledChannels != null) {
                    // enable hopping with active channels
                    Log.d(TAG, "Index Channel");
                    int i = 0;
                    for (String ch : regionInfo.getSupportedChannels()) {
                        i++;
                        Log.d(TAG, "getSupportedChannels" + i + " " + ch);
                    }
                    int index = 0;

                    if (enabledChannels.length == 0) {
                        Log.d(TAG, "Channels Not Available to set");
                        return -1;
                    }
                    // Channel ids are passed on as parsed integers, not looked up in the supported
                    // channel list; "1","4" becomes {1, 4}.
                    int[] channelsIdsList = new int[enabledChannels.length];

                    for (String data : enabledChannels) {
                        if (index == 0) {
                            Log.d(TAG, "Selected Channel index(s)" + data);
                        } else {
                            Log.d(TAG, "," + data);
                        }
                        try {
                            channelsIdsList[index] = Integer.parseInt(data);
                        } catch (Exception e) {
                            return -1;
                        }
                        index++;
                    }


                    // Frequencies are set only after the region activates, so a region failure
                    // returns -1 without touching channels.
                    status = setActiveRegion(code, regionInfo.getName());
                    if (status == SUCCESS) {
                        Log.d(TAG, "Region activated successful.Setting Channel(s).");
                        status = setFrequencySetting(index > 0, channelsIdsList);

                    }

                } else {
                    status = setActiveRegion(code, regionInfo.getName());
                    Log.d(TAG, "Region activated successful.Setting Channel(s).");
                }
            } else {
                // region not found
                return -1;
            }
        } catch (Exception e) {
            status = EXCEPTION;
        }
        Log.e("GTM", "Regulatory Config Update via CSP -> " + status);
        return status;
    }

    /**
     * Not synchronized; the first caller creates the instance.
     */
    public static RFIDManagerAPI getRFIDManagerAPI() {
        if (mRfidManagerAPI == null)
            mRfidManagerAPI = new RFIDManagerAPI();
        return mRfidManagerAPI;
    }

    /**
     * Sends status_ReaderConnected on success and status_ReaderConnectFail otherwise, through a
     * local broadcast on the context held by Readers, so a Readers instance must exist first.
     */
    private void sendBroadCast(boolean status) {
        Log.i(TAG, "Connect Status = " + status);
        Intent intent = new Intent("status_ReaderConnected");
        if (!status)
            intent.setAction("status_ReaderConnectFail");

        intent.putExtra(Constants.EXTRA_DEVICE, "RFD2000");
        LocalBroadcastManager.getInstance(Readers.m_scontext).sendBroadcast(intent);
    }

    /**
     * The readerName argument is not consulted; the reader chosen by initialize is connected, and
     * the outcome is only reported by broadcast, since both API exceptions are swallowed.
     */
    public void Connect(String readerName) {
        boolean ConnectionStatus = false;

        try {
            Log.e(TAG, "Connect to reader");
            rfidReader.connect();

            ConnectionStatus = true;

        } catch (InvalidUsageException | OperationFailureException e) {

        }
        sendBroadCast(ConnectionStatus);
    }

    public void Disconnect() {
        try {
            Log.e(TAG, "reader disconnect");
            rfidReader.disconnect();
        } catch (InvalidUsageException | OperationFailureException e) {

        }
    }

    /**
     * Returns false without trying when the reader is not connected, and also when the update
     * throws; otherwise it returns the update status reported afterwards.
     */
    public boolean FirmwareUpdate(String path, boolean averifyCertificate, boolean isResetFactoryDefault) {
        Log.e(TAG, "fw update path-" + path + ", resetFactoryDefaults=" + isResetFactoryDefault);
        boolean status = false;
        if (rfidReader.isConnected()) {
            try {
                SoftwareUpdateInfo softwareUpdateInfo = new SoftwareUpdateInfo(path, null, null, isResetFactoryDefault);
                Log.e(TAG, "begin fw update");
                SoftwareUpdate softwareUpdate = new SoftwareUpdate();
                softwareUpdate.Update(softwareUpdateInfo);
                status = softwareUpdate.getUpdateStatus();
            } catch (Exception ex) {
                Log.d(TAG, "Update failed ");
            }
        }
        return status;

    }

    /**
     * Queues one reply in a "Command,Status,Name,Value" layout with one field row per line;
     * MAX_POWER is the last entry of the transmit power table, and fields the reader does not
     * report are fixed as NA or constants.
     */
    public void GetCapabilities() {

        Log.d(TAG, "Getting reader capabilities");
        String data = "Command:getcapabilities " + ",Status:OK,Name:," +
                "Value:\n," +
                ",SERIAL_NUMBER," + rfidReader.ReaderCapabilities.getSerialNumber() +
                "\n," +
                ",MODEL_NAME," + rfidReader.ReaderCapabilities.getModelName() +
                "\n," +
                ",MANUFACTURER_NAME,Example Devices Corp\n," +
                ",MANUFACTURING_DATE,NA\n," +
                ",SCANNER_NAME,NA\n," +
                ",ASCII_VERSION,NA\n," +
                ",SELECT_FILTERS," + rfidReader.ReaderCapabilities.getMaxNumPreFilters() + "\n," +
                ",MIN_POWER,0\n," +
                ",MAX_POWER," + rfidReader.ReaderCapabilities.getTransmitPowerLevelValues()[rfidReader.ReaderCapabilities.getTransmitPowerLevelValues().length - 1]
                + "\n," +
                ",POWER_STEPS,NA\n," +
                ",AIR_PROTOCOL_VERSION,NA\n," +
                ",MAX_ACCESS_SEQUENCE," + rfidReader.ReaderCapabilities.getMaxNumOperationsInAccessSequence()
                + "\n," +
                ",BD_ADDRESS,NA\n";
        MgmtData.add(data);
    }

    /**
     * Queues battery, power and temperature notification lines in one reply; charging is true only
     * when the reported state equals "charging" ignoring case, and an empty state counts as not
     * charging.
     */
    public void GetDeviceInfo() {
        try {
            BatteryStatistics batteryStatistics = rfidReader.Config.getBatteryStats();
            boolean isCharging = false;
            // check battery current status whether it is charging or not?
            if (!TextUtils.isEmpty(batteryStatistics.getCurrentState())
                    && "charging".equalsIgnoreCase(batteryStatistics.getCurrentState())) {
                isCharging = true;
            }
            String notifDeviceEventData = "Notification:BatteryEvent" +
                    ",Cause:User Request,Level:" + batteryStatistics.getPercentage() + "% ,Charging:" + isCharging + "\n" +
                    "Notification:PowerEvent" + ",Cause:User Request,Voltage:" + batteryStatistics.getVoltage()
                    + ",Current:NA,Power:NA\n" +
                    "Notification:TemperatureEvent" + ",Cause:User Request,STM32 Temp:-1,Radio PA Temp:" + batteryStatistics.getTemperature() + "\u00b0C" ;

            MgmtData.add(notifDeviceEventData);

        } catch (OperationFailureException | InvalidUsageException e) {
            // The reply still comes, with NA for what could not be read, as for current and power.
            MgmtData.add("Notification:BatteryEvent,Cause:User Request,Level:NA,Charging:NA\n" +
                    "Notification:PowerEvent,Cause:User Request,Voltage:NA,Current:NA,Power:NA\n" +
                    "Notification:TemperatureEvent,Cause:User Request,STM32 Temp:-1,Radio PA Temp:NA");
        }
    }

    /**
     * Queues a version reply built from the reader version and model name; if reading the version
     * fails, nothing is queued and a pending ReadData keeps waiting.
     */
    public void GetVersion() {
        try {


            String vs = rfidReader.versionInfo().getVersion();

            String data = "Command:getversion " + ",Status:OK,Device:,Version:" + vs + "\n,,CRIMAN_DEVICE,NA\n,,BLUETOOTH,NA\n" +
                    ",,NGE,NA\n,,HARDWARE," + rfidReader.ReaderCapabilities.getModelName() + ",PRE+\n,,WIFI,SD9098---NA\n";
            MgmtData.add(data);

        } catch (InvalidUsageException | OperationFailureException e) {
        }
    }


    /**
     * Blocks until a reply is queued and returns replies in the order they were added; an
     * interrupt makes it return null instead.
     */
    public String ReadData() {
        String str = null;
        try {
            str = MgmtData.take();
            return str;
        } catch (InterruptedException e) {
        }
        return str;
    }

    /**
     * Returns ERROR when the transport is down, SUCCESS after a reset, and 1 (EXCEPTION) when the
     * reset call throws.
     */
    public int ResetReader() {
        int status = 1;

        if (!API3TransportWrapper.isConnected()) return ERROR;
        try {
            rfidReader.Actions.reset();
            status = SUCCESS;
        } catch (InvalidUsageException | OperationFailureException e) {
        }
        return status;
    }

    /**
     * Same status contract as ResetReader, but restores factory defaults.
     */
    public int ResetReaderToFactoryDefaults() {
        int status = 1;
        if (!API3TransportWrapper.isConnected()) return ERROR;
        try {
            Log.d(TAG, "ResetReader - reset factory defaults");
            rfidReader.Config.resetFactoryDefaults();
            status = SUCCESS;
            Log.d(TAG, "ResetReader call completed - reset factory defaults completed");

        } catch (InvalidUsageException | OperationFailureException e) {
        }
        return status;
    }


    /**
     * Applies the same settings to each antenna id from 1 to the supported count and queues one OK
     * reply per antenna that is stored successfully. Power above the table maximum is clamped
     * first; for example, with a table ending at 300, a request of 320 becomes 300 and maps to the
     * last index.
     */
    public void SetAntennaConfig(int power, long tari, int lx) {
        for (short antennaId = 1; antennaId <= rfidReader.ReaderCapabilities.getNumAntennaSupported(); antennaId++) {
            Antennas.AntennaRfConfig SetARC = null;
            try {
                SetARC = rfidReader.Config.Antennas.getAntennaRfConfig(antennaId);
            } catch (InvalidUsageException e) {
                // A failure to read an antenna's current config aborts the whole loop as an
                // unchecked exception.
                throw new RuntimeException(e);
            } catch (OperationFailureException e) {
                throw new RuntimeException(e);
            }
            powerLevels = rfidReader.ReaderCapabilities.getTransmitPowerLevelValues();
            int maxPower = powerLevels[powerLevels.length - 1];
            Log.d(TAG, "maxPower is " + maxPower);
            if (power > maxPower) power = maxPower;

            int val = getPowerLevelIndex(power);
            SetARC.setTransmitPowerIndex(val);
            Log.d(TAG, "set TransmitPowerIndex " + val);

            // Tari and mode index are written only when the requested link profile differs from
            // the current one, so a new tari sent with an unchanged link profile index is not
            // applied.
            if (SetARC.getrfModeTableIndex() != lx) {
                SetARC.setTari(tari);
                SetARC.setrfModeTableIndex(lx);
            }

            try {
                rfidReader.Config.Antennas.setAntennaRfConfig(antennaId, SetARC);
                Log.d(TAG, "set antenna config API called for antenna " + antennaId);
                String data = "Command: setantennaconfiguration" + ",Status:OK";
                MgmtData.add(data);

            } catch (InvalidUsageException | OperationFailureException e) {

                Log.d(TAG, "Error in setting antenna config");
            }
        }
    }

    /**
     * Applies session, inventory state and SL flag to every available antenna, then queues one OK
     * reply after all succeed; an exception on any antenna stops the loop and no reply is queued.
     */
    public void SetQueryParams(int session, int inv, int slt) {
        try {
            Log.d(TAG, "setting query params entered");
            // Check components before use
            if (rfidReader == null || rfidReader.Config == null || rfidReader.Config.m_ReaderCaps == null || !rfidReader.isConnected()) {
                Log.e(TAG, "RFIDReader or Config or Capabilities not ready (null or not connected)");
                return;
            }
            // Builds the Antennas accessor from the reader handle and antenna count when Config
            // does not have one yet.
            if (rfidReader.Config.Antennas == null) {
                rfidReader.Config.Antennas = new Antennas(rfidReader.Config.m_hReaderHandle, rfidReader.Config.m_ReaderCaps.m_nNumAntennaSupported);
            }
            antennaList = rfidReader.Config.Antennas.getAvailableAntennas();
            if (antennaList == null || antennaList.length == 0) {
                Log.e(TAG, "No antennas available for singulation control/query params");
                return;
            }
            Log.d(TAG, "Available antennas: " + antennaList.length);
            for (short antennaId : antennaList) {
                Log.d(TAG, ":AntID-" + Integer.toString(antennaId));
                Log.d(TAG, "get singulation control");
                Antennas.SingulationControl singulationControl = rfidReader.Config.Antennas.getSingulationControl(antennaId);
                // Logging current values
                Log.d(TAG, "SS " + singulationControl.getSession().getValue());
                Log.d(TAG, "invs " + singulationControl.Action.getInventoryState().getValue());
                Log.d(TAG, "Slt" + singulationControl.Action.getSLFlag().getValue());
                Log.d(TAG, "pop" + Integer.toString(singulationControl.getTagPopulation()));
                // Set new values
                singulationControl.setSession(SESSION.GetSession(session));
                singulationControl.Action.setInventoryState(INVENTORY_STATE.GetInventoryState(inv));
                // map the requested select value to the SL flag
                int slFlag = slt;
                // The incoming select value is mapped before use: 0 and 1 give SL flag 2, 2 gives
                // 1, 3 gives 0, and any other value passes through unchanged.
                switch (slt) {
                    case 0:
                    case 1:
                        slFlag = 2;
                        break;
                    case 2:
                        slFlag = 1;
                        break;
                    case 3:
                        slFlag = 0;
                        break;
                }
                singulationControl.Action.setSLFlag(SL_FLAG.GetSLFlag(slFlag));
                // Tag population is written back unchanged, so only session, inventory state and
                // SL flag change.
                singulationControl.setTagPopulation(singulationControl.getTagPopulation());
                rfidReader.Config.Antennas.setSingulationControl(antennaId, singulationControl);
            }
            String data = "Command: setqueryparams" + ",Status:OK";
            MgmtData.add(data);
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.d(TAG, "Error in setting singulation control - query params");
        }
    }


    /**
     * Dispatches on substrings, so the order of the checks decides which branch wins; a command
     * containing "gr" anywhere is only logged. The device status, version and capabilities
     * branches only log, and do not call the matching Get methods.
     */
    public void Write(String data) {

        Log.d(TAG, data);
        if (data.contains("gr")) {
            Log.d(TAG, data);
        } else if (data.contains(".gd ") || data.contains("getdevicestatus")) {
            Log.d(TAG, "get device status requested");

        } else if (data.contains(".gv ") || data.contains("getversion")) {
            Log.d(TAG, "get version requested");
        } else if (data.contains(".gc ") || data.contains("getcapabilities")) {
            Log.d(TAG, "geting capabilites requested");
        } else if (data.contains("restorefactorydefaults")) {
            Log.d(TAG, "resetting reader");
            ResetReaderToFactoryDefaults();
        } else if (data.contains("reset")) {
            ResetReader();

        } else if (data.contains("setregulatory") || data.contains("sg")) {
            // regulatory commands are not handled here

        } else if (data.contains("setantennaconfiguration")) {
            //check antenna power and configure
            Log.d(TAG, "setting antenna config");
            // Options are space-separated key/value tokens; the value is the token right after the
            // key.
            String[] powerData = data.split(" ");
            if (data.contains(".power") || data.contains(".p")) {
                String strVal = "";
                // The loop does not stop at a match, so when a key repeats the last value wins;
                // for example "setantennaconfiguration .p 270 .lx 3" sets power 270 and profile 3
                // and keeps the earlier tari.
                for (int i = 0; i < powerData.length; i++) {
                    if (".p".equals(powerData[i].trim()) || ".power".equals(powerData[i].trim()) || powerData[i].trim().contains("power"))
                        strVal = powerData[i + 1].trim();
                }
                transitPower = Integer.parseInt(strVal);
            }
            if (data.contains(".linkprofileindex") || data.contains(".lx")) {
                String strVal = "";
                for (int i = 0; i < powerData.length; i++) {
                    if (".lx".equals(powerData[i].trim()) || ".linkprofileindex".equals(powerData[i].trim()) || powerData[i].trim().contains("linkprofileindex"))
                        strVal = powerData[i + 1].trim();
                }
                linkProfileIndex = Integer.parseInt(strVal);
            }

            if (data.contains(".ta ") || data.contains(".tari ")) {
                String strVal = "";
                for (int i = 0; i < powerData.length; i++) {
                    if (".ta".equals(powerData[i].trim()) || ".tari".equals(powerData[i].trim()) || powerData[i].trim().contains("tari"))
                        strVal = powerData[i + 1].trim();
                }
                tari = Long.parseLong(strVal);
            }

            Log.d(TAG, "API call to set antenna config");
            // Calls with all three stored values, including ones not present in this command.
            SetAntennaConfig(transitPower, tari, linkProfileIndex);

        } else if (data.contains("qp ") || data.contains("setqueryparams")) {
            Log.d(TAG, "setting query params-3.0.0.5");
            // Here the scan stops at the first matching key; ".e 2 .i 1 .j 0" yields select 2,
            // session 1 and inventory state 0, and select 2 later becomes SL flag 1 in
            // SetQueryParams.
            String[] queryData = data.split(" ");
            Log.d(TAG, "setting query params-New-2");
            if (data.contains(".queryselect") || data.contains(".e")) {
                String strVal = "";
                Log.d(TAG, "setting query params-New-3");
                Log.d(TAG, "length->" + queryData.length);
                for (int i = 0; i < queryData.length; i++) {
                    Log.d("parseQueryString: ", queryData[i]);
                    if (".e".equals(queryData[i].trim()) || ".queryselect".equals(queryData[i].trim()) || queryData[i].trim().contains("queryselect")) {
                        i = i + 1;
                        Log.d("queryselect: ", queryData[i]);
                        strVal = queryData[i];
                        break;
                    }
                }
                querySelect = (int) Integer.parseInt(strVal);
            }

            Log.d(TAG, "setting query params-New-4");
            if (data.contains(".querysession") || data.contains(".i")) {
                String strVal = "";
                for (int i = 0; i < queryData.length; i++) {
                    Log.d("parseQueryString: ", queryData[i]);
                    if (".i".equals(queryData[i]) || ".querysession".equals(queryData[i].trim()) || queryData[i].trim().contains("querysession")) {
                        i = i + 1;
                        Log.d("querysession: ", queryData[i]);
                        strVal = queryData[i];
                        break;
                    }
                }
                session = (int) Integer.parseInt(strVal);
            }
            Log.d(TAG, "setting query params-New-5");
            if (data.contains(".querytarget") || data.contains(".j")) {
                String strVal = "";
                for (int i = 0; i < queryData.length; i++) {
                    Log.d("parseQueryString: ", queryData[i]);
                    if (".j".equals(queryData[i].trim()) || ".querytarget".equals(queryData[i].trim()) || queryData[i].trim().contains("querytarget")) {
                        i = i + 1;
                        strVal = queryData[i];
                        Log.d("querytarget: ", strVal);
                        break;
                    } else {
                        Log.d("querytarget: ", "1");
                    }

                }
                Log.d("querytarget: ", strVal);
                // A value of "0" stores 0 directly; any other value is parsed after trimming.
                if (!"0".equals(strVal.trim()))
                    invState = (int) Integer.parseInt(strVal.trim());
                else
                    invState = 0;
                Log.d("querytarget: ", "3");
            }
            Log.d(TAG, "API call to set query params");
            // All three values come from the fields, so options missing from this command keep
            // their previous values.
            SetQueryParams(session, invState, querySelect);
        }
    }


    /**
     * Returns ERROR when the reader is not connected. A NullPointerException or either API
     * exception (including an unknown region key) returns EXCEPTION, and 0 or -1 otherwise,
     * depending on the path taken.
     */
    public int configureActiveRegionAndFrequencies(String region, boolean isHoppingOn, String[] enabledChannels) {
        try {
            Log.e(TAG, "Setting regulatory call with rfidreader connection check");
            if (rfidReader.isConnected()) {
                Log.e(TAG, "Set frequency");
                // This path matches the code against each region's name field and loads that
                // region's details from the reader before using it; the other path delegates to
                // SetRegulatory.
                if (GenericUtil.isCharmanderDevice()) {
                    RegulatoryConfig regulatoryConfig = new RegulatoryConfig();

                    String description = RegionMapping.regionMap.get(region);

                    String code = description.split(",")[0];

                    RegionInfo regionInfo = null;

                    for (RegionInfo region1 : rfidReader.ReaderCapabilities.SupportedRegions.m_SupportedRegions) {
                        if (region1.m_sName.equals(code)) {
                            rfidReader.Config.getRegionInfo(region1);
                            regionInfo = region1;
                            break;
                        }
                    }

                    if (regionInfo != null) {

                        if (regionInfo.isHoppingConfigurable()){
                            int i = 0;
                            if (enabledChannels == null){
                                Log.d(TAG, "select at least one channel");
                                return -1;
                            }
                            // Only the count is checked against the supported list; each entry is
                            // then a 1-based position into that list, so "1","3" selects supported
                            // channels 0 and 2, each re-parsed to an integer string.
                            if (enabledChannels.length > regionInfo.getSupportedChannels().length){
                                Log.d(TAG, "selected channels are not available");
                                return -1;
                            }
                            String[] wStr = new String[enabledChannels.length];
                            for (String enabledChannel : enabledChannels) {
                                int ch = Integer.parseInt(enabledChannel);
                                wStr[i++] = String.valueOf(Integer.parseInt(regionInfo.m_SupportedChannels[ch-1]));
                            }
                            regulatoryConfig.setEnabledChannels(wStr);
                        }
                        else {
                            // Regions without configurable hopping always get their full supported
                            // channel list.
                            regulatoryConfig.setEnabledChannels(regionInfo.getSupportedChannels());
                        }


                        regulatoryConfig.setRegion(regionInfo.getRegionCode());

                        // Hopping follows the request only when the region allows it; otherwise it
                        // is set to false.
                        if (regionInfo.isHoppingConfigurable())
                            regulatoryConfig.setIsHoppingOn(isHoppingOn);
                        else
                            regulatoryConfig.setIsHoppingOn(regionInfo.isHoppingConfigurable());


                        regulatoryConfig.setStandardName(regionInfo.getName());
                        rfidReader.Config.setRegulatoryConfig(regulatoryConfig);
                        return 0;
                    } else {
                        Log.d(TAG, "selected Region is not available");
                        return -1;
                    }
                } else {
                    return SetRegulatory(region, isHoppingOn, enabledChannels);
                }

            } else {
                Log.e(TAG, "failed to connect with reader");
                return ERROR;
            }
        } catch (NullPointerException | InvalidUsageException | OperationFailureException e) {
            Log.e(TAG, "Failed to set region! " + e.getMessage());
            return EXCEPTION;
        }

    }

    /**
     * Unlike Connect, this reports success through the return value, and on an exception it
     * broadcasts the failure before rethrowing it.
     */
    public boolean connect() throws InvalidUsageException, OperationFailureException {
        try {
            Log.d(TAG, "Connecting to reader");
            rfidReader.cspConnect();
            if (rfidReader.isConnected()) {
                Log.d(TAG, "connected to reader");
                return true;
            } else {
                return false;
            }

        } catch (InvalidUsageException | OperationFailureException ex) {
            sendBroadCast(false);

            throw ex;
        }
    }

    public void deInit() {
        Disconnect();
    }

    public void deInitTransportLayer() {
        API3TransportWrapper.Disconnect();
    }

    /**
     * Queues "Command:updatefirmware,Status:" followed by 0 on success or 1 on failure, so a
     * waiting reader always gets exactly one reply.
     */
    public boolean doFirmwareUpdate(String path, Boolean averifyCertificate, Boolean isResetFactoryDefault) {
        String data = "Command:updatefirmware" + ",Status:";
        boolean status = false;

        try {
            Log.e(TAG, "Call to firmware update api");
            if (FirmwareUpdate(path, averifyCertificate, isResetFactoryDefault)) {
                status = true;
                data += "0";
            } else
                data += "1";

            Log.e(TAG, "firmware update done");
            MgmtData.add(data);
        } catch (Exception e) {
            data += "1";
            MgmtData.add(data);
            Log.e(TAG, "Firmware Update failed due to the following error: "+e);
        }
        return status;
    }

    /**
     * Returns the position of an exact match in the power table, or the last index when nothing
     * matches; with levels {100, 200, 300}, a power of 200 gives 1 and 250 gives 2.
     */
    public int getPowerLevelIndex(int power) {
        powerLevels = rfidReader.ReaderCapabilities.getTransmitPowerLevelValues();
        // falls back to the highest level when no exact match exists
        int index = powerLevels.length - 1;
        for (int i = 0; i < powerLevels.length; i++) {
            if (power == powerLevels[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * On devices whose product string starts with either of two prefixes, the USB service
     * transport is used, otherwise the serial transport. Only the first listed reader is kept.
     */
    public void initialize(Context context, ENUM_TRANSPORT enum_transport) {

        Log.d(TAG, "Fetching Readers");
        String product = Build.PRODUCT;
        if (product.startsWith("TC27R") || product.startsWith("TC22R")){
            readers = new Readers(context, ENUM_TRANSPORT.SERVICE_USB);
            readersNameList = readers.GetAvailableRFIDReaderList();
            if (readersNameList != null && readersNameList.size() > 0) {
                rfidReader = readersNameList.get(0).getRFIDReader();
            }
        }
        else{
            readers = new Readers(context, ENUM_TRANSPORT.RE_SERIAL);
            readersNameList = readers.GetAvailableRFIDReaderList();

            if (readersNameList != null && readersNameList.size() > 0) {
                rfidReader = readersNameList.get(0).getRFIDReader();
            }
        }

    }

    int m_hReaderManagementHandle = 0;

    /**
     * Rejects empty code or name with -1 before calling the wrapper; any non-success result also
     * maps to -1.
     */
    public int setActiveRegion(String RegionCode, String RegionName) {
        if (TextUtils.isEmpty(RegionCode)) return -1;
        if (TextUtils.isEmpty(RegionName)) return -1;

        Log.e("GTM", "Selected Region -> " + RegionCode + ", " + RegionName);

        RFIDResults status = API3Wrapper.SetActiveRegion(RegionCode, RegionName);
        if (RFIDResults.RFID_API_SUCCESS != status) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 without calling the wrapper when hopping is off; otherwise it sends the hop table
     * with the regulatory init flag set, using the management handle field.
     */
    public int setFrequencySetting(boolean isEnableHopping, int[] hopTable) {
        if (!isEnableHopping) {
            return -1;
        }
        boolean initRegulatory = true;

        RFIDResults status = API3Wrapper.SetFrequencySetting(m_hReaderManagementHandle, initRegulatory, hopTable);
        if (RFIDResults.RFID_API_SUCCESS != status) {
            return -1;
        }
        return 0;
    }

}
