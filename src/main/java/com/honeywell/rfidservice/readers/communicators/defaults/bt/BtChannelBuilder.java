/*
 * A fluent builder whose build wraps a new BleRfidReader in a private channel, passing deviceName
 * on as the address. The channel connects on startReading and registers itself as the link's
 * ResponseListener. The link then feeds it bytes through parseFrame and handleFrame, and the
 * channel forwards those bytes and each send result to its CommListeners. stopReading unregisters
 * and disconnects, and release also drops the listeners.
 */
package com.honeywell.rfidservice.readers.communicators.defaults.bt;

import android.content.Context;

import com.honeywell.rfidservice.readers.communicators.AbstractCommunicator;
import com.honeywell.rfidservice.readers.communicators.CommunicatorChannel;

import java.util.List;

import core.listener.CommListener;
import rfid.ble.BleRfidReader;
import rfid.reader.FrameInfo;
import rfid.reader.ReaderException;
import rfid.reader.ResponseListener;

/**
 * Builds the channel to a sled reached by its Bluetooth address: it opens its own LE link when
 * reading starts and closes it when reading stops.
 */
public class BtChannelBuilder {
    public enum Type {
        TYPE_BLE
    }

    private Context context;
    private Type type = Type.TYPE_BLE;
    private String deviceName;

    public BtChannelBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public BtChannelBuilder setType(Type type) {
        this.type = type;
        return this;
    }

    public BtChannelBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public CommunicatorChannel build() {
        // Each build makes a new link object, so channels built by one builder never share a
        // connection.
        return new LinkChannel(new BleRfidReader(context), deviceName);
    }

    private static final class LinkChannel extends AbstractCommunicator implements ResponseListener {
        private final BleRfidReader link;
        private final String address;

        LinkChannel(BleRfidReader link, String address) {
            this.link = link;
            this.address = address;
        }

        @Override
        public void startReading() {
            if (!link.isConnected()) {
                // connect returns 0 on success. Any other code is reported to every listener as a
                // lost connection instead of throwing, and the failure is not retried.
                int rc = link.connect(address, 4);
                synchronized (this) {
                    for (CommListener l : listeners) {
                        if (rc == 0) {
                            l.onConnected();
                        } else {
                            l.onConnectionLost();
                        }
                    }
                }
            }
            // Runs even when the connect failed, so the channel is attached to the link either
            // way.
            link.addListener(this);
        }

        @Override
        public void stopReading() {
            // Unregisters before disconnecting, so bytes arriving while the link goes down are no
            // longer passed on.
            link.removeListener(this);
            link.disconnect();
        }

        @Override
        public void write(byte[] data) throws ReaderException {
            // Write results go to the listeners rather than surfacing as an exception. Code 0
            // reports onDataSent and anything else reports onSendFailed with the same bytes.
            int rc = link.write(data, 0, data.length);
            synchronized (this) {
                for (CommListener l : listeners) {
                    if (rc == 0) {
                        l.onDataSent(data);
                    } else {
                        l.onSendFailed(data, "Write failure");
                    }
                }
            }
        }

        @Override
        public void setBlocking(boolean fast) {
        }

        @Override
        public int getMaxPacketSize() {
            // Replaces the base -1 with the link's own payload size.
            return link.getMaxPayload();
        }

        @Override
        public void release() {
            // stopReading also disconnects the link, so a released channel is disconnected as
            // well.
            stopReading();
            synchronized (this) {
                listeners.clear();
            }
        }

        /** Raw bytes go to the listeners as they come; the readers cut the frames themselves. */
        @Override
        public FrameInfo parseFrame(List data) {
            FrameInfo info = new FrameInfo();
            // A non-empty buffer gets status 2 and the full list length, an empty one status 0 and
            // length 0. handleFrame then copies exactly frame.length bytes.
            info.status = data.isEmpty() ? 0 : 2;
            info.length = data.size();
            return info;
        }

        @Override
        public void handleFrame(FrameInfo frame, List data) {
            byte[] bytes = new byte[frame.length];
            for (int i = 0; i < frame.length; i++) {
                // Copies from frame.offset on, unboxing each element, so the list must hold Byte
                // objects. Every call gives the listeners a new array.
                bytes[i] = (Byte) data.get(frame.offset + i);
            }
            synchronized (this) {
                for (CommListener l : listeners) {
                    l.onDataReceived(bytes, bytes.length);
                }
            }
        }
    }
}
