/*
 * Converts a vendor custom parameter that reports a result code and an OpSpec ID to and from LLRP
 * bits. On the wire the result comes before opSpecID, which is the reverse of the field
 * declarations. decodeBinarySpecific and encodeBinarySpecific both follow that wire order. The
 * constructors either stamp vendor 161 and this subtype, decode an LLRPBitList, or re-decode a
 * generic Custom as this type.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoNXPOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

// Motorola custom parameter (vendor 161, subtype 460) with a result code and an OpSpec ID.
public class MotoNXPResetQuietOpSpecResult
        extends org.llrp.ltk.generated.parameters.Custom {
    public static final int PARAMETER_SUBTYPE = 460;
    private static final Logger LOGGER = new Logger(MotoNXPResetQuietOpSpecResult.class);

    protected UnsignedShort opSpecID;
    /**
     * Holds the enumeration value; its bit width comes from MotoNXPOpSpecResultType.length(),
     * which sets where opSpecID begins.
     */
    protected MotoNXPOpSpecResultType result;

    public MotoNXPResetQuietOpSpecResult() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);
        // Matches PARAMETER_SUBTYPE. Decoding replaces both values with what the bits carry,
        // without checking them.
        this.parameterSubtype = new UnsignedInteger(460);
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

        // The result begins right after the two 32-bit header fields, at bit 64. subList takes a
        // start and a length, so exactly MotoNXPOpSpecResultType.length() bits go to the
        // enumeration.
        this.result =
                new MotoNXPOpSpecResultType(
                        binary.subList(index, MotoNXPOpSpecResultType.length()));
        index = index + MotoNXPOpSpecResultType.length();

        // opSpecID starts at 64 plus the result's width, so a change to the enumeration's length
        // moves this field.
        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, index));
        index = index + UnsignedShort.length();
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList binary = new LLRPBitList();



        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        binary.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        binary.append(this.parameterSubtype.encodeBinary());
        // Every field must be set before encoding: the check only logs a warning, and the field is
        // still dereferenced on the next line.
        if (this.result == null) LOGGER.warn(" result not set");
        // The result is appended before opSpecID to match the decode order.
        binary.append(this.result.encodeBinary());
        if (this.opSpecID == null) LOGGER.warn(" opSpecID not set");
        binary.append(this.opSpecID.encodeBinary());


        return binary;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getOpSpecID() {
        return this.opSpecID;
    }

    public MotoNXPOpSpecResultType getResult() {
        return this.result;
    }

    public void setOpSpecID(UnsignedShort opSpecID) {
            this.opSpecID = opSpecID;
    }

    public void setResult(MotoNXPOpSpecResultType result) {
            this.result = result;
    }

    public MotoNXPResetQuietOpSpecResult(LLRPBitList binary) {
        decodeBinary(binary);
    }

    /**
     * Re-encodes the generic Custom into bits and decodes them as this type, so a Custom that
     * arrived with this vendor and subtype can be read through this class.
     */
    public MotoNXPResetQuietOpSpecResult(
            org.llrp.ltk.generated.parameters.Custom binary) {
        decodeBinary(binary.encodeBinary());
    }

}
