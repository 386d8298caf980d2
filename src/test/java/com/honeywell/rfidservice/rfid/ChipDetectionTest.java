/*
 * Checks that a BLE reader picks its chip type from the replies on its link, and that a reader
 * built from a Bluetooth address opens a GATT connection to that device. SledLink plays the link.
 * Each frame written to it is answered at once, inside write, by building a reply frame. The reply
 * goes to every registered listener, and a listener handles the frame only when its parse gives
 * status 2. Nothing is ever returned through readFromBuffer.
 */
package com.honeywell.rfidservice.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import common.util.Crc;
import rfid.reader.FrameInfo;
import rfid.reader.ReaderApi;
import rfid.reader.ResponseListener;
import rfid.reader.ReaderType;

@RunWith(RobolectricTestRunner.class)
public class ChipDetectionTest {
    /** The reader classes probe the link and pick the chip that answers; a silent link gives UNKNOWN. */
    @Test
    public void readerOverLinkDetectsAnsweringChip() {
        BaseRfidReader e710 = new BleReader.Builder().setContext(RuntimeEnvironment.getApplication())
                .setConnection(new SledLink(true)).build();
        // The link answers every well-formed frame, so detection settles on E710. In the next case
        // the link stays silent, and detection ends at UNKNOWN.
        assertEquals(ReaderType.E710, e710.getReaderInfo());

        BaseRfidReader none = new BleReader.Builder().setContext(RuntimeEnvironment.getApplication())
                .setConnection(new SledLink(false)).build();
        assertEquals(ReaderType.UNKNOWN, none.getReaderInfo());
    }

    /** A reader built by a sled's Bluetooth address opens its link to that address. */
    @Test
    public void readerBuiltByAddressLinksToThatSled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AtomicBoolean linked = new AtomicBoolean();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC"))
                .setGattConnectionInterceptor(gatt -> linked.set(true));
        // Detection runs on its own thread so that this loop can keep draining the main looper
        // until the task is done. Without the idling, work the build posts to the main looper,
        // such as the GATT connection the interceptor records, would not run.
        FutureTask<ReaderType> detect = new FutureTask<>(() -> new BleReader.Builder()
                .setContext(RuntimeEnvironment.getApplication()).setMacAddress("00:11:22:AA:BB:CC").build().getReaderInfo());
        new Thread(detect).start();
        while (!detect.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(linked.get());
    }

    /** A sled link whose module answers E710 request frames (A5, length, type, command, data, CRC), or nothing. */
    private static final class SledLink implements ReaderApi {
        private final boolean answers;
        /**
         * A copy-on-write list lets a listener add or remove listeners while write is iterating,
         * without a ConcurrentModificationException.
         */
        private final List<ResponseListener> listeners = new CopyOnWriteArrayList<>();

        SledLink(boolean answers) {
            this.answers = answers;
        }

        @Override
        public int write(byte[] buffer, int offset, int len) {
            // Seven bytes is the shortest request: A5, two length bytes, type, command and two CRC
            // bytes.
            if (answers && len >= 7 && (buffer[offset] & 0xFF) == 0xA5) {
                // The reply type is the request type with bit 0x20 set, so a type 0x01 request
                // gets a type 0x21 reply.
                byte type = (byte) (buffer[offset + 3] | 0x20);
                byte cmd = buffer[offset + 4];
                // Only command 0 of type 0x01 gets four data bytes (0, 1, 2, 3); every other
                // command gets a single 0.
                byte[] data = cmd == 0 && buffer[offset + 3] == 0x01 ? new byte[]{0, 1, 2, 3} : new byte[]{0};
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The length counts type and command as well as the data, written high byte first.
                // With four data bytes it is 6, sent as 00 06.
                int n = data.length + 2;
                body.write(n >> 8);
                body.write(n);
                body.write(type);
                body.write(cmd);
                body.write(data, 0, data.length);
                byte[] b = body.toByteArray();
                // The CRC covers the length, type, command and data but not the leading A5. It is
                // appended high byte first.
                int crc = Crc.calculate(b);
                List<Byte> reply = new ArrayList<>();
                reply.add((byte) 0xA5);
                for (byte x : b) {
                    reply.add(x);
                }
                reply.add((byte) (crc >> 8));
                reply.add((byte) crc);
                for (ResponseListener l : listeners) {
                    FrameInfo f = l.parseFrame(reply);
                    if (f != null && f.status == 2) {
                        l.handleFrame(f, reply);
                    }
                }
            }
            // Zero is returned whether or not a reply was sent.
            return 0;
        }

        @Override
        public void addListener(ResponseListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(ResponseListener listener) {
            listeners.remove(listener);
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public int getStatus() {
            return 2;
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public int readFromBuffer(byte[] buffer, int offset, int len) {
            return 0;
        }

        @Override
        public boolean isReaderReady() {
            return true;
        }

        @Override
        public int getMaxPayload() {
            return 64;
        }

        @Override
        public boolean setProperty(String name, Object value) {
            return true;
        }

        @Override
        public Object getProperty(String name) {
            return null;
        }
    }
}
