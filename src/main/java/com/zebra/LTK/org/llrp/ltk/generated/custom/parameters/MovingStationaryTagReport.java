package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.TagEventSelectorReportMovingTag;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * Class for representing the LLRP parameter MovingStationaryTagReport.
 */
public class MovingStationaryTagReport extends Custom {
  /**
   * Kept equal to the subtype literal in the default constructor.
   */
  public static final int PARAMETER_SUBTYPE = 126;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(MovingStationaryTagReport.class);

  protected TagEventSelectorReportMovingTag reportMovingTag;

  protected UnsignedShort strayTagModeratedTimeout;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public MovingStationaryTagReport() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(126);
  }

  /**
   * Returns the min num octets.
   *
   * @return the min num octets
   */
  public static Integer length() {
    // Reports zero as the minimum octet count rather than a fixed size.
    return 0;
  }

  @Override
  public void decodeBinarySpecific(final LLRPBitList binary) {
    // Reads fields in the same order encodeBinarySpecific writes them: vendor, subtype,
    // reportMovingTag, then the timeout.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize reportMovingTag
    int sequenceLength = TagEventSelectorReportMovingTag.length();
    // The enumeration has a fixed width, so its own length() sizes the slice.
    reportMovingTag= new TagEventSelectorReportMovingTag(binary.subList(offset,sequenceLength));
    offset += sequenceLength;

    // initialize strayTagModeratedTimeout
    sequenceLength = UnsignedShort.length();
    strayTagModeratedTimeout= new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, offset));
    offset += sequenceLength;
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    final LLRPBitList binary = new LLRPBitList();
    // parameter vendorIdentifier of type UnsignedInteger - encode
    if (vendorIdentifier==null) {
      // Only a warning; encoding still dereferences the null field and throws.
      LOGGER.warn(" vendorIdentifier not set");
    }
    binary.append(vendorIdentifier.encodeBinary());

    // parameter parameterSubtype of type UnsignedInteger - encode
    if (parameterSubtype==null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    binary.append(parameterSubtype.encodeBinary());

    // parameter reportMovingTag of type TagEventSelectorReportMovingTag - encode
    if (reportMovingTag==null) {
      LOGGER.warn(" reportMovingTag not set");
    }
    binary.append(reportMovingTag.encodeBinary());

    // parameter strayTagModeratedTimeout of type UnsignedShort - encode
    if (strayTagModeratedTimeout==null) {
      LOGGER.warn(" strayTagModeratedTimeout not set");
    }
    binary.append(strayTagModeratedTimeout.encodeBinary());

    return binary;
  }

  /**
   * @return the name
   */
  @Override
  public String getName() {
    return "$parameter.Name";
  }

  /**
   * @return the reportMovingTag
   */
  public TagEventSelectorReportMovingTag getReportMovingTag() {
    return reportMovingTag;
  }

  /**
   * @return the strayTagModeratedTimeout
   */
  public UnsignedShort getStrayTagModeratedTimeout() {
    return strayTagModeratedTimeout;
  }

  /**
   * Sets reportMovingTag.
   *
   * @param reportMovingTag
   *          the new reportMovingTag
   */
  public void setReportMovingTag(final TagEventSelectorReportMovingTag reportMovingTag) {
    this.reportMovingTag = reportMovingTag;
  }

  /**
   * Sets strayTagModeratedTimeout.
   *
   * @param strayTagModeratedTimeout
   *          the new strayTagModeratedTimeout
   */
  public void setStrayTagModeratedTimeout(final UnsignedShort strayTagModeratedTimeout) {
    this.strayTagModeratedTimeout = strayTagModeratedTimeout;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public MovingStationaryTagReport(final LLRPBitList binary) {
    super();
    // Decoding happens during construction.
    decodeBinary(binary);
  }

  public MovingStationaryTagReport(final Custom binary) {
    super();
    // Converts a generic Custom by round-tripping it through its encoding.
    decodeBinary(binary.encodeBinary());
  }

}
