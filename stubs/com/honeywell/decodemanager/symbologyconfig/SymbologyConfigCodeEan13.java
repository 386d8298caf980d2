// Stand-in for the Honeywell DecodeManager settings of one symbology
// (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan13); flag bits: 1 enabled,
// 2 check digit sent, 4 two-digit addenda, 8 five-digit addenda.
package com.honeywell.decodemanager.symbologyconfig;

import com.honeywell.decodemanager.barcode.SymbologyConfig;

public class SymbologyConfigCodeEan13 extends SymbologyConfig {

	public SymbologyConfigCodeEan13() {
		super(-1);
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
