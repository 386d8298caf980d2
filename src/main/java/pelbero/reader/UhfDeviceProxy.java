package pelbero.reader;

import android.content.Context;

import java.util.ArrayList;

import app.api.BleApi;
import app.api.InventoryCallback;
import app.api.StateListener;
import pelbero.tag.Gen2Parameters;
import pelbero.rfid3.BleDeviceApi;

/**
 * This proxy sends the BLE API calls to BleDeviceApi, and the Device calls it inherits go to that
 * same object once the constructor has run.
 */
public class UhfDeviceProxy extends DeviceDelegate implements BleApi {


    /**
     * This is a static singleton target, and its value is the same object that setDelegate hands
     * to the parent class.
     */
    private static BleApi delegate2;
    private static UhfDeviceProxy instance;

    /**
     * The parent constructor first sets the shared delegate from DeviceFactory, and then this
     * constructor replaces it for every DeviceDelegate subclass.
     */
    private UhfDeviceProxy(){

        delegate2 = BleDeviceApi.getInstance();
        // Without this call, inherited methods such as free and disconnect would still reach the
        // DeviceFactory device.
        setDelegate(delegate2);

    }

    /**
     * The lock already comes from the synchronized method, and the inner check runs under that
     * same lock.
     */
    public static synchronized UhfDeviceProxy getInstance() {
        if (instance == null) {
            synchronized (UhfDeviceProxy.class) {
                if (instance == null) {
                    instance = new UhfDeviceProxy();

                }
            }
        }
        return instance;
    }


    @Override
    public boolean setRegion(String device, String region) {
        return delegate2.setRegion(device, region);
    }

    @Override
    public boolean setProfile(String profile) {
        return delegate2.setProfile(profile);
    }

    @Override
    public boolean setFrequency(int channel, int frequency) {
        return delegate2.setFrequency(channel, frequency);
    }

    @Override
    public boolean setPower(int power) {
        return delegate2.setPower(power);
    }

    @Override
    public boolean lockTag(int kill_password, int user_memory, int f_lock, String u_lock) {
        return delegate2.lockTag(kill_password, user_memory, f_lock, u_lock);

    }


    @Override
    public String readString(String password, int bank, int offset, int length) {
        return delegate2.readString(password, bank, offset, length);
    }

    @Override
    public String readTags(ArrayList tagSelection, int tagsRead) {
        return delegate2.readTags(tagSelection, tagsRead);

    }

    @Override
    public boolean isConnected() {
        return delegate2.isConnected();
    }

    @Override
    public boolean isBusy() {
        return delegate2.isBusy();

    }

    @Override
    public boolean isReady() {
        return delegate2.isReady();

    }

    @Override
    public boolean setMode(int mode) {
        return delegate2.setMode(mode);
    }

    @Override
    public void setInventoryCallback(InventoryCallback inventoryCallback) {delegate2.setInventoryCallback(inventoryCallback);}

    @Override
    public int getAntennaCount() {
        return delegate2.getAntennaCount();
    }

    @Override
    public boolean initWithContext(Context context){
        return delegate2.initWithContext(context);
    }

    @Override
    public void connect(String address, StateListener listener) {
        delegate2.connect(address,listener);

    }

    @Override
    public String readData(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength) {

        return delegate2.readData(password,bank,offset,length,filter,dataBank,dataOffset,dataLength);
    }

    @Override
    public boolean writeData(String password, int bank, int offset, int length, String filter, String data) {

        return  delegate2.writeData(password,bank,offset,length,filter,data);
    }

    @Override
    public boolean isScanning() {
        return delegate2.isScanning();
    }



    @Override
    public int getLastError() {
        return delegate2.getLastError();
    }

    @Override
    public synchronized boolean stopInventory() {

        return delegate2.stopInventory(); }

    /**
     * This cast holds only while delegate2 comes from BleDeviceApi.getInstance, and any other
     * BleApi here would throw ClassCastException.
     */
    @Override
    public void setAutoMode(boolean enable) {

        ((BleDeviceApi)delegate2).setForceMode(enable);
    }


    @Override
    public boolean writeBlock(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate2.writeBlock(password,bank,offset,length,filter,dataBank,dataOffset,dataLength,data);
    }

    /**
     * This goes through the inherited delegate, which the constructor set to the same BleDeviceApi
     * object.
     */
    @Override
    public void setTag(String tag) {super.setTag(tag);}

    @Override
    public boolean writeTag(String password, int bank, int offset, int length, String data) {
        return delegate2.writeTag(password,bank,offset,length,data);
    }

    @Override
    public Gen2Parameters getTagInfo() {
        return delegate2.getTagInfo();

    }

    @Override
    public boolean killTag(Gen2Parameters gen2Parameters) {

        return delegate2.killTag(gen2Parameters);

    }

    @Override
    public void setTagCallback(StateListener tagCallback) {
        delegate2.setTagCallback(tagCallback);
    }

    @Override
    public boolean readBlock(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate2.readBlock(password,bank,offset,length,filter,dataBank,dataOffset,dataLength,data);
    }

    @Override
    public boolean eraseData(String password, int bank, int offset, int length, String data) {

        return delegate2.eraseData(password,bank,offset,length,data);
    }
}
