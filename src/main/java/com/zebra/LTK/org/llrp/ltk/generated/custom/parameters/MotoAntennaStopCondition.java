/*
 * Carries the vendor-specific LLRP custom parameter with subtype 704 and converts it to and from
 * bits. The parameter holds a stop-trigger enumeration value plus a 16-bit condition value. The
 * no-argument constructor presets vendor identifier 161 and the subtype. The bit-list and Custom
 * constructors fill every field through decodeBinarySpecific. The trigger's bit width comes from
 * MotAntennaStopTriggerType.length(), so the offset of the condition value depends on that
 * enumeration.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotAntennaStopTriggerType;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import support.logging.Logger;

public class MotoAntennaStopCondition extends Custom {
   public static final int PARAMETER_SUBTYPE = 704;
   private static final Logger LOGGER = new Logger(MotoAntennaStopCondition.class);
   protected UnsignedShort antennaStopConditionValue;
   protected MotAntennaStopTriggerType antennaStopTrigger;

   /**
    * Presets the header only; the trigger and condition value are null until set.
    */
   public MotoAntennaStopCondition() {
      this.vendorIdentifier = new UnsignedInteger(161);
      this.parameterSubtype = new UnsignedInteger(704);
   }

   public static Integer length() {
      return 0;
   }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      Integer beginIndex = 0;
      Integer endIndex = 0;
      this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, beginIndex));
      beginIndex = beginIndex + UnsignedInteger.length();
      // Unlike the numeric fields, the trigger is built from a sub-list starting at bit 64 whose
      // size is the enumeration's own length(). The offset then advances by that same width.
      this.antennaStopTrigger = new MotAntennaStopTriggerType(binary.subList(beginIndex, MotAntennaStopTriggerType.length()));
      beginIndex = beginIndex + MotAntennaStopTriggerType.length();
      // The condition value follows the trigger directly. For example, if the trigger took 8 bits,
      // the value would start at bit 72 and end at 88.
      this.antennaStopConditionValue = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, beginIndex));
      endIndex = beginIndex + UnsignedShort.length();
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
      if (this.antennaStopTrigger == null) {
         LOGGER.log(" antennaStopTrigger not set");
      }

      // The trigger, like every other field, must be set before encoding: a null is logged, and
      // the encodeBinary call here then fails.
      resultBinary.append(this.antennaStopTrigger.encodeBinary());
      if (this.antennaStopConditionValue == null) {
         LOGGER.log(" antennaStopConditionValue not set");
      }

      resultBinary.append(this.antennaStopConditionValue.encodeBinary());
      return resultBinary;
   }

   public UnsignedShort getAntennaStopConditionValue() {
      return this.antennaStopConditionValue;
   }

   public MotAntennaStopTriggerType getAntennaStopTrigger() {
      return this.antennaStopTrigger;
   }

   @Override
   public String getName() {
      return "$parameter.Name";
   }

   public void setAntennaStopConditionValue(UnsignedShort parameterValue) {
      this.antennaStopConditionValue = parameterValue;
   }

   public void setAntennaStopTrigger(MotAntennaStopTriggerType parameterValue) {
      this.antennaStopTrigger = parameterValue;
   }

   public MotoAntennaStopCondition(LLRPBitList binary) {
      this.decodeBinary(binary);
   }

   /**
    * Turns a generic Custom into this type by re-encoding it and reading the bits back with this
    * layout.
    */
   public MotoAntennaStopCondition(Custom custom) {
      LLRPBitList binary = custom.encodeBinary();
      this.decodeBinary(binary);
   }
}
