/*
 * Default implementation of the BleApi reader contract in which every overridden method does
 * nothing and answers with a fixed neutral value: false for boolean operations, null for strings
 * and objects, 0 for integers. Concrete readers extend it and override only the operations they
 * support, so anything left untouched reports failure instead of throwing. A caller cannot tell
 * from a false or null here whether the device rejected the request or the subclass never overrode
 * the method.
 */
package pelbero.rfid2;

import android.content.Context;

import java.util.ArrayList;

import pelbero.reader.BaseReader;
import pelbero.tag.Gen2Parameters;
import app.callback.BleApi;
import app.callback.ConnectionState2;
import app.callback.ReadFilter;
import app.callback.StateListener;

public abstract class BaseRfidReader extends BaseReader implements BleApi{



    @Override
    public boolean setGen2Parameters(Gen2Parameters parameters) {
        return false;
    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        // Null, not an empty parameter object; callers must check before reading fields.
        return null;
    }


    @Override
    public boolean setPowered(boolean enabled) {
        return false;
    }

    @Override
    public boolean sendData(byte[] cmd) {
        return false;
    }

    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean free() {
        return false;
    }

    @Override
    public boolean setReadEpc() {
        return false;
    }

    @Override
    public boolean setReadUser(int mode, int value) {
        return false;
    }

    @Override
    public String readTagFiltered(String password, int bank, int start, int length, String filter, int filterBank, int filterStart, int filterLength) {
        return null;
    }

    @Override
    public String readTag(String password, int bank, int start, int length) {
        return null;
    }

    @Override
    public boolean writeTagFiltered(String password, int bank, int start, int length, String filter, int filterBank, int filterStart, int filterLength, String data) {
        return false;
    }

    @Override
    public boolean writeTagFilteredLong(String password, int bank, int start, int length, String filter, int filterBank, int filterStart, int filterLength, String data) {
        return false;
    }

    @Override
    public boolean lockTag(String tag, String data) {
        return false;
    }

    @Override
    public boolean setInventoryFilter(int bank, int start, int length, String data) {
        return false;
    }

    @Override
    public boolean lockTagFiltered(String password, int bank, int start, int length, String filter, String data) {
        return false;
    }

    @Override
    public boolean setRegion(int timeout) {
        return false;
    }

    /**
     * Zero doubles as the unsupported answer, so it cannot be told apart from a real power reading
     * of zero.
     */
    @Override
    public int getPower() {
        return 0;
    }

    @Override
    public boolean setPower(int power) {
        return false;
    }

    @Override
    public int getRegion() {
        return 0;
    }

    @Override
    public boolean killTag(String epc) {
        return false;
    }

    @Override
    public boolean writeTag(String password, int bank, int start, int length, String data) {
        return false;
    }

    @Override
    public boolean killTagFiltered(String password, int bank, int start, int length, String data) {
        return false;
    }

    /**
     * Null rather than a connection state; callers of subclasses that do not override this get no
     * state to compare against.
     */
    @Override
    public ConnectionState2 getConnectionState() {
        return null;
    }

    /**
     * No-op: a filter passed here is dropped and never used.
     */
    @Override
    public void setTriggerListener(ReadFilter filter) {

    }

    @Override
    public String buildLockCode(ArrayList items, int count) {
        return null;
    }

    @Override
    public boolean setReadTid() {
        return false;
    }

    @Override
    public void reconnect(String address) {

    }

    @Override
    public void disconnect() {

    }

    /**
     * Does nothing, so the listener is never notified of any state change unless a subclass
     * overrides connect.
     */
    @Override
    public void connect(String address, StateListener listener) {

    }

    @Override
    public void setTagCallback(StateListener listener) {

    }

}
