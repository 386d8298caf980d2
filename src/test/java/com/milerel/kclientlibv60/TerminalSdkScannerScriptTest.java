package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import com.mellerix.barcodemanagerservice.IBarcodeDataListener;
import com.mellerix.barcodemanagerservice.IBarcodeManagerService;
import com.mellerix.barcodemanagerservice.IBarcodeScanner;
import com.mellerix.barcodemanagerservice.IScannerStatusListener;
import com.mellerix.bhtsdk.barcode.BarcodeScannerTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan profile job from the script: driver 12 (the terminal SDK's BarcodeManagerService, a fake
 * bound in this process) is connected, a setting is changed, read back and applied on the claim.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSdkScannerScriptTest extends ScriptTestBase
{
	/** The service's scanner: keeps the settings map of the last claim. */
	static class FakeScanner extends IBarcodeScanner.Stub
	{
		Map<String, Object> claimed;
		@Override public int getScannerType() { return 2; }
		@Override public int getScannerInfo(long id, Map info) { return -1; }
		@Override public int claim(long id, Map settings) { claimed = new HashMap<>(settings); return -1; }
		@Override public int close(long id) { claimed = null; return -1; }
		@Override public int pressSoftwareTrigger(long id, boolean isPress) { return -1; }
		@Override public int addDataListener(long id, IBarcodeDataListener l) { return -1; }
		@Override public int removeDataListener(long id, IBarcodeDataListener l) { return -1; }
		@Override public int addStatusListener(long id, IScannerStatusListener l) { return -1; }
		@Override public int removeStatusListener(long id, IScannerStatusListener l) { return -1; }
		@Override public int getGlobalSettings(Map settings) { return -1; }
		@Override public int setGlobalSettings(Map settings) { return -1; }
		@Override public int deleteSQRCEncryptKeys(long id) { return -1; }
		@Override public String getSupportedStartupSettingsVersion() { return "1.00.00"; }
	}

	@Test
	public void scriptChangesAndAppliesTheScannerSettings() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		BarcodeScannerTest.install(app, "com.mellerix.barcodemanagerservice", 1000000);
		FakeScanner fake = new FakeScanner();
		shadowOf(app).setComponentNameAndServiceForBindService(
			new ComponentName("com.mellerix.barcodemanagerservice", "com.mellerix.barcodemanagerservice.BarcodeManagerService"),
			new IBarcodeManagerService.Stub()
			{
				long ids;
				@Override public int getSupportedSdkVersion() { return 1001504; }
				@Override public List<IBinder> getBarcodeScanners() { return Collections.singletonList(fake.asBinder()); }
				@Override public long getUniqueId() { return ++ids; }
				@Override public int saveTraceLog() { return -1; }
			});
		CDadosCarregados.topForm = form;
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_CONNECT, "12", str(""));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_SET_PARAMETER, str("PickListMode"), str("1"));
		action(1, -2, "X1", ScannerCommands.ACT_SCANNER_GET_PARAMETER, str("PickListMode"), "LVAR(8)");
		action(1, -2, "X1", CommandHandlers.ACT_ASSIGN, "LVAR(5)", "ERRORCODE");
		// the script runs off the main thread; the manager is created on the form's handler
		Thread script = new Thread(() -> run(-2, "X1"));
		script.start();
		await(() -> !script.isAlive());
		assertEquals("0", form.localVariables[5]);
		assertEquals("1", form.localVariables[8]);
		// the changed setting reached the service with the claim; light and marker are off (2)
		assertEquals(1, fake.claimed.get("decode.pointScanMode"));
		assertEquals(2, fake.claimed.get("scan.lightMode"));
	}
}
