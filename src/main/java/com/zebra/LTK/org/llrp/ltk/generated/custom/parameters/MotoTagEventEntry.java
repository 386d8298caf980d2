/*
 * Models the vendor-specific LLRP custom parameter, vendor identifier 161 and subtype 124, that
 * records one tag event. The event has a type from MotoTagEventTypeEnum and an
 * UnsignedLong_DATETIME timestamp held in microseconds. decodeBinarySpecific reads the header,
 * then the enum over MotoTagEventTypeEnum.length() bits, then the timestamp directly after it;
 * encodeBinarySpecific writes them back in that order. MotoTagEventList decodes each of its
 * entries into this type from a bit slice.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoTagEventTypeEnum;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedLong_DATETIME;

import support.logging.Logger;

public class MotoTagEventEntry extends Custom
		 {
	private static final Logger LOGGER = new Logger(MotoTagEventEntry.class);

	public static final int PARAMETER_SUBTYPE = 124;

	protected MotoTagEventTypeEnum eventType;
	protected UnsignedLong_DATETIME microseconds;
	//
	public MotoTagEventEntry()
	{
		super();
		vendorIdentifier = new UnsignedInteger(161);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}

/**
* Length for the fixed length parameter.
* @return the length in bits
*/
public static Integer length(){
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
		// The fields follow the 64-bit header back to back. The timestamp's offset depends on
		// MotoTagEventTypeEnum.length(), so a change in the enum's width shifts it.
		Integer start=0;
		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start));
		start+=UnsignedInteger.length();
		
		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.
				sliceUnsignedInteger(binary,start ));
		start+=UnsignedInteger.length();
		
		eventType = new MotoTagEventTypeEnum(
				binary.subList(start,
						MotoTagEventTypeEnum.length())
				);
		start += MotoTagEventTypeEnum.length();
		
		microseconds = new UnsignedLong_DATETIME(
				binary.subList(start,
						UnsignedLong_DATETIME.length())
				);
		start += UnsignedLong_DATETIME.length();
		
		return ;
	}

	@Override
	public LLRPBitList encodeBinarySpecific()
	{
		// Fields are appended in decoding order: vendor identifier, subtype, event type,
		// timestamp.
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
		
		if (eventType == null)
		{
			LOGGER.error(""
					+ " eventType not set");
		}
		
		result.append(eventType.encodeBinary());
		
		if (microseconds == null)
		{
			LOGGER.error(""
					+ " microseconds not set");
		}
		
		result.append(microseconds.encodeBinary());
		
		return result;
	}

	//
	//return all of the required fields in this parameter
	//
	public MotoTagEventTypeEnum getEventType()
	{
		return this.eventType;
	}

	public UnsignedLong_DATETIME getMicroseconds()
	{
		return this.microseconds;
	}

	@Override
	public String getName()
	{
		return "$parameter.Name";
	}

	public void setEventType(MotoTagEventTypeEnum eventType)
	{
		this.eventType = eventType;
	}

	public void setMicroseconds(UnsignedLong_DATETIME microseconds)
	{
		this.microseconds = microseconds;
	}

	@SuppressWarnings("unused")
	public MotoTagEventEntry(LLRPBitList binary)
	{
		decodeBinary(binary);
	}

	/**
	 * Re-encodes the given Custom and decodes those bits, turning a generic Custom into a tag
	 * event entry.
	 */
	public MotoTagEventEntry(Custom parameter){
		decodeBinary(parameter.encodeBinary());
	}


}
