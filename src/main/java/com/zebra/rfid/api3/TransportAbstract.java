/*
 * Declares the operations a reader transport must supply: connecting and reconnecting, raw and
 * JSON reads and writes, LED, beeper and power control, service configuration, firmware update and
 * event queuing. Callers work through a TransportAbstract, and each subclass decides how these are
 * carried out; getTransportType names the one in use.
 */
package com.zebra.rfid.api3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

/**
 * Package-private, so subclasses and callers must be in this package.
 */
abstract class TransportAbstract {

    public abstract void Connect(String readerName, int activeTransportType, String clientName);

    public abstract boolean Connect(String hostname);

    public abstract void DeInit();

    public abstract void Disconnect();

    public abstract ArrayList<String> GetAvailableReaders();


    public abstract boolean isConnected();

    public abstract boolean ProgramBaudRate(int baudRate);

    public abstract boolean ReConnect();

    public abstract int ReadData(byte[] readBuffer, int length);

    public abstract String ReadData();

    public abstract void SecureConnection(boolean setSecureMode);


    public abstract void SetQueue(BlockingQueue<String> queue);

    /**
     * This is the only write overload that declares IOException, so callers writing a String must
     * handle it. The JSONObject form reports no checked failure, and the byte-array form returns a
     * boolean instead.
     */
    public abstract void WriteData(String stream) throws IOException;

    public abstract void WriteData(JSONObject msgObject);

    public abstract boolean writeData(byte[] writeBuffer);

    public abstract void LedBlink();

    public abstract void LedBlink(int blinkDurationMs, int lightOn, int lightOff, int colour);

    public abstract void SetLedBlinkEnable(boolean isEnabled);

    public abstract void beep(int frequency, int amplitude, int duration);

    public abstract boolean openPort();

    public abstract boolean performReaderAction(int readerActionId);

    public abstract boolean setServiceConfig(String readerId, String configData);

    public abstract String getServiceConfig(String readerId);

    public abstract String getSerialNo(String readerId);

    public abstract String fetchRegulatoryRecord(int antennaId);

    public abstract boolean doFirmwareUpdate(String readerId, boolean forcedUpgrade);

    public abstract String getFrequencyBand();

    public abstract int getRfidPowerEnable();

    public abstract void setRfidPowerEnable(int val);

    public abstract String getBatteryStatus();

    public abstract int getAverageCurrentValue();

    public abstract void switchMode();

    public abstract boolean wakeUp();

    public abstract String getTransportType();

    public abstract HashMap<Integer, String> queueEvents();
}
