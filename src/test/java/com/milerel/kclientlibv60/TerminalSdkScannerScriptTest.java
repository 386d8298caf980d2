/*
 * Opens a project's first page through CMyFormDlgTest with three MFACT rows on the button's X1
 * event: connect driver 12, set PickListMode to 1, and scan into CTRL(1) and LVAR(2). Clicking the
 * button starts the script. The test waits until BarcodeManagerService reports the trigger
 * pressed, then offers a code. It then checks the label's text, the second variable and the
 * settings the service received with its claim.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellerix.TerminalApps;
import com.mellerix.barcodemanagerservice.BarcodeManagerService;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan job from a project opened from the grid: its button's script connects driver 12 (the
 * terminal SDK's BarcodeManagerService, the terminal's stand-in), changes a setting and scans with
 * the software trigger into the page's label.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSdkScannerScriptTest
{
	static String row(int order, int code, String... params)
	{
		// Each row belongs to form 1, element 2 and event X1. Its order number is used as both
		// ACTORD and ACTIDA.
		return "INSERT INTO MFACT VALUES (1, 2, 'X1', " + order + ", " + code + ", '" + String.join(CDadosCarregados.tokenSeparator, params) + "', " + order + ");\n";
	}

	@Test
	public void buttonScansACodeIntoTheLabel() throws Exception
	{
		TerminalApps.install(RuntimeEnvironment.getApplication());
		String sql = "CREATE TABLE IF NOT EXISTS MFACT (ACTIDJ INT, ACTIDC INT, ACTEVN NTEXT, ACTORD INT, ACTACT INT, ACTPAR NTEXT, ACTIDA INT);\n"
			+ row(1, ScannerCommands.ACT_SCANNER_CONNECT, "12", "\"\"")
			+ row(2, ScannerCommands.ACT_SCANNER_SET_PARAMETER, "\"PickListMode\"", "\"1\"")
			+ row(3, ScannerCommands.ACT_SCANNER_SCAN, "5000", "1", "CTRL(1)", "LVAR(2)");
		CMyFormDlgTest grid = new CMyFormDlgTest();
		grid.clean();
		// The SQL is run as extra setup when the page opens, so the page reads these events at
		// that point.
		CMyFormDlg form = grid.openFirstPage(sql).get();
		((ButtonControl) form.controls.findControl(form.controls.findIdByName("BTNPRESS"))).button.performClick();

		// the script waits with the trigger pressed: a code held in front of the imager is read
		ScriptTestBase.await(BarcodeManagerService::triggerPressed);
		// The code can only be offered once the script has pressed the software trigger, hence the
		// await just before.
		assertTrue(BarcodeManagerService.show("K", "]C0", "4006381333931".getBytes(StandardCharsets.UTF_8)));
		CMyFormDlgTest.awaitText(form, "4006381333931");
		// The scan's fourth parameter, LVAR(2), receives "23" along with the text written into the
		// label.
		assertEquals("23", form.localVariables[2]);
		// the changed setting reached the service with the claim; light and marker are off (2)
		assertEquals(1, BarcodeManagerService.claimedSettings().get("decode.pointScanMode"));
		assertEquals(2, BarcodeManagerService.claimedSettings().get("scan.lightMode"));
	}
}
