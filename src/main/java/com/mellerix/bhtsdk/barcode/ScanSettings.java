/*
 * Holds the four scan options as public mutable fields that callers set directly. Each field is an
 * enum whose package-private getId() gives the integer code stored for it, and the ids of each
 * enum start at 0 and rise by one in declaration order. requireNonNull is the check to run before
 * the settings are read: it rejects a null object or any null field and returns the same object,
 * so it can wrap an argument inline.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Scan settings: trigger, illumination, aiming marker and side light. Each enum's id is the code
 * that BarcodeScannerSettings stores in the settings map.
 */
public class ScanSettings {
    /**
     * A new object holds the id-0 value of every enum (AUTO_OFF, AUTO, NORMAL, OFF), so all four
     * codes start at 0.
     */
    public TriggerMode triggerMode = TriggerMode.AUTO_OFF;
    public LightMode lightMode = LightMode.AUTO;
    public MarkerMode markerMode = MarkerMode.NORMAL;
    public SideLightMode sideLightMode = SideLightMode.OFF;

    public enum TriggerMode {
        AUTO_OFF(0), MOMENTARY(1), ALTERNATE(2), CONTINUOUS(3), TRIGGER_RELEASE(4), ONE_SHOT(5);

        private final int id;

        TriggerMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    public enum LightMode {
        AUTO(0), ALWAYS_ON(1), OFF(2);

        private final int id;

        LightMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    public enum MarkerMode {
        NORMAL(0), AHEAD(1), OFF(2);

        private final int id;

        MarkerMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    public enum SideLightMode {
        OFF(0), ON(1);

        private final int id;

        SideLightMode(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    /**
     * Throws NullPointerException for the first null it meets. The object is checked before its
     * fields, so the field reads cannot fail on a null scan.
     */
    static ScanSettings requireNonNull(ScanSettings scan) {
        Objects.requireNonNull(scan, "scan must not be null.");
        Objects.requireNonNull(scan.triggerMode, "scan.triggerMode must not be null.");
        Objects.requireNonNull(scan.lightMode, "scan.lightMode must not be null.");
        Objects.requireNonNull(scan.markerMode, "scan.markerMode must not be null.");
        Objects.requireNonNull(scan.sideLightMode, "scan.sideLightMode must not be null.");
        return scan;
    }
}
