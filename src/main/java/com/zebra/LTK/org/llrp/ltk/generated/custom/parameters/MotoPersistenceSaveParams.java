/*
 * Converts a vendor custom parameter that carries three one-bit save requests to and from LLRP
 * bits. decodeBinarySpecific reads the vendor identifier and subtype, then the configuration, tag
 * data and tag event flags, and then skips five reserved bits. encodeBinarySpecific appends the
 * same fields in the same order. The constructors either stamp vendor 161 and this subtype, decode
 * an LLRPBitList, or re-decode a generic Custom as this type.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

// Motorola custom parameter (vendor 161, subtype 350): three save flags followed by five reserved bits.
public class MotoPersistenceSaveParams
        extends org.llrp.ltk.generated.parameters.Custom {
    public static final int PARAMETER_SUBTYPE = 350;
    private static final Logger LOGGER =
            new Logger(MotoPersistenceSaveParams.class);

    /**
     * The three flags are read and written in declaration order, and that order matches their
     * positions on the wire.
     */
    protected Bit saveConfiguration;
    protected Bit saveTagData;
    protected Bit saveTagEventData;
    /**
     * Pads the three flags to one byte. Decode skips these bits without storing them, and encode
     * writes this field's own five bits.
     */
    private BitList reserved0 = new BitList(5);

    public MotoPersistenceSaveParams() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);
        // Matches PARAMETER_SUBTYPE. Decoding replaces both values with the bits' contents and
        // does not check them.
        this.parameterSubtype = new UnsignedInteger(350);
    }

    public static Integer length() {
        int length = 0;
        return length;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Index counts bits from the vendor identifier: the flags sit at bits 64, 65 and 66, and
        // the reserved bits at 67 through 71, so the body is 72 bits, or 9 bytes.
        int index = 0;
        this.vendorIdentifier =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();
        this.parameterSubtype =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();

        // BitSlicer takes the one bit at the index, and Bit.length() then advances one position
        // for the next flag.
        this.saveConfiguration = new Bit(BitSlicer.sliceBit(binary, index));
        index = index + Bit.length();

        this.saveTagData = new Bit(BitSlicer.sliceBit(binary, index));
        index = index + Bit.length();

        this.saveTagEventData = new Bit(BitSlicer.sliceBit(binary, index));
        index = index + Bit.length();

        // Skipping the reserved width keeps the decoded span equal to the 72 bits that encode
        // produces.
        index = index + this.reserved0.length();

    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList binary = new LLRPBitList();



        // Every field must be set before encoding: the check only logs a warning, and the field is
        // still dereferenced on the next line.
        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        binary.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        binary.append(this.parameterSubtype.encodeBinary());
        if (this.saveConfiguration == null) LOGGER.warn(" saveConfiguration not set");
        binary.append(this.saveConfiguration.encodeBinary());
        if (this.saveTagData == null) LOGGER.warn(" saveTagData not set");
        binary.append(this.saveTagData.encodeBinary());
        if (this.saveTagEventData == null) LOGGER.warn(" saveTagEventData not set");
        binary.append(this.saveTagEventData.encodeBinary());

        // The reserved bits are appended last and finish the byte that the three flags started.
        binary.append(this.reserved0.encodeBinary());

        return binary;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public Bit getSaveConfiguration() {
        return this.saveConfiguration;
    }

    public Bit getSaveTagData() {
        return this.saveTagData;
    }

    public Bit getSaveTagEventData() {
        return this.saveTagEventData;
    }

    /**
     * Stores the Bit as given; a null value only shows up when encoding.
     */
    public void setSaveConfiguration(Bit saveConfiguration) {

            this.saveConfiguration = saveConfiguration;
    }

    public void setSaveTagData(Bit saveTagData) {

            this.saveTagData = saveTagData;
    }

    public void setSaveTagEventData(Bit saveTagEventData) {

            this.saveTagEventData = saveTagEventData;
    }

    public MotoPersistenceSaveParams(LLRPBitList binary) {
        decodeBinary(binary);
    }

    /**
     * Re-encodes the generic Custom into bits and decodes them as this type, so a Custom that
     * arrived with this vendor and subtype can be read through this class.
     */
    public MotoPersistenceSaveParams(
            org.llrp.ltk.generated.parameters.Custom binary) {
        decodeBinary(binary.encodeBinary());
    }

}
