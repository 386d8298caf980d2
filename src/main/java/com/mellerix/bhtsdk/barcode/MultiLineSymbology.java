/*
 * One slot of the multi-line mode: public fields with defaults, a type enum with explicit ids, a
 * null check and a range check.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * One symbology of a multi-line read (several linear codes read as one). A lengthMin of 0 stands
 * for the symbology's own minimum (see BarcodeScannerSettings.getMap).
 */
public class MultiLineSymbology {
    public MultiLineSymbologyType symbologyType = MultiLineSymbologyType.NONE;
    public String firstCharacter = "";
    public String secondCharacter = "";
    public String startStopCharacter = "";
    /**
     * Defaults give 1..99, while checkValidity accepts any pair within 0..99 with min <= max.
     */
    public int lengthMin = 1;
    public int lengthMax = 99;
    public boolean verifyCheckDigit = false;

    public enum MultiLineSymbologyType {
        /**
         * NONE is id 0 and each id equals the ordinal, but getId is the value to rely on.
         */
        NONE(0), EAN13UPCA(1), EAN8(2), UPCE(3), INTERLEAVED2OF5(4), STANDARD2OF5(5), CODABAR(6), CODE39(7),
        CODE93(8), CODE128(9);

        private final int id;

        MultiLineSymbologyType(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    static MultiLineSymbology requireNonNull(MultiLineSymbology m) {
        Objects.requireNonNull(m, "decode.multiLineMode symbology must not be null.");
        Objects.requireNonNull(m.symbologyType, "symbologyType must not be null.");
        Objects.requireNonNull(m.firstCharacter, "firstCharacter must not be null.");
        Objects.requireNonNull(m.secondCharacter, "secondCharacter must not be null.");
        Objects.requireNonNull(m.startStopCharacter, "startStopCharacter must not be null.");
        return m;
    }

    void checkValidity() {
        // Unlike the default of 1, a lengthMin of 0 passes. For example 0..10 is accepted, while
        // 10..5 throws IllegalArgumentException.
        DecodeSettings.checkRange("multiLineMode lengthMin/lengthMax", lengthMin, lengthMax, 0, 99);
    }
}
