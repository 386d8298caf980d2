/*
 * Custom LLRP parameter, subtype 473 under vendor identifier 161, carrying an operation spec ID, a
 * one-byte group pointer, a current and a new 32-bit password, and 32 reserved bits. Every field
 * has a fixed width, so decoding walks fixed offsets and encoding appends the same fields in the
 * same order; a change to one method must be matched in the other. Setters fill the fields before
 * encoding, while the bit-list and Custom constructors fill them by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoFujitsuChangeBlockOrAreaGroupPassword extends Custom {
   public static final int PARAMETER_SUBTYPE = 473;
   private static final Logger LOGGER = new Logger(MotoFujitsuChangeBlockOrAreaGroupPassword.class);
   protected UnsignedByte blockOrAreaGroupPointer;
   protected UnsignedInteger currentPassword;
   protected UnsignedInteger newPassword;
   /**
    * Thirty-two reserved bits after the new password; decoding skips them and encoding writes them
    * from this BitList.
    */
   private BitList reserved0 = new BitList(32);
   protected UnsignedShort opSpecID;

   public MotoFujitsuChangeBlockOrAreaGroupPassword() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(473);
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
      this.blockOrAreaGroupPointer = new UnsignedByte(UnsignedByteSlicer.sliceUnsignedByte(list, position));
      position = position + UnsignedByte.length();
      // Decoded offsets: opSpecID at 64, pointer at 80, current password at 88, new password at
      // 120, and reserved bits from 152 to 183, for 184 bits in total.
      this.currentPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, position));
      position = position + UnsignedInteger.length();
      this.newPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, position));
      position = position + UnsignedInteger.length();
      // Skipping the reserved bits moves the position to 184, the end of the body.
      position = position + this.reserved0.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      // Appends in decoding order: header, opSpecID, pointer, current password, new password, then
      // reserved. The null checks only log, so every field must be set before this call.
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
      if(this.blockOrAreaGroupPointer == null) {
         LOGGER.warn(" blockOrAreaGroupPointer not set");
      }

      list.append(this.blockOrAreaGroupPointer.encodeBinary());
      if(this.currentPassword == null) {
         LOGGER.warn(" currentPassword not set");
      }

      list.append(this.currentPassword.encodeBinary());
      if(this.newPassword == null) {
         LOGGER.warn(" newPassword not set");
      }

      list.append(this.newPassword.encodeBinary());
      // The reserved bits go last so the encoded length matches the 184 bits that decoding walks.
      list.append(this.reserved0.encodeBinary());
      return list;
   }

   public UnsignedByte getBlockOrAreaGroupPointer() {
      return this.blockOrAreaGroupPointer;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedShort getOpSpecID() {
      return this.opSpecID;
   }

   public UnsignedInteger getcurrentPassword() {
      return this.currentPassword;
   }

   public UnsignedInteger getnewPassword() {
      return this.newPassword;
   }

   public void setBlockOrAreaGroupPointer(UnsignedByte blockOrAreaGroupPointer) {
      this.blockOrAreaGroupPointer = blockOrAreaGroupPointer;
   }

   public void setOpSpecID(UnsignedShort opSpecID) {
      this.opSpecID = opSpecID;
   }

   public void setcurrentPassword(UnsignedInteger currentPassword) {
      this.currentPassword = currentPassword;
   }

   public void setnewPassword(UnsignedInteger newPassword) {
      this.newPassword = newPassword;
   }

   /**
    * Fills the fields by passing the bits to the inherited decodeBinary.
    */
   public MotoFujitsuChangeBlockOrAreaGroupPassword(LLRPBitList list) {
      this.decodeBinary(list);
   }

   /**
    * Converts a generic Custom into this type by encoding it and then decoding the result.
    */
   public MotoFujitsuChangeBlockOrAreaGroupPassword(Custom custom) {
      this.decodeBinary(custom.encodeBinary());
   }
}
