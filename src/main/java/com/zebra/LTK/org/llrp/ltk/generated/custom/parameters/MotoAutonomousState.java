/*
 * Models the vendor-specific LLRP custom parameter with subtype 101 and converts it to and from
 * bits. The body holds a single mode-state bit padded by seven reserved bits. An instance either
 * starts with vendor identifier 161 and subtype 101 preset, or is fully decoded from a bit list or
 * a re-encoded Custom.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoAutonomousState extends Custom {
   public static final int PARAMETER_SUBTYPE = 101;
   private static final Logger LOGGER = new Logger(MotoAutonomousState.class);
   protected Bit autonomousModeState;
   private BitList reserved0 = new BitList(7);

   /**
    * Presets the header; autonomousModeState stays null until its setter is called.
    */
   public MotoAutonomousState() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(101);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      // Vendor occupies bits 0 to 31 and subtype 32 to 63. The state bit sits at 64 and the
      // reserved bits at 65 to 71, so the body ends at bit 72.
      Integer beginIndex = 0;
      Integer endIndex = 0;
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.autonomousModeState = new Bit(BitSlicer.sliceBit(binary, beginIndex));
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
      if (this.autonomousModeState == null) {
         LOGGER.log(" autonomousModeState not set");
      }

      // autonomousModeState must be set before encoding: when it is null, it is logged and the
      // encodeBinary call here throws.
      resultBinary.append(this.autonomousModeState.encodeBinary());
      // The seven reserved bits follow the flag so the body fills a whole byte and matches the
      // span that decoding skips.
      resultBinary.append(this.reserved0.encodeBinary());
      return resultBinary;
   }

   public Bit getAutonomousModeState() {
      return this.autonomousModeState;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public void setAutonomousModeState(Bit autonomousModeState) {
      this.autonomousModeState = autonomousModeState;
   }

   public MotoAutonomousState(LLRPBitList binary) {
      this.decodeBinary(binary);
   }

   /**
    * Serialises the generic Custom and reads the result with this one-flag layout.
    */
   public MotoAutonomousState(Custom custom) {
      LLRPBitList binary = custom.encodeBinary();
      this.decodeBinary(binary);
   }
}
