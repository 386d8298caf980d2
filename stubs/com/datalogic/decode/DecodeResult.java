// Stand-in for the Datalogic decode SDK's decode result (com.datalogic.decode.DecodeResult).
package com.datalogic.decode;

import java.nio.charset.StandardCharsets;

/**
 * Keeps a read's raw bytes and barcode id; getText decodes the bytes as UTF-8.
 */
public class DecodeResult {

	private final byte[] rawData;
	private final BarcodeID barcodeID;

	DecodeResult(byte[] rawData, BarcodeID barcodeID) {
		this.rawData = rawData;
		this.barcodeID = barcodeID;
	}

	public byte[] getRawData() {
		return rawData.clone();
	}

	public String getText() {
		return new String(rawData, StandardCharsets.UTF_8);
	}

	public BarcodeID getBarcodeID() {
		return barcodeID;
	}
}
