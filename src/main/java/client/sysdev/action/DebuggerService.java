/*
 * Runs an on-device debug endpoint on three background threads. One thread answers UDP discovery
 * requests on port 30600 with device details and the two TCP ports. One accepts a single command
 * connection on 30001, and one accepts a single output connection on 30002. The accept threads
 * store the newest connection in commandSession or outputSession, and the public send, check and
 * write methods read those fields from the caller's thread. Until a debugger connects, every
 * command method returns false and writeOutput does nothing. stop() closes everything and nulls
 * the fields, which ends all three loops.
 */
package client.sysdev.action;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;

import org.json.JSONObject;
import org.json.JSONTokener;

class DebuggerService
{
    /**
     * Fixed ports that are both bound here and announced in the discovery reply, so changing one
     * changes what the debugger is told to connect to.
     */
    private final int discoveryPort = 30600;
    private final int commandPort = 30001;
    private final int outputPort = 30002;

    /**
     * Held only while discovery runs; it is released in stop() or as soon as the discovery socket
     * cannot be created.
     */
    private WifiManager.MulticastLock multicastLock = null;
    private DatagramSocket discoverySocket = null;

    private ServerSocket commandServer = null;
    /**
     * The one live command connection, written by the accept thread and read without locking by
     * the public methods, which copy it into a local first.
     */
    private DebugSocketSession commandSession = null;

    private ServerSocket outputServer = null;
    private OutputChannel outputSession = null;

    DebuggerService()
    {
        super();
    }

    /**
     * Blocks in accept() on the command thread until stop() nulls commandServer; any accept or
     * session-creation failure is swallowed and the loop tries again.
     */
    private void acceptCommands()
    {
        while( commandServer != null )
        {
            try
            {
                Socket incoming = commandServer.accept();

                boolean accepted = incoming.isConnected();

                if (!accepted)
                {
                    incoming.close();
                    continue;
                }

                // Only one debugger session is kept: a new connection closes and replaces the old
                // one, so a second debugger takes over from the first.
                if (commandSession != null)
                {
                    commandSession.close();
                    commandSession = null;
                }

                // If building the session throws, the field stays null and callers see no debugger
                // until the next connection arrives.
                commandSession = new DebugSocketSession( incoming );
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same single-connection policy as acceptCommands, applied to the output port and
     * outputSession.
     */
    private void acceptOutput()
    {
        while( outputServer != null )
        {
            try
            {
                Socket incoming = outputServer.accept();
                boolean accepted = incoming.isConnected();

                if (!accepted)
                {
                    incoming.close();
                    continue;
                }

                if (outputSession != null)
                {
                    outputSession.close();
                    outputSession = null;
                }

                outputSession = new OutputChannel( incoming );
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Runs on the discovery thread; the loop ends once stop() closes the socket and isClosed()
     * turns true.
     */
    private void receiveDiscovery()
    {
        DatagramSocket socket = discoverySocket;

        if (socket == null)
        {
            return;
        }

        // Longer datagrams are truncated to 4096 bytes, which normally leaves JSON that fails to
        // parse and is ignored.
        final int packetSize = 4096;

        byte[] memory = new byte[packetSize];
        DatagramPacket packet = new DatagramPacket( memory, packetSize );

        while (!socket.isClosed() )
        {
            int dataSize = 0;

            try
            {
                // The length must be reset before each receive, because receive() shrinks it to
                // the last packet's size and a later, larger datagram would otherwise be cut
                // short.
                packet.setLength( packetSize );
                discoverySocket.receive( packet );
                dataSize = packet.getLength();
            }
            catch (IOException e)
            {
            }

            // A failed receive or an empty datagram leaves dataSize at 0 and gets no reply.
            if (dataSize <= 0 )
            {
                continue;
            }

            answerDiscovery( packet );
        }
    }

    // Replies to a debugger discovery request with this device's details and debug ports.
    private void answerDiscovery( DatagramPacket discoverPacket )
    {
        // A malformed request, a missing key (JSONObject.get throws) or a send failure is
        // swallowed, so bad packets never stop the discovery thread.
        try
        {
            byte[] data = discoverPacket.getData();
            int length = discoverPacket.getLength();

            String json = CUtil.bytesToLatinString( data, length );
            JSONTokener tokener = new JSONTokener( json );
            Object nextValue = tokener.nextValue();

            // Only a JSON object is accepted; a bare array, string or number parses but is
            // ignored.
            if ((nextValue == JSONObject.NULL) || !(nextValue instanceof JSONObject) )
            {
                return;
            }

            JSONObject jsonMap = (JSONObject)nextValue;

            Object operationNameObj = jsonMap.get( "Operation" );
            boolean isValid = operationNameObj instanceof String;

            if (!isValid )
            {
                return;
            }

            String operationName = (String)operationNameObj;
            // The match ignores case, so "kdebugdiscovery" is accepted as well.
            isValid = operationName.equalsIgnoreCase( "KDebugDiscovery" );

            if (!isValid )
            {
                return;
            }

            Object udpPortObj = jsonMap.get( "UDPListeningPort" );
            // The port must parse to an Integer: for
            // {"Operation":"KDebugDiscovery","UDPListeningPort":5000} the reply goes to port 5000,
            // while 5000.5 or "5000" gets no reply.
            isValid = udpPortObj instanceof Integer;

            if (!isValid )
            {
                return;
            }

            int udpPort = (Integer)udpPortObj;
            String version = "V6.1.4 2026-07-01";

            // Port numbers are written unquoted as JSON numbers, giving for example
            // "TCPCommandPort": 30001 and "TCPOutputPort": 30002.
            String info = "{\"KClientVersion\": \"" + version + "\","
                    + "\"Platform\": \"Android\","
                    + "\"PlatformVersion\": \"" + Build.VERSION.RELEASE + "\","
                    + "\"Manufacturer\": \"" + Build.MANUFACTURER + "\","
                    + "\"Model\": \"" + Build.MODEL + "\","
                    + "\"TCPCommandPort\": " + CUtil.intToString( commandPort ) + ","
                    + "\"TCPOutputPort\": " + CUtil.intToString( outputPort )
                    + "}";

            byte[] responseValue = CUtil.toUtf8Bytes( info );

            // Goes to the requester's address but to the port it named in the request, not the
            // source port the request came from.
            DatagramPacket response = new DatagramPacket( responseValue, responseValue.length, discoverPacket.getAddress(), udpPort );

            // Send twice, because UDP does not guarantee arrival.
            DatagramSocket reply = new DatagramSocket();
            reply.send( response );
            // The one-second pause blocks the discovery thread, so further requests wait in the
            // socket until both copies are sent.
            CUtil.sleepMillis( 1000 );
            reply.send( response );
            reply.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * If binding fails, the field is reset to null and a message is shown; the other two servers
     * are unaffected.
     */
    private void startCommandServer()
    {
        try
        {
            commandServer = new ServerSocket( commandPort );

            new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runCommandLoop( DebuggerService.this );
                    }
                } ).start();
        }
        catch (Exception e)
        {
            commandServer = null;
            CUtil.showMessage( "Unable to create TCP command socket on port " + CUtil.intToString( commandPort ), CDadosCarregados.m_projectContext );
        }
    }

    /**
     * Acquires a Wi-Fi multicast lock, then binds the UDP discovery socket and starts its receive
     * thread.
     */
    private void startDiscovery()
    {
        try
        {
            Context context = CDadosCarregados.m_projectContext.getApplicationContext();
            WifiManager wm = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );

            // A missing WifiManager or a lock failure is ignored, and the socket is still opened
            // without a lock.
            if (wm != null )
            {
                multicastLock = wm.createMulticastLock( "KClient Debugger Discovery" );
                // Reference counting means each acquire needs one release; stop() releases once,
                // matching the single acquire here.
                multicastLock.setReferenceCounted( true );
                multicastLock.acquire();
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            discoverySocket = new DatagramSocket( discoveryPort );
            discoverySocket.setBroadcast( true );
            discoverySocket.setReuseAddress( true );

            new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runDiscoveryLoop( DebuggerService.this );
                    }
                } ).start();
        }
        catch (Exception e)
        {
            // Undoing the lock on failure keeps it held only while a discovery socket exists.
            discoverySocket = null;

            if (multicastLock != null )
            {
                multicastLock.release();
                multicastLock = null;
            }

            CUtil.showMessage( "Unable to create UDP discovery socket on port " + CUtil.intToString( discoveryPort ), CDadosCarregados.m_projectContext );
        }
    }

    private void startOutputServer()
    {
        try
        {
            outputServer = new ServerSocket( outputPort );

            new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runOutputLoop( DebuggerService.this );
                    }
                } ).start();
        }
        catch (Exception e)
        {
            outputServer = null;
            CUtil.showMessage( "Unable to create TCP Output socket on port " + CUtil.intToString( outputPort ), CDadosCarregados.m_projectContext );
        }
    }

    /**
     * Static entry points for the anonymous Runnables; each blocks for the life of its loop.
     */
    static void runCommandLoop( DebuggerService instance )
    {
        instance.acceptCommands();
    }

    static void runDiscoveryLoop( DebuggerService instance )
    {
        instance.receiveDiscovery();
    }

    static void runOutputLoop( DebuggerService instance )
    {
        instance.acceptOutput();
    }

    /**
     * Copying the field once means a session replaced or cleared by another thread between the
     * null check and the call cannot cause a NullPointerException; every send and check method
     * below uses the same pattern.
     */
    public boolean sendCommand( BreakPointContext bp, BreakPointAction action, int page )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendBreakpointReached( bp, action, page );
    }

    /**
     * With aWaitOpenProject false, any connected session counts as ready; with true, the session
     * must also report projectOpened.
     */
    public boolean isCommandReady( boolean aWaitOpenProject )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        if (!aWaitOpenProject )
        {
            return true;
        }

        return remote.projectOpened;
    }

    /**
     * Output is dropped while no output connection exists; nothing is buffered for a later
     * debugger.
     */
    public void writeOutput( String message )
    {
        OutputChannel outputChannel = outputSession;

        if (outputChannel == null )
        {
            return;
        }

        outputChannel.write( message );
    }

    public boolean sendRequest( BreakPointContext bp, BreakPointAction action )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendRegisterActionsContext( bp, action );
    }

    public boolean checkCommand( BreakPointContext bp )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendRegisterCallStack( bp );
    }

    public boolean showDialog( FormVariableAccess data, CMyFormDlg dlg )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendRegisterForm( data, dlg );
    }

    public boolean checkDialog( FormVariableAccess requestData )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendRegisterFormsStack( requestData );
    }

    public boolean sendReply( BreakPointContext bp, BreakPointAction action, int sourcePosition )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendSetBreakpointPosition( bp, action, sourcePosition );
    }



    /**
     * stop() runs first so that a repeated start() frees the bound ports before rebinding them;
     * otherwise the new sockets would fail because the ports are still in use.
     */
    public void start()
    {
        stop();
        startDiscovery();
        startOutputServer();
        startCommandServer();
    }

    /**
     * Each resource is closed in its own try, so one failure cannot leave later sockets open.
     * Nulling commandServer and outputServer ends the accept loops, and closing the discovery
     * socket ends the receive loop.
     */
    public void stop()
    {
        try
        {
            if (discoverySocket != null )
            {
                discoverySocket.close();
            }
        }
        catch (Exception e)
        {
        }

        discoverySocket = null;

        try
        {
            if (multicastLock != null )
            {
                multicastLock.release();
            }
        }
        catch (Exception e)
        {
        }

        multicastLock = null;

        try
        {
            if (commandServer != null )
            {
                commandServer.close();
            }
        }
        catch (Exception e)
        {
        }

        commandServer = null;

        try
        {
            if (commandSession != null )
            {
                commandSession.close();
            }
        }
        catch (Exception e)
        {
        }

        commandSession = null;

        try
        {
            if (outputServer != null )
            {
                outputServer.close();
            }
        }
        catch (Exception e)
        {
        }

        outputServer = null;

        try
        {
            if (outputSession != null )
            {
                outputSession.close();
            }
        }
        catch (Exception e)
        {
        }

        outputSession = null;
    }

    public boolean sendAsync( BreakPointContext bp, BreakPointAction action )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendUnregisterActionsContext( bp, action );
    }

    public boolean checkAsync( BreakPointContext bp )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendUnregisterCallStack( bp );
    }

    public boolean showDialogAsync( FormVariableAccess data, CMyFormDlg dlg )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendUnregisterForm( data, dlg );
    }

    public boolean checkDialogAsync( FormVariableAccess requestData )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendUnregisterFormsStack( requestData );
    }

    /**
     * Returns false without touching messages when no debugger is connected.
     */
    public boolean sendAll( Collection messages )
    {
        DebugSocketSession remote = commandSession;

        if (remote == null )
        {
            return false;
        }

        return remote.sendUpdateCallStacks( messages );
    }
}
