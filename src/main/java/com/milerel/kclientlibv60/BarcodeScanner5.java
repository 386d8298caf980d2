/*
 * Wraps a Datalogic BarcodeManager so the library can connect to the scanner, read barcodes either
 * by blocking or by callback, choose symbologies, and read or change a charset and a pick-list
 * setting. connect has to run first, because the methods that check manager return -912 and set
 * lastError while it is null. Decodes arrive through onRead. While readBarcode is waiting they are
 * handed back through lastResult and a shared lock. Otherwise they are converted according to
 * dataMode and pushed to the top form. Settings read at connect are written back by disconnect and
 * pause, and resume stores back the settings that pause saved.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Handler;

import com.datalogic.decode.BarcodeID;
import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.Symbology;
import com.datalogic.decode.configuration.ScannerProperties;
import com.datalogic.device.configuration.ConfigException;
import com.datalogic.device.input.KeyboardManager;
import com.datalogic.softspot.SoftSpot;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeScanner5 implements ReadListener
{
	/**
	 * Null while disconnected. setScanning(false) releases it and puts a new instance in its
	 * place, so other code must not keep its own reference.
	 */
	BarcodeManager manager = null;
	Handler handler = null;
	/**
	 * Scanner settings as read before connect changes them; disconnect and pause store them back
	 * to the device.
	 */
	ScannerProperties config = null;
	KeyboardManager keyboardManager = null;

	SoftSpot softSpot = null;
	/**
	 * waiting, lock, scanReceived and lastResult form the handoff between readBarcode and onRead.
	 * While waiting is true, decodes go to lastResult instead of to the form.
	 */
	private boolean waiting = false;
	private Object lock = null;
	private AtomicBoolean scanReceived = null;
	DecodeResult lastResult = null;

	// preffixo
	public String prefix = "";
	// sufixo
	public String suffix = "";
	
	/**
	 * Message for the most recent failing call. Successful calls do not clear it, so it is
	 * meaningful only right after a negative return code.
	 */
	public String lastError = "";
	private boolean scanEnabled = false;
	/**
	 * Charset key that decides how raw decode bytes become text in onRead and readBarcode; each
	 * connect resets it to the default.
	 */
	private String dataMode = ScannerSettingKeys.charsetDefault;

	/**
	 * pause sets paused and resumeScanEnabled and saves savedConfig; resume uses all three to
	 * restore the state from before the pause.
	 */
	private boolean paused = false;
	private boolean resumeScanEnabled = false;
	private ScannerProperties savedConfig = null;
	/**
	 * Records whether this object is registered as a read listener, so that add and remove are
	 * never repeated. The static accessors let the anonymous actions update it.
	 */
	private boolean listening = false;
	static boolean isListening(BarcodeScanner5 o) { return o.listening; }
	static void setListening(BarcodeScanner5 o, boolean val) { o.listening = val; }

	/**
	 * Maps every BarcodeID to an int code. Mapped ids give positive codes. NOT_DEFINED gives 0,
	 * and any other id gives its negated ordinal (an id with ordinal 45 gives -45), so unmapped
	 * ids never collide with mapped ones. CODE39 and CODE39_FULLASCII both give 13, so callers
	 * cannot tell them apart.
	 */
	int barcodeIdToCode(BarcodeID id)
	{
		int refcode = 0;
		switch (id)
		{
			case NOT_DEFINED:
				refcode = 0;
				break;
			case CODE39:
				refcode = 13;
				break;
			case DISCRETE25:
				refcode = 16;
				break;
			case MATRIX25:
				refcode = 17;
				break;
			case INTERLEAVED25:
				refcode = 15;
				break;
			case CODABAR:
				refcode = 19;
				break;
			case CODE93:
				refcode = 25;
				break;
			case CODE128:
				refcode = 23;
				break;
			case UPCA:
				refcode = 3;
				break;
			case UPCA_ADDON2:
				refcode = 7;
				break;
			case UPCA_ADDON5:
				refcode = 11;
				break;
			case UPCE:
				refcode = 4;
				break;
			case UPCE_ADDON2:
				refcode = 8;
				break;
			case UPCE_ADDON5:
				refcode = 12;
				break;
			case EAN13:
				refcode = 1;
				break;
			case EAN13_ADDON2:
				refcode = 5;
				break;
			case EAN13_ADDON5:
				refcode = 9;
				break;
			case EAN8:
				refcode = 2;
				break;
			case EAN8_ADDON2:
				refcode = 6;
				break;
			case EAN8_ADDON5:
				refcode = 10;
				break;
			case MSI:
				refcode = 21;
				break;
			case GS1_14:
				refcode = 37;
				break;
			case GS1_LIMIT:
				refcode = 38;
				break;
			case GS1_EXP:
				refcode = 39;
				break;
			case PDF417:
				refcode = 33;
				break;
			case DATAMATRIX:
				refcode = 40;
				break;
			case MAXICODE:
				refcode = 42;
				break;
			case TRIOPTIC:
				refcode = 71;
				break;
			case CODE32:
				refcode = 103;
				break;
			case MICROPDF417:
				refcode = 36;
				break;
			case QRCODE:
				refcode = 41;
				break;
			case AZTEC:
				refcode = 74;
				break;
			case POSTAL_PLANET:
				refcode = 62;
				break;
			case POSTAL_POSTNET:
				refcode = 61;
				break;
			case POSTAL_4STATE:
				// Left unmapped on purpose, like the default case, by negating the ordinal.
				refcode = 0 - BarcodeID.POSTAL_4STATE.ordinal();
				break;
			case POSTAL_ROYALMAIL:
				refcode = 106;
				break;
			case POSTAL_AUSTRALIAN:
				refcode = 65;
				break;
			case POSTAL_KIX:
				refcode = 0 - BarcodeID.POSTAL_KIX.ordinal();
				break;
			case POSTAL_JAPAN:
				refcode = 66;
				break;
			case GS1_128:
				refcode = 34;
				break;
			case CODE39_FULLASCII:
				refcode = 13;
				break;
			case EAN13_ISBN:
				refcode = 60;
				break;
			case EAN13_ISSN:
				refcode = 73;
				break;
			case MICRO_QR:
				refcode = 107;
				break;
			case DOTCODE:
				refcode = 111;
				break;
			case GS1_DATAMATRIX:
				refcode = 112;
				break;
			case GS1_QRCODE:
				refcode = 113;
				break;
			default:
				refcode = 0 - id.ordinal();
				break;
		}
		return refcode;
	}
	
	/**
	 * Same numbering as barcodeIdToCode, but for the Symbology enum used to enable and query
	 * decoders. Only positive codes take part in those calls. The two EAN extension entries share
	 * codes 5 and 9 with the EAN13 add-on ids.
	 */
	int symbologyToCode(Symbology id)
	{
		int refcode = 0;
		switch (id)
		{
			case CODE39:
				refcode = 13;
				break;
			case DISCRETE25:
				refcode = 16;
				break;
			case MATRIX25:
				refcode = 17;
				break;
			case INTERLEAVED25:
				refcode = 15;
				break;
			case CODABAR:
				refcode = 19;
				break;
			case CODE93:
				refcode = 25;
				break;
			case CODE128:
				refcode = 23;
				break;
			case UPCA:
				refcode = 3;
				break;
			case UPCE:
				refcode = 4;
				break;
			case EAN13:
				refcode = 1;
				break;
			case EAN8:
				refcode = 2;
				break;
			case MSI:
				refcode = 21;
				break;
			case GS1_14:
				refcode = 37;
				break;
			case GS1_LIMIT:
				refcode = 38;
				break;
			case GS1_EXP:
				refcode = 39;
				break;
			case PDF417:
				refcode = 33;
				break;
			case DATAMATRIX:
				refcode = 40;
				break;
			case MAXICODE:
				refcode = 42;
				break;
			case MICROPDF417:
				refcode = 36;
				break;
			case QRCODE:
				refcode = 41;
				break;
			case AZTEC:
				refcode = 74;
				break;
			case POSTAL_PLANET:
				refcode = 62;
				break;
			case POSTAL_POSTNET:
				refcode = 61;
				break;
			case POSTAL_4STATE:
				refcode = 0 - Symbology.POSTAL_4STATE.ordinal();
				break;
			case POSTAL_ROYALMAIL:
				refcode = 106;
				break;
			case POSTAL_AUSTRALIAN:
				refcode = 65;
				break;
			case POSTAL_KIX:
				refcode = 0 - Symbology.POSTAL_KIX.ordinal();
				break;
			case POSTAL_JAPAN:
				refcode = 66;
				break;
			case CODE32:
				refcode = 103;
				break;
			case TRIOPTIC:
				refcode = 71;
				break;
			case GS1_128:
				refcode = 34;
				break;
			case MICRO_QR:
				refcode = 107;
				break;
			case EAN_EXT_2_DIGIT:
				refcode = 5;
				break;
			case EAN_EXT_5_DIGIT:
				refcode = 9;
				break;
			case DOTCODE:
				refcode = 111;
				break;
			case GS1_DATAMATRIX:
				refcode = 112;
				break;
			case GS1_QRCODE:
				refcode = 113;
				break;
			default:
				refcode = 0 - id.ordinal();
				break;
		}
		return refcode;
	}

    /**
     * Walks every Symbology value in enum order and skips non-positive codes. It asks the manager
     * about each remaining one and collects the codes of those that are enabled. The array handed
     * back is always 128 long, and only its first nsymbologies entries are meaningful.
     */
    int getEnabledSymbologies(SymbologyHolder symbologies, IntHolder nsymbologies)
    {
        if (manager == null)
        {
        	lastError = "Not connected to scanner!";
            return -912;
        }
        int[] outvals = new int[128];
        int enabledcnt = 0;
        for (Symbology id : Symbology.values())
        {
        	int refcode = symbologyToCode(id);
        	if (refcode > 0)
        	{
	            if (manager.isSymbologyEnabled(id))
	            {
	                outvals[enabledcnt] = refcode;
	                enabledcnt++;
	            }            		
        	}
        }
        symbologies.symbologies = outvals;
        nsymbologies.value = enabledcnt;
        return 0;
    }

	public int getParameter(String parameter, StringHolder value, String symbology )
	{
        if (manager == null)
        {
        	lastError = "Not connected to scanner!";
            return -912;
        }
        try
        {
        	// Answered from the local dataMode without touching the device.
        	if (parameter.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) // special case for charset
        	{
        		value.value = dataMode;
        	}
        	else if(parameter.equalsIgnoreCase(ScannerSettingKeys.pickListMode))
        	{
                // The pick-list state is read fresh from the device on every call; only true
                // reports pickListModeValue1.
                ScannerProperties p = ScannerProperties.edit(manager);
                if (p == null)
                	throw new Exception("Unable to read scanner configuration");
                if (p.scannerOptions.picklistEnable.get() == true)
                {
                	value.value = ScannerSettingKeys.pickListModeValue1;
                }
                else
                {
                	value.value = ScannerSettingKeys.pickListModeValue0;
                }
        	}
        	else
        	{
            	lastError = "Invalid or unsupported parameter!";
        		return -6;
        	}
            return 0;
        }
        catch (Exception er)
        {
        	lastError = "Error reading scanner configuration!\r\n" + CUtil.exceptionToString(er);
        	return -6;
        }
	}

	/**
	 * Calling disconnect first means a second connect drops the previous session before building a
	 * new one. The IntHolder lets the action run on the handler pass its error code back to this
	 * method.
	 */
	public int connect(final Context context, Handler hnd)
	{
		handler = hnd;
		disconnect(); // desconecta caso já existe uma sessao de conexao!
		final IntHolder errorCode = new IntHolder(0);
		CUtil.runOnHandler(true, handler, 
		new Action()
		{
			@Override public void run()
			{
				// Conecta o dispositivo
				try
				{
					manager = new BarcodeManager();
					manager.addReadListener(BarcodeScanner5.this);
					BarcodeScanner5.setListening(BarcodeScanner5.this, true);
					// config and p are separate reads. config keeps the settings as they were
					// before the changes below, and p carries those changes to the device.
					config = ScannerProperties.edit(manager);
					ScannerProperties p = ScannerProperties.edit(manager);
					// Turns off the keyboard wedge, the device prefix and suffix, and the
					// stripping of non-printable characters. Decoded data is then not typed into
					// the focused view, and raw bytes reach onRead as scanned, where the class's
					// own prefix and suffix are added.
					p.displayNotification.enable.set(false); // disable notifications
					p.format.labelPrefix.set("");
					p.format.labelSuffix.set("");
					p.format.removeNonPrintableChars.set(false);
					p.keyboardWedge.enable.set(false);
					p.store(manager, false);
					keyboardManager = new KeyboardManager();
					// The session starts with scanning off, which also removes the listener that
					// was just added.
					setScanning(false);
				}
				catch (Exception e)
				{
					lastError = "Error creating/initializing scanner manager!\r\n" + CUtil.exceptionToString(e);
					errorCode.value = -908;
					manager = null;
					keyboardManager = null;
				}
				catch (Error e)
				{
					lastError = "Error creating/initializing scanner manager!\r\n" + CUtil.exceptionToString(e);
					errorCode.value = -908;
					manager = null;
					keyboardManager = null;
				}
				try
				{
					// SoftSpot is optional. It is kept only when it reports itself enabled, and a
					// failure here leaves it null without changing errorCode.
					softSpot = new SoftSpot(context);
					if (softSpot.isEnabled() == false)
						softSpot = null;
				}
				catch (Exception ex)
				{
					softSpot = null;
				}
			}
		});
		dataMode = ScannerSettingKeys.charsetDefault;
		waiting = false;
		return errorCode.value;
	}

	/**
	 * Returns 0 without doing anything when not connected.
	 */
	public int disconnect()
	{
		final IntHolder errorCode = new IntHolder(0);
		if (manager != null)
		{
			CUtil.runOnHandler(true, handler, 
			new Action()
			{
				@Override public void run()
				{
					try
					{
						// Re-adds the read listener before the removal below, so the listening
						// flag and the listener registration end in step.
						setScanning(true);
						try
						{
							// Store failures are ignored, so that the manager is still released.
							config.store(manager, false);
						}
						catch (Exception e)
						{ }
						config = null;
						manager.removeReadListener(BarcodeScanner5.this);
						BarcodeScanner5.setListening(BarcodeScanner5.this, false);
						manager.release();
						manager = null;
						keyboardManager = null;
						softSpot = null;
					}
					catch (Exception e)
					{
						lastError = "Error releasing scanner manager API!\r\n" + CUtil.exceptionToString(e);
						errorCode.value = -911;
					}
				}
			});
		}
		return errorCode.value;
	}

	@Override
	public void onRead(DecodeResult result)
	{
		// A scan that readBarcode is waiting for is handed over, and processBarcode is not called
		// for it.
		if(waiting)
		{
			lastResult = result;
			// scanReceived is set before notify, on the same lock object that readBarcode created.
			scanReceived.set(true);
			synchronized (lock)
			{
				lock.notify();
			}
		}
		else
		{
			String readStr;
			if (dataMode.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8)) // utf8?
				readStr = CUtil.bytesToUtf8String(result.getRawData());
			else if (dataMode.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi)) // ansi?
				readStr = CUtil.escapeBytes(result.getRawData());
			else if (dataMode.equalsIgnoreCase(ScannerSettingKeys.charsetRaw)) // raw?
				readStr = CUtil.bytesToString(result.getRawData());
			else
				readStr = result.getText();
			// The symbology goes to the form as the decimal string of its code, for example "23"
			// for CODE128.
			String label = CUtil.intToString(barcodeIdToCode(result.getBarcodeID()));
			CDadosCarregados.topForm.processBarcode(prefix, readStr, suffix, label, false, "", "");
		}
	}

	/**
	 * Blocks until a decode arrives or timeoutMS passes. A timeout of 0 waits without limit, by
	 * the rules of Object.wait. With autoTrigger the trigger is pressed in software and released
	 * on both exit paths.
	 */
	int readBarcode(int timeoutMS, boolean autoTrigger, StringHolder value, IntHolder symbology)
	{
        if (manager == null)
        {
        	lastError = "Not connected to scanner!";
            return -912;
        }
        if (autoTrigger)
        	manager.pressTrigger();
		this.waiting = true;
		
		// And wait for the scan to finish
		lock = new Object();
		scanReceived = new AtomicBoolean(false);
		synchronized (lock)
		{
			try
			{
				// A scan that arrived before the wait has already set scanReceived, so no wait is
				// needed for it.
				if (!scanReceived.get())
					lock.wait(timeoutMS);
			}
			catch (Exception e)
			{
			}
		    // wait also returns on timeout or interruption, so scanReceived, not the return
		    // itself, decides whether a scan came.
		    if (!scanReceived.get())
		    {
		    	if (autoTrigger)
		    		manager.releaseTrigger();
		        this.waiting = false;
				lastError = "Timeout waiting for scan!";
		    	return -903;
		    }
		}

        {
            // Same charset conversion as in onRead, so blocking and callback reads give the same
            // text for the same label.
            String readStr = "";
			if (dataMode.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8)) // utf8?
				readStr = CUtil.bytesToUtf8String(lastResult.getRawData());
			else if (dataMode.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi)) // ansi?
				readStr = CUtil.escapeBytes(lastResult.getRawData());
			else if (dataMode.equalsIgnoreCase(ScannerSettingKeys.charsetRaw)) // raw?
				readStr = CUtil.bytesToString(lastResult.getRawData());
			else
				readStr = lastResult.getText();
			value.value = readStr;
			symbology.value = barcodeIdToCode(lastResult.getBarcodeID());
        }
		if (autoTrigger)
			manager.releaseTrigger();
		this.waiting = false;
	    return 0;
	}

	/**
	 * scanEnabled is recorded before the handler work, so pause can save the requested state.
	 * Disabling releases the trigger at once.
	 */
	public int setScanning(final boolean scan)
	{
        if (manager == null)
        {
        	lastError = "Not connected to scanner!";
            return -912;
        }
    	scanEnabled = scan;
    	if (scan == false)
    		manager.releaseTrigger();
		CUtil.runOnHandler(true, handler, 
		new Action()
		{
			@Override public void run()
			{
		    	if (scan == true)
		    	{
		    		// The listening check keeps repeated enable or disable calls from adding or
		    		// removing the listener twice.
		    		if (isListening(BarcodeScanner5.this) == false)
                    {
		                manager.addReadListener(BarcodeScanner5.this);
                            BarcodeScanner5.setListening(BarcodeScanner5.this, true);
                        }
                    }
                    else
                    {
                        if (isListening(BarcodeScanner5.this) == true)
                        {
		                    manager.removeReadListener(BarcodeScanner5.this);
                            BarcodeScanner5.setListening(BarcodeScanner5.this, false);
                        }
		                // When disabling, the manager is also released, on top of removing the
		                // listener, and a fresh one takes its place for later enabling, settings
		                // and reads.
		                manager.release();
		                manager = new BarcodeManager();
                    }
			}
		});
		// The on-screen SoftSpot trigger, when present, follows the same on or off state.
		if (softSpot != null)
			softSpot.setEnabled(scan);
        return 0;
	}

    /**
     * Arrays.sort reorders the caller's array in place, which binarySearch needs. Each symbology
     * with a positive code is then switched on if its code is in the array and off otherwise.
     * Passing {23, 13} enables CODE128 and CODE39 and disables all the rest.
     */
    int setEnabledSymbologies(int[] _symbologies, int nsymbologies)
    {
        if (manager == null)
        {
        	lastError = "Not connected to scanner!";
            return -912;
        }
        Arrays.sort(_symbologies);
        for (Symbology id : Symbology.values())
        {
	        int refcode = symbologyToCode(id);
	        if (refcode > 0)
	        {
	            boolean enabled = (Arrays.binarySearch(_symbologies, refcode) >= 0);
	            manager.enableSymbology(id, enabled);
	        }
        }
        return 0;
    }

	public int setParameter(String parameter, String value, String symbology )
	{
        if (manager == null)
        {
        	lastError = "Not connected to scanner!";
            return -912;
        }
        try
        {
        	// Stored as given without checks. A value that matches none of the charset keys makes
        	// reads fall back to getText.
        	if (parameter.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset)) // special case for charset
        	{
        		dataMode = value;
        	}
        	else if(parameter.equalsIgnoreCase(ScannerSettingKeys.pickListMode))
        	{
                ScannerProperties p = ScannerProperties.edit(manager);
                if (p == null)
                	throw new Exception("Unable to read scanner configuration");
                // pickListModeValue1, 2 and 3 all switch pick-list on, and any other value
                // switches it off.
                if (value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue1))
                	p.scannerOptions.picklistEnable.set(java.lang.Boolean.valueOf(true));
                else if (value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue2))
                	p.scannerOptions.picklistEnable.set(java.lang.Boolean.valueOf(true));
                else if (value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue3))
                	p.scannerOptions.picklistEnable.set(java.lang.Boolean.valueOf(true));
                else
                	p.scannerOptions.picklistEnable.set(java.lang.Boolean.valueOf(false));
                // A non-zero store result becomes a ConfigException, which the catch below turns
                // into -6.
                int ret = p.store(manager, false);
                if (ret != 0)
                	throw new ConfigException(ret);
        	}
        	else
        	{
            	lastError = "Invalid or unsupported parameter!";
        		return -6;
        	}
            return 0;
        }
        catch (Exception er)
        {
        	lastError = "Error configuring scanner!\r\n" + CUtil.exceptionToString(er);
        	return -6;
        }
	}

	/**
	 * Calling it a second time does nothing until resume runs.
	 */
	public int pause()
	{
		if (paused == true)
			return 0;
    	paused = true;
    	resumeScanEnabled = scanEnabled;
        // Scanning is switched on for the device before the listener is removed, so the restored
        // keyboard wedge gets the scans while the app does not; resume adds the listener back.
        setScanning(true);
		// Takes the app's current settings before the pre-connect config is stored below, so that
		// resume can put them back.
		savedConfig = ScannerProperties.edit(manager);
		manager.removeReadListener(this);
		listening = false;
		try
		{
			if (config != null)
				config.store(manager, false);
		}
		catch (Exception e)
		{
			// ignore config save errors
		}
    	return 0;
	}

	/**
	 * Does not check paused. It restores the settings saved by pause, re-registers the listener
	 * and restores the scan state from before the pause.
	 */
	public int resume()
	{
		paused = false;
		try
		{
			if (savedConfig != null)
				savedConfig.store(manager, false);
			savedConfig = null;
		}
		catch (Exception e)
		{
			// ignore errors restoring saved configuration
		}
		manager.addReadListener(this);
		listening = true;
        setScanning(resumeScanEnabled);
    	return 0;
	}	
}
