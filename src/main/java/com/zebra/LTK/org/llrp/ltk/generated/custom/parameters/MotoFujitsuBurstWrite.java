/*
 * Holds one custom LLRP parameter, subtype 475 under vendor identifier 161, and converts it
 * between typed fields and a bit list. decodeBinarySpecific walks the bits with a running
 * position, slicing each field in turn and skipping the reserved runs. encodeBinarySpecific
 * appends the same fields and reserved runs in the same order, so the two methods must be changed
 * together. Setters fill the fields before encoding, while the bit-list and Custom constructors
 * fill them by decoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.TwoBitField;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;
import org.llrp.ltk.types.UnsignedShortArray_HEX;
import support.logging.Logger;

public class MotoFujitsuBurstWrite extends Custom {
   /**
    * Kept equal to the subtype the no-argument constructor stores, so the constant and the encoded
    * header agree.
    */
   public static final int PARAMETER_SUBTYPE = 475;
   private static final Logger LOGGER = new Logger(MotoFujitsuBurstWrite.class);
   protected UnsignedInteger accessPassword;
   protected UnsignedShortArray_HEX burstWriteData;
   protected TwoBitField mB;
   /**
    * Fourteen reserved bits after the two-bit mB field; together they fill 16 bits, so wordPointer
    * starts at bit 128. Decoding uses only this list's length, and encoding appends its bits.
    */
   private BitList reserved0 = new BitList(14);
   /**
    * Sixteen reserved bits between wordPointer and the data array; decoding skips them, moving
    * from bit 144 to bit 160.
    */
   private BitList reserved1 = new BitList(16);
   protected UnsignedShort opSpecID;
   protected UnsignedShort wordPointer;

   public MotoFujitsuBurstWrite() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(475);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList list) {
      // Offsets are bit positions counted from the vendor identifier at 0, so the list must begin
      // at that field; each 32-bit UnsignedInteger moves the position by 32.
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, 0));
      Integer position = UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, position));
      position = position + UnsignedInteger.length();
      this.opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position));
      position = position + UnsignedShort.length();
      this.accessPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(list, position));
      position = position + UnsignedInteger.length();
      // subList takes a start and a length: here the two bits at offset 112, after the 16-bit
      // opSpecID at 64 and the 32-bit password at 80.
      LLRPBitList field = list.subList(position, TwoBitField.length());
      this.mB = new TwoBitField(field);
      position = position + TwoBitField.length();
      position = position + this.reserved0.length();
      this.wordPointer = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position));
      position = position + UnsignedShort.length();
      position = position + this.reserved1.length();
      // The word count is read without moving the position, because the array slice below starts
      // at that same count word.
      short count = (new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(list, position))).toShort();
      // the array is read together with its leading word count
      Integer arrayLength = UnsignedShort.length() + UnsignedShortArray.length() * count;
      // For a count of 3 the slice is 16 + 3 × 16 = 64 bits starting at bit 160. This is the last
      // field, so no position update follows.
      this.burstWriteData = new UnsignedShortArray_HEX(list.subList(position, arrayLength));
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      // Appends in the exact order decodeBinarySpecific reads. Every field must be set first,
      // because each null check only logs a warning and the append still runs.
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
      if(this.accessPassword == null) {
         LOGGER.warn(" accessPassword not set");
      }

      list.append(this.accessPassword.encodeBinary());
      if(this.mB == null) {
         LOGGER.warn(" mB not set");
      }

      list.append(this.mB.encodeBinary());
      // The reserved bits are written from the BitList field so that wordPointer lands at the
      // offset decoding expects.
      list.append(this.reserved0.encodeBinary());
      if(this.wordPointer == null) {
         LOGGER.warn(" wordPointer not set");
      }

      list.append(this.wordPointer.encodeBinary());
      list.append(this.reserved1.encodeBinary());
      if(this.burstWriteData == null) {
         LOGGER.warn(" burstWriteData not set");
      }

      list.append(this.burstWriteData.encodeBinary());
      return list;
   }

   public UnsignedInteger getAccessPassword() {
      return this.accessPassword;
   }

   public UnsignedShortArray_HEX getBurstWriteData() {
      return this.burstWriteData;
   }

   public TwoBitField getMB() {
      return this.mB;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public UnsignedShort getOpSpecID() {
      return this.opSpecID;
   }

   public UnsignedShort getWordPointer() {
      return this.wordPointer;
   }

   public void setAccessPassword(UnsignedInteger accessPassword) {
      this.accessPassword = accessPassword;
   }

   public void setBurstWriteData(UnsignedShortArray_HEX burstWriteData) {
      this.burstWriteData = burstWriteData;
   }

   public void setMB(TwoBitField mB) {
      this.mB = mB;
   }

   public void setOpSpecID(UnsignedShort opSpecID) {
      this.opSpecID = opSpecID;
   }

   public void setWordPointer(UnsignedShort wordPointer) {
      this.wordPointer = wordPointer;
   }

   /**
    * Decoding constructor: the fields come from the bits through the inherited decodeBinary, not
    * from the header values the no-argument constructor sets.
    */
   public MotoFujitsuBurstWrite(LLRPBitList list) {
      this.decodeBinary(list);
   }

   /**
    * Converts a generic Custom into this type by encoding it and decoding the result.
    */
   public MotoFujitsuBurstWrite(Custom custom) {
      this.decodeBinary(custom.encodeBinary());
   }
}
