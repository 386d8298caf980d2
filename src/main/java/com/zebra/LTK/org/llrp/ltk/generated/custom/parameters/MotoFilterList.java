/*
 * Reads and writes a vendor custom parameter. Its body holds a vendor identifier, a subtype, a
 * one-bit useFilter flag and 31 reserved bits, followed by any number of nested MotoFilterRule
 * parameters. Decoding walks the body with a running bit offset. The rule loop reads each nested
 * parameter's own length field to find where the next one starts. Encoding appends the same fields
 * in the order that decoding expects them.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

import support.logging.Logger;

public class MotoFilterList
    extends Custom
{
    /**
     * The no-argument constructor writes this same value into parameterSubtype.
     */
    public final static int PARAMETER_SUBTYPE = 255;

    private static final Logger LOGGER = new Logger(MotoFilterList.class);
    /**
     * This is never filled from input. Decoding only skips its 31 bits, and encoding writes it as
     * the padding between useFilter and the first rule.
     */
    private BitList reserved0 = new BitList(31);
    protected Bit useFilter;
    private List<MotoFilterRule> motoFilterRuleList = new LinkedList<MotoFilterRule>();

    /**
     * Presets the vendor identifier and subtype, so an object built field by field already has
     * both header values needed for encoding.
     */
    public MotoFilterList ()
    {
        super();

        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(255);
    }

    public static Integer length()
    {
        return 0;
    }

    /**
     * Appends to the live list, and first recreates the list if setMotoFilterRuleList left it
     * null.
     */
    public void addToMotoFilterRuleList(MotoFilterRule val)
    {
        if (motoFilterRuleList == null)
        {
            motoFilterRuleList = new LinkedList<MotoFilterRule>();
        }
        motoFilterRuleList.add(val);
    }

    /**
     * Expects the parameter body starting at the vendor identifier, with every offset counted in
     * bits.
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
        //Extract useFilter
        useFilter = new Bit(BitSlicer.sliceBit(value, offset));
        // The fixed part is 32 + 32 + 1 bits, plus the 31 reserved bits skipped next, so the first
        // rule starts at bit 96.
        offset += Bit.length();
        //Extract reserved0
        offset += reserved0.length();
        //Extract number of motoFilterRuleList
        motoFilterRuleList = new LinkedList<MotoFilterRule>();
        // All remaining bits are treated as back-to-back rules. Each rule's size is the 16-bit
        // byte length at bits 16 to 31 of its own header, multiplied by 8. For example, a length
        // field of 20 gives 160 bits, so that rule spans offset to offset+159.
        while (offset < value.length())
        {
            // the parameter type is read but not checked
            SignedShort choiceHeader0N = new SignedShort(value.subList(offset + 6, 10));
            UnsignedShort choiceParamSizeShort0 = new UnsignedShort(value.subList(offset + 16, 16));
            Integer paramSize0 = choiceParamSizeShort0.toShort()*8;
            // A zero length would leave the offset unchanged and the loop would never end, so a
            // size of zero or less throws.
            if (paramSize0 <= 0)
            {
                throw new IllegalArgumentException("invalid parameter length " + paramSize0);
            }
            // The slice includes the rule's own header, so MotoFilterRule receives the whole
            // nested parameter.
            motoFilterRuleList.add(new MotoFilterRule(value.subList(offset, paramSize0)));
            offset += paramSize0; 
        }
    }

    /**
     * The field order must mirror decodeBinarySpecific: vendor, subtype, flag, reserved padding,
     * then each rule in list order.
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
        //Encode useFilter
        if (useFilter == null)
        {
            LOGGER.error(" useFilter not set");
        }
        buffer.append(this.useFilter.encodeBinary());
        //Encode reserved0
        buffer.append(this.reserved0.encodeBinary());
        //Encode parameter motoFilterRuleList
        for (MotoFilterRule type : motoFilterRuleList)
        {
            buffer.append(type.encodeBinary());
        }
        return buffer;
    }

    public MotoFilterList (LLRPBitList value)
    {
        decodeBinary(value);
    }

    /**
     * Converts a generic Custom by re-encoding it and parsing those bits as this type.
     */
    public MotoFilterList (Custom value)
    {
        decodeBinary(value.encodeBinary());
    }

    /**
     * Get private field motoFilterRuleList
     */
    public List<MotoFilterRule> getMotoFilterRuleList()
    {
        // Returns the live list, so changes made through it appear in the next encode.
        return motoFilterRuleList;
    }

    /**
     * Get name of this element 
     */
    public String getName()
    {
        return "$parameter.Name";
    }
    /**
     * Get private field useFilter
     */
    public Bit getUseFilter()
    {
        return useFilter;
    }

    /**
     * Set private field motoFilterRuleList
     */
    public void setMotoFilterRuleList(List<MotoFilterRule> motoFilterRuleList)
    {
        this.motoFilterRuleList = motoFilterRuleList;
    }



    /**
     * Set private field useFilter
     */
    public void setUseFilter(Bit useFilter)
    {
        this.useFilter = useFilter;
    }




}
