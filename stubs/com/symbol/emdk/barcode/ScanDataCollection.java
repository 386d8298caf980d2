// Stand-in for the Zebra EMDK decode result (com.symbol.emdk.barcode.ScanDataCollection); vendor SDK.
package com.symbol.emdk.barcode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ScanDataCollection {

	public enum LabelType {
		CODE39, BOOKLAND, ISBT128, UPCA, UPCE0, UPCE1, EAN8, EAN13, D2OF5, I2OF5, MATRIX_2OF5, CODE11, CODE93,
		CODE128, MSI, CODABAR, EAN128, COMPOSITE_AB, COMPOSITE_C, GS1_DATABAR, GS1_DATABAR_LIM, GS1_DATABAR_EXP,
		QRCODE, DATAMATRIX, MAXICODE, USPOSTNET, USPLANET, CANPOSTAL, AUSPOSTAL, PDF417, MICROPDF, DUTCHPOSTAL,
		JAPPOSTAL, COUPON, TLC39, CHINESE_2OF5, KOREAN_3OF5, AZTEC, TRIOPTIC39, IATA2OF5, CODE32, UKPOSTAL,
		US4STATE, US4STATE_FICS, WEBCODE, OCR, SIGNATURE, MICROQR, DATABAR_COUPON, DOTCODE, GS1_DATAMATRIX,
		GS1_QRCODE, UNDEFINED
	}

	public class ScanData {
		private final byte[] rawData;
		private final LabelType labelType;

		ScanData(byte[] rawData, LabelType labelType) {
			this.rawData = rawData;
			this.labelType = labelType;
		}

		public String getData() {
			return new String(rawData, StandardCharsets.UTF_8);
		}

		public byte[] getRawData() {
			return rawData.clone();
		}

		public LabelType getLabelType() {
			return labelType;
		}
	}

	private final ScannerResults result;
	private final ArrayList<ScanData> scanData = new ArrayList<>();

	/**
	 * This collection always holds exactly one ScanData, unlike the device collection, which can
	 * hold several when more than one barcode is read at once.
	 */
	ScanDataCollection(ScannerResults result, byte[] rawData, LabelType labelType) {
		this.result = result;
		scanData.add(new ScanData(rawData, labelType));
	}

	public ScannerResults getResult() {
		return result;
	}

	public ArrayList<ScanData> getScanData() {
		return scanData;
	}
}
