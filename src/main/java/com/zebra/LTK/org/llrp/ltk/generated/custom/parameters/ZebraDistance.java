package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

/**
 * Class for representing the LLRP parameter ZebraDistance.
 */
public class ZebraDistance extends Custom {
  /**
   * Must match the subtype set in the default constructor.
   */
  public static final int PARAMETER_SUBTYPE = 804;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(ZebraDistance.class);

  protected UnsignedInteger value;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public ZebraDistance() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(804);
  }

  /**
   * Returns the min num octets.
   *
   * @return the min num octets
   */
  public static Integer length() {
    // Reports zero as the minimum octet count.
    return 0;
  }

  @Override
  public void decodeBinarySpecific(final LLRPBitList binary) {
    // Layout is three consecutive UnsignedIntegers: vendor id, subtype, then value.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize Value
    value = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset));
    offset += UnsignedInteger.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    final LLRPBitList binary = new LLRPBitList();
    // parameter vendorIdentifier of type UnsignedInteger - encode
    if (vendorIdentifier==null) {
      // Logging does not prevent a NullPointerException when the field is appended.
      LOGGER.warn(" vendorIdentifier not set");
    }
    binary.append(vendorIdentifier.encodeBinary());

    // parameter parameterSubtype of type UnsignedInteger - encode
    if (parameterSubtype==null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    binary.append(parameterSubtype.encodeBinary());

    // parameter Value of type UnsignedInteger - encode
    if (value==null) {
      LOGGER.warn(" value not set");
    }
    binary.append(value.encodeBinary());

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
   * @return the value
   */
  public UnsignedInteger getValue() {
    return value;
  }

  /**
   * Sets value.
   *
   * @param value
   *          the new value
   */
  public void setValue(final UnsignedInteger value) {
    this.value = value;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public ZebraDistance(final LLRPBitList binary) {
    super();
    // Decodes immediately on construction.
    decodeBinary(binary);
  }

  public ZebraDistance(final Custom binary) {
    super();
    // Converts a generic Custom by round-tripping it through its encoding.
    decodeBinary(binary.encodeBinary());
  }

}
