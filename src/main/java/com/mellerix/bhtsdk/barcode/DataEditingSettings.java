/*
 * Groups editing options per symbology as public mutable objects whose defaults are the field
 * initializers. Every nested class except Sqrc extends CheckDigit, so each symbology reports its
 * check digit by default. The Sqrc enums carry numeric ids read through package-private getId, and
 * requireNonNull checks the whole tree before use.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * How read data is edited before it is reported, per symbology.
 */
public class DataEditingSettings {
    public Ean13 ean13 = new Ean13();
    public UpcA upcA = new UpcA();
    public Ean8 ean8 = new Ean8();
    public UpcE upcE = new UpcE();
    public Code39 code39 = new Code39();
    public Codabar codabar = new Codabar();
    /**
     * ITF and STF have only the check-digit option, so they use CheckDigit directly instead of a
     * subclass.
     */
    public CheckDigit itf = new CheckDigit();
    public CheckDigit stf = new CheckDigit();
    public Sqrc sqrc = new Sqrc();

    public static class CheckDigit {
        public boolean reportCheckDigit = true;
    }

    public static class Ean13 extends CheckDigit {
    }

    public static class UpcA extends CheckDigit {
        public boolean addLeadingZero = true;
    }

    public static class Ean8 extends CheckDigit {
        /**
         * Off by default, so EAN-8 is reported as read.
         */
        public boolean convertToEan13 = false;
    }

    public static class UpcE extends CheckDigit {
        public boolean addLeadingZero = false;
        public boolean convertToUpcA = false;
        public boolean reportNumberSystemCharacterOfConvertedUpcA = true;
    }

    public static class Code39 extends CheckDigit {
        public boolean reportStartStopCharacter = false;
    }

    public static class Codabar extends CheckDigit {
        public boolean reportStartStopCharacter = true;
        public boolean convertToUpperCase = false;
    }

    /** What an SQRC code reports when the key held by the scanner does or does not match. */
    public static class Sqrc {
        public IncorrectKeyDecode incorrectKeyDecode = IncorrectKeyDecode.NONE;
        public CorrectKeyDecode correctKeyDecode = CorrectKeyDecode.PUBLIC_AND_PRIVATE_DATA;
    }

    public enum IncorrectKeyDecode {
        /**
         * getId gives these explicit ids, not the ordinals, so the ids must stay fixed when
         * constants are added.
         */
        NONE(0), ONLY_PUBLIC_DATA(1);

        private final int id;

        IncorrectKeyDecode(int id) {
            this.id = id;
        }

        /**
         * Package-private, so only code in this package can read the numeric id.
         */
        int getId() {
            return id;
        }
    }

    public enum CorrectKeyDecode {
        PUBLIC_AND_PRIVATE_DATA(0), ONLY_PRIVATE_DATA(1);

        private final int id;

        CorrectKeyDecode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    /**
     * Walks every nested reference, both Sqrc enums included, and throws NullPointerException
     * naming the first null field. The boolean flags need no check. The same instance is returned,
     * so the call can be used inline.
     */
    static DataEditingSettings requireNonNull(DataEditingSettings editing) {
        Objects.requireNonNull(editing, "editing must not be null.");
        Objects.requireNonNull(editing.ean13, "editing.ean13 must not be null.");
        Objects.requireNonNull(editing.upcA, "editing.upcA must not be null.");
        Objects.requireNonNull(editing.ean8, "editing.ean8 must not be null.");
        Objects.requireNonNull(editing.upcE, "editing.upcE must not be null.");
        Objects.requireNonNull(editing.code39, "editing.code39 must not be null.");
        Objects.requireNonNull(editing.codabar, "editing.codabar must not be null.");
        Objects.requireNonNull(editing.itf, "editing.itf must not be null.");
        Objects.requireNonNull(editing.stf, "editing.stf must not be null.");
        Objects.requireNonNull(editing.sqrc, "editing.sqrc must not be null.");
        Objects.requireNonNull(editing.sqrc.incorrectKeyDecode, "editing.sqrc.incorrectKeyDecode must not be null.");
        Objects.requireNonNull(editing.sqrc.correctKeyDecode, "editing.sqrc.correctKeyDecode must not be null.");
        return editing;
    }
}
