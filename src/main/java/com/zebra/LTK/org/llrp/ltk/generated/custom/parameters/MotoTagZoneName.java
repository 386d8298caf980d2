/*
 * Represents a vendor-specific Custom parameter with subtype 707 that holds a UTF-8 zone name,
 * converted between object and bits. The layout is a 32-bit vendor identifier, a 32-bit subtype
 * and then the length-prefixed string. Unlike the fixed-size parameters beside it, the size of the
 * name part is read from the data before the string is cut out. The no-argument constructor sets
 * only the header, and the other constructors decode every field from bits.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoTagZoneName
extends Custom
{

private static final Logger LOGGER = new Logger (MotoTagZoneName.class);

public static final int PARAMETER_SUBTYPE =707;

protected UTF8String_UTF_8 zoneName;


public MotoTagZoneName()
{
	super();

	this.vendorIdentifier = new UnsignedInteger (0xa1);
	this.parameterSubtype = new UnsignedInteger (707);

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
	// The header reads match the other parameters; only the span of the name depends on the input.
	int offset = 0;

	this.vendorIdentifier = new UnsignedInteger(
	IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
	offset += UnsignedInteger.length();

	// parameter-subtype field
	this.parameterSubtype = new UnsignedInteger(
			IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
	offset += UnsignedInteger.length();
	
	
	// length prefix plus the characters it counts
	int zoneNameLength = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryFormat,offset))).toShort()*UTF8String_UTF_8.length()+UnsignedShort.length();
	// The width passed to subList counts the 16-bit count prefix plus the characters, each
	// UTF8String_UTF_8.length() bits wide. With 8-bit characters, a count of 4 at bit 64 gives 4 ×
	// 8 + 16 = 48, so bits 64–111 go to the string, which reads its own prefix.
	this.zoneName = new UTF8String_UTF_8(binaryFormat.subList(offset,zoneNameLength));
	

}

/**
 * Encodes the object's fields into binary format and returns the results.
 *
 * @return binary-encoded object
 */
@Override
public LLRPBitList encodeBinarySpecific ()
{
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


	// The no-argument constructor leaves zoneName null, so setZoneName must run before a new
	// instance is encoded.
	if (null == zoneName)
	{
		LOGGER.warn(" zoneName not set");
	}
	// No separate count prefix is appended here. This matches decoding, which also hands the
	// prefix to UTF8String_UTF_8 along with the characters.
	result.append(zoneName.encodeBinary());
	
	return result;
}

/**
 * get  zoneName.
 *
 * @return zoneName.
 */
public UTF8String_UTF_8 getZoneName ()
{
return zoneName;
}

/**
 * Set zoneName.
 *
 * @param zoneName
 *            zoneName.
 */
public void setZoneName (UTF8String_UTF_8 zoneName)
{
	this.zoneName = zoneName;
}


public MotoTagZoneName(LLRPBitList binaryFormat){
	super();
	decodeBinary(binaryFormat);
}

public MotoTagZoneName (Custom cus)
{
	super ();
	decodeBinary (cus.encodeBinary());
}

@Override
public String getName()
{
	return "$parameter.Name";
}
}
