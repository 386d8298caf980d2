package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import j$.util.Objects;

/**
 * Class for representing the LLRP parameter ZebraROSpecStartTrigger.
 */
public class ZebraROSpecStartTrigger extends Custom {
  /**
   * Kept equal to the subtype literal in the default constructor.
   */
  public static final int PARAMETER_SUBTYPE = 802;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(ZebraROSpecStartTrigger.class);

  /**
   * Both triggers are optional; encoding writes only those that are non-null.
   */
  private ZebraDistance zebraDistance;
  private ZebraTimelapseStart zebraTimelapseStart;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public ZebraROSpecStartTrigger() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(802);
  }

  /**
   * Returns the min num octets.
   *
   * @return the min num octets
   */
  public static Integer length() {
    // Reports zero because both nested triggers may be absent.
    return 0;
  }

  @Override
  public void decodeBinarySpecific(final LLRPBitList binary) {
    // Nested triggers follow the vendor id and subtype; the timelapse trigger is read before the
    // distance trigger, matching encode order.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // Carries over between the two trigger blocks and is recomputed from each header.
    int sequenceLength=0;

    //If a trigger is present...
    if(offset < binary.length()){

      // Get the ROSpecificTrigger.Type
      LLRPNumberType type;
      // A leading 1 bit marks the short TV header with a 7-bit type; otherwise the TLV header
      // holds a 10-bit type after 6 reserved bits.
      if(binary.get(offset))
        type = new SignedShort(binary.subList(offset+1,7));
      else{
        type = new SignedShort(binary.subList(offset+6,10));
        // The TLV length field after the type is in octets; multiplying by 8 gives bits, so 12
        // octets become 96 bits.
        sequenceLength=new UnsignedShort (UnsignedShortSlicer.sliceUnsignedShort(binary, offset+16)).toShort()*8;
      }

      if(type.equals(Custom.TYPENUM) && new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
          offset+64)).toInteger() != ZebraDistance.PARAMETER_SUBTYPE){
        // TV-encoded parameters have no length field, so the fixed length() is used instead.
        sequenceLength=binary.get(offset) ? ZebraTimelapseStart.length() : sequenceLength;
        zebraTimelapseStart= new ZebraTimelapseStart(binary.subList(offset,sequenceLength));
        // Advances past the first trigger so the second block reads the next header.
        offset += sequenceLength;
      }
      else {
        // missing or malformed trigger: described but not logged
        Objects.toString(zebraTimelapseStart);
      }
    }

    //If a trigger is present...
    if(offset < binary.length()){

      // Get the ROSpecificTrigger.Type
      LLRPNumberType type;
      // Same header parsing as above, applied to the bits after the first trigger.
      if(binary.get(offset))
        type = new SignedShort(binary.subList(offset+1,7));
      else{
        type = new SignedShort(binary.subList(offset+6,10));
        sequenceLength=new UnsignedShort (UnsignedShortSlicer.sliceUnsignedShort(binary, offset+16)).toShort()*8;
      }

      if(type.equals(Custom.TYPENUM)){
        // The offset is not advanced after this, since it is the last field.
        sequenceLength=binary.get(offset) ? ZebraDistance.length() : sequenceLength;
        zebraDistance= new ZebraDistance(binary.subList(offset,sequenceLength));
      }
      else {
        // missing or malformed trigger: described but not logged
        Objects.toString(zebraDistance);
      }
    }
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    // Absent triggers are simply omitted, not logged, unlike the required header fields.
    final LLRPBitList binary = new LLRPBitList();
    // parameter vendorIdentifier of type UnsignedInteger - encode
    if (vendorIdentifier==null) {
      LOGGER.warn(" vendorIdentifier not set");
    }
    binary.append(vendorIdentifier.encodeBinary());

    // parameter parameterSubtype of type UnsignedInteger - encode
    if (parameterSubtype==null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    binary.append(parameterSubtype.encodeBinary());

    // parameter zebraTimelapseStart of type ZebraTimelapseStart - encode
    if (zebraTimelapseStart != null) {
      binary.append(zebraTimelapseStart.encodeBinary());
    }

    // parameter zebraDistance of type ZebraDistance - encode
    if (zebraDistance != null) {
      binary.append(zebraDistance.encodeBinary());
    }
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
   * @return zebraDistance
   */
  public ZebraDistance getZebraDistance() {
    return zebraDistance;
  }

  /**
   * @return zebraTimelapseStart
   */
  public ZebraTimelapseStart getZebraTimelapseStart() {
    return zebraTimelapseStart;
  }

  /**
   * Sets zebraDistance.
   *
   * @param zebraDistance
   *          the new zebraDistance
   */
  public void setZebraDistance(final ZebraDistance zebraDistance) {
    this.zebraDistance = zebraDistance;
  }

  /**
   * Sets zebraTimelapseStart.
   *
   * @param zebraTimelapseStart
   *          the new zebraTimelapseStart
   */
  public void setZebraTimelapseStart(final ZebraTimelapseStart zebraTimelapseStart) {
    this.zebraTimelapseStart = zebraTimelapseStart;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public ZebraROSpecStartTrigger(final LLRPBitList binary) {
    // Decodes immediately; triggers absent from the bits stay null.
    super();
    decodeBinary(binary);
  }

  public ZebraROSpecStartTrigger(final Custom binary) {
    super();
    // Converts a generic Custom through its encoding.
    decodeBinary(binary.encodeBinary());
  }
}
