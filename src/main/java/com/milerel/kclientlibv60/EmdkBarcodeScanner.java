/*
 * Adapts the EMDK barcode scanner to the pelbero.scanner.Backend contract, returning integer
 * status codes and keeping the last error text for getMessage. connect (or init, when only device
 * listing is needed) requests the EMDK manager, waits for the onOpened callback, picks a scanner
 * by friendly name and opens it. send, fetch, process and readValues edit or read a cached
 * ScannerConfig that is pushed to the device with setConfig. Scans arrive in onData and either
 * wake a thread blocked in start or are forwarded as events, while onStatus re-arms reading
 * whenever background scanning is active. getStatus releases the scanner and getState reattaches
 * it with the cached configuration.
 */
package com.milerel.kclientlibv60;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKManager.FEATURE_TYPE;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScanDataCollection.ScanData;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.Scanner.TriggerType;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerConfig.AimType;
import com.symbol.emdk.barcode.ScannerConfig.BooklandFormat;
import com.symbol.emdk.barcode.ScannerConfig.DecoderParams;
import com.symbol.emdk.barcode.ScannerConfig.IlluminationMode;
import com.symbol.emdk.barcode.ScannerConfig.Inverse1DMode;
import com.symbol.emdk.barcode.ScannerConfig.PicklistEx;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;
import com.symbol.emdk.barcode.StatusData.ScannerStates;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;

public class EmdkBarcodeScanner implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, pelbero.scanner.Backend {

	/**
	 * Set only by onOpened and cleared by disconnect or onClosed; getStatus and getState return 0
	 * without doing anything while it is null.
	 */
	private EMDKManager emdkManager = null;
	
	/**
	 * Source of scanner devices; getStatus sets it to null, and getState must obtain it again
	 * before the scanner can be reopened.
	 */
	private BarcodeManager barcodeManager = null;
	private Scanner scanner = null;      
	/**
	 * Chosen device, kept across getStatus/getState so the same scanner is reopened; the
	 * device-type checks in send and fetch also read it.
	 */
	private ScannerInfo scannerInfo = null;

	
	/**
	 * These three fields form the handshake between start and onData: while waitingForScan is
	 * true, onData stores the scan in lastScanData and lastLabelCode, sets scanReceived and
	 * notifies scanLock instead of raising an event.
	 */
	private boolean waitingForScan = false;
	private Object scanLock = null;
	private AtomicBoolean scanReceived = null;
	
	/**
	 * Public and only overwritten on failure, so after a successful call it still holds the
	 * previous error text.
	 */
	public String errorMessage = "";
	
	String scannerName = "";
	
	/**
	 * True while background reading is armed; onStatus, readValues and restartScan call read()
	 * again only while this is set.
	 */
	boolean softScanActive = false;
	/**
	 * Snapshot of softScanActive taken by getStatus, so that getState can turn background reading
	 * back on.
	 */
	private boolean resumeSoftScan = false;
	
	/**
	 * Local copy of the device configuration, fetched by openScanner(true); every edit goes into
	 * this object and only reaches the device through setConfig, and fetch and process read this
	 * copy, not the device.
	 */
	private ScannerConfig scannerConfig = null;
	
	private String lastScanData = "";
	private int lastLabelCode = 0;
	
	/**
	 * Charset key set through send; onData uses it to choose how raw scan bytes become text.
	 */
	private String dataFormat = ScannerSettingKeys.charsetDefault;
	
	/**
	 * Set by send for CONTINUOUS_READ or PRESENTATION aim types and reset by openScanner(true); it
	 * selects SOFT_ONCE instead of HARD whenever background reading is armed.
	 */
	private boolean softTriggerOnce = false;
	
	/**
	 * Original decode beep URI, captured the first time the beep key is sent so a later "on" can
	 * restore it after "off" emptied it.
	 */
	private String savedAudioFeedbackUri  =null;
	
	/**
	 * Static and volatile, so it is shared by all instances; onOpened writes emdkManager before
	 * setting this to 1, and the volatile write and read make that assignment visible to the
	 * thread polling in init or connect.
	 */
	public static volatile int emdkReady = 0;
	

	@Override
	public int init(Context context) {
		// Reset before the request, so the poll below waits for this request's onOpened rather
		// than an earlier one.
		emdkReady = 0;
		EMDKResults results = EMDKManager.getEMDKManager(context, this);
		if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
			errorMessage = "Error initializing EMDKManager!";
			return -908;
		}		
		// Busy-waits, pausing CUtil.sleepMillis(250) between checks, until onOpened sets the flag;
		// after that emdkManager may still be null, which is checked next.
		while (emdkReady == 0) {
			CUtil.sleepMillis(250);
		}
		if (emdkManager == null) {
			errorMessage = "Error initializing EMDKManager!";
			return -908;			
		}
		
		// Only the barcode feature is obtained here; no scanner is opened, which is enough for
		// execute to list devices.
		barcodeManager = (BarcodeManager) emdkManager.getInstance(FEATURE_TYPE.BARCODE);

		return 0;
	}
	

	@Override
	public int connect(Context context, String name) {
		try {
			// Drops any earlier scanner and manager so the connection starts from a clean state.
			disconnect();
			emdkReady = 0;
			scannerName = name;
			EMDKResults results = EMDKManager.getEMDKManager(context, this);
			if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
				errorMessage = "Error initializing EMDKManager!";
				return -908;
			}
			while (emdkReady == 0) {
				CUtil.sleepMillis(250);
			}
			if (emdkManager == null) {
				errorMessage = "Error initializing EMDKManager!";
				return -908;			
			}
			barcodeManager = (BarcodeManager) emdkManager.getInstance(FEATURE_TYPE.BARCODE);
			scannerInfo = null;
			// With an empty name the DEFAULT device is tried first; only its ScannerInfo is kept,
			// and openScanner later fetches the device again from that info.
			if (scannerName.equals("")) {
				Scanner tmpScanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
				if (tmpScanner != null) {
					scannerInfo = tmpScanner.getScannerInfo();
				}
			}
			if (scannerInfo == null) {
				List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();
				if (deviceList.size() == 0) {
					disconnect();
					errorMessage = "Failed to get the list of supported scanner devices! Please close and restart the application!";
					return -908;
				}
				// Takes the first entry flagged as default (only when the name is empty) or the
				// first whose friendly name matches regardless of case. For example, with name
				// "scanner2" and no match, the loop ends with scannerInfo still null and the first
				// listed device is used.
				for (ScannerInfo info : deviceList) {
					if (info.isDefaultScanner() && scannerName.equals("")) {
						scannerInfo = info;
						break;
					}
					else if (info.getFriendlyName().equalsIgnoreCase(scannerName)) {
						scannerInfo = info;
						break;
					}
				}
				if (scannerInfo == null) {
					scannerInfo = deviceList.get(0);
				}
			}
			// Charset and background state return to their defaults on each connect, while
			// openScanner(true) below reloads the configuration and clears softTriggerOnce.
			dataFormat = ScannerSettingKeys.charsetDefault;
			softScanActive = false;

			return openScanner(true);
		}
		catch (Exception e) {
			errorMessage = "Failed to initialize scanner device!\r\n" + CUtil.exceptionToString(e);
			try {
				disconnect();
			}
			catch (Exception e2) {	}			
			return -908;
		}
	}
	

	@Override
	public int disconnect() {
		softScanActive = false;
		releaseScanner();
		if (barcodeManager != null) {
			// The barcode feature is released before the manager itself; emdkManager is assumed
			// non-null whenever barcodeManager is set.
			emdkManager.release(FEATURE_TYPE.BARCODE);
		}
		barcodeManager = null;
		try {
			if (emdkManager != null) {
				emdkManager.release();
			}
		}
		catch (Exception e) {}
		emdkManager = null;
		return 0;
	}


	@Override
	public int execute(StringHolder nameList, StringHolder resultList, IntHolder count, String delim) {
		// Requires barcodeManager from init or connect. Both outputs receive the same friendly
		// names joined by delim; for devices "A" and "B" with delim ";", both become "A;B" and
		// count becomes 2. An empty list leaves both empty and count 0.
		List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo(); 
		nameList.value = "";
		resultList.value = "";
		count.value = 0;
		if (deviceList.size() != 0) { 
			for (ScannerInfo info : deviceList) {
				if (count.value > 0) {
					nameList.value += delim;
					resultList.value += delim;
				}
				nameList.value += info.getFriendlyName();
				resultList.value += info.getFriendlyName();
				count.value++;
			} 
		}
		return 0;
	}


	@Override
	public int send(String paramId, String paramValue, String spare) {

		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Background reading is paused while the configuration changes and restored on every exit
		// path, including the unknown-key and exception branches, so the caller's active state
		// survives.
		boolean reactivate = softScanActive;
		try {
			if (reactivate) {
				setActive(false);
			}
			// Only stored locally; no setConfig is needed because onData applies it to each later
			// scan.
			if (paramId.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) {
				dataFormat = paramValue;
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.pickListMode)) {
				PicklistEx picklistEx;
				if (paramValue.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue1)) {
					picklistEx = PicklistEx.HARDWARE;
				}
				else if (paramValue.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue2)) {
					picklistEx = PicklistEx.HARDWARE;
				}
				else if (paramValue.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue3)) {
					picklistEx = PicklistEx.SOFTWARE;
				}
				else {
					picklistEx = PicklistEx.DISABLED;
				}
				// Reader-specific settings live in a different block per device type; for a laser
				// device, picklist and illumination leave the config unchanged, but setConfig is
				// still called.
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					scannerConfig.readerParams.readerSpecific.imagerSpecific.picklistEx = picklistEx;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					scannerConfig.readerParams.readerSpecific.cameraSpecific.picklistEx = picklistEx;
				}
				scanner.setConfig(scannerConfig);
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.scanMode)) {
				AimType aimType;
				if (paramValue.equalsIgnoreCase(ScannerSettingKeys.scanModeValue2))
					aimType = AimType.CONTINUOUS_READ;
				else if (paramValue.equalsIgnoreCase(ScannerSettingKeys.scanModeValue3))
					aimType = AimType.PRESENTATION;
				else if (paramValue.equalsIgnoreCase(ScannerSettingKeys.scanModeValue4))
					aimType = AimType.TIMED_RELEASE;
				else {
					aimType = AimType.TRIGGER; // Default
				}
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					scannerConfig.readerParams.readerSpecific.imagerSpecific.aimType = aimType;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					scannerConfig.readerParams.readerSpecific.cameraSpecific.aimType = aimType;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.LASER) {
					scannerConfig.readerParams.readerSpecific.laserSpecific.aimType = aimType;
				}				
				scanner.setConfig(scannerConfig);

				// Continuous and presentation modes use the SOFT_ONCE trigger whenever background
				// reading is re-armed; the other modes use HARD.
				boolean newSoftTriggerOnce = aimType == AimType.CONTINUOUS_READ || aimType == AimType.PRESENTATION;
				softTriggerOnce = newSoftTriggerOnce;
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.sameSymbolTimeout)) {
				// The text is converted by CUtil.StringToInt and written unchanged into the
				// matching reader block.
				int tout = CUtil.StringToInt(paramValue);
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					scannerConfig.readerParams.readerSpecific.imagerSpecific.sameSymbolTimeout = tout;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					scannerConfig.readerParams.readerSpecific.cameraSpecific.sameSymbolTimeout = tout;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.LASER) {
					scannerConfig.readerParams.readerSpecific.laserSpecific.sameSymbolTimeout = tout;
				}
				scanner.setConfig(scannerConfig);
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.illuminationMode)) {
				IlluminationMode illuminationMode;
				if (paramValue.equalsIgnoreCase(ScannerSettingKeys.illuminationModeOff))
					illuminationMode = IlluminationMode.OFF;
				else if (paramValue.equalsIgnoreCase(ScannerSettingKeys.illuminationModeOn))
					illuminationMode = IlluminationMode.ON;
				else {
					illuminationMode = IlluminationMode.ON; // Default
				}
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					scannerConfig.readerParams.readerSpecific.imagerSpecific.illuminationMode = illuminationMode;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					scannerConfig.readerParams.readerSpecific.cameraSpecific.illuminationMode = illuminationMode;
				}
				scanner.setConfig(scannerConfig);
			}		
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.inverseMode)) {
				Inverse1DMode inverse1DMode;
				if (paramValue.equalsIgnoreCase(ScannerSettingKeys.inverseModeValue2))
					inverse1DMode = Inverse1DMode.AUTO;
				else if (paramValue.equalsIgnoreCase(ScannerSettingKeys.inverseModeOn))
					inverse1DMode = Inverse1DMode.ENABLED;
				else {
					inverse1DMode = Inverse1DMode.DISABLED; // Default
				}
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					scannerConfig.readerParams.readerSpecific.imagerSpecific.inverse1DMode = inverse1DMode;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					scannerConfig.readerParams.readerSpecific.cameraSpecific.inverse1DMode = inverse1DMode;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.LASER) {
					scannerConfig.readerParams.readerSpecific.laserSpecific.inverse1DMode = inverse1DMode;
				}
				scanner.setConfig(scannerConfig);
			}			
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.beep)) {
				// The URI is captured only once, so repeated "off" requests do not overwrite the
				// saved value with an empty string; any value other than beepOff restores it.
				if (savedAudioFeedbackUri == null) {
					savedAudioFeedbackUri = scannerConfig.scanParams.decodeAudioFeedbackUri;
				}
				if (paramValue.equalsIgnoreCase(ScannerSettingKeys.beepOff)) {
					scannerConfig.scanParams.decodeAudioFeedbackUri = "";
				}
				else {
					scannerConfig.scanParams.decodeAudioFeedbackUri = savedAudioFeedbackUri;
				}
				scanner.setConfig(scannerConfig);
			}
			else {
				if (reactivate) {
					setActive(true);
				}
				errorMessage = "Invalid or unsupported parameter!";
				return -6;
			}
			if (reactivate) {
				setActive(true);
			}
		}
		catch (Exception e) {
			if (reactivate) {
				setActive(true);
			}
			errorMessage = "Error configuring scanner!\r\n" + CUtil.exceptionToString(e);
			return -6;
		}
		return 0;
	}
	

	@Override
	public int process(SymbologyHolder symbologyList, IntHolder countHolder) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		try {
			int symCtr = 0;
			// At most 51 codes can be appended below, and entries beyond countHolder.value stay 0,
			// so callers must read only the first count entries.
			int[] symbArr = new int[128];  // 128 should be enough!

			DecoderParams dparms;
			dparms=scannerConfig.decoderParams;

			// Supplement flags are shared by all UPC/EAN types, so each enabled base type is
			// followed by its own supplement codes. For example, with ean13 and upca enabled and
			// only supplemental2 set, the result is 1, 5, 3, 7 with a count of 4.
			if (dparms.ean13.enabled) {
				symbArr[symCtr++] = 1;
				if (dparms.upcEanParams.supplemental2) {
					symbArr[symCtr++] = 5;
				}
				if (dparms.upcEanParams.supplemental5) {
					symbArr[symCtr++] = 9;
				}
			}
			if (dparms.ean8.enabled) {
				symbArr[symCtr++] = 2;
				if (dparms.upcEanParams.supplemental2) {
					symbArr[symCtr++] = 6;
				}
				if (dparms.upcEanParams.supplemental5) {
					symbArr[symCtr++] = 10;
				}
			}
			if (dparms.upca.enabled) {
				symbArr[symCtr++] = 3;
				if (dparms.upcEanParams.supplemental2) {
					symbArr[symCtr++] = 7;
				}
				if (dparms.upcEanParams.supplemental5) {
					symbArr[symCtr++] = 11;
				}
			}
			if (dparms.upce0.enabled) {
				symbArr[symCtr++] = 4;
				if (dparms.upcEanParams.supplemental2) {
					symbArr[symCtr++] = 8;
				}
				if (dparms.upcEanParams.supplemental5) {
					symbArr[symCtr++] = 12;
				}
			}
			// Code 13 is reported whether or not fullAscii is set, so a set enabled through
			// readValues with code 29 reads back as 13.
			if (dparms.code39.enabled) {
				symbArr[symCtr++] = 13;
			}
			if (dparms.i2of5.enabled) {
				symbArr[symCtr++] = 15;
			}
			if (dparms.d2of5.enabled) {
				symbArr[symCtr++] = 16;
			}
			if (dparms.matrix2of5.enabled) {
				symbArr[symCtr++] = 17;
			}
			if (dparms.codaBar.enabled) {
				symbArr[symCtr++] = 19;
			}
			if (dparms.msi.enabled) {
				symbArr[symCtr++] = 21;
			}
			if (dparms.code128.enabled) {
				symbArr[symCtr++] = 23;
			}
			if (dparms.code93.enabled) {
				symbArr[symCtr++] = 25;
			}
			if (dparms.code11.enabled) {
				symbArr[symCtr++] = 26;
			}
			if (dparms.pdf417.enabled) {
				symbArr[symCtr++] = 33;
			}
			if (dparms.code128.enableEan128) {
				symbArr[symCtr++] = 34;
			}
			if (dparms.code128.enableIsbt128) {
				symbArr[symCtr++] = 35;
			}
			if (dparms.microPDF.enabled) {
				symbArr[symCtr++] = 36;
			}
			if (dparms.gs1Databar.enabled) {
				symbArr[symCtr++] = 37;
			}
			if (dparms.gs1DatabarLim.enabled) {
				symbArr[symCtr++] = 38;
			}
			if (dparms.gs1DatabarExp.enabled) {
				symbArr[symCtr++] = 39;
			}
			if (dparms.dataMatrix.enabled) {
				symbArr[symCtr++] = 40;
			}
			if (dparms.qrCode.enabled) {
				symbArr[symCtr++] = 41;
			}
			if (dparms.maxiCode.enabled) {
				symbArr[symCtr++] = 42;
			}
			if (dparms.upcEanParams.booklandCode) {
				symbArr[symCtr++] = 60;
			}
			if (dparms.usPostNet.enabled) {
				symbArr[symCtr++] = 61;
			}
			if (dparms.usPlanet.enabled) {
				symbArr[symCtr++] = 62;
			}
			if (dparms.canadianPostal.enabled) {
				symbArr[symCtr++] = 64;
			}
			if (dparms.australianPostal.enabled) {
				symbArr[symCtr++] = 65;
			}
			if (dparms.japanesePostal.enabled) {
				symbArr[symCtr++] = 66;
			}
			if (dparms.dutchPostal.enabled) {
				symbArr[symCtr++] = 67;
			}
			if (dparms.chinese2of5.enabled) {
				symbArr[symCtr++] = 68;
			}
			if (dparms.korean3of5.enabled) {
				symbArr[symCtr++] = 69;
			}
			if (dparms.tlc39.enabled) {
				symbArr[symCtr++] = 70;
			}
			if (dparms.triOptic39.enabled) {
				symbArr[symCtr++] = 71;
			}
			if (dparms.aztec.enabled) {
				symbArr[symCtr++] = 74;
			}
			if (dparms.upcEanParams.couponCode) {
				symbArr[symCtr++] = 102;
			}
			if (dparms.microQR.enabled) {
				symbArr[symCtr++] = 107;
			}
			if (dparms.upce1.enabled) {
				symbArr[symCtr++] = 108;
				if (dparms.upcEanParams.supplemental2) {
					symbArr[symCtr++] = 109;
				}
				if (dparms.upcEanParams.supplemental5) {
					symbArr[symCtr++] = 110;
				}
			}
			// Catching Error as well as Exception skips this symbology when the field is absent
			// from the EMDK library on the device, since reading a missing field raises
			// NoSuchFieldError.
			try {
				if (dparms.dotCode.enabled) {
					symbArr[symCtr++] = 111;
				}
			}
			catch (Exception e) { }
			catch (Error e2) { }
			try {
				if (scannerConfig.decoderParams.gs1Datamatrix.enabled) {
					symbArr[symCtr++] = 112;
				}
			}
			catch (Exception e) { }
			catch (Error e2) { }
			try {
				if (scannerConfig.decoderParams.gs1QrCode.enabled) {
					symbArr[symCtr++] = 113;
				}
			}
			catch (Exception e) { }
			catch (Error e2) { }
			symbologyList.symbologies = symbArr;
			countHolder.value = symCtr;
		}
		catch (Exception e) {
			errorMessage = "Error enabling symbologies!\r\n" + CUtil.exceptionToString(e);
			return -905;
		}
		return 0;
	}
	

	/**
	 * Reattaches to the barcode feature after getStatus. Passing false keeps the cached
	 * configuration. A read followed by cancelRead comes before the cached config is pushed again.
	 * The background scan is resumed if it was active when the scanner was released.
	 */
	@Override
	public int getState() {
		// Without a manager there is nothing to reattach, and this counts as success.
		if (emdkManager == null) {
			return 0;
		}
		try {
			// getStatus cleared barcodeManager, so it is obtained again before openScanner uses it
			// to fetch the device.
			barcodeManager = (BarcodeManager) emdkManager.getInstance(FEATURE_TYPE.BARCODE);
			// Passing false reuses the cached scannerConfig instead of reading the device's
			// configuration, so settings made through send and readValues survive a
			// getStatus/getState cycle.
			openScanner(false);
		}
		catch (Exception e) {
			return -1;
		}
		if (scannerConfig != null) {
			try {
				scanner.read();
			}
			catch (Exception e) { }
			try {
				scanner.cancelRead();
			}
			catch (Exception e) { }
			try {
				scanner.setConfig(scannerConfig);
			}
			catch (Exception e) { }
		}
		if (resumeSoftScan) {
			setActive(true);
		}
		return 0; // Status is OK!
	}
	

	@Override
	public String getMessage() {
		return errorMessage;
	}


	/**
	 * Reads only the cached scannerConfig and dataFormat, so, unlike send, it does not need to
	 * pause background reading.
	 */
	@Override
	public int fetch(String paramId, StringHolder paramValue, String spare) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		try {
			if (paramId.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) {
				paramValue.value = dataFormat;
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.pickListMode)) {
				PicklistEx picklistEx;
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					picklistEx = scannerConfig.readerParams.readerSpecific.imagerSpecific.picklistEx;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					picklistEx = scannerConfig.readerParams.readerSpecific.cameraSpecific.picklistEx;
				}
				else {
					picklistEx = PicklistEx.DISABLED;
				}
				// Both hardware picklist values accepted by send read back as pickListModeValue2,
				// and anything other than hardware or software reads back as pickListModeValue0.
				if (picklistEx == PicklistEx.HARDWARE) {
					paramValue.value = ScannerSettingKeys.pickListModeValue2;
				}
				else if (picklistEx == PicklistEx.SOFTWARE) {
					paramValue.value = ScannerSettingKeys.pickListModeValue3;
				}
				else {
					paramValue.value = ScannerSettingKeys.pickListModeValue0;
				}
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.scanMode)) {
				AimType aimType;
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					aimType = scannerConfig.readerParams.readerSpecific.imagerSpecific.aimType;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					aimType = scannerConfig.readerParams.readerSpecific.cameraSpecific.aimType;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.LASER) {
					aimType = scannerConfig.readerParams.readerSpecific.laserSpecific.aimType;
				}
				else {
					aimType = AimType.TRIGGER;
				}	
				if (aimType == AimType.CONTINUOUS_READ) {
					paramValue.value = ScannerSettingKeys.scanModeValue2;
				}
				else if (aimType == AimType.PRESENTATION) {
					paramValue.value = ScannerSettingKeys.scanModeValue3;
				}
				else if (aimType == AimType.TIMED_RELEASE) {
					paramValue.value = ScannerSettingKeys.scanModeValue4;
				}
				else {
					// TRIGGER and any unknown aim type are reported as the literal "1".
					paramValue.value = "1";
				}
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.sameSymbolTimeout)) {
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					paramValue.value = CUtil.intToString(scannerConfig.readerParams.readerSpecific.imagerSpecific.sameSymbolTimeout);
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					paramValue.value = CUtil.intToString(scannerConfig.readerParams.readerSpecific.cameraSpecific.sameSymbolTimeout);
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.LASER) {
					paramValue.value = CUtil.intToString(scannerConfig.readerParams.readerSpecific.laserSpecific.sameSymbolTimeout);
				}
				else {
					// Device types without a reader block report -1.
					paramValue.value = CUtil.intToString(-1);
				}	
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.illuminationMode)) {
				IlluminationMode illuminationMode;
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					illuminationMode = scannerConfig.readerParams.readerSpecific.imagerSpecific.illuminationMode;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					illuminationMode = scannerConfig.readerParams.readerSpecific.cameraSpecific.illuminationMode;
				}
				else {
					illuminationMode = IlluminationMode.ON;
				}	
				if (illuminationMode == IlluminationMode.OFF) {
					paramValue.value = ScannerSettingKeys.illuminationModeOff;
				}
				else if (illuminationMode == IlluminationMode.ON) {
					paramValue.value = ScannerSettingKeys.illuminationModeOn;
				}
				else {
					paramValue.value = ScannerSettingKeys.illuminationModeOn;
				}
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.inverseMode)) {
				Inverse1DMode inverse1DMode;
				if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER) {
					inverse1DMode = scannerConfig.readerParams.readerSpecific.imagerSpecific.inverse1DMode;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA) {
					inverse1DMode = scannerConfig.readerParams.readerSpecific.cameraSpecific.inverse1DMode;
				}
				else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.LASER) {
					inverse1DMode = scannerConfig.readerParams.readerSpecific.laserSpecific.inverse1DMode;
				}
				else {
					inverse1DMode = Inverse1DMode.DISABLED;
				}
				if (inverse1DMode == Inverse1DMode.AUTO) {
					paramValue.value = ScannerSettingKeys.inverseModeValue2;
				}
				else if (inverse1DMode == Inverse1DMode.ENABLED) {
					paramValue.value = ScannerSettingKeys.inverseModeOn;
				}
				else {
					paramValue.value = ScannerSettingKeys.inverseModeOff;
				}
			}
			else if (paramId.equalsIgnoreCase(ScannerSettingKeys.beep)) {
				String beepUri = scannerConfig.scanParams.decodeAudioFeedbackUri;
				// Null and empty URIs both mean the beep is off, matching the empty string that
				// send stores for beepOff.
				if (beepUri == null) {
					paramValue.value = ScannerSettingKeys.beepOff;
				}
				else if (beepUri.isEmpty()) {
					paramValue.value = ScannerSettingKeys.beepOff;
				}
				else {
					paramValue.value = ScannerSettingKeys.beepOn;
				}
			}			
			else {
				errorMessage = "Invalid or unsupported parameter!";
				return -6;
			}
		}
		catch (Exception e) {
			errorMessage = "Error reading scanner configuration!\r\n" + CUtil.exceptionToString(e);
			return -6;
		}
		return 0;
	}


	@Override
	public int readValues(int[] symbSet, int symbSetQty) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		try {
			// Pending reads are cancelled before the decoder flags change; if scanning was active,
			// it is re-armed after setConfig below.
			scanner.cancelRead();
			DecoderParams dparms = scannerConfig.decoderParams;
			// Every code flag is cleared first, so the request replaces the whole set: symbSetQty
			// 0 disables all symbologies. fullAscii and booklandFormat are not reset here.
			dparms.ean13.enabled = false;
			dparms.ean8.enabled = false;
			dparms.upca.enabled = false;
			dparms.upce0.enabled = false;
			dparms.upcEanParams.supplemental2 = false;
			dparms.upcEanParams.supplemental5 = false;
			dparms.code39.enabled = false;
			dparms.i2of5.enabled = false;
			dparms.d2of5.enabled = false;
			dparms.matrix2of5.enabled = false;
			dparms.codaBar.enabled = false;
			dparms.msi.enabled = false;
			dparms.code128.enabled = false;
			dparms.code93.enabled = false;
			dparms.code11.enabled = false;
			dparms.pdf417.enabled = false;
			dparms.code128.enableEan128 = false;
			dparms.code128.enableIsbt128 = false;
			dparms.microPDF.enabled = false;
			dparms.gs1Databar.enabled = false;
			dparms.gs1DatabarLim.enabled = false;
			dparms.gs1DatabarExp.enabled = false;
			dparms.dataMatrix.enabled = false;
			dparms.qrCode.enabled = false;
			dparms.maxiCode.enabled = false;
			dparms.upcEanParams.booklandCode = false;
			dparms.usPostNet.enabled = false;
			dparms.usPlanet.enabled = false;
			dparms.canadianPostal.enabled = false;
			dparms.australianPostal.enabled = false;
			dparms.japanesePostal.enabled = false;
			dparms.dutchPostal.enabled = false;
			dparms.chinese2of5.enabled = false;
			dparms.korean3of5.enabled = false;
			dparms.tlc39.enabled = false;
			dparms.triOptic39.enabled = false;
			dparms.aztec.enabled = false;
			dparms.upcEanParams.couponCode = false;
			dparms.microQR.enabled = false;
			dparms.upce1.enabled = false;
			try {
				dparms.dotCode.enabled = false;
			}
			catch (Exception e) { }
			catch (Error e2) { }
			try {
				scannerConfig.decoderParams.gs1Datamatrix.enabled = false;
			}
			catch (Exception e) { }
			catch (Error e2) { }
			try {
				scannerConfig.decoderParams.gs1QrCode.enabled = false;
			}
			catch (Exception e) { }
			catch (Error e2) { }
			// Enable each requested symbology code
			for (int i = 0; i < symbSetQty; i++) {
				switch (symbSet[i]) {
					case 3:
						scannerConfig.decoderParams.upca.enabled = true;
						break;
					case 4:
						scannerConfig.decoderParams.upce0.enabled = true;
						break;
					case 2:
						scannerConfig.decoderParams.ean8.enabled = true;
						break;
					case 1:
						scannerConfig.decoderParams.ean13.enabled = true;
						break;
					case 7:
						scannerConfig.decoderParams.upca.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental2 = true;
						break;
					case 8:
						scannerConfig.decoderParams.upce0.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental2 = true;
						break;
					case 6:
						scannerConfig.decoderParams.ean8.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental2 = true;
						break;
					case 5:
						scannerConfig.decoderParams.ean13.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental2 = true;
						break;
					case 11:
						scannerConfig.decoderParams.upca.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental5 = true;
						break;
					case 12:
						scannerConfig.decoderParams.upce0.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental5 = true;
						break;
					case 10:
						scannerConfig.decoderParams.ean8.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental5 = true;
						break;
					case 9:
						scannerConfig.decoderParams.ean13.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental5 = true;
						break;
					// Code 13 also turns on full ASCII decoding, while code 29 enables the same
					// decoder without changing fullAscii.
					case 13:
						scannerConfig.decoderParams.code39.enabled = true;
						scannerConfig.decoderParams.code39.fullAscii = true;
						break;
					case 29:
						scannerConfig.decoderParams.code39.enabled = true;
						break;
					case 15:
						scannerConfig.decoderParams.i2of5.enabled = true;
						break;
					case 16:
						scannerConfig.decoderParams.d2of5.enabled = true;
						break;
					case 17:
						scannerConfig.decoderParams.matrix2of5.enabled = true;
						break;
					case 19:
						scannerConfig.decoderParams.codaBar.enabled = true;
						break;
					case 21:
						scannerConfig.decoderParams.msi.enabled = true;
						break;
					case 23:
						scannerConfig.decoderParams.code128.enabled = true;
						break;
					case 25:
						scannerConfig.decoderParams.code93.enabled = true;
						break;
					case 26:
						scannerConfig.decoderParams.code11.enabled = true;
						break;
					case 33:
						scannerConfig.decoderParams.pdf417.enabled = true;
						break;
					case 34:
						scannerConfig.decoderParams.code128.enableEan128 = true;
						break;
					case 35:
						scannerConfig.decoderParams.code128.enableIsbt128 = true;
						break;
					case 36:
						scannerConfig.decoderParams.microPDF.enabled = true;
						break;
					case 37:
						scannerConfig.decoderParams.gs1Databar.enabled = true;
						break;
					case 38:
						scannerConfig.decoderParams.gs1DatabarLim.enabled = true;
						break;
					case 39:
						scannerConfig.decoderParams.gs1DatabarExp.enabled = true;
						break;
					case 40:
						scannerConfig.decoderParams.dataMatrix.enabled = true;
						break;
					case 41:
						scannerConfig.decoderParams.qrCode.enabled = true;
						break;
					case 42:
						scannerConfig.decoderParams.maxiCode.enabled = true;
						break;
					// Bookland also enables EAN-13 and selects the ISBN-13 format.
					case 60:
						scannerConfig.decoderParams.upcEanParams.booklandCode = true;
						scannerConfig.decoderParams.ean13.enabled = true;
						scannerConfig.decoderParams.upcEanParams.booklandFormat = BooklandFormat.ISBN_13;
						break;
					case 61:
						scannerConfig.decoderParams.usPostNet.enabled = true;
						break;
					case 62:
						scannerConfig.decoderParams.usPlanet.enabled = true;
						break;
					case 64:
						scannerConfig.decoderParams.canadianPostal.enabled = true;
						break;
					case 65:
						scannerConfig.decoderParams.australianPostal.enabled = true;
						break;
					case 66:
						scannerConfig.decoderParams.japanesePostal.enabled = true;
						break;
					case 67:
						scannerConfig.decoderParams.dutchPostal.enabled = true;
						break;
					case 68:
						scannerConfig.decoderParams.chinese2of5.enabled = true;
						break;
					case 69:
						scannerConfig.decoderParams.korean3of5.enabled = true;
						break;
					case 70:
						scannerConfig.decoderParams.tlc39.enabled = true;
						break;
					case 71:
						scannerConfig.decoderParams.triOptic39.enabled = true;
						break;
					case 74:
						scannerConfig.decoderParams.aztec.enabled = true;
						break;
					case 102:
						scannerConfig.decoderParams.upcEanParams.couponCode = true;
						break;
					case 107:
						scannerConfig.decoderParams.microQR.enabled = true;
						break;
					case 108:
						scannerConfig.decoderParams.upce1.enabled = true;
						break;
					case 109:
						scannerConfig.decoderParams.upce1.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental2 = true;
						break;
					case 110:
						scannerConfig.decoderParams.upce1.enabled = true;
						scannerConfig.decoderParams.upcEanParams.supplemental5 = true;
						break;
					case 111:
						try {
							scannerConfig.decoderParams.dotCode.enabled = true;
						}
						catch (Exception e) { }
						catch (Error e2) { }
						break;
					case 112:
						try {
							scannerConfig.decoderParams.gs1Datamatrix.enabled = true;
						}
						catch (Exception e) { }
						catch (Error e2) { }
						break;
					case 113:
						try {
							scannerConfig.decoderParams.gs1QrCode.enabled = true;
						}
						catch (Exception e) { }
						catch (Error e2) { }
						break;
				}
			}
			scanner.setConfig(scannerConfig);
			if (softScanActive) {
				if (scanner.isReadPending()) {
					scanner.cancelRead();
				}
				// Background reading is re-armed with the trigger chosen by the current scan mode.
				scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
				scanner.read();
			}
		}
		catch (Exception e) {
			errorMessage = "Error enabling symbologies!\r\n" + CUtil.exceptionToString(e);
			return -905;
		}
		return 0;
	}


	@Override
	public int start(int timeout, boolean softScan, StringHolder dataHolder, IntHolder labelCodeHolder) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// The caller's background state is saved so that it can be restored on every return path;
		// softScan true leaves it unchanged, while false marks reading active so onStatus keeps
		// re-arming until the scan arrives.
		boolean previousActiveState = softScanActive;
		// Activate the scanner for soft scan...
		try {
			scanner.cancelRead();
		}
		catch (Exception e) {	}
		// The wait state has to be in place before read() so that onData hands the scan to this
		// thread rather than dispatching it as an event. A fresh lock and flag are made on every
		// call.
		scanLock = new Object(); // Lock for the thread waiting for scan data
		scanReceived = new AtomicBoolean(false); // Notifies when the scan data arrives 
		waitingForScan = true;
		try {
			if (softScan) {
				scanner.triggerType = TriggerType.SOFT_ONCE;
			}
			else {
				scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
				softScanActive = true;
			}
			scanner.read();
		}
		catch (Exception e) {
			errorMessage = "Error starting softscan!\r\n" + CUtil.exceptionToString(e);
			waitingForScan = false;
			try {
				softScanActive = previousActiveState;
				if (previousActiveState) {
					scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
					scanner.read();
				}
			}
			catch (Exception e2) { }
			return -903;
		}
		// The flag is checked under the lock before waiting; onData sets it before notifying, so a
		// scan that arrives before wait() starts is not missed. A timeout of 0 waits until
		// notified, and a negative timeout throws inside the try, is swallowed and ends in the
		// timeout path.
		synchronized (scanLock) {
			try {
				if (!scanReceived.get()) {
					scanLock.wait(timeout);
				}
			}
			catch (Exception e) { }
			if (scanReceived.get() == false) {
				// Scan timed out!
				softScanActive = previousActiveState;
				try {
					scanner.cancelRead();
				}
				catch (Exception e) {	}				
				if (previousActiveState) {
					try {
						scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
						scanner.read();
					}
					catch (Exception e) {	}
				}
				waitingForScan = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
		}
		// The scan has already been stored by onData before it set the flag, so these values
		// belong to this call.
		dataHolder.value = lastScanData;
		labelCodeHolder.value = lastLabelCode;
		// Restore the previous active state
		softScanActive = previousActiveState;
		// Any read left pending by this call is cancelled, and reading is re-armed only if it was
		// active before start was called.
		try {
			scanner.cancelRead();
		}
		catch (Exception e) {	}		
		if (previousActiveState) {
			try {
				scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
				scanner.read();
			}
			catch (Exception e) {	}
		}
		waitingForScan = false;
		return 0;
	}


	@Override
	public int setActive(boolean newState) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// A read that is already running (ALREADY_SCANNING) counts as success only when the
		// requested state already matched; then softScanActive is left as it was, which already
		// equals newState.
		boolean alreadyEnabled = softScanActive == newState;
		try {
			if (newState) {
				try {
					// A pending read is cancelled first so that the trigger type can be changed
					// before read() is issued again.
					if (scanner.isReadPending()) {
						scanner.cancelRead();
					}
				}
				catch (Exception e) { }
				scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
				scanner.read();
			}
			else {
				scanner.cancelRead();
			}
			// Any other failure returns -910 before this line runs, so softScanActive keeps its
			// previous value.
			softScanActive = newState;
		}
		catch (ScannerException e) {
			if (e.getResult() != ScannerResults.ALREADY_SCANNING) {
				errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionToString(e);
				return -910;				
			}
			if (alreadyEnabled == false) {
				errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionToString(e);
				return -910;
			}
		}
		catch (Exception e) {
			errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionToString(e);
			return -910;
		}
		return 0;
	}


	@Override
	public int getStatus() {
		if (emdkManager == null) {
			return 0;
		}
		// The state is saved before setActive(false) clears softScanActive, so getState can resume
		// reading. The manager, scannerInfo and scannerConfig are kept, which lets getState reopen
		// the same device.
		resumeSoftScan = softScanActive;
		setActive(false);
		try {
			releaseScanner();
			emdkManager.release(FEATURE_TYPE.BARCODE);
			barcodeManager = null;
		}
		catch (Exception e) {
			return -2;
		}
		return 0;
	}


	private int openScanner(boolean updateConfig) {
		// An existing scanner is reused as it is; a new one gets both listeners and is enabled
		// before use.
		if (scanner == null) {
			if (scannerInfo == null) {
				errorMessage = "Failed to get the scanner device! No scanner selected!";
				return -910;
			}
			scanner = barcodeManager.getDevice(scannerInfo);    
			if (scanner == null) {
				errorMessage = "Failed to get the scanner device! No scanner selected!";
				return -910;
			}
			scanner.addDataListener(this);
			scanner.addStatusListener(this);        
			try {
				scanner.enable();
			}
			catch (Exception e) {
				errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionToString(e);
				return -910;
			}
		}
		// With true, the device's configuration replaces the cache and softTriggerOnce is cleared,
		// so earlier send and readValues edits are lost; with false, the cache is kept.
		if (updateConfig) {
			try {
				softTriggerOnce = false;
				scannerConfig = scanner.getConfig();
			}
			catch (Exception e) {
				errorMessage = "Error retrieving initial scanner configuration!\r\n" + CUtil.exceptionToString(e);
				return -910;
			}
		}
		return restartScan();
	}

	
	private int releaseScanner() {
		if (scanner != null) {
			try {
				// Any exception here returns -911 with scanner still set, so the listeners may
				// remain registered.
				scanner.cancelRead();
				scanner.removeDataListener(this);
				scanner.removeStatusListener(this);
				scanner.disable();
			}
			catch (Exception e) {
				errorMessage = CUtil.exceptionToString(e);
				return -911;				
			}
			scanner = null;
		}
		return 0;
	}
	

	private int restartScan() {
		if (scanner == null)  {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		try {
			scanner.cancelRead();
			// Clear the I2of5 length limits (set length1 and length2 to zero)
			try {
				// Each adjustment is applied in its own try, so one failure does not prevent the
				// next. All three write to the shared cache, so a later setConfig also pushes an
				// earlier change that failed to apply.
				ScannerConfig scfg = scannerConfig; 
				scfg.decoderParams.i2of5.length1 = 0;
				scfg.decoderParams.i2of5.length2 = 0;
				scanner.setConfig(scfg);
			}
			catch (Exception e) {	}
			// Always enable UPCE0/UPCE1 check digit transmission
			try {
				ScannerConfig scfg = scannerConfig; 
				scfg.decoderParams.upce0.reportCheckDigit = true; 
				scfg.decoderParams.upce1.reportCheckDigit = true;
				scanner.setConfig(scfg);
			}
			catch (Exception e) {	}
			// Disable CODE128 limits (set length1 and length2 to zero)
			try {
				ScannerConfig scfg = scannerConfig; 
				scfg.decoderParams.code128.length1 = 0;
				scfg.decoderParams.code128.length2 = 0;
				scanner.setConfig(scfg);
			}
			catch (Exception e) {	}
			// Reading is re-armed only if background scanning was active when the scanner was
			// reopened.
			if (softScanActive) {
				scanner.triggerType = softTriggerOnce ? TriggerType.SOFT_ONCE : TriggerType.HARD;
				scanner.read();
			}
		}
		catch (Exception e) {
			errorMessage = "Error enabling symbologies!\r\n" + CUtil.exceptionToString(e);
			return -905;
		}
		return 0;
	}




	@Override
	public void onOpened(EMDKManager emdkManager) {
		this.emdkManager = emdkManager;
		// emdkManager is assigned before the flag, so the polling thread sees the manager as soon
		// as it sees the flag.
		emdkReady = 1;
	}


	@Override
	public void onClosed() {
		emdkManager.release();       
		// After this, getStatus and getState return 0 at once, and connect must be called to get a
		// new manager.
		emdkManager = null;
	}


	@Override
	public void onData(ScanDataCollection scanDataCollection) {
		// Failed or null collections are ignored. Without a waiting thread, every item in the
		// collection becomes an event; with one, only the first item is taken before returning.
		if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {
			ArrayList<ScanData> scanDataList = scanDataCollection.getScanData();
			for (ScanDataCollection.ScanData data : scanDataList) {
				String dataString = "";
				// Check the data format...
				if (dataFormat.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8)) {
					dataString = CUtil.bytesToUtf8String(data.getRawData());
				}
				else if (dataFormat.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi)) {
					dataString = CUtil.escapeBytes(data.getRawData());
				}
				else if (dataFormat.equalsIgnoreCase(ScannerSettingKeys.charsetRaw)) {
					dataString = CUtil.bytesToString(data.getRawData());
				}
				else {	 // the default here is EMDK, so just copy it over...		
					dataString = data.getData();
				}
				ScanDataCollection.LabelType labelType = data.getLabelType();
				if (waitingForScan) {
					lastScanData = dataString;
					lastLabelCode = labelTypeToCode(labelType);
					// The flag is set before the notify, which start relies on when it checks the
					// flag before waiting.
					scanReceived.set(true);;
					synchronized (scanLock) {
						scanLock.notify();
					}
					return;
				}
				else {
					// The label code is passed as text, using the same numbering as process and
					// readValues.
					CDadosCarregados.topForm.processBarcode(CDadosCarregados.barcodeEventTarget, dataString, CDadosCarregados.barcodeEventContext, CUtil.intToString(labelTypeToCode(labelType)), false, "", "");
				}
			}
		}
	}


	@Override
	public void onStatus(StatusData statusData) {
		ScannerStates state = statusData.getState();
		switch(state) {
			case IDLE:
				// When the scanner goes idle while background reading is armed, a new read is
				// issued after a 100 ms pause; the flag is checked again because setActive, start
				// or getStatus may clear it during the pause.
				if (softScanActive) {
					try {
						Thread.sleep(100);
					}
					catch (Exception e) { }
					try {
						if (softScanActive) {
							scanner.read();
						}
					}
					catch (Exception e) {	}
				}
				break;
			default:
				break;
		}
	}
	
	
	// Maps an EMDK label type to the library's symbology code
	private int labelTypeToCode(ScanDataCollection.LabelType labelType) {
		// Numbering matches the codes used by process and readValues. Several label types share a
		// code (ISBT128 and COMPOSITE_C give 59, COUPON and DATABAR_COUPON give 102), some get
		// negative codes, and unlisted types return 0.
		switch (labelType) {
			case CODE39:
				return 13;
			case BOOKLAND:
				return 60;
			case ISBT128:
				return 59;
			case UPCA:
				return 3;
			case UPCE0:
				return 4;
			case UPCE1:
				return 108;
			case EAN8:
				return 2;
			case EAN13:
				return 1;
			case D2OF5:
				return 16;
			case I2OF5:
				return 15;
			case MATRIX_2OF5:
				return 17;
			case CODE11:
				return 26;
			case CODE93:
				return 25;
			case CODE128:
				return 23;
			case MSI:
				return 21;
			case CODABAR:
				return 19;
			case EAN128:
				return 34;
			case COMPOSITE_AB:
				return 46;
			case COMPOSITE_C:
				return 59;
			case GS1_DATABAR:
				return 37;
			case GS1_DATABAR_LIM:
				return 38;
			case GS1_DATABAR_EXP:
				return 39;
			case QRCODE:
				return 41;
			case DATAMATRIX:
				return 40;
			case MAXICODE:
				return 42;
			case USPOSTNET:
				return 61;
			case USPLANET:
				return 62;
			case CANPOSTAL:
				return 64;
			case AUSPOSTAL:
				return 65;
			case PDF417:
				return 33;
			case MICROPDF:
				return 36;
			case DUTCHPOSTAL:
				return 67;
			case JAPPOSTAL:
				return 66;
			case COUPON:
				return 102;
			case TLC39:
				return 70;
			case CHINESE_2OF5:
				return 68;
			case KOREAN_3OF5:
				return 69;
			case AZTEC:
				return 74;
			case TRIOPTIC39:
				return 71;
			case IATA2OF5:
				return 101;
			case CODE32:
				return 103;
			case UKPOSTAL:
				return 106;
			case US4STATE:
				return -3;
			case US4STATE_FICS:
				return -4;			
			case WEBCODE:
				return -5;
			case OCR:
				return -1;			
			case SIGNATURE:
				return -2;			
			case MICROQR:
				return 107;			
			case DATABAR_COUPON:
				return 102;								
			default:
				// These constants are compared inside try blocks that also catch Error, so a
				// library without them falls through to 0 instead of failing the scan.
				try {
					if (labelType == ScanDataCollection.LabelType.DOTCODE) {
						return 111;
					}
				}
				catch (Exception e) { }
				catch (Error e2) { }				
				try {
					if (labelType == ScanDataCollection.LabelType.GS1_DATAMATRIX) {
						return 112;
					}
				}
				catch (Exception e) { }
				catch (Error e2) { }
				try {
					if (labelType == ScanDataCollection.LabelType.GS1_QRCODE) {
						return 113;
					}
				}
				catch (Exception e) { }
				catch (Error e2) { }
				return 0;
		}
	}


}
