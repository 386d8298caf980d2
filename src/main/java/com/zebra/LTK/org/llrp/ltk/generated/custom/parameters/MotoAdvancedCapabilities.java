package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

/**
 * Custom parameter with a 32-bit version followed by seven capability flags and one reserved bit.
 */
public class MotoAdvancedCapabilities extends Custom {

	private static final Logger LOGGER = new Logger(MotoAdvancedCapabilities.class);

	public static final int PARAMETER_SUBTYPE = 110;

	/** Class-local variable, contains value of the Custom Parameter Fields */

	protected Bit canReportGPS;

	protected Bit canReportPhase;

	protected Bit canSupportAntennaRFConfig;

	protected Bit canSupportLogicalAntenna;

	protected Bit canSupportPeriodicTagReports;

	protected Bit canSupportSledBatteryStatus;

	protected Bit canSupportZone;

	protected UnsignedInteger version;

	/**
	 * One reserved bit pads the seven flags to a full byte. It is skipped on decode and written
	 * with its default content on encode.
	 */
	private BitList reserved0 = new BitList(1);

	/** Constructor */
	public MotoAdvancedCapabilities() {

		// Defaults to vendor identifier 161 and subtype 110; decoding replaces both with the
		// values read from the bits.
		this.vendorIdentifier = new UnsignedInteger(161);

		this.parameterSubtype = new UnsignedInteger(110);
	}

	/**
	 * Length of the parameter; always 0
	 */
	public static Integer length() {
		// Returns 0, not the encoded size of this parameter.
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

		// The version follows the two header integers, so it starts at bit 2 *
		// UnsignedInteger.length().
		version = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(bitList, offset));
		offset += UnsignedInteger.length();

		// Flag order on the wire is phase, zone, antenna RF config, periodic tag reports, sled
		// battery status, logical antenna, then GPS. This is not the order the fields are declared
		// in, and encodeBinarySpecific must keep the same sequence.
		canReportPhase = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		canSupportZone = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		canSupportAntennaRFConfig = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		canSupportPeriodicTagReports = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		canSupportSledBatteryStatus = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		canSupportLogicalAntenna = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		canReportGPS = new Bit(BitSlicer.sliceBit(bitList, offset));
		offset += Bit.length();

		// Only advances past the reserved bit. Its value in the input is never read, so any
		// content there is ignored.
		offset += reserved0.length();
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

		// Each null field is only logged, and the append that follows then throws a
		// NullPointerException. All seven flags and the version must therefore be set before
		// encoding.
		resultBitList.append(this.vendorIdentifier.encodeBinary());

		if (this.parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}

		resultBitList.append(this.parameterSubtype.encodeBinary());

		if (this.version == null) {
			LOGGER.warn(" version not set");
		}

		resultBitList.append(this.version.encodeBinary());

		if (this.canReportPhase == null) {
			LOGGER.warn(" canReportPhase not set");
		}

		resultBitList.append(this.canReportPhase.encodeBinary());

		if (this.canSupportZone == null) {
			LOGGER.warn(" canSupportZone not set");
		}

		resultBitList.append(this.canSupportZone.encodeBinary());

		if (this.canSupportAntennaRFConfig == null) {
			LOGGER.warn(" canSupportAntennaRFConfig not set");
		}

		resultBitList.append(this.canSupportAntennaRFConfig.encodeBinary());

		if (this.canSupportPeriodicTagReports == null) {
			LOGGER.warn(" canSupportPeriodicTagReports not set");
		}

		resultBitList.append(this.canSupportPeriodicTagReports.encodeBinary());

		if (this.canSupportSledBatteryStatus == null) {
			LOGGER.warn(" canSupportSledBatteryStatus not set");
		}

		resultBitList.append(this.canSupportSledBatteryStatus.encodeBinary());

		if (this.canSupportLogicalAntenna == null) {
			LOGGER.warn(" canSupportLogicalAntenna not set");
		}

		resultBitList.append(this.canSupportLogicalAntenna.encodeBinary());

		if (this.canReportGPS == null) {
			LOGGER.warn(" canReportGPS not set");
		}

		resultBitList.append(this.canReportGPS.encodeBinary());

		// Appends the reserved bit so the flags end on a byte boundary, matching the width the
		// decoder skips.
		resultBitList.append(this.reserved0.encodeBinary());

		return resultBitList;
	}

	/**
	 * Gets a CanReportGPS parameter from the Custom Parameter
	 * 
	 * @return the CanReportGPS parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanReportGPS() {
		return canReportGPS;
	}

	/**
	 * Gets a CanReportPhase parameter from the Custom Parameter
	 * 
	 * @return the CanReportPhase parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanReportPhase() {
		return canReportPhase;
	}

	/**
	 * Gets a CanSupportAntennaRFConfig parameter from the Custom Parameter
	 * 
	 * @return the CanSupportAntennaRFConfig parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanSupportAntennaRFConfig() {
		return canSupportAntennaRFConfig;
	}

	/**
	 * Gets a CanSupportLogicalAntenna parameter from the Custom Parameter
	 * 
	 * @return the CanSupportLogicalAntenna parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanSupportLogicalAntenna() {
		return canSupportLogicalAntenna;
	}

	/**
	 * Gets a CanSupportPeriodicTagReports parameter from the Custom Parameter
	 * 
	 * @return the CanSupportPeriodicTagReports parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanSupportPeriodicTagReports() {
		return canSupportPeriodicTagReports;
	}

	/**
	 * Gets a CanSupportSledBatteryStatus parameter from the Custom Parameter
	 * 
	 * @return the CanSupportSledBatteryStatus parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanSupportSledBatteryStatus() {
		return canSupportSledBatteryStatus;
	}

	/**
	 * Gets a CanSupportZone parameter from the Custom Parameter
	 * 
	 * @return the CanSupportZone parameter of the Custom Parameter
	 * 
	 */
	public Bit getCanSupportZone() {
		return canSupportZone;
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
	 * Gets a Version parameter from the Custom Parameter
	 * 
	 * @return the Version parameter of the Custom Parameter
	 * 
	 */
	public UnsignedInteger getVersion() {
		return version;
	}

	/**
	 * @param value
	 *            the value of the canReportGPS parameter of the Custom parameter
	 * 
	 */
	public void setCanReportGPS(Bit value) {
		canReportGPS = value;
	}

	/**
	 * @param value
	 *            the value of the canReportPhase parameter of the Custom
	 *            parameter
	 * 
	 */
	public void setCanReportPhase(Bit value) {
		canReportPhase = value;
	}

	/**
	 * @param value
	 *            the value of the canSupportAntennaRFConfig parameter of the
	 *            Custom parameter
	 * 
	 */
	public void setCanSupportAntennaRFConfig(Bit value) {
		canSupportAntennaRFConfig = value;
	}

	/**
	 * @param value
	 *            the value of the canSupportLogicalAntenna parameter of the
	 *            Custom parameter
	 * 
	 */
	public void setCanSupportLogicalAntenna(Bit value) {
		canSupportLogicalAntenna = value;
	}

	/**
	 * @param value
	 *            the value of the canSupportPeriodicTagReports parameter of the
	 *            Custom parameter
	 * 
	 */
	public void setCanSupportPeriodicTagReports(Bit value) {
		canSupportPeriodicTagReports = value;
	}

	/**
	 * @param value
	 *            the value of the canSupportSledBatteryStatus parameter of the
	 *            Custom parameter
	 * 
	 */
	public void setCanSupportSledBatteryStatus(Bit value) {
		canSupportSledBatteryStatus = value;
	}

	/**
	 * @param value
	 *            the value of the canSupportZone parameter of the Custom parameter
	 * 
	 */
	public void setCanSupportZone(Bit value) {
		canSupportZone = value;
	}

	/**
	 * @param value
	 *            the value of the version parameter of the Custom parameter
	 * 
	 */
	public void setVersion(UnsignedInteger value) {
		version = value;
	}

	public MotoAdvancedCapabilities(LLRPBitList bitList) {
		decodeBinary(bitList);
	}

	/**
	 * Rebuilds from another Custom through its encoded bits, so that parameter must encode the
	 * same layout.
	 */
	public MotoAdvancedCapabilities(Custom param) {
		decodeBinary(param.encodeBinary());
	}

}
