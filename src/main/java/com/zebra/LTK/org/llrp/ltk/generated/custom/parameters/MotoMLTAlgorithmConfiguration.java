/*
 * Encodes and decodes a Custom parameter with vendor identifier 161 and subtype 905 that groups
 * several nested custom parameters. After the 32-bit vendor identifier and subtype,
 * decodeBinarySpecific reads the nested parameters in a fixed order: any number of antenna map
 * tables, then any number of transition slope tables, then at most one time window size, one time
 * limit and one reader type parameter. encodeBinarySpecific writes them back in that same order.
 * An instance is filled either through the setters and add methods before encoding, or by the
 * bit-list and Custom constructors, which decode at once.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

public class MotoMLTAlgorithmConfiguration extends Custom {

    public static final int PARAMETER_SUBTYPE = 905;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoMLTAlgorithmConfiguration.class);

    private MotoReaderTypeParams motoReaderTypeParams;
    private MotoTimeLimitParams motoTimeLimitParams;
    private MotoTimeWindowSizeParams motoTimeWindowSizeParams;
    /**
     * Both lists start empty, so encoding an instance that has no tables iterates nothing. The add
     * methods also recreate a list that a setter has set to null.
     */
    private List<MotoAntennaMapTable> motoAntennaMapTableList = new LinkedList<>();
    private List<MotoTransitionSlopeTable> motoTransitionSlopeTableList = new LinkedList<>();

    /**
     * Presets the header used when encoding: vendor identifier 161 and a subtype equal to
     * PARAMETER_SUBTYPE.
     */
    public MotoMLTAlgorithmConfiguration() {
        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(905);
    }

    public static Integer length() {
        return 0;
    }

    /**
     * Entries are encoded in the order they are added.
     */
    public void addToMotoAntennaMapTableList(MotoAntennaMapTable motoAntennaMapTable) {
        if (this.motoAntennaMapTableList == null) {
            this.motoAntennaMapTableList = new LinkedList<>();
        }
        this.motoAntennaMapTableList.add(motoAntennaMapTable);
    }

    public void addToMotoTransitionSlopeTableList(MotoTransitionSlopeTable motoTransitionSlopeTable) {
        if (this.motoTransitionSlopeTableList == null) {
            this.motoTransitionSlopeTableList = new LinkedList<>();
        }
        this.motoTransitionSlopeTableList.add(motoTransitionSlopeTable);
    }

    /**
     * Expects bitList to begin at the vendor identifier. Bits 0..31 hold the vendor identifier and
     * bits 32..63 the subtype, so nested parameters start at bit 64.
     */
    @Override
    public void decodeBinarySpecific(LLRPBitList bitList) {
        // Widths in bits. A TV type is 7 bits after the leading flag bit, a TLV type is 10 bits
        // after 6 reserved bits, and a TLV length field is 16 bits that count bytes.
        Integer shortTypeLength = 7;
        Integer longTypeLength = 10;
        Integer lengthFieldLength = 16;
        int parameterLength = 0;
        int localOffset = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset));
        localOffset += UnsignedInteger.length();

        // The list is replaced rather than appended to, so decoding again drops tables from
        // construction or from an earlier decode.
        this.motoAntennaMapTableList = new LinkedList<>();
        // Inside each nested parameter, the type is at +6, the byte length at +16, its own vendor
        // identifier at +32 and its subtype at +64.
        for (; localOffset < bitList.length(); localOffset += parameterLength) {
            // the list ends at the first parameter that is not a Custom with the antenna map table subtype
            if (!new SignedShort(bitList.subList(localOffset + 6, longTypeLength)).equals(Custom.TYPENUM)
                    || new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset + 64)).toInteger() != MotoAntennaMapTable.PARAMETER_SUBTYPE) {
                break;
            }
            // The length field counts bytes, so a value of 14 gives 112 bits.
            // checkedParameterLength rejects zero or negative lengths, which would keep the loop
            // at the same offset.
            parameterLength = checkedParameterLength(new UnsignedShort(bitList.subList(localOffset + 16, lengthFieldLength)).toShort() * 8, localOffset, bitList);
            this.motoAntennaMapTableList.add(new MotoAntennaMapTable(bitList.subList(localOffset, parameterLength)));
        }

        this.motoTransitionSlopeTableList = new LinkedList<>();
        // Starts where the antenna map loop stopped, so a transition slope table is only found
        // after the last antenna map table.
        for (; localOffset < bitList.length(); localOffset += parameterLength) {
            if (!new SignedShort(bitList.subList(localOffset + 6, longTypeLength)).equals(Custom.TYPENUM)
                    || new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, localOffset + 64)).toInteger() != MotoTransitionSlopeTable.PARAMETER_SUBTYPE) {
                break;
            }
            parameterLength = checkedParameterLength(new UnsignedShort(bitList.subList(localOffset + 16, lengthFieldLength)).toShort() * 8, localOffset, bitList);
            this.motoTransitionSlopeTableList.add(new MotoTransitionSlopeTable(bitList.subList(localOffset, parameterLength)));
        }

        // If the type or subtype here does not match, localOffset stays where it is and the next
        // block examines the same bits.
        if (localOffset < bitList.length()) {
            LLRPNumberType type;
            // first bit set means a TV parameter, otherwise a TLV parameter with a length field
            if (bitList.get(localOffset)) {
                type = new SignedShort(bitList.subList(localOffset + 1, shortTypeLength));
            } else {
                type = new SignedShort(bitList.subList(localOffset + 6, longTypeLength));
                parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset + 16)).toShort() * 8;
            }
            if (type.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
                    localOffset + 64)).toInteger() == MotoTimeWindowSizeParams.PARAMETER_SUBTYPE) {
                // A TV parameter has no length field, so the fixed length from the class is used
                // instead.
                if (bitList.get(localOffset)) {
                    parameterLength = MotoTimeWindowSizeParams.length();
                }
                this.motoTimeWindowSizeParams = new MotoTimeWindowSizeParams(bitList.subList(localOffset, parameterLength));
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
                    localOffset + 64)).toInteger() == MotoTimeLimitParams.PARAMETER_SUBTYPE) {
                if (bitList.get(localOffset)) {
                    parameterLength = MotoTimeLimitParams.length();
                }
                this.motoTimeLimitParams = new MotoTimeLimitParams(bitList.subList(localOffset, parameterLength));
                localOffset += parameterLength;
            }
        }

        // Any Custom type at this point is decoded as the reader type, whatever its subtype.
        // localOffset is not advanced because nothing is read after it.
        if (localOffset < bitList.length()) {
            LLRPNumberType type;
            if (bitList.get(localOffset)) {
                type = new SignedShort(bitList.subList(localOffset + 1, shortTypeLength));
            } else {
                type = new SignedShort(bitList.subList(localOffset + 6, longTypeLength));
                parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, localOffset + 16)).toShort() * 8;
            }
            if (type.equals(Custom.TYPENUM)) {
                int readerTypeLength = bitList.get(localOffset) ? MotoReaderTypeParams.length().intValue() : parameterLength;
                this.motoReaderTypeParams = new MotoReaderTypeParams(bitList.subList(localOffset, readerTypeLength));
            }
        }
    }

    /**
     * Validates a list entry's length in bits. It throws IllegalArgumentException when the length
     * is zero or less, or when it exceeds the bits left after offset. For example, with 200 bits
     * and offset 64, a length of 136 is accepted and 144 throws.
     */
    private static int checkedParameterLength(int parameterLength, int offset, LLRPBitList bitList) {
        if (parameterLength <= 0 || parameterLength > bitList.length() - offset) {
            throw new IllegalArgumentException("invalid parameter length " + parameterLength + " at offset " + offset);
        }
        return parameterLength;
    }

    /**
     * Writes the header, then both lists in order, then each optional parameter that is not null.
     * This is the order decodeBinarySpecific reads them.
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

        for (MotoAntennaMapTable value : this.motoAntennaMapTableList) {
            llrpBitList.append(value.encodeBinary());
        }
        for (MotoTransitionSlopeTable value : this.motoTransitionSlopeTableList) {
            llrpBitList.append(value.encodeBinary());
        }
        if (this.motoTimeWindowSizeParams != null) {
            llrpBitList.append(this.motoTimeWindowSizeParams.encodeBinary());
        }
        if (this.motoTimeLimitParams != null) {
            llrpBitList.append(this.motoTimeLimitParams.encodeBinary());
        }
        if (this.motoReaderTypeParams != null) {
            llrpBitList.append(this.motoReaderTypeParams.encodeBinary());
        }
        return llrpBitList;
    }

    /**
     * Returns the list itself, so entries added through it appear in the next encoding.
     */
    public List<MotoAntennaMapTable> getMotoAntennaMapTableList() {
        return this.motoAntennaMapTableList;
    }

    public MotoReaderTypeParams getMotoReaderTypeParams() {
        return this.motoReaderTypeParams;
    }

    public MotoTimeLimitParams getMotoTimeLimitParams() {
        return this.motoTimeLimitParams;
    }

    public MotoTimeWindowSizeParams getMotoTimeWindowSizeParams() {
        return this.motoTimeWindowSizeParams;
    }

    public List<MotoTransitionSlopeTable> getMotoTransitionSlopeTableList() {
        return this.motoTransitionSlopeTableList;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Stores the given list as is, and it is then used by encoding and by the add methods.
     */
    public void setMotoAntennaMapTableList(List<MotoAntennaMapTable> motoAntennaMapTableList) {
        this.motoAntennaMapTableList = motoAntennaMapTableList;
    }

    public void setMotoReaderTypeParams(MotoReaderTypeParams motoReaderTypeParams) {
        this.motoReaderTypeParams = motoReaderTypeParams;
    }

    public void setMotoTimeLimitParams(MotoTimeLimitParams motoTimeLimitParams) {
        this.motoTimeLimitParams = motoTimeLimitParams;
    }

    public void setMotoTimeWindowSizeParams(MotoTimeWindowSizeParams motoTimeWindowSizeParams) {
        this.motoTimeWindowSizeParams = motoTimeWindowSizeParams;
    }

    public void setMotoTransitionSlopeTableList(List<MotoTransitionSlopeTable> motoTransitionSlopeTableList) {
        this.motoTransitionSlopeTableList = motoTransitionSlopeTableList;
    }

    /**
     * Decodes the bits at construction through the inherited decodeBinary.
     */
    public MotoMLTAlgorithmConfiguration(LLRPBitList binary) {
        this.decodeBinary(binary);
    }

    /**
     * Re-encodes a generic Custom parameter and decodes the result, so this instance's fields come
     * from parsing those bits.
     */
    public MotoMLTAlgorithmConfiguration(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
