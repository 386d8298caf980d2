/*
 * Wraps a single signed 16-bit phase value in a vendor custom LLRP parameter and converts it to
 * and from bits. encodeBinarySpecific writes the identifier, subtype and phase, and
 * decodeBinarySpecific reads them back in that order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoTagPhase extends Custom {
  /**
   * 0x2c5 is 709, the subtype the no-argument constructor stores.
   */
  public static final int PARAMETER_SUBTYPE = 0x2c5;
  private static final Logger LOGGER = new Logger(MotoTagPhase.class);
  protected SignedShort phase;

  public MotoTagPhase() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(709);
  }

  public static Integer length() {
    return Integer.valueOf(0);
  }

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // The phase follows the 32-bit identifier and subtype, so it occupies bits 64 to 79 and the
    // payload is 80 bits long.
    int i = 0 + UnsignedInteger.length();
    this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(0)));
    this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    // The slice is exactly SignedShort.length() bits long, so the value keeps its sign and is not
    // widened.
    this.phase = new SignedShort(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(SignedShort.length())));
    int j = i + SignedShort.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    // phase must be set before encoding, since the null check only logs and the append still
    // follows.
    LLRPBitList localLLRPBitList = new LLRPBitList();
    if (this.vendorIdentifier == null) {
      LOGGER.warn(" vendorIdentifier not set");
    }
    localLLRPBitList.append(this.vendorIdentifier.encodeBinary());
    if (this.parameterSubtype == null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    localLLRPBitList.append(this.parameterSubtype.encodeBinary());
    if (this.phase == null) {
      LOGGER.warn(" phase not set");
    }
    localLLRPBitList.append(this.phase.encodeBinary());

    return localLLRPBitList;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public SignedShort getPhase() {
    return this.phase;
  }

  public void setPhase(SignedShort paramSignedShort) {
    this.phase = paramSignedShort;
  }

  public MotoTagPhase(LLRPBitList paramLLRPBitList) {
    decodeBinary(paramLLRPBitList);
  }

  /**
   * Re-encodes the generic Custom and decodes those bits as a phase parameter.
   */
  public MotoTagPhase(Custom paramCustom) {
    decodeBinary(paramCustom.encodeBinary());
  }
}
