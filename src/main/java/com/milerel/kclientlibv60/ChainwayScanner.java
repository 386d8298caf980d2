/*
 * Bridges a handheld reader SDK to the library's scanner interface. connect checks the device
 * maker, obtains a reader from ReaderFactory, starts ReaderProxy and registers this object as the
 * result callback, and disconnect tears that down again. While connected, onResult turns each
 * reader result into text according to the configured charset and passes it, with a mapped
 * symbology name, to the current form; scanBarcode instead swaps in its own callback to block for
 * one result. Methods return 0 on success or a negative code with a message left in lastError, and
 * decoder and context serve as the shared connection state that most methods test first.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.reader.ReaderBase;
import app.reader.ReaderFactory;
import app.reader.ReaderProxy;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;
import pelbero.tag.TagData2;

public class ChainwayScanner implements ReaderBase.Callback {
	/**
	 * Message from the most recent failure; successful calls do not clear it.
	 */
	String lastError = "";
	/**
	 * Non-null from a successful reader lookup in connect until disconnect; scanBarcode,
	 * setScannerEnabled and setEnabledSymbologies return -912 while it is null.
	 */
	ReaderBase decoder = null;
	/**
	 * Assigned only at the end of a successful connect, or briefly on its failure path; readConfig
	 * and writeConfig use it, not decoder, as their connection test.
	 */
	Context context = null;
	/**
	 * dataKey and dataFormat are passed unchanged to processBarcode for each result delivered
	 * through onResult.
	 */
	public String dataKey = "";
	public String dataFormat = "";
	/**
	 * Charset key compared case-insensitively when decoding results; any value other than the
	 * UTF-8, ANSI and raw keys makes the EPC string be used instead.
	 */
	private String encoding = ScannerSettingKeys.charsetDefault;
	/**
	 * Reported back as the beep setting; while true, enabling the scanner also turns on auto-scan.
	 */
	private boolean aimerEnabled = true;

	public ChainwayScanner() {
	}

	// Translates a symbology id reported by the reader into the library's symbology code;
	// unknown ids give their negated value.
	private static int mapSymbologyCode(int KCode) {
		// Unlisted ids keep their negated value, e.g. id 8 gives -8 and id 29 gives -29; more than
		// one id can map to the same code, as 31 and 46 both give 34.
		int CCode = -KCode;
		switch (KCode) {
		case 0:
			CCode = 74;
			break;
		case 1:
			CCode = 19;
			break;
		case 2:
			CCode = 26;
			break;
		case 3:
			CCode = 23;
			break;
		case 4:
			CCode = 13;
			break;
		case 5:
			CCode = 25;
			break;
		case 6:
			CCode = 2;
			break;
		case 7:
			CCode = 1;
			break;
		case 9:
			CCode = 42;
			break;
		case 10:
			CCode = 105;
			break;
		case 11:
			CCode = 33;
			break;
		case 12:
			CCode = 3;
			break;
		case 13:
			CCode = 4;
			break;
		case 14:
			CCode = 63;
			break;
		case 15:
			CCode = 64;
			break;
		case 16:
			CCode = 65;
			break;
		case 17:
			CCode = 101;
			break;
		case 18:
			CCode = 32;
			break;
		case 19:
			CCode = 66;
			break;
		case 20:
			CCode = 62;
			break;
		case 21:
			CCode = 67;
			break;
		case 22:
			CCode = 27;
			break;
		case 23:
			CCode = 21;
			break;
		case 24:
			CCode = 70;
			break;
		case 25:
			CCode = 41;
			break;
		case 26:
			CCode = 69;
			break;
		case 27:
			CCode = 17;
			break;
		case 28:
			CCode = 103;
			break;
		case 31:
			CCode = 34;
			break;
		case 35:
			CCode = 30;
			break;
		case 36:
			CCode = 28;
			break;
		case 37:
			CCode = 76;
			break;
		case 38:
			CCode = 37;
			break;
		case 39:
			CCode = 38;
			break;
		case 40:
			CCode = 39;
			break;
		case 42:
			CCode = 68;
			break;
		case 43:
			CCode = 40;
			break;
		case 44:
			CCode = 16;
			break;
		case 45:
			CCode = 15;
			break;
		case 46:
			CCode = 34;
			break;
		case 47:
			CCode = 108;
			break;
		case 48:
			CCode = 24;
			break;
		case 50:
			CCode = 71;
			break;
		case 51:
			CCode = 107;
			break;
		case 53:
			CCode = 60;
			break;
		case 54:
			CCode = 35;
			break;
		case 55:
			CCode = 102;
			break;
		case 56:
			CCode = 104;
			break;
		case 58:
			CCode = 73;
			break;
		case 59:
			CCode = 13;
			break;
		case 60:
			CCode = 112;
			break;
		case 61:
			CCode = 113;
			break;
		}
		return CCode;
	}
	@Override
	public void onResult(TagData2 readResult) {
		String val;
		// Only results reported with antenna 1 become a barcode; any other result is dropped
		// without notice.
		if (readResult.getAntenna() == 1) {
			if (this.encoding.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8)) {
				val = CUtil.bytesToUtf8String(readResult.getUserData());
			} else if (this.encoding.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi)) {
				val = CUtil.escapeBytes(readResult.getUserData());
			} else if (this.encoding.equalsIgnoreCase(ScannerSettingKeys.charsetRaw)) {
				val = CUtil.bytesToString(readResult.getUserData());
			} else {
				val = readResult.getEpc();
			}
			// The symbology id is read from the result's RSSI field and translated by
			// mapSymbologyCode.
			int symbology = mapSymbologyCode(readResult.getRssi());

			String SymbologyName = CUtil.intToString(symbology);
			// The data key and format come from the public fields, and the symbology travels as
			// the string produced by CUtil.intToString.
			CDadosCarregados.topForm.processBarcode(this.dataKey, val, this.dataFormat, SymbologyName, false, "", "");
		}		
	}

	public int getEnabledSymbologies(SymbologyHolder symbologies, IntHolder keySymbology) {
		if (this.decoder == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		try {
			throw new Exception("Retreiving enabled barcodes symbologies is currently not available in Chainway SDK!");
		} catch (Exception ex) {
			lastError = "Unable to get scanner symbologies state!\r\n" + CUtil.exceptionToString(ex);
			return -915;
		}
	}

	public int readConfig(String setting, StringHolder value, String format) {
		if (this.context == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		try {
			// Setting names match case-insensitively; the charset is reported exactly as stored,
			// even if it is not one of the known keys.
			if (setting.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) {
				value.value = this.encoding;
			} else if (setting.equalsIgnoreCase(ScannerSettingKeys.beep)) {
				// Beep is answered from aimerEnabled rather than queried from the reader.
				if (this.aimerEnabled) {
					value.value = ScannerSettingKeys.beepOn;
				} else {
					value.value = ScannerSettingKeys.beepOff;
				}
			} else {
				lastError = "Invalid or unsupported parameter!";
				return -6;
			}
		} catch (Exception ex) {
			lastError = "Error reading scanner configuration!\r\n" + CUtil.exceptionToString(ex);
			return -6;
		}
		return 0;
	}

	public int connect(Context context) {
		// Releases any previous reader first, so calling connect twice leaves one active reader;
		// this also clears context until the end of this method.
		disconnect();
		try {
			// Accepted if the manufacturer contains the vendor name or the brand starts with it,
			// both compared upper-cased; otherwise -908 with both values in the message.
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer.toUpperCase().contains("CHAINWAY")) {
				// Is a Chainway Device
			} else {
				manufacturer = Build.BRAND;
				if (manufacturer.toUpperCase().startsWith("CHAINWAY")) {
					// Is a Chainway Device
				} else {
					lastError = "This is not a Chainway device!\r\n" + "Detected Device: " + Build.MANUFACTURER + ", " + Build.BRAND;
					return -908;
				}
			}

			this.decoder = ReaderFactory.getInstance().getReader();

			if (this.decoder == null) {
				lastError = "Unable to retrieve barcode decoder instance!";
				return -908;
			}

			this.decoder.initialize(context);
			ReaderProxy.getInstance().start(context);
			// Releases the reader right after start so it stays off until scanBarcode or
			// setScannerEnabled(true); this runs while context is still null.
			this.setScannerEnabled(false);
			
			// Results that arrive outside scanBarcode are handled by onResult.
			this.decoder.setCallback(this);
			
			this.context = context;
		} catch (Exception ex) {
			// Context is assigned before disconnect so ReaderProxy.stop receives it; disconnect
			// then clears it again.
			this.context = context;
			this.disconnect();
			lastError = "Error initializing scanner!\r\n" + CUtil.exceptionToString(ex);
			return -908;
		}
		// Only a successful connect resets the charset to the default; a failed one leaves the old
		// value.
		this.encoding = ScannerSettingKeys.charsetDefault;
		return 0;
	}

	public int scanBarcode(final int timeoutMillis, final boolean launchViewFinder, StringHolder data, IntHolder symbology) {
		if (this.decoder == null) {
			this.lastError = "Not connected to scanner!";
			return -912;
		}

		// isOn records whether the reader was already connected, so only a reader switched on here
		// is switched off again on each exit path.
		boolean isOn = true;
		try {
			if (!this.decoder.getConnected()) {
				isOn = false;
			}

			if (!isOn) {
				this.setScannerEnabled(true);
			}

			final Object waitObj = new Object();
			final AtomicBoolean received = new AtomicBoolean(false);
			// Replaces the persistent callback for the duration of the call; each return below
			// restores this object as the callback, so onResult does not see the scanned result.
			this.decoder.setCallback(new ReaderBase.Callback() {
				@Override
				public void onResult(TagData2 tagData2) {
					String val = "";
					if (tagData2.getAntenna() == 1) {
						if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8)) {
							val = CUtil.bytesToUtf8String(tagData2.getUserData());
						} else if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi)) {
							val = CUtil.escapeBytes(tagData2.getUserData());
						} else if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetRaw)) {
							val = CUtil.bytesToString(tagData2.getUserData());
						} else {
							val = tagData2.getEpc();
						}
						data.value = val;
						symbology.value = mapSymbologyCode(tagData2.getRssi());
						// The flag is set before notify so a result that arrives before the wait
						// begins is still caught by the received check below.
						received.set(true);
						synchronized (waitObj) {
							waitObj.notify();
						}
					}
				}
			});
			
			if (launchViewFinder) {
				this.decoder.isReady();
			}

			// Waiting under the same lock as notify, and checking received first, prevents a
			// missed wakeup; wait(0) waits with no limit, while a negative timeout throws, is
			// ignored, and ends as a timeout.
			synchronized (waitObj) {
				if (!received.get()) {
					try {
						waitObj.wait(timeoutMillis);
					} catch (Exception ignored) {
					}
				}
				// A wakeup with no result, such as a spurious one, is treated as a timeout and
				// returns -903.
				if (!received.get()) {
					if (!isOn) {
						this.setScannerEnabled(false);
					}
					this.decoder.setCallback(this);
					this.lastError = "Timeout waiting for scan!";
					return -903;
				}
			}
			if (!isOn) {
				this.setScannerEnabled(false);
			}
			this.decoder.setCallback(this);
			return 0;
		} catch (Exception ex) {
			if (!isOn) {
				this.setScannerEnabled(false);
			}
			this.decoder.setCallback(this);
			this.lastError = "Unable to scan barcode!\r\n" + CUtil.exceptionToString(ex);
			return -915;
		}
	}

	/**
	 * Enabling re-initializes the reader with the stored context, turns on auto-scan only when
	 * aimerEnabled, and sets read-only mode; disabling just releases the reader.
	 */
	public int setScannerEnabled(boolean enabled) {
		if (this.decoder == null) {
			this.lastError = "Not connected to scanner!";
			return -912;
		}
		try {
			if (enabled) {
				this.decoder.initialize(context);
				if (this.aimerEnabled) {
					ReaderProxy.getInstance().setAutoScan(this.context, true);
				}
				ReaderProxy.getInstance().setReadOnly(this.context, true);
			} else {
				this.decoder.release();
			}
		} catch (Exception ex) {
			this.lastError = "Unable to set scanner enabled state!\r\n" + CUtil.exceptionToString(ex);
			return -915;
		}
		return 0;
	}

	public int setEnabledSymbologies(int[] enabledCodes, int retProperty) {
		if (this.decoder == null) {
			this.lastError = "Not connected to scanner!";
			return -912;
		}
		try {
			int hasState;
			// Sorts the caller's array in place because binarySearch needs sorted input; a null
			// array throws here and the method returns -915.
			Arrays.sort(enabledCodes);
			ReaderProxy readerProxy = ReaderProxy.getInstance();
			// Walks SymbologyMap.codes rather than the enabled list, so each listed code that has
			// a case below is written explicitly as on (1) or off (0); codes with no case are
			// skipped.
			for (int KCode : SymbologyMap.codes) {
				if (Arrays.binarySearch(enabledCodes, KCode) < 0) {
					hasState = 0;
				} else {
					hasState = 1;
				}
				// Example: enabledCodes {13, 3} sorts to {3, 13}; for KCode 13 the search finds
				// it, so hasState is 1 and both reader parameters under case 13 are set to 1.
				switch (KCode) {
				case 1:
					readerProxy.setFrequency(this.context, 3, hasState);
					break;
				case 2:
					readerProxy.setFrequency(this.context, 4, hasState);
					break;
				case 3:
					readerProxy.setFrequency(this.context, 1, hasState);
					break;
				case 4:
					readerProxy.setFrequency(this.context, 2, hasState);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 109:
					// These codes share one reader parameter, on if any of them is enabled
					if (Arrays.binarySearch(enabledCodes, 5) < 0 && Arrays.binarySearch(enabledCodes, 6) < 0
							&& Arrays.binarySearch(enabledCodes, 7) < 0 && Arrays.binarySearch(enabledCodes, 8) < 0
							&& Arrays.binarySearch(enabledCodes, 109) < 0) {
						// Every member of a group computes the same value, so the shared parameter
						// is rewritten once for each member that appears in SymbologyMap.codes.
						readerProxy.setFrequency(this.context, 207, 0);
					} else {
						readerProxy.setFrequency(this.context, 207, 1);
					}
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 110:
					// These codes share one reader parameter, on if any of them is enabled
					if (Arrays.binarySearch(enabledCodes, 9) < 0 && Arrays.binarySearch(enabledCodes, 10) < 0
							&& Arrays.binarySearch(enabledCodes, 11) < 0 && Arrays.binarySearch(enabledCodes, 12) < 0
							&& Arrays.binarySearch(enabledCodes, 110) < 0) {
						readerProxy.setFrequency(this.context, 208, 0);
					} else {
						readerProxy.setFrequency(this.context, 208, 1);
					}
					break;
				case 13:
					readerProxy.setFrequency(this.context, 0, hasState);
					readerProxy.setFrequency(this.context, 17, hasState);
					break;
				case 15:
					readerProxy.setFrequency(this.context, 6, hasState);
					break;
				case 16:
					readerProxy.setFrequency(this.context, 5, hasState);
					break;
				case 17:
					readerProxy.setFrequency(this.context, 618, hasState);
					break;
				case 19:
					readerProxy.setFrequency(this.context, 7, hasState);
					break;
				case 21:
					readerProxy.setFrequency(this.context, 11, hasState);
					break;
				case 23:
					readerProxy.setFrequency(this.context, 8, hasState);
					break;
				case 25:
					readerProxy.setFrequency(this.context, 9, hasState);
					break;
				case 26:
					readerProxy.setFrequency(this.context, 10, hasState);
					break;
				case 33:
					readerProxy.setFrequency(this.context, 15, hasState);
					break;
				case 34:
					readerProxy.setFrequency(this.context, 14, hasState);
					break;
				case 35:
					readerProxy.setFrequency(this.context, 84, hasState);
					break;
				case 36:
					readerProxy.setFrequency(this.context, 227, hasState);
					break;
				case 37:
					readerProxy.setFrequency(this.context, 338, hasState);
					break;
				case 38:
					readerProxy.setFrequency(this.context, 339, hasState);
					break;
				case 39:
					readerProxy.setFrequency(this.context, 340, hasState);
					break;
				case 40:
					readerProxy.setFrequency(this.context, 292, hasState);
					break;
				case 41:
					readerProxy.setFrequency(this.context, 293, hasState);
					break;
				case 42:
					readerProxy.setFrequency(this.context, 294, hasState);
					break;
				case 60:
					readerProxy.setFrequency(this.context, 576, hasState);
					break;
				case 61:
					readerProxy.setFrequency(this.context, 89, hasState);
					break;
				case 62:
					readerProxy.setFrequency(this.context, 90, hasState);
					break;
				case 65:
					readerProxy.setFrequency(this.context, 291, hasState);
					break;
				case 66:
					readerProxy.setFrequency(this.context, 290, hasState);
					break;
				case 68:
					readerProxy.setFrequency(this.context, 408, hasState);
					break;
				case 69:
					readerProxy.setFrequency(this.context, 581, hasState);
					break;
				case 70:
					readerProxy.setFrequency(this.context, 371, hasState);
					break;
				case 73:
					readerProxy.setFrequency(this.context, 617, hasState);
					break;
				case 74:
					readerProxy.setFrequency(this.context, 574, hasState);
					break;
				case 79:
					readerProxy.setFrequency(this.context, 592, hasState);
					break;
				case 102:
					readerProxy.setFrequency(this.context, 85, hasState);
					break;
				case 106:
					readerProxy.setFrequency(this.context, 91, hasState);
					break;
				case 107:
					readerProxy.setFrequency(this.context, 573, hasState);
					break;
				case 108:
					readerProxy.setFrequency(this.context, 12, hasState);
					break;
				case 112:
					readerProxy.setFrequency(this.context, 1336, hasState);
					break;
				case 113:
					readerProxy.setFrequency(this.context, 1343, hasState);
					break;
				}
			}
		} catch (Exception ex) {
			this.lastError = "Unable to set scanner symbologies state!\r\n" + CUtil.exceptionToString(ex);
			return -915;
		}
		return 0;
	}

	public int writeConfig(String setting, String value, String format) {
		if (this.context == null) {
			this.lastError = "Not connected to scanner!";
			return -912;
		}
		try {
			if (setting.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) {
				// Stored without validation; an unrecognized charset later falls through to the
				// EPC text in onResult and scanBarcode.
				this.encoding = value;
			} else if (setting.equalsIgnoreCase(ScannerSettingKeys.beep)) {
				// Any value except the exact beep-off key (case-sensitive equals) turns
				// aimerEnabled on, and the reader's auto-scan is updated at once.
				this.aimerEnabled = !value.equals(ScannerSettingKeys.beepOff);
				ReaderProxy.getInstance().setAutoScan(this.context, this.aimerEnabled);
			} else {
				this.lastError = "Invalid or unsupported parameter!";
				return -6;
			}
		} catch (Exception ex) {
			this.lastError = "Error configuring scanner!\r\n" + CUtil.exceptionToString(ex);
			return -6;
		}
		return 0;
	}

	public int disconnect() {
		try {
			if (this.decoder != null) {
                // The callback is cleared before release so no result reaches this object during
                // teardown.
                this.decoder.setCallback(null);
				this.decoder.release();
				// Uses the stored context, which connect sets just before calling disconnect on
				// its failure path.
				ReaderProxy.getInstance().stop(context);
				this.decoder = null;
				// Restored to true so the next connection starts with auto-scan allowed.
				this.aimerEnabled = true;
			}
			// Cleared even when no reader was held; if release or stop throws, decoder and context
			// keep their values and -915 is returned.
			this.context = null;
		} catch (Exception ex) {
			this.lastError = "Error un-initializing scanner!\r\n" + CUtil.exceptionToString(ex);
			return -915;
		}
		return 0;
	}

}
