/*
 * Models a vendor custom LLRP parameter that reports why a connection failed: an error code
 * enumeration followed by a length-prefixed UTF-8 description. The default constructor sets vendor
 * 161 and subtype 465. decodeBinarySpecific walks the bits with a running offset, and
 * encodeBinarySpecific writes the same fields in the same order. The constructors that take bits
 * or a Custom fill the object by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoConnectionErrorType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class MotoConnectionFailureReason extends Custom {
    public static final int PARAMETER_SUBTYPE = 465;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoConnectionFailureReason.class);
    
    protected MotoConnectionErrorType errorCode;
    protected UTF8String_UTF_8 errorDescription;

    public MotoConnectionFailureReason() {
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(465);
    }

    public static Integer length() {
        return Integer.valueOf(0);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList buffer) {
        // Bit offsets: the vendor identifier is at 0, the subtype at 32, the error code at 64,
        // then the description's 16-bit length prefix.
        int offset  = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buffer, Integer.valueOf(offset)));
        offset += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(buffer, Integer.valueOf(offset)));
        offset += UnsignedInteger.length();
        this.errorCode = new MotoConnectionErrorType(buffer.subList(Integer.valueOf(offset), Integer.valueOf(MotoConnectionErrorType.length())));
        offset += MotoConnectionErrorType.length();
        // j is the character count held in the 16-bit prefix; with j = 5 the slice is 5 ×
        // UTF8String_UTF_8.length() + 16 bits long.
        int j = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(buffer, Integer.valueOf(offset)))).toShort();
        // the string is read together with its length prefix
        this.errorDescription = new UTF8String_UTF_8(buffer.subList(Integer.valueOf(offset), Integer.valueOf(j * UTF8String_UTF_8.length() + UnsignedShort.length())));
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        // Both errorCode and errorDescription must be set before encoding; a missing field is
        // reported by a warning that names it.
        LLRPBitList llrpbitlist = new LLRPBitList();
        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        llrpbitlist.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        llrpbitlist.append(this.parameterSubtype.encodeBinary());
        if (this.errorCode == null) LOGGER.warn(" errorCode not set");
        llrpbitlist.append(this.errorCode.encodeBinary());
        if (this.errorDescription == null) LOGGER.warn(" errorDescription not set");
        llrpbitlist.append(this.errorDescription.encodeBinary());
        return llrpbitlist;
    }

    public MotoConnectionErrorType getErrorCode() {
        return this.errorCode;
    }

    public UTF8String_UTF_8 getErrorDescription() {
        return this.errorDescription;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public void setErrorCode(MotoConnectionErrorType param_errorCode) {
        this.errorCode = param_errorCode;
    }

    public void setErrorDescription(UTF8String_UTF_8 param_errorDescription) {
        this.errorDescription = param_errorDescription;
    }

    /**
     * Fills the fields from raw bits through the inherited decodeBinary.
     */
    public MotoConnectionFailureReason(LLRPBitList buffer) {
        decodeBinary(buffer);
    }

    /**
     * Takes a generic Custom, encodes it, and decodes the resulting bits into these typed fields.
     */
    public MotoConnectionFailureReason(Custom custom) {
        decodeBinary(custom.encodeBinary());
    }
}
