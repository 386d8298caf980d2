/*
 * Carries RFID traffic through an IService backend rather than a raw port: API3SystemService when
 * API3Utils.isDeviceRFID() reports true, otherwise API3Service. Outgoing strings are written to
 * the backend as bytes, and incoming messages come back through dataReceivedFromPort, which puts
 * them on the queue given by SetQueue, so SetQueue has to be called before reader data arrives.
 * Connection, LED, firmware, power and config calls are passed to the backend, while the
 * byte-level and host-level methods return fixed defaults.
 */
package com.zebra.rfid.api3;

import android.os.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

class TransportSerial extends TransportAbstract implements API3Service.SerialDataHandler {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    private static final String TAG = "RFIDAPI3";
    /**
     * Supplied by SetQueue; dataReceivedFromPort puts each incoming message on it.
     */
    private BlockingQueue<String> queueData;
    /**
     * Chosen once in the constructor, and every delegated call goes to it.
     */
    private IService api3Service;

    public TransportSerial() {
        try {

            //init transport
            if (API3Utils.isDeviceRFID()) {
                // If construction throws InvalidUsageException, the transport cannot be built and
                // the exception is rethrown with its cause.
                api3Service = new API3SystemService();
            } else {
                api3Service = new API3Service();
            }
        } catch (InvalidUsageException e) {
            LOGGER.log(Level.INFO, e.getMessage());
            // Callers see an unchecked IllegalStateException that keeps the message and cause of
            // the backend failure.
            throw new IllegalStateException(e.getMessage(), e);
        }
        // Registers this object with the backend so that messages from the reader reach
        // dataReceivedFromPort.
        api3Service.setgeneric(this);
    }

    @Override
    public void dataReceivedFromPort(String message) {
        // The first log line is written only while a debugger is attached; the line after the put
        // is written every time.
        if (Debug.isDebuggerConnected()) {
            LOGGER.log(Level.INFO, "TransportSerial: Data from Reader : " + message);
        }
        try {
            // put blocks while the queue is full; if the thread is interrupted, the message is
            // logged and dropped.
            queueData.put(message);
        } catch (InterruptedException e) {
            LOGGER.log(Level.INFO, e.getMessage());
        }
        LOGGER.log(Level.INFO, "TransportSerial: Data from Reader : << " + message);
    }

    @Override
    public void Connect(String address, int port, String settings) {

    }

    /**
     * Make a Connection to Host
     */
    @Override
    public boolean Connect(String ipAddress) {
        // Connects through whichever backend the constructor chose.
        return api3Service.Connect(ipAddress);
    }

    @Override
    public void DeInit() {
        api3Service.DeInit();
    }

    /**
     * Send Notification
     */

    private void sendNotification(String status, String param) {
        API3ProtocolWrapper.NotificationsFromTransport(status, param);
    }

    @Override
    public void SetQueue(BlockingQueue<String> queue) {
        queueData = queue;
    }

    /**
     * Disconnect the Serial Port
     */
    @Override
    public void Disconnect() {
        api3Service.Disconnect();
        // After the backend disconnects, listeners are notified with the name held in
        // IService.m_ConnectedReaderName.
        sendNotification("disconnected", IService.m_ConnectedReaderName);
    }

    /**
     * String constant for the corresponding transport
     *
     * @return transport name
     */
    @Override
    public String getTransportType() {
        String transport = null;

        // Fixed type string for this transport.
        transport = "SERVICE_SERIAL";

        return transport;
    }

    /**
     * Used to populate a list of available readers
     *
     * @return list of available readers
     */
    @Override
    public ArrayList<String> GetAvailableReaders() {
        // The list comes straight from the backend.
        ArrayList<String> list = api3Service.GetAvailableReaders();
        return list;
    }

    @Override
    public int ReadData(byte[] data, int len) {
        return 0;
    }

    @Override
    public String ReadData() {
        return null;
    }

    /**
     * Write Data to the service
     */
    @Override
    public void WriteData(String data) {
        LOGGER.log(Level.INFO, "TransportSerial: WriteData >> " + data);
        // getBytes uses the platform default charset to encode the string.
        api3Service.write(data.getBytes());
    }

    @Override
    public void WriteData(JSONObject object) {

    }

    @Override
    public boolean ProgramBaudRate(int aBaudRate) {
        return false;
    }

    @Override
    public void SetLedBlinkEnable(boolean enable) {
        api3Service.SetLedBlinkEnable(enable);

    }

    @Override
    public void LedBlink(int onTime, int offTime, int aLen, int aPattern) {
    }

    @Override
    public void LedBlink() {
        api3Service.ledblink();
    }

    @Override
    public void SecureConnection(boolean ssl) {
    }

    @Override
    public boolean isConnected() {
        // Always true, whatever the state of the backend.
        return true;
    }

    private Object SetLedBlinkEnable(Object value) {
        return null;
    }

    @Override
    public boolean doFirmwareUpdate(String file, boolean ignoreChecks) {
        return api3Service.doFirmwareUpdate(file, ignoreChecks);
    }

    @Override
    public void beep(int volume, int frequency, int duration) {
    }

    @Override
    public boolean performReaderAction(int actionID) {
        return false;
    }

    @Override
    public void switchMode() {

    }

    @Override
    public String getFrequencyBand() {
        return null;
    }

    @Override
    public String fetchRegulatoryRecord(int range) {
        return null;
    }

    @Override
    public void setRfidPowerEnable(int power) {
        // Only 0 and 1 are forwarded; any other value is ignored without error.
        if (power == 0 || power == 1) {
            api3Service.setRfidPowerEnable(power);
        }
    }

    @Override
    public int getRfidPowerEnable() {
        // The value comes straight from the backend.
        return api3Service.getRfidPowerEnable();
    }

    @Override
    public int getAverageCurrentValue() {
        return 0;
    }

    @Override
    public String getBatteryStatus() {
        return null;
    }

    @Override
    public String getSerialNo(String regulatoryParam) {
        return null;
    }

    @Override
    public boolean setServiceConfig(String key, String value) {
        return api3Service.setServiceConfig(key, value);
    }

    @Override
    public String getServiceConfig(String key) {
        return api3Service.getServiceConfig(key);
    }

    @Override
    public boolean openPort() {
        return false;
    }

    @Override
    public boolean wakeUp() {
        return false;
    }

    @Override
    public boolean writeData(byte[] data) {
        return false;
    }

    @Override
    public boolean ReConnect() {
        return false;
    }

    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }
}
