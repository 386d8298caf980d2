package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;

/**
 * Class for representing the LLRP parameter Motozone.
 */
public class Motozone extends Custom {
  /**
   * Subtype written into parameterSubtype by the default constructor; the literal there must stay
   * equal to this constant.
   */
  public static final int PARAMETER_SUBTYPE = 700;

  private static final support.logging.Logger LOGGER = new support.logging.Logger(Motozone.class);

  protected UnsignedShortArray antennaIDs;

  protected UnsignedShort zoneID;

  protected UTF8String_UTF_8 zoneName;

  /**
   * Default constructor. Sets the vendor identifier and the parameter subtype.
   */
  public Motozone() {
    // Every parameter in this package uses vendor identifier 161, and a decoded instance takes
    // both values from the bits instead.
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(700);
  }

  /**
   * Returns the min num octets.
   *
   * @return the min num octets
   */
  public static Integer length() {
    // Reports zero because the encoded size depends on the zone name and antenna list lengths.
    return 0;
  }

  @Override
  public void decodeBinarySpecific(final LLRPBitList binary) {
    // Fields are read in the same order encodeBinarySpecific appends them, so changing either
    // order means changing the other.
    int offset = 0;

    // initialize vendorIdentifier
    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize parameterSubtype
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary,
        offset));
    offset += UnsignedInteger.length();

    // initialize zoneID
    zoneID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, offset));
    // The zone name begins right after zoneID: an UnsignedShort count followed by that many
    // characters.
    offset += UnsignedShort.length();

    // initialize zoneName
    final int sequenceLength0 = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(binary, offset)).toShort()
        * UTF8String_UTF_8.length();
    // The slice covers the count prefix plus the characters; with a count of 3, it is 3 *
    // UTF8String_UTF_8.length() + UnsignedShort.length() bits.
    final int length0 = sequenceLength0 + UnsignedShort.length();
    // subList takes a start offset and a length, not an end index.
    zoneName= new UTF8String_UTF_8(binary.subList(offset,length0));
    offset += length0;
    // pad to a full octet
    offset += length0 % 8 > 0 ? 8 - length0 % 8 : 0;

    // initialize antennaIDs
    final int sequenceLength1 = new UnsignedShort(
        UnsignedShortSlicer.sliceUnsignedShort(binary, offset)).toShort()
        * UnsignedShortArray.length();
    // The antenna list is also a count prefix plus its elements; it is the last field, so offset
    // is not advanced.
    final int length1 = sequenceLength1 + UnsignedShort.length();
    antennaIDs= new UnsignedShortArray(binary.subList(offset,length1));
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    final LLRPBitList binary = new LLRPBitList();
    // parameter vendorIdentifier of type UnsignedInteger - encode
    if (vendorIdentifier==null) {
      // A missing field is only logged; the encodeBinary call below then throws
      // NullPointerException.
      LOGGER.warn(" vendorIdentifier not set");
    }
    binary.append(vendorIdentifier.encodeBinary());

    // parameter parameterSubtype of type UnsignedInteger - encode
    if (parameterSubtype==null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    binary.append(parameterSubtype.encodeBinary());

    // parameter zoneID of type UnsignedShort - encode
    if (zoneID==null) {
      LOGGER.warn(" zoneID not set");
    }
    binary.append(zoneID.encodeBinary());

    // parameter zoneName of type UTF8String_UTF_8 - encode
    if (zoneName==null) {
      LOGGER.warn(" zoneName not set");
    }
    binary.append(zoneName.encodeBinary());

    // parameter antennaIDs of type UnsignedShortArray - encode
    if (antennaIDs==null) {
      LOGGER.warn(" antennaIDs not set");
    }
    binary.append(antennaIDs.encodeBinary());

    return binary;
  }

  /**
   * @return the antennaIDs
   */
  public UnsignedShortArray getAntennaIDs() {
    return antennaIDs;
  }

  /**
   * @return the name
   */
  @Override
  public String getName() {
    // Returns the literal placeholder text, not the class name.
    return "$parameter.Name";
  }

  /**
   * @return the zoneID
   */
  public UnsignedShort getZoneID() {
    return zoneID;
  }

  /**
   * @return the zoneName
   */
  public UTF8String_UTF_8 getZoneName() {
    return zoneName;
  }

  /**
   * Sets antennaIDs.
   *
   * @param antennaIDs
   *          the new antennaIDs
   */
  public void setAntennaIDs(final UnsignedShortArray antennaIDs) {
    this.antennaIDs = antennaIDs;
  }

  /**
   * Sets zoneID.
   *
   * @param zoneID
   *          the new zoneID
   */
  public void setZoneID(final UnsignedShort zoneID) {
    this.zoneID = zoneID;
  }

  /**
   * Sets zoneName.
   *
   * @param zoneName
   *          the new zoneName
   */
  public void setZoneName(final UTF8String_UTF_8 zoneName) {
    this.zoneName = zoneName;
  }

  /**
   * Constructor that takes the binary encoding of the parameter.
   *
   * @param binary
   *            complete binary encoding of the parameter
   */
  public Motozone(final LLRPBitList binary) {
    super();
    // Decoding runs inside the constructor, so malformed bits fail construction.
    decodeBinary(binary);
  }

  public Motozone(final Custom binary) {
    super();
    // Re-encodes a generic Custom and decodes it, converting it into this type.
    decodeBinary(binary.encodeBinary());
  }

}
