/*
 * Implements ReaderApi for a USB-attached RFID module by wiring a DispatchBuffer, a UsbConnector
 * that fills it, and a Reader2 command object registered as the buffer's first listener.
 * Configuration and status queries delegate to Reader2, raw writes go through the connector, and
 * readFromBuffer puts the dispatcher into passive mode so a caller can pull bytes directly.
 * Trigger events reported by Reader2 are rebroadcast as scan-button key events or as mode and
 * inventory intents. A CommandSession is created lazily for file transfer and released on
 * disconnect.
 */
package pelbero.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.honeywell.aidc.UnsupportedPropertyException;
import com.honeywell.rfidservice.TriggerMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pelbero.xmodem.CommandSession;
import vendor.device.CommandCallback;
import rfid.serial.SerialConfig;
import rfid.reader.ReaderApi;
import rfid.reader.ResponseListener;
import rfid.reader.ReaderDefaults;
import rfid.broadcast.BroadcastHelper;
import rfid.trigger.TriggerEventListener;
import rfid.util.DeviceChecks;

public class UsbRfidReader implements ReaderApi {
    private final BroadcastHelper broadcaster;
    private final Context context;
    private final UsbConnector connector;
    private final DispatchBuffer dispatcher;
    private final Reader2 commands;
    private boolean connected = false;
    private Map properties = new HashMap();
    private CommandSession session;

    private final TriggerEventListener triggerListener = new TriggerEventListener() {
        // Shared across callbacks. Trigger events replace it, and the inventory callbacks only
        // change its action, so they broadcast whatever extras the last trigger event left on it.
        private Intent intent = new Intent();
        private long callTime = 0;
        private int action = 0;

        @Override
        public void onTriggerUp() {
            super.onTriggerUp();
            this.callTime = SystemClock.uptimeMillis();
            // 1 is KeyEvent.ACTION_UP.
            this.action = 1;
            // Forward the trigger as a scan-button key event
            if (DeviceChecks.isScanButtonSupported(UsbRfidReader.this.context) && DeviceChecks.isScanButtonEnabled(UsbRfidReader.this.context)) {
                KeyEvent event = new KeyEvent(this.callTime, this.callTime, this.action, KeyEvent.KEYCODE_UNKNOWN, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 6);
                this.intent = new Intent("com.honeywell.intent.action.SCAN_BUTTON", null);
                this.intent.addFlags(268435456);
                this.intent.putExtra("android.intent.extra.KEY_EVENT", event);
                // Sent through the context with a receiver permission, not through broadcaster.
                UsbRfidReader.this.context.sendBroadcast(this.intent, "com.honeywell.rfid.SCAN_BUTTON_broadcast_permission");
            }
        }

        @Override
        public void onTriggerDown() {
            super.onTriggerDown();
            this.callTime = SystemClock.uptimeMillis();
            // 0 is KeyEvent.ACTION_DOWN; otherwise this mirrors onTriggerUp.
            this.action = 0;
            // Forward the trigger as a scan-button key event
            if (DeviceChecks.isScanButtonSupported(UsbRfidReader.this.context) && DeviceChecks.isScanButtonEnabled(UsbRfidReader.this.context)) {
                KeyEvent event = new KeyEvent(this.callTime, this.callTime, this.action, KeyEvent.KEYCODE_UNKNOWN, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 6);
                this.intent = new Intent("com.honeywell.intent.action.SCAN_BUTTON", null);
                this.intent.addFlags(268435456);
                this.intent.putExtra("android.intent.extra.KEY_EVENT", event);
                UsbRfidReader.this.context.sendBroadcast(this.intent, "com.honeywell.rfid.SCAN_BUTTON_broadcast_permission");
            }
        }

        @Override
        public void onModeSwitch(int i) {
            super.onModeSwitch(i);
            Intent result = new Intent();
            result.setAction("com.honeywell.bccrfid.MODE_SWITCH");
            // The raw mode number is passed unchanged as the "mode" extra.
            result.putExtra("mode", i);
            broadcaster.sendBroadcast(result);
        }

        @Override
        public void onInventoryBegin() {
            super.onInventoryBegin();
            intent.setAction("com.honeywell.bccrfid.BEGIN_INVENTORY");
            broadcaster.sendBroadcast(intent);
        }

        @Override
        public void onInventoryStop() {
            super.onInventoryStop();
            intent.setAction("com.honeywell.bccrfid.STOP_INVENTORY");
            broadcaster.sendBroadcast(intent);
        }

        @Override
        public void onStatusChanged(boolean z) {
            super.onStatusChanged(z);
        }
    };

    public UsbRfidReader(Context context) {
        this.context = context.getApplicationContext();
        this.broadcaster = BroadcastHelper.getInstance(this.context);
        // Built in dependency order: the connector needs the dispatcher, and Reader2 needs both.
        this.dispatcher = new DispatchBuffer();
        this.connector = new UsbConnector(this.context, this.dispatcher);
        this.commands = new Reader2(this.connector, this.dispatcher);
        // Registered before any connect, so Reader2 sees frames from the first dispatch round.
        this.dispatcher.addListener(this.commands);
    }

    public void setTriggerMode(TriggerMode mode){
        this.commands.applyTriggerMode(mode);
    }

    public void startSession(String device, CommandCallback callback) {
        // Reused across calls; only the callback is replaced each time.
        if (this.session == null) {
            this.session = new CommandSession(this.connector);
        }
        this.session.setListener(callback);
        this.session.sendFile(device);
    }

    public void setAntennaEnabled(boolean enable) throws ReaderException {
        this.commands.setReaderEnabled(enable);
    }

    public void configureInventory(boolean singles, int q, int session) {
        this.commands.setRadioParams(singles, q, session);
    }

    /**
     * Both failures are swallowed, so the caller learns nothing.
     */
    public void send(byte[] msg) {
        try {
            this.connector.write(msg);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException e2) {
        }
    }

    public boolean connect() {
        if (this.connected) {
            return true;
        }
        // connector.connect always returns true, so connected is set as soon as the manager is
        // requested, before any session exists.
        boolean success = this.connector.connect();
        this.connected = success;
        if (success) {
            this.commands.setListener(this.triggerListener);
        }
        return this.connected;
    }

    public void disconnect() {
        // Cleared first, so a later connect starts again even if teardown throws.
        this.connected = false;
        CommandSession commandSession = this.session;
        if (commandSession != null) {
            commandSession.release();
            this.session = null;
        }
        this.connector.disconnect();
    }

    public boolean resetDevice() {
        // True once the frame is handed to the connector; false on either exception.
        byte[] fota = CommandFrames.buildFotaUpdate();
        try {
            this.connector.write(fota);
            return true;
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException e2) {
        }
        return false;
    }

    public SerialConfig getDeviceConfig() {
        return this.connector.findUsbDevice();
    }

    public int getBatteryChargeCycle() {
        return this.commands.getBatteryChargeCycle();
    }

    public String getBatteryLevel() {
        return this.commands.getBatteryLevel();
    }

    public String getBatteryTemperature() {
        return this.commands.getBatteryTemperature();
    }

    public String getProtocol() {
        return this.commands.getSerialNumber();
    }

    public String getHardwareVersion() {
        return this.commands.getModuleInfo();
    }

    public TriggerMode getTriggerMode() {
        return this.commands.queryTriggerMode();
    }

    @Override
    public int getStatus() {
        // Status is computed by ReaderDefaults from this object.
        return ReaderDefaults.getStatus(this);
    }

    public boolean isScanning() throws ReaderException {
        return this.commands.checkVerified();
    }

    @Override
    public boolean isAvailable() {
        // Always true, whatever the connection state.
        return true;
    }

    public boolean hasDevice() {
        return this.connector.isDevicePresent();
    }

    @Override
    public boolean isConnected() {
        // True as soon as a session object exists, even if its reader is not claimed.
        return this.connector.isConnected();
    }

    /**
     * Writes len bytes from buffer[offset] to the device. It returns 0 on success or on an
     * unsupported property, and -1 on an I/O error.
     */
    @Override
    public int write(byte[] buffer, int offset, int len) {
        byte[] data = new byte[len];

        // Copies just the requested slice; an out-of-range offset or len throws from arraycopy.
        System.arraycopy(buffer, offset, data, 0, len);
        try {
            this.connector.write(data);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            return -1;
        }
        return 0;
    }

    @Override
    public void addListener(ResponseListener listener) {
        this.dispatcher.addListener(listener);
    }

    private void readIntoBuffer(int[] result, byte[] buffer, int offset, int data_len)
    {
        result[0] = this.dispatcher.read(buffer, offset, data_len);
    }

    @Override
    public int readFromBuffer(byte[] buffer, int offset, int data_len) {
        // Preset to -1, so a declined switch returns -1. Example: a second concurrent
        // readFromBuffer finds the action already PASSIVE and gets -1. The one-element array lets
        // the lambda store the count.
        int[] result = new int[]{-1};
        this.dispatcher.runWithAction(DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE, () -> {
           readIntoBuffer(result, buffer, offset, data_len);
        });
        return result[0];
    }

    @Override
    public void removeListener(ResponseListener listener) {
        this.dispatcher.removeListener(listener);
    }

    @Override
    public boolean isReaderReady() {
        // Can claim the reader as a side effect.
        return this.connector.isSessionClaimed();
    }

    @Override
    public int getMaxPayload() {
        // Returns 64 while a session exists, otherwise -1.
        return this.connector.getBufferSize();
    }

    @Override
    public boolean setProperty(String name, Object value) {
        // Kept only in memory; null values are allowed and are indistinguishable from absent ones
        // in getProperty.
        this.properties.put(name, value);
        return true;
    }

    @Override
    public Object getProperty(String name) {
        if (this.properties.containsKey(name)) {
            return this.properties.get(name);
        }
        return null;
    }
}
