/*
 * Represents a vendor-specific Custom parameter with subtype 911 that reports a tag's moving state
 * and a signed transition direction estimate, converted between object and bits. After the 32-bit
 * vendor identifier and 32-bit subtype, the wire layout puts the 32-bit signed direction first and
 * the MotoMLTTagState value second. That is the reverse of the field declarations, and both decode
 * and encode follow the wire order. The no-argument constructor sets only the header, and the
 * other constructors decode every field from bits.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoMLTTagState;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedInteger;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoTransitionResultParameters
    extends Custom {
    
    private static final Logger LOGGER = new Logger (MotoTransitionResultParameters.class);
    public static final int PARAMETER_SUBTYPE = 911;
    
    /**
     * Declaration order differs from wire order: the direction estimate comes before this state on
     * the wire.
     */
    protected MotoMLTTagState movingFlag;
    /**
     * Held as a 32-bit SignedInteger, so negative estimates keep their sign through encode and
     * decode.
     */
    protected SignedInteger transitionDirectionEstimation;
    
    public MotoTransitionResultParameters() {
    	super();
    	
    	this.vendorIdentifier = new UnsignedInteger (0xa1);
    	this.parameterSubtype = new UnsignedInteger (911);

    }
 
    public static Integer length() {
    	return 0;
    }

    /**
     * Decodes this object's fields from binary-encoded data.
     * 
     * @param binaryFormat
     *            binary-encoded object
     */
    @Override
    public void decodeBinarySpecific(LLRPBitList binaryFormat) {
    	// Offsets in bits: the header takes 0–63, the direction estimate 64–95, and the state
    	// starts at 96 for MotoMLTTagState.length() bits.
    	int offset = 0;
    	
    	this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
    	offset += UnsignedInteger.length();    	

    	// parameter-subtype field
    	this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
    	offset += UnsignedInteger.length();

        // transition direction
    	this.transitionDirectionEstimation = new SignedInteger(binaryFormat.subList(offset, SignedInteger.length()));
    	offset += SignedInteger.length();

        // moving flag
    	this.movingFlag = new MotoMLTTagState(binaryFormat.subList(offset, MotoMLTTagState.length()));
    	offset += MotoMLTTagState.length();
    }

    /**
     * Encodes the object's fields into binary format and returns the results.
     * 
     * @return binary-encoded object
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        // Appends in the decoding order, direction before state, so a decoded instance encodes
        // back to the same layout.
        LLRPBitList result = new LLRPBitList();
         
        if (null == vendorIdentifier)
    	{
    		LOGGER.warn(" vendorIdentifier not set");
    	}
    	result.append(vendorIdentifier.encodeBinary());    	
    	
    	// parameter-subtype field
        if (null == parameterSubtype){
        	LOGGER.warn(" parameterSubtype not set");
        }
        result.append(parameterSubtype.encodeBinary());

        // transition direction estimation field
        if (null == transitionDirectionEstimation){
        	LOGGER.warn(" transitionDirectionEstimation not set");
        }
        result.append(transitionDirectionEstimation.encodeBinary());
        
        // moving flag        
        if (null == movingFlag){
        	LOGGER.warn(" movingFlag not set");
        }
        // Missing fields are logged by name. On a new instance, both the direction and the state
        // need their setters before this method runs.
        result.append(movingFlag.encodeBinary());
        
        return result;
    }
    
    /**
     * getter for movingFlag
     */
    
    public MotoMLTTagState getMovingFlag(){
    	return movingFlag;
    }
    
    /**
     * setter for movingFlag
     */
    public void setMovingFlag(MotoMLTTagState movingFlag){
    	this.movingFlag = movingFlag;
    }
    
    /**
     * setter for transitionDirectionEstimation
     */
    public void setTransitionDirectionEstimation(SignedInteger transitionDirectionEstimation){
    	this.transitionDirectionEstimation = transitionDirectionEstimation;
    }
    
    /**
     * getter for transitionDirectionEstimation
     */
    
    public SignedInteger getTransitionDirectionEstimation(){
    	return transitionDirectionEstimation;
    }
    
    public MotoTransitionResultParameters (LLRPBitList binaryFormat) {
        super ();
        decodeBinary (binaryFormat);
    }

    public MotoTransitionResultParameters (Custom cus) {
        super ();
        // Re-encodes a generic Custom parameter and decodes the bits with this class's
        // direction-then-state layout.
        decodeBinary (cus.encodeBinary ());
    }

    @Override
    public String getName ()
    {
        return "$parameter.Name";
    }
}
