/*
 * Converts a vendor custom LLRP parameter between its bit form and typed fields.
 * decodeBinarySpecific reads fixed-width fields in sequence with a running bit offset, skips five
 * reserved bits, and ends with a length-prefixed array of 16-bit words. encodeBinarySpecific
 * appends the same fields in the same order, including the padding. The no-argument constructor
 * sets the vendor and subtype header, and the other two constructors fill everything by decoding
 * raw bits or a re-encoded generic Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.TwoBitField;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;
import org.llrp.ltk.types.UnsignedShortArray_HEX;
import support.logging.Logger;

public class MotoC1G2BlockPermalock extends Custom {
    /**
     * Same value the constructor writes into parameterSubtype.
     */
    public static final int PARAMETER_SUBTYPE = 453;

    private static final Logger LOGGER = new Logger(MotoC1G2BlockPermalock.class);

    protected UnsignedInteger accessPassword;

    protected UnsignedShort blockPointer;

    /**
     * Five padding bits follow the 2-bit mB and the 1-bit readLock, completing an 8-bit group.
     * This puts blockPointer on a byte boundary at bit 120.
     */
    private BitList reserved0 = new BitList(5);

    protected TwoBitField mB;

    protected UnsignedShort opSpecID;

    protected UnsignedShortArray_HEX mask;

    protected UnsignedShort readBlockRange;

    protected Bit readLock;

    public MotoC1G2BlockPermalock() {

        super();

        this.vendorIdentifier = new UnsignedInteger(161);
        // Header preset so an instance built with setters alone encodes a complete header;
        // decoding overwrites both values.
        this.parameterSubtype = new UnsignedInteger(453);
    }

    public static java.lang.Integer length() {
        return 0;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList buf) {

        // Offsets are in bits from the vendor identifier. With 32-bit integers and 16-bit shorts,
        // the fields sit at 0, 32, 64 (opSpecID), 80 (accessPassword), 112 (mB), 114 (readLock),
        // 115 to 119 (reserved), 120 (blockPointer), 136 (readBlockRange) and 152 (mask length
        // prefix).
        int lastEndOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset));
        lastEndOffset += UnsignedShort.length();

        this.accessPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        // The two-bit field is built from a slice of exactly its own width, while the other scalar
        // fields go through slicer helpers.
        this.mB = new TwoBitField(buf.subList(lastEndOffset, TwoBitField.length()));
        lastEndOffset += TwoBitField.length();

        this.readLock = new Bit(BitSlicer.sliceBit(buf, lastEndOffset));
        lastEndOffset += Bit.length();

        // Reserved bits are stepped over without being stored.
        lastEndOffset += this.reserved0.length();

        this.blockPointer = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset));
        lastEndOffset += UnsignedShort.length();

        this.readBlockRange = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset));
        lastEndOffset += UnsignedShort.length();

        // the array is decoded together with its 16-bit length prefix
        short masklength = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset)).toShort());
        // UnsignedShortArray.length() is the width of one element, and the slice runs from the
        // prefix onward. With 16-bit elements, two mask words give 2 * 16 + 16 = 48 bits, counting
        // the prefix.
        int bl = masklength * UnsignedShortArray.length();

        bl += UnsignedShort.length();
        this.mask = new UnsignedShortArray_HEX(buf.subList(lastEndOffset, bl));

    }

    @Override
    public LLRPBitList encodeBinarySpecific() {

        // Append order must match the decode sequence field for field. An unset field is only
        // reported through the logger.
        LLRPBitList resultBitList = new LLRPBitList();

        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }

        resultBitList.append(this.vendorIdentifier.encodeBinary());

        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }

        resultBitList.append(this.parameterSubtype.encodeBinary());

        if (this.opSpecID == null)
            LOGGER.warn(" opSpecID not set");

        resultBitList.append(this.opSpecID.encodeBinary());

        if (this.accessPassword == null)
            LOGGER.warn(" accessPassword not set");

        resultBitList.append(this.accessPassword.encodeBinary());

        if (this.mB == null)
            LOGGER.warn(" mB not set");

        resultBitList.append(this.mB.encodeBinary());

        if (this.readLock == null)
            LOGGER.warn(" readLock not set");

        resultBitList.append(this.readLock.encodeBinary());

        // The padding goes here, between readLock and blockPointer, to match the five bits that
        // decoding skips.
        resultBitList.append(reserved0.encodeBinary());

        if (this.blockPointer == null)
            LOGGER.warn(" blockPointer not set");

        resultBitList.append(this.blockPointer.encodeBinary());

        if (this.readBlockRange == null)
            LOGGER.warn(" readBlockRange not set");

        resultBitList.append(this.readBlockRange.encodeBinary());

        if (this.mask == null)
            LOGGER.warn(" mask not set");

        // The mask comes last, so its variable length does not shift any fixed field.
        resultBitList.append(this.mask.encodeBinary());

        return resultBitList;
    }

    public UnsignedInteger getAccessPassword() {
        return this.accessPassword;
    }

    public UnsignedShort getBlockPointer() {
        return this.blockPointer;
    }

    public TwoBitField getMB() {
        return this.mB;
    }

    public UnsignedShortArray_HEX getMask() {
        return this.mask;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getOpSpecID() {
        return this.opSpecID;
    }

    public UnsignedShort getReadBlockRange() {
        return this.readBlockRange;
    }

    public Bit getReadLock() {
        return this.readLock;
    }

    /**
     * @param accessPassword Would be set if provided.
     */

    public void setAccessPassword(UnsignedInteger accessPassword) {

        this.accessPassword = accessPassword;
    }

    /**
     * @param blockPointer Would be set if provided.
     */

    public void setBlockPointer(UnsignedShort blockPointer) {

        this.blockPointer = blockPointer;
    }

    /**
     * @param mB Would be set if provided.
     */

    public void setMB(TwoBitField mB) {

        this.mB = mB;
    }

    /**
     * @param mask Would be set if provided.
     */

    public void setMask(UnsignedShortArray_HEX mask) {

        this.mask = mask;
    }

    /**
     * @param opSpecID Would be set if provided.
     */

    public void setOpSpecID(UnsignedShort opSpecID) {

        this.opSpecID = opSpecID;
    }

    /**
     * @param readBlockRange Would be set if provided.
     */

    public void setReadBlockRange(UnsignedShort readBlockRange) {

        this.readBlockRange = readBlockRange;
    }

    /**
     * @param readLock Would be set if provided.
     */

    public void setReadLock(Bit readLock) {

        this.readLock = readLock;
    }

    /**
     * Fills every field by decoding the given bits, with no header defaults set first.
     */
    public MotoC1G2BlockPermalock(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Re-encodes a generic Custom and decodes the result with this layout. The fields only line up
     * if the source uses this layout.
     */
    public MotoC1G2BlockPermalock(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
