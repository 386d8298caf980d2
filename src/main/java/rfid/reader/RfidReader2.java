/*
 * Forwards RFID tag and configuration calls to one Reader2 chosen from a list of candidates, and
 * orders those calls against connecting and closing through the shared state counter.
 * getConnectedReaderType picks the candidate that answers a ReaderSession probe while state is 0.
 * connect, picking by type if none is chosen, or releaseReader then attaches the reader and lifts
 * state to 2; only after that do the public tag and setting methods run, each counted above 2 by
 * runGuarded or runGuardedThrowing. deinit and closeReader fail while any such call is counted.
 * Results return from the invoke helpers through one-element arrays, and tag reads reaching
 * tagReadCallback go to every registered listener.
 */
package rfid.reader;

import android.content.Context;

import com.honeywell.rfidservice.readers.E710.FrequencyBand;
import com.honeywell.rfidservice.readers.communicators.Communicator;
import com.honeywell.rfidservice.readers.communicators.CommunicatorChannel;
import com.honeywell.rfidservice.readers.communicators.defaults.bt.BtChannelBuilder;
import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.OnTagReadListener;
import com.honeywell.rfidservice.rfid.ReadParam;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.WorkMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.comm.Reader2;
import rfid.log.Logger;
import pelbero.serial.SerialCommunicator;
import com.honeywell.rfidservice.rfid.ProgressListener;

public class RfidReader2 {
    /**
     * Package-private, so code outside rfid.reader gets instances from Builder.build.
     */
    RfidReader2() {
    }

    /**
     * Candidates without duplicates, in insertion order, which decides ties in connect and in
     * probing.
     */
    private final List<Reader2> readers = new ArrayList<>();

    /**
     * The chosen driver. Invoke helpers use it without null checks; state reaches 2 only after
     * invokeConnect or invokeOpen saw it non-null, and closeReader nulls it while moving state to
     * -2, where guarded calls are refused.
     */
    Reader2 reader = null;

    // 0: not initialized, 1: (de)initializing, -1: selecting a reader, -2: released,
    // >= 2: initialized, increased by one for every running call
    final AtomicInteger state = new AtomicInteger(STATE_NOT_INITIALIZED);
    /**
     * Once disable clears it, every guarded call returns false; nothing here sets it back, and the
     * lifecycle methods ignore it.
     */
    final AtomicBoolean running = new AtomicBoolean(true);

    private static final int STATE_NOT_INITIALIZED = 0;

    /**
     * Runs op only from state 0, holding -1 meanwhile so init, deinit, close and guarded calls are
     * all refused during selection; state goes back to 0 whatever op reports.
     */
    boolean runExclusive(Operation rfidReader2Operation, Object obj, Object... objArr) {
        if (!this.state.compareAndSet(0, -1)) {
            return false;
        }
        boolean perform = rfidReader2Operation.perform(obj, objArr);
        this.state.set(0);
        return perform;
    }

    /**
     * Moves 0 to 1 while op runs, then to 2 on success or back to 0 on failure; from any other
     * state it refuses, so connecting twice without deinit returns false.
     */
    boolean runInit(Operation rfidReader2Operation, Object obj, Object... objArr) {
        if (!this.state.compareAndSet(0, 1)) {
            return false;
        }
        if (rfidReader2Operation.perform(obj, objArr)) {
            this.state.set(2);
            return true;
        }
        this.state.set(0);
        return false;
    }

    /**
     * At 0 there is nothing to undo. Only the swap from exactly 2 proceeds, meaning no guarded
     * call is in flight; at 3 or more, or during selection or init, it returns false. State ends
     * at 0 even when op fails.
     */
    boolean runDeinit(Operation rfidReader2Operation, Object obj, Object... objArr) {
        int i = this.state.get();
        if (i == 0) {
            return true;
        }
        if (!this.state.compareAndSet(2, 1)) {
            return false;
        }
        if (rfidReader2Operation.perform(obj, objArr)) {
            this.state.set(0);
            return true;
        }
        Logger.info("HonCommunication", "Failed to de-initialize communication, but still set the state to not-initialized");
        this.state.set(0);
        return false;
    }

    /**
     * Accepts only 0 or 2 and retries the swap only when another thread changed state between read
     * and swap. Success leaves -2, which every state-checked path refuses, so a closed object
     * stays closed; on failure the earlier state returns, e.g. 2 stays 2.
     */
    boolean runExclusiveClose(Operation rfidReader2Operation, Object obj, Object... objArr) {
        int i;
        do {
            i = this.state.get();
            if (i == 0 || i == 2) {
            } else {
                return false;
            }
        } while (!this.state.compareAndSet(i, -2));
        if (rfidReader2Operation.perform(obj, objArr)) {
            return true;
        }
        this.state.set(i);
        return false;
    }

    /**
     * Each caller raises the counter for the duration of op, so calls can overlap: two concurrent
     * calls from 2 give 4, and deinit's swap from 2 fails until both have decremented. The CAS
     * loop retries when another caller moved the counter first.
     */
    boolean runGuarded(Operation rfidReader2Operation, Object obj, Object... objArr) {
        if (!this.running.get()) {
            return false;
        }
        int i;
        do {
            i = this.state.get();
            if (i < 2) {
                return false;
            }
        } while (!this.state.compareAndSet(i, i + 1));
        boolean perform = rfidReader2Operation.perform(obj, objArr);
        this.state.decrementAndGet();
        return perform;
    }

    /**
     * Counts like runGuarded but decrements in finally, so a throwing op still gives back its
     * count; a ReaderException is logged and rethrown as a new ReaderException carrying only the
     * message.
     */
    boolean runGuardedThrowing(ThrowingOperation throwingOperation, Object obj, Object... objArr) throws ReaderException {
        if (!this.running.get()) {
            return false;
        }
        int i;
        do {
            i = this.state.get();
            if (i < 2) {
                return false;
            }
        } while (!this.state.compareAndSet(i, i + 1));
        try {
            return throwingOperation.perform(obj, objArr);
        } catch (ReaderException e) {
            Logger.error(e);
            throw new ReaderException(e.getMessage());
        } finally {
            this.state.decrementAndGet();
        }
    }

    /**
     * Stops the chosen reader first; if that fails nothing is released and runExclusiveClose
     * restores the previous state. On success every candidate, not only the chosen one, gets
     * release.
     */
    private boolean invokeRelease(Object obj, Object[] objArr) {
        if (!disconnectReader()) {
            return false;
        }
        this.reader = null;
        for (Reader2 r : this.readers) {
            r.release();
        }
        return true;
    }

    /**
     * Reattaches the reader chosen earlier; with none chosen it fails and runInit drops back to 0.
     */
    private boolean invokeOpen(Object obj, Object[] objArr) {
        Reader2 reader2 = this.reader;
        if (reader2 == null) {
            return false;
        }
        try {
            reader2.attachToChannel();
            this.reader.startChannelReading();
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Takes the first candidate whose getEventHandler equals readerType, but only when no reader
     * is chosen yet; a reader already chosen is kept even if its type differs.
     */
    private boolean invokeConnect(ReaderType readerType, Object obj, Object[] objArr) {
        if (this.reader == null) {
            for (Reader2 r : this.readers) {
                if (r.getEventHandler() == readerType) {
                    this.reader = r;
                    break;
                }
            }
            if (this.reader == null) {
                return false;
            }
        }
        try {
            this.reader.attachToChannel();
            this.reader.startChannelReading();
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
            return false;
        }
    }

    private boolean invokeClose(Object obj, Object[] objArr) {
        return disconnectReader();
    }

    /**
     * Getters like this fill slot 0 of the array the public wrapper passes as obj and report true.
     */
    private boolean invokeGetSoftwareVersion(Object obj, Object[] objArr) {
        ((String[]) obj)[0] = this.reader.getSoftwareVersion();
        return true;
    }

    private boolean invokeGetHardwareVersion(Object obj, Object[] objArr) {
        ((String[]) obj)[0] = this.reader.getHardwareVersion();
        return true;
    }

    private boolean invokeSetSession(Gen2.Session session, Object obj, Object[] objArr) {
        return this.reader.setSession(session);
    }

    private boolean invokeSetQ(int i, Object obj, Object[] objArr) {
        return this.reader.setQ(i);
    }

    private boolean invokeKillTag(String str, String str2, Object obj, Object[] objArr) {
        return this.reader.killTag(str, str2);
    }

    private boolean invokeLockTag(String str, Gen2.LockBank lockBank, Gen2.LockType lockType, String str2, Object obj, Object[] objArr) throws ReaderException {
        return this.reader.lockTag(str, lockBank, lockType, str2);
    }

    private boolean invokeGetSession(Object obj, Object[] objArr) {
        ((Gen2.Session[]) obj)[0] = this.reader.getSession();
        return true;
    }

    private boolean invokeReadTagData(String str, int i, int i2, int i3, String str2, Object obj, Object[] objArr) throws ReaderException {
        ((String[]) obj)[0] = this.reader.readTagData(str, i, i2, i3, str2);
        return true;
    }

    /**
     * The count from the driver is checked against str3.length(): for a four-character str3, 4 or
     * 0 returns true, -1 throws "Write error" and 2 throws "Partly write length: 2".
     */
    private boolean invokeWriteTagData(String str, int i, int i2, String str2, String str3, Object obj, Object[] objArr) throws ReaderException {
        int writeTagData = this.reader.writeTagData(str, i, i2, str2, str3);
        if (writeTagData <= 0 || writeTagData == str3.length()) {
            if (writeTagData >= 0) {
                return true;
            }
            throw new ReaderException("Write error");
        }
        throw new ReaderException("Partly write length: " + writeTagData);
    }

    private boolean invokeStartReading(String str, ProgressListener inventoryFilter, boolean z, Object obj, Object[] objArr) {
        return this.reader.startSelectRead(str, inventoryFilter, z);
    }

    private boolean invokeStartInventoryRead(String str, ProgressListener inventoryFilter, boolean z, Object obj, Object[] objArr) {
        return this.reader.startInventory(str, inventoryFilter, z);
    }

    private boolean invokeStopRead(Object obj, Object[] objArr) {
        return this.reader.stopRead();
    }

    private boolean invokeGetTemperature(Object obj, Object[] objArr) throws ReaderException {
        ((float[]) obj)[0] = this.reader.getTemperature();
        return true;
    }

    private boolean invokeRead(ReadParam readParam, Object obj, Object[] objArr) {
        return this.reader.read(readParam);
    }

    private boolean invokeSyncRead(ReadParam readParam, Object obj, Object[] objArr) {
        ((TagReadData[][]) obj)[0] = this.reader.syncRead(readParam);
        return true;
    }

    private boolean invokeSetTarget(int i, Object obj, Object[] objArr) {
        return this.reader.setTarget(i);
    }

    private boolean invokeSetFreqHopTable(List list, Object obj, Object[] objArr) {
        return this.reader.setFreqHopTable(list);
    }

    /**
     * A ReaderException is only logged and true still returned, so slot 0 keeps null and
     * getFreqHopTable returns null for errors as well as for refused calls.
     */
    private boolean invokeGetFreqHopTable(Object obj, Object[] objArr) {
        try {
            ((int[][]) obj)[0] = this.reader.getFreqHopTable();
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
            return true;
        }
    }

    /**
     * Same handling as invokeGetFreqHopTable: on ReaderException slot 0 stays null.
     */
    private boolean invokeGetEntireFreqHopTable(Region region, Object obj, Object[] objArr) {
        try {
            ((int[][]) obj)[0] = this.reader.getEntireFreqHopTable(region);
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
            return true;
        }
    }

    private boolean invokeSetRegion(Region region, Object obj, Object[] objArr) {
        return this.reader.setRegion(region);
    }

    private boolean invokeGetRegion(Object obj, Object[] objArr) throws ReaderException {
        ((Region[]) obj)[0] = this.reader.getRegion();
        return true;
    }

    private boolean invokeGetSupportRegions(Object obj, Object[] objArr) {
        ((RegionV2[][]) obj)[0] = this.reader.getSupportRegions();
        return true;
    }

    private boolean invokeGetAllRegions(Object obj, Object[] objArr) {
        ((RegionV2[][]) obj)[0] = this.reader.getAllRegions();
        return true;
    }

    /**
     * getEventHandler yields the driver's ReaderType, the value invokeConnect compares against.
     */
    private boolean invokeGetReaderTypes(Object obj, Object[] objArr) {
        ((ReaderType[]) obj)[0] = this.reader.getEventHandler();
        return true;
    }

    private boolean invokeSetProfile(int i, Object obj, Object[] objArr) {
        return this.reader.setProfile(i);
    }

    private boolean invokeGetProfile(Object obj, Object[] objArr) throws ReaderException {
        ((int[]) obj)[0] = this.reader.getProfile();
        return true;
    }

    private boolean invokeSetWorkMode(WorkMode workMode, Object obj, Object[] objArr) {
        return this.reader.setWorkMode(workMode);
    }

    private boolean invokeSetAntennaPower(AntennaPower[] antennaPowerArr, Object obj, Object[] objArr) {
        return this.reader.setAntennaPower(antennaPowerArr);
    }

    private boolean invokeGetAntennaPower(Object obj, Object[] objArr) {
        ((AntennaPower[][]) obj)[0] = this.reader.getAntennaPower();
        return true;
    }

    /**
     * The guard's result is unused, so a call refused by state or running returns the preset empty
     * string; only a ReaderException from the driver reaches the caller.
     */
    public String readTagData(String str, int i, int i2, int i3, String str2) throws ReaderException {
        String[] strArr = new String[]{""};
        runGuardedThrowing((obj, objArr) -> invokeReadTagData(str, i, i2, i3, str2, obj, objArr), strArr);
        return strArr[0];
    }

    /**
     * A refused call returns normally without writing; write problems surface only as
     * ReaderException from invokeWriteTagData.
     */
    public void writeTagData(String str, int i, int i2, String str2, String str3) throws ReaderException {
        runGuardedThrowing((obj, objArr) -> invokeWriteTagData(str, i, i2, str2, str3, obj, objArr), null);
    }

    public boolean killTag(String str, String str2) {
        return runGuarded((obj, objArr) -> invokeKillTag(str, str2, obj, objArr), null);
    }

    public boolean lockTag(String str, Gen2.LockBank lockBank, Gen2.LockType lockType, String str2) throws ReaderException {
        return runGuardedThrowing((obj, objArr) -> invokeLockTag(str, lockBank, lockType, str2, obj, objArr), null);
    }

    /**
     * Returns the preset empty string when the guard refuses; getHardwareVersion behaves the same.
     */
    public String getSoftwareVersion() {
        String[] strArr = new String[]{""};
        runGuarded((obj, objArr) -> invokeGetSoftwareVersion(obj, objArr), strArr);
        return strArr[0];
    }

    public String getHardwareVersion() {
        String[] strArr = new String[]{""};
        runGuarded((obj, objArr) -> invokeGetHardwareVersion(obj, objArr), strArr);
        return strArr[0];
    }

    public boolean setSession(Gen2.Session session) {
        return runGuarded((obj, objArr) -> invokeSetSession(session, obj, objArr), null);
    }

    /**
     * Returns null when the guard refuses.
     */
    public Gen2.Session getSession() {
        Gen2.Session[] sessionArr = new Gen2.Session[]{null};
        runGuarded((obj, objArr) -> invokeGetSession(obj, objArr), sessionArr);
        return sessionArr[0];
    }

    public boolean setQ(int i) {
        return runGuarded((obj, objArr) -> invokeSetQ(i, obj, objArr), null);
    }

    public boolean startReadTag(String str, ProgressListener inventoryFilter, boolean z) {
        return runGuarded((obj, objArr) -> invokeStartReading(str, inventoryFilter, z, obj, objArr), null);
    }

    public boolean startInventory(String str, ProgressListener inventoryFilter, boolean z) {
        return runGuarded((obj, objArr) -> invokeStartInventoryRead(str, inventoryFilter, z, obj, objArr), null);
    }

    /**
     * Needs state 0; success leaves state 2, which the guarded methods require.
     */
    public boolean connect(ReaderType readerType) {
        return runInit((obj, objArr) -> invokeConnect(readerType, obj, objArr), null);
    }

    public boolean read(ReadParam readParam) {
        return runGuarded((obj, objArr) -> invokeRead(readParam, obj, objArr), null);
    }

    public TagReadData[] syncRead(ReadParam readParam) {
        TagReadData[][] tagReadDataArr = new TagReadData[][]{null};
        runGuarded((obj, objArr) -> invokeSyncRead(readParam, obj, objArr), tagReadDataArr);
        return tagReadDataArr[0];
    }

    /**
     * Locks the same monitor as the synchronized addTagListener and removeTagListener, so no other
     * thread changes the list while it is walked.
     */
    private final OnTagReadListener tagReadCallback = new OnTagReadListener() {
        @Override
        public void onTagRead(TagReadData[] tagReadDataArr) {
            synchronized (RfidReader2.this) {
                for (OnTagReadListener onTagReadListener : RfidReader2.this.tagListeners) {
                    onTagReadListener.onTagRead(tagReadDataArr);
                }
            }
        }
    };

    public boolean stopRead() {
        return runGuarded((obj, objArr) -> invokeStopRead(obj, objArr), null);
    }

    /**
     * Returns null when refused or when the driver raised ReaderException.
     */
    public int[] getFreqHopTable() {
        int[][] iArr = new int[][]{null};
        runGuarded((obj, objArr) -> invokeGetFreqHopTable(obj, objArr), iArr);
        return iArr[0];
    }

    public int[] getEntireFreqHopTable(Region region) {
        int[][] iArr = new int[][]{null};
        runGuarded((obj, objArr) -> invokeGetEntireFreqHopTable(region, obj, objArr), iArr);
        return iArr[0];
    }

    public boolean setFreqHopTable(List list) {
        return runGuarded((obj, objArr) -> invokeSetFreqHopTable(list, obj, objArr), null);
    }

    public boolean setTarget(int i) {
        return runGuarded((obj, objArr) -> invokeSetTarget(i, obj, objArr), null);
    }

    /**
     * Returns 0.0f when refused; a ReaderException from the driver propagates.
     */
    public float getTemperature() throws ReaderException {
        float[] fArr = new float[]{0.0f};
        runGuardedThrowing((obj, objArr) -> invokeGetTemperature(obj, objArr), fArr);
        return fArr[0];
    }

    /**
     * Returns UNKNOWN when refused.
     */
    public ReaderType getReaderType() {
        ReaderType[] readerTypeArr = new ReaderType[]{ReaderType.UNKNOWN};
        runGuarded((obj, objArr) -> invokeGetReaderTypes(obj, objArr), readerTypeArr);
        return readerTypeArr[0];
    }

    public boolean setRegion(Region region) {
        return runGuarded((obj, objArr) -> invokeSetRegion(region, obj, objArr), null);
    }

    /**
     * Returns Region.Unknown when refused.
     */
    public Region getRegion() throws ReaderException {
        Region[] regionArr = new Region[]{Region.Unknown};
        runGuardedThrowing((obj, objArr) -> invokeGetRegion(obj, objArr), regionArr);
        return regionArr[0];
    }

    public RegionV2[] getAllRegions() {
        RegionV2[][] regionV2Arr = new RegionV2[][]{null};
        runGuarded((obj, objArr) -> invokeGetAllRegions(obj, objArr), regionV2Arr);
        return regionV2Arr[0];
    }

    public RegionV2[] getSupportRegions() {
        RegionV2[][] regionV2Arr = new RegionV2[][]{null};
        runGuarded((obj, objArr) -> invokeGetSupportRegions(obj, objArr), regionV2Arr);
        return regionV2Arr[0];
    }

    public boolean setProfile(int i) {
        return runGuarded((obj, objArr) -> invokeSetProfile(i, obj, objArr), null);
    }

    /**
     * Returns 0 when refused.
     */
    public int getProfile() throws ReaderException {
        int[] iArr = new int[]{0};
        runGuardedThrowing((obj, objArr) -> invokeGetProfile(obj, objArr), iArr);
        return iArr[0];
    }

    /**
     * Needs no connected reader: E710 maps to FrequencyBand.getAllHopTable, SILION to
     * SilionReader.getFrequencies, and any other value, UNKNOWN or null included, to an empty
     * array.
     */
    public static int[] getHopTable(ReaderType readerType) {
        return ReaderType.E710 == readerType ? FrequencyBand.getAllHopTable() : ReaderType.SILION == readerType ? com.honeywell.rfidservice.readers.silion.SilionReader.getFrequencies() : new int[0];
    }

    public boolean setWorkMode(WorkMode workMode) {
        return runGuarded((obj, objArr) -> invokeSetWorkMode(workMode, obj, objArr), null);
    }

    public boolean setAntennaPower(AntennaPower[] antennaPowerArr) {
        return runGuarded((obj, objArr) -> invokeSetAntennaPower(antennaPowerArr, obj, objArr), null);
    }

    /**
     * Nothing resets running, so after this every guarded call returns false while connect, deinit
     * and closeReader still act on state.
     */
    public void disable() {
        this.running.set(false);
    }

    public AntennaPower[] getAntennaPower() {
        AntennaPower[][] antennaPowerArr = new AntennaPower[][]{null};
        runGuarded((obj, objArr) -> invokeGetAntennaPower(obj, objArr), antennaPowerArr);
        return antennaPowerArr[0];
    }

    /**
     * Only from state 0 or 2; success nulls reader, releases every candidate and leaves state at
     * -2, after which every state-checked call is refused.
     */
    public boolean closeReader() {
        return runExclusiveClose((obj, objArr) -> invokeRelease(obj, objArr), null);
    }

    public boolean deinit() {
        return runDeinit((obj, objArr) -> invokeClose(obj, objArr), null);
    }

    /**
     * Goes through runInit like connect but reattaches the reader already chosen instead of
     * choosing by type.
     */
    public boolean releaseReader() {
        return runInit((obj, objArr) -> invokeOpen(obj, objArr), null);
    }

    /**
     * The selection's result is not checked and this.reader is read afterwards, so if selection
     * was refused because state was not 0, an earlier choice is reported. When a reader is
     * present, tagReadCallback is added to it through addErrorListener on every call.
     */
    public ReaderType getConnectedReaderType() {
        ReaderType readerType = ReaderType.UNKNOWN;
        runExclusive((obj, objArr) -> invokeSelectReader(obj, objArr), null);
        Reader2 reader2 = this.reader;
        if (reader2 != null) {
            reader2.addErrorListener(this.tagReadCallback);
            return this.reader.getEventHandler();
        }
        return readerType;
    }

    /**
     * Replaces the choice with the probe winner, null when no candidate answered, which
     * runExclusive then returns as false.
     */
    private boolean invokeSelectReader(Object obj, Object[] objArr) {
        this.reader = ReaderSession.selectConnectedReader(this.readers);
        return this.reader != null;
    }

    /**
     * No reader counts as success. Channel reading stops before detaching; an exception from
     * either step is logged and reported as false.
     */
    private boolean disconnectReader() {
        Reader2 reader2 = this.reader;
        if (reader2 == null) {
            return true;
        }
        try {
            reader2.stopChannelReading();
            this.reader.detachFromChannel();
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Guarded by this object's monitor, shared with tagReadCallback.
     */
    private final List<OnTagReadListener> tagListeners = new ArrayList<>();

    public synchronized void addTagListener(OnTagReadListener onTagReadListener) {
        this.tagListeners.add(onTagReadListener);
    }

    public synchronized void removeTagListener(OnTagReadListener onTagReadListener) {
        this.tagListeners.remove(onTagReadListener);
    }

    /**
     * contains uses equals, so a driver already listed is skipped and first-insertion order is
     * kept.
     */
    public synchronized void addReaders(Reader2... reader2Arr) {
        for (Reader2 reader2 : reader2Arr) {
            if (!this.readers.contains(reader2)) {
                this.readers.add(reader2);
            }
        }
    }

    /**
     * obj is the out-parameter array or null; the public methods pass no extra arguments, so
     * objArr arrives empty.
     */
    interface Operation {
        boolean perform(Object obj, Object... objArr);
    }

    interface ThrowingOperation {
        boolean perform(Object obj, Object... objArr) throws ReaderException;
    }

    /**
     * Collects channel settings and in build adds one E710 and one Silion driver per channel to a
     * new RfidReader2; flags records which channels have enough settings.
     */
    public static class Builder {
        private String address = null;
        private int port = 115200;
        private String deviceName = null;
        private Context context = null;
        private CommunicatorChannel communicatorConfig = null;

        private static final int SHOULD_ADDRESS = 0x01;
        private static final int SHOULD_DEVICE = 0x02;
        private static final int SHOULD_CONFIG = 0x04;
        private int flags = 0;

        /**
         * SHOULD_DEVICE needs both context and deviceName; setContext and setDeviceName each check
         * the other, so either call order works. Flags are only ever set, so a later null does not
         * clear one.
         */
        public Builder setContext(Context context) {
            this.context = context;
            if (this.deviceName != null && context != null) {
                this.flags |= SHOULD_DEVICE;
            }
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            if (deviceName != null && this.context != null) {
                this.flags |= SHOULD_DEVICE;
            }
            return this;
        }

        public Builder setCommunicatorConfig(CommunicatorChannel communicatorConfig) {
            this.communicatorConfig = communicatorConfig;
            if (communicatorConfig != null) {
                this.flags |= SHOULD_CONFIG;
            }
            return this;
        }

        private void addNetworkReader(RfidReader2 reader) {
            Logger.debug("HonCommunication", String.format(Locale.ENGLISH, "Try to connect with address %s:%d", address, port));
            SerialCommunicator.Builder builder = new SerialCommunicator.Builder();
            try {
                addReadersWith(reader, builder.setPath(address).setBaudRate(port).build());
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }

        private void addBleReader(RfidReader2 reader) {
            // Reached only when context and deviceName were both non-null.
            CommunicatorChannel bleConfig = new BtChannelBuilder().setContext(context)
                    .setType(BtChannelBuilder.Type.TYPE_BLE).setDeviceName(deviceName).build();
            addReadersWith(reader, bleConfig);
        }

        private void addConfiguredReader(RfidReader2 reader) {
            addReadersWith(reader, communicatorConfig);
        }

        /**
         * Both drivers wrap the same Communicator, so they are rival candidates on one link for
         * connect or probing to choose between.
         */
        private void addReadersWith(RfidReader2 reader, CommunicatorChannel communicatorConfig) {
            Communicator communicator = new Communicator(communicatorConfig);
            reader.addReaders(new com.honeywell.rfidservice.readers.E710.E710Communicator.Builder().setCommunicator(communicator).build(),
                    new com.honeywell.rfidservice.readers.silion.SilionReader(communicator));
        }

        /**
         * Channels are added in the fixed order of the flag checks, which sets candidate order.
         * With no flag set there are no candidates, so getConnectedReaderType yields UNKNOWN and
         * connect fails.
         */
        public RfidReader2 build() {
            RfidReader2 reader = new RfidReader2();

            if ((flags & SHOULD_ADDRESS) != 0) {
                addNetworkReader(reader);
            }
            if ((flags & SHOULD_DEVICE) != 0) {
                addBleReader(reader);
            }
            if ((flags & SHOULD_CONFIG) != 0) {
                addConfiguredReader(reader);
            }

            return reader;
        }
    }
}
