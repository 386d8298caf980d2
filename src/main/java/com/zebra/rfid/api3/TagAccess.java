package com.zebra.rfid.api3;

/**
 * Tag access operations. The access parameter classes are inner classes, made from a TagAccess
 * instance (tagAccess.new ReadAccessParams()); those that have a top-level class of the same
 * name are that class.
 */
public class TagAccess {
    private static String assignedProtocol;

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
     * An access sequence: the operations run on each tag, in order.
     */
    public class Sequence {
        /**
         * One operation of a sequence: its code and the parameters of that kind of operation.
         */
        public class Operation {
            public int m_nOperationIndex;
            public ReadAccessParams ReadAccessParams;
            public WriteAccessParams WriteAccessParams;
            public WriteAccessParams BlockWriteAccessParams;
            public BlockEraseAccessParams BlockEraseAccessParams;
            public BlockPermalockAccessParams BlockPermaLockAccessParams;
            public LockAccessParams LockAccessParams;
            public KillAccessParams KillAccessParams;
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
