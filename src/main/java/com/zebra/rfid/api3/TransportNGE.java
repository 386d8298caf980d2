/*
 * Drives an RFID reader built into certain device models through two bound Android services: a
 * serial service that hands out a port for raw bytes, and a host service that reports reader
 * state, powers the reader and posts events. The constructor and performBind start binding, and
 * the connection callbacks refresh mConnectedToServices. Connect and ReConnect check the host
 * state, power the reader, open the last listed port and set it to 921600 baud. After that,
 * ReadData and writeData move bytes through iPort, and host events queue up for queueEvents.
 * Disconnect closes the port, unbinds both services and clears both connection flags.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zebra.rfidhost.IRFIDHostCallBack;
import com.zebra.rfidhost.RFIDHostEventAndReason;
import com.zebra.rfidhost.RfidHost;
import com.zebra.rfidserial.RfidSerial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

import serialport.client.ISerialPort;

/**
 * Acts as the transport for the service connection callbacks of both RfidHost and RfidSerial, so
 * their connect and disconnect notices land in this object.
 */
class TransportNGE extends TransportAbstract implements RfidHost.ConnectionListener, RfidSerial.ConnectionListener {

    public  RfidSerial mRFSerial;
    public  RfidHost mRfidHost;
    protected Context contextGlobal;
    public ISerialPort iPort;
    private String portname;
    private HashMap<Integer, String> hostEvents;
    protected String transport;
    public IRFIDLogger  LOGGER     = IRFIDLogger.getLogger("TransportNGE");
    /**
     * In milliseconds: the single sleep in ReConnect while services bind, and the upper bound of
     * the wait in waitUntilConnected.
     */
    private final long CONNECTION_TIMEOUT     = 1000;
    /**
     * Set only after ReConnect has powered the reader and configured the port; cleared by
     * Disconnect. While it is true, ReConnect skips the power-up sequence.
     */
    private boolean mConnectedToReader;
    /**
     * Snapshot of both services being bound at once; Connect and isConnected require it, and
     * Disconnect clears it.
     */
    private boolean mConnectedToServices       = false;
    /**
     * Monitor that waitUntilConnected waits on for at most CONNECTION_TIMEOUT.
     */
    private NGELock ngelock;


    /**
     * Holds a flag that waitUntilConnected sets just before it waits on this object.
     */
    public class NGELock
    {
        private Boolean holdLock   = false;
        public NGELock(boolean lock)
        {
            holdLock = lock;
        }

        public Boolean getHoldLock()
        {
            return holdLock;
        }

        public void setHoldLock(Boolean holdLock)
        {
            this.holdLock = holdLock;
        }
    }

    /**
     * Constructor
     */
    public TransportNGE() {
        // Services are created and bound only on the four supported model families; on other
        // models mRfidHost and mRFSerial stay null.
        ngelock = new NGELock(false);
        mConnectedToReader = false;
        contextGlobal = IReaders.getContext();
        if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            if (mRfidHost == null) mRfidHost = new RfidHost(contextGlobal,this);
            if (mRFSerial == null) mRFSerial = new RfidSerial(contextGlobal, this);
            LOGGER.log(Level.INFO, "Binding to RFID services..");

            // Read before binding starts, so it is true only if both services were already bound;
            // the connection callbacks update it later.
            mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected();
            if (!mRFSerial.isConnected()) {
                mRFSerial.bindSerialService();
            }

            if (!mRfidHost.isConnected()) {
                mRfidHost.bindHostService();
            }
        }
        LOGGER.log(Level.INFO, "Binding status to RFID services: " + mConnectedToServices);
    }

    /**
     * Serial Port open
     */
    @Override
    public boolean openPort() {
        // Returns false on unsupported models, when the serial service is unbound, when no port
        // opens, or on RemoteException.
        boolean status = false;

        try {
            if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
                if (this.mRFSerial.isConnected()) {
                    String[] portNames = mRFSerial.getRFIDPortNames();
                    // Keeps only the last name in the list; an empty list leaves portname as it
                    // was.
                    for (String portName : portNames) portname = portName;
                    iPort = mRFSerial.openPort(portname);
                    // Uses the same trailing arguments as ProgramBaudRate, with the baud rate
                    // fixed at 921600; status is whatever setParameters reports.
                    if (iPort != null)
                        status = iPort.setParameters(921600, 8, 0, 1, 0);
                }
            }


        } catch (RemoteException e) {
            LOGGER.log(Level.INFO,"Serial port creation failed with exception - " + e.getMessage());
        }
        return status;
    }

    /**
     * Models are matched by prefix of Build.MODEL, so any model whose name starts with the prefix
     * counts.
     */
    private boolean isHelixDevice() {
        if (Build.MODEL.startsWith("WS501")) return true;
        else return false;
    }
    private boolean isPantherDevice() {

        if (Build.MODEL.startsWith("EM45")) return true;
        else return false;
    }


    private boolean isSRVDevice() {
        if (Build.MODEL.startsWith("ET65") || (Build.MODEL.startsWith("ET60")))
            return true;
        return false;
    }

    /**
     * Unlike the other checks, this one matches Build.PRODUCT rather than Build.MODEL.
     */
    private boolean isThunderboltDevice()
    {
        if(Build.PRODUCT.startsWith("TC53E"))
            return true;
        return false;
    }

    /**
     * Make a Connection to the reader
     */
    @Override
    public boolean Connect(String portName) {
        // The portName argument is not used; ReConnect does the binding, power-up and port setup,
        // then the host state is checked again here.
        LOGGER.log(Level.INFO, "connection to services status: " + mConnectedToServices);
        boolean mUARTConnected = false;
        if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            ReConnect();

            if (mRfidHost.isConnected()) {
                mRfidHost.addDataListener(mHostcallback);

                RFIDHostEventAndReason rfidState = mRfidHost.getRfidState();
                LOGGER.log(Level.INFO, "getRfidState = : " + rfidState.getKey());
                // Key 0 means failure: the reason text in getValue is passed to the error log and
                // Connect returns false.
                if (rfidState.getKey() == 0) //reason code for failure if key is 0, in any case
                {
                    API3ProtocolWrapper.LogErrorFromTransport(rfidState.getValue());
                    return mUARTConnected;
                } else if (3 == rfidState.getKey()) {
                    mRfidHost.performReaderAction(1);
                    API3ProtocolWrapper.LogErrorFromTransport(null);
                }
            }


            // All four conditions must hold. For example, if ReConnect stopped early because the
            // host state key was 0, mConnectedToReader stays false and Connect returns false even
            // with both services bound.
            mUARTConnected = (mRFSerial.isConnected() && mRfidHost.isConnected() && mConnectedToServices && mConnectedToReader);

        }
        return mUARTConnected;
    }

    @Override
    public boolean ReConnect() {
        // Returns true on a supported model whenever no step fails, even if the services are still
        // unbound after the single wait.
        boolean mUARTConnected = false;
        if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            performBind();
            // Binding runs on background threads, so one pause of CONNECTION_TIMEOUT gives it
            // time; there is no retry loop.
            if (!(mRFSerial.isConnected() && mRfidHost.isConnected()) || !mConnectedToServices) {
                try {
                    Thread.sleep(CONNECTION_TIMEOUT);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            // SRV models open the port before the power-up step as well; a null or empty port list
            // ends the attempt with false.
            if(isSRVDevice()) {
                String[] portNames = mRFSerial.getRFIDPortNames();
                if (null == portNames || 0 == portNames.length) {
                    LOGGER.log(Level.INFO, "getRFIDPortNames returned null or empty array.");
                    return false;
                }
                for (String portName : portNames) portname = portName;
                try {
                    iPort = mRFSerial.openPort(portname);
                } catch (Exception e) {
                    LOGGER.log(Level.INFO,"Serial port creation failed with exception - " + e.getMessage());
                    return false;
                }
            }
            // The power-up sequence runs once per connection: it needs both services bound and is
            // skipped once mConnectedToReader is set.
            if (mRFSerial.isConnected() && mRfidHost.isConnected() && !mConnectedToReader) {
                RFIDHostEventAndReason rfidState = mRfidHost.getRfidState();
                if (rfidState.getKey() == 0) //reason code for failure if key is 0, in any case
                {
                    LOGGER.log(Level.INFO, "getRfidState = : " + rfidState.getKey() + " " + rfidState.getValue());
                    return false;
                }

                // Action 1 goes out before action 3, the power-up, matching the order used for
                // state 3 in Connect.
                mRfidHost.performReaderAction(1);

                mRfidHost.performReaderAction(3);                                   //Power-up reader

                // 100 ms pause so the reader is powered before the port is opened; an interrupt
                // aborts with false.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return false;
                }                                                          // Wait for power-up

                LOGGER.log(Level.INFO, "rfidserial connected ");
                // Port names are read again after power-up and the last one wins, as in openPort.
                String[] portNames = mRFSerial.getRFIDPortNames();
                for (String portName : portNames) portname = portName;
                LOGGER.log(Level.INFO, "getRFIDPortNames = " + portname);

                try {
                    iPort = mRFSerial.openPort(portname);

                    // A null port or a rejected setParameters returns false without setting
                    // mConnectedToReader, so the next call repeats the whole sequence.
                    if(iPort != null){
                        if (!iPort.setParameters(921600, 8, 0, 1, 0)) {
                            return false;
                        }
                    }else{
                        return false;
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.INFO,"Serial port creation failed with exception - " + e.getMessage());
                    return false;
                }
                mConnectedToReader = true;
            }

            mUARTConnected = true;
        }
        return mUARTConnected;
    }


    @Override
    public void Connect(String address, int timeout, String settings) {

    }

    @Override
    public void DeInit() {

    }

    @Override
    public void SetQueue(BlockingQueue<String> queue) {

    }

    /**
     * Disconnect the Serial Port
     */

    @Override
    public void Disconnect() {
        // Close errors are only logged; iPort is cleared either way, so later ReadData and
        // writeData calls do nothing.
        try {
            if (this.iPort != null)
                this.iPort.close();
        } catch (Exception e) {
            LOGGER.log(Level.INFO,"Serial port close failed with exception - " + e.getMessage());
        }
        iPort = null;
        if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            // The serial service is unbound first, then 250 ms pass before the host service powers
            // the reader down with action 0 and unbinds.
            mRFSerial.unbindSerialService();
            LOGGER.log(Level.INFO, "Unbound from serial service");

            SystemClock.sleep(250);


            if (mRfidHost.isConnected()) {

                mRfidHost.performReaderAction(0);

                mRfidHost.unbindHostService();
                LOGGER.log(Level.INFO, "Unbound from host service");
            }


        }
        // Clearing both flags makes the next ReConnect run the full power-up sequence again.
        mConnectedToReader = false;
        mConnectedToServices = false;
    }

    @Override
    public String getTransportType() {
        // Fixed type string for this transport.
        String type = "RE_SERIAL";

        return type;
    }

    public String GetAvailableReader(Context context) {
        return "";
    }

    /**
     * Used to populate a list of available reader names
     */

    @Override
    public ArrayList<String> GetAvailableReaders() {
        // On supported models this returns a single fixed reader name whether or not binding
        // succeeds; on other models the list is empty.
        ArrayList<String> portNames = new ArrayList<>();
        if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            // The flag is read before performBind starts new binding threads, so it reflects only
            // services that were already bound.
            mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected();
            performBind();
            Collections.addAll(portNames, "RE40");
            LOGGER.log(Level.INFO, "GetAvailableReaders " + portNames);
        }

        return portNames;
    }

    public ArrayList<String> GetAvailableCOMPorts(List<String> availablePorts, Context context, int transport, ENUM_TRANSPORT type) {
        return null;
    }


    /**
     * Read Data from Serial Port
     */

    @Override
    public int ReadData(byte[] data, int len) {
        // Returns whatever iPort.read returns, or 0 when there is no port, the model is
        // unsupported, or the call throws RemoteException.
        int state = 0;

        if  (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            try {
                if (iPort != null) {
                    state = iPort.read(data, len);
                }
            } catch (RemoteException e) {
                return state;
            }
        }

        return state;
    }

    @Override
    public String ReadData() {
        return null;
    }

    @Override
    public void WriteData(JSONObject data) {

    }

    @Override
    public void WriteData(String data) {
        return;
    }

    /**
     * Write Data to serial Port
     */
    @Override
    public boolean writeData(byte[] data) {
        try {
            if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
                // Host state key 1 triggers wakeUp and a 50 ms pause before the write, so the
                // reader is powered up when the bytes arrive.
                if (1 == mRfidHost.getRfidState().getKey())
                {
                    wakeUp();
                    SystemClock.sleep(50);
                }
                if(iPort != null)
                {
                    // Returns false when there is no port, the model is unsupported, or the
                    // service throws RemoteException.
                    return (iPort.write(data));
                }
            }
        } catch (RemoteException e) {
            return false;
        }
        return false;
    }

    @Override
    public boolean wakeUp() {
        // Sends the same action 3 used for power-up in ReConnect and always reports true.
        mRfidHost.performReaderAction(3);

        return true;
    }

    @Override
    public boolean ProgramBaudRate(int baud_rate) {
        // Only the baud rate changes; the other port arguments match openPort. Returns false if no
        // port is open.
        boolean status = false;
        try {
            if (iPort != null) {
                status = iPort.setParameters(baud_rate, 8, 0, 1, 0);
            }
        } catch (RemoteException e) {
            return status;
        }
        return status;
    }

    @Override
    public void SetLedBlinkEnable(boolean enable) {
        // LED blinking is controlled through service config key 5, set to ON or OFF.
        if(enable) {
            setServiceConfig(String.valueOf(5), "ON");
        } else {
            setServiceConfig(String.valueOf(5), "OFF");
        };
    }

    @Override
    public void LedBlink(int onTime, int offTime, int aLen, int aPattern) {
        if (mRfidHost.isConnected()) {
            mRfidHost.ledBlink(onTime, offTime, aLen, aPattern);
        }
    }

    @Override
    public void LedBlink() {
        return;
    }

    @Override
    public void SecureConnection(boolean ssl) {
        // The ssl flag is ignored; this re-runs both connection callbacks to refresh
        // mConnectedToServices and register the host listener.
        onSerialConnected();
        onHostConnected();
    }

    @Override
    public boolean doFirmwareUpdate(String file, boolean ignoreChecks) {
        return false;
    }

    @Override
    public void beep(int freq, int duration, int volume) {
        if (mRfidHost.isConnected()) {
            mRfidHost.beep(freq, duration, volume);
        }
    }

    @Override
    public boolean performReaderAction(int actionID) {
        // Actions 5, 6 and 7 are sent as an operation status; every other ID goes to
        // performReaderAction. Returns true even when the host is unbound.
        if (mRfidHost.isConnected()) {
            switch (actionID) {
                case 5:
                    mRfidHost.setRFIDOperationStatus(actionID);
                    break;
                case 6:
                    mRfidHost.setRFIDOperationStatus(actionID);
                    break;
                case 7:
                    mRfidHost.setRFIDOperationStatus(actionID);
                    break;
                default:
                    mRfidHost.performReaderAction(actionID);
                    break;
            }
        }
        return true;
    }

    @Override
    public void switchMode() {

    }

    @Override
    public String getFrequencyBand() {
        return null;
    }

    @Override
    public String fetchRegulatoryRecord (int option){
        // Returns null when the host service is not bound.
        String nonchunkCSRec;
        if (mRfidHost.isConnected()) {
            nonchunkCSRec = mRfidHost.fetchRegulatoryRecord(option);
            return nonchunkCSRec;
        }
        return null;
    }

    @Override
    public void setRfidPowerEnable(int power) {

    }

    @Override
    public int getRfidPowerEnable() {
        return 0;
    }

    @Override
    public int getAverageCurrentValue() {
        return 0;
    }

    @Override
    public String getBatteryStatus()
    {
        if(mRfidHost.isConnected()) {

            return  mRfidHost.getBatteryStatus();
        }
        return null;
    }
    @Override
    public String getSerialNo(String regulatoryParam)
    {
        // The regulatoryParam argument is not used; the serial number comes from the host service.
        if(mRfidHost.isConnected()) {

            return  mRfidHost.getSerialNo();
        }
        return null;
    }
    @Override
    public boolean isConnected() {
        // Reports only the service bindings; it does not include mConnectedToReader, so it can be
        // true before the reader is powered.
        boolean mState = mRFSerial.isConnected() && mRfidHost.isConnected() && mConnectedToServices;
        return mState;
    }

    @Override
    public boolean setServiceConfig(String key, String value) {
        boolean cfgstatus = false;
        mRfidHost.isConnected();
        // The key must be a decimal integer string; anything else throws NumberFormatException.
        int skey = Integer.parseInt(key);
        cfgstatus = mRfidHost.setServiceConfig(skey, value);
        return cfgstatus;
    }

    @Override
    public String getServiceConfig(String key) {
        mRfidHost.isConnected();
        return mRfidHost.getServiceConfig(Integer.parseInt(key));
    }


    @Override
    public HashMap<Integer, String> queueEvents() {
        // Blocks until the host callback posts an event; returns null if the waiting thread is
        // interrupted.
        try {
            return hostEventQueue.take();
        } catch (InterruptedException e) {
            return null;
        }
    }


    /**
     * Unbounded queue filled by mHostcallback; each entry is a map holding exactly one event code
     * and its text.
     */
    public BlockingQueue<HashMap<Integer, String>> hostEventQueue = new LinkedBlockingQueue<>();
    @Override
    public void onServiceConnected() {
        onSerialConnected();
        onHostConnected();
    }

    /**
     * Registers the host event listener and recomputes the flag; whichever of the two services
     * connects last sets it to true.
     */
    public void onHostConnected() {
        if (mRfidHost.isConnected()) {
            LOGGER.log(Level.INFO, "rfidHost connected ");
            mRfidHost.addDataListener(mHostcallback);
        }
        mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected();
    }
    public void  onSerialConnected(){
        LOGGER.log(Level.INFO, "onServiceConnected " + mRfidHost.isConnected() + " - " + mRFSerial.isConnected());
        mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected();

        }

    @Override
    public void onServiceDisconnected() {
        LOGGER.log(Level.INFO, "onServiceDisconnected ");
    }

    /**
     * Starts one thread per service and returns at once, so binding may still be in progress when
     * it returns; the result is always true.
     */
    private boolean performBind() {
        if (isThunderboltDevice() || isPantherDevice() || isSRVDevice() || isHelixDevice()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mRFSerial != null) {
                        if (!mRFSerial.isConnected()) {
                            mRFSerial.bindSerialService();
                        }
                    }
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mRfidHost != null) {
                        if (!mRfidHost.isConnected()) {
                            mRfidHost.bindHostService();
                        }
                    }
                }
            }).start();
        }
        return true;
    }



    /**
     * Waits on ngelock for at most CONNECTION_TIMEOUT when the services are not yet bound; an
     * interrupt is rethrown as RuntimeException.
     */
    public void waitUntilConnected()
    {
        if(!mConnectedToServices)
        {
            synchronized (ngelock)
            {
                try
                {
                    ngelock.setHoldLock(true);
                    ngelock.wait(CONNECTION_TIMEOUT);
                } catch (InterruptedException e)
                {
                    throw new RuntimeException(e);
                }
            }
            return;
        }
    }

    /**
     * Called by the host service for each event; code 0 is also passed to the error log as the
     * failure text.
     */
    public final IRFIDHostCallBack.Stub mHostcallback = new IRFIDHostCallBack.Stub() {
        @Override
        public void postHostEvent(int i, String s) {
            LOGGER.log(Level.INFO, "postHostEvent: i = " + i);
            LOGGER.log(Level.INFO, "postHostEvent: s = " + s);

            //log exception from NGE.
            if(0 == i) {
                API3ProtocolWrapper.LogErrorFromTransport(s);
            }

            // A new map is made for each event so entries already queued are not changed; the
            // hostEvents field holds only the latest one.
            hostEvents = new HashMap<Integer, String>();
            hostEvents.put(i, s);
            hostEventQueue.add(hostEvents);
            LOGGER.log(Level.INFO, "postHostEvent: queue = " + hostEventQueue.size());

        }
    };
}
