package pelbero.rfid3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import app.callback.ConnectionState2;
import app.callback.Device;
import app.callback.ReadFilter;
import app.callback.StateListener;
import rfid.log.Logger;
import uhf.datahandle.DataHandleBase.CmdInfo;
import uhf.datahandle.UhfRxBleDataHandle;

/**
 * The Bluetooth LE link to a UHF sled, base of BleDeviceApi. Frames built by dataHandle are
 * written to the sled's write characteristic (in chunks of 20 bytes); what the sled notifies is
 * split into frames by a UhfRxBleDataHandle: tag data frames go to cmdQueue, trigger key frames
 * to the trigger listener, replies are matched by sendAndReceive (reply code = command code + 1).
 * Versions come from the standard Device Information service.
 */
public class DeviceFactory implements Device {
    private static final String TAG = "DeviceAPI_BLE_LINK";
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK = 20;

    private static DeviceFactory instance;

    /** Builds and parses the sled's command frames. */
    protected UhfBleParser dataHandle = UhfBleParser.getInstance2();
    /** Reply timeout of a command, in ms. */
    protected int timeout = 1000;
    /** Tag data frames reported by the sled, oldest first. */
    protected final LinkedBlockingQueue<CmdInfo> cmdQueue = new LinkedBlockingQueue<>(10240);

    private final UhfRxBleDataHandle rx = new UhfRxBleDataHandle(this, null);
    private final Object readLock = new Object();
    private final Object writeLock = new Object();
    private volatile boolean writing;
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private String address;
    private StateListener listener;
    private volatile ConnectionState2 state = ConnectionState2.DISCONNECTED;
    private volatile byte[] readValue;
    private volatile int rssi;

    public static synchronized DeviceFactory getInstance() {
        if (instance == null) {
            instance = new DeviceFactory();
        }
        return instance;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                writeChar = null;
                setState(ConnectionState2.DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService s : g.getServices()) {
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    int p = c.getProperties();
                    if (writeChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeChar = c;
                    }
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
            }
            if (writeChar == null || notify == null) {
                Logger.error(TAG, "no UHF service on " + g.getDevice().getAddress());
                g.disconnect();
                return;
            }
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor d = notify.getDescriptor(CLIENT_CONFIG);
            if (d != null) {
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(d);
            }
            setState(ConnectionState2.CONNECTED);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            receive(c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            receive(value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            readDone(status == BluetoothGatt.GATT_SUCCESS ? c.getValue() : null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            readDone(status == BluetoothGatt.GATT_SUCCESS ? value : null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (writeLock) {
                writing = false;
                writeLock.notifyAll();
            }
        }
    };

    private void receive(byte[] data) {
        rx.onReceive(data);
        CmdInfo tag;
        while ((tag = rx.pollTag()) != null) {
            cmdQueue.offer(tag);
        }
    }

    private void readDone(byte[] value) {
        synchronized (readLock) {
            readValue = value == null ? new byte[0] : value;
            readLock.notifyAll();
        }
    }

    private boolean awaitWrite() {
        synchronized (writeLock) {
            long end = SystemClock.elapsedRealtime() + timeout;
            while (writing && SystemClock.elapsedRealtime() < end) {
                try {
                    writeLock.wait(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            if (writing) {
                writing = false;
                return false;
            }
            return true;
        }
    }

    private void setState(ConnectionState2 s) {
        state = s;
        StateListener l = listener;
        if (l != null) {
            l.onStateChanged(s, address);
        }
    }

    /** Keeps the context the link is opened with; false without one or without Bluetooth. */
    public boolean init(Context ctx) {
        if (ctx == null) {
            return false;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm != null && bm.getAdapter() != null;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void connect(String address, StateListener l) {
        this.address = address;
        this.listener = l;
        BluetoothManager bm = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            setState(ConnectionState2.DISCONNECTED);
            return;
        }
        setState(ConnectionState2.CONNECTING);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (gatt != null) {
            gatt.close();
        }
        writing = false;
        gatt = device.connectGatt(context, false, callback);
        if (gatt == null) {
            setState(ConnectionState2.DISCONNECTED);
        }
    }

    @Override
    public void reconnect(String address) {
        connect(address, listener);
    }

    @Override
    public ConnectionState2 getConnectionState() {
        return state;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void disconnect() {
        BluetoothGatt g = gatt;
        gatt = null;
        writeChar = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
        if (state != ConnectionState2.DISCONNECTED) {
            setState(ConnectionState2.DISCONNECTED);
        }
    }

    @Override
    public boolean free() {
        disconnect();
        cmdQueue.clear();
        rx.clearAll();
        return true;
    }

    @Override
    public boolean setPowered(boolean on) {
        return sendData(dataHandle.buildEmptyPayload(on));
    }

    @Override
    public void setTriggerListener(ReadFilter l) {
        rx.setCallback(l);
    }

    /** Writes the frame to the sled; false when not connected or a write fails. */
    @Override
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public synchronized boolean sendData(byte[] data) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic c = writeChar;
        if (g == null || c == null || data == null || data.length == 0 || state != ConnectionState2.CONNECTED) {
            return false;
        }
        for (int off = 0; off < data.length; off += CHUNK) {
            if (!awaitWrite()) {
                return false;
            }
            c.setValue(Arrays.copyOfRange(data, off, Math.min(data.length, off + CHUNK)));
            writing = true;
            if (!g.writeCharacteristic(c)) {
                writing = false;
                return false;
            }
        }
        return true;
    }

    /** Sends the command and waits up to timeoutMs for its reply; null when none came. */
    public CmdInfo sendAndReceive(byte[] cmd, int timeoutMs) {
        if (cmd == null || cmd.length < 5 || !sendData(cmd)) {
            return null;
        }
        CmdInfo reply = rx.waitCmdAny((cmd[4] & 0xFF) + 1, timeoutMs);
        return reply != null && reply.data != null ? reply : null;
    }

    /** The Bluetooth chip of the sled (Device Information: hardware revision), null if unknown. */
    public String getHardwareVersion() {
        return readInfo(HARDWARE_REVISION);
    }

    /** The sled's mainboard firmware version, e.g. "V2.10" (Device Information: firmware revision). */
    public String getMainboardVersion() {
        return readInfo(FIRMWARE_REVISION);
    }

    /** The address of the sled this link is for. */
    public String getDeviceInfo() {
        return address;
    }

    /** The last RSSI the sled reported in fast mode. */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @SuppressWarnings("MissingPermission")
    private String readInfo(UUID id) {
        BluetoothGatt g = gatt;
        BluetoothGattService s = g == null ? null : g.getService(DEVICE_INFO);
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(id);
        if (c == null) {
            return null;
        }
        synchronized (readLock) {
            readValue = null;
            if (!g.readCharacteristic(c)) {
                return null;
            }
            long end = SystemClock.elapsedRealtime() + timeout;
            while (readValue == null && SystemClock.elapsedRealtime() < end) {
                try {
                    readLock.wait(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            byte[] v = readValue;
            return v == null || v.length == 0 ? null : new String(v, StandardCharsets.UTF_8).trim();
        }
    }
}
