/*
 * Reports per-antenna read statistics in a custom LLRP parameter: an antenna ID and two percentage
 * values, each a 16-bit UnsignedShort, placed after the vendor identifier and parameter subtype.
 * decodeBinarySpecific reads the five fields from fixed offsets of an LLRPBitList, and
 * encodeBinarySpecific appends them back in that same order, so changing one side needs the
 * matching change on the other. The setters fill an object made by the no-argument constructor,
 * and the other two constructors fill it by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoSmartAntennaPerformance extends Custom {

    public static final int PARAMETER_SUBTYPE = 1017;
    private static final Logger LOGGER = new Logger(MotoSmartAntennaPerformance.class);
    protected UnsignedShort antennaID;
    /**
     * Held as an UnsignedShort with no range check, so nothing here limits the value to 0 through
     * 100.
     */
    protected UnsignedShort uniqueTagsPercent;
    protected UnsignedShort totalReadsPercent;

    public MotoSmartAntennaPerformance() {
        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(1017);
    }

    public static Integer length() {
        Integer len = 0;
        return len;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList binaryEncoding) {
        //get ende positions
        int endPosition_vendorIdentifier = 0;

        vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding, endPosition_vendorIdentifier));
        endPosition_vendorIdentifier += UnsignedInteger.length();

        int endPosition_parameterSubtype = endPosition_vendorIdentifier;
        parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding, endPosition_parameterSubtype));
        endPosition_parameterSubtype += UnsignedInteger.length();

        // Offsets: antennaID sits at bits 64 to 79, uniqueTagsPercent at 80 to 95 and
        // totalReadsPercent at 96 to 111, for a 112-bit body.
        int endPosition_antennaID = endPosition_parameterSubtype;
        antennaID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryEncoding, endPosition_antennaID));
        endPosition_antennaID += UnsignedShort.length();

        // Each cursor starts where the previous field ended, so reordering these blocks changes
        // which wire field lands in which member.
        int endPosition_uniqueTagsPercent = endPosition_antennaID;
        uniqueTagsPercent = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryEncoding, endPosition_uniqueTagsPercent));
        endPosition_uniqueTagsPercent += UnsignedShort.length();

        int endPosition_totalReadsPercent = endPosition_uniqueTagsPercent;
        totalReadsPercent = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryEncoding, endPosition_totalReadsPercent));
        endPosition_totalReadsPercent += UnsignedShort.length();

    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList resultingBitList = new LLRPBitList();
        if (vendorIdentifier == null) {
            LOGGER.error(" vendorIdentifier not set");
        }
        resultingBitList.append(vendorIdentifier.encodeBinary());

        if (parameterSubtype == null) {
            LOGGER.error(" parameterSubtype not set");
        }
        resultingBitList.append(parameterSubtype.encodeBinary());

        if (antennaID == null) {
            LOGGER.error(" antennaID not set");
        }
        resultingBitList.append(antennaID.encodeBinary());

        if (uniqueTagsPercent == null) {
            LOGGER.error(" uniqueTagsPercent not set");
        }
        // uniqueTagsPercent is appended before totalReadsPercent, matching the decode order rather
        // than the order of the getters and setters.
        resultingBitList.append(uniqueTagsPercent.encodeBinary());

        if (totalReadsPercent == null) {
            LOGGER.error(" totalReadsPercent not set");
        }
        resultingBitList.append(totalReadsPercent.encodeBinary());
        return resultingBitList;
    }

    public UnsignedShort getAntennaID() {
        return antennaID;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public UnsignedShort getTotalReadsPercent() {
        return totalReadsPercent;
    }

    public UnsignedShort getUniqueTagsPercent() {
        return uniqueTagsPercent;
    }

    public void setAntennaID(UnsignedShort antennaID) {
        this.antennaID = antennaID;
    }

    public void setTotalReadsPercent(UnsignedShort totalReadsPercent) {
        this.totalReadsPercent = totalReadsPercent;
    }

    public void setUniqueTagsPercent(UnsignedShort uniqueTagsPercent) {
        this.uniqueTagsPercent = uniqueTagsPercent;
    }

    /**
     * Decodes at construction, so all five fields, header numbers included, are taken from the
     * given bits.
     */
    public MotoSmartAntennaPerformance(LLRPBitList binaryEncoding) {
        decodeBinary(binaryEncoding);
    }

    /**
     * Re-encodes pCustom and decodes the result, turning a generic Custom into this typed form.
     */
    public MotoSmartAntennaPerformance(Custom pCustom) {
        decodeBinary(pCustom.encodeBinary());
    }
}
