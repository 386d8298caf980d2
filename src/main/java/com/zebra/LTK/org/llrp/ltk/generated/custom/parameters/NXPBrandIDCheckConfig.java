package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * Class for representing the LLRP parameter NXPBrandIDCheckConfig.
 */
public class NXPBrandIDCheckConfig extends Custom {
  /**
   * Must match the subtype set in the default constructor.
   */
  public static final int PARAMETER_SUBTYPE = 711;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(NXPBrandIDCheckConfig.class);

  protected UnsignedShort brandID;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public NXPBrandIDCheckConfig() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(711);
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
    // Layout is vendor (UnsignedInteger), subtype (UnsignedInteger), then brandID (UnsignedShort),
    // in the same order as encoding.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize BrandID
    brandID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, offset));
    offset += UnsignedShort.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    final LLRPBitList binary = new LLRPBitList();
    // parameter vendorIdentifier of type UnsignedInteger - encode
    if (vendorIdentifier==null) {
      // Logging does not stop encoding; a null field throws on the append below.
      LOGGER.warn(" vendorIdentifier not set");
    }
    binary.append(vendorIdentifier.encodeBinary());

    // parameter parameterSubtype of type UnsignedInteger - encode
    if (parameterSubtype==null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    binary.append(parameterSubtype.encodeBinary());

    // parameter BrandID of type UnsignedShort - encode
    if (brandID==null) {
      LOGGER.warn(" brandID not set");
    }
    binary.append(brandID.encodeBinary());

    return binary;
  }

  /**
   * @return the brandID
   */
  public UnsignedShort getBrandID() {
    return brandID;
  }

  /**
   * @return the name
   */
  @Override
  public String getName() {
    return "$parameter.Name";
  }

  /**
   * Sets brandID.
   *
   * @param brandID
   *          the new brandID
   */
  public void setBrandID(final UnsignedShort brandID) {
    this.brandID = brandID;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public NXPBrandIDCheckConfig(final LLRPBitList binary) {
    super();
    // Decodes immediately, so the instance reflects the supplied bits.
    decodeBinary(binary);
  }

  public NXPBrandIDCheckConfig(final Custom binary) {
    super();
    // Converts a generic Custom by encoding it and decoding the result.
    decodeBinary(binary.encodeBinary());
  }

}
