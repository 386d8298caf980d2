/*
 * Carries out one RFID card-reader script action. perform takes the operation name as the first
 * token, then reads that operation's parameters from a TokenReader in their fixed order. It calls
 * the matching method of the shared CardReader, or a static CardReader method for REGIONS and
 * SETREGION, and on success writes the returned values into the named targets. Every CardReader
 * call returns an empty string on success and the message text on failure, and the end of perform
 * turns that text into the error state or clears it. The two helpers turn empty parameters and
 * targets into null holders so that a value is skipped.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Script action of the Zebra RFID reader (CardReader, kept in CDadosCarregados.cardReader, made
 * by the first CONNECT and released when the project closes). The first parameter is the
 * operation, the rest its parameters; targets are variable names. A failed operation sets the
 * run's error state with the reader's text; a successful one clears it.
 * <p>
 * CONNECT address ("" tries every transport, "a.b.c.d" a network reader, "AA:BB:.." a Bluetooth
 * sled); port. DISCONNECT. START / LOCATE target of the tag id; filter (1/0); mask (hex); start
 * bit; bit count; unique (1/0); target of the RSSI; target of the antenna; memory bank; byte
 * address; byte count (tags go to the form's S_(12)). STOP. INVENTORY target of the ids;
 * separator; target of the count; filter; mask; start bit; bit count; target of the RSSIs; target
 * of the antennas. READ tag; bank; byte offset; byte count; password; target. WRITE tag; bank;
 * byte offset; hex data; password. LOCK tag; password; bank; state; duration. KILL tag; password.
 * PASSWORDS tag; password; new access password; new kill password. GETSETTINGS targets of the
 * sensitivities, sensitivity index, powers, power index, frequencies, frequency index, tag
 * population, session, region names, region index ("" skips one). SETSETTINGS sensitivity index;
 * power index; frequency index; tag population; session; region index ("" keeps one). REGIONS
 * target. SETREGION index. GPI port; targets of enabled and state. GPIEVENT targets of port and
 * state. GPO port; target of enabled. ENABLEGPI port; on. SETGPO port; on. GETPARAM name; default;
 * target. SETPARAM name; value; options.
 */
public class CardReaderCommands
{
	/** The action code (CommandHandlers hands it over). */
	static final int ACT_CARD_READER = 170;

	/**
	 * Turns a SETSETTINGS parameter into a holder: "" gives null, which applyConfig receives for a
	 * setting to keep, and any other text gives its integer value, so "3" gives a holder of 3.
	 */
	static IntHolder intHolder(String value)
	{
		return value.equals("") ? null : new IntHolder(CUtil.StringToInt(value));
	}

	/**
	 * Writes an integer result with the string flag false. A null holder, made for an empty
	 * GETSETTINGS target, writes nothing, so the target name is only used when its holder exists.
	 */
	static void setTarget(CMyFormDlg dlg, String target, IntHolder value, TempVars v)
	{
		if (value != null)
			dlg.SetTarget(target, CUtil.intToString(value.value), false, false, v);
	}

	public static void perform(CMyFormDlg dlg, RequestData item, TempVars v)
	{
		TokenReader reader = new TokenReader(dlg.parseContext, item, v);
		// Upper-casing makes the operation name case-insensitive: "connect" and "CONNECT" take the
		// same branch.
		String operation = reader.nextEscapedToken().toUpperCase();
		String result;
		// CONNECT, REGIONS and SETREGION are tested before the connection check below, so they
		// work with no reader connected; REGIONS and SETREGION call static CardReader methods.
		if (operation.equals("CONNECT"))
		{
			String address = reader.nextEscapedToken();
			int port = reader.nextInt();
			// The reader object is made once and kept, so a later CONNECT calls connect again on
			// the same object.
			if (CDadosCarregados.cardReader == null)
				CDadosCarregados.cardReader = new CardReader();
			result = CDadosCarregados.cardReader.connect(CDadosCarregados.m_projectContext, address, port);
		}
		else if (operation.equals("REGIONS"))
		{
			StringHolder names = new StringHolder("");
			result = CardReader.getSupportedRegionNames(names);
			// The target token is read only on success; on failure nothing is written and the
			// error path at the end takes over. READ, GPI, GPO and GETPARAM follow the same order.
			if (result.equals(""))
				DeviceCommands.set(dlg, reader.nextRawMarked(), names.value, true, v);
		}
		else if (operation.equals("SETREGION"))
			result = CardReader.setRegionIndex(reader.nextInt());
		else if (CDadosCarregados.cardReader == null)
			result = "Not connected to a reader!";
		else
		{
			// Every other operation uses the object made by CONNECT. Without one it fails with
			// "Not connected to a reader!" as error -912.
			CardReader card = CDadosCarregados.cardReader;
			if (operation.equals("DISCONNECT"))
				result = card.disconnect();
			else if (operation.equals("START") || operation.equals("LOCATE"))
			{
				// START and LOCATE take the same eleven parameters in the same order, and all of
				// them are read before the name picks the method, so a script switches between
				// them by changing only the operation.
				String tagTarget = reader.nextRawMarked();
				boolean filter = reader.nextInt() != 0;
				String mask = reader.nextEscapedToken();
				int startBit = reader.nextInt();
				int bitCount = reader.nextInt();
				boolean unique = reader.nextInt() != 0;
				String rssiTarget = reader.nextRawMarked();
				String antennaTarget = reader.nextRawMarked();
				int bank = reader.nextInt();
				int address = reader.nextInt();
				int count = reader.nextInt();
				if (operation.equals("START"))
					result = card.startInventory(tagTarget, filter, mask, startBit, bitCount, unique, rssiTarget, antennaTarget, bank, address, count);
				else
					result = card.startTagLocating(tagTarget, filter, mask, startBit, bitCount, unique, rssiTarget, antennaTarget, bank, address, count);
			}
			else if (operation.equals("STOP"))
				result = card.stopOperations();
			else if (operation.equals("INVENTORY"))
			{
				String idsTarget = reader.nextRawMarked();
				String separator = reader.nextEscapedToken();
				String countTarget = reader.nextRawMarked();
				boolean filter = reader.nextInt() != 0;
				String mask = reader.nextEscapedToken();
				int startBit = reader.nextInt();
				int bitCount = reader.nextInt();
				String rssiTarget = reader.nextRawMarked();
				String antennaTarget = reader.nextRawMarked();
				// ids and count always get holders. The RSSI and antenna holders stay null when
				// their target is empty, and then nothing is written for them.
				StringHolder ids = new StringHolder("");
				IntHolder count = new IntHolder(0);
				StringHolder rssis = rssiTarget.equals("") ? null : new StringHolder("");
				StringHolder antennas = antennaTarget.equals("") ? null : new StringHolder("");
				result = card.inventory(ids, separator, count, filter, mask, startBit, bitCount, rssis, antennas);
				if (result.equals(""))
				{
					DeviceCommands.set(dlg, idsTarget, ids.value, true, v);
					// The count is written with the string flag false, the id, RSSI and antenna
					// lists with true.
					DeviceCommands.set(dlg, countTarget, CUtil.intToString(count.value), false, v);
					if (rssis != null)
						DeviceCommands.set(dlg, rssiTarget, rssis.value, true, v);
					if (antennas != null)
						DeviceCommands.set(dlg, antennaTarget, antennas.value, true, v);
				}
			}
			else if (operation.equals("READ"))
			{
				String tag = reader.nextEscapedToken();
				int bank = reader.nextInt();
				int offset = reader.nextInt();
				int count = reader.nextInt();
				String password = reader.nextEscapedToken();
				StringHolder data = new StringHolder("");
				result = card.readTagMemory(tag, bank, offset, count, data, password);
				// Memory data comes back as text and is written with the string flag true.
				if (result.equals(""))
					DeviceCommands.set(dlg, reader.nextRawMarked(), data.value, true, v);
			}
			else if (operation.equals("WRITE"))
			{
				String tag = reader.nextEscapedToken();
				int bank = reader.nextInt();
				int offset = reader.nextInt();
				String data = reader.nextEscapedToken();
				// Java evaluates arguments left to right, so the token read inside the call is
				// still taken after the tokens above it. LOCK, KILL and PASSWORDS rely on this for
				// their last parameter.
				result = card.writeTag(tag, bank, offset, data, reader.nextEscapedToken());
			}
			else if (operation.equals("LOCK"))
			{
				String tag = reader.nextEscapedToken();
				String password = reader.nextEscapedToken();
				int bank = reader.nextInt();
				int state = reader.nextInt();
				result = card.lockTag(tag, password, bank, state, reader.nextInt());
			}
			else if (operation.equals("KILL"))
			{
				String tag = reader.nextEscapedToken();
				result = card.killTag(tag, reader.nextEscapedToken());
			}
			else if (operation.equals("PASSWORDS"))
			{
				String tag = reader.nextEscapedToken();
				String password = reader.nextEscapedToken();
				String accessPassword = reader.nextEscapedToken();
				result = card.setTagPasswords(tag, password, accessPassword, reader.nextEscapedToken());
			}
			else if (operation.equals("GETSETTINGS"))
			{
				// All ten targets are read first because they are positional. An empty one gives a
				// null holder, so getReaderSettings has no place for that value and nothing is
				// written for it.
				String[] targets = new String[10];
				for (int n = 0; n < targets.length; n++)
					targets[n] = reader.nextRawMarked();
				StringHolder sensitivities = targets[0].equals("") ? null : new StringHolder("");
				IntHolder sensitivityIndex = targets[1].equals("") ? null : new IntHolder(0);
				StringHolder powers = targets[2].equals("") ? null : new StringHolder("");
				IntHolder powerIndex = targets[3].equals("") ? null : new IntHolder(0);
				StringHolder frequencies = targets[4].equals("") ? null : new StringHolder("");
				IntHolder frequencyIndex = targets[5].equals("") ? null : new IntHolder(0);
				IntHolder population = targets[6].equals("") ? null : new IntHolder(0);
				IntHolder session = targets[7].equals("") ? null : new IntHolder(0);
				StringHolder regions = targets[8].equals("") ? null : new StringHolder("");
				// The region index starts at -1 rather than 0, so if getReaderSettings leaves it
				// unchanged the target receives -1.
				IntHolder regionIndex = targets[9].equals("") ? null : new IntHolder(-1);
				result = card.getReaderSettings(sensitivities, sensitivityIndex, powers, powerIndex, frequencies, frequencyIndex,
					population, session, regions, regionIndex);
				// Targets are written only when the whole call succeeded; a failure leaves every
				// target as it was.
				if (result.equals(""))
				{
					if (sensitivities != null)
						DeviceCommands.set(dlg, targets[0], sensitivities.value, true, v);
					setTarget(dlg, targets[1], sensitivityIndex, v);
					if (powers != null)
						DeviceCommands.set(dlg, targets[2], powers.value, true, v);
					setTarget(dlg, targets[3], powerIndex, v);
					if (frequencies != null)
						DeviceCommands.set(dlg, targets[4], frequencies.value, true, v);
					setTarget(dlg, targets[5], frequencyIndex, v);
					setTarget(dlg, targets[6], population, v);
					setTarget(dlg, targets[7], session, v);
					if (regions != null)
						DeviceCommands.set(dlg, targets[8], regions.value, true, v);
					setTarget(dlg, targets[9], regionIndex, v);
				}
			}
			else if (operation.equals("SETSETTINGS"))
			{
				IntHolder sensitivityIndex = intHolder(reader.nextEscapedToken());
				IntHolder powerIndex = intHolder(reader.nextEscapedToken());
				IntHolder frequencyIndex = intHolder(reader.nextEscapedToken());
				IntHolder population = intHolder(reader.nextEscapedToken());
				IntHolder session = intHolder(reader.nextEscapedToken());
				IntHolder regionIndex = intHolder(reader.nextEscapedToken());
				// With the parameters "", "5", "", "", "", "" only powerIndex is a holder, with
				// value 5, and the other five arguments are null.
				result = card.applyConfig(sensitivityIndex, powerIndex, frequencyIndex, population, session, regionIndex);
			}
			else if (operation.equals("GPI"))
			{
				int port = reader.nextInt();
				BooleanValue enabled = new BooleanValue(false);
				IntHolder state = new IntHolder(0);
				result = card.getGpiState(port, enabled, state);
				if (result.equals(""))
				{
					// The enabled flag becomes "1" or "0" with the string flag false; the state
					// target is written through setTarget.
					DeviceCommands.set(dlg, reader.nextRawMarked(), enabled.flag ? "1" : "0", false, v);
					setTarget(dlg, reader.nextRawMarked(), state, v);
				}
			}
			else if (operation.equals("GPIEVENT"))
			{
				IntHolder port = new IntHolder(0);
				IntHolder state = new IntHolder(0);
				// GPIEVENT takes no input parameter: port and state both come back from
				// getGpiEvent and are written only on success.
				result = card.getGpiEvent(port, state);
				if (result.equals(""))
				{
					setTarget(dlg, reader.nextRawMarked(), port, v);
					setTarget(dlg, reader.nextRawMarked(), state, v);
				}
			}
			else if (operation.equals("GPO"))
			{
				int port = reader.nextInt();
				BooleanValue enabled = new BooleanValue(false);
				result = card.getGpoState(port, enabled);
				if (result.equals(""))
					DeviceCommands.set(dlg, reader.nextRawMarked(), enabled.flag ? "1" : "0", false, v);
			}
			else if (operation.equals("ENABLEGPI"))
			{
				int port = reader.nextInt();
				result = card.enableGpiPort(port, reader.nextInt() != 0);
			}
			else if (operation.equals("SETGPO"))
			{
				int port = reader.nextInt();
				result = card.setGpoPort(port, reader.nextInt() != 0);
			}
			else if (operation.equals("GETPARAM"))
			{
				String name = reader.nextEscapedToken();
				String defaultValue = reader.nextEscapedToken();
				// The holder starts with the default value, so the target receives the default
				// unless getParameter replaces it.
				StringHolder value = new StringHolder(defaultValue);
				result = card.getParameter(CDadosCarregados.m_projectContext, name, defaultValue, value);
				if (result.equals(""))
					DeviceCommands.set(dlg, reader.nextRawMarked(), value.value, true, v);
			}
			else if (operation.equals("SETPARAM"))
			{
				String name = reader.nextEscapedToken();
				String value = reader.nextEscapedToken();
				result = card.setParameter(CDadosCarregados.m_projectContext, name, value, reader.nextEscapedToken());
			}
			else
			{
				// An unknown name is reported as -6 with location "170.1" and returns at once,
				// skipping the result check below.
				CDadosCarregados.setErrorState(v, -6, "Unknown RFID reader operation!\r\n" + operation, "170.1", item.type);
				return;
			}
		}
		// Every branch leaves result set. Any non-empty text is the reader's message and becomes
		// error -912 with location "170.2"; an empty string clears the error state.
		if (!result.equals(""))
		{
			CDadosCarregados.setErrorState(v, -912, result, "170.2", item.type);
			return;
		}
		CDadosCarregados.clearErrorState(v);
	}
}
