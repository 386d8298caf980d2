package com.zebra.rfid.api3;

import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;

/**
 * The ImpinjExtensions class provides methods for controlling RFID actions for Impinj readers.
 * <p>
 * These actions include enabling or disabling tag visibility, protection, and focus, managing Fast ID mode,
 * and configuring tag quiet mode.
 * </p>
 * <p>
 * It is designed to be used in conjunction with the RFIDReader class to send configuration commands to the reader.
 * </p>
 * <p>
 * Example usage:
 * <pre>{@code
 *     ImpinjExtensions impinjRFIDActions = new ImpinjExtensions(rfidReader);
 *     String protectPin = "00010002";
 *     impinjRFIDActions.enableTagVisibility(protectPin, (short) 0);
 * }
 * </pre>
 * </p>
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class ImpinjExtensions
{

    /**
     * The RFIDReader instance used to send commands to the reader.
     */
    private final RFIDReader rfidReader;

    /**
     * Constructs an ImpinjExtensions instance with the specified RFIDReader.
     *
     * @param rfidReader The RFIDReader instance to be used for sending commands.
     */
    public ImpinjExtensions(RFIDReader rfidReader)
    {
        this.rfidReader = rfidReader;
    }


    private static final String                   TAG                                   = "ImpinjExtensions";
    // Matched 20 bits starting at TID bit 6 for tag focus; disabling looks for an existing filter
    // by this exact pattern.
    private static final byte[]                   TAG_FOCUS_TID_MASK                    = new byte[]{( byte ) 0b10100000, 0x06, 0x70};
    private final static int                      TAG_FOCUS_TID_BIT_OFFSET              = 6;
    // Matched 24 bits starting at TID bit 6 for Fast ID; it differs from the tag focus mask only
    // in the last byte.
    private static final byte[]                   FAST_ID_TID_MASK                      = new byte[]{( byte ) 0b10100000, 0x06, ( byte ) 0b11110000};
    // One-word values written at reserved-bank word offset PROTECT_OFFSET: "0002" sets protection
    // and "0000" clears it.
    private static final String                   UNPROTECT_WRITE_DATA                  = "0000";
    private static final String                   PROTECT_WRITE_DATA                    = "0002";
    private final static int                      FAST_ID_TID_BIT_OFFSET                = 6;
    private static final int                      WRITE_DATA_LENGTH_IN_WORDS            = 1;
    private static final int                      PROTECT_OFFSET                        = 4;

    /**
     * Visibility related constants
     */
    private static final int                      VISIBILITY_TAG_PATTERN_BIT_COUNT      = 32;
    // Visibility filters are recognised on removal by user bank, offset 0, 32 bits, the pin value
    // and the antenna.
    private static final int                      VISIBILITY_BIT_OFFSET                 = 0;

    /**
     * Tag Quiet related constants
     */
    private static final String[]                 TAG_QUIET_TID_BIT_SEQUENCE            = {"S0", "S2", "S3", "S0", "SL", "S2", "SL", "S3"};
    // Window index i in the sequence becomes TID bit offset 128 + i.
    private static final int                      TAG_QUIET_TID_BASE_OFFSET             = 128;

    /**
     * Enables tag protection for the given tag.
     *
     * @param tagID      The ID of the tag to be protected.
     * @param protectPin The protection pin of tag in hex format. for example "00010000"
     * @param tagData    The data of tag to be protected.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void enableTagProtection(String tagID, String protectPin, TagData tagData) throws InvalidUsageException
    {
        configureTagProtection(tagID, protectPin, tagData);
    }

    /**
     * Enables tag visibility for tags with a user memory bank containing the same 32-bit protect pin.
     *
     * @param protectPin The protection pin of the tag. for example "00010000"
     * @param antennaId  The ID of the antenna to be used.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void enableTagVisibility(String protectPin, short antennaId) throws InvalidUsageException
    {
        configureTagVisibility(protectPin, antennaId);
    }

    /**
     * Disables tag protection for the given tag.
     *
     * @param tagID      The EPC of the tag to be unprotected.
     * @param protectPin The protection pin of tag in hex format. for example "00010000"
     * @param tagData    The data of tag to be unprotected.
     * @param antennaId  The ID of the antenna to be used.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void disableTagProtection(String tagID, String protectPin, TagData tagData, short antennaId) throws InvalidUsageException
    {
        configureTagUnProtection(tagID, protectPin, tagData, antennaId);
    }

    /**
     * Disables tag visibility for tags with a user memory bank containing the same 32-bit protect pin.
     *
     * @param protectPIN The protection pin of the tag. for example "00010000"
     * @param antennaId  The ID of the antenna to be used.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void disableTagVisibility(String protectPIN, short antennaId) throws InvalidUsageException
    {
        configureDisableTagVisibility(protectPIN, antennaId);
    }

    /**
     * Sets tag focus for the specified antenna.
     *
     * @param state     True to enable tag focus, false to disable.
     * @param antennaId The ID of the antenna to be used.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void setTagFocus(boolean state, short antennaId) throws InvalidUsageException
    {
        configureTagFocus(state, antennaId);
    }

    /**
     * Sets Fast ID mode for the specified antenna.
     *
     * @param state     True to enable Fast ID, false to disable.
     * @param antennaId The ID of the antenna to be used.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void setFastID(boolean state, short antennaId) throws InvalidUsageException
    {
        configureFastID(state, antennaId);
    }


    /**
     * Sets the tag quiet configuration.
     *
     * @param masks     Array of tag quiet masks to be used.
     * @param target    The target state for the tag quiet configuration.
     * @param action    The action to be performed when the tag quiet configuration is active.
     * @param antennaId The ID of the antenna to be used.
     * @throws InvalidUsageException if an error occurs during the operation.
     */
    public void setTagQuiet(ENUM_TAGQUIET_MASK[] masks, TARGET target, STATE_AWARE_ACTION action, short antennaId) throws InvalidUsageException
    {
        configureTagQuiet(masks, target, action, antennaId);
    }

    // configure tag visibility for reader
    private void configureTagVisibility(String protectPIN, short antennaId) throws InvalidUsageException
    {
        if (protectPIN.length() != 8)
        {
            // Handle invalid protect PIN length
            throw new IllegalArgumentException("Protect PIN must be exactly 32 bit.");
        }
        PreFilters preFilters = new PreFilters();
        PreFilters.PreFilter preFilterEnable = preFilters.new PreFilter();
        preFilterEnable.setAntennaID(antennaId);
        preFilterEnable.setTagPatternBitCount(VISIBILITY_TAG_PATTERN_BIT_COUNT);
        preFilterEnable.setBitOffset(VISIBILITY_BIT_OFFSET);
        preFilterEnable.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
        preFilterEnable.setTagPattern(protectPIN);
        preFilterEnable.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);
        preFilterEnable.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
        preFilterEnable.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B);

        // Each call adds another filter, so enabling twice leaves duplicate visibility filters.
        rfidReader.Actions.PreFilters.add(preFilterEnable);
        RFIDReader.LOGGER.log(Level.INFO, "Tag visibility configured with protect pin: " + protectPIN + ", antennaId: " + antennaId);
    }

    // disable tag visibility for reader
    private void configureDisableTagVisibility(String protectPIN, short antennaId) throws InvalidUsageException
    {
        // find preFilter with protect pin in user memory
        int index = -1;
        // Removes only the first visibility filter with the same pin and antenna.
        PreFilters.PreFilter pinFilter = new PreFilters().new PreFilter();
        pinFilter.setTagPattern(protectPIN);
        for (int i = 0; i < rfidReader.Actions.PreFilters.length(); i++)
        {
            PreFilters.PreFilter preFilter = rfidReader.Actions.PreFilters.getPreFilter(i);
            if (preFilter.getBitOffset() == VISIBILITY_BIT_OFFSET && preFilter.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_USER && preFilter.getTagPatternBitCount() == VISIBILITY_TAG_PATTERN_BIT_COUNT && preFilter.getAntennaID() == antennaId && Arrays.equals(preFilter.getTagPattern(), pinFilter.getTagPattern()))
            {
                index = i;
                break;
            }
        }
        if (index != -1)
        {
            PreFilters.PreFilter matchingPreFilter = rfidReader.Actions.PreFilters.getPreFilter(index);
            rfidReader.Actions.PreFilters.delete(matchingPreFilter);
        } else
        {
            RFIDReader.LOGGER.log(Level.INFO,
                    "No matching visibility filter found for protect pin: " + protectPIN + ", antennaId: " + antennaId);
        }
    }

    // configure tag focus for reader
    private void configureTagFocus(boolean bEnable, short antennaId) throws InvalidUsageException
    {
        // The filter is built even when disabling, so its fields serve as the match key for the
        // search below.
        PreFilters preFilters = new PreFilters();
        PreFilters.PreFilter preFilter = preFilters.new PreFilter();
        preFilter.setAntennaID(antennaId);
        preFilter.setBitOffset(TAG_FOCUS_TID_BIT_OFFSET);
        preFilter.setTagPatternBitCount(20);
        preFilter.setTagPattern(TAG_FOCUS_TID_MASK);
        preFilter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        preFilter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);

        preFilter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
        preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);

        if (bEnable)
        {
            rfidReader.Actions.PreFilters.add(preFilter);
            RFIDReader.LOGGER.log(Level.INFO,
                    "Tag focus filter added for antenna: " + antennaId);
        } else
        {
            int index = -1;

            // search for the filter
            for (int i = 0; i < rfidReader.Actions.PreFilters.length(); i++)
            {
                PreFilters.PreFilter tmpPreFilter = rfidReader.Actions.PreFilters.getPreFilter(i);
                // The state-aware action is not compared; the antenna ID must match.
                if (tmpPreFilter.getBitOffset() == preFilter.getBitOffset() && tmpPreFilter.getTagPatternBitCount() == preFilter.getTagPatternBitCount() && Arrays.equals(tmpPreFilter.getTagPattern(), preFilter.getTagPattern()) && tmpPreFilter.getMemoryBank() == preFilter.getMemoryBank() && tmpPreFilter.getAntennaID() == preFilter.getAntennaID())
                {
                    index = i;
                    break;
                }
            }

            if (index != -1)
            {
                PreFilters.PreFilter matchingPreFilter = rfidReader.Actions.PreFilters.getPreFilter(index);
                rfidReader.Actions.PreFilters.delete(matchingPreFilter);
                RFIDReader.LOGGER.log(Level.INFO, "Tag focus filter removed for antenna: " + antennaId);
            } else
            {
                // Disabling when no match exists throws, unlike disabling visibility, which only
                // logs.
                throw new IllegalStateException("Tag focus filter does not exist. Cannot delete.");
            }
        }
    }

    // configure fast id for reader
    private void configureFastID(boolean bEnable, short antennaId) throws InvalidUsageException
    {
        PreFilters preFilters = new PreFilters();
        PreFilters.PreFilter preFilterEnable = preFilters.new PreFilter();
        preFilterEnable.setAntennaID(antennaId);
        preFilterEnable.setBitOffset(FAST_ID_TID_BIT_OFFSET);
        preFilterEnable.setTagPatternBitCount(24);
        preFilterEnable.setTagPattern(FAST_ID_TID_MASK);
        preFilterEnable.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        preFilterEnable.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);

        preFilterEnable.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
        preFilterEnable.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A);

        if (bEnable)
        {
            rfidReader.Actions.PreFilters.add(preFilterEnable);
            RFIDReader.LOGGER.log(Level.INFO,
                    "FastID filter added for antenna: " + antennaId);
        } else
        {
            int index = -1;

            // search for the filter
            for (int i = 0; i < rfidReader.Actions.PreFilters.length(); i++)
            {
                PreFilters.PreFilter preFilter = rfidReader.Actions.PreFilters.getPreFilter(i);
                // Matches on offset, bit count, pattern, bank and antenna, as with tag focus.
                if (preFilter.getBitOffset() == preFilterEnable.getBitOffset() && preFilter.getTagPatternBitCount() == preFilterEnable.getTagPatternBitCount() && Arrays.equals(preFilter.getTagPattern(), preFilterEnable.getTagPattern()) && preFilter.getMemoryBank() == preFilterEnable.getMemoryBank() && preFilter.getAntennaID() == preFilterEnable.getAntennaID())
                {
                    index = i;
                    break;
                }
            }

            if (index != -1)
            {
                PreFilters.PreFilter matchingPreFilter = rfidReader.Actions.PreFilters.getPreFilter(index);
                rfidReader.Actions.PreFilters.delete(matchingPreFilter);
                RFIDReader.LOGGER.log(Level.INFO, "FastID filter removed for antenna: " + antennaId);
            } else
            {
                throw new IllegalStateException("FastID filter does not exist. Cannot delete.");
            }
        }
    }

    // configure tag protection for reader
    private void configureTagProtection(String tagID, String protectPin, TagData tagData) throws InvalidUsageException
    {
        TagAccess ta = new TagAccess();
        TagAccess.WriteAccessParams writeAccessParams = ta.new WriteAccessParams();
        // The pin is parsed as hex to become the access password, for example "00010000" gives
        // 65536; a string that is not hex throws NumberFormatException.
        writeAccessParams.setAccessPassword(Long.decode("0X" + protectPin));
        writeAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
        writeAccessParams.setOffset(PROTECT_OFFSET);
        writeAccessParams.setWriteData(PROTECT_WRITE_DATA);
        writeAccessParams.setWriteDataLength(WRITE_DATA_LENGTH_IN_WORDS);
        rfidReader.Actions.TagAccess.blockWriteWait(tagID, writeAccessParams, null, tagData);
        RFIDReader.LOGGER.log(Level.INFO, "Tag protection enabled for tag: " + tagID + " with protect pin: " + protectPin);
    }

    // configure tag unprotection for reader
    private void configureTagUnProtection(String tagID, String protectPin, TagData tagData, short antennaId) throws InvalidUsageException
    {
        // A visibility filter for the pin is added first so the protected tag can be reached for
        // the write, and it is removed again afterwards.
        configureTagVisibility(protectPin, antennaId);
        TagAccess ta = new TagAccess();
        TagAccess.WriteAccessParams writeAccessParams = ta.new WriteAccessParams();
        writeAccessParams.setAccessPassword(Long.decode("0X" + protectPin));
        writeAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
        writeAccessParams.setOffset(PROTECT_OFFSET);

        writeAccessParams.setWriteData(UNPROTECT_WRITE_DATA);
        writeAccessParams.setWriteDataLength(WRITE_DATA_LENGTH_IN_WORDS);
        try
        {
            rfidReader.Actions.TagAccess.blockWriteWait(tagID, writeAccessParams, null, tagData);
        } finally
        {
            // The temporary visibility filter is removed whether or not the write succeeds.
            configureDisableTagVisibility(protectPin, antennaId);
        }
        RFIDReader.LOGGER.log(Level.INFO, "Tag unprotection configured for tag: " + tagID + " with protect pin: " + protectPin);
    }

    // set tag quiet filter, using findValidOffset to place the mask in the TID
    private void configureTagQuiet(ENUM_TAGQUIET_MASK[] masks, TARGET target, STATE_AWARE_ACTION action, short antennaId) throws InvalidUsageException
    {
        // Existing filters are copied in order and the new one is appended, so the full set is
        // sent in one add call.
        int currPreFiltersLength = rfidReader.Actions.PreFilters.length();
        PreFilters.PreFilter[] preFilterArray = new PreFilters.PreFilter[currPreFiltersLength + 1];
        for (int i = 0; i < currPreFiltersLength; i++)
        {
            preFilterArray[i] = rfidReader.Actions.PreFilters.getPreFilter(i);
        }
        PreFilters preFilters = new PreFilters();
        PreFilters.PreFilter preFilter = preFilters.new PreFilter();
        // More than three masks are rejected; an empty array goes on and matches at window 0 with
        // length 0.
        if (masks.length > 3)
        {
            throw new IllegalArgumentException("Invalid number of ENUM_TAGQUIET_MASKs provided. Must be between 1 and 3");
        }
        String[] tagQuietBitSequence = new String[masks.length];
        for (int i = 0; i < masks.length; i++)
        {
            // Only the first two characters of each enum name are compared with the state names in
            // TAG_QUIET_TID_BIT_SEQUENCE.
            String maskStr = masks[i].toString();
            if (maskStr.length() >= 2)
            {
                maskStr = maskStr.substring(0, 2);
            }

            tagQuietBitSequence[i] = maskStr;
        }

        // Find the valid offset for the given bit pattern
        int[] offset_Pair = findValidOffset(tagQuietBitSequence);
        if (offset_Pair[0] == -1)
        {
            throw new IllegalArgumentException("Invalid tag quiet mask sequence.");
        } else
        {
            StringBuilder maskBuilder = new StringBuilder();
            for (int j = 0; j < offset_Pair[1]; j++)
            {
                for (int k = 0; k < masks.length; k++)
                {
                    // Null masks are skipped here, but the loop above already called toString on each
                    // entry, so a null mask fails earlier.
                    if (masks[k] != null && tagQuietBitSequence[k].equals(TAG_QUIET_TID_BIT_SEQUENCE[offset_Pair[0] + j]))
                    {
                        maskBuilder.append(String.valueOf(masks[k].getValue()));
                        break;
                    }
                }
            }

            // Pad with zeros if necessary
            while (maskBuilder.length() < 4)
            {
                maskBuilder.append("0");
            }

            // Ensure the mask is exactly 4 bits long
            String maskStr = maskBuilder.substring(0, 4);

            // Convert the 4-bit mask to a byte array with trailing zeros
            byte[] maskBytes = new byte[2];
            // Each digit must be 0 or 1, or parseInt throws NumberFormatException; "1000" gives 8,
            // which is placed in the high nibble as 0x80.
            int maskValue = Integer.parseInt(maskStr, 2);
            maskBytes[0] = ( byte ) (maskValue << 4); // Shift the 4 bits to the left
            maskBytes[1] = 0x00; // Add a trailing zero byte

            // Use the offset_Pair values
            int bitOffset = offset_Pair[0];
            int tagPatternBitCount = offset_Pair[1];

            preFilter.setAntennaID(antennaId);
            // The bit count equals the number of masks, so only the leading bits of maskBytes are
            // matched.
            preFilter.setBitOffset(TAG_QUIET_TID_BASE_OFFSET + bitOffset);
            preFilter.setTagPatternBitCount(tagPatternBitCount);
            preFilter.setTagPattern(maskBytes);
            preFilter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
            preFilter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);

            preFilter.StateAwareAction.setTarget(target);
            preFilter.StateAwareAction.setStateAwareAction(action);

            preFilterArray[currPreFiltersLength] = preFilter;
            rfidReader.Actions.PreFilters.add(preFilterArray, null);
            RFIDReader.LOGGER.log(Level.INFO,
                    "Tag quiet filter configured with mask: " + maskStr + ", target: " + target + ", action: " + action + ", antennaId: " + antennaId);
        }
    }

    // find valid offset for given bit pattern from TAG_QUIET_TID_BIT_SEQUENCE:
    // the first window of equal length that contains all given states, in any order
    private int[] findValidOffset(String[] tagQuietBitSequence)
    {
        HashSet<String> allowedStates = new HashSet<>();
        allowedStates.add("S2");
        allowedStates.add("S0");
        allowedStates.add("S3");
        allowedStates.add("SL");

        int currMaskSize = tagQuietBitSequence.length;
        if (currMaskSize > 3)
        {
            return new int[]{-1, -1};
        }

        for (String state : tagQuietBitSequence)
        {
            if (!allowedStates.contains(state))
            {
                return new int[]{-1, -1}; // Invalid state in the tagQuietBitSequence
            }
        }

        // For example, {"S3","SL"} first matches at window 3 ("S0","SL"?) only if both appear; the
        // scan returns the lowest i whose window contains every requested state.
        for (int i = 0; i <= TAG_QUIET_TID_BIT_SEQUENCE.length - currMaskSize; i++)
        {
            HashSet<String> stateSet = new HashSet<>();
            for (int j = 0; j < currMaskSize; j++)
            {
                stateSet.add(TAG_QUIET_TID_BIT_SEQUENCE[i + j]);
            }

            boolean match = true;
            for (String state : tagQuietBitSequence)
            {
                if (!stateSet.contains(state))
                {
                    match = false;
                    break;
                }
            }

            if (match)
            {
                return new int[]{i, currMaskSize};
            }
        }

        return new int[]{-1, -1}; // No match found
    }
}
