/*
 * Drives the M3 scanner service entirely through broadcasts. open checks the device maker,
 * registers this receiver for the scan-result action, records the current power setting, powers
 * the scanner off and changes its output and end-character settings. close sends the opposite
 * settings and unregisters. onReceive sends each result either to the top form as a barcode event
 * or, while waitForScan is blocked, into scanData and scanCodeType, waking the waiter through
 * scanLock and scanDone. Symbology queries wait on paramLock in the same way. open must succeed
 * first, because the other calls return -912 while context is null.
 */
package com.milerel.kclientlibv60;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/** This class sets up a broadcast receiver to work with the M3 scanner API. */
public class M3ScannerReceiver extends BroadcastReceiver
{
	private Context context = null; // Context as passed to the open method
	private boolean scannerPowerOn = true; // Cached scanner power setting, to restore later
	/**
	 * These are scanner-side ids. Each one is turned into a program code by
	 * symbologyToScannerCode, and both symbology methods visit them in this order.
	 */
	private int[] symbologies = { 1, 2, 12, 4, 3, 7, 0, 8, 9, 10, 11, 6, 5, 408, 338, 340, 339 };	// Scanner symbology ids that are queried or set
	private boolean triggerOn = false; // Current state of trigger
	/**
	 * Decides how onReceive routes an incoming scan: to the waiting thread when true, otherwise as
	 * a form event.
	 */
	private boolean waitingForScan = false; // Set while retrieving a scan
	private Object scanLock = null; // Used to wait for a scan
	/**
	 * waitForScan creates a new instance on every call. onReceive sets it before notifying, so the
	 * waiter can tell a real scan from a timeout or an early wake-up.
	 */
	private AtomicBoolean scanDone = null; // Set when a scan arrives, still false after a timeout
	private String scanData = ""; // Retrieved scan data
	private int scanCodeType = 0; // Retrieved scan code  type
	/**
	 * Non-null only while getEnabledSymbologies waits for an answer. onReceive treats a broadcast
	 * without scan data as an answer only in that window.
	 */
	private Object paramLock = null; // Used to wait for a symbology status query
	/**
	 * Stays -1 when no answer arrives within the wait.
	 */
	private int paramValue = -1; // Returned value of symbology
	public String sourcePrefix = ""; // Source prefix for scan event
	public String sourceSuffix = ""; // Source suffix for scan event
	public String errorMessage = ""; // Error result, if previous call returned other than 0

	/** Initializes the API and starts the broadcast receiver.
	 * Closes API first if currently opened. */
	public int open(Context context0) {
		// Both names are upper-cased before the prefix test, so a maker reported as "m3..." in
		// lower case also passes.
		if (!Build.MANUFACTURER.toUpperCase().startsWith("M3") && !Build.BRAND.toUpperCase().startsWith("M3")) {
			errorMessage = "This is not an M3 device!\r\nDetected Device:" + Build.MANUFACTURER + ", " + Build.BRAND;
			return -908;
		}
		// close does nothing when context is already null, so calling open twice in a row is
		// harmless.
		close(); // Prevent double init
		try {
			context = context0;	
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.android.server.scannerservice.broadcast");
			// Registered as exported so that broadcasts sent by other apps, such as the scanner
			// service, are delivered to onReceive.
			androidx.core.content.ContextCompat.registerReceiver(context, this, filter, Context.RECEIVER_EXPORTED);
			// Enable broadcast output mode, and turn the scanner off
			scannerPowerOn = Settings.System.getInt(context0.getContentResolver(), "M3SCANNER_POWER_ON", 1) == 1;
			// The scanner stays powered off after open; setTriggerEnabled or waitForScan power it
			// on.
			Intent intent = new Intent("com.android.server.scannerservice.m3onoff");
			intent.putExtra("scanneronoff", 0);
			context.sendOrderedBroadcast(intent, null);
			intent = new Intent("com.android.server.scannerservice.settingchange");
			intent.putExtra("setting", "output_mode");
			intent.putExtra("output_mode_value", 2);
			context.sendOrderedBroadcast(intent, null);
			intent = new Intent("com.android.server.scannerservice.settingchange");
			intent.putExtra("setting", "end_char");
			intent.putExtra("end_char_value", 6);
			context.sendOrderedBroadcast(intent, null);
			triggerOn = false;
		}
		catch (Exception e) {
			// context has already been assigned at this point, so a later close will still try to
			// restore settings and unregister.
			errorMessage = "Error creating initializing scanner manager!\r\n" + CUtil.exceptionToString(e);
			return -908;
		}
		waitingForScan = false;
		return 0;
	}

	/** Restores the scanner settings and releases the context. */
	public int close() {
		// The output mode and end character are restored first, then the power state cached by
		// open, and the receiver is unregistered last.
		try {
			if (context != null) {
				Intent intent = new Intent("com.android.server.scannerservice.settingchange");
				intent.putExtra("setting", "output_mode");
				intent.putExtra("output_mode_value", 1);
				context.sendOrderedBroadcast(intent, null);
				intent = new Intent("com.android.server.scannerservice.settingchange");
				intent.putExtra("setting", "end_char");
				intent.putExtra("end_char_value", 0);
				context.sendOrderedBroadcast(intent, null);
				intent = new Intent("com.android.server.scannerservice.m3onoff");
				// scannerPowerOn comes from the system setting read in open. It is true when that
				// setting is missing, because the read defaults to 1.
				intent.putExtra("scanneronoff", (scannerPowerOn ? 1 : 0));
				context.sendOrderedBroadcast(intent, null);
				try {
					context.unregisterReceiver(this);
				}
				catch (IllegalArgumentException e) {
					// Receiver was not registered
				}
				// Clearing context marks the receiver closed: repeated close calls do nothing, and
				// the other methods return -912.
				context = null;
			}
			return 0;
		}
		catch (Exception e) {
			errorMessage = "Error releasing scanner manager API!\r\n" + CUtil.exceptionToString(e);
			return -911;
		}
	}

	/** Turns the scanner on or off. */
	public int setTriggerEnabled(boolean iiEnabled) {
		if (context == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		Intent intent = new Intent("com.android.server.scannerservice.m3onoff");
		intent.putExtra("scanneronoff", iiEnabled ? 1 : 0);
		context.sendOrderedBroadcast(intent, null);
		// waitForScan reads this to decide whether it has to power the scanner on and off around
		// its wait.
		triggerOn = iiEnabled;
		return 0;
	}

	/** Waits for a valid scan or a timeout to occur.
	 * @param iiTimeout maximum milliseconds to wait
	 * @param iiUseButton true to simulate the button down/up actions
	 * @param iResult scan data result
	 * @param iiCodeType scan code type result
	 * @return 0 for success, -903 on timeout, -912 if not connected
	 */
	int waitForScan(int iiTimeout, boolean iiUseButton, StringHolder iResult, IntHolder iiCodeType) {
		if (context == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// The scanner is powered off afterwards only if this call powered it on, so an already
		// enabled trigger stays enabled.
		boolean oldTriggerOn = triggerOn;
		if (!oldTriggerOn) {
			Intent intent = new Intent("com.android.server.scannerservice.m3onoff");
			intent.putExtra("scanneronoff", 1);
			context.sendOrderedBroadcast(intent, null);
		}
		if (iiUseButton) {
			Intent intent = new Intent("android.intent.action.M3SCANNER_BUTTON_DOWN", null);
			context.sendOrderedBroadcast(intent, null);
		}
		// The routing flag and a fresh lock and flag are set before waiting, so onReceive can hand
		// the scan to this call.
		waitingForScan = true;
		scanLock = new Object();
		scanDone = new AtomicBoolean(false);
		synchronized (scanLock) {
			// Wait for a receiver thread to signal us
			try {
				// A scan can arrive and notify before this thread reaches wait. Checking the flag
				// first stops that notify from being lost. A timeout of 0 waits with no limit, and
				// a negative timeout throws inside the try, which leads to the timeout path.
				if (!scanDone.get())
					scanLock.wait(iiTimeout);
			}
			catch (Exception e) {
				// This is ignored
			}
			// An interrupt or a wake-up without a scan also ends up here and is reported as a
			// timeout.
			if (!scanDone.get()) {
				// Failed due to timeout
				if (!oldTriggerOn) {
					Intent intent = new Intent("com.android.server.scannerservice.m3onoff");
					intent.putExtra("scanneronoff", 0);
					context.sendOrderedBroadcast(intent, null);
				}
				if (iiUseButton) {
					Intent intent = new Intent("android.intent.action.M3SCANNER_BUTTON_UP", null);
					context.sendOrderedBroadcast(intent, null);
				}
				waitingForScan = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
			else {
				// Success
				iResult.value = scanData;
				iiCodeType.value = scanCodeType;
			}
		}
		// Same cleanup as the timeout path: undo the power-on and the simulated button press that
		// this call made.
		if (!oldTriggerOn) {
			Intent intent = new Intent("com.android.server.scannerservice.m3onoff");
			intent.putExtra("scanneronoff", 0);
			context.sendOrderedBroadcast(intent, null);
		}
		if (iiUseButton) {
			Intent intent = new Intent("android.intent.action.M3SCANNER_BUTTON_UP", null);
			context.sendOrderedBroadcast(intent, null);
		}
		waitingForScan = false;
		return 0; // All OK
	}

	/** Receives broadcast when a scan completes */
	@Override
    public void onReceive(Context context, Intent intent) {
    	// Broadcasts that arrive after close, or that carry another action, are ignored.
    	if (this.context == null || !intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
    		return;
    	}
		final String scanResult = intent.getExtras().getString("m3scannerdata");
		if (scanResult != null) {
			if (!waitingForScan) {
				// Pass the scan on as a scan event
		    	final String codeType = intent.getExtras().getString("m3scanner_code_type");
		    	// A scan that no waitForScan call is expecting goes to the current top form. It
		    	// carries the configured prefix and suffix, and its code type is converted to a
		    	// number and then to a string.
		    	CDadosCarregados.topForm.processBarcode(sourcePrefix, scanResult, sourceSuffix, CUtil.intToString(symbologyFromName(codeType)), false, "", "");
			}
			else {
				// Hand the scan to the waiting thread
				scanData = scanResult;
		    	final String codeType = intent.getExtras().getString("m3scanner_code_type");
		    	scanCodeType = symbologyFromName(codeType);
				scanDone.set(true); // The scan is over
				synchronized (scanLock) {
					scanLock.notify(); // Restart waiting thread
				}
			}
		}
		else {
			// The querying thread sets paramLock to null after its wait, so a local copy keeps the
			// null check and the synchronized block on the same object.
			Object lock = paramLock;
			if (lock != null) {
				// Got result from symbology status query
				synchronized (lock) {
			    	// A reply without a "value" extra is recorded as -1, which counts as not
			    	// enabled.
			    	paramValue = intent.getExtras().getInt("value", -1);
					lock.notify(); // Restart waiting thread
				}
			}
		}
	}
	
	/** Converts a symbology name to a symbology code.
	 * @param iiName name of symbology (case and spaces ignored)
	 * @return symbology code, or 0 if unknown
	 */
	int symbologyFromName(String iiName) {
		// Spaces are removed and case is ignored, while hyphens are kept. For example, "Code 128"
		// becomes "Code128" and returns 23, but "EAN13" matches nothing and returns 0.
		String cookedName = iiName.replace(" ", "");
		if (cookedName.equalsIgnoreCase("EAN-13")) {
			return 1;
		}
		if (cookedName.equalsIgnoreCase("EAN-8")) {
			return 2;
		}
		if (cookedName.equalsIgnoreCase("UPC-A")) {
			return 3;
		}
		if (cookedName.equalsIgnoreCase("UPC-E")) {
			return 4;
		}
		if (cookedName.equalsIgnoreCase("UPC-E0")) {
			return 4;
		}
		if (cookedName.equalsIgnoreCase("CODE39")) {
			return 13;
		}
		if (cookedName.equalsIgnoreCase("Interleaved2of5")) {
			return 15;
		}
		if (cookedName.equalsIgnoreCase("Discrete2of5")) {
			return 16;
		}
		if (cookedName.equalsIgnoreCase("CODABAR")) {
			return 19;
		}
		if (cookedName.equalsIgnoreCase("MSI")) {
			return 21;
		}
		if (cookedName.equalsIgnoreCase("CODE128")) {
			return 23;
		}
		// EAN-128 and GS1-128 both map to 34, just as UPC-E and UPC-E0 both map to 4.
		if (cookedName.equalsIgnoreCase("EAN-128")) {
			return 34;
		}
		if (cookedName.equalsIgnoreCase("CODE93")) {
			return 25;
		}
		if (cookedName.equalsIgnoreCase("CODE11")) {
			return 26;
		}
		if (cookedName.equalsIgnoreCase("GS1-128")) {
			return 34;
		}
		if (cookedName.equalsIgnoreCase("Chinese2of5")) {
			return 68;
		}
		if (cookedName.equalsIgnoreCase("UPC-E1")) {
			return 108;
		}
		if (cookedName.equalsIgnoreCase("QRCode")) {
			return 41;
		}
		if (cookedName.equalsIgnoreCase("PDF-417")) {
			return 33;
		}
		if (cookedName.equalsIgnoreCase("DataMatrix")) {
			return 40;
		}
		if (cookedName.equalsIgnoreCase("Aztec")) {
			return 74;
		}
		return 0; // no match - unknown symbology
	}

	/** Queries the scanner for each known symbology and collects the codes of the enabled ones.
	 * @param iCodeTypes receives the array of enabled symbology codes
	 * @param iCount receives the number of entries used in that array
	 * @return 0 for success, -912 if not connected
	 */
	int getEnabledSymbologies(SymbologyHolder iCodeTypes, IntHolder iCount) {
		if (context == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// There are only 17 scanner ids to query, so 128 slots cannot overflow. Callers must use
		// the count and not the array length.
		int[] enabledCodes = new int[128];
		int enabledCount = 0;
		for (int scannerCode : symbologies) {
			// Every id in symbologies has a case in symbologyToScannerCode, so this check matters
			// only if an unmapped id is added.
			int cookedCode = symbologyToScannerCode(scannerCode);
			if (cookedCode > 0) {
				// A fresh lock and -1 are set before sending, and the extra value of -1 asks for
				// the current state. onReceive writes the answer into paramValue.
				paramLock = new Object();
				paramValue = -1;
				Intent intent = new Intent("android.intent.action.SCANNER_PARAMETER");
				intent.putExtra("symbology", scannerCode);
				intent.putExtra("value", -1);
				context.sendOrderedBroadcast(intent, null);
				Object lock = paramLock;
				synchronized (lock) {
					// Wait for the receiver to deliver the symbology state
					try {
						// If the reply arrives before this wait begins, its notify is lost. The
						// wait then runs the full second, but the stored paramValue is still read
						// afterwards. With no replies at all, the whole loop takes about 17
						// seconds.
						paramLock.wait(1000L);
					}
					catch (Exception e) {
						// This is ignored
					}
					// Clearing the lock makes onReceive ignore later non-scan broadcasts.
					paramLock = null;
					// Only an answer of exactly 1 counts as enabled; 0 and a missing answer (-1)
					// do not.
					if (paramValue == 1) {
						enabledCodes[enabledCount] = cookedCode;
						enabledCount++;
					}
				}
			}
		}
		iCodeTypes.symbologies = enabledCodes;
		iCount.value = enabledCount;
		return 0;
	}

	/**  Sets enabled symbologies.
	 * @param iiCodeTypes Array of symbology codes
	 * @param iiCount Number of entries in iiCodeTypes to use
	 * @return 0 for success, -912 if not connected
	 */
	int setEnabledSymbologies(int[] iiCodeTypes, int iiCount) {
		if (context == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// This list of codes to enable must be sorted to ensure the subsequent binary searches work correctly
		Arrays.sort(iiCodeTypes);
		// For each scanner symbology, enable it if its code is in the list
		for (int scannerCode : symbologies) {
			int cookedCode = symbologyToScannerCode(scannerCode);
			if (cookedCode > 0) {
				Intent intent = new Intent("android.intent.action.SCANNER_PARAMETER");
				intent.putExtra("symbology", scannerCode);
				// Every mapped symbology gets an explicit 1 or 0, so anything not listed is
				// switched off. For example, codes {23, 1} turn on ids 8 and 3 and turn off id 0,
				// which maps to 13.
				int paramValue = (Arrays.binarySearch(iiCodeTypes, cookedCode) >= 0) ? 1 : 0; // Set value according to presence in search list
				intent.putExtra("value", paramValue);
				context.sendOrderedBroadcast(intent, null);
			}
		}
		return 0;
	}

	/** Converts a scanner symbology id to the program's symbology code.
	 * @param iiCode The scanner's symbology id
	 * @return The symbology code, or the negated input if not a known symbology
	 */
	int symbologyToScannerCode(int iiCode) {
		// Scanner ids 338 to 340 map to 37 to 39, which symbologyFromName never returns.
		switch (iiCode) {
		case 0:
			return 13;
		case 1:
			return 3;
		case 2:
			return 4;
		case 3:
			return 1;
		case 4:
			return 2;
		case 5:
			return 16;
		case 6:
			return 15;
		case 7:
			return 19;
		case 8:
			return 23;
		case 9:
			return 25;
		case 10:
			return 26;
		case 11:
			return 21;
		case 12:
			return 108;
		case 338:
			return 37;
		case 339:
			return 38;
		case 340:
			return 39;
		case 408:
			return 68;
		default:
			// An unknown id comes back negated, for example 99 gives -99. Callers skip any result
			// that is not positive.
			return -iiCode;
		}
	}
}
