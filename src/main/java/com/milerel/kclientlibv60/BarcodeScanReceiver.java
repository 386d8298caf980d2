/*
 * Drives a scanner that is controlled by broadcasts, and its settings content provider. Settings
 * are read and written as item/value rows through one provider URI. buildEnabledCodes and
 * applyEnabledCodes translate between those rows and a list of integer symbology codes, the same
 * codes symbologyCode gives to a symbology name. Scans are commanded by broadcast, and results
 * come back to onReceive, which either wakes a blocked performScan through scanLock or passes the
 * barcode to CDadosCarregados.topForm.processBarcode. initialize must run first: it registers this
 * receiver and stores the context that unregister later uses.
 */
package com.milerel.kclientlibv60;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;
import androidx.core.content.ContextCompat;

public class BarcodeScanReceiver extends BroadcastReceiver
{
	/**
	 * Mirrors the last enableForegroundScan or disableForegroundScan call; performScan and
	 * applyEnabledCodes read it to restore the mode they found.
	 */
	public static boolean foregroundScanEnabled = false;
	/**
	 * Filled by initialize from the scan keycode setting; stays 0 until then.
	 */
	public static int scanKeycode = 0;
	/**
	 * True from startScan until a stop broadcast is sent or onReceive delivers a scan to the form;
	 * static, so every instance shares it.
	 */
	private static boolean scanStarted = false;
	/**
	 * True from startScan until stopScan runs; stopScan uses it to decide whether there is
	 * anything to stop, and startScan refuses to start while it is set.
	 */
	private static boolean scanPending = false;
	private Context appContext = null;
	/**
	 * Set only by performScan on timeout and never cleared on success.
	 */
	public String lastError = "";
	
	/**
	 * Returns null instead of propagating a RuntimeException from the resolver, so callers treat a
	 * failing provider the same as an empty result.
	 */
	private static Cursor queryProvider(Uri contentUri, String[] projection, String selection,
		Context context)
	{
		try
		{
			Cursor cursor = context.getContentResolver().query(contentUri, projection,
				selection, null, null);
			return cursor;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}
		
	/**
	 * Returns the "value" column of the first matching row only; null when the URI is null, the
	 * query fails or no row matches. The cursor is closed before returning.
	 */
	public static String queryString(Uri contentUri, String[] projection,
		String selection, Context context)
	{
		if (contentUri == null)
			return null;
		Cursor cursor = queryProvider(contentUri, projection, selection, context);
		if (cursor == null)
			return null;
		String result = null;
		if (cursor.moveToFirst())
			result = cursor.getString(cursor.getColumnIndex("value"));
		cursor.close();
		return result;
	}

	/**
	 * Same lookup as queryString but yields -1 for a null URI, failed query or no row, so a stored
	 * -1 cannot be told apart from a missing setting.
	 */
	public static int queryInt(Uri contentUri, String[] projection,
		String selection, Context context)
	{
		if (contentUri == null)
			return -1;
		Cursor cursor = queryProvider(contentUri, projection, selection, context);
		if (cursor == null)
			return -1;
		int result = -1;
		if (cursor.moveToFirst())
			result = cursor.getInt(cursor.getColumnIndex("value"));
		cursor.close();
		return result;
	}

	/**
	 * Looks up one named item with the selection item='<settingName>', for example
	 * item='_SYSTEM_Misc_HW_ScanKeycode_'.
	 */
	public static String readStringSetting(String settingName, Context context)
	{
		String[] projection = { "value" };
		final String SETTINGSURI = "com.adlink.provider.SETTINGS";
		Uri uri = buildSettingsUri(SETTINGSURI, false);
		String selection = String.format("%s='%s'", "item", settingName);
		return queryString(uri,	projection, selection, context);
	}

	/**
	 * A missing setting reads as false. The text "true" or "false" in any case decides directly;
	 * otherwise the value goes through CUtil.StringToInt, and any nonzero result counts as true,
	 * so "1" is true and "0" is false.
	 */
	public static boolean readBooleanSetting(String settingName, Context context)
	{
		String[] projection = {"value"};
		final String SETTINGSURI = "com.adlink.provider.SETTINGS" ;
		Uri uri = buildSettingsUri(SETTINGSURI, false);
		String selection = String.format("%s='%s'", "item", settingName);
		String results;
		results = queryString(uri, projection, selection, context);
		if (results == null)
			return false;
		if (results.equalsIgnoreCase("false"))
			return false;
		if (results.equalsIgnoreCase("true"))
			return true;
		// Queries the provider a second time for the same item and converts that reply rather than
		// the one already held in results.
		int result = CUtil.StringToInt(queryString(uri, projection, selection, context));
		if (result != 0)
			return true;
		return false;
	}
	
	/**
	 * Passes queryInt's result straight through, so -1 means missing or unreadable.
	 */
	public static int readIntSetting(String settingName, Context context)
	{
		String[] projection = { "value" };
		final String SETTINGSURI = "com.adlink.provider.SETTINGS";
		Uri uri = buildSettingsUri(SETTINGSURI, false);
		String selection = String.format("%s='%s'", "item", settingName);
		return queryInt(uri, projection, selection, context);
	}
	
	public static Uri buildSettingsUri(String SETTINGSURI, boolean selection)
	{
		String scheme = selection ? "item/#" : "item";
		Uri uri = Uri.parse("content://" + SETTINGSURI + "/" + scheme);
		return uri;
	}
	
	/**
	 * Writes are plain inserts of an item/value pair; nothing is queried or updated first, so
	 * replacing an existing item is left to the provider.
	 */
	public static void writeDoubleSetting(String item, double value, Context context)
	{
		final String SETTINGSURI = "com.adlink.provider.SETTINGS" ;
		ContentValues values = new ContentValues();
		values.put("item", item);
		values.put("value", value);
		context.getContentResolver().insert(buildSettingsUri(SETTINGSURI, false), values);		
	}
	
	/**
	 * Same insert as writeDoubleSetting, storing an int value.
	 */
	public static void writeIntSetting(String item, int value, Context context)
	{
		final String SETTINGSURI = "com.adlink.provider.SETTINGS" ;
		ContentValues values = new ContentValues();
		values.put("item", item);
		values.put("value", value);
		context.getContentResolver().insert(buildSettingsUri(SETTINGSURI, false), values);		
	}
	
	/**
	 * Same insert again, storing a boolean value.
	 */
	public static void writeBooleanSetting(String item, boolean value, Context context)
	{
		final String SETTINGSURI = "com.adlink.provider.SETTINGS" ;
		ContentValues values = new ContentValues();
		values.put("item", item);
		values.put("value", value);
		context.getContentResolver().insert(buildSettingsUri(SETTINGSURI, false), values);		
	}

	/**
	 * Maps a symbology name reported with a scan to the integer code used in the enabled-code
	 * lists. Matching is exact but ignores case. Unknown names return 0, the same as "Italian
	 * Pharmacode". Some names share a code: "Code 39" and "Code 39 Full ASCII" both give 13, and
	 * both ISBT names give 35, so a code cannot always be mapped back to one name.
	 */
	int symbologyCode(String symbology)
	{
		if (symbology.equalsIgnoreCase("Code 39"))
			return 13;
		if (symbology.equalsIgnoreCase("Codabar"))
			return 19;
		if (symbology.equalsIgnoreCase("Code 128"))
			return 23;
		if (symbology.equalsIgnoreCase("Discrete 2/5( 2/5 Industrial)"))
			return 16;
		if (symbology.equalsIgnoreCase("IATA (2/5 Standard)"))
			return 101;
		if (symbology.equalsIgnoreCase("ITF"))
			return 15;
		if (symbology.equalsIgnoreCase("Code 93"))
			return 25;
		if (symbology.equalsIgnoreCase("UPC-A"))
			return 3;
		if (symbology.equalsIgnoreCase("UPC-E"))
			return 4;
		if (symbology.equalsIgnoreCase("EAN-8"))
			return 2;
		if (symbology.equalsIgnoreCase("EAN-13"))
			return 1;
		if (symbology.equalsIgnoreCase("Code 11"))
			return 26;
		if (symbology.equalsIgnoreCase("MSI"))
			return 21;
		if (symbology.equalsIgnoreCase("UCC/EAN-128"))
			return 34;
		if (symbology.equalsIgnoreCase("UPC-E1"))
			return 108;
		if (symbology.equalsIgnoreCase("Code 39 Full ASCII"))
			return 13;
		if (symbology.equalsIgnoreCase("Trioptic Code 39"))
			return 71;
		if (symbology.equalsIgnoreCase("Bookland EAN (ISBN)"))
			return 60;
		if (symbology.equalsIgnoreCase("Coupon Code"))
			return 102;
		if (symbology.equalsIgnoreCase("ISBT 128"))
			return 35;
		if (symbology.equalsIgnoreCase("Italian Pharmacode"))
			return 0;
		if (symbology.equalsIgnoreCase("ISBT 128 Concat."))
			return 35;
		if (symbology.equalsIgnoreCase("RSS 14"))
			return 37;
		if (symbology.equalsIgnoreCase("RSS Limited"))
			return 38;
		if (symbology.equalsIgnoreCase("RSS Expanded"))
			return 39;
		if (symbology.equalsIgnoreCase("UPCA +2"))
			return 7;
		if (symbology.equalsIgnoreCase("UPCE +2"))
			return 8;
		if (symbology.equalsIgnoreCase("EAN-8 +2"))
			return 6;
		if (symbology.equalsIgnoreCase("EAN-13 +2"))
			return 5;
		if (symbology.equalsIgnoreCase("UPCE1 +2"))
			return 109;
		if (symbology.equalsIgnoreCase("Chinese 2/5"))
			return 68;
		if (symbology.equalsIgnoreCase("UPCA +5"))
			return 11;
		if (symbology.equalsIgnoreCase("UPCE +5"))
			return 12;
		if (symbology.equalsIgnoreCase("EAN-8 +5"))
			return 10;
		if (symbology.equalsIgnoreCase("EAN-13 +5"))
			return 9;
		if (symbology.equalsIgnoreCase("UPC-E1 +5"))
			return 110;
		return 0;
	}
	
	/**
	 * Only OBTAIN_SCAN_DATA is handled; ENGINE_STATE_CHANGED, although registered in initialize,
	 * falls through with no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ACTION_OBTAIN_SCAN_DATA.equals(intent.getAction()))
		{
			// Reads the volatile field once, so the null check and the synchronized block use the
			// same object even if performScan clears scanLock meanwhile.
			Object lock = scanLock;
			if (lock != null)
			{
				// Results are stored in the fields before notify, so performScan sees them once it
				// regains the lock. The early return leaves scanStarted alone; performScan's own
				// stopScan call clears it.
				scanValue = intent.getStringExtra("_ScanValue_");
				scanSymbology = intent.getStringExtra("_ScanSymbology_");
				synchronized (lock)
				{
					lock.notify();
				}
				return;
			}
			// No performScan is waiting, so the barcode goes to the form. The symbology is passed
			// as a string code, for example "Code 128" gives 23, then CUtil.intToString(23).
			String scanValue = intent.getStringExtra("_ScanValue_");
			if (scanValue == null)
				Log.d("KALIPSO", "NoSCAN");
			else
			{
				String scanSymbology = intent.getStringExtra("_ScanSymbology_");
				CDadosCarregados.topForm.processBarcode(CDadosCarregados.barcodeEventTarget, scanValue,
					CDadosCarregados.barcodeEventContext, 
					CUtil.intToString(symbologyCode(scanSymbology)), 
					false, "", "");
			}
			// Marks the scan finished so a later stopScan sends no stop broadcast. scanPending
			// stays set, so startScan keeps refusing until stopScan has run.
			scanStarted = false;
		}
	}   

	private static final String ACTION_BGSCAN_MODE = "com.adlink.ACTION_BGSCAN_MODE";
	private static final String ACTION_FGSCAN_MODE = "com.adlink.ACTION_FGSCAN_MODE";
	private static final String ACTION_OBTAIN_SCAN_DATA = "com.adlink.OBTAIN_SCAN_DATA";
	/**
	 * Non-null only while performScan is waiting; onReceive uses it to choose between waking the
	 * waiter and dispatching to the form. Being volatile lets the receiver thread see the
	 * assignment.
	 */
	private volatile Object scanLock = null;
	/**
	 * Written by onReceive and read by performScan under scanLock.
	 */
	private String scanValue = "";
	private String scanSymbology = "";
	
	/**
	 * Sends the background-mode disable command tagged with this package, then registers for the
	 * scan-data and engine-state actions. It reads the scan keycode and resets the laser on-time
	 * to 9.9 seconds, the top of performScan's range. Must run before unregister, which uses the
	 * context saved here.
	 */
	public void initialize(Context context)
	{
		appContext = context;

		Intent intent = new Intent();
		intent.setAction(ACTION_BGSCAN_MODE);
		intent.putExtra("_Command_", "_cmd_disable_");
		String pckName_requester =  context.getPackageName(); 
		intent.putExtra("_Scan_Requester_Package_", pckName_requester);
		context.sendBroadcast(intent);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_OBTAIN_SCAN_DATA);
		filter.addAction("com.adlink.ENGINE_STATE_CHANGED");
		ContextCompat.registerReceiver(context, this, filter, 2);
		final String SCANKEY1 ="_SYSTEM_Misc_HW_ScanKeycode_";
		scanKeycode = CUtil.StringToInt(readStringSetting(SCANKEY1, context));
		writeDoubleSetting("_BARCODE1D_Common_LaserOnTime_", 9.9, context);
		// Clears both scan flags so state left from before re-initialization cannot block the next
		// startScan.
		scanStarted = false;
		scanPending = false;
	}
	
	/**
	 * Stops any running scan first, then tells the scanner service to leave foreground mode for
	 * this package.
	 */
	public void disableForegroundScan(Context context)
	{
		if (scanStarted)
			stopScan(context);
		Intent intent = new Intent();
		intent.setAction(ACTION_FGSCAN_MODE);
		intent.putExtra("_Command_", "_cmd_disable_");
		String pckName_requester =  context.getPackageName(); 
		intent.putExtra("_Scan_Requester_Package_", pckName_requester);
		context.sendBroadcast(intent);
		foregroundScanEnabled = false;
	}
	
	/**
	 * Uses the context saved by initialize; calling it before initialize, or twice without
	 * registering again, fails.
	 */
	public void unregister()
	{
		appContext.unregisterReceiver(this);
	}
	
	/**
	 * Sends the foreground-mode enable command with _ScanMode_ 0 and this package as requester,
	 * and records the mode in foregroundScanEnabled.
	 */
	public void enableForegroundScan(Context context)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_FGSCAN_MODE);
		intent.putExtra("_Command_", "_cmd_enable_");
		intent.putExtra("_ScanMode_", 0);
		String pckName_requester = context.getPackageName(); 
		intent.putExtra("_Scan_Requester_Package_", pckName_requester);
		context.sendBroadcast(intent);
		foregroundScanEnabled = true;
	}
	
	/**
	 * Linear search over the first codeCount entries only; entries past codeCount are ignored, and
	 * a codeCount beyond the array length throws.
	 */
	boolean containsCode(int[] codeArray, int codeCount, int value)
	{
		for (int count = 0; count < codeCount; ++count)
		{
			if (codeArray[count] == value)
				return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the enabled-code list from the provider settings, the reverse of applyEnabledCodes.
	 * symbologyList.symbologies receives a 128-slot array of which only the first result.value
	 * entries are meaningful, and the method always returns 0. At most 64 codes can be added, so
	 * the array never overflows.
	 */
	int buildEnabledCodes(SymbologyHolder symbologyList, IntHolder result,
		Context context)
	{
		int[] value = new int[128];
		final int ALL_SUPP =0;
		final int ALL =1;
		final int NONE =2;
		int cnt = 0;
		// Decides which UPC/EAN variants each enabled family adds: 0 adds the base code only, 1
		// only the +2 and +5 codes, 2 both. Example: EAN-13 on with setting 2 adds 1, 5 and 9;
		// with setting 1 only 5 and 9. Any other value, including -1 for a missing setting, adds
		// none.
		int dekodeSupplementi = readIntSetting(
			"_BARCODE1D_UPC_EAN_Decode_Supplementals_", context);
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_EAN-13_", context))
		{
			if (dekodeSupplementi == ALL_SUPP || dekodeSupplementi==NONE)
				value[cnt++] = 1;
			if (dekodeSupplementi == ALL || dekodeSupplementi== NONE)
			{
				value[cnt++] = 5;
				value[cnt++] = 9;
			}
		}
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_EAN-8_", context))
		{
			if (dekodeSupplementi== ALL_SUPP || dekodeSupplementi== NONE)
				value[cnt++] = 2;
			if (dekodeSupplementi== ALL || dekodeSupplementi== NONE)
			{
				value[cnt++] = 6;
				value[cnt++] = 10;
			}
		}
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_UPC-A_", context))
		{
			if (dekodeSupplementi== ALL_SUPP || dekodeSupplementi== NONE)
				value[cnt++] = 3;
			if (dekodeSupplementi== ALL|| dekodeSupplementi== NONE)
			{
				value[cnt++] = 7;
				value[cnt++] = 11;
			}
		}
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E_", context))
		{
			if (dekodeSupplementi== ALL_SUPP|| dekodeSupplementi== NONE)
				value[cnt++] = 4;
			if (dekodeSupplementi==ALL|| dekodeSupplementi== NONE)
			{
				value[cnt++] = 8;
				value[cnt++] = 12;
			}
		}
		// Code 13 is listed only when both Code 39 and its full-ASCII conversion are on; Code 39
		// alone adds nothing.
		if (readBooleanSetting("_BARCODE1D_CODE39_Enabled_", context))
		{
			if (readBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", context))
				value[cnt++] = 13;
		}
		if (readBooleanSetting("_BARCODE1D_I2OF5_Enabled_", context))
			value[cnt++] = 15;
		if (readBooleanSetting("_BARCODE1D_D2OF5_Enabled_", context))
			value[cnt++] = 16;
		if (readBooleanSetting("_BARCODE1D_MATRIX_2OF5_Enabled_", context))
			value[cnt++] = 17;
		if (readBooleanSetting("_BARCODE1D_CODABAR_Enabled_", context))
			value[cnt++] = 19;
		if (readBooleanSetting("_BARCODE1D_MSI_Enabled_", context))
			value[cnt++] = 21;
		if (readBooleanSetting("_BARCODE1D_CODE128_Enabled_", context))
			value[cnt++] = 23;
		if (readBooleanSetting("_BARCODE1D_CODE93_Enabled_", context))
			value[cnt++] = 25;
		if (readBooleanSetting("_BARCODE1D_CODE11_Enabled_", context))
			value[cnt++] = 26;
		if (readBooleanSetting("_BARCODE2D_PDF417_Normal_", context))
			value[cnt++] = 33;
		if (readBooleanSetting("_BARCODE1D_CODE128_UCC_EAN_128_", context))
			value[cnt++] = 34;
		if (readBooleanSetting("_BARCODE1D_CODE128_ISBT_128_", context))
			value[cnt++] = 35;
		if (readBooleanSetting("_BARCODE2D_PDF417_Micro_", context))
			value[cnt++] = 36;
		if (readBooleanSetting("_BARCODE1D_RSS_Enabled_", context))
			value[cnt++] = 37;
		if (readBooleanSetting("_BARCODE1D_RSS_Limited_", context))
			value[cnt++] = 38;
		if (readBooleanSetting("_BARCODE1D_RSS_Expanded_", context))
			value[cnt++] = 39;
		if (readBooleanSetting("_BARCODE2D_DATA_MATRIX_Normal_", context))
			value[cnt++] = 40;
		if (readBooleanSetting("_BARCODE2D_QR_CODE_Normal_", context))
			value[cnt++] = 41;
		if (readBooleanSetting("_BARCODE2D_MAXICODE_Enable_", context))
			value[cnt++] = 42;
		// One composite setting stands for sixteen codes, 43 through 58.
		if (readBooleanSetting("_BARCODE2D_COMPOSITE_CC_A_B_", context))
		{
			value[cnt++] = 43;
			value[cnt++] = 44;
			value[cnt++] = 45;
			value[cnt++] = 46;
			value[cnt++] = 47;
			value[cnt++] = 48;
			value[cnt++] = 49;
			value[cnt++] = 50;
			value[cnt++] = 51;
			value[cnt++] = 52;
			value[cnt++] = 53;
			value[cnt++] = 54;
			value[cnt++] = 55;
			value[cnt++] = 56;
			value[cnt++] = 57;
			value[cnt++] = 58;
		}
		if (readBooleanSetting("_BARCODE2D_COMPOSITE_CC_C_", context))
			value[cnt++] = 59;
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_Bookland_ISBN_", context))
			value[cnt++] = 60;
		if (readBooleanSetting("_BARCODE1D_POSTAL_US_Postnet_", context))
			value[cnt++] = 61;
		if (readBooleanSetting("_BARCODE1D_POSTAL_US_Planet_", context))
			value[cnt++] = 62;
		if (readBooleanSetting("_BARCODE1D_POSTAL_Australia_", context))
			value[cnt++] = 65;
		if (readBooleanSetting("_BARCODE1D_POSTAL_Japan_", context))
			value[cnt++] = 66;
		if (readBooleanSetting("_BARCODE1D_POSTAL_Netherlands_KIX_", context))
			value[cnt++] = 67;
		if (readBooleanSetting("_BARCODE2D_COMPOSITE_TLC_39_", context))
			value[cnt++] = 70;
		if (readBooleanSetting("_BARCODE1D_CODE39_Trioptic_Code_39_", context))
			value[cnt++] = 71;
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_ISSN_EAN_", context))
			value[cnt++] = 73;
		if (readBooleanSetting("_BARCODE2D_AZTEC_Normal_", context))
			value[cnt++] = 74;
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_EAN_UCC_Coupon_Extended_Code_", context))
			value[cnt++] = 102;
		if (readBooleanSetting("_BARCODE1D_POSTAL_UK_", context))
			value[cnt++] = 106;
		if (readBooleanSetting("_BARCODE2D_QR_CODE_Micro_", context))
			value[cnt++] = 107;
		if (readBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E1_", context))
		{
			if (dekodeSupplementi == ALL_SUPP|| dekodeSupplementi == NONE)
				value[cnt++] = 108;
			if (dekodeSupplementi == ALL || dekodeSupplementi == NONE)
			{
				value[cnt++] = 109;
				value[cnt++] = 110;
			}
		}
		symbologyList.symbologies = value;
		result.value = cnt;
	  return 0;
	}
	
	/**
	 * Runs one scan and blocks until onReceive delivers a result or the wait ends. Returns 0 with
	 * the value and symbology code filled in, or -903 with lastError set when nothing arrived.
	 */
	public int performScan(int timeoutMs, boolean doScan,
		StringHolder scanValue, IntHolder symbology, Context context)
	{
		boolean foregroundScan = foregroundScanEnabled;
		// Clears any pending scan so the startScan below is not skipped by its guard.
		stopScan(context);
		// Laser on-time in seconds, clamped to 0.5 through 9.9: 3000 ms gives 3.0, 200 ms gives
		// 0.5, and 20000 ms gives 9.9. The wait below still uses the raw timeoutMs.
		double timeout = timeoutMs / 1000.0;
		if (timeout < 0.5)
			timeout = 0.5;
		else if (timeout > 9.9)
			timeout = 9.9;
		// Created before the scan starts so onReceive routes the result here rather than to the
		// form.
		scanLock = new Object();
		writeDoubleSetting("_BARCODE1D_Common_LaserOnTime_", timeout, context);
		if (!foregroundScan)
			enableForegroundScan(context);
		if (doScan)
			startScan(context);
		// The parameter scanValue shadows the field, hence the qualified name; clearing the field
		// lets a null after the wait mean no result.
		BarcodeScanReceiver.this.scanValue = null;
		String receivedValue;
		synchronized (scanLock)
		{
			try
			{
				// Returns on notify or after timeoutMs. A timeoutMs of 0 waits until notified, as
				// Object.wait defines. A negative value or an interrupt throws, which is swallowed
				// and ends as a timeout.
				scanLock.wait(timeoutMs);
			}
			catch (Exception e)
			{
			}
			// Cleared before the lock is released so later broadcasts take the form path again.
			scanLock = null;
			if (doScan)
				stopScan(context);
			receivedValue = BarcodeScanReceiver.this.scanValue;
			// Any wakeup without a value, including a spurious one, counts as a timeout.
			// Foreground mode is turned off again only if this call turned it on.
			if (receivedValue == null)
			{
				if (!foregroundScan)
					disableForegroundScan(context);
				this.lastError = "Timeout waiting for scan!";
				return -903;
			}
		}
		scanValue.value = receivedValue;
		// The symbology field is read after the lock is released; symbologyCode yields 0 for
		// unknown names.
		symbology.value = symbologyCode(this.scanSymbology);
		if (!foregroundScan)
			disableForegroundScan(context);
	  return 0;
	}
	
	/**
	 * Writes every scanner setting from a list of codes, the inverse of buildEnabledCodes, then
	 * reinitializes. The receiver is unregistered and foreground mode dropped while the settings
	 * are written, and foreground mode comes back at the end only if it was on. Always returns 0.
	 */
	int applyEnabledCodes(int[] codeArray, int codeCount, Context context)
	{
		boolean foregroundScan = foregroundScanEnabled;
		if (foregroundScan)
			disableForegroundScan(context);
		unregister();
		int[] value = new int[codeCount];
		// A family is enabled if its base code or either supplement code is listed; EAN-13 is on
		// for 1, 5 or 9.
		if (containsCode(codeArray, codeCount, 1) || containsCode(codeArray, codeCount, 5) ||
			containsCode(codeArray, codeCount, 9))
		{
			writeBooleanSetting("_BARCODE1D_UPC_EAN_EAN-13_", true, context);
		}
		else
			writeBooleanSetting("_BARCODE1D_UPC_EAN_EAN-13_", false, context);
		if (containsCode(codeArray, codeCount, 2) || containsCode(codeArray, codeCount, 6) ||
			containsCode(codeArray, codeCount, 10))
		{
			writeBooleanSetting("_BARCODE1D_UPC_EAN_EAN-8_", true, context);
		}
		else
			writeBooleanSetting("_BARCODE1D_UPC_EAN_EAN-8_", false, context);
		if (containsCode(codeArray, codeCount, 3) || containsCode(codeArray, codeCount, 7) ||
			containsCode(codeArray, codeCount, 11))
		{
			writeBooleanSetting("_BARCODE1D_UPC_EAN_UPC-A_", true, context);
		}
		else
			writeBooleanSetting("_BARCODE1D_UPC_EAN_UPC-A_", false, context);
		if (containsCode(codeArray, codeCount, 4) || containsCode(codeArray, codeCount, 8) ||
			containsCode(codeArray, codeCount, 12))
		{
			writeBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E_", true, context);
		}
		else
			writeBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E_", false, context);
		// Chooses the supplementals setting that buildEnabledCodes reads: supplement codes with
		// base codes give 2, supplement codes alone give 1, base codes alone give 0, and neither
		// gives 2. Example: [1, 5] gives 2, [5] gives 1, [1] gives 0.
		if (containsCode(codeArray, codeCount, 5) || containsCode(codeArray, codeCount, 6) ||
			containsCode(codeArray, codeCount, 7) || containsCode(codeArray, codeCount, 8) ||
			containsCode(codeArray, codeCount, 9) || containsCode(codeArray, codeCount, 10) ||
			containsCode(codeArray, codeCount, 11) || containsCode(codeArray, codeCount, 12) ||
			containsCode(codeArray, codeCount, 109) || containsCode(codeArray, codeCount, 110))
		{
			if (containsCode(codeArray, codeCount, 1) || containsCode(codeArray, codeCount, 2) ||
				containsCode(codeArray, codeCount, 3) || containsCode(codeArray, codeCount, 4) ||
				containsCode(codeArray, codeCount, 108))
			{
				writeIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 2, context);
			}
			else
				writeIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 1, context);
		}
		else if (containsCode(codeArray, codeCount, 1) || containsCode(codeArray, codeCount, 2) ||
			containsCode(codeArray, codeCount, 3) || containsCode(codeArray, codeCount, 4) ||
			containsCode(codeArray, codeCount, 108))
		{
			writeIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 0, context);
		}
		else
			writeIntSetting("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 2, context);
		// Code 13 turns on Code 39 together with full-ASCII conversion, matching
		// buildEnabledCodes, which lists 13 only when both are on.
		if (containsCode(codeArray, codeCount, 13))
		{
			writeBooleanSetting("_BARCODE1D_CODE39_Enabled_", true, context);
			writeBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", true, context);
		}
		else
		{
			writeBooleanSetting("_BARCODE1D_CODE39_Enabled_", false, context);
			writeBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", false, context);
		}
		boolean value1 = containsCode(codeArray, codeCount, 15);
		writeBooleanSetting("_BARCODE1D_I2OF5_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 16);
		writeBooleanSetting("_BARCODE1D_D2OF5_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 17);
		writeBooleanSetting("_BARCODE1D_MATRIX_2OF5_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 19);
		writeBooleanSetting("_BARCODE1D_CODABAR_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 21);
		writeBooleanSetting("_BARCODE1D_MSI_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 23);
		writeBooleanSetting("_BARCODE1D_CODE128_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 25);
		writeBooleanSetting("_BARCODE1D_CODE93_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 26);
		writeBooleanSetting("_BARCODE1D_CODE11_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 33);
		writeBooleanSetting("_BARCODE2D_PDF417_Normal_", value1, context);
		value1 = containsCode(codeArray, codeCount, 34);
		writeBooleanSetting("_BARCODE1D_CODE128_UCC_EAN_128_", value1, context);
		value1 = containsCode(codeArray, codeCount, 35);
		writeBooleanSetting("_BARCODE1D_CODE128_ISBT_128_", value1, context);
		value1 = containsCode(codeArray, codeCount, 36);
		writeBooleanSetting("_BARCODE2D_PDF417_Micro_", value1, context);
		value1 = containsCode(codeArray, codeCount, 37);
		writeBooleanSetting("_BARCODE1D_RSS_Enabled_", value1, context);
		value1 = containsCode(codeArray, codeCount, 38);
		writeBooleanSetting("_BARCODE1D_RSS_Limited_", value1, context);
		value1 = containsCode(codeArray, codeCount, 39);
		writeBooleanSetting("_BARCODE1D_RSS_Expanded_", value1, context);
		value1 = containsCode(codeArray, codeCount, 40);
		writeBooleanSetting("_BARCODE2D_DATA_MATRIX_Normal_", value1, context);
		value1 = containsCode(codeArray, codeCount, 41);
		writeBooleanSetting("_BARCODE2D_QR_CODE_Normal_", value1, context);
		value1 = containsCode(codeArray, codeCount, 42);
		writeBooleanSetting("_BARCODE2D_MAXICODE_Enable_", value1, context);
		// Any one of codes 43 to 58 enables the single composite CC-A/B setting, so
		// buildEnabledCodes will report all sixteen afterwards.
		if (containsCode(codeArray, codeCount, 43) || containsCode(codeArray, codeCount, 44) ||
			containsCode(codeArray, codeCount, 45) || containsCode(codeArray, codeCount, 46) ||
			containsCode(codeArray, codeCount, 47) || containsCode(codeArray, codeCount, 48) ||
			containsCode(codeArray, codeCount, 49) || containsCode(codeArray, codeCount, 50) ||
			containsCode(codeArray, codeCount, 51) || containsCode(codeArray, codeCount, 52) ||
			containsCode(codeArray, codeCount, 53) || containsCode(codeArray, codeCount, 54) ||
			containsCode(codeArray, codeCount, 55) || containsCode(codeArray, codeCount, 56) ||
			containsCode(codeArray, codeCount, 57) || containsCode(codeArray, codeCount, 58))
		{
			writeBooleanSetting("_BARCODE2D_COMPOSITE_CC_A_B_", true, context);
		}
		else
			writeBooleanSetting("_BARCODE2D_COMPOSITE_CC_A_B_", false, context);
		value1 = containsCode(codeArray, codeCount, 59);
		writeBooleanSetting("_BARCODE2D_COMPOSITE_CC_C_", value1, context);
		value1 = containsCode(codeArray, codeCount, 60);
		writeBooleanSetting("_BARCODE1D_UPC_EAN_Bookland_ISBN_", value1, context);
		value1 = containsCode(codeArray, codeCount, 61);
		writeBooleanSetting("_BARCODE1D_POSTAL_US_Postnet_", value1, context);
		value1 = containsCode(codeArray, codeCount, 62);
		writeBooleanSetting("_BARCODE1D_POSTAL_US_Planet_", value1, context);
		value1 = containsCode(codeArray, codeCount, 65);
		writeBooleanSetting("_BARCODE1D_POSTAL_Australia_", value1, context);
		value1 = containsCode(codeArray, codeCount, 66);
		writeBooleanSetting("_BARCODE1D_POSTAL_Japan_", value1, context);
		value1 = containsCode(codeArray, codeCount, 67);
		writeBooleanSetting("_BARCODE1D_POSTAL_Netherlands_KIX_", value1, context);
		value1 = containsCode(codeArray, codeCount, 70);
		writeBooleanSetting("_BARCODE2D_COMPOSITE_TLC_39_", value1, context);
		// Trioptic can end up on while the Code 39 setting itself stays off.
		if (containsCode(codeArray, codeCount, 71))
		{
			writeBooleanSetting("_BARCODE1D_CODE39_Trioptic_Code_39_", true, context);
			if (!containsCode(codeArray, codeCount, 13))
				writeBooleanSetting("_BARCODE1D_CODE39_Full_ASCII_Conversion_", false,
					context);
		}
		else
			writeBooleanSetting("_BARCODE1D_CODE39_Trioptic_Code_39_", false, context);
		value1 = containsCode(codeArray, codeCount, 73);
		writeBooleanSetting("_BARCODE1D_UPC_EAN_ISSN_EAN_", value1, context);
		value1 = containsCode(codeArray, codeCount, 74);
		writeBooleanSetting("_BARCODE2D_AZTEC_Normal_", value1, context);
		value1 = containsCode(codeArray, codeCount, 102);
		writeBooleanSetting("_BARCODE1D_UPC_EAN_EAN_UCC_Coupon_Extended_Code_", value1,
			context);
		value1 = containsCode(codeArray, codeCount, 106);
		writeBooleanSetting("_BARCODE1D_POSTAL_UK_", value1, context);
		value1 = containsCode(codeArray, codeCount, 107);
		writeBooleanSetting("_BARCODE2D_QR_CODE_Micro_", value1, context);
		if (containsCode(codeArray, codeCount, 108) || containsCode(codeArray, codeCount, 109) ||
			containsCode(codeArray, codeCount, 110))
		{
			writeBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E1_", true, context);
		}
		else
			writeBooleanSetting("_BARCODE1D_UPC_EAN_UPC-E1_", false, context);
		// Re-registers the receiver removed by unregister above and resets scan state; this also
		// rewrites the laser on-time to 9.9.
		initialize(context);
		if (foregroundScan)
			enableForegroundScan(context);
	  return 0;
	}
	
	/**
	 * Ignored while a scan is started or still pending; stopScan must clear scanPending before a
	 * new start broadcast can go out.
	 */
	public void startScan(Context context)
	{
		if (scanStarted || scanPending)
			return;
		Intent intent = new Intent();
		Bundle scanParams = new Bundle();
		scanParams.putString("_Command_", "start");
		scanParams.putInt("_ScanMode_", 0);
		intent.setAction("com.adlink.ACTION_SCAN");
		intent.putExtras(scanParams);
		context.sendBroadcast(intent);
		scanStarted = true;
		scanPending = true;
	}
	
	/**
	 * Always clears scanPending when it was set, but sends the stop broadcast only if the scan is
	 * still marked started. After onReceive has passed a result to the form, this call only clears
	 * the pending flag.
	 */
	public void stopScan(Context context)
	{
		if (!scanPending)
			return;
		scanPending = false;
		if (!scanStarted)
			return;
		Intent intent = new Intent();
		Bundle scanParams = new Bundle();
		scanParams.putString("_Command_", "stop");
		intent.setAction("com.adlink.ACTION_SCAN");
		intent.putExtras(scanParams);
		context.sendBroadcast(intent);
		scanStarted = false;
    }
}
