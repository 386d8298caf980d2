/*
 * Models a vendor Custom parameter (vendor 0xA1, subtype 0x32) whose payload is a single
 * MotoGeneralRequestCapabilitiesRequestedData value. Decoding reads the vendor identifier, the
 * subtype and then the enumeration, advancing a bit offset past each one. Encoding appends the
 * same three fields in that order. The constructors taking bits or a generic Custom both fill the
 * fields through decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoGeneralRequestCapabilitiesRequestedData;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoGeneralRequestCapabilities extends Custom {
	private static final Logger LOGGER = new Logger(MotoGeneralRequestCapabilities.class);

	/**
	 * Matches the subtype written by the no-argument constructor. Decoding overwrites
	 * parameterSubtype with whatever the bits hold and does not compare it with this value.
	 */
	public static final int PARAMETER_SUBTYPE = 0x32;

	protected MotoGeneralRequestCapabilitiesRequestedData requestedData;

	public MotoGeneralRequestCapabilities() {
		super();

		this.vendorIdentifier = new UnsignedInteger(0xA1);
		this.parameterSubtype = new UnsignedInteger(0x32);
	}

	public static Integer length() {
		return 0;
	}

	// decode Binary specific code
	public void decodeBinarySpecific(LLRPBitList binarySpecificFormat) {
		// Bit offset into the specific part; it is advanced by each field's width in turn.
		Integer fromIndex = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		// The enumeration is sliced by start and length, beginning right after the two
		// unsigned-integer headers and spanning its fixed width.
		requestedData = new MotoGeneralRequestCapabilitiesRequestedData((LLRPBitList) binarySpecificFormat.subList(fromIndex,
				MotoGeneralRequestCapabilitiesRequestedData.length()));
		fromIndex += MotoGeneralRequestCapabilitiesRequestedData.length();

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
		if (requestedData == null) {
			LOGGER.warn(" requestedData not set");
		}
		// This is the last field written, so the encoded length is the two headers plus the
		// enumeration width.
		resultBits.append(requestedData.encodeBinary());

		return resultBits;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public MotoGeneralRequestCapabilitiesRequestedData getRequestedData() {
		return requestedData;
	}

	public void setRequestedData(MotoGeneralRequestCapabilitiesRequestedData requestedData) {
		this.requestedData = requestedData;
	}

	public MotoGeneralRequestCapabilities(LLRPBitList binaryFormat) {
		super();
		decodeBinary(binaryFormat);
	}

	/**
	 * Re-encodes the given Custom and decodes the result, so its bits must follow this parameter's
	 * layout.
	 */
	public MotoGeneralRequestCapabilities(Custom custom) {
		super();		
		decodeBinary(custom.encodeBinary());
	}

}
