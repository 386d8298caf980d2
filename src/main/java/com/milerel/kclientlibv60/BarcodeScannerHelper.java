/*
 * Drives the first barcode scanner the SDK reports, on behalf of a form. init asks for a
 * BarcodeManager on the top form's handler and waits until onBarcodeManagerCreated claims the
 * scanner and saves its light and marker modes. Later changes build a settings object, close the
 * scanner, apply the settings and claim it again. Decoded data reaches onBarcodeDataReceived,
 * which either wakes a blocked scan call or passes the barcode to the top form. Public methods
 * return 0 or a negative code with errorMessage set, and all but init and release give -912 until
 * a scanner is claimed.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Handler;

import com.mellerix.bhtsdk.barcode.BarcodeDataReceivedEvent;
import com.mellerix.bhtsdk.barcode.BarcodeManager;
import com.mellerix.bhtsdk.barcode.BarcodeScanner;
import com.mellerix.bhtsdk.barcode.BarcodeScannerSettings;
import com.mellerix.bhtsdk.barcode.DecodeSettings;
import com.mellerix.bhtsdk.barcode.ScanSettings;
import com.mellerix.bhtsdk.barcode.Symbologies;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.ScannerSettingKeys;
import pelbero.scanner.StringHolder;

public class BarcodeScannerHelper implements BarcodeManager.BarcodeManagerListener, BarcodeScanner.BarcodeDataListener
{
	/**
	 * Each error path overwrites this; success paths leave it as it was.
	 */
	public String errorMessage="";
	private BarcodeManager barcodeManager=null;
	private BarcodeScanner scanner=null;
	private boolean enabled=false;
	/**
	 * Light and marker modes read from the device at creation; setEnabled(true) and release put
	 * them back, while disabling sets both to OFF.
	 */
	private ScanSettings.LightMode lightMode=null;
	private ScanSettings.MarkerMode markerMode=null;
	private final Object statusLock=new Object();
	private final AtomicInteger statusCode=new AtomicInteger(0);//0=pending, 1=detected, <0=bad condition

	/**
	 * Shared by scan, which waits on scanLock, and onBarcodeDataReceived, which fills lastData and
	 * lastSymbology, sets scanDone and notifies; scan makes a fresh lock and flag on each call.
	 */
	private boolean scanInProgress=false;
	private Object scanLock=null;
	private AtomicBoolean scanDone=null;
	private String lastData="";
	private String lastSymbology="";
	/**
	 * Chooses how received bytes become text; any value other than the UTF-8, ANSI and raw keys
	 * uses the SDK's own decoded string.
	 */
	private String dataFormat=ScannerSettingKeys.charsetDefault;

	private Context context=null;
	/**
	 * Gives the form id and field tag used for barcodes that arrive outside a scan call.
	 */
	ScanFormConfig config;

	public BarcodeScannerHelper(ScanFormConfig config)
	{
		this.config=config;
	}

	/**
	 * Turns the SDK's Denso symbology letter into the numeric code that readEnabledSymbologies and
	 * setSymbologies use. Q, S and G all give 41, so those QR variants cannot be told apart; an
	 * unknown letter gives -1.
	 */
	private int mapSymbologyCode(String sym)
	{
		if(sym.equals("Q")) return 41;//Denso QR map to QR
		else if(sym.equals("S")) return 41;//iQR map to QR
		else if(sym.equals("G")) return 41;//SQRC map to QR
		else if(sym.equals("Y")) return 33;//micro PDF map to PDF
		else if(sym.equals("X")) return 42;//MAXICODE
		else if(sym.equals("Z")) return 40;//DATAMATRIX
		else if(sym.equals("J")) return 74;//AZTECCODE
		else if(sym.equals("A")) return 1;//UPC-A
		else if(sym.equals("B")) return 2;//EAN-8
		else if(sym.equals("C")) return 4;//UPC-E
		else if(sym.equals("W")) return 35;
		else if(sym.equals("R")) return 37;//GS1 DataBar
		else if(sym.equals("I")) return 15;//ITF
		else if(sym.equals("H")) return 16;//STF
		else if(sym.equals("N")) return 19;//Codabar
		else if(sym.equals("M")) return 13;//code 39
		else if(sym.equals("L")) return 25;//Code 93
		else if(sym.equals("K")) return 23;//Code 128
		else if(sym.equals("P")) return 21;//MSI
		else return -1;
	}

	/**
	 * Looks only at the first count entries; a count of 0 gives false.
	 */
	private boolean containsCode(int[] codes, int count, int code)
	{
		for(int i=0; i<count; i++)
		{
			if(codes[i] == code)
				return true;
		}
		return false;
	}

	/**
	 * At most 23 codes can be added, so the 128-slot array cannot overflow; count tells how many
	 * leading slots are valid. Some switches add two codes, e.g. Code 128 alone gives {23, 34} and
	 * count 2.
	 */
	public int readEnabledSymbologies(SymbologyHolder list, IntHolder count)
	{
		if(scanner == null)
		{
			errorMessage="Not connected to scanner!";
			return -912;
		}
		int[] res = new int[128];
		int idx = 0;

		Symbologies syms = scanner.getSettings().decode.symbologies;

		if(syms.ean13UpcA.enabled)
		{
			res[idx++] = 1; //UPC-A
			res[idx++] = 3; //EAN13
		}
		if(syms.ean8.enabled)
			res[idx++] = 2; //EAN8
		if(syms.upcE.enabled)
			res[idx++] = 4; //UPC-E
		if(syms.itf.enabled)
			res[idx++] = 15; //ITF
		if(syms.stf.enabled)
			res[idx++] = 16; //STF
		if(syms.codabar.enabled)
			res[idx++] = 19; //Codabar
		if(syms.code39.enabled)
			res[idx++] = 13; //Code39
		if(syms.code93.enabled)
			res[idx++] = 25; //Code93
		if(syms.code128.enabled)
		{
			res[idx++] = 23; //Code128
			res[idx++] = 34; //EAN128
		}
		if(syms.msi.enabled)
			res[idx++] = 21; //MSI
		if(syms.gs1DataBar.enabled)
			res[idx++] = 37; //RSS
		if(syms.gs1DataBarLimited.enabled)
			res[idx++] = 38; //RSS Limited
		if(syms.gs1DataBarExpanded.enabled)
			res[idx++] = 39; //RSS Expanded
		if(syms.gs1Composite.enabled)
			res[idx++] = 43; //Composite
		if(syms.qrCode.enabled)
			res[idx++] =41;
		if(syms.microQr.enabled)
			res[idx++] = 107; //micro QR
		if(syms.dataMatrix.enabled)
			res[idx++] = 40; //DataMatrix
		if(syms.microPdf417.enabled)
			res[idx++] = 36; //Micro PDF
		if(syms.pdf417.enabled)
			res[idx++] = 33; //PDF
		if(syms.maxiCode.enabled)
			res[idx++] = 42; //Maxicode
		if(syms.aztecCode.enabled)
			res[idx++] = 74; //Aztec

		list.symbologies=res;
		count.value=idx;

		return 0;
	}

	/**
	 * The charset comes from dataFormat without touching the device. Pick-list mode reports value1
	 * when point scan is enabled and value0 otherwise. An unknown key and an exception both give
	 * -6.
	 */
	public int getParameter(String key, StringHolder res, String dataRegion)
	{
		if(scanner==null)
		{
			errorMessage="Not connected to scanner!";
			return -912;
		}
		try
		{
			if(key.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset))
				res.value=dataFormat;
			else if(key.equalsIgnoreCase(ScannerSettingKeys.pickListMode))
			{
				BarcodeScannerSettings scannerSettings=scanner.getSettings();
				if(scannerSettings.decode.pointScanMode==DecodeSettings.PointScanMode.ENABLED)
					res.value=ScannerSettingKeys.pickListModeValue1;
				else
					res.value=ScannerSettingKeys.pickListModeValue0;
			}
			else
			{
				errorMessage="Invalid or unsupported parameter!";
				return -6;
			}
			return 0;
		}
		catch(Exception ex)
		{
			errorMessage="Error reading scanner configuration!\r\n"+CUtil.exceptionToString(ex);
			return -6;
		}
	}

	/**
	 * Waits on statusLock for up to 1000 ms. A status of 1 becomes 0, a negative status from
	 * either failure path is returned as is, and a status still 0 is reported as a timeout (-908).
	 */
	public int init(Context ctx)
	{
		this.context=ctx;
		// Reset so a status left by an earlier init is not read as this call's result.
		statusCode.set(0);
		CUtil.runOnHandler(true, CDadosCarregados.topForm.handler, new Action() {
			@Override
			public void run()
			{
				try
				{
					BarcodeManager.create(ctx, BarcodeScannerHelper.this);
				}
				catch(Exception ex)
				{
					errorMessage="Error creating BarcodeManager object!\r\n"+CUtil.exceptionToString(ex);
					statusCode.set(-908);
					synchronized(statusLock)
					{
						statusLock.notify();
					}
				}
			}
		});
		synchronized(statusLock)
		{
			try
			{
				statusLock.wait(1000);
			}
			catch(Exception ignored)
			{
			}
		}
		if(statusCode.get() < 0)
			return statusCode.get();
		if(statusCode.get() == 0)
		{
			errorMessage="Timeout waiting for  BarcodeManager object to be created!";
			return -908;
		}
		return 0;
	}

	/**
	 * Blocks for up to timeout ms for one barcode. A disabled scanner is enabled for the call and
	 * disabled again on every exit, so the caller's state is kept. With useLight the software
	 * trigger is held during the wait. Returns 0 with the data and mapped code, or -903 on timeout
	 * or error.
	 */
	public int scan(int timeout, boolean useLight, StringHolder data, IntHolder symbology, Handler handler)
	{
		if(scanner==null)
		{
			errorMessage="Not connected to scanner!";
			return -912;
		}

		boolean wasEnabled=enabled;

		try
		{
			//if enabled, just use it. if not, enable it.
			if(!wasEnabled)
				setEnabled(true);

			scanInProgress=true;
			scanLock=new Object();
			scanDone=new AtomicBoolean(false);

			if(useLight)
				scanner.pressSoftwareTrigger(true);
			synchronized(scanLock)
			{
				// The listener may already have set scanDone before this lock is taken; checking
				// first avoids waiting out the whole timeout.
				if(!scanDone.get())
				{
					try
					{
						scanLock.wait(timeout);
					}
					catch(Exception ignored)
					{
					}
				}
			}
			if(useLight)
				scanner.pressSoftwareTrigger(false);
			if(scanDone.get())
			{
				data.value=lastData;
				symbology.value = mapSymbologyCode(lastSymbology);
				scanInProgress=false;
				if(!wasEnabled)
					setEnabled(false);
				return 0;
			}
			else
			{
				if(!wasEnabled)
					setEnabled(false);
				scanInProgress=false;
				errorMessage="Timeout waiting for scan!";
				return -903;
			}
		}
		catch(Exception ex)
		{
			if(!wasEnabled)
				setEnabled(false);
			scanInProgress=false;
			errorMessage="Error performing scan operation!\r\n"+ex.getMessage();
			return -903;
		}
	}

	/**
	 * The enabled flag, which gates onBarcodeDataReceived, changes before the settings are
	 * applied, so it keeps the new value even when applying fails with -905.
	 */
	public int setEnabled(boolean enable)
	{
		if(scanner==null)
		{
			errorMessage="Not connected to scanner!";
			return -912;
		}
		enabled=enable;
		BarcodeScannerSettings scannerSettings=scanner.getSettings();

		if(enable)
		{
			scannerSettings.scan.lightMode = lightMode;
			scannerSettings.scan.markerMode = markerMode;
		}
		else
		{
			scannerSettings.scan.lightMode = ScanSettings.LightMode.OFF;
			scannerSettings.scan.markerMode = ScanSettings.MarkerMode.OFF;
		}

		// The claim is dropped around setSettings and taken back whether or not setSettings
		// throws, so the scanner stays claimed after a failed update.
		try
		{
			scanner.close();
			try
			{
				scanner.setSettings(scannerSettings);
			}
			catch(Exception ex)
			{
				scanner.claim();
				errorMessage="Error setting enabled state!\r\n"+ex.getMessage();
				return -905;
			}
			scanner.claim();
			return 0;
		}
		catch(Exception ex)
		{
			errorMessage="Error setting enabled state!\r\n"+ex.getMessage();
			return -905;
		}
	}

	/**
	 * Rewrites every switch, so any symbology whose code is absent is turned off. Code 1 or 3
	 * enables EAN-13/UPC-A, 23 or 34 enables Code 128, and 41 enables QR, SQRC and iQR together.
	 */
	public int setSymbologies(int[] syms, int nsyms)
	{
		if(scanner==null)
		{
			errorMessage="Not connected to scanner!";
			return -912;
		}
		BarcodeScannerSettings scannerSettings=scanner.getSettings();
		scannerSettings.decode.symbologies.ean13UpcA.enabled =containsCode(syms, nsyms, 1)||containsCode(syms, nsyms, 3);
		scannerSettings.decode.symbologies.ean8.enabled =containsCode(syms, nsyms, 2);
		scannerSettings.decode.symbologies.upcE.enabled =containsCode(syms, nsyms, 4);
		scannerSettings.decode.symbologies.itf.enabled =containsCode(syms, nsyms, 15);
		scannerSettings.decode.symbologies.stf.enabled =containsCode(syms, nsyms, 16);
		scannerSettings.decode.symbologies.codabar.enabled =containsCode(syms, nsyms, 19);
		scannerSettings.decode.symbologies.code39.enabled =containsCode(syms, nsyms, 13);
		scannerSettings.decode.symbologies.code93.enabled =containsCode(syms, nsyms, 25);
		scannerSettings.decode.symbologies.code128.enabled =containsCode(syms, nsyms, 23)||containsCode(syms, nsyms, 34);//Includes EAN-128
		scannerSettings.decode.symbologies.msi.enabled =containsCode(syms, nsyms, 21);
		scannerSettings.decode.symbologies.gs1DataBar.enabled =containsCode(syms, nsyms, 37);
		scannerSettings.decode.symbologies.gs1DataBarLimited.enabled =containsCode(syms, nsyms, 38);
		scannerSettings.decode.symbologies.gs1DataBarExpanded.enabled =containsCode(syms, nsyms, 39);
		scannerSettings.decode.symbologies.gs1Composite.enabled =containsCode(syms, nsyms, 43);
		scannerSettings.decode.symbologies.qrCode.enabled =containsCode(syms, nsyms, 41);
		scannerSettings.decode.symbologies.microQr.enabled =containsCode(syms, nsyms, 107);
		scannerSettings.decode.symbologies.sqrc.enabled =containsCode(syms, nsyms, 41);
		scannerSettings.decode.symbologies.iqrCode.enabled =containsCode(syms, nsyms, 41);
		scannerSettings.decode.symbologies.dataMatrix.enabled =containsCode(syms, nsyms, 40);
		scannerSettings.decode.symbologies.microPdf417.enabled =containsCode(syms, nsyms, 36);
		scannerSettings.decode.symbologies.pdf417.enabled =containsCode(syms, nsyms, 33);
		scannerSettings.decode.symbologies.maxiCode.enabled =containsCode(syms, nsyms, 42);
		scannerSettings.decode.symbologies.aztecCode.enabled=containsCode(syms, nsyms, 74);
		try
		{
			scanner.close();
			try
			{
				scanner.setSettings(scannerSettings);
			}
			catch(Exception ex)
			{
				scanner.claim();
				errorMessage="Error setting symbologies state!\r\n"+ex.getMessage();
				return -905;
			}
			scanner.claim();
			return 0;
		}
		catch(Exception ex)
		{
			errorMessage="Error setting symbologies state!\r\n"+ex.getMessage();
			return -905;
		}
	}

	/**
	 * The charset is only stored for later decoding. Pick-list value1, value2 or value3 enables
	 * point scan and any other value disables it, applied by close, set and claim. A failure is
	 * rethrown after reclaiming and reported as -6.
	 */
	public int setParameter(String key, String value, String dataRegion)
	{
		if(scanner==null)
		{
			errorMessage="Not connected to scanner!";
			return -912;
		}
		try
		{
			if(key.equalsIgnoreCase(ScannerSettingKeys.barcodeCharset))
				dataFormat=value;
			else if(key.equalsIgnoreCase(ScannerSettingKeys.pickListMode))
			{
				BarcodeScannerSettings scannerSettings=scanner.getSettings();
				if(value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue1))
					scannerSettings.decode.pointScanMode=DecodeSettings.PointScanMode.ENABLED;
				else if(value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue2))
					scannerSettings.decode.pointScanMode=DecodeSettings.PointScanMode.ENABLED;
				else if(value.equalsIgnoreCase(ScannerSettingKeys.pickListModeValue3))
					scannerSettings.decode.pointScanMode=DecodeSettings.PointScanMode.ENABLED;
				else
					scannerSettings.decode.pointScanMode=DecodeSettings.PointScanMode.DISABLED;
				scanner.close();
				try
				{
					scanner.setSettings(scannerSettings);
				}
				catch(Exception ex)
				{
					scanner.claim();
					throw ex;
				}
				scanner.claim();
			}
			else
			{
				errorMessage="Invalid or unsupported parameter!";
				return -6;
			}
			return 0;
		}
		catch(Exception ex)
		{
			errorMessage="Error configuring scanner!\r\n"+CUtil.exceptionToString(ex);
			return -6;
		}
	}

	/**
	 * Puts the saved light and marker modes back, ignoring errors, then destroys the scanner and
	 * the manager. The scanner reference is cleared even when destroy fails with -911, so later
	 * calls give -912.
	 */
	public int release()
	{
		int result=0;
		if(scanner!=null)
		{
			try
			{
				scanner.close();
				BarcodeScannerSettings scannerSettings=scanner.getSettings();
				scannerSettings.scan.lightMode = lightMode;
				scannerSettings.scan.markerMode = markerMode;
				scanner.setSettings(scannerSettings);
			}
			catch(Exception ignored)
			{
			}
			try
			{
				scanner.destroy();
			}
			catch(Exception ex)
			{
				errorMessage="Error releasing BarcodeScanner!\r\n"+CUtil.exceptionToString(ex);
				result = -911;
			}
			scanner=null;
		}
		if(barcodeManager!=null)
		{
			barcodeManager.destroy();
			barcodeManager=null;
		}
		return result;
	}

	/**
	 * Ignored unless enabled. During a scan each item is stored and the waiting call is woken;
	 * otherwise it goes straight to processBarcode with this helper's form id, field tag and
	 * numeric symbology code.
	 */
	@Override
	public void onBarcodeDataReceived(BarcodeDataReceivedEvent event)
	{
		if(enabled)
		{
			for(BarcodeDataReceivedEvent.BarcodeData barcodeData : event.getBarcodeData())
			{
				String symbology=barcodeData.getSymbologyDenso();
				String data;
				if(dataFormat.equalsIgnoreCase(ScannerSettingKeys.charsetUtf8))
					data=CUtil.bytesToUtf8String(barcodeData.getRawData());
				else if(dataFormat.equalsIgnoreCase(ScannerSettingKeys.charsetAnsi))
					data=CUtil.escapeBytes(barcodeData.getRawData());
				else if(dataFormat.equalsIgnoreCase(ScannerSettingKeys.charsetRaw))
					data=CUtil.bytesToString(barcodeData.getRawData());
				else
					data=barcodeData.getData();
				if(scanInProgress)
				{
					lastData=data;
					lastSymbology=symbology;
					scanDone.set(true);
					synchronized(scanLock)
					{
						scanLock.notify();
					}
				}
				else
				{
					String symStr=CUtil.intToString(mapSymbologyCode(symbology));
					CDadosCarregados.topForm.processBarcode(config.formId, data, config.fieldTag, symStr, false, "", "");
				}
			}
		}
	}

	/**
	 * Uses the first scanner only: saves its light and marker modes, turns both off, claims it as
	 * disabled, then sets status 1 and wakes init. No scanner, or any exception, sets -908
	 * instead.
	 */
	@Override
	public void onBarcodeManagerCreated(BarcodeManager manager)
	{
		barcodeManager=manager;
		try
		{
			List<BarcodeScanner> barcodeScanners=barcodeManager.getBarcodeScanners();
			if(barcodeScanners.size()>0)
			{
				scanner=barcodeScanners.get(0);
				scanner.addDataListener(this);
				BarcodeScannerSettings bss=scanner.getSettings();
				lightMode=bss.scan.lightMode;
				markerMode=bss.scan.markerMode;
				bss.scan.lightMode= ScanSettings.LightMode.OFF;
				bss.scan.markerMode= ScanSettings.MarkerMode.OFF;
				scanner.setSettings(bss);
				enabled=false;
				scanner.claim();
				statusCode.set(1);
				synchronized(statusLock)
				{
					statusLock.notify();
				}
			}
			else
			{
				errorMessage="No barcode device returned by BarcodeManager";
				statusCode.set(-908);
				synchronized(statusLock)
				{
					statusLock.notify();
				}
			}
		}
		catch(Exception ex)
		{
			errorMessage="Error creating BarcodeManager object!\r\n"+CUtil.exceptionToString(ex);
			statusCode.set(-908);
			synchronized(statusLock)
			{
				statusLock.notify();
			}
		}
	}
}
