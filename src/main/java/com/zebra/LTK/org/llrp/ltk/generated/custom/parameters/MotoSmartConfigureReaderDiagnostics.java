/*
 * Holds a vendor-specific LLRP custom parameter, vendor identifier 161 and subtype 1007, that
 * configures reader diagnostics. Its body is a disable bit, seven reserved bits, a duration, a
 * period, a hex tag prefix and a nested MotoSmartDiagnosticReportTrigger. decodeBinarySpecific
 * reads these from a bit list at fixed or length-prefixed offsets, rounds up to a byte boundary
 * and then decodes the trigger; encodeBinarySpecific appends them in the same order. The
 * no-argument constructor presets the identifier and subtype, while the other two constructors
 * fill every field by decoding, either from raw bits or from a re-encoded generic Custom
 * parameter.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitArray_HEX;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoSmartConfigureReaderDiagnostics extends Custom
		 {
	private static final Logger LOGGER = new Logger(MotoSmartConfigureReaderDiagnostics.class);

	public static final int PARAMETER_SUBTYPE = 1007;
	//
	//required fields in this parameter
	//
	protected Bit disable;
	protected UnsignedInteger duration;
	/**
	 * Seven reserved bits after disable: decoding only steps over them, and encoding writes this
	 * list's contents as they stand.
	 */
	private BitList reserved0 = new BitList(7);

	protected UnsignedInteger period;
	protected BitArray_HEX smartCeilingTagPrefix;
	private MotoSmartDiagnosticReportTrigger motoSmartDiagnosticReportTrigger;

	public MotoSmartConfigureReaderDiagnostics()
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
		// Offsets count bits: with 32-bit UnsignedInteger fields and a 1-bit Bit, disable sits at
		// 64, duration at 72 after the reserved bits, period at 104 and the prefix length field at
		// 136.
		Integer offset=0;
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,offset));
		offset+=UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,offset ));
		offset+=UnsignedInteger.length();

		disable = new Bit(BitSlicer.sliceBit(binary, offset));
		offset+=Bit.length();

		 {

			// The reserved bits are skipped by offset only and are never stored.
			offset+=reserved0.length();
		}
		duration = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,offset ));
		offset+=UnsignedInteger.length();

		period = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,offset ));
		offset+=UnsignedInteger.length();

		UnsignedShort smartCeilingTagPrefixLength =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary,offset));

		// the hex array is decoded together with its length field
		int smartCeilingTagPrefixBits = UnsignedShort.length()
				+ BitArray_HEX.length()*smartCeilingTagPrefixLength.toShort();
		// The slice starts at the length field and spans it plus the elements, so BitArray_HEX
		// receives the count together with the data.
		smartCeilingTagPrefix = new BitArray_HEX(
				binary.subList(offset, smartCeilingTagPrefixBits)
				);
		offset += smartCeilingTagPrefixBits;

		Integer len;
		//byte allignment, add space if needed
		len = (offset%8 > 0 )?(offset+(8-offset%8)):offset;

		Integer l = 0;
		LLRPNumberType key;
		// The first bit of the nested header selects its form: set means a TV header with a 7-bit
		// type after it, and clear means a TLV header with 6 reserved bits, a 10-bit type and then
		// a 16-bit length in bytes.
		boolean b = binary.get(len);
		if(b){
			key = new SignedShort(binary.subList(len+1, 7));
		}
		else{
			key = new SignedShort(binary.subList(len+6, 10));
			// The TLV length counts bytes, so a length field of 14 gives l=112 bits for the whole
			// trigger, header included.
			l = new UnsignedShort(
					UnsignedShortSlicer.sliceUnsignedShort(binary,len+16)).toShort()*8;

		}
		// The trigger is decoded only when the type read above equals the inherited TYPENUM
		// constant; otherwise it stays unset and an error is logged.
		if(key.equals(TYPENUM)){
			int triggerLength = b?MotoSmartDiagnosticReportTrigger.length(): l;
			motoSmartDiagnosticReportTrigger = new MotoSmartDiagnosticReportTrigger(
					binary.subList(len, triggerLength));
		}else{
			LOGGER.error("parameter "
					+ motoSmartDiagnosticReportTrigger
					+ " not set but it is not optional");
		}
	}

	@Override
	public LLRPBitList encodeBinarySpecific()
	{
		// Fields are appended in the order decodeBinarySpecific reads them: header, disable,
		// reserved bits, duration, period, prefix, then trigger.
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

		// Writes the 7-bit gap between disable and duration that decoding skips.
		result.append(reserved0.encodeBinary());

		if (duration == null)
		{
			LOGGER.error(""
					+ " duration not set");
		}

		result.append(duration.encodeBinary());

		if (period == null)
		{
			LOGGER.error(""
					+ " period not set");
		}

		result.append(period.encodeBinary());

		if (smartCeilingTagPrefix == null)
		{
			LOGGER.error(""
					+ " smartCeilingTagPrefix not set");
		}

		result.append(smartCeilingTagPrefix.encodeBinary());

		if (motoSmartDiagnosticReportTrigger == null)
		{
			LOGGER.error(""
					+ " motoSmartDiagnosticReportTrigger not set");
		}

		result.append(motoSmartDiagnosticReportTrigger.encodeBinary());

		return result;
	}

	//
	//return all of the required fields in this parameter
	//
	public Bit getDisable()
	{
		return this.disable;
	}

	public UnsignedInteger getDuration()
	{
		return this.duration;
	}

	public MotoSmartDiagnosticReportTrigger getMotoSmartDiagnosticReportTrigger()
	{
		return this.motoSmartDiagnosticReportTrigger;
	}

	@Override
	public String getName()
	{
		return "$parameter.Name";
	}

	public UnsignedInteger getPeriod()
	{
		return this.period;
	}

	public BitArray_HEX getSmartCeilingTagPrefix()
	{
		return this.smartCeilingTagPrefix;
	}

	public void setDisable(Bit disable)
	{
		this.disable = disable;
	}

	public void setDuration(UnsignedInteger duration)
	{
		this.duration = duration;
	}

	public void setMotoSmartDiagnosticReportTrigger(
			MotoSmartDiagnosticReportTrigger motoSmartDiagnosticReportTrigger)
	{
		this.motoSmartDiagnosticReportTrigger = motoSmartDiagnosticReportTrigger;
	}

	public void setPeriod(UnsignedInteger period)
	{
		this.period = period;
	}

	public void setSmartCeilingTagPrefix(BitArray_HEX smartCeilingTagPrefix)
	{
		this.smartCeilingTagPrefix = smartCeilingTagPrefix;
	}

	@SuppressWarnings("unused")
	public MotoSmartConfigureReaderDiagnostics(LLRPBitList binary)
	{
		decodeBinary(binary);
	}


	/**
	 * Re-encodes the given Custom parameter and decodes those bits, so a generic Custom taken from
	 * a message becomes this typed parameter.
	 */
	public MotoSmartConfigureReaderDiagnostics(Custom parameter){
		decodeBinary(parameter.encodeBinary());
	}


}
