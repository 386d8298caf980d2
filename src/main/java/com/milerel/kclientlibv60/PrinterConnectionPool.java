/*
 * Pools open printer connections so that successive jobs to the same printer reuse one link. A
 * caller gets a ConnectionLease from acquireConnection, which hands out an idle pooled connection
 * or opens one through the PrintEngine with retries, then writes through the lease. The caller
 * then ends with releaseConnection, which returns the connection, or discardConnection, which
 * closes it. Connections are keyed by the current printer settings in CDadosCarregados, and their
 * state changes only under poolLock. A released connection is closed by a task on a background
 * HandlerThread if nobody takes it within 30 seconds. createLock lets one thread at a time open a
 * connection and is always taken before poolLock, never while holding it.
 */
package com.milerel.kclientlibv60;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;

import android_serialport_api.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collection;
import java.util.HashMap;

import pelbero.scanner.StringHolder;

abstract class PrinterConnectionPool
{
    /**
     * Maps ConnectionKey to PooledConnection, one connection per printer, and is touched only
     * under poolLock. getConnections hands out this same map, so outside code needs getPoolLock()
     * as well.
     */
    private static final HashMap connections = new HashMap();

    // Serializes the creation of new connections
    private static final Object createLock = new Object();

    // Guards the pool map and the connection states
    private static final Object poolLock = new Object();

    /**
     * Both are created by startTimerThread on the first release and cleared by shutdown.
     */
    private static Handler timerHandler = null;
    private static HandlerThread timerThread = null;

    static HashMap getConnections() {
		return connections;
	}

	static Object getPoolLock() {
		return poolLock;
	}

    /**
     * Closes only the resources, leaving the state and the map entry for the caller to handle.
     */
    static void closeConnection(PooledConnection known_connection)
    {
    	closeResources(known_connection);
    }

    /**
     * Closes every pooled connection, idle or in use, and empties the map.
     * removeCallbacksAndMessages(null) cancels all pending idle tasks, and state 2 makes any task
     * already running return. A caller still holding a lease finds its streams null, so write2
     * returns false. The next releaseConnection starts a fresh timer thread.
     */
    static void shutdown()
    {
        synchronized(poolLock)
        {
            if (timerHandler != null)
                timerHandler.removeCallbacksAndMessages(null);

            for (PooledConnection known_connection : (Collection<PooledConnection>) connections.values())
            {
                known_connection.state=2;

            	closeResources(known_connection);
            }

            connections.clear();
        }

        if (timerThread != null)
        {
            timerThread.quitSafely();
            timerThread = null;
            timerHandler = null;
        }
    }

    /**
     * Each resource has its own try block, so one failing close doesn't skip the rest. Fields are
     * nulled afterwards, so a second call does nothing. Streams are flushed before closing so
     * buffered bytes are sent.
     */
    private static void closeResources(PooledConnection c)
    {
        if (c.tcpOutput != null)
        {
            try
            {
                c.tcpOutput.flush();
                c.tcpOutput.close();
            }
            catch (Exception ex)
            {
            }

            c.tcpOutput = null;
        }

        if (c.tcpInput != null)
        {
            try
            {
                c.tcpInput.close();
            }
            catch (Exception ex)
            {
            }

            c.tcpInput = null;
        }

        if (c.tcpSocket != null)
        {
            try
            {
                c.tcpSocket.shutdownInput();
            }
            catch (Exception ex)
            {
            }

            try
            {
                c.tcpSocket.shutdownOutput();
            }
            catch (Exception ex)
            {
            }

            try
            {
                c.tcpSocket.close();
            }
            catch (Exception ex)
            {
            }

            c.tcpSocket= null;
        }

        if (c.btSocket != null)
        {
            try
            {
                c.btSocket.close();
            }
            catch (Exception ex)
            {
            }

            c.btSocket = null;
        }

        if (c.secondOutput != null)
        {
            try
            {
                c.secondOutput.flush();
                c.secondOutput.close();
            }
            catch (Exception ex)
            {
            }

            c.secondOutput = null;
        }

        if (c.secondSocket != null)
        {
            try
            {
                c.secondSocket.close();
            }
            catch (Exception ex)
            {
            }

            c.secondSocket = null;
        }

        if (c.serialPort != null)
        {
            try
            {
                c.serialPort.close();
            }
            catch (Exception ex)
            {
            }

            c.serialPort = null;
        }
    }

    // Waits, holding poolLock, while the connection is in use (state 1). Polls every 100 ms as
    // well as waking on notifyAll from releaseConnection, so the 30000 ms limit is still checked
    // when no notify comes. False, with the message set, on timeout or interrupt.
    private static boolean waitWhileInUse(PooledConnection connection, StringHolder out_err_message)
    {
        long now = CUtil.elapsedRealtimeMillis();

        while (connection.state==1)
        {
            // The limit is checked only between 100 ms waits, so the real wait can run up to one
            // poll past 30000 ms.
            if ((CUtil.elapsedRealtimeMillis()-now) > 30000 )
            {
                out_err_message.value = "Printer connection busy (timeout waiting)";
                return false;
            }

            try
            {
                // wait releases poolLock while sleeping, so releaseConnection can take it to
                // change the state and notify.
                poolLock.wait(100);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag so the caller can still see it after this returns
                // false.
                Thread.currentThread().interrupt();
                out_err_message.value = "Interrupted while waiting for printer connection";
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a lease for the current printer, or null with out_err_message set. It first tries to
     * reuse under poolLock alone, then rechecks under createLock, and finally opens a new
     * connection. A connection found closed (state 2) is never reused; a new one replaces it in
     * the map.
     */
    static ConnectionLease acquireConnection(
    		PrintEngine print_engine,
            int max_connect_retries,
            StringHolder out_err_message)
    {
        ConnectionKey key = ConnectionKey.createCurrentKey();

        synchronized(poolLock)
        {
            PooledConnection existing = (PooledConnection) connections.get(key);

            if (existing != null)
            {
                if (existing.state==0)
                {
                    // Cancels the idle close for a connection being handed out. If that task has
                    // already started, it finds state 1 and returns.
                    if (existing.idleTask != null)
                    {
                        if (timerHandler != null)
                        {
                            timerHandler.removeCallbacks(existing.idleTask);
                            existing.idleTask = null;
                        }
                    }

                    // Marking the connection in use before leaving the lock stops any other thread
                    // taking it.
                    existing.state=1;
                    existing.reused=true;
                    return new ConnectionLease(key, existing, true);
                }
                else if (existing.state==1)
                {
                    // Wait until the connection is released by its current user
                    if (!waitWhileInUse(existing, out_err_message))
                    {
                        return null;
                    }

                    // After the wait, discardConnection or shutdown may have closed it (state 2);
                    // control then falls through to open a new one.
                    if (existing.state==0)
                    {
                        if (existing.idleTask!=null)
                        {
                            if (timerHandler!=null)
                            {
                                timerHandler.removeCallbacks(existing.idleTask);
                                existing.idleTask = null;
                            }
                        }

                        existing.state=1;
                        existing.reused=true;
                        return new ConnectionLease(key, existing, true);
                    }
                }
            }
        }

        synchronized(createLock)
        {
            // Another thread may have created the connection meanwhile
            synchronized(poolLock)
            {
                PooledConnection new_existing = (PooledConnection) connections.get(key);

                // A connection opened meanwhile may still be in use; wait for its release as above
                if (new_existing!=null && !waitWhileInUse(new_existing, out_err_message))
                {
                    return null;
                }

                // A closed entry, for example one the idle task has closed but not yet removed, is
                // passed over and replaced below.
                if (new_existing!=null && new_existing.state==0)
                {
                    if (new_existing.idleTask!=null)
                    {
                        if (timerHandler!=null)
                        {
                            timerHandler.removeCallbacks(new_existing.idleTask);
                            new_existing.idleTask = null;
                        }
                    }

                    new_existing.state=1;
                    new_existing.reused=true;
                    return new ConnectionLease(key, new_existing, true);
                }
            }

            PooledConnection new_connection = new PooledConnection();
            new_connection.key = key;

            // Attempts end on success or when attempt reaches max_connect_retries, so 2 allows
            // three attempts and 0 or less allows one. The first argument is true only on the
            // first attempt.
            for (int attempt=0; ; ++attempt)
            {
                long start = CUtil.elapsedRealtimeMillis();

                if (CDadosCarregados.printerType==4 || CDadosCarregados.printerType==5)
                {
                    StringHolder sub_out = new StringHolder("");

                    if (print_engine.openTcp(attempt==0,sub_out))
                    {
                    	// The socket and streams move from print_engine into the pooled connection
                    	// and are cleared there, leaving closeResources the only place that closes
                    	// them.
                    	new_connection.tcpSocket = print_engine.tcpSocket;
                    	print_engine.tcpSocket=null;
                    	new_connection.btSocket = print_engine.btSocket;
                    	print_engine.btSocket=null;
                    	new_connection.tcpOutput = print_engine.tcpOutput;
                    	print_engine.tcpOutput=null;
                    	new_connection.tcpInput = print_engine.tcpInput;
                    	print_engine.tcpInput=null;
                        break;
                    }
                    else
                    {
                        if (attempt>=max_connect_retries)
                        {
                            out_err_message.value = CDadosCarregados.getErrorText(15) + "\r\n" + sub_out.value;
                            return null;
                        }
                    }
                }
                else
                {
                    StringHolder sub_out = new StringHolder("");

                    if (print_engine.openSecondary(attempt==0,sub_out))
                    {
                    	new_connection.secondSocket = print_engine.secondSocket;
                    	print_engine.secondSocket=null;
                    	new_connection.secondOutput = print_engine.secondOutput;
                    	print_engine.secondOutput=null;
                    	new_connection.serialPort = print_engine.serialPort;
                    	print_engine.serialPort=null;
                        break;
                    }
                    else
                    {
                        if (attempt>=max_connect_retries)
                        {
                            out_err_message.value = CDadosCarregados.getErrorText(15) + "\r\n" + sub_out.value;
                            return null;
                        }
                    }
                }

                // The pause depends on how long the failed attempt took. If it took over 5000 ms
                // the next try comes 1000 ms later, otherwise 3000 ms later; for example, a 6 s
                // timeout retries after 1 s, and a refusal in 200 ms retries after 3 s.
                if ((CUtil.elapsedRealtimeMillis()-start) > 5000)
                    CUtil.sleepMillis(1000);
                else
                    CUtil.sleepMillis(3000);
            }

            // The connection enters the map already in use, so no other thread can take it before
            // this caller releases it.
            new_connection.state=1;
            new_connection.reused=false;

            synchronized(poolLock)
            {
                connections.put(key,new_connection);
            }

            return new ConnectionLease(key, new_connection, false);
        }
    }

    /**
     * Marks the connection idle, wakes the waiters, and schedules it to close after 30000 ms on
     * the timer thread. From this point another caller may take the connection, or the idle task
     * may close it.
     */
    static void releaseConnection(ConnectionLease lease)
    {
        synchronized(poolLock)
        {
            startTimerThread();

            lease.connection.state = 0;
            // notifyAll is used because threads waiting for different connections all wait on this
            // one lock.
            poolLock.notifyAll();

            // Close the connection if it stays idle for too long
            lease.connection.idleTask = new Runnable()
            {
                final PooledConnection conn = lease.connection;
                final ConnectionKey key = lease.key;

                public void run()
                {
                    synchronized(poolLock)
                    {
                        // A connection that was acquired again or already closed is left alone.
                        if (conn.state!=0)
                            return;

                        conn.state = 2;
                    }

                    closeConnection(conn);

                    synchronized(poolLock)
                    {
                        // The entry is removed only if it is still this connection, since
                        // acquireConnection may have put a newer one under the same key.
                        if (connections.get(key) == conn)
                        {
                            connections.remove(key);
                        }
                    }
                }
            };

            timerHandler.postDelayed(lease.connection.idleTask, 30000);
        }
    }

    /**
     * Its only call is under poolLock, so at most one thread is created, and its Looper runs the
     * idle tasks.
     */
    private static void startTimerThread()
    {
        if (timerThread==null)
        {
            timerThread = new HandlerThread("PrinterPoolTimer");
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper());
        }
    }

    /**
     * Closes the leased connection instead of returning it, in the same order as the idle task:
     * mark it closed under the lock, close it outside the lock, then drop the entry. Waiters see
     * state 2 at their next 100 ms poll.
     */
    static void discardConnection(ConnectionLease lease)
    {
        synchronized(poolLock)
        {
            if (lease.connection.idleTask!=null)
            {
                if (timerHandler!=null)
                {
                    timerHandler.removeCallbacks(lease.connection.idleTask);
                    lease.connection.idleTask = null;
                }
            }

            lease.connection.state = 2;
        }

        closeResources(lease.connection);

        synchronized(poolLock)
        {
            connections.remove(lease.key);
        }
    }

    static class ConnectionKey
    {
        ConnectionKey(int _type, String _addr)
        {
            type=_type;
            address=_addr;
        }

        int type;
        String address;

        static ConnectionKey createCurrentKey()
        {
            if (CDadosCarregados.printerType==4)
                return new ConnectionKey(4,CDadosCarregados.printerAddress + ":" + CDadosCarregados.printerPort);
            else if (CDadosCarregados.printerType==5)
                return new ConnectionKey(5, CDadosCarregados.printerAddress.replace('-',':').toUpperCase().trim());
            else
                return new ConnectionKey(CDadosCarregados.printerType,CDadosCarregados.printerName);
        }

        public boolean equals(Object obj)
        {
            if (obj==this)
                return true;

            if (!(obj instanceof ConnectionKey))
                return false;

            ConnectionKey other = (ConnectionKey)obj;

            return (type==other.type && address.equals(other.address));
        }

        /**
         * Built from the same two fields equals compares, so equal keys hash alike; for example,
         * type 4 adds 124 to the address hash.
         */
        public int hashCode()
        {
            return (type*31) + address.hashCode();
        }
    }

    /**
     * Only one group of fields gets set: the four from openTcp or the three from openSecondary.
     */
    static class PooledConnection
    {
        ConnectionKey key;

        // 0 = idle, 1 = in use, 2 = closed
        int state = 0;

        Socket tcpSocket = null;
        BluetoothSocket btSocket = null;
        OutputStream tcpOutput = null;
        InputStream tcpInput = null;

        BluetoothSocket secondSocket = null;
        OutputStream secondOutput = null;
        SerialPort serialPort = null;

        Runnable idleTask = null;

        /**
         * Set false when the connection is created and true on each reuse; the lease keeps its own
         * copy.
         */
        boolean reused = false;
    }

    static class ConnectionLease
    {
        ConnectionKey key;
        PooledConnection connection;
        boolean reused;

        ConnectionLease(ConnectionKey _key, PooledConnection _connection, boolean _reused)
        {
            key = _key;
            connection = _connection;
            reused = _reused;
        }

        /**
         * Writes to the first stream present, checked as tcpOutput, then the serial port's output,
         * then secondOutput. Returns false on an I/O error or when none is open, and true without
         * writing when num_bytes is 0 or less.
         */
        boolean write2(byte[] buffer, int start_pos, int num_bytes)
        {
            if (num_bytes<=0)
                return true;

            if (connection.tcpOutput!=null)
            {
                try
                {
                    connection.tcpOutput.write(buffer, start_pos, num_bytes);
                    return true;
                }
                catch (Exception ex)
                {
                    return false;
                }
            }
            else if (connection.serialPort!=null)
            {
                try
                {
                    OutputStream output = connection.serialPort.getOutputStream();
                    output.write(buffer,start_pos,num_bytes);
                    return true;
                }
                catch (Exception ex)
                {
                    return false;
                }
            }
            else if (connection.secondOutput!=null)
            {
                try
                {
                    connection.secondOutput.write(buffer,start_pos,num_bytes);
                    return true;
                }
                catch (Exception ex)
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
    }
}
