/*
 * Declares the reader operations the rest of the program calls. These cover channel attachment and
 * reading control, listener registration, and radio settings such as region, hopping table,
 * antenna power, session, Q, target and profile. They also cover tag inventory, read, write, lock
 * and kill. Communication implements the channel, listener and release members, and ReaderBase
 * gives startSelectRead a default.
 */
package pelbero.comm;

import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.ReadParam;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.WorkMode;

import java.util.List;

import core.listener.CommListener;
import rfid.reader.ReaderException;
import rfid.reader.ReaderType;
import com.honeywell.rfidservice.rfid.ProgressListener;
import com.honeywell.rfidservice.rfid.OnTagReadListener;

public interface Reader2 {
    void addErrorListener(OnTagReadListener errorListener);
    void addListener(CommListener commListener);
    AntennaPower[] getAntennaPower();
    RegionV2[] getAllRegions();
    int[] getEntireFreqHopTable(Region region) throws ReaderException;
    ReaderType getEventHandler();
    int[] getFreqHopTable() throws ReaderException;
    String getHardwareVersion();
    int getProfile() throws ReaderException;
    Region getRegion() throws ReaderException;
    Gen2.Session getSession();
    String getSoftwareVersion();
    RegionV2[] getSupportRegions();
    float getTemperature() throws ReaderException;
    boolean killTag(String epc, String password);
    boolean lockTag(String epc, Gen2.LockBank lockBank, Gen2.LockType lockType, String password) throws ReaderException;
    void stopChannelReading() throws ReaderException;
    boolean read(ReadParam readParam);
    String readTagData(String epc, int bank, int offset, int length, String password) throws ReaderException;
    /**
     * In Communication this clears the channel, stops and releases the communicator, and drops all
     * listeners.
     */
    void release();
    void removeListener(CommListener commListener);
    void startChannelReading() throws ReaderException;
    boolean setAntennaPower(AntennaPower[] powers);
    boolean setFreqHopTable(List table);
    boolean setProfile(int profile);
    boolean setQ(int q);
    boolean setRegion(Region region);
    boolean setSession(Gen2.Session session);
    boolean setTarget(int target);
    boolean setWorkMode(WorkMode workMode);
    boolean startInventory(String selection, ProgressListener filter, boolean enable);
    /**
     * In Communication this unregisters it from its channel and returns true.
     */
    boolean detachFromChannel();
    boolean startSelectRead(String selection, ProgressListener filter, boolean enable);
    boolean stopRead();
    /**
     * In Communication this registers it as its channel's listener and returns true.
     */
    boolean attachToChannel();
    TagReadData[] syncRead(ReadParam readParam);
    FrameResult parseFrame(byte[] data);
    byte[] readBytes(int count);
    int writeTagData(String epc, int bank, int offset, String password, String data) throws ReaderException;
}
