/*
 * Singleton that forwards every UhfDeviceApi call, including setPowered, setTriggerListener and
 * free, to the reader from UhfUsbReader.getInstance(). No method adds logic: arguments pass
 * through in order and results come back unchanged. None of the forwarding methods takes a lock;
 * only getInstance is synchronized.
 */
package pelbero.reader;

import android.content.Context;

import java.util.ArrayList;

import app.callback.ConnectionState2;
import app.callback.InventoryCallback;
import app.callback.ReadFilter;
import app.callback.StateListener;
import app.callback.UhfDeviceApi;
import pelbero.tag.Gen2Parameters;
import pelbero.rfid3.UhfUsbReader;

public class UhfProxy extends BaseReader implements UhfDeviceApi{

    private static UhfProxy instance;
    /**
     * Static and assigned only in the private constructor, so it is set once the singleton exists
     * and no instance method can run before that.
     */
    private static UhfDeviceApi delegate;

    private UhfProxy(){

        // The USB reader is fetched when the proxy is built, so the first getInstance call also
        // triggers UhfUsbReader.getInstance().
        delegate = UhfUsbReader.getInstance();
    }

    /**
     * The synchronized modifier already holds UhfProxy.class, the inner block's lock, so the whole
     * double null check runs under one lock.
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
    public Gen2Parameters getGen2Parameters() {
        return delegate.getGen2Parameters();
    }

    /**
     * A raw ArrayList; its element type is not checked here and the list is passed on as given.
     */
    @Override
    public String buildLockCode(ArrayList epcMask, int maskBitLength) {
        return delegate.buildLockCode(epcMask, maskBitLength);
    }


    @Override
    public String readTag(String password, int memoryBank, int startWord, int dataLength) {
        return delegate.readTag(password, memoryBank, startWord, dataLength);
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
    public boolean killTag(String region) {
        return delegate.killTag(region);
    }

    @Override
    public boolean lockTag(String Device, String region) {
        return delegate.lockTag(Device, region);
    }

    @Override
    public ConnectionState2 getConnectionState() {
        return delegate.getConnectionState();
    }

    @Override
    public boolean stopInventory() {
        return delegate.stopInventory();
    }

    @Override
    public boolean init(Context context) {
        return delegate.init(context);
    }

    @Override
    public boolean isInventoryRunning() {
        return delegate.isInventoryRunning();
    }


    @Override
    public void setInventoryCallback(InventoryCallback cb) {
        delegate.setInventoryCallback(cb);
    }

    @Override
    public boolean setReadEpc() {
        return delegate.setReadEpc();
    }

    @Override
    public boolean setReadTid() {
        return delegate.setReadTid();
    }

    @Override
    public boolean startInventory() {
        return delegate.startInventory();
    }

    @Override
    public int getRegion() {
        return delegate.getRegion();
    }

    @Override
    public boolean setPowered(boolean power) {
        return delegate.setPowered(power);
    }

    @Override
    public boolean killTagFiltered(String password, int memory, int startWord, int mask, String data) {
        return delegate.killTagFiltered(password, memory, startWord, mask, data);
    }

    /**
     * The nine arguments are forwarded by position. Their names differ from those in the other
     * proxies, but the delegate sees only the order, so keep the order when renaming.
     */
    @Override
    public boolean writeTagFiltered(String password, int memoryBank, int dataToReadBitLength, int readCount, String hexTagData, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.writeTagFiltered(password, memoryBank, dataToReadBitLength, readCount, hexTagData, dataBank, dataOffset, dataLength, data);
    }

    @Override
    public boolean writeTagFilteredLong(String password, int memoryBank, int dataToWriteBitLength, int addressOrCount, String hexTagData, int dataBank, int dataOffset, int dataLength, String data) {
        return delegate.writeTagFilteredLong(password, memoryBank, dataToWriteBitLength, addressOrCount, hexTagData, dataBank, dataOffset, dataLength, data);
    }

    @Override
    public String readTagFiltered(String password, int memoryBank, int startWord, int dataToReadBitLength, String hexTagData, int dataBank, int dataOffset, int dataLength) {
        return delegate.readTagFiltered(password, memoryBank, startWord, dataToReadBitLength, hexTagData, dataBank, dataOffset, dataLength);
    }


    @Override
    public int getPower() {
        return delegate.getPower();
    }


    @Override
    public boolean lockTagFiltered(String password, int memory, int startWord, int mask, String hexTagData, String data){
        return delegate.lockTagFiltered(password, memory, startWord, mask, hexTagData, data);
    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters gen2Parameters) {
        return delegate.setGen2Parameters(gen2Parameters);
    }

    @Override
    public boolean setInventoryFilter(int area, int flagMask, int wait, String data) {
        return delegate.setInventoryFilter(area, flagMask, wait, data);
    }

    /**
     * Releases the USB reader but keeps the reference, so later calls still reach the same reader.
     */
    @Override
    public boolean free() {
        return delegate.free();
    }

    @Override
    public void setTriggerListener(ReadFilter filter) {
        delegate.setTriggerListener(filter);
    }

    @Override
    public boolean setRegion(int q) {
        return delegate.setRegion(q);
    }

    @Override
    public boolean setReadUser(int frequency, int mask) {
        return delegate.setReadUser(frequency, mask);
    }

    @Override
    public void setTagCallback(StateListener cb) {
        delegate.setTagCallback(cb);
    }
}
