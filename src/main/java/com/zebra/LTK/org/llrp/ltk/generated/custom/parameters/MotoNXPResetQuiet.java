/*
 * Converts a vendor custom parameter that holds an OpSpec ID and an access password to and from
 * LLRP bits. decodeBinarySpecific reads the vendor identifier, subtype, opSpecID and
 * accessPassword in that order. encodeBinarySpecific appends them in the same order, so both
 * methods must change together. The constructors either stamp vendor 161 and this subtype, or fill
 * every field by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

// Motorola custom parameter (vendor 161, subtype 459) with an OpSpec ID and an access password.
public class MotoNXPResetQuiet
        extends org.llrp.ltk.generated.parameters.Custom {
    public static final int PARAMETER_SUBTYPE = 459;
    private static final Logger LOGGER = new Logger(MotoNXPResetQuiet.class);

    protected UnsignedShort opSpecID;
    /**
     * Carried as a plain 32-bit unsigned value and written back exactly as stored.
     */
    protected UnsignedInteger accessPassword;

    public MotoNXPResetQuiet() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);
        // Matches PARAMETER_SUBTYPE. Decoding overwrites both values with what the bits hold and
        // does not check them.
        this.parameterSubtype = new UnsignedInteger(459);
    }

    public static Integer length() {
        int length = 0;
        return length;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Index counts bits from the vendor identifier. With 32-bit UnsignedInteger and 16-bit
        // UnsignedShort, the fields start at bits 0, 32, 64 and 80, and the body ends at bit 112.
        int index = 0;
        this.vendorIdentifier =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();
        this.parameterSubtype =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();

        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, index));
        index = index + UnsignedShort.length();

        this.accessPassword =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList binary = new LLRPBitList();



        // Every field must be set before encoding: the check only logs a warning, and the field is
        // still dereferenced on the next line.
        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        binary.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        binary.append(this.parameterSubtype.encodeBinary());
        if (this.opSpecID == null) LOGGER.warn(" opSpecID not set");
        binary.append(this.opSpecID.encodeBinary());
        if (this.accessPassword == null) LOGGER.warn(" accessPassword not set");
        binary.append(this.accessPassword.encodeBinary());


        return binary;
    }

    public UnsignedInteger getAccessPassword() {
        return this.accessPassword;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getOpSpecID() {
        return this.opSpecID;
    }

    /**
     * Stores the reference as given, with no range or null check.
     */
    public void setAccessPassword(UnsignedInteger accessPassword) {
            this.accessPassword = accessPassword;
    }

    public void setOpSpecID(UnsignedShort opSpecID) {
            this.opSpecID = opSpecID;
    }

    public MotoNXPResetQuiet(LLRPBitList binary) {
        decodeBinary(binary);
    }

    /**
     * Re-encodes the generic Custom into bits and decodes them as this type, so a Custom that
     * arrived with this vendor and subtype can be read through this class.
     */
    public MotoNXPResetQuiet(
            org.llrp.ltk.generated.parameters.Custom binary) {
        decodeBinary(binary.encodeBinary());
    }

}
