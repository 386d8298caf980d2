/*
 * Keeps open database transactions in a static map keyed by random UUID strings, each wrapping its
 * own DbQuery. begin opens the connection and starts its transaction before registering it.
 * getConnection, commit and rollback first acquire the entry, waiting while another caller holds
 * it, and releaseQuietly clears that hold. commit and rollback free the connection and drop the
 * entry, while closeAll detaches the whole map at once. Errors are thrown as Exception, and the
 * code is also written into the IntHolder when one is given.
 */
package com.milerel.kclientlibv60;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import pelbero.scanner.IntHolder;

/**
 * In-process transaction manager for kClient.
 * Static class that holds the shared state.
 */
public abstract class TransactionManager
{
    /**
     * Raw map from transaction id to TransactionEntry; every access is made under lock, and
     * closeAll replaces the map object itself.
     */
    static HashMap transactions = new HashMap();
    private static final Object lock = new Object();
    /**
     * Separate monitor used only to sleep and wake acquire callers, so no waiter holds lock while
     * waiting.
     */
    private static final Object waitLock = new Object();
    private static boolean walEnabled = false;

    public static String begin(String odbcName, String userName, IntHolder errorCode) throws Exception
    {
        // Only an empty, "0" or "-1" user name switches the attached connection to WAL with a busy
        // timeout of 10000.
        if ((userName.equals("") || userName.equals("0") || userName.equals("-1")) && !walEnabled) 
        {
            SqliteConnection pragmaConn = new SqliteConnection(CDadosCarregados.attachedConnection);
            pragmaConn.execute("pragma journal_mode = WAL");
            CDadosCarregados.attachedConnection.setBusyTimeout(10000);
            walEnabled = true;
        }

        DbQuery connection = new DbQuery();
        connection.setIndependent();

        if (!connection.loadOdbcConfig(odbcName, userName, "", true)) 
        {
            if (errorCode != null) 
            {
                errorCode.value = connection.errorCode;
            }
            throw new Exception(connection.errorMessage);
        }

        if (!connection.beginTransaction("")) 
        {
            if (errorCode != null) 
            {
                errorCode.value = connection.errorCode;
            }
            throw new Exception(connection.errorMessage);
        }

        // The entry is registered only after both the configuration load and beginTransaction
        // succeed, so a failed begin leaves nothing in the map.
        String transactionId = UUID.randomUUID().toString();
        TransactionEntry entry = new TransactionEntry(connection);

        synchronized (lock) {
            transactions.put(transactionId, entry);
        }

        return transactionId;
    }

    public static DbQuery getConnection(String transactionId, IntHolder errorCode) throws Exception
    {
        // The entry stays busy after this returns; the caller must call releaseQuietly when done,
        // or later acquires on the same id keep polling.
        TransactionEntry entry = acquire(transactionId, errorCode);
        return entry.connection;
    }

    public static void commit(String transactionId, IntHolder errorCode) throws Exception
    {
        TransactionEntry entry = acquire(transactionId, errorCode);

        if (!entry.connection.commitTransaction("")) 
        {
            if (errorCode != null) 
            {
                errorCode.value = entry.connection.errorCode;
            }
            // On a failed commit the hold is released but the entry stays registered, so rollback
            // or closeAll can still reach it.
            try { release(transactionId, null); } catch (Exception ignored) {}
            throw new Exception(entry.connection.errorMessage);
        }

        // After a successful commit the connection is freed and the entry removed; it is not
        // released first, since it leaves the map.
        entry.connection.FreeConnection();

        synchronized (lock) {
            transactions.remove(transactionId);
        }
    }

    /** Waits until the transaction is free and marks it as in use. */
    private static TransactionEntry acquire(String transactionId, IntHolder errorCode) throws Exception
    {
        // Under lock, the loop looks up the entry and claims it if free; otherwise it waits up to
        // 250 ms on waitLock, outside lock, and tries again. An unknown id throws with code -17,
        // which also ends the wait once the transaction was committed, rolled back or closed in
        // the meantime.
        while (true) 
        {
            synchronized (lock) 
            {
                TransactionEntry entry = (TransactionEntry) transactions.get(transactionId);

                if (entry == null) 
                {
                    if (errorCode != null) 
                    {
                        errorCode.value = -17;
                    }
                    throw new Exception("Transaction with ID (" + transactionId + ") not found!");
                }

                if (!entry.busy) 
                {
                    entry.busy = true;
                    return entry;
                }
            }

            synchronized (waitLock) 
            {
                // The timed wait makes a waiter check again within 250 ms even if release's notify
                // reached another waiter or came before this one began waiting.
                waitLock.wait(250);
            }
        }
    }

    /** Closes all open transactions and their connections. */
    public static void closeAll()
    {
        // Swaps in an empty map under lock, then closes the detached entries. Failures closing one
        // entry do not stop the rest.
        HashMap closing;
        synchronized (lock) 
        {
            closing = transactions;
            transactions = new HashMap();
        }
        for (Iterator it = closing.values().iterator(); it.hasNext();) 
        {
            TransactionEntry entry = (TransactionEntry) it.next();

            try 
            {
                // Non-local connections also close their remote handle in the shared pool before
                // the connection is freed.
                if (!entry.connection.isLocal) 
                {
                    CDadosCarregados.handlePool.close(entry.connection.remoteConnectionId);
                }
                entry.connection.FreeConnection();
            } 
            catch (Exception ignored) {}
        }

        walEnabled = false;
    }

    public static void releaseQuietly(String transactionId)
    {
        try 
        {
            // Errors such as an unknown id are swallowed.
            release(transactionId, null);
        } 
        catch (Exception ignored) {}
    }

    public static void rollback(String transactionId, IntHolder errorCode) throws Exception
    {
        TransactionEntry entry = acquire(transactionId, errorCode);

        // A failed rollback still frees the connection and removes the entry before throwing, so
        // the id can no longer be used in either case.
        if (!entry.connection.rollbackTransaction("")) 
        {
            if (errorCode != null) 
            {
                errorCode.value = entry.connection.errorCode;
            }
            // The message is captured before FreeConnection runs next.
            String errMsg = entry.connection.errorMessage;
            try 
            {
                entry.connection.FreeConnection();
                synchronized (lock) 
                {
                    transactions.remove(transactionId);
                }
            } 
            catch (Exception ignored) {}
            throw new Exception(errMsg);
        }

        entry.connection.FreeConnection();

        synchronized (lock) 
        {
            transactions.remove(transactionId);
        }
    }

    private static void release(String transactionId, IntHolder errorCode) throws Exception
    {
        synchronized (lock) 
        {
            TransactionEntry entry = (TransactionEntry) transactions.get(transactionId);

            if (entry == null) 
            {
                if (errorCode != null) 
                {
                    errorCode.value = -17;
                }
                throw new Exception("Transaction with ID (" + transactionId + ") not found!");
            }

            // Releasing an entry that is not busy does nothing; notify wakes at most one waiter,
            // and any others see the change on their next 250 ms poll.
            if (entry.busy) 
            {
                entry.busy = false;
                synchronized (waitLock) 
                {
                    waitLock.notify();
                }
            }
        }
    }
}
