/*
 * Drives an RFID reader through framed commands on top of Communication. Each public operation
 * builds a command with CommandFactory, sends it with sendAndReceive or sendAndReceiveRetry, and
 * reads the reply as a parsed frame that must have its response bit (bit 5) set; most operations
 * also require the first data byte, the status, to be 0x00. Tag access (read, write, lock, kill)
 * first selects one tag by sending a bank filter with applyFilter and clears it again afterwards.
 * Timed reads run through readTags, which starts ParallelRunner receiver tasks and a Ticker and
 * then stops the reader. During continuous reads, handleFrame passes each tag to the listeners and
 * checks it against the stored filter and addition bank, which stateLock guards.
 */
package com.honeywell.rfidservice.readers.E710;

import android.text.TextUtils;

import com.honeywell.rfidservice.readers.communicators.Communicator;
import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.BankInfo;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.ReadParam;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;
import com.honeywell.rfidservice.rfid.TagAdditionData;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.TagReadOption;
import com.honeywell.rfidservice.rfid.WorkMode;
import com.honeywell.rfidservice.utils.ByteUtils;
import com.honeywell.rfidservice.utils.FileUtil;
import com.honeywell.rfidservice.utils.OnFileReadEachPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelbero.comm.Communication;
import pelbero.comm.FrameResult;
import rfid.log.Logger;
import pelbero.parallel.ParallelRunner;
import pelbero.parallel.Ticker;
import rfid.reader.ReaderException;
import rfid.reader.ReaderType;
import lombok.SneakyThrows;
import com.honeywell.rfidservice.rfid.ProgressListener;
import com.honeywell.rfidservice.rfid.OnTagReadListener;

public class E710Communicator extends Communication {

    /**
     * Being static, the flag applies to every instance; it is read by matchResponse and by the
     * per-part reply check in upgradeFirmware.
     */
    static boolean debugLogging = false; // Whether to log the response comparisons or not

    /**
     * Named timeouts in milliseconds. readTags adds them to System.currentTimeMillis() to form
     * deadlines. Level_9 (1000) is the default, Level_7 (500) the short one, Level_10 (2000) is
     * used for tag writes and upgrade packets, and Level_11 (3000) for the final upgrade packet.
     */
    enum TimeoutLevel {
        Level_1(10),
        Level_2(20),
        Level_3(50),
        Level_4(100),
        Level_5(200),
        Level_6(300),
        Level_7(500),
        Level_8(800),
        Level_9(1000),
        Level_10(2000),
        Level_11(3000);

        private final int _value2;

        private TimeoutLevel(int value) {
            _value2 = value;
        }

        int getValue2() {
            return _value2;
        }
    }

    /**
     * 1000 ms, used by nearly every command and as the fallback whenever a caller passes a timeout
     * of zero or less.
     */
    private static final int defaultTimeout = TimeoutLevel.Level_9.getValue2();

    /**
     * 500 ms, used only for the supported-band query and the software version query.
     */
    private static final int shortTimeout = TimeoutLevel.Level_7.getValue2();

    /**
     * Raw map from RegionV2 to FrequencyBand, filled once by the static block with 27 entries;
     * setRegion and the band lookups use FrequencyBand's own conversions, so this map mainly feeds
     * allRegions.
     */
    private static final Map regionToBand = new HashMap();

    /**
     * Inverse of regionToBand. Every band listed above is distinct, so the inversion loses no
     * entry.
     */
    private static final Map bandToRegion = new HashMap();

    static {
        regionToBand.put(RegionV2.China, FrequencyBand.CHINA_MAINLAND);
        regionToBand.put(RegionV2.NA, FrequencyBand.FCC);
        regionToBand.put(RegionV2.EuropeLower, FrequencyBand.ETSI_LOWER);
        regionToBand.put(RegionV2.Brazil, FrequencyBand.BRAZIL);
        regionToBand.put(RegionV2.Japan, FrequencyBand.JAPAN);
        regionToBand.put(RegionV2.Thailand, FrequencyBand.THAILAND);
        regionToBand.put(RegionV2.Korea, FrequencyBand.KOREA);
        regionToBand.put(RegionV2.Singapore, FrequencyBand.SINGAPORE);
        regionToBand.put(RegionV2.Indonesia, FrequencyBand.INDONESIA);
        regionToBand.put(RegionV2.HongKong, FrequencyBand.HONG_KONG);
        regionToBand.put(RegionV2.India, FrequencyBand.INDIA);
        regionToBand.put(RegionV2.Serbia, FrequencyBand.SERBIA);
        regionToBand.put(RegionV2.Bahrain, FrequencyBand.BAHRAIN);
        regionToBand.put(RegionV2.Qatar, FrequencyBand.QATAR);
        regionToBand.put(RegionV2.Tunisia, FrequencyBand.TUNISIA);
        regionToBand.put(RegionV2.Aruba, FrequencyBand.ARUBA);
        regionToBand.put(RegionV2.Canada, FrequencyBand.CANADA);
        regionToBand.put(RegionV2.Chile, FrequencyBand.CHILE);
        regionToBand.put(RegionV2.Mexico, FrequencyBand.MEXICO);
        regionToBand.put(RegionV2.SaudiArabia, FrequencyBand.SAUDI_ARABIA);
        regionToBand.put(RegionV2.UAE, FrequencyBand.UAE);
        regionToBand.put(RegionV2.Colombia, FrequencyBand.COLOMBIA);
        regionToBand.put(RegionV2.Kuwait, FrequencyBand.KUWAIT);
        regionToBand.put(RegionV2.Malaysia, FrequencyBand.MALAYSIA);
        regionToBand.put(RegionV2.SouthAfrica, FrequencyBand.SOUTH_AFRICA);
        regionToBand.put(RegionV2.Peru, FrequencyBand.PERU);
        regionToBand.put(RegionV2.Vietnam, FrequencyBand.VIETNAM);

        // Builds the inverse map after all entries are in place; the order of insertion does not
        // matter here because no two regions share a band.
        for (Object o : regionToBand.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            bandToRegion.put(e.getValue(), e.getKey());
        }
    }

    /**
     * The keys of regionToBand as an array; its order follows HashMap iteration, not the order the
     * regions are listed above.
     */
    private static final RegionV2[] allRegions = (RegionV2[]) regionToBand.keySet().toArray(new RegionV2[0]);

    /**
     * Starts as every mapped region. loadSupportRegions() replaces it with what the reader
     * reports, on each startChannelReading().
     */
    private static RegionV2[] supportRegions = allRegions;

    /**
     * Read option of the current read, stored by readTags and cleared when stopInventory gets a
     * successful stop reply; handleFrame parses continuous-read tags with it.
     */
    private TagReadOption readOption = null;

    /**
     * Addition data of the current read, kept the same way as readOption; handleFrame takes the
     * bank id from it, or -1 when null, when parsing tags.
     */
    private TagAdditionData readAdditionData = null;

    /**
     * True while the builder of the last read asked to read infinitely. It makes handleFrame pass
     * tags to listeners and makes stopContinuousRead wait for the reader's read-complete frame.
     */
    private boolean continuousRead = false;

    /**
     * Pairs a reply with its request by the low nibble of byte 3 and by byte 4; see matchResponse.
     */
    private final FrameFilter responseMatcher = (s, r) -> matchResponse(s, r);

    /**
     * Stricter than responseMatcher: the reply must also have bit 5 set in its type byte, so a tag
     * report with the same command byte is not taken as the reply.
     */
    private final FrameFilter altResponseMatcher = (s, r) -> isExpectedResponse(s, r);

    /**
     * The filter most recently sent by applyFilter, or null after it was cleared. readTags adds it
     * to each read, and handleFrame drops continuous-read tags that do not match it.
     */
    private BankInfo filter = null;

    /**
     * Addition bank set by read(); handleFrame uses it to know where the captured data of a bank
     * starts when matching tags against the filter.
     */
    private BankInfo additionBankInfo = null;

    private final Object stateLock = new Object(); // For read/write filter and addition data.

    private CommandFactory.Frame lastFrame = null; // Previous frame, passed to assembleFrame().

    /**
     * Data of the last tag frame seen during a continuous read; handed back to
     * CommandFactory.parseFrame with lastFrame and reset when a response frame arrives or no
     * continuous read is running.
     */
    private byte[] pendingData = null;

    /**
     * One-element array reused for every tag reported to listeners during a continuous read.
     */
    private TagReadData[] lastTagReads = null;

    protected E710Communicator(Communicator comm) {
        super(comm);
    }

    /**
     * matchResponse has already rejected replies shorter than 5 bytes, so response[3] is in range
     * here.
     */
    private boolean isExpectedResponse(byte[] request, byte[] response) {
        boolean matched = responseMatcher.matches(request, response);
        if (matched) {
            byte type = response[3];
            return CommandFactory.hasBit5(type);
        }
        return false;
    }

    /**
     * Hook run by readTags after the stored filter is added to the builder and before the read
     * command is built, so an override can add operations to the read. Does nothing here.
     */
    protected void onPrepareRead(TagReadOperationBuilder builder) {
        // Do nothing here.
    }

    /**
     * Hook run by killTagWithInfo before the kill command is built. If it throws, the exception is
     * logged and the filter is cleared.
     */
    protected void onBankOperation(BankInfo filter, CommandFactory.KillCommand cmd) throws ReaderException {
        // Do nothing here.
    }

    /**
     * Hook run by applyLock before the lock command is built. If it throws, applyLock clears the
     * filter and rethrows.
     */
    protected void onLockTag(BankInfo filter, Gen2.LockBank target, Gen2.LockType lock,
                             CommandFactory.LockCommand cmd) throws ReaderException {

    }

    /**
     * Hook run by writeBankValue for each chunk; bank carries the chunk's address and data. If it
     * throws, the chunk is not written and writeBankValue returns false, which writeBankData
     * counts as a failed try.
     */
    protected void onWriteCommand(BankInfo filter, BankInfo bank, CommandFactory.WriteCommand cmd) throws ReaderException {
        // Do nothing here.
    }

    @Override
    public void startChannelReading() throws ReaderException {
        // Reload the supported regions after the base start, so getSupportRegions() reflects the
        // reader now connected.
        super.startChannelReading();
        loadSupportRegions();
    }

    @Override
    public boolean attachToChannel() {
        return super.attachToChannel();
    }

    @Override
    public ReaderType getEventHandler() {
        return ReaderType.E710;
    }

    @Override
    public RegionV2[] getAllRegions() {
        return allRegions;
    }

    @Override
    public AntennaPower[] getAntennaPower() {
        // Returns null when sending fails, when the reply lacks the response bit or when it
        // carries no data; errors are only logged.
        CommandFactory.Command2 cmd = CommandFactory.queryReaderPower();
        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                return CommandFactory.parseAntennaPower(resp.command);
            }
        }

        return null;
    }

    @Override
    public int[] getEntireFreqHopTable(Region region) throws ReaderException {
        // Computed locally from the band that FrequencyBand maps the region to; nothing is sent to
        // the reader.
        FrequencyBand band = FrequencyBand.fromRegion(region);
        return band.getHopTable();
    }

    @Override
    public int[] getFreqHopTable() throws ReaderException {
        // Two queries in a row: the band in use, then the working frequency ids; band.toHopTable
        // turns the ids into the hop table. A failure of either query throws.
        CommandFactory.Command2 cmd = CommandFactory.queryReaderRfFreq();

        // Placeholder only; if the query fails the method throws before the value is used.
        FrequencyBand band = FrequencyBand.FCC;
        boolean successful = false;

        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                band = CommandFactory.parseFrequencyBand(resp.command);
                successful = true;
            }
        }

        if (!successful) {
            throw new ReaderException("Failed to get frequent hop table");
        }

        // Second query for the working frequencies. Its ids are only meaningful together with the
        // band read above.
        cmd = CommandFactory.queryReaderWorkFreq();

        int[] freq = null;

        data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                freq = CommandFactory.parseBandIds(resp.command);
            }
        }

        if (freq == null) {
            throw new ReaderException("Failed to get frequent hop table");
        }

        return band.toHopTable(freq);
    }

    @Override
    public String getHardwareVersion() {
        CommandFactory.Command2 cmd = CommandFactory.queryBasebandVer();
        byte[] data = null;
        try {
            // No data-length check here; any response frame is passed to getBasebandVersion.
            data = sendAndReceive(cmd.toBytes(), TimeoutLevel.Level_9.getValue2(), responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command)) {
                return CommandFactory.getBasebandVersion(resp.command);
            }
        }

        return null;
    }

    @Override
    public int getProfile() throws ReaderException {
        // Profile, session, target and Q share one parameter block; the whole block is read and
        // only its Profile entry is returned.
        CommandFactory.Command2 cmd = CommandFactory.queryEpcBdParam();

        CommandFactory.ParamCommand param = null;
        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                param = CommandFactory.parseEpcBdParam(resp.command);
            }
        }

        if (param == null) {
            throw new ReaderException("Failed to get profile");
        }

        CommandFactory.ParamCommand.Profile profile = (CommandFactory.ParamCommand.Profile) param
                .get(CommandFactory.ParamCommand.Profile.class);
        return profile.getValue();
    }

    @Override
    public Region getRegion() throws ReaderException {
        CommandFactory.Command2 cmd = CommandFactory.queryReaderRfFreq();

        // Placeholder only; a failed query throws before the band is converted.
        FrequencyBand band = FrequencyBand.FCC;

        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        boolean successful = false;
        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                band = CommandFactory.parseFrequencyBand(resp.command);
                successful = true;
            }
        }

        if (!successful) {
            throw new ReaderException("Failed to get frequency band");
        }

        return FrequencyBand.toRegion(band);
    }

    @Override
    public Gen2.Session getSession() {
        // Reads the same parameter block as getProfile, but any failure here yields null instead
        // of an exception.
        CommandFactory.Command2 cmd = CommandFactory.queryEpcBdParam();

        CommandFactory.ParamCommand param = null;
        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                param = CommandFactory.parseEpcBdParam(resp.command);
            }
        }

        if (param != null) {
            try {
                CommandFactory.ParamCommand.Session s = (CommandFactory.ParamCommand.Session) param
                        .get(CommandFactory.ParamCommand.Session.class);
                return s.toGen2Session();
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }

        return null;
    }

    @Override
    public String getSoftwareVersion() {
        // Not blocking and asynchronous, with the 500 ms short timeout and retries from
        // sendAndReceiveRetry.
        return readSoftwareVersion(false, true);
    }

    @Override
    public RegionV2[] getSupportRegions() {
        // The shared static array. After loadSupportRegions it can hold null slots for bands that
        // had no matching region.
        return supportRegions;
    }

    @Override
    public float getTemperature() throws ReaderException {
        // A reply without the response bit or without data throws, so a NaN or placeholder reading
        // is never returned.
        CommandFactory.Command2 cmd = CommandFactory.queryRfidTemp();
        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                return CommandFactory.parseRfidTemperature(resp.command);
            }
        }

        throw new ReaderException("Failed to get RFID temperature");
    }

    @Override
    public boolean killTag(String epc, String password) {
        // Bank 1 is the EPC bank; killTagWithInfo filters by the bank value and sends the password.
        BankInfo bank = new BankInfo(1);
        bank.setBankValue(epc);
        bank.setPassword(password);
        return killTagWithInfo(bank);
    }

    @Override
    public boolean lockTag(String epc, Gen2.LockBank bank, Gen2.LockType type, String password) throws ReaderException {
        // Selects the tag the same way killTag does: by its EPC in bank 1. applyLock throws when
        // the reader reports an error status.
        BankInfo b = new BankInfo(1);
        b.setBankValue(epc);
        b.setPassword(password);
        return applyLock(b, bank, type);
    }

    @Override
    public boolean read(ReadParam params) {
        // Starts a read that keeps running: the filter is sent first, the addition bank is
        // recorded for handleFrame, and collectTags is called with a negative duration. Returns
        // true once collectTags returns and false on any ReaderException.
        try {
            applyFilter(params.getFilter(), defaultTimeout);
            synchronized (stateLock) {
                additionBankInfo = params.getAdditionData();
            }
            collectTags(new TagReadOperationBuilder()
                    .setAdditionData(params.getAdditionData())
                    .setDuration(-1L)
                    .setReadOption(params.getTagReadOption()));
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
        }

        return false;
    }

    @Override
    public String readTagData(String tid, int bankId, int bankAddr, int bankCount, String accessPassword) throws ReaderException {
        // A null or empty tid is refused before any command is sent.
        if (tid == null || (tid != null && tid.length() == 0)) {
            throw new ReaderException("Identify data not set");
        }
        // The tid is matched as the value of bank 1 (EPC) at the default start address, and
        // readBankData reads the requested words of bankId from that tag.
        BankInfo idInfo = new BankInfo(tid, 1);
        BankInfo info = new BankInfo(bankId);
        info.setStartAddr(bankAddr);
        info.setBlockcnt(bankCount);
        info.setPassword(accessPassword);
        return readBankData(idInfo, info);
    }

    @Override
    public boolean setAntennaPower(AntennaPower[] powers) {
        CommandFactory.Command2 cmd = CommandFactory.cfgReaderPower(powers);
        byte[] data = null;
        try {
            // Uses altResponseMatcher, so only a frame with the response bit is taken as the
            // reply. Success also needs status 0x00.
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, altResponseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0 && resp.command.data[0] == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setFreqHopTable(List region) {
        // Reads the current band first, because band.toFrequencies maps the requested region list
        // to frequencies of that band only.
        CommandFactory.Command2 cmd = CommandFactory.queryReaderRfFreq();
        byte[] b = null;
        try {
            b = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        boolean successful = false;
        FrequencyBand band = FrequencyBand.FCC;

        if (b != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(b);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                try {
                    band = CommandFactory.parseFrequencyBand(resp.command);
                    successful = true;
                } catch (ReaderException e) {
                    Logger.error(e);
                }
            }
        }

        if (!successful) {
            return false;
        }

        CommandFactory.FrequencyCommand freq = new CommandFactory.FrequencyCommand();
        // Manual hopping over exactly the frequencies derived from the list.
        freq.mode = CommandFactory.HopMode.NOT_AUTO;
        Integer[] in = band.toFrequencies(region);
        // A list the band cannot convert is refused without sending anything.
        if (in == null) {
            return false;
        }
        freq.addFrequencies(in);

        cmd = CommandFactory.cfgReaderWorkFreq(freq);

        b = null;
        try {
            b = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (b != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(b);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                return resp.command.data[0] == 0x00;
            }
        }

        return false;
    }

    @Override
    public boolean setProfile(int profile) {
        try {
            return sendCommand(CommandFactory.ParamCommand.Profile.fromValue(profile));
        } catch (ReaderException e) {
            Logger.error(e);
        }
        return false;
    }

    @Override
    public boolean setQ(int q) {
        // An out-of-range Q is refused before anything is sent.
        if (!CommandFactory.isValidQ(q)) {
            return false;
        }

        return sendCommand(new CommandFactory.ParamCommand.QValue().setValue(q));
    }

    @Override
    public boolean setRegion(Region region) {
        FrequencyBand band = null;
        CommandFactory.Command2 cmd;
        try {
            // fromRegion throws for a region without a band mapping; that becomes false and
            // nothing is sent.
            band = FrequencyBand.fromRegion(region);
            cmd = CommandFactory.cfgReaderRfFreq(band);
        } catch (ReaderException e) {
            Logger.error(e);
            return false;
        }

        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                return resp.command.data[0] == 0x00;
            }
        }

        return false;
    }

    @Override
    public boolean setSession(Gen2.Session s) {
        // The enum's ordinal is sent as the session code, so reordering Gen2.Session changes the
        // code the reader receives.
        return setSessionCode(s.ordinal());
    }

    @Override
    public boolean setTarget(int target) {
        try {
            return sendCommand(CommandFactory.ParamCommand.Target.fromInt(target));
        } catch (ReaderException e) {
            Logger.error(e);
        }
        return false;
    }

    @Override
    public boolean stopRead() {
        // No packet listener, so tag frames that arrive while waiting for the stop reply are not
        // forwarded anywhere.
        return stopContinuousRead((PacketListener) null);
    }

    /**
     * Returns null when the filter or the read fails. A filter that was given is cleared
     * afterwards even after a failure; applyFilter uses the 1000 ms default when
     * params.getTimeout() is zero or less.
     */
    @Override
    public TagReadData[] syncRead(ReadParam params) {
        TagReadData[] datasG = null;
        try {
            applyFilter(params.getFilter(), defaultTimeout);
            TagReadData[] datas = collectTags(new TagReadOperationBuilder()
                    .setAdditionData(params.getAdditionData())
                    .setDuration(params.getTimeout()));
            datasG = datas;
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (params.getFilter() != null) {
            try {
                applyFilter((BankInfo) null, params.getTimeout());
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }

        return datasG;
    }

    @Override
    public int writeTagData(String tid, int bankId, int bankAddr, String accessPassword, String data) {
        // Returns the length in hex characters of the data written, or -1 when data is null.
        // Because writeBankData uses @SneakyThrows, a ReaderException can still leave this method
        // even though it declares none.
        BankInfo idInfo = new BankInfo(tid, 1);
        BankInfo info = new BankInfo(bankId);
        info.setStartAddr(bankAddr);
        info.setBankValue(data);
        info.setPassword(accessPassword);
        return writeBankData(idInfo, info);
    }

    private List getSupportBands() {
        CommandFactory.Command2 cmd = CommandFactory.getSupportFrequencyBand();
        // Uses the short timeout. Returns null on any failure, which makes loadSupportRegions keep
        // the previous array.
        int timeout = shortTimeout;

        byte[] data = null;
        try {
            data = sendAndReceive(cmd.toBytes(), timeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                return CommandFactory.parseSupportFrequencies(resp.command);
            }
        }

        return null;
    }

    private boolean resetReader() {
        // Sends the stop command without waiting for a reply; readTags uses this when the receiver
        // runner cannot be created.
        CommandFactory.Command2 cmd = CommandFactory.stop();
        try {
            sendData(cmd.toBytes());
            return true;
        } catch (ReaderException e) {
            Logger.error(e);
        }

        return false;
    }

    /**
     * Replaces supportRegions with an array the size of the band list. A band that toRegionV2
     * rejects leaves null in its slot, because pos still advances: three bands with an unknown
     * middle one give [r0, null, r2]. Returns false and keeps the old array when the query fails.
     */
    private boolean loadSupportRegions() {
        List bands = getSupportBands();
        int pos = 0;

        if (bands != null) {
            supportRegions = new RegionV2[bands.size()];

            Iterator iter = bands.iterator();
            while (iter.hasNext()) {
                FrequencyBand band = (FrequencyBand) iter.next();
                try {
                    RegionV2 r = FrequencyBand.toRegionV2(band);
                    supportRegions[pos] = r;
                } catch (ReaderException e) {
                    Logger.error(e);
                    Logger.info("E710Communication", e.getMessage());
                }
                pos++;
            }

            return true;
        } else {
            Logger.info("E710Communication", "Failed to get support frequency bands list");
        }
        return false;
    }

    @SneakyThrows
    public int writeBankData(BankInfo filter, BankInfo bank) {
        int addr = 0;
        // 96 hex characters, the most sent in one write command.
        int maxData = 24 * 4; // 24 words

        if (bank.getBankValue() == null) {
            return -1;
        }

        // blocks is the number of full words and spare the leftover hex characters. For "ABCDEF"
        // (6 characters) blocks is 1 and spare is 2, so need becomes 2 and blocks 2.
        int blocks = bank.getBankValue().length() >>> 2;
        int spare = bank.getBankValue().length() & 3;
        int need = 0;

        if (spare > 0) {
            need = 4 - spare;
            ++blocks;
        }

        // When the written bank differs from the filter's bank, the filter is set once here. When
        // they are the same, writeBankValue sets it for each chunk.
        if (filter.getBankID() != bank.getBankID()) {
            applyFilter(filter, defaultTimeout);
        }

        String d2w = bank.getBankValue();

        addr = bank.getStartAddr();
        String message = null;

        if (need > 0) {
            // Read out the old value of the last word, and append its remaining part to the data.
            BankInfo info = new BankInfo(bank);
            // The partly covered word is the last one: addr + blocks - 1, read as a single word.
            info.setStartAddr(addr + blocks - 1);
            info.setBlockcnt(1);

            String lastWord = null;
            int retry = 3;
            // Three tries. Only ReaderException counts as a failed try; any other exception is
            // rethrown at once.
            while (retry > 0) {
                try {
                    lastWord = readBankData(filter, info);
                    if (lastWord != null && lastWord.length() >= 1) {
                        break;
                    }
                } catch (Exception e) {
                    if (!(e instanceof ReaderException)) {
                        throw e;
                    }
                    Logger.error(e);
                }
                retry--;
            }
            // retry reaches zero only when all three tries failed, so the filter is cleared and
            // the write is abandoned.
            if (retry <= 0) {
                applyFilter((BankInfo) null, defaultTimeout);
                message = "Failed to read the last word with old value.";
                throw new ReaderException(message);
            }
            // readBankData clears the filter afterwards, so set it again for the writes below.
            if (filter.getBankID() != bank.getBankID()) {
                applyFilter(filter, defaultTimeout);
            }

            // Keeps the tail of the old word. With spare 2 and an old word "1234", "34" is
            // appended, so "ABCDEF" becomes "ABCDEF34". need > 0 implies spare is 1 to 3, so the
            // default case is not reached.
            switch (spare) {
                case 1:
                case 2:
                case 3:
                    d2w += lastWord.substring(spare);
                    break;
                default:
                    applyFilter((BankInfo) null, defaultTimeout);
                    message = "Internal Error.";
                    throw new ReaderException(message);
            }
        }

        // Fits in one command: up to three tries, with the last error message kept for the
        // exception.
        if (d2w.length() <= maxData) {
            // Will write data to reader.
            int retry = 3;
            message = null;
            while (retry > 0) {
                try {
                    boolean result = writeBankValue(filter, bank, addr, d2w);
                    if (result) {
                        break;
                    }
                } catch (ReaderException e) {
                    message = e.getMessage();
                    Logger.error(e);
                }
                retry--;
            }
            if (retry <= 0) {
                applyFilter((BankInfo) null, defaultTimeout);
                throw new ReaderException(message == null ? "Failed to write tag data." : message);
            }
        } else {
            // Will write data to reader for several times.
            int dataLen = d2w.length();
            int thisPartDataLen = 0;
            message = null;

            while (dataLen > 0) {
                thisPartDataLen = Math.min(dataLen, maxData);
                int from = (addr - bank.getStartAddr()) << 2;
                int to = from + thisPartDataLen;

                String part = d2w.substring(from, to);
                int retry = 3;

                while (retry > 0) {
                    try {
                        boolean result = writeBankValue(filter, bank, addr, part);
                        if (result) {
                            break;
                        }
                    } catch (ReaderException e) {
                        message = e.getMessage();
                        Logger.error(e);
                    }
                    retry--;
                }
                if (retry <= 0) {
                    applyFilter((BankInfo) null, defaultTimeout);
                    throw new ReaderException(message == null ? "Failed to write tag data." : message);
                }

                // Succeed to write this part of data to the tag, then
                // need to merge the BankInfo to it.
                if (filter.getBankID() == bank.getBankID()) {
                    BankInfo p = new BankInfo(bank);
                    p.setStartAddr(addr);
                    p.setBankValue(part);
                    mergeBankValue(filter, p);
                }

                addr += thisPartDataLen >>> 2;
                dataLen -= thisPartDataLen;
            }
        }

        // The filter is cleared after the last chunk; the failure paths above clear it before
        // throwing.
        applyFilter((BankInfo) null, defaultTimeout);

        // The length of the caller's value, not of d2w, so the characters padded from the old word
        // are not counted.
        return bank.getBankValue().length();
    }

    /**
     * Returns the first frame in the buffer that answers a stop or query-reader-info request, the
     * same two commands readBytes returns for types 0 and 1. Returns an empty FrameResult when no
     * further frame is found.
     */
    @Override
    public FrameResult parseFrame(byte[] buffer) {
        byte[] received = null;
        FrameResult result = null;
        int offset = 0;

        do {
            result = CommandFactory.findFrame(buffer, offset, buffer.length - offset);
            if (!result.found) {
                return new FrameResult();
            }

            // The copy buffer is reused and only grows, so received can be longer than the frame;
            // only its first result.length bytes are current.
            if (received == null || received.length < result.length) {
                received = new byte[result.length];
            }

            System.arraycopy(buffer, result.offset, received, 0, result.length);

            if (
                    responseMatcher.matches(CommandFactory.stop().toBytes(), received)
                            || responseMatcher.matches(CommandFactory.queryReaderInfo().toBytes(), received)
            ) {
                return result;
            }
            // Not a matching frame, search again from the next byte.
            offset = result.offset + 1;
        } while (true);
    }

    public boolean setSessionCode(int code) {
        try {
            return sendCommand(CommandFactory.ParamCommand.Session.fromInt(code));
        } catch (ReaderException e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Overlays info's hex data onto the filter value at word-aligned character positions; the
     * result always has the filter value's original length. Returns false and leaves the filter
     * unchanged only when that value is empty.
     */
    private boolean mergeBankValue(BankInfo filter, BankInfo info) {
        boolean result = true;

        char[] filterData = filter.getBankValue().toCharArray();
        char[] infoData = info.getBankValue().toCharArray();
        int filterAddr = filter.getStartAddr() << 2;
        int infoAddr = info.getStartAddr() << 2;

        StringBuilder data = new StringBuilder();
        int i = 0;
        int j = 0;

        // Example: filter at word 2 "AAAAAAAA" and info at word 3 "BBBB" give j = 4, so "AAAA" is
        // kept, "BBBB" replaces the next four characters, and the result is "AAAABBBB".
        if (filterAddr <= infoAddr) {
            // Keep the filterData located before infoAddr
            j = infoAddr - filterAddr;

            for (i = 0; i < j && i < filterData.length; i++) {
                data.append(filterData[i]);
            }

            j = 0;
            while (true) {
                if (j < infoData.length && i < filterData.length) {
                    data.append(infoData[j]);
                } else {
                    break;
                }
                ++i;
                ++j;
            }

            if (i < filterData.length) {
                for (; i < filterData.length; ++i) {
                    data.append(filterData[i]);
                }
            }
        } else {
            // Skip the infoData located before filterAddr
            j = filterAddr - infoAddr;

            for (i = 0; i < filterData.length && j < infoData.length; ++i, ++j) {
                data.append(infoData[j]);
            }

            if (i < filterData.length) {
                for (; i < filterData.length; ++i) {
                    data.append(filterData[i]);
                }
            }
        }

        if (data.length() > 0) {
            filter.setBankValue(data.toString());
        } else {
            result = false;
        }

        return result;
    }

    private static boolean matchResponse(byte[] send, byte[] receive) {
        if (debugLogging) {
            Logger.debug("E710Communication", "Recv CB Compare: " + ByteUtils.bytes2HexStr_v3(send)
                    + " " + ByteUtils.bytes2HexStr_v3(receive));
        }

        // Frames shorter than 5 bytes have no type or command byte, so they never match.
        if (send == null || send.length < 5 || receive == null || receive.length < 5) {
            return false;
        }

        // CommandFactory's own pairing is checked first; the byte comparisons below are the
        // fallback and log a warning for each mismatch.
        if (CommandFactory.isMatchingResponse(send, receive)) {
            return true;
        }

        // Only the low nibble of the type byte is compared, so response and report flags in the
        // high bits do not prevent a match.
        int ss = send[3] & 0x0F;
        int rs = receive[3] & 0x0F;
        if (ss != rs) {
            Logger.warn("E710Communication", "Command expect type<" + ss + "> but got type<" + rs + ">");
            return false;
        }

        int sc = send[4] & 0xFF;
        int rc = receive[4] & 0xFF;
        if (sc != rc) {
            Logger.warn("E710Communication", "Command expect <" + sc + "> but got <" + rc + ">");
            return false;
        }

        return true;
    }

    @Override
    protected FrameResult findFrame(byte[] buffer, int offset, int length) {
        return CommandFactory.findFrame(buffer, offset, length);
    }

    /**
     * Tags are keyed by their key, so repeat reads of one tag are merged into a single entry. The
     * array follows HashMap order, not read order.
     */
    private TagReadData[] collectTags(TagReadOperationBuilder builder) throws ReaderException {
        Map cache = new HashMap();

        // The callback is handed to the receiver tasks readTags creates, up to five at once;
        // collectTag locks the map for that reason.
        ResponseCallback cb = new ResponseCallback() {
            public boolean onResponse(CommandFactory.Command2 cmd) throws ReaderException {
                return collectTag(builder, cache, cmd);
            }
        };

        readTags(builder, false, cb);

        int pos = 0;
        TagReadData[] datas = new TagReadData[cache.size()];

        for (Iterator it = cache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            TagData data = ((TagDataEntry) e.getValue()).getTagData();
            datas[pos++] = data.toTagReadData();
        }

        return datas;
    }

    /**
     * With needResponse set, the filter is cleared after the stop. A failure to clear is only
     * logged and does not change the result.
     */
    private boolean stopReadWith(boolean needResponse, PacketListener listener) {
        boolean result = stopContinuousRead(listener);

        if (needResponse) {
            try {
                applyFilter((BankInfo) null, defaultTimeout);
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }

        return result;
    }

    @Override
    public byte[] readBytes(int cmdType) {
        if (0 == cmdType) {
            return CommandFactory.stop().toBytes();
        } else if (1 == cmdType) {
            return CommandFactory.queryReaderInfo().toBytes();
        } else {
            return null;
        }
    }

    @SneakyThrows
    public String readBankData(BankInfo id, BankInfo bank) {
        // Refuses a missing or empty identifying value before any command is sent.
        if (id == null || (id != null && id.getBankValue() == null) || (id != null && id.getBankValue().length() == 0)) {
            throw new ReaderException("Identify data not set");
        }

        int blocks = bank.getBlockcnt();

        int addr = bank.getStartAddr();
        int retry = 3;
        String data = null;
        String msg = null;

        // Up to three reads. An empty result counts as a failed try like an exception does, and
        // the last exception message, if any, becomes the final error.
        while (retry > 0) {
            try {
                data = readBank(id, bank, addr, blocks);
                if (data != null && data.length() != 0) {
                    return data;
                }
            } catch (ReaderException e) {
                msg = e.getMessage(); // keep the latest exception message.
                Logger.error(e);
            }
            retry--;
        }

        throw new ReaderException(msg == null ? "Failed to read tag data" : msg);
    }

    @Override
    protected FrameResult findFrameInList(List c, int offset) {
        return CommandFactory.findFrame(c, offset);
    }

    private String readSoftwareVersion(boolean block, boolean async) {
        CommandFactory.Command2 cmd = CommandFactory.queryReaderInfo();
        byte[] data = null;
        try {
            // The version query uses the short timeout and the retrying send, with the block and
            // async flags passed through from the caller.
            data = sendAndReceiveRetry(cmd.toBytes(), shortTimeout, responseMatcher, block, async);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command)) {
                return CommandFactory.getReaderVersion(resp.command);
            }
        }

        return null;
    }

    private void readTags(TagReadOperationBuilder builder, boolean inBlock, ResponseCallback cb) throws ReaderException {
        long timeout = builder.getDuration();
        // When inBlock, the deadline is fixed before the command is sent, so the time spent
        // sending counts against the duration; zero or less means the 1000 ms default.
        long now = (inBlock)
                ? (System.currentTimeMillis() + ((timeout <= 0) ? defaultTimeout : timeout))
                : 0L;
        // Copied under stateLock because applyFilter can replace the filter from another thread.
        synchronized (stateLock) {
            if (filter != null) {
                builder.addBankValue(filter);
            }
        }
        onPrepareRead(builder);

        // Stored so handleFrame can parse continuous-read tags the same way; stopInventory clears
        // them.
        readAdditionData = builder.getAdditionData();
        readOption = builder.getReadOption();
        continuousRead = builder.isReadInfinitely();

        CommandFactory.Command2 cmd = CommandFactory.readEpcTag(builder.getOperation());
        if (cmd == null) {
            throw new ReaderException("Failed to generate Read EPC Tag command");
        }

        // The reply wait is the duration plus 200 ms, for example 3200 ms for a 3000 ms read, or
        // 1000 ms when no duration is set.
        byte[] data = sendAndReceiveRetry(cmd.toBytes(),
                ((timeout <= 0) ? defaultTimeout : (timeout + 200)),
                responseMatcher,
                true, true);

        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (
                    resp != null &&
                            CommandFactory.isBit5Set(resp.command)
            ) {
                if (resp.command.data != null && resp.command.data.length > 0) {
                    // A non-zero status fails the read before any receiver starts; codes that
                    // ReadErrors does not know get a generic message.
                    if (resp.command.data[0] != 0x00) {
                        if (ReadErrors.unknownError == ReadErrors.codeFor(resp.command.data[0])) {
                            throw new ReaderException("Failed to read tags");
                        }
                        throw new ReaderException(ReadErrors.messageFor(resp.command.data[0]));
                    }
                }
            }
        }

        // Not blocking: the deadline counts from after the command was accepted.
        if (!inBlock) {
            if (timeout > 0) {
                now = System.currentTimeMillis() + timeout;
            } else {
                now = System.currentTimeMillis() + defaultTimeout;
            }
        }

        // An infinite read returns right after the command was accepted; its tags then arrive
        // through handleFrame until stopRead.
        if (TagReadOperationBuilder.ReadMode.READ_INFINITELY != builder.getReadMode()) {
            long timer = 0;

            // Timer length: the time left to the deadline when blocking, 1000 ms for a
            // certain-count read without a duration, otherwise the duration itself.
            if (inBlock) {
                timer = now - System.currentTimeMillis();
            } else if (TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == builder.getReadMode() && 0 == timeout) {
                timer = defaultTimeout;
            } else {
                timer = timeout;
            }

            // One-element arrays give the receiver tasks and this method shared, mutable values:
            // count[0] is the number of tags taken so far and count[1] the target from the
            // builder.
            final int[] count = new int[]{0, builder.getOperationCount()};
            final boolean[] completed = new boolean[]{false};
            final boolean[] stopCmdSent = new boolean[]{false};

            // One message slot per receiver thread: one for a certain-count read, five otherwise.
            // This matches the thread count below.
            final String[] messages = new String[
                    (TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == builder.getReadMode()) ? 1 : 5
                    ];
            final CommandFactory.Command2 tmp = cmd;

            ParallelRunner.ItemHandler.HandlerFactory factory = new ParallelRunner.ItemHandler.HandlerFactory() {
                public ParallelRunner.ItemHandler create(int position) {
                    return createReceiver(builder, count, cb, messages, completed, stopCmdSent, tmp, position);
                }
            };

            ParallelRunner runner = new ParallelRunner.Builder()
                    .withThreadCount(TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == builder.getReadMode() ? 1 : 5)
                    .withCreator(factory)
                    .withSendNulls(true)
                    .build();
            // Without a runner no one would take the tags, so the reader is told to stop and the
            // read fails.
            if (runner == null) {
                resetReader();
                throw new ReaderException("Failed to prepare to receive tags.");
            }

            runner.start();

            // The Ticker is given the duration and is cancelled once a receiver has set the
            // completed flag.
            Ticker.startTimer(
                    t -> finishIfFlagged(completed, t),
                    timer,
                    false
            );

            // defaultTimeout is the limit passed for stopping the receivers.
            runner.stop(defaultTimeout);

            if (TagReadOperationBuilder.ReadMode.READ_DURATION == builder.getReadMode()) {
                // Stop the reader, passing the remaining tag reports to the callback.
                stopReadWith(true, reply -> handleReadResponse(cb, reply));
            } else if (TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == builder.getReadMode()) {
                // Certain-count reads stop blocking and clear the filter; their tags were already
                // taken by the receivers.
                stopReadBlocking(true);
            }

            // Check the error messages, for the certain count.
            if (TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == builder.getReadMode()) {
                // Any message a receiver recorded fails the read, even if tags were collected;
                // with no message and no tag the read fails as "No tag found".
                for (int i = 0; i < messages.length; ++i) {
                    String msg = messages[i];
                    if (msg != null && msg.length() > 0) {
                        throw new ReaderException(msg);
                    }
                }

                if (count[0] == 0) {
                    throw new ReaderException("No tag found");
                }
            }
        }
    }

    @Override
    public boolean startSelectRead(String fileName, ProgressListener listener, boolean partial) {
        // The partial flag is passed as upgradeFirmware's full argument, which decides whether the
        // reader is rebooted after the last packet; arm is false, so the softwareUpgrade commands
        // are used.
        return upgradeFirmware(fileName, listener, false, partial);
    }

    private ParallelRunner.ItemHandler createReceiver(final TagReadOperationBuilder builder, final int[] count,
                                                      ResponseCallback cb, final String[] messages,
                                                      final boolean[] completed, final boolean[] stopCmdSent,
                                                      final CommandFactory.Command2 tmp, final int position) {
        // Each receiver gets its own position but shares the counters, flags and message slots
        // with the others and with readTags.
        return new TagReadTask(
                this, builder, count, cb, messages, position, completed, stopCmdSent, tmp
        );
    }

    /**
     * Called by the Ticker; once a receiver has set the flag, the timer is cancelled.
     */
    private static void finishIfFlagged(boolean[] flag, Ticker stopper) {
        if (flag[0]) {
            stopper.cancel();
        }
    }

    private static void handleReadResponse(ResponseCallback cb, byte[] data) {
        // Parsed without previous-frame state, so only frames complete in themselves are seen
        // here.
        CommandFactory.Frame frame = CommandFactory.parseFrame(data, 0, data.length, null, null);
        if (frame != null) {
            // Only successful tag reports (bit 4 and flag 2, status 0x00) reach the callback; its
            // errors are logged at debug level and dropped.
            if (CommandFactory.hasBit4(frame.command) && CommandFactory.hasFlag2(frame.command)) {
                if (frame.command.data[0] == 0x00) {
                    try {
                        cb.onResponse(frame.command);
                    } catch (ReaderException e) {
                        Logger.debug("E710Communication", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The new filter is stored before sending, so the stored filter changes even when the reader
     * rejects the command.
     */
    protected void applyFilter(BankInfo info, int timeout) throws ReaderException {
        CommandFactory.BankFilter bankFilter = new CommandFactory.BankFilter();
        synchronized (stateLock) {
            filter = info;
        }

        if (info != null) {
            CommandFactory.BankFilter.BankSegment segment = new CommandFactory.BankFilter.BankSegment();
            segment.pointer = (short) info.getStartAddr();
            segment.bank = info.getBankID();
            segment.hexData = info.getBankValue();
            bankFilter.add(segment);
        } else {
            /*
             * When need to remove the filter on E710, just send the
             * BankSegment with bankID == 1 && bankStartAddr == 0 && empty bankData
             */
            CommandFactory.BankFilter.BankSegment segment = new CommandFactory.BankFilter.BankSegment();
            segment.pointer = 0;
            segment.bank = 1;
            segment.hexData = "";
            bankFilter.add(segment);
        }

        CommandFactory.Command2 cmd = CommandFactory.cfgFilter(bankFilter);
        byte[] data = null;
        try {
            // A timeout of zero or less means the 1000 ms default.
            data = sendAndReceive(cmd.toBytes(), (timeout <= 0) ? defaultTimeout : timeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        boolean ok = false;
        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                if (resp.command.data[0] == 0x00) {
                    ok = true;
                }
            }
        }

        // Throws unless the reader replied with status 0x00, so callers can rely on the filter
        // being in place once this returns.
        if (!ok) {
            throw new ReaderException("Failed to set filter");
        }
    }

    private boolean collectTag(TagReadOperationBuilder builder, Map read, CommandFactory.Command2 cmd) {
        TagAdditionData data = builder.getAdditionData();
        TagReadOption option = builder.getReadOption();
        // The tag is parsed with the addition bank id, or -1 when the read has no addition data.
        TagDataEntry tag = CommandFactory.toTagDataEntry(
                cmd,
                (data == null) ? -1 : TagAdditionData.getBankId(data),
                option);
        // Unparseable tags and tags that fail the filters return false, so they are not counted.
        if (tag == null) {
            return false;
        } else if (!matchFilters(tag.getTagData(), builder.getBankInfo(), builder.getBankInfos())) {
            return false;
        } else {
            // A tag with an error code is still kept after the warning.
            if (tag.getTagData().errorCode != 0) {
                Logger.warn("E710Communication", "Error while reading tag " + ByteUtils.bytes2HexStr_v3(tag.getTagData().epc) + " reason: " + TagErrors.messageFor(tag.getTagData().errorCode));
            }
            // Locked because the receiver tasks can call this at the same time; a repeat of a key
            // is merged into the existing entry.
            synchronized (read) {
                TagDataEntry entry = (TagDataEntry) read.get(tag.getKey());
                if (null == entry) {
                    read.put(tag.getKey(), tag);
                } else {
                    entry.mergeFrom(tag);
                }
            }
            return true;
        }
    }

    /**
     * Sends stop and waits for its reply. With block set, it then also waits for the reader's
     * read-complete frame; readComplete starts true when not blocking, so that wait is skipped.
     */
    private boolean stopInventory(boolean block, PacketListener react) {
        CommandFactory.Command2 cmd = CommandFactory.stop();
        int retry = 3;
        byte[] data = null;
        int timeout = defaultTimeout;

        final boolean[] matchFound = new boolean[]{false};
        final boolean[] readComplete = new boolean[]{!block};

        // The matcher reports a match only for the stop reply. A read-complete frame seen on the
        // way is noted, and any other frame goes to react, so late tag reports can still be
        // delivered.
        FrameFilter matcher = (s, r) -> {
            if (responseMatcher.matches(s, r)) {
                matchFound[0] = true;
            } else if (r.length >= 5 && 0x12 == r[3] && 0x01 == r[4]) {
                readComplete[0] = true;
            } else if (react != null) {
                react.onPacket(r);
            }
            return matchFound[0];
        };

        // Up to three tries; a try ends early only when a reply was found.
        while (retry-- > 0) {
            try {
                data = sendAndReceiveRetry(cmd.toBytes(), timeout, matcher, true, true);
                if (data != null) {
                    break;
                }
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }

        boolean ok = false;
        if (data != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(data);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                // A successful stop ends the read, so the state handleFrame uses is reset.
                if (resp.command.data[0] == 0x00) {
                    ok = true;
                    readOption = null;
                    readAdditionData = null;
                    continuousRead = false;
                }
            }
        }

        if (ok && !readComplete[0]) {
            // Wait for the read-complete notification from the reader.
            try {
                timeout = defaultTimeout;
                // Null is sent as the request, so this only waits for the read-complete frame.
                data = sendAndReceiveWithTimeout(
                        null,
                        timeout,
                        (s, r) -> isReadCompleteResponse(readComplete, s, r),
                        false);
                // null means sending or receiving failed.
                if (data != null) {
                    return true;
                }
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }
        // True only when the stop was acknowledged and the read-complete frame was seen or not
        // needed.
        return ok && readComplete[0];
    }

    private static boolean isReadCompleteResponse(boolean[] readComplete, byte[] s, byte[] r) {
        // Same frame test as the one in stopInventory's matcher, applied to the frames received
        // while waiting.
        if (r.length >= 5 && 0x12 == r[3] && 0x01 == r[4]) {
            readComplete[0] = true;
            return true;
        }
        return false;
    }

    private boolean stopContinuousRead(PacketListener react) {
        // Waits for read completion only when a continuous read is running.
        boolean result = stopInventory(continuousRead, react);
        if (result) {
            continuousRead = false;
        }
        return result;
    }

    public boolean stopReadBlocking(boolean block) {
        return stopReadWith(block, null);
    }

    /**
     * Wraps one parameter in a parameter block and sends it as a configuration; true only for
     * status 0x00.
     */
    private boolean sendCommand(Object data) {
        boolean ok = false;
        byte[] b = null;
        CommandFactory.ParamCommand cmd = new CommandFactory.ParamCommand();
        cmd.add(new CommandFactory.CommandParam(data));

        CommandFactory.Command2 c = null;
        try {
            c = CommandFactory.cfgEpcBdParam(cmd);
            b = sendAndReceive(c.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        ok = false;
        if (b != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(b);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0 && resp.command.data[0] == 0) {
                ok = true;
            }
        }

        return ok;
    }

    @Override
    public boolean setWorkMode(WorkMode mode) {
        // An invalid Q refuses the whole mode before anything is sent.
        if (!CommandFactory.isValidQ(mode.Q)) {
            return false;
        }

        CommandFactory.ParamCommand cmd = new CommandFactory.ParamCommand();
        boolean ok = false;
        byte[] b = null;

        try {
            // Session, profile, target and Q go out in one command, so the reader gets them
            // together; a bad session, profile or target refuses the mode.
            cmd.add(new CommandFactory.CommandParam(CommandFactory.ParamCommand.Session.fromInt(mode.session.ordinal())));
            cmd.add(new CommandFactory.CommandParam(CommandFactory.ParamCommand.Profile.fromValue(mode.profileId)));
            cmd.add(new CommandFactory.CommandParam(CommandFactory.ParamCommand.Target.fromInt(mode.target)));
        } catch (ReaderException e) {
            Logger.error(e);
            return false;
        }

        cmd.add(new CommandFactory.CommandParam(new CommandFactory.ParamCommand.QValue().setValue(mode.Q)));

        // The query cycle is sent only when maxQ, minQ and queryCycle are all 0 or more; for
        // example a queryCycle of -1 leaves it out.
        if (mode.maxQ >= 0 && mode.minQ >= 0 && mode.queryCycle >= 0) {
            cmd.add(new CommandFactory.CommandParam(new CommandFactory.ParamCommand.QueryCycle()
                    .setFirst(mode.maxQ).setSecond(mode.minQ).setThird(mode.queryCycle)));
        }

        CommandFactory.Command2 c = null;
        try {
            c = CommandFactory.cfgEpcBdParam(cmd);
            b = sendAndReceive(c.toBytes(), defaultTimeout, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        ok = false;
        if (b != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(b);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0 && resp.command.data[0] == 0) {
                ok = true;
            }
        }

        return ok;
    }

    /**
     * Compares the two hex values only where their ranges overlap, with word addresses times four
     * giving character offsets.
     */
    private boolean isBankDifferent(BankInfo filter, BankInfo bank) {
        if (filter == null && bank == null) {
            return false; // Same
        } else if (filter == null || bank == null) {
            return true;
        }

        if (filter.getBankID() != bank.getBankID()) {
            return false;
        }

        int s1 = filter.getStartAddr() << 2;
        int s2 = bank.getStartAddr() << 2;

        // Example: filter at word 2 "11112222" (characters 8 to 16) and bank at word 3 "2222" (12
        // to 16) overlap on 12 to 16; both give "2222", so they count as the same. Ranges that do
        // not overlap count as the same.
        int start = Math.max(s1, s2);

        String v1 = filter.getBankValue();
        String v2 = bank.getBankValue();

        if (v1 == null) {
            v1 = "";
        }
        if (v2 == null) {
            v2 = "";
        }

        int end = Math.min(s1 + v1.length(), s2 + v2.length());

        if (start > end) {
            return false;
        }

        v1 = v1.substring(start - s1, end - s1);
        v2 = v2.substring(start - s2, end - s2);

        if (!v1.equalsIgnoreCase(v2)) {
            return true;
        }

        return false;
    }

    /**
     * A tag passes when every filter agrees with the bank data captured in the tag; no filters
     * means a pass.
     */
    private boolean matchFilters(TagData data, BankInfo additionData, BankInfo... filters) {
        int offset = 0;
        if (filters == null || filters.length <= 0) {
            return true;
        }

        for (BankInfo info : filters) {
            // offset is the word where the captured data of this bank starts: the addition bank's
            // start address when it is the same bank, word 2 for banks 0 and 1, otherwise word 0.
            // Word offsets are doubled into byte offsets below.
            if (additionData != null && additionData.getBankID() == info.getBankID()) {
                // Address of the data captured will based on the AdditionData
                offset = additionData.getStartAddr();
            } else if (
                    0 == info.getBankID()
                            ||
                            1 == info.getBankID()
            ) {
                // Reserved and EPC data are captured from word 2
                offset = 2;
            } else {
                offset = 0;
            }

            int bID = info.getBankID(); // 0: Reserved; 1: EPC; 2: TID; 3: USER
            switch (bID) {
                case 0:
                    // A bank whose data was not captured is not compared, so the tag passes that
                    // filter.
                    if (data.reserved != null) {
                        if (0 != ByteUtils.bytesCompare_2(data.reserved, (offset << 1),
                                ByteUtils.hexStr2Bytes(info.getBankValue()),
                                (info.getStartAddr() << 1))) {
                            Logger.warn("E710Communication", "Tag data not match filter");
                            return false;
                        }
                    }
                    break;
                case 1:
                    // The captured EPC bank data must agree with data.epc from byte 4; otherwise
                    // the tag's EPC is taken as ambiguous and rejected.
                    if (data.epcData != null) {
                        if (
                                0 != ByteUtils.bytesCompare_2(data.epcData, (offset << 1),
                                        data.epc, 4)
                        ) {
                            Logger.warn("E710Communication", "EPC ambiguous");
                            return false;
                        }
                    }

                    // The filter value is then checked against data.epc from byte 4, at the
                    // filter's start address in bytes.
                    if (
                            !ByteUtils.bytesEqualsTo(data.epc, 4,
                                    ByteUtils.hexStr2Bytes(info.getBankValue()), info.getStartAddr() << 1, true, false)
                    ) {
                        Logger.warn("E710Communication", "Tag data not match filter");
                        return false;
                    }
                    break;
                case 2:
                    if (data.tidData != null) {
                        if (0 != ByteUtils.bytesCompare_2(data.tidData, (offset << 1),
                                ByteUtils.hexStr2Bytes(info.getBankValue()),
                                (info.getStartAddr() << 1))) {
                            Logger.warn("E710Communication", "Tag data not match filter");
                            return false;
                        }
                    }
                    break;
                case 3:
                    if (data.user != null) {
                        if (0 != ByteUtils.bytesCompare_2(data.user, (offset << 1),
                                ByteUtils.hexStr2Bytes(info.getBankValue()),
                                info.getStartAddr() << 1)) {
                            Logger.warn("E710Communication", "Tag data not match filter");
                            return false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Sends the identifying filter, reads count words from addr with the bank's password, and
     * returns the hex the callback collected, possibly empty. The filter is cleared in the finally
     * block, so it is also cleared when the read throws.
     */
    private String readBank(BankInfo filter, BankInfo info, int addr, int count) throws ReaderException {
        if (filter != null) {
            try {
                applyFilter(filter, defaultTimeout);
            } catch (ReaderException e) {
                Logger.error(e);
                throw new ReaderException(e.getMessage());
            }
        }

        TagReadOperationBuilder builder = new TagReadOperationBuilder();
        BankInfo params = new BankInfo(info);
        params.setStartAddr(addr);
        params.setBlockcnt(count);
        builder.addBankOperation(params);
        builder.addDataFilter(params.getPassword());
        // A zero duration makes readTags use the 1000 ms default for its reply wait.
        builder.setDuration(0L);

        final StringBuilder sb = new StringBuilder();
        final BankInfo tmp = filter;
        final BankInfo bank = params;
        final int blocks = count;

        try {
            ResponseCallback cb = new ResponseCallback() {
                public boolean onResponse(CommandFactory.Command2 cmd) throws ReaderException {
                    // readBank passes the read parameters as collectBankData's filter and its
                    // identifying filter as bank.
                    return collectBankData(bank, tmp, sb, blocks, cmd);
                }
            };
            readTags(builder, false, cb);
        } finally {
            if (filter != null) {
                try {
                    applyFilter((BankInfo) null, defaultTimeout);
                } catch (ReaderException e) {
                    Logger.error(e);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Appends the hex of the bank named by filter's bank id and then checks it against bank. If
     * the two disagree where they overlap, the text is discarded and false is returned, so the
     * read waits for another reply.
     */
    private boolean collectBankData(BankInfo filter, BankInfo bank, StringBuilder builder,
                                    int blocks, CommandFactory.Command2 cmd) throws ReaderException {
        TagData data = CommandFactory.parseTagData(cmd, -1, null);

        if (data == null || !matchFilters(data, filter, bank)) {
            return false;
        } else if (data.errorCode != 0) {
            // A tag that matched but reports an error code ends the read with that error.
            throw new ReaderException(TagErrors.messageFor(data.errorCode));
        } else {
            String value = null;

            switch (
                filter.getBankID()
            ) {
                case 0:
                    value = ByteUtils.bytes2HexStr_v3(data.reserved);
                    if (value != null) {
                        builder.append(value);
                    }
                    break;
                case 1:
                    value = ByteUtils.bytes2HexStr_v3(data.epcData);
                    builder.append(value);
                    break;
                case 2:
                    if (data.tidData != null) {
                        // Two bytes per word. A TID shorter than requested adds nothing, so that
                        // reply yields no data.
                        int len = (blocks << 1); // in bytes
                        if (len > data.tidData.length) {
                            break; // Reader return the data is not long enough.
                        }
                        value = ByteUtils.bytes2HexStr_v3(data.tidData, 0, len, "");
                        builder.append(value);
                    }
                    break;
                case 3:
                    value = ByteUtils.bytes2HexStr_v3(data.user);
                    if (value != null) {
                        builder.append(value);
                    }
                    break;
                default:
                    break;
            }

            BankInfo filter2 = new BankInfo(filter.getBankID());
            filter2.setStartAddr(filter.getStartAddr());
            filter2.setBankValue(builder.toString());
            if (isBankDifferent(bank, filter2)) {
                // The filter is not match the bank.
                builder.setLength(0);
                return false;
            }
        }

        return true; // Found the tag which match all the filters.
    }

    private boolean writeBankValue(BankInfo filter, BankInfo bank, int addr, String data) throws ReaderException {
        boolean result = false;
        // Writes need a non-empty identifying value, even when a chunk of writeBankData is sent.
        if (filter == null || (filter != null && filter.getBankValue() == null)
                || (filter != null && filter.getBankValue().length() == 0)) {
            throw new ReaderException("Identify data not set");
        }

        // Set per chunk only when the filter is on the bank being written; writeBankData sets it
        // once for the other case.
        if (filter.getBankID() == bank.getBankID()) {
            applyFilter(filter, defaultTimeout);
        }

        CommandFactory.WriteCommand cmd = new CommandFactory.WriteCommand();
        cmd.selectIds.add(Integer.valueOf(1)); // hard code as 1
        cmd.bank = bank.getBankID();
        cmd.pointer = addr;
        cmd.data = ByteUtils.hexStr2Bytes(data);
        CommandFactory.WriteCommand.WritePassword password = new CommandFactory.WriteCommand.WritePassword();
        // The password is the bank's, given as hex.
        password.password = ByteUtils.hexStr2Bytes(bank.getPassword());
        cmd.operations.add(new CommandFactory.CommandParam(password));

        try {
            BankInfo bInfo = new BankInfo(bank);
            bInfo.setStartAddr(addr);
            bInfo.setBankValue(data);
            onWriteCommand(filter, bInfo, cmd);
        } catch (ReaderException e) {
            Logger.error(e);
            if (filter.getBankID() == bank.getBankID()) {
                try {
                    applyFilter((BankInfo) null, defaultTimeout);
                } catch (ReaderException e2) {
                    Logger.error(e2);
                }
            }
            return false;
        }

        CommandFactory.Command2 c = CommandFactory.writeEpcTag(cmd);
        if (c == null) {
            if (filter.getBankID() == bank.getBankID()) {
                try {
                    applyFilter((BankInfo) null, defaultTimeout);
                } catch (ReaderException e2) {
                    Logger.error(e2);
                }
            }
            return false;
        }

        // 2000 ms for a tag write.
        int timeout = TimeoutLevel.Level_10.getValue2();

        byte[] packet = null;
        try {
            packet = sendAndReceive(c.toBytes(), timeout, altResponseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        // Cleared before the reply is checked, so a reader error thrown below still leaves no
        // filter from this call.
        if (filter.getBankID() == bank.getBankID()) {
            try {
                applyFilter((BankInfo) null, defaultTimeout);
            } catch (ReaderException e) {
                Logger.error(e);
            }
        }

        if (packet != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(packet);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                if (resp.command.data[0] == 0x00) {
                    result = true;
                } else {
                    // A reply with a non-zero status throws with ReaderErrors' text; a missing
                    // reply only returns false, which writeBankData counts as a failed try.
                    throw new ReaderException(ReaderErrors.messageFor(resp.command.data[0]));
                }
            }
        }

        return result;
    }

    public boolean applyLock(BankInfo filter, Gen2.LockBank lockBank, Gen2.LockType lockType) throws ReaderException {
        int TIMEOUT_LEVEL = defaultTimeout;
        // A failure to set the filter throws before any lock command is built.
        applyFilter(filter, TIMEOUT_LEVEL);
        boolean successful = false;

        CommandFactory.LockCommand lockCommand = new CommandFactory.LockCommand();
        lockCommand.selectIds.add(Integer.valueOf(1));
        lockCommand.lockType = CommandFactory.LockCommand.toCode(lockType);
        lockCommand.bank = CommandFactory.LockCommand.toCode(lockBank);

        String password = filter.getPassword();
        // The password is optional; when given it must be valid hex, otherwise the lock is
        // refused.
        if (!TextUtils.isEmpty(password)) {
            CommandFactory.LockCommand.LockPassword p = new CommandFactory.LockCommand.LockPassword();
            p.password = ByteUtils.hexStr2Bytes(password);

            if (p.password == null) {
                throw new ReaderException("Invalid password");
            }

            lockCommand.operations.add(new CommandFactory.CommandParam(p));
        }

        try {
            onLockTag(filter, lockBank, lockType, lockCommand);
        } catch (ReaderException e) {
            try {
                applyFilter((BankInfo) null, defaultTimeout);
            } catch (ReaderException e1) {
                Logger.error(e1);
            }
            throw e;
        }

        CommandFactory.Command2 cmd = CommandFactory.lockEpcTag(lockCommand);
        if (cmd == null) {
            try {
                applyFilter((BankInfo) null, TIMEOUT_LEVEL);
            } catch (ReaderException e) {
                Logger.error(e);
            }

            throw new ReaderException("Failed to gen lock command");
        }

        // An exception from sending leaves this method at once.
        byte[] packet = sendAndReceive(cmd.toBytes(), TIMEOUT_LEVEL, responseMatcher);
        try {
            applyFilter((BankInfo) null, TIMEOUT_LEVEL);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (packet != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(packet);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                if (
                        resp.command.data[0] == 0x00
                ) {
                    successful = true;
                } else {
                    // A non-zero status throws with the reader's error text, while a missing or
                    // malformed reply returns false.
                    throw new ReaderException(ReaderErrors.messageFor(resp.command.data[0]));
                }
            }
        }

        return successful;
    }

    public boolean killTagWithInfo(BankInfo info) {
        // The tag to kill is selected through the filter.
        int TIMEOUT_LEVEL = defaultTimeout;

        try {
            applyFilter(info, TIMEOUT_LEVEL);
        } catch (ReaderException e) {
            Logger.error(e);
            return false;
        }

        CommandFactory.KillCommand killCommand = new CommandFactory.KillCommand();
        killCommand.selectIds.add(Integer.valueOf(1));
        boolean successful = false;

        // A kill needs a password; without one the filter is cleared and false is returned.
        String pwd = info.getPassword();
        if (pwd == null) {
            try {
                applyFilter(null, TIMEOUT_LEVEL);
            } catch (ReaderException e) {
                Logger.error(e);
            }
            return false;
        }

        killCommand.password = ByteUtils.hexStr2Bytes(pwd);
        if (killCommand.password == null) {
            Logger.info("E710Communication", "Invalid password");
            return false;
        }

        try {
            onBankOperation(info, killCommand);
        } catch (ReaderException e) {
            Logger.error(e);
            try {
                applyFilter((BankInfo) null, defaultTimeout);
            } catch (ReaderException e2) {
                Logger.error(e2);
            }
        }

        // The selecting BankInfo is also sent as an operation of the kill command.
        killCommand.addOperation(new CommandFactory.CommandParam(info));
        CommandFactory.Command2 cmd = CommandFactory.killEpcTag(killCommand);
        if (cmd == null) {
            try {
                applyFilter((BankInfo) null, TIMEOUT_LEVEL);
            } catch (ReaderException e) {
                Logger.error(e);
            }
            return false;
        }

        byte[] packet = null;
        try {
            packet = sendAndReceive(cmd.toBytes(), TIMEOUT_LEVEL, responseMatcher);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        try {
            applyFilter(null, TIMEOUT_LEVEL);
        } catch (ReaderException e) {
            Logger.error(e);
        }

        if (packet != null) {
            CommandFactory.Frame resp = CommandFactory.parseFrame(packet);
            if (resp != null && CommandFactory.isBit5Set(resp.command) && resp.command.data != null
                    && resp.command.data.length > 0) {
                // True only for status 0x00; reader errors and missing replies both give false.
                if (resp.command.data[0] == 0x00) {
                    successful = true;
                }
            }
        }

        return successful;

    }

    /**
     * Streams a firmware file in three phases: a start packet with index 0, the file in numbered
     * parts, and a finish packet with index -1. arm selects the bdSoftwareUpgrade commands instead
     * of softwareUpgrade. Every failure ends in cb.onError and false.
     */
    private boolean upgradeFirmware(String fileName, ProgressListener cb, boolean arm, boolean full) {
        if (cb == null) {
            cb = new ProgressListener() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onError(String error) {
                }
            };
        }

        // Any running read is stopped first, so tag frames do not mix with upgrade replies.
        stopRead();
        CommandFactory.Command2 cmd = arm
                ? CommandFactory.bdSoftwareUpgrade(0, null)
                : CommandFactory.softwareUpgrade(0, null);
        int retry = 0;
        byte[] packet = null;
        String msg = "";

        // At most two tries of the start packet. A missing reply is retried once, a non-zero
        // status or an exception fails at once, and a reply without the response bit or without
        // data just uses up a try.
        while (retry < 2) {
            try {
                packet = sendAndReceive(cmd.toBytes(), TimeoutLevel.Level_10.getValue2(), responseMatcher);
                if (packet != null) {
                    CommandFactory.Frame resp = CommandFactory.parseFrame(packet);
                    if (
                            resp != null
                                    &&
                                    CommandFactory.isBit5Set(resp.command)
                                    &&
                                    resp.command.data != null
                                    &&
                                    resp.command.data.length > 0
                    ) {
                        if (resp.command.data[0] != 0x00) {
                            msg = "Failed to upgrade reader";
                        }
                        break;
                    }
                } else {
                    if (1 == retry) {
                        msg = "The reader not response for the upgrade";
                        break;
                    }
                }
            } catch (ReaderException e) {
                Logger.error(e);
                msg = e.getMessage();
                break;
            }
            retry++;
        }

        if (msg.length() > 0) {
            cb.onError(msg);
            return false;
        }

        final String[] errMsg = new String[]{""};
        final ProgressListener listener = cb;
        final OnFileReadEachPart part = new OnFileReadEachPart() {
            /*
             * Sends one part of the file to the reader and waits for the
             * response packet acknowledging that part.
             */
            @Override
            public boolean onEachPartRead(int index, byte[] data, long from, long length) {
                byte[] packet = null;
                CommandFactory.Command2 c = (arm)
                        ? CommandFactory.bdSoftwareUpgrade(index, data)
                        : CommandFactory.softwareUpgrade(index, data);

                try {
                    // A part counts as sent only when onPartReply accepts a reply; the progress
                    // callback runs from inside that check.
                    packet = sendAndReceiveRetry(c.toBytes(), TimeoutLevel.Level_10.getValue2(), (s, r) -> onPartReply(index, listener, from, length, s, r), true, true);
                    if (packet == null) {
                        errMsg[0] = "Reader not response for the upgrade";
                    }
                } catch (ReaderException e) {
                    Logger.error(e);
                    errMsg[0] = e.getMessage();
                }

                return (packet != null) ? true : false;
            }

            private boolean onPartReply(int index, ProgressListener listener, long from, long length, byte[] s, byte[] r) {
                if (responseMatcher.matches(s, r)) {
                    if (debugLogging) {
                        Logger.debug("E710Communication", "Upgrade CB Compare: " + ByteUtils.bytes2HexStr_v3(s)
                                + " " + ByteUtils.bytes2HexStr_v3(r));
                    }
                    CommandFactory.Frame resp = CommandFactory.parseFrame(r);
                    // The reply must echo the part's index in its first four data bytes, read as
                    // an int, and have status 0x00 in byte 4.
                    if (
                            resp != null
                                    &&
                                    CommandFactory.isBit5Set(resp.command)
                                    &&
                                    resp.command.data != null
                                    &&
                                    resp.command.data.length > 4
                                    &&
                                    ByteUtils.byte2int(resp.command.data, 0, true) == index
                                    &&
                                    resp.command.data[4] == 0x00
                    ) {
                        listener.onProgress(from, length);
                        return true;
                    }
                }
                return false;
            }
        };

        // Parts are the reader's maximum packet size less 32 bytes of room, or 248 bytes when that
        // size is unknown.
        int chunkSize = getMaxPacketSize();
        if (chunkSize > 0) {
            chunkSize -= 32;
        } else {
            chunkSize = 248;
        }
        boolean readForEachPart = FileUtil.readForEachPart(fileName, chunkSize, part);
        // Holds the reason recorded by the last failed part, or "" when all parts went through.
        msg = errMsg[0];
        if (readForEachPart) {
            // Send the finish packet to complete the update.
            cmd = (arm)
                    ? CommandFactory.bdSoftwareUpgrade(-1, null)
                    : CommandFactory.softwareUpgrade(-1, null);
            packet = null;
            try {
                packet = sendAndReceive(cmd.toBytes(), TimeoutLevel.Level_11.getValue2(), responseMatcher);
                if (packet == null) {
                    msg = "Reader not response for the upgrade";
                }
            } catch (ReaderException e) {
                Logger.error(e);
                msg = e.getMessage();
            }

            if (packet != null) {
                CommandFactory.Frame resp = CommandFactory.parseFrame(packet);
                // The finish reply must echo index -1 and status 0x00; anything else is reported
                // as bad response data.
                if (
                        resp != null
                                &&
                                CommandFactory.isBit5Set(resp.command)
                                &&
                                resp.command.data != null
                                &&
                                resp.command.data.length > 0
                                &&
                                -1 == ByteUtils.byte2int(resp.command.data, 0, true)
                                &&
                                resp.command.data[4] == 0x00
                ) {
                    // With full set, the reader is rebooted; the reboot is sent without waiting
                    // for a reply.
                    if (full) {
                        cmd = CommandFactory.rebootReader();
                        try {
                            sendData(cmd.toBytes());
                        } catch (ReaderException e) {
                            Logger.error(e);
                            msg = e.getMessage();
                            cb.onError(msg);
                            return false;
                        }
                    }
                    cb.onFinished();
                    return true;
                } else {
                    msg = "Error upgrade response data";
                }
            }
        }

        cb.onError(msg);
        return false;
    }

    @Override
    public boolean startInventory(String fileName, ProgressListener listener, boolean b) {
        // Runs upgradeFirmware with arm set, so the bdSoftwareUpgrade commands are used; b is
        // passed as full, which decides the reboot.
        return upgradeFirmware(fileName, listener, true, b);
    }

    @Override
    public boolean handleFrame(byte[] data, int offset, int length) {
        if (data == null) {
            return false; // No data to parse.
        }

        // lastFrame and pendingData let parseFrame rebuild frames that arrive split across several
        // buffers; null means more bytes are needed.
        CommandFactory.Frame frame = CommandFactory.parseFrame(
                data, offset, length, lastFrame, pendingData
        );

        if (frame == null) {
            // Still waiting for next...
            return false;
        }

        lastFrame = frame;

        List listeners = getErrorListeners();

        // A frame without the response bit is a report. Outside a continuous read it only resets
        // the per-read state; during one, each successful tag report goes to the listeners.
        if (!CommandFactory.isBit5Set(frame.command)) {
            // Receive tag data
            if (!continuousRead) {
                pendingData = null;
                lastTagReads = null;
            } else if (
                    CommandFactory.hasBit4(frame.command)
                            &&
                            CommandFactory.hasFlag2(frame.command)
                            &&
                            frame.command.data.length > 0
                            &&
                            frame.command.length > 0
                            &&
                            frame.command.data[0] == 0x00
            ) {
                // Parsed with the same addition bank and read option that readTags stored for this
                // read.
                TagData tag = CommandFactory.parseTagData(
                        frame.command,
                        (readAdditionData == null) ? -1 : TagAdditionData.getBankId(readAdditionData),
                        readOption
                );
                BankInfo myFilter = null;
                BankInfo myADBank = null;

                if (null != tag) {
                    if (tag.errorCode != 0) {
                        Logger.warn(
                                "E710Communication",
                                "Error while reading tag "
                                        +
                                        ByteUtils.bytes2HexStr_v3(tag.epc)
                                        +
                                        " reason: "
                                        +
                                        TagErrors.messageFor(tag.errorCode)
                        );
                    }

                    // The filter and addition bank are copied under stateLock, so a concurrent
                    // applyFilter cannot change them halfway through the match.
                    synchronized (stateLock) {
                        myFilter = filter;
                        myADBank = additionBankInfo;
                    }
                    if (myFilter != null && !matchFilters(tag, myADBank, myFilter)) {
                        return false;
                    }

                    // The same array is handed to listeners for every tag, so a listener that
                    // keeps it will see it overwritten by the next tag.
                    if (lastTagReads == null) {
                        lastTagReads = new TagReadData[]{tag.toTagReadData()};
                    } else {
                        lastTagReads[0] = tag.toTagReadData();
                    }

                    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                        OnTagReadListener l = (OnTagReadListener) it.next();
                        l.onTagRead(lastTagReads); // only report one tag
                    }
                }

                // Kept for the next parseFrame call; returning false marks the frame as a tag
                // report rather than a reply.
                pendingData = frame.command.data;
                return false;
            }
        } else if (CommandFactory.isBit5Set(frame.command)) { // Response
            // A response frame ends the pending tag state, and true is returned for it.
            pendingData = null;
            lastTagReads = null;
        }

        return true;
    }

    /**
     * Receives each tag report of a read; returns true when the report was taken and false when it
     * was skipped.
     */
    interface ResponseCallback {
        boolean onResponse(CommandFactory.Command2 cmd) throws ReaderException;
    }

    /**
     * Receives the frames stopInventory's matcher does not treat as the stop reply or the
     * read-complete frame.
     */
    private interface PacketListener {
        void onPacket(byte[] response);
    }

    /**
     * Builds a communicator on the given Communicator; build passes whatever was set, null when
     * setCommunicator was not called.
     */
    public static class Builder {

        private Communicator communicator = null;

        public E710Communicator.Builder setCommunicator(Communicator comm) {
            communicator = comm;
            return this;
        }

        public E710Communicator build() {
            return new E710Communicator(communicator);
        }
    }
}
