/*
 * Typed custom LLRP parameter with subtype 702 under vendor identifier 161 whose payload after the
 * header is a run of complete MotoZoneAntennaSequence parameters. decodeBinarySpecific reads the
 * byte length from each sub-parameter header, slices exactly that many bits and decodes them as a
 * MotoZoneAntennaSequence, continuing until the bit list is used up. encodeBinarySpecific appends
 * the header and then each held entry's full encoding in list order, which yields the layout the
 * decoder walks.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

import support.logging.Logger;

/**
 * POJO
 */
public class MotoZoneAntennaSequenceList
						extends Custom
						{
	public static final int PARAMETER_SUBTYPE = 702;
	private static final Logger LOGGER = new Logger(MotoZoneAntennaSequenceList.class);
	private List<MotoZoneAntennaSequence> motoZoneAntennaSequenceList = new LinkedList<MotoZoneAntennaSequence>();

	
	public MotoZoneAntennaSequenceList() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(702);
	}
	
	public static Integer length() {
		int length = 0;
		return length;
	}
	
	public void addToMotoZoneAntennaSequenceList(MotoZoneAntennaSequence motoZoneAntennaSequenceList)
	{
		// The list field can be null after setMotoZoneAntennaSequenceList(null), so it is created
		// here before the add.
		if (this.motoZoneAntennaSequenceList == null)
		{
			this.motoZoneAntennaSequenceList = new LinkedList<MotoZoneAntennaSequence>();
		}
		this.motoZoneAntennaSequenceList.add(motoZoneAntennaSequenceList);
	}
	
	@Override
	public void decodeBinarySpecific(LLRPBitList bitList) {

		int offset = 0;
		this.vendorIdentifier = (new UnsignedInteger(
		        IntegerFieldExtractor.sliceUnsignedInteger(bitList,
				        Integer.valueOf(offset))));
		offset += UnsignedInteger.length();
		this.parameterSubtype = (new UnsignedInteger(
		        IntegerFieldExtractor.sliceUnsignedInteger(bitList,
				        Integer.valueOf(offset))));
		offset += UnsignedInteger.length();

		// Replacing the list on each decode means entries held before are discarded, not merged.
		this.motoZoneAntennaSequenceList = new LinkedList<MotoZoneAntennaSequence>();
		while (offset < bitList.length()) {
			SignedShort fullLengthSubParameter = new SignedShort(bitList.subList(Integer.valueOf(offset + 6), 10));
			// Bits offset+16 through offset+31 of each sub-parameter header hold its total length
			// in bytes, the LLRP TLV length field, read before the sub-parameter is sliced.
			UnsignedShort shortVal = new UnsignedShort(bitList.subList(Integer.valueOf(offset+16),16));
			Short valLength = shortVal.toShort();
			// Converts bytes to bits: a stored length of 12 becomes 96 bits for both the slice and
			// the offset step.
			int subLength = (valLength * 8);
			// Rejecting non-positive lengths keeps the loop moving forward, and rejecting lengths
			// beyond the remaining bits keeps the slice inside the list; either case aborts the
			// whole decode with IllegalArgumentException.
			if (subLength <= 0 || subLength > bitList.length() - offset) {
				throw new IllegalArgumentException("invalid MotoZoneAntennaSequence length " + valLength);
			}
			// The slice begins at the sub-parameter's own header, so the entry's constructor
			// decodes its header and its body.
			MotoZoneAntennaSequence moto = new MotoZoneAntennaSequence(bitList.subList(Integer.valueOf(offset), subLength));
			this.motoZoneAntennaSequenceList.add(moto);
			
			  // Moving by the declared length lands the offset on the next sub-parameter's header,
			  // or exactly at the end of the list.
			  offset += subLength;
		}
		
	}
	
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList bitList = new LLRPBitList();
		
		if (this.vendorIdentifier == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}
		bitList.append(this.vendorIdentifier.encodeBinary());
		if (this.parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}
		bitList.append(this.parameterSubtype.encodeBinary());
		// Writing each entry with its full encodeBinary output, header included, lets decoding
		// find every entry's length at the same relative position.
		for (MotoZoneAntennaSequence motoZoneAntennaSequenceList : this.motoZoneAntennaSequenceList) {
			bitList.append(motoZoneAntennaSequenceList.encodeBinary());
		}
		
		return bitList;
	}
	
	public List<MotoZoneAntennaSequence> getMotoZoneAntennaSequenceList() {
		// Returns the held list itself, so changes to it show up in the next encoding.
		return this.motoZoneAntennaSequenceList;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public void setMotoZoneAntennaSequenceList(
	        List<MotoZoneAntennaSequence> motoZoneAntennaSequenceList) {
		// Stores the caller's list reference, so later changes to that list affect what gets
		// encoded.
		this.motoZoneAntennaSequenceList = motoZoneAntennaSequenceList;
	}
	
	public MotoZoneAntennaSequenceList(Custom parameter) {
		// Re-encodes the generic Custom and decodes the bits as this layout, so its payload must
		// be a run of well-formed sub-parameters.
		this(parameter.encodeBinary());
	}

	public MotoZoneAntennaSequenceList(LLRPBitList binary) {
		decodeBinary(binary);
	}
	
}
