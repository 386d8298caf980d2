/*
 * Models a vendor-specific Custom parameter for one directionality event: a 64-bit microsecond
 * timestamp, a 16-bit source ID and an 8-bit confidence. decodeBinarySpecific walks the body with
 * a running bit offset, and encodeBinarySpecific appends the same fields in the same order.
 * MotoPortalDirectionalityEventList decodes each of its child parameters with this class.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedLong_DATETIME;
import org.llrp.ltk.types.UnsignedShort;

public class MotoPortalDirectionalityEventEntry extends Custom
{	
	// TLV
	public static final int PARAMETER_SUBTYPE = 275;

    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoPortalDirectionalityEventEntry.class);

	protected UnsignedLong_DATETIME microseconds;
	protected UnsignedShort sourceID;
	protected UnsignedByte confidence;

	/**
	 * Presets vendor identifier 161 and subtype 275. microseconds, sourceID and confidence still
	 * have to be set before encoding.
	 */
	public MotoPortalDirectionalityEventEntry() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);            
		this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);        
	}

	public static Integer length()  { return 0; }

	@Override
	public void decodeBinarySpecific(LLRPBitList binary) {
		int offset;
		Integer lastBit;


		// Layout in bits: vendor identifier 0–31, subtype 32–63, microseconds 64–127, sourceID
		// 128–143, confidence 144–151. The offset ends at 152.
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, 0));
		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset = UnsignedInteger.length()));
		microseconds = new UnsignedLong_DATETIME(binary.subList(offset += UnsignedInteger.length(),  UnsignedLong_DATETIME.length()));
		sourceID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, offset += UnsignedLong_DATETIME.length()));
		confidence = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, offset += UnsignedShort.length()));
		lastBit = offset += UnsignedByte.length();
	}

	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList binary = new LLRPBitList();

		// Each unset field is logged as a warning before its encodeBinary is appended. The order
		// must stay aligned with decodeBinarySpecific, because the reader finds fields by position
		// only.
		if(vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
		binary.append(vendorIdentifier.encodeBinary());
		if(parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
		binary.append(parameterSubtype.encodeBinary());
		if(microseconds == null) LOGGER.warn(" microseconds not set");
		binary.append(microseconds.encodeBinary());
		if(sourceID == null) LOGGER.warn(" sourceID not set");
		binary.append(sourceID.encodeBinary());
		if(confidence == null) LOGGER.warn(" confidence not set");
		binary.append(confidence.encodeBinary());

		return binary;
	}

	public UnsignedByte getConfidence() {
		return confidence;
	}

	public UnsignedLong_DATETIME getMicroseconds() {
		return microseconds;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public UnsignedShort getSourceID() {
		return sourceID;
	}

	public void setConfidence(UnsignedByte confidence) {
		this.confidence = confidence;
	}

	public void setMicroseconds(UnsignedLong_DATETIME microseconds) {
		this.microseconds = microseconds;
	}

	public void setSourceID(UnsignedShort sourceID) {
		this.sourceID = sourceID;
	}
	
	/**
	 * Fills every field from the given bits through the inherited decodeBinary.
	 */
	public MotoPortalDirectionalityEventEntry(LLRPBitList binary) {
		decodeBinary(binary);
	}

	/**
	 * Encodes a generic Custom and decodes those bits as an event entry; the subtype is not
	 * checked.
	 */
	public MotoPortalDirectionalityEventEntry(Custom customParam) {
		decodeBinary(customParam.encodeBinary());
	}
}
