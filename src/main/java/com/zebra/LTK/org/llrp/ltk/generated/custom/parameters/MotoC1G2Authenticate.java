/*
 * Converts one vendor custom LLRP parameter between its bit form and typed fields. The no-argument
 * constructor stamps the fixed vendor identifier and subtype, and the setters fill the other
 * fields. encodeBinarySpecific then appends every field in a fixed order, and decodeBinarySpecific
 * reads that same order back with a running bit offset. The two other constructors fill the object
 * by decoding raw bits, or a generic Custom re-encoded to bits. Encoding and decoding must keep
 * the same field order and widths, or values shift into their neighbours.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitArray_HEX;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedByte_HEX;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoC1G2Authenticate extends Custom {
    /**
     * Same value the constructor writes into parameterSubtype.
     */
    public static final int PARAMETER_SUBTYPE = 490;

    private static final Logger LOGGER = new Logger(MotoC1G2Authenticate.class);

    /**
     * Six padding bits between incRespLen and cSI. Decoding steps over them by width alone, and
     * encoding appends them so that cSI lands on the same offset in both directions.
     */
    private BitList reserved0 = new BitList(6);

    protected UnsignedInteger accessPassword;

    protected UnsignedByte_HEX cSI;

    protected Bit incRespLen;

    protected BitArray_HEX message;

    protected UnsignedShort opSpecID;

    protected Bit senResp;

    public MotoC1G2Authenticate() {

        super();

        // Fixed header values, so a freshly built instance encodes the right vendor and subtype
        // without any setter call; decoding overwrites both from the buffer.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(490);
    }

    public static java.lang.Integer length() {
        return 0;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList buf) {

        // Offsets are in bits and start at the vendor identifier, so buf must hold the body from
        // that field on. With 32-bit integers, 16-bit shorts and 1-bit flags, the fields fall at
        // 0, 32, 64 (opSpecID), 80 (accessPassword), 112 and 113 (the flags), 114 to 119
        // (reserved), 120 (cSI) and 128 (message length prefix).
        int lastEndOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset));
        lastEndOffset += UnsignedShort.length();

        this.accessPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buf, lastEndOffset));
        lastEndOffset += UnsignedInteger.length();

        this.senResp = new Bit(BitSlicer.sliceBit(buf, lastEndOffset));
        lastEndOffset += Bit.length();

        this.incRespLen = new Bit(BitSlicer.sliceBit(buf, lastEndOffset));
        lastEndOffset += Bit.length();

        // Reserved bits carry no value, so only the offset moves past them.
        lastEndOffset += this.reserved0.length();

        this.cSI = new UnsignedByte_HEX(UnsignedByteSlicer.sliceUnsignedByte(buf, lastEndOffset));
        lastEndOffset += UnsignedByte.length();

        // the array is decoded together with its 16-bit length prefix
        short messagelength = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buf, lastEndOffset)).toShort());
        // The element count times the element width gives the payload bits. Adding the 16-bit
        // prefix gives the span handed to BitArray_HEX, which starts at the prefix itself, because
        // subList here takes a start and a length. With a one-bit element width and a count of 24,
        // bl is 24 + 16 = 40.
        int bl = messagelength * BitArray_HEX.length();

        bl += UnsignedShort.length();
        this.message = new BitArray_HEX(buf.subList(lastEndOffset, bl));

    }

    @Override
    public LLRPBitList encodeBinarySpecific() {

        // Fields are appended in exactly the decode order. An unset field is only reported through
        // the logger before its value is appended.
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

        if (this.senResp == null)
            LOGGER.warn(" senResp not set");

        resultBitList.append(this.senResp.encodeBinary());

        if (this.incRespLen == null)
            LOGGER.warn(" incRespLen not set");

        resultBitList.append(this.incRespLen.encodeBinary());

        // The padding goes between incRespLen and cSI to match the six bits that decoding skips.
        resultBitList.append(reserved0.encodeBinary());

        if (this.cSI == null)
            LOGGER.warn(" cSI not set");

        resultBitList.append(this.cSI.encodeBinary());

        if (this.message == null)
            LOGGER.warn(" message not set");

        // Decoding hands message its prefix along with its bits, so the encoded array is the part
        // that carries the count read back on decode.
        resultBitList.append(this.message.encodeBinary());

        return resultBitList;
    }

    public UnsignedInteger getAccessPassword() {
        return this.accessPassword;
    }

    public UnsignedByte_HEX getCSI() {
        return this.cSI;
    }

    public Bit getIncRespLen() {
        return this.incRespLen;
    }

    public BitArray_HEX getMessage() {
        return this.message;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getOpSpecID() {
        return this.opSpecID;
    }

    public Bit getSenResp() {
        return this.senResp;
    }

    /**
     * @param accessPassword Would be set if provided.
     */

    public void setAccessPassword(UnsignedInteger accessPassword) {

        this.accessPassword = accessPassword;
    }

    /**
     * @param cSI Would be set if provided.
     */

    public void setCSI(UnsignedByte_HEX cSI) {

        this.cSI = cSI;
    }

    /**
     * @param incRespLen Would be set if provided.
     */

    public void setIncRespLen(Bit incRespLen) {

        this.incRespLen = incRespLen;
    }

    /**
     * @param message Would be set if provided.
     */

    public void setMessage(BitArray_HEX message) {

        this.message = message;
    }

    /**
     * @param opSpecID Would be set if provided.
     */

    public void setOpSpecID(UnsignedShort opSpecID) {

        this.opSpecID = opSpecID;
    }

    /**
     * @param senResp Would be set if provided.
     */

    public void setSenResp(Bit senResp) {

        this.senResp = senResp;
    }

    /**
     * Fills every field from the given bits through the inherited decodeBinary, with no header
     * defaults set first.
     */
    public MotoC1G2Authenticate(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Turns a generic Custom into this type by re-encoding it and decoding those bits with this
     * layout. The fields only line up if the source uses this layout.
     */
    public MotoC1G2Authenticate(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
