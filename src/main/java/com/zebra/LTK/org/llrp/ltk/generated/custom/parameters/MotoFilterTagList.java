/*
 * Reads and writes a vendor custom parameter holding a match setting followed by any number of
 * nested EPCData parameters. Decoding reads the vendor identifier, subtype and match at fixed
 * offsets. It then slices EPCData parameters one after another, using each one's header length,
 * until the bits run out. Encoding appends the same fields in the same order. MotoFilterRule tells
 * this type apart from a time range by the subtype defined here.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFilterTagListMatch;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.EPCData;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

import support.logging.Logger;

public class MotoFilterTagList
    extends Custom
{
    /**
     * MotoFilterRule compares the subtype 64 bits into a nested parameter against this value, so
     * that a tag list is not taken as a time range.
     */
    public final static int PARAMETER_SUBTYPE = 258;

    private static final Logger LOGGER = new Logger(MotoFilterTagList.class);
    protected MotoFilterTagListMatch match;
    private List<EPCData> ePCDataList = new LinkedList<EPCData>();

    /**
     * Presets the vendor identifier and subtype, so a tag list built through setters encodes with
     * both header values in place.
     */
    public MotoFilterTagList ()
    {
        super();

        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(258);
    }

    public static Integer length()
    {
        return 0;
    }

    /**
     * Appends to the live list, and first recreates the list if setEPCDataList left it null.
     */
    public void addToEPCDataList(EPCData val)
    {
        if (ePCDataList == null)
        {
            ePCDataList = new LinkedList<EPCData>();
        }
        ePCDataList.add(val);
    }

    /**
     * Expects the body starting at the vendor identifier, with offsets counted in bits.
     */
    public void decodeBinarySpecific(LLRPBitList value)
    {
        //Extract vendorIdentifier
        Integer offset=0;
        vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(value, offset));
        offset += UnsignedInteger.length();
        //Extract parameterSubtype
        parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(value, offset));
        offset += UnsignedInteger.length();
        //Extract match
        match = new MotoFilterTagListMatch(value.subList(offset, MotoFilterTagListMatch.length()));
        // No reserved bits follow match in this parameter, so the EPCData entries start
        // immediately after it.
        offset += MotoFilterTagListMatch.length();
        //Extract number of ePCDataList
        ePCDataList = new LinkedList<EPCData>();
        // All remaining bits are treated as EPCData entries. Each entry's size is its 16-bit byte
        // length at bits 16 to 31, multiplied by 8. For example, a length of 12 gives 96 bits, and
        // the next entry starts 96 bits later.
        while (offset < value.length())
        {
            // the parameter type is read but not checked
            SignedShort choiceHeader0N = new SignedShort(value.subList(offset + 6, 10));
            UnsignedShort choiceParamSizeShort0 = new UnsignedShort(value.subList(offset + 16, 16));
            Integer paramSize0 = choiceParamSizeShort0.toShort()*8;
            // A length of zero would leave the offset where it was and the loop would repeat
            // forever, so a size of zero or less throws.
            if (paramSize0 <= 0)
            {
                throw new IllegalArgumentException("invalid parameter length " + paramSize0);
            }
            // The slice includes the entry's own header, so EPCData reads its own type and length.
            ePCDataList.add(new EPCData(value.subList(offset, paramSize0)));
            offset += paramSize0; 
        }
    }

    /**
     * Writes fields in the order decoding reads them: vendor, subtype, match, then each EPCData in
     * list order, with no padding.
     */
    public LLRPBitList encodeBinarySpecific()
    {
        LLRPBitList buffer = new LLRPBitList();
        //Encode vendorIdentifier
        if (vendorIdentifier == null)
        {
            LOGGER.error(" vendorIdentifier not set");
        }
        buffer.append(this.vendorIdentifier.encodeBinary());
        //Encode parameterSubtype
        if (parameterSubtype == null)
        {
            LOGGER.error(" parameterSubtype not set");
        }
        buffer.append(this.parameterSubtype.encodeBinary());
        //Encode match
        if (match == null)
        {
            LOGGER.error(" match not set");
        }
        buffer.append(this.match.encodeBinary());
        //Encode parameter ePCDataList
        for (EPCData type : ePCDataList)
        {
            buffer.append(type.encodeBinary());
        }
        return buffer;
    }

    public MotoFilterTagList (LLRPBitList value)
    {
        decodeBinary(value);
    }

    public MotoFilterTagList (Custom value)
    {
        // Re-encodes a generic Custom and parses those bits as a tag list.
        decodeBinary(value.encodeBinary());
    }

    /**
     * Get private field ePCDataList
     */
    public List<EPCData> getEPCDataList()
    {
        // Returns the live list, so edits made through it show up in the next encode.
        return ePCDataList;
    }

    /**
     * Get private field match
     */
    public MotoFilterTagListMatch getMatch()
    {
        return match;
    }

    /**
     * Get name of this element 
     */
    public String getName()
    {
        return "$parameter.Name";
    }
    /**
     * Set private field ePCDataList
     */
    public void setEPCDataList(List<EPCData> ePCDataList)
    {
        this.ePCDataList = ePCDataList;
    }



    /**
     * Set private field match
     */
    public void setMatch(MotoFilterTagListMatch match)
    {
        this.match = match;
    }




}
