// Stand-in for the Honeywell DecodeManager settings of one symbology
// (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCE); flag bits: 1 enabled,
// 2 check digit sent, 4 two-digit addenda, 8 five-digit addenda.
package com.honeywell.decodemanager.symbologyconfig;

import com.honeywell.decodemanager.barcode.SymbologyConfig;

public class SymbologyConfigCodeUPCE extends SymbologyConfig {

	public SymbologyConfigCodeUPCE() {
		super(-4);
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
