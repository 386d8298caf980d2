/*
 * Represents a vendor-specific Custom parameter with subtype 122 that carries one report-format
 * value, and moves it between an object and its bit form. The layout is a 32-bit vendor
 * identifier, a 32-bit subtype, then MotoReportFormat.length() bits for the format.
 * decodeBinarySpecific reads those fields and encodeBinarySpecific writes them in that same order.
 * The constructors either set the header for a new instance or decode one from bits.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoReportFormat;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoTagReportMode
extends Custom
{

private static final Logger LOGGER = new Logger(
		MotoTagReportMode.class);

public static final int PARAMETER_SUBTYPE = 122;

protected MotoReportFormat reportFormat;



public MotoTagReportMode(){
	super();

	this.vendorIdentifier = new UnsignedInteger(0xa1);
	this.parameterSubtype = new UnsignedInteger(122);

}


public static Integer length () {
	return 0;
}

/**
 * Decodes this object's fields from binary-encoded data.
 *
 * @param binaryFormat
 *            binary-encoded object
 */
@Override
public void decodeBinarySpecific(LLRPBitList binaryFormat) {
	// The format field starts at bit 64, right after the two 32-bit header words.
	int offset = 0;

	this.vendorIdentifier = new UnsignedInteger(
	 IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
	offset += UnsignedInteger.length();


	// parameter-subtype field
	this.parameterSubtype = new UnsignedInteger(
			IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
	offset += UnsignedInteger.length();


	// subList takes a start and a length, so MotoReportFormat receives exactly its own width of
	// bits, starting at bit 64.
	this.reportFormat = new MotoReportFormat(binaryFormat.subList(offset,
	                MotoReportFormat.length()));
	        offset += MotoReportFormat.length();
}

/**
 * Encodes the object's fields into binary format and returns the results.
 *
 * @return binary-encoded object
 */
@Override
public LLRPBitList encodeBinarySpecific() {
	LLRPBitList result = new LLRPBitList();


	if (null == vendorIdentifier) {
		LOGGER.warn(" vendorIdentifier not set");
	}
	result.append(vendorIdentifier.encodeBinary());
	
	// parameter-subtype field
	if (null == parameterSubtype) {
		LOGGER.warn(" parameterSubtype not set");
	}
	result.append(parameterSubtype.encodeBinary());


	// The constructors give reportFormat no default, so setReportFormat has to run before a new
	// instance is encoded.
	if (null == reportFormat) {
		LOGGER.warn(" reportFormat not set");
	}
	result.append(reportFormat.encodeBinary());

	return result;
}

/**
 * get reportFormat.
 *
 * @return reportFormat.
 */
public MotoReportFormat getReportFormat() {
return reportFormat;
}

/**
 * Set reportFormat.
 *
 * @param form
 *            reportFormat.
 */
public void setReportFormat(MotoReportFormat form) {
this.reportFormat = form;
}


public MotoTagReportMode(LLRPBitList binaryFormat){
	super();
	decodeBinary(binaryFormat);
}

public MotoTagReportMode(Custom cus){
	super();
	// Re-encodes the generic parameter and decodes the resulting bits with this class's layout.
	decodeBinary(cus.encodeBinary());
}


@Override
public String getName() {
	return "$parameter.Name";
}
}
