/*
 * Drives the sled over one GATT link in a fixed order: connect opens it, findServices discovers
 * the services, and setupService picks the characteristics and turns on notifications. Only after
 * that can anything be written. Every write goes through writeRaw, which splits data into
 * chunkSize pieces and waits for each write callback before sending the next. Notified bytes enter
 * onReceived, which cuts sled frames out for onSledFrame and hands the rest to the listeners
 * through dispatch. Sled queries go through sled, which waits for onSledFrame to file the answer
 * under its command byte. The monitor lock guards GATT state, replies guards answers and received
 * guards incoming bytes.
 */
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
import android.content.Intent;

import com.honeywell.rfidservice.RfidException;
import com.honeywell.rfidservice.TriggerMode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import pelbero.protocol.CommandFrames;
import rfid.broadcast.BroadcastHelper;
import rfid.log.Logger;
import rfid.reader.FrameInfo;
import rfid.reader.ReaderApi;
import rfid.reader.ResponseListener;

/**
 * The Bluetooth LE link to an RFID sled. One GATT service carries everything: bytes written to
 * its write characteristic, replies notified on its notify characteristic. Frames of the RFID
 * module (E710 frames begin 0xA5, Silion frames 0xFF and a length) pass through to the listeners.
 * The sled's own commands are the frames pelbero.protocol.CommandFrames builds for the USB sled
 * (64, command, 0, length, checksum, payload); the few that have no builder there take the same
 * layout. The sled answers, and reports its trigger, in frames between 0xFF 0xFF marker pairs
 * (0xFF 0xFF, command, length, payload, 0xFF 0xFF), as Reader2 reads them from the USB sled.
 */
public class BleRfidReader implements ReaderApi {
    private static final String TAG = "BleRfidReader";
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send notifications.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // sled commands with no CommandFrames builder
    static final int CMD_SW_VERSION = 0x12;
    static final int CMD_HW_VERSION = 0x13;
    static final int CMD_APP_VERSION = 0x14;
    static final int CMD_READ_FLASH = 0x15;
    static final int CMD_TRIGGER_ENABLE = 0x16;
    /**
     * Bound for each single wait: one descriptor or characteristic write callback, or one sled
     * answer in sled.
     */
    private static final long REPLY_TIMEOUT_MS = 1000;

    private final Context context;
    /**
     * Monitor for gatt, state, servicesFound, writeChar and writeDone; the GATT callbacks call
     * notifyAll on it, and the waiting methods wait on it through waitLock.
     */
    private final Object lock = new Object();
    private final List<ResponseListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Notified bytes not yet taken as a frame, guarded by their own monitor and passed to each
     * listener's parseFrame as a List of Byte.
     */
    private final List<Byte> received = new ArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    /**
     * Latest answer payload per sled command byte, filled by onSledFrame and taken by sled; there
     * is one slot per command, so two queries with the same command byte share it.
     */
    private final Map<Integer, byte[]> replies = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    private boolean servicesFound = false;
    /**
     * Set false before a descriptor or characteristic write and true by its callback; one flag
     * serves both kinds, so only one write is awaited at a time.
     */
    private boolean writeDone = true;
    /**
     * Piece size for writeRaw and the value getMaxPayload reports; 20 is the payload of one write
     * at the default ATT MTU of 23.
     */
    private int chunkSize = 20;
    private long chunkDelayMs = 0;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // was keeps the previous state so that the broadcasts below fire only on a real
            // change, and they are sent after the lock is released.
            int was;
            synchronized (lock) {
                was = state;
                state = newState;
                // Any state but connected drops the discovered services and the write
                // characteristic, so isReady turns false and findServices and setupService must
                // run again after a reconnect.
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    servicesFound = false;
                    writeChar = null;
                }
                // Wakes connect, which waits for state to leave STATE_CONNECTING.
                lock.notifyAll();
            }
            // the service learns of the link through these broadcasts, as it does of the USB link
            if (newState == BluetoothProfile.STATE_CONNECTED && was != newState) {
                broadcast(new Intent("HON_RFID_DEV_CONNECTED").putExtra("mac", g.getDevice().getAddress()));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && was == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent("HON_RFID_DEV_DISCONNECTED").putExtra("mac", g.getDevice().getAddress()));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (lock) {
                // A failed discovery leaves servicesFound false, so findServices keeps waiting
                // until its deadline and then returns null.
                servicesFound = status == BluetoothGatt.GATT_SUCCESS;
                lock.notifyAll();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            synchronized (lock) {
                // The descriptor write in setupService and the characteristic writes in writeRaw
                // share writeDone; any status ends the wait.
                writeDone = true;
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
            // Each notification's bytes are parsed at once, on the callback's thread, through
            // onReceived.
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
        // Return codes: -1 means no adapter or Bluetooth is off, -2 a missing or malformed
        // address, -3 no connection in time, and 0 connected.
        if (adapter == null || !adapter.isEnabled()) {
            return -1;
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return -2;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        synchronized (lock) {
            // Any previous link is closed first, so one BleRfidReader holds at most one
            // BluetoothGatt.
            closeGatt();
            // Set before connectGatt so that the wait below loops until the callback moves state
            // to connected or disconnected.
            state = BluetoothProfile.STATE_CONNECTING;
            // autoConnect false makes a direct connection attempt, and TRANSPORT_LE forces
            // Bluetooth LE on dual-mode devices.
            gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
            // Example: timeoutSeconds 10 gives a deadline 10000 ms away; with 0 the loop breaks at
            // once without waiting, so the call returns -3.
            long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
            // gatt becomes null when disconnect runs on another thread during the wait, which ends
            // the wait as a failure.
            while (state == BluetoothProfile.STATE_CONNECTING && gatt != null) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                waitLock(left);
            }
            // A link that dropped before the wait ended, or never came up, is closed so that no
            // half-open GATT object remains.
            if (state != BluetoothProfile.STATE_CONNECTED) {
                closeGatt();
                return -3;
            }
        }
        return 0;
    }

    public int disconnect() {
        synchronized (lock) {
            // closeGatt resets the state itself instead of waiting for a callback; notifyAll lets
            // a waiting connect see that gatt is null and give up.
            closeGatt();
            lock.notifyAll();
        }
        return 0;
    }

    /**
     * The caller must hold lock. Every link field is reset, so isReady is false and the services
     * must be found again.
     */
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
            // Services already found are returned at once, without a new discovery.
            if (!servicesFound) {
                if (!gatt.discoverServices()) {
                    return null;
                }
                long deadline = System.currentTimeMillis() + timeoutMs;
                // Each wake re-checks servicesFound, because notifyAll on lock also comes from
                // writes and state changes.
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
            // findServices must have succeeded first; the UUID strings must be in standard form,
            // or UUID.fromString throws IllegalArgumentException.
            if (gatt == null || !servicesFound) {
                return false;
            }
            BluetoothGattService svc = gatt.getService(UUID.fromString(service));
            if (svc == null) {
                return false;
            }
            BluetoothGattCharacteristic w = svc.getCharacteristic(UUID.fromString(writeCharacteristic));
            BluetoothGattCharacteristic n = svc.getCharacteristic(UUID.fromString(notifyCharacteristic));
            // setCharacteristicNotification only enables delivery on this side; the descriptor
            // write below asks the sled to send.
            if (w == null || n == null || !gatt.setCharacteristicNotification(n, true)) {
                return false;
            }
            BluetoothGattDescriptor ccc = n.getDescriptor(CCC_DESCRIPTOR);
            // With no CCC descriptor, no write is made and setup still succeeds.
            if (ccc != null) {
                ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                writeDone = false;
                // The wait ends on onDescriptorWrite or after REPLY_TIMEOUT_MS, and setup goes on
                // either way; writeDone is reset to true so the next write starts clean.
                if (gatt.writeDescriptor(ccc)) {
                    long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
                    while (!writeDone && System.currentTimeMillis() < deadline) {
                        waitLock(deadline - System.currentTimeMillis());
                    }
                }
                writeDone = true;
            }
            // Assigned last, so isReady and writeRaw see a write characteristic only once
            // notifications have been asked for.
            writeChar = w;
            return true;
        }
    }

    /** Writes go out in pieces of at most size bytes, delayMs apart. */
    public void setChunkConfig(int size, int delayMs) {
        // A size of at least 1 keeps writeRaw's offset advancing, and a negative delay counts as
        // none.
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
        return writeRaw(data);
    }

    private boolean writeRaw(byte[] data) {
        // Example: 45 bytes with chunkSize 20 go out as 20, 20 and 5 bytes; empty data writes
        // nothing and returns true.
        for (int off = 0; off < data.length; off += chunkSize) {
            int n = Math.min(chunkSize, data.length - off);
            byte[] piece = new byte[n];
            System.arraycopy(data, off, piece, 0, n);
            // Each piece takes lock on its own, so the pieces of one call stay in order, but
            // another caller's pieces can fall between them.
            synchronized (lock) {
                // The link may close between pieces; the rest of data is then dropped and false is
                // returned.
                if (gatt == null || writeChar == null) {
                    return false;
                }
                // Cleared before the write, so only the callback for this piece sets it back.
                writeDone = false;
                writeChar.setValue(piece);
                if (!gatt.writeCharacteristic(writeChar)) {
                    return false;
                }
                long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
                while (!writeDone && System.currentTimeMillis() < deadline) {
                    waitLock(deadline - System.currentTimeMillis());
                }
                // No callback within REPLY_TIMEOUT_MS fails the whole send.
                if (!writeDone) {
                    return false;
                }
            }
            // The pause comes only between pieces, never after the last, and it runs outside lock.
            if (chunkDelayMs > 0 && off + n < data.length) {
                try {
                    Thread.sleep(chunkDelayMs);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored for the caller, and the remaining pieces are
                    // not sent.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return true;
    }

    /** The link answers the sled. */
    public boolean sendSimpleCommand() {
        // Any answer, even an empty payload, counts as success; no answer gives false.
        return sled(CommandFrames.buildStatusRequest()) != null;
    }

    /** Turns the sled's trigger on (1) or off (0). */
    public boolean sendByteCommand(byte value) {
        // Written without waiting for an answer; for example, value 1 gives the frame 64, 0x16, 0,
        // 1, 1, 1.
        return writeRaw(frame(CMD_TRIGGER_ENABLE, new byte[]{value}));
    }

    /** Inventory options: close antenna, scan time, retries. */
    public boolean sendTripleCommand(byte on, byte volume, byte duration) {
        // Only the write is checked; no sled answer is awaited.
        return writeRaw(CommandFrames.buildThreeByteFrame(on, volume, duration));
    }

    /** Link settings stay on this side, as the USB link keeps them. */
    public boolean setParam(String key, Object value) {
        // Settings go only into properties, where getProperty reads them back; nothing is sent to
        // the sled.
        synchronized (properties) {
            properties.put(key, value);
        }
        return true;
    }

    public void setTriggerMode(TriggerMode mode) {
        // Any mode but RFID sends 0, and the write's result is not returned.
        writeRaw(CommandFrames.buildValueFrame(mode == TriggerMode.RFID ? 1 : 0));
    }

    /** The payload bytes sum to 1 for RFID; an unanswered query reports RFID. */
    public TriggerMode getTriggerMode() {
        byte[] r = sled(CommandFrames.buildFrameTen());
        if (r == null || r.length == 0) {
            return TriggerMode.RFID;
        }
        // Example: a payload of {1} or {0, 1} sums to 1 and gives RFID, while {0} or {2} gives
        // BARCODE. Bytes add as signed values, so 0xFF counts as -1.
        return sum(r) == 1 ? TriggerMode.RFID : TriggerMode.BARCODE;
    }

    /** Keeps the link up during a firmware update (true) or not. */
    public void setBuzzer(boolean keepConnected) throws RfidException {
        // A write that fails at any piece throws; success means only that the frame went out.
        if (!writeRaw(CommandFrames.buildBoolFrame(keepConnected))) {
            throw new RfidException();
        }
    }

    /** Whether the sled firmware supports the update (payload sums to 1); a sled that does not answer cannot. */
    public boolean checkAck() throws RfidException {
        byte[] r = sled(CommandFrames.buildBoolOffFrame());
        if (r == null || r.length == 0) {
            // An empty payload counts as no answer and also throws.
            throw new RfidException();
        }
        return sum(r) == 1;
    }

    public boolean checkStatus() {
        return sendSimpleCommand();
    }

    public boolean canInventory() {
        // Inventory needs only a ready link; no sled query is made.
        return isReady();
    }

    public String getBatteryLevel() {
        // Uses the same status request as sendSimpleCommand, so both share one replies slot; the
        // payload is read as UTF-8 text.
        return text(CommandFrames.buildStatusRequest());
    }

    public String getSwVersion() {
        return text(frame(CMD_SW_VERSION, new byte[0]));
    }

    public String getHwVersion() {
        return text(frame(CMD_HW_VERSION, new byte[0]));
    }

    public String getAppVersion() {
        return text(frame(CMD_APP_VERSION, new byte[0]));
    }

    public String getBatteryTemperature() {
        return text(CommandFrames.buildFrameSeven());
    }

    public String getBatteryChargeCycle() {
        byte[] r = sled(CommandFrames.buildFrameEight());
        // The payload is read as an unsigned big-endian number: {0x01, 0x2C} gives "300", an empty
        // payload gives "0", and no answer gives an empty string.
        return r != null ? new BigInteger(1, r).toString() : "";
    }

    public String readText() {
        return text(CommandFrames.buildFrameTwentyFour());
    }

    /** The settings block the sled keeps (0x55 0xAA, region, frequency flags); empty when unanswered. */
    public byte[] getRawData() {
        // The request is the payload-less frame 64, 0x15, 0, 0, 0.
        byte[] r = sled(frame(CMD_READ_FLASH, new byte[0]));
        return r != null ? r : new byte[0];
    }

    private String text(byte[] request) {
        byte[] r = sled(request);
        // A missing answer gives an empty string, so callers cannot tell it from an empty payload.
        return r != null ? new String(r, StandardCharsets.UTF_8) : "";
    }

    private static int sum(byte[] r) {
        int total = 0;
        for (byte b : r) {
            total += b;
        }
        return total;
    }

    /** A sled command in the layout of CommandFrames: 64, command, 0, length, checksum, payload. */
    static byte[] frame(int cmd, byte[] payload) {
        // Five header bytes come first, then the payload; f[2] stays 0 from array initialisation.
        byte[] f = new byte[5 + payload.length];
        f[0] = 64;
        f[1] = (byte) cmd;
        // Each is one byte: a payload over 255 bytes would wrap its length, and the checksum is
        // the low byte of the signed sum of the payload.
        f[3] = (byte) payload.length;
        int sum = 0;
        for (int i = 0; i < payload.length; i++) {
            sum += payload[i];
            f[5 + i] = payload[i];
        }
        f[4] = (byte) sum;
        return f;
    }

    /** Sends one sled command and waits for the payload of its answer; null when none comes. */
    private byte[] sled(byte[] request) {
        // Answers are matched by command byte: request[1] here against f[2] of the answer in
        // onSledFrame.
        int cmd = request[1] & 0xFF;
        synchronized (replies) {
            // Drops a late answer left from an earlier query of this command, so it cannot be
            // taken as this query's answer.
            replies.remove(cmd);
        }
        if (!writeRaw(request)) {
            return null;
        }
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        // Waits on replies, not lock, so writes and state callbacks go on while an answer is
        // awaited. sled must not be called from a listener's handleFrame: onReceived holds
        // received until that returns, so the answer could only be parsed after the timeout.
        synchronized (replies) {
            // The condition is re-checked after each wake, because notifyAll on replies fires for
            // answers to every command.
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
            // Removing the answer leaves the slot empty for the next query.
            return replies.remove(cmd);
        }
    }

    /** Notified bytes: sled frames (0xFF 0xFF ... 0xFF 0xFF) are taken here, module frames go to the listeners. */
    void onReceived(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        synchronized (received) {
            for (byte b : data) {
                received.add(b);
            }
            while (!received.isEmpty()) {
                // A lone 0xFF at the head might start a sled frame, so it is held until a second
                // byte shows whether it does; 0xFF followed by any other byte goes to the
                // listeners.
                if (received.get(0) == (byte) 0xFF && (received.size() < 2 || received.get(1) == (byte) 0xFF)) {
                    // The closing marker is searched from index 4, past both opening markers, the
                    // command and the length, so the shortest frame is six bytes; the length byte
                    // itself is not used to find the end.
                    int end = 4;
                    while (end + 1 < received.size() && (received.get(end) != (byte) 0xFF || received.get(end + 1) != (byte) 0xFF)) {
                        end++;
                    }
                    // With fewer than four bytes, or no closing 0xFF 0xFF yet, the frame is
                    // incomplete; the bytes stay for the next notification.
                    if (received.size() < 4 || end + 1 >= received.size()) {
                        return;
                    }
                    // Example: FF FF 41 00 FF FF ends at end 4, so f holds 6 bytes and goes to
                    // onSledFrame.
                    byte[] f = new byte[end + 2];
                    for (int i = 0; i < f.length; i++) {
                        f[i] = received.get(i);
                    }
                    received.subList(0, f.length).clear();
                    onSledFrame(f);
                    // More bytes may follow the frame in the same notification, so the loop looks
                    // again.
                    continue;
                }
                // dispatch returns false when the listeners need more bytes or when it has dropped
                // everything, and this ends the pass.
                if (!dispatch()) {
                    return;
                }
            }
        }
    }

    /** Trigger and mode reports become the broadcasts the service listens to; other frames answer a command. */
    private void onSledFrame(byte[] f) {
        // The command is the byte after the two opening markers.
        int cmd = f[2] & 0xFF;
        // A six-byte 0x41 frame carries one value at f[3]: 0 starts inventory and anything else
        // stops it.
        if (cmd == 0x41 && f.length == 6) {
            broadcast(new Intent(f[3] == 0 ? "com.honeywell.bccrfid.BEGIN_INVENTORY" : "com.honeywell.bccrfid.STOP_INVENTORY"));
            return;
        }
        // An eight-byte 0x40 frame with 0x0B at f[4] is announced as a mode switch, with f[5] as
        // the mode extra.
        if (cmd == 0x40 && f.length == 8 && f[4] == 0x0B) {
            broadcast(new Intent("com.honeywell.bccrfid.MODE_SWITCH").putExtra("mode", (int) f[5]));
            return;
        }
        // The payload is everything between the length byte and the closing markers, f.length - 6
        // bytes from index 4; a 9-byte frame, for example, gives 3 payload bytes.
        byte[] payload = new byte[f.length - 6];
        System.arraycopy(f, 4, payload, 0, payload.length);
        synchronized (replies) {
            // A newer answer to the same command replaces one not yet taken.
            replies.put(cmd, payload);
            replies.notifyAll();
        }
    }

    private void broadcast(Intent intent) {
        // Reaches only this process's BroadcastHelper receivers, on the main thread.
        BroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /** Offers the received module bytes to the listeners; false when they wait for more. */
    private boolean dispatch() {
        // The first listener that reports a whole frame wins at once; failing that, the first one
        // that reports a started frame is kept, and null or -1 results are skipped.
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
        // With no listeners, or none that recognises the head of the buffer, all received bytes
        // are dropped, including any sled frame start behind them.
        if (best == null || listeners.isEmpty()) {
            received.clear();
            return false;
        }
        if (best.status != 2) {
            // If a frame starts further in, the bytes before it are dropped and onReceived's loop
            // tries again; at offset 0 the bytes wait for more.
            if (best.offset > 0) {
                received.subList(0, Math.min(best.offset, received.size())).clear();
                return true;
            }
            return false;
        }
        // Only the listener that found the frame handles it, and this happens before its bytes
        // leave the buffer.
        owner.handleFrame(best, received);
        // Removes offset + length bytes, bounded by the buffer size; for example, offset 2 and
        // length 10 remove 12 bytes.
        received.subList(0, Math.min(best.offset + best.length, received.size())).clear();
        return true;
    }

    private void waitLock(long ms) {
        try {
            // wait(0) would wait without limit, so a zero or negative remaining time waits 1 ms;
            // the caller's loop then re-checks its condition and deadline.
            lock.wait(Math.max(1, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ReaderApi: the module's byte link

    @Override
    public int getStatus() {
        // The values are BluetoothProfile states: 0 disconnected, 1 connecting, 2 connected, 3
        // disconnecting.
        return getConnectionState();
    }

    @Override
    public boolean isAvailable() {
        // Always true: received bytes reach the listeners through onReceived and never through
        // readFromBuffer.
        return true;
    }

    @Override
    public boolean isConnected() {
        return getConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public int write(byte[] buffer, int offset, int len) {
        // The slice is copied out; offset and len must lie within buffer, or arraycopy throws.
        byte[] data = new byte[len];
        System.arraycopy(buffer, offset, data, 0, len);
        return writeRaw(data) ? 0 : -1;
    }

    @Override
    public void addListener(ResponseListener listener) {
        // A listener added twice is kept once, so it parses each buffer only once.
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
        // Reports the write piece size; larger writes are still accepted and split by writeRaw.
        return chunkSize;
    }

    @Override
    public boolean setProperty(String name, Object value) {
        return setParam(name, value);
    }

    @Override
    public Object getProperty(String name) {
        // Returns what setParam stored, or null for a name never set.
        synchronized (properties) {
            return properties.get(name);
        }
    }
}
