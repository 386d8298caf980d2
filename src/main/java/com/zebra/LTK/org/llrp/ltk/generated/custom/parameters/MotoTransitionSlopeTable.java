/*
 * Typed custom LLRP parameter with subtype 907 under vendor identifier 161 that carries two signed
 * integers, slope and direction. decodeBinarySpecific reads the vendor identifier, the subtype,
 * slope and direction back to back from a bit list, moving an offset forward by each type's
 * length. encodeBinarySpecific appends the same four values in the same order, so each method
 * undoes the other. Both the bit-list constructor and the Custom constructor go through the decode
 * path; the Custom constructor first re-encodes its argument.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedInteger;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

/**
 * POJO
 */
public class MotoTransitionSlopeTable
						extends Custom {
	public static final int PARAMETER_SUBTYPE = 907;
	private static final Logger LOGGER = new Logger(MotoTransitionSlopeTable.class);
	protected SignedInteger slope;
	protected SignedInteger direction;

	
	public MotoTransitionSlopeTable() {
		super();
		// Presetting the header values lets a freshly built instance encode with the right vendor
		// and subtype without the caller setting them.
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(907);
	}
	
	public static Integer length() {
		int length = 0;
		return length;
	}
	
	@Override
	public void decodeBinarySpecific(LLRPBitList bitList) {

		// Offsets count from the start of the given bit list, which begins at the vendor
		// identifier.
		int offset = 0;
		this.vendorIdentifier = (new UnsignedInteger(
		        IntegerFieldExtractor.sliceUnsignedInteger(bitList,
				        Integer.valueOf(offset))));
		offset += UnsignedInteger.length();
		this.parameterSubtype = (new UnsignedInteger(
		        IntegerFieldExtractor.sliceUnsignedInteger(bitList,
				        Integer.valueOf(offset))));
		offset += UnsignedInteger.length();

		// Slope sits directly after the two header integers, and direction follows it; reordering
		// fields here needs the matching change in encodeBinarySpecific.
		this.slope =
				new SignedInteger(bitList.subList(Integer.valueOf(offset),
						SignedInteger.length()));
		offset += SignedInteger.length();

		this.direction =
				new SignedInteger(bitList.subList(Integer.valueOf(offset),
						SignedInteger.length()));
		offset += SignedInteger.length();

		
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
		if (this.slope ==null) {
			LOGGER.warn(" slope not set");
		}
		// Append order must mirror decodeBinarySpecific, or a round trip would swap or misread
		// slope and direction.
		bitList.append(this.slope.encodeBinary());
		if (this.direction ==null) {
			LOGGER.warn(" direction not set");
		}
		bitList.append(this.direction.encodeBinary());
		
		return bitList;
	}
	
	public SignedInteger getDirection() {
		return this.direction;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public SignedInteger getSlope() {
		return this.slope;
	}

	public void setDirection(SignedInteger direction)
	{
		this.direction = direction;
	}
	
	public void setSlope(SignedInteger slope)
	{
		this.slope = slope;
	}
	
	public MotoTransitionSlopeTable(Custom parameter) {
		// Turns a generic Custom into this typed view by encoding it to bits and then decoding
		// those bits with this layout.
		this(parameter.encodeBinary());
	}

	public MotoTransitionSlopeTable(LLRPBitList binary) {
		decodeBinary(binary);
	}
	
}
