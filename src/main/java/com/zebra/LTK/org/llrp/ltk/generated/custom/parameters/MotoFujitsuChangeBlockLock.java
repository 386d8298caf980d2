/*
 * Custom LLRP parameter, subtype 469 under vendor identifier 161, carrying an operation spec ID, a
 * one-byte block group pointer, two word arrays used as a mask and an action, a 32-bit password
 * and 32 reserved bits. Decoding advances a bit position through these fields in order. The two
 * arrays have variable length, so every later offset depends on the count each array carries in
 * its first word. Encoding appends the same sequence, and the two methods must stay in step.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray_HEX;
import support.logging.Logger;

public class MotoFujitsuChangeBlockLock extends Custom {
   public static final int PARAMETER_SUBTYPE = 469;
   private static final Logger LOGGER = new Logger(MotoFujitsuChangeBlockLock.class);
   protected UnsignedInteger blockGroupPassword;
   protected UnsignedByte blockGroupPointer;
   /**
    * Thirty-two reserved bits after the password; decoding skips them and encoding writes them
    * from this BitList.
    */
   private BitList reserved0 = new BitList(32);
   protected UnsignedShort opSpecID;
   protected UnsignedShortArray_HEX payloadAction;
   protected UnsignedShortArray_HEX payloadMask;

   public MotoFujitsuChangeBlockLock() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(469);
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
      this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position));
      position = position + UnsignedShort.length();
      // The pointer byte begins at bit 80, after the 64-bit header and the 16-bit opSpecID; the
      // mask count then sits at bit 88.
      this.blockGroupPointer = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(list, position));
      position = position + UnsignedByte.length();
      // The mask is sliced using its encoded word count, which precedes the words themselves.
      int fieldLength = UnsignedShort.length() + new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position)).toInteger() * UnsignedShort.length();
      // The slice keeps the count word at its front, so the array type is built from the count and
      // the words together. With a count of 2 the mask spans 16 + 2 × 16 = 48 bits from bit 88.
      LLRPBitList field = list.subList(position, fieldLength);
      this.payloadMask = new UnsignedShortArray_HEX(field);
      // Advancing by the full field length, count word included, puts the position on the action
      // array's count; in the example above that is bit 136.
      position = position + fieldLength;
      // The action array starts immediately after the mask and is sliced by its own encoded count.
      fieldLength = UnsignedShort.length() + new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position)).toInteger() * UnsignedShort.length();
      field = list.subList(position, fieldLength);
      this.payloadAction = new UnsignedShortArray_HEX(field);
      position = position + fieldLength;
      // The password offset depends on both array counts. For example, counts of 2 and 1 place it
      // at 88 + 48 + 32 = 168.
      this.blockGroupPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, position));
      position = position + UnsignedInteger.length();
      // Skips the reserved bits at the end; nothing is read after them.
      position = position + this.reserved0.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      // Appends in decoding order: header, opSpecID, pointer, mask, action, password, then
      // reserved. The null checks only log a warning, so every field must be set beforehand.
      LLRPBitList list = new LLRPBitList();
      if(this.vendorIdentifier == null) {
         LOGGER.warn(" vendorIdentifier not set");
      }

      list.append(this.vendorIdentifier.encodeBinary());
      if(this.parameterSubtype == null) {
         LOGGER.warn(" parameterSubtype not set");
      }

      list.append(this.parameterSubtype.encodeBinary());
      if(this.opSpecID == null) {
         LOGGER.warn(" opSpecID not set");
      }

      list.append(this.opSpecID.encodeBinary());
      if(this.blockGroupPointer == null) {
         LOGGER.warn(" blockGroupPointer not set");
      }

      list.append(this.blockGroupPointer.encodeBinary());
      if(this.payloadMask == null) {
         LOGGER.warn(" payloadMask not set");
      }

      list.append(this.payloadMask.encodeBinary());
      if(this.payloadAction == null) {
         LOGGER.warn(" payloadAction not set");
      }

      list.append(this.payloadAction.encodeBinary());
      if(this.blockGroupPassword == null) {
         LOGGER.warn(" blockGroupPassword not set");
      }

      list.append(this.blockGroupPassword.encodeBinary());
      // The reserved bits go last, after the password, matching the skip at the end of decoding.
      list.append(this.reserved0.encodeBinary());
      return list;
   }

   public UnsignedInteger getBlockGroupPassword() {
      return this.blockGroupPassword;
   }

   public UnsignedByte getBlockGroupPointer() {
      return this.blockGroupPointer;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedShort getOpSpecID() {
      return this.opSpecID;
   }

   public UnsignedShortArray_HEX getPayloadAction() {
      return this.payloadAction;
   }

   public UnsignedShortArray_HEX getPayloadMask() {
      return this.payloadMask;
   }

   public void setBlockGroupPassword(UnsignedInteger blockGroupPassword) {
      this.blockGroupPassword = blockGroupPassword;
   }

   public void setBlockGroupPointer(UnsignedByte blockGroupPointer) {
      this.blockGroupPointer = blockGroupPointer;
   }

   public void setOpSpecID(UnsignedShort opSpecID) {
      this.opSpecID = opSpecID;
   }

   public void setPayloadAction(UnsignedShortArray_HEX payloadAction) {
      this.payloadAction = payloadAction;
   }

   public void setPayloadMask(UnsignedShortArray_HEX payloadMask) {
      this.payloadMask = payloadMask;
   }

   /**
    * Fills the fields by passing the bits to the inherited decodeBinary.
    */
   public MotoFujitsuChangeBlockLock(LLRPBitList list) {
      this.decodeBinary(list);
   }

   /**
    * Converts a generic Custom into this type by encoding it and then decoding the result.
    */
   public MotoFujitsuChangeBlockLock(Custom custom) {
      this.decodeBinary(custom.encodeBinary());
   }
}
