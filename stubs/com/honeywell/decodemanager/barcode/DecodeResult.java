// Stand-in for the Honeywell DecodeManager decode result (com.honeywell.decodemanager.barcode.DecodeResult).
package com.honeywell.decodemanager.barcode;

public class DecodeResult {
	public String barcodeData;
	public char codeId;
}
