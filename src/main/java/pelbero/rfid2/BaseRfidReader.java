package pelbero.rfid2;

import android.content.Context;

import java.util.ArrayList;

import pelbero.reader.BaseReader;
import pelbero.tag.Gen2Parameters;
import app.callback.BleApi;
import app.callback.ConnectionState2;
import app.callback.ReadFilter;
import app.callback.StateListener;

/**
 * No-op defaults for every BleApi method: booleans return false, objects null, ints 0, and void
 * methods do nothing. Subclasses override only what their reader supports.
 */
public abstract class BaseRfidReader extends BaseReader implements BleApi{



    @Override
    public boolean setSession(Gen2Parameters parameters) {
        return false;
    }

    @Override
    public Gen2Parameters getReaderInfo() {
        return null;
    }


    @Override
    public boolean setAutoReport(boolean enabled) {
        return false;
    }

    @Override
    public boolean sendCommand(byte[] cmd) {
        return false;
    }

    @Override
    public boolean open(Context context) {
        return false;
    }

    @Override
    public boolean free() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean setWorkMode(int mode, int value) {
        return false;
    }

    @Override
    public String readTagData(String password, int bank, int start, int length, String filter, int filterBank, int filterStart, int filterLength) {
        return null;
    }

    @Override
    public String readBlock(String password, int bank, int start, int length) {
        return null;
    }

    @Override
    public boolean readTagWithPassword(String password, int bank, int start, int length, String filter, int filterBank, int filterStart, int filterLength, String data) {
        return false;
    }

    @Override
    public boolean writeTagWithPassword(String password, int bank, int start, int length, String filter, int filterBank, int filterStart, int filterLength, String data) {
        return false;
    }

    @Override
    public boolean setTagData(String tag, String data) {
        return false;
    }

    @Override
    public boolean writeEpc(int bank, int start, int length, String data) {
        return false;
    }

    @Override
    public boolean writeUserMemory(String password, int bank, int start, int length, String filter, String data) {
        return false;
    }

    @Override
    public boolean setTimeout(int timeout) {
        return false;
    }

    @Override
    public int getPower() {
        return 0;
    }

    @Override
    public boolean setPower(int power) {
        return false;
    }

    @Override
    public int getAntennaCount() {
        return 0;
    }

    @Override
    public boolean selectTag(String epc) {
        return false;
    }

    @Override
    public boolean lockTag(String password, int bank, int start, int length, String data) {
        return false;
    }

    @Override
    public boolean killTag(String password, int bank, int start, int length, String data) {
        return false;
    }

    @Override
    public ConnectionState2 getConnectionStatus() {
        return null;
    }

    @Override
    public void setDataListener(ReadFilter filter) {

    }

    @Override
    public String readData(ArrayList items, int count) {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void connect(String address) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void setListener(String address, StateListener listener) {

    }

    @Override
    public void addListener(StateListener listener) {

    }

}
