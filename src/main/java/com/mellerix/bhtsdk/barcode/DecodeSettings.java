/*
 * Public mutable decode options with field defaults; the mode enums carry numeric ids read through
 * getId. requireNonNull rejects null references across the tree, including the symbologies and the
 * three multi-line slots, and checkValidity then checks the length ranges. checkRange is the
 * shared bounds test, also called from MultiLineSymbology.
 */
package com.mellerix.bhtsdk.barcode;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Decode settings: timing, decode level, inverted/point/reverse reading, the symbologies and the
 * multi-line mode. charset decodes the read bytes into text once the scanner is claimed.
 */
public class DecodeSettings {
    /** Time before the same barcode is reported again. */
    public int sameBarcodeIntervalTime = 10;
    public int decodeLevel = 4;
    public InvertMode invertMode = InvertMode.DISABLED;
    public PointScanMode pointScanMode = PointScanMode.DISABLED;
    public ReverseMode reverseMode = ReverseMode.DISABLED;
    public Symbologies symbologies = new Symbologies();
    public MultiLineMode multiLineMode = new MultiLineMode();
    /**
     * Defaults to the platform's default charset, so decoded text can differ between devices
     * unless it is set.
     */
    public Charset charset = Charset.defaultCharset();

    public static class MultiLineMode {
        public boolean enabled = false;
        public MultiLineSymbology symbology1st = new MultiLineSymbology();
        public MultiLineSymbology symbology2nd = new MultiLineSymbology();
        public MultiLineSymbology symbology3rd = new MultiLineSymbology();
    }

    public enum InvertMode {
        DISABLED(0), AUTO(1), INVERSION_ONLY(2);

        private final int id;

        InvertMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    public enum PointScanMode {
        DISABLED(0), ENABLED(1);

        private final int id;

        PointScanMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    public enum ReverseMode {
        DISABLED(0), ENABLED(1);

        private final int id;

        ReverseMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    static DecodeSettings requireNonNull(DecodeSettings decode) {
        Objects.requireNonNull(decode, "decode must not be null.");
        Objects.requireNonNull(decode.invertMode, "decode.invertMode must not be null.");
        Objects.requireNonNull(decode.pointScanMode, "decode.pointScanMode must not be null.");
        Objects.requireNonNull(decode.reverseMode, "decode.reverseMode must not be null.");
        Objects.requireNonNull(decode.charset, "decode.charset must not be null.");
        // Symbologies runs its own null checks on its contents.
        Symbologies.requireNonNull(decode.symbologies);
        // Checked before its three slots, because they are reached through it.
        Objects.requireNonNull(decode.multiLineMode, "decode.multiLineMode must not be null.");
        MultiLineSymbology.requireNonNull(decode.multiLineMode.symbology1st);
        MultiLineSymbology.requireNonNull(decode.multiLineMode.symbology2nd);
        MultiLineSymbology.requireNonNull(decode.multiLineMode.symbology3rd);
        return decode;
    }

    /**
     * Throws IllegalArgumentException for a min..max pair out of order or out of its range.
     */
    void checkValidity(BarcodeScannerInfo.BarcodeScannerType type) {
        // Stops at the first invalid range, since each check throws. Run requireNonNull first,
        // because these calls dereference the nested objects.
        symbologies.checkValidity();
        multiLineMode.symbology1st.checkValidity();
        multiLineMode.symbology2nd.checkValidity();
        multiLineMode.symbology3rd.checkValidity();
    }

    static void checkRange(String name, int min, int max, int lowest, int highest) {
        // Both bounds are inclusive: min 0 and max 99 pass within 0..99, while min 5 and max 3
        // fail on order.
        if (min < lowest || max > highest || min > max) {
            throw new IllegalArgumentException(name + " must be in " + lowest + ".." + highest + " with min <= max: " + min + ".." + max);
        }
    }
}
