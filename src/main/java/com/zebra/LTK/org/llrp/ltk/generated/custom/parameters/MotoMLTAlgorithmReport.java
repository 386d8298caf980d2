/*
 * Encodes and decodes a Custom parameter with vendor identifier 161 and subtype 910 that carries
 * up to four optional nested custom parameters: a location result, a tag read result, a transition
 * result and a reader type. After the 64-bit header, decodeBinarySpecific tries each slot once, in
 * that order, at the current offset. A slot that does not match leaves the offset unchanged for
 * the next slot, so each parameter can only be found after the ones before it.
 * encodeBinarySpecific writes the header and then every non-null nested parameter in the same
 * order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class MotoMLTAlgorithmReport extends Custom {

    public static final int PARAMETER_SUBTYPE = 910;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoMLTAlgorithmReport.class);

    private MotoLocationResultParameters motoLocationResultParameters;
    private MotoReaderTypeParams motoReaderTypeParams;
    private MotoTagReadResultParameters motoTagReadResultParameters;
    private MotoTransitionResultParameters motoTransitionResultParameters;

    /**
     * Presets the header used when encoding: vendor identifier 161 and a subtype equal to
     * PARAMETER_SUBTYPE.
     */
    public MotoMLTAlgorithmReport() {
        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(910);
    }

    public static Integer length() {
        return 0;
    }

    /**
     * Expects bitList to begin at the vendor identifier. The subtype follows at bit 32, and nested
     * parameters start at bit 64.
     */
    @Override
    public void decodeBinarySpecific(LLRPBitList bitList) {
        // A TLV type is 10 bits after 6 reserved bits. A TV type is 7 bits after the leading flag
        // bit.
        Integer longTypeLength = 10;
        Integer shortTypeLength = 7;
        int parameterLength = 0;
        int localOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();

        // Each block below checks that bits remain, reads the type in the TV or TLV layout and,
        // for TLV, the byte length times eight. For example, a length field of 20 gives 160 bits.
        if (localOffset < bitList.length()) {
            LLRPNumberType type;
            // first bit set means a TV parameter, otherwise a TLV parameter with a length field
            if (bitList.get(localOffset)) {
                type = new SignedShort(bitList.subList(localOffset + 1, shortTypeLength));
            } else {
                type = new SignedShort(bitList.subList(localOffset + 6, longTypeLength));
                parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset + 16)).toShort() * 8;
            }
            // the location result takes a Custom parameter unless its subtype (bit 64) is one of the later slots'
            int subtype = type.equals(Custom.TYPENUM) ? new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset + 64)).toInteger() : 0;
            if (type.equals(Custom.TYPENUM) && subtype != MotoTagReadResultParameters.PARAMETER_SUBTYPE
                    && subtype != MotoTransitionResultParameters.PARAMETER_SUBTYPE && subtype != MotoReaderTypeParams.PARAMETER_SUBTYPE) {
                // A TV parameter has no length field, so the fixed length from the class is used.
                if (bitList.get(localOffset)) {
                    parameterLength = MotoLocationResultParameters.length();
                }
                this.motoLocationResultParameters = new MotoLocationResultParameters(bitList.subList(localOffset, parameterLength));
                // Advancing only on a match lets a missing location result be skipped without
                // consuming bits.
                localOffset += parameterLength;
            }
        }
        if (localOffset < bitList.length()) {
            LLRPNumberType type;
            if (bitList.get(localOffset)) {
                type = new SignedShort(bitList.subList(localOffset + 1, shortTypeLength));
            } else {
                type = new SignedShort(bitList.subList(localOffset + 6, longTypeLength));
                parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset + 16)).toShort() * 8;
            }
            // Only an exact subtype match fills this slot. Otherwise the transition result block
            // sees the same offset.
            if (type.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
                    localOffset + 64)).toInteger() == MotoTagReadResultParameters.PARAMETER_SUBTYPE) {
                if (bitList.get(localOffset)) {
                    parameterLength = MotoTagReadResultParameters.length();
                }
                this.motoTagReadResultParameters = new MotoTagReadResultParameters(bitList.subList(localOffset, parameterLength));
                localOffset += parameterLength;
            }
        }
        if (localOffset < bitList.length()) {
            LLRPNumberType type;
            if (bitList.get(localOffset)) {
                type = new SignedShort(bitList.subList(localOffset + 1, shortTypeLength));
            } else {
                type = new SignedShort(bitList.subList(localOffset + 6, longTypeLength));
                parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset + 16)).toShort() * 8;
            }
            if (type.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
                    localOffset + 64)).toInteger() == MotoTransitionResultParameters.PARAMETER_SUBTYPE) {
                if (bitList.get(localOffset)) {
                    parameterLength = MotoTransitionResultParameters.length();
                }
                this.motoTransitionResultParameters = new MotoTransitionResultParameters(bitList.subList(localOffset, parameterLength));
                localOffset += parameterLength;
            }
        }
        // Last slot. localOffset is not advanced after it because nothing further is decoded.
        if (localOffset < bitList.length()) {
            LLRPNumberType type;
            if (bitList.get(localOffset)) {
                type = new SignedShort(bitList.subList(localOffset + 1, shortTypeLength));
            } else {
                type = new SignedShort(bitList.subList(localOffset + 6, longTypeLength));
                parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset + 16)).toShort() * 8;
            }
            if (type.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
                    localOffset + 64)).toInteger() == MotoReaderTypeParams.PARAMETER_SUBTYPE) {
                // TV layout takes the fixed class length, and TLV takes the length field read
                // above.
                int readerTypeLength = bitList.get(localOffset) ? MotoReaderTypeParams.length().intValue() : parameterLength;
                this.motoReaderTypeParams = new MotoReaderTypeParams(bitList.subList(localOffset, readerTypeLength));
            }
        }

    }

    /**
     * Writes the header and then each non-null slot in the order decodeBinarySpecific looks for
     * them, so an absent slot adds no bits.
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList llrpBitList = new LLRPBitList();

        // Vendor identifier and subtype are written first, as the 64 bits that decoding reads
        // before any nested parameter.
        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }

        llrpBitList.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }

        llrpBitList.append(this.parameterSubtype.encodeBinary());
        if (this.motoLocationResultParameters != null) {
            llrpBitList.append(this.motoLocationResultParameters.encodeBinary());
        }

        if (this.motoTagReadResultParameters != null) {
            llrpBitList.append(this.motoTagReadResultParameters.encodeBinary());
        }
        if (this.motoTransitionResultParameters != null) {
            llrpBitList.append(this.motoTransitionResultParameters.encodeBinary());
        }
        if (this.motoReaderTypeParams != null) {
            llrpBitList.append(this.motoReaderTypeParams.encodeBinary());
        }
        return llrpBitList;
    }

    /**
     * Returns null when the slot was neither set nor matched during decoding.
     */
    public MotoLocationResultParameters getMotoLocationResultParameters() {
        return this.motoLocationResultParameters;
    }

    public MotoReaderTypeParams getMotoReaderTypeParams() {
        return this.motoReaderTypeParams;
    }

    public MotoTagReadResultParameters getMotoTagReadResultParameters() {
        return this.motoTagReadResultParameters;
    }

    public MotoTransitionResultParameters getMotoTransitionResultParameters() {
        return this.motoTransitionResultParameters;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public void setMotoLocationResultParameters(MotoLocationResultParameters motoLocationResultParameters) {
        this.motoLocationResultParameters = motoLocationResultParameters;
    }

    public void setMotoReaderTypeParams(MotoReaderTypeParams motoReaderTypeParams) {
        this.motoReaderTypeParams = motoReaderTypeParams;
    }

    public void setMotoTagReadResultParameters(MotoTagReadResultParameters motoTagReadResultParameters) {
        this.motoTagReadResultParameters = motoTagReadResultParameters;
    }

    public void setMotoTransitionResultParameters(MotoTransitionResultParameters motoTransitionResultParameters) {
        this.motoTransitionResultParameters = motoTransitionResultParameters;
    }

    /**
     * Decodes the bits at construction through the inherited decodeBinary.
     */
    public MotoMLTAlgorithmReport(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Re-encodes a generic Custom parameter and decodes the result, so the slots come from parsing
     * those bits.
     */
    public MotoMLTAlgorithmReport(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
