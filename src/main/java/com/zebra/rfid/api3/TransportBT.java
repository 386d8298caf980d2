/*
 * Opens an RFCOMM socket to a device by address, keeps its output stream for writes, and starts
 * one background thread that reads UTF-8 lines and puts each non-empty one into the queue set with
 * SetQueue. Writes go out on the caller's thread as UTF-8 text or raw bytes. When the input ends
 * or fails, that thread reports "disconnected" with the address to API3ProtocolWrapper. The
 * socket, stream, queue and address are plain fields shared by both threads without locking. Most
 * other transport methods do nothing and return fixed values such as false, 0 or null.
 */
package com.zebra.rfid.api3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

/**
 * Transport to a Bluetooth sled over the serial port profile. Commands go out as text; a reader
 * thread puts every line the sled sends into the queue given to SetQueue. Readers are named by
 * their Bluetooth address.
 */
@SuppressLint("MissingPermission")
class TransportBT extends TransportAbstract implements ITransportBT {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord; connect succeeds only if
     * the device offers a matching service.
     */
    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null until SetQueue; lines that arrive while it is null are dropped, so setting the queue
     * before Connect keeps the first replies.
     */
    private BlockingQueue<String> queue;
    private BluetoothSocket socket;
    private OutputStream output;
    private Thread readerThread;
    /**
     * Not cleared by Disconnect, so ReConnect can reopen the same device.
     */
    private String address;

    @Override
    public void Connect(String readerName, int activeTransportType, String clientName) {
        // The reader name is taken as the Bluetooth address, the transport type and client name
        // are ignored, and the boolean result is dropped, so a failed connect shows only through
        // isConnected.
        Connect(readerName);
    }

    /**
     * Opens the serial link to the sled with the given Bluetooth address and starts reading its
     * lines; false when there is no adapter or the link cannot be opened.
     */
    @Override
    public boolean Connect(String macAdd) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter or an address this returns false before any socket is made.
        if (adapter == null || macAdd == null) {
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(macAdd);
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
            // Stops any running device scan first, because a scan in progress slows Bluetooth
            // connects.
            adapter.cancelDiscovery();
            // Blocks until the link is up or throws IOException; an address that is not valid
            // already makes getRemoteDevice throw IllegalArgumentException, and both are caught
            // below.
            socket.connect();
            output = socket.getOutputStream();
            // Set only after the connect succeeds, so a failed Connect leaves the previous address
            // for ReConnect.
            address = macAdd;
            // Decoding as UTF-8 matches the encoding WriteData uses for outgoing commands.
            final BufferedReader lines = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            readerThread = new Thread(() -> {
                try {
                    String line;
                    while ((line = lines.readLine()) != null) {
                        // queue is read again for each line, so a later SetQueue applies from the
                        // next line on; empty lines are skipped.
                        if (queue != null && !line.isEmpty()) {
                            // put blocks while a bounded queue is full, so a slow consumer stops
                            // reading from the socket until there is room.
                            queue.put(line);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // Closing the socket in Disconnect makes readLine throw IOException, which
                    // ends the loop just as end of stream does.
                    LOGGER.log(Level.INFO, "TransportBT: link closed - " + e.getMessage());
                }
                // Reached on every way out of the loop, including a close made by Disconnect on
                // this side; address is read when the loop ends, not when the thread started.
                API3ProtocolWrapper.NotificationsFromTransport("disconnected", address);
            }, "TransportBT-reader");
            readerThread.start();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.log(Level.INFO, "TransportBT: connect failed - " + e.getMessage());
            // Closes the half-opened socket and clears output, and the address is kept.
            Disconnect();
            return false;
        }
    }

    @Override
    public void DeInit() {
        Disconnect();
    }

    @Override
    public void Disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LOGGER.log(Level.INFO, "TransportBT: close failed - " + e.getMessage());
        }
        // Cleared even if close failed, so isConnected and WriteData treat the transport as closed
        // from here on.
        socket = null;
        output = null;
    }

    /**
     * The addresses of the paired devices.
     */
    @Override
    public ArrayList<String> GetAvailableReaders() {
        // Lists every bonded device rather than only sleds, and is empty when there is no adapter.
        ArrayList<String> readers = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                readers.add(device.getAddress());
            }
        }
        return readers;
    }

    @Override
    public boolean isConnected() {
        // False after Disconnect because socket is null by then.
        return socket != null && socket.isConnected();
    }

    @Override
    public boolean ProgramBaudRate(int baudRate) {
        return false;
    }

    @Override
    public boolean ReConnect() {
        Disconnect();
        // With no earlier successful Connect, address is null and this returns false after the
        // Disconnect.
        return address != null && Connect(address);
    }

    @Override
    public int ReadData(byte[] readBuffer, int length) {
        // Always 0, since incoming data arrives only through the queue.
        return 0;
    }

    /** Lines arrive through the queue; there is nothing to read directly. */
    @Override
    public String ReadData() {
        return null;
    }

    @Override
    public void SecureConnection(boolean setSecureMode) {
    }

    @Override
    public void SetQueue(BlockingQueue<String> inQueue) {
        queue = inQueue;
    }

    @Override
    public void WriteData(String commandString) {
        if (output == null) {
            // Throws before Connect or after Disconnect instead of dropping the command.
            throw new IllegalStateException("TransportBT: not connected");
        }
        try {
            // No line ending is added, so the caller must include whatever terminator the sled
            // expects.
            output.write(commandString.getBytes(StandardCharsets.UTF_8));
            output.flush();
        } catch (IOException e) {
            // Write errors are logged and passed to API3ProtocolWrapper but not thrown, so the
            // caller sees no failure.
            LOGGER.log(Level.INFO, "TransportBT: write failed - " + e.getMessage());
            API3ProtocolWrapper.LogErrorFromTransport(e.getMessage());
        }
    }

    @Override
    public void WriteData(JSONObject msgObject) {
        // Sends the JSON text with no trailing line ending.
        WriteData(msgObject.toString());
    }

    @Override
    public boolean writeData(byte[] writeBuffer) {
        // Unlike WriteData, this returns false instead of throwing when not connected, and also
        // returns false on an IOException.
        if (output == null) {
            return false;
        }
        try {
            output.write(writeBuffer);
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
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
        // Opens nothing; it only reports whether Connect already succeeded.
        return isConnected();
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
        return "BLUETOOTH";
    }

    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }
}
