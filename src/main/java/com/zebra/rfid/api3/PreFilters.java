/*
 * Keeps a local list that mirrors the reader's select records in the same order, so a filter's
 * list index is the position the reader uses to delete it. Every change goes to the reader first
 * through API3Wrapper. The list changes only after the reader reports success, so a failed call
 * leaves both sides as they were. readerHandle must be set before any call.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ByteArray;

/**
 * Pre-filters: select records the reader applies before an inventory. A filter is made from a
 * PreFilters instance (preFilters.new PreFilter()).
 */
public class PreFilters {
    /**
     * The reader the filters go to (set by the reader's Actions).
     */
    int readerHandle;

    /**
     * The filters the reader holds, in the order of its select records.
     */
    private final java.util.ArrayList<PreFilter> filters = new java.util.ArrayList<PreFilter>();

    /**
     * Sends the filter to the reader as one more select record.
     */
    public void add(PreFilter preFilter) throws InvalidUsageException {
        // One-element array passed to the wrapper as an output slot.
        int[] filterNumber = new int[1];
        // ThrowException throws before the list is touched, so a rejected filter never enters the
        // local list and the indexes stay aligned with the reader's records.
        ProcessErrorCode.ThrowException(readerHandle, "add", RFIDResults.GetRfidStatusValue(
                API3Wrapper.AddPreFilter(readerHandle, preFilter.antennaID, toPreFilter(preFilter), filterNumber)), true);
        filters.add(preFilter);
    }

    /**
     * Sends the given filters to the reader as its whole set of select records, with the
     * singulation control that goes with them (may be null).
     */
    public void add(PreFilter[] preFilters, Antennas.SingulationControl singulationControl) throws InvalidUsageException {
        // Converts the filters in order so that record i matches preFilters[i]; an empty array
        // gives an empty record set.
        PRE_FILTER[] records = new PRE_FILTER[preFilters.length];
        for (int i = 0; i < preFilters.length; i++)
            records[i] = toPreFilter(preFilters[i]);
        ProcessErrorCode.ThrowException(readerHandle, "add", RFIDResults.GetRfidStatusValue(
                API3Wrapper.AddPreFilter(readerHandle, records, singulationControl)), true);
        // Replaces the local list only after success and keeps the caller's own objects, so later
        // delete calls find them by identity.
        filters.clear();
        filters.addAll(java.util.Arrays.asList(preFilters));
    }

    /**
     * Removes the filter from the reader's select records; the later ones move up one place.
     */
    public void delete(PreFilter preFilter) throws InvalidUsageException {
        // PreFilter does not override equals, so the search is by identity. The argument must be
        // the same object this instance added, and its list index is its record position.
        int index = filters.indexOf(preFilter);
        ProcessErrorCode.ThrowException(readerHandle, "delete", RFIDResults.GetRfidStatusValue(
                API3Wrapper.DeletePreFilter(readerHandle, preFilter.antennaID, index)), true);
        // Removing by index moves later filters down one place, matching the renumbering of the
        // reader's records.
        filters.remove(index);
    }

    public int length() {
        return filters.size();
    }

    public PreFilter getPreFilter(int index) {
        // Indexes count from 0 in add order; ArrayList throws IndexOutOfBoundsException outside 0
        // to length() - 1.
        return filters.get(index);
    }

    /**
     * Builds a new record on each call. The pattern array is shared, not copied, so later changes
     * to that array show in any record still held.
     */
    private static PRE_FILTER toPreFilter(PreFilter preFilter) {
        PRE_FILTER filter = new PRE_FILTER();
        filter.m_nFilterIndex = preFilter.filterIndex;
        filter.antennaID = preFilter.antennaID;
        filter.memoryBank = preFilter.memoryBank;
        // Narrows to short, so offsets above 32767 wrap, for example 40000 becomes -25536; the
        // pattern bit count below is narrowed the same way.
        filter.bitOffset = (short) preFilter.bitOffset;
        filter.tagPattern = preFilter.tagPattern;
        filter.tagPatternBitCount = (short) preFilter.tagPatternBitCount;
        filter.filterAction = preFilter.filterAction;
        // Action parameters are always built fresh from the filter's StateAwareAction, so an unset
        // target or action reaches the record as null.
        filter.filterActionParams = new FILTER_ACTION_PARAMS();
        filter.filterActionParams.stateAwareParams = new STATE_AWARE_ACTION_PARAMS();
        filter.filterActionParams.stateAwareParams.target = preFilter.StateAwareAction.target;
        filter.filterActionParams.stateAwareParams.stateAwareAction = preFilter.StateAwareAction.stateAwareAction;
        filter.truncateAction = preFilter.truncateAction;
        return filter;
    }

    public void deleteAll() throws OperationFailureException {
        // Throws OperationFailureException, not the InvalidUsageException of add and delete; the
        // list is cleared only when the reader succeeds.
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "deleteAll", API3Wrapper.DeleteAllPreFilters(readerHandle));
        filters.clear();
    }

    /**
     * One pre-filter: the antenna it applies to, the pattern to match (hexadecimal text, kept as
     * bytes) at a bit offset of a memory bank, the action on matching tags and the truncation.
     */
    public class PreFilter {
        /**
         * Created with each filter and never replaced, so callers set the target and action
         * through this field.
         */
        public final StateAwareAction StateAwareAction = new StateAwareAction();
        private short antennaID;
        private MEMORY_BANK memoryBank;
        private int bitOffset;
        private byte[] tagPattern;
        private int tagPatternBitCount;
        private FILTER_ACTION filterAction;
        private int filterIndex;
        /**
         * Defaults to TRUNCATE_ACTION_UNSPECIFIED, so toPreFilter copies a non-null value unless a
         * caller sets null.
         */
        private TRUNCATE_ACTION truncateAction = TRUNCATE_ACTION.TRUNCATE_ACTION_UNSPECIFIED;

        public short getAntennaID() {
            return antennaID;
        }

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

        public void setTagPattern(byte[] tagPattern) {
            this.tagPattern = tagPattern;
        }

        /** Takes the pattern as hexadecimal text, two digits a byte. */
        public void setTagPattern(String tagPattern) {
            // The bit count is not derived from the text, so set it separately, for example 16 for
            // the two-byte pattern "12AB".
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
            // Copied into the record's m_nFilterIndex; nothing here checks it against the filter's
            // list position.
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
            /**
             * Both fields start null, and toPreFilter copies them as they are.
             */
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
