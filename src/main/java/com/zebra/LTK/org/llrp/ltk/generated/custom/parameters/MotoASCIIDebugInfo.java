package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

/**
 * Custom parameter holding one length-prefixed UTF-8 string after the vendor identifier and
 * subtype.
 */
public class MotoASCIIDebugInfo extends Custom {

	private static final Logger LOGGER = new Logger(MotoASCIIDebugInfo.class);

	public static final int PARAMETER_SUBTYPE = 800;

	/** Class-local variable, contains value of the Custom Parameter Fields */

	protected UTF8String_UTF_8 aSCIIData;

	/** Constructor */
	public MotoASCIIDebugInfo() {

		this.vendorIdentifier = new UnsignedInteger(161);

		// Subtype 800 must match PARAMETER_SUBTYPE; decoding replaces both header values with the
		// values read from the bits.
		this.parameterSubtype = new UnsignedInteger(800);
	}

	/**
	 * Length of the parameter; always 0
	 */
	public static Integer length() {
		return 0;
	}

	/**
	 * Populates each Parameter Field in the Custom Parameter
	 *
	 */
	@Override
	public void decodeBinarySpecific(LLRPBitList bitList) {
		// Offsets are in bits, counted from the start of the list passed in.
		int offset = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		// extract the length from the bit list, a 16-bit value
		int lenASCIIData = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, offset)).toShort();
		// the field spans its 16-bit length prefix and the characters
		int fieldLength = lenASCIIData * UTF8String_UTF_8.length() + UnsignedShort.length();
		// A count that runs past the end of the bit list is not checked here; what happens then
		// depends on subList.
		aSCIIData = new UTF8String_UTF_8(bitList.subList(offset, fieldLength));
		offset += fieldLength;
	}

	/**
	 * Encodes to binary form the value of each Parameter Field of the Custom
	 * Parameter, except the parameter header
	 */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList resultBitList = new LLRPBitList();

		if (this.vendorIdentifier == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}

		resultBitList.append(this.vendorIdentifier.encodeBinary());

		if (this.parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}

		resultBitList.append(this.parameterSubtype.encodeBinary());

		if (this.aSCIIData == null) {
			LOGGER.warn(" aSCIIData not set");
		}

		// A null string is only warned about; this append then throws a NullPointerException.
		resultBitList.append(this.aSCIIData.encodeBinary());

		return resultBitList;
	}

	/**
	 * Gets a ASCIIData parameter from the Custom Parameter
	 * 
	 * @return the ASCIIData parameter of the Custom Parameter
	 * 
	 */
	public UTF8String_UTF_8 getASCIIData() {
		return aSCIIData;
	}

	/**
	 * Return name of the custom parameter
	 * 
	 * @return "$parameter.Name"
	 */
	@Override
	public String getName() {
		return "$parameter.Name";
	}

	/**
	 * @param value
	 *            the value of the aSCIIData parameter of the Custom parameter
	 * 
	 */
	public void setASCIIData(UTF8String_UTF_8 value) {
		aSCIIData = value;
	}

	/**
	 * Decodes straight from bits, so the default vendor identifier and subtype are never assigned.
	 */
	public MotoASCIIDebugInfo(LLRPBitList bitList) {
		decodeBinary(bitList);
	}

	public MotoASCIIDebugInfo(Custom param) {
		decodeBinary(param.encodeBinary());
	}

}
