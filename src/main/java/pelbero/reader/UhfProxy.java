package pelbero.reader;

import android.content.Context;

import java.util.ArrayList;

import app.api.ConnectionState2;
import app.api.InventoryCallback;
import app.api.ReadFilter;
import app.api.StateListener;
import app.api.UhfDeviceApi;
import pelbero.tag.Gen2Parameters;
import pelbero.rfid3.UhfUsbReader;

/**
 * This singleton forwards every UhfDeviceApi call to the UsbReader singleton.
 */
public class UhfProxy extends BaseReader implements UhfDeviceApi{

    private static UhfProxy instance;
    /**
     * The field is static and is assigned in the private constructor, which getInstance calls at
     * most once.
     */
    private static UhfDeviceApi delegate;

    private UhfProxy(){

        delegate = UhfUsbReader.getInstance();
    }

    /**
     * The synchronized method already serializes creation, so the inner check never sees a race.
     */
    public static synchronized UhfProxy getInstance(){
        if (instance == null){
            synchronized (UhfProxy.class){
                if(instance == null){
                    instance = new UhfProxy();
                }
            }
        }
        return instance;
    }


    @Override
    public Gen2Parameters getTagInfo() {
        return delegate.getTagInfo();
    }

    @Override
    public String readTags(ArrayList epcMask, int maskBitLength) {
        return delegate.readTags(epcMask, maskBitLength);
    }


    @Override
    public String readString(String password, int memoryBank, int startWord, int dataLength) {
        return delegate.readString(password, memoryBank, startWord, dataLength);
    }

    @Override
    public boolean writeTag(String passWord, int memoryBank, int startWord, int dataLength, String strData) {
        return delegate.writeTag(passWord, memoryBank, startWord, dataLength, strData);
    }

    @Override
    public boolean setPower(int dBm){
        return delegate.setPower(dBm);
    }

    @Override
    public boolean setProfile(String region) {
        return delegate.setProfile(region);
    }

    @Override
    public boolean setRegion(String Device, String region) {
        return delegate.setRegion(Device, region);
    }

    @Override
    public ConnectionState2 getInfo() {
        return delegate.getInfo();
    }

    /**
     * None of the forwarding methods here are synchronized, so any thread safety depends on
     * UhfUsbReader.
     */
    @Override
    public boolean stopInventory() {
        return delegate.stopInventory();
    }

    @Override
    public boolean initWithContext(Context context) {
        return delegate.initWithContext(context);
    }

    @Override
    public boolean isScanning() {
        return delegate.isScanning();
    }


    @Override
    public void setInventoryCallback(InventoryCallback cb) {
        delegate.setInventoryCallback(cb);
    }

    @Override
    public boolean isBusy() {
        return delegate.isBusy();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public int getAntennaCount() {
        return delegate.getAntennaCount();
    }

    @Override
    public boolean setPowered(boolean power) {
        return delegate.setPowered(power);
    }

    @Override
    public boolean eraseData(String password, int memory, int startWord, int mask, String data) {
        return delegate.eraseData(password, memory, startWord, mask, data);
    }

    @Override
    public boolean readBlock(String password, int memoryBank, int dataToReadBitLength, int readCount, String hexTagData, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.readBlock(password, memoryBank, dataToReadBitLength, readCount, hexTagData, dataBank, dataOffset, dataLength, data);
    }

    @Override
    public boolean writeBlock(String password, int memoryBank, int dataToWriteBitLength, int addressOrCount, String hexTagData, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.writeBlock(password, memoryBank, dataToWriteBitLength, addressOrCount, hexTagData, dataBank, dataOffset, dataLength, data);
    }

    @Override
    public String readData(String password, int memoryBank, int startWord, int dataToReadBitLength, String hexTagData, int dataBank, int dataOffset, int dataLength) {
        return delegate.readData(password, memoryBank, startWord, dataToReadBitLength, hexTagData, dataBank, dataOffset, dataLength);
    }


    @Override
    public int getLastError() {
        return delegate.getLastError();
    }


    @Override
    public boolean writeData(String password, int memory, int startWord, int mask, String hexTagData, String data){
        return delegate.writeData(password, memory, startWord, mask, hexTagData, data);
    }

    @Override
    public boolean killTag(Gen2Parameters gen2Parameters) {
        return delegate.killTag(gen2Parameters);
    }

    @Override
    public boolean lockTag(int area, int flagMask, int wait, String data) {
        return delegate.lockTag(area, flagMask, wait, data);
    }

    @Override
    public boolean free() {
        return delegate.free();
    }

    @Override
    public void setListener(ReadFilter filter) {
        delegate.setListener(filter);
    }

    @Override
    public boolean setMode(int q) {
        return delegate.setMode(q);
    }

    @Override
    public boolean setFrequency(int frequency, int mask) {
        return delegate.setFrequency(frequency, mask);
    }

    @Override
    public void setTagCallback(StateListener cb) {
        delegate.setTagCallback(cb);
    }
}
