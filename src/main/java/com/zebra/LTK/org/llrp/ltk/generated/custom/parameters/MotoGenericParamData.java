/*
 * Reads and writes a vendor Custom LLRP parameter, subtype 1011, holding a bit count and a
 * length-prefixed data block, and exposes the data through the MotoGenericParamSpec interface.
 * Decoding moves a running bit offset through vendor identifier, subtype and NumberOfBits, then
 * sizes the data from the 16-bit count that follows. Encoding appends the same four fields in that
 * order. Constructors either preset the vendor identifier and subtype or pass bits, direct or
 * re-encoded from a Custom, to the inherited decodeBinary.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.MotoGenericParamSpec;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BytesToEnd_HEX;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

import support.logging.Logger;

public class MotoGenericParamData
  extends Custom
  implements MotoGenericParamSpec {
  public static final int PARAMETER_SUBTYPE = 1011;

  // logging and exception context
  private static final Logger LOGGER = new Logger(MotoGenericParamData.class);

  //Parameter: NumberOfBits
  /** field NumberOfBits*/
  protected UnsignedShort numberOfBits;

  //Parameter: Data
  /** field Data*/
  protected BytesToEnd_HEX data;

  /**
   * Only the vendor identifier and subtype are set here; numberOfBits and data must be assigned
   * before encoding.
   */
  public MotoGenericParamData() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
  }//end constructor()

  public static Integer length() {
    return 0;
  }//end length()

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // The bit list starts at the vendor identifier, so the subtype begins at bit 32 and
    // NumberOfBits at bit 64.
    int offset = 0;

    this.vendorIdentifier = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    this.parameterSubtype = new UnsignedInteger(
        IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, offset));

    offset = offset + UnsignedInteger.length();
    this.numberOfBits = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset));

    offset = offset + UnsignedShort.length();
    // The count is read at the offset where the data begins, and offset is not advanced, so the
    // count becomes the first part of the data slice.
    short count = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, offset)).toShort();
    // data starts at the count field and spans the count field plus its elements
    int dataLength = UnsignedShortArray.length() * count + UnsignedShort.length();
    // With a count of 2 the slice covers two UnsignedShortArray element lengths plus the 16-bit
    // count, taken from the count's position.
    this.data = new BytesToEnd_HEX(paramLLRPBitList.subList(
        offset, dataLength));
  }//end decodeBinarySpecific()

  @Override
  public LLRPBitList encodeBinarySpecific(){
    // Field order matches decodeBinarySpecific so an encoded parameter decodes to the same values;
    // each missing field is logged as a warning before it is encoded.
    LLRPBitList result = new LLRPBitList();

    if (this.vendorIdentifier == null)
      LOGGER.warn(" vendorIdentifier not set");
    result.append(this.vendorIdentifier.encodeBinary());

    if (this.parameterSubtype == null)
      LOGGER.warn(" parameterSubtype not set");
    result.append(this.parameterSubtype.encodeBinary());

    if (this.numberOfBits == null)
      LOGGER.warn(" numberOfBits not set");
    result.append(this.numberOfBits.encodeBinary());

    if (this.data == null)
      LOGGER.warn(" data not set");
    result.append(this.data.encodeBinary());

    return result;
  }//end encodeBinarySpecific()

  @Override
  public BytesToEnd_HEX getData() {
    return this.data;
  }

  /**
   * @return the name of this parameter
   */
  @Override
  public String getName() {
    return "$parameter.Name";
  }//end getName()

  /**
   * @return the numberOfBits
   */
  public UnsignedShort getNumberOfBits() {
    return this.numberOfBits;
  }

  @Override
  public void setData(BytesToEnd_HEX data) {
    this.data = data;
  }

  /**
   * @param numberOfBits the numberOfBits to set
   */
  public void setNumberOfBits(UnsignedShort numberOfBits) {
    this.numberOfBits = numberOfBits;
  }

  public MotoGenericParamData(LLRPBitList value){
    decodeBinary(value);
  }

  /**
   * Re-encodes a generic Custom and decodes those bits with this class's field layout.
   */
  public MotoGenericParamData(Custom value){
    decodeBinary(value.encodeBinary());
  }
}//end class MotoGenericParamData
