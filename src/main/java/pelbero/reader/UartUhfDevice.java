/*
 * Singleton facade that picks one Gen2Operations reader at construction and forwards every
 * Gen2Operations and AccessOperations call to it. The choice reads DeviceInfo: a variant
 * containing CW95 or device type 2 selects UhfUartReader, and type 1 selects UhfReader. The chosen
 * reader may not implement AccessOperations, so the power getter and setter check its runtime type
 * first. Many calls are synchronized on the singleton, but several, including isInventoryRunning,
 * readTag and writeTag, take no lock.
 */
package pelbero.reader;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import app.callback.AccessOperations;
import app.callback.ConnectionState2;
import app.callback.Gen2Operations;
import app.callback.InventoryCallback;
import app.callback.StateListener;
import rfid.uhf.UhfReader;
import device.info.DeviceInfo;
import pelbero.tag.Gen2Parameters;
import pelbero.rfid3.UhfUartReader;

public class UartUhfDevice extends BaseReader implements Gen2Operations, AccessOperations{


    private static UartUhfDevice instance;
    /**
     * Static, so it belongs to the class rather than the singleton, and each run of the
     * constructor overwrites it; it stays null when no constructor branch matches.
     */
    private static Gen2Operations delegate;


    /**
     * The variant check runs first, so a CW95 device uses UhfUartReader whatever its type; a CW95
     * variant reporting type 1 still gets UhfUartReader, not UhfReader. The constructor is
     * protected, so subclasses can construct too, and each construction reassigns the shared
     * delegate.
     */
    protected UartUhfDevice(){
        Log.d("DeviceAPI_UHF", "RFIDWithUHFUART()");
        if (DeviceInfo.getInstance().getVariant().contains("CW95"))
        {
            delegate = UhfUartReader.getInstance();

        }
        else if(DeviceInfo.getInstance().getType() == 2)
        {
            delegate = UhfUartReader.getInstance();
        }
        else if(DeviceInfo.getInstance().getType() == 1)
        {
            delegate = UhfReader.getInstance();
        }

    }


    /**
     * The synchronized modifier already holds UartUhfDevice.class, the inner block's lock, so the
     * second null check sees the first result and at most one instance is built.
     */
    public static synchronized UartUhfDevice getInstance() {
        if (instance == null) {
            synchronized (UartUhfDevice.class) {
                if (instance == null) {
                    instance = new UartUhfDevice();
                }
            }
        }
        return instance;
    }


    /**
     * Returns false without touching the reader when it does not implement AccessOperations.
     */
    @Override
    public synchronized boolean setPower(int dBm) {
        return delegate instanceof AccessOperations ? ((AccessOperations) delegate).setPower(dBm) : false;

    }

    @Override
    public synchronized boolean stopInventory() {
        return delegate.stopInventory();
    }

    @Override
    public synchronized boolean init(Context context) {
        return delegate.init(context);
    }

    @Override
    public void setInventoryCallback(InventoryCallback cb) {
        delegate.setInventoryCallback(cb);
    }

    @Override
    public synchronized boolean setReadEpc() {
        return delegate.setReadEpc();
    }

    @Override
    public synchronized boolean startInventory() {
        return delegate.startInventory();
    }

    @Override
    public boolean setReadTid() {
        return delegate.setReadTid();
    }

    @Override
    public boolean isInventoryRunning() {
        return delegate.isInventoryRunning();
    }

    @Override
    public void setTagCallback(StateListener cb) {
        delegate.setTagCallback(cb);
    }

    @Override
    public synchronized int getRegion() {
        return delegate.getRegion();
    }

    /**
     * Matches setPower: -1 is returned instead of a power value when the reader lacks
     * AccessOperations.
     */
    @Override
    public synchronized int getPower() {
        return delegate instanceof AccessOperations ? ((AccessOperations) delegate).getPower() : -1;

    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        return delegate.getGen2Parameters();
    }



    @Override
    public String buildLockCode(ArrayList epcMask, int count) {
        return delegate.buildLockCode(epcMask, count);
    }



    @Override
    public String readTag(String password, int bank, int offset, int length) {
        return delegate.readTag(password, bank, offset, length);
    }

    @Override
    public String readTagFiltered(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength){
        return delegate.readTagFiltered(password, bank, offset, length, filter, dataBank, dataOffset, dataLength);
    }

    @Override
    public synchronized boolean killTag(String region) {
        return delegate.killTag(region);
    }

    @Override
    public boolean lockTagFiltered(String password, int a, int b, int c, String tag, String M_DATA) {
        return delegate.lockTagFiltered(password, a, b, c, tag, M_DATA);
    }

    @Override
    public boolean setInventoryFilter(int copyResponse, int readOrReset, int tagdata, String data) {

        return delegate.setInventoryFilter(copyResponse, readOrReset, tagdata, data);
    }

    @Override
    public boolean writeTag(String passWord, int map, int f, int Q, String dataToWrite) {

        return delegate.writeTag(passWord, map, f, Q, dataToWrite);
    }

    @Override
    public boolean writeTagFiltered(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.writeTagFiltered(password, bank, offset, length, filter, dataBank, dataOffset, dataLength, data);

    }

    @Override
    public boolean writeTagFilteredLong(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.writeTagFilteredLong(password, bank, offset, length, filter, dataBank, dataOffset, dataLength, data);
    }

    @Override
    public ConnectionState2 getConnectionState() {
        return delegate.getConnectionState();
    }

    @Override
    public synchronized boolean lockTag(String Device, String region) {
        return delegate.lockTag(Device, region);
    }

    /**
     * Both arguments pass through unchanged and in order; nothing is checked here.
     */
    @Override
    public synchronized boolean setReadUser(int dirLink, int searchFlags) {return  delegate.setReadUser(dirLink, searchFlags);}

    @Override
    public synchronized boolean setRegion(int tag) {
        return delegate.setRegion(tag);
    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters gen2Parameters) {
        return delegate.setGen2Parameters(gen2Parameters);
    }

    /**
     * Releases the selected reader but keeps the reference, so later calls still go to the same
     * object.
     */
    @Override
    public synchronized boolean free(){
        return delegate.free();
    }

    @Override
    public boolean killTagFiltered(String passwordMask, int memoryTypeMask, int BPLLMask, int BPLHMask, String dataToWrite){
        return delegate.killTagFiltered(passwordMask,memoryTypeMask,BPLLMask,BPLHMask,dataToWrite);
    }
}
