/*
 * Serial USB transport that hands nearly every operation to the singleton API3UsbService and
 * registers itself as that service's data handler. Data strings pushed by the service are put onto
 * the queue given through SetQueue, and string commands go out as bytes. Disconnect sends the
 * protocol wrapper a "disconnected" notification naming the reader. Byte-level I/O, regulatory
 * lookups, wake-up and reconnect return fixed values.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

class TransportUsbSerial extends TransportAbstract implements API3UsbService.SerialDataHandler {

    private static final String TAG = "RFIDAPI3";
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    private API3UsbService usbService;
    private BlockingQueue<String> queueData;

    /**
     * Registering this instance lets the service deliver incoming data through
     * dataReceivedFromPort.
     */
    public TransportUsbSerial() {
        usbService = API3UsbService.getInstance();
        usbService.setgeneric(this);
    }

    @Override
    public void Connect(String address, int port, String certificateData) {
    }

    @Override
    public boolean ProgramBaudRate(int baudRate) {
        return false;
    }

    @Override
    public boolean Connect(String readerName)
    {
        return usbService.Connect(readerName);
    }

    private Object SetLedBlinkEnable(Object o) {
        return null;
    }


    @Override
    public void LedBlink() {
        usbService.ledblink();
    }
    @Override
    public boolean isConnected() {
        // Reports true whatever the service's actual state.
        return true;
    }
    @Override
    public void LedBlink(int ledOnTime, int ledOffTime, int cycleCount, int delayTime) {
        usbService.ledBlink(ledOnTime, ledOffTime, cycleCount, delayTime);
    }

    @Override
    public void SetLedBlinkEnable(boolean mEnable) {
        usbService.SetLedBlinkEnable(mEnable);
    }

    @Override
    public void beep(int onTimeMs, int offTimeMs, int cycleCount) {
       usbService.beep(onTimeMs, offTimeMs, cycleCount);
    }

    @Override
    public String fetchRegulatoryRecord(int i) {
        return null;
    }

    @Override
    public String getFrequencyBand() {
        return null;
    }

    private void sendNotification(String events, String param) {
        API3ProtocolWrapper.NotificationsFromTransport(events, param);
    }

    @Override
    public void Disconnect() {
        // The name is read before Disconnect is called, so the notification carries the reader
        // that was connected when the call began.
        String c_readerName = usbService.m_ConnectedReaderName;
        usbService.Disconnect();
        sendNotification("disconnected", c_readerName);
    }

    @Override
    public ArrayList<String> GetAvailableReaders() {
        return usbService.GetAvailableReaders();
    }


    @Override
    public int getAverageCurrentValue() {
        return usbService.getAverageCurrentValue();
    }

    @Override
    public String getTransportType() {
        return "SERVICE_USB";
    }


    @Override
    public void SetQueue(BlockingQueue<String> queueData) {
        // Until a queue is supplied, incoming data is logged as a warning and dropped.
        this.queueData = queueData;

    }

    @Override
    public void DeInit() {
        usbService.DeInit();
    }

    @Override
    public String ReadData() {
        return null;
    }

    @Override
    public void WriteData(JSONObject data) {

    }


    @Override
    public boolean setServiceConfig(String key, String param) {
        return usbService.setServiceConfig(key, param);
    }

    @Override
    public String getServiceConfig(String key) {
        return usbService.getServiceConfig(key);
    }

    @Override
    public String getBatteryStatus() {
        return usbService.getBatteryStatus();
    }

    @Override
    public int getRfidPowerEnable() {
        return usbService.getRfidPowerEnable();
    }

    @Override
    public void setRfidPowerEnable(int param) {
        usbService.setRfidPowerEnable(param);
    }

    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }

    @Override
    public void switchMode() {
        usbService.switchmode();
    }

    @Override
    public boolean wakeUp() {
        return false;
    }

    @Override
    public void SecureConnection(boolean secureconnection) {
    }

    @Override
    public boolean doFirmwareUpdate(String s, boolean b) {
        return usbService.doFirmwareUpdate(s, b);
    }

    /**
     * put waits if a bounded queue is full. An interrupt is logged and that data is lost, and the
     * data is logged in every case.
     */
    @Override
    public void dataReceivedFromPort(String data) {
        try {
            if (queueData != null) {
                queueData.put(data);
            } else {
                LOGGER.log(Level.WARNING,"<<<<<<<<<<<<<<<<<<<<<<< queueData null >>>>>>>>>>>>>>>>> ");
            }
        } catch (InterruptedException e) {
            LOGGER.log(Level.INFO,e.getMessage());
        }
        LOGGER.log(Level.INFO,"TransportUsbSerial :dataReceivedFromPort << " + data);
    }

    @Override
    public void WriteData(String command)
    {
        LOGGER.log(Level.INFO, "TransportUsbSerial: WriteData >> " +command);
       // getBytes encodes with the platform default charset.
       usbService.write(command.getBytes());
    }

    @Override
    public String getSerialNo(String devName) {
        // The serial number comes from the static host held by RfidUsbMgr, not from devName. It is
        // null when that host is absent or not connected.
        if(RfidUsbMgr.mRfidHost != null) {
            if (RfidUsbMgr.mRfidHost.isConnected()) {
                return RfidUsbMgr.mRfidHost.getSerialNo();
            }
        }
        return null;
    }

    @Override
    public boolean performReaderAction(int option) {
        // Always reports true, whatever the service does with the option.
        usbService.performReaderAction(option);
        return true;
    }

    @Override
    public boolean openPort() {
        return false;
    }

    @Override
    public int ReadData(byte[] rxdata, int i) {
        return 0;
    }

    @Override
    public boolean writeData(byte[] txdata) {
        return false;
    }
    @Override
    public boolean ReConnect(){
        return false;
    }
}
