// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. The beacon manager: scans through the host's
// Bluetooth LE scanner while a region is ranged or monitored, decodes advertisements with the layouts,
// and calls the range notifiers for each beacon seen in a ranged region and the monitor notifiers when
// a monitored region is entered, or left for longer than the exit period.
package pelbero.ti;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class g {

    private static g instance;
    private static Class<?> filterClass = pelbero.xi.l.class;
    private static long exitPeriod = 10000;

    private final Context context;
    private final List<i> parsers = new CopyOnWriteArrayList<>();
    private final List<n> monitorNotifiers = new CopyOnWriteArrayList<>();
    private final List<o> rangeNotifiers = new CopyOnWriteArrayList<>();
    private final Set<p> ranged = ConcurrentHashMap.newKeySet();
    private final Map<p, Long> monitored = new ConcurrentHashMap<>();    // region -> last sighting, 0 while outside
    private final Map<String, pelbero.xi.l> filters = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "beacon-service");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> exitCheck;
    private BluetoothLeScanner scanner;
    private e consumer;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                found(result);
            }
        }
    };

    private g(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized g J(Context context) {
        if (instance == null) {
            instance = new g(context);
        }
        return instance;
    }

    public static void x0(Class<?> rssiFilterClass) {
        filterClass = rssiFilterClass;
    }

    public static void v0(long regionExitPeriod) {
        exitPeriod = regionExitPeriod;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            // A missing adapter throws IllegalStateException here, while the library's
            // availability check throws its own BleNotAvailableException with this same message,
            // so a caller that catches that type will not catch this one.
            throw new IllegalStateException("Bluetooth LE not supported by this device");
        }
        return adapter;
    }

    /** Whether Bluetooth is on. */
    public boolean r() {
        return adapter().isEnabled();
    }

    public List<i> A() {
        return parsers;
    }

    /** Binds a client: the service is ready at once, and says so as a bound service would, after the call. */
    public void o(e client) {
        consumer = client;
        timer.schedule(client::e, 20, TimeUnit.MILLISECONDS);
    }

    /** Unbinds the client: regions are dropped and scanning stops. */
    public void F0(e client) {
        if (consumer == client) {
            consumer = null;
            ranged.clear();
            monitored.clear();
            update();
        }
    }

    public void e0() {
        monitorNotifiers.clear();
    }

    public void f0() {
        rangeNotifiers.clear();
    }

    /** Background mode; scanning here runs the same in both modes. */
    public void w0(boolean background) {
    }

    public void h(n notifier) {
        monitorNotifiers.add(notifier);
    }

    public void i(o notifier) {
        rangeNotifiers.add(notifier);
    }

    public void A0(p region) {
        ranged.add(region);
        update();
    }

    public void C0(p region) {
        ranged.remove(region);
        update();
    }

    public void B0(p region) {
        monitored.put(region, 0L);
        update();
    }

    public void D0(p region) {
        monitored.remove(region);
        update();
    }

    public Collection<p> L() {
        return new ArrayList<>(ranged);
    }

    public Collection<p> O() {
        return new ArrayList<>(monitored.keySet());
    }

    private synchronized void update() {
        boolean wanted = consumer != null && (!ranged.isEmpty() || !monitored.isEmpty());
        if (wanted && scanner == null) {
            scanner = adapter().getBluetoothLeScanner();
            scanner.startScan(callback);
            exitCheck = timer.scheduleWithFixedDelay(this::checkExits, 1, 1, TimeUnit.SECONDS);
        } else if (!wanted && scanner != null) {
            scanner.stopScan(callback);
            scanner = null;
            exitCheck.cancel(false);
            filters.clear();
        }
    }

    private void found(ScanResult result) {
        if (result.getScanRecord() == null) {
            return;
        }
        String address = result.getDevice() == null ? null : result.getDevice().getAddress();
        for (i parser : parsers) {
            d beacon = parser.parse(result.getScanRecord().getBytes(), result.getRssi(), address);
            if (beacon != null) {
                seen(beacon);
                return;
            }
        }
    }

    private void seen(d beacon) {
        pelbero.xi.l filter = filters.computeIfAbsent(beacon.address + beacon.ids + beacon.typeCode, key -> {
            try {
                return (pelbero.xi.l) filterClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        filter.a(beacon.rssi);
        beacon.runningAverageRssi = filter.b();
        for (p region : ranged) {
            if (region.matches(beacon.ids)) {
                for (o notifier : rangeNotifiers) {
                    // Each sighting is reported alone, as a one-beacon list, as soon as it is
                    // decoded. The library instead reports once per scan cycle, with every beacon
                    // seen in that cycle, and with an empty collection when none was seen.
                    notifier.f(Collections.singletonList(beacon), region);
                }
            }
        }
        for (Map.Entry<p, Long> entry : monitored.entrySet()) {
            p region = entry.getKey();
            if (region.matches(beacon.ids) && monitored.replace(region, System.currentTimeMillis()) == 0L) {
                for (n notifier : monitorNotifiers) {
                    notifier.g(region);
                    notifier.c(1, region);
                }
            }
        }
    }

    private void checkExits() {
        long now = System.currentTimeMillis();
        for (Map.Entry<p, Long> entry : monitored.entrySet()) {
            long last = entry.getValue();
            if (last != 0L && now - last > exitPeriod && monitored.replace(entry.getKey(), last, 0L)) {
                for (n notifier : monitorNotifiers) {
                    notifier.d(entry.getKey());
                    notifier.c(0, entry.getKey());
                }
            }
        }
    }
}
