/*
 * Models a vendor-specific LLRP custom parameter, vendor identifier 161 and subtype 914, whose
 * only body field is a 16-bit unsigned activeOlioId. decodeBinarySpecific reads the identifier,
 * the subtype and that field in order, and encodeBinarySpecific appends them in the same order.
 * The bit-list and Custom constructors fill the fields by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoSmartDebugInfo extends Custom
{
	public static final int PARAMETER_SUBTYPE = 914;
	private static final Logger LOGGER = new Logger(MotoSmartDebugInfo.class);

	//
	//required fields in this parameter
	//
	protected UnsignedShort activeOlioId;

	public MotoSmartDebugInfo()
	{
		super();
		vendorIdentifier = new UnsignedInteger(161);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

	/**
	 * Length for the fixed length parameter.
	 * @return the length in bits
	 */
	public static Integer length() {
		// Returns 0 on every call.
		Integer ret = 0;

		return ret;
	}

	@Override
	public void decodeBinarySpecific(LLRPBitList binary) {

		// The vendor identifier occupies bits 0 to 31, the subtype bits 32 to 63 and activeOlioId
		// bits 64 to 79.
		Integer offset = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary, offset));
		offset+=UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary, offset));
		offset+=UnsignedInteger.length();

		activeOlioId = new UnsignedShort(UnsignedShortSlicer.
				sliceUnsignedShort(binary, offset));
		offset+=UnsignedShort.length();
	}

	@Override
	public LLRPBitList encodeBinarySpecific() {

		LLRPBitList result = new LLRPBitList();

		if (vendorIdentifier == null) {
			LOGGER.error(""
					+ " vendorIdentifier not set");
		}

		result.append(vendorIdentifier.encodeBinary());

		if (parameterSubtype == null) {
			LOGGER.error(""
					+ " parameterSubtype not set");
		}

		result.append(parameterSubtype.encodeBinary());

		if (activeOlioId == null) {
			LOGGER.error(""
					+ " activeOlioId not set");
		}

		// With all fields set, the output is 80 bits: two 32-bit header fields followed by the
		// 16-bit activeOlioId.
		result.append(activeOlioId.encodeBinary());

		return result;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public UnsignedShort getactiveOlioId() {
		return activeOlioId;
	}

	public void setactiveOlioId(UnsignedShort activeOlioId) {
		this.activeOlioId = activeOlioId;
	}

	@SuppressWarnings("unused")
	public MotoSmartDebugInfo(LLRPBitList binary) {
		decodeBinary(binary);
	}

	/**
	 * Re-encodes the given Custom and decodes the result, turning a generic Custom into this type.
	 */
	public MotoSmartDebugInfo(Custom parameter) {
		decodeBinary(parameter.encodeBinary());
	}


}
