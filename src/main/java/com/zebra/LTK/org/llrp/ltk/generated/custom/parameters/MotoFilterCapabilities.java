/*
 * Represents a vendor custom LLRP parameter that describes which tag filters a reader supports: a
 * version word and four capability flags. The default constructor sets vendor 161 and subtype 200.
 * decodeBinarySpecific reads the header, the version and the flags in sequence from one running
 * bit offset. encodeBinarySpecific writes them in that order and adds 4 reserved bits at the end,
 * so decode and encode must keep the same flag order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

public class MotoFilterCapabilities
extends Custom {
    public static final int PARAMETER_SUBTYPE = 200;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoFilterCapabilities.class);
    protected UnsignedInteger version;
    /**
     * Pads the four flags out to a byte; it is encoded after them but not read on decode.
     */
    private BitList reserved0 = new BitList(4);
    protected Bit canFilterTagsBasedOnRSSI;
    protected Bit canFilterTagsBasedOnTimeOfDay;
    protected Bit canFilterTagsBasedOnUTCTimeStamp;
    protected Bit canFilterTagsBasedOnTagList;

    public MotoFilterCapabilities() {
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(200);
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
        // The offset is advanced inside the call, so version comes from bit 64, after the vendor
        // identifier and subtype words.
        this.version = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(llrpBitList, n += UnsignedInteger.length()));
        n += UnsignedInteger.length();
        // The flags take one bit each from offset 96: RSSI at 96, time of day at 97, UTC timestamp
        // at 98 and tag list at 99; n advances by Bit.length() before each later read.
        this.canFilterTagsBasedOnRSSI = new Bit(BitSlicer.sliceBit(llrpBitList, Integer.valueOf(n)));
        this.canFilterTagsBasedOnTimeOfDay = new Bit(BitSlicer.sliceBit(llrpBitList, Integer.valueOf(n += Bit.length())));
        this.canFilterTagsBasedOnUTCTimeStamp = new Bit(BitSlicer.sliceBit(llrpBitList, Integer.valueOf(n += Bit.length())));
        this.canFilterTagsBasedOnTagList = new Bit(BitSlicer.sliceBit(llrpBitList, Integer.valueOf(n += Bit.length())));
        Bit.length();
        this.reserved0.length();
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        // The layout produced is 32 + 32 + 32 + 4 flag bits + 4 reserved = 104 bits; every field
        // must be set before encoding, and a missing one is reported by a warning that names it.
        LLRPBitList llrpBitList = new LLRPBitList();
        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }
        llrpBitList.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }
        llrpBitList.append(this.parameterSubtype.encodeBinary());
        if (this.version == null) {
            LOGGER.warn(" version not set");
        }
        llrpBitList.append(this.version.encodeBinary());
        if (this.canFilterTagsBasedOnRSSI == null) {
            LOGGER.warn(" canFilterTagsBasedOnRSSI not set");
        }
        llrpBitList.append(this.canFilterTagsBasedOnRSSI.encodeBinary());
        if (this.canFilterTagsBasedOnTimeOfDay == null) {
            LOGGER.warn(" canFilterTagsBasedOnTimeOfDay not set");
        }
        llrpBitList.append(this.canFilterTagsBasedOnTimeOfDay.encodeBinary());
        if (this.canFilterTagsBasedOnUTCTimeStamp == null) {
            LOGGER.warn(" canFilterTagsBasedOnUTCTimeStamp not set");
        }
        llrpBitList.append(this.canFilterTagsBasedOnUTCTimeStamp.encodeBinary());
        if (this.canFilterTagsBasedOnTagList == null) {
            LOGGER.warn(" canFilterTagsBasedOnTagList not set");
        }
        llrpBitList.append(this.canFilterTagsBasedOnTagList.encodeBinary());
        // The reserved bits go last, after the four flags, matching the offsets that decode uses.
        llrpBitList.append(this.reserved0.encodeBinary());
        return llrpBitList;
    }

    public Bit getCanFilterTagsBasedOnRSSI() {
        return this.canFilterTagsBasedOnRSSI;
    }

    public Bit getCanFilterTagsBasedOnTagList() {
        return this.canFilterTagsBasedOnTagList;
    }

    public Bit getCanFilterTagsBasedOnTimeOfDay() {
        return this.canFilterTagsBasedOnTimeOfDay;
    }

    public Bit getCanFilterTagsBasedOnUTCTimeStamp() {
        return this.canFilterTagsBasedOnUTCTimeStamp;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedInteger getVersion() {
        return this.version;
    }

    public void setCanFilterTagsBasedOnRSSI(Bit bl) {
        this.canFilterTagsBasedOnRSSI = bl;
    }

    public void setCanFilterTagsBasedOnTagList(Bit bl) {
        this.canFilterTagsBasedOnTagList = bl;
    }

    public void setCanFilterTagsBasedOnTimeOfDay(Bit bl) {
        this.canFilterTagsBasedOnTimeOfDay = bl;
    }

    public void setCanFilterTagsBasedOnUTCTimeStamp(Bit bl) {
        this.canFilterTagsBasedOnUTCTimeStamp = bl;
    }

    public void setVersion(UnsignedInteger unsignedInteger) {
        this.version = unsignedInteger;
    }

    /**
     * Fills the fields from raw bits through the inherited decodeBinary.
     */
    public MotoFilterCapabilities(LLRPBitList llrpBitList) {
        this.decodeBinary(llrpBitList);
    }

    /**
     * Takes a generic Custom, encodes it, and decodes the bits into these typed fields.
     */
    public MotoFilterCapabilities(Custom custom) {
        this.decodeBinary(custom.encodeBinary());
    }
}
