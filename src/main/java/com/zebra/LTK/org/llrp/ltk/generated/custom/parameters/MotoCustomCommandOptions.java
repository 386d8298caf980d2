/*
 * Holds a vendor custom LLRP parameter with a single option flag,
 * enableNXPSetAndResetQuietCommands, followed by 31 reserved bits that fill out a 32-bit word. The
 * default constructor sets vendor 161 and subtype 466. Decoding reads the flag right after the two
 * header words, and encoding writes the header, the flag and then the reserved bits.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

public class MotoCustomCommandOptions
extends Custom {
    public static final int PARAMETER_SUBTYPE = 466;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoCustomCommandOptions.class);
    /**
     * Padding written after the flag on encode; decode does not read it back.
     */
    private BitList reserved0 = new BitList(31);
    protected Bit enableNXPSetAndResetQuietCommands;

    public MotoCustomCommandOptions() {
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(466);
    }

    public static Integer length() {
        return Integer.valueOf(0);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList llrpBitList) {
        int n = 0;
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(llrpBitList, n));
        n += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(llrpBitList, n));
        // The offset is advanced past the subtype inside the call, so the flag is taken from bit
        // 64.
        this.enableNXPSetAndResetQuietCommands = new Bit(BitSlicer.sliceBit(llrpBitList, Integer.valueOf(n += UnsignedInteger.length())));
        Bit.length();
        this.reserved0.length();
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        // The output is 32 + 32 + 1 + 31 = 96 bits; the flag must be set before encoding.
        LLRPBitList llrpBitList = new LLRPBitList();
        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }
        llrpBitList.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }
        llrpBitList.append(this.parameterSubtype.encodeBinary());
        if (this.enableNXPSetAndResetQuietCommands == null) {
            LOGGER.warn(" enableNXPSetAndResetQuietCommands not set");
        }
        llrpBitList.append(this.enableNXPSetAndResetQuietCommands.encodeBinary());
        llrpBitList.append(this.reserved0.encodeBinary());
        return llrpBitList;
    }

    public Bit getEnableNXPSetAndResetQuietCommands() {
        return this.enableNXPSetAndResetQuietCommands;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public void setEnableNXPSetAndResetQuietCommands(Bit bl) {
        this.enableNXPSetAndResetQuietCommands = bl;
    }

    /**
     * Fills the flag and header from raw bits through the inherited decodeBinary.
     */
    public MotoCustomCommandOptions(LLRPBitList llrpBitList) {
        this.decodeBinary(llrpBitList);
    }

    /**
     * Re-encodes a generic Custom and decodes those bits into this type.
     */
    public MotoCustomCommandOptions(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
