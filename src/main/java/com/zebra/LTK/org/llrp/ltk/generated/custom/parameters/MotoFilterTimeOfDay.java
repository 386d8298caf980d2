/*
 * Reads and writes a vendor custom parameter whose only payload is a 64-bit unsigned microseconds
 * value. It is one of the types that implement MotoFilterTimeFormatChoice. The body is a vendor
 * identifier, a subtype and microseconds, 32 + 32 + 64 = 128 bits, read at fixed offsets. There
 * are no nested parameters, and encoding writes the fields back in that same order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.MotoFilterTimeFormatChoice;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedLong;

import support.logging.Logger;

public class MotoFilterTimeOfDay
    extends Custom
    implements MotoFilterTimeFormatChoice
{
    /**
     * The no-argument constructor writes this same value into parameterSubtype.
     */
    public final static int PARAMETER_SUBTYPE = 251;

    private static final Logger LOGGER = new Logger(MotoFilterTimeOfDay.class);
    protected UnsignedLong microseconds;

    /**
     * Presets the vendor identifier and subtype, so setting microseconds is enough to fill every
     * field that encoding writes.
     */
    public MotoFilterTimeOfDay ()
    {
        super();

        vendorIdentifier = new UnsignedInteger(161);
        parameterSubtype = new UnsignedInteger(251);
    }

    public static Integer length()
    {
        return 0;
    }

    /**
     * Reads at fixed bit offsets 0, 32 and 64. Bits past the first 128 are not examined.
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
        //Extract microseconds
        microseconds = new UnsignedLong(value.subList(offset, UnsignedLong.length()));
        offset += UnsignedLong.length();
    }

    /**
     * Writes vendor, subtype and microseconds in the order the decoder reads them, giving 128 bits
     * when all three are set.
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
        //Encode microseconds
        if (microseconds == null)
        {
            LOGGER.error(" microseconds not set");
        }
        buffer.append(this.microseconds.encodeBinary());
        return buffer;
    }

    public MotoFilterTimeOfDay (LLRPBitList value)
    {
        decodeBinary(value);
    }

    public MotoFilterTimeOfDay (Custom value)
    {
        // Re-encodes a generic Custom and parses those bits as a time of day.
        decodeBinary(value.encodeBinary());
    }

    /**
     * Get private field microseconds
     */
    public UnsignedLong getMicroseconds()
    {
        return microseconds;
    }

    /**
     * Get name of this element 
     */
    public String getName()
    {
        return "$parameter.Name";
    }
    /**
     * Set private field microseconds
     */
    public void setMicroseconds(UnsignedLong microseconds)
    {
        this.microseconds = microseconds;
    }




}
