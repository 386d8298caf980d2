/*
 * Reads raw JSON reply strings from a reader connection on a background thread and routes each one
 * by its command field. Each command reply becomes a Response_Status that is put on a status queue
 * for a waiting caller. On success, the reply's payload is cached in static fields such as
 * supported regions, version info or GPO state. Notifications become an RFID_EVENT_TYPE marker
 * followed by payload values on an event queue. Tag reports go to a single-access queue in
 * ProtocolZIOTC when one of its sync-wait flags is set, and otherwise to the bulk tag queue plus
 * one TAG_READ_EVENT marker.
 */
package com.zebra.rfid.api3;

import android.util.Log;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.NotificationFactory;
import com.zebra.rfid.ZIOTC_SDK.Notification_BatchModeEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_CradleEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_FirmwareUpdate;
import com.zebra.rfid.ZIOTC_SDK.Notification_Heartbeat;
import com.zebra.rfid.ZIOTC_SDK.Notification_InfoEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_OperEndSummary;
import com.zebra.rfid.ZIOTC_SDK.Notification_PowerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_StartOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_StopOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_TemperatureEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_TriggerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_WPAEvent;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_Connect;
import com.zebra.rfid.ZIOTC_SDK.Response_GetCableLoss;
import com.zebra.rfid.ZIOTC_SDK.Response_GpiState;
import com.zebra.rfid.ZIOTC_SDK.Response_GpoState;
import com.zebra.rfid.ZIOTC_SDK.Response_NetworkStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderMode;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_RegulatoryConfig;
import com.zebra.rfid.ZIOTC_SDK.Response_Status;
import com.zebra.rfid.ZIOTC_SDK.Response_SupportedLinkProfiles;
import com.zebra.rfid.ZIOTC_SDK.Response_SupportedRegions;
import com.zebra.rfid.ZIOTC_SDK.Response_TagData;
import com.zebra.rfid.ZIOTC_SDK.Response_VersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIOTCHelper implements Runnable
{

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ZIOTCHelper");
    /**
     * Raw reply strings, each expected to be one JSON object; the worker thread blocks on take()
     * until one arrives.
     */
    BlockingQueue<String> responseData;
    /**
     * The static caches below belong to the class, not to an instance, so a reply handled by any
     * instance overwrites the same value for every reader.
     */
    static Response_GpoState responseGpoState;
    static Response_GpiState responseGpiState;
    /**
     * Replaced with a fresh copy on each successful region list reply rather than cleared and
     * refilled, so a reference taken earlier keeps its old contents.
     */
    static ArrayList<String> supportedRegions = new ArrayList<String>();
    static HashMap<String,String> versionInfo = new HashMap<String, String>();
    /**
     * Successful link-profile replies are appended and never removed, so after two such replies
     * this list holds two entries.
     */
    static ArrayList<Response_SupportedLinkProfiles> linkedProfiles = new ArrayList<Response_SupportedLinkProfiles>();
    static HashMap<String, String> networkStatusResponse = new HashMap<String, String>();
    static HashMap<String, String> readerStatus = new HashMap<String, String>();
    /**
     * Written both by region replies and by supported-standard-list replies, so it holds whichever
     * of the two arrived last.
     */
    static Response_RegulatoryConfig regulatoryConfigResponse;
    static HashMap<Short, ANTENNA_RF_CONFIG> antennaRfConfigHashMap = new HashMap<Short, ANTENNA_RF_CONFIG>();
    /**
     * Set from every GetMode reply whether or not its status is 200, and stays null until the
     * first such reply.
     */
    private Response_ReaderMode mResponseReaderMode;
    static Response_GetCableLoss mCableLoss;
    /**
     * Holds the parsed connect details from the last login reply whose status was "200".
     */
    private Response_Connect mResponseConnect;
    private Response_SupportedRegions mResponse_SupportedRegions;
    /**
     * Status replies for commands. The consumer blocks on this queue, and it is cleared before
     * each new response other than a tag report or notification is parsed.
     */
    private final BlockingQueue<IMsg> responseStatusMessages;
    /**
     * Mixed queue holding RFID_EVENT_TYPE markers, each followed by that event's payload values in
     * a fixed order, so a consumer must read the values right after their marker.
     */
    BlockingQueue<Object> responseEventMessages;
    /**
     * Tag reports that no synchronous single-tag operation is waiting for.
     */
    BlockingQueue<ResponseMsg> tagdataQ;

    /**
     * All four queues must be non-null. The fields are assigned before the thread starts, so the
     * worker sees them set.
     */
    public  ZIOTCHelper(BlockingQueue<String> responseData, BlockingQueue<IMsg> queue, BlockingQueue<Object> eventMessages, BlockingQueue<ResponseMsg> tagDataQueue) {
        this.responseData = responseData;
        this.responseStatusMessages = queue;
        this.responseEventMessages = eventMessages;
        this.tagdataQ = tagDataQueue;
        // Starts the consumer at once, so replies already in responseData are processed as soon as
        // the helper is built.
        new Thread(this).start();
    }

    private void handleAbortResponse(JSONObject jsonObject) {
        Response_Status response_status = Response_Status.FromJSON(jsonObject);
        try {
            // An abort reply carries no payload, so only its status is handed to the waiting
            // caller.
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleConnectResponse(JSONObject jsonObject) {
        Response_Status response_status = Response_Status.FromJSON(jsonObject);
        // "200" is the success status; on any other status the previous connect details are kept.
        if (response_status.Status.equals("200")) {
            mResponseConnect = Response_Connect.FromJson(jsonObject);

        }
        // The status is queued on success and on failure alike, so a caller blocked on the status
        // queue is always released.
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }


    private void handleGetAllSupportedRegionsResponse(JSONObject jsonObject) {
        Response_Status response_status = Response_Status.FromJSON(jsonObject);
        if (response_status.Status.equals("200")) {
            // The parsed list is copied into a new ArrayList, which then replaces the static
            // reference.
            supportedRegions = new ArrayList<>(Response_SupportedRegions.FromJson(jsonObject).supportedRegion);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A custom-init reply queues no status, so nothing waiting on the status queue is released by
     * it.
     */
    private void handleCustomInitRespose(JSONObject jsonObject) {
        // May Not be needed.
    }


    private void handleGetCableLossCompensation(JSONObject response) {
        // The cable-loss value is parsed before the status is checked, so it is stored even for a
        // failed reply.
        mCableLoss = Response_GetCableLoss.FromJson(response);
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetGpoStateResponse(JSONObject response) {
        Log.d("ZIOTCHelper","handleGetGpoStateResponse");
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            // The GPO state is replaced only on success; a failed query leaves the previous state
            // in place.
            responseGpoState = Response_GpoState.FromJson(response);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetModeRespose(JSONObject response) {
        // Like the cable-loss handler, this parses the mode before looking at the status, so a
        // failed reply still overwrites the cached mode.
        mResponseReaderMode = Response_ReaderMode.FromJson(response);
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetNetworkConfigResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            // The network status map is copied and the copy replaces the static reference, so code
            // iterating the old map is not affected.
            networkStatusResponse = new HashMap<>(Response_NetworkStatus.FromJson(response).networkStatus);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetReaderStatusResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            // Replaced as a whole copy on success, in the same way as the network status map.
            readerStatus = new HashMap<>(Response_ReaderStatus.FromJson(response).readerStatus);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetRegionResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            // On success this replaces whatever a standard-list reply stored in the same field.
            regulatoryConfigResponse = Response_RegulatoryConfig.FromJson(response);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetSupportedLinkprofilesResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            Response_SupportedLinkProfiles response_supportedLinkProfiles = Response_SupportedLinkProfiles.FromJson(response);
            // The new profile set is added after earlier ones rather than replacing them.
            linkedProfiles.add(response_supportedLinkProfiles);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetSupportedStandardList(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            // Uses the standard-list parser but stores into the same field as region replies.
            regulatoryConfigResponse = Response_RegulatoryConfig.StandardFromJson(response);

        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetVersionResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        if (response_status.Status.equals("200")) {
            // The version map is copied and replaces the cached one only when the status is "200".
            versionInfo = new HashMap<>(Response_VersionInfo.FromJson(response).versionInfo);
        }
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGpiStateResponse(JSONObject received) {
        // The GPI state is stored before and regardless of the reply status.
        responseGpiState = Response_GpiState.FromJson(received);
        Response_Status response_status = Response_Status.FromJSON(received);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a notification to an event marker and pushes its payload values right after it. An
     * interrupt is logged or ignored here, and never rethrown, so the worker thread keeps running.
     */
    private void handleNotification(JSONObject notificationResponse) {
        // The factory picks the concrete notification subclass; one that matches none of the
        // branches below queues nothing.
        Notification notification = NotificationFactory.getNotificationInstance(notificationResponse);
        if (notification instanceof Notification_StartOperation) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        } else if(notification instanceof Notification_FirmwareUpdate) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                // Payload order after FIRMWARE_UPDATE_EVENT is status, image download progress,
                // then overall update progress.
                responseEventMessages.put(((Notification_FirmwareUpdate) notification).status);
                responseEventMessages.put(((Notification_FirmwareUpdate) notification).imageDownloadProgress);
                responseEventMessages.put(((Notification_FirmwareUpdate) notification).overallUpdateProgress);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(notification instanceof Notification_Heartbeat) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.HEARTBEAT_EVENT);
                // The heartbeat payload is read from a static field of Notification_Heartbeat, not
                // from this notification instance.
                responseEventMessages.put(Notification_Heartbeat.heartBeatObject);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if (notification instanceof Notification_StopOperation) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if (notification instanceof Notification_TriggerEvent) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                // Trigger value comes before trigger type, and the consumer must read them in that
                // order.
                responseEventMessages.put(((Notification_TriggerEvent) notification).TriggerValue);
                responseEventMessages.put(((Notification_TriggerEvent) notification).TriggerType);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        } else if (notification instanceof Notification_OperEndSummary) {
            LOGGER.log(Level.INFO, "Notification_OperEndSummary"+" TotalRounds: "+((Notification_OperEndSummary) notification).TotalRounds);
            LOGGER.log(Level.INFO, "Notification_OperEndSummary"+" TotalTags: "+((Notification_OperEndSummary) notification).TotalTags);
            LOGGER.log(Level.INFO, "Notification_OperEndSummary"+" TotalTimeuS: "+((Notification_OperEndSummary) notification).TotalTimeuS);

            try {
                responseEventMessages.put(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
                // Three values follow the marker: total rounds, total tags, then total time in
                // microseconds.
                responseEventMessages.put(((Notification_OperEndSummary) notification).TotalRounds);
                responseEventMessages.put(((Notification_OperEndSummary) notification).TotalTags);
                responseEventMessages.put(((Notification_OperEndSummary) notification).TotalTimeuS);
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        } else if (notification instanceof Notification_BatchModeEvent) {
            // batch mode notifications are not forwarded
        }
        else if (notification instanceof Notification_PowerEvent) {
            LOGGER.log(Level.INFO, "Notification_PowerEvent"+" Cause "+((Notification_PowerEvent) notification).Cause);
            LOGGER.log(Level.INFO, "Notification_PowerEvent"+" Voltage "+((Notification_PowerEvent) notification).Voltage);
            LOGGER.log(Level.INFO, "Notification_PowerEvent"+" Current "+((Notification_PowerEvent) notification).Current);
            LOGGER.log(Level.INFO, "Notification_PowerEvent"+" Power "+((Notification_PowerEvent) notification).Power);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.POWER_EVENT);
                // Four values follow POWER_EVENT: cause, voltage, current, power. An interrupt
                // part way through is ignored, which can leave only some of them queued.
                responseEventMessages.put(((Notification_PowerEvent) notification).Cause);
                responseEventMessages.put(((Notification_PowerEvent) notification).Voltage);
                responseEventMessages.put(((Notification_PowerEvent) notification).Current);
                responseEventMessages.put(((Notification_PowerEvent) notification).Power);
            } catch (InterruptedException ex) {
            }
        }
        else if (notification instanceof Notification_TemperatureEvent) {
            LOGGER.log(Level.INFO, "Notification_TemperatureEvent"+" Cause "+((Notification_TemperatureEvent) notification).Cause);
            LOGGER.log(Level.INFO, "Notification_TemperatureEvent"+" STM32Temp "+((Notification_TemperatureEvent) notification).STM32Temp);
            LOGGER.log(Level.INFO, "Notification_TemperatureEvent"+" RadioPATemp "+((Notification_TemperatureEvent) notification).RadioPATemp);
            try {
                // Three values follow the marker: cause, STM32 temperature, then radio PA
                // temperature.
                responseEventMessages.put(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                responseEventMessages.put(((Notification_TemperatureEvent) notification).Cause);
                responseEventMessages.put(((Notification_TemperatureEvent) notification).STM32Temp);
                responseEventMessages.put(((Notification_TemperatureEvent) notification).RadioPATemp);
            } catch (InterruptedException ex) {
            }
        }
        else if (notification instanceof Notification_WPAEvent) {
            LOGGER.log(Level.INFO, "Notification_WPAEvent"+((Notification_WPAEvent) notification).Type);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.WPA_EVENT);
                // Type and ssid are queued only when non-null, so zero to two values follow
                // WPA_EVENT; a reader cannot rely on a fixed count here.
                if (((Notification_WPAEvent) notification).Type != null)
                {
                    responseEventMessages.put(((Notification_WPAEvent) notification).Type);
                }
                if (((Notification_WPAEvent) notification).ssid != null)
                {
                    responseEventMessages.put(((Notification_WPAEvent) notification).ssid);
                }
            } catch (InterruptedException ex) {
                LOGGER.log(Level.INFO, ex.getMessage());
            }
        }
        else if (notification instanceof Notification_InfoEvent) {
            LOGGER.log(Level.INFO, "Notification_InfoEvent"+((Notification_InfoEvent) notification).Cause);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INFO_EVENT);
                // A single cause value follows INFO_EVENT.
                responseEventMessages.put(((Notification_InfoEvent) notification).Cause);
            } catch (InterruptedException ex) {
            }
        }
        else if (notification instanceof Notification_CradleEvent) {
            LOGGER.log(Level.INFO, "Notification_CradleEvent"+((Notification_CradleEvent) notification).onCradle);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.CRADLE_EVENT);
                // Cause is queued before the on-cradle flag.
                responseEventMessages.put(((Notification_CradleEvent) notification).Cause);
                responseEventMessages.put(((Notification_CradleEvent) notification).onCradle);
            } catch (InterruptedException ex) {
                LOGGER.log(Level.INFO, ex.getMessage());
            }
        }
    }

    private void handleSetCableLossCompensation(JSONObject response) {
        // Set-type replies carry no payload to cache, so only the status is forwarded.
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleSetGpoStateResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    private void handleSetModeRespose(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleSetRegulatoryResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles the reply to the start-inventory command itself; the tag reports that follow arrive
     * under the "Inventory" command and go to handleTagDataResponse.
     */
    private void handleStartInventoryResponse(JSONObject response) {
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleTagDataResponse(JSONObject jsonObject) {
        // Decides whether to blink the status LED, then picks a queue based on ProtocolZIOTC's
        // static sync-wait flags.
        final Response_TagData response_tagData = Response_TagData.FromJson(jsonObject);
        if(response_tagData.tagAcessOprations != null) {
            // Only the first access operation's status is checked. With access results present,
            // the LED blinks only when that first one succeeded; a plain inventory report with no
            // access results always blinks.
            ACCESS_OPERATION_STATUS status = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(response_tagData.tagAcessOprations[0].operationStatus);
            if (status == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS) {
                ProtocolZIOTC.statusLedBlink();
            }
        }else{
            ProtocolZIOTC.statusLedBlink();
        }

        try {
            //putting received response in queue
            if (ProtocolZIOTC.syncReadWait) {
                ProtocolZIOTC.singleAccesstagdataQ.put(response_tagData);
            }else if(ProtocolZIOTC.syncWriteWait || ProtocolZIOTC.syncLockWait ||
                    ProtocolZIOTC.syncKillWait || ProtocolZIOTC.syncBlockWriteWait ||
                    ProtocolZIOTC.syncBlockEraseWait || ProtocolZIOTC.syncBlockPermaLockWait){
                ProtocolZIOTC.singleAccesstagdataQ.put(response_tagData);
            }
            else{
                tagdataQ.put(response_tagData);
                // At most one TAG_READ_EVENT marker waits at a time. For example, three tags
                // parsed before the consumer drains events leave three reports in tagdataQ and one
                // marker in the event queue.
                if(!responseEventMessages.contains(RFID_EVENT_TYPE.TAG_READ_EVENT)){
                    responseEventMessages.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
                }
            }
        } catch (InterruptedException ex) {
            // A separate logger is fetched here, under the same name as LOGGER.
            IRFIDLogger logger = IRFIDLogger.getLogger("ZIOTCHelper");
            logger.log(Level.WARNING, "ASCIIHelper: Interrupted Exception occurred in handleTagData", ex);
            logger.log(Level.INFO, ex.getMessage());
        }
    }

    private void handleUpdateFirmware(JSONObject response) {
        // Only the command's status is queued here; firmware progress comes later through
        // FIRMWARE_UPDATE_EVENT notifications.
        Response_Status response_status = Response_Status.FromJSON(response);
        try {
            responseStatusMessages.put(response_status);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }


    private void parseziotcresp(JSONObject obj) throws JSONException {
        // get() throws JSONException when a key is missing, so a reply without "ziotccommand" or
        // "command" is dropped by the catch in run().
        LOGGER.log(Level.INFO, obj.get("ziotccommand").toString());
        // The login reply is matched on "ziotccommand" before "command" is read, so it is handled
        // even when its command field matches one of the later cases.
        if (obj.get("ziotccommand").toString().equals("cloud/localRestLogin")) {
            handleConnectResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETALLSUPPORTEDREGIONS.toString())) {
            handleGetAllSupportedRegionsResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETVERSIONINFO.toString())) {
            handleGetVersionResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETSUPPORTEDLINKPROFILES.toString())) {
            handleGetSupportedLinkprofilesResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_NETWORK.toString())) {
            handleGetNetworkConfigResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETSTATUS.toString())) {
            handleGetReaderStatusResponse(obj);
        } else if (obj.get("command").toString().equals("Inventory")) {
            handleTagDataResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETMODE.toString())) {
            handleGetModeRespose(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETMODE.toString())) {
            handleSetModeRespose(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_CUSTOMINIT.toString())) {
            handleCustomInitRespose(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETREGION.toString())) {
            handleGetRegionResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase("notification")) {
            handleNotification(obj);
        }else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_UPDATEFIRMWARE.toString())) {
            handleUpdateFirmware(obj);
        }else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETALLSUPPORTEDSTANDARDLIST.toString())){
            handleGetSupportedStandardList(obj);
        }else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETGPISTATE.toString())){
            handleGpiStateResponse(obj);
        }else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETGPOSTATE.toString())){
            handleGetGpoStateResponse(obj);
        }else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETGPOSTATE.toString())){
            handleSetGpoStateResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETCABLELOSSCOMPENSATION.toString())) {
            handleGetCableLossCompensation(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETCABLELOSSCOMPENSATION.toString())) {
            handleSetCableLossCompensation(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETREGION.toString())){
            handleSetRegulatoryResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_INVENTORY.toString())){
            handleStartInventoryResponse(obj);
        } else if (obj.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_ABORT.toString())){
            handleAbortResponse(obj);
        }
    }

    /**
     * Returns the mode from the latest GetMode reply, or null if none has been parsed yet.
     */
    public Response_ReaderMode getResponseReaderMode() {
        return mResponseReaderMode;
    }

    @Override
    public void run() {
        // Loops for the life of the process; nothing in this class ends it.
        while(true) {
            try {
                String responseString = responseData.take();
                JSONObject zebraObject = new JSONObject(responseString);
                //need to remove previous response if exists
                String command = zebraObject.optString("command");
                // Tag reports and notifications can arrive while a command is pending, so they
                // must not clear the status queue. Any other reply clears it first, so a caller
                // waiting on it gets only the status of the newest reply rather than an older
                // leftover.
                if (!command.equals("Inventory") && !command.equalsIgnoreCase("notification")) {
                    responseStatusMessages.clear();
                }
                // Unparsable JSON and interrupts are swallowed, so one bad message or an interrupt
                // only skips that message and the loop goes on to the next.
                parseziotcresp(zebraObject);
            } catch (InterruptedException | JSONException ie) {
            }
        }
    }
}
