/*
 * Models the vendor-specific LLRP custom parameter, vendor identifier 161 and subtype 123, that
 * carries a list of MotoTagEventEntry parameters. decodeBinarySpecific walks the bits after the
 * 64-bit header entry by entry, using each entry's 16-bit byte length to size its slice and find
 * the next one. encodeBinarySpecific writes the header followed by each entry's encoding in list
 * order. Entries can also be added one at a time, or the whole list can be replaced through the
 * setter.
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

public class MotoTagEventList extends Custom
		 {
	private static final Logger LOGGER = new Logger(MotoTagEventList.class);

	public static final int PARAMETER_SUBTYPE = 123;
	//
	//required in this parameter
	private List<MotoTagEventEntry> motoTagEventEntryList = new LinkedList<MotoTagEventEntry>();
	//
	public MotoTagEventList()
	{
		super();
		vendorIdentifier = new UnsignedInteger(161);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

	/**
	 * Creates the list on demand in case the setter left it null, then appends; the same entry
	 * added twice is kept twice.
	 */
	public void addToMotoTagEventEntryList(MotoTagEventEntry c)
	{
		if (motoTagEventEntryList == null)
		{
			motoTagEventEntryList = new LinkedList<MotoTagEventEntry>();
		}
		motoTagEventEntryList.add(c);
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

		// A fresh list is built here, so entries added before decoding are discarded.
		motoTagEventEntryList = new LinkedList<MotoTagEventEntry>();
		Integer l;
		// Each pass advances start by the current entry's size. When binary holds only the 64-bit
		// header, the loop body never runs and the list stays empty.
		for(;start < binary.length(); start+= l)
		{
			// type field of the entry; its byte length follows in the header
			new SignedShort(binary.subList(start +  6, 10));
			// The length field at start+16 counts bytes, so a value of 10 gives l=80 bits for the
			// whole entry.
			l = new UnsignedShort(binary.subList(start + 16, 16)).toShort()*8;
			// A zero length would leave start unchanged and loop forever, and a length past the
			// end would slice beyond binary, so both cases abort decoding with an exception.
			if (l <= 0 || l > binary.length() - start)
			{
				LOGGER.error("entry length " + l + " at bit " + start + " does not fit the parameter");
				throw new IllegalArgumentException("entry length " + l + " at bit " + start
						+ " does not fit the parameter");
			}
			// Each slice begins at the entry's header and spans exactly l bits.
			motoTagEventEntryList.add(new MotoTagEventEntry(binary.subList(start , l)));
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

		 // Entries are appended back to back in list order, each sized by its own header.
		 for (MotoTagEventEntry m : motoTagEventEntryList) {
			result.append(m.encodeBinary());
		}

		return result;
	}

	//
	//return all of the required fields in this parameter
	//
	public List<MotoTagEventEntry> getMotoTagEventEntryList()
	{
		// Returns the stored list itself, so changes made through it show up in the next encoding.
		return this.motoTagEventEntryList;
	}

	@Override
	public String getName()
	{
		return "$parameter.Name";
	}

	public void setMotoTagEventEntryList(List<MotoTagEventEntry> motoTagEventEntryList)
	{
		this.motoTagEventEntryList = motoTagEventEntryList;
	}

	@SuppressWarnings("unused")
	public MotoTagEventList(LLRPBitList binary)
	{
		decodeBinary(binary);
	}

	public MotoTagEventList(Custom parameter){
		decodeBinary(parameter.encodeBinary());
	}


}
