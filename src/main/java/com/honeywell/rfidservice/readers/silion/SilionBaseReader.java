/*
 * Connects the generic Communication layer to this reader's frame format. Frame searches over byte
 * arrays and lists go to FrameCodec.FrameParser, and readBytes supplies a fixed 32-byte buffer
 * when called with head 0. Every reader operation, from region, power and session settings to tag
 * reads, writes, locks and kills, is left abstract for subclasses. Subclasses receive their
 * Communicator through the constructor.
 */
package com.honeywell.rfidservice.readers.silion;

import com.honeywell.rfidservice.readers.communicators.Communicator;
import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.ReadParam;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.WorkMode;
import pelbero.comm.Communication;
import pelbero.comm.FrameResult;
import rfid.reader.ReaderException;
import rfid.reader.ReaderType;

import java.util.List;

public abstract class SilionBaseReader extends Communication {
    public SilionBaseReader(final Communicator com) {
        super(com);

    }

    @Override
    public byte[] readBytes(int head) {
        // 32 bytes: a leading 0xFF, zero padding and a short command at the tail
        if (head == 0) {
            byte[] pac = new byte[32];
            for (int i=0;i<32;i++){
                if(i==0){
                    pac[i]=-1;
                }else {
                    pac[i]=0x00;
                }
            }

            // These five bytes follow SimpleFrameEncoder's layout: FF, length 0, type 0x03, then
            // 0x1D 0x0C in the two CRC positions. Copying them at index 27 makes them end exactly
            // at index 31.
            byte[] body = new byte[]{-1, 0, 3, 0x1d, 12};
            System.arraycopy(body,0,pac,27,body.length);
            return pac;
        }
        // Any other head value gives null, so callers must check for it.
        return null;
    }

    /**
     * Searches the whole array from index 0, and the offset and length in the result index into
     * bytes.
     */
    @Override
    public FrameResult parseFrame(final byte[] bytes) {
        return FrameCodec.FrameParser.parseFrame(bytes, 0, bytes.length);
    }

    /**
     * Searches only bytes[offset, offset + length), clipped to the end of the array.
     */
    @Override
    protected FrameResult findFrame(final byte[] bytes, final int offset, final int length) {
        return FrameCodec.FrameParser.parseFrame(bytes, offset, length);
    }


    /**
     * Scans the list from offset to its end. Elements must be Byte objects because the parser
     * casts each one to byte.
     */
    @Override
    protected FrameResult findFrameInList(final List dataList, final int offset) {
        return FrameCodec.FrameParser.parseFrameList(dataList, offset);
    }

    /**
     * From here on, the overrides only redeclare Communication's methods as abstract, so a
     * concrete subclass must implement every one of them.
     */
    @Override
    public abstract boolean setWorkMode(WorkMode workMode);

    @Override
    public abstract boolean handleFrame(byte[] data, int offset, int length);

    @Override
    public abstract ReaderType getEventHandler();

    @Override
    public abstract RegionV2[] getAllRegions();

    @Override
    public abstract AntennaPower[] getAntennaPower();

    @Override
    public abstract int[] getEntireFreqHopTable(Region region);

    @Override
    public abstract int[] getFreqHopTable() throws ReaderException;

    @Override
    public abstract String getHardwareVersion();

    @Override
    public abstract int getProfile() throws ReaderException;

    @Override
    public abstract Region getRegion() throws ReaderException;

    @Override
    public abstract Gen2.Session getSession();

    @Override
    public abstract String getSoftwareVersion();

    @Override
    public abstract RegionV2[] getSupportRegions();

    @Override
    public abstract float getTemperature() throws ReaderException;

    @Override
    public abstract boolean killTag(String epc, String password);

    @Override
    public abstract boolean lockTag(String epc, Gen2.LockBank bank, Gen2.LockType type, String password) throws ReaderException;

    @Override
    public abstract boolean read(ReadParam param);

    @Override
    public abstract String readTagData(String epc, int bank, int address, int length, String password) throws ReaderException;

    @Override
    public abstract boolean setAntennaPower(AntennaPower[] powers);

    @Override
    public abstract boolean setFreqHopTable(List table);

    @Override
    public abstract boolean setProfile(int profile);

    @Override
    public abstract boolean setQ(int q);

    @Override
    public abstract boolean setRegion(Region region);

    @Override
    public abstract boolean setSession(Gen2.Session session);

    @Override
    public abstract boolean setTarget(int target);

    @Override
    public abstract boolean stopRead();

    @Override
    public abstract TagReadData[] syncRead(ReadParam param);

    @Override
    public abstract int writeTagData(String epc, int bank, int address, String password, String data) throws ReaderException;
}
