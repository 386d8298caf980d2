/*
 * Represents a vendor capability parameter carried inside an LLRP Custom parameter, holding a
 * version number and six single-bit capability flags. The no-argument constructor stamps vendor
 * identifier 0xA1 and subtype 0x1. The other two constructors fill the fields by decoding bits,
 * which are either passed in directly or obtained by re-encoding a generic Custom.
 * decodeBinarySpecific and encodeBinarySpecific walk the same field order, so a change to one must
 * be mirrored in the other or a round trip will misalign every later field.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoGeneralCapabilities extends Custom {
	private static final Logger LOGGER = new Logger(MotoGeneralCapabilities.class);

	/**
	 * Equals the subtype the no-argument constructor writes. Decoding does not check the incoming
	 * subtype against it; it keeps whatever value the bits carry.
	 */
	public static final int PARAMETER_SUBTYPE = 0x1;

	protected UnsignedInteger version;
	protected Bit canGetGeneralParams;
	protected Bit canReportPartNumber;
	protected Bit canReportRadioVersion;
	protected Bit canSupportRadioPowerState;
	protected Bit canSupportRadioTransmitDelay;
	protected Bit canSupportZebraTrigger;
	/**
	 * Pads the six flags out to eight bits (6 + 2). Decoding steps over these bits, and encoding
	 * writes this list's own bits in their place.
	 */
	private BitList reserved0 = new BitList(2);

	public MotoGeneralCapabilities() {
		super();

		this.vendorIdentifier = new UnsignedInteger(0xA1);
		this.parameterSubtype = new UnsignedInteger(0x1);
	}

	public static Integer length() {
		return 0;
	}

	// decode Binary specific code
	public void decodeBinarySpecific(LLRPBitList binarySpecificFormat) {
		// fromIndex is a bit offset that each field advances by its own width. Every read
		// therefore depends on the widths of all the fields before it.
		Integer fromIndex = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		version = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		// The six flags sit in consecutive single bits right after version, in the order
		// canGetGeneralParams through canSupportZebraTrigger. Reordering these reads changes which
		// capability each bit is taken as.
		canGetGeneralParams = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		canReportPartNumber = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		canReportRadioVersion = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		canSupportRadioPowerState = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		canSupportRadioTransmitDelay = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		canSupportZebraTrigger = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		// The reserved bits are skipped and their contents discarded, so they never reach any
		// field.
		fromIndex += reserved0.length();

	}

	// encode Binary specific code
	public LLRPBitList encodeBinarySpecific() {
		// Appends the fields in exactly the decode order. A null field is reported through the
		// logger before its append is attempted.
		LLRPBitList resultBits = new LLRPBitList();
		if (vendorIdentifier == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}
		resultBits.append(vendorIdentifier.encodeBinary());
		if (parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}
		resultBits.append(parameterSubtype.encodeBinary());
		if (version == null) {
			LOGGER.warn(" version not set");
		}
		resultBits.append(version.encodeBinary());
		if (canGetGeneralParams == null) {
			LOGGER.warn(" canGetGeneralParams not set");
		}
		resultBits.append(canGetGeneralParams.encodeBinary());
		if (canReportPartNumber == null) {
			LOGGER.warn(" canReportPartNumber not set");
		}
		resultBits.append(canReportPartNumber.encodeBinary());
		if (canReportRadioVersion == null) {
			LOGGER.warn(" canReportRadioVersion not set");
		}
		resultBits.append(canReportRadioVersion.encodeBinary());
		if (canSupportRadioPowerState == null) {
			LOGGER.warn(" canSupportRadioPowerState not set");
		}
		resultBits.append(canSupportRadioPowerState.encodeBinary());
		if (canSupportRadioTransmitDelay == null) {
			LOGGER.warn(" canSupportRadioTransmitDelay not set");
		}
		resultBits.append(canSupportRadioTransmitDelay.encodeBinary());
		if (canSupportZebraTrigger == null) {
			LOGGER.warn(" canSupportZebraTrigger not set");
		}
		resultBits.append(canSupportZebraTrigger.encodeBinary());

		// The reserved padding goes last, which keeps the flag group at a full eight bits.
		resultBits.append(reserved0.encodeBinary());
		return resultBits;
	}

	public Bit getCanGetGeneralParams() {
		return canGetGeneralParams;
	}

	public Bit getCanReportPartNumber() {
		return canReportPartNumber;
	}

	public Bit getCanReportRadioVersion() {
		return canReportRadioVersion;
	}

	public Bit getCanSupportRadioPowerState() {
		return canSupportRadioPowerState;
	}

	public Bit getCanSupportRadioTransmitDelay() {
		return canSupportRadioTransmitDelay;
	}

	public Bit getCanSupportZebraTrigger() {
		return canSupportZebraTrigger;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public UnsignedInteger getVersion() {
		return version;
	}

	public void setCanGetGeneralParams(Bit canGetGeneralParams) {
		this.canGetGeneralParams = canGetGeneralParams;
	}

	public void setCanReportPartNumber(Bit canReportPartNumber) {
		this.canReportPartNumber = canReportPartNumber;
	}

	public void setCanReportRadioVersion(Bit canReportRadioVersion) {
		this.canReportRadioVersion = canReportRadioVersion;
	}

	public void setCanSupportRadioPowerState(Bit canSupportRadioPowerState) {
		this.canSupportRadioPowerState = canSupportRadioPowerState;
	}

	public void setCanSupportRadioTransmitDelay(Bit canSupportRadioTransmitDelay) {
		this.canSupportRadioTransmitDelay = canSupportRadioTransmitDelay;
	}

	public void setCanSupportZebraTrigger(Bit canSupportZebraTrigger) {
		this.canSupportZebraTrigger = canSupportZebraTrigger;
	}

	public void setVersion(UnsignedInteger version) {
		this.version = version;
	}

	/**
	 * Fills the object from raw bits through the inherited decodeBinary. This constructor assigns
	 * no default vendor identifier or subtype first.
	 */
	public MotoGeneralCapabilities(LLRPBitList binaryFormat) {
		super();
		decodeBinary(binaryFormat);
	}

	/**
	 * Converts a generic Custom to this type by encoding it back to bits and decoding those bits.
	 * The given Custom must therefore already hold this parameter's layout.
	 */
	public MotoGeneralCapabilities(Custom custom) {
		super();
		decodeBinary(custom.encodeBinary());
	}

}
