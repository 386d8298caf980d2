/*
 * Holds a vendor-specific custom parameter carrying a single unsigned byte, dutyCycleIndex, and
 * converts it to and from an LLRPBitList. Decoding reads the 32-bit vendor identifier and subtype
 * and then one 8-bit field. Encoding writes those three fields back in the same order, so
 * encodeBinarySpecific returns 72 bits.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoRadioDutyCycle extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoRadioDutyCycle.class);

    public static final int PARAMETER_SUBTYPE = 502;

	// fields
	protected UnsignedByte dutyCycleIndex;

    /** Constructor */
	
    public MotoRadioDutyCycle() {
        super();
        
        // With both header fields preset, only dutyCycleIndex needs setting before encoding.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
 
    public static Integer length() { return 0; }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // After the two 32-bit header fields the index occupies bits 64 to 71.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        this.dutyCycleIndex = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, Integer.valueOf(offset)));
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

        if(this.dutyCycleIndex == null)
            LOGGER.error(" dutyCycleIndex not set");
        // Written after the header, at the position decoding reads it from.
        resultBits.append( this.dutyCycleIndex.encodeBinary() );

        return resultBits;
    }

    public UnsignedByte getDutyCycleIndex() {
        return this.dutyCycleIndex;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Stored as given; a null value reaches encodeBinarySpecific, which logs it as not set.
     */
    public void setDutyCycleIndex(UnsignedByte dutyCycleIndex) {
        this.dutyCycleIndex = dutyCycleIndex;
    }

    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */     
    public MotoRadioDutyCycle(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    /**
     * Decodes whatever bits the given Custom encodes, so they must follow this vendor identifier,
     * subtype, one-byte layout.
     */
    public MotoRadioDutyCycle(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   

}
