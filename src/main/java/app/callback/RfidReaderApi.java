package app.callback;

import android.content.Context;

import java.util.ArrayList;

import pelbero.tag.Gen2Parameters;

/**
 * Operations of a UHF reader. Tag access takes the access password first (hex, 8 digits), then
 * the memory bank, the start and the length in words, then the data as hex; the "Filtered" forms
 * select the tag first by a bank, a start bit, a bit length and hex filter data.
 */
public interface RfidReaderApi {
    boolean lockTagFiltered(String password, int filterBank, int filterStart, int filterLength, String filterData, String lockCode);
    boolean lockTag(String password, String lockCode);
    boolean killTagFiltered(String password, int filterBank, int filterStart, int filterLength, String filterData);
    boolean writeTag(String password, int bank, int start, int length, String data);
    boolean killTag(String password);
    boolean startInventory();
    boolean setReadEpc();
    boolean isInventoryRunning();
    boolean free();
    boolean stopInventory();
    boolean setReadUser(int start, int length);
    boolean setInventoryFilter(int bank, int start, int length, String data);
    boolean writeTagFiltered(String password, int filterBank, int filterStart, int filterLength, String filterData, int bank, int start, int length, String data);
    /** Block write: the data go to the tag in one block-write command. */
    boolean writeTagFilteredLong(String password, int filterBank, int filterStart, int filterLength, String filterData, int bank, int start, int length, String data);
    String readTagFiltered(String password, int filterBank, int filterStart, int filterLength, String filterData, int bank, int start, int length);
    String readTag(String password, int bank, int start, int length);
    void setInventoryCallback(InventoryCallback cb);
    void setTagCallback(StateListener l);
    ConnectionState2 getConnectionState();
    Gen2Parameters getGen2Parameters();
    boolean setGen2Parameters(Gen2Parameters params);
    /** The lock payload (hex) for the given lock banks and lock action. */
    String buildLockCode(ArrayList banks, int lockType);
    boolean setReadTid();
    boolean setRegion(int region);
    boolean init(Context ctx);
    int getRegion();
}
