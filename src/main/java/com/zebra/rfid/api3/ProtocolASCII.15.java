package com.zebra.rfid.api3;
import android.os.Build;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_Wpaconfig;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_TYPE;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {

    private boolean firstStartEvent;
    private boolean fingerRestMode;
    private boolean internalAccessOperation;
    private static Boolean restoreTriggers = false;
    private Object lockEventData;
    private Object stopEventAccess;
    private Boolean stopEventAccessWait;
    private BlockingQueue<Object> responseEvent;
    private Integer HHeventData;
    private Integer HHeventType;
    private BATCH_MODE_EVENT BMeventData;
    private POWER_EVENT power_event;
    private BATTERY_EVENT battery_event;
    private OPERATION_END_SUMMARY operation_end_summary;
    private CRADLE_EVENT cradle_event;
    private TEMPERATURE_ALARM_DATA temperature_event;
    private INFO_EVENT info_event;
    private DISCONNECTION_EVENT_DATA disconnect_event;
    private CERTIFICATE_EVENT certificateEvent;
    private CONNECTED_INTERFACE_EVENT connectedInterfaceEvent;
    private IOT_EVENT iotEventMgmt;
    private IOT_EVENT iotEventMgmtEvt;
    private IOT_EVENT iotEventControl;
    private IOT_EVENT iotEventData1;
    private IOT_EVENT iotEventData2;
    private WPA_EVENT wpa_event;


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
}
