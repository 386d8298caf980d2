/*
 * Models a vendor-specific Custom parameter that carries three 32-bit unsigned values:
 * timeSinceFirst, timeSinceLast and generic. Decoding and encoding both use the fixed order vendor
 * identifier, subtype, timeSinceFirst, timeSinceLast, generic. A fully set body is therefore five
 * 32-bit fields, 160 bits in all.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

public class MotoPortalDirectionalityEngineerParameter extends Custom {	
	// TLV
	public static final int PARAMETER_SUBTYPE = 507;

    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoPortalDirectionalityEngineerParameter.class);

	protected UnsignedInteger timeSinceFirst;
	protected UnsignedInteger timeSinceLast;
	protected UnsignedInteger generic;

	/**
	 * Presets vendor identifier 161 and subtype 507. The three value fields still have to be set
	 * before encoding.
	 */
	public MotoPortalDirectionalityEngineerParameter() {
		super();
		this.vendorIdentifier = new UnsignedInteger(161);            
		this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);        
	}

	public static Integer length()  { return 0; }

	@Override
	public void decodeBinarySpecific(LLRPBitList binary) {
		int offset;
		Integer lastBit;


		// Bit offsets: vendor identifier 0, subtype 32, timeSinceFirst 64, timeSinceLast 96,
		// generic 128. The offset finishes at 160.
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, 0));
		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset = UnsignedInteger.length()));
		timeSinceFirst = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset += UnsignedInteger.length()));
		timeSinceLast = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset += UnsignedInteger.length()));
		generic = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset += UnsignedInteger.length()));
		lastBit = offset += UnsignedInteger.length();
	}

	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList binary = new LLRPBitList();

		// Each unset field is logged as a warning just before its encodeBinary is appended. The
		// append order mirrors decodeBinarySpecific, so moving one field means moving it in both
		// places.
		if(vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
		binary.append(vendorIdentifier.encodeBinary());
		if(parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
		binary.append(parameterSubtype.encodeBinary());
		if(timeSinceFirst == null) LOGGER.warn(" timeSinceFirst not set");
		binary.append(timeSinceFirst.encodeBinary());
		if(timeSinceLast == null) LOGGER.warn(" timeSinceLast not set");
		binary.append(timeSinceLast.encodeBinary());
		if(generic == null) LOGGER.warn(" generic not set");
		binary.append(generic.encodeBinary());

		return binary;
	}

	public UnsignedInteger getGeneric() {
		return generic;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public UnsignedInteger getTimeSinceFirst() {
		return timeSinceFirst;
	}

	public UnsignedInteger getTimeSinceLast() {
		return timeSinceLast;
	}

	public void setGeneric(UnsignedInteger generic) {
		this.generic = generic;
	}

	public void setTimeSinceFirst(UnsignedInteger timeSinceFirst) {
		this.timeSinceFirst = timeSinceFirst;
	}

	public void setTimeSinceLast(UnsignedInteger timeSinceLast) {
		this.timeSinceLast = timeSinceLast;
	}

	/**
	 * Fills every field from the given bits through the inherited decodeBinary.
	 */
	public MotoPortalDirectionalityEngineerParameter(LLRPBitList binary) {
		decodeBinary(binary);
	}

	/**
	 * Encodes a generic Custom and decodes those bits as this type; the subtype is not checked.
	 */
	public MotoPortalDirectionalityEngineerParameter(Custom customParam) {
		decodeBinary(customParam.encodeBinary());
	}
	
}
