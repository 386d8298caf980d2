/*
 * Drives an RFID module over a Communicator. Commands are built with FrameCodec and sent with
 * sendAndReceive, which pairs each reply with its request through isFrameMatch. Each reply is
 * parsed into a FrameTypes.Response, where code 0 means success. Configuration calls (region,
 * session, profile, target, Q, antenna power, frequency hop table) turn API values into
 * protocol-parameter or raw payload bytes. Tag reads and writes first send stop and abort frames,
 * then send a payload whose filter section comes from buildBankSelect. Inventory runs in one of
 * two ways: syncReadTags runs one timed search and then fetches the buffered tags in batches,
 * while startAsyncRead starts streaming, and handleFrame passes the reported tags to listeners
 * only while the asyncReading flag is set. startInventory writes a firmware file to the module in
 * 128-byte parts and then confirms it with a checksum frame.
 */
package com.honeywell.rfidservice.readers.silion;

import com.honeywell.rfidservice.DeviceConfig;
import com.honeywell.rfidservice.readers.communicators.Communicator;
import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.BankInfo;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.ReadParam;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;
import com.honeywell.rfidservice.rfid.TagReadBuilder;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.TagReadOption;
import com.honeywell.rfidservice.rfid.WorkMode;
import com.honeywell.rfidservice.utils.ByteUtils;
import com.honeywell.rfidservice.utils.FileUtil;
import com.honeywell.rfidservice.utils.OnFileReadEachPart;

import java.util.ArrayList;
import java.util.List;

import rfid.log.Logger;
import rfid.reader.ReaderException;
import rfid.reader.ReaderType;
import com.honeywell.rfidservice.rfid.ProgressListener;
import com.honeywell.rfidservice.rfid.OnTagReadListener;

public class SilionReader extends SilionBaseReader {

    /**
     * Counts sync reads in a row that returned zero tags. syncReadTags resets it to 0 when a read
     * finds tags, and again after the fifth empty read in a row has triggered
     * onRepeatedEmptyReads.
     */
    private int emptyReadCount = 0;
    /**
     * Set true only when startAsyncRead gets a successful ack, and cleared by setInventory.
     * handleFrame checks it to decide whether a generic response is a tag report to dispatch or is
     * just acknowledged.
     */
    private boolean asyncReading = false;
    /**
     * Holds the last antenna power that was read or written successfully. It stays null until one
     * of those calls succeeds.
     */
    private AntennaPower antennaPower = null;
    /**
     * Passed to every sendAndReceive call in this class, so every request is paired with its reply
     * by the same isFrameMatch rule.
     */
    private final FrameFilter responseListener;
    /**
     * Used as the first argument of every Logger.info call in this class, and as the separator
     * argument in readBankData's hex conversion.
     */
    private static final String EMPTY = "";

    public SilionReader(Communicator communicator) {
        super(communicator);
        // The filter has no state of its own, so one instance is built here and shared by all
        // calls.
        this.responseListener = (sent, received) -> isFrameMatch(sent, received);
    }

    /**
     * Sends an empty-payload frame and waits up to 500 ms for a matching reply. The ack is not
     * inspected, so callers continue whatever the module answers; only an exception from
     * sendAndReceive stops them.
     */
    private void abortInventory() throws ReaderException {
        final byte[] payload = new byte[]{};
        final byte[] inventory = FrameCodec.SimpleFrameEncoder.encode((byte) -109, payload);
        sendAndReceive(inventory, 500L, responseListener);
    }

    /**
     * A null response counts as failure. Callers use this to tell a missing ack, which gets a
     * generic message, apart from a nonzero code, which gets ErrorCodes text.
     */
    private static boolean isSuccess(FrameTypes.Response response) {
        return response != null && response.code == 0;
    }

    /**
     * Called from startChannelReading when readModuleProgram returns false. Throws if the ack is
     * missing or carries a nonzero code.
     */
    private void bootModule() throws ReaderException {
        final byte[] boot = FrameCodec.SimpleFrameEncoder.encode((byte) 4);
        final byte[] response = sendAndReceive(boot, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            throw new ReaderException("Cannot boot module");
        }
    }

    /**
     * Runs in a fixed order: base setup, then a fire-and-forget inventory frame, then the program
     * check. If readModuleProgram throws (failed ack or an unknown program value), the exception
     * propagates and bootModule is not attempted.
     */
    @Override
    public void startChannelReading() throws ReaderException {
        super.startChannelReading();
        try {
            // With false, setInventory only sends the frame and clears asyncReading, without
            // waiting. Any send error is ignored so attaching still reaches the program check.
            setInventory(false);
        } catch (ReaderException ignored) {
        }
        if (!readModuleProgram()) {
            bootModule();
        }
    }

    /**
     * Only resetIfNeeded calls this, and only after readModuleProgram has returned true. A missing
     * or failed ack throws.
     */
    private void resetModule() throws ReaderException {
        final byte[] reset = FrameCodec.SimpleFrameEncoder.encode((byte) 9);
        final byte[] response = sendAndReceive(reset, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            throw new ReaderException("Cannot boot module");
        }
    }

    /**
     * Returns the RegionFrequencies array itself; no copy is made here.
     */
    public static int[] getFrequencies() {
        return RegionFrequencies.allFrequencies;
    }

    @Override
    public boolean attachToChannel() {
        return super.attachToChannel();
    }

    @Override
    public ReaderType getEventHandler() {
        return ReaderType.SILION;
    }

    /**
     * Builds a new array on every call, so callers may modify it. It lists the same 25 regions, in
     * the same order, as getSupportRegions.
     */
    @Override
    public RegionV2[] getAllRegions() {
        return new RegionV2[]{
                RegionV2.China,
                RegionV2.NA,
                RegionV2.Europe,
                RegionV2.Algeria,
                RegionV2.ANZ,
                RegionV2.Bangladesh,
                RegionV2.Brazil,
                RegionV2.BruneiDarussalam,
                RegionV2.Chile,
                RegionV2.HongKong,
                RegionV2.India,
                RegionV2.Indonesia,
                RegionV2.Israel,
                RegionV2.Korea,
                RegionV2.Malaysia,
                RegionV2.Peru,
                RegionV2.Russian,
                RegionV2.Singapore,
                RegionV2.SouthAfrica,
                RegionV2.Taiwan,
                RegionV2.Thailand,
                RegionV2.VenezuelaRB,
                RegionV2.Vietnam,
                RegionV2.Morocco,
                RegionV2.Japan
        };
    }

    /**
     * Sends a Command2 frame and decodes one antenna's power settings from the reply. Any failure
     * is logged and null is returned; nothing is thrown. On success the single-element result is
     * also cached in antennaPower.
     */
    @Override
    public AntennaPower[] getAntennaPower() {
        final List<Byte> data = new ArrayList<>();
        data.add((byte) -111);
        data.add((byte) 0);
        final FrameTypes.Command2 command = new FrameTypes.Command2();
        command.type = -86;
        command.command = 64;
        command.payload = ByteUtils.list2Array(data);
        try {
            final byte[] get = ((FrameCodec.FrameEncoder) null).encode(command);
            final byte[] response = sendAndReceive(get, 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            // At least 3 payload bytes are needed before byte 2 can be tested below. A failed code
            // or a shorter payload drops to the logging branch after this block.
            if (isSuccess(ack) && ack.payload != null && 3 <= ack.payload.length) {
                AntennaPower[] ret;
                // 90 in the third byte means the module reports its default power
                if (90 == ack.payload[2]) {
                    ret = readDefaultAntennaPower();
                    if (ret == null) {
                        return null;
                    }
                } else if (12 > ack.payload.length) {
                    Logger.info(EMPTY, "Cannot get antenna power " + ErrorCodes.getErrorMessage(ack.code));
                    return null;
                } else {
                    ret = new AntennaPower[1];
                    ret[0] = new AntennaPower(ack.payload[5],
                            ByteUtils.bytes2Short(ack.payload, 6, true),
                            ByteUtils.bytes2Short(ack.payload, 8, true));
                }
                antennaPower = ret[0];
                return ret;
            }
            // Reached when the code is nonzero or the payload is missing or too short. A null ack
            // gets the generic message; otherwise the ack's code is turned into text.
            if (ack == null) {
                Logger.info(EMPTY, "Cannot get antenna power.");
            } else {
                Logger.info(EMPTY, "Cannot get antenna power " + ErrorCodes.getErrorMessage(ack.code));
            }
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return null;
    }

    /**
     * Needs at least 6 payload bytes: byte 1 is the antenna id, bytes 2-3 the read power and bytes
     * 4-5 the write power. A bad ack returns null after logging. A communication exception
     * propagates to getAntennaPower's catch block.
     */
    private AntennaPower[] readDefaultAntennaPower() throws ReaderException {
        final byte[] defaultPower = FrameCodec.SimpleFrameEncoder.encode((byte) 97, new byte[]{});
        final byte[] response = sendAndReceive(defaultPower, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack) && ack.payload != null && 6 <= ack.payload.length) {
            AntennaPower[] ret = new AntennaPower[1];
            ret[0] = new AntennaPower(ack.payload[1],
                    ByteUtils.bytes2Short(ack.payload, 2, true),
                    ByteUtils.bytes2Short(ack.payload, 4, true));
            return ret;
        }
        if (ack == null) {
            Logger.info(EMPTY, "Cannot get default antenna power.");
        } else {
            Logger.info(EMPTY, "Cannot get default antenna power " + ErrorCodes.getErrorMessage(ack.code));
        }
        return null;
    }

    /**
     * Looks up the static per-region table with no module traffic. getFreqHopTable, by contrast,
     * asks the module for its current table.
     */
    @Override
    public int[] getEntireFreqHopTable(Region region) {
        return RegionFrequencies.getFrequencies(region);
    }

    /**
     * The payload must be a whole number of 4-byte entries, each decoded by byte2int. A 12-byte
     * payload gives 12>>>2 = 3 entries read from offsets 0, 4 and 8. A 10-byte payload fails,
     * because 10&3 = 2, and throws. A null payload yields an empty array, and a failed ack throws.
     */
    @Override
    public int[] getFreqHopTable() throws ReaderException {
        final byte[] get = FrameCodec.SimpleFrameEncoder.encode((byte) 101);
        final byte[] response = sendAndReceive(get, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            throw new ReaderException("Cannot get frequency hop table.");
        } else if (ack.payload != null) {
            if ((ack.payload.length & 3) > 0) {
                throw new ReaderException("Invalid data length of frequency hop table.");
            }
            int[] table = new int[ack.payload.length >>> 2];
            for (int i = 0, j = 0; i < ack.payload.length; i += 4, ++j) {
                table[j] = ByteUtils.byte2int(ack.payload, i, true);
            }
            return table;
        } else {
            return new int[0];
        }
    }

    /**
     * Makes two round trips: readVersions for the hardware bytes, then a serial-number query. The
     * result is the dotted hex of the hardware version, a dash, then the serial hex. Any failure
     * is logged and gives null.
     */
    @Override
    public String getHardwareVersion() {
        try {
            final VersionInfo version = readVersions();
            final byte[] getSN = FrameCodec.SimpleFrameEncoder.encode((byte) 16, new byte[]{});
            final byte[] response = sendAndReceive(getSN, 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (!isSuccess(ack) || ack.payload == null) {
                String errText = ack != null
                        ? "Cannot get serial number: " + ErrorCodes.getErrorMessage(ack.code)
                        : "Cannot get serial number.";
                throw new ReaderException(errText);
            }
            return String.format("%s-%s", ByteUtils.bytes2HexStr(version.hardwareVersion, "."),
                    ByteUtils.bytes2HexStr_v3(ack.payload));
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return null;
    }

    /**
     * Reads parameter 2 of protocol 5. Module values 0x10 through 0x15 map to profiles 0 through 5
     * by subtracting 0x10, so 0x13 gives 3. Any other value throws. setProfile performs the
     * inverse mapping.
     */
    @Override
    public int getProfile() throws ReaderException {
        int profileId;
        ProtocolParam protocolParam = getProtocolParam((byte) 5, (byte) 2);
        switch (protocolParam.value2) {
            case 0x10:
                profileId = 0;
                break;
            case 0x11:
                profileId = 1;
                break;
            case 0x12:
                profileId = 2;
                break;
            case 0x13:
                profileId = 3;
                break;
            case 0x14:
                profileId = 4;
                break;
            case 0x15:
                profileId = 5;
                break;
            default:
                throw new ReaderException("Invalid profile value " + protocolParam.value2);
        }
        return profileId;
    }

    /**
     * Reads the module's region id. If DeviceConfig.readerIndex picks a Region whose module id
     * equals the module's, that configured Region is returned instead of region.toRegion(). An
     * index of -1 or one past the end of Region.values() skips this preference.
     */
    @Override
    public Region getRegion() throws ReaderException {
        ModuleRegion region = readModuleRegion();
        if (-1 != DeviceConfig.readerIndex && DeviceConfig.readerIndex < Region.values().length) {
            Region regionDesired = Region.values()[DeviceConfig.readerIndex];
            if (ModuleRegion.from(regionDesired).getModuleRegion() == region.getModuleRegion()) {
                return regionDesired;
            }
        }
        return region.toRegion();
    }

    /**
     * Returns null when the read fails (readProtocolParam has already logged it) or when the
     * module value is outside 0-3.
     */
    @Override
    public Gen2.Session getSession() {
        ProtocolParam protocolParam = readProtocolParam((byte) 5, (byte) 0);
        if (protocolParam == null) return null;
        switch (protocolParam.value2) {
            case 0:
                return Gen2.Session.Session0;
            case 1:
                return Gen2.Session.Session1;
            case 2:
                return Gen2.Session.Session2;
            case 3:
                return Gen2.Session.Session3;
        }
        return null;
    }

    /**
     * The third format argument is empty, so the minor and build strings are joined with no
     * separator between them. Only the major string is followed by a dash.
     */
    @Override
    public String getSoftwareVersion() {
        try {
            final VersionInfo version = readVersions();
            return String.format("%s-%s%s%s", ByteUtils.bytes2HexStr(version.softwareMajor, "."),
                    ByteUtils.bytes2HexStr(version.softwareMinor, "."), "",
                    ByteUtils.bytes2HexStr(version.softwareBuild, "."));
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return null;
    }

    @Override
    public RegionV2[] getSupportRegions() {
        return new RegionV2[]{
                RegionV2.China,
                RegionV2.NA,
                RegionV2.Europe,
                RegionV2.Algeria,
                RegionV2.ANZ,
                RegionV2.Bangladesh,
                RegionV2.Brazil,
                RegionV2.BruneiDarussalam,
                RegionV2.Chile,
                RegionV2.HongKong,
                RegionV2.India,
                RegionV2.Indonesia,
                RegionV2.Israel,
                RegionV2.Korea,
                RegionV2.Malaysia,
                RegionV2.Peru,
                RegionV2.Russian,
                RegionV2.Singapore,
                RegionV2.SouthAfrica,
                RegionV2.Taiwan,
                RegionV2.Thailand,
                RegionV2.VenezuelaRB,
                RegionV2.Vietnam,
                RegionV2.Morocco,
                RegionV2.Japan
        };
    }

    /**
     * The first payload byte is signed and widened to float, so 0xE2 reads as -30.0. A failed ack
     * or empty payload throws.
     */
    @Override
    public float getTemperature() throws ReaderException {
        final byte[] get = FrameCodec.SimpleFrameEncoder.encode((byte) 114);
        final byte[] response = sendAndReceive(get, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack) && ack.payload != null && 0 < ack.payload.length) {
            return ack.payload[0];
        }
        throw new ReaderException("Cannot get temperature.");
    }

    /**
     * The EPC length must be a multiple of 4 characters. For example, 24 passes (24&3 = 0) and 22
     * fails (22&3 = 2). Unlike lockTag, a bad length is logged and returns false rather than
     * throwing.
     */
    @Override
    public boolean killTag(String epc, String password) {
        if ((epc.length() & 3) > 0) {
            Logger.info(EMPTY, "Length of EPC for killing tag should be multiples of 4.");
            return false;
        } else {
            final BankInfo filterData = new BankInfo(epc, 1,
                    epc.length() >>> 2, password);
            return killTagWithFilter(filterData);
        }
    }

    /**
     * Applies the same multiple-of-4 length rule as killTag, but throws instead of returning
     * false. Validation of the filter and password then happens in lockBankData.
     */
    @Override
    public boolean lockTag(String epc, Gen2.LockBank lockBank, Gen2.LockType lockType, String password)
            throws ReaderException {
        if ((epc.length() & 3) > 0) {
            throw new ReaderException("Length of EPC for locking tag should be multiples of 4.");
        } else {
            final BankInfo filterData = new BankInfo(epc, 1, epc.length() >>> 2, password);
            return lockBankData(filterData, lockBank, lockType);
        }
    }

    /**
     * Only starts the inventory and returns. Tags arrive later through handleFrame and
     * dispatchTagRead.
     */
    @Override
    public boolean read(ReadParam readParam) {
        return startAsyncRead(readParam.getFilter(), readParam.getTagReadOption(),
                readParam.getAdditionData());
    }

    /**
     * Filters on the EPC in bank 1 and reads len blocks from startAddr of the target bank. The
     * module timeout is 2000 ms and up to 3 attempts are made; the last error is thrown if all
     * fail.
     */
    @Override
    public String readTagData(String epc, int bank, int startAddr, int len, String password)
            throws ReaderException {
        final BankInfo filterData = new BankInfo(epc, 1);
        filterData.setPassword(password);
        final BankInfo targetData = new BankInfo(bank);
        targetData.setStartAddr(startAddr);
        targetData.setBlockcnt(len);
        return readBankData(filterData, targetData, 2000L, 3);
    }

    /**
     * Only power[0] is used. An empty array raises ArrayIndexOutOfBoundsException before anything
     * is sent. The payload is six fixed bytes, then read power, write power and a zero, each as a
     * 2-byte short masked to 16 bits. Failures are logged and return false, and the cache is
     * updated only on success.
     */
    @Override
    public boolean setAntennaPower(AntennaPower[] power) {
        final List<Byte> data = new ArrayList<>();
        data.add((byte) -111);
        data.add((byte) 1);
        data.add((byte) 0);
        data.add((byte) -111);
        data.add((byte) 4);
        data.add((byte) 1);
        ByteUtils.addBytesToList(data, ByteUtils.short2byte(
                (short) (power[0].getReadPower() & 0x0FFFF), true));
        ByteUtils.addBytesToList(data, ByteUtils.short2byte(
                (short) (power[0].getWritePower() & 0x0FFFF), true));
        ByteUtils.addBytesToList(data, ByteUtils.short2byte((short) 0, true));
        // the third byte holds the length of what follows the first four bytes
        data.set(2, (byte) ((data.size() - 4) & 0x0FF));
        final FrameTypes.Command2 command = new FrameTypes.Command2();
        command.type = -86;
        command.command = 64;
        command.payload = ByteUtils.list2Array(data);
        boolean success = false;
        try {
            final byte[] set = ((FrameCodec.FrameEncoder) null).encode(command);
            final byte[] response = sendAndReceive(set, 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            success = isSuccess(ack);
            if (!success) {
                if (ack == null) {
                    Logger.info(EMPTY, "Cannot set antenna power.");
                } else {
                    Logger.info(EMPTY, "Cannot set antenna power "
                            + ErrorCodes.getErrorMessage(ack.code));
                }
            }
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        if (success) {
            antennaPower = new AntennaPower(power[0].getAntennaId(),
                    power[0].getReadPower(),
                    power[0].getWritePower());
        }
        return success;
    }

    /**
     * Keeps only frequencies that appear in the table for the module's current region, drops
     * duplicates and preserves first-occurrence order. The remaining list is sent even if some
     * entries were dropped, and even if none remain. Elements are unboxed with an (int) cast, so a
     * non-Integer element throws ClassCastException, which this method does not catch.
     */
    @Override
    public boolean setFreqHopTable(List frequencies) {
        boolean success = false;
        try {
            RegionV2 region = getRegionV2();
            final List<Integer> validFreq = new ArrayList<>();
            final int[] freqTable = getFreqTableFor(region);
            if (freqTable == null) {
                Logger.info(EMPTY, "Cannot get frequency table for region " + region);
                return false;
            }
            for (Object f : frequencies) {
                int freq = (int) f;
                // Scans the region table and stops at the first equal entry, so each input value
                // is checked at most once against the table.
                for (int t : freqTable) {
                    if (freq == t) {
                        if (!validFreq.contains(Integer.valueOf(freq))) {
                            validFreq.add(freq);
                        }
                        break;
                    }
                }
            }
            // A mismatch is only logged. For example, three inputs of which one is a duplicate
            // leave two valid entries, and the set still goes ahead.
            if (validFreq.size() != frequencies.size()) {
                Logger.info(EMPTY, "Some frequencies are not valid for region " + region);
            }
            // Each frequency takes 4 bytes from int2byte, so five valid entries make a 20-byte
            // payload.
            final byte[] frequencyTable = new byte[validFreq.size() * 4];
            for (int i = 0; i < validFreq.size(); ++i) {
                System.arraycopy(ByteUtils.int2byte(validFreq.get(i), true), 0,
                        frequencyTable, i * 4, 4);
            }
            final byte[] setFreq = FrameCodec.SimpleFrameEncoder.encode((byte) -107,
                    frequencyTable);
            final byte[] response = sendAndReceive(setFreq, 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (isSuccess(ack)) {
                success = true;
            } else {
                String message = (ack != null)
                        ? "Cannot set frequencies for " + region + ": " + ErrorCodes.getErrorMessage(ack.code)
                        : "Cannot set frequencies for " + region + ".";
                // Thrown so that the catch below logs it once with a common prefix and the method
                // returns false.
                throw new ReaderException(message);
            }
        } catch (ReaderException e) {
            Logger.info(EMPTY, "Failed to set frequencies: " + e.getMessage());
        }
        return success;
    }

    /**
     * Accepts profileId 0-5 only, because profileId + 0x10 must land in 0x10-0x15; for example, 3
     * gives 0x13. The value is sent as value2 of protocol 5, parameter 2, which setProtocolParam
     * writes as a 3-byte payload.
     */
    @Override
    public boolean setProfile(int profileId) {
        byte profileValue;
        switch (profileId + 0x10) {
            case 0x10:
                profileValue = 0x10;
                break;
            case 0x11:
                profileValue = 0x11;
                break;
            case 0x12:
                profileValue = 0x12;
                break;
            case 0x13:
                profileValue = 0x13;
                break;
            case 0x14:
                profileValue = 0x14;
                break;
            case 0x15:
                profileValue = 0x15;
                break;
            default:
                Logger.info(EMPTY, "Profile " + profileId + " not supported");
                return false;
        }
        ProtocolParam protocolParam = new ProtocolParam((byte) 5,
                (byte) 2, (byte) 0, profileValue);
        return sendProtocolParam(protocolParam);
    }

    /**
     * A q of -1 builds the value1 = 0 form, which setProtocolParam sends as a 3-byte payload
     * without a Q. Values 0-15 send value1 = 1 followed by q. Anything else, such as 16 or -2, is
     * logged and rejected.
     */
    @Override
    public boolean setQ(int q) {
        ProtocolParam protocolParam;
        if (-1 == q) {
            protocolParam = new ProtocolParam((byte) 5, (byte) 18,
                    (byte) 0, (byte) 0);
        } else if (q < 0x00 || q > 0x0F) {
            Logger.info(EMPTY, "Invalid Q value " + q);
            return false;
        } else {
            protocolParam = new ProtocolParam((byte) 5, (byte) 18,
                    (byte) 1, (byte) (q & 0x0ff));
        }
        return sendProtocolParam(protocolParam);
    }

    /**
     * If ModuleRegion has no module id for the region, setModuleRegion throws, and that becomes
     * false here after logging.
     */
    @Override
    public boolean setRegion(Region region) {
        try {
            setModuleRegion(ModuleRegion.from(region));
            return true;
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return false;
    }

    /**
     * Session0 through Session3 map to value2 0 through 3 of protocol 5, parameter 0. Passing a
     * null session throws NullPointerException from the switch.
     */
    @Override
    public boolean setSession(Gen2.Session session) {
        ProtocolParam protocolParam;
        switch (session) {
            case Session0:
                protocolParam = new ProtocolParam((byte) 5, (byte) 0,
                        (byte) 0x00, (byte) 0);
                break;
            case Session1:
                protocolParam = new ProtocolParam((byte) 5, (byte) 0,
                        (byte) 0x00, (byte) 1);
                break;
            case Session2:
                protocolParam = new ProtocolParam((byte) 5, (byte) 0,
                        (byte) 0x00, (byte) 2);
                break;
            case Session3:
                protocolParam = new ProtocolParam((byte) 5, (byte) 0,
                        (byte) 0x00, (byte) 3);
                break;
            default:
                Logger.info(EMPTY, "Session " + session + " not supported");
                return false;
        }
        return sendProtocolParam(protocolParam);
    }

    /**
     * Targets 0-3 map to (value1, value2) pairs (1,0), (1,1), (0,0) and (0,1). They are sent as
     * protocol 5, parameter 1, which uses the 4-byte payload form.
     */
    @Override
    public boolean setTarget(int target) {
        ProtocolParam protocolParam;
        switch (target) {
            case 0:
                protocolParam = new ProtocolParam((byte) 5,
                        (byte) 1, (byte) 0x01, (byte) 0);
                break;
            case 1:
                protocolParam = new ProtocolParam((byte) 5,
                        (byte) 1, (byte) 0x01, (byte) 1);
                break;
            case 2:
                protocolParam = new ProtocolParam((byte) 5,
                        (byte) 1, (byte) 0x00, (byte) 0);
                break;
            case 3:
                protocolParam = new ProtocolParam((byte) 5,
                        (byte) 1, (byte) 0x00, (byte) 1);
                break;
            default:
                Logger.info(EMPTY, "Target " + target + " not supported");
                return false;
        }
        return sendProtocolParam(protocolParam);
    }

    /**
     * Waits for the stop ack. If it fails, setInventory throws before clearing asyncReading, so
     * tag dispatch continues and false is returned.
     */
    @Override
    public boolean stopRead() {
        try {
            setInventory(true);
            return true;
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return false;
    }

    /**
     * Sends an empty byte array without waiting for a reply. Errors are logged so that the sync
     * read still returns normally.
     */
    private void onRepeatedEmptyReads() {
        try {
            sendData(new byte[]{});
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
    }

    /**
     * Like abortInventory, waits up to 500 ms for a matching reply but does not inspect its code.
     */
    private void sendStopAll() throws ReaderException {
        final byte[] payload = new byte[]{};
        final byte[] stopAll = FrameCodec.SimpleFrameEncoder.encode((byte) -111,
                payload);
        sendAndReceive(stopAll, 500L, responseListener);
    }

    /**
     * The three preparation steps share one try block, so the first failure skips the rest, but
     * the read runs regardless. The result is never null; every failure path inside syncReadTags
     * returns an empty array.
     */
    @Override
    public TagReadData[] syncRead(ReadParam readParam) {
        try {
            setReaderConfig((byte) 4, (byte) 0);
            abortInventory();
            sendStopAll();
        } catch (ReaderException ignored) {
        }
        return syncReadTags(
                readParam.getFilter(),
                readParam.getTagReadOption(),
                readParam.getAdditionData(),
                readParam.getTimeout()
        );
    }

    /**
     * The region id is the first payload byte. A failed ack or empty payload throws, with the
     * error code's text when an ack exists.
     */
    private ModuleRegion readModuleRegion() throws ReaderException {
        final byte[] setRegion = FrameCodec.SimpleFrameEncoder.encode((byte) 103);
        final byte[] response = sendAndReceive(setRegion, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack) && ack.payload != null && ack.payload.length != 0) {
            return ModuleRegion.fromModuleRegionId(ack.payload[0]);
        } else if (ack == null) {
            throw new ReaderException("Cannot get region.");
        } else {
            throw new ReaderException("Cannot get region " + ErrorCodes.getErrorMessage(ack.code));
        }
    }

    /**
     * Resolves the region by the same readerIndex rule as getRegion, but returns RegionV2.
     * setFreqHopTable uses this to pick which table to validate against.
     */
    public RegionV2 getRegionV2() throws ReaderException {
        ModuleRegion region = readModuleRegion();

        if (-1 != DeviceConfig.readerIndex && DeviceConfig.readerIndex < Region.values().length) {
            Region regionDesired = Region.values()[DeviceConfig.readerIndex];
            if (ModuleRegion.from(regionDesired).getModuleRegion() == region.getModuleRegion()) {
                return RegionV2.from(regionDesired);
            }
        }
        return region.toRegionV2();
    }

    /**
     * Returns the character count of the hex string passed in, not a byte count; "ABCD" gives 4.
     * Write failures propagate after 3 attempts, each with a 2000 ms module timeout.
     */
    @Override
    public int writeTagData(String epc, int bank, int startAddr, String password, String data)
            throws ReaderException {
        final BankInfo filterData = new BankInfo(epc, 1);
        filterData.setPassword(password);
        final BankInfo targetData = new BankInfo(bank);
        targetData.setStartAddr(startAddr);
        targetData.setBankValue(data);
        writeBankData(filterData, targetData, 2000L, 3);
        return data.length();
    }

    /**
     * A null BankInfo or a negative bank id means no target block; addFilterBytes then appends
     * nothing.
     */
    private static boolean hasBank(BankInfo bankInfo) {
        return bankInfo != null && bankInfo.getBankID() >= 0;
    }

    /**
     * The non-short-circuit & means all four settings are attempted even after one fails. The
     * result is true only if every one succeeded.
     */
    @Override
    public boolean setWorkMode(WorkMode workMode) {
        boolean flag = setSession(workMode.session);
        flag = flag & setProfile(workMode.profileId);
        flag = flag & setTarget(workMode.target);
        flag = flag & setQ(workMode.Q);
        return flag;
    }

    /**
     * Turns setProtocolParam's exception into a logged false, which is what the public setters
     * return.
     */
    private boolean sendProtocolParam(ProtocolParam protocolParam) {
        boolean success = false;
        try {
            setProtocolParam(protocolParam);
            success = true;
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return success;
    }

    public int[] getFreqTableFor(RegionV2 region) {
        return RegionFrequencies.getFrequencies(region);
    }

    // Decides whether a received frame answers the sent one.
    private static boolean isFrameMatch(byte[] sentFrame, byte[] receivedFrame) {
        // Reply pairing needs at least 5 bytes in each frame, and byte 2 must be equal. When that
        // byte is not 0xAA, the equality alone is a match (the final return true).
        if ((sentFrame == null) || (receivedFrame == null)
                || sentFrame.length < 5 || receivedFrame.length < 5) return false;
        if (sentFrame[2] != receivedFrame[2]) return false;
        switch (sentFrame[2]) {
            case (byte) 0xAA:
                if (sentFrame.length >= 13 && receivedFrame.length >= 13) {
                    if (sentFrame[3] == FrameCodec.MODULE_NAME_BYTES[0]
                            && sentFrame[4] == FrameCodec.MODULE_NAME_BYTES[1]
                            && sentFrame[5] == FrameCodec.MODULE_NAME_BYTES[2]
                            && sentFrame[6] == FrameCodec.MODULE_NAME_BYTES[3]
                            && receivedFrame[5] == FrameCodec.MODULE_NAME_BYTES[0]
                            && receivedFrame[6] == FrameCodec.MODULE_NAME_BYTES[1]
                            && receivedFrame[7] == FrameCodec.MODULE_NAME_BYTES[2]
                            && receivedFrame[8] == FrameCodec.MODULE_NAME_BYTES[3]) {
                        // A 0xAA frame matches when its module-name bytes sit at sent[3..] and
                        // received[5..], so the reply is offset by 2. The two bytes after the name
                        // must then agree. With a 4-byte name this compares sent[7] and sent[8]
                        // with received[9] and received[10].
                        return sentFrame.length >= 9 + FrameCodec.MODULE_NAME_BYTES.length
                                && receivedFrame.length >= 9 + FrameCodec.MODULE_NAME_BYTES.length
                                && sentFrame[3 + FrameCodec.MODULE_NAME_BYTES.length] == receivedFrame[5 + FrameCodec.MODULE_NAME_BYTES.length]
                                && sentFrame[4 + FrameCodec.MODULE_NAME_BYTES.length] == receivedFrame[6 + FrameCodec.MODULE_NAME_BYTES.length];
                    }
                    if (receivedFrame[5] == FrameCodec.XTSJ_BYTES[0]
                            && receivedFrame[6] == FrameCodec.XTSJ_BYTES[1]
                            && receivedFrame[7] == FrameCodec.XTSJ_BYTES[2]) {
                        // a match of these bytes does not accept the frame
                        final byte receivedLast = receivedFrame[8];
                        final byte expectedLast = FrameCodec.XTSJ_BYTES[3];
                    }
                }
                // Any 0xAA pair that fails the name comparison above is not a match.
                return false;
        }
        return true;
    }

    /**
     * Returns null instead of throwing. getSession relies on this to return null after a failed
     * read.
     */
    private ProtocolParam readProtocolParam(byte protocol, byte param) {
        ProtocolParam protocolParam = null;
        try {
            protocolParam = getProtocolParam(protocol, param);
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return protocolParam;
    }

    /**
     * Sends the three-byte payload {1, s1, s2}. The error text shows s1 unsigned, so -1 prints as
     * 255.
     */
    private void setReaderConfig(byte s1, byte s2) throws ReaderException {
        final byte[] setConfig = FrameCodec.SimpleFrameEncoder.encode((byte) -102, new byte[]{
                1, s1, s2
        });
        final byte[] response = sendAndReceive(setConfig, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            throw new ReaderException("Cannot set reader config for " + (s1 & 0x00FF));
        }
    }

    /**
     * Builds the final payload in this order: timeout (2), the bank selector inserted at index 2,
     * start address (4), bank id (1), the password inserted by buildBankSelect when the selector
     * is nonzero, the filter fields, then the data bytes. buildBankSelect runs before the add(2,
     * …) insertion, so the password lands right after the bank id. The selector insert then shifts
     * everything from index 2 onward.
     */
    private void writeBankData(BankInfo filterData, BankInfo targetData, long timeout, int tryCount) throws ReaderException {
        String errorMessage = null;
        if (filterData == null || targetData == null) {
            throw new ReaderException("Invalid parameters");
        }
        sendStopAll();
        abortInventory();
        final List<Byte> payload = new ArrayList<>();
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) (timeout & 0xFFFF), true));
        ByteUtils.addBytesToList(payload, ByteUtils.int2byte(targetData.getStartAddr(), true));
        payload.add((byte) (targetData.getBankID() & 0x00FF));
        payload.add(2, buildBankSelect(filterData, getFilterPassword(filterData), true, payload));
        ByteUtils.addBytesToList(payload,
                ByteUtils.hexStr2Bytes(targetData.getBankValue()));
        // Each attempt re-encodes the same payload and waits timeout + 500 ms. A failed ack moves
        // to the next attempt, but a communication exception leaves the loop at once. After the
        // last attempt the final error message is thrown.
        for (int i = 0; i < tryCount; ++i) {
            final byte[] write = FrameCodec.SimpleFrameEncoder.encode(
                    (byte) 36, ByteUtils.list2Array(payload));
            final byte[] response = sendAndReceive(write, timeout + 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (isSuccess(ack)) {
                return;
            } else {
                errorMessage = ack != null ?
                        "Cannot write tag data: " + ErrorCodes.getErrorMessage(ack.code) :
                        "Cannot write tag data.";
            }
        }
        throw new ReaderException(errorMessage);
    }

    /**
     * Rejects a null filter value, or a password that is not 8 characters or equals "00000000".
     * Only filter banks 1-3 pass. Payload order: the 1000 value (2), bank id, password, a zero
     * byte, startAddr * 16 (so 2 becomes 32), value length * 4 (so 24 hex characters becomes 96),
     * then the value bytes. Returns false, with logging, on any failure.
     */
    public boolean killTagWithFilter(BankInfo filterData) {
        if (filterData.getBankValue() == null) {
            Logger.info(EMPTY, "Filter data of killing tag is empty.");
            return false;
        } else if (filterData.getPassword() == null ||
                8 != filterData.getPassword().length() ||
                "00000000".equals(filterData.getPassword())) {
            Logger.info(EMPTY, "Invalid password for killing tag.");
            return false;
        }

        final List<Byte> payload = new ArrayList<>();
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) 1000, true));
        switch (filterData.getBankID()) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                Logger.info(EMPTY, "Cannot filter data by bank " + filterData.getBankID() + " for killing tag.");
                return false;
        }
        payload.add((byte) (filterData.getBankID() & 0x00FF));
        ByteUtils.addBytesToList(payload, ByteUtils.hexStr2Bytes(filterData.getPassword()));
        payload.add((byte) 0);
        ByteUtils.addBytesToList(payload, ByteUtils.int2byte(filterData.getStartAddr() * 16));
        ByteUtils.addBytesToList(payload, ByteUtils.int2byte(filterData.getBankValue().length() * 4));
        ByteUtils.addBytesToList(payload, ByteUtils.hexStr2Bytes(filterData.getBankValue()));
        try {
            final byte[] kill = FrameCodec.SimpleFrameEncoder.encode(
                    (byte) 38, ByteUtils.list2Array(payload));
            final byte[] response = sendAndReceive(kill, 1000L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (isSuccess(ack)) {
                return true;
            } else {
                if (ack != null) {
                    Logger.info(EMPTY, "Cannot kill tag: " + ErrorCodes.getErrorMessage(ack.code));
                } else {
                    Logger.info(EMPTY, "Cannot kill tag.");
                }
            }
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return false;
    }

    /**
     * Stops channel reading before the base class detaches.
     */
    @Override
    public boolean detachFromChannel() {
        stopChannelReading();
        return super.detachFromChannel();
    }

    /**
     * Both branches use the same payload-less command. true waits for an ack and throws on
     * failure, leaving asyncReading unchanged. false sends without waiting. asyncReading is
     * cleared only when no exception was thrown.
     */
    private void setInventory(boolean stopInventory) throws ReaderException {
        final FrameTypes.Command2 inventory = new FrameTypes.Command2();
        inventory.type = -86;
        inventory.command = 73;
        if (stopInventory) {
            final byte[] stop = ((FrameCodec.FrameEncoder) null).encode(inventory);
            final byte[] response = sendAndReceive(stop, 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (!isSuccess(ack)) {
                throw new ReaderException("Cannot stop inventory");
            }
        } else {
            sendData(((FrameCodec.FrameEncoder) null).encode(inventory));
        }
        asyncReading = false;
    }

    /**
     * ORs the low byte of each requested field's flag into the result. A null option gives 0. RFU
     * is never set here, although parseTagFields honours it. READ_COUNT uses plain assignment,
     * which is harmless because it is tested first.
     */
    private short buildReadFlags(TagReadOption tagReadOption) {
        short readFlags = 0x00;
        if (tagReadOption == null) return readFlags;
        if (tagReadOption.isReadCount()) {
            readFlags = (short) (TagDataField.READ_COUNT.flag() & 0x00FF);
        }
        if (tagReadOption.isRssi()) {
            readFlags |= (short) (TagDataField.RSSI.flag() & 0x00FF);
        }
        if (tagReadOption.isAntennaId()) {
            readFlags |= (short) (TagDataField.ANTENNA_ID.flag() & 0x00FF);
        }
        if (tagReadOption.isFrequency()) {
            readFlags |= (short) (TagDataField.FREQUENCY.flag() & 0x00FF);
        }
        if (tagReadOption.isTimestamp()) {
            readFlags |= (short) (TagDataField.TIMESTAMP.flag() & 0x00FF);
        }
        if (tagReadOption.isProtocol()) {
            readFlags |= (short) (TagDataField.PROTOCOL.flag() & 0x00FF);
        }
        if (tagReadOption.isData()) {
            readFlags |= (short) (TagDataField.DATA.flag() & 0x00FF);
        }
        return readFlags;
    }

    /**
     * Produces the lock mask bits: 3 for a permanent lock, 2 for a temporary lock or unlock, and 0
     * for anything else. lockBits supplies the matching action bits.
     */
    private int lockTypeBits(Gen2.LockType lockType) {
        switch (lockType) {
            case PERMANENT_LOCK:
                return 3;
            case TEMPORARY_LOCK:
            case UNLOCK:
                return 2;
        }
        return 0;
    }

    /**
     * Writing ptr <= length - len instead of ptr + len <= length avoids int overflow. A negative
     * ptr, such as -1 from parseTagFields, is always rejected. Example: length 10, ptr 8, len 3
     * fails because 8 > 7.
     */
    private static boolean hasBytes(byte[] data, int ptr, int len) {
        return data != null && ptr >= 0 && len >= 0 && ptr <= data.length - len;
    }

    /**
     * Reads the optional fields in a fixed order, each only when its flag is set: read count (1),
     * RSSI (1), antenna id (1, low nibble only), frequency (3), timestamp (4), RFU (2, skipped),
     * protocol (1), then data. Returns the offset after the last field, or -1 when a field runs
     * past the array; callers reject -1 through hasBytes.
     */
    int parseTagFields(short readFlags, byte[] data, int ptr, TagReadBuilder builder) {
        if (TagDataField.READ_COUNT.in(readFlags)) {
            if (!hasBytes(data, ptr, 1)) return -1;
            builder.setReadCount(data[ptr++]);
        }

        if (TagDataField.RSSI.in(readFlags)) {
            if (!hasBytes(data, ptr, 1)) return -1;
            builder.setRssi(data[ptr++]);
        }

        if (TagDataField.ANTENNA_ID.in(readFlags)) {
            if (!hasBytes(data, ptr, 1)) return -1;
            builder.setAntennaId(data[ptr++] & 0x0F);
        }

        if (TagDataField.FREQUENCY.in(readFlags)) {
            if (!hasBytes(data, ptr, 3)) return -1;
            // The three frequency bytes are copied into positions 1-3 of a zeroed 4-byte buffer,
            // so byte2int reads them as a 24-bit unsigned value.
            byte[] freqDigits = new byte[4];
            System.arraycopy(data, ptr, freqDigits, 1, 3);
            freqDigits[0] = 0;
            ptr += 3;
            builder.setFrequency(ByteUtils.byte2int(freqDigits, 0, true));
        }

        if (TagDataField.TIMESTAMP.in(readFlags)) {
            if (!hasBytes(data, ptr, 4)) return -1;
            builder.setTimestamp(ByteUtils.byte2int(data, ptr, true));
            ptr += 4;
        }

        // The two RFU bytes are skipped without a bounds check of their own. A following field's
        // hasBytes check still covers the new offset.
        if (TagDataField.RFU.in(readFlags)) {
            ptr += 2;
        }

        if (TagDataField.PROTOCOL.in(readFlags)) {
            if (!hasBytes(data, ptr, 1)) return -1;
            builder.setProtocol(data[ptr++]);
        }

        if (TagDataField.DATA.in(readFlags)) {
            if (!hasBytes(data, ptr, 2)) return -1;
            // The length field counts bits and >>> 3 turns it into bytes, so 96 bits becomes 12
            // EPC bytes.
            short totalBits = (short) (ByteUtils.bytes2Short(data, ptr, true) >>> 3);
            ptr += 2;
            if (!hasBytes(data, ptr, totalBits)) return -1;
            byte[] epc = new byte[totalBits];
            System.arraycopy(data, ptr, epc, 0, totalBits);
            builder.setEpc(epc);
            ptr += epc.length;
        }
        return ptr;
    }

    /**
     * Appends the filter fields (start address * 16 as 4 bytes, bit length, value bytes) to
     * payload. When the selector is nonzero and hasPassword is true, it then inserts the password
     * at the list's original size, before the filter fields. Bank 1 gives 0x04, 2 gives 0x02, 3
     * gives 0x03, and any other bank gives 0, with the fields still appended. No filter but a
     * password gives 0x05 with only the password. The selector is returned for the caller to
     * insert.
     */
    private byte buildBankSelect(BankInfo filterData, String password, boolean hasPassword, List payload) {
        byte bankSelect = 0;
        int p = payload.size();
        int lengthOfBits;
        if (filterData != null) {
            switch (filterData.getBankID()) {
                case 1:
                    bankSelect = 0x04;
                    break;
                case 2:
                    bankSelect = 0x02;
                    break;
                case 3:
                    bankSelect = 0x03;
                    break;
            }
            lengthOfBits = filterData.getBankValue().length() * 4;
            // Bit lengths above 255 set flag 0x20 and use a 2-byte length field. For example, 64
            // hex characters is 256 bits, which takes this path, while 60 characters (240 bits)
            // uses one byte.
            if (lengthOfBits > 255) {
                bankSelect |= 0x20;
            }
            ByteUtils.addBytesToList(payload, ByteUtils.int2byte(filterData.getStartAddr() * 16, true));
            if (lengthOfBits > 255) {
                ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) (lengthOfBits & 0xFFFF), true));
            } else {
                payload.add((byte) (lengthOfBits & 0xFF));
            }
            ByteUtils.addBytesToList(payload, ByteUtils.hexStr2Bytes(filterData.getBankValue()));
        } else if (password != null) {
            bankSelect = 0x05;
        }
        if (bankSelect != 0 && hasPassword) {
            // With a filter but no password, the all-zero password string is inserted, so the
            // payload layout stays the same whether or not a password was given.
            if (password == null) {
                password = "00000000";
            }
            ByteUtils.addBytesToList(payload, p, ByteUtils.hexStr2Bytes(password));
        }
        return bankSelect;
    }

    /**
     * Appends a target-read block only when the target has a bank id of at least 0. The block is
     * three fixed bytes, the action word (2), a zero byte, bank id, start address (4) and block
     * count (1). It returns 0x04 for the caller to OR into its option word, or 0 with nothing
     * appended.
     */
    private short addFilterBytes(BankInfo filterData, List payload, short action) {
        if (!hasBank(filterData)) return 0x00;
        payload.add((byte) 0x01);
        payload.add((byte) 0x09);
        payload.add((byte) 0x28);
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte(action, true));
        payload.add((byte) 0x00);
        payload.add((byte) (filterData.getBankID() & 0x00FF));
        ByteUtils.addBytesToList(payload, ByteUtils.int2byte(filterData.getStartAddr(), true));
        payload.add((byte) (filterData.getBlockcnt() & 0x00FF));
        return ((short) (0x01 << 2));
    }

    private String getFilterPassword(BankInfo bankInfo) {
        return bankInfo == null ? null : bankInfo.getPassword();
    }

    /**
     * Only protocol 5 with parameters 0, 1, 2 or 18 is accepted; anything else throws before any
     * traffic. Parameters 0 and 2 need exactly 3 payload bytes and take byte 2 as value2.
     * Parameter 1 needs 4 bytes and takes both values. For parameter 18, a zero byte 2 yields the
     * same value1 = 0 form that setQ(-1) sends; otherwise 4 bytes are required.
     */
    private ProtocolParam getProtocolParam(byte protocol, byte param) throws ReaderException {
        if (5 == protocol) {
            switch (param) {
                case 0:
                case 1:
                case 2:
                case 18:
                    break;
                default:
                    throw new ReaderException("Parameter " + ((int) param) + " not supported");
            }
        } else {
            throw new ReaderException("Protocol " + ((int) protocol) + " not supported");
        }
        final byte[] get = FrameCodec.SimpleFrameEncoder.encode((byte) 107, new byte[]{
                protocol, param
        });
        final byte[] response = sendAndReceive(get, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            throw new ReaderException("Cannot get protocol parameter");
        }
        switch (param) {
            case 0:
            case 2:
                if (3 != ack.payload.length) {
                    throw new ReaderException("Invalid ack length of getting protocol parameter " + ((int) param));
                } else {
                    return new ProtocolParam(protocol, param, (byte) 0, ack.payload[2]);
                }
            case 1:
                if (4 != ack.payload.length) {
                    throw new ReaderException("Invalid ack length of getting protocol parameter " + ((int) param));
                } else {
                    return new ProtocolParam(protocol, param, ack.payload[2], ack.payload[3]);
                }
            case 18:
                if (3 <= ack.payload.length) {
                    if (0 == ack.payload[2]) {
                        return new ProtocolParam(protocol, param, ack.payload[2], (byte) 0);
                    } else if (4 == ack.payload.length) {
                        return new ProtocolParam(protocol, param, ack.payload[2], ack.payload[3]);
                    } else {
                        throw new ReaderException("Invalid ack length of getting protocol parameter " + ((int) param));
                    }
                }
                // a too short ack falls through
            default:
                throw new ReaderException("Parameter " + ((int) param) + " not supported");
        }
    }

    /**
     * Mirrors getProtocolParam's layouts. Parameters 0 and 2 send value2 in a 3-byte payload;
     * parameter 1 sends value1 and value2. Parameter 18 sends both values when value1 is 1, or
     * only value1 when it is 0. Any other value1 or parameter leaves the payload null, which
     * throws.
     */
    private void setProtocolParam(ProtocolParam protocolParam) throws ReaderException {
        byte[] payload = null;
        switch (protocolParam.protocol) {
            case 5:
                break;
            default:
                throw new ReaderException("Protocol " + ((int) protocolParam.protocol) + " not supported");
        }
        switch (protocolParam.parameter) {
            case 0:
            case 2:
                payload = new byte[3];
                payload[0] = protocolParam.protocol;
                payload[1] = protocolParam.parameter;
                payload[2] = protocolParam.value2;
                break;
            case 1:
                payload = new byte[4];
                payload[0] = protocolParam.protocol;
                payload[1] = protocolParam.parameter;
                payload[2] = protocolParam.value1;
                payload[3] = protocolParam.value2;
                break;
            case 18:
                if (1 == protocolParam.value1) {
                    payload = new byte[4];
                    payload[0] = protocolParam.protocol;
                    payload[1] = protocolParam.parameter;
                    payload[2] = protocolParam.value1;
                    payload[3] = protocolParam.value2;
                } else if (0 == protocolParam.value1) {
                    payload = new byte[3];
                    payload[0] = protocolParam.protocol;
                    payload[1] = protocolParam.parameter;
                    payload[2] = protocolParam.value1;
                }
                break;
            default:
                break;
        }
        if (payload == null) {
            throw new ReaderException("Invalid Protocol Parameter.");
        }
        final byte[] set = FrameCodec.SimpleFrameEncoder.encode((byte) -101, payload);
        final byte[] response = sendAndReceive(set, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            throw new ReaderException("Cannot set protocol parameters");
        }
    }

    /**
     * A region with no module id throws before anything is sent. Otherwise only the id's low 8
     * bits go out as a one-byte payload.
     */
    private void setModuleRegion(ModuleRegion region) throws ReaderException {
        final Integer regionId = region.getModuleRegionId();
        if (regionId == null) {
            throw new ReaderException("Region " + region + " not supported");
        }
        final byte[] setRegion = FrameCodec.SimpleFrameEncoder
                .encode((byte) -105, new byte[]{(byte) (regionId & 0xFF)});
        final byte[] response = sendAndReceive(setRegion, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (!isSuccess(ack)) {
            String errText = ack == null ? "Cannot set region " + region + "." :
                    "Cannot set region " + region + ": " + ErrorCodes.getErrorMessage(ack.code);
            throw new ReaderException(errText);
        }
    }

    /**
     * Payload order: timeout (2), the selector inserted at index 2, bank id (1), start address
     * (4), block count (1), the password inserted by buildBankSelect when the selector is nonzero,
     * then the filter fields. Each attempt waits timeout + 500 ms. A successful ack with an empty
     * payload counts as a failed attempt. With tryCount 0, nothing is sent and the exception
     * carries a null message.
     */
    private String readBankData(BankInfo filterData, BankInfo targetData, long timeout, int tryCount) throws ReaderException {
        String errorMessage = null;
        if (filterData == null || targetData == null) {
            throw new ReaderException("Invalid parameters");
        }
        sendStopAll();
        abortInventory();
        final List<Byte> payload = new ArrayList<>();
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) (timeout & 0xFFFF), true));
        payload.add((byte) (targetData.getBankID() & 0x00FF));
        ByteUtils.addBytesToList(payload, ByteUtils.int2byte(targetData.getStartAddr(), true));
        payload.add((byte) (targetData.getBlockcnt() & 0x00FF));
        payload.add(2, buildBankSelect(filterData, getFilterPassword(filterData), true, payload));
        for (int i = 0; i < tryCount; ++i) {
            final byte[] read = FrameCodec.SimpleFrameEncoder.encode(
                    (byte) 40, ByteUtils.list2Array(payload));
            final byte[] response = sendAndReceive(read, timeout + 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (isSuccess(ack) && ack.payload != null && ack.payload.length != 0) {
                // The first payload byte is skipped, so a 5-byte payload yields the hex of its
                // last 4 bytes.
                return ByteUtils.bytes2HexStr_v3(ack.payload, 1, ack.payload.length - 1, EMPTY);
            } else {
                errorMessage = ack != null ?
                        "Cannot read tag data: " + ErrorCodes.getErrorMessage(ack.code) :
                        "Cannot read tag data.";
            }
        }
        throw new ReaderException(errorMessage);
    }

    /**
     * Produces the lock action bits: 3 for a permanent lock, 2 for a temporary lock, and 0 for an
     * unlock or anything else. Paired with lockTypeBits, an unlock sets mask bits while leaving
     * the action bits at 0.
     */
    private int lockBits(Gen2.LockType lockType) {
        switch (lockType) {
            case PERMANENT_LOCK:
                return 3;
            case TEMPORARY_LOCK:
                return 2;
        }
        return 0;
    }

    /**
     * Validates like killTagWithFilter but throws. The bank picks a shift: USER 0, TID 2, EPC 4,
     * ACCESS_PASSWORD 6, KILL_PASSWORD 8. EPC with PERMANENT_LOCK gives mask 0x30 and action 0x30,
     * while EPC with UNLOCK gives mask 0x20 and action 0. The payload is 1000 (2), selector,
     * password, mask (2), action (2), then the filter fields. hasPassword is false, so no second
     * password is added.
     */
    public boolean lockBankData(BankInfo filterData, Gen2.LockBank lockBank, Gen2.LockType lockType) throws ReaderException {
        int lockActions = 0;
        int lockMask = 0;
        if (filterData.getBankValue() == null) {
            throw new ReaderException("Filter data of locking tag is empty.");
        } else if (filterData.getPassword() == null ||
                8 != filterData.getPassword().length() ||
                "00000000".equals(filterData.getPassword())) {
            throw new ReaderException("Invalid password for locking tag.");
        }
        switch (lockBank) {
            case ACCESS_PASSWORD:
                lockMask = lockTypeBits(lockType) << 6;
                lockActions = lockBits(lockType) << 6;
                break;
            case KILL_PASSWORD:
                lockMask = lockTypeBits(lockType) << 8;
                lockActions = lockBits(lockType) << 8;
                break;
            case EPC:
                lockMask = lockTypeBits(lockType) << 4;
                lockActions = lockBits(lockType) << 4;
                break;
            case TID:
                lockMask = lockTypeBits(lockType) << 2;
                lockActions = lockBits(lockType) << 2;
                break;
            case USER:
                lockMask = lockTypeBits(lockType);
                lockActions = lockBits(lockType);
                break;
        }
        final List<Byte> payload = new ArrayList<>();
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) 1000, true));
        ByteUtils.addBytesToList(payload, ByteUtils.hexStr2Bytes(filterData.getPassword()));
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) (lockMask & 0xFFFF), true));
        ByteUtils.addBytesToList(payload, ByteUtils.short2byte((short) (lockActions & 0xFFFF), true));
        payload.add(2, (byte) (buildBankSelect(filterData, getFilterPassword(filterData), false, payload) & 0xFF));
        final byte[] lock = FrameCodec.SimpleFrameEncoder.encode(
                (byte) 37, ByteUtils.list2Array(payload));
        final byte[] response = sendAndReceive(lock, 1000L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack)) {
            return true;
        } else {
            String errText = ack != null ?
                    "Cannot lock tag: " + ErrorCodes.getErrorMessage(ack.code) :
                    "Cannot lock tag.";
            throw new ReaderException(errText);
        }
    }

    /**
     * Substitutes a do-nothing listener so flashFirmware and startInventory can call the callback
     * without null checks.
     */
    private ProgressListener wrapCallback(ProgressListener callback) {
        return callback == null ? new ProgressListener() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        } : callback;
    }

    /**
     * The one-element arrays let the anonymous reader change the totals and error text it shares
     * with this method. Once every part is written, a 12-byte check frame goes out: the starting
     * address, the total word count and the low byte of each lane sum. The return value is the
     * total bytes flashed.
     */
    private long flashFirmware(String filename, ProgressListener callback) throws ReaderException {
        final int[] modeFlash = new int[]{0};
        final String[] errorStr = new String[]{null};
        final int[] fParam = new int[]{0, 0, 0, 0};
        final boolean success = FileUtil.readForEachPart(filename, 128,
                new OnFileReadEachPart() {
                    final byte[] flash = new byte[6 + 128];
                    // Starts at the fixed base value and grows by each part's length, so it is the
                    // address field written into bytes 1-4 of each part's frame.
                    long firmwareSize = 1064960;
                    int iFirmware = 0;

                    @Override
                    public boolean onEachPartRead(int index, byte[] data, long position, long fileSize) {
                        // Every part except the last must be exactly 128 bytes; a short one ends
                        // the write with false.
                        if (128 != data.length && position < fileSize) {
                            return false;
                        }
                        // Byte 0 marks a part as intermediate (0) or final (-1). Byte 5 is the
                        // part's size in 4-byte words: 32 for a full 128-byte part, or data.length
                        // >>> 2 for the last one, so a 44-byte tail gives 11.
                        flash[0] = (position < fileSize) ? (byte) 0 : (byte) -1;
                        System.arraycopy(ByteUtils.int2byte((int) firmwareSize, true), 0, flash, 1, 4);
                        firmwareSize += data.length;
                        modeFlash[0] += data.length;
                        flash[5] = (position < fileSize) ? (byte) 32 : (byte) (data.length >>> 2);
                        System.arraycopy(data, 0, flash, 6, data.length);
                        byte[] sent;
                        if (position < fileSize) {
                            sent = flash;
                        } else {
                            // The final part's frame is trimmed to the 6 header bytes plus the
                            // data, so no bytes left over from the previous part are sent.
                            sent = ByteUtils.subArray(flash, 0, 6 + data.length);
                        }
                        boolean success = false;
                        final int tryCount = 3;
                        // Each part gets up to 3 attempts with a 2000 ms wait each, pausing 100 ms
                        // after any failure. errorStr keeps the latest reason for the exception
                        // thrown after readForEachPart fails.
                        for (int i = 0; i < tryCount; ++i) {
                            try {
                                final byte[] useFlash = FrameCodec.SimpleFrameEncoder.encode(
                                        (byte) 1, sent);
                                final byte[] response = sendAndReceive(useFlash, 2000L, responseListener);
                                final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                                        .parseResponse(response, 0, response.length);
                                if (isSuccess(ack)) {
                                    success = true;
                                    callback.onProgress(position, fileSize);
                                    break;
                                } else {
                                    String msg = ack != null ?
                                            "Cannot write flash: " + ErrorCodes.getErrorMessage(ack.code) :
                                            "Cannot write flash.";
                                    errorStr[0] = msg;
                                    SleepUtil.sleepFor(100);
                                }
                            } catch (ReaderException e) {
                                errorStr[0] = e.getMessage();
                                Logger.info(EMPTY, e.getMessage());
                                SleepUtil.sleepFor(100);
                            }
                        }
                        if (success) {
                            // per-lane byte sums used by the firmware check
                            for (int i = 0; i < data.length; ++i, ++iFirmware) {
                                switch (iFirmware & 0x03) {
                                    case 0:
                                        fParam[0] += data[i];
                                        break;
                                    case 1:
                                        fParam[1] += data[i];
                                        break;
                                    case 2:
                                        fParam[2] += data[i];
                                        break;
                                    case 3:
                                        fParam[3] += data[i];
                                        break;
                                }
                            }
                            return true;
                        } else {
                            Logger.info(EMPTY, "Cannot write flash index: " + index);
                            return false;
                        }
                    }
                }
        );
        if (!success) {
            throw new ReaderException(errorStr[0]);
        }
        final byte[] checkData = new byte[12];
        System.arraycopy(ByteUtils.int2byte(1064960, true), 0,
                checkData, 0, 4);
        // The total is sent as a word count, so a 300-byte image reports 300 >>> 2 = 75.
        System.arraycopy(ByteUtils.int2byte(modeFlash[0] >>> 2, true), 0,
                checkData, 4, 4);
        for (int i = 0; i < 4; ++i) {
            checkData[8 + i] = (byte) (fParam[i] & 0xFF);
        }
        final byte[] check = FrameCodec.SimpleFrameEncoder.encode(
                (byte) 8, checkData);
        final byte[] response = sendAndReceive(check, 2000L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack)) {
            return modeFlash[0];
        } else {
            String msg = ack != null ?
                    "Cannot check firmware: " + ErrorCodes.getErrorMessage(ack.code) :
                    "Cannot check firmware.";
            throw new ReaderException(msg);
        }
    }

    /**
     * Resets the module if readModuleProgram reports true, flashes the file, waits 5 s and reports
     * the program state read afterwards. onFinished is called even when that state is false.
     * onError receives the message of any exception, and false is returned.
     */
    @Override
    public boolean startInventory(String firmwareFilename, ProgressListener callback, boolean tryCount) {
        final ProgressListener l = wrapCallback(callback);
        try {
            resetIfNeeded();
            flashFirmware(firmwareFilename, l);
            SleepUtil.sleepFor(5000L);
            boolean programUpdated = readModuleProgram();
            l.onFinished();
            return programUpdated;
        } catch (ReaderException e) {
            l.onError(e.getMessage());
            Logger.info(EMPTY, e.getMessage());
        }
        return false;
    }

    /**
     * Expects a one-byte payload: 18 gives true, 17 gives false, and any other value or a failed
     * ack throws. startChannelReading boots the module on false, and resetIfNeeded resets it on
     * true.
     */
    private boolean readModuleProgram() throws ReaderException {
        final byte[] getRunMode = FrameCodec.SimpleFrameEncoder.encode((byte) 12);
        final byte[] response = sendAndReceive(getRunMode, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack) && 1 == ack.payload.length) {
            switch (ack.payload[0]) {
                case 18:
                    return true;
                case 17:
                    return false;
                default:
                    break;
            }
            throw new ReaderException("Unknown module program 0x" + ByteUtils.bytes2HexStr_v3(ack.payload));
        }
        throw new ReaderException("Cannot get module program");
    }

    /**
     * The payload must be exactly 20 bytes. Offsets 0, 4, 8 and 12 give the build, hardware, minor
     * and major fields of 4 bytes each, and bytes 16-19 are not read.
     */
    private VersionInfo readVersions() throws ReaderException {
        final byte[] getVersions = FrameCodec.SimpleFrameEncoder.encode((byte) 3);
        final byte[] response = sendAndReceive(getVersions, 500L, responseListener);
        final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                .parseResponse(response, 0, response.length);
        if (isSuccess(ack) && ack.payload != null && 20 == ack.payload.length) {
            VersionInfo version = new VersionInfo();
            version.softwareBuild = ByteUtils.subArray(ack.payload, 0, 4);
            version.hardwareVersion = ByteUtils.subArray(ack.payload, 4, 4);
            version.softwareMinor = ByteUtils.subArray(ack.payload, 8, 4);
            version.softwareMajor = ByteUtils.subArray(ack.payload, 12, 4);
            return version;
        } else {
            String errText = ack != null ?
                    "Cannot get versions: " + ErrorCodes.getErrorMessage(ack.code) :
                    "Cannot get versions.";
            throw new ReaderException(errText);
        }
    }

    /**
     * The 500 ms pause after the reset comes before flashFirmware sends its first part.
     */
    private void resetIfNeeded() throws ReaderException {
        if (readModuleProgram()) {
            resetModule();
            SleepUtil.sleepFor(500);
        }
    }

    /**
     * The payload layout is flags (2), the optional fields from parseTagFields, one length byte, 2
     * bytes of tag data, length - 4 TID bytes and 2 access bytes. A length of 16 gives 2 + 12 + 2.
     * The length byte is signed, so values of 128 or more become negative and are rejected by the
     * < 4 test, like lengths 0-3.
     */
    void dispatchTagRead(FrameTypes.GenericResponse genericResponse) {
        if (isSuccess(genericResponse) && genericResponse.payload != null
                && genericResponse.payload.length >= 2) {
            final short readFlags = ByteUtils.bytes2Short(genericResponse.payload, 0, true);
            int ptr = 2;
            TagReadBuilder builder = new TagReadBuilder();
            ptr = parseTagFields(readFlags, genericResponse.payload, ptr, builder);
            if (!hasBytes(genericResponse.payload, ptr, 1)) return;
            final short totalBits = genericResponse.payload[ptr];
            ptr += 1;
            if (totalBits < 4 || !hasBytes(genericResponse.payload, ptr, totalBits)) return;
            builder.setTagData(ByteUtils.subArray(genericResponse.payload, ptr, 2));
            ptr += 2;
            builder.setTid(ByteUtils.subArray(genericResponse.payload, ptr, totalBits - 4));
            ptr += totalBits - 4;
            builder.setAccessData(ByteUtils.subArray(genericResponse.payload, ptr, 2));
            // build() runs once per listener, and each listener receives its own one-element
            // array.
            for (final OnTagReadListener listener : (List<OnTagReadListener>) getErrorListeners()) {
                listener.onTagRead(new TagReadData[]{builder.build()});
            }
        }
    }

    /**
     * Returns false for a null or unparseable frame, and for a generic response dispatched during
     * async reading. Other responses, and generic ones that arrive while asyncReading is false,
     * return true without dispatch.
     */
    @Override
    public boolean handleFrame(byte[] frame, int offset, int length) {
        if (frame == null) return false;
        final FrameTypes.Response response = ((FrameCodec.FrameParser) null)
                .parseResponse(frame, offset, length);
        if (response == null) return false;
        if (response instanceof FrameTypes.GenericResponse) {
            if (!asyncReading) return true;
            dispatchTagRead((FrameTypes.GenericResponse) response);
            return false;
        }
        return true;
    }

    /**
     * The final plan is selector (inserted at 0), option word (inserted at 1), timeout (2),
     * password, filter fields, then the target block. The option word is 0x03 ORed with 0x04 when
     * addFilterBytes appended a target block, which uses the timeout as its action. The search
     * waits timeout + 500 ms; afterwards the buffered tags are fetched.
     */
    private TagReadData[] syncReadTags(
            BankInfo filterData, TagReadOption tagReadOption, BankInfo targetData, int timeout) {
        List<Byte> inventoryPlan = new ArrayList<>();
        byte[] time = ByteUtils.short2byte((short) timeout, true);
        inventoryPlan.add(time[0]);
        inventoryPlan.add(time[1]);
        inventoryPlan.add(0, buildBankSelect(
                filterData, getFilterPassword(filterData), true, inventoryPlan));
        ByteUtils.addBytesToList(inventoryPlan, 1, ByteUtils.short2byte((short) (
                addFilterBytes(targetData, inventoryPlan, (short) (0xFFFF & timeout)) | 0x03), true));
        byte[] plan = ByteUtils.list2Array(inventoryPlan);
        final byte[] result;
        try {
            final byte[] packet = FrameCodec.SimpleFrameEncoder.encode((byte) 34, plan);
            final byte[] response = sendAndReceive(packet, timeout + 500, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (!isSuccess(ack) || ack.payload == null) {
                if (ack == null) {
                    Logger.info(EMPTY, "Cannot do sync read.");
                } else {
                    Logger.info(EMPTY, "Cannot do sync read " + ErrorCodes.getErrorMessage(ack.code));
                }
                return new TagReadData[0];
            }
            result = ack.payload;
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
            return new TagReadData[0];
        }
        // bit 0x10 of the third byte selects a four-byte tag count
        if (result.length < 4 || ((result[2] & 0x10) > 0 && result.length < 7)) {
            Logger.info(EMPTY, "Invalid sync read response.");
            return new TagReadData[0];
        }
        // The tag count is byte 3 read unsigned, or a 4-byte value starting at byte 3 when flag
        // 0x10 is set. Example: byte 2 = 0x00 and byte 3 = 0x07 give 7.
        int m = result[3] & 0xFF;
        if ((result[2] & 0x10) > 0) {
            m = ByteUtils.byte2int(result, 3, true);
        }
        if (0 == m) {
            // The fifth empty result in a row sends the empty frame and restarts the count. Each
            // empty read still returns an empty array.
            if (++emptyReadCount >= 5) {
                onRepeatedEmptyReads();
                emptyReadCount = 0;
            }
            return new TagReadData[0];
        } else {
            emptyReadCount = 0;
        }
        // The fetch request is the 2-byte read flags followed by a zero byte, reused unchanged for
        // every batch.
        byte[] readPlan = new byte[3];
        byte[] flags = ByteUtils.short2byte(buildReadFlags(tagReadOption), true);
        System.arraycopy(flags, 0,
                readPlan, 0, 2);
        readPlan[2] = (byte) 0x00;

        List<TagReadData> tags = new ArrayList<>();
        // Each batch waits 2000 ms and subtracts the count the batch reports. For example, 7
        // pending tags fetched as 5 and then 2 take two requests. The loop stops early on a
        // zero-tag batch, a failed ack or an exception, returning whatever was collected.
        while (0 < m) {
            try {
                final byte[] readTags = FrameCodec.SimpleFrameEncoder.encode((byte) 41, readPlan);
                final byte[] response = sendAndReceive(readTags, 2000L, responseListener);
                final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                        .parseResponse(response, 0, response.length);
                if (isSuccess(ack) && ack.payload != null) {
                    int tagCount = parseTagList(ack, targetData, tags);
                    m -= tagCount;
                    if (0 == tagCount) {
                        Logger.info(EMPTY, "Fetch 0 tag, but " + m + " remains from context.");
                        break;
                    }
                } else {
                    String msg = ack != null ?
                            "Cannot fetch tags of sync read " + ErrorCodes.getErrorMessage(ack.code) :
                            "Cannot fetch tags of sync read.";
                    Logger.info(EMPTY, msg);
                    break;
                }
            } catch (ReaderException e) {
                Logger.info(EMPTY, e.getMessage());
                break;
            }
        }
        return tags.toArray(new TagReadData[0]);
    }

    /**
     * Flags come from bytes 0-1 and the tag count from byte 3. Each tag has its optional fields, a
     * 2-byte bit length, 2 bytes of tag data, bits / 8 - 4 TID bytes and 2 access bytes. 128 bits
     * gives 2 + 12 + 2 after the length. The return value is the header's count, not the number
     * appended, so a loop that stops early still reports the full count.
     */
    int parseTagList(FrameTypes.Response ack, BankInfo targetData, List tagReadList) {
        if (ack.payload == null || ack.payload.length < 4) {
            return 0;
        }
        final short fParse = ByteUtils.bytes2Short(ack.payload, 0, true);
        final byte total = (byte) (ack.payload[3] & 0xFF);
        int pParse = 4;
        for (int j = 0; j < total; ++j) {
            TagReadBuilder builder = new TagReadBuilder();
            pParse = parseTagFields(fParse, ack.payload, pParse, builder);
            if (!hasBytes(ack.payload, pParse, 2)) break;
            final short totalBits = (short) (ByteUtils.bytes2Short(ack.payload, pParse, true) >>> 3);
            // The check of totalBits + 2 bytes covers the length field, tag data, TID and access
            // bytes together, so no read below can run past the array.
            if (totalBits < 4 || !hasBytes(ack.payload, pParse, totalBits + 2)) break;
            byte[] tag = ByteUtils.subArray(ack.payload, pParse + 2, 2);
            builder.setTagData(tag);
            pParse += 4;
            tag = ByteUtils.subArray(ack.payload, pParse, totalBits - 4);
            builder.setTid(tag);
            pParse += totalBits - 4;
            builder.setAccessData(ByteUtils.subArray(ack.payload, pParse, 2));
            pParse += 2;
            tagReadList.add(builder.build());
        }
        return total;
    }

    /**
     * The plan is read flags (2), selector (inserted at 2), option word (inserted at 3), password,
     * filter fields, then the target block. Only a successful ack sets asyncReading, which lets
     * handleFrame dispatch streamed tags; any failure is logged and returns false.
     */
    private boolean startAsyncRead(BankInfo filterData, TagReadOption tagReadOption, BankInfo targetData) {
        List<Byte> readPlan = new ArrayList<>();
        final short readFlags = buildReadFlags(tagReadOption);
        ByteUtils.addBytesToList(readPlan, ByteUtils.short2byte(readFlags, true));
        byte bankSelect = buildBankSelect(filterData,
                getFilterPassword(filterData), true, readPlan);
        readPlan.add(2, bankSelect);
        byte targetMask = 0x03;
        short action = (short) (addFilterBytes(targetData, readPlan, (short) 0x00) | targetMask);
        short sweeps = 0x0000;
        if (null != tagReadOption) {
            int sweepCount = tagReadOption.getStopPercent();
            // A stop percent of 1-15 goes into bits 8-11 of the option word. For example, 5 gives
            // 0x0500, and ORed with 0x07 (target block present) gives 0x0507. Zero or values above
            // 15 leave those bits clear.
            if (sweepCount > 0 && sweepCount <= 15) {
                sweeps = (short) ((sweeps | (sweepCount & 0x0F)) << 8);
                action |= sweeps;
            }
        }
        ByteUtils.addBytesToList(readPlan, 3,
                ByteUtils.short2byte(action, true));
        try {
            final FrameTypes.Command2 inventory = new FrameTypes.Command2();
            inventory.type = -86;
            inventory.command = 72;
            inventory.payload = ByteUtils.list2Array(readPlan);
            final byte[] plan = ((FrameCodec.FrameEncoder) null).encode(inventory);
            final byte[] response = sendAndReceive(plan, 500L, responseListener);
            final FrameTypes.Response ack = ((FrameCodec.FrameParser) null)
                    .parseResponse(response, 0, response.length);
            if (isSuccess(ack)) {
                asyncReading = true;
                return true;
            } else {
                Logger.info(EMPTY, "Cannot start async read.");
            }
        } catch (ReaderException e) {
            Logger.info(EMPTY, e.getMessage());
        }
        return false;
    }
}
