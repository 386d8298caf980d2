/*
 * Singleton that routes BLE reader operations to the BleDeviceApi instance. It stores that object
 * twice: in delegate2 for the BleApi methods declared here, and through setDelegate as the shared
 * Device target in DeviceDelegate. Inherited calls such as free, disconnect and sendData therefore
 * reach the same reader. Among the methods declared here, only stopInventory is synchronized.
 */
package pelbero.reader;

import android.content.Context;

import java.util.ArrayList;

import app.callback.BleApi;
import app.callback.InventoryCallback;
import app.callback.StateListener;
import pelbero.tag.Gen2Parameters;
import pelbero.rfid3.BleDeviceApi;

public class UhfDeviceProxy extends DeviceDelegate implements BleApi {


    /**
     * Static and set only in the constructor; the BleApi methods below read it directly instead of
     * going through the inherited Device target.
     */
    private static BleApi delegate2;
    private static UhfDeviceProxy instance;

    /**
     * The DeviceDelegate constructor runs first and sets the shared target from DeviceFactory.
     * setDelegate then replaces it with the BLE reader, so after construction both fields point to
     * the same object.
     */
    private UhfDeviceProxy(){

        delegate2 = BleDeviceApi.getInstance();
        setDelegate(delegate2);

    }

    /**
     * Synchronized on UhfDeviceProxy.class, the same lock as the inner block, so only one instance
     * is built even when the first calls come at the same time.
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
    public boolean lockTag(String device, String region) {
        return delegate2.lockTag(device, region);
    }

    @Override
    public boolean killTag(String profile) {
        return delegate2.killTag(profile);
    }

    @Override
    public boolean setReadUser(int channel, int frequency) {
        return delegate2.setReadUser(channel, frequency);
    }

    @Override
    public boolean setPower(int power) {
        return delegate2.setPower(power);
    }

    @Override
    public boolean setInventoryFilter(int kill_password, int user_memory, int f_lock, String u_lock) {
        return delegate2.setInventoryFilter(kill_password, user_memory, f_lock, u_lock);

    }


    @Override
    public String readTag(String password, int bank, int offset, int length) {
        return delegate2.readTag(password, bank, offset, length);
    }

    @Override
    public String buildLockCode(ArrayList tagSelection, int tagsRead) {
        return delegate2.buildLockCode(tagSelection, tagsRead);

    }

    @Override
    public boolean startInventory() {
        return delegate2.startInventory();
    }

    @Override
    public boolean setReadEpc() {
        return delegate2.setReadEpc();

    }

    @Override
    public boolean setReadTid() {
        return delegate2.setReadTid();

    }

    @Override
    public boolean setRegion(int mode) {
        return delegate2.setRegion(mode);
    }

    @Override
    public void setInventoryCallback(InventoryCallback inventoryCallback) {delegate2.setInventoryCallback(inventoryCallback);}

    @Override
    public int getRegion() {
        return delegate2.getRegion();
    }

    @Override
    public boolean init(Context context){
        return delegate2.init(context);
    }

    @Override
    public void connect(String address, StateListener listener) {
        delegate2.connect(address,listener);

    }

    @Override
    public String readTagFiltered(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength) {

        return delegate2.readTagFiltered(password,bank,offset,length,filter,dataBank,dataOffset,dataLength);
    }

    @Override
    public boolean lockTagFiltered(String password, int bank, int offset, int length, String filter, String data) {

        return  delegate2.lockTagFiltered(password,bank,offset,length,filter,data);
    }

    @Override
    public boolean isInventoryRunning() {
        return delegate2.isInventoryRunning();
    }



    @Override
    public int getPower() {
        return delegate2.getPower();
    }

    /**
     * The lock is on this singleton, and startInventory takes none, so only concurrent stops
     * exclude each other.
     */
    @Override
    public synchronized boolean stopInventory() {

        return delegate2.stopInventory(); }

    /**
     * Force mode belongs to BleDeviceApi and not to BleApi, so this cast relies on delegate2
     * holding the object from BleDeviceApi.getInstance().
     */
    public void setEnabled(boolean enable) {

        ((BleDeviceApi)delegate2).setForceMode(enable);
    }


    @Override
    public boolean writeTagFilteredLong(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate2.writeTagFilteredLong(password,bank,offset,length,filter,dataBank,dataOffset,dataLength,data);
    }

    /**
     * Goes through DeviceDelegate's shared target rather than delegate2. The two are the same
     * object unless another DeviceDelegate subclass has called setDelegate since.
     */
    @Override
    public void reconnect(String address) {super.reconnect(address);}

    @Override
    public boolean writeTag(String password, int bank, int offset, int length, String data) {
        return delegate2.writeTag(password,bank,offset,length,data);
    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        return delegate2.getGen2Parameters();

    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters gen2Parameters) {

        return delegate2.setGen2Parameters(gen2Parameters);

    }

    @Override
    public void setTagCallback(StateListener tagCallback) {
        delegate2.setTagCallback(tagCallback);
    }

    @Override
    public boolean writeTagFiltered(String password, int bank, int offset, int length, String filter, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate2.writeTagFiltered(password,bank,offset,length,filter,dataBank,dataOffset,dataLength,data);
    }

    @Override
    public boolean killTagFiltered(String password, int bank, int offset, int length, String data) {

        return delegate2.killTagFiltered(password,bank,offset,length,data);
    }
}
