/*
 * Typed custom LLRP parameter with subtype 504 under vendor identifier 161 whose payload after the
 * header is a run of complete MotoVersion parameters. Decoding walks the bit list and reads each
 * sub-parameter's byte length from its header. It slices exactly that many bits and decodes them
 * as a MotoVersion, stopping when the bits run out. Encoding appends the header and then each held
 * MotoVersion's full encoding in list order. Every decode replaces the list.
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
public class MotoVersionList
						extends Custom
						{
	public static final int PARAMETER_SUBTYPE = 504;
	private static final Logger LOGGER = new Logger(MotoVersionList.class);
	private List<MotoVersion> motoVersionList = new LinkedList<MotoVersion>();

	
	public MotoVersionList() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(504);
	}
	
	public static Integer length() {
		int length = 0;
		return length;
	}
	
	public void addToMotoVersionList(MotoVersion motoVersionList)
	{
		// setMotoVersionList may have stored null, so the list is created before the first add.
		if (this.motoVersionList == null)
		{
			this.motoVersionList = new LinkedList<MotoVersion>();
		}
		this.motoVersionList.add(motoVersionList);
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

		// A fresh list means decoding into an existing instance drops any entries it held before.
		this.motoVersionList = new LinkedList<MotoVersion>();
		while (offset < bitList.length()) {
			SignedShort fullLengthSubParameter = new SignedShort(bitList.subList(Integer.valueOf(offset + 6), 10));
			// Bits offset+16 through offset+31 of each sub-parameter header hold its total length
			// in bytes, as in an LLRP TLV header, so the length is read in place before slicing.
			UnsignedShort shortVal = new UnsignedShort(bitList.subList(Integer.valueOf(offset+16),16));
			Short valLength = shortVal.toShort();
			// Example: a stored length of 24 bytes gives 192 bits, which is both the slice size
			// and the step the offset takes.
			int subLength = (valLength * 8);
			// A length of zero or less would leave the offset unchanged and loop forever, and a
			// length beyond the remaining bits would slice past the end, so both cases stop
			// decoding with IllegalArgumentException.
			if (subLength <= 0 || subLength > bitList.length() - offset) {
				throw new IllegalArgumentException("invalid MotoVersion length " + valLength);
			}
			MotoVersion moto = new MotoVersion(bitList.subList(Integer.valueOf(offset), subLength));
			this.motoVersionList.add(moto);
			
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
		// Each entry contributes its full encodeBinary output, header included, which is the form
		// the length-driven loop in decodeBinarySpecific reads back.
		for (MotoVersion motoVersionList : this.motoVersionList) {
			bitList.append(motoVersionList.encodeBinary());
		}
		
		return bitList;
	}
	
	public List<MotoVersion> getMotoVersionList() {
		// Returns the held list itself, so adding to it changes what gets encoded.
		return this.motoVersionList;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public void setMotoVersionList(
	        List<MotoVersion> motoVersionList) {
		this.motoVersionList = motoVersionList;
	}
	
	public MotoVersionList(Custom parameter) {
		this(parameter.encodeBinary());
	}

	public MotoVersionList(LLRPBitList binary) {
		decodeBinary(binary);
	}
	
}
