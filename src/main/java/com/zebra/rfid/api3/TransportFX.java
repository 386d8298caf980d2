/*
 * Implements the transport contract for the FX type with fixed results, and no method here opens a
 * connection or moves data. Connect(hostname), isConnected and ReConnect report true, and the
 * other boolean methods report false. The int methods return 0, the object-returning methods other
 * than getTransportType return null, and the void methods do nothing. ReConnect also writes an
 * INFO log line, and getTransportType returns "FX".
 */
package com.zebra.rfid.api3;

import org.llrp.ltk.net.LLRPConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

public class TransportFX extends TransportAbstract {

    private LLRPConnector mLLRPConnector;
    /**
     * Static logger named RFIDLLRP, shared by every instance.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("RFIDLLRP");

    @Override
    public void Connect(String readerName, int activeTransportType, String clientName) {

    }

    /**
     * The hostname is ignored; the result is true for any input.
     */
    @Override
    public boolean Connect(String hostname) {
        return true;
    }

    @Override
    public void DeInit() {

    }

    @Override
    public void Disconnect() {

    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public ArrayList<String> GetAvailableReaders() {
        return null;
    }

    /**
     * Reports true whether or not Connect or Disconnect was called, so a connection check never
     * fails on this transport.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean ProgramBaudRate(int baudRate) {
        return false;
    }

    @Override
    public boolean ReConnect() {
        LOGGER.log(Level.INFO,"ReConnect");
        return true;
    }

    /**
     * Returns 0 bytes read and leaves readBuffer untouched.
     */
    @Override
    public int ReadData(byte[] readBuffer, int length) {
        return 0;
    }

    @Override
    public String ReadData() {
        return null;
    }

    @Override
    public void SecureConnection(boolean setSecureMode) {

    }

    @Override
    public void SetQueue(BlockingQueue<String> queue) {

    }

    /**
     * This override drops the IOException that the abstract method declares, which Java allows.
     * Callers typed as TransportFX need not catch it, but callers typed as TransportAbstract still
     * must.
     */
    @Override
    public void WriteData(String stream) {

    }

    @Override
    public void WriteData(JSONObject msgObject) {

    }

    @Override
    public boolean writeData(byte[] writeBuffer) {
        return false;
    }

    @Override
    public void LedBlink() {

    }

    @Override
    public void LedBlink(int blinkDurationMs, int lightOn, int lightOff, int colour) {

    }

    @Override
    public void SetLedBlinkEnable(boolean isEnabled) {

    }

    @Override
    public void beep(int frequency, int amplitude, int duration) {

    }

    @Override
    public boolean openPort() {
        return false;
    }

    @Override
    public boolean performReaderAction(int readerActionId) {
        return false;
    }

    @Override
    public boolean setServiceConfig(String readerId, String configData) {
        return false;
    }

    @Override
    public String getServiceConfig(String readerId) {
        return null;
    }

    @Override
    public String getSerialNo(String readerId) {
        return null;
    }

    @Override
    public String fetchRegulatoryRecord(int antennaId) {
        return null;
    }

    @Override
    public boolean doFirmwareUpdate(String readerId, boolean forcedUpgrade) {
        return false;
    }

    @Override
    public String getFrequencyBand() {
        return null;
    }

    @Override
    public int getRfidPowerEnable() {
        return 0;
    }

    @Override
    public void setRfidPowerEnable(int val) {

    }

    @Override
    public String getBatteryStatus() {
        return null;
    }

    @Override
    public int getAverageCurrentValue() {
        return 0;
    }

    @Override
    public void switchMode() {

    }

    @Override
    public boolean wakeUp() {
        return false;
    }

    @Override
    public String getTransportType() {
        return "FX";
    }

    /**
     * Returns null, not an empty map, so callers must check before reading events.
     */
    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }
}
