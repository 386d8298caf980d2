package com.mellerix.barcodemanagerservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal vendor's barcode manager service
 * (com.mellerix.barcodemanagerservice/.BarcodeManagerService, another app of the terminal) with its
 * one 2D imager. Each client gets its id; one id at a time claims the scanner with its settings map,
 * which the service keeps (and answers back with {@link #claimedSettings()}), as it keeps the global
 * settings; listeners are kept per id, status changes (1 closed, 2 claimed) go to all of them.
 * {@link #show} stands for a code held in front of the imager: it reaches the data listeners of the
 * id that holds the claim. Answers -1 for success or the service's error numbers (1 not claimed,
 * 3 claimed by another).
 */
public class BarcodeManagerService extends Service {
    private static BarcodeManagerService running;

    private long ids;
    private long owner;
    private boolean triggerPressed;
    private final Map<String, Object> claimed = new HashMap<>();
    private final Map<String, Object> global = new HashMap<>();
    private final Map<Long, List<IBarcodeDataListener>> dataListeners = new HashMap<>();
    private final Map<Long, List<IScannerStatusListener>> statusListeners = new HashMap<>();

    /** Shows a code to the imager of the running service; false when no client holds the scanner. */
    public static boolean show(String symbologyDenso, String symbologyAim, byte[] data) throws RemoteException {
        BarcodeManagerService service = running;
        List<IBarcodeDataListener> listeners;
        synchronized (BarcodeManagerService.class) {
            if (service == null || service.owner == 0) {
                return false;
            }
            listeners = new ArrayList<>(service.dataListeners.getOrDefault(service.owner, Collections.emptyList()));
        }
        for (IBarcodeDataListener listener : listeners) {
            listener.onDataReceived(Collections.singletonList(data), Collections.singletonList(symbologyDenso),
                    Collections.singletonList(symbologyAim), new int[]{0});
        }
        return true;
    }

    /** The settings map of the claim now held (empty when none is), as the running service keeps it. */
    public static Map<String, Object> claimedSettings() {
        synchronized (BarcodeManagerService.class) {
            return running == null ? new HashMap<>() : new HashMap<>(running.claimed);
        }
    }

    /** Whether the client holding the scanner keeps its software trigger pressed. */
    public static boolean triggerPressed() {
        synchronized (BarcodeManagerService.class) {
            return running != null && running.owner != 0 && running.triggerPressed;
        }
    }

    private void status(int status) throws RemoteException {
        List<IScannerStatusListener> all = new ArrayList<>();
        for (List<IScannerStatusListener> list : statusListeners.values()) {
            all.addAll(list);
        }
        for (IScannerStatusListener listener : all) {
            listener.onStatusChanged(status, SystemClock.elapsedRealtime(), -1);
        }
    }

    private final IBarcodeScanner.Stub scanner = new IBarcodeScanner.Stub() {
        @Override
        public int getScannerType() {
            return 2;
        }

        @Override
        public int getScannerInfo(long uniqueId, Map info) {
            info.put("firmwareVersion", "Q1.00.12");
            return -1;
        }

        @Override
        public int claim(long uniqueId, Map settings) throws RemoteException {
            synchronized (BarcodeManagerService.class) {
                if (owner != 0 && owner != uniqueId) {
                    return 3;
                }
                owner = uniqueId;
                claimed.clear();
                claimed.putAll(settings);
            }
            status(2);
            return -1;
        }

        @Override
        public int close(long uniqueId) throws RemoteException {
            synchronized (BarcodeManagerService.class) {
                if (owner != uniqueId) {
                    return 1;
                }
                owner = 0;
                triggerPressed = false;
                claimed.clear();
            }
            status(1);
            return -1;
        }

        @Override
        public int pressSoftwareTrigger(long uniqueId, boolean isPress) {
            synchronized (BarcodeManagerService.class) {
                if (owner != uniqueId) {
                    return 1;
                }
                triggerPressed = isPress;
                return -1;
            }
        }

        @Override
        public int addDataListener(long uniqueId, IBarcodeDataListener listener) {
            synchronized (BarcodeManagerService.class) {
                dataListeners.computeIfAbsent(uniqueId, k -> new ArrayList<>()).add(listener);
                return -1;
            }
        }

        @Override
        public int removeDataListener(long uniqueId, IBarcodeDataListener listener) {
            synchronized (BarcodeManagerService.class) {
                dataListeners.getOrDefault(uniqueId, new ArrayList<>()).remove(listener);
                return -1;
            }
        }

        @Override
        public int addStatusListener(long uniqueId, IScannerStatusListener listener) {
            synchronized (BarcodeManagerService.class) {
                statusListeners.computeIfAbsent(uniqueId, k -> new ArrayList<>()).add(listener);
                return -1;
            }
        }

        @Override
        public int removeStatusListener(long uniqueId, IScannerStatusListener listener) {
            synchronized (BarcodeManagerService.class) {
                statusListeners.getOrDefault(uniqueId, new ArrayList<>()).remove(listener);
                return -1;
            }
        }

        @Override
        public int getGlobalSettings(Map settings) {
            synchronized (BarcodeManagerService.class) {
                settings.putAll(global);
                return -1;
            }
        }

        @Override
        public int setGlobalSettings(Map settings) {
            synchronized (BarcodeManagerService.class) {
                global.putAll(settings);
                return -1;
            }
        }

        @Override
        public int deleteSQRCEncryptKeys(long uniqueId) {
            // no SQRC keys are kept here: nothing to delete
            return -1;
        }

        @Override
        public String getSupportedStartupSettingsVersion() {
            return "1.00.00";
        }
    };

    private final IBarcodeManagerService.Stub binder = new IBarcodeManagerService.Stub() {
        @Override
        public int getSupportedSdkVersion() {
            // the oldest library this service takes
            return 1000000;
        }

        @Override
        public List<IBinder> getBarcodeScanners() {
            return Collections.singletonList(scanner.asBinder());
        }

        @Override
        public long getUniqueId() {
            synchronized (BarcodeManagerService.class) {
                return ++ids;
            }
        }

        @Override
        public int saveTraceLog() {
            // no trace is kept here: nothing to save
            return -1;
        }
    };

    @Override
    public void onCreate() {
        synchronized (BarcodeManagerService.class) {
            running = this;
        }
    }

    @Override
    public void onDestroy() {
        synchronized (BarcodeManagerService.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
