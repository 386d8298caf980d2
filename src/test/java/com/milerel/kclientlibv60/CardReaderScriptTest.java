/*
 * Tests the card-reader script action, CardReaderCommands.ACT_CARD_READER, through ScriptTestBase.
 * Each test declares action rows per event with action, rebuilds the form with reopen where
 * needed, fires events with run and asserts on form.localVariables. A SledStandIn attached with
 * plug supplies the reader, its tags list and its trigger. Results that arrive through reader
 * events, such as inventory and locate reports, are polled with await.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zebra.rfid.api3.SledStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Zebra RFID reader action (CardReader over the api3 engine), with a stand-in sled on the serial connector. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderScriptTest extends ScriptTestBase
{
	/**
	 * Saved here so unplugSled can restore the real java.vendor afterwards.
	 */
	private String vendor;
	private SledStandIn sled;

	@Before
	public void plugSled()
	{
		// the engine picks its Android layers only on the Android runtime
		vendor = System.getProperty("java.vendor");
		System.setProperty("java.vendor", "The Android Project");
		sled = new SledStandIn("RFD40");
		// One tag with EPC E28011700000020A1B2C3D4E and -48 as its second argument; the inventory
		// and access tests expect these values back.
		sled.tags.add(new SledStandIn.Tag("E28011700000020A1B2C3D4E", -48, "E2801170", "00000000", 0x12345678L, 0x0BADC0DEL));
		// CDadosCarregados.m_projectContext is set to the application before the reader is used,
		// and cleared again in unplugSled.
		CDadosCarregados.m_projectContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void unplugSled()
	{
		// A reader still connected is disconnected first, so no connection is carried into the
		// next test.
		if (CDadosCarregados.cardReader != null)
			CDadosCarregados.cardReader.disconnect();
		CDadosCarregados.cardReader = null;
		// Detaches the sled, so a later test sees no device unless it plugs one.
		SledStandIn.plug(null);
		CDadosCarregados.topForm = null;
		CDadosCarregados.m_projectContext = null;
		System.setProperty("java.vendor", vendor);
	}

	@Test
	public void connectInventoriesToTheTagEventAndDisconnects() throws Exception
	{
		int card = CardReaderCommands.ACT_CARD_READER;
		// Connects while no sled is plugged; ERRORMSG is then copied into LVAR(1) by the next
		// action.
		action(1, -2, "RUN", card, str("CONNECT"), str(""), "0");
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORMSG");
		action(1, -2, "START", card, str("CONNECT"), str(""), "0");
		// LVAR(2), LVAR(3) and LVAR(4) are the start command's outputs, which the S_(12) action
		// reads.
		action(1, -2, "START", card, str("START"), "LVAR(2)", "0", str(""), "0", "0", "0", "LVAR(3)", "LVAR(4)", "99", "0", "0");
		// S_(12) joins the three outputs with slashes into LVAR(5).
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr("LVAR(2)", "+", str("/"), "+", "LVAR(3)", "+", str("/"), "+", "LVAR(4)"));
		action(1, -2, "STOP", card, str("STOP"));
		action(1, -2, "STOP", card, str("DISCONNECT"));
		// reopen rebuilds the form after the action rows above are added.
		reopen();
		// no sled on the connector: every transport is tried and none has a reader
		run(-2, "RUN");
		assertEquals("No device found!", form.localVariables[1]);

		SledStandIn.plug(sled);
		run(-2, "START");
		await(() -> form.localVariables[5].length() > 0);
		// The report carries the tag's EPC and its -48 value as the first two parts.
		assertEquals("E28011700000020A1B2C3D4E/-48/1", form.localVariables[5]);
		run(-2, "STOP");
		// After STOP and DISCONNECT the card reader object no longer holds a reader.
		assertNull(CDadosCarregados.cardReader.reader);
	}

	@Test
	public void sledTriggerRunsTheFormsTriggerEvents() throws Exception
	{
		SledStandIn.plug(sled);
		action(1, -2, "RUN", CardReaderCommands.ACT_CARD_READER, str("CONNECT"), str(""), "0");
		action(1, -2, "S_(9)", CommandHandlers.ACT_ASSIGN, "LVAR(1)", str("pressed"));
		action(1, -2, "S_(10)", CommandHandlers.ACT_ASSIGN, "LVAR(2)", str("released"));
		reopen();
		run(-2, "RUN");
		// Pressing and releasing the trigger must raise the form's S_(9) and S_(10) events, in
		// that order.
		sled.trigger(true);
		await(() -> form.localVariables[1].equals("pressed"));
		sled.trigger(false);
		await(() -> form.localVariables[2].equals("released"));
	}

	@Test
	public void tagAccessReportsTheReadersErrorAndSettingsReadBack() throws Exception
	{
		SledStandIn.plug(sled);
		int card = CardReaderCommands.ACT_CARD_READER;
		String epc = str("E28011700000020A1B2C3D4E");
		action(1, -2, "RUN", card, str("CONNECT"), str(""), "0");
		// The first write uses password 305419896 and must succeed, so the READ that follows
		// returns "CAFE".
		action(1, -2, "RUN", card, str("WRITE"), epc, "3", "0", str("CAFE"), str("305419896"));
		action(1, -2, "RUN", card, str("READ"), epc, "3", "0", "2", str("305419896"), "LVAR(1)");
		// The second write uses password "1". The test expects it to fail, with the reader's error
		// text copied by the next action.
		action(1, -2, "RUN", card, str("WRITE"), epc, "3", "0", str("BEEF"), str("1"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		// new access 0xDEADBEEF and kill 0x12345678 in one call, read back with the new access password
		action(1, -2, "RUN", card, str("PASSWORDS"), epc, str("305419896"), str("3735928559"), str("305419896"));
		action(1, -2, "RUN", card, str("READ"), epc, "0", "0", "8", str("3735928559"), "LVAR(7)");
		action(1, -2, "RUN", card, str("SETSETTINGS"), str(""), "150", str(""), "60", "2", str(""));
		action(1, -2, "RUN", card, str("GETSETTINGS"), "", "", "", "LVAR(3)", "", "", "LVAR(4)", "LVAR(5)", "LVAR(6)", "");
		run(-2, "RUN");
		assertEquals("CAFE", form.localVariables[1]);
		assertEquals("RFID_ACCESS_TAG_WRITE_FAILED\r\naccess cause unknown error", form.localVariables[2]);
		// The read returns the kill password followed by the access password, one after the other.
		assertEquals("12345678DEADBEEF", form.localVariables[7]);
		assertEquals("150", form.localVariables[3]);
		assertEquals("60", form.localVariables[4]);
		assertEquals("2", form.localVariables[5]);
		// Of the settings read back, LVAR(6) is only checked for the word "Europe".
		assertTrue(form.localVariables[6].contains("Europe"));
	}

	@Test
	public void filteredStartReportsTheMatchingTagsAndLocateItsDistance() throws Exception
	{
		// Inserted at index 0, so this tag is reported first and does not match the E2801170
		// filter used below.
		sled.tags.add(0, new SledStandIn.Tag("300833B2DDD9014000000000", -55, "E2003412", "", 0, 0));
		SledStandIn.plug(sled);
		int card = CardReaderCommands.ACT_CARD_READER;
		action(1, -2, "RUN", card, str("CONNECT"), str(""), "0");
		// The filter 'E2801170' equals the third argument of the tag plugged in plugSled.
		action(1, -2, "RUN", card, str("START"), "LVAR(2)", "1", str("E2801170"), "0", "28", "0", "LVAR(3)", "", "99", "0", "0");
		// S_(12) appends to LVAR(5), so each report adds an "EPC/value;" entry.
		action(1, -2, "S_(12)", CommandHandlers.ACT_ASSIGN, "LVAR(5)", expr("LVAR(5)", "+", "LVAR(2)", "+", str("/"), "+", "LVAR(3)", "+", str(";")));
		action(1, -2, "LOCATE", card, str("LOCATE"), "LVAR(2)", "0", str("E28011700000020A1B2C3D4E"), "0", "96", "0", "LVAR(3)", "", "99", "0", "0");
		action(1, -2, "STOP", card, str("STOP"));
		reopen();
		run(-2, "RUN");
		await(() -> form.localVariables[5].length() > 0);
		run(-2, "STOP");
		// the other tag comes first in the field, and a filter that did not select would report it
		assertEquals("E28011700000020A1B2C3D4E/-48;", form.localVariables[5]);

		// Cleared because S_(12) appends, and the locate run must start empty.
		form.localVariables[5] = "";
		run(-2, "LOCATE");
		await(() -> form.localVariables[5].length() > 0);
		run(-2, "STOP");
		// During the locate run LVAR(2) stays empty and LVAR(3) reports 52.
		assertEquals("/52;", form.localVariables[5]);
	}

	@Test
	public void writeOfAnOddByteCountIsRefused() throws Exception
	{
		SledStandIn.plug(sled);
		int card = CardReaderCommands.ACT_CARD_READER;
		action(1, -2, "RUN", card, str("CONNECT"), str(""), "0");
		// "CAFEBA" is 6 hex digits, which is 3 bytes, an odd count.
		action(1, -2, "RUN", card, str("WRITE"), str("E28011700000020A1B2C3D4E"), "3", "0", str("CAFEBA"), str("305419896"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORMSG");
		run(-2, "RUN");
		assertEquals("Byte count must be multiple of 2!", form.localVariables[1]);
	}

	@Test
	public void epcWriteIsReadBackChanged() throws Exception
	{
		SledStandIn.plug(sled);
		int card = CardReaderCommands.ACT_CARD_READER;
		action(1, -2, "RUN", card, str("CONNECT"), str(""), "0");
		// The EPC is rewritten to end in 99 instead of 4E.
		action(1, -2, "RUN", card, str("WRITE"), str("E28011700000020A1B2C3D4E"), "1", "4", str("E28011700000020A1B2C3D99"), str("305419896"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(2)", "ERRORMSG");
		action(1, -2, "RUN", card, str("READ"), str("E28011700000020A1B2C3D99"), "1", "4", "12", str("305419896"), "LVAR(1)");
		run(-2, "RUN");
		// An empty ERRORMSG shows that the write succeeded.
		assertEquals("", form.localVariables[2]);
		// The read finds the tag by its new EPC and returns it, proving the EPC was changed.
		assertEquals("E28011700000020A1B2C3D99", form.localVariables[1]);
	}
}
