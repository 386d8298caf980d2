/*
 * Describes one scanner and asks the service for its firmware version through the IBarcodeScanner
 * handle, keyed by mUniqueId. destroy clears the handle, so later queries fail with
 * SERVICE_HAS_STOPPED instead of reaching the service.
 */
package com.mellerix.bhtsdk.barcode;

import android.os.RemoteException;

import com.mellerix.barcodemanagerservice.IBarcodeScanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Information about a barcode scanner: its type, and its firmware version as the service has it
 * cached.
 */
public class BarcodeScannerInfo {

    public enum BarcodeScannerType {
        TYPE_UNKNOWN,
        TYPE_1D,
        TYPE_2D,
        TYPE_2D_LONG;
    }

    private final BarcodeScannerType mType;
    private IBarcodeScanner mBarcodeScanner;
    private final long mUniqueId;

    BarcodeScannerInfo(BarcodeScannerType type, IBarcodeScanner barcodeScanner, long uniqueId) {
        mType = type;
        mBarcodeScanner = barcodeScanner;
        mUniqueId = uniqueId;
    }

    public BarcodeScannerType getType() {
        return mType;
    }

    /**
     * Get the firmware version of the scanner, such as "Q1.00.10".
     *
     * @throws BarcodeException {@link BarcodeException.ErrorCode#FILE_IO} if the service has no
     * cached version, {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED} after destroy() or if
     * the service has gone.
     */
    public String getVersion() throws BarcodeException {
        // Reads the field once into a local, so the same reference is both checked and called even
        // if destroy clears the field in between.
        IBarcodeScanner scanner = mBarcodeScanner;
        if (scanner == null) {
            throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
        }
        try {
            Map<String, Object> info = new HashMap<>();
            int errno = scanner.getScannerInfo(mUniqueId, info);
            // Here -1 means success; any other errno is turned into a BarcodeException through
            // getErrorCode.
            if (errno != -1) {
                throw new BarcodeException(BarcodeException.getErrorCode(errno));
            }
            // info is filled by the call. A missing key returns null and a value that is not a
            // String throws ClassCastException.
            return (String) info.get("firmwareVersion");
        } catch (RemoteException e) {
            // A RemoteException means the service cannot be reached; it is reported as
            // SERVICE_HAS_STOPPED with the cause kept.
            throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
        }
    }

    void destroy() {
        mBarcodeScanner = null;
    }
}
