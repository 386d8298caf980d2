/*
 * Runs script actions 110 to 117: a table sync driven by a SyncManager, and a remote print session
 * that is opened once, takes drawing actions and is then ended. Every action reads its arguments
 * from a TokenReader in script order and reports through ScannerCommands.finish with a result code
 * and a message. The open print session lives in two static fields, so there is at most one at a
 * time, shared by every form.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.StringHolder;

/**
 * Script actions of the sync server: a table sync through SyncManager (export of the tables' new
 * rows, import of the server's rows) and remote printing on a server printer through a pooled remote
 * session (DbQuery/HandlePool → KClientSession's HDC commands). A failed action sets the run's error
 * state (ERRORCODE/ERRORMSG); a successful one clears it.
 */
public class SyncCommands
{
	static final int ACT_SYNC_TABLES = 110;   // sync profile (MFSYN number); mode (1 files through the server, 2 remote database sessions, 3 files only); export tables; import tables; command
	static final int ACT_PRINT_OPEN = 111;    // remote data source (MFODB number); printer name; mode; flags
	static final int ACT_PRINT_TEXT = 112;    // text; left; top; right; bottom; format flags
	static final int ACT_PRINT_LINE = 113;    // x1; y1; x2; y2; pen width
	static final int ACT_PRINT_FRAME = 114;   // left; top; right; bottom
	static final int ACT_PRINT_FONT = 115;    // size; bold; italic; underline; font name
	static final int ACT_PRINT_PAGE = 116;
	static final int ACT_PRINT_END = 117;     // ends the document and gives the session back to the pool

	/**
	 * Set together with printer by ACT_PRINT_OPEN and cleared by ACT_PRINT_END; a new open frees
	 * the previous connection first.
	 */
	static DbQuery printQuery = null;
	static KClientSession printer = null;

	static boolean handles(int code)
	{
		return code >= 110 && code <= 117;
	}

	public static void perform(CMyFormDlg form, int code, RequestData item, TempVars vars)
	{
		TokenReader p = new TokenReader(form.parseContext, item, vars);
		if (code == ACT_SYNC_TABLES)
		{
			SyncManager sync = new SyncManager(form, form.handler);
			sync.quiet = true;
			// The profile number is read as an integer and passed on in its string form.
			sync.remoteKey = CUtil.intToString(p.nextInt());
			sync.syncMode = p.nextInt();
			// each list: tables split by altDelimiter, each TBL(name); update/delete flag; condition's
			// version; condition; order's version; order by, split by nextDelimiter
			sync.exportTables = p.nextCursorWith(CDadosCarregados.altDelimiter);
			sync.importTables = p.nextCursorWith(CDadosCarregados.altDelimiter);
			sync.synchronize(form.subProjectPrefix, p.nextEscapedToken(), vars);
			ScannerCommands.finish(vars, item, code, sync.errorCode, sync.errorMessage);
			return;
		}
		StringHolder message = new StringHolder("");
		int result;
		if (code == ACT_PRINT_OPEN)
		{
			String source = CUtil.intToString(p.nextInt());
			String name = p.nextEscapedToken();
			int mode = p.nextInt();
			int flags = p.nextInt();
			if (printQuery != null)
				printQuery.FreeConnection();
			printer = null;
			printQuery = new DbQuery();
			// On failure printer stays null, so every following print action reports that no
			// remote printer is open until an open succeeds.
			if (!printQuery.loadOdbcConfig(form.subProjectPrefix, source, "", true))
			{
				ScannerCommands.finish(vars, item, code, -1, printQuery.GetLastErrorMessage());
				return;
			}
			// The pooled connection must be a KClientSession; any other type makes the cast throw
			// ClassCastException.
			printer = (KClientSession)printQuery.getRawConnection();
			result = printer.connectHdc(name, mode, flags, message);
		}
		else if (printer == null)
		{
			result = -1;
			message.value = "No remote printer open!";
		}
		else if (code == ACT_PRINT_TEXT)
		{
			String text = p.nextEscapedToken();
			// Java evaluates arguments left to right, so the four DrawRect values are read as
			// left, top, right, bottom and the format flags last, which matches the script's
			// order.
			result = printer.drawText(text, new DrawRect(p.nextInt(), p.nextInt(), p.nextInt(), p.nextInt()), p.nextInt(), message);
		}
		else if (code == ACT_PRINT_LINE)
			result = printer.drawLine(p.nextInt(), p.nextInt(), p.nextInt(), p.nextInt(), p.nextInt(), message);
		else if (code == ACT_PRINT_FRAME)
			result = printer.frameRect(new DrawRect(p.nextInt(), p.nextInt(), p.nextInt(), p.nextInt()), message);
		else if (code == ACT_PRINT_FONT)
			result = printer.setFont(CUtil.StringToDouble(p.nextDecodedToken()), p.nextInt() == 1, p.nextInt() == 1, p.nextInt() == 1, p.nextEscapedToken(), message);
		else if (code == ACT_PRINT_PAGE)
			result = printer.newPage(message);
		else
		{
			// Reached by ACT_PRINT_END; the connection is freed and both static fields are
			// cleared, so the next print action needs a new open.
			result = printer.finishDocument(message);
			printQuery.FreeConnection();
			printQuery = null;
			printer = null;
		}
		ScannerCommands.finish(vars, item, code, result, message.value);
	}
}
