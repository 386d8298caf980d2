/*
 * Both entry points read an operation word in any case, then its parameters. They call the reader,
 * write results to script targets, and set or clear the error state. rfid keeps one external API
 * object across calls and replaces it when CONNECT names a different class. nur creates the shared
 * NurApiReader on first use and turns its nonzero results into errors carrying lastError.
 */
package com.milerel.kclientlibv60;

import com.milerel.external.kclientv60.KExternalRfidAPI;
import com.milerel.external.kclientv60.KExternalRfidTagInformation;

import java.util.List;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Script actions of the RFID readers. ACT_RFID drives the external RFID API
 * (CDadosCarregados.externalRfidApi, an instance of the class the connect action names, kept in
 * externalRfidClass); its tags reach the form through ExternalEventsBridge (targets, then the
 * event S_(12)). ACT_NUR drives the NUR reader (NurApiReader). The first parameter is the
 * operation, the rest its parameters; errors go to the script's error state.
 */
public class RfidCommands
{
	/** The NUR reader shared by the RFID and barcode modules. */
	static NurApiReader nurReader = null;

	/**
	 * An empty name means no bank. Any other name must match a MemoryBank constant exactly, or
	 * valueOf throws and rfid reports error -910.
	 */
	static KExternalRfidAPI.MemoryBank bank(String name)
	{
		return name.equals("") ? KExternalRfidAPI.MemoryBank.NONE : KExternalRfidAPI.MemoryBank.valueOf(name);
	}

	/**
	 * CONNECT class; type (INTERNAL, BLUETOOTH, SOCKET, SERIAL, USB); field id; port or address;
	 * targets of tag id, RSSI, antenna, read value. DISCONNECT field id. START filter bank; filter
	 * data; read bank; word offset; word count; password. STOP field id. READ bank; byte offset;
	 * byte count; filter bank; filter data; password; target. WRITE bank; byte offset; data; filter
	 * bank; filter data; password. CONNECTED field id; target (1/0).
	 * SETPARAM name (TxPower, Region, QValue, Session, BeepEnabled); value. GETPARAM name; target.
	 * KILL kill password; filter bank; filter data. PASSWORD access password; new access password;
	 * new kill password ("" keeps it); filter bank; filter data. LOCK zone; state; type (the
	 * KExternalRfidAPI names); access password; filter bank; filter data. LOCATE filter bank;
	 * filter data; password. STOPLOCATE field id. TAGLIST filter bank; filter data; read bank; word
	 * offset; word count; password; separator; targets of the ids, read values, count. SEND
	 * command; target of the answer.
	 */
	public static void rfid(CMyFormDlg dlg, RequestData item, TempVars v)
	{
		TokenReader reader = new TokenReader(dlg.parseContext, item, v);
		// Upper-casing lets scripts write the operation in any case, while the parameter values
		// keep theirs.
		String operation = reader.nextEscapedToken().toUpperCase();
		try
		{
			if (operation.equals("CONNECT"))
			{
				String className = reader.nextEscapedToken();
				KExternalRfidAPI.ConnectionType type = KExternalRfidAPI.ConnectionType.valueOf(reader.nextEscapedToken().toUpperCase());
				String fieldId = reader.nextEscapedToken();
				String port = reader.nextEscapedToken();
				// Each CONNECT creates a new bridge carrying its four target names to the tag
				// events.
				ExternalEventsBridge events = new ExternalEventsBridge();
				events.tagIdField = reader.nextRawMarked();
				events.rssiField = reader.nextRawMarked();
				events.antennaIdField = reader.nextRawMarked();
				events.readValueField = reader.nextRawMarked();
				// The instance is kept when the same class connects again. A different class first
				// closes the old reader, then is loaded by name through its no-argument
				// constructor.
				if (CDadosCarregados.externalRfidApi == null || !className.equals(CDadosCarregados.externalRfidClass))
				{
					CMyFormDlg.closeRfid(new RequestData(), v, fieldId);
					CDadosCarregados.externalRfidApi = (KExternalRfidAPI) Class.forName(className).newInstance();
					CDadosCarregados.externalRfidClass = className;
				}
				// Connect runs on every CONNECT, even when the instance was kept.
				CDadosCarregados.externalRfidApi.Connect(CDadosCarregados.m_projectContext, dlg, type, fieldId, port, events);
			}
			else if (operation.equals("DISCONNECT"))
			{
				RequestData closed = new RequestData();
				CMyFormDlg.closeRfid(closed, v, reader.nextEscapedToken());
				// closeRfid reports failure through closed.type and closed.value, and a nonzero
				// type becomes error -911.
				if (closed.type != 0)
				{
					CDadosCarregados.setErrorState(v, -911, closed.value, "100.4", item.type);
					return;
				}
			}
			else if (CDadosCarregados.externalRfidApi == null)
			{
				CDadosCarregados.setErrorState(v, -909, "RFID reader not connected!", "100.1", item.type);
				return;
			}
			else if (operation.equals("START"))
			{
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				String filterData = reader.nextEscapedToken();
				KExternalRfidAPI.MemoryBank readBank = bank(reader.nextEscapedToken());
				int offset = reader.nextInt();
				int count = reader.nextInt();
				// The password is the last token and is read inside the call, after offset and
				// count.
				CDadosCarregados.externalRfidApi.StartInventory(CDadosCarregados.m_projectContext, filterBank, filterData, 0, 0, true,
					readBank, offset, count, reader.nextEscapedToken());
			}
			else if (operation.equals("STOP"))
				CDadosCarregados.externalRfidApi.StopInventory(CDadosCarregados.m_projectContext, reader.nextEscapedToken());
			else if (operation.equals("READ"))
			{
				KExternalRfidAPI.MemoryBank readBank = bank(reader.nextEscapedToken());
				int offset = reader.nextInt();
				int count = reader.nextInt();
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				String filterData = reader.nextEscapedToken();
				String password = reader.nextEscapedToken();
				// The same password token is passed in both of ReadTag's password positions.
				KExternalRfidTagInformation tag = CDadosCarregados.externalRfidApi.ReadTag(CDadosCarregados.m_projectContext, readBank, offset, count,
					password, filterBank, filterData, 0, 0, password);
				// Stores the tag's read value. Any exception from ReadTag or from using its result
				// is reported as -910.
				dlg.SetTarget(reader.nextRawMarked(), tag.readValue, true, false, v);
			}
			else if (operation.equals("WRITE"))
			{
				KExternalRfidAPI.MemoryBank writeBank = bank(reader.nextEscapedToken());
				int offset = reader.nextInt();
				String data = reader.nextEscapedToken();
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				String filterData = reader.nextEscapedToken();
				String password = reader.nextEscapedToken();
				// Like READ, the one password token fills both password positions.
				CDadosCarregados.externalRfidApi.WriteTag(CDadosCarregados.m_projectContext, writeBank, offset, data, password,
					filterBank, filterData, 0, 0, password);
			}
			else if (operation.equals("SETPARAM"))
				CDadosCarregados.externalRfidApi.SetReaderParameter(CDadosCarregados.m_projectContext, reader.nextEscapedToken(), reader.nextEscapedToken(), "");
			else if (operation.equals("GETPARAM"))
			{
				String parameter = reader.nextEscapedToken();
				dlg.SetTarget(reader.nextRawMarked(), CDadosCarregados.externalRfidApi.GetReaderParameter(CDadosCarregados.m_projectContext, parameter, ""), true, false, v);
			}
			else if (operation.equals("KILL"))
			{
				String password = reader.nextEscapedToken();
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				// The kill password fills both password positions, and the filter data is the
				// third token.
				CDadosCarregados.externalRfidApi.KillTag(CDadosCarregados.m_projectContext, password, filterBank, reader.nextEscapedToken(), 0, 0, password);
			}
			else if (operation.equals("PASSWORD"))
			{
				String password = reader.nextEscapedToken();
				String access = reader.nextEscapedToken();
				String kill = reader.nextEscapedToken();
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				CDadosCarregados.externalRfidApi.SetTagPassword(CDadosCarregados.m_projectContext, password, access, kill, filterBank,
					reader.nextEscapedToken(), 0, 0, "");
			}
			else if (operation.equals("LOCK"))
			{
				// Zone, state and type must match the API's enum names exactly, case included.
				KExternalRfidAPI.LockZone zone = KExternalRfidAPI.LockZone.valueOf(reader.nextEscapedToken());
				KExternalRfidAPI.LockState state = KExternalRfidAPI.LockState.valueOf(reader.nextEscapedToken());
				KExternalRfidAPI.LockType type = KExternalRfidAPI.LockType.valueOf(reader.nextEscapedToken());
				String password = reader.nextEscapedToken();
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				CDadosCarregados.externalRfidApi.SetTagLockState(CDadosCarregados.m_projectContext, zone, password, state, type, filterBank,
					reader.nextEscapedToken(), 0, 0, password);
			}
			else if (operation.equals("LOCATE"))
			{
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				String filterData = reader.nextEscapedToken();
				// The password is the third token, read inside the call.
				CDadosCarregados.externalRfidApi.StartTagLocating(CDadosCarregados.m_projectContext, filterBank, filterData, 0, 0, reader.nextEscapedToken());
			}
			else if (operation.equals("STOPLOCATE"))
				CDadosCarregados.externalRfidApi.StopTagLocating(CDadosCarregados.m_projectContext, reader.nextEscapedToken());
			else if (operation.equals("TAGLIST"))
			{
				KExternalRfidAPI.MemoryBank filterBank = bank(reader.nextEscapedToken());
				String filterData = reader.nextEscapedToken();
				KExternalRfidAPI.MemoryBank readBank = bank(reader.nextEscapedToken());
				int offset = reader.nextInt();
				int count = reader.nextInt();
				String password = reader.nextEscapedToken();
				String separator = reader.nextEscapedToken();
				List<KExternalRfidTagInformation> tags = CDadosCarregados.externalRfidApi.GetTagList(CDadosCarregados.m_projectContext, filterBank,
					filterData, 0, 0, readBank, offset, count, password);
				StringBuilder ids = new StringBuilder(), values = new StringBuilder();
				// Puts the separator only between items. For example, tags A and B with ";" give
				// "A;B", and an empty list gives "" with a count of 0.
				for (int i = 0; i < tags.size(); i++)
				{
					ids.append(i == 0 ? "" : separator).append(tags.get(i).tagID);
					values.append(i == 0 ? "" : separator).append(tags.get(i).readValue);
				}
				// Ids and read values line up by position across the two targets.
				dlg.SetTarget(reader.nextRawMarked(), ids.toString(), true, false, v);
				dlg.SetTarget(reader.nextRawMarked(), values.toString(), true, false, v);
				dlg.SetTarget(reader.nextRawMarked(), CUtil.intToString(tags.size()), false, false, v);
			}
			else if (operation.equals("SEND"))
			{
				String command = reader.nextEscapedToken();
				dlg.SetTarget(reader.nextRawMarked(), CDadosCarregados.externalRfidApi.SendCommand(CDadosCarregados.m_projectContext, command, ""), true, false, v);
			}
			else if (operation.equals("CONNECTED"))
			{
				// IsConnected returns an integer, which is stored as its decimal text.
				int connected = CDadosCarregados.externalRfidApi.IsConnected(CDadosCarregados.m_projectContext, reader.nextEscapedToken());
				dlg.SetTarget(reader.nextRawMarked(), CUtil.intToString(connected), false, false, v);
			}
			else
			{
				// An unknown operation gets -6 only when a reader is connected.
				CDadosCarregados.setErrorState(v, -6, "Unknown RFID operation!\r\n" + operation, "100.2", item.type);
				return;
			}
		}
		catch (Exception e)
		{
			// Any exception, including a bad enum name or a failed class load, becomes -910 with
			// the exception text.
			CDadosCarregados.setErrorState(v, -910, CUtil.exceptionToString(e), "100.3", item.type);
			return;
		}
		// Reached only after a successful operation, because every error path returns before it.
		CDadosCarregados.clearErrorState(v);
	}

	/**
	 * CONNECT module (RFID, BARCODE); transport (1 USB, 2 host:port, 3 serial, 4 Bluetooth, else
	 * the integrated reader); port or address; baud rate or port number. DISCONNECT module.
	 * START target of the tag id; Q; session; rounds (tags go to the form's S_(12)). STOP.
	 * READTAGS target of the ids; separator; target of the count; timeout ms. READ bank; byte
	 * address; byte count; EPC filter (hex, "" for the single tag in the field); target. SCAN on
	 * (1/0); targets of the code and its type (the reader's trigger then scans; each code runs the
	 * form's S_(1)). WAITSCAN timeout ms; targets of the code and its type (the next code, to the
	 * targets only).
	 */
	public static void nur(CMyFormDlg dlg, RequestData item, TempVars v)
	{
		TokenReader reader = new TokenReader(dlg.parseContext, item, v);
		String operation = reader.nextEscapedToken().toUpperCase();
		// Created on first use and kept in a static, so connections and scan targets persist
		// between actions.
		if (nurReader == null)
			nurReader = new NurApiReader();
		int result;
		if (operation.equals("CONNECT"))
		{
			NurApiReader.ScannerType module = NurApiReader.ScannerType.valueOf(reader.nextEscapedToken().toUpperCase());
			int transport = reader.nextInt();
			String port = reader.nextEscapedToken();
			// The last parameter, baud rate or port number, is read inside the call after the
			// port.
			result = nurReader.connect(dlg, module, transport, port, reader.nextInt());
		}
		else if (operation.equals("DISCONNECT"))
			result = nurReader.disconnect(NurApiReader.ScannerType.valueOf(reader.nextEscapedToken().toUpperCase()));
		else if (operation.equals("START"))
		{
			// This is the name of the target for each tag id, not a value.
			String label = reader.nextRawMarked();
			int q = reader.nextInt();
			int session = reader.nextInt();
			int rounds = reader.nextInt();
			// Only Q, session and rounds come from the script; every other argument is fixed.
			result = nurReader.startInventory(label, q, session, rounds, false, 0, "", 0, 0, -1, 0, 0, "", "", "");
		}
		else if (operation.equals("STOP"))
			result = nurReader.stopInventory();
		else if (operation.equals("READTAGS"))
		{
			String target = reader.nextRawMarked();
			String separator = reader.nextEscapedToken();
			String countTarget = reader.nextRawMarked();
			StringHolder ids = new StringHolder("");
			IntHolder count = new IntHolder(0);
			// The timeout is the fourth parameter and is read inside the call.
			result = nurReader.readTags(ids, separator, count, reader.nextInt(), 0, 0, false, 0, "", 0, 0, -1, 0, 0, null, null, null);
			// The targets are set only on success, so after a failure they keep their old values.
			if (result == 0)
			{
				dlg.SetTarget(target, ids.value, true, false, v);
				dlg.SetTarget(countTarget, CUtil.intToString(count.value), false, false, v);
			}
		}
		else if (operation.equals("READ"))
		{
			int bank = reader.nextInt();
			int address = reader.nextInt();
			int size = reader.nextInt();
			String epc = reader.nextEscapedToken();
			String target = reader.nextRawMarked();
			StringHolder data = new StringHolder("");
			// A non-empty EPC switches filtering on and is passed as the filter. An empty one
			// reads the single tag in the field.
			result = nurReader.readTagMemory(bank, address, size, data, "", !epc.equals(""), -1, epc, 0, 0, false, "", 0, null);
			if (result == 0)
				dlg.SetTarget(target, CUtil.bytesToHexSeparated(CUtil.toLatin1Bytes(data.value), ""), true, false, v);
		}
		else if (operation.equals("SCAN"))
		{
			boolean on = reader.nextInt() != 0;
			// The targets are stored on the reader before scanning is switched, so the first
			// scanned code already finds them.
			nurReader.sBarcodeFormId = reader.nextRawMarked();
			nurReader.sBarcodeFormTag = reader.nextRawMarked();
			result = nurReader.setScanEnabled(on);
		}
		else if (operation.equals("WAITSCAN"))
		{
			int timeout = reader.nextInt();
			String target = reader.nextRawMarked();
			String typeTarget = reader.nextRawMarked();
			StringHolder data = new StringHolder("");
			IntHolder type = new IntHolder(0);
			result = nurReader.waitForScan(timeout, false, data, type);
			// The code and its type come back through the holders, and the targets are set only
			// when the wait succeeds.
			if (result == 0)
			{
				dlg.SetTarget(target, data.value, true, false, v);
				dlg.SetTarget(typeTarget, CUtil.intToString(type.value), false, false, v);
			}
		}
		else
		{
			CDadosCarregados.setErrorState(v, -6, "Unknown NUR operation!\r\n" + operation, "101.1", item.type);
			return;
		}
		// Every known operation sets result. A nonzero result becomes the error code, with the
		// reader's lastError as its text.
		if (result != 0)
			CDadosCarregados.setErrorState(v, result, nurReader.lastError, "101.2", item.type);
		else
			CDadosCarregados.clearErrorState(v);
	}
}
