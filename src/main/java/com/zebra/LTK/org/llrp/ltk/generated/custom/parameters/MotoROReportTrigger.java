/*
 * Holds one vendor-specific custom parameter whose only field is a MotoReportTriggerType value,
 * and converts it to and from an LLRPBitList. Decoding reads the 32-bit vendor identifier and
 * subtype, then slices exactly MotoReportTriggerType.length() bits for the trigger. Encoding
 * appends the same three fields in the same order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoReportTriggerType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoROReportTrigger extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoROReportTrigger.class);

    public static final int PARAMETER_SUBTYPE = 125;

	// fields
	protected MotoReportTriggerType motoReportTrigger;

    /** Constructor */
	
    public MotoROReportTrigger() {
        super();
        
        // With the vendor identifier and subtype preset, only motoReportTrigger must be set before
        // encoding.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
 
    public static Integer length() { return 0; }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Offset counts bits; the two 32-bit header fields put the trigger at bit 64.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        this.motoReportTrigger = new MotoReportTriggerType(
            binary.subList(Integer.valueOf(offset),
                       Integer.valueOf(MotoReportTriggerType.length())));  

        offset += MotoReportTriggerType.length();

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

        if(this.motoReportTrigger == null)
            LOGGER.error(" motoReportTrigger not set");
        // The trigger is written last, the same position decoding reads it from.
        resultBits.append( this.motoReportTrigger.encodeBinary() );

        return resultBits;
    }
	
	public MotoReportTriggerType getMotoReportTrigger() {
        return this.motoReportTrigger;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Stored as given; a null value reaches encodeBinarySpecific, which logs it as not set.
     */
    public void setMotoReportTrigger(MotoReportTriggerType motoReportTrigger) {
        this.motoReportTrigger = motoReportTrigger;
    }

    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */    
    public MotoROReportTrigger(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    /**
     * Decodes whatever bits the given Custom encodes, so they must follow this vendor identifier,
     * subtype, trigger layout.
     */
    public MotoROReportTrigger(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   

}
