/*
 * Carries a battery report as a custom LLRP parameter: a 32-bit battery level and a
 * MotoBatteryStatus value after the vendor identifier and parameter subtype. decodeBinarySpecific
 * slices these four fields from an LLRPBitList in order, and encodeBinarySpecific appends them in
 * the same order, so a decoded object re-encodes to the same field layout. Objects are built
 * either empty with preset header numbers, to be filled through the setters, or fully decoded from
 * bits or from a generic Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoBatteryStatus;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoSledBatteryStatus extends Custom {

  public static final int PARAMETER_SUBTYPE = 508;
  private static final Logger LOGGER = new Logger(MotoSledBatteryStatus.class);
  /**
   * Stored as a full UnsignedInteger, so it takes 32 bits on the wire; the code places no range on
   * it.
   */
  protected UnsignedInteger batteryLevel;
  protected MotoBatteryStatus status;

  public MotoSledBatteryStatus() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(508);
  }

  public static Integer length() {
    Integer len = 0;
    return len;
  }

  @Override
  public void decodeBinarySpecific(LLRPBitList binaryEncoding) {
    //get ende positions
    int endPosition_vendorIdentifier = 0;

    vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding, endPosition_vendorIdentifier));
    endPosition_vendorIdentifier += UnsignedInteger.length();

    int endPosition_parameterSubtype = endPosition_vendorIdentifier;
    parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding, endPosition_parameterSubtype));
    endPosition_parameterSubtype += UnsignedInteger.length();

    int endPosition_batteryLevel = endPosition_parameterSubtype;
    // batteryLevel occupies bits 64 to 95, and status then starts at bit 96 and takes
    // MotoBatteryStatus.length() bits.
    batteryLevel = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binaryEncoding, endPosition_batteryLevel));
    endPosition_batteryLevel += UnsignedInteger.length();

    int endPosition_status = endPosition_batteryLevel;
    status = new MotoBatteryStatus(binaryEncoding.subList(endPosition_status, MotoBatteryStatus.length()));
    endPosition_status += MotoBatteryStatus.length();

  }

  /**
   * Each field must be set before encoding, and an unset one is reported through LOGGER. The
   * append order here must match decodeBinarySpecific.
   */
  @Override
  public LLRPBitList encodeBinarySpecific() {
    LLRPBitList resultingBitList = new LLRPBitList();
    if (vendorIdentifier == null) {
      LOGGER.error(" vendorIdentifier not set");
    }
    resultingBitList.append(vendorIdentifier.encodeBinary());

    if (parameterSubtype == null) {
      LOGGER.error(" parameterSubtype not set");
    }
    resultingBitList.append(parameterSubtype.encodeBinary());

    if (batteryLevel == null) {
      LOGGER.error(" batteryLevel not set");
    }
    resultingBitList.append(batteryLevel.encodeBinary());

    if (status == null) {
      LOGGER.error(" status not set");
    }
    resultingBitList.append(status.encodeBinary());
    return resultingBitList;
  }

  public UnsignedInteger getBatteryLevel() {
    return batteryLevel;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public MotoBatteryStatus getStatus() {
    return status;
  }

  public void setBatteryLevel(UnsignedInteger batteryLevel) {
    this.batteryLevel = batteryLevel;
  }

  public void setStatus(MotoBatteryStatus status) {
    this.status = status;
  }

  public MotoSledBatteryStatus(LLRPBitList binaryEncoding) {
    decodeBinary(binaryEncoding);
  }

  /**
   * Converts a generic Custom by round-tripping it through its encoded bits.
   */
  public MotoSledBatteryStatus(Custom pCustom) {
    decodeBinary(pCustom.encodeBinary());
  }
}
