/*
 * Maps a fixed-layout vendor custom LLRP parameter carrying an operation spec ID and an access
 * password to and from an LLRPBitList. Decoding and encoding both use the order vendor identifier,
 * subtype, opSpecID, accessPassword, so the two stay in step.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class MotoNXPCalibrate extends Custom {

    /**
     * The no-argument constructor writes this value into parameterSubtype; decoding reads the
     * subtype from the bits instead.
     */
    public static final int PARAMETER_SUBTYPE = 461;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoNXPCalibrate.class);

    protected UnsignedInteger accessPassword;
    protected UnsignedShort opSpecID;

    public MotoNXPCalibrate() {
        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(461);
    }

    public static Integer length() {
        return 0;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList bitList) {
        // Fields sit at fixed offsets: vendor identifier at 0, subtype at 32, the 16-bit opSpecID
        // at 64 and the 32-bit accessPassword at 80, for 112 bits in all, with no optional parts.
        Integer localOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();
        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset));
        localOffset += UnsignedShort.length();
        this.accessPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();
    }

    /**
     * Writes the four fields in decode order; each missing one is logged as a warning before its
     * encodeBinary call.
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList llrpBitList = new LLRPBitList();
        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }

        llrpBitList.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }

        llrpBitList.append(this.parameterSubtype.encodeBinary());
        if (this.opSpecID == null) {
            LOGGER.warn(" opSpecID not set");
        }

        llrpBitList.append(this.opSpecID.encodeBinary());
        if (this.accessPassword == null) {
            LOGGER.warn(" accessPassword not set");
        }

        llrpBitList.append(this.accessPassword.encodeBinary());
        return llrpBitList;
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

    public void setAccessPassword(UnsignedInteger accessPassword) {
        this.accessPassword = accessPassword;
    }

    public void setOpSpecID(UnsignedShort opSpecID) {
        this.opSpecID = opSpecID;
    }

    /**
     * Decodes the given bits through the inherited decodeBinary.
     */
    public MotoNXPCalibrate(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Builds a typed view of a generic Custom parameter by encoding it and decoding the result
     * with the fixed layout.
     */
    public MotoNXPCalibrate(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }

}
