/*
 * Runs SQL for one configured data source, sending each call either to a SqliteConnection over the
 * shared local database or to a numbered handle in CDadosCarregados.handlePool. A load method
 * (loadOdbcConfig or loadStoredProcedureConfig) must run first. It reads the source's settings
 * from MFODB rows in the main database, fills the public connection fields, sets isLocal and marks
 * the object configured. Execute then runs a statement, and the cursor and field methods read its
 * result from the same side. Lost shared connections are reopened on demand through ReConnect,
 * while an independent object owns a duplicated local connection that FreeConnection closes.
 */
package com.milerel.kclientlibv60;

import com.milerel.external.kclientv60.KDBAccessorI;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Wraps one configured data source, either the local data database (the KDB) or a remote one
 * identified by remoteConnectionId, behind the KDBAccessorI calls. isLocal picks which of the two
 * handles every call uses.
 */
public class DbQuery implements KDBAccessorI {

	/**
	 * Scratch holder reused by GetFieldValueString and getColumnName for remote fills; each of
	 * them clears it before filling.
	 */
	private StringHolder buffer = new StringHolder("");
    /**
     * File path read from column 14 (ODBPTH) for a local SQLite source and passed to
     * attachDatabase together with databaseName as the attached name.
     */
    String sqlitePath;
	/**
	 * Loaded only for remote sources; ReConnect passes it to handlePool.open again, so it has to
	 * stay set while the object may reconnect.
	 */
	SyncConfig setupHelper;
	/**
	 * Chosen from column 0 of the configuration row: 2 gives OLEDB, 3 gives SQLITE, and any other
	 * value gives ODBC.
	 */
	public CDadosCarregados.DataRecord connectionType;
	public String driverName = "";
	public String databaseName = "";
	public String userName = "";
	public String password = "";
	public String dataSource = "";
	/**
	 * providerId, portNumber, dataSource and connectionOptions are read from the row only for
	 * OLEDB sources.
	 */
	public int providerId;
	public int portNumber;
	public String connectionOptions = "";
	/**
	 * Set only by loadStoredProcedureConfig, from the SPHNOM column.
	 */
	String procedureName;
	/**
	 * Codes used: -101 local connection or attach, -103 local query, -201 remote connection, -202
	 * remote statement or transaction, -401 and -410 configuration reads, or the SyncConfig code.
	 */
	public String errorMessage;
	int errorCode;
	boolean localTimeoutFlag;
	boolean remoteTimeoutFlag;
	/**
	 * These defaults match what the loaders reset for a local source: local, autoQuery on, noLock
	 * off.
	 */
	boolean isLocal = true;
	boolean autoQueryFlag = true;
	boolean noLockFlag = false;
	/**
	 * Kept with a trailing dot, e.g. "ABC" from column 13 becomes "ABC."; it stays "" for the main
	 * database.
	 */
	String dbPrefix = "";
	/**
	 * -1 means no pool handle is held; every remote method checks for a negative id before
	 * touching the pool.
	 */
	int remoteConnectionId = -1;
	SqliteConnection localConnection = null;
	/**
	 * Becomes true only after a load method succeeds; Execute and beginTransaction only reopen a
	 * lost shared connection when it is set.
	 */
	boolean configured = false;
	/**
	 * When set, the local connection is a private duplicate, ReConnect does nothing and Execute
	 * keeps its remote handle after errors.
	 */
	boolean independentConnections = false;
	
	public DbQuery() {
	}
	
	/**
	 * Has to be called before loading, because loadOdbcConfig only duplicates the attached
	 * connection when this flag is already set.
	 */
	public void setIndependent() {
		independentConnections = true;
	}
	
	// Returns the prefix of the database that holds the table, or "" if it is in the main one.
	static String findDatabasePrefix (String tableName) {
		// With no extra libraries every table lives in the main database.
		if (CDadosCarregados.libraryCount == 0)
			return "";
		SqliteConnection query = new SqliteConnection(CDadosCarregados.mainConnection);
		// The main MFTAB is checked first, so a table found there yields "" even if a library also
		// lists it; a failed query also yields "".
		if (!query.execute("Select TABTAB From MFTAB Where TABTAB='"+tableName +"'")) {
			query.freeResults();
	    	return "";
		}
		if (query.getRowCount() > 0) {
			query.freeResults();
	    	return "";
		}
		// Libraries are searched in order and the first hit wins, e.g. a table listed only by
		// library 1 named LIB returns "LIB."; a table found nowhere also falls back to "".
		for (int i = 0; i < CDadosCarregados.libraryCount; i++) {
	    	if (!query.execute("Select TABTAB From "+CDadosCarregados.libraryTables[i].getName()+".MFTAB Where TABTAB='"+tableName +"'")) {
	    		query.freeResults();
	    		return "";
	    	}
			if (query.getRowCount() > 0) {
				query.freeResults();
	    		return CDadosCarregados.libraryTables[i].getName()+ ".";
			}
		}
		query.freeResults();
		return "";
	}

	// API methods
	@Override
	public boolean Execute(String query) {
		if (isLocal) {
			if (localConnection == null) {
				// Only a configured shared object may reopen here; an unconfigured or independent
				// one fails with -101 and has to be loaded again.
				if (!configured || independentConnections) {
					errorMessage = "Not connected to local database!";
					errorCode = -101;
					return false;
				}
				else if (!ReConnect())
					return false;
			}
			// The SQLite error text follows a line break, so callers get both the generic and the
			// specific message.
			if (!localConnection.execute(query)) {
				errorMessage = "Error executing an SQL query!\r\n"+localConnection.errorMessage;
				errorCode = -103;
				return false;
			}
		}
		else {
			if (remoteConnectionId < 0) {
				if (!configured) {
					errorMessage = "Not connected to remote database!";
					errorCode = -201;
					return false;
				}
				else if (!ReConnect())
					return false;
			}
			// A result of 0 means success; a negative one is treated as a lost connection and a
			// positive one as a failed statement.
			int result = CDadosCarregados.handlePool.read(remoteConnectionId, query, !independentConnections);
			if (result < 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error connecting to remote database!\r\n"+message.value;
				errorCode = -201;
				// A shared handle is released and the id reset to -1, so the next Execute reopens
				// it through ReConnect; an independent object keeps its handle.
				if (!independentConnections) {
					CDadosCarregados.handlePool.release(remoteConnectionId);
					remoteConnectionId = -1;
				}
				return false;
			}
			if (result > 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error executing an SQL query in a remote database!\r\n"+message.value;
				errorCode = -202;
				if (!independentConnections) {
					CDadosCarregados.handlePool.release(remoteConnectionId);
					remoteConnectionId = -1;
				}
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void FreeConnection() {
		// The remote handle is released first, then the local wrapper's results are freed.
		if (remoteConnectionId >= 0) {
			CDadosCarregados.handlePool.release(remoteConnectionId);
			remoteConnectionId= -1;
		}
		if (localConnection != null) {
			localConnection.freeResults();
			// Only an independent wrapper owns its SqliteDatabase, a duplicate made in
			// loadOdbcConfig, so only that one is closed; a shared wrapper uses
			// CDadosCarregados.attachedConnection, which is left open.
			if (independentConnections) {
				localConnection.connection.close();
				localConnection.connection = null;
			}
			localConnection = null;
		}
	}

	@Override
	public int GetColumnCount() {
		// Returns 0 instead of failing when nothing is open; GetRecordCount behaves the same way.
		if (isLocal) {
			if (localConnection == null)
				return 0;
			return localConnection.getColumnCount();
		}
		if (remoteConnectionId < 0)
			return 0;
		return CDadosCarregados.handlePool.getFieldCount(remoteConnectionId);
	}

	@Override
	public String GetFieldValueString(int columnIndex) {
		
		String result;
		if (isLocal) {
			if (localConnection == null)
				return "";
			return localConnection.getValue(columnIndex);
		}
		if (remoteConnectionId < 0)
			return "";
		// Cleared first so a fill that writes nothing returns "" instead of the previous value.
		buffer.value = "";
		CDadosCarregados.handlePool.fillItem(remoteConnectionId, columnIndex, buffer);
		result = buffer.value;
		return result;
	}

	@Override
	public String GetLastErrorMessage() {
		return errorMessage;
	}

	@Override
	public int GetRecordCount() {
		if (isLocal) {
			if (localConnection == null)
				return 0;
			return localConnection.getRowCount();
		}
		if (remoteConnectionId < 0)
			return 0;
		return CDadosCarregados.handlePool.getRecordCount(remoteConnectionId);
	}

	@Override
	public boolean IsEOF() {
		if (isLocal) {
			// With no connection this reports true, so a loop that tests it ends at once.
			if (localConnection == null)
				return true;
			return localConnection.isEof();
		}
		if (remoteConnectionId < 0)
			return true;
		return CDadosCarregados.handlePool.isReady(remoteConnectionId);
	}

	@Override
	public boolean MoveFirst() {
		if (isLocal) {
			if (localConnection == null) {
				return false;
			}
			return localConnection.moveFirst();
		}
		if (remoteConnectionId < 0)
			return false;
		return CDadosCarregados.handlePool.hasError(remoteConnectionId);
	}

	@Override
	public boolean MoveNext() {
		if (isLocal) {
			if (localConnection == null) {
				return false;
			}
			return localConnection.moveNext();
		}
		if (remoteConnectionId < 0)
			return false;
		return CDadosCarregados.handlePool.isComplete(remoteConnectionId);
	}
	
	@Override
	public boolean ReConnect() {
		// An independent object returns true without reopening anything; its connection is only
		// made by loadOdbcConfig.
		if (independentConnections)
			return true;
		// Freeing first releases any held pool handle before a new one is opened, so the object
		// never holds two.
		FreeConnection();
		if (isLocal) {
			// A shared local connection always wraps attachedConnection; only the SQLite attach
			// below can make the local path fail.
			localConnection = new SqliteConnection(CDadosCarregados.attachedConnection);
            // A SQLite source is reached through the shared data connection (the KDB) as an attached
            // database; attaching again is skipped when the name is already attached.
            if (connectionType == CDadosCarregados.DataRecord.SQLITE && !CDadosCarregados.isDatabaseAttached(databaseName)) {
                String retVal = CDadosCarregados.attachDatabase(databaseName, this.sqlitePath, this.password);
                if (!retVal.equals("")) {
                    this.errorMessage = "Error connecting to SQLite Database\r\n"+retVal;
                    this.errorCode = -101;
                    return false;
                }
            }
		}
		else {
			StringHolder errorMessage = new StringHolder("");
			IntHolder tempId = new IntHolder(-1);
			// Reopens with whatever the connection fields hold at this moment, i.e. the values the
			// last load stored.
			int returnValue = CDadosCarregados.handlePool.open(tempId, setupHelper, connectionType, 
			driverName, databaseName, userName, password, providerId, dataSource, portNumber, connectionOptions, 
			localTimeoutFlag, remoteTimeoutFlag, errorMessage, CDadosCarregados.sqlInjectionCheck);
			remoteConnectionId = tempId.value;
			if (returnValue != 0) {
				this.errorMessage = "Error connecting to remote database!\r\n"+errorMessage.value;
				errorCode = -201;
				return false;
			}
		}
		return true;
	}

	// Transaction methods
	// beginTransaction reconnects first if the remote connection was lost.
	
	boolean beginTransaction(String savePoint) {
		// An empty savePoint means a whole transaction; a non-empty one is a named savepoint.
		if (savePoint.equals("")) {
			if (isLocal)
				return Execute("Begin Transaction");
			if (remoteConnectionId < 0) {
				if (!configured) {
					errorMessage = "Not connected to remote database!";
					errorCode = -201;
					return false;
				}
				else if (!ReConnect())
					return false;
			}
			// Unlike Execute, both failure paths here release the handle even for an independent
			// object.
			int result = CDadosCarregados.handlePool.getSessionStatus(remoteConnectionId);
			if (result < 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error connecting to remote database!\r\n"+message.value;
				errorCode = -201;
				CDadosCarregados.handlePool.release(remoteConnectionId);
				remoteConnectionId = -1;
				return false;
			}
			if (result > 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error starting transaction in a remote database!\r\n"+message.value;
				errorCode = -202;
				CDadosCarregados.handlePool.release(remoteConnectionId);
				remoteConnectionId = -1;
				return false;
			}
			return true;
		}
		// Locally this is a SQLite SAVEPOINT with the name in double quotes; remotely a named
		// Begin Transaction statement sent through Execute.
		if (isLocal)
			return Execute("Savepoint \""+savePoint+"\"");
		return Execute("Begin Transaction "+savePoint);
	}
	
	boolean commitTransaction(String savePoint) {
		if (savePoint.equals("")) {
			if (isLocal)
				return Execute("Commit Transaction");
			// Unlike beginTransaction, no reconnect is attempted when the handle is gone.
			if (remoteConnectionId < 0 && !configured) {
				errorMessage = "Not connected to remote database!";
				errorCode = -201;
				return false;
			}
			int result = CDadosCarregados.handlePool.getSessionCode(remoteConnectionId);
			if (result < 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error connecting to remote database!\r\n"+message.value;
				errorCode = -201;
				// As in Execute, only a shared handle is released on failure.
				if (!independentConnections) {
					CDadosCarregados.handlePool.release(remoteConnectionId);
					remoteConnectionId = -1;
				}
				return false;
			}
			if (result > 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error commiting transaction in a remote database!\r\n"+message.value;
				errorCode = -202;
				if (!independentConnections) {
					CDadosCarregados.handlePool.release(remoteConnectionId);
					remoteConnectionId = -1;
				}
				return false;
			}
			return true;
		}
		// In SQLite, RELEASE merges the savepoint's changes into the enclosing transaction, or
		// commits them when it is the outermost one.
		if (isLocal)
			return Execute("Release Savepoint \""+savePoint+"\"");
		return Execute("Commit Transaction "+savePoint);
	}
	
	boolean rollbackTransaction(String savePoint) {
		if (savePoint.equals("")) {
			if (isLocal)
				return Execute("Rollback Transaction");
			if (remoteConnectionId < 0 && !configured) {
				errorMessage = "Not connected to remote database!";
				errorCode = -201;
				return false;
			}
			int result = CDadosCarregados.handlePool.rollbackTransaction(remoteConnectionId);
			if (result < 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error connecting to remote database!\r\n"+message.value;
				errorCode = -201;
				// On both failure paths the pool is told to abort the transaction before the
				// handle is released.
				CDadosCarregados.handlePool.abortTransaction(remoteConnectionId);
				CDadosCarregados.handlePool.release(remoteConnectionId);
				remoteConnectionId = -1;
				return false;
			}
			if (result > 0) {
				StringHolder message = new StringHolder("");
				CDadosCarregados.handlePool.fillInfo(remoteConnectionId, message);
				errorMessage = "Error rolling back transaction in a remote database!\r\n"+message.value;
				errorCode = -202;
				CDadosCarregados.handlePool.abortTransaction(remoteConnectionId);
				CDadosCarregados.handlePool.release(remoteConnectionId);
				remoteConnectionId = -1;
				return false;
			}
			return true;
		}
		if (isLocal) {
			// In SQLite, ROLLBACK TO undoes the changes but leaves the savepoint open, so RELEASE
			// follows to remove it; a failed rollback skips the release.
			if (!Execute("Rollback To Savepoint \""+savePoint+"\"") )
				return false;
			return Execute("Release Savepoint \""+savePoint+"\"");
		}
		return Execute("Rollback Transaction "+savePoint);
	}
	
	// Load configuration methods
	public boolean loadOdbcConfig(String dbPrefix, String connectionId, String tableName, boolean connectNow) {
		// Builds the query that finds the configuration row, reads it into the fields, then
		// optionally connects; each failure returns false with errorMessage and errorCode set.
		String query;
		// The parameter dbPrefix shadows the field; here it is only the table prefix, while
		// this.dbPrefix is filled from the configuration.
		String tablePrefix = dbPrefix;
		int returnValue;
		
		// The old connection is freed first, so a failed load leaves no connection open while
		// configured keeps its earlier value.
		FreeConnection();
		SqliteConnection dbQuery = new SqliteConnection(CDadosCarregados.mainConnection);
		if (tableName.length() == 0) {
			// An id of "", "0" or "-1" leaves the query empty, which selects the local database
			// without reading any row.
			if (connectionId.equals("") || connectionId.equals("0") || connectionId.equals("-1"))
				query = "";
			else 
				query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, " +
					"ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From "+tablePrefix+"MFODB Where ODBIDP = "+connectionId;
		}
		else {
			// Without libraries the join runs in the main database and the passed prefix is not
			// used.
			if (CDadosCarregados.libraryCount == 0)
				query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, " +
					"ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From MFTAB, MFODB Where TABTAB = '"+tableName+
						"' And TABIDP = ODBIDP";
			else {
				if (!dbQuery.execute("Select TABIDP From "+tablePrefix+"MFTAB Where TABTAB = '"+tableName+"'")) {
					errorMessage = "Error reading ODBC configuration from the database!\r\n"+dbQuery.errorMessage;
					errorCode = -401;
					dbQuery.freeResults();
					return false;
				}
				dbQuery.moveFirst();
				// If the prefixed MFTAB does not list the table, findDatabasePrefix finds the
				// library that does and both tables are read from there; with no match "" reads
				// the main ones.
				if (dbQuery.isEof()) {
	// Check if the table name is valid for a multiple database system.
					tablePrefix = findDatabasePrefix(tableName);
					query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, "+
						"ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From "+tablePrefix+"MFTAB, "
						+tablePrefix+"MFODB Where TABTAB = '"+tableName+
						"' And TABIDP = ODBIDP";
				}
				else 
					query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, " +
	                    "ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From "+tablePrefix+	"MFODB Where ODBIDP=" +dbQuery.getValue(0);
			}
		}
		connectionType = CDadosCarregados.DataRecord.ODBC;
		// The local default needs no configuration row: flags are reset and only the local wrapper
		// is made.
		if (query.equals("")) {
			isLocal = true;
			autoQueryFlag = true;
			noLockFlag = false;
			this.dbPrefix = "";
			dbQuery.freeResults();
			if (connectNow) {
				if (independentConnections) {
					// An independent object gets its own duplicate of the attached connection,
					// which FreeConnection later closes.
					SqliteDatabase projCon = CDadosCarregados.attachedConnection.duplicate();
					if (projCon == null) {
						errorMessage = "Error creating independent database connection!\r\n"+CDadosCarregados.attachedConnection.errorMessage;
						errorCode = -101;
						dbQuery.freeResults();
						return false;
					}
					localConnection = new SqliteConnection(projCon);
				}
				else
					localConnection = new SqliteConnection(CDadosCarregados.attachedConnection);
			}
			configured = true;
			return true;
			
		}

		if (!dbQuery.execute(query)) {
			errorMessage = "Error reading ODBC configuration from the database!\r\n"+dbQuery.errorMessage;
			errorCode = -401;
			dbQuery.freeResults();
			return false;
		}
		dbQuery.moveFirst();
		if (!dbQuery.isEof()) {
			// Column 0 picks the type, e.g. "2" makes it OLEDB; the column layout matches the
			// Select lists above.
			returnValue = CUtil.StringToInt(dbQuery.getValue(0));
			if (returnValue == 2)
				connectionType = CDadosCarregados.DataRecord.OLEDB;
			else if (returnValue == 3)
                connectionType = CDadosCarregados.DataRecord.SQLITE;
			else
				connectionType = CDadosCarregados.DataRecord.ODBC;
			if (connectionType == CDadosCarregados.DataRecord.OLEDB) {
				dataSource = dbQuery.getValue(1);
				databaseName = dbQuery.getValue(2);
				userName = dbQuery.getValue(3);
				// Passwords and OLEDB options are passed through CUtil.decryptFromKeystore with
				// SyncClient.cipherKey before use.
				password = CUtil.decryptFromKeystore(dbQuery.getValue(4), SyncClient.cipherKey);
				providerId = CUtil.StringToInt(dbQuery.getValue(5));
				portNumber = CUtil.StringToInt(dbQuery.getValue(6));
				connectionOptions = CUtil.decryptFromKeystore(dbQuery.getValue(7), SyncClient.cipherKey);
			}
            else if (connectionType == CDadosCarregados.DataRecord.SQLITE) {
                databaseName = dbQuery.getValue(2);
                password = CUtil.decryptFromKeystore(dbQuery.getValue(4), SyncClient.cipherKey);
            }
			else {
				driverName = dbQuery.getValue(1);
				databaseName = dbQuery.getValue(2);
				userName = dbQuery.getValue(3);
				password = CUtil.decryptFromKeystore(dbQuery.getValue(4), SyncClient.cipherKey);
			}
			// Column 8 (ODBNUM) decides the side: 0 or less means local, while e.g. "5" makes the
			// source remote and is also the key SyncConfig.load reads below.
			returnValue = CUtil.StringToInt(dbQuery.getValue(8));
			isLocal = returnValue <= 0;
			// Each flag is true only for the exact text "1".
			localTimeoutFlag = dbQuery.getValue(9).equals("1");
			remoteTimeoutFlag  = dbQuery.getValue(10).equals("1");
			autoQueryFlag = dbQuery.getValue(11).equals("1");
			noLockFlag = dbQuery.getValue(12).equals("1");
			this.dbPrefix = dbQuery.getValue(13);
			if (!this.dbPrefix.equals(""))
				this.dbPrefix +=".";

			if (!isLocal) {
				SqliteConnection query2 = new SqliteConnection(CDadosCarregados.mainConnection);
				setupHelper = new SyncConfig();
				// SyncConfig is read from the main database using the table prefix; a non-empty
				// result is its error message.
				String result2 = setupHelper.load(query2, tablePrefix, dbQuery.getValue(8));
				if (!result2.equals("")) {
					errorMessage = result2;
					errorCode = setupHelper.errorCode;
					dbQuery.freeResults();
					return false;
				}
				if (connectNow) {
					StringHolder errorMessage = new StringHolder("");
					IntHolder tempId = new IntHolder(-1);
					returnValue = CDadosCarregados.handlePool.open(tempId, setupHelper, connectionType, 
						driverName, databaseName, userName, password, providerId, dataSource, portNumber, connectionOptions, 
						localTimeoutFlag, remoteTimeoutFlag, errorMessage, CDadosCarregados.sqlInjectionCheck);
					remoteConnectionId = tempId.value;
					if (returnValue != 0) {
						this.errorMessage = "Error connecting to remote database!\r\n"+errorMessage.value;
						errorCode = -201;
						dbQuery.freeResults();
						return false;
					}
				}
			}
			else {
				// Local sources always run with autoQuery on and noLock off, whatever the row
				// says.
				autoQueryFlag = true;
				noLockFlag = false;
                if (this.connectionType == CDadosCarregados.DataRecord.SQLITE) {
                    this.sqlitePath = dbQuery.getValue(14);
                    // For SQLite the attached name plus a dot replaces the column 13 prefix, e.g.
                    // databaseName "SALES" gives "SALES.".
                    this.dbPrefix = this.databaseName+'.';
                    // Attaches only when connecting now and the name is not yet attached;
                    // otherwise ReConnect attaches it later.
                    if (connectNow && !CDadosCarregados.isDatabaseAttached(databaseName)) {
                        String retVal = CDadosCarregados.attachDatabase(databaseName, this.sqlitePath, this.password);
                        if (!retVal.equals("")) {
                            this.errorMessage = "Error connecting to SQLite Database\r\n"+retVal;
                            this.errorCode = -101;
                            dbQuery.freeResults();
                            return false;
                        }
                    }
                }
                else
                    this.dbPrefix = "";
            }
		}
		else {
			// No matching row is not an error: the source falls back to the local database with
			// cleared credentials.
			isLocal = true;
			driverName = "";
			userName = "";
			password = "";
			autoQueryFlag = true;
			noLockFlag = false;
			this.dbPrefix = "";
		}
		// Remote handles were already opened above; only the local wrapper is made here.
		if (connectNow && isLocal) {
			if (independentConnections) {
				SqliteDatabase projCon = CDadosCarregados.attachedConnection.duplicate();
				if (projCon == null) {
					errorMessage = "Error creating independent database connection!\r\n"+CDadosCarregados.attachedConnection.errorMessage;
					errorCode = -101;
					dbQuery.freeResults();
					return false;
				}
				localConnection = new SqliteConnection(projCon);
			}
			else
				localConnection = new SqliteConnection(CDadosCarregados.attachedConnection);
		}
		// Set only after every earlier step succeeded.
		configured = true;
		dbQuery.freeResults();
		return true;
	}
	
	boolean loadStoredProcedureConfig(String dbPrefix, String connectionId, boolean connectNow) {
	    // Loads a stored procedure's source; unlike loadOdbcConfig it always ends remote and has
	    // no local fallback.
	    String query;
	    int returnValue;
	    
	    FreeConnection();
		SqliteConnection query2 = new SqliteConnection(CDadosCarregados.mainConnection);
		
	    // The row is picked by SPHIDS and its linked MFODB row; dbPrefix here is the parameter,
	    // not the field.
	    query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, " +
	    		"ODBRTM, ODBUAQ, ODBNLO, ODBPRF, SPHNOM From "+dbPrefix+
	    		"MFSPH, "+dbPrefix+
	    		"MFODB Where SPHIDS = "+connectionId+" And SPHIDP = ODBIDP";
		if (!query2.execute(query)) {
			errorMessage = "Error reading ODBC configuration from the database!\r\n"+query2.errorMessage;
			errorCode = -410;
			query2.freeResults();
			return false;
		}
		query2.moveFirst();
		connectionType = CDadosCarregados.DataRecord.ODBC;
		// A missing row fails with the same -410 code as a failed query.
		if (query2.isEof()) {
			errorMessage = "Stored Procedure configuration not found or invalid!";
			errorCode = -410;
			query2.freeResults();
			return false;
		}
		returnValue = CUtil.StringToInt(query2.getValue(0));
		if (returnValue == 2)
			connectionType = CDadosCarregados.DataRecord.OLEDB;
        else if (returnValue == 3)
            connectionType = CDadosCarregados.DataRecord.SQLITE;
		else
			connectionType = CDadosCarregados.DataRecord.ODBC;
		if (connectionType == CDadosCarregados.DataRecord.OLEDB) {
			dataSource = query2.getValue(1);
			databaseName = query2.getValue(2);
			userName = query2.getValue(3);
			password = CUtil.decryptFromKeystore(query2.getValue(4), SyncClient.cipherKey);
			providerId = CUtil.StringToInt(query2.getValue(5));
			portNumber = CUtil.StringToInt(query2.getValue(6));
			connectionOptions = CUtil.decryptFromKeystore(query2.getValue(7), SyncClient.cipherKey);
		}
        else if (connectionType == CDadosCarregados.DataRecord.SQLITE) {
            databaseName = query2.getValue(2);
            password = CUtil.decryptFromKeystore(query2.getValue(4), SyncClient.cipherKey);
        }
		else {
			driverName = query2.getValue(1);
			databaseName = query2.getValue(2);
			userName = query2.getValue(3);
			password = CUtil.decryptFromKeystore(query2.getValue(4), SyncClient.cipherKey);
		}
		// Marked remote regardless of column 8, even for a SQLITE type.
		isLocal = false;
		localTimeoutFlag = query2.getValue(9).equals("1");
		remoteTimeoutFlag  = query2.getValue(10).equals("1");
		autoQueryFlag = query2.getValue(11).equals("1");
		noLockFlag = query2.getValue(12).equals("1");
		this.dbPrefix = query2.getValue(13);
		if (!this.dbPrefix.equals(""))
			this.dbPrefix +=".";
		procedureName = query2.getValue(14);
		SqliteConnection procQuery = new SqliteConnection(CDadosCarregados.mainConnection);
		setupHelper = new SyncConfig();
		// Uses the parameter dbPrefix, not this.dbPrefix that was just set from column 13.
		String result = setupHelper.load(procQuery, dbPrefix, query2.getValue(8));
		if (!result.equals("")) {
			errorMessage = result;
			errorCode = setupHelper.errorCode;
			procQuery.freeResults();
			query2.freeResults();
			return false;
		}
		procQuery.freeResults();
		if (connectNow) {
			StringHolder errorMessage = new StringHolder("");
			IntHolder tempId = new IntHolder(-1);
			returnValue = CDadosCarregados.handlePool.open(tempId, setupHelper, connectionType, 
				driverName, databaseName, userName, password, providerId, dataSource, portNumber, connectionOptions, 
				localTimeoutFlag, remoteTimeoutFlag, errorMessage, CDadosCarregados.sqlInjectionCheck);
			remoteConnectionId = tempId.value;
			if (returnValue != 0) {
				this.errorMessage = "Error connecting to remote database!\r\n"+errorMessage.value;
				errorCode = -201;
				query2.freeResults();
				return false;
			}
		}
		configured = true;
		query2.freeResults();
		return true;
	}
	
	public String getColumnName(int columnNumber) {
		if (isLocal) {
			if (localConnection == null)
				return "";
			return localConnection.getHeaderValue(columnNumber);
		}
		if (remoteConnectionId < 0)
			return "";
		// Cleared first, as in GetFieldValueString, so an empty fill returns "".
		buffer.value = "";
		CDadosCarregados.handlePool.fillValue(remoteConnectionId, columnNumber, buffer);
		return buffer.value;
	}
	
	Object getRawConnection() {
		// Locally this returns the SqliteConnection wrapper itself; remotely whatever the pool
		// holds for the id; null when nothing is open.
		if (isLocal) {
			if (localConnection == null)
				return null;
			return localConnection;
		}
		if (remoteConnectionId < 0)
			return null;
		return CDadosCarregados.handlePool.getConnectionObject(remoteConnectionId);
	}

	// Releases the connections when the object is garbage collected.
    @Override
    protected void finalize() throws Throwable {
        try {
    		FreeConnection();
       } finally {
           super.finalize();
       }
    }

    // Only local connections are checked; remote ones always report false.
    public boolean hasCurrentRecord() {
		if (isLocal) {
			// Short-circuit order matters: ReConnect runs only for a configured shared object with
			// no local connection, and its success leaves localConnection set for the next line.
			if (localConnection == null && (!configured || independentConnections || !ReConnect()))
				return false;
			return localConnection.hasCurrentRecord();
		}
		return false;
    }

}
