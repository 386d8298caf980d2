/*
 * Models the vendor-specific LLRP custom parameter, vendor identifier 161 and subtype 1016, whose
 * body is a sequence of MotoSmartAntennaPerformance entries. decodeBinarySpecific walks the bits
 * after the 64-bit header. It reads each entry's 16-bit byte length from its TLV header to find
 * where the next entry begins, and rejects a length that is zero or runs past the end.
 * encodeBinarySpecific appends the header and then each entry's own encoding in list order. The
 * list can grow through addToMotoSmartAntennaPerformanceList, be replaced with the setter, or be
 * rebuilt by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

import support.logging.Logger;

/**
 * Each entry is of different length, this is handled in decodeBinarySpecific.
 */
public class MotoSmartReaderDiagnosticsEvent extends Custom
		 {
	private static final Logger LOGGER = new Logger(MotoSmartReaderDiagnosticsEvent.class);

	public static final int PARAMETER_SUBTYPE = 1016;
	//
	//required in this parameter
	private List<MotoSmartAntennaPerformance> motoSmartAntennaPerformanceList = new LinkedList<MotoSmartAntennaPerformance>();
	//
	public MotoSmartReaderDiagnosticsEvent()
	{
		super();
		vendorIdentifier = new UnsignedInteger(161);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

	/**
	 * Creates the list on demand in case the setter left it null, then appends; the same entry
	 * added twice is kept twice.
	 */
	public void addToMotoSmartAntennaPerformanceList(MotoSmartAntennaPerformance c)
	{
		if (motoSmartAntennaPerformanceList == null)
		{
			motoSmartAntennaPerformanceList = new LinkedList<MotoSmartAntennaPerformance>();
		}
		motoSmartAntennaPerformanceList.add(c);
	}

	/**
	 * Length for the fixed length parameter.
	 * @return the length in bits
	 */
	public static Integer length(){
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
		Integer start=0;
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start));
		start+=UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start ));
		start+=UnsignedInteger.length();
		//
		motoSmartAntennaPerformanceList = new LinkedList<MotoSmartAntennaPerformance>();
		Integer l;
		// Each pass advances start by the current entry's size. A body with no entries, where
		// binary is exactly 64 bits long, leaves the list empty.
		for(;start < binary.length(); start+= l)
		{
			// type field of the entry; its byte length follows in the header
			new SignedShort(binary.subList(start +  6, 10));
			// The 16-bit length at start+16 counts bytes, so a value of 12 gives l=96 bits for the
			// entry, its own header included.
			l = new UnsignedShort(binary.subList(start + 16, 16)).toShort()*8;
			// A zero length would leave start unchanged and loop forever, and a length past the
			// end would slice beyond binary, so both cases abort decoding with an exception.
			if (l <= 0 || l > binary.length() - start)
			{
				LOGGER.error("entry length " + l + " at bit " + start + " does not fit the parameter");
				throw new IllegalArgumentException("entry length " + l + " at bit " + start
						+ " does not fit the parameter");
			}
			motoSmartAntennaPerformanceList.add(new MotoSmartAntennaPerformance(binary.subList(start , l)));
		}
	}

	@Override
	public LLRPBitList encodeBinarySpecific()
	{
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
		//
		 for (MotoSmartAntennaPerformance m : motoSmartAntennaPerformanceList) {
			result.append(m.encodeBinary());
		}

		return result;
	}

	@Override
	public String getName()
	{
		return "$parameter.Name";
	}

	public List<MotoSmartAntennaPerformance> getMotoSmartAntennaPerformanceList()
	{
		// Returns the stored list itself, so changes made through it show up in the next encoding.
		return this.motoSmartAntennaPerformanceList;
	}

	public void setMotoSmartAntennaPerformanceList(List<MotoSmartAntennaPerformance> motoSmartAntennaPerformanceList)
	{
		this.motoSmartAntennaPerformanceList = motoSmartAntennaPerformanceList;
	}

	@SuppressWarnings("unused")
	public MotoSmartReaderDiagnosticsEvent(LLRPBitList binary)
	{
		decodeBinary(binary);
	}

	public MotoSmartReaderDiagnosticsEvent(Custom parameter){
		decodeBinary(parameter.encodeBinary());
	}


}
