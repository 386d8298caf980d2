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
 * Class for representing the LLRP parameter ZebraROSpecStopTrigger.
 */
public class ZebraROSpecStopTrigger extends Custom {
  /**
   * Must match the subtype set in the default constructor.
   */
  public static final int PARAMETER_SUBTYPE = 805;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(ZebraROSpecStopTrigger.class);

  private ZebraTimelapseStop zebraTimelapseStop;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public ZebraROSpecStopTrigger() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(805);
  }

  /**
   * Returns the min num octets.
   *
   * @return the min num octets
   */
  public static Integer length() {
    // Reports zero because the stop trigger is optional.
    return 0;
  }

  @Override
  public void decodeBinarySpecific(final LLRPBitList binary) {
    // Only one optional nested trigger follows the vendor id and subtype.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // Stays 0 for TV headers until length() replaces it below.
    int sequenceLength=0;

    //If a trigger is present...
    if(offset < binary.length()){

      // Get the ROSpecificTrigger.Type
      LLRPNumberType type;
      // Bit set means TV encoding with a 7-bit type; clear means TLV with a 10-bit type and an
      // octet length.
      if(binary.get(offset))
        type = new SignedShort(binary.subList(offset+1,7));
      else{
        type = new SignedShort(binary.subList(offset+6,10));
        // TLV length is in octets and is converted to bits; 20 octets become 160 bits.
        sequenceLength=new UnsignedShort (UnsignedShortSlicer.sliceUnsignedShort(binary, offset+16)).toShort()*8;
      }

      if(type.equals(Custom.TYPENUM)){
        // The trigger is the last field, so the offset is not advanced after it.
        sequenceLength=binary.get(offset) ? ZebraTimelapseStop.length() : sequenceLength;
        zebraTimelapseStop= new ZebraTimelapseStop(binary.subList(offset,sequenceLength));
      }
      else {
        // missing or malformed trigger: described but not logged
        Objects.toString(zebraTimelapseStop);
      }
    }
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    // The stop trigger is appended only when set; the header fields are always written.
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

    // parameter zebraTimelapseStop of type ZebraTimelapseStop - encode
    if (zebraTimelapseStop != null) {
      binary.append(zebraTimelapseStop.encodeBinary());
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
   * @return zebraTimelapseStop
   */
  public ZebraTimelapseStop getZebraTimelapseStop() {
    return zebraTimelapseStop;
  }

  /**
   * Sets zebraTimelapseStop.
   *
   * @param zebraTimelapseStop
   *          the new zebraTimelapseStop
   */
  public void setZebraTimelapseStop(final ZebraTimelapseStop zebraTimelapseStop) {
    this.zebraTimelapseStop = zebraTimelapseStop;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public ZebraROSpecStopTrigger(final LLRPBitList binary) {
    super();
    // Decodes on construction; a missing trigger leaves zebraTimelapseStop null.
    decodeBinary(binary);
  }

  public ZebraROSpecStopTrigger(final Custom binary) {
    super();
    // Converts a generic Custom through its encoding.
    decodeBinary(binary.encodeBinary());
  }
}
