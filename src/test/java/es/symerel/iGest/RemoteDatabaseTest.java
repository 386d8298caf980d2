/*
 * Checks DbQuery against a remote database reached through LoopbackSyncServer. The server is given
 * an in-memory SQLite database under the name STOCK. A temporary project file gets a sync profile
 * and two MFODB rows naming STOCK and OTHER, and is opened as CDadosCarregados.mainConnection
 * before any DbQuery is made. Row 1 must open and return the one inserted item; row 2 must fail
 * with the unknown-database message. The launcher is built first so the runtime is set up.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.DbQuery;
import com.milerel.kclientlibv60.SqliteDatabase;
import com.milerel.kclientlibv60.SyncClient;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A remote database of the project's MFODB table: DbQuery opens a pooled HandlePool session through
 * the sync server (a loopback stand-in) and reads a row; a database the server refuses is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDatabaseTest
{
	@Before
	public void clean()
	{
		CoreScreens.reset();
	}

	/** Sync profile 1 (the loopback server on this port, password "secret") and an empty MFODB table in a project database. */
	public static void syncProfile(Connection p, int port) throws Exception
	{
		// SYNNUM is an integer and every other column is text defaulting to empty, so the insert
		// only has to name the fields it sets.
		StringBuilder syn = new StringBuilder("Create Table MFSYN(SYNNUM Integer");
		for (String c : "SYNTIP SYNPRT SYNBDR SYNPAR SYNDTB SYNSTB SYNFLX SYNTMO SYNTNT SYNTMW SYNREC SYNALT SYNNOM SYNSRV SYNTEL SYNUSR SYNPWD SYNMPW SYNCMG SYNENC SYNIUC SYNIIC SYNSCF SYNSPK SYNCCB SYNCCP SYNDSC".split(" "))
			syn.append(", ").append(c).append(" Text Default ''");
		p.createStatement().execute(syn + ")");
		// SYNTIP is 3, the same type value SyncServerTest sets on SyncConfig for a server link.
		PreparedStatement s = p.prepareStatement("Insert Into MFSYN(SYNNUM, SYNTIP, SYNPRT, SYNSRV, SYNMPW) Values(1, 3, ?, ?, ?)");
		s.setInt(1, port);
		// Stores the numeric form of the loopback address.
		s.setString(2, InetAddress.getLoopbackAddress().getHostAddress());
		// The password is stored as CUtil.encodeString makes it with SyncClient.cipherKey, not as
		// plain text; it matches the plain password given to the server.
		s.setString(3, CUtil.encodeString("secret", SyncClient.cipherKey, true));
		s.execute();
		// MFODB is left empty for the caller to fill. The test inserts into it without a column
		// list, so its Values must follow this column order.
		p.createStatement().execute("Create Table MFODB(ODBIDP Integer, ODBTYP Integer, ODBODB Text, ODBDBN Text, ODBOUS Text, ODBOPW Text, ODBOLP Text, ODBPRT Text, ODBCST Text, ODBNUM Integer, ODBLTM Text, ODBRTM Text, ODBUAQ Text, ODBNLO Text, ODBPRF Text, ODBPTH Text)");
	}

	@Test
	public void remoteQueryThroughAPooledSession() throws Exception
	{
		Robolectric.buildActivity(KClientDlg.class).setup();
		try (LoopbackSyncServer server = new LoopbackSyncServer("secret");
			Connection stock = DriverManager.getConnection("jdbc:sqlite::memory:"))
		{
			stock.createStatement().execute("Create Table ITEMS(CODE Text, QTY Integer)");
			stock.createStatement().execute("Insert Into ITEMS Values('A1', 7)");
			// The key is the database name the client asks for. The connection stays open for the
			// whole try block, since closing it drops the in-memory data.
			server.databases.put("STOCK", stock);

			File project = File.createTempFile("remote", ".KPR");
			try (Connection p = DriverManager.getConnection("jdbc:sqlite:" + project))
			{
				syncProfile(p, server.port());
				// Only ODBIDP and ODBDBN are parameters; the statement runs twice, with 1 and
				// STOCK, then 2 and OTHER.
				PreparedStatement odb = p.prepareStatement("Insert Into MFODB Values(?, 1, 'DSN', ?, 'user', '', '', '', '', 1, '0', '0', '1', '0', '', '')");
				odb.setInt(1, 1);
				odb.setString(2, "STOCK");
				odb.execute();
				odb.setInt(1, 2);
				odb.setString(2, "OTHER");
				odb.execute();
			}
			// DbQuery takes no connection argument, so the project database is handed over through
			// this static.
			CDadosCarregados.mainConnection = new SqliteDatabase();
			assertTrue(CDadosCarregados.mainConnection.open(project.getPath(), "", 1000, false, true));

			DbQuery query = new DbQuery();
			// The second argument is the ODBIDP as text. The error text is passed as the assert
			// message so a failure shows its cause.
			boolean opened = query.loadOdbcConfig("", "1", "", true);
			assertTrue(query.GetLastErrorMessage(), opened);
			boolean read = query.Execute("Select CODE, QTY From ITEMS");
			assertTrue(query.GetLastErrorMessage(), read);
			assertEquals(1, query.GetRecordCount());
			query.MoveFirst();
			assertEquals("A1", query.GetFieldValueString(0));
			// Values come back as strings, so the integer 7 reads as "7".
			assertEquals("7", query.GetFieldValueString(1));
			// Releases this query's session before the second query opens.
			query.FreeConnection();

			DbQuery other = new DbQuery();
			assertFalse(other.loadOdbcConfig("", "2", "", true));
			// The full message is compared, including the CR LF and the leading space on the
			// second line.
			assertEquals("Error connecting to remote database!\r\n Unknown database OTHER", other.GetLastErrorMessage());
		}
	}
}
