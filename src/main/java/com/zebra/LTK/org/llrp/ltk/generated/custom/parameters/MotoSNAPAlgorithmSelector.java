/*
 * Models a custom LLRP parameter that carries a 16-bit algorithm bit mask after the vendor
 * identifier and parameter subtype, and converts it between object form and an LLRPBitList.
 * decodeBinarySpecific and encodeBinarySpecific walk the same three fields in the same order, so
 * the bit layout depends on both staying aligned. The constructors either preset the two header
 * numbers or fill every field by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoSNAPAlgorithmSelector extends Custom
{

  public static final int PARAMETER_SUBTYPE = 1005;
  private static final Logger LOGGER = new Logger(MotoSNAPAlgorithmSelector.class);
  /**
   * Read and written as a single 16-bit UnsignedShort, with no check on which bits are set.
   */
  protected UnsignedShort motoSNAPAlgorithmBitMask;

  public MotoSNAPAlgorithmSelector()
  {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(1005);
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

    int endPosition_motoSNAPAlgorithmBitMask = endPosition_parameterSubtype;
    // The mask begins at bit 64, after the two 32-bit header fields, and is sliced by
    // UnsignedShortSlicer, so the whole body is 80 bits.
    motoSNAPAlgorithmBitMask = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binaryEncoding,endPosition_motoSNAPAlgorithmBitMask));
    endPosition_motoSNAPAlgorithmBitMask+= UnsignedShort.length();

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

    if(motoSNAPAlgorithmBitMask == null){
      LOGGER.error(" motoSNAPAlgorithmBitMask not set");
    }
    resultingBitList.append(motoSNAPAlgorithmBitMask.encodeBinary());
    return resultingBitList;
	}
	
	public UnsignedShort getMotoSNAPAlgorithmBitMask()
  {
    return motoSNAPAlgorithmBitMask;
  }

	@Override
	public String getName() {
    return "$parameter.Name";
  }

  public void setMotoSNAPAlgorithmBitMask(UnsignedShort motoSNAPAlgorithmBitMask)
  {
    this.motoSNAPAlgorithmBitMask = motoSNAPAlgorithmBitMask;
  }

  /**
   * Decodes the supplied bits at once, so every field, including vendorIdentifier and
   * parameterSubtype, comes from the encoding rather than from the preset constants.
   */
  public MotoSNAPAlgorithmSelector(LLRPBitList binaryEncoding)
  {
    decodeBinary(binaryEncoding);
  }
  public MotoSNAPAlgorithmSelector(Custom pCustom)
  {
    decodeBinary(pCustom.encodeBinary());
  }
}
