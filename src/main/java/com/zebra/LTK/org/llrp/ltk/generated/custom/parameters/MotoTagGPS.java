/*
 * Carries a vendor custom LLRP parameter with signed longitude, latitude and altitude values, and
 * converts it to and from bits. The no-argument constructor presets the vendor identifier and
 * subtype, and the lowercase-named setters fill the three coordinates. encodeBinarySpecific
 * appends the coordinates after the identifier and subtype, and decodeBinarySpecific reads them
 * back in the same order with a running offset.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedInteger;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoTagGPS extends Custom {
  /**
   * 0x3e8 is 1000, the subtype set by the no-argument constructor.
   */
  public static final int PARAMETER_SUBTYPE = 0x3e8;
  private static final Logger LOGGER = new Logger(MotoTagGPS.class);
  protected SignedInteger altitude;
  protected SignedInteger latitude;
  protected SignedInteger longitude;

  public MotoTagGPS() {
    this.vendorIdentifier = new UnsignedInteger(161);
    this.parameterSubtype = new UnsignedInteger(1000);
  }

  public static Integer length() {
    return Integer.valueOf(0);
  }

  @Override
  public void decodeBinarySpecific(LLRPBitList paramLLRPBitList) {
    // With 32-bit identifier, subtype and SignedInteger fields, longitude starts at bit 64,
    // latitude at 96 and altitude at 128, for 160 bits in all.
    int i = 0 + UnsignedInteger.length();
    this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(0)));
    this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(paramLLRPBitList, Integer.valueOf(i)));
    i += UnsignedInteger.length();
    // The coordinates are signed, so each slice of SignedInteger.length() bits goes to
    // SignedInteger. The order longitude, latitude, altitude must match encodeBinarySpecific.
    this.longitude = new SignedInteger(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(SignedInteger.length())));
    i += SignedInteger.length();
    this.latitude = new SignedInteger(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(SignedInteger.length())));
    i += SignedInteger.length();
    this.altitude = new SignedInteger(paramLLRPBitList.subList(Integer.valueOf(i), Integer.valueOf(SignedInteger.length())));
    int j = i + SignedInteger.length();
  }

  @Override
  public LLRPBitList encodeBinarySpecific() {
    // All three coordinates must be set before encoding, since each null check only logs and the
    // append still follows.
    LLRPBitList localLLRPBitList = new LLRPBitList();
    if (this.vendorIdentifier == null) {
      LOGGER.warn(" vendorIdentifier not set");
    }
    localLLRPBitList.append(this.vendorIdentifier.encodeBinary());
    if (this.parameterSubtype == null) {
      LOGGER.warn(" parameterSubtype not set");
    }
    localLLRPBitList.append(this.parameterSubtype.encodeBinary());
    if (this.longitude == null) {
      LOGGER.warn(" longitude not set");
    }
    localLLRPBitList.append(this.longitude.encodeBinary());
    if (this.latitude == null) {
      LOGGER.warn(" latitude not set");
    }
    localLLRPBitList.append(this.latitude.encodeBinary());
    if (this.altitude == null) {
      LOGGER.warn(" altitude not set");
    }
    localLLRPBitList.append(this.altitude.encodeBinary());

    return localLLRPBitList;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public SignedInteger getaltitude() {
    return this.altitude;
  }

  public SignedInteger getlatitude() {
    return this.latitude;
  }

  public SignedInteger getlongitude() {
    return this.longitude;
  }

  public void setaltitude(SignedInteger paramSignedInteger) {
    this.altitude = paramSignedInteger;
  }

  public void setlatitude(SignedInteger paramSignedInteger) {
    this.latitude = paramSignedInteger;
  }

  public void setlongitude(SignedInteger paramSignedInteger) {
    this.longitude = paramSignedInteger;
  }

  public MotoTagGPS(LLRPBitList paramLLRPBitList) {
    decodeBinary(paramLLRPBitList);
  }

  /**
   * Re-encodes the generic Custom and decodes it with the coordinate layout above.
   */
  public MotoTagGPS(Custom paramCustom) {
    decodeBinary(paramCustom.encodeBinary());
  }
}
