// Stand-in for the Zebra EMDK scanner configuration (com.symbol.emdk.barcode.ScannerConfig); vendor
// SDK, not served. Only the settings the app reads and writes.
package com.symbol.emdk.barcode;

public class ScannerConfig {

	public enum AimType {
		TRIGGER, TIMED_HOLD, TIMED_RELEASE, PRESS_AND_RELEASE, PRESENTATION, CONTINUOUS_READ
	}

	public enum BooklandFormat {
		ISBN_10, ISBN_13
	}

	public enum IlluminationMode {
		OFF, ON
	}

	public enum Inverse1DMode {
		DISABLED, ENABLED, AUTO
	}

	public enum PicklistEx {
		DISABLED, HARDWARE, SOFTWARE
	}

	public static class Decoder {
		public boolean enabled;

		Decoder(boolean enabled) {
			this.enabled = enabled;
		}
	}

	/**
	 * length1 and length2 are stored but never checked by decode in this stub, whereas a device
	 * rejects labels outside the configured lengths.
	 */
	public static class LengthDecoder extends Decoder {
		public int length1;
		public int length2;

		LengthDecoder(boolean enabled) {
			super(enabled);
		}
	}

	public static class Code128 extends LengthDecoder {
		public boolean enableEan128 = true;
		public boolean enableIsbt128 = true;

		Code128() {
			super(true);
		}
	}

	public static class Code39 extends Decoder {
		public boolean fullAscii;

		Code39() {
			super(true);
		}
	}

	public static class Upce extends Decoder {
		public boolean reportCheckDigit;

		Upce(boolean enabled) {
			super(enabled);
		}
	}

	/**
	 * These settings are stored only: in this stub, decode ignores the Bookland, coupon and
	 * supplemental flags, so they never change which labels are read.
	 */
	public static class UpcEanParams {
		public boolean booklandCode;
		public BooklandFormat booklandFormat = BooklandFormat.ISBN_10;
		public boolean couponCode;
		public boolean supplemental2;
		public boolean supplemental5;
	}

	public static class DecoderParams {
		public Decoder ean8 = new Decoder(true);
		public Decoder ean13 = new Decoder(true);
		public Decoder upca = new Decoder(true);
		public Upce upce0 = new Upce(true);
		public Upce upce1 = new Upce(false);
		public Code39 code39 = new Code39();
		public Code128 code128 = new Code128();
		public LengthDecoder i2of5 = new LengthDecoder(false);
		public Decoder d2of5 = new Decoder(false);
		public Decoder matrix2of5 = new Decoder(false);
		public Decoder chinese2of5 = new Decoder(false);
		public Decoder korean3of5 = new Decoder(false);
		public Decoder codaBar = new Decoder(false);
		public Decoder msi = new Decoder(false);
		public Decoder code93 = new Decoder(false);
		public Decoder code11 = new Decoder(false);
		public Decoder tlc39 = new Decoder(false);
		public Decoder triOptic39 = new Decoder(false);
		public Decoder pdf417 = new Decoder(true);
		public Decoder microPDF = new Decoder(false);
		public Decoder gs1Databar = new Decoder(true);
		public Decoder gs1DatabarLim = new Decoder(false);
		public Decoder gs1DatabarExp = new Decoder(true);
		public Decoder dataMatrix = new Decoder(true);
		public Decoder gs1Datamatrix = new Decoder(false);
		public Decoder qrCode = new Decoder(true);
		public Decoder gs1QrCode = new Decoder(false);
		public Decoder microQR = new Decoder(false);
		public Decoder maxiCode = new Decoder(true);
		public Decoder aztec = new Decoder(true);
		public Decoder dotCode = new Decoder(false);
		public Decoder usPostNet = new Decoder(false);
		public Decoder usPlanet = new Decoder(false);
		public Decoder canadianPostal = new Decoder(false);
		public Decoder australianPostal = new Decoder(false);
		public Decoder japanesePostal = new Decoder(false);
		public Decoder dutchPostal = new Decoder(false);
		public UpcEanParams upcEanParams = new UpcEanParams();
	}

	public static class ReaderSpecificParams {
		public AimType aimType = AimType.TRIGGER;
		public IlluminationMode illuminationMode = IlluminationMode.ON;
		public Inverse1DMode inverse1DMode = Inverse1DMode.DISABLED;
		public PicklistEx picklistEx = PicklistEx.DISABLED;
		public int sameSymbolTimeout = 500;
	}

	public static class ReaderSpecific {
		public ReaderSpecificParams imagerSpecific = new ReaderSpecificParams();
		public ReaderSpecificParams cameraSpecific = new ReaderSpecificParams();
		public ReaderSpecificParams laserSpecific = new ReaderSpecificParams();
	}

	public static class ReaderParams {
		public ReaderSpecific readerSpecific = new ReaderSpecific();
	}

	public static class ScanParams {
		public String decodeAudioFeedbackUri = "system/media/audio/notifications/decode.wav";
	}

	public DecoderParams decoderParams = new DecoderParams();
	public ReaderParams readerParams = new ReaderParams();
	public ScanParams scanParams = new ScanParams();
}
