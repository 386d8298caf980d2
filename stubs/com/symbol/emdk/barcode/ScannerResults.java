// Stand-in for the Zebra EMDK result codes (com.symbol.emdk.barcode.ScannerResults); vendor SDK.
package com.symbol.emdk.barcode;

public enum ScannerResults {
	SUCCESS, ALREADY_SCANNING, SCANNER_NOT_ENABLED, SCANNER_DEINITIALIZED
}
