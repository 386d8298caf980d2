/*
 * Reaches the RFID module through the AIDC service. connect requests an AidcManager
 * asynchronously, and its callback opens a BarcodeSession for the scanner named
 * "dcs.scanner.rfid", routes that session's bytes into the shared DispatchBuffer and starts the
 * dispatch thread. write sends bytes as a hex menu command. After a session opens, the USB device
 * list is scanned and a connected broadcast describes the device. disconnect stops dispatching,
 * closes the session and manager, and broadcasts a disconnect when a device was found.
 */
package pelbero.protocol;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReaderInfo;
import com.honeywell.aidc.InvalidScannerNameException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.UnsupportedPropertyException;

import java.io.IOException;
import java.util.Iterator;

import com.honeywell.rfidservice.utils.ByteUtils;
import rfid.serial.SerialConfig;
import rfid.broadcast.BroadcastHelper;

public class UsbConnector {

    private final Context context;
    private final BroadcastHelper broadcaster;
    private final UsbManager usbManager;
    private final DispatchBuffer dispatcher;
    private BarcodeSession session;
    /**
     * Guards aidcManager and the callback's session setup, so connect cannot request a second
     * manager mid-setup.
     */
    private final Object lock = new Object();
    private AidcManager aidcManager;
    /**
     * Set by findUsbDevice on its first match and not cleared by disconnect; it decides whether
     * disconnect broadcasts.
     */
    private SerialConfig config = null;

    /**
     * Feeds every received block straight into the dispatch buffer.
     */
    private final DataListener dataListener = new DataListener() {
        @Override
        public void onData(byte[] data, int bytesRead) {
            UsbConnector.this.dispatcher.append(data, bytesRead);
        }
    };
    private final AidcManager.CreatedCallback createdCallback = new AidcManager.CreatedCallback() {
        @Override
        public void onCreated(AidcManager manager) {
            synchronized (UsbConnector.this.lock) {
                UsbConnector.this.aidcManager = manager;
                // Opens a session for each connected reader with the expected name.
                for (BarcodeReaderInfo info : UsbConnector.this.aidcManager.listConnectedBarcodeDevices()) {
                    if ("dcs.scanner.rfid".equals(info.getName())) {
                        UsbConnector.this.openScanner(UsbConnector.this.aidcManager, info.getName());
                    }
                }
                // Started whether or not any session opened.
                UsbConnector.this.dispatcher.start();
            }
        }
    };

    public UsbConnector(Context context, DispatchBuffer dispatcher) {
        this.context = context.getApplicationContext();
        this.broadcaster = BroadcastHelper.getInstance(this.context);
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        this.dispatcher = dispatcher;
    }

    /**
     * On a claim failure the stack trace is printed and no connected broadcast is sent.
     */
    private void openScanner(AidcManager manager, String name) {
        try {
            BarcodeSession barcodeSession = new BarcodeSession(manager, name);
            this.session = barcodeSession;
            barcodeSession.addDataListener(this.dataListener);
        } catch (InvalidScannerNameException | ScannerUnavailableException e) {
            e.printStackTrace();
            return;
        }
        SerialConfig config = this.config;
        // The USB device list is scanned only when no config is cached yet.
        if (config == null) {
            config = findUsbDevice();
        }
        if (config != null) {
            Intent result = new Intent("HON_RFID_DEV_CONNECTED");
            result.putExtra("device", config.describe());
            this.broadcaster.sendBroadcast(result);
        }
    }

    public void disconnect() {
        // The dispatch thread is joined before the session closes.
        this.dispatcher.stop();
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession != null) {
            barcodeSession.close();
            this.session = null;
        }
        synchronized (this.lock) {
            if (this.aidcManager != null) {
                this.aidcManager.close();
                this.aidcManager = null;
            }
        }
        // Uses the cached config, so nothing is broadcast when no device was ever matched.
        if (this.config != null) {
            Intent result = new Intent("HON_RFID_DEV_DISCONNECTED");
            result.putExtra("device", this.config.describe());
            this.broadcaster.sendBroadcast(result);
        }
    }

    public void addDataListener(DataListener listener) {
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession != null) {
            barcodeSession.addDataListener(listener);
        }
    }

    /**
     * Throws IOException when there is no session; with a session but no claimed reader the bytes
     * are dropped silently.
     */
    public void write(byte[] buffer) throws IOException, UnsupportedPropertyException {
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession == null) {
            throw new IOException("Not connected");
        }
        barcodeSession.sendMenuCommand(ByteUtils.bytes2HexStr_v3(buffer));
    }

    public void removeDataListener(DataListener listener) {
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession != null) {
            barcodeSession.removeDataListener(listener);
        }
    }

    /**
     * Creation is requested only when neither a manager nor a session exists, and true is returned
     * either way; the session itself appears later in the callback.
     */
    public boolean connect() {
        synchronized (this.lock) {
            if (this.aidcManager == null && this.session == null) {
                AidcManager.create(this.context, this.createdCallback);
            }
        }
        return true;
    }

    public SerialConfig findUsbDevice() {
        SerialConfig result = null;
        Iterator<UsbDevice> it = this.usbManager.getDeviceList().values().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            UsbDevice device = it.next();
            // Either ID matching is enough. The first match is cached in config with a fixed path
            // and baud rate, and the scan stops there.
            if (device.getVendorId() == 3118 || device.getProductId() == 4330) {
                result = new SerialConfig();
                result.setPath("/dev/ttyACM0");
                result.setBaudRate("115200");
                result.setName(String.format("%s-%s", device.getManufacturerName(), device.getProductName()));
                this.config = result;
                break;
            }
        }
        return result;
    }

    /**
     * Returns 64 while a session exists, otherwise -1.
     */
    public int getBufferSize() {
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession != null) {
            return barcodeSession.getMaxPacketSize();
        }
        return -1;
    }

    /**
     * Also caches config when a device matches.
     */
    public boolean isDevicePresent() {
        return findUsbDevice() != null;
    }

    /**
     * Returns true while a session exists, without touching the reader.
     */
    public boolean isConnected() {
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession != null) {
            return true;
        }
        return false;
    }

    /**
     * Despite its name, this may claim and re-create the reader as a side effect.
     */
    public boolean isSessionClaimed() {
        BarcodeSession barcodeSession = this.session;
        if (barcodeSession != null) {
            return barcodeSession.claimReader();
        }
        return false;
    }
}
