/*
 * Holds a vendor-specific custom parameter with two unsigned bytes, percentageComplete and
 * radioUpdateStatusCode, followed by a length-prefixed UTF-8 string, statusDescription, and
 * converts it to and from an LLRPBitList. Decoding reads the two 32-bit header fields and the two
 * bytes in order. It then reads the string's 16-bit count without moving past it and hands count
 * and characters to UTF8String_UTF_8 as one slice. Encoding appends the same fields in the same
 * order, so the two bytes must stay before the string in both methods.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoRadioUpdateStatusInfo extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoRadioUpdateStatusInfo.class);

    public static final int PARAMETER_SUBTYPE = 501;

	// fields
	protected UnsignedByte percentageComplete;
	protected UnsignedByte radioUpdateStatusCode;
	/**
	 * Carries its own 16-bit count on the wire, so decoding slices it together with that count.
	 */
	protected UTF8String_UTF_8 statusDescription;

    /** Constructor */
	
    public MotoRadioUpdateStatusInfo() {
        super();
        
        // With both header fields preset, only the two bytes and the string need setting before
        // encoding.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
 
    public static Integer length() { return 0; }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Offset counts bits: the two bytes sit at 64 and 72, and the string's count at 80.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        this.percentageComplete = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, Integer.valueOf(offset)));
        offset += UnsignedByte.length();
       
        this.radioUpdateStatusCode = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, Integer.valueOf(offset)));
        offset += UnsignedByte.length();
       
        // The count is read without moving offset, so the string slice below starts at the count
        // itself.
        UnsignedShort length = new UnsignedShort( UnsignedShortSlicer.sliceUnsignedShort(binary, Integer.valueOf(offset)) );

        // byteLength holds bits: a count of 5 at an 8-bit unit width from
        // UTF8String_UTF_8.length() gives 40.
        int byteLength = length.toShort() * UTF8String_UTF_8.length();

        // the string is decoded together with its leading character count
        this.statusDescription = new UTF8String_UTF_8(binary.subList( Integer.valueOf(offset), Integer.valueOf(byteLength +  UnsignedShort.length())));
        // For a count of 5 the slice is 40 + 16 = 56 bits, leaving offset at 80 + 56 = 136.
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

        if(this.percentageComplete == null)
            LOGGER.error(" percentageComplete not set");
        resultBits.append( this.percentageComplete.encodeBinary() );

        if(this.radioUpdateStatusCode == null)
            LOGGER.error(" radioUpdateStatusCode not set");
        // The status code is written after percentageComplete, the same order decoding reads them
        // in.
        resultBits.append( this.radioUpdateStatusCode.encodeBinary() );

        if(this.statusDescription == null)
            LOGGER.error(" statusDescription not set");
        // decodeBinarySpecific expects this part to begin with the 16-bit count it reads first.
        resultBits.append( this.statusDescription.encodeBinary() );

        return resultBits;
    }

	@Override
	public String getName() {
        return "$parameter.Name";
    }

    public UnsignedByte getPercentageComplete() {
    	return this.percentageComplete;
    }
    
    public UnsignedByte getRadioUpdateStatusCode() {
    	return this.radioUpdateStatusCode;
    }
    
    public UTF8String_UTF_8 getStatusDescription() {
    	return this.statusDescription;
    }

    public void setPercentageComplete(UnsignedByte percentageComplete) {
    	this.percentageComplete = percentageComplete;
    }
    
    public void setRadioUpdateStatusCode(UnsignedByte radioUpdateStatusCode) {
    	this.radioUpdateStatusCode = radioUpdateStatusCode;
    }
    
    /**
     * Stored as given; a null value reaches encodeBinarySpecific, which logs it as not set.
     */
    public void setStatusDescription(UTF8String_UTF_8 statusDescription) {
    	this.statusDescription = statusDescription;
    }

    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */     
    public MotoRadioUpdateStatusInfo(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    /**
     * Decodes whatever bits the given Custom encodes, so they must follow this header, two bytes,
     * counted string layout.
     */
    public MotoRadioUpdateStatusInfo(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   

}
