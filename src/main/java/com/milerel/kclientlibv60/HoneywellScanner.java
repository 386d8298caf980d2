/*
 * Wraps a Honeywell AIDC barcode reader behind integer status codes. connect creates the
 * AidcManager asynchronously, waits up to 1500 ms for the callback to build the reader, then
 * claims it and picks a profile. Scans arrive in onBarcodeEvent, which either hands the data to a
 * blocking readBarcode call through scanLock and scanReceived, or forwards it with prefix and
 * suffix to the top form. Trigger presses start decoding only while scanEnabled is set. Most
 * operations return 0 or a negative code with text in errorMessage, and they need a successful
 * connect first, which they test through manager being non-null.
 */
package com.milerel.kclientlibv60;

import android.content.Context;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.InvalidScannerNameException;
import com.honeywell.aidc.ScannerNotClaimedException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HoneywellScanner implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener
{
	/**
	 * The creation callback sets manager and reader, and disconnect clears them; a null manager is
	 * what the operations treat as "not connected".
	 */
	private AidcManager manager; 
	private BarcodeReader reader;
	@SuppressWarnings("FieldCanBeLocal")
	private String errorMessage = "";
	
	/**
	 * Decides whether a hardware trigger press starts decoding. readBarcode forces it true for the
	 * length of one read and then restores the previous value.
	 */
	private AtomicBoolean scanEnabled = new AtomicBoolean(false);
	
	/**
	 * Monitor shared by connect and the creation callback: connect waits on it, and the callback
	 * notifies once the reader is set up or has failed.
	 */
	private final Object lock = new Object();
	/**
	 * The callback sets this true before it takes the lock, and connect reads it after waiting to
	 * decide success; the callback resets it on failure.
	 */
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Set by connect when it gives up, so a callback that arrives late returns without installing
	 * its manager.
	 */
	private final AtomicBoolean abandoned = new AtomicBoolean(false);

	/**
	 * Hand-off state between readBarcode and onBarcodeEvent; readBarcode creates a fresh lock and
	 * flag for each read, and the event fills lastBarcodeData and lastCodeId while a read is
	 * pending.
	 */
	private boolean scanPending = false;
	private Object scanLock = null;
	private AtomicBoolean scanReceived = null;
	/**
	 * Set through setScanEnabled and passed unchanged to processBarcode for scans that arrive
	 * outside readBarcode.
	 */
	private String prefix = "";
	private String suffix = "";
	private String lastBarcodeData = "";
	private String lastCodeId = "";

	/**
	 * Name of the last profile loaded, reported by getParameter("Profile").
	 */
	private String profileName = "";
	/**
	 * Target charset selector set through setParameter; it picks the conversion done in
	 * onBarcodeEvent.
	 */
	private String encoding = ScannerSettingKeys.charsetDefault;

	/**
	 * Maps the reader's code id to the library's symbology number through SymbologyMap; any id
	 * that is not exactly one character, such as "" or "]C", gives 0.
	 */
	private int parseCodeId(String codeId)
	{
		int retVal = 0;
		
		if (codeId.length() != 1)
		{
			// if code Id not 1 char, return error!
			return retVal;
		}
		
		retVal = SymbologyMap.fromCodeId(codeId.charAt(0));
		
		return retVal;
	}

	@SuppressWarnings("SpellCheckingInspection")
	private String[] getPropertyNames(int symbology)
	{
		String[] propertyNames = null;
		
		// for each symbology there may be several properties involved!
		switch (symbology)
		{
		case 1:
			propertyNames = new String[]{"DEC_EAN13_ENABLED"};
			break;
		case 2:
			propertyNames = new String[]{"DEC_EAN8_ENABLED"};
			break;
		case 3:
			propertyNames = new String[]{"DEC_UPCA_ENABLE"};
			break;
		case 4:
			propertyNames = new String[]{"DEC_UPCE0_ENABLED"};
			break;
		case 5:
			propertyNames = new String[]{"DEC_EAN13_2CHAR_ADDENDA_ENABLED"};
			break;
		case 6:
			propertyNames = new String[]{"DEC_EAN8_2CHAR_ADDENDA_ENABLED"};
			break;
		case 7:
			propertyNames = new String[]{"DEC_UPCA_2CHAR_ADDENDA_ENABLED"};
			break;
		case 8:
			propertyNames = new String[]{"DEC_UPCE_2CHAR_ADDENDA_ENABLED"};
			break;
		case 9:
			propertyNames = new String[]{"DEC_EAN13_5CHAR_ADDENDA_ENABLED"};
			break;
		case 10:
			propertyNames = new String[]{"DEC_EAN8_5CHAR_ADDENDA_ENABLED"};
			break;
		case 11:
			propertyNames = new String[]{"DEC_UPCA_5CHAR_ADDENDA_ENABLED"};
			break;
		case 12:
			propertyNames = new String[]{"DEC_UPCE_5CHAR_ADDENDA_ENABLED"};
			break;
		case 13:
			propertyNames = new String[]{"DEC_CODE39_ENABLED", "DEC_CODE39_FULL_ASCII_ENABLED"};
			break;
		case 15:
			propertyNames = new String[]{"DEC_I25_ENABLED"};
			break;
		case 17:
			propertyNames = new String[]{"DEC_M25_ENABLED"};
			break;
		case 19:
			propertyNames = new String[]{"DEC_CODABAR_ENABLED"};
			break;
		case 21:
			propertyNames = new String[]{"DEC_MSI_ENABLED"};
			break;
		case 23:
			propertyNames = new String[]{"DEC_CODE128_ENABLED"};
			break;
		case 25:
			propertyNames = new String[]{"DEC_CODE93_ENABLED"};
			break;
		case 26:
			propertyNames = new String[]{"DEC_CODE11_ENABLED"};
			break;
		case 27:
			propertyNames = new String[]{"DEC_TELEPEN_ENABLED"};
			break;
		case 30:
			propertyNames = new String[]{"DEC_CODABLOCK_A_ENABLED"};
			break;
		case 31:
			propertyNames = new String[]{"DEC_CODABLOCK_F_ENABLED"};
			break;
		case 33:
			propertyNames = new String[]{"DEC_PDF417_ENABLED"};
			break;
		case 34:
			propertyNames = new String[]{"DEC_GS1_128_ENABLED"};
			break;
		case 35:
			propertyNames = new String[]{"DEC_C128_ISBT_ENABLED"};
			break;
		case 36:
			propertyNames = new String[]{"DEC_MICROPDF_ENABLED"};
			break;
		case 37:
			propertyNames = new String[]{"DEC_RSS_14_ENABLED"};
			break;
		case 38:
			propertyNames = new String[]{"DEC_RSS_LIMITED_ENABLED"};
			break;
		case 39:
			propertyNames = new String[]{"DEC_RSS_EXPANDED_ENABLED"};
			break;
		case 40:
			propertyNames = new String[]{"DEC_DATAMATRIX_ENABLED"};
			break;
		case 41:
			propertyNames = new String[]{"DEC_QR_ENABLED"};
			break;
		case 42:
			propertyNames = new String[]{"DEC_MAXICODE_ENABLED"};
			break;
		case 61:
			propertyNames = new String[]{"postnet"};
			break;
		case 62:
			propertyNames = new String[]{"planet"};
			break;
		case 63:
			propertyNames = new String[]{"bpo"};
			break;
		case 64:
			propertyNames = new String[]{"canada"};
			break;
		case 65:
			propertyNames = new String[]{"australia"};
			break;
		case 66:
			propertyNames = new String[]{"japan"};
			break;
		case 67:
			propertyNames = new String[]{"dutch"};
			break;
		case 68:
			propertyNames = new String[]{"DEC_HK25_ENABLED"};
			break;
		case 69:
			propertyNames = new String[]{"DEC_KOREA_POST_ENABLED"};
			break;
		case 70:
			propertyNames = new String[]{"DEC_TLC39_ENABLED"};
			break;
		case 71:
			propertyNames = new String[]{"DEC_TRIOPTIC_ENABLED"};
			break;
		case 74:
			propertyNames = new String[]{"DEC_AZTEC_ENABLED"};
			break;
		case 76:
			propertyNames = new String[]{"infomail"};
			break;
		case 101:
			propertyNames = new String[]{"DEC_IATA25_ENABLED"};
			break;
		case 102:
			propertyNames = new String[]{"DEC_COUPON_CODE_MODE"};
			break;
		case 103:
			propertyNames = new String[]{"DEC_CODE39_BASE32_ENABLED"};
			break;
		case 108:
			propertyNames = new String[]{"DEC_UPCE1_ENABLED"};
			break;
		case 111:
			propertyNames = new String[]{"DEC_DOTCODE_ENABLED"};
			break;
		}
		
		return propertyNames;
	}
	
	/**
	 * Turns on the aimer, illumination and decoding. It does nothing when there is no reader, and
	 * it swallows not-claimed and unavailable errors, so a catch around it only sees other
	 * exceptions.
	 */
	private void startDecoding()
	{
		if (reader != null)
		{
			try
			{
				reader.aim(true);
				reader.light(true);
				reader.decode(true);
			}
			catch (ScannerNotClaimedException act)
			{
			}
			catch (ScannerUnavailableException su)
			{
			}
		}
	}
	
	/**
	 * Mirror of startDecoding, with the same null check and swallowed errors.
	 */
	private void stopDecoding()
	{
		if (reader != null)
		{
			try
			{
				reader.aim(false);
				reader.light(false);
				reader.decode(false);
			}
			catch (ScannerNotClaimedException ignored)
			{
			}
			catch (ScannerUnavailableException ignored)
			{
			}
		}
	}

	/**
	 * Reports enabled symbologies by reading the first property of each mapped number from 1 to
	 * 128. Matches are packed from index 0 of a 128-slot array, and symbolCount tells how many are
	 * valid. For example, if only EAN-13 (1) and Code 128 (23) are on, the array starts {1, 23, 0,
	 * ...} and the count is 2. A property that fails to read counts as disabled.
	 */
	int getEnabledSymbologies(SymbologyHolder symbologies, IntHolder symbolCount)
	{
		int ret = 0;
		
		if (manager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		int[] temp = new int[128];
		int count = 0;

		for (int i=1; i<=128; i++)
		{
			String[] props = getPropertyNames(i);
			
			if (props != null)
			{
				// only the first property of each symbology is checked
				boolean propVal = false;
				
				try
				{
					propVal = reader.getBooleanProperty(props[0]);
				}
				catch (Exception e)
				{
				}
				
				if (propVal)
				{
					temp[count] = i;
					count++;
				}
			}
		}
		
		symbologies.symbologies =  temp;
		symbolCount.value = count;
		
		return ret;
	}

	public String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	/**
	 * Answers two keys, compared case-insensitively, from cached fields without querying the
	 * reader; any other key gives -917.
	 */
	int getParameter(String key, StringHolder value, String symbology)
	{
		int ret = 0;
		
		if (manager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		if (key.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset))
		{
			value.value = encoding;
		}
		else if (key.equalsIgnoreCase("Profile"))
		{
			value.value = profileName;
		}
		else
		{
			errorMessage = "Parameter currently not available for this barcode connection!";
			ret = -917;
		}
		
		return ret;
	}

	/**
	 * Calls disconnect first, so a repeated connect replaces any existing reader rather than
	 * stacking a second one.
	 */
	public int connect(Context context)
	{
		int ret = 0;
		
		disconnect();

		try
		{
			errorMessage = "";
			initialized.set(false);
			abandoned.set(false);
			scanEnabled.set(false);
			
			// Creation is asynchronous; the reader is built inside this callback, and the code
			// after it waits on lock for the result.
			AidcManager.create(context, new AidcManager.CreatedCallback()
			{
				
				@Override
				public void onCreated(AidcManager aidcManager)
				{
					// The initialized guard makes the callback act at most once per connect.
					if (!initialized.get())
					{
						initialized.set(true);
						
						synchronized (lock)
						{
							// Checked under the lock so it cannot race with connect's timeout
							// branch, which sets abandoned while holding the same lock.
							if (abandoned.get())
							{
								// connect was aborted by main thread!
								return;
							}

							manager = aidcManager;

							try
							{
								// On failure everything is undone and initialized is reset, so the
								// waiting connect reports -908 once it is woken.
								reader = manager.createBarcodeReader();
							}
							catch (InvalidScannerNameException e)
							{
								reader = null;
								manager.close();
								manager = null;
								initialized.set(false);
                                lock.notify();// no need to continue - will time out!
								return;
							}

							try
							{
								// Client control mode means the app decides when to scan, through
								// onTriggerEvent and startDecoding.
								reader.setProperty(BarcodeReader.PROPERTY_TRIGGER_CONTROL_MODE, BarcodeReader.TRIGGER_CONTROL_MODE_CLIENT_CONTROL);
							}
							catch (UnsupportedPropertyException ignored)
							{
							}
							
							reader.addBarcodeListener(HoneywellScanner.this);
							reader.addTriggerListener(HoneywellScanner.this);
	
							// Wakes connect before its 1500 ms limit.
							lock.notify();
						}
					}
				}
			});
			
			boolean gotScanner = false;
			
			// wait up to 1500ms for a scanner to be created...
			synchronized (lock)
			{
				try
				{
					// Returns on notify or after 1500 ms. If the callback finished before this
					// wait began, its notify was missed, but initialized is still true, so connect
					// still succeeds after the full wait.
					lock.wait(1500);
				}
				catch (Exception e)
				{
				}
				
				gotScanner = initialized.get();
				
				if (!gotScanner)
				{
					// set flag that the creation was abandoned
					abandoned.set(true);
					// Tidies any partial state; the callback sees abandoned and will not install
					// anything later.
					disconnect();
					manager = null;
					reader = null;
					errorMessage = "Error initializing sanner!";
					return -908;
				}
			}
			
			// The reader has to be claimed before it will decode; an exception here ends in the
			// catch below with -908.
			reader.claim();
		}
		catch (Exception exception)
		{
			errorMessage = "Error creating decodeManager object!\r\n" + CUtil.exceptionToString(exception);
			ret = -908;
			return ret;
		}

		try
		{
			// Chooses a profile in this order: the configured name, then exactly "default", then
			// any name containing "default", then the first one listed. Failures here are ignored,
			// and connect still returns 0.
			List<String> profileNames = reader.getProfileNames();
			
			boolean loaded = false;
			
			for (String s: profileNames)
			{
				if (s.equalsIgnoreCase(CDadosCarregados.scannerProfileName))
				{
					reader.loadProfile(s);
					profileName = s;
					loaded = true;
					break;
				}
			}
			
			if (!loaded)
			{
				for (String s: profileNames)
				{
					if (s.equalsIgnoreCase("default"))
					{
						reader.loadProfile(s);
						profileName = s;
						loaded = true;
						break;
					}
				}
			}
			
			if (!loaded)
			{
				for (String s: profileNames)
				{
					if (s.toLowerCase().indexOf("default") >= 0)
					{
						reader.loadProfile(s);
						profileName = s;
						loaded = true;
						break;
					}
				}
			}
			
			if (!loaded)
			{
				for (String s: profileNames)
				{
					reader.loadProfile(s);
					profileName = s;
					loaded = true;
					break;
				}
			}
			
			// set it up
			reader.setProperty(BarcodeReader.PROPERTY_TRIGGER_CONTROL_MODE, BarcodeReader.TRIGGER_CONTROL_MODE_CLIENT_CONTROL);
			reader.setProperty(BarcodeReader.PROPERTY_DPR_WEDGE, false);
		}
		catch (Exception ignored)
		{
		}
		
		return ret;
	}
	
	/**
	 * Both branches convert data the same way. UTF-8 re-encodes with the event's charset and
	 * decodes as UTF-8 unless it is already UTF-8. ANSI escapes the bytes unless they are already
	 * ISO-8859-1. Raw always passes the bytes through bytesToString. Any other encoding value
	 * leaves the data as it is.
	 */
	@Override
	public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent)
	{
		if (scanPending)
		{
			lastBarcodeData = barcodeReadEvent.getBarcodeData();
			
			if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8))
			{
				if (!barcodeReadEvent.getCharset().name().equalsIgnoreCase(StandardCharsets.UTF_8.name()))
				{
					// convert the data to the selected charset
					lastBarcodeData = CUtil.bytesToUtf8String(lastBarcodeData.getBytes(barcodeReadEvent.getCharset()));
				}
			}
			else if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi))
			{
				if (!barcodeReadEvent.getCharset().name().equalsIgnoreCase(StandardCharsets.ISO_8859_1.name()))
				{
					// convert the data to the selected charset
					lastBarcodeData = CUtil.escapeBytes(lastBarcodeData.getBytes(barcodeReadEvent.getCharset()));
				}
			}
			else if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetRaw))
			{
				lastBarcodeData = CUtil.bytesToString(lastBarcodeData.getBytes(barcodeReadEvent.getCharset()));
			}

			lastCodeId = barcodeReadEvent.getCodeId();

			// The flag is set before notify, so a readBarcode that has not started waiting yet
			// sees it and skips the wait.
			scanReceived.set(true);
			synchronized (scanLock)
			{
				scanLock.notify();
			}
		}
		else
		{
			String barcodeData = barcodeReadEvent.getBarcodeData();
			
			if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8))
			{
				if (!barcodeReadEvent.getCharset().name().equalsIgnoreCase(StandardCharsets.UTF_8.name()))
				{
					// convert the data to the selected charset
					barcodeData = CUtil.bytesToUtf8String(barcodeData.getBytes(barcodeReadEvent.getCharset()));
				}
			}
			else if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi))
			{
				if (!barcodeReadEvent.getCharset().name().equalsIgnoreCase(StandardCharsets.ISO_8859_1.name()))
				{
					// convert the data to the selected charset
					barcodeData = CUtil.escapeBytes(barcodeData.getBytes(barcodeReadEvent.getCharset()));
				}
			}
			else if (encoding.equalsIgnoreCase(ScannerSettingKeys.charsetRaw))
			{
				barcodeData = CUtil.bytesToString(barcodeData.getBytes(barcodeReadEvent.getCharset()));
			}

			// Scans that arrive outside readBarcode go to the top form, with the code id given as
			// the mapped symbology number in string form.
			CDadosCarregados.topForm.processBarcode(prefix, barcodeData, suffix, CUtil.intToString(parseCodeId(barcodeReadEvent.getCodeId())), false, "", "");
		}
	}
	
	/**
	 * Failed decodes are ignored, so a pending readBarcode can then only end by timeout.
	 */
	@Override
	public void onFailureEvent(BarcodeFailureEvent arg0)
	{
	}
	
	/**
	 * A press while scanning is enabled starts decoding; a release, or any press while disabled,
	 * stops it.
	 */
	@Override
	public void onTriggerEvent(TriggerStateChangeEvent event)
	{
		if (scanEnabled.get() && event.getState())
		{
			startDecoding();
		}
		else
		{
			stopDecoding();
		}
	}

	
	/**
	 * Gives the claimed scanner back without closing it; when there is no reader, the resulting
	 * exception becomes -911.
	 */
	public int releaseReader()
	{
		int ret = 0;
		
		try
		{
			reader.release();
		}
		catch (Exception e)
		{
			errorMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionToString(e);
			ret = -911;
		}
		return ret;
	}
	
	/**
	 * Claims the scanner again after releaseReader; any exception, including having no reader,
	 * gives -911.
	 */
	public int claimReader()
	{
		int ret = 0;

		try
		{
			reader.claim();
		}
		catch (Exception e)
		{
			errorMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionToString(e);
			ret = -911;
		}
		return ret;
	}

	/**
	 * Blocks until a scan arrives or timeout milliseconds pass, using Object.wait, so 0 waits
	 * without a limit. A negative timeout throws, which is swallowed here and then reported as
	 * -903. With triggerHardware the scan is started in software; otherwise the user must press
	 * the trigger, which works because scanEnabled is forced true.
	 */
	int readBarcode(int timeout, boolean triggerHardware, StringHolder barcodeData, IntHolder codeId)
	{
		int ret = 0;
		
		if (manager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		boolean wasEnabled = scanEnabled.get();
		scanEnabled.set(true);	
		scanPending = true;
		// A fresh lock and flag for each read keep a late notify from an earlier read from
		// affecting this one.
		scanLock = new Object();
		scanReceived = new AtomicBoolean(false);
		
		if (triggerHardware)
		{
			// start scan!
			stopDecoding();
			// Decoding is stopped and restarted after a 100 ms pause, so each read starts from a
			// fresh trigger.
			CUtil.sleepMillis(100);
			try
			{
				startDecoding();
			}
			catch (Exception e)
			{
				scanEnabled.set(wasEnabled);
				scanPending = false;
				errorMessage = "Error triggering scan!";
				ret = -903;
				return ret;
			}
		}

		synchronized (scanLock)
		{
			try
			{
				// Skips waiting when the scan already arrived during the triggering step.
				if (!scanReceived.get())
					scanLock.wait(timeout);
			}
			catch (Exception ignored)
			{
			}
			
			boolean scanned = scanReceived.get();
			
			if (!scanned)
			{
				if (triggerHardware)
				{
					try
					{
						stopDecoding();
					}
					catch (Exception e)
					{
					}
				}
				
				scanEnabled.set(wasEnabled);
				scanPending = false;
				errorMessage = "Timeout waiting for scan!";
				ret = -903;
				return ret;
			}
		}

		if (triggerHardware)
		{
			try
			{
				stopDecoding();
			}
			catch (Exception ignored)
			{
			}
		}

		// These fields were written by onBarcodeEvent before it set scanReceived.
		barcodeData.value = lastBarcodeData;
		codeId.value = parseCodeId(lastCodeId);

		scanEnabled.set(wasEnabled);
		scanPending = false;
		
		return ret;
	}
	
	/**
	 * Stores prefix and suffix even when disabling. Decoding is stopped only on a change from
	 * enabled to disabled.
	 */
	@SuppressWarnings("SameParameterValue")
	public int setScanEnabled(boolean enabled, String prefix, String suffix)
	{
		int ret = 0;
		
		if (manager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		this.prefix = prefix;
		this.suffix = suffix;

		boolean wasEnabled = scanEnabled.get();
		
		if (wasEnabled && !enabled)
		{
			stopDecoding();
		}
		
		scanEnabled.set(enabled);
		
		return ret;
	}
	
	
	/**
	 * Sorts the caller's array in place, which binarySearch needs. Every mapped symbology from 1
	 * to 128 is then written: listed numbers are set true and all others false, so an empty array
	 * disables them all. For example, {23, 1} becomes {1, 23}, leaving only Code 128 and EAN-13
	 * on. Failures on individual properties are ignored.
	 */
	int setEnabledSymbologies(int[] symbologies, int arrayCount)
	{
		int ret = 0;
		
		if (manager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		Arrays.sort(symbologies);
		
		for (int i=1; i<=128; i++)
		{
			String[] enableProps = getPropertyNames(i);
			
			if (enableProps != null)
			{
				boolean enabled = Arrays.binarySearch(symbologies, i) >= 0;

				for (String enableProp : enableProps)
				{
					try
					{
						reader.setProperty(enableProp, enabled);
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * The charset value is stored without checks. A profile that fails to load gives -915 with the
	 * exception text, and profileName changes only after the load and setup succeed.
	 */
	int setParameter(String key, String value, String symbology)
	{
		int ret = 0;
		
		if (manager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		try
		{
			if (key.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset))
			{
				encoding = value;
			}
			else if (key.equalsIgnoreCase("Profile"))
			{
				boolean status = reader.loadProfile(value);
				
				if (!status)
				{
					throw new Exception("Unable to load the profile with name " + value + "!");
				}
				
				// set it up
				reader.setProperty(BarcodeReader.PROPERTY_TRIGGER_CONTROL_MODE, BarcodeReader.TRIGGER_CONTROL_MODE_CLIENT_CONTROL);
				reader.setProperty(BarcodeReader.PROPERTY_DPR_WEDGE, false);

				profileName = value;
			}
			else
			{
				errorMessage = "Parameter currently not available for this barcode connection!";
				ret = -917;
			}
		}
		catch (Exception e)
		{
			errorMessage = CUtil.exceptionToString(e);
			ret = -915;
		}
		
		return ret;
	}

	/**
	 * Releases, detaches and closes the reader, then closes the manager. An exception in either
	 * step returns -911 at once and leaves that field non-null.
	 */
	public int disconnect()
	{
		int ret = 0;
		
		if (reader != null)
		{
			try
			{
				reader.release();
				reader.removeBarcodeListener(this);
				reader.close();
				reader = null;
			}
			catch (Exception e)
			{
				errorMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionToString(e);
				ret = -911;
				return ret;
			}
		}
		
		if (manager != null)
		{
			try
			{
				manager.close();
				manager = null;
			}
			catch (Exception e)
			{
				errorMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionToString(e);
				ret = -911;
				return ret;
			}
		}
		
		return ret;
	}

}
