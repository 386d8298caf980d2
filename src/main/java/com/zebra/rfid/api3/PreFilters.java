package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ByteArray;

/**
 * Pre-filters: select records the reader applies before an inventory. A filter is made from a
 * PreFilters instance (preFilters.new PreFilter()).
 */
public class PreFilters {

    /**
     * One pre-filter: the antenna it applies to, the pattern to match (hexadecimal text, kept as
     * bytes) at a bit offset of a memory bank, the action on matching tags and the truncation.
     */
    public class PreFilter {
        public final StateAwareAction StateAwareAction = new StateAwareAction();
        private short antennaID;
        private MEMORY_BANK memoryBank;
        private int bitOffset;
        private byte[] tagPattern;
        private int tagPatternBitCount;
        private FILTER_ACTION filterAction;
        private int filterIndex;
        private TRUNCATE_ACTION truncateAction;

        public void setAntennaID(short antennaID) {
            this.antennaID = antennaID;
        }

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public int getBitOffset() {
            return bitOffset;
        }

        public void setBitOffset(int bitOffset) {
            this.bitOffset = bitOffset;
        }

        public byte[] getTagPattern() {
            return tagPattern;
        }

        /** Takes the pattern as hexadecimal text, two digits a byte. */
        public void setTagPattern(String tagPattern) {
            this.tagPattern = (byte[]) ByteArray.hexStringToByteArrayDouble(tagPattern);
        }

        public int getTagPatternBitCount() {
            return tagPatternBitCount;
        }

        public void setTagPatternBitCount(int tagPatternBitCount) {
            this.tagPatternBitCount = tagPatternBitCount;
        }

        public void setFilterAction(FILTER_ACTION filterAction) {
            this.filterAction = filterAction;
        }

        public void setFilterIndex(int filterIndex) {
            this.filterIndex = filterIndex;
        }

        public void setTruncateAction(TRUNCATE_ACTION truncateAction) {
            this.truncateAction = truncateAction;
        }

        /**
         * What the filter does: the flag it acts on and the action on matching and
         * non-matching tags.
         */
        public class StateAwareAction {
            private TARGET target;
            private STATE_AWARE_ACTION stateAwareAction;

            public void setTarget(TARGET target) {
                this.target = target;
            }

            public void setStateAwareAction(STATE_AWARE_ACTION stateAwareAction) {
                this.stateAwareAction = stateAwareAction;
            }
        }
    }
}
