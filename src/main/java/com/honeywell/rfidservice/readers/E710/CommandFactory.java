/*
 * Builds the byte frames sent to the reader and decodes the frames it sends back. Each request
 * method fills a Command2 with a flags byte, a command code, fixed data bytes and an ordered list
 * of ParamBlock entries taken from a holder class such as OperationList or WriteCommand.
 * Command2.toBytes then turns that into a frame of 0xA5, a big-endian length, the body and a
 * two-byte CRC. Incoming bytes go the other way: findFrame locates a complete CRC-checked frame in
 * a stream, parseFrame splits it into a Command2, and the parse methods decode its data according
 * to the command code. The nested holder classes carry request values, with CommandParam marking
 * which optional values were actually set.
 */
package com.honeywell.rfidservice.readers.E710;

import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.TagReadOption;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelbero.comm.FrameResult;
import rfid.reader.ReaderException;
import common.util.Crc;
import rfid.log.Logger;

/**
 * Only static members are used; being abstract, the class cannot be instantiated directly.
 */
abstract class CommandFactory {
    private static final TagData sharedTagData = new TagData();

    /**
     * Tests bit 0x20 of a raw flags byte; isBit5Set applies the same test to a command's flags.
     */
    public static boolean hasBit5(byte flags) {
        return (flags & 0x20) != 0;
    }

    /**
     * Tests bit 0x10 of the command's flags byte.
     */
    public static boolean hasBit4(Command2 command) {
        return (command.flags & 0x10) != 0;
    }

    /**
     * Tests bit 0x02 of the flags, the value most request builders below assign.
     */
    public static boolean hasFlag2(Command2 command) {
        return (command.flags & 2) != 0;
    }

    /**
     * The mask 5 covers bits 0x01 and 0x04, so this is true when either is set: flags 0x01 and
     * 0x04 both pass, 0x02 does not. parseSupportFrequencies uses it to accept a reply.
     */
    public static boolean hasFlag5(Command2 command) {
        return (command.flags & 5) != 0;
    }

    /**
     * Q is 0 to 15, or -1 for the reader's own choice.
     */
    public static boolean isValidQ(int q) {
        return -1 == q || (0 <= q && q <= 15);
    }

    /**
     * Same range rule as isValidQ: 0 to 15, or -1. parseAntennaPower applies a different range, 1
     * to 64, when reading replies.
     */
    public static boolean isValidAntennaId(int antId) {
        return (0 <= antId && 15 >= antId) || (-1 == antId);
    }

    // Scans data[offset, offset + length) for a 0xA5 frame with a valid CRC.
    public static FrameResult findFrame(byte[] data, int offset, int length) {
        // On return, found tells whether a frame was located; if so, offset is its 0xA5 byte and
        // length its total size (payload + 5). If not, offset is where the caller should resume:
        // either the start of a partial frame to keep until more bytes arrive, or a position past
        // bytes that cannot begin a frame.
        FrameResult result = new FrameResult();
        result.found = false;
        // The scan window is clipped to the array, so a length reaching past the end is not an
        // error.
        int end = length + offset;
        if (end > data.length)
            end = data.length;
        int next;
        for (; offset < end; offset = next) {
            next = offset + 1;
            // -91 is the signed byte value of 0xA5, the frame start marker; any other byte is
            // skipped.
            if (-91 != data[offset]) {
                result.offset = next;
            } else if (next < end && (data[next] & 0x80) != 0) {
                result.offset = next;
            } else {
                // Fewer than seven bytes from this marker to the end cannot hold the smallest
                // frame (marker, two length bytes, flags, command, two CRC bytes), so the scan
                // stops and reports this position for a retry once more bytes are buffered.
                if (next >= end - 5) {
                    result.offset = offset;
                    return result;
                }
                // Big-endian length of the body after the length field: flags, command and
                // everything up to the CRC.
                short payloadLength = ByteUtils.bytes2Short(data, next, true);
                // Lengths above 256 are not accepted, so this marker is taken as data.
                if (payloadLength > 256) {
                    result.offset = next;
                } else {
                    // Total frame size adds the marker, two length bytes and two CRC bytes; a
                    // payload of 2 gives a 7-byte frame.
                    int frameLength = payloadLength + 5;
                    // The header looks valid but the frame is not fully buffered yet; its start is
                    // reported so the caller keeps these bytes.
                    if (frameLength > end - offset) {
                        result.offset = offset;
                        return result;
                    }
                    // The CRC covers the two length bytes plus the payload, matching what
                    // Command2.toBytes feeds into Crc.calculate.
                    int crcLength = payloadLength + 2;
                    byte[] crcData = new byte[crcLength];
                    System.arraycopy(data, next, crcData, 0, crcLength);
                    int crc = Crc.calculate(crcData);
                    // crcPos + 2 and crcPos + 3 land on the two bytes right after the payload,
                    // offset + 3 + payloadLength and the one after it.
                    int crcPos = payloadLength + next;
                    // On a CRC mismatch nothing is returned and the scan resumes at the byte after
                    // this marker, so a stray 0xA5 inside data cannot hide a real frame that
                    // starts later.
                    if (crc == ByteUtils.bytes2Short(new byte[]{data[crcPos + 2], data[crcPos + 3]}, true)) {
                        result.offset = offset;
                        result.length = frameLength;
                        result.found = true;
                        return result;
                    }
                }
            }
        }
        // Reached when the window was scanned without a qualifying marker; offset then points past
        // the last rejected byte.
        return result;
    }

    // Same scan as above over a list of Byte values.
    public static FrameResult findFrame(List list, int offset) {
        // The list must hold Byte elements, each unboxed for the checks; unlike the array version,
        // the scan always runs to the end of the list.
        FrameResult result = new FrameResult();
        result.found = false;
        // An offset at or beyond the list size returns found = false with offset left at its
        // default.
        if (offset < list.size()) {
            int end = list.size();
            int next;
            for (; offset < end; offset = next) {
                next = offset + 1;
                if (-91 != ((Byte) list.get(offset)).byteValue()) {
                    result.offset = next;
                } else if (next < end && (((Byte) list.get(next)).byteValue() & 0x80) != 0) {
                    result.offset = next;
                } else {
                    if (next >= end - 5) {
                        result.offset = offset;
                        return result;
                    }
                    // offset + 2 equals next + 1, so this reads the same two length bytes as the
                    // array version.
                    short payloadLength = ByteUtils.bytes2Short(new byte[]{((Byte) list.get(next)).byteValue(),
                            ((Byte) list.get(offset + 2)).byteValue()}, 0, true);
                    if (payloadLength > 256) {
                        result.offset = next;
                    } else {
                        int frameLength = payloadLength + 5;
                        if (frameLength > end - offset) {
                            result.offset = offset;
                            return result;
                        }
                        int crcLength = payloadLength + 2;
                        byte[] crcData = new byte[crcLength];
                        // Copies the length and payload bytes one by one because the CRC routine
                        // takes an array.
                        for (int i = 0; i < crcLength; i++) {
                            crcData[i] = (Byte) list.get(next + i);
                        }
                        int crc = Crc.calculate(crcData);
                        int crcPos = payloadLength + next;
                        if (crc == ByteUtils.bytes2Short(new byte[]{((Byte) list.get(crcPos + 2)).byteValue(),
                                ((Byte) list.get(crcPos + 3)).byteValue()}, true)) {
                            result.offset = offset;
                            result.length = frameLength;
                            result.found = true;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Requests without data carry only flags and a command code; toBytes then emits a 2-byte body
     * of flags and command, giving a 7-byte frame.
     */
    public static Command2 queryReaderInfo() {
        Command2 command = Command2.create();
        command.flags = 0x01;
        command.command = ProtocolCommand.MID_QUERY_READER_INFO.value();
        return command;
    }

    public static Command2 queryReaderPower() {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_QUERY_READER_POWER.value();
        return command;
    }

    public static Command2 queryReaderRfFreq() {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_QUERY_READER_RF_FREQ.value();
        return command;
    }

    public static Command2 queryReaderWorkFreq() {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_QUERY_READER_WORK_FREQ.value();
        return command;
    }

    /**
     * Flags 0x05 here match the hasFlag5 test that parseSupportFrequencies applies to the reply.
     */
    public static Command2 getSupportFrequencyBand() {
        Command2 command = Command2.create();
        command.flags = 0x05;
        command.command = ProtocolCommand.MID_GET_SUPPORT_FREQUENCY_BAND.value();
        return command;
    }

    public static Command2 queryBasebandVer() {
        Command2 command = Command2.create();
        command.flags = 0x01;
        command.command = ProtocolCommand.MID_QUERY_BASEBAND_VER.value();
        return command;
    }

    public static Command2 queryEpcBdParam() {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_QUERY_EPC_BD_PARAM.value();
        return command;
    }

    public static Command2 queryRfidTemp() {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_QUERY_RFID_TEMP.value();
        return command;
    }

    public static Command2 rebootReader() {
        Command2 command = Command2.create();
        command.flags = 0x01;
        command.command = ProtocolCommand.MID_REBOOT_READER.value();
        return command;
    }

    /**
     * One single-byte-length block per antenna: the antenna id becomes the type byte and the read
     * power divided by 100 the value, so 3000 becomes 30. An explicit null array yields a request
     * with no parameters.
     */
    public static Command2 cfgReaderPower(AntennaPower... antPower) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_CFG_READER_POWER.value();
        if (null == antPower)
            return command;
        for (AntennaPower ap : antPower) {
            ParamBlock paramBlock = new ParamBlock();
            // Because the antenna id is the parameter type, each antenna becomes its own block
            // rather than part of one list.
            paramBlock.type = (byte) (ap.getAntennaId() & 0xFF);
            paramBlock.value = new byte[1];
            paramBlock.value[0] = (byte) ((ap.getReadPower() / 100) & 0xFF);
            command.addParam(paramBlock);
        }
        return command;
    }

    public static Command2 cfgReaderRfFreq(FrequencyBand band) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_CFG_READER_RF_FREQ.value();
        // The body is the single band code byte.
        command.data = new byte[1];
        command.data[0] = band.value();
        return command;
    }

    /**
     * Body byte 0 is the hop mode; the frequency list goes in a type 0x01 block with a two-byte
     * length prefix, one byte per entry holding only the low 8 bits of each value.
     */
    public static Command2 cfgReaderWorkFreq(FrequencyCommand fc) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_CFG_READER_WORK_FREQ.value();
        command.data = new byte[1];
        command.data[0] = fc.mode.toByte();
        ParamBlock pb = new ParamBlock();
        pb.type = 0x01;
        pb.singleByteLength = false;
        pb.value = new byte[fc.frequencies.size()];
        int i = 0;
        for (Integer freq : fc.frequencies)
            pb.value[i++] = (byte) (freq & 0xFF);
        // Adds to the list directly, which has the same effect as addParam.
        command.params.add(pb);
        return command;
    }

    /**
     * Emits one block per set parameter, in the order of pc.params, with type codes 0x01 profile,
     * 0x02 Q, 0x03 session, 0x04 target and 0x05 query cycle; entries that are not set or of
     * another class are skipped.
     */
    public static Command2 cfgEpcBdParam(ParamCommand pc) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_CFG_EPC_BD_PARAM.value();

        for (CommandParam cp : pc.params) {
            if ((cp.getValue() instanceof ParamCommand.Profile) && cp.isSet()) {
                ParamCommand.Profile profile = (ParamCommand.Profile) cp.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x01;
                pb.value = new byte[1];
                // Writes the profile's value field, the same number Profile.fromValue reads back
                // in parseEpcBdParam.
                pb.value[0] = profile.getValue();
                command.addParam(pb);
            } else if ((cp.getValue() instanceof ParamCommand.QValue) && cp.isSet()) {
                ParamCommand.QValue qValue = (ParamCommand.QValue) cp.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x02;
                pb.value = new byte[1];
                pb.value[0] = (byte) (qValue.value & 0xFF);
                command.addParam(pb);
            } else if ((cp.getValue() instanceof ParamCommand.Session) && cp.isSet()) {
                ParamCommand.Session inventorySession = (ParamCommand.Session) cp.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x03;
                pb.value = new byte[1];
                pb.value[0] = inventorySession.toByte();
                command.addParam(pb);
            } else if ((cp.getValue() instanceof ParamCommand.Target) && cp.isSet()) {
                ParamCommand.Target inventoryFlag = (ParamCommand.Target) cp.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x04;
                pb.value = new byte[1];
                pb.value[0] = inventoryFlag.toByte();
                command.addParam(pb);
            } else if ((cp.getValue() instanceof ParamCommand.QueryCycle) && cp.isSet()) {
                ParamCommand.QueryCycle queryCycle = (ParamCommand.QueryCycle) cp.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x05;
                // Three bytes: the low 8 bits of first, second and third, in that order.
                pb.value = new byte[3];
                pb.value[0] = (byte) (queryCycle.first & 0xFF);
                pb.value[1] = (byte) (queryCycle.second & 0xFF);
                pb.value[2] = (byte) (queryCycle.third & 0xFF);
                command.addParam(pb);
            }
        }
        return command;
    }

    /**
     * Encodes one filter segment as a block with a two-byte length prefix: bank byte, the pointer
     * shifted left by 4 as a big-endian short, a byte holding four times the hex digit count, then
     * the digits packed into bytes. Bank 1, pointer 2 and hexData "ABC" give value 01 00 20 0C AB
     * C0.
     */
    private static ParamBlock buildFilterParam(byte type, BankFilter.BankSegment bankFilter) throws ReaderException {
        ParamBlock paramBlock = new ParamBlock();
        paramBlock.type = type;
        paramBlock.singleByteLength = false;
        // Adding 0.9 before truncation rounds half bytes up, so 3 digits reserve 2 bytes and 4
        // digits also 2.
        paramBlock.value = new byte[4 + (int) (bankFilter.hexData.length() / 2.0f + 0.9)];
        paramBlock.value[0] = (byte) (bankFilter.bank & 0xFF);
        byte[] param = ByteUtils.short2byte((short) (bankFilter.pointer << 4), true);
        System.arraycopy(param, 0, paramBlock.value, 1, 2);
        // At most 62 hex digits are accepted, so the digit count times 4 (at most 248) still fits
        // the length byte.
        if (bankFilter.hexData.length() > 62)
            throw new ReaderException("Filter data too long<" + bankFilter.hexData.length() + ">");
        paramBlock.value[3] = (byte) (bankFilter.hexData.length() << 2 & 0xFF);
        String hexData = bankFilter.hexData;
        // An odd digit count is padded with a trailing 0 so it converts to whole bytes; the length
        // byte above keeps the unpadded count.
        if (0 < (hexData.length() & 0x01))
            hexData = hexData + "0";
        param = ByteUtils.hexStr2Bytes(hexData);
        System.arraycopy(param, 0, paramBlock.value, 4, (hexData.length() >>> 1));
        return paramBlock;
    }

    /**
     * Each filled slot becomes a block whose type is its slot number 1, 2 or 3; empty slots are
     * left out. A segment with too long hex data makes the whole call throw.
     */
    public static Command2 cfgFilter(BankFilter bf) throws ReaderException {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_CFG_FILTER.value();

        if (bf.slot1.isSet())
            command.addParam(buildFilterParam((byte) 0x01, (BankFilter.BankSegment) bf.slot1.getValue()));
        if (bf.slot2.isSet())
            command.addParam(buildFilterParam((byte) 0x02, (BankFilter.BankSegment) bf.slot2.getValue()));
        if (bf.slot3.isSet())
            command.addParam(buildFilterParam((byte) 0x03, (BankFilter.BankSegment) bf.slot3.getValue()));

        return command;
    }

    /**
     * Returns null when no select ids are given, or when a hex data operation is not exactly 4
     * bytes. Body byte 0 is a bitmask of select ids 1 to 8 and byte 1 the read mode; ids 9 to 24
     * go into a type 0x0a block.
     */
    public static Command2 readEpcTag(OperationList ol) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_READ_EPC_TAG.value();
        command.data = new byte[2];
        byte epcSelIds = 0;
        if (0 >= ol.selectIds.size())
            return null;

        short others = 0;
        // Id n from 1 to 8 sets bit n-1 of the first byte, and id n from 9 to 24 sets bit n-9 of
        // the 16-bit mask; ids 3 and 10 give 0x04 and 0x0002. Ids above 24 are ignored.
        for (Integer id : (List<Integer>) ol.selectIds) {
            if (8 >= id)
                epcSelIds |= (byte) ((1 << (id - 1)) & 0xFF);
            else if (24 >= id)
                others |= (1 << ((id - 9)) & 0xFFFF);
        }

        command.data[0] = epcSelIds;
        // The extra-id block is added only when some id above 8 was given, and it comes before
        // every operation block in the frame.
        if (0 != others) {
            ParamBlock pb = new ParamBlock();
            pb.type = 0x0a;
            pb.value = ByteUtils.short2byte(others, true);
            command.addParam(pb);
        }
        command.data[1] = (byte) (ol.readMode & 0xFF);

        // Operations are emitted in list order. User bank: type 0x02 with one-byte pointer and
        // length, plus a type 0x0c block with the offset when it is non-zero. Reserved, EPC and
        // TID banks: types 0x03, 0x04 and 0x09 with a two-byte pointer and one-byte length.
        for (CommandParam co : ol.operations) {
            if ((co.getValue() instanceof OperationList.UserBankOp) && co.isSet()) {
                OperationList.UserBankOp ubo = (OperationList.UserBankOp) co.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x02;
                pb.value = new byte[2];
                pb.value[0] = (byte) (ubo.pointer & 0xFF);
                pb.value[1] = (byte) (ubo.length & 0xFF);
                command.addParam(pb);
                if (0 != ubo.offset) {
                    pb = new ParamBlock();
                    pb.type = 0x0c;
                    pb.value = new byte[2];
                    System.arraycopy(ByteUtils.short2byte((short) ubo.offset, true), 0, pb.value, 0, 2);
                    command.addParam(pb);
                }
            } else if ((co.getValue() instanceof OperationList.ReservedBankOp) && co.isSet()) {
                OperationList.ReservedBankOp rbo = (OperationList.ReservedBankOp) co.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x03;
                pb.value = new byte[3];
                System.arraycopy(ByteUtils.short2byte((short) rbo.pointer, true), 0, pb.value, 0, 2);
                pb.value[2] = (byte) (rbo.length & 0xFF);
                command.addParam(pb);
            } else if ((co.getValue() instanceof OperationList.EpcBankOp) && co.isSet()) {
                OperationList.EpcBankOp ebo = (OperationList.EpcBankOp) co.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x04;
                pb.value = new byte[3];
                System.arraycopy(ByteUtils.short2byte((short) ebo.pointer, true), 0, pb.value, 0, 2);
                pb.value[2] = (byte) (ebo.length & 0xFF);
                command.addParam(pb);
            } else if ((co.getValue() instanceof OperationList.TidBankOp) && co.isSet()) {
                OperationList.TidBankOp tbo = (OperationList.TidBankOp) co.getValue();
                ParamBlock pb = new ParamBlock();
                pb.type = 0x09;
                pb.value = new byte[3];
                System.arraycopy(ByteUtils.short2byte((short) tbo.pointer, true), 0, pb.value, 0, 2);
                pb.value[2] = (byte) (tbo.length & 0xFF);
                command.addParam(pb);
            } else if ((co.getValue() instanceof OperationList.HexDataOp) && co.isSet()) {
                OperationList.HexDataOp hdm = (OperationList.HexDataOp) co.getValue();
                // A hex data operation must carry exactly four bytes; otherwise no command is
                // built.
                if (4 != hdm.data.length)
                    return null;
                ParamBlock pb = new ParamBlock();
                pb.type = 0x05;
                pb.value = new byte[4];
                System.arraycopy(hdm.data, 0, pb.value, 0, 4);
                command.addParam(pb);
            } else if ((co.getValue() instanceof OperationList.CertainCountOp) && co.isSet()) {
            } else if ((co.getValue() instanceof OperationList.DurationOp) && co.isSet()) {
            } else if ((co.getValue() instanceof OperationList.HexDataOp) && co.isSet()) {
            } else if ((co.getValue() instanceof OperationList.HexDataOp) && co.isSet()) {
            } else if ((co.getValue() instanceof OperationList.HexDataOp) && co.isSet()) {
            }
        }

        return command;
    }

    /**
     * Body layout: byte 0 select-id mask for ids 1 to 8, byte 1 bank, bytes 2-3 pointer, bytes 4-5
     * data length, then the data bytes; ids 9 to 24 go into a type 0x04 block.
     */
    public static Command2 writeEpcTag(WriteCommand wc) throws ReaderException {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_WRITE_EPC_TAG.value();
        command.data = new byte[6 + wc.data.length];
        byte epcSelIds = 0;
        short others = 0;
        for (Integer id : (List<Integer>) wc.selectIds) {
            if (8 >= id)
                epcSelIds |= (byte) ((1 << (id - 1)) & 0xFF);
            else if (24 >= id)
                others |= (1 << ((id - 9)) & 0xFFFF);
        }
        command.data[0] = epcSelIds;
        if (0 != others) {
            ParamBlock pb = new ParamBlock();
            pb.type = 0x04;
            pb.value = ByteUtils.short2byte(others, true);
            command.addParam(pb);
        }
        command.data[1] = (byte) (wc.bank & 0xFF);
        System.arraycopy(ByteUtils.short2byte((short) (wc.pointer), true), 0, command.data, 2, 2);
        // The length field takes data.length masked to 8 bits as a two-byte value, so 4 data bytes
        // give 00 04.
        System.arraycopy(ByteUtils.short2byte((short) (wc.data.length & 0xFF), true), 0, command.data, 4, 2);
        System.arraycopy(wc.data, 0, command.data, 6, wc.data.length);

        // The operation list is untyped: a set password adds a type 0x02 block, a BankFilter adds
        // its first slot as a type 0x01 filter block, and a query cycle adds nothing.
        for (CommandParam co : (List<CommandParam>) wc.operations) {
            if ((co.getValue() instanceof WriteCommand.WritePassword) && co.isSet()) {
                WriteCommand.WritePassword wp = (WriteCommand.WritePassword) co.getValue();
                // A password holder without bytes is skipped rather than rejected.
                if (null == wp.password)
                    continue;
                // A password of any length other than 4 aborts with null.
                if (4 != wp.password.length)
                    return null;
                ParamBlock pb = new ParamBlock();
                pb.type = 0x02;
                pb.value = new byte[4];
                System.arraycopy(wp.password, 0, pb.value, 0, wp.password.length);
                command.addParam(pb);
            } else if (co.getValue() instanceof ParamCommand.QueryCycle) {
            } else if (co.getValue() instanceof BankFilter) {
                // Only slot1 of the filter is sent; a ReaderException from buildFilterParam passes
                // on to the caller.
                command.addParam(buildFilterParam((byte) 0x01, (BankFilter.BankSegment) ((BankFilter) co.getValue()).slot1.getValue()));
            }
        }
        return command;
    }

    /**
     * Body is three bytes: select-id mask, bank code and lock type code, the latter two as
     * LockCommand.toCode produces them. Extra ids 9 to 24 use block type 0x03 and a set password
     * type 0x01.
     */
    public static Command2 lockEpcTag(LockCommand lc) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_LOCK_EPC_TAG.value();
        command.data = new byte[3];
        byte epcSelIds = 0;
        short others = 0;
        for (Integer id : (List<Integer>) lc.selectIds) {
            if (8 >= id)
                epcSelIds |= (byte) ((1 << (id - 1)) & 0xFF);
            else if (24 >= id)
                others |= (1 << ((id - 9)) & 0xFFFF);
        }
        command.data[0] = epcSelIds;
        if (0 != others) {
            ParamBlock pb = new ParamBlock();
            pb.type = 0x03;
            pb.value = ByteUtils.short2byte(others, true);
            command.addParam(pb);
        }
        command.data[1] = (byte) (lc.bank & 0xFF);
        command.data[2] = (byte) (lc.lockType & 0xFF);

        for (CommandParam co : (List<CommandParam>) lc.operations) {
            if ((co.getValue() instanceof LockCommand.LockPassword) && co.isSet()) {
                LockCommand.LockPassword wp = (LockCommand.LockPassword) co.getValue();
                // A set password must be exactly 4 bytes, otherwise null is returned.
                if (4 != wp.password.length)
                    return null;
                ParamBlock pb = new ParamBlock();
                pb.type = 0x01;
                pb.value = new byte[4];
                System.arraycopy(wp.password, 0, pb.value, 0, 4);
                command.addParam(pb);
            }
        }
        return command;
    }

    /**
     * Body is the select-id mask followed by the 4-byte kill password; the password is required,
     * and any other length returns null. Extra ids use block type 0x03.
     */
    public static Command2 killEpcTag(KillCommand kc) {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_KILL_EPC_TAG.value();
        command.data = new byte[5];
        byte epcSelIds = 0;

        short others = 0;
        for (Integer id : (List<Integer>) kc.selectIds) {
            if (8 >= id)
                epcSelIds |= (byte) ((1 << (id - 1)) & 0xFF);
            else if (24 >= id)
                others |= (1 << ((id - 9)) & 0xFFFF);
        }
        command.data[0] = epcSelIds;
        if (0 != others) {
            ParamBlock pb = new ParamBlock();
            pb.type = 0x03;
            pb.value = ByteUtils.short2byte(others, true);
            command.addParam(pb);
        }
        if (4 != kc.password.length)
            return null;
        System.arraycopy(kc.password, 0, command.data, 1, kc.password.length);

        // Filter errors are logged and turned into a null result here, whereas writeEpcTag throws
        // them.
        try {
            for (CommandParam co : (List<CommandParam>) kc.operations) {
                if (co.getValue() instanceof BankFilter) {
                    command.addParam(buildFilterParam((byte) 0x01, (BankFilter.BankSegment) ((BankFilter) co.getValue()).slot1.getValue()));
                }
            }
        } catch (ReaderException e) {
            Logger.error(e);
            return null;
        }
        return command;
    }

    /**
     * Body: 4-byte big-endian version, 2-byte data length, then the data; null data gives a 6-byte
     * body with length 0. Both upgrade requests use flags 4.
     */
    public static Command2 softwareUpgrade(int version, byte[] upgradeData) {
        int len = null != upgradeData ? upgradeData.length : 0;
        Command2 command = Command2.create();
        command.flags = 4;
        command.command = ProtocolCommand.MID_SOFT_UPGRADE.value();
        command.data = new byte[len + 6];

        System.arraycopy(ByteUtils.int2byte(version, true), 0, command.data, 0, 4);
        System.arraycopy(ByteUtils.short2byte((short) len, true), 0, command.data, 4, 2);
        if (null != upgradeData)
            System.arraycopy(upgradeData, 0, command.data, 6, len);
        return command;
    }

    /**
     * Same layout as softwareUpgrade, sent under the baseband upgrade command code.
     */
    public static Command2 bdSoftwareUpgrade(int version, byte[] upgradeData) {
        int len = null != upgradeData ? upgradeData.length : 0;
        Command2 command = Command2.create();
        command.flags = 4;
        command.command = ProtocolCommand.MID_BD_SOFT_UPGRADE.value();
        command.data = new byte[len + 6];

        System.arraycopy(ByteUtils.int2byte(version, true), 0, command.data, 0, 4);
        System.arraycopy(ByteUtils.short2byte((short) len, true), 0, command.data, 4, 2);
        if (null != upgradeData)
            System.arraycopy(upgradeData, 0, command.data, 6, len);
        return command;
    }

    /**
     * Stop request with no body.
     */
    public static Command2 stop() {
        Command2 command = Command2.create();
        command.flags = 0x02;
        command.command = ProtocolCommand.MID_STOP.value();
        return command;
    }


    public static boolean isBit5Set(Command2 command) {
        return hasBit5(command.flags);
    }

    /**
     * Returns a version string only for a reply whose command code is 0x00, otherwise null.
     */
    public static String getReaderVersion(Command2 command) {
        String version = null;
        if (0x00 == command.command) {
            version = formatVersion(command.data);
        }
        return version;
    }

    /**
     * Same as getReaderVersion but for command code 0x01.
     */
    public static String getBasebandVersion(Command2 command) {
        String version = null;
        if (0x01 == command.command) {
            version = formatVersion(command.data);
        }
        return version;
    }

    /**
     * Requires command code 0x04 and at least one data byte; the first byte is looked up as a band
     * code.
     */
    public static FrequencyBand parseFrequencyBand(Command2 command) throws ReaderException {
        if (0x04 != command.command)
            throw new ReaderException("Command code " + command.command + " mismatch");
        if (1 > command.data.length)
            throw new ReaderException("No frequency band in command");
        return FrequencyBand.frequencyBand(command.data[0]);
    }

    /**
     * Accepts only command code 48 with exactly one data byte, returned as its signed value, so
     * 0xE2 yields -30; anything else throws.
     */
    public static float parseRfidTemperature(Command2 command) throws ReaderException {
        if (48 == command.command) {
            byte[] data = command.data;
            if (1 == data.length)
                return data[0];
        }
        throw new ReaderException("Failed to extract RFID temperature");
    }

    /**
     * Data holds (antenna id, power) byte pairs, with power multiplied by 100 as the inverse of
     * cfgReaderPower; 01 1E 02 1E gives antennas 1 and 2 at 3000. Returns null for another command
     * code, an odd byte count or any antenna id outside 1 to 64.
     */
    public static AntennaPower[] parseAntennaPower(Command2 command) {
        if (0x02 != command.command)
            return null;
        if (0 != command.data.length % 2)
            return null;
        AntennaPower[] antennaPowers = new AntennaPower[command.data.length >>> 1];
        for (int i = 0, j = 0; i < (command.data.length >>> 1); i++, j += 2) {
            byte antId = command.data[j];
            if (0 >= antId || 64 < antId) return null;
            int power = command.data[j + 1] * 100;
            antennaPowers[i] = new AntennaPower(antId, power);
        }
        return antennaPowers;
    }

    /**
     * Byte 0 is skipped, bytes 1-2 give a big-endian count and the ids follow from byte 3, one
     * unsigned byte each. Returns null if the code is not 0x06 or fewer than count + 3 bytes are
     * present.
     */
    public static int[] parseBandIds(Command2 command) {
        if (0x06 != command.command)
            return null;
        if (3 > command.data.length)
            return null;
        int count = ByteUtils.bytes2Short(command.data, 1, true);
        if (command.data.length < count + 3)
            return null;
        int[] ids = new int[count];
        for (int i = 0, j = 0; i < count; i++, j++) {
            ids[j] = command.data[i + 3] & 0xFF;
        }
        return ids;
    }

    public static List parseSupportFrequencies(Command2 command) {
        // Needs the supported-band command code and flags with bit 0x01 or 0x04 set, else returns
        // null. The 8 data bytes form a big-endian 64-bit mask where bit i selects the
        // FrequencyBand whose id is i; any other data size gives an empty list.
        if ((ProtocolCommand.MID_GET_SUPPORT_FREQUENCY_BAND.value() == command.command) && (hasFlag5(command))) {
            List<FrequencyBand> bands = new ArrayList<FrequencyBand>();
            if (8 == command.data.length) {
                long bits = ByteUtils.byte2long(command.data, 0, true);
                int mask = 1;
                // mask stays 1 while bits shifts right each round, so pass i tests what was
                // originally bit i; set bits with no matching band are skipped.
                for (int i = 0; i < 64; i++) {
                    if ((long) mask == (bits & (long) mask)) {
                        for (FrequencyBand fb : FrequencyBand.values()) {
                            if (fb.id == i) {
                                bands.add(fb);
                                break;
                            }
                        }
                    }
                    bits >>>= 1;
                }
            }
            return bands;
        } else
            return null;
    }

    /**
     * Accepts only command code 12 with 7 data bytes: profile, Q, session, target and three
     * query-cycle bytes. The result lists profile, session, target, Q and query cycle in that
     * order; an unknown profile, session or target logs the error and gives null.
     */
    public static ParamCommand parseEpcBdParam(Command2 command) {
        if (12 == command.command && 7 == command.data.length) {
            ParamCommand pc = new ParamCommand();
            try {
                pc.params.add(new CommandParam(ParamCommand.Profile.fromValue(command.data[0] & 0xFF)));
                pc.params.add(new CommandParam(ParamCommand.Session.fromInt(command.data[2])));
                pc.params.add(new CommandParam(ParamCommand.Target.fromInt(command.data[3])));
            } catch (ReaderException e) {
                Logger.error(e);
                return null;
            }
            // Q is read as a signed byte, so 0xFF becomes -1, which QValue.setValue stores as 4.
            pc.params.add(new CommandParam(new ParamCommand.QValue().setValue(command.data[1])));
            ParamCommand.QueryCycle queryCycle = new ParamCommand.QueryCycle();
            // The query-cycle bytes are also taken as signed values.
            queryCycle.first = command.data[4];
            queryCycle.second = command.data[5];
            queryCycle.third = command.data[6];
            pc.params.add(new CommandParam(queryCycle));
            return pc;
        }
        return null;
    }

    /**
     * Always parses into a new TagData; only the private overload accepts an object to reuse.
     */
    public static TagData parseTagData(Command2 command, int memoryBank, TagReadOption readOption) {
        return parseTagData(command, memoryBank, readOption, null);
    }

    /**
     * Wraps the parsed tag, or returns null when parsing failed.
     */
    public static TagDataEntry toTagDataEntry(Command2 command, int memoryBank, TagReadOption readOption) {
        TagData tag = parseTagData(command, memoryBank, readOption);
        return null != tag ? new TagDataEntry(tag) : null;
    }

    // A negative expected length means the field carries its own 2-byte length.
    private static int getFieldLength(byte[] data, int offset, int expected) {
        if (expected < 0)
            return readFieldLength(data, offset);
        return checkFieldLength(data, offset, expected);
    }

    /**
     * For fixed-size fields: the type byte at offset plus expected value bytes must fit in data;
     * returns expected, or -1 if they do not.
     */
    private static int checkFieldLength(byte[] data, int offset, int expected) {
        if (offset + 1 + expected > data.length)
            return -1;
        return expected;
    }

    /**
     * For sized fields: type byte, two-byte length, then the value. Returns the length when the
     * whole value fits, otherwise -1; bytes 03 00 04 followed by 4 value bytes give 4.
     */
    private static int readFieldLength(byte[] data, int offset) {
        int valueStart = offset + 3;
        if (valueStart > data.length)
            return -1;
        short length = ByteUtils.bytes2Short(data, offset + 1, true);
        if (valueStart + length <= data.length)
            return length;
        return -1;
    }

    private static int getVariableFieldLength(byte[] data, int offset) {
        return getFieldLength(data, offset, -1);
    }

    private static boolean hasFieldLength(byte[] data, int offset, int expected) {
        return getFieldLength(data, offset, expected) >= 0;
    }

    /**
     * Reply data layout: two-byte EPC length, EPC bytes, two-byte PC, one antenna byte, then
     * tagged fields up to command.length. An unknown tag or a field running past the data returns
     * null and drops the whole tag. When reuse is given it is reset and filled instead of a new
     * object.
     */
    private static TagData parseTagData(Command2 command, int memoryBank, TagReadOption readOption, TagData reuse) {
        byte[] data = command.data;
        // command.length, not data.length, bounds the parse because parseFrame may hand over a
        // larger reused buffer.
        if (null == data || command.length < 5)
            return null;
        short epcLength = ByteUtils.bytes2Short(data, 0, true);
        if (epcLength < 0)
            return null;
        // pos is the first tagged field: 2 length bytes + EPC + 2 PC bytes + 1 antenna byte.
        int pos = epcLength + 5;
        if (command.length < pos || data.length < pos)
            return null;
        TagData tag;
        if (null == reuse) {
            tag = new TagData();
        } else {
            reuse.reset();
            tag = reuse;
        }
        tag.epc = new byte[epcLength];
        System.arraycopy(data, 2, tag.epc, 0, epcLength);
        tag.pc = ByteUtils.bytes2Short(data, epcLength + 2, true);
        tag.antId = data[epcLength + 4];
        // Count defaults to 1 and is replaced only by a type 16 field.
        tag.count = 1;
        while (pos < command.length) {
            int step;
            int len;
            // Each field starts with a type byte; step is the total size consumed including that
            // byte, so pos always lands on the next type byte.
            switch (data[pos]) {
                case 1:
                    if (!hasFieldLength(data, pos, 2))
                        return null;
                    // RSSI is a two-byte signed value in hundredths, so -6550 gives -65.5.
                    tag.rssi = ByteUtils.bytes2Short(data, pos + 1, true) / 100.0F;
                    step = 3;
                    break;
                case 2:
                    if (!hasFieldLength(data, pos, 1))
                        return null;
                    tag.errorCode = data[pos + 1];
                    step = 2;
                    break;
                case 3:
                    // Types 3, 4, 5, 12 and 14 carry their own two-byte length; the value starts
                    // three bytes after the type byte.
                    len = getVariableFieldLength(data, pos);
                    if (len < 0)
                        return null;
                    tag.tidData = new byte[len];
                    System.arraycopy(data, pos + 3, tag.tidData, 0, len);
                    step = len + 3;
                    break;
                case 4:
                    len = getVariableFieldLength(data, pos);
                    if (len < 0)
                        return null;
                    tag.user = new byte[len];
                    System.arraycopy(data, pos + 3, tag.user, 0, len);
                    step = len + 3;
                    break;
                case 5:
                    len = getVariableFieldLength(data, pos);
                    if (len < 0)
                        return null;
                    tag.reserved = new byte[len];
                    System.arraycopy(data, pos + 3, tag.reserved, 0, len);
                    step = len + 3;
                    break;
                case 6:
                    if (!hasFieldLength(data, pos, 1))
                        return null;
                    tag.subAntId = data[pos + 1];
                    step = 2;
                    break;
                case 7: {
                    if (!hasFieldLength(data, pos, 8))
                        return null;
                    // low 32 bits: seconds, high 32 bits: microseconds
                    long timestamp = ByteUtils.byte2long(data, pos + 1, true);
                    // Seconds times 1000 plus microseconds divided by 1000 gives milliseconds; 2
                    // seconds and 500000 microseconds give 2500.
                    tag.time = (timestamp & 0xffffffffL) * 1000L + (timestamp >>> 32) / 1000L;
                    step = 9;
                    break;
                }
                case 8:
                    if (!hasFieldLength(data, pos, 4))
                        return null;
                    // Masking keeps the index unsigned, so 0xFFFFFFFF reads as 4294967295 rather
                    // than -1.
                    tag.index = ByteUtils.byte2int(data, pos + 1, true) & 0xffffffffL;
                    step = 5;
                    break;
                case 9:
                    if (!hasFieldLength(data, pos, 4))
                        return null;
                    tag.frequency = ByteUtils.byte2int(data, pos + 1, true);
                    step = 5;
                    break;
                case 10:
                    if (!hasFieldLength(data, pos, 1))
                        return null;
                    // The signed byte is a fraction of 128 turned into radians: 64 gives pi and
                    // -64 gives -pi.
                    tag.phase = data[pos + 1] / 128.0 * 2.0 * Math.PI;
                    step = 2;
                    break;
                case 11:
                    if (!hasFieldLength(data, pos, 8))
                        return null;
                    tag.EMSensorData = new byte[8];
                    System.arraycopy(data, pos + 1, tag.EMSensorData, 0, 8);
                    step = 9;
                    break;
                case 12:
                    len = getVariableFieldLength(data, pos);
                    if (len < 0)
                        return null;
                    tag.epcData = new byte[len];
                    System.arraycopy(data, pos + 3, tag.epcData, 0, len);
                    step = len + 3;
                    break;
                case 13:
                    if (!hasFieldLength(data, pos, 10))
                        return null;
                    tag.G2V2AuthChallenge = new byte[10];
                    System.arraycopy(data, pos + 1, tag.G2V2AuthChallenge, 0, 10);
                    step = 11;
                    break;
                case 14:
                    len = getVariableFieldLength(data, pos);
                    if (len < 0)
                        return null;
                    tag.G2V2AuthData = new byte[len];
                    System.arraycopy(data, pos + 3, tag.G2V2AuthData, 0, len);
                    step = len + 3;
                    break;
                case 15:
                    if (!hasFieldLength(data, pos, 2))
                        return null;
                    tag.CABSensorData = new byte[2];
                    System.arraycopy(data, pos + 1, tag.CABSensorData, 0, 2);
                    step = 3;
                    break;
                case 16:
                    if (!hasFieldLength(data, pos, 4))
                        return null;
                    tag.count = ByteUtils.byte2int(data, pos + 1, true);
                    step = 5;
                    break;
                default:
                    return null;
            }
            pos += step;
        }
        // additionData is filled only when no error code was reported: bank 0 uses reserved, 1
        // uses the EPC field or else the header EPC, 3 uses user, and any other bank the TID data.
        if (tag.errorCode == 0) {
            switch (memoryBank) {
                case 0:
                    tag.additionData = tag.reserved;
                    break;
                case 1:
                    tag.additionData = null == tag.epcData ? tag.epc : tag.epcData;
                    break;
                case 3:
                    tag.additionData = tag.user;
                    break;
                default:
                    tag.additionData = tag.tidData;
                    break;
            }
        }
        return tag;
    }

    /**
     * Joins the first four bytes as signed decimals separated by dots after a V, skipping zero
     * bytes only until the first non-zero one. 00 01 00 05 gives V1.0.5 and all zeros give V0;
     * fewer than four bytes yield null.
     */
    private static String formatVersion(byte[] data) {
        String version = null;
        if (4 <= data.length) {
            StringBuilder sb = new StringBuilder();
            sb.append("V");
            for (int i = 0; i < 4; i++) {
                if ((0 == data[i]) && (1 == sb.length()))
                    continue;
                if (1 < sb.length())
                    sb.append(".");
                sb.append(data[i]);
            }
            if (1 == sb.length()) sb.append("0");
            version = sb.toString();
        }
        return version;
    }

    public static Frame parseFrame(byte[] data) {
        // Parses over the whole array, with a fresh Frame and data buffer.
        return parseFrame(data, 0, data.length, null, null);
    }

    // Reuses the given frame and data buffer when they are supplied and large enough.
    public static Frame parseFrame(byte[] data, int offset, int length, Frame frame, byte[] buffer) {
        // Needs the 0xA5 marker and at least 7 bytes; the CRC is not rechecked here, since
        // findFrame does that.
        if (null == data || offset < 0 || offset >= data.length || length < 7 || 165 != (data[offset] & 0xFF))
            return null;
        // available is the byte count actually present from offset, clipped to the array end.
        int available = offset + length > data.length ? data.length - offset : length;
        int payloadLength = ByteUtils.bytes2Short(data, offset + 1, true);
        // The payload must hold at least flags and command, and must fit together with the marker
        // and the length field.
        if (payloadLength < 2 || payloadLength + 3 > available)
            return null;
        // With flag 0x40 the payload carries 8 extra bytes after the command, so it needs at least
        // 10 bytes.
        if ((data[offset + 3] & 0x40) != 0 && payloadLength < 10)
            return null;
        if (null == frame)
            frame = new Frame();
        // frame.length is the full frame size including marker, length field and CRC, so a caller
        // can advance its read position by it.
        frame.length = payloadLength + 5;
        Command2 command = Command2.create();
        frame.command = command;
        command.flags = data[offset + 3];
        command.command = data[offset + 4];
        int dataPos = offset + 5;
        if ((command.flags & 0x40) != 0) {
            System.arraycopy(data, dataPos, command.extra, 0, 8);
            dataPos = offset + 13;
        }
        // Data is what remains of the payload after flags, command and any extra bytes, excluding
        // the CRC; payload 12 without extra gives 10 data bytes.
        int dataLength = payloadLength + 3 + offset - dataPos;
        // A supplied buffer that is large enough becomes command.data, so bytes past
        // command.length may be left from earlier frames; readers must stop at command.length.
        if (null != buffer && buffer.length >= dataLength)
            command.data = buffer;
        else
            command.data = new byte[dataLength];
        command.length = dataLength;
        System.arraycopy(data, dataPos, command.data, 0, dataLength);
        return frame;
    }

    public static boolean isMatchingResponse(byte[] frame, byte[] packet) {
        // Treats packet as a reply to frame when it has at least 9 bytes, its flags byte is 0x10
        // and its byte 8 equals the request's command code at index 4.
        return ((packet.length >= 9) &&
                (0x10 == packet[3]) &&
                (packet[8] == frame[4]));
    }

    /**
     * One parameter in a request body: a type byte, an optional two-byte length and the value
     * bytes.
     */
    static class ParamBlock {
        public byte type;
        /**
         * When true, toBytes writes only the type byte before the value, with no length; when
         * false it writes a two-byte big-endian length after the type.
         */
        public boolean singleByteLength = true;
        public byte[] value;
    }

    /**
     * Holds both requests built by the factory methods and replies parsed by parseFrame.
     */
    static class Command2 {
        public byte flags;
        public byte command;
        /**
         * Sent and read only when flags bit 0x40 is set.
         */
        public byte[] extra = new byte[8];
        public byte[] data = null;
        /**
         * Valid byte count of data for parsed replies; requests leave it 0 and toBytes uses
         * data.length instead.
         */
        public int length = 0;
        public List<ParamBlock> params = new ArrayList<CommandFactory.ParamBlock>();

        public static Command2 create() {
            return new Command2();
        }

        public void addParam(ParamBlock pb) {
            params.add(pb);
        }

        private boolean hasExtra() {
            return (0x40 == (flags & 0x40));
        }

        /**
         * Frame layout: 0xA5, two-byte big-endian body length, flags, command, the 8 extra bytes
         * when bit 0x40 is set, data, parameter blocks, then a two-byte CRC. A request without
         * data and one single-byte-length block with 1 value byte has body length 2 + 2 = 4 and is
         * 9 bytes long.
         */
        public byte[] toBytes() {
            int paramsLen = 0;
            for (ParamBlock pb : params)
                paramsLen += (pb.singleByteLength ? 1 + pb.value.length : 3 + pb.value.length);
            int payloadLen = null != data ? data.length : 0;
            // The 2 counts the flags and command bytes; the length field and CRC are not part of
            // it.
            int dataLen = payloadLen + 2 + paramsLen;
            if (hasExtra())
                dataLen += 8;
            // 5 covers the marker, the two length bytes and the two CRC bytes.
            byte[] packet = new byte[5 + dataLen];
            packet[0] = (byte) 0xA5;
            System.arraycopy(ByteUtils.short2byte((short) (dataLen & 0xFFFF), true), 0, packet, 1, 2);
            packet[3] = flags;
            packet[4] = command;
            int offset = 5;
            if (hasExtra()) {
                System.arraycopy(extra, 0, packet, 5, extra.length);
                offset += extra.length;
            }
            if (0 < payloadLen) {
                System.arraycopy(data, 0, packet, offset, payloadLen);
                offset += payloadLen;
            }
            for (ParamBlock pb : params) {
                packet[offset++] = pb.type;
                if (!pb.singleByteLength) {
                    packet[offset++] = ((byte) ((pb.value.length >>> 8) & 0xFF));
                    packet[offset++] = ((byte) (pb.value.length & 0xFF));
                }
                System.arraycopy(pb.value, 0, packet, offset, pb.value.length);
                offset += pb.value.length;
            }
            // CRC covers everything after the 0xA5 header byte up to the CRC itself.
            byte[] bytes = new byte[2 + dataLen];
            System.arraycopy(packet, 1, bytes, 0, bytes.length);
            int crc = Crc.calculate(bytes);
            // The CRC is written high byte first, which is how findFrame reads it back.
            packet[offset++] = ((byte) (crc >>> 8 & 0xff));
            packet[offset] = ((byte) (crc & 0xff));
            return packet;
        }
    }

    /**
     * A parsed frame: its total size in bytes and its decoded command.
     */
    static class Frame {
        int length;
        Command2 command;
    }

    /**
     * Input for cfgReaderWorkFreq: a hop mode and the frequencies to send.
     */
    static class FrequencyCommand {
        HopMode mode;
        private final List<Integer> frequencies = new ArrayList<Integer>();

        /**
         * Appends in array order; duplicates are kept.
         */
        public void addFrequencies(Integer[] freqs) {
            frequencies.addAll(Arrays.asList(freqs));
        }
    }

    /**
     * Hop mode byte sent as body byte 0 of cfgReaderWorkFreq.
     */
    enum HopMode {
        NOT_AUTO(0),
        AUTO(1);

        final byte freq;

        HopMode(int v) {
            freq = (byte) (v & 0xFF);
        }

        byte toByte() {
            return freq;
        }
    }

    /**
     * Parameter set for cfgEpcBdParam, and the result of parseEpcBdParam.
     */
    static class ParamCommand {
        private final List<CommandParam> params = new ArrayList<CommandParam>();

        public void add(CommandParam param) {
            params.add(param);
        }

        /**
         * Returns the first parameter whose value is an instance of type, whether set or not, and
         * throws if none matches.
         */
        public Object get(Class type) throws ReaderException {
            for (CommandParam param : params) {
                if (type.isInstance(param.getValue())) {
                    return type.cast(param.getValue());
                }
            }
            throw new ReaderException("No " + type.getName());
        }

        /**
         * Three values sent as one byte each in a type 0x05 block; the setters return this for
         * chaining.
         */
        static class QueryCycle {
            int first;
            int second;
            int third;

            public QueryCycle setFirst(int first) {
                this.first = first;
                return this;
            }

            public QueryCycle setSecond(int second) {
                this.second = second;
                return this;
            }

            public QueryCycle setThird(int third) {
                this.third = third;
                return this;
            }
        }

        /**
         * Byte codes 0, 1 and 2; fromInt maps them back and rejects any other value.
         */
        enum Target {
            FLAG_A(0),
            FLAG_B(1),
            FLAG_AB(2);

            final byte flag;

            Target(int f) {
                this.flag = (byte) (f & 0xff);
            }

            byte toByte() {
                return flag;
            }

            static Target fromInt(int flag) throws ReaderException {
                switch (flag) {
                    case 0:
                        return FLAG_A;
                    case 1:
                        return FLAG_B;
                    case 2:
                        return FLAG_AB;
                    default:
                        throw new ReaderException("Cannot transfer int(" + flag + ") to InventoryFlag");
                }
            }
        }

        static class QValue {
            int value;

            /**
             * -1 is stored as 4; any other value is kept as given, with no range check.
             */
            QValue setValue(int value) {
                if (-1 == value) {
                    this.value = 4;
                    return this;
                }
                this.value = value;
                return this;
            }
        }

        /**
         * Session numbers 0 to 3, with conversions to the Gen2 enum and from an int.
         */
        enum Session {
            SESSION_0(0),
            SESSION_1(1),
            SESSION_2(2),
            SESSION_3(3);

            byte session;

            Session(int v) {
                session = (byte) (v & 0xFF);
            }

            Gen2.Session toGen2Session() throws ReaderException {
                switch (session) {
                    case 0:
                        return Gen2.Session.Session0;
                    case 1:
                        return Gen2.Session.Session1;
                    case 2:
                        return Gen2.Session.Session2;
                    case 3:
                        return Gen2.Session.Session3;
                    default:
                        throw new ReaderException("Failed to transfer Session(" + session + ") to Gen2.Session");
                }
            }

            byte toByte() {
                return session;
            }

            static Session fromInt(int value) throws ReaderException {
                switch (value) {
                    case 0:
                        return SESSION_0;
                    case 1:
                        return SESSION_1;
                    case 2:
                        return SESSION_2;
                    case 3:
                        return SESSION_3;
                    default:
                        throw new ReaderException("Cannot transfer int(" + value + ") to Session");
                }
            }
        }

        /**
         * Each profile has a 1-based index, a speed code and a 0-based value; value equals the
         * declaration position, which fromValue relies on.
         */
        enum Profile {
            SPEED_550K(1, 1, 0),
            SPEED_250K(2, 3, 1),
            SPEED_200K(3, 5, 2),
            SPEED_150K(4, 7, 3),
            SPEED_700K(5, 11, 4),
            SPEED_300K(6, 12, 5),
            SPEED_50K(7, 13, 6),
            SPEED_400K(8, 15, 7);

            int index;
            byte speed;
            byte value;

            Profile(int i, int s, int v) {
                index = i;
                speed = (byte) (s & 0xFF);
                value = (byte) (v & 0xFF);
            }

            int getIndex() {
                return index;
            }

            byte getValue() {
                return value;
            }

            /**
             * Index n returns the n-th declared profile, so 2 gives SPEED_250K.
             */
            static Profile fromIndex(int index) throws ReaderException {
                if ((0 < index) && (values().length >= index))
                    return values()[index - 1];
                throw new ReaderException("Failed to get EPCBaseBandSpeed from index(" + index + ")");
            }

            /**
             * Looks up by declaration position, so 4 gives SPEED_700K, whose value is also 4.
             */
            static Profile fromValue(int value) throws ReaderException {
                if ((0 > value) || (values().length <= value))
                    throw new ReaderException("Failed to transfer int(" + value + ") to EPCBaseBandSpeed");
                return values()[value];
            }
        }
    }

    /**
     * Wraps an optional value; set becomes true once a value is given, even a null one.
     */
    static class CommandParam {
        private boolean set = false;
        private Object value = null;

        CommandParam() {
        }

        CommandParam(Object v) {
            setValue(v);
        }

        CommandParam setValue(Object v) {
            this.value = v;
            set = true;
            return this;
        }

        boolean isSet() {
            return set;
        }

        Object getValue() {
            return value;
        }
    }

    /**
     * Up to three filter segments, filled in order by add.
     */
    static class BankFilter {
        CommandParam slot1 = new CommandParam();
        CommandParam slot2 = new CommandParam();
        CommandParam slot3 = new CommandParam();

        /**
         * Puts the segment in the first empty slot; returns false when all three are taken,
         * leaving the filter unchanged.
         */
        public boolean add(BankSegment t) {
            if (!slot1.isSet()) {
                slot1.setValue(t);
                return true;
            }
            if (!slot2.isSet()) {
                slot2.setValue(t);
                return true;
            }
            if (!slot3.isSet()) {
                slot3.setValue(t);
                return true;
            }
            return false;
        }

        /**
         * hexData is a string of hex digits, at most 62 when sent; pointer is shifted left by 4
         * when encoded.
         */
        static class BankSegment {
            int bank;
            short pointer;
            String hexData;
        }
    }

    /**
     * Input for readEpcTag: read mode, select ids and at most one operation of each class.
     */
    static class OperationList {
        public int readMode;
        public List selectIds = new ArrayList();
        private final List<CommandParam> operations = new ArrayList<CommandParam>();

        public List<CommandParam> getOperations() {
            return operations;
        }

        /**
         * Returns the count of the first set count operation, or -1 when there is none.
         */
        public int getCertainCount() {
            for (CommandParam param : operations) {
                if (param.isSet() && (param.getValue() instanceof CertainCountOp)) {
                    return ((CertainCountOp) param.getValue()).count;
                }
            }
            return -1;
        }

        /**
         * Rejects a new operation when an existing value is an instance of the new value's class;
         * param must hold a non-null value because its class is read first.
         */
        public boolean addOperation(CommandParam param) {
            Class type = param.getValue().getClass();
            for (CommandParam i : operations) {
                if (type.isInstance(i.getValue())) {
                    return false;
                }
            }
            operations.add(param);
            return true;
        }

        static class CertainCountOp {
            int count;
        }

        static class DurationOp {
            int duration;
        }

        static class HexDataOp {
            byte[] data;
        }

        /**
         * offset is sent in a separate type 0x0c block only when non-zero; pointer and length are
         * sent as single bytes.
         */
        static class UserBankOp {
            int pointer;
            int length;
            int offset;
        }

        static class ReservedBankOp {
            int pointer;
            int length;
        }

        static class EpcBankOp {
            int pointer;
            int length;
        }

        static class TidBankOp {
            int pointer;
            int length;
        }
    }

    /**
     * Input for writeEpcTag; operations holds CommandParam entries carrying a WritePassword or a
     * BankFilter.
     */
    static class WriteCommand {
        public int bank;
        public int pointer;
        public byte[] data;
        public List selectIds = new ArrayList();
        public List operations = new ArrayList();

        static class WritePassword {
            byte[] password;
        }
    }

    /**
     * Input for lockEpcTag; bank and lockType hold the codes returned by toCode.
     */
    static class LockCommand {
        int bank, lockType;
        public List selectIds = new ArrayList();
        public List operations = new ArrayList();

        /**
         * Maps lock banks to codes 0 to 4 in the order kill password, access password, EPC, TID,
         * user.
         */
        public static int toCode(Gen2.LockBank bank) throws ReaderException {
            switch (bank) {
                case KILL_PASSWORD:
                    return 0;
                case ACCESS_PASSWORD:
                    return 1;
                case EPC:
                    return 2;
                case TID:
                    return 3;
                case USER:
                    return 4;
                default:
                    throw new ReaderException("Failed to transfer Gen2.LockBank(" + bank.ordinal() + ") to int");
            }
        }

        /**
         * Unlock is 0, temporary lock 1 and permanent lock 3; code 2 is never produced.
         */
        public static int toCode(Gen2.LockType type) throws ReaderException {
            switch (type) {
                case UNLOCK:
                    return 0;
                case TEMPORARY_LOCK:
                    return 1;
                case PERMANENT_LOCK:
                    return 3;
                default:
                    throw new ReaderException("Failed to transfer Gen2.LockType(" + type.ordinal() + ") to int");
            }
        }

        static class LockPassword {
            byte[] password;
        }
    }

    /**
     * Input for killEpcTag; the 4-byte password goes in the body and BankFilter operations become
     * filter blocks.
     */
    static class KillCommand {
        byte[] password;
        public List selectIds = new ArrayList();
        public List operations = new ArrayList();

        /**
         * Adds without the duplicate check that OperationList.addOperation makes.
         */
        public void addOperation(CommandParam op) {
            operations.add(op);
        }
    }
}
