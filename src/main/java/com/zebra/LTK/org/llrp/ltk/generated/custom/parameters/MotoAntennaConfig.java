package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

/**
 * Container custom parameter with up to four optional nested Custom parameters, read and written
 * in a fixed order.
 */
public class MotoAntennaConfig extends Custom {

	private static final Logger LOGGER = new Logger(MotoAntennaConfig.class);

	/**
	 * Subtype 703 identifies this container among the vendor 161 custom parameters.
	 */
	public static final int PARAMETER_SUBTYPE = 703;

	/** Class-local variable, contains value of the Custom Parameter Fields */

	private MotoAntennaExtendedOnTime motoAntennaExtendedOnTime;

	private MotoAntennaPhysicalPortConfig motoAntennaPhysicalPortConfig;

	private MotoAntennaQueryConfig motoAntennaQueryConfig;

	private MotoAntennaStopCondition motoAntennaStopCondition;

	/** Constructor */
	public MotoAntennaConfig() {

		this.vendorIdentifier = new UnsignedInteger(161);

		this.parameterSubtype = new UnsignedInteger(703);
	}

	/**
	 * Length of the parameter; always 0
	 */
	public static Integer length() {
		// Returns 0, so a caller cannot use this length to size the container.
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

		// paramLenTemp is the bit width of the nested parameter. paramLengthTemp is the byte
		// length read from that parameter's header.
		int paramLenTemp = 0;
		int paramLengthTemp = 0;

		// optional MotoAntennaStopCondition
		paramLenTemp = 0;
		paramLengthTemp = 0;

		// Each optional slot is tried only while bits remain, so a short list leaves the later
		// fields null.
		if (offset < bitList.length()) {
			LLRPNumberType paramType;
			// extract parameter type
			if (bitList.get(offset)) {
				paramType = new SignedShort(bitList.subList(offset + 1, 7));
			} else {
				paramType = new SignedShort(bitList.subList(offset + 6, 10));
				paramLengthTemp = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, offset + 16))
						.toShort();
			}
			// The Custom type and the subtype at bit 64 of the nested parameter must both match, so a
			// later optional parameter is left for its own slot.
			if (paramType.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
					offset + 64)).toInteger() == MotoAntennaStopCondition.PARAMETER_SUBTYPE) {
				if (bitList.get(offset)) {
					paramLenTemp = MotoAntennaStopCondition.length();
				} else {
					// The header gives a length in bytes, so multiply by 8 to get bits; for
					// example, a length of 14 gives 112 bits.
					paramLenTemp = paramLengthTemp * 8;
				}
				motoAntennaStopCondition = new MotoAntennaStopCondition(bitList.subList(offset, paramLenTemp));
				offset += paramLenTemp;
			} else {
				// A parameter that is not a stop condition is left unread, and the offset stays where
				// it is for the next slot.
				LOGGER.getClass();
			}
		}

		// optional MotoAntennaPhysicalPortConfig
		paramLenTemp = 0;
		paramLengthTemp = 0;

		// Same type check and length read as the slot above, applied to the physical port config.
		if (offset < bitList.length()) {
			LLRPNumberType paramType;
			// extract parameter type
			if (bitList.get(offset)) {
				paramType = new SignedShort(bitList.subList(offset + 1, 7));
			} else {
				paramType = new SignedShort(bitList.subList(offset + 6, 10));
				paramLengthTemp = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, offset + 16))
						.toShort();
			}
			if (paramType.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
					offset + 64)).toInteger() == MotoAntennaPhysicalPortConfig.PARAMETER_SUBTYPE) {
				if (bitList.get(offset)) {
					paramLenTemp = MotoAntennaPhysicalPortConfig.length();
				} else {
					paramLenTemp = paramLengthTemp * 8;
				}
				motoAntennaPhysicalPortConfig = new MotoAntennaPhysicalPortConfig(
						bitList.subList(offset, paramLenTemp));
				offset += paramLenTemp;
			} else {
				LOGGER.getClass();
			}
		}

		// optional MotoAntennaQueryConfig
		paramLenTemp = 0;
		paramLengthTemp = 0;

		// Same pattern for the query config.
		if (offset < bitList.length()) {
			LLRPNumberType paramType;
			// extract parameter type
			if (bitList.get(offset)) {
				paramType = new SignedShort(bitList.subList(offset + 1, 7));
			} else {
				paramType = new SignedShort(bitList.subList(offset + 6, 10));
				paramLengthTemp = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, offset + 16))
						.toShort();
			}
			if (paramType.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList,
					offset + 64)).toInteger() == MotoAntennaQueryConfig.PARAMETER_SUBTYPE) {
				if (bitList.get(offset)) {
					paramLenTemp = MotoAntennaQueryConfig.length();
				} else {
					paramLenTemp = paramLengthTemp * 8;
				}
				motoAntennaQueryConfig = new MotoAntennaQueryConfig(bitList.subList(offset, paramLenTemp));
				offset += paramLenTemp;
			} else {
				LOGGER.getClass();
			}
		}

		// optional MotoAntennaExtendedOnTime
		paramLenTemp = 0;
		paramLengthTemp = 0;

		// Last optional slot; bits left after it are ignored.
		if (offset < bitList.length()) {
			LLRPNumberType paramType;
			// extract parameter type
			if (bitList.get(offset)) {
				paramType = new SignedShort(bitList.subList(offset + 1, 7));
			} else {
				paramType = new SignedShort(bitList.subList(offset + 6, 10));
				paramLengthTemp = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(bitList, offset + 16))
						.toShort();
			}
			if (paramType.equals(Custom.TYPENUM)) {
				if (bitList.get(offset)) {
					paramLenTemp = MotoAntennaExtendedOnTime.length();
				} else {
					paramLenTemp = paramLengthTemp * 8;
				}
				motoAntennaExtendedOnTime = new MotoAntennaExtendedOnTime(bitList.subList(offset, paramLenTemp));
				offset += paramLenTemp;
			} else {
				LOGGER.getClass();
			}
		}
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

		// Nested parameters are written only when set, in the same order the decoder reads them.
		// Changing this order would make a decode place parameters into the wrong fields.
		if (this.motoAntennaStopCondition != null) {
			LOGGER.getClass();
			resultBitList.append(this.motoAntennaStopCondition.encodeBinary());
		}

		if (this.motoAntennaPhysicalPortConfig != null) {
			LOGGER.getClass();
			resultBitList.append(this.motoAntennaPhysicalPortConfig.encodeBinary());
		}

		if (this.motoAntennaQueryConfig != null) {
			LOGGER.getClass();
			resultBitList.append(this.motoAntennaQueryConfig.encodeBinary());
		}

		if (this.motoAntennaExtendedOnTime != null) {
			LOGGER.getClass();
			resultBitList.append(this.motoAntennaExtendedOnTime.encodeBinary());
		}

		return resultBitList;
	}

	/**
	 * Gets a MotoAntennaExtendedOnTime parameter from the Custom Parameter
	 * 
	 * @return the MotoAntennaExtendedOnTime parameter of the Custom Parameter
	 * 
	 */
	public MotoAntennaExtendedOnTime getMotoAntennaExtendedOnTime() {
		return motoAntennaExtendedOnTime;
	}

	/**
	 * Gets a MotoAntennaPhysicalPortConfig parameter from the Custom Parameter
	 * 
	 * @return the MotoAntennaPhysicalPortConfig parameter of the Custom Parameter
	 * 
	 */
	public MotoAntennaPhysicalPortConfig getMotoAntennaPhysicalPortConfig() {
		return motoAntennaPhysicalPortConfig;
	}

	/**
	 * Gets a MotoAntennaQueryConfig parameter from the Custom Parameter
	 * 
	 * @return the MotoAntennaQueryConfig parameter of the Custom Parameter
	 * 
	 */
	public MotoAntennaQueryConfig getMotoAntennaQueryConfig() {
		return motoAntennaQueryConfig;
	}

	/**
	 * Gets a MotoAntennaStopCondition parameter from the Custom Parameter
	 * 
	 * @return the MotoAntennaStopCondition parameter of the Custom Parameter
	 * 
	 */
	public MotoAntennaStopCondition getMotoAntennaStopCondition() {
		return motoAntennaStopCondition;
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
	 *            the value of the motoAntennaExtendedOnTime parameter of the Custom
	 *            parameter
	 * 
	 */
	public void setMotoAntennaExtendedOnTime(MotoAntennaExtendedOnTime value) {
		motoAntennaExtendedOnTime = value;
	}

	/**
	 * @param value
	 *            the value of the motoAntennaPhysicalPortConfig parameter of the
	 *            Custom parameter
	 * 
	 */
	public void setMotoAntennaPhysicalPortConfig(MotoAntennaPhysicalPortConfig value) {
		motoAntennaPhysicalPortConfig = value;
	}

	/**
	 * @param value
	 *            the value of the motoAntennaQueryConfig parameter of the Custom
	 *            parameter
	 * 
	 */
	public void setMotoAntennaQueryConfig(MotoAntennaQueryConfig value) {
		motoAntennaQueryConfig = value;
	}

	/**
	 * @param value
	 *            the value of the motoAntennaStopCondition parameter of the Custom
	 *            parameter
	 * 
	 */
	public void setMotoAntennaStopCondition(MotoAntennaStopCondition value) {
		motoAntennaStopCondition = value;
	}

	public MotoAntennaConfig(LLRPBitList bitList) {
		decodeBinary(bitList);
	}

	public MotoAntennaConfig(Custom param) {
		decodeBinary(param.encodeBinary());
	}

}
