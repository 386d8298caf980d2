// Stand-in for the Honeywell DecodeManager settings of one symbology
// (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCA); flag bits: 1 enabled,
// 2 check digit sent, 4 two-digit addenda, 8 five-digit addenda.
package com.honeywell.decodemanager.symbologyconfig;

import com.honeywell.decodemanager.barcode.SymbologyConfig;

public class SymbologyConfigCodeUPCA extends SymbologyConfig {

	public SymbologyConfigCodeUPCA() {
		super(-3);
	}

	public void enableSymbology(boolean on) {
		setFlag(1, on);
	}

	public void enableCheckTransmit(boolean on) {
		setFlag(2, on);
	}

	public void enableAddenda2Digit(boolean on) {
		setFlag(4, on);
	}

	public void enableAddenda5Digit(boolean on) {
		setFlag(8, on);
	}
}
