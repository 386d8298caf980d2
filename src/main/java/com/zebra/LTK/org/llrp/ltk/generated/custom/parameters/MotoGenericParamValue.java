/*
 * Represents a vendor Custom LLRP parameter, subtype 1012, that names a generic parameter type
 * followed by 32 reserved bits, and implements MotoGenericParamSpec. Decoding reads vendor
 * identifier, subtype and the type value at increasing bit offsets, then steps over the reserved
 * bits. Encoding writes those three fields and then the reserved bits from the reserved0 field,
 * keeping the layout symmetric with decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.GenericParameterType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.MotoGenericParamSpec;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoGenericParamValue
  extends Custom
  implements MotoGenericParamSpec {
  public static final int PARAMETER_SUBTYPE = 1012;

  // logging and exception context
  private static final Logger LOGGER = new Logger(MotoGenericParamValue.class);

  //Reserved Parameter: ID reserved0
  /** field reserved0*/
  private BitList reserved0 = new BitList(32);

  //Parameter: Parameter
  /** field Parameter*/
  protected GenericParameterType parameter;

  public MotoGenericParamValue() {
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
    // The type occupies GenericParameterType.length() bits starting at bit 64, after the two
    // 32-bit header fields.
    this.parameter = new GenericParameterType(paramLLRPBitList.subList(
        offset, GenericParameterType.length()));

    // Advancing past the reserved bits keeps the offset pointing at the end of this parameter's
    // layout, though nothing further is read.
    offset = offset + GenericParameterType.length();
    // reserved bits are skipped, not decoded
    offset = offset + this.reserved0.length();

  }//end decodeBinarySpecific()

  @Override
  public LLRPBitList encodeBinarySpecific(){
    // Appends vendor identifier, subtype and parameter in decode order; a null field is logged as
    // a warning before it is encoded.
    LLRPBitList result = new LLRPBitList();

    if (this.vendorIdentifier == null)
      LOGGER.warn(" vendorIdentifier not set");
    result.append(this.vendorIdentifier.encodeBinary());

    if (this.parameterSubtype == null)
      LOGGER.warn(" parameterSubtype not set");
    result.append(this.parameterSubtype.encodeBinary());

    if (this.parameter == null)
      LOGGER.warn(" parameter not set");
    result.append(this.parameter.encodeBinary());

    // The 32 reserved bits come from the reserved0 field, so the encoded length matches what
    // decoding skips.
    result.append(this.reserved0.encodeBinary());

    return result;
  }//end encodeBinarySpecific()

  /**
   * @return the name of this parameter
   */
  @Override
  public String getName() {
    return "$parameter.Name";
  }//end getName()

  /**
   * @return the parameter
   */
  public GenericParameterType getParameter() {
    return this.parameter;
  }

  /**
   * @param parameter the parameter to set
   */
  public void setParameter(GenericParameterType parameter) {
    this.parameter = parameter;
  }

  public MotoGenericParamValue(LLRPBitList value){
    decodeBinary(value);
  }

  /**
   * Turns a generic Custom into this type by re-encoding it and decoding the bits with this
   * layout.
   */
  public MotoGenericParamValue(Custom value){
    decodeBinary(value.encodeBinary());
  }
}//end class MotoGenericParamValue
