/*
 * connect selects the protocol for the transport, registers the wrapper methods, and joins
 * transport and protocol through a single line queue before calling Connect. A successful result
 * fills readerHandle[0], which every later call on the reader passes to API3Wrapper and to error
 * processing. Capabilities, Config, Actions and Events are built from that handle, after which the
 * event thread is started. reconnect and disconnect first stop that event thread, and reconnect
 * restarts it once the wrapper succeeds.
 */
package com.zebra.rfid.api3;

/**
 * One reader: connects over its transport and protocol and then gives its capabilities, settings
 * (Config), operations (Actions) and events (Events). Those four exist once connect has reached
 * the reader, also when it then reports that no region is configured, so a region can be set.
 */
public class RFIDReader {
    /**
     * A single logger is shared by all readers.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("RFIDReader");
    public ReaderCapabilities ReaderCapabilities;
    public Config Config;
    public Actions Actions;
    public Events Events;
    private final String hostName;
    private int port;
    private final String transport;
    /**
     * This is a one-element array so that Connect can write the handle back to the caller. Before
     * connect it stays 0, and that 0 is what versionInfo and disconnect pass.
     */
    private final int[] readerHandle = new int[1];
    /**
     * The field is volatile so that isConnected() on any thread sees the last write from connect,
     * reconnect or disconnect.
     */
    private volatile boolean connected;

    /**
     * A reader on the network, by host name or address and port (the protocol layers keep their
     * own reply timeouts, so timeout is not used).
     */
    public RFIDReader(String hostName, int port, int timeout) {
        // timeout is dropped. protocolOf("FX") returns "FX", so this is the networked fixed-reader
        // path.
        this(hostName, port, "FX");
    }

    /**
     * ReaderDevice uses this constructor with port 0 and the transport's enum name, for example
     * "BLUETOOTH".
     */
    RFIDReader(String hostName, int port, String transport) {
        this.hostName = hostName;
        this.port = port;
        this.transport = transport;
    }

    /**
     * The new port takes effect only on a later connect; an open connection keeps its port.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() throws InvalidUsageException, OperationFailureException {
        connect(false);
    }

    /**
     * Connects as connect does, through the protocol's connect for the device configuration
     * service (CSP).
     */
    public void cspConnect() throws InvalidUsageException, OperationFailureException {
        connect(true);
    }

    /**
     * The order matters: AssignMethods must choose the wrappers before the queue is handed to the
     * transport and to initProtocol. Connect must come last, so that every line the reader sends
     * finds the protocol already waiting on the queue.
     */
    private void connect(boolean forCSP) throws InvalidUsageException, OperationFailureException {
        RFIDResults result;
        try {
            API3Wrapper.AssignMethods(protocolOf(transport), transport);
            // the reader's lines go from the transport to the protocol through one queue
            java.util.concurrent.BlockingQueue<String> lines = new java.util.concurrent.LinkedBlockingQueue<String>();
            API3TransportWrapper.SetQueue(lines);
            API3ProtocolWrapper.initProtocol(lines);
            // the last argument is the reader's password for sleds and handhelds (none here), the
            // serial number for fixed readers
            result = forCSP ? API3Wrapper.ConnectForCSP(hostName, null, port, 0, null, null, null)
                    : API3Wrapper.Connect(readerHandle, hostName, 0, port, null, transport, null,
                    transport.equals("ZIOTC") ? hostName : null);
        } catch (RuntimeException e) {
            // the transport or protocol of this reader cannot be had on this machine
            throw new OperationFailureException(RFIDResults.RFID_COMM_OPEN_ERROR, "connect", e.toString());
        }
        // A reader with no region configured still gets all four objects, so Config can be used to
        // set a region.
        if (result == RFIDResults.RFID_API_SUCCESS || result == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
            ReaderCapabilities capabilities = new ReaderCapabilities();
            // The capabilities are read before Config is built because Config takes them in its
            // constructor.
            API3Wrapper.GetReaderCaps(readerHandle[0], capabilities);
            ReaderCapabilities = capabilities;
            Config = new Config(readerHandle[0], capabilities);
            Actions = new Actions(readerHandle[0]);
            Events = new Events(readerHandle[0]);
        }
        // connected and Events.start are reached only if this call returns without throwing for
        // result.
        ProcessErrorCode.ThrowOperationFailure(readerHandle[0], "connect", result);
        connected = true;
        Events.start();
    }

    /**
     * Connects again to the reader connected before, over the same transport.
     */
    public void reconnect() throws InvalidUsageException, OperationFailureException {
        // Events exists only after a connect that reached the reader, so before that a reconnect
        // fails here.
        if (Events == null)
            throw new InvalidUsageException("reconnect", "ERROR_NOT_CONNECTED");
        // The event thread is stopped while the link is re-established and started again only
        // after Reconnect succeeds.
        Events.stop();
        RFIDResults result = API3Wrapper.Reconnect(readerHandle[0], hostName);
        ProcessErrorCode.ThrowOperationFailure(readerHandle[0], "reconnect", result);
        connected = true;
        Events.start();
    }

    public void disconnect() throws InvalidUsageException, OperationFailureException {
        // connected is cleared before the wrapper call, so isConnected() returns false even if
        // Disconnect then fails and this method throws.
        connected = false;
        if (Events != null)
            Events.stop();
        ProcessErrorCode.ThrowOperationFailure(readerHandle[0], "disconnect", API3Wrapper.Disconnect(readerHandle[0]));
    }

    /**
     * The version of this API.
     */
    public VERSION_INFO versionInfo() throws InvalidUsageException, OperationFailureException {
        VERSION_INFO versionInfo = new VERSION_INFO();
        // The wrapper fills the new VERSION_INFO in place; readerHandle[0] is used only when
        // reporting an error.
        ProcessErrorCode.ThrowOperationFailure(readerHandle[0], "versionInfo", API3Wrapper.GetDllVersionInfo(versionInfo));
        return versionInfo;
    }

    /**
     * Sleds and handhelds on Bluetooth or serial links speak the ASCII protocol, built-in radios
     * the NGE one, fixed readers ZIOTC or LLRP ("FX").
     */
    private static String protocolOf(String transport) {
        if (transport.equals("RE_SERIAL") || transport.equals("RE_USB"))
            return "NGE";
        if (transport.equals("ZIOTC") || transport.equals("FX"))
            return transport;
        return "ASCII";
    }
}
