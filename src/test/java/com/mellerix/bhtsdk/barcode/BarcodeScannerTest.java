package com.mellerix.bhtsdk.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.mellerix.barcodemanagerservice.IBarcodeDataListener;
import com.mellerix.barcodemanagerservice.IBarcodeManagerService;
import com.mellerix.barcodemanagerservice.IBarcodeScanner;
import com.mellerix.barcodemanagerservice.IScannerStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan profile job: the active profile is read from the ScanSettings provider, changed, and
 * applied to the scanner of the BarcodeManagerService (a fake bound in this process).
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /** The ScanSettings app's provider: one current profile holding a serialized settings map. */
    public static class Profiles extends ContentProvider {
        static byte[] blob;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("current_profile=1".equals(selection)) {
                cursor.addRow(new Object[]{blob});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static class FakeScanner extends IBarcodeScanner.Stub {
        Map<String, Object> claimed;
        int claimResult = -1;
        IBarcodeDataListener dataListener;

        void read(String symbology, byte[] data) throws RemoteException {
            if (claimed != null && dataListener != null) {
                dataListener.onDataReceived(Collections.singletonList(data), Collections.singletonList(symbology),
                        Collections.singletonList("]Q1"), new int[]{0});
            }
        }

        @Override public int getScannerType() { return 2; }
        @Override public int getScannerInfo(long id, Map info) { info.put("firmwareVersion", "Q1.00.12"); return -1; }
        @Override public int claim(long id, Map settings) {
            if (claimResult == -1) {
                claimed = new HashMap<>(settings);
            }
            return claimResult;
        }
        @Override public int close(long id) { claimed = null; return -1; }
        @Override public int pressSoftwareTrigger(long id, boolean isPress) { return claimed == null ? 1 : -1; }
        @Override public int addDataListener(long id, IBarcodeDataListener l) { dataListener = l; return -1; }
        @Override public int removeDataListener(long id, IBarcodeDataListener l) { dataListener = null; return -1; }
        @Override public int addStatusListener(long id, IScannerStatusListener l) { return -1; }
        @Override public int removeStatusListener(long id, IScannerStatusListener l) { return -1; }
        @Override public int getGlobalSettings(Map settings) { return -1; }
        @Override public int setGlobalSettings(Map settings) { return -1; }
        @Override public int deleteSQRCEncryptKeys(long id) { return -1; }
        @Override public String getSupportedStartupSettingsVersion() { return "1.00.00"; }
    }

    /** The package installed at that version, as the service's app is on the terminal. */
    public static void install(Application app, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "test";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void profileIsReadChangedAndAppliedOnClaim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.mellerix.scansettings", 1001300);
        install(app, "com.mellerix.barcodemanagerservice", 1000000);
        HashMap<String, Object> stored = new HashMap<>();
        stored.put("scan.triggerMode", 3);
        stored.put("decode.symbologies.qrCode.enabled", false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(stored);
        }
        Profiles.blob = bos.toByteArray();
        Robolectric.buildContentProvider(Profiles.class).create("com.mellerix.scansettings.provider");

        BarcodeScannerSettings settings = BarcodeProfileManager.getProfile(app).scannerSettings;
        assertEquals(ScanSettings.TriggerMode.CONTINUOUS, settings.scan.triggerMode);

        FakeScanner fake = new FakeScanner();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.mellerix.barcodemanagerservice", "com.mellerix.barcodemanagerservice.BarcodeManagerService"),
                new IBarcodeManagerService.Stub() {
                    long ids;
                    @Override public int getSupportedSdkVersion() { return 1001504; }
                    @Override public List<IBinder> getBarcodeScanners() { return Collections.singletonList(fake.asBinder()); }
                    @Override public long getUniqueId() { return ++ids; }
                    @Override public int saveTraceLog() { return -1; }
                });
        BarcodeManager[] manager = new BarcodeManager[1];
        BarcodeManager.create(app, m -> manager[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeScanner scanner = manager[0].getBarcodeScanners().get(0);
        assertEquals(BarcodeScannerInfo.BarcodeScannerType.TYPE_2D, scanner.getInfo().getType());

        settings.scan.lightMode = ScanSettings.LightMode.OFF;
        settings.decode.charset = StandardCharsets.UTF_8;
        scanner.setSettings(settings);
        List<String> reads = new ArrayList<>();
        scanner.addDataListener(e -> reads.add(e.getBarcodeData().get(0).getSymbologyDenso() + ":" + e.getBarcodeData().get(0).getData()));
        scanner.claim();
        assertEquals(3, fake.claimed.get("scan.triggerMode"));
        assertEquals(2, fake.claimed.get("scan.lightMode"));
        assertEquals(false, fake.claimed.get("decode.symbologies.qrCode.enabled"));

        fake.read("Q", "Grüße".getBytes(StandardCharsets.UTF_8));
        assertEquals(Collections.singletonList("Q:Grüße"), reads);

        // A claim the service refuses (error 3: another instance holds the scanner).
        fake.claimResult = 3;
        try {
            scanner.claim();
            fail("a refused claim must be reported");
        } catch (BarcodeException e) {
            assertEquals(BarcodeException.ErrorCode.ANOTHER_SCANNER_CLAIMED, e.getErrorCode());
        }
    }
}
