package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Symbology;
import android.view.KeyEvent;

import com.adlink.provider.SettingsProvider;
import com.datalogic.decode.BarcodeID;
import com.datalogic.decode.BarcodeManager;
import com.honeywell.decodemanager.DecodeManager;

import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * A scan from a hardware scanner reaches the showing form: the data and the symbology code go to
 * the driver's targets and the form's scan event S_(1) runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannersTest extends ScriptTestBase
{
	@Before
	public void scanEvent() throws Exception
	{
		CDadosCarregados.topForm = form;
		action(1, -2, "S_(1)", CommandHandlers.ACT_ASSIGN, "LVAR(3)", expr("LVAR(1)", "+", str("/"), "+", "LVAR(2)"));
	}

	@Test
	public void broadcastScannersDeliverToTheForm() throws Exception
	{
		// M3 terminal: its scanner service broadcasts each scan
		M3ScannerReceiver m3 = new M3ScannerReceiver();
		assertEquals(-908, m3.open(form));
		assertTrue(m3.errorMessage.startsWith("This is not an M3 device!"));
		ShadowBuild.setManufacturer("M3");
		assertEquals(0, m3.open(form));
		m3.sourcePrefix = "LVAR(1)";
		m3.sourceSuffix = "LVAR(2)";
		Intent scan = new Intent("com.android.server.scannerservice.broadcast");
		scan.putExtra("m3scannerdata", "4006381333931");
		scan.putExtra("m3scanner_code_type", "EAN-13");
		form.sendBroadcast(scan);
		await(() -> "4006381333931/1".equals(form.localVariables[3]));
		m3.close();

		// Urovo platform scanner: results come by the broadcast the device is set to send
		BarcodeScanner4 urovo = new BarcodeScanner4();
		assertEquals(0, urovo.connect(form));
		assertEquals(0, urovo.setTriggerUnlocked(true, "LVAR(1)", "LVAR(2)"));
		assertTrue(ScanManager.decode(form, "ABC-123", (byte) 3, Symbology.CODE128));
		await(() -> "ABC-123/23".equals(form.localVariables[3]));
		// a symbology left out of the enabled list is switched off on the device
		assertEquals(0, urovo.enableSymbologies(new int[] { 23 }, 1));
		assertFalse(ScanManager.decode(form, "4006381333931", (byte) 11, Symbology.EAN13));
		urovo.close();
	}

	@Test
	public void sdkScannersDeliverToTheForm() throws Exception
	{
		// Zebra EMDK: a soft scan is armed and the decode comes through the data listener
		EmdkBarcodeScanner emdk = new EmdkBarcodeScanner();
		assertEquals(0, emdk.connect(form, ""));
		pelbero.scanner.StringHolder mode = new pelbero.scanner.StringHolder("");
		assertEquals(0, emdk.fetch(pelbero.scanner.ScannerSettingKeys.scanMode, mode, ""));
		assertEquals("1", mode.value);
		CDadosCarregados.barcodeEventTarget = "LVAR(1)";
		CDadosCarregados.barcodeEventContext = "LVAR(2)";
		assertEquals(0, emdk.setActive(true));
		assertTrue(Scanner.decode("9780201379624".getBytes(StandardCharsets.UTF_8), ScanDataCollection.LabelType.EAN13));
		await(() -> "9780201379624/1".equals(form.localVariables[3]));
		emdk.disconnect();

		// the decoder SDK of ScannerDriver: its listener gets the decode while scanning is enabled
		ScannerDriver driver = new ScannerDriver();
		assertEquals(0, driver.open(form));
		driver.dataTag = "LVAR(1)";
		driver.dataSource = "LVAR(2)";
		assertEquals(0, driver.setScannerEnabled(true));
		assertEquals(1, pelbero.md.d.decode("QR-DATA", 41));
		await(() -> "QR-DATA/41".equals(form.localVariables[3]));
		driver.close();
	}

	@Test
	public void scannerDriverKeepsARequestedAddendaSymbology() throws Exception
	{
		// UPC-A with 2-digit addenda (5) asked for, 5-digit addenda not: the shared addenda switch stays on
		ScannerDriver driver = new ScannerDriver();
		assertEquals(0, driver.open(form));
		assertEquals(0, driver.setSymbologies(new int[] { 1, 5 }, 2));
		SymbologyHolder read = new SymbologyHolder(null);
		pelbero.scanner.IntHolder count = new pelbero.scanner.IntHolder(0);
		assertEquals(0, driver.readSymbologies(read, count));
		assertTrue(SymbologyMap.containsCode(read.symbologies, count.value, 5));
		driver.close();
	}

	@Test
	public void scriptActionsReachTheConnectedScanner() throws Exception
	{
		// no M3 terminal here: connecting reports the driver's error
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "8", str(""));
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(5)", "ERRORCODE");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(6)", "ERRORMSG");
		// the Urovo scanner: the symbologies and settings a script writes reach the device
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "4", str(""));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_SYMBOLOGIES, str("23;41"), str(";"));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_GET_SYMBOLOGIES, "LVAR(7)", str(","));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_SET_PARAMETER, str("Beep"), str("0"));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_GET_PARAMETER, str("Beep"), "LVAR(8)");
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_DISCONNECT);
		run(-2, "X1");
		assertEquals("-908", form.localVariables[5]);
		assertTrue(form.localVariables[6].startsWith("This is not an M3 device!"));
		assertEquals("23,41", form.localVariables[7]);
		assertEquals("0", form.localVariables[8]);
		assertFalse(ScanManager.decode(form, "4006381333931", (byte) 11, Symbology.EAN13));
	}

	@Test
	public void datalogicScanReachesTheScanEvent() throws Exception
	{
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "5", str(""));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_ENABLE, "1", "LVAR(1)", "LVAR(2)");
		action(1, -2, "X2", ScannerCommands.ACT_SCANNER_DISCONNECT);
		run(-2, "X1");
		BarcodeManager.decode("ABC-123".getBytes(StandardCharsets.UTF_8), BarcodeID.CODE128, com.datalogic.decode.Symbology.CODE128);
		await(() -> "ABC-123/23".equals(form.localVariables[3]));
		// while the app is in the background the device's keyboard wedge alone gets the scans
		CDadosCarregados.barcodeScanner5.pause();
		assertEquals(0, BarcodeManager.decode("X".getBytes(StandardCharsets.UTF_8), BarcodeID.CODE128, com.datalogic.decode.Symbology.CODE128));
		CDadosCarregados.barcodeScanner5.resume();
		assertEquals(1, BarcodeManager.decode("X".getBytes(StandardCharsets.UTF_8), BarcodeID.CODE128, com.datalogic.decode.Symbology.CODE128));
		run(-2, "X2");
	}

	@Test
	public void adlinkScanBroadcastReachesTheScanEvent() throws Exception
	{
		// the device's settings provider answers the driver's settings
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "9", str(""));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_ENABLE, "1", "LVAR(1)", "LVAR(2)");
		action(1, -2, "X2", ScannerCommands.ACT_SCANNER_DISCONNECT);
		run(-2, "X1");
		Intent scan = new Intent("com.adlink.OBTAIN_SCAN_DATA");
		scan.putExtra("_ScanValue_", "ABC-123");
		scan.putExtra("_ScanSymbology_", "Code 128");
		form.sendBroadcast(scan);
		await(() -> "ABC-123/23".equals(form.localVariables[3]));
		// ITF is interleaved 2 of 5, code 15
		scan.putExtra("_ScanValue_", "12345670");
		scan.putExtra("_ScanSymbology_", "ITF");
		form.sendBroadcast(scan);
		await(() -> "12345670/15".equals(form.localVariables[3]));
		run(-2, "X2");
	}

	@Test
	public void adlinkScanKeyOnThePageScansIntoS1() throws Exception
	{
		// the device's settings provider (its scan key: BUTTON_1); the scan engine answers a start with a scan
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		form.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if ("start".equals(intent.getStringExtra("_Command_")))
					context.sendBroadcast(new Intent("com.adlink.OBTAIN_SCAN_DATA").putExtra("_ScanValue_", "ABC-123").putExtra("_ScanSymbology_", "Code 128"));
			}
		}, new IntentFilter("com.adlink.ACTION_SCAN"), Context.RECEIVER_EXPORTED);
		// the page's button connects the scanner (160) and turns its scans on (163)
		action(1, 2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "9", str(""));
		action(1, 2, "X1", ScannerCommands.ACT_SCANNER_ENABLE, "1", "LVAR(1)", "LVAR(2)");
		action(1, 2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(4)", str("on"));
		action(1, -2, "X2", ScannerCommands.ACT_SCANNER_DISCONNECT);
		((ButtonControl) form.controls.findControl(2)).button.performClick();
		await(() -> "on".equals(form.localVariables[4]));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_1));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_1));
		await(() -> "ABC-123/23".equals(form.localVariables[3]));
		run(-2, "X2");
	}

	@Test
	public void adlinkScan162ReturnsTheCodeOrTimesOut() throws Exception
	{
		Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
		// the page's button (2) connects the ADLINK scanner; a second button (3) scans with the software trigger for 300 ms
		sql.createStatement().executeUpdate("CREATE TEMP TABLE B AS SELECT * FROM MFPGD WHERE PGDIDC = 2");
		sql.createStatement().executeUpdate("UPDATE B SET PGDIDC = 3, PGDYPS = 110, PGDFOR = 3, PGDNOM = 'BTNSCAN'");
		sql.createStatement().executeUpdate("INSERT INTO MFPGD SELECT * FROM B");
		action(1, 2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "9", str(""));
		action(1, 3, "X1", ScannerCommands.ACT_SCANNER_SCAN, "300", "1", "LVAR(1)", "LVAR(2)");
		action(1, 3, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(4)", expr("LVAR(4)", "+", "ERRORCODE", "+", str(";")));
		action(1, -2, "X2", ScannerCommands.ACT_SCANNER_DISCONNECT);
		reopen();
		((ButtonControl) form.controls.findControl(2)).button.performClick();
		await(() -> CDadosCarregados.barcodeScanReceiver != null);
		// the scan engine answers the scan's start with the code in front of it
		((ButtonControl) form.controls.findControl(3)).button.performClick();
		await(() -> adlinkScanStarts() == 1);
		Intent scan = new Intent("com.adlink.OBTAIN_SCAN_DATA");
		scan.putExtra("_ScanValue_", "ABC-123");
		scan.putExtra("_ScanSymbology_", "Code 128");
		form.sendBroadcast(scan);
		await(() -> "0;".equals(form.localVariables[4]));
		assertEquals("ABC-123/23", form.localVariables[1] + "/" + form.localVariables[2]);
		// nothing in front of it: the scan starts again and times out
		((ButtonControl) form.controls.findControl(3)).button.performClick();
		await(() -> "0;-903;".equals(form.localVariables[4]));
		assertEquals(2, adlinkScanStarts());
		run(-2, "X2");
	}

	/** The starts of a scan the ADLINK scan engine was sent. */
	static long adlinkScanStarts()
	{
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
			.filter(i -> "com.adlink.ACTION_SCAN".equals(i.getAction()) && "start".equals(i.getStringExtra("_Command_"))).count();
	}

	@Test
	public void honeywellScanReachesTheScanEventWithItsSymbology() throws Exception
	{
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "2", str(""));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_SYMBOLOGIES, str("23;41"), str(";"));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_GET_SYMBOLOGIES, "LVAR(7)", str(","));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_ENABLE, "1", "LVAR(1)", "LVAR(2)");
		action(1, -2, "X2", ScannerCommands.ACT_SCANNER_DISCONNECT);
		// the decoder reports to the main thread, so the script runs as a control event does
		Thread script = new Thread(() -> new CommandHandlers(form.handler, form).runProcedureCall(form.formId, -2, "X1", true, null, null));
		script.start();
		await(() -> !script.isAlive());
		assertEquals("23,41", form.localVariables[7]);
		DecodeManager.decode("ABC-123", 'j');
		await(() -> "ABC-123/23".equals(form.localVariables[3]));
		DecodeManager.decode("QR-DATA", 's');
		await(() -> "QR-DATA/41".equals(form.localVariables[3]));
		run(-2, "X2");
	}
}
