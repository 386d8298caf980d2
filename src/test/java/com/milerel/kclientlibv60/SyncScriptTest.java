/*
 * Runs scripts against a loopback sync server whose databases are in-memory SQLite connections
 * registered by name. The profiles helper writes sync profile 1 and data source 5 into the
 * project. The table-sync test then describes ORDERS and PRICES in MFTAB and MFTBC and checks both
 * the server's and the local data tables after one action. The printing test runs a sequence of
 * print actions against a server printer and compares the text file the server writes. HandlePool
 * is made for the printing test and closed in finally so that remote sessions do not outlive it.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.symerel.iGest.LoopbackSyncServer;
import es.symerel.iGest.RemoteDatabaseTest;

/**
 * Form scripts with the sync server (the loopback stand-in): a table sync exports a table's new rows
 * to the server's database and imports another table from it (action 110); remote printing commands
 * on a server printer through a pooled remote session (actions 111–117).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncScriptTest extends ScriptTestBase
{
	/**
	 * N separates the fields within one table's entry of the sync action's parameters.
	 */
	static final String N = CDadosCarregados.nextDelimiter;

	/** Sync profile 1 and remote data source 5 (database CENTRAL of the server, through profile 1). */
	private void profiles(LoopbackSyncServer server) throws Exception
	{
		// The profile points at the loopback server's port. The MFODB row's second value ties data
		// source 5 to profile 1.
		RemoteDatabaseTest.syncProfile(sql, server.port());
		sql.createStatement().execute("Insert Into MFODB Values(5, 1, 'DSN', 'CENTRAL', 'user', '', '', '', '', 1, '0', '0', '1', '0', '', '')");
	}

	@Test
	public void tableExportAndImportFromAScript() throws Exception
	{
		try (LoopbackSyncServer server = new LoopbackSyncServer("secret");
			Connection central = DriverManager.getConnection("jdbc:sqlite::memory:"))
		{
			central.createStatement().execute("Create Table ORDERS(CODE Text, QTY Integer)");
			central.createStatement().execute("Create Table PRICES(CODE Text, PRICE Real)");
			central.createStatement().execute("Insert Into PRICES Values('P1', 2.5)");
			server.databases.put("CENTRAL", central);
			profiles(server);
			// ORDERS (export: its new rows) and PRICES (import: emptied first) on data source 5
			sql.createStatement().execute("Insert Into MFTAB Values(10, 'ORDERS', 5)");
			sql.createStatement().execute("Insert Into MFTAB Values(11, 'PRICES', 5)");
			sql.createStatement().execute("Insert Into MFTBC Values(10, 1, 'CODE', 1, 1, '', 1, 1, 0), (10, 2, 'QTY', 2, 0, '', 1, 1, 0), (11, 1, 'CODE', 1, 1, '', 1, 1, 0), (11, 2, 'PRICE', 2, 0, '', 1, 1, 0)");
			data.createStatement().execute("Create Table ORDERS(CODE Text, QTY Integer, M_SYN Text)");
			// Only O7 is marked 'N'. The assertions show that only O7 reaches the server and that
			// both rows end up marked 'Y' locally.
			data.createStatement().execute("Insert Into ORDERS Values('O7', 3, 'N'), ('O6', 1, 'Y')");
			data.createStatement().execute("Create Table PRICES(CODE Text Primary Key, PRICE Real, M_SYN Text)");
			// The 'OLD' row is absent after the sync, so the local PRICES table is emptied before
			// the server's rows are written into it.
			data.createStatement().execute("Insert Into PRICES Values('OLD', 9, 'Y')");
			new File(CDadosCarregados.appDataDir, "ToPC").mkdirs();
			new File(CDadosCarregados.appDataDir, "ToPDA").mkdirs();

			// The second field is 0 for ORDERS, which is exported, and 1 for PRICES, which is
			// imported. The ORDERS entry carries six fields and the PRICES entry four.
			action(1, 2, "X1", SyncCommands.ACT_SYNC_TABLES, "1", "1",
				String.join(N, "TBL(ORDERS)", "0", "3.0", "", "3.0", ""),
				String.join(N, "TBL(PRICES)", "1", "3.0", ""), str("S1"));
			run(2, "X1");

			assertEquals("O7 3", rows(central, "Select CODE, QTY From ORDERS"));
			assertEquals("O6 1 Y;O7 3 Y", rows(data, "Select CODE, QTY, M_SYN From ORDERS Order By CODE"));
			assertEquals("P1 2.5 Y", rows(data, "Select CODE, PRICE, M_SYN From PRICES"));
		}
	}

	@Test
	public void remotePrintingFromAScript() throws Exception
	{
		File serverFolder = Files.createTempDirectory("server").toFile();
		// the pool of remote sessions, made when the program starts
		CDadosCarregados.m_projectContext = form;
		// The pool is created after m_projectContext is set, and each test that uses it must close
		// it again.
		CDadosCarregados.handlePool = new HandlePool();
		try (LoopbackSyncServer server = new LoopbackSyncServer(0, serverFolder, "secret", null);
			Connection central = DriverManager.getConnection("jdbc:sqlite::memory:"))
		{
			server.databases.put("CENTRAL", central);
			profiles(server);
			action(1, 2, "X1", SyncCommands.ACT_PRINT_OPEN, "5", str("LABELS"), "0", "0");
			action(1, 2, "X1", SyncCommands.ACT_PRINT_FONT, "12", "1", "0", "0", str("Arial"));
			action(1, 2, "X1", SyncCommands.ACT_PRINT_TEXT, str("Total"), "10", "20", "200", "40", "0");
			action(1, 2, "X1", SyncCommands.ACT_PRINT_FRAME, "5", "5", "300", "100");
			action(1, 2, "X1", SyncCommands.ACT_PRINT_END);
			run(2, "X1");

			// Each print action adds one tab-separated line that starts with a number per command:
			// 1 for open, 5 for font, 11 for text, 7 for frame and 2 for end. The quotes around
			// string parameters are dropped.
			assertEquals("1\tLABELS\t0\t0\n5\t12\t1\t0\t0\tArial\n11\tTotal\t10\t20\t200\t40\t0\n7\t5\t5\t300\t100\n2\n",
				new String(Files.readAllBytes(new File(serverFolder, "PRINT/LABELS.txt").toPath()), "UTF-8"));
		}
		finally
		{
			// Closing in finally releases the pooled sessions even when an assertion failed.
			CDadosCarregados.handlePool.closeAll();
		}
	}

	/**
	 * Rows are joined by ";" and columns by a space. A SQL NULL is appended as the text "null".
	 */
	static String rows(Connection c, String query) throws Exception
	{
		StringBuilder out = new StringBuilder();
		try (ResultSet rs = c.createStatement().executeQuery(query))
		{
			while (rs.next())
			{
				out.append(out.length() > 0 ? ";" : "");
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					out.append(i > 1 ? " " : "").append(rs.getString(i));
			}
		}
		return out.toString();
	}
}
