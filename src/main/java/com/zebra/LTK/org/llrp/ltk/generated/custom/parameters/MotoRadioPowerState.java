/*
 * Holds a vendor-specific custom parameter with a single radioPowerState bit followed by seven
 * reserved bits, and converts it to and from an LLRPBitList. Decoding reads the 32-bit vendor
 * identifier and subtype, takes one bit, then steps over the reserved bits without storing them.
 * Encoding writes the header, the state bit and the reserved0 bits, so the content after the
 * header fills eight bits.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoRadioPowerState extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoRadioPowerState.class);

    public static final int PARAMETER_SUBTYPE = 500;

	// fields
	protected Bit radioPowerState;
	/**
	 * Fixed seven-bit padding written on every encode; received reserved bits are never copied
	 * into it, so they do not round-trip.
	 */
	private BitList reserved0 = new BitList(7);

    /** Constructor */
	
    public MotoRadioPowerState() {
        super();
        
        // With both header fields preset, only radioPowerState needs setting before encoding.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
 
    public static Integer length() { return 0; }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // Offset counts bits; the state bit is bit 64 and the reserved bits span 65 to 71.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        this.radioPowerState = new Bit( BitSlicer.sliceBit(binary, Integer.valueOf(offset)) );
        offset += Bit.length();
       
        // reserved bits are skipped, not decoded
        offset += this.reserved0.length();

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

        if(this.radioPowerState == null)
            LOGGER.error(" radioPowerState not set");
        // reserved0 follows this single bit so the content after the header comes to eight bits.
        resultBits.append( this.radioPowerState.encodeBinary() );

        resultBits.append( this.reserved0.encodeBinary() );

        return resultBits;
    }

	@Override
	public String getName() {
        return "$parameter.Name";
    }

    public Bit getRadioPowerState() {
        return this.radioPowerState;
    }

    /**
     * Only the state bit can be set; the reserved bits have no accessor.
     */
    public void setRadioPowerState(Bit radioPowerState) {
        this.radioPowerState = radioPowerState;
    }

    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */     
    public MotoRadioPowerState(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    /**
     * Decodes whatever bits the given Custom encodes, so they must follow this header, state bit,
     * padding layout.
     */
    public MotoRadioPowerState(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   

}
