/*
 * Converts a vendor custom parameter that reports a version number and three one-bit capability
 * flags to and from LLRP bits. decodeBinarySpecific reads the vendor identifier, subtype, version
 * and the three flags, then skips five reserved bits. encodeBinarySpecific appends the same fields
 * in the same order and ends with the reserved bits. Decode and encode must therefore change
 * together.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

// Motorola custom parameter (vendor 161, subtype 300): a version and three capability bits,
// followed by five reserved bits.
public class MotoPersistenceCapabilities
        extends org.llrp.ltk.generated.parameters.Custom {
    public static final int PARAMETER_SUBTYPE = 300;
    private static final Logger LOGGER =
            new Logger(MotoPersistenceCapabilities.class);

    protected UnsignedInteger version;
    /**
     * Each flag is a single Bit. The three flags plus the five reserved bits fill exactly one
     * byte.
     */
    protected Bit canSaveConfiguration;
    protected Bit canSaveTags;
    protected Bit canSaveEvents;
    /**
     * Five bits that pad the three flags out to a full byte. Decode only skips over them, so bits
     * received here are never stored; encode always writes this field's own bits.
     */
    private BitList reserved0 = new BitList(5);

    public MotoPersistenceCapabilities() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);
        // Matches PARAMETER_SUBTYPE. Decoding replaces both values with whatever the bits hold and
        // does not check them.
        this.parameterSubtype = new UnsignedInteger(300);
    }

    public static Integer length() {
        int length = 0;
        return length;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Index counts bits from the vendor identifier: the version starts at 64, the flags at 96,
        // 97 and 98, and the reserved bits at 99 through 103, for a 104-bit (13-byte) body.
        int index = 0;
        this.vendorIdentifier =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();
        this.parameterSubtype =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();

        this.version =
                new UnsignedInteger(
                        IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(index)));
        index = index + UnsignedInteger.length();

        // BitSlicer reads the single bit at the current index. Each Bit.length() step moves one
        // position, so the order configuration, tags, events is fixed by the wire.
        this.canSaveConfiguration = new Bit(BitSlicer.sliceBit(binary, index));
        index = index + Bit.length();

        this.canSaveTags = new Bit(BitSlicer.sliceBit(binary, index));
        index = index + Bit.length();

        this.canSaveEvents = new Bit(BitSlicer.sliceBit(binary, index));
        index = index + Bit.length();

        // The index moves past the reserved bits without reading them, which keeps the decode
        // width equal to what encode writes.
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
        if (this.version == null) LOGGER.warn(" version not set");
        binary.append(this.version.encodeBinary());
        if (this.canSaveConfiguration == null) LOGGER.warn(" canSaveConfiguration not set");
        binary.append(this.canSaveConfiguration.encodeBinary());
        if (this.canSaveTags == null) LOGGER.warn(" canSaveTags not set");
        binary.append(this.canSaveTags.encodeBinary());
        if (this.canSaveEvents == null) LOGGER.warn(" canSaveEvents not set");
        binary.append(this.canSaveEvents.encodeBinary());

        // The reserved bits are appended last so the encoded body has the same 104-bit layout that
        // decode expects.
        binary.append(this.reserved0.encodeBinary());

        return binary;
    }

    public Bit getCanSaveConfiguration() {
        return this.canSaveConfiguration;
    }

    public Bit getCanSaveEvents() {
        return this.canSaveEvents;
    }

    public Bit getCanSaveTags() {
        return this.canSaveTags;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedInteger getVersion() {
        return this.version;
    }

    /**
     * Stores the Bit as given; a null value is only caught when encoding.
     */
    public void setCanSaveConfiguration(Bit canSaveConfiguration) {

            this.canSaveConfiguration = canSaveConfiguration;
    }

    public void setCanSaveEvents(Bit canSaveEvents) {

            this.canSaveEvents = canSaveEvents;
    }

    public void setCanSaveTags(Bit canSaveTags) {

            this.canSaveTags = canSaveTags;
    }

    /**
     * Stores the reference as given, with no range check.
     */
    public void setVersion(UnsignedInteger version) {

            this.version = version;
    }

    public MotoPersistenceCapabilities(LLRPBitList binary) {
        decodeBinary(binary);
    }

    /**
     * Re-encodes the generic Custom into bits and decodes them as this type, so a Custom that
     * arrived with this vendor and subtype can be read through this class.
     */
    public MotoPersistenceCapabilities(
            org.llrp.ltk.generated.parameters.Custom binary) {
        decodeBinary(binary.encodeBinary());
    }

}
