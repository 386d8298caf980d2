/*
 * Reads and writes a vendor custom parameter holding a rule type and up to three optional nested
 * parameters: an RSSI range, a time range and a tag list. Decoding reads the fixed fields, then
 * tries three slots in a fixed order. Each slot inspects the header at the current offset and
 * advances only if it claims the parameter there. The nested class a Custom is given depends on
 * the subtype 64 bits into it, compared with the PARAMETER_SUBTYPE constants of
 * MotoFilterRSSIRange and MotoFilterTagList. Encoding writes the parts that are present in that
 * same slot order, which the decoder depends on.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFilterRuleRuleType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoFilterRule
    extends Custom
{
    public final static int PARAMETER_SUBTYPE = 254;

    private static final Logger LOGGER = new Logger(MotoFilterRule.class);
    /**
     * Any of these three may be null, and a null part is left out of the encoding.
     */
    private MotoFilterTimeRange motoFilterTimeRange;
    private MotoFilterTagList motoFilterTagList;
    private MotoFilterRSSIRange motoFilterRSSIRange;
    protected MotoFilterRuleRuleType ruleType;

    public MotoFilterRule ()
    {
        super();

        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(254);
    }

    public static Integer length()
    {
        return 0;
    }

    /**
     * Expects the body starting at the vendor identifier, with offsets in bits. After ruleType, up
     * to three nested parameters are tried in turn.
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
        //Extract ruleType
        ruleType = new MotoFilterRuleRuleType(value.subList(offset, MotoFilterRuleRuleType.length()));
        offset += MotoFilterRuleRuleType.length();
        //Extract customHeader0
        if (offset < value.length())
        {
            // The first bit distinguishes two header layouts. When it is set, a 7-bit type follows
            // at bit 1. Otherwise the type is the 10 bits after 6 leading bits, and a 16-bit byte
            // length sits at bits 16 to 31.
            Boolean isShortFormat0 = value.get(offset+0);
            LLRPNumberType choiceHeader0 = isShortFormat0? new SignedShort(value.subList(offset + 1, 7)) 
                    : new SignedShort(value.subList(offset + 6, 10));
            Integer shortFormatParamSize0 = null;
            if (!isShortFormat0)
            {
                UnsignedShort choiceParamSizeShort0 = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(value, offset + 16));
                // Converts the byte length to bits. For example, 24 bytes becomes 192 bits.
                shortFormatParamSize0 = choiceParamSizeShort0.toShort()*8;
            }
            // The Custom type and the subtype at bit 64 of the nested parameter must both match, so a
            // time range or tag list is left for its own slot.
            if (choiceHeader0.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(value,
                    offset + 64)).toInteger() == MotoFilterRSSIRange.PARAMETER_SUBTYPE){
                // In the long layout, the slice length is the header's own length field, so the
                // slice covers exactly this nested parameter including its header.
                Integer length0 = isShortFormat0? MotoFilterRSSIRange.length() : shortFormatParamSize0;
                motoFilterRSSIRange = new MotoFilterRSSIRange(value.subList(offset, length0));    
                // The offset advances only on a match, so when this slot declines, the next slot
                // examines the same bits.
                offset += length0;
            }
        }
        //Extract customHeader1
        if (offset < value.length())
        {
            Boolean isShortFormat1 = value.get(offset+0);
            LLRPNumberType choiceHeader1 = isShortFormat1? new SignedShort(value.subList(offset + 1, 7)) 
                    : new SignedShort(value.subList(offset + 6, 10));
            Integer shortFormatParamSize1 = null;
            if (!isShortFormat1)
            {
                UnsignedShort choiceParamSizeShort1 = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(value, offset + 16));
                shortFormatParamSize1 = choiceParamSizeShort1.toShort()*8;
            }
            // A Custom that is not the tag list is taken as the time range.
            if (choiceHeader1.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(value,
                    offset + 64)).toInteger() != MotoFilterTagList.PARAMETER_SUBTYPE){
                // The subtype here is not 258, and if slot 0 already examined this same parameter
                // it is not 253 either. Any other Custom subtype therefore lands in
                // motoFilterTimeRange.
                Integer length1 = isShortFormat1? MotoFilterTimeRange.length() : shortFormatParamSize1;
                motoFilterTimeRange = new MotoFilterTimeRange(value.subList(offset, length1));    
                offset += length1;
            }
        }
        //Extract customHeader2
        if (offset < value.length())
        {
            Boolean isShortFormat2 = value.get(offset+0);
            LLRPNumberType choiceHeader2 = isShortFormat2? new SignedShort(value.subList(offset + 1, 7)) 
                    : new SignedShort(value.subList(offset + 6, 10));
            Integer shortFormatParamSize2 = null;
            if (!isShortFormat2)
            {
                UnsignedShort choiceParamSizeShort2 = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(value, offset + 16));
                shortFormatParamSize2 = choiceParamSizeShort2.toShort()*8;
            }
            // The Custom left after the time range is taken as the tag list.
            if (choiceHeader2.equals(Custom.TYPENUM)){
                // Any Custom header here is accepted without a subtype check. Bits left after this
                // slot, or a non-Custom header at any slot, are not consumed, and decoding ends
                // without an error.
                Integer length2 = isShortFormat2? MotoFilterTagList.length() : shortFormatParamSize2;
                motoFilterTagList = new MotoFilterTagList(value.subList(offset, length2));    
                offset += length2;
            }
        }
    }

    /**
     * Writes the RSSI range, time range and tag list in the slot order the decoder tries. If the
     * order changed, parts would be misfiled. For example, a time range written before an RSSI
     * range would be taken by slot 1, and the RSSI range would then be taken by slot 2 as a tag
     * list.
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
        //Encode ruleType
        if (ruleType == null)
        {
            LOGGER.error(" ruleType not set");
        }
        buffer.append(this.ruleType.encodeBinary());
        //Encode parameter motoFilterRSSIRange
        if (motoFilterRSSIRange != null)
        {
            buffer.append(motoFilterRSSIRange.encodeBinary());
        }
        //Encode parameter motoFilterTimeRange
        if (motoFilterTimeRange != null)
        {
            buffer.append(motoFilterTimeRange.encodeBinary());
        }
        //Encode parameter motoFilterTagList
        if (motoFilterTagList != null)
        {
            buffer.append(motoFilterTagList.encodeBinary());
        }
        return buffer;
    }

    public MotoFilterRule (LLRPBitList value)
    {
        decodeBinary(value);
    }

    public MotoFilterRule (Custom value)
    {
        // Re-encodes a generic Custom and parses the bits as a rule, which runs the three-slot
        // matching.
        decodeBinary(value.encodeBinary());
    }

    /**
     * Get private field motoFilterRSSIRange
     */
    public MotoFilterRSSIRange getMotoFilterRSSIRange()
    {
        return motoFilterRSSIRange;
    }

    /**
     * Get private field motoFilterTagList
     */
    public MotoFilterTagList getMotoFilterTagList()
    {
        return motoFilterTagList;
    }

    /**
     * Get private field motoFilterTimeRange
     */
    public MotoFilterTimeRange getMotoFilterTimeRange()
    {
        return motoFilterTimeRange;
    }

    /**
     * Get name of this element 
     */
    public String getName()
    {
        return "$parameter.Name";
    }
    /**
     * Get private field ruleType
     */
    public MotoFilterRuleRuleType getRuleType()
    {
        return ruleType;
    }

    /**
     * Set private field motoFilterRSSIRange
     */
    public void setMotoFilterRSSIRange(MotoFilterRSSIRange motoFilterRSSIRange)
    {
        this.motoFilterRSSIRange = motoFilterRSSIRange;
    }


    /**
     * Set private field motoFilterTagList
     */
    public void setMotoFilterTagList(MotoFilterTagList motoFilterTagList)
    {
        this.motoFilterTagList = motoFilterTagList;
    }


    /**
     * Set private field motoFilterTimeRange
     */
    public void setMotoFilterTimeRange(MotoFilterTimeRange motoFilterTimeRange)
    {
        this.motoFilterTimeRange = motoFilterTimeRange;
    }



    /**
     * Set private field ruleType
     */
    public void setRuleType(MotoFilterRuleRuleType ruleType)
    {
        this.ruleType = ruleType;
    }




}
