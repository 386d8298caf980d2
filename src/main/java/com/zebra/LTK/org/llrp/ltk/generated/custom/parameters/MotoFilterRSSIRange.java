/*
 * Reads and writes a vendor custom parameter holding a match setting, 8 reserved bits and any
 * number of nested PeakRSSI parameters. Decoding moves a bit offset past the vendor identifier,
 * subtype, match and padding. It then slices PeakRSSI parameters one after another, using the byte
 * length in each one's header, until the bits run out. Encoding appends the same fields in the
 * same order. MotoFilterRule recognises this type in its first optional slot by the subtype
 * defined here.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFilterRSSIRangeMatch;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.PeakRSSI;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

import support.logging.Logger;

public class MotoFilterRSSIRange
    extends Custom
{
    /**
     * MotoFilterRule compares the subtype found 64 bits into a nested parameter against this value
     * to decide whether it is an RSSI range.
     */
    public final static int PARAMETER_SUBTYPE = 253;

    private static final Logger LOGGER = new Logger(MotoFilterRSSIRange.class);
    /**
     * When decoding, only its length is used, to skip the padding. Encoding writes it as the 8-bit
     * gap between match and the PeakRSSI list.
     */
    private BitList reserved0 = new BitList(8);
    protected MotoFilterRSSIRangeMatch match;
    private List<PeakRSSI> peakRSSIList = new LinkedList<PeakRSSI>();

    /**
     * Presets the vendor identifier and subtype, so an object built through setters has both
     * header values when it is encoded.
     */
    public MotoFilterRSSIRange ()
    {
        super();

        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(253);
    }

    public static Integer length()
    {
        return 0;
    }

    /**
     * Appends to the live list, and first recreates the list if setPeakRSSIList left it null.
     */
    public void addToPeakRSSIList(PeakRSSI val)
    {
        if (peakRSSIList == null)
        {
            peakRSSIList = new LinkedList<PeakRSSI>();
        }
        peakRSSIList.add(val);
    }

    /**
     * Expects the parameter body starting at the vendor identifier, with offsets counted in bits.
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
        match = new MotoFilterRSSIRangeMatch(value.subList(offset, MotoFilterRSSIRangeMatch.length()));
        // The width of match comes from its enumeration type, and the padding skipped after it
        // must match what encoding writes.
        offset += MotoFilterRSSIRangeMatch.length();
        //Extract reserved0
        offset += reserved0.length();
        //Extract number of peakRSSIList
        peakRSSIList = new LinkedList<PeakRSSI>();
        // Every remaining bit is treated as PeakRSSI parameters. Each one's size is its 16-bit
        // byte length at bits 16 to 31, multiplied by 8. For example, a length of 5 gives 40 bits,
        // and the next parameter starts 40 bits later.
        while (offset < value.length())
        {
            // the parameter type is read but not checked
            SignedShort choiceHeader0N = new SignedShort(value.subList(offset + 6, 10));
            UnsignedShort choiceParamSizeShort0 = new UnsignedShort(value.subList(offset + 16, 16));
            Integer paramSize0 = choiceParamSizeShort0.toShort()*8;
            // A length of zero would stop the offset from advancing and the loop would not end, so
            // a size of zero or less throws.
            if (paramSize0 <= 0)
            {
                throw new IllegalArgumentException("invalid parameter length " + paramSize0);
            }
            // The slice starts at the nested header, so PeakRSSI parses its own type and length.
            peakRSSIList.add(new PeakRSSI(value.subList(offset, paramSize0)));
            offset += paramSize0; 
        }
    }

    /**
     * Writes fields in decode order: vendor, subtype, match, 8 reserved bits, then each PeakRSSI
     * in list order.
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
        //Encode reserved0
        buffer.append(this.reserved0.encodeBinary());
        //Encode parameter peakRSSIList
        for (PeakRSSI type : peakRSSIList)
        {
            buffer.append(type.encodeBinary());
        }
        return buffer;
    }

    public MotoFilterRSSIRange (LLRPBitList value)
    {
        decodeBinary(value);
    }

    public MotoFilterRSSIRange (Custom value)
    {
        // Re-encodes a generic Custom and parses those bits as an RSSI range.
        decodeBinary(value.encodeBinary());
    }

    /**
     * Get private field match
     */
    public MotoFilterRSSIRangeMatch getMatch()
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
     * Get private field peakRSSIList
     */
    public List<PeakRSSI> getPeakRSSIList()
    {
        // Returns the live list, so edits made through it change what the next encode writes.
        return peakRSSIList;
    }

    /**
     * Set private field match
     */
    public void setMatch(MotoFilterRSSIRangeMatch match)
    {
        this.match = match;
    }



    /**
     * Set private field peakRSSIList
     */
    public void setPeakRSSIList(List<PeakRSSI> peakRSSIList)
    {
        this.peakRSSIList = peakRSSIList;
    }




}
