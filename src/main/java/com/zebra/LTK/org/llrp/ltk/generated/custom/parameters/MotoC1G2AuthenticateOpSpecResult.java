/*
 * Carries an operation outcome as a vendor custom LLRP parameter: a result enumeration, an
 * opSpecID and a length-prefixed bit array of data. The no-argument constructor fixes the vendor
 * and subtype header. decodeBinarySpecific walks the bits with a running offset, and
 * encodeBinarySpecific appends the same fields in the same order, so the two methods must change
 * together. The other constructors fill the fields by decoding raw bits or a re-encoded generic
 * Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoC1G2AuthenticateOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitArray_HEX;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoC1G2AuthenticateOpSpecResult extends Custom {
    /**
     * Matches the subtype the constructor writes into parameterSubtype.
     */
    public static final int PARAMETER_SUBTYPE = 491;

    private static final Logger LOGGER = new Logger(MotoC1G2AuthenticateOpSpecResult.class);

    protected BitArray_HEX dataBits;

    protected UnsignedShort opSpecID;

    protected MotoC1G2AuthenticateOpSpecResultType result;

    public MotoC1G2AuthenticateOpSpecResult() {

        super();

        // Header values preset so that encoding works after only the body setters have been
        // called; decoding replaces them.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(491);
    }

    public static java.lang.Integer length() {
        return 0;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList buf) {

        // The bit offset counts from the vendor identifier, so the result enumeration begins right
        // after the two 32-bit header fields, at bit 64.
        int lastEndOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        // The enumeration supplies its own width, used both for the slice and to advance the
        // offset. A change to that width therefore moves opSpecID and dataBits along with it.
        this.result = new MotoC1G2AuthenticateOpSpecResultType(buf.subList(lastEndOffset,
                MotoC1G2AuthenticateOpSpecResultType.length()));
        lastEndOffset += MotoC1G2AuthenticateOpSpecResultType.length();

        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset));
        lastEndOffset += UnsignedShort.length();

        // the array is decoded together with its 16-bit length prefix
        short dataBitslength = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset)).toShort());
        // The span is the count times the element width plus the 16-bit prefix, and the slice
        // begins at the prefix. A count of 16 with a one-bit element width gives 16 + 16 = 32
        // bits.
        int bl = dataBitslength * BitArray_HEX.length();

        bl += UnsignedShort.length();
        this.dataBits = new BitArray_HEX(buf.subList(lastEndOffset, bl));

    }

    @Override
    public LLRPBitList encodeBinarySpecific() {

        // Order must mirror decodeBinarySpecific: the header, then result, then opSpecID, then
        // dataBits with its prefix. Missing values are only reported through the logger.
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

        if (this.dataBits == null)
            LOGGER.warn(" dataBits not set");

        resultBitList.append(this.dataBits.encodeBinary());

        return resultBitList;
    }

    public BitArray_HEX getDataBits() {
        return this.dataBits;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getOpSpecID() {
        return this.opSpecID;
    }

    public MotoC1G2AuthenticateOpSpecResultType getResult() {
        return this.result;
    }

    /**
     * @param dataBits Would be set if provided.
     */

    public void setDataBits(BitArray_HEX dataBits) {

        this.dataBits = dataBits;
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

    public void setResult(MotoC1G2AuthenticateOpSpecResultType result) {

        this.result = result;
    }

    /**
     * Decodes every field from the given bits, with no header defaults set first.
     */
    public MotoC1G2AuthenticateOpSpecResult(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Re-encodes a generic Custom and reads the bits back with this layout, giving typed access to
     * its result and data.
     */
    public MotoC1G2AuthenticateOpSpecResult(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
