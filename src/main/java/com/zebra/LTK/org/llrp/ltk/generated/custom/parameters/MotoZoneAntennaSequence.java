/*
 * Typed custom LLRP parameter with subtype 701 under vendor identifier 161 that pairs an
 * unsigned-short zoneID with a counted UnsignedShortArray of antenna IDs. Decoding reads the
 * header integers and zoneID at a moving offset. It then reads the array's count in place and
 * hands UnsignedShortArray one slice holding that count and the elements that follow. Encoding
 * appends the header, zoneID and the array in the same order. MotoZoneAntennaSequenceList decodes
 * a run of these parameters.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

import support.logging.Logger;

/**
 * POJO
 */
public class MotoZoneAntennaSequence
						extends Custom
						{
	public static final int PARAMETER_SUBTYPE = 701;
	private static final Logger LOGGER = new Logger(MotoZoneAntennaSequence.class);
	protected UnsignedShort zoneID;
	protected UnsignedShortArray antennaIDs;

	
	public MotoZoneAntennaSequence() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(701);
	}
	
	public static Integer length() {
		int length = 0;
		return length;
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

		// zoneID has a fixed size; it is read with the shared slicer, and then the offset moves
		// past it.
		this.zoneID =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList,Integer.valueOf(offset)));
		offset += UnsignedShort.length();

		// The count is read without moving the offset, because the array slice starts at the same
		// position and includes the count field.
		short antennaIDs_length = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, Integer.valueOf(offset)))).toShort();
		// Example: a count of 3 spans 3 * UnsignedShortArray.length() + UnsignedShort.length()
		// bits, and a count of 0 still spans the count field alone.
		int antennaIDs_bitLength = UnsignedShortArray.length() * antennaIDs_length + UnsignedShort.length(); // bits for fixed part + length for variable part

		this.antennaIDs = new UnsignedShortArray(bitList.subList(offset, antennaIDs_bitLength));
		offset += antennaIDs_bitLength;

		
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
		if (this.zoneID ==null) {
			LOGGER.warn(" zoneID not set");
		}
		// zoneID must precede the array, because decoding reads the fixed field before the
		// variable one.
		bitList.append(this.zoneID.encodeBinary());
		if (this.antennaIDs ==null) {
			LOGGER.warn(" antennaIDs not set");
		}
		bitList.append(this.antennaIDs.encodeBinary());
		
		return bitList;
	}
	
	public UnsignedShortArray getAntennaIDs() {
		return this.antennaIDs;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public UnsignedShort getZoneID() {
		return this.zoneID;
	}
	
	public void setAntennaIDs(
	        UnsignedShortArray antennaIDs) {
		// The array is kept as given; its own encoding supplies the count that decoding reads
		// back.
		this.antennaIDs = antennaIDs;
	}
	
	public void setZoneID(UnsignedShort zoneID)
	{
		this.zoneID = zoneID;
	}
	
	public MotoZoneAntennaSequence(Custom parameter) {
		this(parameter.encodeBinary());
	}

	public MotoZoneAntennaSequence(LLRPBitList binary) {
		// Decodes the whole bit list, header included; the list parameter builds each entry this
		// way from a slice of its own payload.
		decodeBinary(binary);
	}
	
}
