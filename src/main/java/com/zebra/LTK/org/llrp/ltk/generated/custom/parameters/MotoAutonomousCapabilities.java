/*
 * Represents the vendor-specific LLRP custom parameter with subtype 100 and converts it to and
 * from bits. The body holds a 32-bit version followed by one capability flag and seven reserved
 * bits. The no-argument constructor presets vendor identifier 161 and subtype 100, and the other
 * two constructors decode all fields from bits. Both directions use the same order: vendor,
 * subtype, version, flag, reserved.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoAutonomousCapabilities extends Custom {
   public static final int PARAMETER_SUBTYPE = 100;
   private static final Logger LOGGER = new Logger(MotoAutonomousCapabilities.class);
   protected Bit canSupportAutonomousMode;
   protected UnsignedInteger version;
   /**
    * Seven reserved bits round the single flag up to a full byte. Encoding writes them and
    * decoding skips them without storing anything.
    */
   private BitList reserved0 = new BitList(7);

   /**
    * Only the vendor and subtype are set here; version and the flag start as null.
    */
   public MotoAutonomousCapabilities() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(100);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      // Offsets: vendor at bit 0, subtype at 32, version at 64, the flag at bit 96 and reserved
      // bits 97 to 103, ending at 104.
      Integer beginIndex = 0;
      Integer endIndex = 0;
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      // Version is read before the flag although it is declared after it; this order must mirror
      // encodeBinarySpecific.
      this.version = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.canSupportAutonomousMode = new Bit(BitSlicer.sliceBit(binary, beginIndex));
      beginIndex = beginIndex + Bit.length();
      endIndex = beginIndex + this.reserved0.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList resultBinary = new LLRPBitList();
      if (this.vendorIdentifier == null) {
         LOGGER.log(" vendorIdentifier not set");
      }

      // All fields must be set first: a null field is logged, and its encodeBinary call then
      // throws.
      resultBinary.append(this.vendorIdentifier.encodeBinary());
      if (this.parameterSubtype == null) {
         LOGGER.log(" parameterSubtype not set");
      }

      resultBinary.append(this.parameterSubtype.encodeBinary());
      if (this.version == null) {
         LOGGER.log(" version not set");
      }

      resultBinary.append(this.version.encodeBinary());
      if (this.canSupportAutonomousMode == null) {
         LOGGER.log(" canSupportAutonomousMode not set");
      }

      resultBinary.append(this.canSupportAutonomousMode.encodeBinary());
      resultBinary.append(this.reserved0.encodeBinary());
      return resultBinary;
   }

   public Bit getCanSupportAutonomousMode() {
      return this.canSupportAutonomousMode;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedInteger getVersion() {
      return this.version;
   }

   public void setCanSupportAutonomousMode(Bit canSupportAutonomousMode) {
      this.canSupportAutonomousMode = canSupportAutonomousMode;
   }

   public void setVersion(UnsignedInteger version) {
      this.version = version;
   }

   public MotoAutonomousCapabilities(LLRPBitList binary) {
      this.decodeBinary(binary);
   }

   /**
    * Re-encodes the generic Custom and decodes those bits as this parameter.
    */
   public MotoAutonomousCapabilities(Custom custom) {
      LLRPBitList binary = custom.encodeBinary();
      this.decodeBinary(binary);
   }
}
