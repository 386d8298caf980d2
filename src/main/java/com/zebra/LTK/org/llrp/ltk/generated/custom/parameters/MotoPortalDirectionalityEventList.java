/*
 * Models a vendor-specific Custom parameter whose body, after the vendor identifier and subtype,
 * is a run of MotoPortalDirectionalityEventEntry children. Decoding splits the remaining bits into
 * slices using each child's length field, and builds one entry per slice. Encoding writes the two
 * header fields, then each entry's encoding in list order. The list order therefore fixes the
 * order on the wire.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

public class MotoPortalDirectionalityEventList extends Custom
{	
	// TLV
	public static final int PARAMETER_SUBTYPE = 274;

    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoPortalDirectionalityEventList.class);

	/**
	 * Starts empty. Decoding replaces it with a fresh list, and the setter may replace it with any
	 * list, including null.
	 */
	private List<MotoPortalDirectionalityEventEntry> motoPortalDirectionalityEventEntryList = new LinkedList<MotoPortalDirectionalityEventEntry>();

	public MotoPortalDirectionalityEventList() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);            
		this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);        
	}

	public static Integer length()  { return 0; }

	/**
	 * Recreates the list when a setter left it null, then appends. Nulls and duplicates are added
	 * as given.
	 */
	public void addToMotoPortalDirectionalityEventEntryList(MotoPortalDirectionalityEventEntry motoPortalDirectionalityEventEntry){
		if (motoPortalDirectionalityEventEntryList == null){ 
			motoPortalDirectionalityEventEntryList = new LinkedList<MotoPortalDirectionalityEventEntry>();
		}
		
		motoPortalDirectionalityEventEntryList.add(motoPortalDirectionalityEventEntry);
	}
   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      int offset;
      Integer lastBit;


      vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, 0));
      parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset = UnsignedInteger.length()));
      // Entries begin at bit 64, right after the 32-bit vendor identifier and 32-bit subtype.
      lastBit = offset += UnsignedInteger.length();
      // each list item is a TLV parameter whose length in bytes sits 16 bits in
      motoPortalDirectionalityEventEntryList = new LinkedList<MotoPortalDirectionalityEventEntry>();

      // Every child in the remaining bits becomes an entry, whatever type its header carries.
      while (lastBit < binary.length()) {
         SignedShort parameterType = new SignedShort(binary.subList(lastBit + 6, 10));
         // The child's length in bytes sits in bits 16–31 and is read unsigned through the 0xFFFF
         // mask. For example, a first child whose length field is 23 spans 184 bits, so lastBit
         // moves from 64 to 248.
         int parameterLength = new UnsignedShort(binary.subList(lastBit + 16, 16)).toShort() & 0xFFFF;
         // A zero length would leave lastBit in place forever, and a length past the end would
         // slice beyond the bits, so both throw.
         if (parameterLength == 0 || parameterLength * 8 > binary.length() - lastBit) {
            throw new IllegalArgumentException("invalid MotoPortalDirectionalityEventEntry parameter length: " + parameterLength);
         }
         motoPortalDirectionalityEventEntryList.add(new MotoPortalDirectionalityEventEntry(binary.subList(lastBit, parameterLength*8)));
         lastBit += parameterLength * 8;
      }
   }

   @Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList binary = new LLRPBitList();

		if(vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
		binary.append(vendorIdentifier.encodeBinary());
		if(parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
		binary.append(parameterSubtype.encodeBinary());
		// Each entry's encodeBinary output is appended whole, one after another in list order,
		// which is the layout decodeBinarySpecific splits apart again.
		for(MotoPortalDirectionalityEventEntry e : motoPortalDirectionalityEventEntryList){
			binary.append(e.encodeBinary());
		}

		return binary;
	}

	/**
	 * Returns the list itself, so changes to it alter what encodeBinarySpecific writes.
	 */
	public List<MotoPortalDirectionalityEventEntry> getMotoPortalDirectionalityEventEntryList() {
		return motoPortalDirectionalityEventEntryList;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public void setMotoPortalDirectionalityEventEntryList(List<MotoPortalDirectionalityEventEntry> motoPortalDirectionalityEventEntryList) {
		this.motoPortalDirectionalityEventEntryList = motoPortalDirectionalityEventEntryList;
	}

	public MotoPortalDirectionalityEventList(LLRPBitList binary) {
		decodeBinary(binary);
	}

   /**
    * Encodes a generic Custom and decodes those bits as an event list; the subtype is not checked.
    */
   public MotoPortalDirectionalityEventList(Custom customParam) {
      decodeBinary(customParam.encodeBinary());
   }
}
