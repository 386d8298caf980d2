/*
 * Represents a vendor-specific Custom parameter with subtype 706 that holds one 16-bit zone
 * identifier. It is encoded and decoded as a 32-bit vendor identifier, a 32-bit subtype and the
 * 16-bit value, 80 bits in all. The no-argument constructor sets only the header, so setZoneID
 * must be called before encodeBinarySpecific. The other two constructors fill every field by
 * decoding bits, either given directly or obtained by re-encoding a generic Custom parameter.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoTagZoneID
extends Custom
{

private static final Logger LOGGER = new Logger (MotoTagZoneID.class);

public static final int PARAMETER_SUBTYPE = 706;

protected UnsignedShort zoneID;


public MotoTagZoneID()
{
	super();

	this.vendorIdentifier = new UnsignedInteger (0xa1);
	this.parameterSubtype = new UnsignedInteger (706);

}


public static Integer length ()
{
	return 0;
}

/**
 * Decodes this object's fields from binary-encoded data.
 *
 * @param binaryFormat
 *            binary-encoded object
 */
@Override
public void decodeBinarySpecific (LLRPBitList binaryFormat)
{
	int offset = 0;

	this.vendorIdentifier = new UnsignedInteger(
	IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
	offset += UnsignedInteger.length();

	// parameter-subtype field
	this.parameterSubtype = new UnsignedInteger(
			IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
	offset += UnsignedInteger.length();

	// The zone ID occupies bits 64–79. For example, an input whose bits 64–79 are 0000000000000101
	// decodes to zone 5.
	this.zoneID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryFormat,offset));
	offset+=UnsignedShort.length();

}

/**
 * Encodes the object's fields into binary format and returns the results.
 *
 * @return binary-encoded object
 */
@Override
public LLRPBitList encodeBinarySpecific ()
{
	// Written in the same order decodeBinarySpecific reads, so the header and the zone ID make a
	// round trip unchanged.
	LLRPBitList result = new LLRPBitList();

	if (null == vendorIdentifier)
	{
		LOGGER.warn(" vendorIdentifier not set");
	}
	result.append(vendorIdentifier.encodeBinary());
	
	// parameter-subtype field
	if (null == parameterSubtype)
	{
		LOGGER.warn(" parameterSubtype not set");
	}
	result.append(parameterSubtype.encodeBinary());


	if (null == zoneID)
	{
		LOGGER.warn(" zoneID not set");
	}
	result.append(zoneID.encodeBinary());
	
	return result;
}

/**
 * get  zoneID.
 *
 * @return zoneID.
 */
public UnsignedShort getZoneID ()
{
return zoneID;
}

/**
 * Set zoneID.
 *
 * @param zoneID
 *            zoneID.
 */
public void setZoneID (UnsignedShort zoneID)
{
	this.zoneID = zoneID;
}


public MotoTagZoneID(LLRPBitList binaryFormat){
	super();
	decodeBinary(binaryFormat);
}

public MotoTagZoneID (Custom cus)
{
	super ();
	// Converts a generic Custom parameter by re-encoding it and decoding those bits with this
	// class's layout.
	decodeBinary (cus.encodeBinary());
}

@Override
public String getName()
{
	return "$parameter.Name";
}
}
