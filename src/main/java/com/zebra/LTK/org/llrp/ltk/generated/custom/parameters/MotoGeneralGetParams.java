/*
 * Models a vendor Custom parameter (vendor 0xA1, subtype 0x33) whose payload is a single
 * MotoGeneralGetParamsRequestedData value. Decoding reads the vendor identifier, then the subtype,
 * then the enumeration at the following bit offset. Encoding writes the same three fields in the
 * same order. The bit-list constructor and the Custom constructor both populate the object by
 * decoding; the Custom one re-encodes the given Custom first.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoGeneralGetParamsRequestedData;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoGeneralGetParams extends Custom {
	private static final Logger LOGGER = new Logger(MotoGeneralGetParams.class);

	public static final int PARAMETER_SUBTYPE = 0x33;

	protected MotoGeneralGetParamsRequestedData requestedData;

	public MotoGeneralGetParams() {
		super();

		this.vendorIdentifier = new UnsignedInteger(0xA1);
		this.parameterSubtype = new UnsignedInteger(0x33);
	}

	public static Integer length() {
		return 0;
	}

	// decode Binary specific code
	public void decodeBinarySpecific(LLRPBitList binarySpecificFormat) {
		// fromIndex counts bits from the start of the specific part, so the enumeration starts
		// after two unsigned-integer widths.
		Integer fromIndex = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		// subList takes a start and a length, as every call in these classes uses it. The slice
		// therefore spans exactly the enumeration's fixed width.
		requestedData = new MotoGeneralGetParamsRequestedData((LLRPBitList) binarySpecificFormat.subList(fromIndex,
				MotoGeneralGetParamsRequestedData.length()));
		fromIndex += MotoGeneralGetParamsRequestedData.length();

	}

	// encode Binary specific code
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList resultBits = new LLRPBitList();
		if (vendorIdentifier == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}
		resultBits.append(vendorIdentifier.encodeBinary());
		if (parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}
		resultBits.append(parameterSubtype.encodeBinary());
		// A null field is only reported through the logger before the append.
		if (requestedData == null) {
			LOGGER.warn(" requestedData not set");
		}
		// Nothing follows the enumeration, so the encoded body is the two headers plus the
		// enumeration's width.
		resultBits.append(requestedData.encodeBinary());

		return resultBits;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public MotoGeneralGetParamsRequestedData getRequestedData() {
		return requestedData;
	}

	public void setRequestedData(MotoGeneralGetParamsRequestedData requestedData) {
		this.requestedData = requestedData;
	}

	public MotoGeneralGetParams(LLRPBitList binaryFormat) {
		super();
		decodeBinary(binaryFormat);
	}

	public MotoGeneralGetParams(Custom custom) {
		super();
		decodeBinary(custom.encodeBinary());
	}

}
