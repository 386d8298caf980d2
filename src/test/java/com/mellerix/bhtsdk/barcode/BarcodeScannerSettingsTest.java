/*
 * Checks BarcodeScannerSettings' conversion to and from a flat map of dotted keys, plus its
 * validity and null checks. The round trip writes the settings to one map, rebuilds settings from
 * it and writes a second map. The two maps must be equal, which catches a key written under one
 * name and read under another, or an enum code that maps back to a different value. The defaults
 * case checks that convertFromMap fills every key missing from the map with the value a new object
 * holds.
 */
package com.mellerix.bhtsdk.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The settings map is what the scanner service and the ScanSettings profiles hold; every key and
 * code written must read back as the same setting.
 */
public class BarcodeScannerSettingsTest {

    @Test
    public void settingsSurviveTheMapRoundTrip() {
        // Values are changed across the nested groups (scan, notification, decode, multi-line,
        // editing), so keys from each group take part in the round trip.
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        settings.scan.triggerMode = ScanSettings.TriggerMode.ONE_SHOT;
        settings.notification.sound.usageType = NotificationSettings.UsageType.ALARM;
        settings.decode.invertMode = DecodeSettings.InvertMode.INVERSION_ONLY;
        settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.NON_EDIT;
        settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.NON_EDIT;
        settings.decode.symbologies.codabar.startStopCharacter = "A";
        settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
        settings.editing.sqrc.correctKeyDecode = DataEditingSettings.CorrectKeyDecode.ONLY_PRIVATE_DATA;
        settings.editing.codabar.convertToUpperCase = true;

        Map<String, Object> map = new HashMap<>();
        settings.convertToMap(map);
        Map<String, Object> again = new HashMap<>();
        BarcodeScannerSettings.convertFromMap(map).convertToMap(again);
        // The maps are compared, so every key is checked without comparing the settings objects
        // field by field.
        assertEquals(map, again);

        // An empty map gives the same settings as a new object.
        Map<String, Object> defaults = new HashMap<>();
        new BarcodeScannerSettings().convertToMap(defaults);
        Map<String, Object> fromEmpty = new HashMap<>();
        // Every key is absent here, so each field comes from its fallback, and the result must
        // match a new object's map.
        BarcodeScannerSettings.convertFromMap(new HashMap<>()).convertToMap(fromEmpty);
        assertEquals(defaults, fromEmpty);
    }

    @Test
    public void multiLineLengthMinZeroIsStoredAsTheSymbologyMinimum() {
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        DecodeSettings.MultiLineMode m = settings.decode.multiLineMode;
        // Three symbology types all get lengthMin 0, and the stored minimum differs by type.
        m.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
        m.symbology1st.lengthMin = 0;
        m.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
        m.symbology2nd.lengthMin = 0;
        m.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
        m.symbology3rd.lengthMin = 0;
        Map<String, Object> map = new HashMap<>();
        settings.convertToMap(map);
        // A 0 is never stored as 0. The asserts show INTERLEAVED2OF5 stores 4, STANDARD2OF5 stores
        // 3 and CODE39 stores 1.
        assertEquals(4, map.get("decode.multiLineMode.1st.lengthMin"));
        assertEquals(3, map.get("decode.multiLineMode.2nd.lengthMin"));
        assertEquals(1, map.get("decode.multiLineMode.3rd.lengthMin"));
    }

    @Test
    public void invalidSettingsAreRejected() {
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        // Each case starts from fresh settings, so exactly one value is out of range when
        // checkValidity throws.
        settings.decode.symbologies.qrCode.model1.versionMax = 23;
        expectIllegalArgument(settings);
        settings = new BarcodeScannerSettings();
        // Here the minimum, 50, is above the maximum, 20, which must be refused.
        settings.decode.symbologies.itf.lengthMin = 50;
        settings.decode.symbologies.itf.lengthMax = 20;
        expectIllegalArgument(settings);

        settings = new BarcodeScannerSettings();
        settings.scan.lightMode = null;
        try {
            // requireNonNull is a separate check from checkValidity. It throws
            // NullPointerException for a null field such as lightMode.
            BarcodeScannerSettings.requireNonNull(settings);
            fail("a null setting must be refused");
        } catch (NullPointerException expected) {
        }
    }

    private static void expectIllegalArgument(BarcodeScannerSettings settings) {
        try {
            // The scanner type is an argument of checkValidity. TYPE_2D is the type the service
            // reports in BarcodeScannerTest.
            settings.checkValidity(BarcodeScannerInfo.BarcodeScannerType.TYPE_2D);
            fail("out of range settings must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
