/*
 * Holds the complete set of barcode scanner options as four public, mutable groups, and converts
 * them to and from a flat map whose keys are dot-separated paths such as
 * "decode.symbologies.qrCode.enabled". convertFromMap builds a new settings object from such a
 * map. It fills each absent key with a fixed default and turns integer codes into enum constants.
 * convertToMap writes the fields back under the same keys and stores enums as their getId values.
 * getMap is the public way out: it returns a fresh map, filled through convertToMap only when
 * CmnUtil.isSystemUid() is true. requireNonNull and checkValidity are package-level guards that
 * return the object so calls can be chained.
 */
package com.mellerix.bhtsdk.barcode;

import com.mellerix.bhtsdk.apkinstall.CmnUtil;

import j$.util.Objects;

import java.util.HashMap;
import java.util.Map;

/** An instance of this class has barcode scanning settings.
 */
public class BarcodeScannerSettings {
    /**
     * Trigger, light, marker and side-light modes, filled from the "scan." keys. Like the other
     * three groups, this field is public and non-final, so a caller can replace it or set it to
     * null; requireNonNull is the check that catches a null group.
     */
    public ScanSettings scan = new ScanSettings();
    /**
     * Sound (enabled flag, usage type, good-decode file path), vibrate and LED options, read from
     * and written to the "notification." keys.
     */
    public NotificationSettings notification = new NotificationSettings();
    /**
     * The largest group: interval time, decode level, invert, point-scan and reverse modes,
     * per-symbology options and the three-slot multi-line mode. It is the only group that
     * checkValidity looks at.
     */
    public DecodeSettings decode = new DecodeSettings();
    /**
     * Per-symbology output editing flags plus the two SQRC key-decode choices, stored under the
     * "editing." keys.
     */
    public DataEditingSettings editing = new DataEditingSettings();

    /**
     * Builds a new settings object from a flat map. Each known key is read with getOrDefault, so
     * an absent key takes the literal default written beside it, and keys not named here are
     * ignored. Values are cast directly: int fields need an Integer, boolean fields a Boolean and
     * text fields a String, so a value of another type, such as a Long, throws ClassCastException.
     * A key that is present but mapped to null yields null, which then fails unboxing for int and
     * boolean fields. The caller's map is only read, never modified.
     */
    static BarcodeScannerSettings convertFromMap(Map<String,Object> map) {
        // Fields are filled on a freshly constructed object. Any switch below that meets a code it
        // does not list assigns nothing, so that field keeps the value it had after construction,
        // and no error is raised.
        BarcodeScannerSettings settings = new BarcodeScannerSettings();

        // Codes 0 to 5 select the trigger mode; the default 0 gives AUTO_OFF. For a value to
        // survive a round trip, this numbering has to agree with what TriggerMode.getId returns,
        // because convertToMap stores that id under this same key.
        switch ((int) map.getOrDefault("scan.triggerMode", 0)) {
            case 0:
                settings.scan.triggerMode = ScanSettings.TriggerMode.AUTO_OFF;
                break;
            case 1:
                settings.scan.triggerMode = ScanSettings.TriggerMode.MOMENTARY;
                break;
            case 2:
                settings.scan.triggerMode = ScanSettings.TriggerMode.ALTERNATE;
                break;
            case 3:
                settings.scan.triggerMode = ScanSettings.TriggerMode.CONTINUOUS;
                break;
            case 4:
                settings.scan.triggerMode = ScanSettings.TriggerMode.TRIGGER_RELEASE;
                break;
            case 5:
                settings.scan.triggerMode = ScanSettings.TriggerMode.ONE_SHOT;
                break;
        }
        // Three light modes: 0 AUTO, 1 ALWAYS_ON, 2 OFF. A code such as 7 matches no case and is
        // skipped silently rather than rejected.
        switch ((int)map.getOrDefault("scan.lightMode",0)) {
            case 0:
                settings.scan.lightMode = ScanSettings.LightMode.AUTO;
                break;
            case 1:
                settings.scan.lightMode = ScanSettings.LightMode.ALWAYS_ON;
                break;
            case 2:
                settings.scan.lightMode = ScanSettings.LightMode.OFF;
                break;
        }
        // Marker mode uses the same three-code shape: 0 NORMAL, 1 AHEAD, 2 OFF, with 0 as the
        // default.
        switch ((int)map.getOrDefault("scan.markerMode",0)) {
            case 0:
                settings.scan.markerMode = ScanSettings.MarkerMode.NORMAL;
                break;
            case 1:
                settings.scan.markerMode = ScanSettings.MarkerMode.AHEAD;
                break;
            case 2:
                settings.scan.markerMode = ScanSettings.MarkerMode.OFF;
                break;
        }
        // The side-light mode has only two codes. The default 0 gives OFF, so the side light stays
        // off unless the map holds 1.
        switch ((int)map.getOrDefault("scan.sideLightMode",0)) {
            case 0:
                settings.scan.sideLightMode = ScanSettings.SideLightMode.OFF;
                break;
            case 1:
                settings.scan.sideLightMode = ScanSettings.SideLightMode.ON;
                break;
        }

        // When the keys are absent, sound defaults to on, vibrate (below) to off and LED to on.
        settings.notification.sound.enabled = (boolean)map.getOrDefault("notification.sound.enabled", true);
        // Usage type codes: 0 RINGTONE, 1 MEDIA, 2 ALARM.
        switch ((int)map.getOrDefault("notification.sound.usageType",0)) {
            case 0:
                settings.notification.sound.usageType = NotificationSettings.UsageType.RINGTONE;
                break;
            case 1:
                settings.notification.sound.usageType = NotificationSettings.UsageType.MEDIA;
                break;
            case 2:
                settings.notification.sound.usageType = NotificationSettings.UsageType.ALARM;
                break;
        }
        // A String cast accepts null, so a key present with a null value stores null here instead
        // of the default, and convertToMap later writes that null back unchanged.
        settings.notification.sound.goodDecodeFilePath = (String)map.getOrDefault("notification.sound.goodDecodeFilePath", "");
        settings.notification.vibrate.enabled = (boolean)map.getOrDefault("notification.vibrate.enabled", false);
        settings.notification.led.enabled = (boolean)map.getOrDefault("notification.led.enabled", true);

        // sameBarcodeIntervalTime defaults to 10 and decodeLevel to 4. Both are copied exactly as
        // given, with no range check in this method.
        settings.decode.sameBarcodeIntervalTime = (int)map.getOrDefault("decode.sameBarcodeIntervalTime", 10);
        settings.decode.decodeLevel = (int)map.getOrDefault("decode.decodeLevel", 4);

        // Invert mode codes: 0 DISABLED, 1 AUTO, 2 INVERSION_ONLY.
        switch ((int)map.getOrDefault("decode.invertMode",0)) {
            case 0:
                settings.decode.invertMode = DecodeSettings.InvertMode.DISABLED;
                break;
            case 1:
                settings.decode.invertMode = DecodeSettings.InvertMode.AUTO;
                break;
            case 2:
                settings.decode.invertMode = DecodeSettings.InvertMode.INVERSION_ONLY;
                break;
        }
        // Point-scan and reverse modes (the next switch) are both two-state: 0 DISABLED, 1
        // ENABLED.
        switch ((int)map.getOrDefault("decode.pointScanMode",0)) {
            case 0:
                settings.decode.pointScanMode = DecodeSettings.PointScanMode.DISABLED;
                break;
            case 1:
                settings.decode.pointScanMode = DecodeSettings.PointScanMode.ENABLED;
                break;
        }
        switch ((int)map.getOrDefault("decode.reverseMode",0)) {
            case 0:
                settings.decode.reverseMode = DecodeSettings.ReverseMode.DISABLED;
                break;
            case 1:
                settings.decode.reverseMode = DecodeSettings.ReverseMode.ENABLED;
                break;
        }

        // The EAN-13/UPC-A, EAN-8 and UPC-E blocks share one layout: an enabled flag, an add-on
        // block and two character strings. The key spellings differ from the field names:
        // "ean13upcA" for ean13UpcA, "addOn2digit" and "addOn5digit" for addOn2Digit and
        // addOn5Digit, and "onlyWithAddon" for onlyWithAddOn. They must stay identical to the keys
        // written in convertToMap; if they differ, the field quietly falls back to its default on
        // the way back in.
        settings.decode.symbologies.ean13UpcA.enabled = (boolean)map.getOrDefault("decode.symbologies.ean13upcA.enabled", true);
        // When no add-on keys are present, the add-on block is off, both the 2-digit and 5-digit
        // flags are on, and onlyWithAddOn is off.
        settings.decode.symbologies.ean13UpcA.addOn.enabled = (boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.enabled", false);
        settings.decode.symbologies.ean13UpcA.addOn.addOn2Digit = (boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.addOn2digit", true);
        settings.decode.symbologies.ean13UpcA.addOn.addOn5Digit = (boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.addOn5digit", true);
        settings.decode.symbologies.ean13UpcA.addOn.onlyWithAddOn = (boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.onlyWithAddon", false);
        settings.decode.symbologies.ean13UpcA.firstCharacter = (String)map.getOrDefault("decode.symbologies.ean13upcA.firstCharacter", "");
        settings.decode.symbologies.ean13UpcA.secondCharacter = (String)map.getOrDefault("decode.symbologies.ean13upcA.secondCharacter", "");

        // Same keys, defaults and spelling pattern as the EAN-13/UPC-A block, under the "ean8"
        // prefix.
        settings.decode.symbologies.ean8.enabled = (boolean)map.getOrDefault("decode.symbologies.ean8.enabled", true);
        settings.decode.symbologies.ean8.addOn.enabled = (boolean)map.getOrDefault("decode.symbologies.ean8.addOn.enabled", false);
        settings.decode.symbologies.ean8.addOn.addOn2Digit = (boolean)map.getOrDefault("decode.symbologies.ean8.addOn.addOn2digit", true);
        settings.decode.symbologies.ean8.addOn.addOn5Digit = (boolean)map.getOrDefault("decode.symbologies.ean8.addOn.addOn5digit", true);
        settings.decode.symbologies.ean8.addOn.onlyWithAddOn = (boolean)map.getOrDefault("decode.symbologies.ean8.addOn.onlyWithAddon", false);
        settings.decode.symbologies.ean8.firstCharacter = (String)map.getOrDefault("decode.symbologies.ean8.firstCharacter", "");
        settings.decode.symbologies.ean8.secondCharacter = (String)map.getOrDefault("decode.symbologies.ean8.secondCharacter", "");

        // Same again under the "upcE" prefix; all three of these families default to enabled.
        settings.decode.symbologies.upcE.enabled = (boolean)map.getOrDefault("decode.symbologies.upcE.enabled", true);
        settings.decode.symbologies.upcE.addOn.enabled = (boolean)map.getOrDefault("decode.symbologies.upcE.addOn.enabled", false);
        settings.decode.symbologies.upcE.addOn.addOn2Digit = (boolean)map.getOrDefault("decode.symbologies.upcE.addOn.addOn2digit", true);
        settings.decode.symbologies.upcE.addOn.addOn5Digit = (boolean)map.getOrDefault("decode.symbologies.upcE.addOn.addOn5digit", true);
        settings.decode.symbologies.upcE.addOn.onlyWithAddOn = (boolean)map.getOrDefault("decode.symbologies.upcE.addOn.onlyWithAddon", false);
        settings.decode.symbologies.upcE.firstCharacter = (String)map.getOrDefault("decode.symbologies.upcE.firstCharacter", "");
        settings.decode.symbologies.upcE.secondCharacter = (String)map.getOrDefault("decode.symbologies.upcE.secondCharacter", "");

        // Length defaults differ by symbology: ITF 4 to 99, STF 3 to 99, Codabar 4 to 99, and 1 to
        // 99 for Code 39, Code 93, Code 128, MSI and GS1 DataBar Expanded. These minimums are the
        // same numbers convertToMap substitutes for a multi-line lengthMin of 0.
        settings.decode.symbologies.itf.enabled = (boolean)map.getOrDefault("decode.symbologies.itf.enabled", false);
        settings.decode.symbologies.itf.lengthMin = (int)map.getOrDefault("decode.symbologies.itf.lengthMin", 4);
        settings.decode.symbologies.itf.lengthMax = (int)map.getOrDefault("decode.symbologies.itf.lengthMax", 99);
        settings.decode.symbologies.itf.verifyCheckDigit = (boolean)map.getOrDefault("decode.symbologies.itf.verifyCheckDigit", false);

        // STF and Codabar (below) also carry a startStopCharacter string, defaulting to "".
        settings.decode.symbologies.stf.enabled = (boolean)map.getOrDefault("decode.symbologies.stf.enabled", false);
        settings.decode.symbologies.stf.lengthMin = (int)map.getOrDefault("decode.symbologies.stf.lengthMin", 3);
        settings.decode.symbologies.stf.lengthMax = (int)map.getOrDefault("decode.symbologies.stf.lengthMax", 99);
        settings.decode.symbologies.stf.verifyCheckDigit = (boolean)map.getOrDefault("decode.symbologies.stf.verifyCheckDigit", false);
        settings.decode.symbologies.stf.startStopCharacter = (String)map.getOrDefault("decode.symbologies.stf.startStopCharacter", "");

        settings.decode.symbologies.codabar.enabled = (boolean)map.getOrDefault("decode.symbologies.codabar.enabled", false);
        settings.decode.symbologies.codabar.lengthMin = (int)map.getOrDefault("decode.symbologies.codabar.lengthMin", 4);
        settings.decode.symbologies.codabar.lengthMax = (int)map.getOrDefault("decode.symbologies.codabar.lengthMax", 99);
        settings.decode.symbologies.codabar.verifyCheckDigit = (boolean)map.getOrDefault("decode.symbologies.codabar.verifyCheckDigit", false);
        settings.decode.symbologies.codabar.startStopCharacter = (String)map.getOrDefault("decode.symbologies.codabar.startStopCharacter", "");

        // Code 39 has a verifyCheckDigit key, while Code 93 and Code 128 below are read with no
        // check-digit key at all.
        settings.decode.symbologies.code39.enabled = (boolean)map.getOrDefault("decode.symbologies.code39.enabled", false);
        settings.decode.symbologies.code39.lengthMin = (int)map.getOrDefault("decode.symbologies.code39.lengthMin", 1);
        settings.decode.symbologies.code39.lengthMax = (int)map.getOrDefault("decode.symbologies.code39.lengthMax", 99);
        settings.decode.symbologies.code39.verifyCheckDigit = (boolean)map.getOrDefault("decode.symbologies.code39.verifyCheckDigit", false);

        settings.decode.symbologies.code93.enabled = (boolean)map.getOrDefault("decode.symbologies.code93.enabled", false);
        settings.decode.symbologies.code93.lengthMin = (int)map.getOrDefault("decode.symbologies.code93.lengthMin", 1);
        settings.decode.symbologies.code93.lengthMax = (int)map.getOrDefault("decode.symbologies.code93.lengthMax", 99);

        settings.decode.symbologies.code128.enabled = (boolean)map.getOrDefault("decode.symbologies.code128.enabled", false);
        settings.decode.symbologies.code128.lengthMin = (int)map.getOrDefault("decode.symbologies.code128.lengthMin", 1);
        settings.decode.symbologies.code128.lengthMax = (int)map.getOrDefault("decode.symbologies.code128.lengthMax", 99);

        // MSI stores an integer count, defaulting to 1, in place of a boolean verifyCheckDigit
        // flag.
        settings.decode.symbologies.msi.enabled = (boolean)map.getOrDefault("decode.symbologies.msi.enabled", false);
        settings.decode.symbologies.msi.lengthMin = (int)map.getOrDefault("decode.symbologies.msi.lengthMin", 1);
        settings.decode.symbologies.msi.lengthMax = (int)map.getOrDefault("decode.symbologies.msi.lengthMax", 99);
        settings.decode.symbologies.msi.numberOfCheckDigitVerification = (int)map.getOrDefault("decode.symbologies.msi.numberOfCheckDigitVerification", 1);

        // GS1 DataBar has only enabled and stacked, Limited only enabled, and Expanded adds a
        // length range and its own stacked flag. All default to off.
        settings.decode.symbologies.gs1DataBar.enabled = (boolean)map.getOrDefault("decode.symbologies.gs1DataBar.enabled", false);
        settings.decode.symbologies.gs1DataBar.stacked = (boolean)map.getOrDefault("decode.symbologies.gs1DataBar.stacked", false);

        settings.decode.symbologies.gs1DataBarLimited.enabled = (boolean)map.getOrDefault("decode.symbologies.gs1DataBarLimited.enabled", false);

        settings.decode.symbologies.gs1DataBarExpanded.enabled = (boolean)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.enabled", false);
        settings.decode.symbologies.gs1DataBarExpanded.lengthMin = (int)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.lengthMin", 1);
        settings.decode.symbologies.gs1DataBarExpanded.lengthMax = (int)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.lengthMax", 99);
        settings.decode.symbologies.gs1DataBarExpanded.stacked = (boolean)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.stacked", false);

        settings.decode.symbologies.gs1Composite.enabled = (boolean)map.getOrDefault("decode.symbologies.gs1Composite.enabled", false);

        // Of all the symbology-level enabled flags read in this method, only ean13upcA, ean8,
        // upcE, qrCode and microQr default to true. A map without any of these keys therefore
        // yields settings with exactly those five symbologies enabled.
        settings.decode.symbologies.qrCode.enabled = (boolean)map.getOrDefault("decode.symbologies.qrCode.enabled", true);
        // QR split mode codes 0 to 3: DISABLED, EDIT, BATCH_EDIT, NON_EDIT. The iQR split mode
        // below has no BATCH_EDIT and puts NON_EDIT at 2, so the same integer means different
        // things under the two keys.
        switch ((int)map.getOrDefault("decode.symbologies.qrCode.splitMode",0)) {
            case 0:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.DISABLED;
                break;
            case 1:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.EDIT;
                break;
            case 2:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.BATCH_EDIT;
                break;
            case 3:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.NON_EDIT;
                break;
        }
        // Model 1 defaults to versions 1 to 22 and Model 2 to 1 to 40. Both model flags default to
        // true, independent of qrCode.enabled.
        settings.decode.symbologies.qrCode.model1.enabled = (boolean)map.getOrDefault("decode.symbologies.qrCode.model1.enabled", true);
        settings.decode.symbologies.qrCode.model1.versionMin = (int)map.getOrDefault("decode.symbologies.qrCode.model1.versionMin", 1);
        settings.decode.symbologies.qrCode.model1.versionMax = (int)map.getOrDefault("decode.symbologies.qrCode.model1.versionMax", 22);
        settings.decode.symbologies.qrCode.model2.enabled = (boolean)map.getOrDefault("decode.symbologies.qrCode.model2.enabled", true);
        settings.decode.symbologies.qrCode.model2.versionMin = (int)map.getOrDefault("decode.symbologies.qrCode.model2.versionMin", 1);
        settings.decode.symbologies.qrCode.model2.versionMax = (int)map.getOrDefault("decode.symbologies.qrCode.model2.versionMax", 40);

        // Micro QR defaults to enabled with versions 1 to 4. SQRC, next, defaults to disabled with
        // versions 1 to 40.
        settings.decode.symbologies.microQr.enabled = (boolean)map.getOrDefault("decode.symbologies.microQr.enabled", true);
        settings.decode.symbologies.microQr.versionMin = (int)map.getOrDefault("decode.symbologies.microQr.versionMin", 1);
        settings.decode.symbologies.microQr.versionMax = (int)map.getOrDefault("decode.symbologies.microQr.versionMax", 4);

        settings.decode.symbologies.sqrc.enabled = (boolean)map.getOrDefault("decode.symbologies.sqrc.enabled", false);
        settings.decode.symbologies.sqrc.versionMin = (int)map.getOrDefault("decode.symbologies.sqrc.versionMin", 1);
        settings.decode.symbologies.sqrc.versionMax = (int)map.getOrDefault("decode.symbologies.sqrc.versionMax", 40);

        // The keys use "iQrCode" while the field is named iqrCode; convertToMap writes the same
        // "iQrCode" spelling.
        settings.decode.symbologies.iqrCode.enabled = (boolean)map.getOrDefault("decode.symbologies.iQrCode.enabled", false);
        // iQR split mode codes: 0 DISABLED, 1 EDIT, 2 NON_EDIT. Code 3, which is valid for QR,
        // matches no case here and leaves the field unchanged.
        switch ((int)map.getOrDefault("decode.symbologies.iQrCode.splitMode",0)) {
            case 0:
                settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.DISABLED;
                break;
            case 1:
                settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.EDIT;
                break;
            case 2:
                settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.NON_EDIT;
                break;
        }
        // The square form defaults to versions 1 to 61 and the rectangle form to 1 to 15. Both
        // sub-flags default to true, even though iQR itself defaults to off.
        settings.decode.symbologies.iqrCode.square.enabled = (boolean)map.getOrDefault("decode.symbologies.iQrCode.square.enabled", true);
        settings.decode.symbologies.iqrCode.square.versionMin = (int)map.getOrDefault("decode.symbologies.iQrCode.square.versionMin", 1);
        settings.decode.symbologies.iqrCode.square.versionMax = (int)map.getOrDefault("decode.symbologies.iQrCode.square.versionMax", 61);
        settings.decode.symbologies.iqrCode.rectangle.enabled = (boolean)map.getOrDefault("decode.symbologies.iQrCode.rectangle.enabled", true);
        settings.decode.symbologies.iqrCode.rectangle.versionMin = (int)map.getOrDefault("decode.symbologies.iQrCode.rectangle.versionMin", 1);
        settings.decode.symbologies.iqrCode.rectangle.versionMax = (int)map.getOrDefault("decode.symbologies.iQrCode.rectangle.versionMax", 15);

        // DataMatrix defaults to off, while its square and rectangle sub-flags default to on. The
        // codeNumber ranges default to 1 to 24 for square and 1 to 6 for rectangle.
        settings.decode.symbologies.dataMatrix.enabled = (boolean)map.getOrDefault("decode.symbologies.dataMatrix.enabled", false);
        settings.decode.symbologies.dataMatrix.square.enabled = (boolean)map.getOrDefault("decode.symbologies.dataMatrix.square.enabled", true);
        settings.decode.symbologies.dataMatrix.square.codeNumberMin = (int)map.getOrDefault("decode.symbologies.dataMatrix.square.codeNumberMin", 1);
        settings.decode.symbologies.dataMatrix.square.codeNumberMax = (int)map.getOrDefault("decode.symbologies.dataMatrix.square.codeNumberMax", 24);
        settings.decode.symbologies.dataMatrix.rectangle.enabled = (boolean)map.getOrDefault("decode.symbologies.dataMatrix.rectangle.enabled", true);
        settings.decode.symbologies.dataMatrix.rectangle.codeNumberMin = (int)map.getOrDefault("decode.symbologies.dataMatrix.rectangle.codeNumberMin", 1);
        settings.decode.symbologies.dataMatrix.rectangle.codeNumberMax = (int)map.getOrDefault("decode.symbologies.dataMatrix.rectangle.codeNumberMax", 6);

        // Micro PDF417, PDF417 and MaxiCode are read with an enabled flag only, and all three
        // default to off.
        settings.decode.symbologies.microPdf417.enabled = (boolean)map.getOrDefault("decode.symbologies.microPdf417.enabled", false);

        settings.decode.symbologies.pdf417.enabled = (boolean)map.getOrDefault("decode.symbologies.pdf417.enabled", false);
        settings.decode.symbologies.maxiCode.enabled = (boolean)map.getOrDefault("decode.symbologies.maxiCode.enabled", false);
        // Aztec defaults to off. Its full-range sub-block defaults to layers 1 to 32 and its
        // compact sub-block to layers 1 to 4, with both sub-flags on.
        settings.decode.symbologies.aztecCode.enabled = (boolean)map.getOrDefault("decode.symbologies.aztecCode.enabled", false);
        settings.decode.symbologies.aztecCode.fullRange.enabled = (boolean)map.getOrDefault("decode.symbologies.aztecCode.fullRange.enabled", true);
        settings.decode.symbologies.aztecCode.fullRange.layerMin = (int)map.getOrDefault("decode.symbologies.aztecCode.fullRange.layerMin", 1);
        settings.decode.symbologies.aztecCode.fullRange.layerMax = (int)map.getOrDefault("decode.symbologies.aztecCode.fullRange.layerMax", 32);
        settings.decode.symbologies.aztecCode.compact.enabled = (boolean)map.getOrDefault("decode.symbologies.aztecCode.compact.enabled", true);
        settings.decode.symbologies.aztecCode.compact.layerMin = (int)map.getOrDefault("decode.symbologies.aztecCode.compact.layerMin", 1);
        settings.decode.symbologies.aztecCode.compact.layerMax = (int)map.getOrDefault("decode.symbologies.aztecCode.compact.layerMax", 4);

        // Multi-line mode defaults to off. Its three slots are read with identical key patterns
        // that differ only in the "1st", "2nd" or "3rd" segment, which maps to symbology1st,
        // symbology2nd and symbology3rd.
        settings.decode.multiLineMode.enabled = (boolean)map.getOrDefault("decode.multiLineMode.enabled", false);

        // Codes 0 to 9 run from NONE through CODE128, and the default 0 leaves the slot as NONE.
        // The same ten-way mapping is repeated for the second and third slots, so a change to the
        // code list has to be made in all three switches.
        switch ((int)map.getOrDefault("decode.multiLineMode.1st.symbologyType",0)) {
            case 0:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.NONE;
                break;
            case 1:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN13UPCA;
                break;
            case 2:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN8;
                break;
            case 3:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.UPCE;
                break;
            case 4:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
                break;
            case 5:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
                break;
            case 6:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODABAR;
                break;
            case 7:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
                break;
            case 8:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE93;
                break;
            case 9:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
                break;
        }
        settings.decode.multiLineMode.symbology1st.firstCharacter = (String) map.getOrDefault("decode.multiLineMode.1st.firstCharacter", "");
        settings.decode.multiLineMode.symbology1st.secondCharacter = (String) map.getOrDefault("decode.multiLineMode.1st.secondCharacter", "");
        settings.decode.multiLineMode.symbology1st.startStopCharacter = (String) map.getOrDefault("decode.multiLineMode.1st.startStopCharacter", "");
        // lengthMin defaults to 1 for every slot whatever its type, unlike the per-symbology
        // defaults above (for example 4 for ITF). A stored 0 is read back as 0 here; only
        // convertToMap turns 0 into a type-based minimum.
        settings.decode.multiLineMode.symbology1st.lengthMin = (int) map.getOrDefault("decode.multiLineMode.1st.lengthMin", 1);
        settings.decode.multiLineMode.symbology1st.lengthMax = (int) map.getOrDefault("decode.multiLineMode.1st.lengthMax", 99);
        settings.decode.multiLineMode.symbology1st.verifyCheckDigit = (boolean) map.getOrDefault("decode.multiLineMode.1st.verifyCheckDigit", false);

        // Second slot: same codes 0 to 9 and the same defaults as the first slot, read from the
        // "2nd" keys.
        switch ((int)map.getOrDefault("decode.multiLineMode.2nd.symbologyType",0)) {
            case 0:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.NONE;
                break;
            case 1:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN13UPCA;
                break;
            case 2:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN8;
                break;
            case 3:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.UPCE;
                break;
            case 4:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
                break;
            case 5:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
                break;
            case 6:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODABAR;
                break;
            case 7:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
                break;
            case 8:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE93;
                break;
            case 9:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
                break;
        }
        settings.decode.multiLineMode.symbology2nd.firstCharacter = (String) map.getOrDefault("decode.multiLineMode.2nd.firstCharacter", "");
        settings.decode.multiLineMode.symbology2nd.secondCharacter = (String) map.getOrDefault("decode.multiLineMode.2nd.secondCharacter", "");
        settings.decode.multiLineMode.symbology2nd.startStopCharacter = (String) map.getOrDefault("decode.multiLineMode.2nd.startStopCharacter", "");
        settings.decode.multiLineMode.symbology2nd.lengthMin = (int) map.getOrDefault("decode.multiLineMode.2nd.lengthMin", 1);
        settings.decode.multiLineMode.symbology2nd.lengthMax = (int) map.getOrDefault("decode.multiLineMode.2nd.lengthMax", 99);
        settings.decode.multiLineMode.symbology2nd.verifyCheckDigit = (boolean) map.getOrDefault("decode.multiLineMode.2nd.verifyCheckDigit", false);

        // Third slot: same codes and defaults again, read from the "3rd" keys.
        switch ((int)map.getOrDefault("decode.multiLineMode.3rd.symbologyType",0)) {
            case 0:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.NONE;
                break;
            case 1:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN13UPCA;
                break;
            case 2:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN8;
                break;
            case 3:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.UPCE;
                break;
            case 4:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
                break;
            case 5:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
                break;
            case 6:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODABAR;
                break;
            case 7:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
                break;
            case 8:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE93;
                break;
            case 9:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
                break;
        }
        settings.decode.multiLineMode.symbology3rd.firstCharacter = (String) map.getOrDefault("decode.multiLineMode.3rd.firstCharacter", "");
        settings.decode.multiLineMode.symbology3rd.secondCharacter = (String) map.getOrDefault("decode.multiLineMode.3rd.secondCharacter", "");
        settings.decode.multiLineMode.symbology3rd.startStopCharacter = (String) map.getOrDefault("decode.multiLineMode.3rd.startStopCharacter", "");
        settings.decode.multiLineMode.symbology3rd.lengthMin = (int) map.getOrDefault("decode.multiLineMode.3rd.lengthMin", 1);
        settings.decode.multiLineMode.symbology3rd.lengthMax = (int) map.getOrDefault("decode.multiLineMode.3rd.lengthMax", 99);
        settings.decode.multiLineMode.symbology3rd.verifyCheckDigit = (boolean) map.getOrDefault("decode.multiLineMode.3rd.verifyCheckDigit", false);

        // Reporting the check digit defaults to on for every symbology in the editing group. The
        // other defaults are: leading zero on for UPC-A but off for UPC-E, and EAN-8 to EAN-13
        // conversion off.
        settings.editing.ean13.reportCheckDigit = (boolean) map.getOrDefault("editing.ean13.reportCheckDigit", true);

        settings.editing.upcA.reportCheckDigit = (boolean) map.getOrDefault("editing.upcA.reportCheckDigit", true);
        settings.editing.upcA.addLeadingZero = (boolean) map.getOrDefault("editing.upcA.addLeadingZero", true);

        settings.editing.ean8.reportCheckDigit = (boolean) map.getOrDefault("editing.ean8.reportCheckDigit", true);
        settings.editing.ean8.convertToEan13 = (boolean) map.getOrDefault("editing.ean8.convertToEan13", false);

        settings.editing.upcE.reportCheckDigit = (boolean) map.getOrDefault("editing.upcE.reportCheckDigit", true);
        settings.editing.upcE.addLeadingZero = (boolean) map.getOrDefault("editing.upcE.addLeadingZero", false);
        // UPC-E to UPC-A conversion defaults to off, while reporting the number-system character
        // of the converted UPC-A defaults to on.
        settings.editing.upcE.convertToUpcA = (boolean) map.getOrDefault("editing.upcE.convertToUpcA", false);
        settings.editing.upcE.reportNumberSystemCharacterOfConvertedUpcA = (boolean) map.getOrDefault("editing.upcE.reportNumberSystemCharacterOfConvertedUpcA", true);

        // Start/stop character reporting defaults to off for Code 39 and on for Codabar. The
        // Codabar upper-case key is spelled "convertToUppercase", while the field is
        // convertToUpperCase.
        settings.editing.code39.reportCheckDigit = (boolean) map.getOrDefault("editing.code39.reportCheckDigit", true);
        settings.editing.code39.reportStartStopCharacter = (boolean) map.getOrDefault("editing.code39.reportStartStopCharacter", false);

        settings.editing.codabar.reportCheckDigit = (boolean) map.getOrDefault("editing.codabar.reportCheckDigit", true);
        settings.editing.codabar.reportStartStopCharacter = (boolean) map.getOrDefault("editing.codabar.reportStartStopCharacter", true);
        settings.editing.codabar.convertToUpperCase = (boolean) map.getOrDefault("editing.codabar.convertToUppercase", false);

        settings.editing.itf.reportCheckDigit = (boolean) map.getOrDefault("editing.itf.reportCheckDigit", true);

        settings.editing.stf.reportCheckDigit = (boolean) map.getOrDefault("editing.stf.reportCheckDigit", true);

        // The SQRC incorrect-key decode codes are 0 NONE and 1 ONLY_PUBLIC_DATA. The correct-key
        // decode codes below are 0 PUBLIC_AND_PRIVATE_DATA and 1 ONLY_PRIVATE_DATA. Both default
        // to 0.
        switch ((int)map.getOrDefault("editing.sqrc.incorrectKeyDecode",0)) {
            case 0:
                settings.editing.sqrc.incorrectKeyDecode = DataEditingSettings.IncorrectKeyDecode.NONE;
                break;
            case 1:
                settings.editing.sqrc.incorrectKeyDecode = DataEditingSettings.IncorrectKeyDecode.ONLY_PUBLIC_DATA;
                break;
        }
        switch ((int)map.getOrDefault("editing.sqrc.correctKeyDecode",0)) {
            case 0:
                settings.editing.sqrc.correctKeyDecode = DataEditingSettings.CorrectKeyDecode.PUBLIC_AND_PRIVATE_DATA;
                break;
            case 1:
                settings.editing.sqrc.correctKeyDecode = DataEditingSettings.CorrectKeyDecode.ONLY_PRIVATE_DATA;
                break;
        }

        // The result is returned without calling requireNonNull or checkValidity; those are
        // separate steps.
        return settings;
    }

    /**
     * Checks the top-level reference first, so a null argument fails with the given message before
     * any group is read. Each group's own requireNonNull then checks that group. The order
     * matters: reading settings.scan on a null reference would throw without this message.
     * Returning the same instance allows a call such as requireNonNull(s).checkValidity(type).
     */
    static BarcodeScannerSettings requireNonNull(BarcodeScannerSettings settings) {
        Objects.requireNonNull(settings, "settings must not be null.");
        ScanSettings.requireNonNull(settings.scan);
        NotificationSettings.requireNonNull(settings.notification);
        DecodeSettings.requireNonNull(settings.decode);
        DataEditingSettings.requireNonNull(settings.editing);
        return settings;
    }

    /**
     * Only the decode group is checked against the scanner type; scan, notification and editing
     * are not examined. Anything DecodeSettings.checkValidity throws is not caught here, and this
     * is returned for chaining.
     */
    BarcodeScannerSettings checkValidity(BarcodeScannerInfo.BarcodeScannerType type) {
        decode.checkValidity(type);
        return this;
    }

    /**
     * Writes the settings into the caller's map under the keys convertFromMap reads. Because it
     * uses put, existing entries with those keys are overwritten and unrelated entries are kept.
     * Enum fields are stored as their getId value, and the other fields as their current values,
     * boxed where primitive. A null group or null enum field throws NullPointerException partway
     * through, after earlier keys have already been written.
     */
    void convertToMap(Map<String, Object> map) {
        map.put("scan.triggerMode", scan.triggerMode.getId());
        map.put("scan.lightMode", scan.lightMode.getId());
        map.put("scan.markerMode", scan.markerMode.getId());
        map.put("scan.sideLightMode", scan.sideLightMode.getId());

        map.put("notification.sound.enabled", notification.sound.enabled);
        map.put("notification.sound.usageType", notification.sound.usageType.getId());
        map.put("notification.sound.goodDecodeFilePath", notification.sound.goodDecodeFilePath);
        map.put("notification.vibrate.enabled", notification.vibrate.enabled);
        map.put("notification.led.enabled", notification.led.enabled);

        map.put("decode.sameBarcodeIntervalTime", decode.sameBarcodeIntervalTime);
        map.put("decode.decodeLevel", decode.decodeLevel);
        map.put("decode.invertMode", decode.invertMode.getId());
        map.put("decode.pointScanMode", decode.pointScanMode.getId());
        map.put("decode.reverseMode", decode.reverseMode.getId());

        // These key spellings mirror the reads in convertFromMap exactly, including "ean13upcA",
        // "addOn2digit" and "onlyWithAddon". Renaming a key on one side only breaks the round trip
        // for that field, which then comes back as its default.
        map.put("decode.symbologies.ean13upcA.enabled", decode.symbologies.ean13UpcA.enabled);
        map.put("decode.symbologies.ean13upcA.addOn.enabled", decode.symbologies.ean13UpcA.addOn.enabled);
        map.put("decode.symbologies.ean13upcA.addOn.addOn2digit", decode.symbologies.ean13UpcA.addOn.addOn2Digit);
        map.put("decode.symbologies.ean13upcA.addOn.addOn5digit", decode.symbologies.ean13UpcA.addOn.addOn5Digit);
        map.put("decode.symbologies.ean13upcA.addOn.onlyWithAddon", decode.symbologies.ean13UpcA.addOn.onlyWithAddOn);
        map.put("decode.symbologies.ean13upcA.firstCharacter", decode.symbologies.ean13UpcA.firstCharacter);
        map.put("decode.symbologies.ean13upcA.secondCharacter", decode.symbologies.ean13UpcA.secondCharacter);

        map.put("decode.symbologies.ean8.enabled", decode.symbologies.ean8.enabled);
        map.put("decode.symbologies.ean8.addOn.enabled", decode.symbologies.ean8.addOn.enabled);
        map.put("decode.symbologies.ean8.addOn.addOn2digit", decode.symbologies.ean8.addOn.addOn2Digit);
        map.put("decode.symbologies.ean8.addOn.addOn5digit", decode.symbologies.ean8.addOn.addOn5Digit);
        map.put("decode.symbologies.ean8.addOn.onlyWithAddon", decode.symbologies.ean8.addOn.onlyWithAddOn);
        map.put("decode.symbologies.ean8.firstCharacter", decode.symbologies.ean8.firstCharacter);
        map.put("decode.symbologies.ean8.secondCharacter", decode.symbologies.ean8.secondCharacter);

        map.put("decode.symbologies.upcE.enabled", decode.symbologies.upcE.enabled);
        map.put("decode.symbologies.upcE.addOn.enabled", decode.symbologies.upcE.addOn.enabled);
        map.put("decode.symbologies.upcE.addOn.addOn2digit", decode.symbologies.upcE.addOn.addOn2Digit);
        map.put("decode.symbologies.upcE.addOn.addOn5digit", decode.symbologies.upcE.addOn.addOn5Digit);
        map.put("decode.symbologies.upcE.addOn.onlyWithAddon", decode.symbologies.upcE.addOn.onlyWithAddOn);
        map.put("decode.symbologies.upcE.firstCharacter", decode.symbologies.upcE.firstCharacter);
        map.put("decode.symbologies.upcE.secondCharacter", decode.symbologies.upcE.secondCharacter);

        map.put("decode.symbologies.itf.enabled", decode.symbologies.itf.enabled);
        map.put("decode.symbologies.itf.lengthMin", decode.symbologies.itf.lengthMin);
        map.put("decode.symbologies.itf.lengthMax", decode.symbologies.itf.lengthMax);
        map.put("decode.symbologies.itf.verifyCheckDigit", decode.symbologies.itf.verifyCheckDigit);

        map.put("decode.symbologies.stf.enabled", decode.symbologies.stf.enabled);
        map.put("decode.symbologies.stf.lengthMin", decode.symbologies.stf.lengthMin);
        map.put("decode.symbologies.stf.lengthMax", decode.symbologies.stf.lengthMax);
        map.put("decode.symbologies.stf.verifyCheckDigit", decode.symbologies.stf.verifyCheckDigit);
        map.put("decode.symbologies.stf.startStopCharacter", decode.symbologies.stf.startStopCharacter);

        map.put("decode.symbologies.codabar.enabled", decode.symbologies.codabar.enabled);
        map.put("decode.symbologies.codabar.lengthMin", decode.symbologies.codabar.lengthMin);
        map.put("decode.symbologies.codabar.lengthMax", decode.symbologies.codabar.lengthMax);
        map.put("decode.symbologies.codabar.verifyCheckDigit", decode.symbologies.codabar.verifyCheckDigit);
        map.put("decode.symbologies.codabar.startStopCharacter", decode.symbologies.codabar.startStopCharacter);

        map.put("decode.symbologies.code39.enabled", decode.symbologies.code39.enabled);
        map.put("decode.symbologies.code39.lengthMin", decode.symbologies.code39.lengthMin);
        map.put("decode.symbologies.code39.lengthMax", decode.symbologies.code39.lengthMax);
        map.put("decode.symbologies.code39.verifyCheckDigit", decode.symbologies.code39.verifyCheckDigit);

        map.put("decode.symbologies.code93.enabled", decode.symbologies.code93.enabled);
        map.put("decode.symbologies.code93.lengthMin", decode.symbologies.code93.lengthMin);
        map.put("decode.symbologies.code93.lengthMax", decode.symbologies.code93.lengthMax);

        map.put("decode.symbologies.code128.enabled", decode.symbologies.code128.enabled);
        map.put("decode.symbologies.code128.lengthMin", decode.symbologies.code128.lengthMin);
        map.put("decode.symbologies.code128.lengthMax", decode.symbologies.code128.lengthMax);

        map.put("decode.symbologies.msi.enabled", decode.symbologies.msi.enabled);
        map.put("decode.symbologies.msi.lengthMin", decode.symbologies.msi.lengthMin);
        map.put("decode.symbologies.msi.lengthMax", decode.symbologies.msi.lengthMax);
        map.put("decode.symbologies.msi.numberOfCheckDigitVerification", decode.symbologies.msi.numberOfCheckDigitVerification);

        map.put("decode.symbologies.gs1DataBar.enabled", decode.symbologies.gs1DataBar.enabled);
        map.put("decode.symbologies.gs1DataBar.stacked", decode.symbologies.gs1DataBar.stacked);

        map.put("decode.symbologies.gs1DataBarLimited.enabled", decode.symbologies.gs1DataBarLimited.enabled);

        map.put("decode.symbologies.gs1DataBarExpanded.enabled", decode.symbologies.gs1DataBarExpanded.enabled);
        map.put("decode.symbologies.gs1DataBarExpanded.lengthMin", decode.symbologies.gs1DataBarExpanded.lengthMin);
        map.put("decode.symbologies.gs1DataBarExpanded.lengthMax", decode.symbologies.gs1DataBarExpanded.lengthMax);
        map.put("decode.symbologies.gs1DataBarExpanded.stacked", decode.symbologies.gs1DataBarExpanded.stacked);

        map.put("decode.symbologies.gs1Composite.enabled", decode.symbologies.gs1Composite.enabled);

        map.put("decode.symbologies.qrCode.enabled", decode.symbologies.qrCode.enabled);
        map.put("decode.symbologies.qrCode.splitMode", decode.symbologies.qrCode.splitMode.getId());
        map.put("decode.symbologies.qrCode.model1.enabled", decode.symbologies.qrCode.model1.enabled);
        map.put("decode.symbologies.qrCode.model1.versionMin", decode.symbologies.qrCode.model1.versionMin);
        map.put("decode.symbologies.qrCode.model1.versionMax", decode.symbologies.qrCode.model1.versionMax);
        map.put("decode.symbologies.qrCode.model2.enabled", decode.symbologies.qrCode.model2.enabled);
        map.put("decode.symbologies.qrCode.model2.versionMin", decode.symbologies.qrCode.model2.versionMin);
        map.put("decode.symbologies.qrCode.model2.versionMax", decode.symbologies.qrCode.model2.versionMax);

        map.put("decode.symbologies.microQr.enabled", decode.symbologies.microQr.enabled);
        map.put("decode.symbologies.microQr.versionMin", decode.symbologies.microQr.versionMin);
        map.put("decode.symbologies.microQr.versionMax", decode.symbologies.microQr.versionMax);

        map.put("decode.symbologies.sqrc.enabled", decode.symbologies.sqrc.enabled);
        map.put("decode.symbologies.sqrc.versionMin", decode.symbologies.sqrc.versionMin);
        map.put("decode.symbologies.sqrc.versionMax", decode.symbologies.sqrc.versionMax);

        // The "iQrCode" spelling matches the keys read in convertFromMap, not the iqrCode field
        // name.
        map.put("decode.symbologies.iQrCode.enabled", decode.symbologies.iqrCode.enabled);
        map.put("decode.symbologies.iQrCode.splitMode", decode.symbologies.iqrCode.splitMode.getId());
        map.put("decode.symbologies.iQrCode.square.enabled", decode.symbologies.iqrCode.square.enabled);
        map.put("decode.symbologies.iQrCode.square.versionMin", decode.symbologies.iqrCode.square.versionMin);
        map.put("decode.symbologies.iQrCode.square.versionMax", decode.symbologies.iqrCode.square.versionMax);
        map.put("decode.symbologies.iQrCode.rectangle.enabled", decode.symbologies.iqrCode.rectangle.enabled);
        map.put("decode.symbologies.iQrCode.rectangle.versionMin", decode.symbologies.iqrCode.rectangle.versionMin);
        map.put("decode.symbologies.iQrCode.rectangle.versionMax", decode.symbologies.iqrCode.rectangle.versionMax);

        map.put("decode.symbologies.dataMatrix.enabled", decode.symbologies.dataMatrix.enabled);
        map.put("decode.symbologies.dataMatrix.square.enabled", decode.symbologies.dataMatrix.square.enabled);
        map.put("decode.symbologies.dataMatrix.square.codeNumberMin", decode.symbologies.dataMatrix.square.codeNumberMin);
        map.put("decode.symbologies.dataMatrix.square.codeNumberMax", decode.symbologies.dataMatrix.square.codeNumberMax);
        map.put("decode.symbologies.dataMatrix.rectangle.enabled", decode.symbologies.dataMatrix.rectangle.enabled);
        map.put("decode.symbologies.dataMatrix.rectangle.codeNumberMin", decode.symbologies.dataMatrix.rectangle.codeNumberMin);
        map.put("decode.symbologies.dataMatrix.rectangle.codeNumberMax", decode.symbologies.dataMatrix.rectangle.codeNumberMax);

        map.put("decode.symbologies.microPdf417.enabled", decode.symbologies.microPdf417.enabled);
        map.put("decode.symbologies.pdf417.enabled", decode.symbologies.pdf417.enabled);
        map.put("decode.symbologies.maxiCode.enabled", decode.symbologies.maxiCode.enabled);
        map.put("decode.symbologies.aztecCode.enabled", decode.symbologies.aztecCode.enabled);
        map.put("decode.symbologies.aztecCode.fullRange.enabled", decode.symbologies.aztecCode.fullRange.enabled);
        map.put("decode.symbologies.aztecCode.fullRange.layerMin", decode.symbologies.aztecCode.fullRange.layerMin);
        map.put("decode.symbologies.aztecCode.fullRange.layerMax", decode.symbologies.aztecCode.fullRange.layerMax);
        map.put("decode.symbologies.aztecCode.compact.enabled", decode.symbologies.aztecCode.compact.enabled);
        map.put("decode.symbologies.aztecCode.compact.layerMin", decode.symbologies.aztecCode.compact.layerMin);
        map.put("decode.symbologies.aztecCode.compact.layerMax", decode.symbologies.aztecCode.compact.layerMax);

        // The multi-line slots are written in order. Each slot's lengthMin goes through a zero
        // substitution before it is stored.
        map.put("decode.multiLineMode.enabled", decode.multiLineMode.enabled);
        map.put("decode.multiLineMode.1st.symbologyType", decode.multiLineMode.symbology1st.symbologyType.getId());
        map.put("decode.multiLineMode.1st.firstCharacter", decode.multiLineMode.symbology1st.firstCharacter);
        map.put("decode.multiLineMode.1st.secondCharacter", decode.multiLineMode.symbology1st.secondCharacter);
        map.put("decode.multiLineMode.1st.startStopCharacter", decode.multiLineMode.symbology1st.startStopCharacter);
        // A lengthMin of 0 is not written as 0. It is replaced by a minimum that depends on the
        // slot's type: 4 for ITF and Codabar, 3 for STF, and 1 for every other type, NONE
        // included. These are the defaults convertFromMap uses for the standalone itf, codabar and
        // stf groups. The field itself is left unchanged, and negative values are not 0, so they
        // pass through as they are.
        int lengthMin = decode.multiLineMode.symbology1st.lengthMin;
        if (lengthMin == 0) {
            // Example: CODABAR with lengthMin 0 stores 4, STANDARD2OF5 with 0 stores 3, and CODE39
            // with 0 stores 1. CODABAR with lengthMin 6 never reaches this switch and stores 6. A
            // null type would already have thrown at the getId call above.
            switch (decode.multiLineMode.symbology1st.symbologyType) {
                case INTERLEAVED2OF5:
                case CODABAR:
                    lengthMin = 4;
                    break;
                case STANDARD2OF5:
                    lengthMin = 3;
                    break;
                default:
                    lengthMin = 1;
                    break;
            }
        }
        // Because of the substitution, a map produced here never holds 0 for this key. Reading it
        // back with convertFromMap yields the substituted number rather than the original 0.
        map.put("decode.multiLineMode.1st.lengthMin", lengthMin);
        map.put("decode.multiLineMode.1st.lengthMax", decode.multiLineMode.symbology1st.lengthMax);
        map.put("decode.multiLineMode.1st.verifyCheckDigit", decode.multiLineMode.symbology1st.verifyCheckDigit);
        map.put("decode.multiLineMode.2nd.symbologyType", decode.multiLineMode.symbology2nd.symbologyType.getId());
        map.put("decode.multiLineMode.2nd.firstCharacter", decode.multiLineMode.symbology2nd.firstCharacter);
        map.put("decode.multiLineMode.2nd.secondCharacter", decode.multiLineMode.symbology2nd.secondCharacter);
        map.put("decode.multiLineMode.2nd.startStopCharacter", decode.multiLineMode.symbology2nd.startStopCharacter);
        // The local lengthMin is reused. It must be reloaded from symbology2nd before the zero
        // check, or the first slot's value would be written under this slot's key.
        lengthMin = decode.multiLineMode.symbology2nd.lengthMin;
        if (lengthMin == 0) {
            // Same substitution table as the first slot, keyed on symbology2nd's type.
            switch (decode.multiLineMode.symbology2nd.symbologyType) {
                case INTERLEAVED2OF5:
                case CODABAR:
                    lengthMin = 4;
                    break;
                case STANDARD2OF5:
                    lengthMin = 3;
                    break;
                default:
                    lengthMin = 1;
                    break;
            }
        }
        map.put("decode.multiLineMode.2nd.lengthMin", lengthMin);
        map.put("decode.multiLineMode.2nd.lengthMax", decode.multiLineMode.symbology2nd.lengthMax);
        map.put("decode.multiLineMode.2nd.verifyCheckDigit", decode.multiLineMode.symbology2nd.verifyCheckDigit);
        map.put("decode.multiLineMode.3rd.symbologyType", decode.multiLineMode.symbology3rd.symbologyType.getId());
        map.put("decode.multiLineMode.3rd.firstCharacter", decode.multiLineMode.symbology3rd.firstCharacter);
        map.put("decode.multiLineMode.3rd.secondCharacter", decode.multiLineMode.symbology3rd.secondCharacter);
        map.put("decode.multiLineMode.3rd.startStopCharacter", decode.multiLineMode.symbology3rd.startStopCharacter);
        // Reloaded again for the third slot and substituted by symbology3rd's type, using the same
        // table.
        lengthMin = decode.multiLineMode.symbology3rd.lengthMin;
        if (lengthMin == 0) {
            switch (decode.multiLineMode.symbology3rd.symbologyType) {
                case INTERLEAVED2OF5:
                case CODABAR:
                    lengthMin = 4;
                    break;
                case STANDARD2OF5:
                    lengthMin = 3;
                    break;
                default:
                    lengthMin = 1;
                    break;
            }
        }
        map.put("decode.multiLineMode.3rd.lengthMin", lengthMin);
        map.put("decode.multiLineMode.3rd.lengthMax", decode.multiLineMode.symbology3rd.lengthMax);
        map.put("decode.multiLineMode.3rd.verifyCheckDigit", decode.multiLineMode.symbology3rd.verifyCheckDigit);

        // The editing keys, including "convertToUppercase" for the convertToUpperCase field, match
        // those read in convertFromMap.
        map.put("editing.ean13.reportCheckDigit", editing.ean13.reportCheckDigit);

        map.put("editing.upcA.reportCheckDigit", editing.upcA.reportCheckDigit);
        map.put("editing.upcA.addLeadingZero", editing.upcA.addLeadingZero);

        map.put("editing.ean8.reportCheckDigit", editing.ean8.reportCheckDigit);
        map.put("editing.ean8.convertToEan13", editing.ean8.convertToEan13);

        map.put("editing.upcE.reportCheckDigit", editing.upcE.reportCheckDigit);
        map.put("editing.upcE.addLeadingZero", editing.upcE.addLeadingZero);
        map.put("editing.upcE.convertToUpcA", editing.upcE.convertToUpcA);
        map.put("editing.upcE.reportNumberSystemCharacterOfConvertedUpcA", editing.upcE.reportNumberSystemCharacterOfConvertedUpcA);

        map.put("editing.code39.reportCheckDigit", editing.code39.reportCheckDigit);
        map.put("editing.code39.reportStartStopCharacter", editing.code39.reportStartStopCharacter);

        map.put("editing.codabar.reportCheckDigit", editing.codabar.reportCheckDigit);
        map.put("editing.codabar.reportStartStopCharacter", editing.codabar.reportStartStopCharacter);
        map.put("editing.codabar.convertToUppercase", editing.codabar.convertToUpperCase);

        map.put("editing.itf.reportCheckDigit", editing.itf.reportCheckDigit);

        map.put("editing.stf.reportCheckDigit", editing.stf.reportCheckDigit);

        // Both SQRC enums are written as their getId values, which convertFromMap expects to be 0
        // or 1 for each.
        map.put("editing.sqrc.incorrectKeyDecode", editing.sqrc.incorrectKeyDecode.getId());
        map.put("editing.sqrc.correctKeyDecode", editing.sqrc.correctKeyDecode.getId());
    }

    /**
     * Returns a new map holding these settings.
     * <p>
     * The returned map is empty if CmnUtil.isSystemUid() == false.
     * </p>
     *
     * <p>If {@code decode.multiLineMode.<1st , 2nd , 3rd>.lengthMin} is 0, it is stored as
     * the following value, based on the symbology type.</p>
     * <table>
     *    <caption>Multiline Mode</caption>
     *    <tr>
     *        <th>symbologyType</th>
     *        <th>lengthMin</th>
     *    </tr>
     *    <tr>
     *        <td>0: NONE</td>
     *        <td>1</td>
     *    </tr>
     *    <tr>
     *        <td>1: EAN13UPCA</td>
     *        <td>1</td>
     *    </tr>
     *    <tr>
     *        <td>2: EAN8</td>
     *        <td>1</td>
     *    </tr>
     *    <tr>
     *        <td>3: UPCE</td>
     *        <td>1</td>
     *    </tr>
     *    <tr>
     *        <td>4: INTERLEAVED2OF5</td>
     *        <td>4</td>
     *    </tr>
     *    <tr>
     *        <td>5: STANDARD2OF5</td>
     *        <td>3</td>
     *    </tr>
     *    <tr>
     *        <td>6: CODABAR</td>
     *        <td>4</td>
     *    </tr>
     *    <tr>
     *        <td>7: CODE39</td>
     *        <td>1</td>
     *    </tr>
     *    <tr>
     *        <td>8: CODE93</td>
     *        <td>1</td>
     *    </tr>
     *    <tr>
     *        <td>9: CODE128</td>
     *        <td>1</td>
     *    </tr>
     * </table>
     * @return a map of the settings.
     */
    public Map<String, Object> getMap() {
        // A new HashMap is made on every call, so the caller owns it. Editing the map does not
        // change these fields, and later changes to the fields do not show up in a map already
        // returned.
        HashMap<String, Object> map = new HashMap<>();
        // Settings are copied into the map only when CmnUtil.isSystemUid() returns true. Otherwise
        // the map is returned empty.
        if (CmnUtil.isSystemUid()) {
            // convertToMap fills the map in place with the keys convertFromMap reads, so the
            // result can be passed back to convertFromMap. An empty map, returned when the check
            // fails, gives every field its default if handed to convertFromMap.
            convertToMap(map);
        }
        return map;
    }
}
