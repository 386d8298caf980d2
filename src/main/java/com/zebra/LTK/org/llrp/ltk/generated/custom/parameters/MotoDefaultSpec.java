/*
 * Describes a vendor custom LLRP parameter that bundles a default ROSpec and its AccessSpecs with
 * a flag for automatic mode. The default constructor sets vendor 161 and subtype 102.
 * decodeBinarySpecific reads the header, the flag and 7 reserved bits, then one ROSpec, then
 * treats each remaining TLV as an AccessSpec; encodeBinarySpecific writes the same sequence.
 * accessSpecList is state filled by decoding, by addToAccessSpecList or by setAccessSpecList.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.AccessSpec;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.ROSpec;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

public class MotoDefaultSpec
extends Custom {
    public static final int PARAMETER_SUBTYPE = 102;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoDefaultSpec.class);
    /**
     * Pads the flag out to a full byte; decode skips it and encode writes it as is.
     */
    private BitList reserved0 = new BitList(7);
    protected Bit useDefaultSpecForAutoMode;
    private List<AccessSpec> accessSpecList = new LinkedList<AccessSpec>();
    private ROSpec rOSpec;

    public MotoDefaultSpec() {
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(102);
    }

    public static Integer length() {
        return Integer.valueOf(0);
    }

    /**
     * Recreates the list if it was set to null, so adding still works after
     * setAccessSpecList(null).
     */
    public void addToAccessSpecList(AccessSpec accessSpec) {
        if (this.accessSpecList == null) {
            this.accessSpecList = new LinkedList<AccessSpec>();
        }
        this.accessSpecList.add(accessSpec);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList llrpBitList) {
        LLRPNumberType llrpNumberType;
        int n = 0;
        // Bit length of the embedded ROSpec; it stays 0 until it is taken from the TLV length
        // field or, for TV encoding, from ROSpec.length().
        int parameterLength = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(llrpBitList, n));
        n += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(llrpBitList, n));
        this.useDefaultSpecForAutoMode = new Bit(BitSlicer.sliceBit(llrpBitList, Integer.valueOf(n += UnsignedInteger.length())));
        n += Bit.length();
        // n is now 72: two 32-bit header words, one flag bit and seven reserved bits.
        n += this.reserved0.length();
        // first bit set: TV-encoded parameter with a 7-bit type; otherwise TLV with a 10-bit type and a length field
        if (llrpBitList.get(n)) {
            llrpNumberType = new SignedShort(llrpBitList.subList(Integer.valueOf(n + 1), Integer.valueOf(7)));
        } else {
            llrpNumberType = new SignedShort(llrpBitList.subList(Integer.valueOf(n + 6), Integer.valueOf(10)));
            // The TLV length field counts bytes, so a value of 40 becomes 320 bits.
            parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(llrpBitList, Integer.valueOf(n + 16))).toShort() * 8;
        }
        // Only a ROSpec type in this position is decoded; any other type leaves rOSpec unset, logs
        // a warning, and does not advance n.
        if (llrpNumberType.equals(ROSpec.TYPENUM)) {
            if (llrpBitList.get(n)) {
                parameterLength = ROSpec.length();
            }
            this.rOSpec = new ROSpec(llrpBitList.subList(Integer.valueOf(n), Integer.valueOf(parameterLength)));
            n += parameterLength;
        } else {
            LOGGER.warn("parameter " + this.rOSpec + " not set but it is not optional");
        }
        // Decoding replaces any previous list instead of appending to it.
        this.accessSpecList = new LinkedList<AccessSpec>();
        int accessSpecLength;
        // Each pass reads the 16-bit byte length at n + 16 and moves n past that AccessSpec; for
        // example, at n = 72 with a length of 12, the next one starts at 72 + 96 = 168.
        for (; n < llrpBitList.length(); n += accessSpecLength) {
            new SignedShort(llrpBitList.subList(Integer.valueOf(n + 6), Integer.valueOf(10)));
            accessSpecLength = new UnsignedShort(llrpBitList.subList(Integer.valueOf(n + 16), Integer.valueOf(16))).toShort() * 8;
            // A zero, negative or overrunning length stops the loop, so the remaining bits are
            // dropped rather than sliced past the end of the list.
            if (accessSpecLength <= 0 || accessSpecLength > llrpBitList.length() - n) {
                LOGGER.warn("invalid AccessSpec length " + accessSpecLength + " at offset " + n);
                break;
            }
            this.accessSpecList.add(new AccessSpec(llrpBitList.subList(Integer.valueOf(n), Integer.valueOf(accessSpecLength))));
        }
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        // Written in decode order: header, flag, reserved padding, the ROSpec, then each
        // AccessSpec in list order; rOSpec and the list must be non-null before encoding.
        LLRPBitList llrpBitList = new LLRPBitList();
        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }
        llrpBitList.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }
        llrpBitList.append(this.parameterSubtype.encodeBinary());
        if (this.useDefaultSpecForAutoMode == null) {
            LOGGER.warn(" useDefaultSpecForAutoMode not set");
        }
        llrpBitList.append(this.useDefaultSpecForAutoMode.encodeBinary());
        llrpBitList.append(this.reserved0.encodeBinary());
        if (this.rOSpec == null) {
            LOGGER.warn(" rOSpec not set");
        }
        llrpBitList.append(this.rOSpec.encodeBinary());
        if (this.accessSpecList == null) {
            LOGGER.getClass();
        }
        for (AccessSpec accessSpec : this.accessSpecList) {
            llrpBitList.append(accessSpec.encodeBinary());
        }
        return llrpBitList;
    }

    public List<AccessSpec> getAccessSpecList() {
        return this.accessSpecList;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public ROSpec getROSpec() {
        return this.rOSpec;
    }

    public Bit getUseDefaultSpecForAutoMode() {
        return this.useDefaultSpecForAutoMode;
    }

    public void setAccessSpecList(List<AccessSpec> list) {
        this.accessSpecList = list;
    }

    public void setROSpec(ROSpec rOSpec) {
        this.rOSpec = rOSpec;
    }

    public void setUseDefaultSpecForAutoMode(Bit bl) {
        this.useDefaultSpecForAutoMode = bl;
    }

    public MotoDefaultSpec(LLRPBitList llrpBitList) {
        this.decodeBinary(llrpBitList);
    }

    public MotoDefaultSpec(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
