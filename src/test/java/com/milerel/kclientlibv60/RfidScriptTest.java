package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.honeywell.rfidservice.RfidService;

import com.norrelix.nurapi.c;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.config.DeviceConfig;

/** The RFID script actions: the external RFID API (UHF readers) and the NUR reader, tags to the form's S_(12). */
@RunWith(RobolectricTestRunner.class)
public class RfidScriptTest extends ScriptTestBase
{
	@After
	public void release() throws Exception
	{
		CMyFormDlg.closeRfid(new RequestData(), null, "RF1");
		CDadosCarregados.externalRfidApi = null;
		if (RfidCommands.nurReader != null)
		{
			RfidCommands.nurReader.disconnect(NurApiReader.ScannerType.BARCODE);
			RfidCommands.nurReader.disconnect(NurApiReader.ScannerType.RFID);
		}
		pelbero.od.h.CODES.clear();
		RfidCommands.nurReader = null;
		CDadosCarregados.topForm = null;
		CDadosCarregados.m_projectContext = null;
		DeviceAPI.FIELD.clear();
		DeviceAPI.PORTS.clear();
		c.FIELD.clear();
		c.READERS.clear();
	}

	@Test
	public void externalApiConnectsTheReaderKindInventoriesAndReadsWrites() throws Exception
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
		DeviceAPI.FIELD.add(new DeviceAPI.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "0011223344556677"));
		DeviceAPI.FIELD.add(new DeviceAPI.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", "00000000"));
		String adapter = str("pelbero.scanner.RfidReaderAdapter");
		int rfid = CommandHandlers.ACT_RFID;
		action(1, -2, "RUN", rfid, str("CONNECT"), adapter, str("USB"), str("RF1"), str(""), "LVAR(3)", "", "", "LVAR(4)");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		action(1, -2, "RUN", rfid, str("CONNECT"), adapter, str("INTERNAL"), str("RF1"), str(""), "LVAR(3)", "", "", "LVAR(4)");
		action(1, -2, "RUN", rfid, str("CONNECTED"), str("RF1"), "LVAR(2)");
		action(1, -2, "RUN", rfid, str("START"), str("EPCID"), str("3008"), str("EPCID_AND_TID"), "0", "0", str(""));
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr("LVAR(3)", "+", str("/"), "+", "LVAR(4)"));
		action(1, -2, "READ", rfid, str("STOP"), str("RF1"));
		action(1, -2, "READ", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(6)");
		action(1, -2, "READ", rfid, str("WRITE"), str("USER"), "2", str("CAFE"), str("EPCID"), str("E280"), str(""));
		action(1, -2, "READ", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(7)");
		CDadosCarregados.actionCache.clear();
		run(-2, "RUN");
		assertEquals("-910", form.localVariables[1]);
		assertEquals("1", form.localVariables[2]);
		// the built-in module's LED of its one enabled antenna lit
		assertEquals(1, DeviceAPI.a().ledState(1));
		await(() -> form.localVariables[5].length() > 0);
		assertEquals("300833B2DDD9014000000001/E2003412013FF00000000002", form.localVariables[5]);
		run(-2, "READ");
		assertEquals("00112233", form.localVariables[6]);
		assertEquals("0011CAFE", form.localVariables[7]);
	}

	@Test
	public void twoTagsOfOneRoundReachTheTagEventEachWithItsOwnValues() throws Exception
	{
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
		DeviceAPI.Tag near = new DeviceAPI.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "00000000");
		near.rssi = -41.5;
		DeviceAPI.Tag far = new DeviceAPI.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", "00000000");
		far.rssi = -63;
		DeviceAPI.FIELD.add(near);
		DeviceAPI.FIELD.add(far);
		int rfid = CommandHandlers.ACT_RFID;
		// the tag's id, RSSI and antenna go into the event run's own TVARs; the event adds them to LVAR(5)
		action(1, -2, "RUN", rfid, str("CONNECT"), str("pelbero.scanner.RfidReaderAdapter"), str("INTERNAL"), str("RF1"), str(""), "TVAR(1)", "TVAR(2)", "TVAR(3)", "");
		action(1, -2, "RUN", rfid, str("START"), str(""), str(""), str("EPCID"), "0", "0", str(""));
		action(1, -2, "S_(12)", CommandHandlers.ACT_CRITSEC_ENTER, "CRIT_SEC(5)", "5000");
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr("LVAR(5)", "+", "TVAR(1)", "+", str("/"), "+", "TVAR(2)", "+", str("/"), "+", "TVAR(3)", "+", str(";")));
		action(1, -2, "S_(12)", CommandHandlers.ACT_CRITSEC_EXIT, "CRIT_SEC(5)");
		run(-2, "RUN");
		await(() -> new java.util.TreeSet<>(java.util.Arrays.asList(form.localVariables[5].split(";"))).size() >= 2);
		assertEquals("[300833B2DDD9014000000001/-63/1, E2801160600002A1B2C3D4E5/-41.5/1]", new java.util.TreeSet<>(java.util.Arrays.asList(form.localVariables[5].split(";"))).toString());
	}

	@Test
	public void externalApiSetsPasswordsLocksAndKillsATag() throws Exception
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
		DeviceAPI.Tag tag = new DeviceAPI.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "0011223344556677");
		DeviceAPI.FIELD.add(tag);
		int rfid = CommandHandlers.ACT_RFID;
		String[] filter = { str("EPCID"), str("E280") };
		action(1, -2, "RUN", rfid, str("CONNECT"), str("pelbero.scanner.RfidReaderAdapter"), str("INTERNAL"), str("RF1"), str(""), "", "", "", "");
		action(1, -2, "RUN", rfid, str("PASSWORD"), str(""), str("11112222"), str("87654321"), filter[0], filter[1]);
		action(1, -2, "RUN", rfid, str("LOCK"), str("USERMemoryBank"), str("Secured"), str("Open"), str("11112222"), filter[0], filter[1]);
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		action(1, -2, "RUN", rfid, str("PASSWORD"), str("00000001"), str("55556666"), str(""), filter[0], filter[1]);
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		action(1, -2, "RUN", rfid, str("KILL"), str("87654321"), filter[0], filter[1]);
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		action(1, -2, "RUN", rfid, str("READ"), str("USER"), "0", "4", filter[0], filter[1], str("11112222"), "LVAR(5)");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(4)", "ERRORMSG");
		CDadosCarregados.actionCache.clear();
		run(-2, "RUN");
		assertEquals("0", form.localVariables[1]);
		// the module holds the passwords in the reserved bank and the Gen2 lock payload of the user bank's write lock
		assertEquals("8765432111112222000802", CUtil.bytesToHexSeparated(tag.banks[0], "") + CUtil.bytesToHexSeparated(tag.lock, ""));
		assertEquals("No tag found or error writing to tag!", form.localVariables[2].split("\r\n")[0]);
		assertEquals("0", form.localVariables[3]);
		assertEquals("No tag read!", form.localVariables[4].split("\r\n")[0]);
	}

	@Test
	public void nurReaderConnectsInventoriesAndReadsATag() throws Exception
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		c.READERS.add("USB");
		c.FIELD.add(new c.FieldTag("300833B2DDD9014000000001", "E2003412013FF00000000002", "0011223344556677"));
		int nur = CommandHandlers.ACT_NUR;
		action(1, -2, "RUN", nur, str("CONNECT"), str("RFID"), "1", str(""), "0");
		action(1, -2, "RUN", nur, str("START"), "LVAR(2)", "1", "0", "0");
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "LVAR(2)");
		action(1, -2, "STOP", nur, str("STOP"));
		action(1, -2, "READ", nur, str("READ"), "3", "0", "4", str("E280"), "LVAR(4)");
		action(1, -2, "READ", nur, str("READTAGS"), "LVAR(5)", str(","), "LVAR(6)", "500");
		reopen();
		run(-2, "RUN");
		await(() -> form.localVariables[3].length() > 0);
		assertEquals("300833B2DDD9014000000001", form.localVariables[3]);
		run(-2, "STOP");
		c.FIELD.add(new c.FieldTag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "8899AABB"));
		run(-2, "READ");
		assertEquals("8899AABB", form.localVariables[4]);
		assertEquals("2", form.localVariables[6]);
	}

	@Test
	public void nurImagerScansToTheWaitingScriptThenToTheTargetAndTheScanEvent() throws Exception
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		c.READERS.add("USB");
		pelbero.od.h.CODES.add("4006381333931");
		pelbero.od.h.CODES.add("ABC-123");
		int nur = CommandHandlers.ACT_NUR;
		action(1, -2, "RUN", nur, str("CONNECT"), str("BARCODE"), "1", str(""), "0");
		action(1, -2, "WAIT", nur, str("WAITSCAN"), "5000", "LVAR(5)", "");
		action(1, -2, "WAIT", CommandHandlers.ACT_ASSIGN, "LVAR(6)", "ERRORCODE");
		action(1, -2, "WAIT", nur, str("SCAN"), "1", "LVAR(2)", "LVAR(3)");
		action(1, -2, "WAIT", CommandHandlers.ACT_ASSIGN, "LVAR(7)", "ERRORCODE");
		action(1, -2, "S_(1)", CommandHandlers.ACT_ASSIGN, "LVAR(4)", expr("LVAR(2)", "+", str("/"), "+", "LVAR(3)"));
		CDadosCarregados.actionCache.clear();
		run(-2, "RUN");
		new CommandHandlers(form.handler, form).runInBackground(1, -2, "WAIT");
		// the trigger scans only while the script waits for a code
		for (int i = 0; i < 200 && form.localVariables[6].equals(""); i++)
		{
			c.trigger(true);
			c.trigger(false);
			Thread.sleep(20);
		}
		assertEquals("0", form.localVariables[6]);
		assertEquals("4006381333931", form.localVariables[5]);
		await(() -> form.localVariables[7].length() > 0);
		c.trigger(true);
		c.trigger(false);
		await(() -> form.localVariables[4].length() > 0);
		assertEquals("ABC-123/0", form.localVariables[4]);
	}

	@Test
	public void honeywellSledWhereNoneAnswersReportsTheCodesError() throws Exception
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		// the in-app RFID service, bound as the manifest declares it
		RfidService service = Robolectric.setupService(RfidService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(RuntimeEnvironment.getApplication(), RfidService.class), service.onBind(new Intent()));
		action(1, -2, "RUN", CommandHandlers.ACT_RFID, str("CONNECT"), str("com.milerel.kclientlibv60.HoneywellRfidApi"), str("USB"), str("RF1"), str(""), "", "", "", "");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		CDadosCarregados.actionCache.clear();
		new CommandHandlers(form.handler, form).runInBackground(1, -2, "RUN");
		long end = System.currentTimeMillis() + 30000;
		while (form.localVariables[1].equals("") && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("-910", form.localVariables[1]);
		assertEquals("Unable to create reader device!", form.localVariables[2].split("\r\n")[0]);
	}
}
