// Stand-in for the Zebra EMDK scanner error (com.symbol.emdk.barcode.ScannerException); vendor SDK.
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {

	private final ScannerResults result;

	public ScannerException(ScannerResults result) {
		super(result.name());
		this.result = result;
	}

	public ScannerResults getResult() {
		return result;
	}
}
