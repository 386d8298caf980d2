/*
 * Connects UHF readers through the ACT_RFID script action over a Bluetooth LE sled and over USB,
 * then checks inventory filtering, tag memory reads and writes, parameters and a refused power
 * value. sledInRange makes the sled at SLED reachable by attaching BleSledPeer to any GATT
 * connection to that address. Tags are placed in DeviceAPI.FIELD. runAndWait runs the event on a
 * background thread and uses a final assignment to LVAR(9) as the signal that every row has run.
 * release closes reader RF1 and clears every static field the tests set, so each test starts with
 * no reader and an empty field.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.os.Looper;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;

import es.symerel.iGest.R;
import pelbero.scanner.RfidReaderAdapter;

import pelbero.rfid3.BleSledPeer;
import uhf.datahandle.ShadowSleepingSystemClock;
import usb.port.ShadowUsbReaderConnection;
import usb.port.UsbReaderDevice;

/** The UHF readers on their own links (Bluetooth LE sled, USB reader) through the RFID script action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowUsbReaderConnection.class, ShadowSleepingSystemClock.class })
public class UhfLinkScriptTest extends ScriptTestBase
{
	static final String SLED = "00:11:22:AA:BB:CC";
	// The adapter is named by a quoted class name passed to CONNECT.
	static final String ADAPTER = str("pelbero.scanner.RfidReaderAdapter");

	@After
	public void release() throws Exception
	{
		CMyFormDlg.closeRfid(new RequestData(), null, "RF1");
		CDadosCarregados.externalRfidApi = null;
		CDadosCarregados.topForm = null;
		CDadosCarregados.m_projectContext = null;
		UsbReaderDevice.ATTACHED = null;
		DeviceAPI.FIELD.clear();
		DeviceAPI.PORTS.clear();
	}

	/** A sled in range at SLED: the host's GATT link to it reaches its peer end. */
	void sledInRange()
	{
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BleSledPeer sled = new BleSledPeer("nRF52832", "V3.1");
		// The interceptor runs when the host opens GATT to SLED. It adds the sled's services so
		// discovery finds them, and it replaces the callback with one that lets the sled answer
		// the host.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SLED)).setGattConnectionInterceptor(gatt -> {
			ShadowBluetoothGatt link = shadowOf(gatt);
			for (BluetoothGattService s : sled.services())
				link.addDiscoverableService(s);
			link.setGattCallback(sled.attach(gatt, link.getGattCallback()));
		});
	}

	/** Runs the form's event on a script thread (the Bluetooth connect waits for the main looper) until LVAR(9) is set. */
	void runAndWait(String event) throws Exception
	{
		// This row is added last, so a non-empty LVAR(9) means all earlier rows of the event have
		// run.
		action(1, -2, event, CommandHandlers.ACT_ASSIGN, "LVAR(9)", str("done"));
		new CommandHandlers(form.handler, form).runInBackground(1, -2, event);
		await(() -> form.localVariables[9].length() > 0);
	}

	@Test
	public void bluetoothAndUsbReadersConnect() throws Exception
	{
		sledInRange();
		UsbReaderDevice usb = new UsbReaderDevice();
		UsbReaderDevice.ATTACHED = usb;
		// The USB reader is registered as attached with permission already granted, the true
		// argument.
		shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb.descriptor(), true);
		int rfid = CommandHandlers.ACT_RFID;
		// The Bluetooth connect gives the sled address. The reader is then addressed as RF1, which
		// the USB connect also passes in the same slot.
		action(1, -2, "RUN", rfid, str("CONNECT"), ADAPTER, str("BLUETOOTH"), str(SLED), str(""), "", "", "", "");
		action(1, -2, "RUN", rfid, str("CONNECTED"), str("RF1"), "LVAR(1)");
		action(1, -2, "RUN", rfid, str("DISCONNECT"), str("RF1"));
		action(1, -2, "RUN", rfid, str("CONNECT"), ADAPTER, str("USB"), str("RF1"), str(""), "", "", "", "");
		action(1, -2, "RUN", rfid, str("CONNECTED"), str("RF1"), "LVAR(2)");
		action(1, -2, "RUN", rfid, str("GETPARAM"), str("TxPower"), "LVAR(3)");
		runAndWait("RUN");
		assertEquals("1", form.localVariables[1]);
		assertEquals("1", form.localVariables[2]);
		assertEquals("30", form.localVariables[3]);
	}

	@Test
	public void usbReaderStaysConnectedWhenAnotherDeviceIsUnplugged() throws Exception
	{
		sledInRange();
		UsbReaderDevice usb = new UsbReaderDevice();
		UsbReaderDevice.ATTACHED = usb;
		shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb.descriptor(), true);
		int rfid = CommandHandlers.ACT_RFID;
		action(1, -2, "RUN", rfid, str("CONNECT"), ADAPTER, str("USB"), str("RF1"), str(""), "", "", "", "");
		runAndWait("RUN");
		Intent unplugged = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// A device with another path, vendor and product is detached, and the USB reader must
		// still report itself as connected.
		unplugged.putExtra(UsbManager.EXTRA_DEVICE, new UsbDevice.Builder("/dev/bus/usb/001/003", 0x046D, 0xC52B, 0, 0, 0, "Mouse", "Mouse", "1.0",
				new UsbConfiguration[0], "0002", false, false, false, false, false).build(new IUsbSerialReader.Default()));
		RuntimeEnvironment.getApplication().sendBroadcast(unplugged);
		// Idling delivers the detach broadcast to its receivers before the CHECK event asks about
		// RF1.
		shadowOf(Looper.getMainLooper()).idle();
		action(1, -2, "CHECK", rfid, str("CONNECTED"), str("RF1"), "LVAR(2)");
		run(-2, "CHECK");
		assertEquals("1", form.localVariables[2]);
	}

	@Test
	public void sledInventoriesWithAFilterThenReadsAndWrites() throws Exception
	{
		sledInRange();
		// Only the second tag's EPC starts with 3008, so only that tag passes the START filter.
		// Only the first tag's EPC starts with E280, which the READ and WRITE filters select.
		DeviceAPI.FIELD.add(new DeviceAPI.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "0011223344556677"));
		DeviceAPI.FIELD.add(new DeviceAPI.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", "00000000"));
		int rfid = CommandHandlers.ACT_RFID;
		// The sixth and ninth CONNECT parameters bind LVAR(3) and LVAR(4). For the filtered tag
		// they receive the EPC and TID that S_(12) joins into LVAR(5).
		action(1, -2, "RUN", rfid, str("CONNECT"), ADAPTER, str("BLUETOOTH"), str(SLED), str(""), "LVAR(3)", "", "", "LVAR(4)");
		action(1, -2, "RUN", rfid, str("START"), str("EPCID"), str("3008"), str("EPCID_AND_TID"), "0", "0", str(""));
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr("LVAR(3)", "+", str("/"), "+", "LVAR(4)"));
		action(1, -2, "READ", rfid, str("STOP"), str("RF1"));
		// The read takes 4 bytes from offset 0 of USER, "00112233". The write puts CAFE at byte
		// offset 2, so the second read shows "0011CAFE".
		action(1, -2, "READ", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(6)");
		action(1, -2, "READ", rfid, str("WRITE"), str("USER"), "2", str("CAFE"), str("EPCID"), str("E280"), str(""));
		action(1, -2, "READ", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(7)");
		runAndWait("RUN");
		// The read event may run after LVAR(9) was set, so LVAR(5) needs its own wait.
		await(() -> form.localVariables[5].length() > 0);
		assertEquals("300833B2DDD9014000000001/E2003412013FF00000000002", form.localVariables[5]);
		// the reader's tag-read beep (BeepEnabled, on by default)
		Field sounds = RfidReaderAdapter.class.getDeclaredField("soundPool");
		sounds.setAccessible(true);
		assertTrue(shadowOf((SoundPool) sounds.get(null)).wasResourcePlayed(R.raw.barcodebeep));
		run(-2, "READ");
		assertEquals("00112233", form.localVariables[6]);
		assertEquals("0011CAFE", form.localVariables[7]);
	}

	@Test
	public void sledTakesPowerAndRegionAndRefusesPowerOutOfRange() throws Exception
	{
		sledInRange();
		int rfid = CommandHandlers.ACT_RFID;
		action(1, -2, "RUN", rfid, str("CONNECT"), ADAPTER, str("BLUETOOTH"), str(SLED), str(""), "", "", "", "");
		action(1, -2, "RUN", rfid, str("SETPARAM"), str("TxPower"), str("20"));
		action(1, -2, "RUN", rfid, str("SETPARAM"), str("Region"), str("2"));
		action(1, -2, "RUN", rfid, str("GETPARAM"), str("TxPower"), "LVAR(1)");
		action(1, -2, "RUN", rfid, str("GETPARAM"), str("Region"), "LVAR(2)");
		action(1, -2, "RUN", rfid, str("SETPARAM"), str("TxPower"), str("40"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORCODE");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(4)", "ERRORMSG");
		runAndWait("RUN");
		assertEquals("20", form.localVariables[1]);
		assertEquals("2", form.localVariables[2]);
		// TxPower 40 is refused with ERRORCODE -910. The earlier values 20 and 2 still read back.
		assertEquals("-910", form.localVariables[3]);
		// Only the first line of ERRORMSG is compared.
		assertEquals("Error setting new power value!", form.localVariables[4].split("\r\n")[0]);
	}
}
