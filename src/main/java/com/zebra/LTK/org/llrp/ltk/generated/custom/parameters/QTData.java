package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray_HEX;

/**
 * Class for representing the LLRP parameter QTData.
 */
public class QTData extends Custom {
  /**
   * Kept equal to the subtype literal in the default constructor.
   */
  public static final int PARAMETER_SUBTYPE = 488;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(QTData.class);

  protected UnsignedShortArray_HEX qT_Control;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public QTData() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(488);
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
    // Layout is vendor id, subtype, then qT_Control as the last field.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize qT_Control
    int sequenceLength = UnsignedShort.length() + UnsignedShort.length()
        * new UnsignedShort(binary.subList(offset, UnsignedShort.length())).toInteger();
    // The slice size comes from the element count in the leading word, but the value is wrapped
    // as the HEX variant, which changes only its type.
    qT_Control= new UnsignedShortArray_HEX(binary.subList(offset,sequenceLength));
    offset += sequenceLength;
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    final LLRPBitList binary = new LLRPBitList();
    // parameter vendorIdentifier of type UnsignedInteger - encode
    if (vendorIdentifier==null) {
      // Only a warning; a null field still throws when it is appended.
      LOGGER.warn(" vendorIdentifier not set");
    }
    binary.append(vendorIdentifier.encodeBinary());

    // parameter parameterSubtype of type UnsignedInteger - encode
    if (parameterSubtype==null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    binary.append(parameterSubtype.encodeBinary());

    // parameter qT_Control of type UnsignedShortArray_HEX - encode
    if (qT_Control==null) {
      LOGGER.warn(" qT_Control not set");
    }
    binary.append(qT_Control.encodeBinary());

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
   * @return the qT_Control
   */
  public UnsignedShortArray_HEX getQT_Control() {
    return qT_Control;
  }

  /**
   * Sets qT_Control.
   *
   * @param qT_Control
   *          the new qT_Control
   */
  public void setQT_Control(final UnsignedShortArray_HEX qT_Control) {
    this.qT_Control = qT_Control;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public QTData(final LLRPBitList binary) {
    super();
    // Decoding is done during construction.
    decodeBinary(binary);
  }

  public QTData(final Custom binary) {
    super();
    // Converts a generic Custom through its encoding.
    decodeBinary(binary.encodeBinary());
  }
}
