/*
 * Represents the vendor-specific LLRP custom parameter with subtype 705 and converts it to and
 * from bits. The parameter carries a 16-bit transmit port and a 16-bit receive port. The
 * no-argument constructor presets vendor identifier 161 and subtype 705. The bit-list and Custom
 * constructors populate all four fields through decodeBinarySpecific. Encoding writes the fields
 * in the order decoding reads them: vendor, subtype, transmit port, receive port.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoAntennaPhysicalPortConfig extends Custom {
   public static final int PARAMETER_SUBTYPE = 705;
   private static final Logger LOGGER = new Logger(MotoAntennaPhysicalPortConfig.class);
   protected UnsignedShort physicalReceivePort;
   protected UnsignedShort physicalTransmitPort;

   /**
    * Sets only the header; both port fields remain null until their setters run.
    */
   public MotoAntennaPhysicalPortConfig() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(705);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      // Offsets advance by each type's length: vendor at bit 0, subtype at 32, transmit port at 64
      // and receive port at 80, ending at 96.
      Integer beginIndex = 0;
      Integer endIndex = 0;
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      // Transmit comes before receive in the bits although receive is declared first; swapping
      // these two reads would exchange the ports.
      this.physicalTransmitPort = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, beginIndex));
      beginIndex = beginIndex + UnsignedShort.length();
      this.physicalReceivePort = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, beginIndex));
      endIndex = beginIndex + UnsignedShort.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList resultBinary = new LLRPBitList();
      if (this.vendorIdentifier == null) {
         LOGGER.log(" vendorIdentifier not set");
      }

      // Encoding needs all four fields non-null: a missing field is logged, and the append that
      // follows it throws.
      resultBinary.append(this.vendorIdentifier.encodeBinary());
      if (this.parameterSubtype == null) {
         LOGGER.log(" parameterSubtype not set");
      }

      resultBinary.append(this.parameterSubtype.encodeBinary());
      if (this.physicalTransmitPort == null) {
         LOGGER.log(" physicalTransmitPort not set");
      }

      resultBinary.append(this.physicalTransmitPort.encodeBinary());
      if (this.physicalReceivePort == null) {
         LOGGER.log(" physicalReceivePort not set");
      }

      resultBinary.append(this.physicalReceivePort.encodeBinary());
      return resultBinary;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedShort getPhysicalReceivePort() {
      return this.physicalReceivePort;
   }

   public UnsignedShort getPhysicalTransmitPort() {
      return this.physicalTransmitPort;
   }

   public void setPhysicalReceivePort(UnsignedShort physicalReceivePort) {
      this.physicalReceivePort = physicalReceivePort;
   }

   public void setPhysicalTransmitPort(UnsignedShort physicalTransmitPort) {
      this.physicalTransmitPort = physicalTransmitPort;
   }

   public MotoAntennaPhysicalPortConfig(LLRPBitList binary) {
      this.decodeBinary(binary);
   }

   /**
    * Re-encodes the generic Custom and parses its bits again with this class's field order.
    */
   public MotoAntennaPhysicalPortConfig(Custom custom) {
      LLRPBitList binary = custom.encodeBinary();
      this.decodeBinary(binary);
   }
}
