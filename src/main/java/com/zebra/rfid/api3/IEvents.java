/*
 * Plain holder classes carry the payload of each kind of reader event. Each field is filled in
 * place through a setter, most of which are package-private, and read back through public getters.
 * Apart from HandheldTriggerEventData, the holders are inner classes, so an IEvents instance must
 * exist before any of them can be created. StatusEventData builds most of these holders eagerly as
 * its own fields, so one status event object can carry any kind of payload, and its status event
 * type tells the reader which holder is meaningful.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.DISCONNECTION_EVENT_TYPE;

public class IEvents {
    // Not part of public API - exposed for internal use only
    class EventInfo {
        /**
         * Stores the handle and clears the three flags, while m_eEventType stays null until
         * something assigns it.
         */
        public EventInfo(int handle) {
            super();
            this.m_hEventHandle = handle;
            this.m_bIsRegistered = m_bNotifyApp = m_bNotifyDll = false;
        }

        /**
         * Zeroes the handle only when it is non-zero, so a second call changes nothing. It clears
         * the flags as well but leaves m_eEventType as it was, so a disposed entry still reports
         * its last type.
         */
        public void dispose() {
            if (this.m_hEventHandle != 0) {
                this.m_hEventHandle = 0;

            }
            this.m_bIsRegistered = m_bNotifyApp = m_bNotifyDll = false;
        }

        /**
         * Zero stands for no handle, which is the value dispose tests against and writes.
         */
        int m_hEventHandle;
        boolean m_bIsRegistered;
        boolean m_bNotifyApp;
        boolean m_bNotifyDll;
        RFID_EVENT_TYPE m_eEventType;
    }

    /**
     * Holds two independent strings, each with its own setter, so one can be updated without
     * touching the other.
     */
    public class ConnectedInterfaceEventData {
        String interfaces;

        public String getInterface() {
            return interfaces;
        }

        public String getStatus() {
            return status;
        }

        String status;

        /**
         * The argument, although named status, is stored in interfaces and returned by
         * getInterface. The status field changes only through
         * setConnectedInterfaceStatusEventData.
         */
        public void setConnectedInterfaceEventData(String status) {
            this.interfaces = status;
        }
        public void setConnectedInterfaceStatusEventData(String status) {
            this.status = status;
        }
    }
    public class CertificateEventData {
        String status;

        public String getStatus() {
            return status;
        }

        public void setCertificateEventData(String status) {
            this.status = status;
        }
    }
    /**
     * Holds one IoT endpoint event as five strings, all replaced together by setIotEventData.
     */
    public class IotEventData2 {
        String status;
        String EpType;
        String EpName;
        String Cause;

        public String getEpType() {
            return EpType;
        }

        public String getEpName() {
            return EpName;
        }

        public String getCause() {
            return Cause;
        }

        public String getReason() {
            return Reason;
        }

        String Reason;

        public String getStatus() {
            return status;
        }
        /**
         * The parameter order (cause, epType, epName, status, reason) differs from the order in
         * which the fields are declared, so callers must follow this signature. A null argument is
         * stored as given.
         */
        public void setIotEventData(String cause, String epType,String epName,String status,String reason) {
            this.status = status;
            this.EpType = epType;
            this.EpName = epName;
            this.Cause = cause;
            this.Reason = reason;
        }
    }
    /**
     * Has the same shape as IotEventData2, and StatusEventData keeps a separate instance so that
     * this kind of IoT data does not overwrite the others.
     */
    public class IotEventData1 {
        String status;
        String EpType;
        String EpName;
        String Cause;

        public String getEpType() {
            return EpType;
        }

        public String getEpName() {
            return EpName;
        }

        public String getCause() {
            return Cause;
        }

        public String getReason() {
            return Reason;
        }

        String Reason;

        public String getStatus() {
            return status;
        }
        public void setIotEventData(String cause, String epType,String epName,String status,String reason) {
            this.status = status;
            this.EpType = epType;
            this.EpName = epName;
            this.Cause = cause;
            this.Reason = reason;
        }
    }
    /**
     * Has the same five-string layout and the same setter argument order as the other IoT holders.
     */
    public class IotEventControl {
        String status;
        String EpType;
        String EpName;
        String Cause;

        public String getEpType() {
            return EpType;
        }

        public String getEpName() {
            return EpName;
        }

        public String getCause() {
            return Cause;
        }

        public String getReason() {
            return Reason;
        }

        String Reason;

        public String getStatus() {
            return status;
        }
        public void setIotEventData(String cause, String epType,String epName,String status,String reason) {
            this.status = status;
            this.EpType = epType;
            this.EpName = epName;
            this.Cause = cause;
            this.Reason = reason;
        }
    }
    /**
     * Has the same five-string layout as the other IoT holders and is filled through the
     * cause-first setIotEventData.
     */
    public class IotEventMgmtEvt {
        String status;
        String EpType;
        String EpName;
        String Cause;

        public String getEpType() {
            return EpType;
        }

        public String getEpName() {
            return EpName;
        }

        public String getCause() {
            return Cause;
        }

        public String getReason() {
            return Reason;
        }

        String Reason;

        public String getStatus() {
            return status;
        }
        public void setIotEventData(String cause, String epType,String epName,String status,String reason) {
            this.status = status;
            this.EpType = epType;
            this.EpName = epName;
            this.Cause = cause;
            this.Reason = reason;
        }
    }
    /**
     * Has the same layout as the other IoT holders, and StatusEventData holds it as its own
     * iotEventMgmt field.
     */
    public class IotEventMgmt {
        String status;
        String EpType;
        String EpName;
        String Cause;

        public String getEpType() {
            return EpType;
        }

        public String getEpName() {
            return EpName;
        }

        public String getCause() {
            return Cause;
        }

        public String getReason() {
            return Reason;
        }

        String Reason;

        public String getStatus() {
            return status;
        }
        public void setIotEventData(String cause, String epType,String epName,String status,String reason) {
            this.status = status;
            this.EpType = epType;
            this.EpName = epName;
            this.Cause = cause;
            this.Reason = reason;
        }
    }
    /**
     * Declared static, so unlike the other holders it can be created without an enclosing IEvents
     * instance.
     */
    public static class HandheldTriggerEventData {
        /**
         * The event and the trigger type have separate setters, so setting one leaves the other at
         * its previous value, which is null until it is first set.
         */
        void SetHandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE eEvent) {
            m_eHandheldEvent = eEvent;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return m_eHandheldEvent;
        }

        HANDHELD_TRIGGER_EVENT_TYPE m_eHandheldEvent;

        void SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE type) {
            m_eHandheldTriggerType = type;
        }

        public HANDHELD_TRIGGER_TYPE getHandheldTriggerType() {
            return m_eHandheldTriggerType;
        }
        HANDHELD_TRIGGER_TYPE m_eHandheldTriggerType;
    }

    /**
     * Sets the antenna id and event type together in one call, and both getters read only those
     * two fields.
     */
    class AntennaEventData {
        void SetAntennaEventData(int antennaId, ANTENNA_EVENT_TYPE eventType) {
            this.m_AntennaID = antennaId;
            this.m_AntennaEvent = eventType;
        }

        public int getAntennaID() {
            return m_AntennaID;
        }

        int m_AntennaID;

        public ANTENNA_EVENT_TYPE getAntennaEvent() {
            return m_AntennaEvent;
        }

        ANTENNA_EVENT_TYPE m_AntennaEvent;
    }

    public class GPIEventData {
        GPIEventData() {
        }

        /**
         * Stores the port number and its boolean state together, and getGPIEventState returns the
         * flag exactly as it was passed.
         */
        void setGPIEventData(int gpiPort, boolean gpiEvent) {
            this.m_GPIPort = gpiPort;
            this.m_bGPIEvent = gpiEvent;
        }

        public int getGPIPort() {
            return m_GPIPort;
        }

        int m_GPIPort;

        public boolean getGPIEventState() {
            return m_bGPIEvent;
        }

        boolean m_bGPIEvent;
    }

    /**
     * Both fields are public and have individual setters, while SetWPAEventData replaces the two
     * at once.
     */
    public class WPAEventData {
        WPAEventData() {
        }

        void SetWPAEventData(String type, String ssid) {
            m_type = type;
            m_ssid = ssid;
        }
        public String getType(){
            return m_type;
        }
        public String getssid(){
            return m_ssid;
        }

        public void setType(String type){this.m_type=type;}
        public void setssid(String ssid){this.m_ssid=ssid;}

        public String m_type;
        public String m_ssid;
    }
    public class FirmwareUpdateEvent {
        FirmwareUpdateEvent() {
        }

        /**
         * Despite its name, this setter fills this class's own fields: status, image download
         * progress and overall update progress, in that argument order.
         */
        void SetWPAEventData(String Status, int imageProgress, int updateprog) {
            m_status = Status;
            m_imageDownloadProgress = imageProgress;
            m_overallUpdateProgress = updateprog;
        }
        public int getImageDownloadProgress(){
            return m_imageDownloadProgress;
        }
        public int getOverallUpdateProgress(){
            return m_overallUpdateProgress;
        }
        public String getStatus(){
            return m_status;
        }

        public void setImageDownloadProgress(int imageProgress){this.m_imageDownloadProgress=imageProgress;}
        public void setOverallUpdateProgress(int updateprog){this.m_overallUpdateProgress=updateprog;}
        public void setStatus(String Status){this.m_status=Status;}

        public String m_status;
        public int m_imageDownloadProgress;
        public int m_overallUpdateProgress;
    }

    public class WifiScanEventData {
        /**
         * Created together with the holder, so wifiscandata is not null right after construction.
         */
        public WifiScanData wifiscandata = new WifiScanData();

        WifiScanEventData() {
        }
    }

    /**
     * The total time is a long, while the tag and round counts are ints, and all three are set
     * together by setOperationEndSummaryData.
     */
    public class OperationEndSummaryData {
        long m_totalTimeuS;
        int m_totalTags;
        int m_totalRounds;

        OperationEndSummaryData() {
        }

        void setOperationEndSummaryData(long totalTimeuS, int totalTags, int totalRounds) {
            m_totalTimeuS = totalTimeuS;
            m_totalTags = totalTags;
            m_totalRounds = totalRounds;
        }

        public long getTotalTimeuS() {
            return m_totalTimeuS;
        }

        public int getTotalTags() {
            return m_totalTags;
        }

        public int getTotalRounds() {
            return m_totalRounds;
        }
    }

    public class BatchModeEventData {
        BATCH_MODE m_batchMode;
        /**
         * Starts as FALSE, but because the field is a boxed Boolean, setBatchModeData can store
         * null. A caller that unboxes the result of get_RepeatTrigger would then throw
         * NullPointerException.
         */
        Boolean m_RepeatTrigger = Boolean.FALSE;

        BatchModeEventData() {
        }

        void setBatchModeData(BATCH_MODE batchMode, Boolean repeatTrigger) {
            m_batchMode = batchMode;
            m_RepeatTrigger = repeatTrigger;
        }

        public BATCH_MODE get_BatchMode() {
            return m_batchMode;
        }

        public Boolean get_RepeatTrigger() {
            return m_RepeatTrigger;
        }

    }

    public class DisconnectionEventData {
        DisconnectionEventData() {
        }

        /**
         * Keeps a reference to the argument rather than a copy, so later changes to that object
         * show through the getter.
         */
        void setDisconnectionEvent(DISCONNECTION_EVENT_DATA disconnectionEvent) {
            this.m_DisconnectionEvent = disconnectionEvent;
        }

        /**
         * Dereferences m_DisconnectionEvent, which is null until setDisconnectionEvent has run, so
         * this getter throws NullPointerException if it is called first.
         */
        public DISCONNECTION_EVENT_TYPE getDisconnectionEvent() {
            return m_DisconnectionEvent.eventInfo;
        }

        public DISCONNECTION_EVENT_DATA m_DisconnectionEvent;
    }

    /**
     * Cause, voltage, current and power are written together by setPowerData and returned
     * unchanged.
     */
    public class PowerData {
        String m_cause;
        float m_voltage;
        float m_current;
        float m_power;

        PowerData() {
        }

        void setPowerData(String cause, float voltage, float current, float power) {
            this.m_cause = cause;
            this.m_voltage = voltage;
            this.m_current = current;
            this.m_power = power;
        }

        public float getVoltage() {
            return m_voltage;
        }

        public float getCurrent() {
            return m_current;
        }

        public float getPower() {
            return m_power;
        }

        public String getCause() {
            return m_cause;
        }
    }

    /**
     * Stores the cause, the level and the charging flag in one call, and the getters return them
     * unchanged.
     */
    public class BatteryData {
        String m_cause;
        int m_level;
        boolean m_charging;

        BatteryData() {
        }

        void setBatteryData(String cause, int level, boolean charging) {
            this.m_cause = cause;
            this.m_level = level;
            this.m_charging = charging;
        }

        public boolean getCharging() {
            return m_charging;
        }

        public int getLevel() {
            return m_level;
        }

        public String getCause() {
            return m_cause;
        }
    }

    /**
     * Records the cause together with whether the device is on the cradle.
     */
    public class CradleData {
        String m_cause;
        boolean onCradle;

        CradleData() {
        }

        void setCradleData(String cause, boolean onCradle) {
            this.m_cause = cause;
            this.onCradle = onCradle;
        }

        public boolean isOnCradle() {
            return onCradle;
        }

        public String getCause() {
            return m_cause;
        }
    }

    /**
     * Carries only a cause string.
     */
    public class InfoData {
        String m_cause;

        InfoData() {
        }

        void setInfoData(String cause) {
            this.m_cause = cause;
        }

        public String getCause() {
            return m_cause;
        }
    }

    /**
     * Every field initializer runs before the constructor body, so all payload holders exist as
     * soon as the object is built. A consumer reads getStatusEventType and then the matching
     * field.
     */
    public class StatusEventData {
        /**
         * Remains null until setStatusEventType is called.
         */
        private STATUS_EVENT_TYPE m_StatusEventType;
        public IotEventMgmtEvt iotEventMgmtEvt = new IotEventMgmtEvt();
        public IotEventControl iotEventControl = new IotEventControl();
        public IotEventData1 iotEventData1 = new IotEventData1();
        public IotEventData2 iotEventData2 = new IotEventData2();
        public IEvents.GPIEventData GPIEventData = new IEvents.GPIEventData();
        public IEvents.BufferFullWarningEventData BufferFullWarningEventData = new IEvents.BufferFullWarningEventData();
        public AntennaEventData AntennaEventData = new AntennaEventData();
        public InventoryStartEventData InventoryStartEventData = new InventoryStartEventData();
        public InventoryStopEventData InventoryStopEventData = new InventoryStopEventData();
        public AccessStartEventData AccessStartEventData = new AccessStartEventData();
        public AccessStopEventData AccessStopEventData = new AccessStopEventData();
        public DisconnectionEventData DisconnectionEventData = new DisconnectionEventData();
        public NXPEASAlarmEventData NXPEASAlarmEventData = new NXPEASAlarmEventData();
        public IEvents.ReaderExceptionEventData ReaderExceptionEventData = new IEvents.ReaderExceptionEventData();
        public HandheldTriggerEventData HandheldTriggerEventData = new HandheldTriggerEventData();
        public TemperatureAlarmData TemperatureAlarmData = new TemperatureAlarmData();
        public OperationEndSummaryData OperationEndSummaryData = new OperationEndSummaryData();
        public BatchModeEventData BatchModeEventData = new BatchModeEventData();
        public PowerData PowerData = new PowerData();
        public BatteryData BatteryData = new BatteryData();
        public WPAEventData WPAEventData = new WPAEventData();
        public InfoData InfoData = new InfoData();
        public CradleData cradleData = new CradleData();
        public FirmwareUpdateEvent FWEventData = new FirmwareUpdateEvent();
        public CertificateEventData certificateEventData = new CertificateEventData();
        public ConnectedInterfaceEventData connectedInterfaceEventData = new ConnectedInterfaceEventData();
        public IEvents.IotEventMgmt iotEventMgmt = new IEvents.IotEventMgmt();

        /**
         * Runs after the field initializers, so the four IoT holders are replaced with fresh
         * instances and the ones the initializers created are discarded.
         */
        StatusEventData() {
            iotEventMgmtEvt = new IotEventMgmtEvt();
            iotEventControl = new IotEventControl();
            iotEventData1 = new IotEventData1();
            iotEventData2 = new IotEventData2();
        }

        public void setStatusEventType(STATUS_EVENT_TYPE statusEventType) {
            m_StatusEventType = statusEventType;
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return m_StatusEventType;
        }
    }

    public class ReaderExceptionEventData {

        ReaderExceptionEventData() {
        }

        /**
         * Copies the fields into the existing holder instead of storing the argument; the holder
         * is created with this object.
         */
        void setReaderExceptionEventData(READER_EXCEPTION_EVENT_DATA pReaderException) {
            // Reads the argument's fields directly, so a null argument throws NullPointerException
            // before anything is written.
            m_ReaderExceptionEventData.exceptionType = pReaderException.exceptionType;
            m_ReaderExceptionEventData.exceptionInfo = pReaderException.exceptionInfo;
        }

        public String getReaderExceptionEventInfo() {
            return m_ReaderExceptionEventData.exceptionInfo;
        }

        public READER_EXCEPTION_EVENT_TYPE getReaderExceptionEventType() {
            return m_ReaderExceptionEventData.exceptionType;
        }

        /**
         * Because this holder is created together with the object and is only mutated afterwards,
         * the getters never dereference null. Before the first set they return the holder's
         * default field values.
         */
        READER_EXCEPTION_EVENT_DATA m_ReaderExceptionEventData = new READER_EXCEPTION_EVENT_DATA();
    }

    class NXPEASAlarmEventData {
        /**
         * The antenna id is a short, and getantennaID returns it as a short, with no widening.
         */
        void setEASAlarmData(String easAlarmCode, short antennaId) {
            this.m_EASAlarmCode = easAlarmCode;
            this.m_antennaID = antennaId;
        }

        public String getEASAlarmCode() {
            return m_EASAlarmCode;
        }

        String m_EASAlarmCode;

        public short getantennaID() {
            return m_antennaID;
        }

        short m_antennaID;
    }

    /**
     * Holds two independent sets of readings: source, level and current temperature, or cause,
     * ambient and PA values.
     */
    public class TemperatureAlarmData {
        ALARM_LEVEL m_alarmLevel;
        TEMPERATURE_SOURCE m_sourceName;
        short m_currentTemperature;
        int m_ambientTemp;
        int m_PATemp;
        String m_cause;

        TemperatureAlarmData() {
        }

        /**
         * Fills only the source, level and current temperature. Fields written by the other
         * overload keep their earlier values.
         */
        void setTemperatureAlarmData(TEMPERATURE_SOURCE sourceName, ALARM_LEVEL alarmLevel, short currentTemperature) {
            m_sourceName = sourceName;
            m_alarmLevel = alarmLevel;
            m_currentTemperature = currentTemperature;
        }

        /**
         * Fills only the cause and the ambient and PA values, leaving the fields set by the first
         * overload untouched.
         */
        void setTemperatureAlarmData(String cause, int ambientTemp, int PATemp) {
            m_cause = cause;
            m_ambientTemp = ambientTemp;
            m_PATemp = PATemp;
        }

        public ALARM_LEVEL getAlarmLevel() {
            return m_alarmLevel;
        }

        public TEMPERATURE_SOURCE getTemperatureSource() {
            return m_sourceName;
        }

        /**
         * Widens the stored short to int, so a stored value of -5 comes back as -5.
         */
        public int getCurrentTemperature() {
            return m_currentTemperature;
        }

        public int getAmbientTemp() {
            return m_ambientTemp;
        }

        public int getPATemp() {
            return m_PATemp;
        }

        public String getCause() {
            return m_cause;
        }
    }

    /**
     * Carries no data, so the event is identified only by the status event type.
     */
    public class BufferFullWarningEventData {
        BufferFullWarningEventData() {
        }
    }

    public class InventoryStartEventData {
        InventoryStartEventData() {
        }
    }

    public class InventoryStopEventData {
        InventoryStopEventData() {
        }
    }

    /**
     * Private, so only code inside IEvents can create it, even though StatusEventData exposes its
     * instance through a public field.
     */
    private class AccessStartEventData {
        AccessStartEventData() {
        }
    }

    private class AccessStopEventData {
        AccessStopEventData() {
        }
    }

    public class ReadEventData {
        /**
         * Created eagerly, so tagData is not null right after construction.
         */
        public TagData tagData = new TagData();

        ReadEventData() {
        }
    }
}
