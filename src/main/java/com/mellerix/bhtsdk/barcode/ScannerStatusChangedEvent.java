/*
 * An immutable value built only inside the package by its constructor; callers can only read the
 * status, timestamp and error number back.
 */
package com.mellerix.bhtsdk.barcode;

/**
 * A change of the scanner's state reported by the service.
 */
public class ScannerStatusChangedEvent {

    public enum ScannerStatus {
        CLOSED,
        CLAIMED,
        UNKNOWN;
    }

    private final ScannerStatus mStatus;
    private final long mTimestamp;
    /**
     * Stored exactly as passed in; the class attaches no meaning or range to it.
     */
    private final int mErrorNo;

    ScannerStatusChangedEvent(ScannerStatus status, long timestamp, int errorNo) {
        mStatus = status;
        mTimestamp = timestamp;
        mErrorNo = errorNo;
    }

    public ScannerStatus getStatus() {
        return mStatus;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getErrorNo() {
        return mErrorNo;
    }
}
