/*
 * Represents a vendor custom LLRP parameter that carries the result of an untraceable operation: a
 * result code, the OpSpec ID it answers, and a length-prefixed bit array. The no-argument
 * constructor sets vendor 161 and subtype 495. decodeBinarySpecific reads the fields from a bit
 * list in wire order, and encodeBinarySpecific appends them in the same order, so the two must
 * change together. The other two constructors fill the fields by decoding, either from raw bits or
 * from a generic Custom parameter that is encoded first.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoC1G2UntraceableOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitArray_HEX;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class MotoC1G2UntraceableOpSpecResult extends Custom {
    /**
     * Same value the no-argument constructor writes into parameterSubtype.
     */
    public static final int PARAMETER_SUBTYPE = 495;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoC1G2UntraceableOpSpecResult.class);
    
    protected BitArray_HEX dataBits;
    protected UnsignedShort opSpecID;
    protected MotoC1G2UntraceableOpSpecResultType result;

    public MotoC1G2UntraceableOpSpecResult() {
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(495);
    }

    public static Integer length() {
        return Integer.valueOf(0);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList buffer) {
        // Offsets are in bits: the vendor identifier is at 0, the subtype at 32, then the result
        // code, then the 16-bit OpSpec ID.
        int offset  = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buffer, Integer.valueOf(offset)));
        offset += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buffer, Integer.valueOf(offset)));
        offset += UnsignedInteger.length();
        this.result = new MotoC1G2UntraceableOpSpecResultType(buffer.subList(Integer.valueOf(offset), Integer.valueOf(MotoC1G2UntraceableOpSpecResultType.length())));
        offset += MotoC1G2UntraceableOpSpecResultType.length();
        this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buffer, Integer.valueOf(offset)));
        offset += UnsignedShort.length();
        // k is the count held in the array's 16-bit prefix; for k = 3 the slice is 3 ×
        // BitArray_HEX.length() bits plus the 16 prefix bits.
        int k = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buffer, Integer.valueOf(offset)))).toShort();
        // the array is read together with its length prefix
        this.dataBits = new BitArray_HEX(buffer.subList(Integer.valueOf(offset), Integer.valueOf(k * BitArray_HEX.length() + UnsignedShort.length())));
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        // Fields are appended in the order decodeBinarySpecific reads them; every field must be
        // set before encoding, and each check logs a warning that names the missing field.
        LLRPBitList llrpbitlist = new LLRPBitList();
        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        llrpbitlist.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        llrpbitlist.append(this.parameterSubtype.encodeBinary());
        if (this.result == null) LOGGER.warn(" result not set");
        llrpbitlist.append(this.result.encodeBinary());
        if (this.opSpecID == null) LOGGER.warn(" opSpecID not set");
        llrpbitlist.append(this.opSpecID.encodeBinary());
        if (this.dataBits == null) LOGGER.warn(" dataBits not set");
        llrpbitlist.append(this.dataBits.encodeBinary());
        return llrpbitlist;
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

    public MotoC1G2UntraceableOpSpecResultType getResult() {
        return this.result;
    }

    public void setDataBits(BitArray_HEX param_dataBits) {
        this.dataBits = param_dataBits;
    }

    public void setOpSpecID(UnsignedShort param_opSpecID) {
        this.opSpecID = param_opSpecID;
    }

    public void setResult(MotoC1G2UntraceableOpSpecResultType param_result) {
        this.result = param_result;
    }

    /**
     * Decodes the given bits into the fields through the inherited decodeBinary.
     */
    public MotoC1G2UntraceableOpSpecResult(LLRPBitList buffer) {
        decodeBinary(buffer);
    }

    /**
     * Converts a generic Custom parameter by encoding it back to bits and decoding those bits into
     * the typed fields.
     */
    public MotoC1G2UntraceableOpSpecResult(Custom custom) {
        decodeBinary(custom.encodeBinary());
    }
}
