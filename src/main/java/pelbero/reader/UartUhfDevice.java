package pelbero.reader;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import app.api.AccessOperations;
import app.api.ConnectionState2;
import app.api.Gen2Operations;
import app.api.InventoryCallback;
import app.api.StateListener;
import app.backend.BackendUartReader;
import device.info.DeviceInfo;
import pelbero.tag.Gen2Parameters;
import pelbero.rfid3.UhfUartReader;

/**
 * This singleton chooses a UART reader backend once, from the device variant and type, and then
 * forwards every call to it.
 */
public class UartUhfDevice extends BaseReader implements Gen2Operations, AccessOperations{


    private static UartUhfDevice instance;
    /**
     * The field is static and is assigned only in the constructor, so it stays null for a variant
     * other than CW95 whose type is neither 1 nor 2.
     */
    private static Gen2Operations delegate;


    protected UartUhfDevice(){
        Log.d("DeviceAPI_UHF", "RFIDWithUHFUART()");
        // The variant is checked before the type, so CW95 devices always use UhfUartReader
        // whatever their type.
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
            delegate = BackendUartReader.getInstance();
        }

    }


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


    @Override
    public synchronized boolean setPower(int dBm) {
        // Power is set only when the backend also implements AccessOperations, and otherwise the
        // call reports false.
        return delegate instanceof AccessOperations ? ((AccessOperations) delegate).setPower(dBm) : false;

    }

    @Override
    public synchronized boolean stopInventory() {
        return delegate.stopInventory();
    }

    @Override
    public synchronized boolean initWithContext(Context context) {
        return delegate.initWithContext(context);
    }

    /**
     * Callback setters are not synchronized, so they can run while a synchronized reader operation
     * is still in progress.
     */
    @Override
    public void setInventoryCallback(InventoryCallback cb) {
        delegate.setInventoryCallback(cb);
    }

    @Override
    public synchronized boolean isBusy() {
        return delegate.isBusy();
    }

    @Override
    public synchronized boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public boolean isScanning() {
        return delegate.isScanning();
    }

    @Override
    public void setTagCallback(StateListener cb) {
        delegate.setTagCallback(cb);
    }

    @Override
    public synchronized int getAntennaCount() {
        return delegate.getAntennaCount();
    }

    @Override
    public synchronized int getLastError() {
        // When the backend lacks AccessOperations, the method returns -1 as a marker that no error
        // code is available.
        return delegate instanceof AccessOperations ? ((AccessOperations) delegate).getLastError() : -1;

    }

    @Override
    public Gen2Parameters getTagInfo() {
        return delegate.getTagInfo();
    }



    @Override
    public String readTags(ArrayList epcMask, int count) {
        return delegate.readTags(epcMask, count);
    }



    @Override
    public String readString(String password, int bank, int offset, int length) {
        return delegate.readString(password, bank, offset, length);
    }

    @Override
    public String readData(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength){
        return delegate.readData(password, bank, offset, length, filter, dataBank, dataOffset, dataLength);
    }

    @Override
    public synchronized boolean setProfile(String region) {
        return delegate.setProfile(region);
    }

    @Override
    public boolean writeData(String password, int a, int b, int c, String tag, String M_DATA) {
        return delegate.writeData(password, a, b, c, tag, M_DATA);
    }

    @Override
    public boolean lockTag(int copyResponse, int readOrReset, int tagdata, String data) {

        return delegate.lockTag(copyResponse, readOrReset, tagdata, data);
    }

    @Override
    public boolean writeTag(String passWord, int map, int f, int Q, String dataToWrite) {

        return delegate.writeTag(passWord, map, f, Q, dataToWrite);
    }

    @Override
    public boolean readBlock(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.readBlock(password, bank, offset, length, filter, dataBank, dataOffset, dataLength, data);

    }

    @Override
    public boolean writeBlock(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.writeBlock(password, bank, offset, length, filter, dataBank, dataOffset, dataLength, data);
    }

    @Override
    public ConnectionState2 getInfo() {
        return delegate.getInfo();
    }

    @Override
    public synchronized boolean setRegion(String Device, String region) {
        return delegate.setRegion(Device, region);
    }

    @Override
    public synchronized boolean setFrequency(int dirLink, int searchFlags) {return  delegate.setFrequency(dirLink, searchFlags);}

    @Override
    public synchronized boolean setMode(int tag) {
        return delegate.setMode(tag);
    }

    @Override
    public boolean killTag(Gen2Parameters gen2Parameters) {
        return delegate.killTag(gen2Parameters);
    }

    @Override
    public synchronized boolean free(){
        return delegate.free();
    }

    @Override
    public boolean eraseData(String passwordMask, int memoryTypeMask, int BPLLMask, int BPLHMask, String dataToWrite){
        return delegate.eraseData(passwordMask,memoryTypeMask,BPLLMask,BPLHMask,dataToWrite);
    }
}
