/*
 * Represents a custom LLRP filter parameter made of an enable bit, seven reserved bits and a
 * MotoSgtinFilterValue, following the vendor identifier and subtype, and converts it to and from
 * an LLRPBitList. The decoder and encoder share one fixed bit layout, in which enable comes before
 * the value even though the fields are declared the other way round. Getters and setters expose
 * enable and filterValue, and the reserved bits are never exposed.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoSgtinFilterValue;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoSgtinTagFilter extends Custom
{

  public static final int PARAMETER_SUBTYPE = 1019;
  private static final Logger LOGGER = new Logger(MotoSgtinTagFilter.class);
  /**
   * Pads the one-bit enable flag to a full byte. Decoding only skips these positions and encoding
   * writes this list's own 7 bits, so incoming reserved bits are not kept.
   */
  private BitList reserved0 = new BitList(7);
  protected MotoSgtinFilterValue filterValue;
  protected Bit enable;

  public MotoSgtinTagFilter()
  {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(1019);
  }
	
	public static Integer length() {
		Integer len = 0;
    return len;
	}
	
	@Override
	public void decodeBinarySpecific(LLRPBitList binaryEncoding) 
	{
		//get ende positions
    int endPosition_vendorIdentifier = 0;

    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding,endPosition_vendorIdentifier));
    endPosition_vendorIdentifier+= UnsignedInteger.length();

    int endPosition_parameterSubtype = endPosition_vendorIdentifier;
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding,endPosition_parameterSubtype));
    endPosition_parameterSubtype+= UnsignedInteger.length();

    int endPosition_enable = endPosition_parameterSubtype;
    // enable is the single bit at position 64, right after the two 32-bit header fields.
    enable = new Bit(BitSlicer.sliceBit(binaryEncoding,endPosition_enable));
    endPosition_enable+=Bit.length();

    // Skipping the 7 reserved bits moves the cursor from 65 to 72, where filterValue starts and
    // spans MotoSgtinFilterValue.length() bits.
    endPosition_enable+=reserved0.length();
    int endPosition_filterValue = endPosition_enable;
    filterValue = new MotoSgtinFilterValue(binaryEncoding.subList(endPosition_filterValue,MotoSgtinFilterValue.length()));
    endPosition_filterValue+=MotoSgtinFilterValue.length();

	}
	
	@Override
	public LLRPBitList encodeBinarySpecific() 
	{
		LLRPBitList resultingBitList = new LLRPBitList();
    if(vendorIdentifier == null){
      LOGGER.error(" vendorIdentifier not set");
    }
    resultingBitList.append(vendorIdentifier.encodeBinary());

    if(parameterSubtype == null){
      LOGGER.error(" parameterSubtype not set");
    }
    resultingBitList.append(parameterSubtype.encodeBinary());

    if(enable == null){
      LOGGER.error(" enable not set");
    }
    resultingBitList.append(enable.encodeBinary());

    // The reserved bits must be written between enable and filterValue to keep filterValue at bit
    // 72, where the decoder expects it.
    resultingBitList.append(reserved0.encodeBinary());
    if(filterValue == null){
      LOGGER.error(" filterValue not set");
    }
    resultingBitList.append(filterValue.encodeBinary());
    return resultingBitList;
	}
	
	public Bit getEnable()
  {
    return enable;
  }

  public MotoSgtinFilterValue getFilterValue()
  {
    return filterValue;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public void setEnable(Bit enable)
  {
    this.enable = enable;
  }

  public void setFilterValue(MotoSgtinFilterValue filterValue)
  {
    this.filterValue = filterValue;
  }

  public MotoSgtinTagFilter(LLRPBitList binaryEncoding)
  {
    decodeBinary(binaryEncoding);
  }
  public MotoSgtinTagFilter(Custom pCustom)
  {
    decodeBinary(pCustom.encodeBinary());
  }
}
