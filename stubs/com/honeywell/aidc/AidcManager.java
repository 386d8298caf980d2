/*
 * Stand-in for the Honeywell AIDC barcode SDK (com.honeywell.aidc, a vendor device SDK no registry
 * serves): only the members the project calls. Devices are "connected" in-process with
 * connectDevice (a test gives the device's menu-command answers); nothing else is connected.
 */
package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    /** name -> device: takes a menu command (hex text) and gives the reply (hex text) or null. */
    private static final Map<String, Function<String, String>> devices = new LinkedHashMap<>();

    private boolean closed = false;

    private AidcManager() {
    }

    public static void connectDevice(String name, Function<String, String> device) {
        synchronized (devices) {
            devices.put(name, device);
        }
    }

    public static void disconnectDevice(String name) {
        synchronized (devices) {
            devices.remove(name);
        }
    }

    public static void create(Context context, CreatedCallback callback) {
        // The callback always comes on the main looper after a single post, whereas the SDK calls
        // it only once its scanner service has connected.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCreated(new AidcManager()));
    }

    public List<BarcodeReaderInfo> listConnectedBarcodeDevices() {
        List<BarcodeReaderInfo> list = new ArrayList<>();
        synchronized (devices) {
            for (String name : devices.keySet()) {
                list.add(new BarcodeReaderInfo(name));
            }
        }
        return list;
    }

    public BarcodeReader createBarcodeReader(String name) throws InvalidScannerNameException, ScannerUnavailableException {
        if (closed) {
            throw new ScannerUnavailableException("Manager closed");
        }
        Function<String, String> device;
        synchronized (devices) {
            device = devices.get(name);
        }
        if (device == null) {
            throw new InvalidScannerNameException("No scanner named " + name);
        }
        return new BarcodeReader(device);
    }

    /** The reader of the first connected device. */
    public BarcodeReader createBarcodeReader() throws InvalidScannerNameException {
        String name;
        synchronized (devices) {
            if (devices.isEmpty()) {
                throw new InvalidScannerNameException("No scanner connected");
            }
            name = devices.keySet().iterator().next();
        }
        try {
            return createBarcodeReader(name);
        } catch (ScannerUnavailableException e) {
            throw new InvalidScannerNameException(e.getMessage());
        }
    }

    public void close() {
        closed = true;
    }
}
