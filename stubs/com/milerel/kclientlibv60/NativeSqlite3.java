// Stand-in for the JNI bridge of the native library "NativeSqlite3" (its .so cannot be had).
// Written from its callers (SqliteDatabase, SqliteConnection, KClientDlg): the same static members,
// doing real SQLite work over the served org.xerial:sqlite-jdbc. Databases are plain, unencrypted
// files: keys are accepted and not applied, and the native library's built-in values
// (sqlite3MyField1, the project key) are not known, so none is returned. The native library's own
// SQL functions are not known either, so RegisterUserFunctions registers none.
package com.milerel.kclientlibv60;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.sqlite.SQLiteConnection;

public class NativeSqlite3
{
	static final int SQLITE_OK = 0;
	static final int SQLITE_ERROR = 1;
	static final int SQLITE_CANTOPEN = 14;
	static final int SQLITE_DONE = 101;

	static final AtomicLong nextHandle = new AtomicLong(1);
	static final Map<Long, Object> handles = new ConcurrentHashMap<>();

	static class Db
	{
		SQLiteConnection connection;
		boolean autoCommit = true;
	}

	static class Backup
	{
		Db source, dest;
		String sourceName, destName;
		int result = -1;
	}

	static long put(Object o)
	{
		long h = nextHandle.getAndIncrement();
		handles.put(h, o);
		return h;
	}

	static Db db(long h)
	{
		Object o = handles.get(h);
		return (o instanceof Db) ? (Db) o : null;
	}

	static long error(String message)
	{
		return put(message == null ? "" : message);
	}

	static int code(SQLException e)
	{
		return e.getErrorCode() != 0 ? e.getErrorCode() : SQLITE_ERROR;
	}

	static final java.util.regex.Pattern ATTACH_KEY = java.util.regex.Pattern.compile("(?is)^(\\s*attach\\b.*?)\\s+key\\s+'(?:[^']|'')*'(\\s*;?\\s*)$");

	/**
	 * The library attaches keyed databases with "ATTACH ... KEY 'k'"; files are plain here, so the
	 * key clause is accepted and dropped.
	 */
	static String plain(String sql)
	{
		java.util.regex.Matcher m = ATTACH_KEY.matcher(sql);
		return m.matches() ? m.group(1) + m.group(2) : sql;
	}

	/** Keeps the transaction state that sqlite3_get_autocommit reports. */
	static void track(Db d, String sql)
	{
		// Only the start of the text is looked at. SQLite's sqlite3_get_autocommit reads the
		// connection's real state, so a SAVEPOINT that opens a transaction is missed here. A text
		// such as "BEGIN; ...; COMMIT" is also left as not autocommit.
		String s = sql.trim().toUpperCase();
		if (s.startsWith("BEGIN"))
			d.autoCommit = false;
		else if (s.startsWith("COMMIT") || s.startsWith("END") || (s.startsWith("ROLLBACK") && !s.matches("ROLLBACK\\s+(TRANSACTION\\s+)?TO\\b.*")))
			d.autoCommit = true;
	}

	public static int sqlite3Open(String path, long[] handle)
	{
		handle[0] = 0;
		try
		{
			Db d = new Db();
			// straight to the driver, not through DriverManager, which may hold a driver of another class loader
			d.connection = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + (path.equals(":memory:") ? "" : path), new java.util.Properties());
			handle[0] = put(d);
			return SQLITE_OK;
		}
		catch (SQLException e)
		{
			return SQLITE_CANTOPEN;
		}
	}

	public static int sqlite3Close(long handle)
	{
		Object o = handles.remove(handle);
		if (o instanceof Db)
		{
			try
			{
				((Db) o).connection.close();
			}
			catch (SQLException e)
			{
				return code(e);
			}
		}
		return SQLITE_OK;
	}

	/** Plain files: the key is accepted and not applied. */
	public static int sqlite3Key(long handle, String key)
	{
		return db(handle) != null ? SQLITE_OK : SQLITE_ERROR;
	}

	/** The built-in project key is not known: project files are plain. */
	public static int sqlite3KeyPrj(long handle)
	{
		return db(handle) != null ? SQLITE_OK : SQLITE_ERROR;
	}

	public static int sqlite3Rekey(long handle, String key)
	{
		return db(handle) != null ? SQLITE_OK : SQLITE_ERROR;
	}

	public static int sqlite3RekeyV2(long handle, String schema, String key)
	{
		return db(handle) != null ? SQLITE_OK : SQLITE_ERROR;
	}

	/** The library's built-in values are not known; none is made up. */
	public static String sqlite3MyField1(int index)
	{
		return "";
	}

	public static boolean RegisterUserFunctions(long handle)
	{
		return db(handle) != null;
	}

	public static int sqlite3BusyTimeout(long handle, int ms)
	{
		Db d = db(handle);
		if (d == null)
			return SQLITE_ERROR;
		try
		{
			d.connection.setBusyTimeout(ms);
			return SQLITE_OK;
		}
		catch (SQLException e)
		{
			return code(e);
		}
	}

	public static int sqlite3GetAutocommit(long handle)
	{
		Db d = db(handle);
		return (d == null || d.autoCommit) ? 1 : 0;
	}

	public static int sqlite3Exec(long handle, String sql, long[] err)
	{
		err[0] = 0;
		Db d = db(handle);
		if (d == null)
		{
			err[0] = error("bad database handle");
			return SQLITE_ERROR;
		}
		try
		{
			// _exec runs every statement of sql, as sqlite3_exec does, and throws on an error.
			d.connection.getDatabase()._exec(plain(sql));
			track(d, sql);
			return SQLITE_OK;
		}
		catch (SQLException e)
		{
			err[0] = error(e.getMessage());
			return code(e);
		}
	}

	/** Row 0 of the table holds the column names; a query with no rows has no columns, as in sqlite3_get_table. */
	public static int sqlite3GetTable(long handle, String sql, long[] table, int[] rows, int[] cols, long[] err)
	{
		table[0] = 0;
		rows[0] = 0;
		cols[0] = 0;
		err[0] = 0;
		Db d = db(handle);
		if (d == null)
		{
			err[0] = error("bad database handle");
			return SQLITE_ERROR;
		}
		List<String[]> result = new ArrayList<>();
		try (Statement st = d.connection.createStatement())
		{
			if (st.execute(plain(sql)))
			{
				try (ResultSet rs = st.getResultSet())
				{
					ResultSetMetaData md = rs.getMetaData();
					int n = md.getColumnCount();
					String[] header = new String[n];
					for (int i = 0; i < n; i++)
						header[i] = md.getColumnName(i + 1);
					while (rs.next())
					{
						if (result.isEmpty())
							result.add(header);
						String[] row = new String[n];
						for (int i = 0; i < n; i++)
							row[i] = rs.getString(i + 1);
						result.add(row);
					}
					if (!result.isEmpty())
						cols[0] = n;
				}
			}
			track(d, sql);
		}
		catch (SQLException e)
		{
			err[0] = error(e.getMessage());
			return code(e);
		}
		rows[0] = Math.max(0, result.size() - 1);
		table[0] = put(result);
		return SQLITE_OK;
	}

	@SuppressWarnings("unchecked")
	public static String GetRowString(long table, int row, int col, int cols)
	{
		Object o = handles.get(table);
		if (!(o instanceof List))
			return null;
		List<String[]> t = (List<String[]>) o;
		if (row < 0 || row >= t.size() || col < 0 || col >= t.get(row).length)
			return null;
		return t.get(row)[col];
	}

	public static void sqlite3FreeTable(long table)
	{
		handles.remove(table);
	}

	public static String GetErrorMsg(long err)
	{
		Object o = handles.get(err);
		return (o instanceof String) ? (String) o : "";
	}

	public static void sqlite3Free(long err)
	{
		handles.remove(err);
	}

	/**
	 * Copies sourceName of the second database into destName of the first: the argument order of
	 * sqlite3_backup_init(pDest, zDestName, pSource, zSourceName), which the callers rely on (a
	 * project loaded into memory, a hot reload restored into the open project).
	 */
	public static long sqlite3BackupInit(long dest, String destName, long source, String sourceName)
	{
		Backup b = new Backup();
		b.source = db(source);
		b.dest = db(dest);
		if (b.source == null || b.dest == null)
			return 0;
		b.sourceName = sourceName;
		b.destName = destName;
		return put(b);
	}

	/** The whole copy is made on the first step (through a temporary file); later steps report done. */
	public static int sqlite3BackupStep(long backup, int pages)
	{
		Object o = handles.get(backup);
		if (!(o instanceof Backup))
			return SQLITE_ERROR;
		Backup b = (Backup) o;
		if (b.result < 0)
		{
			File tmp = null;
			try
			{
				tmp = File.createTempFile("backup", ".db");
				b.source.connection.getDatabase().backup(b.sourceName, tmp.getAbsolutePath(), null);
				b.dest.connection.getDatabase().restore(b.destName, tmp.getAbsolutePath(), null);
				b.result = SQLITE_DONE;
			}
			catch (Exception e)
			{
				b.result = (e instanceof SQLException) ? code((SQLException) e) : SQLITE_ERROR;
			}
			finally
			{
				if (tmp != null)
					tmp.delete();
			}
		}
		return b.result;
	}

	/**
	 * This gives 1 until the first step and 0 after it. SQLite's sqlite3_backup_remaining counts
	 * the pages still to copy and is 0 before any step.
	 */
	public static int sqlite3BackupRemaining(long backup)
	{
		Object o = handles.get(backup);
		return (o instanceof Backup && ((Backup) o).result < 0) ? 1 : 0;
	}

	public static int sqlite3BackupPagecount(long backup)
	{
		// This is always 1 while the handle exists. SQLite's sqlite3_backup_pagecount gives the
		// source database's size in pages as of the last step.
		return handles.get(backup) instanceof Backup ? 1 : 0;
	}

	public static int sqlite3BackupFinish(long backup)
	{
		Object o = handles.remove(backup);
		if (!(o instanceof Backup))
			return SQLITE_ERROR;
		int r = ((Backup) o).result;
		return (r == SQLITE_DONE || r < 0) ? SQLITE_OK : r;
	}
}
