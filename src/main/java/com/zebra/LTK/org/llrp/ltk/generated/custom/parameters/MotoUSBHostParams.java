/*
 * Typed custom LLRP parameter with subtype 509 under vendor identifier 161 that holds one signed
 * short, uSBHostTurnOnTime, followed by a 32-bit reserved block. Decoding reads the two header
 * integers and the short by moving an offset forward, then steps over the reserved block without
 * storing it. Encoding appends the same fields in the same order, including the reserved block, so
 * the encoded size matches what decoding consumes.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

/**
 * POJO
 */
public class MotoUSBHostParams
						extends Custom {
	public static final int PARAMETER_SUBTYPE = 509;
	private static final Logger LOGGER = new Logger(MotoUSBHostParams.class);
	protected SignedShort uSBHostTurnOnTime;
	/**
	 * Decoding uses only its length; encoding writes its 32 bits after the turn-on time.
	 */
	private BitList reserved0 = new BitList(
			32);

	
	public MotoUSBHostParams() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);
		this.parameterSubtype = new UnsignedInteger(509);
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

		// The turn-on time starts directly after the vendor identifier and subtype.
		this.uSBHostTurnOnTime =
				new SignedShort(bitList.subList(Integer.valueOf(offset),
						SignedShort.length()));
		offset += SignedShort.length();

		// reserved bits are skipped, not decoded
		offset += reserved0.length();

		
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
		if (this.uSBHostTurnOnTime ==null) {
			LOGGER.warn(" uSBHostTurnOnTime not set");
		}
		bitList.append(this.uSBHostTurnOnTime.encodeBinary());
		// Writing the reserved block keeps the encoded length equal to the span that
		// decodeBinarySpecific steps over.
		bitList.append(this.reserved0.encodeBinary());
		
		return bitList;
	}
	
	@Override
	public String getName() {
		return "$parameter.Name";
	}
	
	public SignedShort getUSBHostTurnOnTime() {
		return this.uSBHostTurnOnTime;
	}

	public void setUSBHostTurnOnTime(SignedShort uSBHostTurnOnTime)
	{
		this.uSBHostTurnOnTime = uSBHostTurnOnTime;
	}
	
	public MotoUSBHostParams(Custom parameter) {
		// Re-encodes the generic Custom and decodes the bits as this layout, so the reserved block
		// must be present in the source.
		this(parameter.encodeBinary());
	}

	public MotoUSBHostParams(LLRPBitList binary) {
		decodeBinary(binary);
	}
	
}
