/*
 * Typed custom LLRP parameter with subtype 250 under vendor identifier 161 that carries one
 * UnsignedLong_DATETIME value, microseconds. It can be used wherever a MotoFilterTimeFormatChoice
 * is expected. decodeBinarySpecific reads the header integers and then the timestamp at a moving
 * offset, and encodeBinarySpecific writes them back in that order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.MotoFilterTimeFormatChoice;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedLong_DATETIME;

import support.logging.Logger;

/**
 * POJO
 */
public class MotoUTCTimestamp
						extends Custom
						implements MotoFilterTimeFormatChoice {
	public static final int PARAMETER_SUBTYPE = 250;
	private static final Logger LOGGER = new Logger(MotoUTCTimestamp.class);
	protected UnsignedLong_DATETIME microseconds;

	
	public MotoUTCTimestamp() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(250);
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

		// The timestamp takes exactly UnsignedLong_DATETIME.length() bits after the header; this
		// decode reads nothing past that point.
		this.microseconds =
				new UnsignedLong_DATETIME(bitList.subList(Integer.valueOf(offset),
						UnsignedLong_DATETIME.length()));
		offset += UnsignedLong_DATETIME.length();

		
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
		if (this.microseconds ==null) {
			LOGGER.warn(" microseconds not set");
		}
		// Header first, then the timestamp: the same sequence decodeBinarySpecific expects.
		bitList.append(this.microseconds.encodeBinary());
		
		return bitList;
	}
	
	public UnsignedLong_DATETIME getMicroseconds() {
		return this.microseconds;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public void setMicroseconds(UnsignedLong_DATETIME microseconds)
	{
		this.microseconds = microseconds;
	}
	
	public MotoUTCTimestamp(Custom parameter) {
		// Lets a generic Custom received with this subtype be read as a timestamp by re-encoding
		// it and decoding the bits with this layout.
		this(parameter.encodeBinary());
	}

	public MotoUTCTimestamp(LLRPBitList binary) {
		decodeBinary(binary);
	}
	
}
