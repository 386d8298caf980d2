/*
 * Holds a vendor-specific custom parameter whose content is a counted array of unsigned 16-bit
 * values, dutyCyclePercentage, and converts it to and from an LLRPBitList. Decoding reads the
 * vendor identifier and subtype, reads the 16-bit element count without moving past it, and hands
 * the count plus all elements to UnsignedShortArray as one slice. Encoding writes the header
 * fields and then the array's own encoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

import support.logging.Logger;

public class MotoRadioDutyCycleTable extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoRadioDutyCycleTable.class);

    public static final int PARAMETER_SUBTYPE = 503;

	// fields
	protected UnsignedShortArray dutyCyclePercentage;

    /** Constructor */
	
    public MotoRadioDutyCycleTable() {
        super();
        
        // With both header fields preset, only dutyCyclePercentage needs setting before encoding.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
 
    public static Integer length() { return 0; }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Offset counts bits; the element count sits at bit 64, after the two 32-bit header
        // fields.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        UnsignedShort length = new UnsignedShort( UnsignedShortSlicer.sliceUnsignedShort(binary, Integer.valueOf(offset)) );

        // byteLength is a bit count: 3 elements at a 16-bit element width give 48 bits.
        int byteLength = length.toShort() * UnsignedShortArray.length();

        // the array is decoded together with its leading element count
        this.dutyCyclePercentage = new UnsignedShortArray(binary.subList( Integer.valueOf(offset), Integer.valueOf(byteLength +  UnsignedShort.length())));
        // The slice covers count and elements together; for 3 elements it is 48 + 16 = 64 bits,
        // leaving offset at 128.
        offset += byteLength +  UnsignedShort.length();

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

        if(this.dutyCyclePercentage == null)
            LOGGER.error(" dutyCyclePercentage not set");
        // decodeBinarySpecific expects this part to begin with the 16-bit element count.
        resultBits.append( this.dutyCyclePercentage.encodeBinary() );

        return resultBits;
    }

    public UnsignedShortArray getDutyCyclePercentage() {
        return this.dutyCyclePercentage;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Stored as given; a null value reaches encodeBinarySpecific, which logs it as not set.
     */
    public void setDutyCyclePercentage(UnsignedShortArray dutyCyclePercentage) {
        this.dutyCyclePercentage = dutyCyclePercentage;
    }

    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */     
    public MotoRadioDutyCycleTable(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    public MotoRadioDutyCycleTable(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   

}
