package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.LLRPStatus;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Custom result parameter: a list of AntennaVSWRTableEntry sub-parameters followed by one required
 * LLRPStatus.
 */
public class MOTO_PERFORM_VSWR_CHARACTERIZATION_RESULT extends Custom {

	/**
	 * Vendor defined parameter subtype.
	 */
	public static final int PARAMETER_SUBTYPE = 19;
	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = new Logger(
			MOTO_PERFORM_VSWR_CHARACTERIZATION_RESULT.class);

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
	private List<AntennaVSWRTableEntry> antennaVSWRTableEntryList = new LinkedList<AntennaVSWRTableEntry>();
	/**
	 * See LLRP specification for discussion of this field.
	 */
	private LLRPStatus lLRPStatus;

	/**
	 * Constructor.
	 */
	public MOTO_PERFORM_VSWR_CHARACTERIZATION_RESULT() {
		super();

		vendorIdentifier = new UnsignedInteger(0xA1);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

	/**
	 * Adds an item to antennaVSWRTableEntryList, initializing that variable if necessary.
	 * 
	 * @param item
	 *            The item to be added.
	 */
	public void addToAntennaVSWRTableEntryList(final AntennaVSWRTableEntry item) {
		if (this.antennaVSWRTableEntryList == null) {
			this.antennaVSWRTableEntryList = new LinkedList<AntennaVSWRTableEntry>();
		}
		this.antennaVSWRTableEntryList.add(item);
	}

	/**
	 * Read the fields defined in the specific section of this component.
	 * 
	 * @param binaryInput
	 *            bits to decode.
	 */
	@Override
	public void decodeBinarySpecific(final LLRPBitList binaryInput) {
		vendorIdentifier = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryInput,
						0));
		parameterSubtype = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryInput,
						UnsignedInteger.length()));
		int subParametersOffset = UnsignedInteger.length()
				+ UnsignedInteger.length();
		// The list is rebuilt on every decode so repeated decodes do not accumulate entries.
		antennaVSWRTableEntryList = new LinkedList<AntennaVSWRTableEntry>();
		// This loop consumes TLVs as antenna entries until it reaches the LLRPStatus parameter.
		while (subParametersOffset < binaryInput.length()) {
			final SignedShort parameterType = new SignedShort(
					binaryInput.subList(6 + subParametersOffset, Integer.valueOf(10)));
			if (parameterType.equals(LLRPStatus.TYPENUM)) {
				break;
			}
			final UnsignedShort parameterLength = new UnsignedShort(
					binaryInput.subList(16 + subParametersOffset, Integer.valueOf(16)));
			final int subParametersLengthInBytes = parameterLength.toShort();
			final int subParametersLength = subParametersLengthInBytes * 8;
			// A zero length would stall the loop and an oversized one would overrun the input, so
			// both abort the decode.
			if (subParametersLength <= 0
					|| subParametersLength > binaryInput.length() - subParametersOffset) {
				throw new IllegalArgumentException("invalid sub-parameter length "
						+ subParametersLengthInBytes + " at bit offset " + subParametersOffset);
			}
			antennaVSWRTableEntryList
					.add(new AntennaVSWRTableEntry(
							binaryInput.subList(subParametersOffset, Integer.valueOf(subParametersLength))));
			subParametersOffset += subParametersLength;
		}
		boolean parameterTypeIsTv;
		// The status is read at the offset where the antenna loop stopped; the first bit
		// distinguishes TV from TLV encoding.
		if (binaryInput.get(subParametersOffset)) {
			parameterTypeIsTv = true;
		} else {
			parameterTypeIsTv = false;
		}
		LLRPNumberType parameterType;
		int parameterLength = 0;
		if (parameterTypeIsTv) {
			parameterType = new SignedShort(binaryInput.subList(
					1 + subParametersOffset, Integer.valueOf(7)));
		} else {
			parameterType = new SignedShort(binaryInput.subList(
					6 + subParametersOffset, Integer.valueOf(10)));
			final UnsignedShort pLen = new UnsignedShort(
					UnsignedShortSlicer.sliceUnsignedShort(binaryInput,
							16 + subParametersOffset));
			final int pLenInBytes = pLen.toShort();
			// TLV length is in bytes including the header, converted to bits; for example 8 bytes
			// becomes 64.
			parameterLength = pLenInBytes * 8;
		}

		// Only an LLRPStatus is accepted here; any other type is logged as missing and the field
		// stays null.
		if (parameterType.equals(LLRPStatus.TYPENUM)) {
			if (parameterTypeIsTv) {
				// TV parameters carry no length field, so LLRPStatus's fixed length is used.
				parameterLength = LLRPStatus.length();
			}
			lLRPStatus = new LLRPStatus(
					binaryInput.subList(subParametersOffset, Integer.valueOf(parameterLength)));
		} else {
			LOGGER.error("parameter " + lLRPStatus
					+ " not set but it is not optional");
		}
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
		// Antenna entries are written before the status, the order the decoder relies on.
		for (final AntennaVSWRTableEntry aValueElementInTheList : this.antennaVSWRTableEntryList) {
			buffer.append(aValueElementInTheList.encodeBinary());
		}
		// A missing status is only logged; the following append dereferences it and throws.
		if (lLRPStatus == null) {
			LOGGER.error(" lLRPStatus not set");
		}
		buffer.append(lLRPStatus.encodeBinary());
		return buffer;
	}

	/**
	 * Get antennaVSWRTableEntryList.
	 * 
	 * @return value.
	 */
	public List<AntennaVSWRTableEntry> getAntennaVSWRTableEntryList() {
		return this.antennaVSWRTableEntryList;
	}

	/**
	 * Get lLRPStatus.
	 * 
	 * @return value.
	 */
	public LLRPStatus getLLRPStatus() {
		return this.lLRPStatus;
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

	/**
	 * Set antennaVSWRTableEntryList.
	 * 
	 * @param antennaVSWRTableEntryList
	 *            the value to set.
	 */
	public void setAntennaVSWRTableEntryList(
			final List<AntennaVSWRTableEntry> antennaVSWRTableEntryList) {
		this.antennaVSWRTableEntryList = antennaVSWRTableEntryList;
	}

	/**
	 * Set lLRPStatus.
	 * 
	 * @param lLRPStatus
	 *            the value to set.
	 */
	public void setLLRPStatus(final LLRPStatus lLRPStatus) {
		this.lLRPStatus = lLRPStatus;
	}

	/**
	 * Constructor that parses binary.
	 * 
	 * @param binary
	 *            bits to decode.
	 */
    public MOTO_PERFORM_VSWR_CHARACTERIZATION_RESULT(final LLRPBitList binary) {
        super();
        decodeBinary(binary);
    }
    
    public MOTO_PERFORM_VSWR_CHARACTERIZATION_RESULT(Custom custom) {
        super();
        decodeBinary(custom.encodeBinary());
    }
}
