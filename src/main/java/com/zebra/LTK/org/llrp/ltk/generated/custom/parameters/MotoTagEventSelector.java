/*
 * Holds a vendor custom LLRP parameter with three event-reporting selections, each paired with a
 * 16-bit moderated timeout, and converts it to and from its bit form. The no-argument constructor
 * presets the vendor identifier and subtype, and setters fill the six other fields.
 * encodeBinarySpecific appends all fields in a fixed order, and decodeBinarySpecific walks the
 * same order with a running bit offset, so the two methods define one wire layout and must change
 * together. The other two constructors build an instance from raw bits, or from a generic Custom,
 * by passing bits to the inherited decodeBinary.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoTagEventSelectorReportNewTagEvent;
import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoTagEventSelectorReportTagInvisibleEvent;
import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoTagEventSelectorReportTagVisibilityChangeEvent;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoTagEventSelector extends Custom {
  /**
   * Equals 121, the subtype the no-argument constructor stores, so code that matches on this
   * constant and instances built here agree.
   */
  public static final int PARAMETER_SUBTYPE = 0x79;
  private static final Logger LOGGER = new Logger(MotoTagEventSelector.class);
  protected UnsignedShort newTagEventModeratedTimeout;
  protected MotoTagEventSelectorReportNewTagEvent reportNewTagEvent;
  protected MotoTagEventSelectorReportTagInvisibleEvent reportTagInvisibleEvent;
  protected MotoTagEventSelectorReportTagVisibilityChangeEvent reportTagVisibilityChangeEvent;
  protected UnsignedShort tagInvisibleEventModeratedTimeout;
  protected UnsignedShort tagVisibilityChangeEventModeratedTimeout;

  /**
   * Only the identifier and subtype are preset; the six selection and timeout fields stay null
   * until they are set or decoded, and encoding needs every one of them.
   */
  public MotoTagEventSelector() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(121);
  }

  public static Integer length() {
    return Integer.valueOf(0);
  }

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // i is the running bit offset and starts just past the vendor identifier, so with LLRP's
    // 32-bit UnsignedInteger the subtype is read at bit 32.
    int i = 0 + UnsignedInteger.length();
    this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(0)));
    this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    // Each selection enumeration is built from a slice that starts at i and is exactly that
    // enumeration's length long; i then advances by the same length, so the paired timeout starts
    // right after it.
    this.reportNewTagEvent = new MotoTagEventSelectorReportNewTagEvent(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(MotoTagEventSelectorReportNewTagEvent.length())));
    i += MotoTagEventSelectorReportNewTagEvent.length();
    // Given 32-bit identifier and subtype fields, this timeout starts at bit 64 plus the length of
    // the new-tag enumeration.
    this.newTagEventModeratedTimeout = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedShort.length();
    this.reportTagInvisibleEvent = new MotoTagEventSelectorReportTagInvisibleEvent(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(MotoTagEventSelectorReportTagInvisibleEvent.length())));
    i += MotoTagEventSelectorReportTagInvisibleEvent.length();
    this.tagInvisibleEventModeratedTimeout = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedShort.length();
    this.reportTagVisibilityChangeEvent = new MotoTagEventSelectorReportTagVisibilityChangeEvent(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(MotoTagEventSelectorReportTagVisibilityChangeEvent.length())));
    i += MotoTagEventSelectorReportTagVisibilityChangeEvent.length();
    // This is the last field read, so any bits after it in the input are ignored.
    this.tagVisibilityChangeEventModeratedTimeout = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(paramLLRPBitList, Integer.valueOf(i)));
    int j = i + UnsignedShort.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    // Fields are appended in the same order decodeBinarySpecific reads them; reordering either
    // side would make decoding assign bits to the wrong fields.
    LLRPBitList localLLRPBitList = new LLRPBitList();
    // The check only logs and the append below still runs, so every field must be non-null before
    // encoding is called.
    if (this.vendorIdentifier == null) {
      LOGGER.warn(" vendorIdentifier not set");
    }
    localLLRPBitList.append(this.vendorIdentifier.encodeBinary());
    if (this.parameterSubtype == null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    localLLRPBitList.append(this.parameterSubtype.encodeBinary());
    if (this.reportNewTagEvent == null) {
      LOGGER.warn(" reportNewTagEvent not set");
    }
    // Each selection is written directly before its own timeout, giving the selection-then-timeout
    // pairs the decoder expects.
    localLLRPBitList.append(this.reportNewTagEvent.encodeBinary());
    if (this.newTagEventModeratedTimeout == null) {
      LOGGER.warn(" newTagEventModeratedTimeout not set");
    }
    localLLRPBitList.append(this.newTagEventModeratedTimeout.encodeBinary());
    if (this.reportTagInvisibleEvent == null) {
      LOGGER.warn(" reportTagInvisibleEvent not set");
    }
    localLLRPBitList.append(this.reportTagInvisibleEvent.encodeBinary());
    if (this.tagInvisibleEventModeratedTimeout == null) {
      LOGGER.warn(" tagInvisibleEventModeratedTimeout not set");
    }
    localLLRPBitList.append(this.tagInvisibleEventModeratedTimeout.encodeBinary());
    if (this.reportTagVisibilityChangeEvent == null) {
      LOGGER.warn(" reportTagVisibilityChangeEvent not set");
    }
    localLLRPBitList.append(this.reportTagVisibilityChangeEvent.encodeBinary());
    if (this.tagVisibilityChangeEventModeratedTimeout == null) {
      LOGGER.warn(" tagVisibilityChangeEventModeratedTimeout not set");
    }
    localLLRPBitList.append(this.tagVisibilityChangeEventModeratedTimeout.encodeBinary());

    return localLLRPBitList;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public UnsignedShort getNewTagEventModeratedTimeout() {
    return this.newTagEventModeratedTimeout;
  }

  public MotoTagEventSelectorReportNewTagEvent getReportNewTagEvent() {
    return this.reportNewTagEvent;
  }

  public MotoTagEventSelectorReportTagInvisibleEvent getReportTagInvisibleEvent() {
    return this.reportTagInvisibleEvent;
  }

  public MotoTagEventSelectorReportTagVisibilityChangeEvent getReportTagVisibilityChangeEvent() {
    return this.reportTagVisibilityChangeEvent;
  }

  public UnsignedShort getTagInvisibleEventModeratedTimeout() {
    return this.tagInvisibleEventModeratedTimeout;
  }

  public UnsignedShort getTagVisibilityChangeEventModeratedTimeout() {
    return this.tagVisibilityChangeEventModeratedTimeout;
  }

  public void setNewTagEventModeratedTimeout(UnsignedShort paramUnsignedShort) {
    this.newTagEventModeratedTimeout = paramUnsignedShort;
  }

  public void setReportNewTagEvent(MotoTagEventSelectorReportNewTagEvent paramMotoTagEventSelectorReportNewTagEvent) {
    this.reportNewTagEvent = paramMotoTagEventSelectorReportNewTagEvent;
  }

  public void setReportTagInvisibleEvent(MotoTagEventSelectorReportTagInvisibleEvent paramMotoTagEventSelectorReportTagInvisibleEvent) {
    this.reportTagInvisibleEvent = paramMotoTagEventSelectorReportTagInvisibleEvent;
  }

  public void setReportTagVisibilityChangeEvent(MotoTagEventSelectorReportTagVisibilityChangeEvent paramMotoTagEventSelectorReportTagVisibilityChangeEvent) {
    this.reportTagVisibilityChangeEvent = paramMotoTagEventSelectorReportTagVisibilityChangeEvent;
  }

  public void setTagInvisibleEventModeratedTimeout(UnsignedShort paramUnsignedShort) {
    this.tagInvisibleEventModeratedTimeout = paramUnsignedShort;
  }

  public void setTagVisibilityChangeEventModeratedTimeout(UnsignedShort paramUnsignedShort) {
    this.tagVisibilityChangeEventModeratedTimeout = paramUnsignedShort;
  }

  /**
   * Builds the instance entirely from the given bits; nothing is preset here, so every field comes
   * from the input.
   */
  public MotoTagEventSelector(LLRPBitList paramLLRPBitList) {
    decodeBinary(paramLLRPBitList);
  }

  /**
   * Converts a generic Custom by re-encoding it to bits and decoding those bits with this class's
   * layout, so the Custom's payload must follow that layout.
   */
  public MotoTagEventSelector(Custom paramCustom) {
    decodeBinary(paramCustom.encodeBinary());
  }
}
