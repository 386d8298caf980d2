package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import java.io.File;

public class SqliteDatabase
{

	/**
	 * Read on each pass of the backup loops; each backup method resets it to false when it starts.
	 */
	volatile boolean cancelRequested;
	public String errorMessage;
	/**
	 * A one-element array, so sqlite3Open can write the new handle back into it; 0 means no
	 * handle.
	 */
	long[] dbHandle;
	String path;
	public boolean transactional;
	boolean isOpen;
	public boolean autoCommit;
	String password;
	int busyTimeout;
	boolean projectKey;
	volatile boolean progressEnabled;
	/**
	 * Both progress fields are refreshed only while progressEnabled is true, otherwise they keep
	 * their last values.
	 */
	volatile int pageCount;
	volatile int pagesRemaining;

public SqliteDatabase()
{
	errorMessage  = "";
	path 		 = "";
	dbHandle      = new long[1];
	dbHandle[0]   = 0;
	transactional = false;
	isOpen        = false;
	autoCommit    = true;  // default to autocommit
	password      = "";
	busyTimeout   = 1000;
	projectKey    = false;
}

/**
 * Copies between the open database and the file fileName (the native backup takes the destination
 * first). When backup is true, the file's main is copied into the open schema (a hot reload restores
 * a new project this way); otherwise the open schema is copied into the file. Returns false on any
 * failure, deleting fileName only when it was being written.
 */
boolean backupFile(String schema, String fileName, boolean doVacuum, boolean backup, boolean forceKey, String password_ ) {
	
	// Reset first so that a cancel left over from an earlier copy does not stop this one.
	cancelRequested = false;
	long[] phExternalDb = new long[1];
	phExternalDb[0] = 0;
	int rc = NativeSqlite3.sqlite3Open( fileName, phExternalDb );
	if (rc != 0) {
		NativeSqlite3.sqlite3Close( phExternalDb[0] );
		return false;
	}	
	// Without forceKey, password_ is replaced by this database's own password, so the file gets
	// the same key.
	if (!forceKey) {
		password_ = password; // Use the current password
	}
	// With projectKey set, the project key wins even when forceKey and password_ are given.
	if (projectKey)
		rc = NativeSqlite3.sqlite3KeyPrj(phExternalDb[0]);
	else
		rc = NativeSqlite3.sqlite3Key(phExternalDb[0], password_ );
	if (rc != 0) {
		NativeSqlite3.sqlite3Close( phExternalDb[0] );
		return false;
	}

	String szSrcDb, szDestDb;
	long hBackup;
	if (schema.equals("")) {
		schema = "main";
	}
	if (backup) {
		szSrcDb  = schema;
		szDestDb = "main";
		hBackup  = NativeSqlite3.sqlite3BackupInit(dbHandle[0], szSrcDb, phExternalDb[0], szDestDb );
	} else {
		szSrcDb  = "main";
		szDestDb = schema;
		hBackup  = NativeSqlite3.sqlite3BackupInit( phExternalDb[0], szSrcDb, dbHandle[0], szDestDb );
	}
	// fileName is removed only when it was the target; when it was the source, it is left
	// untouched.
	if (hBackup == 0) {
		NativeSqlite3.sqlite3Close( phExternalDb[0] );
		if (!backup) {
			File f = new File(fileName);
			f.delete();
		}
		return false;
	}
	// With doVacuum, steps copy 2 pages and sleep 5 ms, otherwise 100 pages and 1 ms. A 1000-page
	// copy therefore takes 500 steps in the first case and 10 in the second.
	if (doVacuum) {
	   rc = NativeSqlite3.sqlite3BackupStep( hBackup, 2 );
	} else {
	   rc = NativeSqlite3.sqlite3BackupStep( hBackup, 100 );
	}
	PowerManager pm = null;
	android.os.PowerManager.WakeLock wl = null; 
	// The wake lock is optional: with no activity, or if acquiring it throws, the copy still runs,
	// just without it.
	Activity mainActivity = CDadosCarregados.m_androidMainActivity;
	if (mainActivity != null) {
		try
		{
			pm = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Backup");
				wl.acquire();
			}
		}
		catch(Exception ex_)
		{
		}
	}
	// 0 = SQLITE_OK, 5 = SQLITE_BUSY, 6 = SQLITE_LOCKED
	while( (rc==0 || rc==5 || rc==6 ) &&
			(backup||!cancelRequested) ) {
		if (doVacuum) {
			CUtil.sleepMillis(5);
		} else {
			CUtil.sleepMillis(1);
		}
		if (progressEnabled) {
			pageCount = NativeSqlite3.sqlite3BackupPagecount( hBackup );
			pagesRemaining = NativeSqlite3.sqlite3BackupRemaining( hBackup );
		}
		if (doVacuum) {
		   rc = NativeSqlite3.sqlite3BackupStep( hBackup, 2 );
		} else {
		   rc = NativeSqlite3.sqlite3BackupStep( hBackup, 100 );
		}
	}
	if (wl != null) {
		wl.release();
	}
	// 101 = SQLITE_DONE
	if( rc != 101 ){
		NativeSqlite3.sqlite3BackupFinish(hBackup);
		NativeSqlite3.sqlite3Close( phExternalDb[0] );
		if (!backup) {
			File f = new File(fileName);
			f.delete();
		}
		return false;
	}
	// The finish call's own result is checked too, because step can report done and the finish can
	// still fail.
	rc = NativeSqlite3.sqlite3BackupFinish(hBackup);
	if (rc != 0) {
		NativeSqlite3.sqlite3Close( phExternalDb[0] );
		if (!backup) {
			File f = new File(fileName);
			f.delete();
		}
		return false;
	}
	NativeSqlite3.sqlite3Close( phExternalDb[0] );
	
	return true;
}

/**
 * Copies destSchema of this database into srcSchema of srcDO_ (the native backup takes the
 * destination first), both defaulting to main when empty: a project is loaded into memory this way.
 * Unlike backupFile there is no pause between steps and cancel always applies.
 */
public boolean backupFrom( String destSchema, SqliteDatabase srcDO_, String srcSchema )
{
	cancelRequested = false;
	int rc;
	// The source is always keyed with the project key, whatever its own projectKey flag says.
	rc = NativeSqlite3.sqlite3KeyPrj(srcDO_.dbHandle[0]);
	if (rc != 0) {
		return false;
	}
	String szSrcDb, szDestDb;
	long hBackup;
	if (destSchema.equals("")) {
		destSchema = "main";
	}
	if (srcSchema.equals("")) {
		srcSchema = "main";
	}
	szSrcDb  = srcSchema;
	szDestDb = destSchema;
	hBackup  = NativeSqlite3.sqlite3BackupInit(srcDO_.dbHandle[0], szSrcDb, dbHandle[0], szDestDb );
	if (hBackup == 0) {
		return false;
	}
	rc = NativeSqlite3.sqlite3BackupStep( hBackup, 100 );
	PowerManager pm = null;
	android.os.PowerManager.WakeLock wl = null; 
	Activity mainActivity = CDadosCarregados.m_androidMainActivity;
	if (mainActivity != null ) {
		try
		{
			pm = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Backup");
				wl.acquire();
			}
		}
		catch(Exception ex_)
		{

		}
	}
	// 0 = SQLITE_OK, 5 = SQLITE_BUSY, 6 = SQLITE_LOCKED
	while( (rc==0 || rc==5 || rc==6 ) &&
			!cancelRequested ) {
		if (progressEnabled) {
			pageCount = NativeSqlite3.sqlite3BackupPagecount( hBackup );
			pagesRemaining = NativeSqlite3.sqlite3BackupRemaining( hBackup );
		}
		rc = NativeSqlite3.sqlite3BackupStep( hBackup, 100 );
	}
	if (wl != null) {
		wl.release();
	}
	// 101 = SQLITE_DONE
	if( rc != 101 ){
		NativeSqlite3.sqlite3BackupFinish(hBackup);
		return false;
	}
	rc = NativeSqlite3.sqlite3BackupFinish(hBackup);
	if (rc != 0) {
		return false;
	}
	return true;
}
/**
 * Builds a second connection from the saved parameters, then attaches each file-backed database
 * that this one has attached. The row columns read are 1 for the schema name and 2 for the file.
 * Main, temp and rows with an empty file name are skipped. On failure it returns null and leaves
 * the message in this object's errorMessage.
 */
public SqliteDatabase duplicate()
{	
	SqliteDatabase do2 = new SqliteDatabase();
	do2.path 	   = path;
	do2.transactional = transactional;
	do2.isOpen        = isOpen;
	do2.autoCommit    = autoCommit;
	do2.password      = password;
	do2.busyTimeout   = busyTimeout;
	do2.projectKey    = projectKey;
	if (!do2.reopen()) {
		return null;
	}
	SqliteConnection connSrc = new SqliteConnection( this );
	SqliteConnection connDest = new SqliteConnection( do2 );
	
	if (connSrc.executeQuery( "PRAGMA database_list", true) == false) {
		errorMessage = "Error retrieving attached databases!\r\n" + connSrc.errorMessage;
		do2.close();
		return null;
	}
	connSrc.moveFirst();
	while (!connSrc.isEof()) {
		String db = connSrc.getValue(1);
		if (!db.equalsIgnoreCase("main") && !db.equalsIgnoreCase("temp")) {
			String file = connSrc.getValue(2);
			if (file.length() > 0) {
				if (!connDest.execute( "Attach '" + file + "' As " + db)) {
					errorMessage = "Error attaching to database " + db + "!\r\n" + connDest.errorMessage;
					do2.close();
					return null;
				}
			}
		}
		connSrc.moveNext();
	}
	return do2;
}

boolean reopen()
{
	return open( path, password, busyTimeout, transactional, projectKey );
}

public boolean open( String path_, String password_, int busyTimeout_, boolean transactional_, boolean projectKey_ ) {
	// The parameters are saved before the native open, so they are kept even if the open fails.
	close(); // just in case its open already
	// save connection parameters
	path = path_;
	password = password_;
	busyTimeout = busyTimeout_;
	projectKey = projectKey_;
	int rc = NativeSqlite3.sqlite3Open( path, dbHandle );
	if (rc != 0) {
		isOpen = false;
		return false;
	}

	if (projectKey)
		rc = NativeSqlite3.sqlite3KeyPrj(dbHandle[0]);
	else
		rc = NativeSqlite3.sqlite3Key(dbHandle[0], password );	
	if (rc != 0) {
		NativeSqlite3.sqlite3Close(dbHandle[0]);
		isOpen = false;
		return false;
	}
	isOpen = true;
	// set temp dir
	SqliteConnection conn = new SqliteConnection( this );
	String q = "PRAGMA temp_store_directory = '" + CDadosCarregados.tempCacheDir + "'";
	conn.execute( q );
	transactional = transactional_;
	if (transactional) {
		// The exclusive transaction is held until close commits it, which keeps other connections
		// out for the whole session.
		if (!conn.beginExclusiveTransaction())
		{
			conn.freeResults();
			close();
			return false;
		}
	}

	// set busy timeout
	NativeSqlite3.sqlite3BusyTimeout( dbHandle[0], busyTimeout );

	conn.freeResults(); // in case we just did a BEGIN

	// If registering the user functions fails, the handle is closed again, so the connection is
	// either fully set up or closed.
	if (!NativeSqlite3.RegisterUserFunctions(dbHandle[0])) {
		close();
		return false;
	}
	return true;
}

public boolean close()
{
	// Closing twice is harmless: an object that is not open returns true without doing anything.
	if (!isOpen) {
		return true;
	}
	// Work done inside the exclusive transaction started by open is committed here, before the
	// handle goes away.
	if (transactional) {
		SqliteConnection conn = new SqliteConnection( this );
		conn.commitTransaction();
		conn.freeResults(); // Free the COMMIT
	}
	NativeSqlite3.sqlite3Close(dbHandle[0]);
	isOpen = false;
	return true;
}

@Override
protected void finalize() throws Throwable
{
	try { close(); } finally { super.finalize(); }
}

boolean isOpen()
{
	return isOpen;
}

public void setBusyTimeout( int timeout_ )
{
	// The value is stored even while closed, so the next open or reopen applies it.
	busyTimeout = timeout_;
	if (isOpen) {
		NativeSqlite3.sqlite3BusyTimeout( dbHandle[0], timeout_ );
	}
}

public boolean changePassword( String pwd_ )
{
	int ret = NativeSqlite3.sqlite3Rekey(dbHandle[0], pwd_ );
	if (ret != 0) {
		return false;
	}
	// The password field is updated only after the rekey succeeds, so reopen and backupFile use
	// the key the file now has.
	password = pwd_;
	return true;
}

public boolean rekey( String oldPwd, String newPwd)
{
	// Unlike changePassword, this leaves the password field unchanged, so reopen still passes the
	// earlier value.
	int ret = NativeSqlite3.sqlite3RekeyV2(dbHandle[0], oldPwd, newPwd );
	return (ret==0);
}
}
