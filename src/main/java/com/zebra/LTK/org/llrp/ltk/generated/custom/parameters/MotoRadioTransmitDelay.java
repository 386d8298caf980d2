/*
 * Holds a vendor-specific custom parameter with a MotoTransmitDelayType value and an unsigned
 * byte, time, and converts it to and from an LLRPBitList. On the wire the type comes before time,
 * the reverse of the order the fields are declared in. decodeBinarySpecific and
 * encodeBinarySpecific both follow that wire order, so reordering either method alone would shift
 * every field after the header.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoTransmitDelayType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoRadioTransmitDelay extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoRadioTransmitDelay.class);

    public static final int PARAMETER_SUBTYPE = 511;

	// fields
	protected UnsignedByte time;
	/**
	 * Declared after time, but decoded and encoded before it.
	 */
	protected MotoTransmitDelayType type;

    /** Constructor */
	
    public MotoRadioTransmitDelay() {
        super();
        
        // With both header fields preset, only type and time need setting before encoding.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
 
    public static Integer length() { return 0; }
    
    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Offset counts bits; the type starts at bit 64, and time follows it after
        // MotoTransmitDelayType.length() bits.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        this.type = new MotoTransmitDelayType(
                binary.subList(Integer.valueOf(offset),
                           Integer.valueOf(MotoTransmitDelayType.length())));
        offset += MotoTransmitDelayType.length();
       
        // time is read right after the type, whatever width that enum reports.
        this.time = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, Integer.valueOf(offset)));
        offset += UnsignedByte.length();

    }

	@Override
	public LLRPBitList encodeBinarySpecific() {    
        // make a list of all parts
        LLRPBitList resultBits = new LLRPBitList();
        
        // add this parameter's fields
        if(this.vendorIdentifier == null)
            LOGGER.error(" vendorIdentifier not set");
        resultBits.append( this.vendorIdentifier.encodeBinary() );

        if(this.parameterSubtype == null)
            LOGGER.error(" parameterSubtype not set");
        resultBits.append( this.parameterSubtype.encodeBinary() );

        if(this.type == null)
            LOGGER.error(" type not set");
        // The type is written before time to match the decode order.
        resultBits.append( this.type.encodeBinary() );

        if(this.time == null)
            LOGGER.error(" time not set");
        resultBits.append( this.time.encodeBinary() );

        return resultBits;
    }

	@Override
	public String getName() {
        return "$parameter.Name";
    }

    public UnsignedByte getTime() {
        return this.time;
    }

    public MotoTransmitDelayType getType() {
        return this.type;
    }

    /**
     * Stored as given; a null value reaches encodeBinarySpecific, which logs it as not set.
     */
    public void setTime(UnsignedByte time) {
        this.time = time;
    }

    public void setType(MotoTransmitDelayType type) {
        this.type = type;
    }

    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */     
    public MotoRadioTransmitDelay(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    /**
     * Decodes whatever bits the given Custom encodes, so they must follow this header, type, time
     * layout.
     */
    public MotoRadioTransmitDelay(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   

}
