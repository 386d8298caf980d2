/*
 * Holds one vendor-specific custom parameter made of a 16-bit sourceID followed by any number of
 * MotoPortalDirectionalityAntenna sub-parameters, and converts it to and from an LLRPBitList.
 * decodeBinarySpecific reads the vendor identifier, subtype and sourceID at fixed widths, then
 * walks the remaining bits one sub-parameter at a time using the length in each one's header.
 * encodeBinarySpecific writes the same fields back in the same order, followed by each list entry.
 * The antenna list is shared by the add, get and set methods and by both codec methods, so list
 * order is wire order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

import java.util.LinkedList;
import java.util.List;

public class MotoPortalDirectionalitySource extends Custom {

    private static final Logger LOGGER =
        new Logger(MotoPortalDirectionalitySource.class);

    /**
     * Written as parameterSubtype by the no-argument constructor; decoding overwrites it with
     * whatever the bits carry.
     */
    public static final int PARAMETER_SUBTYPE = 272;

	// fields
    protected UnsignedShort sourceID;
    
	// lists and choices
    
    private List<MotoPortalDirectionalityAntenna> motoPortalDirectionalityAntennaList = new LinkedList<MotoPortalDirectionalityAntenna>();

    /** Constructor */
    public MotoPortalDirectionalitySource() {
        super();
        
        // Presetting both header fields means a new instance needs only sourceID and any antennas
        // before it is encoded.
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    public static Integer length() { return 0; }
    
    public void addToMotoPortalDirectionalityAntennaList(MotoPortalDirectionalityAntenna mPDA) {
    	// Recreates the list when the setter has left it null, so adding works after any setter
    	// call.
    	if (this.motoPortalDirectionalityAntennaList == null) {
    		this.motoPortalDirectionalityAntennaList = new LinkedList<MotoPortalDirectionalityAntenna>();
    	}
    	this.motoPortalDirectionalityAntennaList.add(mPDA);
    }
    
    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {
        // The input is expected to begin at the vendor identifier, so after two 32-bit header
        // fields and the 16-bit sourceID the offset stands at 80.
        int offset = 0;  // marks current bit offset.

        this.vendorIdentifier = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger( IntegerFieldExtractor.sliceUnsignedInteger(binary, Integer.valueOf(offset)) );
        offset += UnsignedInteger.length();
       
        // decode field
        this.sourceID = new UnsignedShort( UnsignedShortSlicer.sliceUnsignedShort(binary, Integer.valueOf(offset)) );
        offset += UnsignedShort.length();
        
        // A new list on each decode drops entries from an earlier decode or from add calls instead
        // of appending to them.
        this.motoPortalDirectionalityAntennaList = new LinkedList<MotoPortalDirectionalityAntenna>();

        // Every remaining bit is treated as part of some sub-parameter; each step stays within
        // bounds, so the loop ends with offset exactly at the end.
        while (offset < binary.length()) {
           // each sub-parameter carries its byte length 16 bits into its header
           new SignedShort(binary.subList(Integer.valueOf(offset + 6), Integer.valueOf(10)));
           // Bits 16 to 31 of a sub-parameter's header hold its total length in bytes, header
           // included.
           UnsignedShort length = new UnsignedShort(binary.subList( Integer.valueOf(offset + 16), Integer.valueOf(16)));

           // byteLength holds bits: a header length of 12 bytes gives 96.
           int byteLength = length.toShort() * 8;

           // A zero or negative length would leave offset unchanged and loop forever, and a length
           // past the remaining bits cannot be sliced, so both abort the whole decode.
           if (byteLength <= 0 || byteLength > binary.length() - offset) {
               LOGGER.error(" invalid MotoPortalDirectionalityAntenna length: " + byteLength);
               throw new IllegalArgumentException("invalid MotoPortalDirectionalityAntenna length: " + byteLength);
           }

           // Each slice starts at the sub-parameter's own header, which its constructor reads
           // again; for a 96-bit entry at offset 80 the next one starts at 176.
           this.motoPortalDirectionalityAntennaList.add(new MotoPortalDirectionalityAntenna(binary.subList( Integer.valueOf(offset), Integer.valueOf(byteLength))));
           offset += byteLength;
        }

    }
    
    @Override
    public LLRPBitList encodeBinarySpecific() {    
        // make a list of all parts
        LLRPBitList resultBits = new LLRPBitList();
        
        // add this parameter's fields
        if(this.vendorIdentifier == null)
            LOGGER.error(" vendorIdentifier not set");
        // Field order here must match decodeBinarySpecific: vendor identifier, subtype, sourceID,
        // then antennas.
        resultBits.append( this.vendorIdentifier.encodeBinary() );

        if(this.parameterSubtype == null)
            LOGGER.error(" parameterSubtype not set");
        resultBits.append( this.parameterSubtype.encodeBinary() );

        if(this.sourceID == null)
            LOGGER.error(" sourceID not set");
        resultBits.append( this.sourceID.encodeBinary() );

        if(this.motoPortalDirectionalityAntennaList == null) {
            LOGGER.getClass();
        }
        // Antennas are emitted in list order, each with its own length header, which is what lets
        // the decode loop find where the next one begins.
        for (MotoPortalDirectionalityAntenna it : this.motoPortalDirectionalityAntennaList) {
            resultBits.append(it.encodeBinary());
        }

        return resultBits;
    }
    
    public List<MotoPortalDirectionalityAntenna> getMotoPortalDirectionalityAntennaList() {
    	// Returns the live list, so changes made through it show up in the next encode.
    	return this.motoPortalDirectionalityAntennaList;
    }
    
    @Override
    public String getName() {
    	return "$parameter.Name";
    }
    
    public UnsignedShort getSourceID() {
    	return this.sourceID;
    }
    
    public void setMotoPortalDirectionalityAntennaList(List<MotoPortalDirectionalityAntenna> motoPortalDirectionalityAntennaList) {
    	this.motoPortalDirectionalityAntennaList = motoPortalDirectionalityAntennaList;
    }
    
    public void setSourceID(UnsignedShort sourceID) {
    	this.sourceID = sourceID;
    }
    
    /**
     * Instantiate the parameter type from an binary input stream.
     * 
     * @param binary input bit stream.
     */
    public MotoPortalDirectionalitySource(LLRPBitList binary) { this.decodeBinary( binary ); }
    
    /**
     * Decodes whatever bits the given Custom encodes, so they must follow this vendor identifier,
     * subtype, sourceID, antennas layout.
     */
    public MotoPortalDirectionalitySource(Custom toConvert) { this.decodeBinary(toConvert.encodeBinary()); }   
}
