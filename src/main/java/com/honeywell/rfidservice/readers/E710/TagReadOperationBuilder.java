/*
 * Collects the settings for one tag read into an OperationList. Each add method, setAdditionData
 * and a non-negative setDuration append typed entries wrapped in CommandParam. The read mode,
 * duration, extra bank and read option are kept in fields that the getters hand back. Calls return
 * the builder for chaining, and entries enter the list in call order. Repeated calls add further
 * entries rather than replacing earlier ones.
 */
package com.honeywell.rfidservice.readers.E710;

import com.honeywell.rfidservice.readers.E710.CommandFactory.BankFilter;
import com.honeywell.rfidservice.readers.E710.CommandFactory.CommandParam;
import com.honeywell.rfidservice.readers.E710.CommandFactory.OperationList;
import com.honeywell.rfidservice.rfid.BankInfo;
import com.honeywell.rfidservice.rfid.TagAdditionData;
import com.honeywell.rfidservice.rfid.TagReadOption;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to build the custom protocol operations
 */
public class TagReadOperationBuilder {
    /**
     * Operation related with reading protocol
     */
    private final OperationList operation = new OperationList();

    /**
     * The flag whether read tag infinitely or not.
     */
    private boolean readInfinitely = false;

    /**
     * Additional data to read
     */
    private TagAdditionData additionData = null;

    /**
     * Additional read option
     */
    private TagReadOption readOption = null;

    private BankInfo bankInfo = null;

    /**
     * Search duration
     */
    private long duration = -1;

    TagReadOperationBuilder() {
        // Add the default bank entry
        operation.selectIds.add(1);
    }

    /**
     * Set the duration of reading tags
     *
     * @param duration if < 0, means read tag infinitely, if 0, means read once, otherwise means read by duration
     * @return Builder
     */
    TagReadOperationBuilder setDuration(long duration) {
        // The mode follows the sign of the argument. -1 gives READ_INFINITELY with no entry, 0
        // gives READ_CERTAIN_COUNT with a count op of 1, and 5000 gives READ_DURATION with a
        // duration op of 5000.
        if (duration < 0) {
            operation.readMode = ReadMode.READ_INFINITELY.getValue();
        } else if (0 == duration) {
            // If duration is 0, read a certain count of 1
            operation.readMode = ReadMode.READ_CERTAIN_COUNT.getValue();
            OperationList.CertainCountOp op = new OperationList.CertainCountOp();
            op.count = 1;

            operation.addOperation(new CommandParam(op));
        } else {
            operation.readMode = ReadMode.READ_DURATION.getValue();
            OperationList.DurationOp op = new OperationList.DurationOp();
            // The op holds an int, so the long is cast here, while the uncast value is kept in the
            // duration field for getDuration.
            op.duration = (int) duration;

            operation.addOperation(new CommandParam(op));
        }
        // Derived from the mode just written rather than from the argument, so it is true only
        // after a negative duration.
        readInfinitely = (ReadMode.READ_INFINITELY.getValue() == operation.readMode);
        this.duration = duration;

        return this;
    }

    /**
     * Set additional data of the specific memory bank to be read
     *
     * @param info: BankInfo of the memory bank to be read,
     *                no additional data is read if null
     * @return Self.
     */
    TagReadOperationBuilder setAdditionData(BankInfo info) {
        if (null == info) {
            additionData = TagAdditionData.NONE;
            return this;
        }

        // The bank ID plus one indexes TagAdditionData's declared order, so bank 0 selects
        // values()[1] and bank 3 selects values()[4]. An ID whose slot lies outside the array
        // throws ArrayIndexOutOfBoundsException.
        additionData = TagAdditionData.values()[(info.getBankID() + 1)];
        // When the lookup lands on NONE, no bank operation is added and bankInfo keeps its earlier
        // value.
        if (TagAdditionData.NONE == additionData) {
            return this;
        }

        addBankOperation(info);

        return this;
    }


    int getOperationCount() {
        return operation.getCertainCount();
    }

    OperationList getOperation() {
        return operation;
    }

    ReadMode getReadMode() {
        return ReadMode.fromValue(operation.readMode);
    }

    long getDuration() {
        return duration;
    }

    TagAdditionData getAdditionData() {
        return additionData;
    }

    TagReadOption getReadOption() {
        return readOption;
    }

    boolean isReadInfinitely() {
        return readInfinitely;
    }

    /**
     * Bank IDs 0 to 3 each add one read op, with the start address as pointer and the block count
     * as length. Any other ID adds nothing but is still stored, so bankInfo holds the last
     * non-null info passed.
     */
    TagReadOperationBuilder addBankOperation(BankInfo info) {
        if (null == info) {
            return this;
        }

        switch (info.getBankID()) {
            case 0: {
                OperationList.EpcBankOp op = new OperationList.EpcBankOp();

                op.pointer = info.getStartAddr();
                op.length = info.getBlockcnt();

                operation.addOperation((new CommandParam(op)));
            }
            break;
            case 1: {
                OperationList.TidBankOp op = new OperationList.TidBankOp();

                op.pointer = info.getStartAddr();
                op.length = info.getBlockcnt();

                operation.addOperation(new CommandParam(op));
            }
            break;
            case 2: {
                OperationList.UserBankOp op = new OperationList.UserBankOp();

                // Only the user bank op sets an offset, fixed at 0 here.
                op.offset = 0;
                op.pointer = info.getStartAddr();
                op.length = info.getBlockcnt();

                operation.addOperation((new CommandParam(op)));
            }
            break;
            case 3: {
                OperationList.ReservedBankOp op = new OperationList.ReservedBankOp();

                op.pointer = info.getStartAddr();
                op.length = info.getBlockcnt();

                operation.addOperation((new CommandParam(op)));
            }
            break;
        }

        bankInfo = info;
        return this;
    }

    /**
     * Rebuilds bank descriptions from the first BankFilter entry only. Each set slot, checked in
     * the order 1, 2, 3, yields a BankInfo with bank, start address and value, and the loop then
     * stops. Filters added by later addBankValue calls are therefore not listed, and block counts
     * are not restored.
     */
    BankInfo[] getBankInfos() {
        List<BankInfo> list = new ArrayList<BankInfo>();
        for (CommandParam param : operation.getOperations()) {
            Object p = param.getValue();
            if (!(p instanceof BankFilter)) {
                continue;
            }

            BankFilter filter = (BankFilter) p;
            if (filter.slot1.isSet()) {
                BankInfo info = new BankInfo(((BankFilter.BankSegment) filter.slot1.getValue()).bank);
                info.setStartAddr(((BankFilter.BankSegment) filter.slot1.getValue()).pointer);
                info.setBankValue(((BankFilter.BankSegment) filter.slot1.getValue()).hexData);
                list.add(info);
            }

            if (filter.slot2.isSet()) {
                BankInfo info = new BankInfo(((BankFilter.BankSegment) filter.slot2.getValue()).bank);
                info.setStartAddr(((BankFilter.BankSegment) filter.slot2.getValue()).pointer);
                info.setBankValue(((BankFilter.BankSegment) filter.slot2.getValue()).hexData);
                list.add(info);
            }

            if (filter.slot3.isSet()) {
                BankInfo info = new BankInfo(((BankFilter.BankSegment) filter.slot3.getValue()).bank);
                info.setStartAddr(((BankFilter.BankSegment) filter.slot3.getValue()).pointer);
                info.setBankValue(((BankFilter.BankSegment) filter.slot3.getValue()).hexData);
                list.add(info);
            }

            break;
        }

        return list.toArray(new BankInfo[0]);
    }

    BankInfo getBankInfo() {
        return bankInfo;
    }

    /**
     * Only stored for getReadOption; it adds no entry to the operation list.
     */
    TagReadOperationBuilder setReadOption(TagReadOption opt) {
        readOption = opt;

        return this;
    }

    /**
     * A null value adds nothing; otherwise the hex string becomes the bytes of one HexDataOp.
     */
    TagReadOperationBuilder addDataFilter(String value) {
        if (null == value) {
            return this;
        }

        OperationList.HexDataOp op = new OperationList.HexDataOp();
        op.data = ByteUtils.hexStr2Bytes(value);

        operation.addOperation((new CommandParam(op)));

        return this;
    }

    /**
     * Each call adds its own single-segment BankFilter. info must be non-null, and the start
     * address is cast to short for the segment pointer.
     */
    TagReadOperationBuilder addBankValue(BankInfo info) {
        BankFilter filter = new BankFilter();
        BankFilter.BankSegment seg = new BankFilter.BankSegment();

        seg.bank = info.getBankID();
        seg.pointer = (short) info.getStartAddr();
        seg.hexData = info.getBankValue();

        filter.add(seg);

        operation.addOperation((new CommandParam(filter)));

        return this;
    }

    /**
     * These numbers are what setDuration writes into the operation list's readMode. fromValue maps
     * any number other than 0 or 1 to READ_INFINITELY.
     */
    enum ReadMode {
        READ_CERTAIN_COUNT(0),
        READ_DURATION(1),
        READ_INFINITELY(2);

        private final int mValue;

        ReadMode(int value) {
            mValue = value;
        }

        int getValue() {
            return mValue;
        }

        static ReadMode fromValue(int value) {
            switch (value) {
                case 0:
                    return READ_CERTAIN_COUNT;
                case 1:
                    return READ_DURATION;
                default:
                    return READ_INFINITELY;
            }
        }
    }
}
