/*
 * Typed custom LLRP parameter with subtype 256 under vendor identifier 161 that holds two
 * length-prefixed UTF-8 strings, moduleName and moduleVersion. To decode a string, the code reads
 * its unsigned-short character count in place, works out the span of count plus text, and hands
 * that slice to UTF8String. After the name it rounds the offset up to a byte boundary before
 * reading the version. Encoding appends the header and then both strings in the same order.
 * MotoVersionList decodes a run of these parameters from its payload.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UTF8String;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

/**
 * POJO
 */
public class MotoVersion
						extends Custom
						{
	public static final int PARAMETER_SUBTYPE = 256;
	private static final Logger LOGGER = new Logger(MotoVersion.class);
	protected UTF8String moduleName;
	protected UTF8String moduleVersion;

	
	public MotoVersion() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(256);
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

		// The count is read without moving the offset, because the slice below starts at that same
		// offset and UTF8String receives the count along with the characters.
		short moduleName_length = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, Integer.valueOf(offset)))).toShort();
		// Example: a 5-character name spans 5 * UTF8String.length() + UnsignedShort.length() bits,
		// which covers both the prefix and the text.
		int moduleName_bitLength = UTF8String.length() * moduleName_length + UnsignedShort.length(); // bits for fixed part + length for variable part

		this.moduleName = new UTF8String(bitList.subList(offset, moduleName_bitLength));
		offset += moduleName_bitLength;
		// Rounds up to a multiple of 8 bits: a bit length of 21 gives fillBits 5, so the offset
		// moves 3 more bits and ends 24 bits past where the name began.
		int fillBits = moduleName_bitLength  % 8;
		if ( fillBits > 0 )
		    offset+= (8-fillBits);

		// The version count is read the same way, starting at the padded offset.
		short moduleVersion_length = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, Integer.valueOf(offset)))).toShort();
		int moduleVersion_bitLength = UTF8String.length() * moduleVersion_length + UnsignedShort.length(); // bits for fixed part + length for variable part

		this.moduleVersion = new UTF8String(bitList.subList(offset, moduleVersion_bitLength));
		// Nothing follows the version, so no padding step comes after it.
		offset += moduleVersion_bitLength;

		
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
		if (this.moduleName ==null) {
			LOGGER.warn(" moduleName not set");
		}
		// Name first, then version, matching the order decodeBinarySpecific slices them.
		bitList.append(this.moduleName.encodeBinary());
		if (this.moduleVersion ==null) {
			LOGGER.warn(" moduleVersion not set");
		}
		bitList.append(this.moduleVersion.encodeBinary());
		
		return bitList;
	}
	
	public UTF8String getModuleName() {
		return this.moduleName;
	}
	
	public UTF8String getModuleVersion() {
		return this.moduleVersion;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public void setModuleName(UTF8String moduleName)
	{
		this.moduleName = moduleName;
	}
	
	public void setModuleVersion(UTF8String moduleVersion)
	{
		this.moduleVersion = moduleVersion;
	}
	
	public MotoVersion(Custom parameter) {
		this(parameter.encodeBinary());
	}

	public MotoVersion(LLRPBitList binary) {
		// Decodes the whole bit list, header included; MotoVersionList builds each entry this way
		// from a slice of its own payload.
		decodeBinary(binary);
	}
	
}
