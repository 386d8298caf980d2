/*
 * Mutable holder whose scanner settings start as a fresh default instance.
 */
package com.mellerix.bhtsdk.barcode;

/**
 * The active barcode profile of the ScanSettings app (see BarcodeProfileManager).
 */
public class BarcodeProfile {
    public BarcodeScannerSettings scannerSettings = new BarcodeScannerSettings();
}
