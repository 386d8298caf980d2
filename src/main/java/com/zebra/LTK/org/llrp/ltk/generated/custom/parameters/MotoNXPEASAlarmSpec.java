/*
 * Converts a vendor custom parameter whose body is a list of 16-bit antenna IDs to and from LLRP
 * bits. decodeBinarySpecific reads the fields from the vendor identifier onward.
 * encodeBinarySpecific appends the same fields in the same order, so a change to the layout must
 * be made in both methods. Each constructor does one of three things: it stamps vendor 161 and
 * this subtype, it decodes an LLRPBitList, or it re-decodes the bits of a generic Custom as this
 * type.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;
import support.logging.Logger;

// Motorola custom parameter (vendor 161, subtype 463) carrying a list of antenna IDs.
public class MotoNXPEASAlarmSpec
        extends org.llrp.ltk.generated.parameters.Custom {
    public static final int PARAMETER_SUBTYPE = 463;
    private static final Logger LOGGER = new Logger(MotoNXPEASAlarmSpec.class);

    /**
     * Null until it is set or decoded; encodeBinarySpecific appends it as the last field.
     */
    protected UnsignedShortArray antennaIDs;

    public MotoNXPEASAlarmSpec() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);
        // Matches PARAMETER_SUBTYPE. Decoding later replaces both values with whatever the bits
        // carry and does not check them against 161 or this subtype.
        this.parameterSubtype = new UnsignedInteger(463);
    }

    public static Integer length() {
        int length = 0;
        return length;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        int index = 0;
        this.vendorIdentifier =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();
        this.parameterSubtype =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();

        // The count is read at the current index without advancing it, because the array slice
        // below must start on the count itself.
        int antennaIDsCount =
                new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, index)).toShort();
        int antennaIDsTotalBytes = antennaIDsCount * UnsignedShortArray.length();
        // The array's bits start with its 16-bit element count; subList takes a start and a length.
        this.antennaIDs = new UnsignedShortArray(
                binary.subList(index, UnsignedShort.length() + antennaIDsTotalBytes));



    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList binary = new LLRPBitList();



        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        binary.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        binary.append(this.parameterSubtype.encodeBinary());
        if (this.antennaIDs == null) LOGGER.warn(" antennaIDs not set");
        binary.append(this.antennaIDs.encodeBinary());




        return binary;
    }

    public UnsignedShortArray getAntennaIDs() {
        return this.antennaIDs;
    }

    public void setAntennaIDs(UnsignedShortArray antennaIDs) {
            this.antennaIDs = antennaIDs;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Fields come from the inherited decodeBinary; 161 and this subtype are not stamped first.
     */
    public MotoNXPEASAlarmSpec(LLRPBitList binary) {
        decodeBinary(binary);
    }

    /**
     * Re-encodes the generic Custom into bits and decodes them as this type, so a Custom that
     * arrived with this vendor and subtype can be read through this class.
     */
    public MotoNXPEASAlarmSpec(
            org.llrp.ltk.generated.parameters.Custom binary) {
        decodeBinary(binary.encodeBinary());
    }

}
