package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedLong;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

import support.logging.Logger;

/**
 * Custom parameter listing antenna IDs and transmit powers as counted 16-bit arrays, followed by a
 * 64-bit channel mask.
 */
public class MOTO_PERFORM_VSWR_CHARACTERIZATION extends Custom {

	/**
	 * Vendor defined parameter subtype.
	 */
	public static final int PARAMETER_SUBTYPE = 900;
	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = new Logger(
			MOTO_PERFORM_VSWR_CHARACTERIZATION.class);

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
	protected UnsignedLong channelMask;

	protected UnsignedShortArray antennaIDs;
	protected UnsignedShortArray transmitPowers;
	
	/**
	 * Constructor.
	 */
	public MOTO_PERFORM_VSWR_CHARACTERIZATION() {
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
		vendorIdentifier = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(
						binaryInput, 0));
		parameterSubtype = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(
						binaryInput, UnsignedInteger.length()));
		// Both arrays start after the two 32-bit header fields, at bit 64.
		int bitsRead = UnsignedInteger.length() + UnsignedInteger.length();
		int curOffset = bitsRead;
		UnsignedShort antennaListCount = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryInput, curOffset));
		// The 16-bit count gives the number of items; for example a count of 3 yields 48 data
		// bits, plus 16 for the count itself, so 64 bits are passed to UnsignedShortArray.
		int antennaListLength = antennaListCount.toShort() * UnsignedShortArray.length();  //number of bits to extract:   # of items * length of a short
		int antennaLen = antennaListLength + UnsignedShort.length();	//plus the 16-bit count field
		antennaIDs = new UnsignedShortArray(binaryInput.subList(curOffset, antennaLen));
		curOffset += antennaLen;
		//next take padding
		int antennaLenRem = antennaLen % 8;
		if(antennaLenRem > 0) {		//if not byte aligned
			curOffset += 8-antennaLenRem;	// add byte alignment
		}
		//next the transmit powers
		UnsignedShort txPowersCount = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryInput, curOffset));
		// The transmit power array uses the same count-plus-items layout as the antenna array.
		int txPowersLen = txPowersCount.toShort() * UnsignedShortArray.length();
		txPowersLen +=  UnsignedShort.length();
		transmitPowers = new UnsignedShortArray(binaryInput.subList(curOffset, txPowersLen));
		
		curOffset += txPowersLen;
		//next take padding
		int txPowerLenRem = txPowersLen % 8;
		if(txPowerLenRem > 0) {		//if not byte aligned
			curOffset += 8-txPowerLenRem;	// add byte alignment
		}
		// The channel mask is read at whatever offset remains after both arrays and their padding.
		channelMask = new UnsignedLong(binaryInput.subList(
				curOffset, UnsignedLong.length()));
		// The return value is discarded; the mask is the last field.
		UnsignedLong.length();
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
		if (antennaIDs == null) {
			LOGGER.error(" antennaIDs not set");
		}
		// The arrays are written before the channel mask, the same order the decoder expects.
		buffer.append(antennaIDs.encodeBinary());
		if (transmitPowers == null) {
			LOGGER.error(" transmitPowers not set");
		}
		buffer.append(transmitPowers.encodeBinary());
		if (channelMask == null) {
			LOGGER.error(" channelMask not set");
		}
		buffer.append(channelMask.encodeBinary());
		return buffer;
	}

	/**
	 * Get channelMask.
	 * 
	 * @return value.
	 */
	public UnsignedLong getChannelMask() {
		return this.channelMask;
	}

	public UnsignedShortArray getAntennaIDs() {
		return antennaIDs;
	}

	public UnsignedShortArray getTransmitPowers() {
		return transmitPowers;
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
	 * Set channelMask.
	 * 
	 * @param channelMask
	 *            the value to set.
	 */
	public void setChannelMask(final UnsignedLong channelMask) {
		this.channelMask = channelMask;
	}

	public void setAntennaIDs(final UnsignedShortArray value) {
		antennaIDs = value;
	}
	
	public void setTransmitPowers(final UnsignedShortArray value) {
		transmitPowers = value;
	}
	
	/**
	 * Constructor that parses binary.
	 * 
	 * @param binary
	 *            bits to decode.
	 */
	public MOTO_PERFORM_VSWR_CHARACTERIZATION(final LLRPBitList binary) {
		super();
		decodeBinary(binary);
	}
	
	public MOTO_PERFORM_VSWR_CHARACTERIZATION(Custom custom) {
		super();
		decodeBinary(custom.encodeBinary());
	}
}
