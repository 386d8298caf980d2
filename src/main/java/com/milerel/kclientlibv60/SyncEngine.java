/*
 * Drives one synchronization run for a CSincronizarDlg. syncWithServer exchanges files through a
 * SyncClient; then, for each unpacked project, createTables builds the data tables, addData
 * imports the data file that came with it and extractResources writes its resource files to disk.
 * syncWithServer and addData record a failure in the failed flag as well as returning false.
 * addData briefly repoints the shared CDadosCarregados connections and project code, so it must
 * not run alongside other code that uses them.
 */
package com.milerel.kclientlibv60;

import android.os.Handler;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The synchronization run of CSincronizarDlg: the exchange with the server (profile loaded into
 * the dialog's serverConfig, folders ToPDA/ToPC), and the set-up of each project that the dialog
 * unpacks: its data tables (from the table definitions MFTAB/MFTBC of the KPR), the data file that
 * came with it (NAME.KDF, read as a synchronization file) and its resources (MFRSC rows written to
 * the .KUR folder that ResourceLoader reads).
 */
public class SyncEngine
{
	final CSincronizarDlg owner;

	// set when a step failed after the dialog recorded its own errors
	boolean failed;

	/**
	 * Non-null only while client.synchronize(0) runs, so finishSession can end a session only
	 * during that call.
	 */
	SyncClient client;

	public SyncEngine(CSincronizarDlg owner)
	{
		this.owner = owner;
		this.failed = false;
	}

	/**
	 * Sends the files waiting in ToPC to the server and receives the modules it has for this
	 * terminal into ToPDA. Returns false when the exchange failed.
	 */
	boolean syncWithServer(String deviceId)
	{
		client = new SyncClient(null, owner.serverConfig, CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPDA"),
				CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\ToPC"), CDadosCarregados.syncSettings, true, deviceId);

		int result = client.synchronize(0);
		client = null;
		if (result != 0)
		{
			failed = true;
			return false;
		}
		return true;
	}

	/**
	 * Ends the server session, if one is still open.
	 */
	void finishSession()
	{
		if (client != null)
		{
			client.finishSession();
			client = null;
		}
	}

	/**
	 * Creates in the data database every table the project defines (MFTAB, columns in MFTBC by
	 * TBCORD; TBCKEY=1 marks the primary key; TBCTYP 2 and 3 are numbers), each with the column
	 * M_SYN that synchronization reads and sets. A table that exists already gets the columns it
	 * lacks, so a repaired database keeps its rows.
	 */
	static boolean createTables(SqliteDatabase project, SqliteDatabase data, boolean logTables, CSincronizarDlg owner, Handler handler)
	{
		// Two readers over the project database, one for tables and one for each table's columns,
		// plus a writer over the data database; each keeps its own result set.
		SqliteConnection tables = new SqliteConnection(project);
		SqliteConnection columns = new SqliteConnection(project);
		SqliteConnection target = new SqliteConnection(data);

		if (!tables.execute("Select TABIDO, TABTAB From MFTAB Order By TABTAB"))
		{
			tables.freeResults();
			return false;
		}

		boolean ok = true;
		tables.moveFirst();
		while (ok && !tables.isEof())
		{
			String tableName = tables.getValue(1);
			// TABIDO goes through StringToInt and back, so only a number reaches the Where clause.
			if (!columns.execute("Select TBCCOL, TBCTYP, TBCKEY From MFTBC Where TBCIDO = " + CUtil.intToString(CUtil.StringToInt(tables.getValue(0))) + " Order By TBCORD Asc"))
			{
				ok = false;
				break;
			}

			String definitions = "";
			String keys = "";
			columns.moveFirst();
			while (!columns.isEof())
			{
				// Identifiers are wrapped in double quotes with inner quotes doubled, so a column
				// named A"B becomes "A""B".
				String column = "\"" + columns.getValue(0).replace("\"", "\"\"") + "\"";
				definitions += (definitions.equals("") ? "" : ", ") + column + " " + columnType(CUtil.StringToInt(columns.getValue(1)));
				// Several key columns form one composite key: key columns A and B give Primary
				// Key("A", "B").
				if (CUtil.StringToInt(columns.getValue(2)) == 1)
					keys += (keys.equals("") ? "" : ", ") + column;
				columns.moveNext();
			}

			// A table with no column rows is skipped, so no empty table is created.
			if (!definitions.equals(""))
			{
				// every data table carries the synchronization flag M_SYN ('N' or empty = not sent yet)
				definitions += ", M_SYN NTEXT";
				String quotedTable = "\"" + tableName.replace("\"", "\"\"") + "\"";
				if (logTables && owner != null)
					owner.log("Creating table " + tableName);

				// If Not Exists leaves an existing table, with its rows and its key, as it is;
				// only the steps below change it, and they add columns but never key columns.
				ok = target.execute("Create Table If Not Exists " + quotedTable + " (" + definitions + (keys.equals("") ? "" : ", Primary Key(" + keys + ")") + ")");

				// add the columns that an older database lacks
				if (ok && target.executeQuery("Pragma table_info(" + quotedTable + ")", true))
				{
					// Names are collected as ;ID;NAME; with separators on both sides, so a search
					// for ;NAME; cannot match part of a longer name such as NAME2; toUpperCase
					// makes the comparison case-insensitive.
					String existing = ";";
					target.moveFirst();
					while (!target.isEof())
					{
						existing += target.getValue(1).toUpperCase() + ";";
						target.moveNext();
					}
					columns.moveFirst();
					while (ok && !columns.isEof())
					{
						if (existing.indexOf(";" + columns.getValue(0).toUpperCase() + ";") < 0)
							ok = target.execute("Alter Table " + quotedTable + " Add Column \"" + columns.getValue(0).replace("\"", "\"\"") + "\" " + columnType(CUtil.StringToInt(columns.getValue(1))));
						columns.moveNext();
					}
					if (ok && existing.indexOf(";M_SYN;") < 0)
						ok = target.execute("Alter Table " + quotedTable + " Add Column M_SYN NTEXT");
				}
			}
			tables.moveNext();
		}

		// Reached both on success and on a failed column query, so all three result sets are freed
		// either way; only a failed MFTAB query returns before this point.
		tables.freeResults();
		columns.freeResults();
		target.freeResults();
		return ok;
	}

	/**
	 * Maps MFTBC's TBCTYP: 2 and 3 give numeric types, and every other value, unknown ones
	 * included, is stored as NTEXT.
	 */
	static String columnType(int type)
	{
		if (type == 2)
			return "INT";
		if (type == 3)
			return "FLOAT";
		return "NTEXT";
	}

	/**
	 * Imports the data file that came with the package (CDadosCarregados.importDataFile,
	 * ToPDA/NAME.KDF) into the data database, through SyncManager's reader of synchronization files.
	 */
	boolean addData(SqliteDatabase project, SqliteDatabase data)
	{
		File dataFile = new File(CDadosCarregados.importDataFile);
		String name = dataFile.getName();
		// The extension test ignores case: SHOP.kdf becomes SHOP, while a name without .KDF is
		// used unchanged.
		if (name.toUpperCase().endsWith(".KDF"))
			name = CUtil.leftChars(name, name.length() - 4);

		SqliteDatabase mainConnection = CDadosCarregados.mainConnection;
		SqliteDatabase attachedConnection = CDadosCarregados.attachedConnection;
		String projectCode = CDadosCarregados.projectCode;

		// processSyncFile reads ToPDA/<projectCode>.KDF with the KPR's column definitions into the KDB
		CDadosCarregados.mainConnection = project;
		CDadosCarregados.attachedConnection = data;
		CDadosCarregados.projectCode = name;

		SyncManager manager = new SyncManager(owner, owner.handler);
		manager.quiet = true;
		boolean ok = manager.processSyncFile();

		// The saved values are put back before ok is checked, so the globals are restored whether
		// the import worked or not.
		CDadosCarregados.mainConnection = mainConnection;
		CDadosCarregados.attachedConnection = attachedConnection;
		CDadosCarregados.projectCode = projectCode;

		// The file is deleted only after a successful import and stays where it is otherwise.
		if (ok)
			dataFile.delete();
		else
			failed = true;
		return ok;
	}

	/**
	 * Writes the file resources (MFRSC: images, fonts, raw files, icons) of toProject into
	 * <filesDir>/<fromProject>.KUR/<toProject>/, named as ResourceLoader looks for them:
	 * <RSCIDU>.<RSCTYP>, "-High" for images, "-Regular" for fonts, ".png" for icons. RSCVAL holds the
	 * file's bytes in Base64. Colours stay in the database.
	 */
	static void extractResources(String fromProject, String toProject)
	{
		String folder = CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + fromProject + ".KUR\\" + toProject);
		// The folder is created before the KPR is opened, so it exists even when the open fails
		// and nothing is written.
		new File(folder).mkdirs();

		SqliteDatabase project = new SqliteDatabase();
		if (!project.open(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + toProject + "\\" + toProject + ".KPR"), "", 1000, false, true))
			return;

		SqliteConnection query = new SqliteConnection(project);
		if (query.execute("Select RSCIDU, RSCTYP, RSCVAL From MFRSC"))
		{
			query.moveFirst();
			while (!query.isEof())
			{
				int type = CUtil.StringToInt(query.getValue(1));
				// A type outside 0 to 5 chooses its suffix as the first ResourceType, but the file
				// name keeps the raw type number.
				ResourceLoader.ResourceType resourceType = ResourceLoader.ResourceType.values()[(type >= 0 && type <= 5) ? type : 0];
				String suffix = null;
				if (resourceType == ResourceLoader.ResourceType.IMAGE)
					suffix = "-High";
				else if (resourceType == ResourceLoader.ResourceType.FONT)
					suffix = "-Regular";
				else if (resourceType == ResourceLoader.ResourceType.RAW)
					suffix = "";
				else if (resourceType == ResourceLoader.ResourceType.ICON)
					suffix = ".png";

				// Any ResourceType other than the four above leaves suffix null and writes no
				// file.
				if (suffix != null)
				{
					// Example: RSCIDU 12 of a FONT type t is written as 12.t-Regular;
					// try-with-resources closes the stream even when writing fails.
					try (FileOutputStream out = new FileOutputStream(folder + "/" + CUtil.intToString(CUtil.StringToInt(query.getValue(0))) + "." + CUtil.intToString(type) + suffix))
					{
						// A decode or write failure is caught and ignored, so that resource is
						// skipped and the loop goes on with the next row.
						out.write(Base64.decode(query.getValue(2), Base64.DEFAULT));
					}
					catch (Exception ex)
					{
					}
				}
				query.moveNext();
			}
		}
		query.freeResults();
		project.close();
	}
}
