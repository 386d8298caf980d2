package com.milerel.kclientlibv60;

import java.util.concurrent.locks.ReentrantLock;

import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Pool of up to eight database sessions.
 *
 * Slots are reserved under a lock. A slot whose session has matching
 * connection settings and is still connected is reused directly; otherwise
 * a matching disconnected slot, an empty or disconnected slot, or finally a
 * connected slot with other settings (which is ended first) is handed out.
 */
public class HandlePool
{
	/**
	 * Slot indices handed out are always 0 to 7.
	 */
	final int MAX_HANDLES = 8;

	KClientSession[] sessions;
	boolean[] inUse;
	ReentrantLock lock;
	String model;
	String version;

	public HandlePool()
	{
		sessions = new KClientSession[MAX_HANDLES];
		inUse = new boolean[MAX_HANDLES];

		model = com.milerel.kclientlibv60.CDadosCarregados.defaultModel;

		if (com.milerel.kclientlibv60.CUtil.startsWithIgnoreCase(model, "M"))
			model = "KC60";

		for (int i = 0; i < MAX_HANDLES; i++)
		{
			inUse[i] = false;
			sessions[i] = null;
		}

		// This polls getDeviceId up to 99 times at 100 ms, roughly ten seconds at most, before
		// settling for an empty value.
		for (int i = 1; i < 100; i++)
		{
			version = com.milerel.kclientlibv60.CUtil.getDeviceId("3.0.0");

			if (version.equals(""))
				com.milerel.kclientlibv60.CUtil.sleepMillis(100);
			else
				break;
		}

		lock = new ReentrantLock();
	}

	/**
	 * Returns a reserved slot index, or -1 when every slot is in use. A slot returned with a
	 * non-null session is connected with matching settings and ready to use.
	 */
	int acquire(SyncConfig params, CDadosCarregados.DataRecord parent, String server, String database, String username, String password, int port, String passthruColumns, int timeoutMs, String providerString)
	{
		int disconnectedOpenSlot = -1;
		int openConnectedSlot = -1;
		int recycleSlot = -1;

		boolean matchesParams, isConnected;
		KClientSession entry;

		lock.lock();

		// Slots held by another caller are skipped entirely.
		for (int i = 0; i < MAX_HANDLES; i++)
		{
			if (inUse[i])
				continue;

			entry = sessions[i];

			// is there a slot that we can open?
			if (entry == null)
			{
				// remember only the first free slot
				if (disconnectedOpenSlot >= 0)
					continue;

				disconnectedOpenSlot = i;
				continue;
			}

			matchesParams = entry.matchesConnection(params, parent, server, database, username, password, port, passthruColumns, timeoutMs, providerString);

			// if we have a session with identical parameters
			if (matchesParams)
			{
				// if session is also connected
				if (sessions[i].isConnected())
				{
					// grab it immediately
					inUse[i] = true;
					lock.unlock();
					return (i);
				}

				// otherwise, note it as a possible session we could recover
				if (openConnectedSlot < 0)
					openConnectedSlot = i;
			}
			else
			{
				// a connected session with different parameters may be recycled,
				// a disconnected one is free to reuse
				isConnected = sessions[i].isConnected();

				if (isConnected)
				{
					if (recycleSlot < 0)
						recycleSlot = i;
				}
				else
				{
					if (disconnectedOpenSlot < 0)
						disconnectedOpenSlot = i;
				}
			}
		}

		// A matching disconnected slot is preferred over an empty one, but its session is
		// discarded and reopened by open.
		if (openConnectedSlot >= 0)
		{
			inUse[openConnectedSlot] = true;
			sessions[openConnectedSlot] = null;
			lock.unlock();
			return openConnectedSlot;
		}

		if (disconnectedOpenSlot >= 0)
		{
			inUse[disconnectedOpenSlot] = true;
			sessions[disconnectedOpenSlot] = null;
			lock.unlock();
			return (disconnectedOpenSlot);
		}

		if (recycleSlot >= 0)
		{
			// immediately disconnect this entry and grant the request
			sessions[recycleSlot].endSession();

			// no other thread can get this slot until we release our lock, as it is flagged in use
			inUse[recycleSlot] = true;
			sessions[recycleSlot] = null;
			lock.unlock();
			return (recycleSlot);
		}

		lock.unlock();
		return (-1);
	}

	/**
	 * This reconnects the session if needed and then begins a transaction. -200 is an empty slot
	 * and -100 a bad index.
	 */
	int getSessionStatus(int sessionIndex)
	{
		KClientSession session;
		int result;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return(-200);

			if (session.isConnected() == false)
			{
				StringHolder message = new StringHolder("");
				result = sessions[sessionIndex].reconnect(message);

				if (result != 0)
					return (result);
			}

			return (sessions[sessionIndex].beginTransaction());
		}

		return (-100);
	}

	int getSessionCode(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return(-200);

			return (session.commitTransaction());
		}

		return (-100);
	}

	int open(IntHolder openHandle, SyncConfig params, CDadosCarregados.DataRecord parent, String server, String database, String username, String password, int port, String passthruColumns, int timeoutMs, String providerString, boolean enableCompression, boolean enableSecurity, StringHolder message, boolean wantInjectionCheck)
	{
		int result;
		int slot;

		openHandle.value = -1;
		// This sets the caller's settings object before matching, so a type 3 connection is the
		// only kind compared.
		params.type = 3;

		// find a slot with matching parameters, a free slot,
		// or recycle one that was still connected; the slot is reserved as in use
		slot = acquire(params, parent, server, database, username, password, port, passthruColumns, timeoutMs, providerString);

		if (slot < 0)
			return (-300);

		// Only acquire's immediate-reuse branch leaves a session in the slot.
		if (sessions[slot] != null)
		{
			// the slot holds a connected session with matching parameters
			openHandle.value = slot;
			return (0);
		}

		// allocate a new slot for this session
		sessions[slot] = new KClientSession();
		sessions[slot].sqlInjectionCheck = wantInjectionCheck;

		// strip surrounding spaces from the parameters
		server = server.trim();
		database = database.trim();
		username = username.trim();
		password = password.trim();
		passthruColumns = passthruColumns.trim();
		providerString = providerString.trim();

		params.dbVersion = model;

		// connect to the server
		result = sessions[slot].openConnection(params, parent, server, database, username, password, port, passthruColumns, timeoutMs, providerString, enableCompression, enableSecurity, message);

		if (result == 0)
			openHandle.value = slot;
		else
		{
			// if we still failed for some reason, erase this handle before the slot is freed
			sessions[slot] = null;
			openHandle.value = -1;
			release(slot);
		}

		return (result);
	}

	int close(int sessionIndex)
	{
		int result;
		KClientSession entry;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			entry = sessions[sessionIndex];
			if (entry != null)
			{
				result = entry.endSession();
				sessions[sessionIndex] = null;
				release(sessionIndex);
			}
			else
				result = 0;

			return (result);
		}

		return (-100);
	}

	public void closeAll()
	{
		for (int i = 0; i < MAX_HANDLES; i++)
		{
			if (sessions[i] != null)
			{
				close(i);
			}
		}
	}

	int read(int sessionIndex, String s, boolean testConnection)
	{
		KClientSession session;
		int result;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return(-200);

			if (testConnection)
			{
				// if the session isn't connected, make another try now
				if (session.isConnected() == false)
				{
					StringHolder message = new StringHolder("");
					result = sessions[sessionIndex].reconnect(message);

					if (result != 0)
						return (result);
				}
			}

			return (sessions[sessionIndex].executeQuery(s, testConnection));
		}

		return (-100);
	}

	/**
	 * An out-of-range index is ignored.
	 */
	void release(int sessionIndex)
	{
		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			lock.lock();
			inUse[sessionIndex] = false;
			lock.unlock();
		}
	}

	void fillInfo(int sessionIndex, StringHolder message)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session != null)
				message.value = session.getLastMessage();
		}
	}

	void fillItem(int sessionIndex, int itemIndex, StringHolder message)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session != null)
				message.value = session.getRowValue(itemIndex);
		}
	}

	void fillValue(int sessionIndex, int itemIndex, StringHolder message)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session != null)
				message.value = session.getHeaderValue(itemIndex);
		}
	}

	/**
	 * Returns the session's getFieldCount, while getFieldCount returns getRowCount; callers depend
	 * on this pairing.
	 */
	int getRecordCount(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return(-200);

			return (session.getRowCount());
		}

		return (-100);
	}

	int getFieldCount(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return(-200);

			return (session.getFieldCount());
		}

		return (-100);
	}

	String[] getFieldNames(int sessionIndex)
	{
		// There is no range or null check here, so a bad index throws.
		return (sessions[sessionIndex].getRows());
	}

	boolean isReady(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return (false);

			return (session.isEndOfData());
		}

		return (false);
	}

	boolean hasError(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return (false);

			// The result is the session's moveFirstRow.
			return ((sessions[sessionIndex]).moveFirstRow());
		}

		return (false);
	}

	boolean isComplete(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return (false);

			return ((sessions[sessionIndex]).moveNextRow());
		}

		return (false);
	}

	int getSessionMode(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return (-200);

			return (session.getSessionMode());
		}

		return (-100);
	}
	int rollbackTransaction(int sessionIndex)
	{
		KClientSession session;

		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
		{
			session = sessions[sessionIndex];

			if (session == null)
				return(-200);

			return (session.rollbackTransaction());
		}

		return (-100);
	}

	/**
	 * Ends the session of the slot, so that no half-open transaction stays on it.
	 */
	int abortTransaction(int sessionIndex)
	{
		return (close(sessionIndex));
	}

	Object getConnectionObject(int sessionIndex)
	{
		if ((sessionIndex >= 0) && (sessionIndex <= (MAX_HANDLES - 1)))
			return (sessions[sessionIndex]);

		return (null);
	}
}
