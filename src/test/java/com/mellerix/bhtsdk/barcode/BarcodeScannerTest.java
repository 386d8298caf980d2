/*
 * Drives the profile path end to end. A settings map is serialized with Java serialization and
 * inserted as the current profile through the ScanSettings provider. BarcodeProfileManager reads
 * it back into BarcodeScannerSettings, and two settings are then changed. claim sends the settings
 * to BarcodeManagerService, whose recorded map is checked. A decode pushed through the service
 * must reach the data listener, and a second claim while the first holds the scanner must fail.
 */
package com.mellerix.bhtsdk.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.mellerix.TerminalApps;
import com.mellerix.barcodemanagerservice.BarcodeManagerService;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan profile job: the active profile is read from the ScanSettings provider, changed, and
 * applied to the scanner of the BarcodeManagerService (both the terminal's, as stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    @Test
    public void profileIsReadChangedAndAppliedOnClaim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TerminalApps.install(app);
        // the ScanSettings app keeps the current profile as a serialized settings map
        HashMap<String, Object> stored = new HashMap<>();
        // triggerMode is stored as an integer code. 3 reads back as CONTINUOUS below and is sent
        // as 3 again at claim.
        stored.put("scan.triggerMode", 3);
        stored.put("decode.symbologies.qrCode.enabled", false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // try-with-resources closes, and so flushes, the stream before toByteArray reads the
        // bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(stored);
        }
        ContentValues profile = new ContentValues();
        profile.put("name", "Profile 1");
        // The row is flagged with current_profile 1, which marks it as the profile getProfile
        // reads.
        profile.put("current_profile", 1);
        profile.put("barcode_scanner_settings", bos.toByteArray());
        app.getContentResolver().insert(Uri.parse("content://com.mellerix.scansettings.provider/profiles_public"), profile);

        // Keys missing from the stored map take the values a new settings object holds, as
        // BarcodeScannerSettingsTest checks.
        BarcodeScannerSettings settings = BarcodeProfileManager.getProfile(app).scannerSettings;
        assertEquals(ScanSettings.TriggerMode.CONTINUOUS, settings.scan.triggerMode);

        BarcodeManager[] manager = new BarcodeManager[1];
        BarcodeManager.create(app, m -> manager[0] = m);
        // The manager arrives through the create callback only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeScanner scanner = manager[0].getBarcodeScanners().get(0);
        assertEquals(BarcodeScannerInfo.BarcodeScannerType.TYPE_2D, scanner.getInfo().getType());

        settings.scan.lightMode = ScanSettings.LightMode.OFF;
        settings.decode.charset = StandardCharsets.UTF_8;
        // The new settings are seen in the service's map only after claim below.
        scanner.setSettings(settings);
        List<String> reads = new ArrayList<>();
        scanner.addDataListener(e -> reads.add(e.getBarcodeData().get(0).getSymbologyDenso() + ":" + e.getBarcodeData().get(0).getData()));
        scanner.claim();
        // claimedSettings is the map the service received at claim. Trigger mode stays 3,
        // lightMode OFF arrives as 2, and the qrCode flag from the profile survives the read, the
        // change and the apply.
        Map<String, Object> claimed = BarcodeManagerService.claimedSettings();
        assertEquals(3, claimed.get("scan.triggerMode"));
        assertEquals(2, claimed.get("scan.lightMode"));
        assertEquals(false, claimed.get("decode.symbologies.qrCode.enabled"));

        // The data is sent as UTF-8 bytes. With decode.charset set to UTF-8, the listener gets
        // "Grüße" intact, and "Q" comes back as the symbology.
        assertTrue(BarcodeManagerService.show("Q", "]Q1", "Grüße".getBytes(StandardCharsets.UTF_8)));
        // The read is already in the list when show returns, so no looper idle is needed here.
        assertEquals(Collections.singletonList("Q:Grüße"), reads);

        // Another client's claim is refused while this one holds the scanner (error 3).
        BarcodeScanner other = manager[0].getBarcodeScanners().get(0);
        try {
            other.claim();
            fail("a refused claim must be reported");
        } catch (BarcodeException e) {
            assertEquals(BarcodeException.ErrorCode.ANOTHER_SCANNER_CLAIMED, e.getErrorCode());
        }
    }
}
