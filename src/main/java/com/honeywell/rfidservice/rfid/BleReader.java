/*
 * Adapts an RFID reader to BaseRfidReader over one of two transports picked by the Builder: a MAC
 * address plus Context, passed straight to RfidReader2, or an existing ReaderApi connection
 * wrapped in a channel. An available connection gets DirectChannel, which receives frames through
 * ResponseListener callbacks; otherwise PollingChannel runs a thread that reads the connection's
 * buffer. Each channel passes data, parsed commands and write results to its CommListeners while
 * holding its own monitor. The chosen channel returns to the constructor through user data, and
 * storeFreqHopTable and startAsyncJob inspect it.
 */
package com.honeywell.rfidservice.rfid;

import android.content.Context;

import com.honeywell.rfidservice.DeviceConfig;
import com.honeywell.rfidservice.readers.communicators.AbstractCommunicator;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.List;

import rfid.ble.BleRfidReader;
import app.rfid.CommKeys;
import rfid.reader.FrameInfo;
import rfid.reader.ReaderApi;
import rfid.reader.ResponseListener;
import vendor.connection.WorkMode;
import core.listener.CommListener;
import rfid.log.Logger;
import rfid.reader.RfidReader2;
import pelbero.protocol.UsbRfidReader;

public class BleReader extends BaseRfidReader {
    private static final String TAG = "HonBleReader";

    private long lastFreqWriteTime = 0;
    /**
     * Shared by both channels; when false, the per-listener and listener-count debug lines are
     * skipped, but Read/Write hex dumps are still logged.
     */
    static boolean logEnabled;
    /**
     * Holds the channel built in createCommunicator for the connection path and null for the MAC
     * path, so code that checks its type only acts on the connection path.
     */
    private final AbstractCommunicator communicator;

    /**
     * Chooses the layout of the createCommunicator arguments: CONTEXT_MAC expects a Context then a
     * MAC string after the mode, and INF_COMMUNICATION expects a single ReaderApi.
     */
    enum InitMode {
        CONTEXT_MAC,       // Context + Mac
        INF_COMMUNICATION, // ReaderApi Interface
    }

    @Override
    protected RfidReader2 createCommunicator(Object... initArgs) {
        // The first argument is always the mode, and the pre-increment of i then reads the
        // arguments in order, starting at index 1.
        InitMode mode = (InitMode) initArgs[0];
        switch (mode) {
            case CONTEXT_MAC: {
                int i=0;
                Context context = (Context) initArgs[++i];
                String mac = (String) initArgs[++i];

                return new RfidReader2.Builder().setDeviceName(mac).setContext(context).build();
            }

            case INF_COMMUNICATION: {
                int i=0;
                ReaderApi connection = (ReaderApi) initArgs[++i];
                ChannelBase channel;
                // An available connection is served by callbacks; any other connection is polled
                // by a background thread.
                if (connection.isAvailable()) {
                    channel = new DirectChannel();
                } else {
                    channel = new PollingChannel();
                }
                channel.setReader(connection);

                // The channel is placed in user data so the constructor can pick it up after super
                // returns, then clear it.
                setUserData(channel); // picked up by the constructor
                return new RfidReader2.Builder().setCommunicatorConfig(channel).build();
            }

            default:
                // Reached only for a mode this switch does not handle; no reader is created.
                return null;
        }
    }

    @Override
    protected void onReleased() {

    }

    @Override
    public boolean startAsyncJob(String action, ProgressListener listener, boolean needsLock) {
        // Only the polling path is gated; the MAC path and DirectChannel go straight to the base
        // implementation.
        if (communicator != null &&
                communicator instanceof PollingChannel) {
            ReaderApi connection = ((PollingChannel) communicator).getReader();
            Integer mode = (Integer) connection.getProperty(CommKeys.MODE_KEY);
            // The stored Integer is unboxed to compare it with the update-mode value; any other
            // mode refuses the job by returning false.
            if (mode != WorkMode.Update.getValue() ) {
                // async jobs only run while the connection is in update mode
                return false;
            }
        }
        return super.startAsyncJob(action, listener, needsLock);
    }

    private BleReader(Context context, ReaderApi connection) {
        super(context, InitMode.INF_COMMUNICATION, connection);

        // Takes the channel that createCommunicator placed in user data, then clears the slot so
        // it is not held twice.
        communicator = (AbstractCommunicator) getUserData();
        setUserData(null);
    }
    private BleReader(Context context, String macAddress) {
        super(context, InitMode.CONTEXT_MAC, context, macAddress);

        communicator = null;
    }

    @Override
    protected void storeFreqHopTable(List<Integer> currFreqs) {
        Logger.debug(TAG, "======== writeFreqsToFlash() ========");

        long currTime = System.currentTimeMillis();
        // Calls arriving less than 50 ms after the previous write are dropped, and only accepted
        // calls move the timestamp.
        if (currTime - lastFreqWriteTime < 50) return;
        lastFreqWriteTime = currTime;
        int[] fhTable = BaseRfidReader.convertToFreqTable(deviceCore.getReaderType());
        // Byte 0 holds the reader index and each following byte holds eight table entries; for a
        // 50-entry table, 50>>>3 is 6, plus 1 is 7, and the remainder 2 adds one more, giving 8
        // bytes.
        int fhTableArrayLen = (fhTable.length >>> 3) + 1;
        if ((fhTable.length & 7) != 0) {
            fhTableArrayLen += 1;
        }
        byte[] writeData = new byte[fhTableArrayLen];

        byte index = 0;
        // The reader index is narrowed to a byte, so only its low eight bits are sent.
        writeData[index] = (byte) DeviceConfig.readerIndex;

        for (int j = 0; j < fhTable.length; j++) {

            boolean found = false;
            // Linear search of the current frequencies; repeated values just set the same bit
            // again.
            for (int k : currFreqs) {
                if (k == fhTable[j]) {
                    found = true;
                    break;
                }
            }

            if (found) {
                // Entry j maps to bit j&7 of byte (j>>>3)+1; for example, j=13 sets bit 5 of byte
                // 2, which is 0x20.
                int tarIndex = (j >>> 3) + 1;
                int shifts = j & 7;
                Logger.debug(TAG, "Found freq: " + fhTable[j] + "    array idx : " + tarIndex + "    byte offset : " + shifts);
                writeData[tarIndex] |= 1 << shifts;
            }
        }

        // The mask is sent only on the polling path and only to a BLE or USB reader; in every
        // other case it is just hex-dumped below.
        if (communicator != null) {
            if (communicator instanceof PollingChannel) {
                ReaderApi connection = ((PollingChannel) communicator).getReader();

                if (connection instanceof BleRfidReader) {
                    ((BleRfidReader) connection).sendBytes(writeData);

                } else if (connection instanceof UsbRfidReader) {
                    ((UsbRfidReader) connection).send(writeData);
                }
            }
        }

        Logger.hexDump(TAG, "", writeData, 0, writeData.length, null);
    }

    /**
     * Common holder for the ReaderApi that a channel wraps. release() sets it to null, after which
     * getMaxPacketSize reports -1.
     */
    static abstract class ChannelBase extends AbstractCommunicator {
        protected ReaderApi reader = null;

        public void setReader(ReaderApi channel) {
            reader = channel;
        }

        protected ReaderApi getReader() {
            return reader;
        }
    }

    static class DirectChannel extends ChannelBase {

        /**
         * Connects the connection's framing callbacks to this channel's CommListeners;
         * startReading and stopReading register and remove it.
         */
        private final ResponseListener listener = new ResponseListener() {
            @Override
            public void handleFrame(FrameInfo frameInfo, List datas) {
                // Only frames with status 2 are delivered, and only when offset plus length fits
                // within the received data; offset 3 with length 4 needs at least 7 elements and
                // copies elements 3 to 6.
                if (2 == frameInfo.status
                        && frameInfo.offset + frameInfo.length <= datas.size()) {
                    byte[] result = new byte[frameInfo.length];
                    for (int i = 0; i < frameInfo.length; ++i) {
                        result[i] = (Byte) datas.get(frameInfo.offset + i);
                    }

                    // Listeners are read while holding the channel's monitor, the same lock that
                    // write uses.
                    synchronized (DirectChannel.this) {
                        for (CommListener ie : listeners) {
                            if (logEnabled) Logger.debug(TAG, "Listener "+ ie+ " handling parsed command");
                            ie.handleCommand(result);
                        }
                    }
                }
            }

            @Override
            public FrameInfo parseFrame(List datas) {
                FrameInfo result = null;
                // Each listener attempts to parse in order, and the first status-2 result stops
                // the loop; otherwise the last listener's result is returned, even if it is null.
                synchronized (DirectChannel.this) {
                    if (logEnabled) Logger.debug(TAG, "Listener size: "+ listeners.size());
                    for (CommListener ie : listeners) {
                        if (logEnabled) Logger.debug(TAG, "Listener "+ ie+ " handling recv data");
                        result = ie.parseResponse(datas);
                        if (result != null) {
                            if (2 == result.status) {
                                break;
                            }
                        }
                    }
                }
                return result;
            }
        };

        @Override
        public void release() {
            // The listener must be removed while reader is still set, so stopReading has to run
            // before the field is cleared.
            stopReading();
            reader = null;
        }

        @Override
        public void stopReading() {
            reader.removeListener(listener);
        }


        @Override
        public void setBlocking(boolean blocking) {
        }

        @Override
        public void startReading() {
            reader.addListener(listener);
        }

        @Override
        public void write(byte[] buffer) {

            int ret = reader.write(buffer, 0, buffer.length);
            Logger.debug("HonBleReader", "Write: " + ByteUtils.bytes2HexStr_v3(buffer, " "));
            // A return value of 0 means success and is reported through onDataSent; any other
            // value is reported to every listener through onSendFailed.
            if (ret == 0) {
                synchronized (DirectChannel.this) {
                    for (CommListener ie : listeners) {
                        ie.onDataSent(buffer);
                    }
                }
            } else {
                synchronized (DirectChannel.this) {
                    for (CommListener ie : listeners) {
                        ie.onSendFailed(buffer, "Write failure");
                    }
                }
            }
        }

        @Override
        public int getMaxPacketSize() {
            // Reads the field once into a local, so a release between the null check and the call
            // cannot null it out; -1 signals that the channel is released.
            ReaderApi reader = this.reader;
            if (reader == null) {
                return -1;
            }
            return reader.getMaxPayload();
        }
    }

    static class PollingChannel extends ChannelBase {
        private Thread readerThread;
        /**
         * Volatile so the polling thread sees a stop request made from another thread.
         */
        private volatile boolean running = false;
        private long pollIntervalMs = 50;

        @Override
        public void release() {
            // The thread is stopped while reader is still set, because stopReading sends a
            // property to it.
            stopReading();

            reader = null;

            synchronized (this) {
                listeners.clear();
            }
        }

        @Override
        public void setBlocking(boolean fastPolling) {
            // Here the blocking flag sets the sleep between empty reads: 10 ms when true, 50 ms
            // when false.
            if (fastPolling) {
                pollIntervalMs = 10;
            } else {
                pollIntervalMs = 50;
            }
        }

        @Override
        public void stopReading() {
            // Does nothing if the channel is not running; otherwise it clears the flag, sends the
            // stop property and waits up to 2000 ms for the thread to exit.
            if (running) {
                running = false;

                try {
                    reader.setProperty("command_stop_revd", 0);
                    readerThread.join(2000);
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
            }
        }

        @Override
        public void startReading() {
            // The flag is set before the thread starts so that its loop condition is already true.
            running = true;
            readerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The buffer starts at 64 bytes and is resized from the pending-byte count: it
                    // doubles when more than twice its size is pending, halves above 64 when less
                    // than half is pending, and returns to 64 after more than 2 s of no pending
                    // data.
                    byte[] buffer = new byte[64];
                    long timer = 0;
                    while (running) {
                        int ret = 0;

                        // resize the buffer to the amount of pending data
                        ret = reader.getMaxPayload();
                        if (0 == ret) {
                            // The first zero reading starts the idle timer, and any positive
                            // reading below resets it to 0.
                            if (0 == timer) {
                                timer = System.currentTimeMillis();
                            } else if (System.currentTimeMillis() - timer > 2000) {
                                if (64 != buffer.length) {
                                    buffer = new byte[64];
                                }
                            }
                        } else if (ret > 0) {
                            if (ret < (buffer.length >> 1)) {
                                if (buffer.length > 64) {
                                    buffer = new byte[(buffer.length >> 1)];
                                }
                            } else if (ret > (buffer.length << 1)) {
                                // For example, with a 64-byte buffer and 200 pending bytes, 200 >
                                // 128 doubles the buffer to 128; on a later pass with 200 pending,
                                // 200 is not above 256, so it stays at 128.
                                buffer = new byte[(buffer.length << 1)];
                            }
                            timer = 0;
                        }

                        ret = reader.readFromBuffer(buffer, 0, 0);

                        if (ret > 0) {
                            Logger.debug("HonBleReader", "Read: " + ByteUtils.bytes2HexStr_v3(buffer, 0, ret, " "));

                            synchronized (PollingChannel.this) {
                                if (logEnabled) Logger.debug("HonBleReader", "Listener size: " + listeners.size());
                                for (CommListener icl : PollingChannel.this.listeners) {
                                    if (logEnabled) Logger.debug("HonBleReader", "Listener " + icl + " handling recv data");
                                    // Listeners receive the shared buffer together with the count
                                    // of valid bytes, which is ret and not buffer.length.
                                    icl.onDataReceived(buffer, ret);
                                }
                            }

                        } else {
                            try {
                                // Sleeps only when nothing was read, so a stream of data is
                                // drained without delay.
                                Thread.sleep(pollIntervalMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            readerThread.start();
        }

        @Override
        public void write(byte[] buffer) {
            int ret = reader.write(buffer, 0, buffer.length);
            Logger.debug("HonBleReader", "Write: " + ByteUtils.bytes2HexStr_v3(buffer, " "));
            if (ret == 0) {
                synchronized (PollingChannel.this) {
                    for (CommListener ie : listeners) {
                        ie.onDataSent(buffer);
                    }
                }
            } else {
                synchronized (PollingChannel.this) {
                    for (CommListener ie : listeners) {
                        ie.onSendFailed(buffer, "Write failure");
                    }
                }
            }
        }

        @Override
        public int getMaxPacketSize() {
            ReaderApi reader = this.reader;
            if (reader == null) {
                return -1;
            }
            return reader.getMaxPayload();
        }
    }

    /// Builder ---------------------------------------------------
    public static class Builder {
        private Context context;
        private String macAddress;
        private ReaderApi connection;

        public Builder setContext(Context activity) {
            this.context = activity;
            return this;
        }

        public Builder setConnection(ReaderApi connection) {
            this.connection = connection;
            return this;
        }

        public Builder setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public BaseRfidReader build() {
            // A connection takes priority: if both it and a MAC address are set, the MAC address
            // is ignored.
            if (connection != null)
                return new BleReader(context, connection);
            return new BleReader(context, macAddress);
        }
    }
}
