/*
 * Dispatches scanner script actions. perform reads each action's arguments in order through a
 * TokenReader, handles connect and list itself, and sends every other action to the static current
 * driver. create wraps each concrete driver in an anonymous Driver that maps the common calls onto
 * that driver's own methods, and for some kinds it registers or clears the driver in a
 * CDadosCarregados field. Every outcome is reported through finish, and outputs are written to
 * script targets only on success. Connect must come first; other driver actions fail with -912
 * until it succeeds.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ServiceInvoker;
import pelbero.scanner.StringHolder;

/**
 * Script actions of the hardware barcode scanners. A script connects one driver (by its number
 * below); the other actions go to the connected one. Unsolicited scans reach the form through the
 * driver (CMyFormDlg.processBarcode: data and symbology code to the two targets given when scanning
 * is enabled, then the scan event). A failed action sets the run's error state (ERRORCODE/ERRORMSG)
 * with the driver's code and text; a successful one clears it.
 */
public class ScannerCommands
{
	static final int ACT_SCANNER_CONNECT = 160;     // driver (1 Zebra EMDK, 2 Honeywell, 3 Bluebird, 4 Urovo, 5 Datalogic, 6 Unitech, 7 Newland, 8 M3, 9 ADLINK, 10 Chainway, 11 ACD, 12 Denso, 13 decoder SDK); device name (EMDK: friendly name, "" default)
	static final int ACT_SCANNER_DISCONNECT = 161;
	static final int ACT_SCANNER_SCAN = 162;        // timeout ms; software trigger (0/1); targets: data; symbology code
	static final int ACT_SCANNER_ENABLE = 163;      // on (0/1); targets for unsolicited scans: data; symbology code
	static final int ACT_SCANNER_SYMBOLOGIES = 164; // enabled symbology codes; delimiter
	static final int ACT_SCANNER_GET_SYMBOLOGIES = 165; // target; delimiter
	static final int ACT_SCANNER_SET_PARAMETER = 166;   // name; value
	static final int ACT_SCANNER_GET_PARAMETER = 167;   // name; target
	static final int ACT_SCANNER_LIST = 168;        // DataWedge scanners; targets: identifiers; names; count; delimiter

	/** One driver seen through the actions' common shape. */
	abstract static class Driver
	{
		abstract int connect(CMyFormDlg form, String name);
		abstract int disconnect(CMyFormDlg form);
		abstract int scan(CMyFormDlg form, int timeout, boolean trigger, StringHolder data, IntHolder code);
		abstract int enable(CMyFormDlg form, boolean on, String dataTarget, String codeTarget);
		abstract int setSymbologies(CMyFormDlg form, int[] codes, int count);
		abstract int getSymbologies(CMyFormDlg form, SymbologyHolder codes, IntHolder count);
		/**
		 * Kinds 8, 9, 11 and 13 keep these defaults, so their parameter actions always return
		 * -917.
		 */
		int setParameter(String name, String value)
		{
			return unsupported();
		}
		int getParameter(String name, StringHolder value)
		{
			return unsupported();
		}
		abstract String error();
		/**
		 * Set per driver by unsupported and emptied by perform before each action. Kinds 8, 9, 11
		 * and 13 append it to their own error text, so the -917 reason shows up.
		 */
		String unsupportedError = "";
		int unsupported()
		{
			unsupportedError = "Function not supported by this scanner!";
			return -917;
		}
	}

	/**
	 * The single connected driver, shared by every form because the field is static; null means
	 * nothing is connected.
	 */
	static Driver current = null;

	static boolean handles(int code)
	{
		// Accepts 160 to 169, which is one past the last action. Code 169 matches no action:
		// perform answers it with -912 when nothing is connected and -6 otherwise.
		return code >= 160 && code < 170;
	}

	static Driver create(int kind)
	{
		// Each case builds its concrete driver now and returns an adapter closed over it; kind 2
		// instead captures the shared CDadosCarregados.barcodeScanner. The name passed to connect
		// is used only by kind 1.
		switch (kind)
		{
		case 1:
		{
			final EmdkBarcodeScanner d = new EmdkBarcodeScanner();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					int r = d.connect(f, name);
					// The driver is published in CDadosCarregados.backend only after connect
					// returns 0. Disconnect clears it before closing, whatever the close returns.
					if (r == 0)
						CDadosCarregados.backend = d;
					return r;
				}
				int disconnect(CMyFormDlg f)
				{
					CDadosCarregados.backend = null;
					return d.disconnect();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.start(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					// The two targets go into shared static fields rather than into the driver;
					// kind 9 does the same.
					CDadosCarregados.barcodeEventTarget = dt;
					CDadosCarregados.barcodeEventContext = ct;
					return d.setActive(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.readValues(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.process(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.send(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.fetch(k, v, "");
				}
				String error()
				{
					return d.getMessage();
				}
			};
		}
		case 2:
		{
			// The driver is read once, when the adapter is created, so a later change to
			// CDadosCarregados.barcodeScanner does not reach this adapter.
			final BarcodeScanner2 d = CDadosCarregados.barcodeScanner;
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.connect(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.disconnect();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.scan(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					return d.setScanEnabled(on, dt, ct);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.readSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setConfigValue(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getParameter(k, v, "");
				}
				String error()
				{
					return d.getLastError();
				}
			};
		}
		case 3:
		{
			final BarcodeScanner3 d = new BarcodeScanner3();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.open(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.close();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.decode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					// Kinds 3, 5, 7, 8, 10, 11 and 13 assign the targets to driver fields before
					// switching scanning, so the fields hold the new targets even when the switch
					// fails. Kinds 2, 4 and 6 pass the targets as arguments instead.
					d.dataPrefix = dt;
					d.dataSuffix = ct;
					return d.setScannerPower(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.writeAllParameters(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.readAllParameters(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setConfiguration(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getConfiguration(k, v, "");
				}
				String error()
				{
					return d.errorMessage;
				}
			};
		}
		case 4:
		{
			final BarcodeScanner4 d = new BarcodeScanner4();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.connect(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.close();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.readBarcode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					return d.setTriggerUnlocked(on, dt, ct);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.enableSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setParameter(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getParameter(k, v, "");
				}
				String error()
				{
					return d.getLastError();
				}
			};
		}
		case 5:
		{
			final BarcodeScanner5 d = new BarcodeScanner5();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					// Connect passes the form's handler, and the driver is registered in
					// CDadosCarregados.barcodeScanner5 only when the result is 0.
					int r = d.connect(f, f.handler);
					if (r == 0)
						CDadosCarregados.barcodeScanner5 = d;
					return r;
				}
				int disconnect(CMyFormDlg f)
				{
					CDadosCarregados.barcodeScanner5 = null;
					return d.disconnect();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.readBarcode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					d.prefix = dt;
					d.suffix = ct;
					return d.setScanning(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setEnabledSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setParameter(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getParameter(k, v, "");
				}
				String error()
				{
					return d.lastError;
				}
			};
		}
		case 6:
		{
			final UnitechScanner d = new UnitechScanner();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					// Follows the same register-on-success pattern, using
					// CDadosCarregados.unitechScanner.
					int r = d.connect(f);
					if (r == 0)
						CDadosCarregados.unitechScanner = d;
					return r;
				}
				int disconnect(CMyFormDlg f)
				{
					CDadosCarregados.unitechScanner = null;
					return d.disconnect();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.readBarcode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					return d.setScanEnabled(on, dt, ct);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setConfig(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getConfig(k, v, "");
				}
				String error()
				{
					return d.getLastError();
				}
			};
		}
		case 7:
		{
			final NewlandScanner d = new NewlandScanner();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					// Unlike kinds 1, 5 and 6, keyDevice is set before init runs, so it is set
					// whatever init returns.
					CDadosCarregados.keyDevice = d;
					return d.init(f);
				}
				int disconnect(CMyFormDlg f)
				{
					CDadosCarregados.keyDevice = null;
					return d.release();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.scanBarcode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					d.prefix = dt;
					d.suffix = ct;
					return d.setEnabled(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setEnabledSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setParameter(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getParameter(k, v, "");
				}
				String error()
				{
					return d.lastErrorMsg;
				}
			};
		}
		case 8:
		{
			final M3ScannerReceiver d = new M3ScannerReceiver();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.open(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.close();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.waitForScan(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					d.sourcePrefix = dt;
					d.sourceSuffix = ct;
					return d.setTriggerEnabled(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setEnabledSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				String error()
				{
					// unsupportedError is appended, so a parameter action on this kind reports the
					// -917 text after the driver's own message.
					return d.errorMessage + unsupportedError;
				}
			};
		}
		case 9:
		{
			final BarcodeScanReceiver d = new BarcodeScanReceiver();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					// This kind always returns 0 from connect, disconnect and enable, so those
					// actions never set an error state.
					d.initialize(f);
					CDadosCarregados.barcodeScanReceiver = d;
					return 0;
				}
				int disconnect(CMyFormDlg f)
				{
					CDadosCarregados.barcodeScanReceiver = null;
					d.unregister();
					return 0;
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					// scan and both symbology calls also receive the form.
					return d.performScan(t, s, v, c, f);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					CDadosCarregados.barcodeEventTarget = dt;
					CDadosCarregados.barcodeEventContext = ct;
					if (on)
						d.enableForegroundScan(f);
					else
						d.disableForegroundScan(f);
					return 0;
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.applyEnabledCodes(s, n, f);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.buildEnabledCodes(s, n, f);
				}
				String error()
				{
					return d.lastError + unsupportedError;
				}
			};
		}
		case 10:
		{
			final ChainwayScanner d = new ChainwayScanner();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.connect(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.disconnect();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.scanBarcode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					d.dataKey = dt;
					d.dataFormat = ct;
					return d.setScannerEnabled(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setEnabledSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.writeConfig(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.readConfig(k, v, "");
				}
				String error()
				{
					return d.lastError;
				}
			};
		}
		case 11:
		{
			final AcdScanner d = new AcdScanner();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.connect(f);
				}
				int disconnect(CMyFormDlg f)
				{
					// Disconnect also receives the form's handler.
					return d.disconnect(f, f.handler);
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.scanBarcode(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					d.prefix = dt;
					d.suffix = ct;
					return d.setScanEnabled(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.getEnabledSymbologies(s, n);
				}
				String error()
				{
					return d.lastError + unsupportedError;
				}
			};
		}
		case 12:
		{
			// One new ScanFormConfig goes both to the helper's constructor and to enable, and
			// enable overwrites its two fields with the targets on every call.
			final ScanFormConfig config = new ScanFormConfig();
			final BarcodeScannerHelper d = new BarcodeScannerHelper(config);
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.init(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.release();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					// scan also passes the form's handler.
					return d.scan(t, s, v, c, f.handler);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					config.formId = dt;
					config.fieldTag = ct;
					return d.setEnabled(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.readEnabledSymbologies(s, n);
				}
				int setParameter(String k, String v)
				{
					return d.setParameter(k, v, "");
				}
				int getParameter(String k, StringHolder v)
				{
					return d.getParameter(k, v, "");
				}
				String error()
				{
					return d.errorMessage;
				}
			};
		}
		case 13:
		{
			final ScannerDriver d = new ScannerDriver();
			return new Driver()
			{
				int connect(CMyFormDlg f, String name)
				{
					return d.open(f);
				}
				int disconnect(CMyFormDlg f)
				{
					return d.close();
				}
				int scan(CMyFormDlg f, int t, boolean s, StringHolder v, IntHolder c)
				{
					return d.performScan(t, s, v, c);
				}
				int enable(CMyFormDlg f, boolean on, String dt, String ct)
				{
					d.dataTag = dt;
					d.dataSource = ct;
					return d.setScannerEnabled(on);
				}
				int setSymbologies(CMyFormDlg f, int[] s, int n)
				{
					return d.setSymbologies(s, n);
				}
				int getSymbologies(CMyFormDlg f, SymbologyHolder s, IntHolder n)
				{
					return d.readSymbologies(s, n);
				}
				String error()
				{
					return d.errorMessage + unsupportedError;
				}
			};
		}
		default:
			// An unknown kind yields null, which perform reports as -6 with "Invalid scanner
			// type!".
			return null;
		}
	}

	static void finish(TempVars vars, RequestData item, int code, int result, String error)
	{
		// Success clears any error state left by an earlier action. On failure the source passed
		// along is "1." followed by the action code; a failed scan, for example, gives "1.162".
		if (result == 0)
			CDadosCarregados.clearErrorState(vars);
		else
			CDadosCarregados.setErrorState(vars, result, error, "1." + CUtil.intToString(code), item.type);
	}

	static void set(CMyFormDlg form, String target, String value, boolean isString, TempVars vars)
	{
		// An empty target means the script does not want that output, so nothing is written.
		// isString false marks numeric outputs such as the count and the symbology code.
		if (!target.equals(""))
			form.parseContext.setTarget(target, value, isString, false, vars);
	}

	public static void perform(CMyFormDlg form, int code, RequestData item, TempVars vars)
	{
		// Arguments are consumed in sequence, so each branch must call p in the same order as the
		// action's arguments.
		TokenReader p = new TokenReader(form.parseContext, item, vars);
		// The driver is captured on entry so that the final call to error still reaches it after
		// disconnect clears current.
		Driver d = current;
		if (code == ACT_SCANNER_CONNECT)
		{
			int kind = p.nextInt();
			String name = p.nextEscapedToken();
			// Any connected driver is disconnected first, even if the new kind turns out to be
			// invalid; in that case current is left null.
			if (current != null)
				current.disconnect(form);
			current = create(kind);
			if (current == null)
			{
				finish(vars, item, code, -6, "Invalid scanner type!");
				return;
			}
			// A failing driver stays in current only long enough to read its error text; then it
			// is dropped.
			int r = current.connect(form, name);
			finish(vars, item, code, r, current.error());
			if (r != 0)
				current = null;
			return;
		}
		// Listing works without a connected driver. The three targets are read before the
		// delimiter token, which goes to ServiceInvoker.
		if (code == ACT_SCANNER_LIST)
		{
			StringHolder ids = new StringHolder("");
			StringHolder names = new StringHolder("");
			IntHolder count = new IntHolder(0);
			StringHolder error = new StringHolder("");
			String idTarget = p.nextRawMarked();
			String nameTarget = p.nextRawMarked();
			String countTarget = p.nextRawMarked();
			int r = ServiceInvoker.invoke(form, ids, names, count, p.nextEscapedToken(), error);
			if (r == 0)
			{
				set(form, idTarget, ids.value, true, vars);
				set(form, nameTarget, names.value, true, vars);
				set(form, countTarget, CUtil.intToString(count.value), false, vars);
			}
			finish(vars, item, code, r, error.value);
			return;
		}
		// Every remaining action needs a connected driver.
		if (d == null)
		{
			finish(vars, item, code, -912, "Not connected to scanner!");
			return;
		}
		// Cleared so that a -917 text from an earlier action cannot leak into this action's error.
		d.unsupportedError = "";
		int r;
		switch (code)
		{
		case ACT_SCANNER_DISCONNECT:
			r = d.disconnect(form);
			// current is cleared whatever disconnect returns.
			current = null;
			break;
		case ACT_SCANNER_SCAN:
		{
			int timeout = p.nextInt();
			// Any nonzero value turns the software trigger on.
			boolean trigger = p.nextInt() != 0;
			String dataTarget = p.nextRawMarked();
			String codeTarget = p.nextRawMarked();
			StringHolder data = new StringHolder("");
			IntHolder symbology = new IntHolder(0);
			r = d.scan(form, timeout, trigger, data, symbology);
			// Targets are written only on success; after a failure they keep their earlier values.
			if (r == 0)
			{
				set(form, dataTarget, data.value, true, vars);
				set(form, codeTarget, CUtil.intToString(symbology.value), false, vars);
			}
			break;
		}
		case ACT_SCANNER_ENABLE:
		{
			boolean on = p.nextInt() != 0;
			String dataTarget = p.nextRawMarked();
			r = d.enable(form, on, dataTarget, p.nextRawMarked());
			break;
		}
		case ACT_SCANNER_SYMBOLOGIES:
		{
			String list = p.nextEscapedToken();
			// Pattern.quote makes the delimiter literal. The list "1|2 |3" with delimiter "|"
			// gives codes 1, 2 and 3 after trimming; a bare regex "|" would split between every
			// character. An empty list gives zero codes, which reach the driver as count 0.
			String[] parts = list.equals("") ? new String[0] : list.split(java.util.regex.Pattern.quote(p.nextEscapedToken()));
			int[] codes = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				codes[i] = CUtil.StringToInt(parts[i].trim());
			r = d.setSymbologies(form, codes, codes.length);
			break;
		}
		case ACT_SCANNER_GET_SYMBOLOGIES:
		{
			String target = p.nextRawMarked();
			String delimiter = p.nextEscapedToken();
			SymbologyHolder codes = new SymbologyHolder(new int[0]);
			IntHolder count = new IntHolder(0);
			r = d.getSymbologies(form, codes, count);
			if (r == 0)
			{
				StringBuilder text = new StringBuilder();
				// Only the first count.value codes are joined, so the driver must supply at least
				// that many. Codes 3 and 7 with delimiter "," give "3,7", and a count of 0 writes
				// an empty string.
				for (int i = 0; i < count.value; i++)
					text.append(i > 0 ? delimiter : "").append(CUtil.intToString(codes.symbologies[i]));
				set(form, target, text.toString(), true, vars);
			}
			break;
		}
		case ACT_SCANNER_SET_PARAMETER:
		{
			String name = p.nextEscapedToken();
			r = d.setParameter(name, p.nextEscapedToken());
			break;
		}
		case ACT_SCANNER_GET_PARAMETER:
		{
			String name = p.nextEscapedToken();
			String target = p.nextRawMarked();
			StringHolder value = new StringHolder("");
			r = d.getParameter(name, value);
			if (r == 0)
				set(form, target, value.value, true, vars);
			break;
		}
		default:
			// Covers code 169 and any other value that matches no action.
			r = -6;
		}
		// A single finish call reports every driver action, using the driver captured on entry.
		finish(vars, item, code, r, d.error());
	}
}
