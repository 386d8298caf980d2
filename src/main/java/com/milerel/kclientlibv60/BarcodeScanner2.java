/*
 * Wraps a barcode decoder for the app. It prefers the DecodeManager API and falls back to
 * HoneywellScanner when that fails to start; once legacyScanner is set, most operations delegate
 * to it. connect creates the DecodeManager with the shared handler and blocks until the handler
 * reports initialisation. Each decoded result reaches the handler, which either wakes a thread
 * blocked in scan or, when nothing is waiting, passes the data with the stored prefix and suffix
 * to CDadosCarregados.topForm. Failures come back as negative return codes, with their text kept
 * in lastError.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;

import com.honeywell.decodemanager.DecodeManager;
import com.honeywell.decodemanager.SymbologyConfigs;
import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.barcode.SymbologyConfig;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan13;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeEan8;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCA;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeUPCE;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeScanner2 {

	/**
	 * Non-null only between a successful connect and disconnect; when it is null and no legacy
	 * scanner is set, methods return -912 with "Not connected to scanner!".
	 */
	private DecodeManager decodeManager = null;
	/**
	 * Text of the last failure; getLastError returns it unless the legacy scanner is active, and
	 * setSymbologies appends several messages into it.
	 */
	private String lastError = "";
	/**
	 * True while reading is enabled through setScanEnabled, or while scan waits without forcing a
	 * trigger; scan restores its previous value on every exit.
	 */
	private AtomicBoolean scanActive = new AtomicBoolean(false);
	/**
	 * Stored by setScanEnabled and passed unchanged with each result the handler forwards to
	 * topForm when no scan call is waiting.
	 */
	private String prefix = "";
	private String suffix = "";
	/**
	 * True only between a successful startDecode and the next stopDecode, so stopDecode skips
	 * cancelDecode when no session was started.
	 */
	private AtomicBoolean decodeStarted = new AtomicBoolean(false);
	/**
	 * Created only after initialisation succeeds; until then the beep in the handler throws and
	 * the exception is ignored.
	 */
	private ToneGenerator toneGenerator = null;
	/**
	 * Monitor that connect waits on for the initialisation message from the handler.
	 */
	private final Object suffixLock = new Object();
	/**
	 * Serialises connect and disconnect; connect calls disconnect while already holding it, which
	 * works because Java monitors are reentrant.
	 */
	private final Object initLock = new Object();
	/**
	 * Set by the handler on the first initialisation message; connect resets it and checks it
	 * after waiting, so a message that lands before the wait begins still counts.
	 */
	private final AtomicBoolean initDone = new AtomicBoolean(false);
	/**
	 * True while a scan call is waiting, which makes the handler wake that call instead of
	 * forwarding the result to the form.
	 */
	private boolean scanWaiting = false;
	/**
	 * Both are replaced with fresh objects by each scan call, so a flag left set by an earlier
	 * scan cannot satisfy a new one.
	 */
	private Object scanLock = null;
	private AtomicBoolean scanReceived = null;
	/**
	 * Stored by the handler; scan reads barcodeData and codeId from it after being woken.
	 */
	private DecodeResult lastResult = null;
	private HoneywellScanner legacyScanner = null;

	// Define a Handler to receive and process scanner events (messages)
	// This handler will be called when the scanner has an event to report..
	private Handler handler = new Handler() {
		// Dispatches on msg.what: 4096 carries a DecodeResult in msg.obj, 4097 is dropped, and any
		// unlisted code goes to the base Handler.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Handle Decode Complete event
			case 4096:
				try {
					// A failed beep is swallowed so the result is still delivered.
					toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
				} catch (Exception ex) {
				}
				lastResult = (DecodeResult) msg.obj;
				// scanReceived is set before notify so that scan still sees the result when it
				// arrives before scan has started waiting.
				if (scanWaiting) {
					scanReceived.set(true);
					synchronized (scanLock) {
						scanLock.notify();
					}
				} else {
					CDadosCarregados.topForm.processBarcode(prefix, lastResult.barcodeData, suffix,
							CUtil.intToString(SymbologyMap.fromCodeId(lastResult.codeId)), false, "", "");
				}
				break;
			case 4097:
				break;
			// Handle scanner init event
			case 4098:
				// Only the first initialisation message wakes connect; later ones do nothing.
				if (!initDone.get()) {
					initDone.set(true);
					synchronized (suffixLock) {
						suffixLock.notify();
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Fills symbologies with the app-level IDs from 1 to 128 whose native symbology reports itself
	 * enabled, in ascending order, and cSymbologies with their count. For example, if only IDs 3
	 * and 7 are enabled, the array starts 3, 7, the other slots stay zero and the count is 2.
	 * Returns 0, -912 when not connected, or -905 on the first read failure.
	 */
	int readSymbologies(SymbologyHolder symbologies, IntHolder cSymbologies) {
		if (legacyScanner != null)
			return legacyScanner.getEnabledSymbologies(symbologies, cSymbologies);
		if (decodeManager == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		// At most one entry is written per loop pass over 1 to 128, so 128 slots always suffice.
		int[] result = new int[128];
		int resultCount = 0;
		int nativeId;
		SymbologyConfig sc;
		int rc;
		boolean enabled;
		for(int i = 1; i <= 128; i++) {
			nativeId = SymbologyMap.toNativeId(i);
			// IDs without a native mapping are skipped.
			if(nativeId < 0)
				continue;
			sc = new SymbologyConfig(nativeId);
			// Bit 1 is set in Mask for the request, and the enabled state is read from the same
			// bit of Flags.
			sc.Mask = 1;
			try {
				rc = decodeManager.getSymbologyConfig(sc, true);
				// Return code 10 skips this symbology; any other non-zero code aborts the whole
				// read with -905.
				if(rc == 10)
					continue;
				if(rc != 0) {
					lastError = "Error reading symbology configuration(" + CUtil.intToString(rc) + ")!";
					return -905;
				}
				enabled = (sc.Flags & 1) == 1;
			}
			catch(Exception ex) {
				lastError = "Error reading symbology configuration!\r\n" + CUtil.exceptionToString(ex);
				return -905;
			}
			if(enabled) {
				result[resultCount] =i;
				resultCount += 1;
			}
		}
		symbologies.symbologies = result;
		cSymbologies.value = resultCount;

		return 0;
	}

	public String getLastError() {
		if (legacyScanner != null)
			return legacyScanner.getErrorMessage();
		return this.lastError;
	}


	/**
	 * Without the legacy scanner no parameter is supported, so a connected DecodeManager always
	 * yields -917.
	 */
	int getParameter(String param, StringHolder value, String data) {
		if(legacyScanner != null)
			return legacyScanner.getParameter(param,value,data);
		if(decodeManager == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		lastError = "Parameter currently not available for this barcode connection!";
		return -917;
	}

	/**
	 * Drops any earlier connection, creates the DecodeManager and waits up to 1500 ms for the
	 * handler's initialisation message. On timeout or exception it discards the manager and
	 * returns whatever connectLegacy returns; otherwise it creates the tone generator and returns
	 * 0.
	 */
	public int connect(Context context) {
		synchronized (initLock) {
			// Release any previous connection
			disconnect();
			// Create the decodeManager
			try {
				initDone.set(false);
				decodeManager = new DecodeManager(context, handler);
				// Initialize scanner
				synchronized (suffixLock) {
					try {
						suffixLock.wait(1500);
					} catch (Exception ex) {
					}
					// The flag is checked instead of trusting the wakeup, since wait also returns
					// on timeout or interruption.
					if (!initDone.get()) {
						disconnect();
						decodeManager = null;
						this.lastError = "Error initializing sanner!";
						// Try using the legacy scanner library
						return connectLegacy(context);
					}
				}
				// Create the tone generator
				toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
			} catch (Exception ex) {
				this.lastError = "Error creating decodeManager object!\r\n" + CUtil.exceptionToString(ex);
				// Try using the legacy scanner library
				return connectLegacy(context);
			}
			return 0;
		}
	}

	/**
	 * The legacy scanner is kept only when its connect returns 0; its code is returned either way.
	 */
	public int connectLegacy(Context context) {
		HoneywellScanner hs = new HoneywellScanner();
		int cr = hs.connect(context);
		if (cr == 0) {
			legacyScanner = hs;
		}
		return cr;
	}

	/**
	 * True when reading is enabled or a startDecode session is still open.
	 */
	public boolean isScanning() {
		return scanActive.get() || decodeStarted.get();
	}

	/**
	 * A legacy connection counts only when mayUseLegacy is true.
	 */
	public boolean isConnected(boolean mayUseLegacy) {
		if (decodeManager != null)
			return true;
		if (mayUseLegacy && (legacyScanner != null))
			return true;
		return false;
	}

	public int getDecoderState() {
		if(legacyScanner != null)
			return legacyScanner.releaseReader();
		return 0;
	}

	public int getDecoderCount() {
		if(legacyScanner != null)
			return legacyScanner.claimReader();
		return 0;
	}

	/**
	 * Waits up to timeout for one barcode and returns it in data and codeId; returns 0, -912 when
	 * not connected, or -903 when triggering fails or nothing arrives. Without forceTigger it only
	 * waits for a read started elsewhere, with scanActive true meanwhile. For example, with
	 * timeout 5000 and forceTigger true it cancels any open session, pauses 100 ms, calls
	 * doDecode(5000), then waits up to 5000 ms.
	 */
	int scan(int timeout, boolean forceTigger, StringHolder data, IntHolder codeId) {
		if (legacyScanner != null)
			return legacyScanner.readBarcode(timeout, forceTigger, data, codeId);
		if (decodeManager == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		boolean wasActive = scanActive.get();
		// Setup scan waiting flags
		scanActive.set(!forceTigger);
		scanWaiting = true;
		scanLock = new Object();
		scanReceived = new AtomicBoolean(false);
		if (forceTigger) {
			// Start a scanner decoder session
			stopDecode();
			// Short pause before triggering the decoder
			CUtil.sleepMillis(100);
			try {
				decodeManager.doDecode(timeout);
			} catch (Exception ex) {
				scanActive.set(wasActive);
				scanWaiting = false;
				lastError = "Error triggering scan!";
				return -903;
			}
		}
		synchronized (scanLock) {
			// Wait for a scan up to the given timeout
			try {
				// Checking first covers a result that arrived between triggering and entering the
				// wait, which would otherwise leave the call asleep for the full timeout.
				if (!scanReceived.get())
					scanLock.wait(timeout);
			} catch (Exception ex) {
			}
			if (!scanReceived.get()) {
				try {
					// Errors from cancelling are ignored; the timeout code is returned regardless.
					decodeManager.cancelDecode();
				} catch (Exception ex) {
				}
				// Restore the original active state and return
				// the timed-out error
				scanActive.set(wasActive);
				scanWaiting = false;
				lastError = "Timeout waiting for scan!";
				return -903;
			}
		}
		// If we get here, then a scan was received.
		// Return the scan data and restore the active state.
		data.value = lastResult.barcodeData;
		codeId.value = SymbologyMap.fromCodeId(lastResult.codeId);
		scanActive.set(wasActive);
		scanWaiting = false;
		return 0;
	}

	/**
	 * Prefix and suffix are replaced on every call; switching off while active also cancels an
	 * open decode session. Returns 0 whenever connected.
	 */
	public int setScanEnabled(boolean enabled, String prefix, String suffix) {
		if (legacyScanner != null)
			return legacyScanner.setScanEnabled(enabled, prefix, suffix);
		if (decodeManager == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		// Set the prefix and suffix
		this.prefix = prefix;
		this.suffix = suffix;
		if (scanActive.get() && (!enabled)) {
			// Cancel any ongoing scanner decoding process
			stopDecode();
		}
		scanActive.set(enabled);
		return 0;
	}

	/**
	 * Makes exactly the given app-level IDs active: maps them to distinct native IDs, disables
	 * all, enables each native ID, then applies extra EAN/UPC options for IDs 1 to 12. After the
	 * disable step, failures are appended to lastError instead of stopping, so every remaining ID
	 * is still tried; any collected message turns the result into -905.
	 */
	int setSymbologies(int[] symbologies, int cSymbologies) {
		if (legacyScanner != null)
			return legacyScanner.setEnabledSymbologies(symbologies, cSymbologies);
		if (decodeManager == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		// Process the list of symbologies one-by-one
		int[] symbologiesToEnable = new int[cSymbologies];
		int cSymbologiesToEnable = 0;
		int ns;

		// Build an array of symbologies to enable
		for (int i = 0; i < cSymbologies; i++) {
			ns = SymbologyMap.toNativeId(symbologies[i]);
			if (ns >= 0) {
				// A second input ID that maps to a native ID already listed is skipped, so each
				// native ID is enabled once.
				if (!SymbologyMap.containsCode(symbologiesToEnable, cSymbologiesToEnable, ns)) {
					symbologiesToEnable[cSymbologiesToEnable] = ns;
					cSymbologiesToEnable++;
				}
			}
		}
		// First, disable all symbologies
		try {
			// A failure here returns before anything is enabled.
			int rc = decodeManager.disableSymbology(100);
			if(rc != 0) {
				lastError = "Error disabling all symbologies(" + CUtil.intToString(rc) + ")!";
				return -905;
			}
		}
		catch(Exception ex) {
			lastError = "Error disabling all symbologies!\r\n"+ex.getMessage();
			return -905;
		}
		// Clear last error message
		lastError = "";
		// Then, enable the ones previously selected
		for(int i = 0; i < cSymbologiesToEnable; i++) {
			try {
				int rc = decodeManager.enableSymbology(symbologiesToEnable[i]);
				if(rc != 0) {
					lastError = lastError + "Error enabling symbology (" + CUtil.intToString(rc)
							+ ")!\r\nNative Symbology ID " + CUtil.intToString(symbologiesToEnable[i]) + "\r\n";
				}
			}
			catch(Exception ex) {
				lastError = lastError + "Error enabling symbology!\r\n"+CUtil.exceptionToString(ex)+
						"\r\nNative Symbology ID " + CUtil.intToString(symbologiesToEnable[i]) + "\r\n";
			}
		}

		// Now, process selected additional symbologies

		// Set of symbology configs
		SymbologyConfigs symbologyConfigs = new SymbologyConfigs();
		// Individual symbology configs
		SymbologyConfigCodeEan13 ean13Symb = new SymbologyConfigCodeEan13();
		SymbologyConfigCodeEan8 ean8Symb = new SymbologyConfigCodeEan8();
		SymbologyConfigCodeUPCA upcASymb = new SymbologyConfigCodeUPCA();
		SymbologyConfigCodeUPCE upcESymb = new SymbologyConfigCodeUPCE();
		// Set when at least one config was added
		boolean atLeastOneSetConfig = false;
		// Set the configs to enable the value-added symbologies
		for (int i = 0; i < cSymbologies; i++) {
			try {
				// IDs outside 1 to 12 match no case and change no config.
				switch (symbologies[i]) {
					case 1: // EAN13
						ean13Symb.enableSymbology(true);
						ean13Symb.enableCheckTransmit(true);
						symbologyConfigs.addSymbologyConfig(ean13Symb);
						atLeastOneSetConfig = true;
						break;
					case 2: // EAN8
						ean8Symb.enableSymbology(true);
						ean8Symb.enableCheckTransmit(true);
						symbologyConfigs.addSymbologyConfig(ean8Symb);
						atLeastOneSetConfig = true;
						break;
					case 3: // UPCA
						upcASymb.enableSymbology(true);
						upcASymb.enableCheckTransmit(true);
						symbologyConfigs.addSymbologyConfig(upcASymb);
						atLeastOneSetConfig = true;
						break;
					case 4: // UPCE
						upcESymb.enableSymbology(true);
						upcESymb.enableCheckTransmit(true);
						symbologyConfigs.addSymbologyConfig(upcESymb);
						atLeastOneSetConfig = true;
						break;
					case 5: // EAN13-2DIGIT
						ean13Symb.enableAddenda2Digit(true);
						ean13Symb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(ean13Symb);
						atLeastOneSetConfig = true;
						break;
					case 6: // EAN8-2DIGIT
						ean8Symb.enableAddenda2Digit(true);
						ean8Symb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(ean8Symb);
						atLeastOneSetConfig = true;
						break;
					case 7: // UPCA_2DIGIT
						upcASymb.enableAddenda2Digit(true);
						upcASymb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(upcASymb);
						atLeastOneSetConfig = true;
						break;
					case 8: // UPCE_2DIGIT
						upcESymb.enableAddenda2Digit(true);
						upcESymb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(upcESymb);
						atLeastOneSetConfig = true;
						break;
					case 9: // EAN13-5DIGIT
						ean13Symb.enableAddenda5Digit(true);
						ean13Symb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(ean13Symb);
						atLeastOneSetConfig = true;
						break;
					case 10: // EAN8-5DIGIT
						ean8Symb.enableAddenda5Digit(true);
						ean8Symb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(ean8Symb);
						atLeastOneSetConfig = true;
						break;
					case 11: // UPCA_5DIGIT
						upcASymb.enableAddenda5Digit(true);
						upcASymb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(upcASymb);
						atLeastOneSetConfig = true;
						break;
					case 12: // UPCE_5DIGIT
						upcESymb.enableAddenda5Digit(true);
						upcESymb.enableSymbology(true);
						symbologyConfigs.addSymbologyConfig(upcESymb);
						atLeastOneSetConfig = true;
						break;
				}
			} catch (Exception ex) {
				lastError = lastError + "Error enabling symbology!\r\n" + CUtil.exceptionToString(ex)
						+ "\r\nSymbology ID " + CUtil.intToString(symbologies[i]) + "\r\n";
			}
		}
		// Skipped when no ID from 1 to 12 was given.
		if(atLeastOneSetConfig) {
			// Enable the set of symbologies
			try {
				int rc = decodeManager.setSymbologyConfigs(symbologyConfigs);
				if (rc != 0) {
					lastError = lastError + "Error enabling symbology (" + CUtil.intToString(rc) + ")!\r\n";
				}
			} catch (Exception ex) {
				lastError = lastError + "Error enabling symbology!\r\n" + CUtil.exceptionToString(ex) + "\r\n";
			}
		}
		// If an error was reported, exit
		if(!lastError.equals("")) {
			return -905;
		}
		return 0;
	}

	/**
	 * As with getParameter, only the legacy scanner accepts settings; a connected DecodeManager
	 * returns -917.
	 */
	int setConfigValue(String section, String value, String value1) {
		if (legacyScanner != null)
			return legacyScanner.setParameter(section, value, value1);
		if (decodeManager == null) {
			lastError = "Not connected to scanner!";
			return -912;
		}
		lastError = "Parameter currently not available for this barcode connection!";
		return -917;
	}

	/**
	 * Opens at most one session, passing 30000 to doDecode; if doDecode throws, decodeStarted
	 * stays false so a later call tries again.
	 */
	public void startDecode() {
		if (!decodeStarted.get()) {
			try {
				decodeManager.doDecode(30000);
				decodeStarted.set(true);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Cancel errors are ignored and the flag is cleared regardless, so the next startDecode can
	 * open a new session.
	 */
	public void stopDecode() {
		if (!decodeStarted.get())
			return;
		try {
			decodeManager.cancelDecode();
		} catch (Exception ex) {
		}
		decodeStarted.set(false);
	}

	/**
	 * Releases the DecodeManager, then disconnects the legacy scanner, returning its code and
	 * copying its error text into lastError. If release throws, -911 is returned before the legacy
	 * scanner is touched and decodeManager stays set.
	 */
	public int disconnect() {
		synchronized (initLock) {
			if (decodeManager != null) {
				try {
					decodeManager.release();
					decodeManager = null;
				} catch (Exception ex) {
					this.lastError = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionToString(ex);
					return -911;
				}
			}
			if (legacyScanner != null) {
				int cr = legacyScanner.disconnect();
				lastError = legacyScanner.getErrorMessage();
				legacyScanner = null;
				return cr;
			}
		}
		return 0;
	}

}
