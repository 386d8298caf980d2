/*
 * Holds a vendor custom LLRP parameter that describes a tag read: a reads count during a trigger
 * window, a read timestamp and a confidence value. It converts the parameter to and from bits,
 * writing and reading the fields after the vendor identifier and subtype in the order reads count,
 * timestamp, confidence. The no-argument constructor presets the identifier and subtype; setters
 * or decoding fill the three other fields.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedLong_DATETIME;
import support.logging.Logger;

public class MotoTagReadResultParameters extends Custom {
  /**
   * Equals the 912 stored by the no-argument constructor.
   */
  public static final int PARAMETER_SUBTYPE = 912;
  private static final Logger LOGGER = new Logger(MotoTagReadResultParameters.class);
  protected UnsignedInteger confidence;
  protected UnsignedLong_DATETIME readTimeStamp;
  protected UnsignedInteger readsDuringTriggerWindow;

  public MotoTagReadResultParameters() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(912);
  }

  public static Integer length() {
    return Integer.valueOf(0);
  }

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // With 32-bit UnsignedInteger and 64-bit UnsignedLong_DATETIME fields, the reads count starts
    // at bit 64, the timestamp at 96 and confidence at 160, for 192 bits in total.
    int i = 0 + UnsignedInteger.length();
    this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(0)));
    this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    this.readsDuringTriggerWindow = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    // The timestamp is taken as a slice of exactly UnsignedLong_DATETIME.length() bits, and i
    // advances by that same length so confidence is read right after it.
    this.readTimeStamp = new UnsignedLong_DATETIME(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(UnsignedLong_DATETIME.length())));
    i += UnsignedLong_DATETIME.length();
    this.confidence = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    int j = i + UnsignedInteger.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    // The append order must match the decoder's reads. Swapping the timestamp and confidence would
    // shift the following offsets and mix up both values.
    LLRPBitList localLLRPBitList = new LLRPBitList();
    if (this.vendorIdentifier == null) {
      LOGGER.warn(" vendorIdentifier not set");
    }
    localLLRPBitList.append(this.vendorIdentifier.encodeBinary());
    if (this.parameterSubtype == null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    localLLRPBitList.append(this.parameterSubtype.encodeBinary());
    if (this.readsDuringTriggerWindow == null) {
      LOGGER.warn(" readsDuringTriggerWindow not set");
    }
    localLLRPBitList.append(this.readsDuringTriggerWindow.encodeBinary());
    if (this.readTimeStamp == null) {
      LOGGER.warn(" readTimeStamp not set");
    }
    localLLRPBitList.append(this.readTimeStamp.encodeBinary());
    // All three read fields must be set before encoding, since the null check only logs and the
    // append still follows.
    if (this.confidence == null) {
      LOGGER.warn(" confidence not set");
    }
    localLLRPBitList.append(this.confidence.encodeBinary());

    return localLLRPBitList;
  }

  public UnsignedInteger getConfidence() {
    return this.confidence;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public UnsignedLong_DATETIME getReadTimeStamp() {
    return this.readTimeStamp;
  }

  public UnsignedInteger getReadsDuringTriggerWindow() {
    return this.readsDuringTriggerWindow;
  }

  public void setConfidence(UnsignedInteger paramUnsignedInteger) {
    this.confidence = paramUnsignedInteger;
  }

  public void setReadTimeStamp(UnsignedLong_DATETIME paramUnsignedLong_DATETIME) {
    this.readTimeStamp = paramUnsignedLong_DATETIME;
  }

  public void setReadsDuringTriggerWindow(UnsignedInteger paramUnsignedInteger) {
    this.readsDuringTriggerWindow = paramUnsignedInteger;
  }

  public MotoTagReadResultParameters(LLRPBitList paramLLRPBitList) {
    decodeBinary(paramLLRPBitList);
  }

  /**
   * Decodes a generic Custom's re-encoded bits with this layout, so its payload must follow it.
   */
  public MotoTagReadResultParameters(Custom paramCustom) {
    decodeBinary(paramCustom.encodeBinary());
  }
}
