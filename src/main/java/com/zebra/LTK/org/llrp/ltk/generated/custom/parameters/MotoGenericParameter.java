/*
 * Encodes and decodes a vendor Custom LLRP parameter, subtype 600, made of a parameter number and
 * a length-prefixed hex bit array. Decoding steps a bit offset through vendor identifier, subtype
 * and ParamNumber, then reads a 16-bit count to size the bit array. Encoding appends the same
 * fields in the same order, and the three constructors either preset the header fields or decode
 * bits given directly or taken from a re-encoded Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitArray_HEX;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

public class MotoGenericParameter
  extends Custom {

  public static final int PARAMETER_SUBTYPE = 600;

  // logging and exception context
  private static final Logger LOGGER = new Logger(MotoGenericParameter.class);

  //Parameter: ParamNumber
  /** field ParamNumber*/
  protected UnsignedShort paramNumber;

  //Parameter: MotoParam
  /** field MotoParam*/
  protected BitArray_HEX motoParam;

  public MotoGenericParameter() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
  }//end constructor()
  
  public static Integer length() {
    return 0;
  }//end length()

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    int offset = 0;

    this.vendorIdentifier = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    this.parameterSubtype = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    // ParamNumber is the 16-bit field at bit 64, directly after the two 32-bit header fields.
    this.paramNumber = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset));

    offset = offset + UnsignedShort.length();
    // This count tells how many BitArray_HEX elements follow; offset stays on it so it is part of
    // the array slice.
    short count = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset)).toShort();
    // the bit array starts at the count field and spans the count field plus its elements
    int paramLength = BitArray_HEX.length() * count + UnsignedShort.length();
    // For a count of 8 the slice spans eight BitArray_HEX element lengths plus the 16-bit count,
    // starting at the count field.
    this.motoParam = new BitArray_HEX(paramLLRPBitList.subList(
        offset, paramLength));

  }//end decodeBinarySpecific()

  @Override
  public LLRPBitList encodeBinarySpecific(){
    // Appends in the order decodeBinarySpecific reads, so paramNumber precedes motoParam; a
    // missing field triggers a warning before its encodeBinary call.
    LLRPBitList result = new LLRPBitList();

    if (this.vendorIdentifier == null)
      LOGGER.warn(" vendorIdentifier not set");
    result.append(this.vendorIdentifier.encodeBinary());

    if (this.parameterSubtype == null)
      LOGGER.warn(" parameterSubtype not set");
    result.append(this.parameterSubtype.encodeBinary());

    if (this.paramNumber == null)
      LOGGER.warn(" paramNumber not set");
    result.append(this.paramNumber.encodeBinary());

    if (this.motoParam == null)
      LOGGER.warn(" motoParam not set");
    result.append(this.motoParam.encodeBinary());

    return result;
  }//end encodeBinarySpecific()

  /**
   * @return the motoParam
   */
  public BitArray_HEX getMotoParam() {
    return this.motoParam;
  }

  /**
   * @return the name of this parameter
   */
  @Override
  public String getName() {
    return "$parameter.Name";
  }//end getName()

  /**
   * @return the paramNumber
   */
  public UnsignedShort getParamNumber() {
    return this.paramNumber;
  }

  /**
   * @param motoParam the motoParam to set
   */
  public void setMotoParam(BitArray_HEX motoParam) {
    this.motoParam = motoParam;
  }

  /**
   * @param paramNumber the paramNumber to set
   */
  public void setParamNumber(UnsignedShort paramNumber) {
    this.paramNumber = paramNumber;
  }

  public MotoGenericParameter(LLRPBitList value){
    decodeBinary(value);
  }

  /**
   * Re-encodes a generic Custom to bits and decodes them with this parameter's layout.
   */
  public MotoGenericParameter(Custom value){
    decodeBinary(value.encodeBinary());
  }
}//end class MotoGenericParameter
