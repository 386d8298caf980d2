/*
 * Handles a vendor Custom LLRP parameter, subtype 1013, carrying a response spec type followed by
 * 32 reserved bits. Decoding reads vendor identifier, subtype and the response type at increasing
 * bit offsets and then skips the reserved bits. Encoding writes the same fields in the same order
 * followed by the reserved bits held in reserved0. Constructors preset the vendor identifier and
 * subtype, or decode from bits or from a re-encoded Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.GenericResponseSpecType;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoGenericResponseSpec
  extends Custom {

  public static final int PARAMETER_SUBTYPE = 1013;

  // logging and exception context
  private static final Logger LOGGER = new Logger(MotoGenericResponseSpec.class);

  //Reserved Parameter: ID reserved0
  /** field reserved0*/
  private BitList reserved0 = new BitList(32);

  //Parameter: ResponseParameter
  /** field ResponseParameter*/
  protected GenericResponseSpecType responseParameter;

  public MotoGenericResponseSpec() {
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
    // The response type begins at bit 64 and spans GenericResponseSpecType.length() bits, taken
    // with subList's start-and-length arguments.
    this.responseParameter = new GenericResponseSpecType(paramLLRPBitList.subList(
        offset, GenericResponseSpecType.length()));

    // After the type, offset moves past the reserved bits, which carry no decoded value.
    offset = offset + GenericResponseSpecType.length();
    // reserved bits are skipped, not decoded
    offset = offset + this.reserved0.length();

  }//end decodeBinarySpecific()

  @Override
  public LLRPBitList encodeBinarySpecific(){
    // Writes the three fields in decode order, logging a warning for any null field before
    // encoding it.
    LLRPBitList result = new LLRPBitList();

    if (this.vendorIdentifier == null)
      LOGGER.warn(" vendorIdentifier not set");
    result.append(this.vendorIdentifier.encodeBinary());

    if (this.parameterSubtype == null)
      LOGGER.warn(" parameterSubtype not set");
    result.append(this.parameterSubtype.encodeBinary());

    if (this.responseParameter == null)
      LOGGER.warn(" responseParameter not set");
    result.append(this.responseParameter.encodeBinary());

    // Appending the 32 bits from reserved0 makes the encoded size match the span that decoding
    // skips.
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
   * @return the responseParameter
   */
  public GenericResponseSpecType getResponseParameter() {
    return this.responseParameter;
  }

  /**
   * @param responseParameter the responseParameter to set
   */
  public void setResponseParameter(GenericResponseSpecType responseParameter) {
    this.responseParameter = responseParameter;
  }

  public MotoGenericResponseSpec(LLRPBitList value){
    decodeBinary(value);
  }

  /**
   * Re-encodes a generic Custom and decodes it as this parameter.
   */
  public MotoGenericResponseSpec(Custom value){
    decodeBinary(value.encodeBinary());
  }
}//end class MotoGenericResponseSpec
