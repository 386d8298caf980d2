/*
 * Describes every symbology the scanner can decode as a tree of public mutable option objects
 * whose defaults are set at construction. Subclasses add options layer by layer: Symbology holds
 * only enabled, LengthSymbology adds a length window, CheckDigitSymbology adds a check-digit flag
 * and StartStopSymbology adds a start/stop filter. The 2D types nest VersionRange, CodeNumberRange
 * or LayerRange objects, one per model or shape. requireNonNull rejects null members and strings.
 * checkValidity then tests each min..max window against 1 and its highest value through
 * DecodeSettings.checkRange, so the null check has to run first or checkValidity can fail on a
 * null member.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * The symbologies the scanner decodes, each with its own options. The initial values are the
 * defaults BarcodeScannerSettings.convertFromMap falls back to.
 */
public class Symbologies {
    /**
     * The three EAN/UPC kinds start enabled, with add-ons off and no character filter. Each has
     * its own AddOn object, so changing one does not touch the others.
     */
    public EanUpc ean13UpcA = new EanUpc(true);
    public EanUpc ean8 = new EanUpc(true);
    public EanUpc upcE = new EanUpc(true);
    /**
     * Every length-checked symbology starts disabled with lengthMax 99. Only lengthMin differs: 4
     * for ITF and Codabar, 3 for STF, 1 for the rest.
     */
    public CheckDigitSymbology itf = new CheckDigitSymbology(4);
    public StartStopSymbology stf = new StartStopSymbology(3);
    public StartStopSymbology codabar = new StartStopSymbology(4);
    public CheckDigitSymbology code39 = new CheckDigitSymbology(1);
    public LengthSymbology code93 = new LengthSymbology(1);
    public LengthSymbology code128 = new LengthSymbology(1);
    public Msi msi = new Msi();
    public Gs1DataBar gs1DataBar = new Gs1DataBar();
    public Symbology gs1DataBarLimited = new Symbology(false);
    public Gs1DataBarExpanded gs1DataBarExpanded = new Gs1DataBarExpanded();
    public Symbology gs1Composite = new Symbology(false);
    public QrCode qrCode = new QrCode();
    /**
     * highest comes from the constructor (4 for Micro QR, 40 for SQRC). It is both the default
     * versionMax and the upper bound checkValidity enforces.
     */
    public VersionRange microQr = new VersionRange(true, 4);
    public VersionRange sqrc = new VersionRange(false, 40);
    public IqrCode iqrCode = new IqrCode();
    public DataMatrix dataMatrix = new DataMatrix();
    public Symbology microPdf417 = new Symbology(false);
    public Symbology pdf417 = new Symbology(false);
    public Symbology maxiCode = new Symbology(false);
    public AztecCode aztecCode = new AztecCode();

    /**
     * Base of every option object; a plain symbology such as PDF417 or MaxiCode is fully described
     * by enabled alone.
     */
    public static class Symbology {
        public boolean enabled;

        Symbology(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Add-on (supplemental) digits of EAN/UPC codes. */
    public static class AddOn {
        public boolean enabled = false;
        public boolean addOn2Digit = true;
        public boolean addOn5Digit = true;
        public boolean onlyWithAddOn = false;
    }

    /** EAN-13/UPC-A, EAN-8 and UPC-E; the first and second characters ("" for any) filter the codes read. */
    public static class EanUpc extends Symbology {
        public AddOn addOn = new AddOn();
        public String firstCharacter = "";
        public String secondCharacter = "";

        EanUpc(boolean enabled) {
            super(enabled);
        }
    }

    /** A linear symbology read only when its length lies in lengthMin..lengthMax. */
    public static class LengthSymbology extends Symbology {
        public int lengthMin;
        /**
         * lengthMax starts at 99, the top of the 1..99 window checkValidity allows for every
         * length symbology.
         */
        public int lengthMax = 99;

        LengthSymbology(int lengthMin) {
            // Fixed to false here, so no subclass of LengthSymbology can start enabled.
            super(false);
            this.lengthMin = lengthMin;
        }
    }

    public static class CheckDigitSymbology extends LengthSymbology {
        public boolean verifyCheckDigit = false;

        CheckDigitSymbology(int lengthMin) {
            super(lengthMin);
        }
    }

    /** STF and Codabar; startStopCharacter ("" for any) filters the codes read. */
    public static class StartStopSymbology extends CheckDigitSymbology {
        public String startStopCharacter = "";

        StartStopSymbology(int lengthMin) {
            super(lengthMin);
        }
    }

    public static class Msi extends LengthSymbology {
        public int numberOfCheckDigitVerification = 1;

        Msi() {
            super(1);
        }
    }

    public static class Gs1DataBar extends Symbology {
        public boolean stacked = false;

        Gs1DataBar() {
            super(false);
        }
    }

    public static class Gs1DataBarExpanded extends LengthSymbology {
        public boolean stacked = false;

        Gs1DataBarExpanded() {
            super(1);
        }
    }

    /** A 2D symbology (or model of one) read only when its version lies in versionMin..versionMax. */
    public static class VersionRange extends Symbology {
        public int versionMin = 1;
        public int versionMax;
        /**
         * Package-private and final: callers can move versionMin and versionMax but not the bound
         * they are checked against. CodeNumberRange and LayerRange keep their bound the same way.
         */
        final int highest;

        VersionRange(boolean enabled, int highest) {
            super(enabled);
            this.versionMax = highest;
            this.highest = highest;
        }
    }

    public static class QrCode extends Symbology {
        public SplitModeQr splitMode = SplitModeQr.DISABLED;
        /**
         * Model 1 allows versions 1..22 and model 2 allows 1..40; both start enabled with the full
         * window.
         */
        public VersionRange model1 = new VersionRange(true, 22);
        public VersionRange model2 = new VersionRange(true, 40);

        QrCode() {
            super(true);
        }
    }

    public static class IqrCode extends Symbology {
        public SplitModeIqr splitMode = SplitModeIqr.DISABLED;
        public VersionRange square = new VersionRange(true, 61);
        public VersionRange rectangle = new VersionRange(true, 15);

        IqrCode() {
            super(false);
        }
    }

    /** A Data Matrix shape read only when its code number lies in codeNumberMin..codeNumberMax. */
    public static class CodeNumberRange extends Symbology {
        public int codeNumberMin = 1;
        public int codeNumberMax;
        final int highest;

        CodeNumberRange(int highest) {
            // Each shape starts enabled even though DataMatrix itself starts disabled; the shape
            // flags sit under the symbology's own flag.
            super(true);
            this.codeNumberMax = highest;
            this.highest = highest;
        }
    }

    public static class DataMatrix extends Symbology {
        /**
         * The square shape allows code numbers 1..24 and the rectangular shape 1..6.
         */
        public CodeNumberRange square = new CodeNumberRange(24);
        public CodeNumberRange rectangle = new CodeNumberRange(6);

        DataMatrix() {
            super(false);
        }
    }

    /** An Aztec form read only when its layer count lies in layerMin..layerMax. */
    public static class LayerRange extends Symbology {
        public int layerMin = 1;
        public int layerMax;
        final int highest;

        LayerRange(int highest) {
            super(true);
            this.layerMax = highest;
            this.highest = highest;
        }
    }

    public static class AztecCode extends Symbology {
        /**
         * Full-range Aztec allows 1..32 layers and compact Aztec 1..4, both starting with the full
         * window.
         */
        public LayerRange fullRange = new LayerRange(32);
        public LayerRange compact = new LayerRange(4);

        AztecCode() {
            super(false);
        }
    }

    /** How a QR code split over several symbols (structured append) is reported. */
    public enum SplitModeQr {
        DISABLED(0), EDIT(1), BATCH_EDIT(2), NON_EDIT(3);

        private final int id;

        SplitModeQr(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    public enum SplitModeIqr {
        DISABLED(0), EDIT(1), NON_EDIT(2);

        private final int id;

        SplitModeIqr(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    static Symbologies requireNonNull(Symbologies s) {
        Objects.requireNonNull(s, "decode.symbologies must not be null.");
        // Lists every nested object, including the add-ons, QR models, split modes, iQR and Data
        // Matrix shapes and Aztec forms, so that checkValidity and readers can dereference them
        // without a further check. Primitive fields need none. A new member has to be added here
        // as well as in checkValidity.
        for (Object o : new Object[]{s.ean13UpcA, s.ean8, s.upcE, s.itf, s.stf, s.codabar, s.code39, s.code93,
                s.code128, s.msi, s.gs1DataBar, s.gs1DataBarLimited, s.gs1DataBarExpanded, s.gs1Composite, s.qrCode,
                s.microQr, s.sqrc, s.iqrCode, s.dataMatrix, s.microPdf417, s.pdf417, s.maxiCode, s.aztecCode,
                s.ean13UpcA.addOn, s.ean8.addOn, s.upcE.addOn, s.qrCode.model1, s.qrCode.model2, s.qrCode.splitMode,
                s.iqrCode.square, s.iqrCode.rectangle, s.iqrCode.splitMode, s.dataMatrix.square,
                s.dataMatrix.rectangle, s.aztecCode.fullRange, s.aztecCode.compact}) {
            Objects.requireNonNull(o, "decode.symbologies members must not be null.");
        }
        // The filter strings may be empty, meaning any character, but must not be null.
        for (String text : new String[]{s.ean13UpcA.firstCharacter, s.ean13UpcA.secondCharacter,
                s.ean8.firstCharacter, s.ean8.secondCharacter, s.upcE.firstCharacter, s.upcE.secondCharacter,
                s.stf.startStopCharacter, s.codabar.startStopCharacter}) {
            Objects.requireNonNull(text, "decode.symbologies characters must not be null.");
        }
        return s;
    }

    /** Each min..max pair must be ordered and lie within the range of its symbology. */
    void checkValidity() {
        // Every length symbology is tested against the same bounds 1 and 99. For itf the defaults
        // give checkRange(label, 4, 99, 1, 99).
        for (LengthSymbology l : new LengthSymbology[]{itf, stf, codabar, code39, code93, code128, msi, gs1DataBarExpanded}) {
            DecodeSettings.checkRange("lengthMin/lengthMax", l.lengthMin, l.lengthMax, 1, 99);
        }
        // The upper bound is each range's own highest. For qrCode.model1 the call is
        // checkRange("versionMin/versionMax", 1, 22, 1, 22), and a versionMax of 30 lies above
        // that bound.
        for (VersionRange v : new VersionRange[]{qrCode.model1, qrCode.model2, microQr, sqrc, iqrCode.square, iqrCode.rectangle}) {
            DecodeSettings.checkRange("versionMin/versionMax", v.versionMin, v.versionMax, 1, v.highest);
        }
        for (CodeNumberRange c : new CodeNumberRange[]{dataMatrix.square, dataMatrix.rectangle}) {
            DecodeSettings.checkRange("codeNumberMin/codeNumberMax", c.codeNumberMin, c.codeNumberMax, 1, c.highest);
        }
        // Aztec layer windows are tested the same way, against 32 for the full range and 4 for
        // compact.
        for (LayerRange a : new LayerRange[]{aztecCode.fullRange, aztecCode.compact}) {
            DecodeSettings.checkRange("layerMin/layerMax", a.layerMin, a.layerMax, 1, a.highest);
        }
    }
}
