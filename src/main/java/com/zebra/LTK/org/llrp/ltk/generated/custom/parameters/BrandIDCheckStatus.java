package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.BrandIDCheckResultType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

/**
 * Custom parameter carrying a single BrandIDCheckResultType after the vendor identifier and
 * subtype.
 */
public class BrandIDCheckStatus extends Custom {

	/**
	 * Vendor defined parameter subtype.
	 */
	public static final int PARAMETER_SUBTYPE = 712;
	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = new Logger(
			BrandIDCheckStatus.class);

	/**
	 * Length in bits not including any parameter header, fields, subparameters, or padding; if irregular this method
	 * should be over-ridden.
	 * 
	 * @return Integer representing the length this component would take up in its encoded form. (Used for encoding
	 *         length in its parent's header)
	 */
	public static Integer length() {
		return 0;
	}

	/**
	 * See LLRP specification for discussion of this field.
	 */
	protected BrandIDCheckResultType result;
	
	/**
	 * Constructor.
	 */
	public BrandIDCheckStatus() {
		super();
		vendorIdentifier = new UnsignedInteger(0xA1);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

	/**
	 * Read the fields defined in the specific section of this component.
	 * 
	 * @param binaryInput
	 *            bits to decode.
	 */
	@Override
	public void decodeBinarySpecific(final LLRPBitList binaryInput) {
		// Vendor identifier occupies bits 0 to 31 and the subtype bits 32 to 63 of the specific
		// section.
		vendorIdentifier = new UnsignedInteger(binaryInput.subList(
				0, UnsignedInteger.length()));
		parameterSubtype = new UnsignedInteger(binaryInput.subList(
				UnsignedInteger.length(),
				UnsignedInteger.length()));
		// The result field starts at bit 64, right after the two 32-bit header fields.
		final int resultOffset = UnsignedInteger.length()
				+ UnsignedInteger.length();
		result = new BrandIDCheckResultType(
				binaryInput.subList(
				resultOffset,
				BrandIDCheckResultType.length()));
		// This call's return value is discarded; nothing follows the result field in this
		// parameter.
		BrandIDCheckResultType.length();
		
	}

	/**
	 * Encode the fields into binary representation of the specific component.
	 * 
	 * @return Encoded ProtocolDataUnit in Binary LLRPBitList.
	 */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		final LLRPBitList buffer = new LLRPBitList();
		if (vendorIdentifier == null) {
			LOGGER.error(" vendorIdentifier not set");
		}
		buffer.append(vendorIdentifier.encodeBinary());
		if (parameterSubtype == null) {
			LOGGER.error(" parameterSubtype not set");
		}
		buffer.append(parameterSubtype.encodeBinary());
		// A missing result is only logged; the next line still dereferences it and throws.
		if (result == null) {
			LOGGER.error(" result not set");
		}
		buffer.append(result.encodeBinary());
		return buffer;
	}



	/**
	 * Returns the name of this component.
	 * 
	 * @return name of this component
	 */
	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public BrandIDCheckResultType getResult() {
		return result;
	}

	public void setResult(BrandIDCheckResultType result) {
		this.result = result;
	}

	/**
	 * Constructor that parses binary.
	 */
	public BrandIDCheckStatus(final LLRPBitList binary) {
		super();
		decodeBinary(binary);
	}
	
	public BrandIDCheckStatus(Custom custom) {
		super();
		decodeBinary(custom.encodeBinary());
	}

}
