package com.zebra.rfid.api3;

import java.util.ArrayList;

/**
 * Stand-in for the device's serial reader service (sleds attached to a handheld's serial
 * connector), which the device platform provides and no registry serves. This host has no such
 * connector: no reader is available and connecting fails; settings are kept in memory.
 */
class API3Service implements IService {
    /** Receives the text lines a reader sends. */
    interface SerialDataHandler {
        void dataReceivedFromPort(String message);
    }

    private final java.util.Map<String, String> config = new java.util.HashMap<>();
    private SerialDataHandler handler;
    private int rfidPowerEnable;

    @Override
    public void ledblink() {
    }

    @Override
    public void SetLedBlinkEnable(boolean ledBlinkState) {
    }

    @Override
    public ArrayList<String> GetAvailableReaders() {
        return new ArrayList<>();
    }

    @Override
    public boolean Connect(String readername) {
        return false;
    }

    @Override
    public void write(byte[] data) {
    }

    @Override
    public void Disconnect() {
    }

    @Override
    public void DeInit() {
        handler = null;
    }

    @Override
    public String getServiceConfig(String configKey) {
        return config.get(configKey);
    }

    @Override
    public boolean setServiceConfig(String configKey, String configValue) {
        config.put(configKey, configValue);
        return true;
    }

    @Override
    public void setgeneric(SerialDataHandler mHandler) {
        handler = mHandler;
    }

    @Override
    public void setgeneric(API3UsbService.SerialDataHandler mHandler) {
    }

    @Override
    public boolean doFirmwareUpdate(String name, boolean isForced) {
        return false;
    }

    @Override
    public int getRfidPowerEnable() {
        return rfidPowerEnable;
    }

    @Override
    public void setRfidPowerEnable(int rfidPowerEnable) {
        this.rfidPowerEnable = rfidPowerEnable;
    }
}
