/*
 * Wraps a replaceable ReaderApi delegate so callers can keep one object while the underlying
 * reader is attached, swapped or released. Almost every call first checks that a delegate exists:
 * without one, getters return null or an empty array, boolean calls return false, setters do
 * nothing, and getProfile and getTemperature throw. attachReader releases a different previous
 * delegate and reapplies the remembered locate EPC to the new one. The firmware methods and
 * writeTagData skip that check and cast or call the delegate directly.
 */
package com.honeywell.rfidservice.rfid;

import java.util.List;

import rfid.reader.ReaderType;

public class RfidReader  implements ReaderApi {
    /**
     * Null until attachReader supplies one, and again after release.
     */
    private ReaderApi reader;
    /**
     * Remembered across reader swaps so a newly attached reader keeps the same locate target.
     */
    private String locateEpc = null;

    void attachReader(ReaderApi reader) {
        // The identity check keeps re-attaching the same reader from releasing it; passing null
        // releases the current reader and leaves none attached.
        if (this.reader != null && this.reader != reader) {
            this.reader.release();
        }
        this.reader = reader;
        // Re-sends the saved EPC to the new reader; this also writes the same value back into
        // locateEpc.
        if (reader != null) {
            setLocateEPC(this.locateEpc);
        }

    }

    public boolean available() {
        return reader != null;
    }

    boolean upgradeFirmwareAsync(String path, ProgressListener listener, boolean autoReboot, long sleepTime) {
        // Requires the attached delegate to be a BaseRfidReader.
        BaseRfidReader r = (BaseRfidReader) reader;
        // Blocks the calling thread for sleepTime milliseconds first; an interrupt ends the wait
        // early, and the job still starts.
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return r.startAsyncJob(path, listener, autoReboot);
    }

    @Override
    public Region[] getAllRegions() {
        if (hasReader()) {
            return reader.getAllRegions();
        }
        return new Region[0];
    }

    @Override
    public AntennaPower[] getAntennaPower() {
        if (!hasReader()) {
            return null;
        }
        return reader.getAntennaPower();
    }

    @Override
    public int[] getEntireFreqHopTable(Region region) {
        if (!hasReader()) {
            return null;
        }
        return reader.getEntireFreqHopTable(region);
    }

    @Override
    public int[] getFreqHopTable() throws RfidReaderException {
        if (!hasReader()) {
            return null;
        }
        return reader.getFreqHopTable();
    }

    @Override
    public String getHardwareVersion() throws RfidReaderException {
        if (!hasReader()) {
            return null;
        }
        return reader.getHardwareVersion();
    }

    @Override
    public String getLocateEPC() {
        if (!hasReader()) {
            return null;
        }
        return reader.getLocateEPC();
    }

    /**
     * Unlike most getters here, a missing reader throws instead of returning a default, since an
     * int has no null value to signal it.
     */
    @Override
    public int getProfile() throws RfidReaderException {
        if (!hasReader()) {
            throw new RfidReaderException("Reader not created");
        }
        return reader.getProfile();
    }

    @Override
    public Region getRegion() throws RfidReaderException {
        if (!hasReader()) {
            return null;
        }
        return reader.getRegion();
    }

    @Override
    public Gen2.Session getSession() {
        if (!hasReader()) {
            return null;
        }
        return reader.getSession();
    }

    @Override
    public String getSoftwareVersion() throws RfidReaderException {
        if (!hasReader()) {
            return null;
        }
        return reader.getSoftwareVersion();
    }

    @Override
    public Region[] getSupportRegions() {
        if (hasReader()) {
            return reader.getSupportRegions();
        }
        return new Region[0];
    }

    @Override
    public float getTemperature() throws RfidReaderException {
        // This type check comes before the presence check; with no reader, instanceof is false, so
        // the "Reader not created" error is the one raised.
        if (isHonReader()) {
            throw new RfidReaderException("Not support");
        }
        if (!hasReader()) {
            throw new RfidReaderException("Reader not created");
        }
        return reader.getTemperature();
    }

    public boolean isHonReader() {
        // True only when the delegate is a BaseRfidReader whose getDeviceInfo reports that one
        // ReaderType constant.
        return (reader instanceof BaseRfidReader) && ReaderType.E710 == ((BaseRfidReader)reader).getDeviceInfo();
    }

    @Override
    public void killTag(String epc, String accessPassword) throws RfidReaderException {
        if (hasReader()) {
            reader.killTag(epc, accessPassword);
        }
    }

    @Override
    public void lockTag(String epc, Gen2.LockBank bank, Gen2.LockType action, String password) throws RfidReaderException {
        if (hasReader()) {
            reader.lockTag(epc, bank, action, password);
        }
    }

    @Override
    public boolean read() {
        if (hasReader()) {
            return reader.read();
        }
        return false;
    }

    @Override
    public String readTagData(String epc, int bank, int address, int length, String password) throws RfidReaderException {
        if (!hasReader()) {
            return null;
        }
        return reader.readTagData(epc, bank, address, length, password);
    }

    @Override
    public boolean readWithMaskEPC(String targetTagEPC, int length) {
        if (hasReader()) {
            return reader.readWithMaskEPC(targetTagEPC,length);
        }
        return false;
    }

    /**
     * Dropping the reference after release means later calls take the no-reader branches;
     * locateEpc is kept for the next attach.
     */
    @Override
    public void release() {
        if (hasReader()) {
            reader.release();
            this.reader = null;
        }
    }

    @Override
    public void removeOnTagReadListener(OnTagReadListener listener) {
        if (hasReader()) {
            reader.removeOnTagReadListener(listener);
        }
    }

    @Override
    public void removeTagReadListener(ReadTagListener onTagReadListener) {
        if (hasReader()) {
            reader.removeTagReadListener(onTagReadListener);
        }
    }

    @Override
    public void setAntennaPower(AntennaPower[] antennaPower) throws RfidReaderException {
        if (hasReader()) {
            reader.setAntennaPower(antennaPower);
        }
    }

    @Override
    public void setFreqHopTable(List<Integer> list) throws RfidReaderException {
        if (hasReader()) {
            reader.setFreqHopTable(list);
        }
    }

    @Override
    public void setLocateEPC(String targetTagEPC) {
        // The EPC is stored only when a reader accepts it; a call made with no reader attached is
        // not remembered.
        if (hasReader()) {
            reader.setLocateEPC(targetTagEPC);
            this.locateEpc = targetTagEPC;
        }
    }

    @Override
    public void setOnTagReadListener(OnTagReadListener listener) {
        if (hasReader()) {
            reader.setOnTagReadListener(listener);
        }
    }

    @Override
    public void setProfile(int profile) throws RfidReaderException {
        if (hasReader()) {
            reader.setProfile(profile);
        }
    }

    @Override
    public boolean setQ(int q) {
        if (hasReader()) {
            return reader.setQ(q);
        }
        return false;
    }

    @Override
    public void setRegion(Region region) throws RfidReaderException {
        if (hasReader()) {
            reader.setRegion(region);
        }
    }

    @Override
    public void setSession(Gen2.Session session) throws RfidReaderException {
        if (hasReader()) {
            reader.setSession(session);
        }
    }

    @Override
    public void setTagReadListener(ReadTagListener onTagReadListener) {
        if (hasReader()) {
            reader.setTagReadListener(onTagReadListener);
        }
    }

    @Override
    public boolean setTarget(int target) {
        if (hasReader()) {
            return reader.setTarget(target);
        }
        return false;
    }

    @Override
    public boolean setWorkMode(Gen2.Session session, int q, int profile, int target) {
        if (hasReader()) {
            return reader.setWorkMode(session, q, profile, target);
        }
        return false;
    }

    @Override
    public boolean stopRead() {
        if (hasReader()) {
            return reader.stopRead();
        }
        return false;
    }

    @Override
    public TagReadData[] syncRead(int timeout) {
        if (!hasReader()) {
            return null;
        }
        return reader.syncRead(timeout);
    }

    /**
     * Unlike the other methods this does not check for a reader, so it throws NullPointerException
     * when none is attached. With lock set, password is passed as the lock password; otherwise it
     * is the access password for writing data.
     */
    public void writeTagData(String epc, boolean lock, Gen2.LockBank lockBank, Gen2.LockType lockAction, int bank, int address, String password, String data) throws RfidReaderException {
        if (lock) {
            reader.lockTag(epc, lockBank, lockAction, password);
        } else {
            reader.writeTagData(epc, bank, address, password, data);
        }

    }

    @Override
    public boolean read(TagAdditionData additionData) {
        if (hasReader()) {
            return reader.read(additionData);
        }
        return false;
    }

    @Override
    public boolean readWithMaskEPC(String maskEPC, int bitLength, TagAdditionData additionData) {
        if (hasReader()) {
            return reader.readWithMaskEPC(maskEPC, bitLength, additionData);
        }
        return false;
    }

    @Override
    public TagReadData[] syncRead(TagAdditionData additionData, int timeout) {
        if (!hasReader()) {
            return null;
        }
        return reader.syncRead(additionData, timeout);
    }

    @Override
    public boolean read(ReadParam readParam) {
        if (hasReader()) {
            return reader.read(readParam);
        }
        return false;
    }

    @Override
    public void setRegion(String rigionCode) throws RfidReaderException {
        if (hasReader()) {
            reader.setRegion(rigionCode);
        }
    }

    @Override
    public TagReadData[] syncRead(ReadParam readParam) {
        if (!hasReader()) {
            return null;
        }
        return reader.syncRead(readParam);
    }

    @Override
    public void writeTagData(String epc, int bank, int address, String accessPassword, String data) throws RfidReaderException {
        if (hasReader()) {
            reader.writeTagData(epc, bank, address, accessPassword, data);
        }
    }

    @Override
    public boolean read(TagReadOption option) {
        if (hasReader()) {
            return reader.read(option);
        }
        return false;
    }


    /**
     * Same test as available(), kept private for the internal guards.
     */
    private boolean hasReader() {
        return reader != null;
    }

    /**
     * No reader gives UNKNOWN; a BaseRfidReader reports its own type; any other ReaderApi is
     * reported as one fixed fallback type.
     */
    ReaderType getChipType() {
        return hasReader() ? (reader instanceof BaseRfidReader ? ((BaseRfidReader) reader).getDeviceInfo() : ReaderType.SILION) : ReaderType.UNKNOWN;
    }

    @Override
    public boolean read(TagAdditionData additionData, TagReadOption option) {
        if (hasReader()) {
            return reader.read(additionData, option);
        }
        return false;
    }

    boolean upgradeFirmware(String path, ProgressListener listener, boolean autoReboot, long sleepTime) {
        // Same cast and delay as upgradeFirmwareAsync, but starts through startAsyncTask instead
        // of startAsyncJob.
        BaseRfidReader r = (BaseRfidReader) reader;
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return r.startAsyncTask(path, listener, autoReboot);
    }
}
