/*
 * Android service that owns one RFID reader reached over Bluetooth LE, USB or a serial link, and
 * exposes it to clients through RfidBinder. A single receiver tracks connect and disconnect, USB
 * attach and detach, trigger presses and RSSI reports, and fans each out to a snapshot of the
 * registered EventListeners. After a connect, a worker thread builds the reader object
 * (createBleReader or createUsbReader) and binds it through setRawReader2. It then reads the
 * region and frequency bitmap from the reader's flash and applies them as the hop table. The
 * device type held in DeviceConfig decides every USB-versus-BLE branch, and while auto-reconnect
 * is on the ConnectionDaemon redials the last Bluetooth address after a drop; firmware updates are
 * handed to a bound UpdateService.
 */
package com.honeywell.rfidservice;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.honeywell.UpdateService.FirmwareFilter;
import com.honeywell.UpdateService.UpdateService;
import com.honeywell.rfidservice.rfid.BaseRfidReader;
import com.honeywell.rfidservice.rfid.BleReader;
import com.honeywell.rfidservice.readers.silion.SilionReader;
import com.honeywell.rfidservice.rfid.ReaderDispatcher;
import com.honeywell.rfidservice.rfid.ReaderFacade;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RfidReader;
import com.honeywell.rfidservice.rfid.RfidReaderException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rfid.ble.BleRfidReader;
import rfid.broadcast.BroadcastHelper;
import app.rfid.CommKeys;
import app.rfid.ModuleType;
import vendor.device.CommandCallback;
import vendor.device.FirmwareException;
import rfid.serial.SerialConfig;
import app.beeper.TagReportListener;
import pelbero.firmware.FirmwareManager;
import pelbero.rfid.inventory.InventoryController;
import tag.locate.TagLocateWrapper;
import rfid.log.Logger;
import pelbero.protocol.ReaderException;
import pelbero.protocol.UsbRfidReader;
import rfid.reader.ReaderType;
import pelbero.regulatory.RegionRegulatory;
import pelbero.rfid.RfidEventNotifier;
import rfidcore.ota.OtaChecksum;

public class RfidService extends Service {

    /**
     * Address of the last successful Bluetooth connect; a connection daemon is created only while
     * this is non-null, and it redials this address.
     */
    private String macAddress;

    private RfidBinder binder = new RfidBinder();

    /**
     * Created along with the service, so posted work (reader-ready notifications, the delayed
     * flash read, reconnect attempts) runs on the looper of the thread that constructs the
     * service.
     */
    private Handler handler = new Handler();

    /**
     * Registry for the service's own connect, disconnect, RSSI and inventory actions; the system
     * USB and Bluetooth actions are registered on the service context instead.
     */
    private BroadcastHelper receiverRegistry;

    public BleRfidReader bleReader;

    public UsbRfidReader usbReader;

    /**
     * Package-visible because the USB update host returns it from isCancelable; set by the
     * connected broadcast in USB mode and cleared on disconnect.
     */
    boolean usbConnected;

    private boolean bluetoothConnected;

    /**
     * One Boolean per entry of the frequency table, in bitmap order; filled by
     * readRegionAndFrequencies and consumed by resetRegionFreq2.
     */
    private List freqFlags;

    /**
     * Guarded by its own monitor. Each fan-out copies the set under that lock and calls listeners
     * outside it, so a listener may add or remove listeners during a callback without disturbing
     * the loop.
     */
    private final Set listeners = new HashSet();

    /**
     * Package-visible so the file update connection can pass it to the update service; replaced as
     * a whole by recreateReader.
     */
    RfidReader reader = new RfidReader();

    /**
     * Chip-level reader bound into reader by setRawReader2, or null when none is bound;
     * setFrequencyHopTable refuses to run while it is null.
     */
    private Object rawReader;

    private ReaderFacade readerWrapper = new ReaderFacade(
            this.reader);

    /**
     * autoReconnect, daemonRunning and connectionDaemon are read and written under the service's
     * own monitor, the lock used by setAutoReconnect2, onReaderCreated2 and stopConnectionDaemon.
     */
    private boolean autoReconnect = false;

    private boolean daemonRunning = false;

    private ConnectionDaemon connectionDaemon;

    /**
     * Created lazily by the regulatory queries on first use.
     */
    private RegionRegulatory regulatoryHelper = null;

    private boolean usbResetPending;

    /**
     * Shared with the trigger and locate controllers built in initService, and released in
     * onDestroy.
     */
    private TagReportListener volumeController;

    private InventoryController triggerController;

    private TagLocateWrapper locateController;

    /**
     * One receiver serves both registrations; each branch matches one action string and ignores
     * the rest.
     */
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Set listenerSnapshot;
            String action = intent.getAction();
            if ("HON_RFID_DEV_CONNECTED".equals(action)) {
                // A new connection clears the pending flag that disconnect sets for USB.
                RfidService.this.usbResetPending = false;
                RfidService.this.setConnectionState(ConnectionState.STATE_CONNECTED);
                // Region and frequencies are read one second later on a worker thread, and the
                // trigger mode currently on the device is written back to it.
                RfidService.this.scheduleReaderInit();
                RfidService.this.applyTriggerMode();
                // The BLE branch ends with its own return, so the USB handling after it runs only
                // in USB mode.
                if (!RfidService.this.isUsbMode()) {
                    DeviceConfig.setDeviceType(DeviceType.DEVICE_TYPE_BLE);
                    RfidService.this.bluetoothConnected = true;
                    String mac = intent
                            .getStringExtra("mac");
                    // Snapshot taken under the lock, or null when there are no listeners so the
                    // loop below is skipped; the same pattern is repeated in every fan-out.
                    synchronized (RfidService.this.listeners) {
                        listenerSnapshot = RfidService.this.listeners.size() > 0
                                ? new HashSet(
                                RfidService.this.listeners)
                                : null;
                    }
                    if (listenerSnapshot != null) {
                        for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                            listener.onDeviceConnected(mac);
                        }
                    }
                    // Only a running daemon rebuilds the reader here, through
                    // recreateReader(false), which reuses the previous chip type.
                    synchronized (RfidService.this) {
                        if (RfidService.this.daemonRunning) {
                            RfidService.this.connectionDaemon
                                    .tryCreateReader();
                        }
                    }
                    // Discover the reader's GATT services in the background, up to 8 attempts
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int retry = 0; retry < 8; retry++) {
                                try {
                                    // bleLock keeps this discovery from interleaving with
                                    // createBleReader or configureBleReader. The loop stops early
                                    // once setupService accepts the three identifiers, and an
                                    // exception only uses up one attempt.
                                    synchronized (RfidService.this.bleLock) {
                                        final List btDevices = RfidService.this.bleReader
                                                .findServices(200);
                                        if (btDevices != null
                                                && btDevices.size() > 0) {
                                            if (RfidService.this.bleReader
                                                    .setupService(
                                                            "e093f3b5-00a3-a9e5-9eca-40016e0edc24",
                                                            "e093f3b5-00a3-a9e5-9eca-40026e0edc24",
                                                            "e093f3b5-00a3-a9e5-9eca-40036e0edc24")) {
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    return;
                }
                RfidService.this.usbConnected = true;
                String usbDevName = intent
                        .getStringExtra("device");
                synchronized (RfidService.this.listeners) {
                    listenerSnapshot = RfidService.this.listeners.size() > 0
                            ? new HashSet(
                            RfidService.this.listeners)
                            : null;
                }
                if (listenerSnapshot != null) {
                    for (EventListener eventListener2 : (Set<EventListener>) listenerSnapshot) {
                        eventListener2.onDeviceConnected(usbDevName);
                    }
                }
            } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED"
                    .equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent
                        .getParcelableExtra("device");
                if (RfidService.this.isHoneywellUsb(usbDevice)) {
                    // disconnect runs before the device type is switched to USB, so it takes the
                    // Bluetooth path and stops the daemon; auto-reconnect is cleared first so
                    // nothing redials.
                    if (RfidService.this.bluetoothConnected) {
                        RfidService.this.autoReconnect = false;
                        RfidService.this.disconnect();
                    }
                    DeviceConfig.setDeviceType(DeviceType.DEVICE_TYPE_USB);
                    synchronized (RfidService.this.listeners) {
                        listenerSnapshot = RfidService.this.listeners
                                .size() > 0 ? new HashSet(
                                RfidService.this.listeners) : null;
                    }
                    if (listenerSnapshot != null) {
                        // Attach and detach listeners receive the USB reader's device
                        // configuration.
                        for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                            listener.onUsbDeviceAttached(RfidService
                                    .this.getReaderInfo());
                        }
                    }
                }
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED"
                    .equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent
                        .getParcelableExtra("device");
                if (RfidService.this.isHoneywellUsb(usbDevice)) {
                    // The USB link is closed only if USB is the current mode; detectDeviceType
                    // then chooses the type again from the build, the property and the attached
                    // devices.
                    if (RfidService.this.isUsbMode()) {
                        RfidService.this.usbReader.disconnect();
                    }
                    RfidService.this.detectDeviceType();
                    synchronized (RfidService.this.listeners) {
                        listenerSnapshot = RfidService.this.listeners
                                .size() > 0 ? new HashSet(
                                RfidService.this.listeners) : null;
                    }
                    if (listenerSnapshot != null) {
                        for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                            listener.onUsbDeviceDetached(RfidService
                                    .this.getReaderInfo());
                        }
                    }
                }
            } else if ("HON_RFID_DEV_DISCONNECTED".equals(action)) {
                // The raw reader is unbound before the type is detected again, so inventory and
                // locate stop for either link kind.
                RfidService.this.setConnectionState(ConnectionState.STATE_DISCONNECTED);
                RfidService.this.setRawReader2(null);
                RfidService.this.detectDeviceType();
                if (!RfidService.this.isUsbMode()) {
                    RfidService.this.bluetoothConnected = false;
                    String mac = intent
                            .getStringExtra("mac");
                    Logger.info("RfidService", "Device disconnected: "
                            + mac + "    listener.size="
                            + RfidService.this.listeners.size());
                    synchronized (RfidService.this.listeners) {
                        listenerSnapshot = RfidService.this.listeners.size() > 0
                                ? new HashSet(
                                RfidService.this.listeners)
                                : null;
                    }
                    if (listenerSnapshot != null) {
                        for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                            listener.onDeviceDisconnected(mac);
                        }
                    }
                    synchronized (RfidService.this) {
                        // A running daemon schedules a redial three seconds later.
                        if (RfidService.this.daemonRunning) {
                            RfidService.this.connectionDaemon
                                    .onDisconnected();
                        }
                    }
                    return;
                }
                RfidService.this.usbConnected = false;
                String usbDevName = intent
                        .getStringExtra("device");
                Logger.info("RfidService", "Device disconnected: "
                        + usbDevName
                        + " listener.size="
                        + RfidService.this.listeners.size());
                synchronized (RfidService.this.listeners) {
                    listenerSnapshot = RfidService.this.listeners.size() > 0
                            ? new HashSet(
                            RfidService.this.listeners)
                            : null;
                }
                if (listenerSnapshot != null) {
                    for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                        listener.onDeviceDisconnected(usbDevName);
                    }
                }
            } else if ("com.honeywell.bccrfid.BEGIN_INVENTORY"
                    .equals(action)) {
                RfidService.this.notifyRfidTriggered(true);
            } else if ("com.honeywell.bccrfid.STOP_INVENTORY"
                    .equals(action)) {
                RfidService.this.notifyRfidTriggered(false);
            } else if ("com.honeywell.bccrfid.MODE_SWITCH"
                    .equals(action)) {
                // A missing extra reads as 0 and selects BARCODE; any non-zero mode selects RFID.
                int mode = intent.getIntExtra("mode", 0);
                synchronized (RfidService.this.listeners) {
                    listenerSnapshot = RfidService.this.listeners.size() > 0
                            ? new HashSet(
                            RfidService.this.listeners)
                            : null;
                }
                if (listenerSnapshot != null) {
                    for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                        listener.onTriggerModeSwitched(mode == 0 ?
                                TriggerMode.BARCODE : TriggerMode.RFID);
                    }
                }
            } else if ("HON_RFID_READ_REMOTE_RSSI".equals(action)) {
                synchronized (RfidService.this.listeners) {
                    listenerSnapshot = RfidService.this.listeners.size() > 0
                            ? new HashSet(
                            RfidService.this.listeners)
                            : null;
                }
                if (listenerSnapshot != null) {
                    for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                        // A missing rssi extra is reported as 0.
                        listener.onReadRemoteRssi(
                                (BluetoothDevice) intent.getParcelableExtra("device"),
                                intent.getIntExtra("rssi", 0));
                    }
                }
            } else if ("android.bluetooth.adapter.action.STATE_CHANGED"
                    .equals(action)
                    && !RfidService.this.isBluetoothBusy()
                    && !RfidService.this.isUsbAttached()
                    && 13 == intent.getIntExtra(
                    "android.bluetooth.adapter.extra.STATE",
                    0)) {
                RfidService.this.disconnect();
            }
        }
    };

    /**
     * Everything runs under the service monitor; when no daemon exists only the flag is cleared.
     */
    private void stopConnectionDaemon() {
        Logger.info("RfidService", "stopConnectionDaemon()");
        synchronized (this) {
            this.daemonRunning = false;
            if (this.connectionDaemon != null) {
                this.connectionDaemon.stop();
                this.connectionDaemon = null;
            }
        }
    }

    /**
     * Serializes GATT service discovery and setup on bleReader among the connected-broadcast
     * thread, createBleReader's worker and configureBleReader.
     */
    private final Object bleLock = new Object();

    /**
     * Always false in USB mode; otherwise the result of bleReader.sendSimpleCommand.
     */
    private boolean isBleConnected() {
        boolean ret = false;
        if (!isUsbMode()) {
            ret = this.bleReader.sendSimpleCommand();
        }
        return ret;
    }

    /**
     * Reads the mode from the active link and writes it back through the same link, so it is
     * applied again after each connect.
     */
    private void applyTriggerMode() {
        TriggerMode mode = getTriggerMode();
        setTriggerMode(mode);
    }

    // Lets the firmware update helpers in this package reconnect the reader
    static boolean connectDevice(RfidService service, Object device) {
        return service.connect2(device);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister has its own try, so a failure on one registration skips neither the
        // other nor the volume release.
        try {
            this.receiverRegistry.unregisterReceiver(this.deviceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.deviceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.volumeController.release();
    }

    private void initService() {
        Logger.info("RfidService", "RfidService    init()    "
                + Build.DEVICE);
        setConnectionState(ConnectionState.STATE_DISCONNECTED);
        this.receiverRegistry = BroadcastHelper.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("HON_RFID_DEV_CONNECTED");
        filter.addAction("HON_RFID_DEV_DISCONNECTED");
        filter.addAction("HON_RFID_READ_REMOTE_RSSI");
        filter.addAction("com.honeywell.bccrfid.BEGIN_INVENTORY");
        filter.addAction("com.honeywell.bccrfid.STOP_INVENTORY");
        filter.addAction("com.honeywell.bccrfid.MODE_SWITCH");
        this.receiverRegistry.registerReceiver(this.deviceReceiver, filter);
        // Custom actions go through the helper registry, while USB attach and detach and the
        // Bluetooth adapter change are registered on the service context; onDestroy undoes both.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter2.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter2.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(this.deviceReceiver, filter2);
        // The readers must exist before detectDeviceType, which asks usbReader whether a device is
        // present, and before the controllers that follow.
        this.bleReader = new BleRfidReader(this);
        this.usbReader = new UsbRfidReader(this);
        detectDeviceType();
        this.volumeController =
                new TagReportListener(this);
        this.triggerController =
                new InventoryController(this, this.volumeController);
        // The locate controller gets its own listener. onReceivedFindingTag fans out to the
        // registered EventListeners, while every other callback goes to RfidEventNotifier with
        // this inner listener as its first argument.
        this.locateController = new TagLocateWrapper(this.volumeController,
                new EventListener() {
                    @Override
                    public void onDeviceConnected(Object connectUid) {
                        RfidEventNotifier.notifyCommand(this, connectUid);
                    }

                    @Override
                    public void onDeviceDisconnected(Object connectUid) {
                        RfidEventNotifier.notifyConnected(this, connectUid);
                    }

                    @Override
                    public void onReceivedFindingTag(int rssi) {
                        Set listenerSnapshot;
                        synchronized (RfidService.this.listeners) {
                            listenerSnapshot = !RfidService.this.listeners
                                    .isEmpty() ? new HashSet(
                                    RfidService.this.listeners) : null;
                        }
                        if (listenerSnapshot != null) {
                            for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                                listener.onReceivedFindingTag(rssi);
                            }
                        }
                    }

                    @Override
                    public void onRfidTriggered(boolean triggered) {
                        RfidEventNotifier.notifyStateChanged(
                                this, triggered);
                    }

                    @Override
                    public void onReaderCreated(boolean succ,
                                                RfidReader hardwareInfo) {
                        RfidEventNotifier.notifyReaderReady(
                                this, succ, hardwareInfo);
                    }

                    @Override
                    public void onTriggerModeSwitched(TriggerMode newMode) {
                        RfidEventNotifier.notifyTriggerMode(
                                this, newMode);
                    }

                    @Override
                    public void onReadRemoteRssi(BluetoothDevice device,
                                                 int rssi) {
                        RfidEventNotifier.notifyDeviceFound(
                                this, device, rssi);
                    }

                    @Override
                    public void onUsbDeviceAttached(Object result) {
                        RfidEventNotifier.notifyResult(this, result);
                    }

                    @Override
                    public void onUsbDeviceDetached(Object info) {
                        RfidEventNotifier.notifyEvent(this, info);
                    }
                });
    }

    /**
     * Chooses the USB or the Bluetooth connected flag according to isUsbMode.
     */
    private boolean isDeviceConnected() {
        return isUsbMode() ? this.usbConnected : this.bluetoothConnected;
    }

    private boolean isBluetoothBusy() {
        return DeviceConfig.isSerialDevice();
    }

    private boolean isUsbAttached() {
        return DeviceConfig.isUsbDevice();
    }

    private void unmuteVolume() {
        this.volumeController.setMuted(false);
    }

    /**
     * Runs only when a reader is available. It clears hasReadFlash and the region index so stale
     * values are not applied. After 1000 ms the handler starts a worker thread, which keeps the
     * blocking flash read off the handler's thread.
     */
    private void scheduleReaderInit() {
        if (this.reader != null && this.reader.available()) {
            this.hasReadFlash = false;
            DeviceConfig.readerIndex = -1;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RfidService.this.readRegionAndFrequencies();
                        }
                    }).start();
                }
            }, 1000);
        }
    }

    // Flash block: 0x55 0xAA header, region id at [2], frequency bitmap from [3]
    private void readRegionAndFrequencies() {
        // Up to five reads. A block is accepted only if it is 34 bytes long and starts with the
        // two header bytes, and each rejected read waits 100 ms before the next. Every attempt
        // first checks the BLE status and pauses 10 ms.
        int retry = 5;
        byte[] data = null;
        boolean hasData = false;
        while (true) {
            int retry2 = retry - 1;
            if (retry <= 0) {
                break;
            }
            checkBleStatus();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            data = readBleData();
            Logger.hexDump("RfidService", "", data, 0, data.length, null);
            if (data.length != 34 || (data[0] & 255) != 85
                    || (data[1] & 255) != 170) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e12) {
                    e12.printStackTrace();
                }
                retry = retry2;
            } else {
                hasData = true;
                break;
            }
        }
        if (hasData) {
            // The region id must index a Region constant; an id out of range returns early and
            // leaves hasReadFlash false, so no hop table is applied.
            DeviceConfig.readerIndex =
                    data[2] & 255;
            if (DeviceConfig.readerIndex >= Region.class.getEnumConstants().length) {
                Logger.error("RfidService",
                        "Invalid region id: " +
                                DeviceConfig.readerIndex
                );
                return;
            }
            this.freqFlags = new ArrayList();
            int indx = 0;
            int count = 0;
            int freqTabLen;
            // The bitmap width comes from the table resetRegionFreq2 will use: the chip's
            // converted table when the reader isHonReader, otherwise the static Silion list.
            if (this.reader.isHonReader()) {
                freqTabLen = BaseRfidReader.convertToFreqTable(this.readerWrapper.getChipType()).length;
            } else {
                freqTabLen = SilionReader.getFrequencies().length;
            }
            // Rounds up to whole bytes: 50 frequencies need 7 bytes, which gives 56 flags, the
            // last 6 of them padding.
            int freqLen = freqTabLen % 8 == 0 ? freqTabLen / 8 : (freqTabLen / 8) + 1;
            int i = 0;
            while (i < freqLen) {
                // Bitmap bytes begin at offset 3, after the header and region id. Bit j of byte i
                // becomes flag i*8+j, least significant bit first, so a byte 0x05 at i=0 marks
                // frequencies 0 and 2. The 31 bytes after offset 3 cover at most 248 frequencies.
                int flag = data[i + 3] & 255;
                int j = 0;
                while (j < 8) {
                    boolean hasFreq = ((flag >> j) & 1) == 1;
                    this.freqFlags.add(indx, Boolean.valueOf(hasFreq));
                    if (hasFreq) {
                        count++;
                    }
                    j++;
                    indx++;
                }
                i++;
            }
            Logger.info("RfidService",
                    "Common.regionId = " + DeviceConfig.readerIndex + "    Frequencies count = "
                            + count);
            // Set only after the bitmap is complete; resetRegionFreq2 depends on it.
            this.hasReadFlash = true;
        }
    }

    /**
     * Synchronous counterpart of scheduleReaderInit, called on the reader-creation workers before
     * onReaderCreated2 applies the result.
     */
    private void initRegionFreq() {
        if (this.reader != null && this.reader.available()) {
            this.hasReadFlash = false;
            DeviceConfig.readerIndex = -1;
            readRegionAndFrequencies();
        }
    }

    private boolean isReaderAvailable() {
        return this.reader != null && this.reader.available();
    }

    /**
     * Precedence: two named device builds select serial, then a value of yes in the
     * ro.vendor.hon.rfid property does the same, with an absent property read as no. After that an
     * attached USB reader selects USB, and anything else selects BLE.
     */
    private void detectDeviceType() {
        String devName = Build.DEVICE;
        if (devName.equalsIgnoreCase("EDA51K-0R")
                || devName.equalsIgnoreCase("EDA51K-1R")) {
            DeviceConfig.setDeviceType(DeviceType.DEVICE_TYPE_SERIAL);
        } else if ("yes".equals(System.getProperty("ro.vendor.hon.rfid", "no"))) {
            DeviceConfig.setDeviceType(DeviceType.DEVICE_TYPE_SERIAL);
        } else if (this.usbReader.hasDevice()) {
            DeviceConfig.setDeviceType(DeviceType.DEVICE_TYPE_USB);
        } else {
            DeviceConfig.setDeviceType(DeviceType.DEVICE_TYPE_BLE);
        }
    }

    private void releaseReader() {
        if (this.reader != null) {
            this.reader.release();
        }
    }

    /**
     * False when not connected; otherwise asks the active link whether its reader is ready.
     */
    private boolean isOperational() {
        if (!isDeviceConnected()) {
            return false;
        }
        return isUsbMode() ?
                this.usbReader
                        .isReaderReady() : this.bleReader.isReady();
    }

    /**
     * Applies the flash plan to the bound reader. Each index of the frequency table whose flag is
     * set adds that frequency to the hop list, which is sent with the region only when non-empty:
     * with table [a,b,c] and flags true,false,true the list is [a,c]. Nothing happens unless a
     * reader is available and hasReadFlash is true, and exceptions are logged and dropped.
     */
    private void resetRegionFreq2() {
        Logger.debug("RfidService", "resetRegionFreq()    mHasReadFlash="
                + this.hasReadFlash);
        if (this.reader != null && this.reader.available() && this.hasReadFlash) {
            try {
                int[] freq = SilionReader.getFrequencies();
                if (this.reader.isHonReader()) {
                    freq = BaseRfidReader.convertToFreqTable(this.readerWrapper.getChipType());
                }
                if (freq.length >= 1) {
                    if (this.freqFlags.size() >= 1) {
                        ArrayList freqList = new ArrayList();
                        for (int i = 0; i < freq.length; i++) {
                            if (((Boolean) this.freqFlags.get(i)).booleanValue()) {
                                Logger.debug("RfidService",
                                        "available freq " + i + " : " + freq[i]);
                                freqList.add(Integer.valueOf(freq[i]));
                            }
                        }
                        if (freqList.size() > 0) {
                            Logger.debug("RfidService", "Set freq hop table,    size=" + freqList
                                    .size());
                            setFrequencyHopTable(freqList, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("RfidService", "resetRegionFreq() Exception: " + e.getMessage());
            }
        }
    }

    private boolean checkBleStatus() {
        return this.bleReader.checkStatus();
    }

    private String getBtSwVersion() {
        return !isUsbMode() ? this.bleReader.getSwVersion() : "";
    }

    /**
     * USB returns the count directly; BLE returns text, and text that is not an integer yields 0.
     */
    private int getBatteryChargeCycle() {
        if (isUsbMode()) {
            return this.usbReader.getBatteryChargeCycle();
        }
        String v = this.bleReader.getBatteryChargeCycle();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private String getBatteryLevel() {
        if (isUsbMode()) {
            return this.usbReader.getBatteryLevel();
        }
        return this.bleReader.getBatteryLevel();
    }

    /**
     * Both links return text here; text that is not a number yields 0.0.
     */
    private float getBatteryTemperature() {
        String v = isUsbMode() ? this.usbReader
                .getBatteryTemperature() : this.bleReader.getBatteryTemperature();
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * In USB mode the state is just the connected flag. For BLE, link state 2 counts as connected
     * only once the connected broadcast has set bluetoothConnected, and as connecting before that.
     * State 1 is connecting, and 0 or any other value is disconnected.
     */
    private ConnectionState getConnectionState() {
        if (isUsbMode()) {
            return this.usbConnected ?
                    ConnectionState.STATE_CONNECTED :
                    ConnectionState.STATE_DISCONNECTED;
        }

        int state = this.bleReader.getConnectionState();
        if (state == 2) {
            return this.bluetoothConnected ?
                    ConnectionState.STATE_CONNECTED :
                    ConnectionState.STATE_CONNECTING;
        } else if (state == 1) {
            return ConnectionState.STATE_CONNECTING;
        } else if (state == 0) {
            return ConnectionState.STATE_DISCONNECTED;
        } else {
            return ConnectionState.STATE_DISCONNECTED;
        }
    }

    private byte[] readBleData() {
        return this.bleReader.getRawData();
    }

    private String getLocateEpc() {
        return this.reader.getLocateEPC();
    }

    private TagLocateOption getTagLocateOption() {
        return this.locateController.getLocateOption();
    }

    /**
     * USB returns the reader's protocol string; otherwise the reader's software version.
     */
    private String getFirmwareVersion() {
        if (isUsbMode()) {
            return this.usbReader.getProtocol();
        }
        String swVersion = "";
        try {
            return this.reader.getSoftwareVersion();
        } catch (RfidReaderException e) {
            e.printStackTrace();
            return swVersion;
        }
    }

    /**
     * These reader queries return an empty string, or 0.0 for temperature, when the reader throws.
     */
    private String getHardwareVersion() {
        String hwVersion = "";
        try {
            return this.reader.getHardwareVersion();
        } catch (RfidReaderException e) {
            e.printStackTrace();
            return hwVersion;
        }
    }

    private String getSoftwareVersion() {
        String v = "";
        try {
            return this.reader.getSoftwareVersion();
        } catch (RfidReaderException e) {
            e.printStackTrace();
            return v;
        }
    }

    private float getTemperature() {
        float t = 0.0f;
        try {
            return this.reader.getTemperature();
        } catch (RfidReaderException e) {
            e.printStackTrace();
            return t;
        }
    }

    private RfidReader getReader() {
        return this.reader;
    }

    private ReaderVolume getVolume() {
        return this.volumeController.getVolume();
    }

    /**
     * Takes the USB reader's hardware version or the BLE reader's readText result, whichever link
     * is active.
     */
    private String getDeviceAddress() {
        return isUsbMode() ?
                this.usbReader.getHardwareVersion() :
                this.bleReader.readText();
    }

    private TriggerMode getTriggerMode() {
        return isUsbMode() ?
                this.usbReader.getTriggerMode() :
                this.bleReader.getTriggerMode();
    }

    /**
     * Link exceptions become FirmwareException carrying the firmware version recorded at the last
     * reader creation, which is null after a failed creation.
     */
    private boolean checkFirmwareVersion() throws FirmwareException {
        try {
            if (isUsbMode()) {
                return this.usbReader.isScanning();
            }
            return this.bleReader.checkAck();
        } catch (ReaderException e2) {
            throw new FirmwareException(
                    "Unsupported USB Firmware Version: " + this.usbFirmwareVersion);
        } catch (RfidException e) {
            throw new FirmwareException(
                    "Unsupported BT Firmware Version: " + this.btFirmwareVersion);
        }
    }

    /**
     * Compares connectionType, which connect2 assigns.
     */
    public boolean isSerialConnection() {
        return ConnectionType.SERIAL == this.connectionType;
    }

    /**
     * USB mode means DeviceConfig reports the USB device type, set by detectDeviceType or the
     * attach broadcast, whether or not a USB link is open.
     */
    public boolean isUsbMode() {
        return isUsbAttached();
    }

    /**
     * Not ready unless the mode's connected flag is set; after that USB asks whether its link is
     * connected and BLE whether the reader can inventory.
     */
    public boolean isReadyToInventory() {
        if (!isDeviceConnected()) {
            return false;
        }
        return isUsbMode() ?
                this.usbReader
                        .isConnected() : this.bleReader.canInventory();
    }

    /**
     * The flag goes to a different setting on each link, antenna enable on USB and buzzer on BLE;
     * link exceptions become FirmwareException with the recorded version.
     */
    private void setLinkMode(boolean keepConnected) throws FirmwareException {
        try {
            if (isUsbMode()) {
                this.usbReader.setAntennaEnabled(keepConnected);
            } else {
                this.bleReader.setBuzzer(keepConnected);
            }
        } catch (RfidException e) {
            throw new FirmwareException(
                    "Unsupported BT Firmware Version: " + this.btFirmwareVersion);
        } catch (ReaderException e2) {
            throw new FirmwareException(
                    "Unsupported USB Firmware Version: " + this.usbFirmwareVersion);
        }
    }

    private enum ConnectionType {
        NONE,
        SERIAL,
        USB,
        BLUETOOTH
    }

    private ConnectionType connectionType = ConnectionType.NONE;

    /**
     * Keeps the chip type of a reader that is still available, so the new one can be configured
     * without detection, then releases the old reader. A fresh reader and facade are made only
     * when the field is null.
     */
    private void createUsbReader() {
        ReaderType oldType = ReaderType.UNKNOWN;
        if (this.reader != null && this.readerWrapper != null) {
            if (this.reader.available()) {
                oldType = this.readerWrapper.getChipType();
            }
            this.reader.release();
        }
        if (this.reader == null) {
            this.reader = new RfidReader();
            this.readerWrapper = new ReaderFacade(
                    this.reader);
        }
        final ReaderType chipType = oldType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to three attempts. Each one sets the USB link to mode 0, builds a
                // BaseRfidReader over it, and applies the remembered chip type or else detects
                // one, which must be known and connected. Every failed check uses up an attempt.
                int retry = 3;
                while (true) {
                    int retry2 = retry - 1;
                    if (retry <= 0) {
                        break;
                    }
                    RfidService.this.usbReader
                            .setProperty(CommKeys.MODE_KEY,
                                    Integer.valueOf(0));
                    BaseRfidReader repository = new BleReader.
                            Builder().setContext(RfidService.this.getApplication()).setConnection(
                            RfidService.this.usbReader).build();
                    if (ReaderType.UNKNOWN != chipType) {
                        if (!repository.setDeviceInfo(chipType)) {
                            Logger.error("RfidService", "Init failure");
                            retry = retry2;
                            continue;
                        }
                    } else {
                        if (ReaderType.UNKNOWN == repository.getReaderInfo()) {
                            Logger.error("RfidService", "Failed to detect module type.");
                            repository.release();
                            retry = retry2;
                            continue;
                        }
                        if (!repository.isConnected()) {
                            Logger.error("RfidService", "Init failure");
                            retry = retry2;
                            continue;
                        }
                    }
                    // On success the reader is bound, region and frequencies are read
                    // synchronously, and the firmware version is recorded before listeners are
                    // told; onReaderCreated2 applies the hop table from that read.
                    RfidService.this.setRawReader2(
                            repository);
                    RfidService.this.initRegionFreq();
                    RfidService.this.usbFirmwareVersion = RfidService.this.usbReader
                            .getProtocol();
                    RfidService.this.onReaderCreated2(true,
                            RfidService.this.reader);
                    return;
                }
                // After three failures listeners get a failure, the recorded version is cleared
                // and the USB link is closed.
                RfidService.this.onReaderCreated2(false, null);
                RfidService.this.usbFirmwareVersion = null;
                RfidService.this.usbReader.disconnect();
            }
        }, "CreateReader.USB").start();
    }

    /**
     * USB device configuration, also sent to listeners with attach and detach events.
     */
    private SerialConfig getReaderInfo() {
        return this.usbReader.getDeviceConfig();
    }

    private String getBtFirmwareVersion() {
        return !isUsbMode() ?
                this.bleReader.getAppVersion() : "";
    }

    private String getBtHardwareVersion() {
        return !isUsbMode() ?
                this.bleReader.getHwVersion() : "";
    }

    /**
     * In USB mode it always returns true, after marking a pending reset, closing the link and
     * unbinding the reader. For BLE it clears the flag and stops the daemon so nothing redials. It
     * then unbinds the reader and returns whether bleReader.disconnect returned 0.
     */
    public boolean disconnect() {
        if (isUsbMode()) {
            this.usbResetPending = true;
            this.usbReader.disconnect();
            setRawReader2(null);
            setConnectionState(ConnectionState.STATE_DISCONNECTED);
            return true;
        }
        this.bluetoothConnected = false;
        stopConnectionDaemon();
        setRawReader2(null);
        return this.bleReader.disconnect() == 0;
    }

    /**
     * USB returns false without sending anything; BLE sends a single byte, 1 to enable and 0 to
     * disable.
     */
    private boolean setTriggerEnabled(boolean enabled) {
        if (isUsbMode()) {
            return false;
        }
        return this.bleReader.sendByteCommand(
                enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Prepares the link before a firmware update: fails when not connected, does nothing for a
     * serial connection, and otherwise configures the USB or BLE link.
     */
    private boolean ensureReady() {
        if (!isDeviceConnected()) {
            Logger.error("RfidService", "Not connected");
            return false;
        } else if (isSerialConnection()) {
            return true;
        } else {
            if (isUsbMode()) {
                return configureUsbReader();
            }
            return configureBleReader();
        }
    }

    /**
     * Up to three tries to set communication mode 2 and then the module key; returns true as soon
     * as both succeed. Three failures leave retry at -1 and return false, and an exception returns
     * false at once.
     */
    private boolean configureUsbReader() {
        int retry = 3;
        while (true) {
            int retry2 = retry - 1;
            if (retry > 0) {
                try {
                    if (!this.usbReader
                            .setProperty(CommKeys.MODE_KEY,
                                    Integer.valueOf(2))) {
                        Logger.error("RfidService", "Failed to set param -- communication mode");
                    } else if (!this.usbReader
                            .setProperty(CommKeys.MODULE_KEY, ModuleType.MODOULE_SLR5300)) {
                        Logger.error("RfidService", "Failed to set param -- communication module");
                    } else {
                        retry = retry2;
                        break;
                    }
                    retry = retry2;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                retry = retry2;
                break;
            }
        }
        return retry >= 0;
    }

    private void notifyRfidTriggered(boolean pressed) {
        Set listenerSnapshot;
        synchronized (this.listeners) {
            listenerSnapshot =
                    this.listeners.size() > 0 ?
                            new HashSet(this.listeners) :
                            null;
        }
        if (listenerSnapshot != null) {
            for (EventListener listener : (Set<EventListener>) listenerSnapshot) {
                listener.onRfidTriggered(pressed);
            }
        }
    }

    /**
     * Binds the raw reader into reader through a ReaderDispatcher and stores it. Inventory and
     * locate are turned on when it is non-null and off when it is null, so passing null is how
     * disconnects unbind.
     */
    private void setRawReader2(Object rawReader) {
        Logger.debug("RfidService", "setRawReader(" + rawReader + ")");
        new ReaderDispatcher(this.reader)
                .setReader(rawReader);
        this.rawReader = rawReader;
        this.triggerController.setInventoryEnabled(this.reader,
                rawReader != null);
        this.locateController.setReaderListening(this.reader,
                this.rawReader != null);
    }

    /**
     * Branch order: on a serial device type a non-String argument fails. With USB attached the USB
     * link connects and the argument is ignored. A String is a Bluetooth address, and any existing
     * link is dropped before dialing it. Only a Bluetooth success stores the address for the
     * daemon, and every failure leaves connectionType NONE.
     */
    private boolean connect2(Object macAddr) {
        boolean result;
        if (isBluetoothBusy() && !(macAddr instanceof String)) {
            result = false;
            this.connectionType = ConnectionType.NONE;
        } else if (isUsbAttached()) {
            result = this.usbReader.connect();
            if (result) {
                this.connectionType = ConnectionType.USB;
            }
        } else if (macAddr instanceof String) {
            String address = (String) macAddr;
            if (ConnectionState.STATE_DISCONNECTED != getConnectionState()) {
                this.bleReader.disconnect();
            }
            Logger.info("RfidService", "connect(" + macAddr + ")");
            // A return of 0 means success; any other value is logged as the error code.
            int errno = this.bleReader.connect(address, 4);
            if (errno == 0) {
                this.macAddress = address;
                this.connectionType = ConnectionType.BLUETOOTH;
                result = true;
            } else {
                result = false;
                Logger.error("RfidService", "connect()    rc = " + errno);
            }
        } else {
            result = false;
            Logger.error("RfidService",
                    "Parameter should be a String object.");
        }
        if (!result) {
            this.connectionType = ConnectionType.NONE;
        }
        return result;
    }

    /**
     * Up to three attempts: GATT discovery and setup under bleLock, then mode 2 and the module
     * key, with each failed step starting a new attempt. On success the chunk configuration is set
     * and true returned. After three failures retry2 is -1 and false is returned, and an exception
     * returns false at once.
     */
    private boolean configureBleReader() {
        int retry = 3;
        while (true) {
            int retry2 = retry - 1;
            try {
                if (retry > 0) {
                    synchronized (this.bleLock) {
                        this.bleReader.findServices(2000);
                        if (!this.bleReader
                                .setupService("e093f3b5-00a3-a9e5-9eca-40016e0edc24",
                                        "e093f3b5-00a3-a9e5-9eca-40026e0edc24",
                                        "e093f3b5-00a3-a9e5-9eca-40036e0edc24")) {
                            Logger.error("RfidService", "Failed to find services");
                            retry = retry2;
                            continue;
                        }
                    }
                    if (!this.bleReader
                            .setParam(CommKeys.MODE_KEY, Integer.valueOf(2))) {
                        Logger.error("RfidService", "Failed to set param -- communication mode");
                        retry = retry2;
                        continue;
                    }
                    if (!this.bleReader
                            .setParam(CommKeys.MODULE_KEY, ModuleType.MODOULE_SLR5300)) {
                        Logger.error("RfidService", "Failed to set param -- communication module");
                        retry = retry2;
                        continue;
                    }
                }
                if (retry2 < 0) {
                    return false;
                }
                this.bleReader.setChunkConfig(20, 100);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns null for a null region or when no reader is available, and creates the helper on
     * first use; the other queryRegulatory and queryRegulatoryAt overloads and both
     * getRegulatoryAt overloads make the same checks.
     */
    private Regulatory[] queryRegulatory(RegulatoryRegion region) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else if (this.reader == null || !this.reader.available()) {
            Logger.error("RfidService", "Reader not available");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.getSupportedRegulatories(this.reader,
                    region);
        }
    }

    private void setConnectionState(ConnectionState state) {
        this.connectionState = state;
    }

    /**
     * Accepts null; only the one vendor id and product id pair checked here counts as the reader,
     * so the attach and detach branches ignore other USB devices.
     */
    private boolean isHoneywellUsb(UsbDevice device) {
        if (device == null) {
            return false;
        }
        return device.getVendorId() == 3118 &&
                device.getProductId() == 4330;
    }

    /**
     * Always returns true.
     */
    private boolean setTagLocateOption(TagLocateOption option) {
        this.locateController.setLocateOption(option);
        return true;
    }

    private void setLocateEpc(String epc) {
        if (this.reader != null) {
            this.reader.setLocateEPC(epc);
        }
    }

    private Regulatory[] queryRegulatory(Region region) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else if (this.reader == null || !this.reader.available()) {
            Logger.error("RfidService", "Reader not available");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.getSupportedRegulatoriesByRegion(this.reader,
                    region);
        }
    }

    private Regulatory[] queryRegulatoryAt(RegulatoryRegion region, int flag) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else if (this.reader == null || !this.reader.available()) {
            Logger.error("RfidService", "Reader not available");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.findSupportedRegulatories(this.reader,
                    region, flag);
        }
    }

    private Regulatory[] queryRegulatoryAt(Region region, int flag) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else if (this.reader == null || !this.reader.available()) {
            Logger.error("RfidService", "Reader not available");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.findSupportedRegulatoriesByRegion(this.reader,
                    region, flag);
        }
    }

    /**
     * Sent to the link that matches the current device type.
     */
    private void setTriggerMode(TriggerMode mode) {
        if (isUsbMode()) {
            this.usbReader.setTriggerMode(mode);
            return;
        }
        this.bleReader.setTriggerMode(mode);
    }

    /**
     * Binder handed to clients. Each method delegates to the service, except the listener methods,
     * which change the set under its lock, and setAutoReconnect2, which manages the daemon itself.
     */
    public class RfidBinder extends Binder {
        public void unmute() {
            RfidService.this.unmuteVolume();
        }

        public boolean isReaderAvailable() {
            return RfidService.this.isReaderAvailable();
        }

        public void releaseReader() {
            RfidService.this.releaseReader();
        }

        public boolean isInventoryEnabled() {
            return RfidService.this.isReadyToInventory();
        }

        public boolean isOperational() {
            return RfidService.this.isOperational();
        }

        public boolean isBleConnected() {
            return RfidService.this.isBleConnected();
        }

        public void startReader() {
            RfidService.this.recreateReader(true);
        }

        public boolean updateFirmware(Context context,
                                      Uri firmwareUri, RfidFirmwareUpdateListener listener) {
            return RfidService.this.updateFirmware(context,
                    firmwareUri, listener);
        }

        public void addListener(EventListener listener) {
            synchronized (RfidService.this.listeners) {
                RfidService.this.listeners.add(listener);
            }
        }

        public boolean connect3(Object macAddress) {
            return RfidService.this.connect2(macAddress);
        }

        public void setVolume(ReaderVolume vol) {
            RfidService.this.setVolume(vol);
        }

        /**
         * This overload returns a single Regulatory through getRegulatoryAt.
         */
        public Regulatory getRegulatory(RegulatoryRegion region,
                                        int flag) {
            return RfidService.this.getRegulatoryAt(region, flag);
        }

        public Regulatory[] getRegulatory(Region region) {
            return RfidService.this.getRegulatory(region);
        }

        public Regulatory getRegulatoryAt(Region region, int flag) {
            return RfidService.this.getRegulatoryAt(region, flag);
        }

        public Regulatory[] getRegulatory(RegulatoryRegion region) {
            return RfidService.this.getRegulatory(region);
        }

        public void setLocateEpc(String epc) {
            RfidService.this.setLocateEpc(epc);
        }

        public boolean updateFirmwareFromFile(String firmwarePath,
                                              RfidFirmwareUpdateListener listener) {
            return RfidService.this.updateFirmwareFromFile(firmwarePath, listener);
        }

        public boolean setTagLocateOption(TagLocateOption option) {
            return RfidService.this.setTagLocateOption(option);
        }

        public void setTriggerMode(TriggerMode mode) {
            RfidService.this.setTriggerMode(mode);
        }

        public BTFirmwareErrorCode verifyFirmwareFile(Uri firmwareUri) {
            return RfidService.this.verifyFirmwareFile(firmwareUri);
        }

        public BTFirmwareErrorCode checkFirmwareFile(Uri firmwareUri,
                                                     String targetModule) {
            return RfidService.this.checkFirmwareFile(firmwareUri, targetModule);
        }

        public boolean updateFirmwareUsb(Uri firmwareUri,
                                         CommandCallback listener) {
            return RfidService.this.updateFirmwareUsb(firmwareUri, listener);
        }

        /**
         * Runs under the service monitor. Enabling starts a daemon only if a reader is available,
         * none is running and a Bluetooth address is known, and that daemon waits for a disconnect
         * before redialing. Disabling stops any daemon.
         */
        public void setAutoReconnect2(boolean autoReconnect) {
            Logger.info("RfidService",
                    "setAutoReconnect(" + autoReconnect + ")");
            synchronized (RfidService.this) {
                RfidService.this.autoReconnect = autoReconnect;
                if (autoReconnect) {
                    if (RfidService.this.reader.available()
                            && !RfidService.this.daemonRunning
                            && RfidService.this.macAddress != null) {
                        Logger.info("RfidService",
                                "Create connection daemon.");
                        RfidService.this.daemonRunning = true;
                        RfidService.this.connectionDaemon = RfidService.this.new
                                ConnectionDaemon(RfidService.this.macAddress, RfidService.this.handler);
                    }
                } else {
                    RfidService.this.stopConnectionDaemon();
                }
            }
        }

        public boolean disconnect() {
            return RfidService.this.disconnect();
        }

        public void removeListener(EventListener listener) {
            synchronized (RfidService.this.listeners) {
                RfidService.this.listeners.remove(listener);
            }
        }

        public Regulatory[] queryRegulatory(Region region) {
            return RfidService.this.queryRegulatory(region);
        }

        public Regulatory[] queryRegulatoryAt(Region region, int flag) {
            return RfidService.this.queryRegulatoryAt(region, flag);
        }

        public Regulatory[] queryRegulatory(RegulatoryRegion region) {
            return RfidService.this.queryRegulatory(region);
        }

        public Regulatory[] queryRegulatoryAt(RegulatoryRegion region, int flag) {
            return RfidService.this.queryRegulatoryAt(region, flag);
        }

        public boolean setTriggerEnabled(boolean enabled) {
            return RfidService.this.setTriggerEnabled(enabled);
        }

        public SerialConfig getReaderInfo() {
            return RfidService.this.getReaderInfo();
        }

        public void setLinkMode(boolean keepConnected) throws FirmwareException {
            RfidService.this.setLinkMode(keepConnected);
        }

        public String getBtFirmwareVersion() {
            return RfidService.this.getBtFirmwareVersion();
        }

        public String getBtHardwareVersion() {
            return RfidService.this.getBtHardwareVersion();
        }

        public String getBtSwVersion() {
            return RfidService.this.getBtSwVersion();
        }

        public int getBatteryChargeCycle() {
            return RfidService.this.getBatteryChargeCycle();
        }

        public String getBatteryLevel() {
            return RfidService.this.getBatteryLevel();
        }

        public float getBatteryTemperature() {
            return RfidService.this.getBatteryTemperature();
        }

        public ConnectionState getConnectionState() {
            return RfidService.this.getConnectionState();
        }

        public String getLocateEpc() {
            return RfidService.this.getLocateEpc();
        }

        public TagLocateOption getTagLocateOption() {
            return RfidService.this.getTagLocateOption();
        }

        public String getFirmwareVersion() {
            return RfidService.this.getFirmwareVersion();
        }

        public String getHardwareVersion() {
            return RfidService.this.getHardwareVersion();
        }

        public String getSoftwareVersion() {
            return RfidService.this.getSoftwareVersion();
        }

        public float getTemperature() {
            return RfidService.this.getTemperature();
        }

        public RfidReader getReader() {
            return RfidService.this.getReader();
        }

        public ReaderVolume getVolume() {
            return RfidService.this.getVolume();
        }

        public String getDeviceAddress() {
            return RfidService.this.getDeviceAddress();
        }

        public TriggerMode getTriggerMode() {
            return RfidService.this.getTriggerMode();
        }

        public boolean checkFirmwareVersion() throws FirmwareException {
            return RfidService.this.checkFirmwareVersion();
        }

        public boolean isConnected() {
            return RfidService.this.isDeviceConnected();
        }

        public boolean isSerialConnection() {
            return RfidService.this.isSerialConnection();
        }

        public boolean isUsbMode() {
            return RfidService.this.isUsbMode();
        }

        public boolean isBluetoothBusy() {
            return RfidService.this.isBluetoothBusy();
        }

        public boolean isUsbAttached() {
            return RfidService.this.isUsbAttached();
        }
    }

    /**
     * Written by setConnectionState; getConnectionState works from the live link state instead of
     * reading this field.
     */
    private ConnectionState connectionState;

    /**
     * Firmware versions recorded at reader creation and null after a failed creation; used in
     * FirmwareException messages.
     */
    private String btFirmwareVersion;

    private String usbFirmwareVersion;

    /**
     * Acts only while connected. With delayed true the old reader is released and replaced first,
     * so no chip type carries over and the new reader detects it. With false, the daemon path, a
     * chip type from a reader that is still available is reused. A serial connection sends
     * listeners a failure report, and creation then continues by mode.
     */
    private void recreateReader(boolean delayed) {
        if (isDeviceConnected()) {
            if (delayed) {
                if (this.reader != null) {
                    this.reader.release();
                }
                this.reader = new RfidReader();
                this.readerWrapper = new ReaderFacade(
                        this.reader);
            }
            if (isSerialConnection()) {
                onReaderCreated2(false, null);
            }
            if (isUsbMode()) {
                createUsbReader();
            } else {
                createBleReader();
            }
        }
    }

    /**
     * Incremented under the service monitor for each BLE creation request; a worker whose id no
     * longer matches stops at its next attempt.
     */
    private int readerRequestId = 0;

    private void onReaderCreated2(boolean success, RfidReader hardwareInfo) {
        Logger.info("RfidService",
                "onReaderCreated()    succ=" + success + "    reader=" + hardwareInfo);

        // Success replaces any daemon with a fresh one when auto-reconnect is on and an address is
        // known; failure while a daemon runs calls disconnect, which on Bluetooth also stops it.
        synchronized (this) {
            if (success) {
                stopConnectionDaemon();
                if (this.autoReconnect && this.macAddress != null) {
                    Logger.info("RfidService", "Create connection daemon.");
                    this.daemonRunning = true;
                    this.connectionDaemon = new ConnectionDaemon(this.macAddress, this.handler);
                }
            } else if (daemonRunning) disconnect();
        }

        // Runs for both outcomes and does nothing unless a reader is available and the flash block
        // was read, so the hop table is applied before listeners hear the reader is ready.
        resetRegionFreq2();

        final boolean finalSuccess = success;
        final RfidReader finalHardwareInfo = hardwareInfo;

        // Listeners are notified on the handler's thread, not on the calling worker thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Set<EventListener> listenerSnapshot;
                synchronized (RfidService.this.listeners) {
                    listenerSnapshot = RfidService.this.listeners.size() > 0
                            ? new HashSet<EventListener>(RfidService.this.listeners)
                            : null;
                }
                if (listenerSnapshot != null) {
                    for (EventListener listener : listenerSnapshot) {
                        listener.onReaderCreated(finalSuccess, finalHardwareInfo);
                    }
                }
            }
        });
    }

    private boolean hasReadFlash = false;

    private void setVolume(ReaderVolume vol) {
        this.volumeController.setVolume(vol);
    }

    /**
     * Always returns true. On BLE the three values go out as bytes, so scanMaxTime and retryCount
     * outside -128..127 wrap around: 200 is sent as -56.
     */
    public boolean setOptions(boolean closeAntenna, int scanMaxTime, int retryCount) {
        if (isUsbMode()) {
            this.usbReader.configureInventory(closeAntenna, scanMaxTime,
                    retryCount);
        } else {
            this.bleReader.sendTripleCommand(
                    closeAntenna ? (byte) 1 : (byte) 0,
                    (byte) scanMaxTime,
                    (byte) retryCount);
        }
        return true;
    }

    /**
     * Same chip-type carry-over and release as createUsbReader, but the worker carries a request
     * id so a newer call supersedes it.
     */
    private void createBleReader() {
        ReaderType chipType = ReaderType.UNKNOWN;
        if (this.reader != null && this.readerWrapper != null) {
            if (this.reader.available()) {
                chipType = this.readerWrapper.getChipType();
            }
            this.reader.release();
        }
        if (this.reader == null) {
            this.reader = new RfidReader();
            this.readerWrapper = new ReaderFacade(
                    this.reader);
        }

        final ReaderType type = chipType;
        synchronized (this) {
            // Each request gets an id; an older request stops once a newer one starts
            final int requestId = ++this.readerRequestId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Up to three attempts. Each one discovers and sets up GATT services under
                    // bleLock, sets mode 0 and the chunk configuration, then builds a reader over
                    // the BLE link and applies or detects the chip type as on USB. A failed step
                    // or any exception uses up an attempt.
                    int retry = 3;
                    while (true) {
                        int retry2 = retry - 1;
                        if (retry <= 0) break;
                        // Checked under the monitor at the start of every attempt, so a superseded
                        // worker stops before touching the link again.
                        synchronized (RfidService.this) {
                            if (RfidService.this.readerRequestId != requestId) {
                                Logger.warn("RfidService", "A new create reader request is processing, ignore this request.");
                                return;
                            }
                        }
                        try {
                            boolean ret;
                            synchronized (RfidService.this.bleLock) {
                                RfidService.this.bleReader.findServices(2000);
                                ret = RfidService.this.bleReader.setupService("e093f3b5-00a3-a9e5-9eca-40016e0edc24", "e093f3b5-00a3-a9e5-9eca-40026e0edc24", "e093f3b5-00a3-a9e5-9eca-40036e0edc24");
                            }
                            if (!ret) {
                                retry = retry2;
                                continue;
                            }
                            RfidService.this.bleReader.setParam(CommKeys.MODE_KEY, Integer.valueOf(0));
                            RfidService.this.bleReader.setChunkConfig(20, 100);
                            BaseRfidReader repository = new BleReader.
                                    Builder().setContext(RfidService.this.getApplication()).setConnection(
                                    RfidService.this.bleReader).build();
                            if (ReaderType.UNKNOWN != type) {
                                if (!repository.setDeviceInfo(type)) {
                                    Logger.error("RfidService", "Init failure");
                                    retry = retry2;
                                    continue;
                                }
                            } else {
                                if (ReaderType.UNKNOWN == repository.getReaderInfo()) {
                                    Logger.error("RfidService", "Failed to detect module type.");
                                    repository.release();
                                    retry = retry2;
                                    continue;
                                }
                                if (!repository.isConnected()) {
                                    Logger.error("RfidService", "Init failure");
                                    retry = retry2;
                                    continue;
                                }
                            }
                            RfidService.this.setRawReader2(repository);
                        } catch (Exception e) {
                            Logger.error("RfidService", "Exception on create ble reader: " + e.getMessage());
                            retry = retry2;
                            continue;
                        }
                        // Success reads region and frequencies synchronously, records the firmware
                        // version and reports; three failures clear the version and report failure
                        // without disconnecting.
                        RfidService.this.initRegionFreq();
                        RfidService.this.btFirmwareVersion =
                                RfidService.this.bleReader.getAppVersion();
                        RfidService.this.onReaderCreated2(true, RfidService.this.reader);
                        return;
                    }
                    RfidService.this.btFirmwareVersion = null;
                    RfidService.this.onReaderCreated2(false, null);
                }
            }).start();
        }
    }

    /**
     * False when the path does not name an existing, readable file; otherwise its file Uri goes
     * through updateFirmware with the application context.
     */
    private boolean updateFirmwareFromFile(String firmwarePath, RfidFirmwareUpdateListener listener) {
        File f = new File(firmwarePath);
        if (!f.exists() || !f.canRead())
            return false;
        Uri fileUri = Uri.fromFile(f);
        Context context = this.getApplicationContext();
        return updateFirmware(context, fileUri, listener);
    }

    /**
     * Prepares the link unless the connection is serial, then binds UpdateService with
     * BIND_AUTO_CREATE, and the update starts in the connection's onServiceConnected. Returns true
     * once the bind is requested; progress and outcome reach the caller through the listener
     * handed to the update service.
     */
    private boolean updateFirmware(final Context context, final Uri firmwareUri, final RfidFirmwareUpdateListener listener) {
        // One-element array so the connection and its callback can reach the ServiceConnection
        // they must unbind; it is filled right after the connection is built.
        final ServiceConnection[] connections = new ServiceConnection[1];

        if (!isSerialConnection())
            if (!ensureReady())
                return false;

        // In USB mode Silion RFID firmware entries are skipped; every other kind, and everything
        // in BLE mode, continues.
        FirmwareFilter filter = new FirmwareFilter() {
            @Override
            public FirmwareFilter.FilterAction decideAction(FirmwareManager.DeviceType firmwareKind) {
                return RfidService.this.isUsbMode() && FirmwareManager.DeviceType.SILION_RFID == firmwareKind
                        ? FirmwareFilter.FilterAction.ACTION_SKIP
                        : FirmwareFilter.FilterAction.ACTION_CONTINUE;
            }
        };

        connections[0] = new FirmwareUpdateFileConnection(RfidService.this, connections, context, firmwareUri, listener, filter);

        Intent intent = new Intent(RfidService.this, UpdateService.class);
        RfidService.this.bindService(intent, connections[0], BIND_AUTO_CREATE);
        return true;
    }

    /**
     * No link preparation here; the USB connection starts the update on bind, and its callbacks
     * report to the listener and unbind.
     */
    private boolean updateFirmwareUsb(final Uri firmwareUri, final CommandCallback listener) {
        final ServiceConnection[] connections = new ServiceConnection[1];

        connections[0] = new FirmwareUpdateUsbConnection(RfidService.this, listener, connections, firmwareUri);

        Intent intent = new Intent(RfidService.this, UpdateService.class);
        RfidService.this.bindService(intent, connections[0], BIND_AUTO_CREATE);

        return true;
    }

    /**
     * Valid only when the content resolver yields a stream whose checksum verifies. A null stream
     * or an IOException gives INVALID_FILE, and the stream is closed in every case.
     */
    private BTFirmwareErrorCode verifyFirmwareFile(Uri firmwareUri) {
        InputStream stream = null;
        try {
            stream = this.getContentResolver().openInputStream(firmwareUri);
            if (stream == null)
                return BTFirmwareErrorCode.INVALID_FILE;
            BTFirmwareErrorCode code = OtaChecksum.verify(stream) ? BTFirmwareErrorCode.VALID_FILE : BTFirmwareErrorCode.INVALID_FILE;
            return code;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return BTFirmwareErrorCode.INVALID_FILE;
    }

    private BTFirmwareErrorCode checkFirmwareFile(Uri firmwareUri, String targetModule) {
        return UpdateService.validateBluetoothFirmware(this.getApplicationContext(), firmwareUri, targetModule);
    }

    /**
     * Needs a bound raw reader. The region comes from DeviceConfig.readerIndex, which
     * readRegionAndFrequencies checked against the Region count, and it is set before the
     * frequencies. Reader errors are logged and dropped.
     */
    private void setFrequencyHopTable(ArrayList freqFormatSet, boolean enabled) {
        if (this.rawReader == null) {
            Logger.error("RfidService", "Raw reader not exist!");
            return;
        }

        Region region = Region.values()[DeviceConfig.readerIndex];
        try {
            this.readerWrapper.setRegion(this.rawReader, region);
            this.readerWrapper.setFrequencies(this.rawReader, freqFormatSet, enabled);
        } catch (RfidReaderException e) {
            e.printStackTrace();
        }
    }

    private Regulatory getRegulatoryAt(RegulatoryRegion region, int flag) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else if (this.reader == null || !this.reader.available()) {
            Logger.error("RfidService", "Reader not available");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.findRegulatory(this.reader,
                    region, flag);
        }
    }

    /**
     * Unlike the other regulatory lookups, the two array getRegulatory overloads do not require an
     * available reader.
     */
    private Regulatory[] getRegulatory(RegulatoryRegion region) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.getRegulatories(region);
        }
    }

    private Regulatory getRegulatoryAt(Region region, int flag) {
        if (region == null) {
            Logger.error("RfidService",
                    "Invalid region parameter.");
            return null;
        } else if (this.reader == null || !this.reader.available()) {
            Logger.error("RfidService", "Reader not available");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.findRegulatoryByRegion(this.reader,
                    region, flag);
        }
    }

    private Regulatory[] getRegulatory(Region region) {
        if (region == null) {
            Logger.error("RfidService", "Invalid region parameter.");
            return null;
        } else {
            if (this.regulatoryHelper == null) {
                this.regulatoryHelper =
                        new RegionRegulatory(this);
            }
            return this.regulatoryHelper.getRegulatoriesByRegion(region);
        }
    }

    // Reconnects to the last Bluetooth reader every 3 seconds after a disconnect
    private class ConnectionDaemon {
        private Handler handler;
        private String macAddress;
        /**
         * Volatile because the handler's reconnect task reads it while stop may run on another
         * thread.
         */
        private volatile boolean running;
        /**
         * Each run, while running and not in USB mode, drops the BLE link, redials the saved
         * address and posts itself again 3 s later if that fails. A successful dial posts nothing,
         * and the connected broadcast then calls tryCreateReader to rebuild the reader.
         */
        private Runnable reconnectTask =
                new Runnable() {
                    @Override
                    public void run() {
                        if (ConnectionDaemon.this.running) {
                            Logger.info("RfidService", "======== Attempt to reconnect ========");
                            if (!RfidService.this.isUsbMode()) {
                                RfidService.this.bleReader.disconnect();
                                if (!ConnectionDaemon.this.outer()
                                        .connect2(ConnectionDaemon.this.macAddress)) {
                                    ConnectionDaemon.this.scheduleReconnect();
                                }
                            }
                        }
                    }
                };

        /**
         * Starts out running but posts nothing; the first redial waits for onDisconnected.
         */
        private ConnectionDaemon(String macAddress, Handler handler) {
            if (macAddress == null) {
                throw new IllegalArgumentException("The MAC cannot be null!");
            }

            this.running = true;
            this.macAddress = macAddress;
            this.handler = handler;
        }

        private void tryCreateReader() {
            if (this.running) {
                Logger.info("RfidService", "== Attempt to create reader ==");
                RfidService.this.recreateReader(false);
            }
        }

        private void onDisconnected() {
            if (this.running) {
                scheduleReconnect();
            }
        }

        /**
         * Removing the pending task first keeps at most one redial queued.
         */
        private void scheduleReconnect() {
            cancelReconnect();
            this.handler.postDelayed(this.reconnectTask, 3000);
        }

        private void stop() {
            this.running = false;
            cancelReconnect();
        }

        private void cancelReconnect() {
            this.handler.removeCallbacks(this.reconnectTask);
        }

        final RfidService outer() {
            return RfidService.this;
        }
    }
}
