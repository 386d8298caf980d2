/*
 * Runs a daemon thread that takes each text line from the received queue, parses it with
 * ASCIIProcessor and routes the result by its type. Header (MetaData) lines set the state that
 * later lines are read against: the parser's current metadata, the lowercased command name and the
 * raw column labels, so a header must arrive before its data rows. Parsed responses either fill
 * the static caches or go onto the tag, Wi-Fi or status queue. Notifications become an event-type
 * marker followed by its values. Lines the parser returns null for are read as name/value rows of
 * the current command. The static caches and ProtocolASCII's sync flags are shared across threads
 * with ProtocolASCII.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command_EndpointConfig;
import com.zebra.ASCII_SDK.Command_IotConfig;
import com.zebra.ASCII_SDK.METADATA_EndpointNames;
import com.zebra.ASCII_SDK.METADATA_WPACertificates;
import com.zebra.ASCII_SDK.Notification_BatteryEvent;
import com.zebra.ASCII_SDK.Notification_CertificateEvent;
import com.zebra.ASCII_SDK.Notification_ConnectedInterfaceEvent;
import com.zebra.ASCII_SDK.Notification_IotEvent;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_WPAScan;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.Notification_BatchModeEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_CradleEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_InfoEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_OperEndSummary;
import com.zebra.rfid.ZIOTC_SDK.Notification_PowerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_StartOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_StopOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_TemperatureEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_TriggerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_WPAEvent;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_AttributeInfo;
import com.zebra.rfid.ZIOTC_SDK.Response_ChargeTerminal;
import com.zebra.rfid.ZIOTC_SDK.Response_CradleStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderBatteryHealth;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderFriendlyName;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderPowerState;
import com.zebra.rfid.ZIOTC_SDK.Response_SupportedLinkProfiles;
import com.zebra.rfid.ZIOTC_SDK.Response_TagProximityPercent;
import com.zebra.rfid.ZIOTC_SDK.Response_WPAListBSS;
import com.zebra.rfid.ZIOTC_SDK.Response_WPAStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_WifiConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

/**
 * Sorts the text lines a sled or handheld reader sends (ProtocolASCII's received queue) on its
 * own thread: statuses and settings replies go to the status queue, tag lines to the single
 * access queues of ProtocolASCII while an access waits and to the tag queue (with one pending
 * TAG_READ_EVENT) otherwise, Wi-Fi scan lines to the Wi-Fi queue, and events to the event queue
 * as an RFID_EVENT_TYPE followed by its values in the order ProtocolASCII reads them. Data of
 * other replies is kept in the static fields below for ProtocolASCII to read after the status.
 */
class ASCIIHelper implements Runnable {
    static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ASCIIHelper");

    /**
     * Filled by handleNameValue while the command is getcapabilities, one entry per Name/Value
     * row; a repeated name overwrites the earlier value, and nothing in this class clears the map.
     */
    static HashMap<String, String> capabilities = new HashMap<String, String>();
    static HashMap<String, String> batteryStatsResponse = new HashMap<String, String>();
    static HashMap<String, String> wifistatusmap = new HashMap<String, String>();
    static HashMap<String, String> deviceVersionResponse = new HashMap<String, String>();
    static HashMap<String, String> NetworkStatusResponse = new HashMap<String, String>();
    /**
     * Insertion order is kept, so regions stay in the order their rows arrived.
     */
    static LinkedHashMap<String, String> supportedRegions = new LinkedHashMap<String, String>();
    static ArrayList<Response_SupportedLinkProfiles> linkedProfiles = new ArrayList<Response_SupportedLinkProfiles>();
    /**
     * One profile is appended per WPA list line; nothing in this class clears the list, so entries
     * build up across replies.
     */
    static ArrayList<WifiProfile> wpaListProfileResponse = new ArrayList<WifiProfile>();
    static ArrayList<String> wpaCertificates = new ArrayList<String>();
    static ArrayList<String> endpointNames = new ArrayList<String>();
    /**
     * Replaced by each row read while the command is getregion, so only the last row's result
     * remains.
     */
    static Response_RegulatoryConfig regulatoryConfigResponse;
    static Response_AttributeInfo attrInfo;
    static Response_ReaderPowerState responseReaderPowerState;
    static Response_CradleStatus response_cradleStatus;
    static Response_ChargeTerminal chargerTerminalResponse;
    static Response_ReaderFriendlyName response_readerFriendlyName;
    static Response_ReaderBatteryHealth response_readerBatteryHealth;
    static Response_WifiConfig wifiConfigResponse;
    static Command_EndpointConfig endpointConfigResponse;
    static Command_IotConfig iotConfigResponse;
    /**
     * Set to true on every batch mode event; nothing in this class sets it back to false.
     */
    static boolean BatchModeRunning;

    private final BlockingQueue<String> receivedMessages;
    private final BlockingQueue<IMsg> statusMessages;
    private final BlockingQueue<Object> eventMessages;
    private final BlockingQueue<ResponseMsg> tagDataMessages;
    private final BlockingQueue<Object> wifiMessages;
    /**
     * Passed to the parser with every line, so data rows are read against the last header seen.
     */
    private MetaData currentMeta;
    private String currentCommand = "";
    /**
     * Raw header fields, not trimmed, so a label only matches "Name:" or "Value:" when it has no
     * surrounding spaces.
     */
    private List<String> currentLabels = new ArrayList<String>();

    ASCIIHelper(BlockingQueue<String> receivedMessages, BlockingQueue<IMsg> statusMessages, BlockingQueue<Object> eventMessages,
                BlockingQueue<ResponseMsg> tagDataMessages, BlockingQueue<Object> wifiMessages) {
        this.receivedMessages = receivedMessages;
        this.statusMessages = statusMessages;
        this.eventMessages = eventMessages;
        this.tagDataMessages = tagDataMessages;
        this.wifiMessages = wifiMessages;
        // The queue fields are final and assigned before start(), so the new thread sees them even
        // though it starts inside the constructor.
        Thread thread = new Thread(this, "ASCIIHelper");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        // An interrupt ends the thread, either here or through take(). A RuntimeException, such as
        // an out-of-range index from a malformed line, is only logged, and the next line is
        // handled.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                handleLine(receivedMessages.take());
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                LOGGER.log(Level.WARNING, "ASCIIHelper: line not understood - " + e.getMessage());
            }
        }
    }

    /**
     * Sorts one line; see the class description.
     */
    void handleLine(String line) throws InterruptedException {
        String text = line.trim();
        // Lines that are blank after trimming are skipped before they can reach the parser or
        // change any state.
        if (text.isEmpty()) {
            return;
        }
        IMsg msg = ASCIIProcessor.getReplyMsg(text, currentMeta);
        if (msg instanceof MetaData) {
            currentMeta = (MetaData) msg;
            String[] fields = text.split(",");
            boolean wpa = text.contains("wpaconfig") && text.toLowerCase().contains("option");
            // For a header such as "Command:GetCapabilities,Name:,Value:", the first field gives
            // "getcapabilities". For a wpaconfig header that contains "option", the third field is
            // used instead. A chosen field with no colon throws after currentMeta is already
            // replaced; run logs it, and the old command and labels stay.
            currentCommand = (wpa ? fields[2] : fields[0]).split(":")[1].trim().toLowerCase();
            currentLabels = Arrays.asList(fields);
        } else if (msg instanceof Notification) {
            handleNotification((Notification) msg);
        } else if (msg instanceof ResponseMsg && !text.startsWith("Command")) {
            handleData((ResponseMsg) msg);
        } else if (msg instanceof Command_EndpointConfig) {
            // Both config replies are cached and also put on the status queue, so the waiter gets
            // the status and can read the cache.
            endpointConfigResponse = (Command_EndpointConfig) msg;
            statusMessages.put(msg);
        } else if (msg instanceof Command_IotConfig) {
            iotConfigResponse = (Command_IotConfig) msg;
            statusMessages.put(msg);
        } else if (msg != null && text.startsWith("Command")) {
            statusMessages.put(msg);
        } else if (msg == null && !text.startsWith("Command")) {
            handleNameValue(text);
        }
    }

    /**
     * Most types replace a single static field, so only the latest reply survives. WPA list lines,
     * WPA status and battery stats build up in their list or maps. A ResponseMsg of any other type
     * is dropped.
     */
    private void handleData(ResponseMsg msg) throws InterruptedException {
        if (msg instanceof Response_TagData || msg instanceof Response_TagProximityPercent) {
            handleTag(msg);
        } else if (msg instanceof Response_WPAScan) {
            wifiMessages.put(msg);
        } else if (msg instanceof Response_WPAListBSS) {
            Response_WPAListBSS bss = (Response_WPAListBSS) msg;
            WifiProfile profile = new WifiProfile();
            profile.setssid(bss.ssid);
            profile.setpassword(bss.password);
            wpaListProfileResponse.add(profile);
        } else if (msg instanceof Response_WPAStatus) {
            Response_WPAStatus status = (Response_WPAStatus) msg;
            // Keyed by Name, so a second status row with the same name replaces the first.
            wifistatusmap.put(status.Name, status.Value);
        } else if (msg instanceof Response_AttributeInfo) {
            attrInfo = (Response_AttributeInfo) msg;
        } else if (msg instanceof Response_ReaderPowerState) {
            responseReaderPowerState = (Response_ReaderPowerState) msg;
        } else if (msg instanceof Response_CradleStatus) {
            response_cradleStatus = (Response_CradleStatus) msg;
        } else if (msg instanceof Response_ChargeTerminal) {
            chargerTerminalResponse = (Response_ChargeTerminal) msg;
        } else if (msg instanceof Response_ReaderFriendlyName) {
            response_readerFriendlyName = (Response_ReaderFriendlyName) msg;
        } else if (msg instanceof Response_ReaderBatteryHealth) {
            response_readerBatteryHealth = (Response_ReaderBatteryHealth) msg;
        } else if (msg instanceof Response_WifiConfig) {
            wifiConfigResponse = (Response_WifiConfig) msg;
        } else if (msg instanceof com.zebra.rfid.ZIOTC_SDK.Response_BatteryStats) {
            com.zebra.rfid.ZIOTC_SDK.Response_BatteryStats stat = (com.zebra.rfid.ZIOTC_SDK.Response_BatteryStats) msg;
            batteryStatsResponse.put(stat.Name, stat.Value);
        }
    }

    /**
     * A tag goes to the single access queue of a waiting read (singleAccesstagdataQ) or other
     * access (singleAccessResponseMsg), otherwise to the tag queue, with one TAG_READ_EVENT kept
     * pending for the consumer that drains it.
     */
    private void handleTag(ResponseMsg tag) throws InterruptedException {
        // The read wait is checked first, so a tag goes to the read queue even when a write or
        // other access flag is also set.
        if (ProtocolASCII.syncReadWait) {
            ProtocolASCII.singleAccesstagdataQ.put(tag);
        } else if (ProtocolASCII.syncWriteWait || ProtocolASCII.syncFastWriteWait || ProtocolASCII.syncLockWait
                || ProtocolASCII.syncKillWait || ProtocolASCII.syncBlockWriteWait || ProtocolASCII.syncBlockEraseWait
                || ProtocolASCII.syncBlockPermaLockWait) {
            ProtocolASCII.singleAccessResponseMsg.put(tag);
        } else {
            tagDataMessages.put(tag);
            // The contains check keeps at most one TAG_READ_EVENT pending. For example, 100 tags
            // arriving before the consumer runs give 100 queued tags but one event, and the
            // consumer must drain the tag queue rather than count events.
            if (!eventMessages.contains(RFID_EVENT_TYPE.TAG_READ_EVENT)) {
                eventMessages.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
            }
        }
    }

    /**
     * A data line of a name/value reply, kept in the cache of the command that asked for it.
     */
    private void handleNameValue(String line) {
        // The -1 limit keeps trailing empty fields, so "x,Mode," splits into three values and an
        // empty last Value column is still in range.
        String[] values = line.split(",", -1);
        // Indexes come from the last header's labels; either is -1 when that label is missing.
        int nameIndex = currentLabels.indexOf("Name:");
        int valueIndex = currentLabels.indexOf("Value:");
        // Endpoint names and certificates take their column from the index carried on the metadata
        // instead of the labels, and are checked before the command name.
        if (currentMeta instanceof METADATA_EndpointNames) {
            endpointNames.add(values[((METADATA_EndpointNames) currentMeta).EndpointNames_index].trim());
            return;
        }
        if (currentMeta instanceof METADATA_WPACertificates) {
            wpaCertificates.add(values[((METADATA_WPACertificates) currentMeta).Name].trim());
            return;
        }
        if (currentCommand.equals("getregion")) {
            // A region row is parsed whole by Response_RegulatoryConfig, so it does not need Name
            // or Value labels.
            regulatoryConfigResponse = Response_RegulatoryConfig.FromString(line);
            return;
        }
        // Rows without both labels, or shorter than either index, are skipped. For example, with
        // labels [Command:X, Name:, Value:] and row "x,Mode,On", the name is "Mode" and the value
        // is "On".
        if (nameIndex < 0 || valueIndex < 0 || nameIndex >= values.length || valueIndex >= values.length) {
            return;
        }
        String name = values[nameIndex].trim();
        String value = values[valueIndex].trim();
        switch (currentCommand) {
            case "getcapabilities":
                capabilities.put(name, value);
                break;
            case "getversion":
                deviceVersionResponse.put(name, value);
                break;
            case "network":
                NetworkStatusResponse.put(name, value);
                break;
            case "getallsupportedregions":
                supportedRegions.put(name, value);
                break;
            default:
                // Name/value rows of any other command are only logged and not kept.
                LOGGER.log(Level.INFO, "ASCIIHelper: data of " + currentCommand + " not kept");
        }
    }

    /**
     * Each event puts its type marker and then a fixed set of values in a fixed order, and the
     * consumer must take exactly that many. The WPA event is the exception: it has one or two
     * values, depending on whether ssid is present.
     */
    private void handleNotification(Notification notification) throws InterruptedException {
        if (notification instanceof Notification_StartOperation) {
            eventMessages.put(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
        } else if (notification instanceof Notification_StopOperation) {
            eventMessages.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
        } else if (notification instanceof Notification_TriggerEvent) {
            Notification_TriggerEvent trigger = (Notification_TriggerEvent) notification;
            eventMessages.put(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
            eventMessages.put(trigger.TriggerValue);
            eventMessages.put(trigger.TriggerType);
        } else if (notification instanceof Notification_BatchModeEvent) {
            Notification_BatchModeEvent batch = (Notification_BatchModeEvent) notification;
            // The flag is set before the event is queued, so a consumer that reacts to the event
            // already sees it as true.
            BatchModeRunning = true;
            eventMessages.put(RFID_EVENT_TYPE.BATCH_MODE_EVENT);
            // A RepeatTrigger that is null or false becomes 0; only TRUE gives 1.
            eventMessages.put(Boolean.TRUE.equals(batch.RepeatTrigger) ? 1 : 0);
        } else if (notification instanceof Notification_OperEndSummary) {
            Notification_OperEndSummary summary = (Notification_OperEndSummary) notification;
            eventMessages.put(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
            eventMessages.put(summary.TotalRounds);
            eventMessages.put(summary.TotalTags);
            eventMessages.put(summary.TotalTimeuS);
        } else if (notification instanceof Notification_PowerEvent) {
            Notification_PowerEvent power = (Notification_PowerEvent) notification;
            eventMessages.put(RFID_EVENT_TYPE.POWER_EVENT);
            eventMessages.put(power.Cause);
            eventMessages.put(power.Voltage);
            eventMessages.put(power.Current);
            eventMessages.put(power.Power);
        } else if (notification instanceof Notification_BatteryEvent) {
            Notification_BatteryEvent battery = (Notification_BatteryEvent) notification;
            eventMessages.put(RFID_EVENT_TYPE.BATTERY_EVENT);
            eventMessages.put(battery.Cause);
            eventMessages.put(battery.Level);
            eventMessages.put(battery.Charging);
        } else if (notification instanceof Notification_CradleEvent) {
            Notification_CradleEvent cradle = (Notification_CradleEvent) notification;
            eventMessages.put(RFID_EVENT_TYPE.CRADLE_EVENT);
            eventMessages.put(cradle.Cause);
            eventMessages.put(cradle.onCradle);
        } else if (notification instanceof Notification_WPAEvent) {
            Notification_WPAEvent wpa = (Notification_WPAEvent) notification;
            eventMessages.put(RFID_EVENT_TYPE.WPA_EVENT);
            eventMessages.put(wpa.Type);
            // A BlockingQueue rejects null, so a missing ssid is left out rather than put.
            if (wpa.ssid != null) {
                eventMessages.put(wpa.ssid);
            }
        } else if (notification instanceof Notification_TemperatureEvent) {
            Notification_TemperatureEvent temperature = (Notification_TemperatureEvent) notification;
            eventMessages.put(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
            eventMessages.put(temperature.Cause);
            eventMessages.put(temperature.STM32Temp);
            eventMessages.put(temperature.RadioPATemp);
        } else if (notification instanceof Notification_InfoEvent) {
            eventMessages.put(RFID_EVENT_TYPE.INFO_EVENT);
            eventMessages.put(((Notification_InfoEvent) notification).Cause);
        } else if (notification instanceof Notification_CertificateEvent) {
            eventMessages.put(RFID_EVENT_TYPE.CERTIFICATE_EVENT);
            eventMessages.put(((Notification_CertificateEvent) notification).Status);
        } else if (notification instanceof Notification_ConnectedInterfaceEvent) {
            eventMessages.put(RFID_EVENT_TYPE.CONNECTED_INTERFACE_EVENT);
            eventMessages.put(((Notification_ConnectedInterfaceEvent) notification).Interface);
        } else if (notification instanceof Notification_IotEvent) {
            Notification_IotEvent iot = (Notification_IotEvent) notification;
            // The event type comes from EpType, and EpType is also sent as a value, with null
            // turned into "" so that the queue accepts it.
            eventMessages.put(iotEventType(iot.EpType));
            eventMessages.put(iot.Cause);
            eventMessages.put(iot.Status);
            eventMessages.put(iot.Reason);
            eventMessages.put(iot.EpType == null ? "" : iot.EpType);
            eventMessages.put(iot.EpName);
        } else {
            // Notifications of any other type put nothing on the event queue.
            LOGGER.log(Level.INFO, "ASCIIHelper: event not forwarded - " + notification.getNotificationType());
        }
    }

    /**
     * The IoT event kind an endpoint type names: management events, management, control, or
     * the first or second data endpoint.
     */
    private static RFID_EVENT_TYPE iotEventType(String endpointType) {
        // Null becomes "", and matching ignores case. The management-event check comes first, and
        // anything unmatched, including "", gives IOT_EVENT_MGMT. For example, "Data2" becomes
        // "data2", which misses "mgmtevt", "ctrl", "dat1", "data1" and "dat2", then matches
        // "data2" and gives IOT_EVENT_DATA2.
        String type = endpointType == null ? "" : endpointType.toLowerCase();
        if (type.contains("mgmtevt") || type.contains("mgmt_evt")) {
            return RFID_EVENT_TYPE.IOT_EVENT_MGMT_EVT;
        } else if (type.contains("ctrl") || type.contains("control")) {
            return RFID_EVENT_TYPE.IOT_EVENT_CONTROL;
        } else if (type.contains("dat1") || type.contains("data1")) {
            return RFID_EVENT_TYPE.IOT_EVENT_DATA1;
        } else if (type.contains("dat2") || type.contains("data2")) {
            return RFID_EVENT_TYPE.IOT_EVENT_DATA2;
        }
        return RFID_EVENT_TYPE.IOT_EVENT_MGMT;
    }
}
