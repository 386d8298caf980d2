/*
 * Represents the vendor-specific LLRP custom parameter, vendor identifier 161 and subtype 1009,
 * that MotoSmartConfigureReaderDiagnostics nests as its report trigger. Its body is a disable bit,
 * seven reserved bits and three 32-bit unsigned values: the report period, the unique-tag
 * threshold and the total-tag threshold. decodeBinarySpecific reads them at fixed offsets, and
 * encodeBinarySpecific writes them back in that same wire order, which differs from the order the
 * fields are declared in. The constructors either preset the identifier and subtype or decode
 * every field from bits or from a re-encoded Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoSmartDiagnosticReportTrigger extends Custom
		 {
	private static final Logger LOGGER = new Logger(MotoSmartDiagnosticReportTrigger.class);

	public static final int PARAMETER_SUBTYPE = 1009;
	//
	//required fields in this parameter
	//
	protected UnsignedInteger reportPeriod;
	protected UnsignedInteger thresholdUniqueTags;
	protected UnsignedInteger thresholdTotalTags;
	protected Bit disable;
	/**
	 * Seven reserved bits that fill out the byte begun by the disable bit. Decoding skips them,
	 * and encoding writes this list as it stands.
	 */
	private BitList reserved0 = new BitList(7);

	public MotoSmartDiagnosticReportTrigger()
	{
		super();
		vendorIdentifier = new UnsignedInteger(161);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

	/**
	 * Length for the fixed length parameter.
	 * @return the length in bits
	 */
	public static Integer length() {
		// Returns 0 on every call.
		Integer ret = 0;

		return ret;
	}

	/**
	 * Decodes the parameter body from the given bits.
	 *
	 * @param binary the bits to decode
	 */
	@Override
	public void decodeBinarySpecific(LLRPBitList binary)
	{
		// Fixed layout in bits: header 0 to 63, disable 64, reserved 65 to 71, reportPeriod 72 to
		// 103, thresholdUniqueTags 104 to 135, thresholdTotalTags 136 to 167.
		Integer start=0;
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start));
		start+=UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start ));
		start+=UnsignedInteger.length();

		disable = new Bit(BitSlicer.sliceBit(binary, start));
		start+=Bit.length();

		 {

			// The reserved bits are skipped by offset only, not stored.
			start+=reserved0.length();
		}
		reportPeriod = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start ));
		start+=UnsignedInteger.length();

		thresholdUniqueTags = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start ));
		start+=UnsignedInteger.length();

		thresholdTotalTags = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start ));
		start+=UnsignedInteger.length();

		return ;
	}

	@Override
	public LLRPBitList encodeBinarySpecific()
	{
		// With all fields set this builds 32+32+1+7+3×32 = 168 bits, matching the layout
		// decodeBinarySpecific reads.
		LLRPBitList result = new LLRPBitList();

		if (vendorIdentifier == null)
		{
			LOGGER.error(""
					+ " vendorIdentifier not set");
		}

		result.append(vendorIdentifier.encodeBinary());

		if (parameterSubtype == null)
		{
			LOGGER.error(""
					+ " parameterSubtype not set");
		}

		result.append(parameterSubtype.encodeBinary());

		if (disable == null)
		{
			LOGGER.error(""
					+ " disable not set");
		}

		result.append(disable.encodeBinary());
 {

			// The reserved bits go between disable and reportPeriod, so reportPeriod starts at bit
			// 72, a multiple of 8.
			result.append(reserved0.encodeBinary());
		}
		if (reportPeriod == null)
		{
			LOGGER.error(""
					+ " reportPeriod not set");
		}

		result.append(reportPeriod.encodeBinary());

		if (thresholdUniqueTags == null)
		{
			LOGGER.error(""
					+ " thresholdUniqueTags not set");
		}

		result.append(thresholdUniqueTags.encodeBinary());

		if (thresholdTotalTags == null)
		{
			LOGGER.error(""
					+ " thresholdTotalTags not set");
		}

		result.append(thresholdTotalTags.encodeBinary());

		return result;
	}

	//
	//return all of the required fields in this parameter
	//
	public Bit getDisable()
	{
		return this.disable;
	}

	@Override
	public String getName()
	{
		return "$parameter.Name";
	}

	public UnsignedInteger getReportPeriod()
	{
		return this.reportPeriod;
	}

	public UnsignedInteger getThresholdTotalTags()
	{
		return this.thresholdTotalTags;
	}

	public UnsignedInteger getThresholdUniqueTags()
	{
		return this.thresholdUniqueTags;
	}

	public void setDisable(Bit disable)
	{
		this.disable = disable;
	}

	public void setReportPeriod(UnsignedInteger reportPeriod)
	{
		this.reportPeriod = reportPeriod;
	}

	public void setThresholdTotalTags(UnsignedInteger thresholdTotalTags)
	{
		this.thresholdTotalTags = thresholdTotalTags;
	}

	public void setThresholdUniqueTags(UnsignedInteger thresholdUniqueTags)
	{
		this.thresholdUniqueTags = thresholdUniqueTags;
	}

	@SuppressWarnings("unused")
	public MotoSmartDiagnosticReportTrigger(LLRPBitList binary)
	{
		decodeBinary(binary);
	}

	/**
	 * Re-encodes the given Custom and decodes those bits into this type's fields.
	 */
	public MotoSmartDiagnosticReportTrigger(Custom parameter){
		decodeBinary(parameter.encodeBinary());
	}


}
