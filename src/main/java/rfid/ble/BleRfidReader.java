package rfid.ble;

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

import com.honeywell.rfidservice.RfidException;
import com.honeywell.rfidservice.TriggerMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import rfid.log.Logger;
import rfid.reader.FrameInfo;
import rfid.reader.ReaderApi;
import rfid.reader.ResponseListener;

/**
 * The Bluetooth LE link to an RFID sled. One GATT service carries everything: bytes written to
 * its write characteristic, replies notified on its notify characteristic. Frames of the RFID
 * module (E710 frames begin 0xA5, Silion frames 0xFF) pass through to the listeners; the sled's
 * own commands (battery, versions, trigger, beeper, stored settings) use frames of the form
 * 0x5A, command, length, payload, XOR of command..payload, answered with command | 0x80.
 */
public class BleRfidReader implements ReaderApi {
    private static final String TAG = "BleRfidReader";
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int SLED_HEAD = 0x5A;
    static final int CMD_PING = 0x01;
    static final int CMD_TRIGGER_ENABLE = 0x02;
    static final int CMD_BEEP = 0x03;
    static final int CMD_SET_TRIGGER_MODE = 0x04;
    static final int CMD_GET_TRIGGER_MODE = 0x05;
    static final int CMD_KEEP_CONNECTED = 0x06;
    static final int CMD_CHECK_FIRMWARE = 0x07;
    static final int CMD_SET_PARAM = 0x08;
    static final int CMD_BATTERY_LEVEL = 0x10;
    static final int CMD_SW_VERSION = 0x11;
    static final int CMD_HW_VERSION = 0x12;
    static final int CMD_APP_VERSION = 0x13;
    static final int CMD_BATTERY_TEMPERATURE = 0x14;
    static final int CMD_CHARGE_CYCLES = 0x15;
    static final int CMD_SERIAL_NUMBER = 0x16;
    static final int CMD_STORE_DATA = 0x20;
    static final int CMD_READ_DATA = 0x21;
    static final int CMD_CAN_INVENTORY = 0x30;
    private static final long REPLY_TIMEOUT_MS = 1000;

    private final Context context;
    private final Object lock = new Object();
    private final List<ResponseListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Byte> received = new ArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<Integer, byte[]> replies = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    private boolean servicesFound = false;
    private boolean writeDone = true;
    private int chunkSize = 20;
    private long chunkDelayMs = 0;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (lock) {
                state = newState;
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    servicesFound = false;
                    writeChar = null;
                }
                lock.notifyAll();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (lock) {
                servicesFound = status == BluetoothGatt.GATT_SUCCESS;
                lock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (lock) {
                writeDone = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onReceived(c.getValue());
        }
    };

    public BleRfidReader(Context context) {
        this.context = context;
    }

    /** Connects to the sled with this address, waiting up to timeoutSeconds; 0 when connected. */
    public int connect(String address, int timeoutSeconds) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            return -1;
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return -2;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        synchronized (lock) {
            state = BluetoothProfile.STATE_CONNECTING;
            gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
            long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
            while (state == BluetoothProfile.STATE_CONNECTING && gatt != null) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                waitLock(left);
            }
            if (state != BluetoothProfile.STATE_CONNECTED) {
                closeGatt();
                return -3;
            }
        }
        return 0;
    }

    public int disconnect() {
        synchronized (lock) {
            closeGatt();
            lock.notifyAll();
        }
        return 0;
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        state = BluetoothProfile.STATE_DISCONNECTED;
        servicesFound = false;
        writeChar = null;
    }

    /** 0 disconnected, 1 connecting, 2 connected. */
    public int getConnectionState() {
        synchronized (lock) {
            return state;
        }
    }

    /** Discovers the GATT services, waiting up to timeoutMs; null when none were found. */
    public List<BluetoothGattService> findServices(long timeoutMs) {
        synchronized (lock) {
            if (gatt == null || state != BluetoothProfile.STATE_CONNECTED) {
                return null;
            }
            if (!servicesFound) {
                if (!gatt.discoverServices()) {
                    return null;
                }
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (!servicesFound && System.currentTimeMillis() < deadline) {
                    waitLock(deadline - System.currentTimeMillis());
                }
            }
            return servicesFound ? gatt.getServices() : null;
        }
    }

    /** Takes the sled's service and its write and notify characteristics, and turns on notifications. */
    public boolean setupService(String service, String writeCharacteristic, String notifyCharacteristic) {
        synchronized (lock) {
            if (gatt == null || !servicesFound) {
                return false;
            }
            BluetoothGattService svc = gatt.getService(UUID.fromString(service));
            if (svc == null) {
                return false;
            }
            BluetoothGattCharacteristic w = svc.getCharacteristic(UUID.fromString(writeCharacteristic));
            BluetoothGattCharacteristic n = svc.getCharacteristic(UUID.fromString(notifyCharacteristic));
            if (w == null || n == null || !gatt.setCharacteristicNotification(n, true)) {
                return false;
            }
            BluetoothGattDescriptor ccc = n.getDescriptor(CCC_DESCRIPTOR);
            if (ccc != null) {
                ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(ccc);
            }
            writeChar = w;
            return true;
        }
    }

    /** Writes go out in pieces of at most size bytes, delayMs apart. */
    public void setChunkConfig(int size, int delayMs) {
        this.chunkSize = Math.max(1, size);
        this.chunkDelayMs = Math.max(0, delayMs);
    }

    public boolean isReady() {
        synchronized (lock) {
            return state == BluetoothProfile.STATE_CONNECTED && writeChar != null;
        }
    }

    /** Sends bytes as they are; true when every piece was written. */
    public boolean sendBytes(byte[] data) {
        return sled(CMD_STORE_DATA, data) != null;
    }

    private boolean writeRaw(byte[] data) {
        for (int off = 0; off < data.length; off += chunkSize) {
            int n = Math.min(chunkSize, data.length - off);
            byte[] piece = new byte[n];
            System.arraycopy(data, off, piece, 0, n);
            synchronized (lock) {
                if (gatt == null || writeChar == null) {
                    return false;
                }
                writeDone = false;
                writeChar.setValue(piece);
                if (!gatt.writeCharacteristic(writeChar)) {
                    return false;
                }
                long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
                while (!writeDone && System.currentTimeMillis() < deadline) {
                    waitLock(deadline - System.currentTimeMillis());
                }
                if (!writeDone) {
                    return false;
                }
            }
            if (chunkDelayMs > 0 && off + n < data.length) {
                try {
                    Thread.sleep(chunkDelayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return true;
    }

    /** The link answers the sled. */
    public boolean sendSimpleCommand() {
        return sled(CMD_PING, new byte[0]) != null;
    }

    /** Turns the sled's trigger on (1) or off (0). */
    public boolean sendByteCommand(byte value) {
        return ack(sled(CMD_TRIGGER_ENABLE, new byte[]{value}));
    }

    /** Beeper: on/off, volume, duration. */
    public boolean sendTripleCommand(byte on, byte volume, byte duration) {
        return ack(sled(CMD_BEEP, new byte[]{on, volume, duration}));
    }

    public boolean setParam(String key, Object value) {
        int v;
        if (value instanceof Integer) {
            v = (Integer) value;
        } else if (value instanceof Enum) {
            v = ((Enum<?>) value).ordinal();
        } else {
            return false;
        }
        byte[] k = key.getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[k.length + 1];
        System.arraycopy(k, 0, payload, 0, k.length);
        payload[k.length] = (byte) v;
        if (!ack(sled(CMD_SET_PARAM, payload))) {
            return false;
        }
        synchronized (properties) {
            properties.put(key, value);
        }
        return true;
    }

    public void setTriggerMode(TriggerMode mode) {
        sled(CMD_SET_TRIGGER_MODE, new byte[]{(byte) mode.ordinal()});
    }

    public TriggerMode getTriggerMode() {
        byte[] r = sled(CMD_GET_TRIGGER_MODE, new byte[0]);
        TriggerMode[] all = TriggerMode.values();
        return r != null && r.length == 1 && r[0] >= 0 && r[0] < all.length ? all[r[0]] : TriggerMode.RFID;
    }

    /** Keeps the link up during a firmware update (true) or not; a sled that does not answer cannot. */
    public void setBuzzer(boolean keepConnected) throws RfidException {
        if (!ack(sled(CMD_KEEP_CONNECTED, new byte[]{(byte) (keepConnected ? 1 : 0)}))) {
            throw new RfidException();
        }
    }

    /** Whether the sled firmware supports the update; a sled that does not answer cannot. */
    public boolean checkAck() throws RfidException {
        byte[] r = sled(CMD_CHECK_FIRMWARE, new byte[0]);
        if (r == null) {
            throw new RfidException();
        }
        return ack(r);
    }

    public boolean checkStatus() {
        return sendSimpleCommand();
    }

    public boolean canInventory() {
        return ack(sled(CMD_CAN_INVENTORY, new byte[0]));
    }

    public String getBatteryLevel() {
        return text(CMD_BATTERY_LEVEL);
    }

    public String getSwVersion() {
        return text(CMD_SW_VERSION);
    }

    public String getHwVersion() {
        return text(CMD_HW_VERSION);
    }

    public String getAppVersion() {
        return text(CMD_APP_VERSION);
    }

    /** The battery temperature, as text. */
    public String getModuleId() {
        return text(CMD_BATTERY_TEMPERATURE);
    }

    /** The battery charge cycles, as text. */
    public String getModuleInfo() {
        return text(CMD_CHARGE_CYCLES);
    }

    /** The sled's serial number. */
    public String readText() {
        return text(CMD_SERIAL_NUMBER);
    }

    /** The settings block the sled keeps (region and frequency flags); empty when unanswered. */
    public byte[] getRawData() {
        byte[] r = sled(CMD_READ_DATA, new byte[0]);
        return r != null ? r : new byte[0];
    }

    private String text(int cmd) {
        byte[] r = sled(cmd, new byte[0]);
        return r != null ? new String(r, StandardCharsets.UTF_8) : "";
    }

    private static boolean ack(byte[] reply) {
        return reply != null && reply.length >= 1 && reply[0] == 0;
    }

    /** Sends one sled command and waits for its reply payload; null when none comes. */
    private byte[] sled(int cmd, byte[] payload) {
        synchronized (replies) {
            replies.remove(cmd);
        }
        if (!writeRaw(encode(cmd, payload))) {
            return null;
        }
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        synchronized (replies) {
            while (!replies.containsKey(cmd)) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    Logger.warn(TAG, "No reply to sled command " + cmd);
                    return null;
                }
                try {
                    replies.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return replies.remove(cmd);
        }
    }

    static byte[] encode(int cmd, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SLED_HEAD);
        out.write(cmd);
        out.write(payload.length);
        out.write(payload, 0, payload.length);
        int x = cmd ^ payload.length;
        for (byte b : payload) {
            x ^= b;
        }
        out.write(x);
        return out.toByteArray();
    }

    /** Notified bytes: sled replies are taken here, everything else goes to the listeners. */
    void onReceived(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        synchronized (received) {
            for (byte b : data) {
                received.add(b);
            }
            while (!received.isEmpty()) {
                if ((received.get(0) & 0xFF) == SLED_HEAD) {
                    if (received.size() < 4) {
                        return;
                    }
                    int len = received.get(2) & 0xFF;
                    if (received.size() < len + 4) {
                        return;
                    }
                    int cmd = received.get(1) & 0xFF;
                    byte[] payload = new byte[len];
                    int x = cmd ^ len;
                    for (int i = 0; i < len; i++) {
                        payload[i] = received.get(3 + i);
                        x ^= payload[i];
                    }
                    boolean ok = (x & 0xFF) == (received.get(3 + len) & 0xFF) && (cmd & 0x80) != 0;
                    received.subList(0, len + 4).clear();
                    if (ok) {
                        synchronized (replies) {
                            replies.put(cmd & 0x7F, payload);
                            replies.notifyAll();
                        }
                    }
                    continue;
                }
                if (!dispatch()) {
                    return;
                }
            }
        }
    }

    /** Offers the received module bytes to the listeners; false when they wait for more. */
    private boolean dispatch() {
        FrameInfo best = null;
        ResponseListener owner = null;
        for (ResponseListener l : listeners) {
            FrameInfo f = l.parseFrame(received);
            if (f != null && f.status == 2) {
                best = f;
                owner = l;
                break;
            }
            if (f != null && f.status == 1 && best == null) {
                best = f;
            }
        }
        if (best == null || listeners.isEmpty()) {
            received.clear();
            return false;
        }
        if (best.status != 2) {
            if (best.offset > 0) {
                received.subList(0, Math.min(best.offset, received.size())).clear();
                return true;
            }
            return false;
        }
        owner.handleFrame(best, received);
        received.subList(0, Math.min(best.offset + best.length, received.size())).clear();
        return true;
    }

    private void waitLock(long ms) {
        try {
            lock.wait(Math.max(1, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ReaderApi: the module's byte link

    @Override
    public int getStatus() {
        return getConnectionState();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isConnected() {
        return getConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) {
        byte[] data = new byte[len];
        System.arraycopy(buffer, offset, data, 0, len);
        return writeRaw(data) ? 0 : -1;
    }

    @Override
    public void addListener(ResponseListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Received bytes are pushed to the listeners; none are kept for polling. */
    @Override
    public int readFromBuffer(byte[] buffer, int offset, int len) {
        return 0;
    }

    @Override
    public void removeListener(ResponseListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isReaderReady() {
        return isReady();
    }

    @Override
    public int getMaxPayload() {
        return chunkSize;
    }

    @Override
    public boolean setProperty(String name, Object value) {
        return setParam(name, value);
    }

    @Override
    public Object getProperty(String name) {
        synchronized (properties) {
            return properties.get(name);
        }
    }
}
