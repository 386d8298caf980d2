/*
 * Models the vendor-specific LLRP custom parameter with subtype 710 and converts it to and from
 * bits. The body holds two single-bit flags followed by 14 reserved bits. An instance either
 * starts with vendor identifier 161 and the subtype preset, or has all its fields decoded from a
 * bit list or a re-encoded Custom. Encoding and decoding share one field order: vendor, subtype,
 * enableSLAll, enableABFlip, then the reserved block.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoAntennaQueryConfig extends Custom {
   public static final int PARAMETER_SUBTYPE = 710;
   private static final Logger LOGGER = new Logger(MotoAntennaQueryConfig.class);
   protected Bit enableABFlip;
   protected Bit enableSLAll;
   /**
    * Fourteen reserved bits bring the two flags up to 16 bits. Encoding writes them and decoding
    * steps over them; they are never filled from input.
    */
   private BitList reserved0 = new BitList(14);

   /**
    * Only the header is preset; both flags stay null until set.
    */
   public MotoAntennaQueryConfig() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(710);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      // Trace: vendor at bit 0, subtype at 32, enableSLAll at bit 64, enableABFlip at 65 and
      // reserved bits 66 to 79, so the body ends at bit 80.
      Integer beginIndex = 0;
      Integer endIndex = 0;
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      // enableSLAll is read before enableABFlip, matching the append order in
      // encodeBinarySpecific.
      this.enableSLAll = new Bit(BitSlicer.sliceBit(binary, beginIndex));
      beginIndex = beginIndex + Bit.length();
      this.enableABFlip = new Bit(BitSlicer.sliceBit(binary, beginIndex));
      beginIndex = beginIndex + Bit.length();
      endIndex = beginIndex + this.reserved0.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList resultBinary = new LLRPBitList();
      if (this.vendorIdentifier == null) {
         LOGGER.log(" vendorIdentifier not set");
      }

      resultBinary.append(this.vendorIdentifier.encodeBinary());
      if (this.parameterSubtype == null) {
         LOGGER.log(" parameterSubtype not set");
      }

      resultBinary.append(this.parameterSubtype.encodeBinary());
      if (this.enableSLAll == null) {
         LOGGER.log(" enableSLAll not set");
      }

      resultBinary.append(this.enableSLAll.encodeBinary());
      if (this.enableABFlip == null) {
         LOGGER.log(" enableABFlip not set");
      }

      resultBinary.append(this.enableABFlip.encodeBinary());
      // Writes the reserved block as held in reserved0, so the encoded length matches the span
      // that decoding skips.
      resultBinary.append(this.reserved0.encodeBinary());
      return resultBinary;
   }

   public Bit getEnableABFlip() {
      return this.enableABFlip;
   }

   public Bit getEnableSLAll() {
      return this.enableSLAll;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public void setEnableABFlip(Bit parameterValue) {
      this.enableABFlip = parameterValue;
   }

   public void setEnableSLAll(Bit parameterValue) {
      this.enableSLAll = parameterValue;
   }

   public MotoAntennaQueryConfig(LLRPBitList binary) {
      this.decodeBinary(binary);
   }

   /**
    * Serialises the generic Custom and decodes those bits with this layout.
    */
   public MotoAntennaQueryConfig(Custom custom) {
      LLRPBitList binary = custom.encodeBinary();
      this.decodeBinary(binary);
   }
}
