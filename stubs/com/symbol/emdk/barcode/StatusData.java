// Stand-in for the Zebra EMDK scanner status (com.symbol.emdk.barcode.StatusData); vendor SDK.
package com.symbol.emdk.barcode;

public class StatusData {

	public enum ScannerStates {
		IDLE, WAITING, SCANNING, DISABLED, ERROR
	}

	private final ScannerStates state;

	StatusData(ScannerStates state) {
		this.state = state;
	}

	public ScannerStates getState() {
		return state;
	}
}
