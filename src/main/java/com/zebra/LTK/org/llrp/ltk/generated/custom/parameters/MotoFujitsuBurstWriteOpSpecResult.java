/*
 * Result parameter, subtype 476 under vendor identifier 161, carrying an enumerated result, an
 * operation spec ID and a one-byte count of words not written. Decoding reads these three after
 * the vendor identifier and subtype using a running bit position. Encoding appends them in the
 * same order, so both methods must change together.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFujitsuOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoFujitsuBurstWriteOpSpecResult extends Custom {
   public static final int PARAMETER_SUBTYPE = 476;
   private static final Logger LOGGER = new Logger(MotoFujitsuBurstWriteOpSpecResult.class);
   protected UnsignedShort opSpecID;
   protected MotoFujitsuOpSpecResultType result;
   /**
    * A single unsigned byte, so it holds 0 to 255.
    */
   protected UnsignedByte wordsNotWritten;

   /**
    * Sets only the header; result, opSpecID and wordsNotWritten stay null until their setters are
    * called.
    */
   public MotoFujitsuBurstWriteOpSpecResult() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(476);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList list) {
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, 0));
      Integer position = UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, position));
      position = position + UnsignedInteger.length();
      // The result starts at bit 64, after two 32-bit fields. Its width comes from
      // MotoFujitsuOpSpecResultType.length(), which therefore fixes where opSpecID begins.
      this.result = new MotoFujitsuOpSpecResultType(list.subList(position, MotoFujitsuOpSpecResultType.length()));
      position = position + MotoFujitsuOpSpecResultType.length();
      this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position));
      position = position + UnsignedShort.length();
      // The byte follows the 16-bit opSpecID directly, with no reserved bits in between.
      this.wordsNotWritten = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(list, position));
      position = position + UnsignedByte.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      // The field order must match decodeBinarySpecific: header, result, opSpecID, then
      // wordsNotWritten. The null checks only log, so every field must be set before this call.
      LLRPBitList list = new LLRPBitList();
      if(this.vendorIdentifier == null) {
         LOGGER.warn(" vendorIdentifier not set");
      }

      list.append(this.vendorIdentifier.encodeBinary());
      if(this.parameterSubtype == null) {
         LOGGER.warn(" parameterSubtype not set");
      }

      list.append(this.parameterSubtype.encodeBinary());
      if(this.result == null) {
         LOGGER.warn(" result not set");
      }

      list.append(this.result.encodeBinary());
      if(this.opSpecID == null) {
         LOGGER.warn(" opSpecID not set");
      }

      list.append(this.opSpecID.encodeBinary());
      if(this.wordsNotWritten == null) {
         LOGGER.warn(" wordsNotWritten not set");
      }

      list.append(this.wordsNotWritten.encodeBinary());
      return list;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedShort getOpSpecID() {
      return this.opSpecID;
   }

   public MotoFujitsuOpSpecResultType getResult() {
      return this.result;
   }

   public UnsignedByte getWordsNotWritten() {
      return this.wordsNotWritten;
   }

   public void setOpSpecID(UnsignedShort opSpecID) {
      this.opSpecID = opSpecID;
   }

   public void setResult(MotoFujitsuOpSpecResultType result) {
      this.result = result;
   }

   public void setWordsNotWritten(UnsignedByte wordsNotWritten) {
      this.wordsNotWritten = wordsNotWritten;
   }

   /**
    * Fills the fields by passing the bits to the inherited decodeBinary.
    */
   public MotoFujitsuBurstWriteOpSpecResult(LLRPBitList list) {
      this.decodeBinary(list);
   }

   /**
    * Converts a generic Custom into this type by encoding it and then decoding the result.
    */
   public MotoFujitsuBurstWriteOpSpecResult(Custom custom) {
      this.decodeBinary(custom.encodeBinary());
   }
}
