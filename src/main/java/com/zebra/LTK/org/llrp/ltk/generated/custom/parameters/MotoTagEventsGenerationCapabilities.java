/*
 * Represents a vendor custom LLRP parameter that carries a 32-bit version, then three one-bit
 * capability flags, then five reserved bits, and converts it to and from bits.
 * encodeBinarySpecific writes the identifier, subtype, version, the three flags and the reserved
 * bits in that order. decodeBinarySpecific reads the same order with a running offset, but it does
 * not read the reserved bits back. Instances come from the no-argument constructor plus setters,
 * or from raw bits, or from a generic Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoTagEventsGenerationCapabilities extends Custom {
  /**
   * 0x78 is 120, the subtype the no-argument constructor stores.
   */
  public static final int PARAMETER_SUBTYPE = 0x78;
  private static final Logger LOGGER = new Logger(MotoTagEventsGenerationCapabilities.class);
  protected Bit canSelectMovingEvent;
  protected Bit canSelectTagEvents;
  protected Bit canSelectTagReportingFormat;
  protected UnsignedInteger version;
  /**
   * Five padding bits that fill out the three flag bits to eight. No setter or decode step assigns
   * this field, so it is written exactly as constructed.
   */
  private BitList reserved0 = new BitList(5);

  public MotoTagEventsGenerationCapabilities() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(120);
  }

  public static Integer length() {
    return Integer.valueOf(0);
  }

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // With 32-bit UnsignedInteger fields, the version starts at bit 64 and the three flags sit at
    // bits 96, 97 and 98.
    int i = 0 + UnsignedInteger.length();
    this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(0)));
    this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    this.version = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    // The flags are read one bit each, in the order tag events, reporting format, moving event;
    // the encoder writes them in the same order.
    this.canSelectTagEvents = new Bit(BitSlicer.sliceBit(paramLLRPBitList, Integer.valueOf(i)));
    i += Bit.length();
    this.canSelectTagReportingFormat = new Bit(BitSlicer.sliceBit(paramLLRPBitList, Integer.valueOf(i)));
    i += Bit.length();
    this.canSelectMovingEvent = new Bit(BitSlicer.sliceBit(paramLLRPBitList, Integer.valueOf(i)));
    int j = i + Bit.length();
    // reserved bits are skipped, not decoded
    this.reserved0.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    LLRPBitList localLLRPBitList = new LLRPBitList();
    if (this.vendorIdentifier == null) {
      LOGGER.warn(" vendorIdentifier not set");
    }
    localLLRPBitList.append(this.vendorIdentifier.encodeBinary());
    if (this.parameterSubtype == null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    localLLRPBitList.append(this.parameterSubtype.encodeBinary());
    if (this.version == null) {
      LOGGER.warn(" version not set");
    }
    localLLRPBitList.append(this.version.encodeBinary());
    if (this.canSelectTagEvents == null) {
      LOGGER.warn(" canSelectTagEvents not set");
    }
    // Every flag must be set before encoding, because the null check only logs and the append
    // still follows.
    localLLRPBitList.append(this.canSelectTagEvents.encodeBinary());
    if (this.canSelectTagReportingFormat == null) {
      LOGGER.warn(" canSelectTagReportingFormat not set");
    }
    localLLRPBitList.append(this.canSelectTagReportingFormat.encodeBinary());
    if (this.canSelectMovingEvent == null) {
      LOGGER.warn(" canSelectMovingEvent not set");
    }
    localLLRPBitList.append(this.canSelectMovingEvent.encodeBinary());
    // Appending the reserved bits after the flags brings the payload to 3 × 32 + 3 + 5 = 104 bits,
    // a whole number of bytes.
    localLLRPBitList.append(this.reserved0.encodeBinary());

    return localLLRPBitList;
  }

  public Bit getCanSelectMovingEvent() {
    return this.canSelectMovingEvent;
  }

  public Bit getCanSelectTagEvents() {
    return this.canSelectTagEvents;
  }

  public Bit getCanSelectTagReportingFormat() {
    return this.canSelectTagReportingFormat;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public UnsignedInteger getVersion() {
    return this.version;
  }

  public void setCanSelectMovingEvent(Bit paramBit) {
    this.canSelectMovingEvent = paramBit;
  }

  public void setCanSelectTagEvents(Bit paramBit) {
    this.canSelectTagEvents = paramBit;
  }

  public void setCanSelectTagReportingFormat(Bit paramBit) {
    this.canSelectTagReportingFormat = paramBit;
  }

  public void setVersion(UnsignedInteger paramUnsignedInteger) {
    this.version = paramUnsignedInteger;
  }

  public MotoTagEventsGenerationCapabilities(LLRPBitList paramLLRPBitList) {
    decodeBinary(paramLLRPBitList);
  }

  /**
   * Re-encodes the generic Custom and decodes those bits with this layout, so its payload must
   * match it.
   */
  public MotoTagEventsGenerationCapabilities(Custom paramCustom) {
    decodeBinary(paramCustom.encodeBinary());
  }
}
