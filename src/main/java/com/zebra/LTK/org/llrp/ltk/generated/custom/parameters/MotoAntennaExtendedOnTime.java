package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

/**
 * Custom parameter holding a single 16-bit extended on-time value after the vendor identifier and
 * subtype.
 */
public class MotoAntennaExtendedOnTime extends Custom {

	private static final Logger LOGGER = new Logger(MotoAntennaExtendedOnTime.class);

	public static final int PARAMETER_SUBTYPE = 715;

	/** Class-local variable, contains value of the Custom Parameter Fields */

	protected UnsignedShort extendedOnTime;

	/** Constructor */
	public MotoAntennaExtendedOnTime() {

		this.vendorIdentifier = new UnsignedInteger(161);

		// Subtype 715 matches PARAMETER_SUBTYPE; decoding overwrites both header values with those
		// found in the bits.
		this.parameterSubtype = new UnsignedInteger(715);
	}

	/**
	 * Length of the parameter; always 0
	 */
	public static Integer length() {
		// Returns 0. MotoAntennaConfig uses this when the nested parameter's first bit is set,
		// which would give it a zero-width slice.
		return 0;
	}

	/**
	 * Populates each Parameter Field in the Custom Parameter
	 *
	 */
	@Override
	public void decodeBinarySpecific(LLRPBitList bitList) {
		int offset = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		// The value starts after the two header integers, at bit 2 * UnsignedInteger.length(), and
		// spans UnsignedShort.length() bits.
		extendedOnTime = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, offset));
		offset += UnsignedShort.length();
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

		if (this.extendedOnTime == null) {
			LOGGER.warn(" extendedOnTime not set");
		}

		// A null value is only logged; this append then throws a NullPointerException.
		resultBitList.append(this.extendedOnTime.encodeBinary());

		return resultBitList;
	}

	/**
	 * Gets a ExtendedOnTime parameter from the Custom Parameter
	 * 
	 * @return the ExtendedOnTime parameter of the Custom Parameter
	 * 
	 */
	public UnsignedShort getExtendedOnTime() {
		return extendedOnTime;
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
	 *            the value of the extendedOnTime parameter of the Custom parameter
	 * 
	 */
	public void setExtendedOnTime(UnsignedShort value) {
		extendedOnTime = value;
	}

	public MotoAntennaExtendedOnTime(LLRPBitList bitList) {
		decodeBinary(bitList);
	}

	/**
	 * Copies another Custom by encoding it and decoding the bits into these fields.
	 */
	public MotoAntennaExtendedOnTime(Custom param) {
		decodeBinary(param.encodeBinary());
	}

}
