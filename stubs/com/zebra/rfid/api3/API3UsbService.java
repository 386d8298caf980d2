/*
 * A lazily made singleton, shared by the process, whose reader calls do nothing: no readers are
 * listed, Connect returns false and writes are dropped. Only the handler, the power value and the
 * string settings are kept.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's USB reader service (sleds attached over USB), which the device
 * platform provides and no registry serves. One instance serves the process. This host has no
 * USB reader: none is available and connecting fails; settings are kept in memory.
 */
class API3UsbService {
    /** Receives the text lines a reader sends. */
    interface SerialDataHandler {
        void dataReceivedFromPort(String message);
    }

    private static API3UsbService instance;
    String m_ConnectedReaderName;
    private final Map<String, String> config = new HashMap<>();
    private SerialDataHandler handler;
    private int rfidPowerEnable;

    static synchronized API3UsbService getInstance() {
        if (instance == null) {
            instance = new API3UsbService();
        }
        return instance;
    }

    void setgeneric(SerialDataHandler mHandler) {
        handler = mHandler;
    }

    ArrayList<String> GetAvailableReaders() {
        return new ArrayList<>();
    }

    boolean Connect(String readerName) {
        return false;
    }

    void Disconnect() {
        m_ConnectedReaderName = null;
    }

    void DeInit() {
        handler = null;
    }

    void write(byte[] data) {
    }

    void ledblink() {
    }

    void ledBlink(int duration, int on, int off, int colour) {
    }

    void SetLedBlinkEnable(boolean enable) {
    }

    void beep(int frequency, int amplitude, int duration) {
    }

    boolean doFirmwareUpdate(String name, boolean forced) {
        return false;
    }

    boolean performReaderAction(int action) {
        return false;
    }

    String getServiceConfig(String key) {
        return config.get(key);
    }

    boolean setServiceConfig(String key, String value) {
        config.put(key, value);
        return true;
    }

    int getRfidPowerEnable() {
        return rfidPowerEnable;
    }

    void setRfidPowerEnable(int value) {
        rfidPowerEnable = value;
    }

    String getBatteryStatus() {
        return null;
    }

    int getAverageCurrentValue() {
        return 0;
    }

    void switchmode() {
    }
}
