/*
 * Holds one custom LLRP parameter whose body is a vendor identifier, a parameter subtype and a
 * MotoMLTReaderType value, and converts it to and from an LLRPBitList. The no-argument constructor
 * presets the two header numbers, while the bit-list and Custom constructors fill every field by
 * decoding. encodeBinarySpecific writes the fields in the same order that decodeBinarySpecific
 * reads them, so the two must be changed together.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoMLTReaderType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoReaderTypeParams extends Custom
{

  /**
   * The no-argument constructor puts this same value in parameterSubtype; decoding takes the
   * subtype from the bits and does not compare it with this constant.
   */
  public static final int PARAMETER_SUBTYPE = 920;
  private static final Logger LOGGER = new Logger(MotoReaderTypeParams.class);
  protected MotoMLTReaderType readerType;

  public MotoReaderTypeParams()
  {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(920);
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

    // Fields are read at fixed offsets: vendorIdentifier occupies bits 0 to 31, parameterSubtype
    // bits 32 to 63, and readerType starts at bit 64 and spans MotoMLTReaderType.length() bits.
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding,endPosition_vendorIdentifier));
    endPosition_vendorIdentifier+= UnsignedInteger.length();

    int endPosition_parameterSubtype = endPosition_vendorIdentifier;
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding,endPosition_parameterSubtype));
    endPosition_parameterSubtype+= UnsignedInteger.length();

    int endPosition_readerType = endPosition_parameterSubtype;
    readerType = new MotoMLTReaderType(binaryEncoding.subList(endPosition_readerType, MotoMLTReaderType.length()));
    endPosition_readerType+=MotoMLTReaderType.length();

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

    if(readerType == null){
      LOGGER.error(" readerType not set");
    }
    resultingBitList.append(readerType.encodeBinary());
    return resultingBitList;
	}
	
	@Override
	public String getName() {
    return "$parameter.Name";
  }

  public MotoMLTReaderType getReaderType()
  {
    return readerType;
  }

  public void setReaderType(MotoMLTReaderType readerType)
  {
    this.readerType = readerType;
  }

  public MotoReaderTypeParams(LLRPBitList binaryEncoding)
  {
    decodeBinary(binaryEncoding);
  }
  /**
   * Turns a generic Custom into this typed class by encoding it to bits and decoding those bits
   * again, so every field comes from pCustom's wire form.
   */
  public MotoReaderTypeParams(Custom pCustom)
  {
    decodeBinary(pCustom.encodeBinary());
  }

}
