/*
 * Wraps a list of EPC parameters, each an EPCData or an EPC_96, in a custom LLRP parameter after
 * the vendor identifier and parameter subtype. decodeBinarySpecific walks the bits after the two
 * 32-bit header fields one embedded parameter at a time, sizing each from its own header.
 * encodeBinarySpecific appends the header fields and then each list entry's own encoding in list
 * order. The list is shared state: decoding replaces it, addToEPCParameterList appends to it and
 * the getter returns the stored list itself.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.interfaces.EPCParameter;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.EPCData;
import org.llrp.ltk.generated.parameters.EPC_96;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

import java.util.LinkedList;
import java.util.List;

public class MotoSmartCeilingTagsEvent extends Custom {

  public static final int PARAMETER_SUBTYPE = 1008;
  private static final Logger LOGGER = new Logger(MotoSmartCeilingTagsEvent.class);
  /**
   * Starts empty, so an object built with the no-argument constructor encodes as just the two
   * header fields.
   */
  private List<EPCParameter> ePCParameterList = new LinkedList<EPCParameter>();

  public MotoSmartCeilingTagsEvent() {
    vendorIdentifier = new UnsignedInteger(161);
    parameterSubtype = new UnsignedInteger(1008);
  }

  public static Integer length() {
    Integer len = 0;
    return len;
  }

  /**
   * Recreates the list first when it is null, for example after setEPCParameterList(null), so an
   * append always has a list to go into.
   */
  public void addToEPCParameterList(EPCParameter ePCParameterListItem) {
    if (ePCParameterList == null) {
      ePCParameterList = new LinkedList<EPCParameter>();
    }
    ePCParameterList.add(ePCParameterListItem);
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

    int endPosition_ePCParameterList = endPosition_parameterSubtype;
    int binarySize = binaryEncoding.length();
    // Decoding replaces any earlier list, so entries added before a decode are dropped.
    ePCParameterList = new LinkedList<EPCParameter>();
    int parameterLength = 0;
    // The cursor starts at bit 64 and advances by each parameter's bit length. With a 64-bit input
    // the loop body never runs and the list stays empty.
    for (; endPosition_ePCParameterList < binarySize; endPosition_ePCParameterList += parameterLength) {
      // A first bit set marks a TV parameter (EPC_96) with a 7-bit type and a fixed length; otherwise
      // the TLV header holds a 10-bit type at offset +6, after the 6 reserved bits, and a 16-bit
      // byte length at offset +16.
      boolean tvParameter = binaryEncoding.get(endPosition_ePCParameterList);
      LLRPNumberType binaryParameterType = tvParameter ? new SignedShort(binaryEncoding.subList(endPosition_ePCParameterList + 1, 7))
          : new SignedShort(binaryEncoding.subList(endPosition_ePCParameterList + 6, 10));
      // Read even for a TV parameter, where it is ignored. For TLV the byte count is multiplied by
      // 8, so a length of 20 becomes 160 bits.
      UnsignedShort binaryParameterLength = new UnsignedShort(binaryEncoding.subList(endPosition_ePCParameterList + 16, 16));
      parameterLength = tvParameter ? EPC_96.length() : binaryParameterLength.toShort() * 8;
      // Stops parsing on a zero or negative length, which would otherwise leave the cursor in
      // place, and on a length past the end of the input. Entries decoded before that point stay
      // in the list.
      if (parameterLength <= 0 || parameterLength > binarySize - endPosition_ePCParameterList) {
        LOGGER.error("invalid parameter length in ePCParameterList");
        break;
      }
      if (binaryParameterType.equals(EPCData.TYPENUM)) {
        ePCParameterList.add(new EPCData(binaryEncoding.subList(endPosition_ePCParameterList, parameterLength)));
        continue;
      }
      if (binaryParameterType.equals(EPC_96.TYPENUM)) {
        ePCParameterList.add(new EPC_96(binaryEncoding.subList(endPosition_ePCParameterList, parameterLength)));
        continue;
      }
      // An unrecognized type ends the loop, so any parameters after it are not decoded.
      LOGGER.error("no parameter for ePCParameterList but List is not optional");
      break;
    }

  }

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

    if (ePCParameterList == null) //noinspection ConstantConditions
    {
      LOGGER.getClass();
    }
    // Entries are appended in list order, which is the order decoding puts them back in.
    for (EPCParameter ePCParameter : ePCParameterList) {
      resultingBitList.append(ePCParameter.encodeBinary());
    }
    return resultingBitList;
  }

  public List<EPCParameter> getEPCParameterList() {
    return ePCParameterList;
  }

  @Override
  public String getName() {
    return "$parameter.Name";
  }

  public void setEPCParameterList(List<EPCParameter> ePCParameterList) {
    this.ePCParameterList = ePCParameterList;
  }

  public MotoSmartCeilingTagsEvent(LLRPBitList binaryEncoding) {
    decodeBinary(binaryEncoding);
  }

  public MotoSmartCeilingTagsEvent(Custom pCustom) {
    decodeBinary(pCustom.encodeBinary());
  }
}
