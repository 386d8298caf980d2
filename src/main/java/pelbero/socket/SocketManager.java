/*
 * Keeps a process-wide registry of open TCP, TLS, UDP and Bluetooth sockets keyed by integer IDs,
 * and runs the script commands that open, use and close them. Each public command reads its
 * arguments from the request through a TokenReader and looks up or registers a socket in three
 * parallel concurrent maps holding the object, its type and a server flag. It then either records
 * an error code on the TempVars or clears the error state. listen and connect create entries,
 * receive2 and send2 need an entry registered as a non-server connection, and close3, closeAll and
 * closeDevice tear entries down. Results such as the ID, the received data or the peer address go
 * back through the dialog's SetTarget.
 */
package pelbero.socket;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.Uri;
import android.os.Build;

import com.milerel.kclientlibv60.CDadosCarregados;
import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;
import com.milerel.kclientlibv60.TempVars;
import com.milerel.kclientlibv60.TokenReader;
import com.milerel.kclientlibv60.RequestData;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.scanner.StringHolder;

public abstract class SocketManager {
    /**
     * The stored type decides which cast closeSocket, receive2 and send2 apply to the registered
     * object; TCP_TLS entries hold a plain Socket, so they share every TCP code path except
     * creation.
     */
    private static enum SocketType { NONE, TCP, UDP, BLUETOOTH, TCP_TLS };
    
    /**
     * Supplies IDs when a caller passes 0; incrementAndGet makes the first generated ID 1001, and
     * the atomic counter gives concurrent callers distinct numbers.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1000);
    /**
     * Holds a ServerSocket, Socket, DatagramSocket or BluetoothSocket under each ID, matching the
     * type stored under the same key in socketTypes; the raw map type forces the casts seen
     * throughout.
     */
    private static ConcurrentHashMap sockets = new ConcurrentHashMap();
    private static ConcurrentHashMap socketTypes = new ConcurrentHashMap();
    /**
     * True only while listen waits in accept on a TCP ServerSocket; after accept the entry is
     * replaced by the client socket with false, and receive2 and send2 refuse any entry whose flag
     * is true or missing.
     */
    private static ConcurrentHashMap serverFlags = new ConcurrentHashMap();

    /**
     * Writes all three maps under the same key, so a second call with an existing ID replaces the
     * earlier entry; listen relies on this to swap the listening socket for the accepted client.
     */
    private static void register(Integer id, Object socket, SocketType socketType, Boolean isServer) {
        sockets.put(id, socket);
        socketTypes.put(id, socketType);
        serverFlags.put(id, isServer);
    }

    /**
     * Each pass force-closes whichever key the iterator yields first; forcing removes the entries
     * even when close throws, so every pass shrinks the map until it is empty.
     */
    public static void closeAll() {
        try {
            while (!sockets.isEmpty()) {
                Set keys = sockets.keySet();
                Iterator itrKeys = keys.iterator();
                if (itrKeys.hasNext())
                    closeSocket((Integer) itrKeys.next(), true);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Matches Bluetooth entries by remote MAC address, ignoring case, and closes every matching
     * socket; only the socket object is closed, and its map entries stay registered under their
     * IDs.
     */
    public static void closeDevice(BluetoothDevice pairedDevice) {
        if (pairedDevice == null)
            return;
        
        try {
            Set keys = sockets.keySet();
            Iterator itrKeys = keys.iterator();
            while (itrKeys.hasNext()) {
                Integer socketID = (Integer) itrKeys.next();
                SocketType socketType = getSocketType(socketID);
                // The type is looked up per key because the iteration covers all socket kinds and
                // only BLUETOOTH entries may be cast to BluetoothSocket.
                if (socketType != null && socketType == SocketType.BLUETOOTH) {
                    Object socket = sockets.get(socketID);
                    if (socket != null) {
                        BluetoothSocket bluetoothSocket = (BluetoothSocket) socket;
                        if (bluetoothSocket.getRemoteDevice().getAddress().equalsIgnoreCase(pairedDevice.getAddress())) {
                            bluetoothSocket.close();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns an empty string on success or the exception text on failure; an unknown ID finds
     * null type and flag, closes nothing and returns an empty string.
     */
    private static String closeSocket(Integer socketID, boolean force) {
        String errorMsg = "";
        try {
            SocketType socketType = getSocketType(socketID);
            Object socket = getSocket(socketID);
            Boolean isServer = isServer(socketID);
            // Both lookups must be present before casting, because the cast target is chosen from
            // the type and the flag together.
            if (isServer != null && socketType != null) {
                if (isServer) {
                    switch (socketType) {
                        case TCP:
                            ((ServerSocket) socket).close();
                            break;
                        case UDP:
                            ((DatagramSocket) socket).close();
                            break;
                    }
                }
                else {
                    switch (socketType) {
                        case TCP:
                        case TCP_TLS:
                            ((Socket) socket).close();
                            break;
                        case UDP:
                            ((DatagramSocket) socket).close();
                            break;
                        case BLUETOOTH:
                            ((BluetoothSocket) socket).close();
                            break;
                    }
                }
            }
        }
        catch (Exception e) {
            errorMsg = CUtil.exceptionToString(e);
        }
        // With force false a failed close keeps the entry so close3 can report -705 and the ID
        // stays usable; with force true the entries are dropped regardless. The non-short-circuit
        // | has no side effect here, since both operands are already computed.
        if (force | errorMsg.isEmpty()) {
            sockets.remove(socketID);
            socketTypes.remove(socketID);
            serverFlags.remove(socketID);
        }
        return errorMsg;
    }

    private static Object getSocket(Integer socketID) {
        Object socket = sockets.get(socketID);
        return socket;
    }

    private static Boolean isServer(Integer socketID) {
        Boolean isServer = (Boolean) serverFlags.get(socketID);
        return isServer;
    }

    private static SocketType getSocketType(Integer socketID) {
        SocketType socketType = (SocketType) socketTypes.get(socketID);
        return socketType;
    }

    /**
     * Arguments in order: SOCK(id), local port, protocol, timeout in ms, target for the peer IP
     * and target for the ID. A TCP listen blocks in accept for one client, then closes the
     * listening socket and keeps only the client connection; a UDP listen binds and registers
     * immediately, with no peer known yet.
     */
    public static void listen(CMyFormDlg dlg, RequestData iitem, TempVars v) {
        final TokenReader reader = new TokenReader(dlg.parseContext, iitem, v);
        
        // The ID is the text inside SOCK(...) evaluated as a numeric expression; a result of 0
        // asks for a freshly generated ID.
        int socketID = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("SOCK(", reader.peekToken(), ")"), v));
        int port = reader.nextInt();
        int protocol = reader.nextInt();
        int timeout = reader.nextInt();
        String target1 = reader.nextRawMarked();
        String target2 = reader.nextRawMarked();
        
        if (socketID == 0)
            socketID = nextId.incrementAndGet();
        
        // Any socket already registered under this ID is closed and removed first, so reusing an
        // ID never leaves the previous object open in the maps.
        closeSocket(socketID, true);
        
        // Protocol 1 means TCP and 2 means UDP. Any other value builds a UDP socket, and it is
        // registered as UDP.
        SocketType socketType = (protocol == 1 ? SocketType.TCP : SocketType.UDP);
        if (protocol == 1) {
            ServerSocket socket = null;
            try {
                socket = new ServerSocket(port);
            }
            catch (Exception e) {
                CDadosCarregados.setErrorState(v, -702, "Error creating/binding the socket!\r\n" + e.getMessage(), "1.320", iitem.type);
                return;
            }
            try {
                // On a ServerSocket this timeout bounds accept; a value of 0 makes accept wait
                // indefinitely.
                socket.setSoTimeout(timeout);
            }
            catch (Exception e) {
                CDadosCarregados.setErrorState(v, -704, "Error configuring the socket accept timeouts!\r\n" + e.getMessage(), "1.1646", iitem.type);
                try {
                    socket.close();
                }
                catch (Exception e2) {
                }
                return;
            }
            // While accept blocks, the ID maps to the listening socket flagged as server, so
            // closing it through close3 or closeAll makes accept throw and control reaches the
            // -703 branch.
            register(socketID, socket, socketType, true);
            
            Socket clientSocket;
            try {
                clientSocket = socket.accept();
            }
            catch (Exception e3) {
                CDadosCarregados.setErrorState(v, -703, "Error accepting the client socket connection!\r\n" + e3.getMessage(), "1.326", iitem.type);
                try {
                    socket.close();
                }
                catch (Exception e2) {
                }
                // Removes the server entry so the failed listen leaves nothing registered under
                // the ID.
                closeSocket(socketID, true);
                return;
            }

            try {
                // Only one client is served per listen call; a new listen is needed to accept
                // another connection on the port.
                socket.close();
            }
            catch (Exception e2) {
            }

            try {
                // Linger of 2 seconds makes a later close wait up to that long for unsent data;
                // the timeout then bounds each blocking read until receive2 resets it.
                clientSocket.setSoLinger(true, 2);
                clientSocket.setSoTimeout(timeout);
            }
            catch (SocketException e4) {
                // At this point the ID still maps to the closed listening socket, so the forced
                // close removes that entry before the error is reported.
                closeSocket(socketID, true);
                CDadosCarregados.setErrorState(v, -704, "Error configuring the socket timeouts!", "1.322", iitem.type);
                return;
            }
            // Replaces the server entry with the accepted client and flag false, which is what
            // receive2 and send2 require.
            register(socketID, clientSocket, socketType, false);
            
            String remoteHost = ((InetSocketAddress) clientSocket.getRemoteSocketAddress()).getAddress().getHostAddress();
            dlg.SetTarget(target1, remoteHost, true, true, v);
        }
        else {
            DatagramSocket socket;
            try {
                // The datagram socket is bound to the given local port but not connected to any
                // peer, so receive2 reports the sender of each datagram through its own targets.
                socket = new DatagramSocket(port);
            }
            catch (Exception e) {
                CDadosCarregados.setErrorState(v, -702, "Error creating/binding the socket!\r\n" + e.getMessage(), "1.321", iitem.type);
                return;
            }
            try {
                // On a DatagramSocket this bounds each receive; receive2 sets it again from its
                // own timeout argument anyway.
                socket.setSoTimeout(timeout);
            }
            catch (SocketException e4) {
                socket.close();
                CDadosCarregados.setErrorState(v, -704, "Error configuring the socket timeouts!", "1.1657", iitem.type);
                return;
            }
            register(socketID, socket, socketType, false);
        }

        // Writing the ID back matters mostly when it was generated from 0, since the script has no
        // other way to learn it.
        if (!target2.isEmpty())
            dlg.SetTarget(target2, CUtil.intToString(socketID), true, false, v);
        
        CDadosCarregados.clearErrorState(v);
    }

    /**
     * A non-forced close is used, so if closing throws, the entry stays registered and the error
     * text is returned under -705; an ID with no server flag entry is reported as -701 without
     * touching the maps.
     */
    public static void close3(CMyFormDlg dlg, RequestData iitem, TempVars v) {
        final TokenReader reader = new TokenReader(dlg.parseContext, iitem, v);
        
        int socketID = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("SOCK(", reader.peekToken(), ")"), v));

        Boolean isServer = isServer(socketID);
        if (isServer == null) {
            CDadosCarregados.setErrorState(v, -701, "SocketID not found!", "1.335", iitem.type);
            return;
        }

        String errMsg = closeSocket(socketID, false);
        if (!errMsg.isEmpty()) {
            CDadosCarregados.setErrorState(v, -705, "Error closing the socket!\r\n" + errMsg, "1.336", iitem.type);
            return;
        }
        
        CDadosCarregados.clearErrorState(v);
    }

    /**
     * Arguments in order: SOCK(id), host or MAC, port, protocol, timeout, two flags, certificate
     * path, password expression, two issuer lists and the target for the ID. The
     * certificate-related arguments are used only by the TLS branch.
     */
    public static void connect(CMyFormDlg dlg, RequestData iitem, TempVars v)
    {
        final TokenReader reader = new TokenReader(dlg.parseContext, iitem, v);
        
        int socketID = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("SOCK(", reader.peekToken(), ")"), v));
        String ip = reader.nextEscapedToken();
        int port = reader.nextInt();
        int protocol = reader.nextInt();
        int timeout = reader.nextInt();
        // Both flags and the certificate values are passed straight through to
        // CUtil.createSslSocket and have no other effect here.
        boolean flagP12 = (reader.nextInt() == 1);
        boolean flagSal1 = (reader.nextInt() == 1);
        // The certificate reference has its slashes normalised first; it is later read either as a
        // file path or as a content URI.
        String fileCertifVersion = CUtil.toForwardSlashes(reader.nextEscapedToken());
        // The password argument is decoded with the expression marker and evaluated as a string
        // expression, so it may be computed from script variables.
        String certifPWD = dlg.CalculaExpressaoStr(CUtil.decodeExpression(reader.nextToken(), CDadosCarregados.expressionMarker, true), v);
        reader.plainToken(certifPWD);
        // Colons are removed and letters upper-cased, so ab:cd:ef becomes ABCDEF; the TLS branch
        // later splits each value on carriage returns into a list.
        String certifCN = reader.nextEscapedToken().replace(":", "").toUpperCase();
        String certifCN2 = reader.nextEscapedToken().replace(":", "").toUpperCase();
        String target2 = reader.nextRawMarked();

        // The mapping differs from listen: 2 gives UDP, 3 Bluetooth, 4 TLS, and any other value,
        // including 0 and 1, gives plain TCP.
        SocketType socketType = (protocol == 2 ? SocketType.UDP : protocol == 3 ? SocketType.BLUETOOTH : protocol == 4 ? SocketType.TCP_TLS : SocketType.TCP);
        
        if (socketID == 0)
            socketID = nextId.incrementAndGet();
        
        // Clears any earlier registration under the ID before a new socket is built, as listen
        // does.
        closeSocket(socketID, true);

        if (socketType == SocketType.BLUETOOTH)
        {
            // From Android API 31 the BLUETOOTH_CONNECT runtime permission must be granted before
            // connecting; earlier versions skip this check.
            if (Build.VERSION.SDK_INT >= 31 && !dlg.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                CDadosCarregados.setErrorState(v, -20, "User did not give permission to perform bluetooth connect!", "1.3043", iitem.type);
                return;
            }
            
            // The adapter instance is shared through CDadosCarregados; a null value means none was
            // obtained, so the command fails with -702.
            BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
            if (adapter == null) {
                CDadosCarregados.setErrorState(v, -702, "Error retrieving Bluetooth Adapter instance!", "1.1761", iitem.type);
                return;
            }

            if (!adapter.isEnabled()) {
                CDadosCarregados.setErrorState(v, -703, "Bluetooth Adapter is disabled!", "1.1762", iitem.type);
                return;
            }

            // Normalises the address to the upper-case, colon-separated form that
            // checkBluetoothAddress accepts, so 00-11-22-aa-bb-cc becomes 00:11:22:AA:BB:CC.
            ip = ip.replace('-', ':').toUpperCase().trim();

            if (!BluetoothAdapter.checkBluetoothAddress(ip)) {
                CDadosCarregados.setErrorState(v, -703, "Invalid Bluetooth MAC address!", "1.1763", iitem.type);
                return;
            }

            BluetoothDevice device = adapter.getRemoteDevice(ip);
            if (device == null) {
                CDadosCarregados.setErrorState(v, -703, "Error connecting to Bluetooth device!", "1.1764", iitem.type);
                return;
            }

            StringHolder errMsg = new StringHolder("");
            // Connects with the shared SPP UUID; on failure it returns null and leaves the reason
            // in errMsg, which is appended to the -703 message.
            BluetoothSocket socket = CUtil.connectBluetoothSocket(adapter, device, CDadosCarregados.sppUuid, true, errMsg);
            if (socket == null) {
                CDadosCarregados.setErrorState(v, -703, "Error connecting to Bluetooth device!\r\n" + errMsg.value, "1.1766", iitem.type);
                return;
            }
            register(socketID, socket, socketType, false);
        }
        else
        {
            //convert dotted IP to bytes
            InetSocketAddress sockAddress = null;
            // Plain TCP always resolves the address, while UDP resolves it only when a host was
            // given, leaving sockAddress null otherwise. TLS skips this step because
            // createSslSocket receives ip and port directly.
            if ((socketType == SocketType.TCP || !ip.equals("")) && socketType != SocketType.TCP_TLS) {
                byte[] addr = new byte[4];
                boolean firstParstOK = false;

                int pos = ip.indexOf('.');
                if (pos > 0) {
                    String s = CUtil.leftChars(ip, pos);
                    if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                        // Values from 128 to 255 become negative Java bytes, but getByAddress
                        // treats each byte as an unsigned octet, so 200 still means 200.
                        addr[0] = (byte) CUtil.StringToInt(s);
                        int pos2 = ip.indexOf('.', pos+1);
                        if (pos2 > 0) {
                            s = CUtil.midChars(ip, pos+1, pos2-pos-1);
                            if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                                addr[1] = (byte) CUtil.StringToInt(s);
                                pos = pos2;
                                pos2 = ip.indexOf('.', pos+1);
                                if (pos2 > 0) {
                                    s = CUtil.midChars(ip, pos+1, pos2-pos-1);
                                    if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                                        addr[2] = (byte) CUtil.StringToInt(s);
                                        s = CUtil.substringFrom(ip, pos2+1);
                                        if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                                            addr[3] = (byte) CUtil.StringToInt(s);
                                            firstParstOK = true;
                                            try {
                                                sockAddress = new InetSocketAddress(InetAddress.getByAddress(addr), port);
                                            } catch (Exception e) {
                                                CDadosCarregados.setErrorState(v, -702, "Unable to connect to host!\r\n" + e.getMessage(), "1.1647", iitem.type);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Anything the manual parse rejected, such as a host name or a malformed quad like
                // 1.2.3.4.5, goes to getByName, which may block on a name lookup; a failure there
                // is reported as -702.
                if (!firstParstOK) {
                    try {
                        sockAddress = new InetSocketAddress(InetAddress.getByName(ip), port);
                    } catch (Exception e) {
                        CDadosCarregados.setErrorState(v, -702, "Unable to connect to host!\r\n" + e.getMessage(), "1.1648", iitem.type);
                        return;
                    }
                }
            }
            
            if (socketType == SocketType.TCP || socketType == SocketType.TCP_TLS) {
                Socket socket;
                try {
                    // Protocol 4 is the only value mapped to TCP_TLS above, so this branch builds
                    // the TLS socket and the else branch the plain TCP one.
                    if (protocol == 4) {
                        //TLS/SSL
                        String[] mCertIssuerList1 = null, mCertIssuerList2 = null;
                        if (!certifCN.equals(""))
                            mCertIssuerList1 = certifCN.split("\r");
                        if (!certifCN2.equals(""))
                            mCertIssuerList2 = certifCN2.split("\r");
                        
                        byte[] sBUFFER = null;
                        if (!fileCertifVersion.equals("")) {
                            InputStream fis;
                            try {
                                // A reference without :// is opened as a local file; one with a
                                // scheme, such as content:, is opened through the dialog's
                                // ContentResolver.
                                if (fileCertifVersion.indexOf("://") < 0)
                                    fis = new FileInputStream(fileCertifVersion);
                                else {
                                    fis = dlg.getContentResolver().openInputStream(Uri.parse(fileCertifVersion));
                                }
                            }
                            catch (Exception ke2) {
                                CDadosCarregados.setErrorState(v, -503, "Error opening client certificate file!\r\n" + ke2.getMessage(), "1.2359", iitem.type);
                                return;
                            }
                            try {
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                int C_BUFSIZE = 4096;
                                
                                byte[] buffer = new byte[C_BUFSIZE];
                                // Copies the whole certificate into memory in 4096-byte chunks
                                // until read returns -1; an empty file yields an empty array, not
                                // null.
                                int l = fis.read(buffer);
                                while (l != -1) {
                                    bytes.write(buffer, 0, l);
                                    l = fis.read(buffer);
                                }
                                sBUFFER = bytes.toByteArray();
                            }
                            catch (Exception ke3) {
                                try {
                                    fis.close();
                                }
                                catch (Exception ke4) {
                                }
                                CDadosCarregados.setErrorState(v, -507, "Error reading data from client certificate file!\r\n" + ke3.getMessage(), "1.2360", iitem.type);
                                return;
                            }
                            try {
                                fis.close();
                            }
                            catch (Exception ke4) {
                            }
                        }
                        // With an empty certificate path, sBUFFER stays null and the issuer lists
                        // are null when their arguments are empty; createSslSocket receives these
                        // values as they are.
                        socket = CUtil.createSslSocket(ip, port, timeout, false, flagP12, flagSal1, mCertIssuerList1, mCertIssuerList2, sBUFFER, certifPWD, false);
                    }
                    else {
                        socket = new Socket();
                        // A positive timeout bounds the connect attempt in milliseconds; 0 or less
                        // blocks until the system gives up.
                        if (timeout > 0)
                            socket.connect(sockAddress, timeout);
                        else
                            socket.connect(sockAddress);
                    }
                }
                catch (Exception e) {
                    CDadosCarregados.setErrorState(v, -703, "Error connecting the socket!\r\n" + e.getMessage(), "1.333", iitem.type);
                    return;
                }
    
                // Linger and read timeout are set only for a positive timeout; receive2 resets the
                // read timeout before every read in any case.
                if (timeout > 0) {
                    try {
                        socket.setSoLinger(true, 2);
                        socket.setSoTimeout(timeout);
                    } catch (SocketException e) {
                        CDadosCarregados.setErrorState(v, -704, "Error configuring the socket!\r\n" + e.getMessage(), "1.334", iitem.type);
                        try {
                            socket.close();
                        }
                        catch (Exception e2) {
                        }
                        return;
                    }
                }
                register(socketID, socket, socketType, false);
            }
            else {
                DatagramSocket socket = null;
                try {
                    // Binds an ephemeral local port; connect then restricts the socket to the
                    // resolved peer. With no host given, sockAddress is null and
                    // DatagramSocket.connect throws IllegalArgumentException, which is reported as
                    // -703.
                    socket = new DatagramSocket();
                }
                catch (Exception e) {
                    CDadosCarregados.setErrorState(v, -702, "Error creating/binding the socket!\r\n" + e.getMessage(), "1.330", iitem.type);
                    return;
                }
                try {
                    socket.connect(sockAddress);
                }
                catch (Exception connecte) {
                    CDadosCarregados.setErrorState(v, -703, "Error connecting the socket!", "1.1651", iitem.type);
                    return;
                }
                if (timeout > 0) {
                    try {
                        socket.setSoTimeout(timeout);
                    } catch (SocketException e) {
                        CDadosCarregados.setErrorState(v, -704, "Error configuring the socket!", "1.1652", iitem.type);
                        socket.close();
                        return;
                    }
                }
                register(socketID, socket, socketType, false);
            }
        }

        // The ID is reported only after the socket is registered, so a failed connect never writes
        // an ID.
        if (!target2.isEmpty())
            dlg.SetTarget(target2, CUtil.intToString(socketID), true, false, v);
        
        CDadosCarregados.clearErrorState(v);
    }

    /**
     * Arguments in order: SOCK(id), blob flag, timeout, then targets for the data, the sender's IP
     * and the sender's port; the last two are filled only for UDP. A timeout with no data is not
     * an error: target1 receives an empty string and the error state is cleared.
     */
    public static void receive2(CMyFormDlg dlg, RequestData iitem, TempVars v) {
        final TokenReader reader = new TokenReader(dlg.parseContext, iitem, v);
        
        int socketID = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("SOCK(", reader.peekToken(), ")"), v));
        boolean getBlob = reader.nextDecodedToken().equals("1");
        int timeout = reader.nextInt();
        String target1 = reader.nextRawMarked();
        String target2 = reader.nextRawMarked();
        String target3 = reader.nextRawMarked();
        
        SocketType socketType = getSocketType(socketID);
        if (socketType == null) {
            CDadosCarregados.setErrorState(v, -701, "SocketID not found!", "1.341", iitem.type);
            return;
        }
            
        Boolean isServer = isServer(socketID);
        Object socket = getSocket(socketID);
        
        // A listening server entry, or one whose maps are out of step, is rejected before any cast
        // is attempted.
        if (isServer == null || socket == null || isServer) {
            CDadosCarregados.setErrorState(v, -706, "Invalid socket or socket not connected!", "1.342", iitem.type);
            return;
        }
        
        // Each read takes at most 8192 bytes; TCP and Bluetooth keep appending chunks, while UDP
        // takes a single datagram into this buffer.
        final int C_BUFSIZE = 8192;
        byte[] sBUFFER = new byte[C_BUFSIZE];
        int l = 0;
        long allStartTime = CUtil.elapsedRealtimeMillis();
        long protocolStartTime = CUtil.elapsedRealtimeMillis();

        String retv = "";
        // Reads until data has arrived and two consecutive passes bring nothing. For example, with
        // timeout 5000 and one chunk at 1200 ms, the next two 250 ms reads time out and the loop
        // ends near 1700 ms. With no data at all, the first read waits out the whole timeout and
        // the deadline check stops the loop.
        if (socketType == SocketType.TCP || socketType == SocketType.TCP_TLS) {
            InputStream fis;
            long startTime = allStartTime;
            try {
                fis = ((Socket) socket).getInputStream();
            }
            catch (IOException ioe) {
                CDadosCarregados.setErrorState(v, -707, "Unable to retrieve socket Input Stream!\r\n" + ioe.getMessage(), "1.1650", iitem.type);
                return;
            }
            int nWaitingEvents = 0;
            int loopCount = 0, l2 = 1;
            while (retv.length() == 0 || l2 > 0 || loopCount < 2) {
                // loopStartTime is always the start of the call, so remainingTime shrinks across
                // passes and forms one overall budget, not a per-read one.
                long loopStartTime = startTime;
                try {
                    // The remaining budget is clamped to 1 ms because setSoTimeout(0) would block
                    // forever. With timeout 0 every read therefore waits 1 ms, and the loop polls
                    // until data arrives, with no overall limit.
                    long remainingTime = (Long.valueOf(timeout) - (CUtil.elapsedRealtimeMillis() - loopStartTime));
                    if (remainingTime <= 0)
                        remainingTime = 1;

                    // Before any data arrives a read may use the whole remaining budget;
                    // afterwards at most 250 ms, so a quiet gap of that length ends the message.
                    if (retv.equals(""))
                        ((Socket) socket).setSoTimeout((int) remainingTime);
                    else
                        ((Socket) socket).setSoTimeout(Math.min(250, (int) remainingTime));
                    nWaitingEvents = fis.read(sBUFFER, 0, C_BUFSIZE);
                    // End of stream before any data is an error (-710); after data it counts as an
                    // empty pass, so the collected text is still returned.
                    if (nWaitingEvents == -1) {
                        if (retv.length() == 0) {
                            //connection lost
                            CDadosCarregados.setErrorState(v, -710, "Connection lost!\r\nThe connection was closed by the peer!", "1.1431", iitem.type);
                            return;
                        }
                        l2 = 0;
                        ++loopCount;
                    }
                    else
                        l2 = nWaitingEvents;
                }
                catch (SocketTimeoutException toe) {
                    l2 = 0;
                    ++loopCount;
                }
                catch (Exception e) {
                    l2 = 0;
                    ++loopCount;
                    if (loopCount > 1 && retv.equals("")) {
                        //connection lost
                        CDadosCarregados.setErrorState(v, -708, "Connection lost or read error!\r\n" + e.getMessage(), "1.1432", iitem.type);
                        return;
                    }
                }

                if (l2 > 0) {
                    // Any chunk resets the empty-pass counter, so a steady stream keeps the loop
                    // going until the deadline check below.
                    loopCount = 0; //reset counter when we do have data
                    if (getBlob) {
                        // Each chunk is converted by CUtil according to the blob flag before being
                        // appended, so retv holds text and never raw bytes.
                        retv += CUtil.escapeBytes(sBUFFER, l2);
                    }
                    else {
                        retv += CUtil.bytesToLatinString(sBUFFER, l2);
                    }
                }
                // The deadline is checked after every pass, measured from the start of the call,
                // so a chunk read just before the deadline is still kept.
                if ((timeout > 0) && (CUtil.elapsedRealtimeMillis() - loopStartTime > Long.valueOf(timeout)))
                    break;
            }
        }
        else if (socketType == SocketType.UDP) {
            // Receives exactly one datagram per call; under standard DatagramSocket behaviour,
            // bytes beyond the 8192-byte buffer are discarded, and timeout 0 blocks until a
            // datagram arrives.
            DatagramPacket pakt = new DatagramPacket(sBUFFER, C_BUFSIZE);
            try {
                ((DatagramSocket) socket).setSoTimeout(timeout);
                ((DatagramSocket) socket).receive(pakt);
                // Any IOException, including a receive timeout, leaves l at 0, so the result is an
                // empty string with no error and the sender targets are left untouched.
                l = pakt.getLength();
            }
            catch (IOException e) {
            }
            if (l > 0) {
                if (getBlob) {
                    retv += CUtil.escapeBytes(pakt.getData(), l);
                }
                else {
                    retv += CUtil.bytesToLatinString(pakt.getData(), l);
                }
            
                //returns sender's IP
                if (!target2.equals(""))
                    dlg.SetTarget(target2, pakt.getAddress().getHostAddress(), true, true, v);

                //returns sender's correspondent Port
                if (!target3.equals(""))
                    dlg.SetTarget(target3, CUtil.intToString(pakt.getPort()), true, false, v);
            }
        }
        else if (socketType == SocketType.BLUETOOTH)
        {
            //poll the bluetooth input stream instead of blocking reads
            InputStream in;
            try {
                in = ((BluetoothSocket) socket).getInputStream();
            } catch (Exception ioe) {
                CDadosCarregados.setErrorState(v, -708, "Socket not open or not available" + "\r\n" + ioe.getMessage(), "1.1763", iitem.type);
                return;
            }
            
            // l starts at 1 only to satisfy the loop's data condition; the loop runs while nothing
            // has been received or the previous pass read data.
            int nWaitingEvents = 0, loopCount = 0;
            l = 1;
            while (retv.equals("") || l > 0) {
                try {
                    // available() is checked first so the thread never blocks in read; with no
                    // bytes waiting, the pass sleeps 100 ms and, once data exists, ends the loop,
                    // because l is 0.
                    nWaitingEvents = in.available();
                    if (nWaitingEvents > 0) {
                        l = in.read(sBUFFER, 0, C_BUFSIZE);
                    }
                    else {
                        l = 0;
                        CUtil.sleepMillis(100);
                    }
                } catch (Exception e) {
                    // The first exception is tolerated after a 250 ms pause; a second consecutive
                    // one aborts with -708, and any successful chunk resets the count.
                    l = 0;
                    ++loopCount;
                    if (loopCount == 1)
                        CUtil.sleepMillis(250);
                    else if (loopCount > 1) {
                        CDadosCarregados.setErrorState(v, -708, "Error reading from a socket!" + "\r\n" + e.getMessage(), "1.164", iitem.type);
                        return;
                    }
                }
                if (l > 0) {
                    loopCount = 0; //reset counter when we do have data
                    if (getBlob) {
                        retv += CUtil.escapeBytes(sBUFFER, l);
                    }
                    else {
                        retv += CUtil.bytesToLatinString(sBUFFER, l);
                    }
                }
                
                // With timeout 0 there is no deadline, so the loop waits for data indefinitely,
                // polling every 100 ms.
                if ((timeout > 0) && (CUtil.elapsedRealtimeMillis() - allStartTime > Long.valueOf(timeout)))
                    break;
            }
        }
        
        // target1 is set on every successful path, including timeouts, so a stale value from an
        // earlier receive never remains.
        dlg.SetTarget(target1, retv, true, true, v);

        CDadosCarregados.clearErrorState(v);
    }

    /**
     * Arguments in order: SOCK(id), blob flag, the data, two unused tokens, then destination host
     * and port, which only UDP consults. Empty data succeeds without sending anything.
     */
    public static void send2(CMyFormDlg dlg, RequestData iitem, TempVars v) {
        final TokenReader reader = new TokenReader(dlg.parseContext, iitem, v);
        
        int socketID = CUtil.StringToInt(dlg.CalculaExpressaoNum(CUtil.extractEnclosed("SOCK(", reader.peekToken(), ")"), v));
        // The flag is compared as the decoded token "1"; any other value sends the data text
        // unchanged.
        boolean isBLOB = reader.nextDecodedToken().equals("1");
        String command = reader.nextEscapedToken();
        String strData2 = (reader.nextPlainToken()); //2nd parameter not used
        String strData3 = reader.nextRawToken(); //3rd parameter not used
        String ip = reader.nextEscapedToken();
        int port = reader.nextInt();

        SocketType socketType = getSocketType(socketID);
        if (socketType == null) {
            CDadosCarregados.setErrorState(v, -701, "Socket not found!", "1.337", iitem.type);
            return;
        }

        Boolean isServer = isServer(socketID);
        Object socket = getSocket(socketID);
        
        if (isServer == null || socket == null || isServer) {
            CDadosCarregados.setErrorState(v, -706, "Invalid socket or socket not connected!", "1.338", iitem.type);
            return;
        }

        String errMsg = "";
        
        if (isBLOB) {
            // In blob mode, control tags in the text are expanded by CUtil before the length is
            // taken, so the byte count reflects the expanded form.
            command = CUtil.expandControlTags(command);
        }

        // l is the character count of the command and is used below as the number of bytes written
        // or sent from BUFFER.
        int l = command.length();
        if (l <= 0) {
            CDadosCarregados.clearErrorState(v);
            return;
        }

        byte[] BUFFER = CUtil.toByteArray(command);

        if (socketType == SocketType.TCP || socketType == SocketType.TCP_TLS) {
            OutputStream fos;
            try {
                fos = ((Socket) socket).getOutputStream();
            }
            catch (IOException ioe) {
                CDadosCarregados.setErrorState(v, -707, "Unable to retrieve socket Output Stream!\r\n" + ioe.getMessage(), "1.1649", iitem.type);
                return;
            }
            try {
                // Writes the first l bytes of the converted buffer; a failure is reported at once
                // with -707, while a failed flush afterwards is ignored.
                fos.write(BUFFER, 0, l);
            } catch (Exception e) {
                CDadosCarregados.setErrorState(v, -707, "Error writing to socket!\r\n" + e.getMessage(), "1.339", iitem.type);
                return;
            }
            try {
                fos.flush();
            }
            catch (IOException e) {
            }
        }
        else if (socketType == SocketType.UDP)
        {
            DatagramPacket pakt = null;
            InetSocketAddress sockAddress = null;
            // A given host is resolved as in connect, with a manual dotted quad first and then
            // getByName; an empty host falls back to the address and port the DatagramSocket is
            // connected to.
            if (!ip.equals(""))
            {
                //convert dotted IP to bytes
                byte[] addr = new byte[4];
                boolean firstParstOK = false;

                int pos = ip.indexOf('.');
                if (pos > 0) {
                    String s = CUtil.leftChars(ip, pos);
                    if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                        addr[0] = (byte) CUtil.StringToInt(s);
                        int pos2 = ip.indexOf('.', pos+1);
                        if (pos2 > 0) {
                            s = CUtil.midChars(ip, pos+1, pos2-pos-1);
                            if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                                addr[1] = (byte) CUtil.StringToInt(s);
                                pos = pos2;
                                pos2 = ip.indexOf('.', pos+1);
                                if (pos2 > 0) {
                                    s = CUtil.midChars(ip, pos+1, pos2-pos-1);
                                    if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                                        addr[2] = (byte) CUtil.StringToInt(s);
                                        s = CUtil.substringFrom(ip, pos2+1);
                                        if (!s.equals("") && CUtil.isAllDigits(s, s.length()) && CUtil.StringToInt(s) >= 0 && CUtil.StringToInt(s) <= 255) {
                                            addr[3] = (byte) CUtil.StringToInt(s);
                                            firstParstOK = true;
                                            try {
                                                sockAddress = new InetSocketAddress(InetAddress.getByAddress(addr), port);
                                            } catch (Exception e) {
                                                CDadosCarregados.setErrorState(v, -702, "Unable to connect to host!\r\n" + e.getMessage(), "1.1654", iitem.type);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!firstParstOK) {
                    try {
                        sockAddress = new InetSocketAddress(InetAddress.getByName(ip), port);
                    } catch (Exception e) {
                        CDadosCarregados.setErrorState(v, -702, "Unable to connect to host!\r\n" + e.getMessage(), "1.332", iitem.type);
                        return;
                    }
                }
            }
            else {
                try {
                    // For a socket made by connect, this is the peer given there; a socket made by
                    // listen is not connected, so it has no such peer.
                    sockAddress = new InetSocketAddress(((DatagramSocket) socket).getInetAddress(), ((DatagramSocket) socket).getPort());
                } catch (Exception e) {
                    CDadosCarregados.setErrorState(v, -702, "Unable to connect to host!\r\n" + e.getMessage(), "1.1655", iitem.type);
                    return;
                }
            }
            
            try {
                pakt = new DatagramPacket(BUFFER, l, sockAddress);
            }
            catch (Exception e) {
                CDadosCarregados.setErrorState(v, -702, "Unable to create datagram packet!\r\n" + e.getMessage(), "1.1656", iitem.type);
                return;
            }

            try {
                ((DatagramSocket) socket).send(pakt);
            }
            catch (IOException e) {
            	// A send failure is only recorded here; the shared check at the end reports it
            	// with -707.
            	errMsg = "Error writing to socket!\r\n" + e.getMessage();
            }
        }
        else if (socketType == SocketType.BLUETOOTH)
        {
            OutputStream fos;
            try {
                fos = ((BluetoothSocket) socket).getOutputStream();
            } catch (Exception ioe) {
                CDadosCarregados.setErrorState(v, -707, "Port not open or not available" + "\r\n" + ioe.getMessage(), "1.1762", iitem.type);
                return;
            }
            try {
                // The buffer is rebuilt from the command, and the whole array is written, not just
                // the first l bytes.
                BUFFER = CUtil.toByteArray(command); //create temp src bytes for send
                
                fos.write(BUFFER);
            } catch (Exception e) {
                CDadosCarregados.setErrorState(v, -707, "Error writing to port!" + "\r\n" + e.getMessage(), "1.1767", iitem.type);
                return;
            }
        }
        
        // Only the UDP branch sets errMsg; the other branches either return early with their own
        // error or reach this point with it empty.
        if (!errMsg.equals("")) {
            CDadosCarregados.setErrorState(v, -707, errMsg, "1.339", iitem.type);
            return;
        }
        else
            CDadosCarregados.clearErrorState(v);
    }

}
