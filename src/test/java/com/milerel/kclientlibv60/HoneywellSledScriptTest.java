package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.honeywell.rfidservice.RfidService;
import com.honeywell.rfidservice.rfid.ReaderFacade;
import com.honeywell.sled.Sled;
import com.honeywell.sled.SledGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rfid.reader.ReaderType;

/** The Honeywell sled over Bluetooth LE, reached from script action 100 (HoneywellRfidApi). */
@RunWith(RobolectricTestRunner.class)
public class HoneywellSledScriptTest extends ScriptTestBase
{
	static final String ADDRESS = "00:11:22:AA:BB:CC";

	@Before
	public void bindService()
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		RfidService service = Robolectric.setupService(RfidService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(RuntimeEnvironment.getApplication(), RfidService.class), service.onBind(new Intent()));
	}

	@After
	public void release() throws Exception
	{
		CMyFormDlg.closeRfid(new RequestData(), null, ADDRESS);
		CDadosCarregados.externalRfidApi = null;
		CDadosCarregados.topForm = null;
		CDadosCarregados.m_projectContext = null;
	}

	/** Runs the form's event in the background, keeping the main looper going until target 1 is set. */
	void runAndWait(String event) throws Exception
	{
		CDadosCarregados.actionCache.clear();
		form.localVariables[1] = "";
		new CommandHandlers(form.handler, form).runInBackground(1, -2, event);
		long end = System.currentTimeMillis() + 60000;
		while (form.localVariables[1].equals("") && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	HoneywellRfidApi api()
	{
		return (HoneywellRfidApi) CDadosCarregados.externalRfidApi;
	}

	/** CONNECT by address, CONNECTED, DISCONNECT; target 1 gets the error code last. */
	void connect(String address) throws Exception
	{
		CDadosCarregados.actionCache.clear();
		form.localVariables[2] = "";
		form.localVariables[3] = "";
		action(1, -2, address, CommandHandlers.ACT_RFID, str("CONNECT"), str("com.milerel.kclientlibv60.HoneywellRfidApi"), str("BLUETOOTH"), str(address), str(""), "", "", "", "");
		action(1, -2, address, CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		action(1, -2, address, CommandHandlers.ACT_RFID, str("CONNECTED"), str(address), "LVAR(3)");
		action(1, -2, address, CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait(address);
	}

	@Test
	public void connectsBySledAddressAndDetectsTheChip() throws Exception
	{
		SledGatt.place(ADDRESS, new Sled(Sled.E710));
		connect(ADDRESS);
		assertEquals("", form.localVariables[2]);
		assertEquals("1", form.localVariables[3]);
		assertTrue(api().getRfidManager().getReader().isHonReader());
	}

	@Test
	public void connectsToASilionSledAndDetectsTheChip() throws Exception
	{
		SledGatt.place(ADDRESS, new Sled(Sled.SILION));
		connect(ADDRESS);
		assertEquals("", form.localVariables[2]);
		assertEquals("1", form.localVariables[3]);
		assertEquals(ReaderType.SILION, new ReaderFacade(api().getRfidManager().getReader()).getChipType());
	}

	@Test
	public void connectingWhereNoSledAnswersReportsTheCodesError() throws Exception
	{
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		connect(ADDRESS);
		assertEquals("Unable to connect to device!", form.localVariables[2].split("\r\n")[0]);
	}
}
