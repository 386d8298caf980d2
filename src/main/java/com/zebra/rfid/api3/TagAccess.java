/*
 * Each single-tag method builds an AccessOperationParams with its operation code and matching
 * parameter object, and the private perform passes it with readerHandle, tag ID, filter, antenna
 * and output TagData to API3Wrapper.C1G2AccessOperation, then hands the result code to
 * ProcessErrorCode.ThrowOperationFailure. readerHandle is read at every call and is 0 until the
 * reader's Actions sets it. Sequence uses the same handle through its TagAccess reference and
 * keeps no operations itself: add, delete, run and stop all go straight to the wrapper.
 * assignedProtocol is static, so one value serves every instance.
 */
package com.zebra.rfid.api3;

/**
 * Tag access operations. The access parameter classes are inner classes, made from a TagAccess
 * instance (tagAccess.new ReadAccessParams()); those that have a top-level class of the same
 * name are that class.
 */
public class TagAccess {
    /**
     * Static, so the last AssignMethods call sets it for every TagAccess at once.
     */
    private static String assignedProtocol;
    /**
     * The reader the operations go to (set by the reader's Actions).
     */
    int readerHandle;
    /**
     * Final and created with the instance; Sequence keeps this TagAccess and reads its
     * readerHandle at each call, so a handle set after construction is still used.
     */
    public final Sequence OperationSequence = new Sequence(this);

    /**
     * Records the protocol the access operations run over (API3Wrapper calls this for "FX").
     */
    static void AssignMethods(String protocol) {
        assignedProtocol = protocol;
    }

    /**
     * Read: memory bank, word offset and word count, access password.
     */
    public class ReadAccessParams {
        /**
         * Defaults to the EPC bank; offset and count start at 0 and nothing here checks their
         * ranges.
         */
        private MEMORY_BANK memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        private int offset;
        private int count;
        private long accessPassword;

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }
    }

    /**
     * Adds nothing to the top-level class, so tagAccess.new WriteAccessParams() gives an object
     * the top-level type accepts. Inside TagAccess the simple name WriteAccessParams means this
     * inner class, so writeWait takes only instances made this way, not plain top-level ones. The
     * same holds for the kill, lock and block-erase classes below.
     */
    public class WriteAccessParams extends com.zebra.rfid.api3.WriteAccessParams {
    }

    public class KillAccessParams extends com.zebra.rfid.api3.KillAccessParams {
    }

    public class LockAccessParams extends com.zebra.rfid.api3.LockAccessParams {
    }

    public class BlockEraseAccessParams extends com.zebra.rfid.api3.BlockEraseAccessParams {
    }

    /**
     * Block permalock: memory bank, block offset and count, the mask of blocks to lock, and
     * whether to only read the lock state.
     */
    public class BlockPermalockAccessParams {
        /**
         * Defaults to the user bank, unlike ReadAccessParams, which defaults to EPC.
         */
        private MEMORY_BANK memoryBank = MEMORY_BANK.MEMORY_BANK_USER;
        private int offset;
        private int count;
        private byte[] mask;
        private boolean readLock;
        private long accessPassword;

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public byte[] getMask() {
            return mask;
        }

        /**
         * Stores the caller's array itself, not a copy, so later changes to it show through
         * getMask.
         */
        public void setMask(byte[] mask) {
            this.mask = mask;
        }

        public boolean getReadLock() {
            return readLock;
        }

        public void setReadLock(boolean readLock) {
            this.readLock = readLock;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }
    }

    public class RecommisionAccessParams {
    }

    public class WriteSpecificFieldAccessParams {
    }

    /**
     * Reads a memory bank of the tag with the given ID and returns it with the data read.
     */
    public TagData readWait(String tagID, ReadAccessParams readAccessParams, AntennaInfo antennaInfo) throws OperationFailureException {
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        params.m_ReadAccessParams = readAccessParams;
        // Handed to C1G2AccessOperation as the output object and returned once perform completes.
        TagData tagData = new TagData();
        perform("readWait", tagID, params, null, antennaInfo, tagData, false, false);
        return tagData;
    }

    /**
     * Reads a memory bank of whichever tags answer; the results come as read events and are taken
     * with Actions.getReadTags.
     */
    public void readEvent(ReadAccessParams readAccessParams, AccessFilter accessFilter, AntennaInfo antennaInfo) throws OperationFailureException {
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        params.m_ReadAccessParams = readAccessParams;
        // An empty tag ID and a null TagData are passed because the results arrive as events
        // rather than in an object filled here; the filter goes through unchanged.
        perform("readEvent", "", params, accessFilter, antennaInfo, null, false, false);
    }

    public void writeWait(String tagID, WriteAccessParams writeAccessParams, AntennaInfo antennaInfo, TagData tagData) throws OperationFailureException {
        // Uses no pre-filter and no TID check.
        writeWait(tagID, writeAccessParams, antennaInfo, tagData, false, false);
    }

    /**
     * setPrefilter selects the tag with a pre-filter too; tidCheckRequired identifies it again by
     * its TID after the write (a write to the EPC bank changes the ID it was addressed by).
     */
    public void writeWait(String tagID, WriteAccessParams writeAccessParams, AntennaInfo antennaInfo, TagData tagData,
                          boolean setPrefilter, boolean tidCheckRequired) throws OperationFailureException {
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE;
        params.m_WriteAccessParams = writeAccessParams;
        // A null tagData is replaced by a new object, so the wrapper always has one to fill, but
        // the caller then cannot see what was written back.
        perform("writeWait", tagID, params, null, antennaInfo, tagData != null ? tagData : new TagData(), setPrefilter, tidCheckRequired);
    }

    /**
     * Writes the data to the tag with the given ID in one block write; a failure is reported as an
     * InvalidUsageException naming the result.
     */
    public void blockWriteWait(String tagID, WriteAccessParams writeAccessParams, AntennaInfo antennaInfo, TagData tagData) throws InvalidUsageException {
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE;
        params.m_WriteAccessParams = writeAccessParams;
        // Goes to the wrapper directly rather than through perform so that the result code goes to
        // ThrowException instead of ThrowOperationFailure; pre-filter and TID check are always off
        // here.
        ProcessErrorCode.ThrowException(readerHandle, "blockWriteWait", API3Wrapper.C1G2AccessOperation(readerHandle, tagID, params,
                null, antennaInfo, null, tagData != null ? tagData : new TagData(), null, 0, false, false, false), true);
    }

    public void lockWait(String tagID, LockAccessParams lockAccessParams, AntennaInfo antennaInfo) throws OperationFailureException {
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK;
        params.m_LockAccessParams = lockAccessParams;
        // The filled TagData is dropped, so only the result code reaches the caller.
        perform("lockWait", tagID, params, null, antennaInfo, new TagData(), false, false);
    }

    public void killWait(String tagID, KillAccessParams killAccessParams, AntennaInfo antennaInfo) throws OperationFailureException {
        AccessOperationParams params = new AccessOperationParams();
        params.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL;
        params.m_KillAccessParams = killAccessParams;
        // As with lockWait, the result data is filled into a throwaway TagData and only the result
        // code matters.
        perform("killWait", tagID, params, null, antennaInfo, new TagData(), false, false);
    }

    /**
     * Stops a running access operation.
     */
    public void stopAccess() throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "stopAccess", API3Wrapper.StopAccess(readerHandle));
    }

    /**
     * Shared path of the access methods and of Sequence.performSequence. The operation string is
     * the public method's name, such as "lockWait", so a failure is reported under that name. The
     * null, 0 and false arguments fill the wrapper parameters this class never varies.
     */
    private void perform(String operation, String tagID, AccessOperationParams params, AccessFilter accessFilter,
                         AntennaInfo antennaInfo, TagData tagData, boolean setPrefilter, boolean tidCheckRequired) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, operation, API3Wrapper.C1G2AccessOperation(readerHandle, tagID, params,
                accessFilter, antennaInfo, null, tagData, null, 0, false, setPrefilter, tidCheckRequired));
    }

    /**
     * An access sequence: the operations run on each tag, in order.
     */
    public class Sequence {
        /**
         * Kept explicitly even though an inner class also has an implicit outer reference; both
         * are the same object when the Sequence is the OperationSequence field.
         */
        private final TagAccess tagAccess;

        public Sequence(TagAccess tagAccess) {
            this.tagAccess = tagAccess;
        }

        /**
         * Each call passes one operation straight to the wrapper and nothing is kept here, so the
         * list exists only on the wrapper side and deleteAll clears it there.
         */
        public void add(Operation operation) throws OperationFailureException {
            ProcessErrorCode.ThrowOperationFailure(tagAccess.readerHandle, "add",
                    API3Wrapper.AddOperationToAccessSequence(tagAccess.readerHandle, operation));
        }

        /**
         * Runs the added operations on every tag that answers; the results come as read events.
         */
        public void performSequence() throws OperationFailureException {
            AccessOperationParams params = new AccessOperationParams();
            params.isPerformingAccessSequence = true;
            // Only isPerformingAccessSequence is set, with no operation code, an empty tag ID and
            // null filter, antenna and TagData, so the operations added earlier decide what runs.
            tagAccess.perform("performSequence", "", params, null, null, null, false, false);
        }

        public void stopSequence() throws OperationFailureException {
            ProcessErrorCode.ThrowOperationFailure(tagAccess.readerHandle, "stopSequence",
                    API3Wrapper.StopAccessSequence(tagAccess.readerHandle));
        }

        /**
         * Removes every operation (index -1 stands for all of them).
         */
        public void deleteAll() throws OperationFailureException {
            ProcessErrorCode.ThrowOperationFailure(tagAccess.readerHandle, "deleteAll",
                    API3Wrapper.DeleteOperationFromAccessSequence(tagAccess.readerHandle, -1));
        }

        /**
         * One operation of a sequence: its code and the parameters of that kind of operation.
         */
        public class Operation {
            public int m_nOperationIndex;
            /**
             * Created with the operation; new ReadAccessParams() uses the TagAccess that encloses
             * this operation's Sequence. Every other parameter field starts null until the caller
             * assigns one that matches the operation code.
             */
            public ReadAccessParams ReadAccessParams = new ReadAccessParams();
            public WriteAccessParams WriteAccessParams;
            /**
             * Write and block write use the same inner WriteAccessParams type but separate fields,
             * so setting one leaves the other null.
             */
            public WriteAccessParams BlockWriteAccessParams;
            public BlockEraseAccessParams BlockEraseAccessParams;
            public BlockPermalockAccessParams BlockPermaLockAccessParams;
            public LockAccessParams LockAccessParams;
            public KillAccessParams KillAccessParams;
            /**
             * Null until setAccessOperationCode is called.
             */
            private ACCESS_OPERATION_CODE accessOperationCode;

            public ACCESS_OPERATION_CODE getAccessOperationCode() {
                return accessOperationCode;
            }

            public void setAccessOperationCode(ACCESS_OPERATION_CODE accessOperationCode) {
                this.accessOperationCode = accessOperationCode;
            }
        }
    }
}
