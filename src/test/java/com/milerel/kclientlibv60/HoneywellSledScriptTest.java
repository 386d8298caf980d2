/*
 * Runs the script's RFID actions against a simulated sled reached through SledGatt; each test
 * places a Sled at one address before connecting. bindService registers the RFID service with
 * Robolectric so binding resolves, and release closes the link and clears the static state in
 * CDadosCarregados between tests. Scripts run in the background through runAndWait, which keeps
 * idling the main looper until LVAR(1) is written, so every event ends by assigning ERRORCODE to
 * LVAR(1). Direct manager calls go through off for the same reason. The tests cover inventory, tag
 * memory and password operations, regulatory settings, the sled's peripherals, and a signed
 * firmware image checked against a test key.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.honeywell.UpdateService.UpdateService;
import com.honeywell.UpdateService.extract.NativeAPI;
import com.honeywell.rfidservice.ReaderVolume;
import com.honeywell.rfidservice.RfidFirmwareUpdateListener;
import com.honeywell.rfidservice.RfidManager;
import com.honeywell.rfidservice.RfidService;
import com.honeywell.rfidservice.TagLocateOption;
import com.honeywell.rfidservice.TriggerMode;
import com.honeywell.rfidservice.rfid.ReaderFacade;
import com.honeywell.rfidservice.rfid.RfidReader;
import com.milerel.external.kclientv60.KExternalRfidAPI;
import com.honeywell.sled.Sled;
import com.honeywell.sled.SledGatt;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import rfid.reader.ReaderType;

/** The Honeywell sled over Bluetooth LE, reached from script action 100 (HoneywellRfidApi). */
@RunWith(RobolectricTestRunner.class)
public class HoneywellSledScriptTest extends ScriptTestBase
{
	/**
	 * One address shared by placement, connect and release.
	 */
	static final String ADDRESS = "00:11:22:AA:BB:CC";

	@Before
	public void bindService()
	{
		// Static state the RFID code reads; release clears it so no test sees another test's form
		// or context.
		CDadosCarregados.topForm = form;
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
		// Location and Bluetooth permissions are granted up front so that connecting and scanning
		// are not refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// The service is built directly and its binder is registered for bindService, so the app
		// binds to this instance.
		RfidService service = Robolectric.setupService(RfidService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(RuntimeEnvironment.getApplication(), RfidService.class), service.onBind(new Intent()));
	}

	@After
	public void release() throws Exception
	{
		// Closes by address even when a test failed midway.
		CMyFormDlg.closeRfid(new RequestData(), null, ADDRESS);
		CDadosCarregados.externalRfidApi = null;
		CDadosCarregados.topForm = null;
		CDadosCarregados.m_projectContext = null;
	}

	/** Runs the form's event in the background, keeping the main looper going until target 1 is set. */
	void runAndWait(String event) throws Exception
	{
		// Cleared so the event's actions are read afresh, including any added after an earlier
		// run.
		CDadosCarregados.actionCache.clear();
		// LVAR(1) doubles as the done flag: the event's last action writes ERRORCODE into it, and
		// an empty string means not finished yet.
		form.localVariables[1] = "";
		new CommandHandlers(form.handler, form).runInBackground(1, -2, event);
		// Gives up after 60 seconds without failing, leaving the assertions that follow to report.
		long end = System.currentTimeMillis() + 60000;
		while (form.localVariables[1].equals("") && System.currentTimeMillis() < end)
		{
			// Background work posts to the main looper, so the looper must be idled or those
			// callbacks never run.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	HoneywellRfidApi api()
	{
		// CONNECT sets this; the cast relies on the connect action having named this class.
		return (HoneywellRfidApi) CDadosCarregados.externalRfidApi;
	}

	/** CONNECT by address, CONNECTED, DISCONNECT; target 1 gets the error code last. */
	void connect(String address) throws Exception
	{
		// Locals 2 and 3 are reset so that a stale value can't satisfy the assertions.
		CDadosCarregados.actionCache.clear();
		form.localVariables[2] = "";
		form.localVariables[3] = "";
		// The address also serves as the event name, so each connect runs its own event.
		action(1, -2, address, CommandHandlers.ACT_RFID, str("CONNECT"), str("com.milerel.kclientlibv60.HoneywellRfidApi"), str("BLUETOOTH"), str(address), str(""), "", "", "", "");
		action(1, -2, address, CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		// CONNECTED writes "1" into LVAR(3) when the link is up, as the connect tests assert.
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
		// isHonReader must hold for the reader reached through the API's manager.
		assertTrue(api().getRfidManager().getReader().isHonReader());
	}

	@Test
	public void disconnectsAndConnectsAgain() throws Exception
	{
		SledGatt.place(ADDRESS, new Sled(Sled.E710));
		connect(ADDRESS);
		// DISCONNECT followed by ERRORCODE; "0" means no error, and the second connect shows the
		// link can be opened again.
		action(1, -2, "OFF", CommandHandlers.ACT_RFID, str("DISCONNECT"), str(ADDRESS));
		action(1, -2, "OFF", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait("OFF");
		assertEquals("0", form.localVariables[1]);
		connect(ADDRESS);
		assertEquals("", form.localVariables[2]);
		assertEquals("1", form.localVariables[3]);
	}

	@Test
	public void connectsToASilionSledAndDetectsTheChip() throws Exception
	{
		SledGatt.place(ADDRESS, new Sled(Sled.SILION));
		connect(ADDRESS);
		assertEquals("", form.localVariables[2]);
		assertEquals("1", form.localVariables[3]);
		// The chip type read through ReaderFacade matches the sled model that was placed.
		assertEquals(ReaderType.SILION, new ReaderFacade(api().getRfidManager().getReader()).getChipType());
	}

	/** Runs the job on a thread of its own, keeping the main looper going until it ends. */
	static <T> T off(Callable<T> job) throws Exception
	{
		// A FutureTask makes an exception thrown by the job resurface from get, wrapped in
		// ExecutionException.
		FutureTask<T> task = new FutureTask<>(job);
		new Thread(task).start();
		// The job may need main-looper callbacks to finish, so the calling thread keeps idling the
		// looper until it does.
		while (!task.isDone())
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return task.get();
	}

	/** An E710 sled at ADDRESS with two tags in its field: E280... and 3008... */
	private static Sled placeSledWithTwoTags()
	{
		Sled sled = new Sled(Sled.E710);
		// The last string is the user bank's content, as the READ assertions show: the first 4
		// bytes read back as "00112233".
		sled.field.add(new Sled.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "0011223344556677"));
		sled.field.add(new Sled.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", "00000000"));
		SledGatt.place(ADDRESS, sled);
		return sled;
	}

	@Test
	public void inventoriesTagsToTheFormThenReadsWritesSetsPasswordsLocksAndKills() throws Exception
	{
		placeSledWithTwoTags();
		int rfid = CommandHandlers.ACT_RFID;
		// LVAR(3), given as CONNECT's sixth argument, receives each inventoried EPC, which the
		// S_(12) event copies into LVAR(5).
		action(1, -2, "RUN", rfid, str("CONNECT"), str(HoneywellRfidApi.class.getName()), str("BLUETOOTH"), str(ADDRESS), str(""), "LVAR(3)", "", "", "");
		// START filters on the EPC prefix 3008, so only the second tag reaches the form.
		action(1, -2, "RUN", rfid, str("START"), str("EPCID"), str("3008"), str("EPCID"), "0", "0", str(""));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", "LVAR(3)");
		action(1, -2, "READ", rfid, str("STOP"), str(ADDRESS));
		// Reads 4 bytes of USER from offset 0 on the tag whose EPC starts with E280: "00112233".
		action(1, -2, "READ", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(6)");
		// Writes CAFE at byte offset 2, replacing 2233, so the next READ gives "0011CAFE".
		action(1, -2, "READ", rfid, str("WRITE"), str("USER"), "2", str("CAFE"), str("EPCID"), str("E280"), str(""));
		action(1, -2, "READ", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(7)");
		action(1, -2, "READ", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait("RUN");
		// Inventory reports asynchronously, and runAndWait returns on ERRORCODE, possibly before
		// any tag arrives.
		await(() -> form.localVariables[5].length() > 0);
		assertEquals("300833B2DDD9014000000001", form.localVariables[5]);
		runAndWait("READ");
		assertEquals("0", form.localVariables[1]);
		assertEquals("00112233", form.localVariables[6]);
		assertEquals("0011CAFE", form.localVariables[7]);

		// passwords set, lock: the guarded tag's user bank then takes writes only with its access password
		action(1, -2, "LOCK", rfid, str("PASSWORD"), str(""), str("11112222"), str("87654321"), str("EPCID"), str("3008"));
		action(1, -2, "LOCK", rfid, str("LOCK"), str("USERMemoryBank"), str("Secured"), str("Open"), str("11112222"), str("EPCID"), str("3008"));
		// Writing without a password is refused; the "Bank is locked" message goes to LVAR(2).
		action(1, -2, "LOCK", rfid, str("WRITE"), str("USER"), "0", str("BEEF"), str("EPCID"), str("3008"), str(""));
		action(1, -2, "LOCK", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		// The same write with the access password succeeds, and the 2-byte READ then gives "BEEF".
		action(1, -2, "LOCK", rfid, str("WRITE"), str("USER"), "0", str("BEEF"), str("EPCID"), str("3008"), str("11112222"));
		action(1, -2, "LOCK", rfid, str("READ"), str("USER"), "0", "2", str("EPCID"), str("3008"), str(""), "LVAR(6)");
		// kill: refused with a wrong password; once killed the tag no longer answers
		action(1, -2, "LOCK", rfid, str("KILL"), str("00000001"), str("EPCID"), str("3008"));
		action(1, -2, "LOCK", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
		// With the right password, ERRORCODE "0" goes to LVAR(7); the READ after it finds no tag,
		// which leaves "No tag found" in LVAR(4).
		action(1, -2, "LOCK", rfid, str("KILL"), str("87654321"), str("EPCID"), str("3008"));
		action(1, -2, "LOCK", CommandHandlers.ACT_ASSIGN, "LVAR(7)", "ERRORCODE");
		action(1, -2, "LOCK", rfid, str("READ"), str("USER"), "0", "2", str("EPCID"), str("3008"), str(""), "LVAR(8)");
		action(1, -2, "LOCK", CommandHandlers.ACT_ASSIGN, "LVAR(4)", "ERRORMSG");
		action(1, -2, "LOCK", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait("LOCK");
		// Only the first line of each message is compared; further lines follow a CRLF.
		assertEquals("Bank is locked", form.localVariables[2].split("\r\n")[0]);
		assertEquals("BEEF", form.localVariables[6]);
		assertEquals("Failed to kill tag", form.localVariables[3].split("\r\n")[0]);
		assertEquals("0", form.localVariables[7]);
		assertEquals("No tag found", form.localVariables[4].split("\r\n")[0]);
	}

	@Test
	public void writesAValueOfPartWordsToTheSelectedTagOnly() throws Exception
	{
		placeSledWithTwoTags();
		int rfid = CommandHandlers.ACT_RFID;
		// three hex digits: the last word's old digit is read first, then the word is written
		action(1, -2, "RUN", rfid, str("CONNECT"), str(HoneywellRfidApi.class.getName()), str("BLUETOOTH"), str(ADDRESS), str(""), "", "", "", "");
		// Writing the three digits BEE at offset 0 over a zeroed bank keeps the old low digit, 0,
		// so the bank reads "BEE00000".
		action(1, -2, "RUN", rfid, str("WRITE"), str("USER"), "0", str("BEE"), str("EPCID"), str("3008"), str(""));
		action(1, -2, "RUN", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("3008"), str(""), "LVAR(6)");
		// The other tag still reads "00112233": the write reached only the tag that was selected.
		action(1, -2, "RUN", rfid, str("READ"), str("USER"), "0", "4", str("EPCID"), str("E280"), str(""), "LVAR(7)");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait("RUN");
		assertEquals("0", form.localVariables[1]);
		assertEquals("BEE00000", form.localVariables[6]);
		assertEquals("00112233", form.localVariables[7]);
	}

	@Test
	public void takesRegionPowerAndChannelsTheRegulatoryTableAllows() throws Exception
	{
		SledGatt.place(ADDRESS, new Sled(Sled.E710));
		int rfid = CommandHandlers.ACT_RFID;
		action(1, -2, "RUN", rfid, str("CONNECT"), str(HoneywellRfidApi.class.getName()), str("BLUETOOTH"), str(ADDRESS), str(""), "", "", "", "");
		// Region 2 and power 2500 are set and then read back unchanged into LVAR(4) and LVAR(5).
		action(1, -2, "RUN", rfid, str("SETPARAM"), str("Region"), str("2"));
		action(1, -2, "RUN", rfid, str("SETPARAM"), str("TxPower"), str("2500"));
		action(1, -2, "RUN", rfid, str("GETPARAM"), str("Region"), "LVAR(4)");
		action(1, -2, "RUN", rfid, str("GETPARAM"), str("TxPower"), "LVAR(5)");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(6)", "ERRORCODE");
		// Region 23 is refused with "Invalid region!"; the earlier ERRORCODE was already saved in
		// LVAR(6) before this failure.
		action(1, -2, "RUN", rfid, str("SETPARAM"), str("Region"), str("23"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait("RUN");
		assertEquals("0", form.localVariables[6]);
		assertEquals("2", form.localVariables[4]);
		assertEquals("2500", form.localVariables[5]);
		assertEquals("Invalid region!", form.localVariables[2].split("\r\n")[0]);

		// Europe's band has 865.9 to 867.7 MHz; the table's EU rule ends at 867.5, so the sled hops on three
		RfidReader reader = api().getRfidManager().getReader();
		// Called through off because the reader's answer may depend on main-looper callbacks.
		assertArrayEquals(new int[]{865900, 866500, 867100}, off(reader::getFreqHopTable));
		off(() -> {
			// Of the two frequencies, only 866500 is within the allowed set, so 867700 is dropped.
			reader.setFreqHopTable(Arrays.asList(866500, 867700));
			return null;
		});
		assertArrayEquals(new int[]{866500}, off(reader::getFreqHopTable));
	}

	@Test
	public void triggerBeeperLedLocateBatteryAndVersions() throws Exception
	{
		Sled sled = placeSledWithTwoTags();
		// S_(9) and S_(10) fire on trigger press and release; S_(12) appends each reported EPC
		// plus ";" to LVAR(5).
		action(1, -2, "S_(9)", CommandHandlers.ACT_ASSIGN, "LVAR(6)", str("down"));
		action(1, -2, "S_(10)", CommandHandlers.ACT_ASSIGN, "LVAR(7)", str("up"));
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr("LVAR(5)", "+", "LVAR(4)", "+", str(";")));
		reopen();
		// LVAR(4), as CONNECT's sixth argument, receives each reported EPC, which S_(12) appends
		// to LVAR(5).
		action(1, -2, "RUN", CommandHandlers.ACT_RFID, str("CONNECT"), str(HoneywellRfidApi.class.getName()), str("BLUETOOTH"), str(ADDRESS), str(""), "LVAR(4)", "", "", "");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORCODE");
		runAndWait("RUN");
		RfidManager manager = api().getRfidManager();

		// Trigger press and release arrive asynchronously, hence the awaits.
		sled.trigger(true);
		await(() -> form.localVariables[6].equals("down"));
		sled.trigger(false);
		await(() -> form.localVariables[7].equals("up"));
		off(() -> {
			manager.setTriggerMode(TriggerMode.BARCODE);
			return null;
		});
		assertEquals(TriggerMode.BARCODE, off(manager::getTriggerMode));
		// setLEDBlink must report true, and the sled must record the blink.
		assertTrue(off(() -> manager.setLEDBlink(true)));
		assertTrue(sled.ledBlink);

		// The battery, serial and version values are the simulated sled's fixed answers, matched
		// exactly.
		assertEquals("80", off(manager::getBatteryLevel));
		assertEquals(12, (int) off(manager::getBatteryChargeCycle));
		assertEquals(31.5f, off(manager::getBatteryTemperature), 0.001f);
		assertEquals("SN0001", off(manager::getSN));
		assertEquals("1.0.1", off(manager::getBluetoothModuleSwVersion));
		assertEquals("HW2", off(manager::getBluetoothModuleHwVersion));
		assertEquals("2.0.3", off(manager::getBluetoothModuleAppVersion));
		assertEquals("V1.2.3", off(manager::getRFIDModuleSWVersion));

		// locating one tag: only it reaches the form, and the sled's beeper sounds at the set volume
		manager.setReaderVolume(ReaderVolume.HIGH);
		// The beeper is enabled for locating; the HIGH volume set above reaches the sled as 7, as
		// asserted below.
		manager.setLocateOption(new TagLocateOption.Builder().setReaderBeeperEnable(true).build());
		manager.setLocateTagEPC("E2801160600002A1B2C3D4E5");
		android.content.Context context = RuntimeEnvironment.getApplication();
		KExternalRfidAPI.MemoryBank none = KExternalRfidAPI.MemoryBank.NONE;
		off(() -> {
			// Inventory reporting EPCs; the locate EPC set above limits what reaches the form to
			// that one tag.
			api().StartInventory(context, none, "", 0, 0, true, KExternalRfidAPI.MemoryBank.EPCID, 0, 0, "");
			return null;
		});
		// the locate and beeper loops run on their own threads, stepping by the (paused) clock
		for (int i = 0; i < 100 && sled.beeps == 0; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(sled.beeps > 0);
		assertEquals(7, sled.beepVolume);
		// The located tag appears exactly once, with its separator.
		assertEquals("E2801160600002A1B2C3D4E5;", form.localVariables[5]);
		assertEquals(ReaderVolume.HIGH, manager.getReaderVolume());
	}

	/** The hidden firmware keys stay hidden: a test that wants past the verify step gives its own key. */
	@Implements(NativeAPI.class)
	public static class TestKey
	{
		/**
		 * Base64 of the public key's standard encoding, or null for no key; the firmware test
		 * switches it between its two runs.
		 */
		static String publicKey;

		/**
		 * Empty, which keeps the shadowed class's own static initialization from running.
		 */
		@Implementation
		protected static void __staticInitializer__()
		{
		}

		@Implementation
		public static String getInfoK()
		{
			return publicKey;
		}

		/** Made-up values for the older image format's hash, which this image is not. */
		@Implementation
		public static String getInfoC()
		{
			return "TEST-SUFFIX";
		}

		@Implementation
		public static String getInfoI()
		{
			return "~~~~";
		}
	}

	/**
	 * A signed (3.3) RFID image, as the update service reads it: magic, digest algorithm, version,
	 * RSA signature, then one Silion node (type, algorithm, extra length, children, data) with its
	 * SHA-256 check value, and the image's own check value.
	 */
	static byte[] firmwareImage(PrivateKey key) throws Exception
	{
		byte[] data = "Silion module image".getBytes(StandardCharsets.US_ASCII);
		// The node is a 4-byte type followed by three longs and the data, and its full bytes are
		// hashed for the node's check value.
		ByteBuffer node = ByteBuffer.allocate(4 + 8 + 8 + 8 + data.length);
		// The last long is the data length.
		node.putInt(6).putLong(0).putLong(0).putLong(data.length).put(data);
		byte[] nodeDigest = MessageDigest.getInstance("SHA-256").digest(node.array());
		// The image's check value is SHA-256 over the magic, the version int, a 256-byte zero
		// placeholder where the signature goes, the long 1 and the node digest.
		MessageDigest image = MessageDigest.getInstance("SHA-256");
		image.update("HonRFID".getBytes(StandardCharsets.US_ASCII));
		image.update(ByteBuffer.allocate(4).putInt(0x30003).array());
		image.update(new byte[256]);
		image.update(ByteBuffer.allocate(8).putLong(1).array());
		image.update(nodeDigest);
		// Body: long 1, type int, byte 3, the node without its type int, then the node digest and
		// the image digest, each after a length of 32.
		ByteBuffer body = ByteBuffer.allocate(8 + 4 + 1 + node.capacity() - 4 + 8 + 32 + 8 + 32);
		body.putLong(1).putInt(6).put((byte) 3).put(node.array(), 4, node.capacity() - 4).putLong(32).put(nodeDigest).putLong(32).put(image.digest());
		// 12-byte header: the 7-byte magic, the byte 3 and the version int.
		ByteBuffer header = ByteBuffer.allocate(12).put("HonRFID".getBytes(StandardCharsets.US_ASCII)).put((byte) 3).putInt(0x30003);
		// Signed over the header, a zero-filled signature slot and the body, in that order.
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(key);
		signer.update(header.array());
		signer.update(new byte[256]);
		signer.update(body.array());
		// The file is the header, then the 256-byte signature where the zero slot was hashed, then
		// the body.
		return ByteBuffer.allocate(12 + 256 + body.capacity()).put(header.array()).put(signer.sign()).put(body.array()).array();
	}

	@Test
	@Config(shadows = TestKey.class)
	public void firmwareUpdateIsRefusedAtTheVerifyStepWithoutAKey() throws Exception
	{
		SledGatt.place(ADDRESS, new Sled(Sled.E710));
		// Connecting first gives api() a manager to update through.
		connect(ADDRESS);
		// UpdateService is bound the same way bindService binds the RFID service.
		UpdateService updater = Robolectric.setupService(UpdateService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class), updater.onBind(new Intent()));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 2048-bit RSA key signs to exactly 256 bytes, filling the image's signature slot.
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		File file = folder.newFile("update.bin");
		Files.write(file.toPath(), firmwareImage(keys.getPrivate()));
		// A concurrent list, because failures are reported on another thread than the one awaiting
		// them.
		List<RfidFirmwareUpdateListener.Errors> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
		RfidFirmwareUpdateListener listener = new RfidFirmwareUpdateListener()
		{
			public void onUpdateFinished()
			{
			}

			public void onUpdateFailed(String message, Errors error)
			{
				errors.add(error);
			}

			public void onProgressChanged(int progress)
			{
			}
		};
		RfidManager manager = api().getRfidManager();

		// no key: the image's signature cannot be verified
		TestKey.publicKey = null;
		// firmwareUpdate returns true once the update starts; the failure arrives later through
		// the listener.
		assertTrue(off(() -> manager.firmwareUpdate(RuntimeEnvironment.getApplication(), Uri.fromFile(file), listener)));
		await(() -> !errors.isEmpty());
		assertEquals(RfidFirmwareUpdateListener.Errors.INVALID_FIRMWARE_FILE, errors.get(0));

		// the test's own key: the image verifies, and the update goes on to match it with the sled's E710
		errors.clear();
		TestKey.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		assertTrue(off(() -> manager.firmwareUpdate(RuntimeEnvironment.getApplication(), Uri.fromFile(file), listener)));
		await(() -> !errors.isEmpty());
		// With a valid signature the update gets past verification and fails on the reader not
		// matching the image.
		assertEquals(RfidFirmwareUpdateListener.Errors.FIRMWARE_READER_NOT_MATCH, errors.get(0));
	}

	@Test
	public void connectingWhereNoSledAnswersReportsTheCodesError() throws Exception
	{
		// The adapter is enabled but no Sled is placed, so no device answers and the connect
		// reports the message below.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		connect(ADDRESS);
		assertEquals("Unable to connect to device!", form.localVariables[2].split("\r\n")[0]);
	}
}
