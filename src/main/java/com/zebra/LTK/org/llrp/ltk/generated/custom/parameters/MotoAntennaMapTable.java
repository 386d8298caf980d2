/*
 * Holds a vendor-specific LLRP custom parameter with subtype 906 and converts it to and from bits.
 * The parameter pairs an antenna and an antenna group with three 32-bit values named xpseudo,
 * ypseudo and zpseudo. The no-argument constructor presets vendor identifier 161 and the subtype.
 * The other two constructors fill every field by decoding bits, either given directly or
 * re-encoded from a generic Custom. decodeBinarySpecific and encodeBinarySpecific walk the fields
 * in the same fixed order, so the two must change together or a round trip will put fields in the
 * wrong place.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import support.logging.Logger;

public class MotoAntennaMapTable extends Custom {
   /**
    * Same value the no-argument constructor writes into parameterSubtype; keep the two in step.
    */
   public static final int PARAMETER_SUBTYPE = 906;
   private static final Logger LOGGER = new Logger(MotoAntennaMapTable.class);
   protected UnsignedByte antenna;
   protected UnsignedByte antennaGroup;
   protected UnsignedInteger xpseudo;
   protected UnsignedInteger ypseudo;
   protected UnsignedInteger zpseudo;

   /**
    * Presets only the header fields; antenna, antennaGroup and the three pseudo values stay null
    * until their setters are called.
    */
   public MotoAntennaMapTable() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(906);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      // beginIndex is a running bit offset. With 32-bit integers and 8-bit bytes, the fields start
      // at bit 0 (vendor), 32 (subtype), 64 (antenna), 72, 104 and 136 (x, y, z) and 168 (antenna
      // group), and the body ends at 176.
      Integer beginIndex = 0;
      Integer endIndex = 0;
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      // Decoding expects the bit list to begin with the vendor identifier, since the first read is
      // at offset 0.
      this.antenna = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, beginIndex));
      beginIndex = beginIndex + UnsignedByte.length();
      this.xpseudo = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.ypseudo = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.zpseudo = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      // antennaGroup is read last although it is declared second; the order of these reads, not
      // the order of the declarations, sets the layout.
      this.antennaGroup = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(binary, beginIndex));
      endIndex = beginIndex + UnsignedByte.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList resultBinary = new LLRPBitList();
      if (this.vendorIdentifier == null) {
         LOGGER.log(" vendorIdentifier not set");
      }

      // Every field must be set before encoding: a null field is only logged, and the encodeBinary
      // call that follows it then throws.
      resultBinary.append(this.vendorIdentifier.encodeBinary());
      if (this.parameterSubtype == null) {
         LOGGER.log(" parameterSubtype not set");
      }

      resultBinary.append(this.parameterSubtype.encodeBinary());
      if (this.antenna == null) {
         LOGGER.log(" antenna not set");
      }

      resultBinary.append(this.antenna.encodeBinary());
      if (this.xpseudo == null) {
         LOGGER.log(" xpseudo not set");
      }

      resultBinary.append(this.xpseudo.encodeBinary());
      if (this.ypseudo == null) {
         LOGGER.log(" ypseudo not set");
      }

      resultBinary.append(this.ypseudo.encodeBinary());
      if (this.zpseudo == null) {
         LOGGER.log(" zpseudo not set");
      }

      resultBinary.append(this.zpseudo.encodeBinary());
      if (this.antennaGroup == null) {
         LOGGER.log(" antennaGroup not set");
      }

      resultBinary.append(this.antennaGroup.encodeBinary());
      return resultBinary;
   }

   public UnsignedByte getAntenna() {
      return this.antenna;
   }

   public UnsignedByte getAntennaGroup() {
      return this.antennaGroup;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedInteger getXpseudo() {
      return this.xpseudo;
   }

   public UnsignedInteger getYpseudo() {
      return this.ypseudo;
   }

   public UnsignedInteger getZpseudo() {
      return this.zpseudo;
   }

   public void setAntenna(UnsignedByte antenna) {
      this.antenna = antenna;
   }

   public void setAntennaGroup(UnsignedByte parameterValue) {
      this.antennaGroup = parameterValue;
   }

   public void setXpseudo(UnsignedInteger parameterValue) {
      this.xpseudo = parameterValue;
   }

   public void setYpseudo(UnsignedInteger parameterValue) {
      this.ypseudo = parameterValue;
   }

   public void setZpseudo(UnsignedInteger parameterValue) {
      this.zpseudo = parameterValue;
   }

   public MotoAntennaMapTable(LLRPBitList binary) {
      this.decodeBinary(binary);
   }

   /**
    * Converts a generic Custom by serialising it and reading the resulting bits with this class's
    * layout.
    */
   public MotoAntennaMapTable(Custom custom) {
      LLRPBitList binary = custom.encodeBinary();
      this.decodeBinary(binary);
   }
}
