/*
 * Represents a vendor-specific Custom parameter with subtype 909 that carries two 32-bit unsigned
 * values, a motion delay and a lost-event delay, and converts it to and from bits. The layout is
 * four 32-bit words in a fixed order: vendor identifier, subtype, motionDelay, lostEventDelay, 128
 * bits in all. decodeBinarySpecific fills all four from a bit list, and encodeBinarySpecific
 * writes them back in that order. Both delays must be set before encoding, since the no-argument
 * constructor sets only the header.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoTimeLimitParams extends Custom {
	private static final Logger LOGGER = new Logger(
			MotoTimeLimitParams.class);
	/**
	 * Matches the subtype the no-argument constructor writes into parameterSubtype.
	 */
	public static final int PARAMETER_SUBTYPE = 909;

	/**
	 * Both values are taken and written as raw 32-bit unsigned words; no unit conversion or range
	 * check happens here.
	 */
	protected UnsignedInteger motionDelay;
	protected UnsignedInteger lostEventDelay;

	public MotoTimeLimitParams() {
		super();

		this.vendorIdentifier = new UnsignedInteger(0xa1);
		this.parameterSubtype = new UnsignedInteger(909);

	}

	public static Integer length() {
		return 0;
	}

	/**
	 * Decodes this object's fields from binary-encoded data.
	 *
	 * @param binaryFormat
	 *            binary-encoded object
	 */
	@Override
	public void decodeBinarySpecific(LLRPBitList binaryFormat) {
		// Every field here is one UnsignedInteger, so each read advances the offset by 32:
		// motionDelay at bit 64, lostEventDelay at bit 96, ending at bit 128.
		int offset = 0;

		// vendor-Identifier(32-bit)
		this.vendorIdentifier = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
		offset += UnsignedInteger.length();

		// parameter-subtype field
		this.parameterSubtype = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
		offset += UnsignedInteger.length();

		// motionDelay
		this.motionDelay = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
		offset += UnsignedInteger.length();

		// lostEventDelay
		this.lostEventDelay = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
		offset += UnsignedInteger.length();

	}

	/**
	 * Encodes the object's fields into binary format and returns the results.
	 *
	 * @return binary-encoded object
	 */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList result = new LLRPBitList();

		// vendor-Identifier(32-bit)
		if (null == vendorIdentifier) {
			LOGGER.warn(" vendorIdentifier not set");
		}
		result.append(vendorIdentifier.encodeBinary());

		// parameter-subtype field
		if (null == parameterSubtype) {
			LOGGER.warn(" parameterSubtype not set");
		}
		result.append(parameterSubtype.encodeBinary());

		// motionDelay field
		if (null == motionDelay) {
			LOGGER.warn(" motionDelay not set");
		}
		// Swapping this append with the next would swap the two delays on the wire, because
		// decoding assigns them by position only.
		result.append(motionDelay.encodeBinary());

		// lostEventDelay field
		if (null == lostEventDelay) {
			LOGGER.warn(" lostEventDelay not set");
		}
		result.append(lostEventDelay.encodeBinary());
		return result;
	}

	/**
	 * @param motionDelay
	 *            the motionDelay to set
	 */
	public void setMotionDelay(UnsignedInteger motionDelay) {
		this.motionDelay = motionDelay;
	}

	/**
	 * @param lostEventDelay
	 *            the lostEventDelay to set
	 */
	public void setLostEventDelay(UnsignedInteger lostEventDelay) {
		this.lostEventDelay = lostEventDelay;
	}

	/**
	 * @return the motionDelay
	 */
	public UnsignedInteger getMotionDelay() {
		return motionDelay;
	}

	/**
	 * @return the lostEventDelay
	 */
	public UnsignedInteger getLostEventDelay() {
		return lostEventDelay;
	}


	/**
	 * Decodes the given bits through the inherited path. The reads above expect 128 bits from the
	 * start of the list.
	 */
	public MotoTimeLimitParams(LLRPBitList binaryFormat) {
		super();
		decodeBinary(binaryFormat);
	}

	public MotoTimeLimitParams(Custom cus) {
		super();
		// Re-encodes the generic parameter and reads those bits with this class's four-word
		// layout.
		decodeBinary(cus.encodeBinary());
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}
}
