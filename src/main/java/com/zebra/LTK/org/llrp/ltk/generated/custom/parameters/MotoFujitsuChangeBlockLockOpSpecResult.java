/*
 * Result parameter, subtype 470 under vendor identifier 161, holding only an enumerated result and
 * an operation spec ID. Decoding reads these two after the 64-bit header using a running bit
 * position, and encoding appends them in the same order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoFujitsuOpSpecResultType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoFujitsuChangeBlockLockOpSpecResult extends Custom {
   public static final int PARAMETER_SUBTYPE = 470;
   private static final Logger LOGGER = new Logger(MotoFujitsuChangeBlockLockOpSpecResult.class);
   protected UnsignedShort opSpecID;
   protected MotoFujitsuOpSpecResultType result;

   /**
    * Sets only the header; result and opSpecID stay null until their setters are called.
    */
   public MotoFujitsuChangeBlockLockOpSpecResult() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(470);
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
      // The result starts at bit 64. Its width from MotoFujitsuOpSpecResultType.length() fixes
      // where opSpecID begins.
      this.result = new MotoFujitsuOpSpecResultType(list.subList(position, MotoFujitsuOpSpecResultType.length()));
      position = position + MotoFujitsuOpSpecResultType.length();
      this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position));
      position = position + UnsignedShort.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      // The order must mirror decoding: header, result, then opSpecID. Null fields are only
      // logged, and the append still follows, so both fields must be set first.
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

   public void setOpSpecID(UnsignedShort opSpecID) {
      this.opSpecID = opSpecID;
   }

   public void setResult(MotoFujitsuOpSpecResultType result) {
      this.result = result;
   }

   /**
    * Fills the fields by passing the bits to the inherited decodeBinary.
    */
   public MotoFujitsuChangeBlockLockOpSpecResult(LLRPBitList list) {
      this.decodeBinary(list);
   }

   /**
    * Converts a generic Custom into this type by encoding it and then decoding the result.
    */
   public MotoFujitsuChangeBlockLockOpSpecResult(Custom custom) {
      this.decodeBinary(custom.encodeBinary());
   }
}
