/*
 * Represents a vendor-specific Custom parameter with subtype 908 that carries four 32-bit unsigned
 * settings, and moves it between object and bits. The settings are movement, location and
 * transition times and a bucket size. decodeBinarySpecific and encodeBinarySpecific share one
 * positional layout of six 32-bit words: vendor identifier, subtype, movementTime, locationTime,
 * transitionTime and bucketSize, 192 bits in all. The no-argument constructor gives a new instance
 * only the header, so all four setters must run before encoding; the other constructors decode
 * every field.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoTimeWindowSizeParams
    extends Custom {
    
    private static final Logger LOGGER = new Logger (MotoTimeWindowSizeParams.class);
    /**
     * Same number the no-argument constructor writes into parameterSubtype. Decoding takes
     * whatever subtype the input carries instead.
     */
    public static final int PARAMETER_SUBTYPE = 908;

    /**
     * The four settings, declared in wire order. Nothing here limits their range beyond the 32-bit
     * unsigned type.
     */
    protected UnsignedInteger movementTime;
    protected UnsignedInteger locationTime;
    protected UnsignedInteger transitionTime;
    protected UnsignedInteger bucketSize;

    public MotoTimeWindowSizeParams() {
    	super();
    	
    	this.vendorIdentifier = new UnsignedInteger (0xa1);
    	this.parameterSubtype = new UnsignedInteger (908);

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
    	// Bit offsets advance by 32 per field: the header at 0 and 32, movementTime at 64,
    	// locationTime at 96, transitionTime at 128 and bucketSize at 160.
    	int offset = 0;
    	
    	// vendor-Identifier(32-bit)
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor
                .sliceUnsignedInteger(binaryFormat, offset));
        offset += UnsignedInteger.length();
        
        // parameter-subtype field
        this.parameterSubtype = new UnsignedInteger(
                IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
        offset += UnsignedInteger.length();    	
    		
    	// movementTime
    	  this.movementTime = new UnsignedInteger(IntegerFieldExtractor
                  .sliceUnsignedInteger(binaryFormat, offset));
          // Fields carry no tags or lengths on the wire, so misreading one width would shift every
          // value after it.
          offset += UnsignedInteger.length();
          
      	// locationTime
      	  this.locationTime = new UnsignedInteger(IntegerFieldExtractor
                  .sliceUnsignedInteger(binaryFormat, offset));
          offset += UnsignedInteger.length();      	    	
          
      	// transitionTime
        this.transitionTime = new UnsignedInteger(IntegerFieldExtractor
                .sliceUnsignedInteger(binaryFormat, offset));
        offset += UnsignedInteger.length();      	
        
    	// bucketSize
        this.bucketSize = new UnsignedInteger(IntegerFieldExtractor
                .sliceUnsignedInteger(binaryFormat, offset));
        // The offset ends at 192, the full size of this parameter's body.
        offset += UnsignedInteger.length();
    }

    /**
     * Encodes the object's fields into binary format and returns the results.
     * 
     * @return binary-encoded object
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        // Appends follow the decode order exactly, and each missing field is logged by name before
        // its append.
        LLRPBitList result = new LLRPBitList();
        
        // vendor-Identifier(32-bit)     	
        if (null == vendorIdentifier){
        	LOGGER.warn(" vendorIdentifier not set");
        }
        result.append(vendorIdentifier.encodeBinary()); 
        
    	// parameter-subtype field
        if (null == parameterSubtype){
        	LOGGER.warn(" parameterSubtype not set");
        }
        result.append(parameterSubtype.encodeBinary());
    	
    	// movementTime field
        if (null == movementTime){
        	LOGGER.warn(" movementTime not set");
        }
        // Decoding is purely positional, so reordering these appends would exchange values on a
        // round trip; for example, a movementTime of 10 would come back as locationTime.
        result.append(movementTime.encodeBinary());
        
    	// locationTime field
        if (null == locationTime){
        	LOGGER.warn(" locationTime not set");
        }
        result.append(locationTime.encodeBinary());
                
    	// transitionTime field
        if (null == transitionTime){
        	LOGGER.warn(" transitionTime not set");
        }
        result.append(transitionTime.encodeBinary());
        
    	// bucketSize field
        if (null == bucketSize){
        	LOGGER.warn(" bucketSize not set");
        }
        result.append(bucketSize.encodeBinary());      	                
        return result;
    }

    /**
     * @param movementTime the movementTime to set
     */
    public void setMovementTime(UnsignedInteger movementTime) {
        this.movementTime = movementTime;
    }

    /**
     * @param locationTime the locationTime to set
     */
    public void setLocationTime(UnsignedInteger locationTime) {
        this.locationTime = locationTime;
    }
    
    /**
     * @param transitionTime the transitionTime to set
     */
    public void setTransitionTime(UnsignedInteger transitionTime) {
        this.transitionTime = transitionTime;
    }
    
    /**     
     * @param bucketSize the bucketSize to set
     */     
    public void setBucketSize(UnsignedInteger bucketSize) {
        this.bucketSize = bucketSize;
    }
    
    /**     
     * @return the movementTime     
     */     
    public UnsignedInteger getMovementTime() {
        return movementTime;
    }
    
    /**     
     * @return the locationTime     
     */     
    public UnsignedInteger getLocationTime() {
        return locationTime;
    }       
    
    /**     
     * @return the transitionTime     
     */     
    public UnsignedInteger getTransitionTime() {
        return transitionTime;
    }
    
    /**     
     * @return the bucketSize     
     */     
    public UnsignedInteger getBucketSize() {
        return bucketSize;
    }
    
    public MotoTimeWindowSizeParams (LLRPBitList binaryFormat)
    {
        super ();
        // Decodes the given bits through the inherited path. The field reads expect 192 bits from
        // the start of the list.
        decodeBinary (binaryFormat);
    }

    public MotoTimeWindowSizeParams (Custom cus)
    {
        super ();
        // Converts a generic Custom parameter by re-encoding it and decoding those bits with this
        // class's layout.
        decodeBinary (cus.encodeBinary ());
    }

    @Override
    public String getName ()
    {
        return "$parameter.Name";
    }
}
