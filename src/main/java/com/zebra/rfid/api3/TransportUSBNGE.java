/*
 * Drives a USB-attached reader through the shared RfidUsbMgr instance fetched under "shortRange",
 * and binds an RfidHost service connection when constructed. Connect waits one second and then
 * asks the manager to connect as "RE_USB". GetAvailableReaders makes the same connect call before
 * asking the manager for a reader name. Raw byte reads and writes go straight to the manager when
 * one is present, while the string and JSON data paths are empty. Regulatory records come from a
 * bundled JSON asset, and many other interface methods return fixed values or do nothing.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.os.RemoteException;

import com.zebra.rfidhost.IRFIDHostCallBack;
import com.zebra.rfidhost.RfidHost;
import com.zebra.rfidserial.RfidSerial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives connection callbacks from both RfidHost and RfidSerial through onServiceConnected and
 * onServiceDisconnected.
 */
class TransportUSBNGE extends TransportAbstract implements RfidHost.ConnectionListener, RfidSerial.ConnectionListener {
    protected Context contextGlobal;
    protected String transport;
    public RfidHost mRfidHost;
    public IRFIDLogger LOGGER = IRFIDLogger.getLogger("TransportUSBNGE");
    private boolean mConnectedToServices;
    private NGELock ngelock;
    private boolean mConnectedToReader;
    public RfidUsbMgr rfidUsbMgr = null;
    /**
     * Upper bound, in milliseconds, on how long waitUntilConnected blocks on ngelock.
     */
    private final long CONNECTION_TIMEOUT = 2000;
    private String portname;
    /**
     * Monitor object that waitUntilConnected waits on; holdLock is set to true just before that
     * wait begins.
     */
    public class NGELock {
        private Boolean holdLock = false;
        public NGELock(boolean b) {
            holdLock =  b;
        }

        public Boolean getHoldLock() {
            return holdLock;
        }

        public void setHoldLock(Boolean holdLock) {
            this.holdLock = holdLock;
        }
    }
    @Override
    public void Connect(String address, int port, String certificateData) {
    }


    /**
     * mConnectedToServices records the host state before any bind request, so it stays false when
     * bindHostService has just been called.
     */
    public TransportUSBNGE() {
        contextGlobal = IReaders.getContext();
        mConnectedToServices = false;
        ngelock = new NGELock(false);
        mConnectedToReader = false;
        rfidUsbMgr = null;
        LOGGER.log(Level.INFO, "Binding status to RFID services: " + mConnectedToServices);
        rfidUsbMgr = RfidUsbMgr.getInstance("shortRange");
        if (mRfidHost == null) {
            mRfidHost = new RfidHost(contextGlobal, this);
        }
        LOGGER.log(Level.INFO, "Binding to RFID services..");
        mConnectedToServices = mRfidHost.isConnected();
        if(!mRfidHost.isConnected()) {
            mRfidHost.bindHostService();
        }
        LOGGER.log(Level.INFO, "Binding status to RFID services: " + mConnectedToServices);

    }

    /**
     * Host events delivered to this stub are discarded.
     */
    private IRFIDHostCallBack.Stub dataCallBack = new IRFIDHostCallBack.Stub() {
        @Override
        public void postHostEvent(int eventType, String bundle) {
        }
    };

    /**
     * readerName is ignored and the manager is always asked for "RE_USB". An interrupted sleep
     * returns false without trying to connect, and a RemoteException is logged and also gives
     * false.
     */
    @Override
    public boolean Connect(String readerName)
    {
        LOGGER.log(Level.INFO, "connection to services status: " + mConnectedToServices );
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return false;
        }

        try {
            return rfidUsbMgr.Connect("RE_USB" );
        } catch (RemoteException e) {
            LOGGER.log(Level.INFO, "rfidusbMgr connnect failure ");
        }
        return false;
        }

    public String GetAvailableReader(Context context){ return "";
    }

    /**
     * The list holds at most one name. It is empty when the connect call throws RemoteException or
     * when the manager reports no reader.
     */
    @Override
    public ArrayList<String> GetAvailableReaders() {
        ArrayList<String> list = new ArrayList<String>();
        String availablereader = null;
        try {
            rfidUsbMgr.Connect("RE_USB");
        } catch (RemoteException e) {
            LOGGER.log(Level.INFO, "rfidusbMgr connnect failure ");
            return list;
        }
        availablereader = rfidUsbMgr.GetAvailableReader();
        if(availablereader != null)
            list.add(availablereader);
        return list;
    }


    /**
     * Both status flags are cleared before and after the manager disconnects.
     */
    @Override
    public void Disconnect() {
        mConnectedToReader = false;
        mConnectedToServices = false;
        rfidUsbMgr.Disconnect();
        mConnectedToReader = false;
        mConnectedToServices = false;
    }

    @Override
    public String getTransportType() {
        return "RE_USB";
    }


    @Override
    public void LedBlink() {
    }
    @Override
    public void LedBlink(int onTimeMs, int offTimeMs, int cycleCount, int repeatCount) {
    }



    @Override
    public void SetQueue(BlockingQueue<String> queueData) {
    }

    @Override
    public void DeInit()
    {
    }

    @Override
    public String ReadData()
    {
        return null;
    }

    @Override
    public void WriteData(JSONObject data)
    {
    }


    @Override
    public void WriteData(String data)
    {
    }


    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }
    @Override
    public boolean wakeUp() {
        return false;
    }

    @Override
    public boolean doFirmwareUpdate(String path, boolean force) {
        return false;
    }
    @Override
    public boolean ReConnect(){
        return rfidUsbMgr.reConnect(contextGlobal);
    }

    @Override
    public boolean ProgramBaudRate(int baudRate) {
        return true;
    }
    @Override
    public boolean setServiceConfig(String key , String param){
        return false;
    }
    /**
     * A null key throws NullPointerException from equals. Keys "11", "12", "14" and "15" give "0",
     * "19" gives "27", and any other key gives the text of RFID_READER_FUNCTION_UNSUPPORTED.
     */
    @Override
    public String getServiceConfig(String key){

        if(key.equals("11")) {
            return "0";
        }else if(key.equals("12")) {
            return "0";
        }else if(key.equals("14")) {
            return "0";
        }else if(key.equals("15")) {
            return "0";
        }else if(key.equals("19")) {
            return "27";
        }else {
            return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();
        }
    }
    public ArrayList<String> GetAvailableCOMPorts(List<String> comfilter, Context appContext, int baudRate, ENUM_TRANSPORT transport) {
        return null;
    }
    @Override
    public int getRfidPowerEnable() {
        return 0;
    }
    @Override
    public String getBatteryStatus()
    {
        return null;
    }
    @Override
    public int getAverageCurrentValue() {
        return 0;
    }
    @Override
    public void SetLedBlinkEnable(boolean ledblink)
    {

    }
    @Override
    public void beep(int onTimeMs, int offTimeMs, int cycleCount)
    {

    }
    @Override
    public void setRfidPowerEnable(int stat){

    }
    @Override
    public void switchMode(){

    }

    @Override
    public void SecureConnection(boolean b){

    }
    /**
     * region is a 1-based index into the asset's RegionList (see getRegionByIndex).
     */
    @Override
    public String fetchRegulatoryRecord(int region) {
        return getRegionByIndex(contextGlobal, region);
    }
    @Override
    public String getFrequencyBand(){ return null;}
    @Override
    public String getSerialNo(String devName)
    {
        // The same fixed string is returned for every devName.
        String serial_number = "123456";
        return serial_number;
    }
    @Override
    public void onServiceConnected()
    {
    }
    @Override
    public void onServiceDisconnected()
    {
      LOGGER.log(Level.INFO, "onServiceDisconnected " );
    }
    /**
     * Option 0 reports success without contacting the host. Any other option is forwarded only
     * while the host is connected, and true is returned in every case.
     */
    @Override
    public boolean performReaderAction(int option)
    {
        if (option == 0)
            return true;
        if(mRfidHost.isConnected()) {
            mRfidHost.performReaderAction(option);
        }
        return true;
    }

    /**
     * Returns the manager's count as is, or 0 when there is no manager or the read throws
     * IOException.
     */
    @Override
    public int ReadData(byte[] rxreaddata, int dataRead) {
        if (rfidUsbMgr != null) {
            try {
                return rfidUsbMgr.readData(rxreaddata, dataRead);
            } catch (IOException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Reports true even when there is no manager and nothing is sent.
     */
    @Override
    public boolean writeData(byte[] txdata) {
        if(rfidUsbMgr != null)
        {
            rfidUsbMgr.send(txdata);
        }
        return true;
    }

    @Override
    public boolean openPort() {
      return false;
    }

    @Override
    public boolean isConnected() {
        if (rfidUsbMgr != null) {
            return rfidUsbMgr.isConnected();
        }
        return false;
    }

    /**
     * Returns at once when the services flag is set. Otherwise it blocks for up to
     * CONNECTION_TIMEOUT, or until ngelock is notified, and then returns either way. An interrupt
     * is rethrown as RuntimeException.
     */
    public void waitUntilConnected(){
        if (mConnectedToServices)
            return;
        synchronized (ngelock){
            try {
                ngelock.setHoldLock(true);
                ngelock.wait(CONNECTION_TIMEOUT);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Index 3 selects element 2 of RegionList and returns it pretty-printed. An index below 1 or
     * past the end gives null, while any parse failure (for example the empty text from a missing
     * asset) gives a "not found" message string instead.
     */
    private String getRegionByIndex(Context context, int index) {
        try {
            // Read the JSON file from the assets folder
            String jsonString = readJSONFromAsset(context);

            // Parse the JSON string
            JSONObject jsonObject = new JSONObject(jsonString);

            // Get the RegionList array
            JSONArray regionList = jsonObject.getJSONArray("RegionList");

            // Check if the index is valid
            if (index >= 1 && index <= regionList.length()) {
                // Get the region object at the specified index
                JSONObject regionObject = regionList.getJSONObject(index - 1); // Subtract 1 for 1-based indexing

                // Return the region object as a string
                return regionObject.toString(2); // Use 2 spaces for indentation
            } else {
                return null;
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Region with index "+index+" not found."+e.getMessage());
            return "Region with index "+index+" not found.";
        }
    }

    /**
     * Lines are joined without newlines, which JSON tolerates between tokens. If opening or
     * reading fails, the error is logged and whatever was read so far is returned, which is empty
     * when the asset cannot be opened.
     */
    private String readJSONFromAsset(Context context) {
        StringBuilder jsonString = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open("RegionsList_FXP20.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "readJSONFromAsset  "+ e.getMessage());
        }
        return jsonString.toString();
    }
}
