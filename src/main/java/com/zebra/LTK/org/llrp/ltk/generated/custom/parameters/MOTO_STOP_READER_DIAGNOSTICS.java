package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.DiagnosticsType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

/**
 * Custom parameter carrying one DiagnosticsType field after the vendor identifier and subtype.
 */
public class MOTO_STOP_READER_DIAGNOSTICS extends Custom {

	private static final Logger LOGGER = new Logger(MOTO_STOP_READER_DIAGNOSTICS.class);

	public static final int PARAMETER_SUBTYPE = 901;

	/** Class-local variable, contains value of the Custom Parameter Fields */

	protected DiagnosticsType diagnosticsTypeParam;

	/** Constructor */
	public MOTO_STOP_READER_DIAGNOSTICS() {

		// Vendor identifier 161 and subtype 901 are written in every instance; decoding overwrites
		// both with whatever the bits hold.
		this.vendorIdentifier = new UnsignedInteger(161);

		this.parameterSubtype = new UnsignedInteger(901);
	}

	/**
	 * Length of the parameter; always 0
	 */
	public static Integer length() {
		// Returns 0, so this length is not a usable fixed size for skipping the parameter in a bit
		// list.
		return 0;
	}

	/**
	 * Populates each Parameter Field in the Custom Parameter
	 *
	 */
	@Override
	public void decodeBinarySpecific(LLRPBitList bitList) {
		int offset = 0;

		// Fields are read in wire order: vendor identifier, subtype, then the diagnostics type;
		// reordering these lines shifts every later offset.
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		// The slice width comes from DiagnosticsType.length(), so this field starts at bit offset
		// 2 * UnsignedInteger.length().
		diagnosticsTypeParam = new DiagnosticsType(bitList.subList(offset, DiagnosticsType.length()));
		offset += DiagnosticsType.length();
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

		// A null field is only logged; the append on the next line then throws a
		// NullPointerException, so every field must be set before encoding.
		resultBitList.append(this.vendorIdentifier.encodeBinary());

		if (this.parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}

		resultBitList.append(this.parameterSubtype.encodeBinary());

		if (this.diagnosticsTypeParam == null) {
			LOGGER.warn(" diagnosticsTypeParam not set");
		}
		// Output order must match the decode order so that a round trip gives back the same
		// fields.
		resultBitList.append(this.diagnosticsTypeParam.encodeBinary());

		return resultBitList;
	}

	/**
	 * Gets a DiagnosticsTypeParam parameter from the Custom Parameter
	 * 
	 * @return the DiagnosticsTypeParam parameter of the Custom Parameter
	 * 
	 */
	public DiagnosticsType getDiagnosticsTypeParam() {
		return diagnosticsTypeParam;
	}

	/**
	 * Return name of the custom parameter
	 * 
	 * @return "$parameter.Name"
	 */
	@Override
	public String getName() {
		// Returns the literal text shown, not the class name.
		return "$parameter.Name";
	}

	/**
	 * @param value
	 *            the value of the diagnosticsTypeParam parameter of the Custom
	 *            parameter
	 * 
	 */
	public void setDiagnosticsTypeParam(DiagnosticsType value) {
		diagnosticsTypeParam = value;
	}

	public MOTO_STOP_READER_DIAGNOSTICS(LLRPBitList bitList) {
		decodeBinary(bitList);
	}

	/**
	 * Copies another Custom by re-encoding it and decoding the bits, so the fields come from that
	 * parameter's encoded form.
	 */
	public MOTO_STOP_READER_DIAGNOSTICS(Custom param) {
		decodeBinary(param.encodeBinary());
	}

}
