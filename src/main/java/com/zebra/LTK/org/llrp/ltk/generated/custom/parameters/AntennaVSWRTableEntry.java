package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Custom parameter holding one antenna's ID followed by zero or more ChannelVSWRTableEntry
 * sub-parameters, in that order on the wire.
 */
public class AntennaVSWRTableEntry extends Custom {

    /**
     * See LLRP specification for discussion of this field.
     */
    protected UnsignedShort antennaID;
    /**
     * See LLRP specification for discussion of this field.
     */
    private List<ChannelVSWRTableEntry> channelVSWRTableEntryList = new LinkedList<ChannelVSWRTableEntry>();

    /**
     * Constructor.
     */
    public AntennaVSWRTableEntry() {
        super();

        // Every instance starts with this vendor identifier and subtype, so a default-built entry
        // already carries the header fields that encoding requires.
        vendorIdentifier = new UnsignedInteger(0xA1);
        parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    /**
     * Vendor defined parameter subtype.
     */
    public static final int PARAMETER_SUBTYPE = 5000;
    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = new Logger(
            AntennaVSWRTableEntry.class);

    /**
     * Length in bits not including any parameter header, fields, subparameters,
     * or padding; if irregular this method should be over-ridden.
     *
     * @return Integer representing the length this component would take up in
     *         its encoded form. (Used for encoding length in its parent's header)
     */
    public static Integer length() {
        return 0;
    }

    /**
     * Adds an item to channelVSWRTableEntryList, initializing that
     * variable if necessary.
     *
     * @param item The item to be added.
     */
    public void addToChannelVSWRTableEntryList(final ChannelVSWRTableEntry item) {
        if (this.channelVSWRTableEntryList == null) {
            this.channelVSWRTableEntryList = new LinkedList<ChannelVSWRTableEntry>();
        }
        this.channelVSWRTableEntryList.add(item);
    }

    /**
     * Read the fields defined in the specific section of this component.
     *
     * @param binaryInput bits to decode.
     */
    @Override
    public void decodeBinarySpecific(final LLRPBitList binaryInput) {
        vendorIdentifier = new UnsignedInteger(
                (IntegerFieldExtractor.sliceUnsignedInteger(binaryInput,
                        0)));
        parameterSubtype = new UnsignedInteger(
                (IntegerFieldExtractor.sliceUnsignedInteger(binaryInput,
                        UnsignedInteger.length())));
        // The antenna ID follows the two 32-bit header fields, so it starts at bit 64 of the
        // specific section.
        final int antennaIDOffset = UnsignedInteger.length()
                + UnsignedInteger.length();
        this.antennaID = new UnsignedShort(UnsignedShortSlicer
                .sliceUnsignedShort(binaryInput, antennaIDOffset));
        final int antennaIDLength = UnsignedShort.length();
        int subParametersOffset = antennaIDOffset
                + antennaIDLength;
        // The list is replaced, not appended to, so decoding the same object twice never
        // duplicates entries.
        this.channelVSWRTableEntryList = new LinkedList<ChannelVSWRTableEntry>();
        // Each pass reads one TLV sub-parameter; the loop ends only when the offset lands exactly
        // on or past the end of the input.
        while (subParametersOffset < binaryInput.length()) {
            final SignedShort parameterType = new SignedShort(
                    binaryInput.subList(6 + subParametersOffset, Integer.valueOf(10)));
            final UnsignedShort parameterLength = new UnsignedShort(
                    binaryInput.subList(16 + subParametersOffset, Integer.valueOf(16)));
            final int subParametersLengthInBytes = parameterLength.toShort();
            final int subParametersLength = subParametersLengthInBytes * 8;
            // A zero length would loop forever and an oversized one would read past the input, so
            // either case rejects the whole decode.
            if (subParametersLength <= 0
                    || subParametersLength > binaryInput.length() - subParametersOffset) {
                throw new IllegalArgumentException("invalid sub-parameter length "
                        + subParametersLengthInBytes + " at bit offset " + subParametersOffset);
            }
            // Every sub-parameter is decoded as a channel entry; the type read above is not
            // checked.
            this.channelVSWRTableEntryList
                    .add(new ChannelVSWRTableEntry(
                            binaryInput.subList(subParametersOffset, Integer.valueOf(subParametersLength))));
            subParametersOffset += subParametersLength;
        }
    }

    /**
     * Encode the fields into binary representation of the specific component.
     *
     * @return Encoded ProtocolDataUnit in Binary LLRPBitList.
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        final LLRPBitList buffer = new LLRPBitList();
        if (vendorIdentifier == null) {
            LOGGER.error(" vendorIdentifier not set");
        }
        buffer.append(vendorIdentifier.encodeBinary());
        if (parameterSubtype == null) {
            LOGGER.error(" parameterSubtype not set");
        }
        buffer.append(parameterSubtype.encodeBinary());
        if (this.antennaID == null) {
            LOGGER.error(" antennaID not set");
        }
        buffer.append(this.antennaID.encodeBinary());
        // Entries are encoded in list order, which is the order decoding rebuilds them in.
        for (final ChannelVSWRTableEntry aValueElementInTheList : this.channelVSWRTableEntryList) {
            buffer.append(aValueElementInTheList.encodeBinary());
        }
        return buffer;
    }

    /**
     * Get antennaID.
     *
     * @return value.
     */
    public UnsignedShort getAntennaID() {
        return this.antennaID;
    }

    /**
     * Get channelVSWRTableEntryList.
     *
     * @return value.
     */
    public List<ChannelVSWRTableEntry> getChannelVSWRTableEntryList() {
        return this.channelVSWRTableEntryList;
    }

    /**
     * Returns the name of this component.
     *
     * @return name of this component
     */
    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Set antennaID.
     *
     * @param antennaID the value to set.
     */
    public void setAntennaID(final UnsignedShort antennaID) {
        this.antennaID = antennaID;
    }

    /**
     * Set channelVSWRTableEntryList.
     *
     * @param channelVSWRTableEntryList the value to set.
     */
    public void setChannelVSWRTableEntryList(final List<ChannelVSWRTableEntry> channelVSWRTableEntryList) {
        this.channelVSWRTableEntryList = channelVSWRTableEntryList;
    }

    /**
     * Constructor that parses binary.
     */
    public AntennaVSWRTableEntry(final LLRPBitList binary) {
        super();
        decodeBinary(binary);
    }


    /**
     * Copies a generic Custom by re-encoding it and decoding the bits, so the result is
     * independent of the source's field objects.
     */
    public AntennaVSWRTableEntry(Custom custom) {
        super();
        decodeBinary(custom.encodeBinary());
    }
}
