/*
 * Converts a vendor custom LLRP parameter between bits and typed fields. It holds a result
 * enumeration, an opSpecID and a length-prefixed array of 16-bit status words. The no-argument
 * constructor fixes the vendor and subtype header. decodeBinarySpecific reads the fields with a
 * running bit offset, and encodeBinarySpecific appends them in the same order, so any change to
 * one must be made in the other. The other two constructors fill the fields from raw bits or from
 * a re-encoded generic Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoC1G2BlockPermalockOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;
import org.llrp.ltk.types.UnsignedShortArray_HEX;
import support.logging.Logger;

public class MotoC1G2BlockPermalockOpSpecResult extends Custom {
    /**
     * Matches the subtype the constructor writes into parameterSubtype.
     */
    public static final int PARAMETER_SUBTYPE = 454;

    private static final Logger LOGGER = new Logger(MotoC1G2BlockPermalockOpSpecResult.class);

    protected UnsignedShort opSpecID;

    protected MotoC1G2BlockPermalockOpSpecResultType result;

    protected UnsignedShortArray_HEX status;

    public MotoC1G2BlockPermalockOpSpecResult() {

        super();

        // Header preset for encoding; decoding replaces both values with those read from the
        // buffer.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(454);
    }

    public static java.lang.Integer length() {
        return 0;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList buf) {

        // The bit offset counts from the vendor identifier, so the result enumeration starts after
        // the two 32-bit header fields, at bit 64.
        int lastEndOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        // The enumeration's own width sets both the slice size and the step to opSpecID.
        this.result = new MotoC1G2BlockPermalockOpSpecResultType(buf.subList(lastEndOffset,
                MotoC1G2BlockPermalockOpSpecResultType.length()));
        lastEndOffset += MotoC1G2BlockPermalockOpSpecResultType.length();

        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset));
        lastEndOffset += UnsignedShort.length();

        // the array is decoded together with its 16-bit length prefix
        short statuslength = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset)).toShort());
        // The element count times the 16-bit element width, plus the 16-bit prefix, gives the
        // slice taken from the prefix onward. Three status words give 3 * 16 + 16 = 64 bits.
        int bl = statuslength * UnsignedShortArray.length();

        bl += UnsignedShort.length();
        this.status = new UnsignedShortArray_HEX(buf.subList(lastEndOffset, bl));

    }

    @Override
    public LLRPBitList encodeBinarySpecific() {

        // The header, result, opSpecID and then status with its prefix are appended in decode
        // order. Missing values are only reported through the logger.
        LLRPBitList resultBitList = new LLRPBitList();

        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }

        resultBitList.append(this.vendorIdentifier.encodeBinary());

        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }

        resultBitList.append(this.parameterSubtype.encodeBinary());

        if (this.result == null)
            LOGGER.warn(" result not set");

        resultBitList.append(this.result.encodeBinary());

        if (this.opSpecID == null)
            LOGGER.warn(" opSpecID not set");

        resultBitList.append(this.opSpecID.encodeBinary());

        if (this.status == null)
            LOGGER.warn(" status not set");

        resultBitList.append(this.status.encodeBinary());

        return resultBitList;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getOpSpecID() {
        return this.opSpecID;
    }

    public MotoC1G2BlockPermalockOpSpecResultType getResult() {
        return this.result;
    }

    public UnsignedShortArray_HEX getStatus() {
        return this.status;
    }

    /**
     * @param opSpecID Would be set if provided.
     */

    public void setOpSpecID(UnsignedShort opSpecID) {

        this.opSpecID = opSpecID;
    }

    /**
     * @param result Would be set if provided.
     */

    public void setResult(MotoC1G2BlockPermalockOpSpecResultType result) {

        this.result = result;
    }

    /**
     * @param status Would be set if provided.
     */

    public void setStatus(UnsignedShortArray_HEX status) {

        this.status = status;
    }

    /**
     * Decodes every field from the given bits, with no header defaults set first.
     */
    public MotoC1G2BlockPermalockOpSpecResult(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Re-encodes a generic Custom and reads it back with this layout for typed access to the
     * result and the status words.
     */
    public MotoC1G2BlockPermalockOpSpecResult(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
