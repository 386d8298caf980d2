/*
 * Models a vendor-specific LLRP Custom parameter that carries one 32-bit confidence threshold.
 * MotoPortalDirectionalityConfiguration decodes this class as its mode control parameter and
 * embeds it. The body has three 32-bit fields in fixed order: vendor identifier, subtype, then
 * threshold, and decoding and encoding both use that order.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.ModeControlParameter;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

public class MotoPortalDirectionalityAIMControlParameter extends Custom implements ModeControlParameter {
   // TLV
   public static final int PARAMETER_SUBTYPE = 506;

   private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoPortalDirectionalityAIMControlParameter.class);

   protected UnsignedInteger confidenceThreshold;
   
    /**
     * Presets vendor identifier 161 and subtype 506, so a freshly built instance only needs
     * confidenceThreshold set before it is encoded.
     */
    public MotoPortalDirectionalityAIMControlParameter() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);            
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);        
    }

    /**
     * Returns 0. MotoPortalDirectionalityConfiguration uses this as the slice length when the mode
     * control parameter arrives with a TV header.
     */
    public static Integer length()  { return 0; }

   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      int offset;
      Integer lastBit;


      // Bit offsets: vendor identifier 0–31, subtype 32–63, threshold 64–95, each read as a 32-bit
      // unsigned value; offset ends at 96.
      vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, 0));
      parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset = UnsignedInteger.length()));
      confidenceThreshold = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset += UnsignedInteger.length()));
      lastBit = offset += UnsignedInteger.length();
   }

   @Override
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList binary = new LLRPBitList();

      // Each unset field is logged as a warning before its encodeBinary is appended. The append
      // order must match decodeBinarySpecific.
      if(vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
      binary.append(vendorIdentifier.encodeBinary());
      if(parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
      binary.append(parameterSubtype.encodeBinary());
      if(confidenceThreshold == null) LOGGER.warn(" confidenceThreshold not set");
      binary.append(confidenceThreshold.encodeBinary());

      return binary;
    }

    public UnsignedInteger getConfidenceThreshold() {
        return confidenceThreshold;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public void setConfidenceThreshold(UnsignedInteger confidenceThreshold) {    	
        this.confidenceThreshold = confidenceThreshold;
    }

    public MotoPortalDirectionalityAIMControlParameter(LLRPBitList binary) {
        decodeBinary(binary);
    }

   public MotoPortalDirectionalityAIMControlParameter(Custom customParam) {
      // Encodes a generic Custom and decodes those bits as this type; the subtype is not checked
      // on the way.
      decodeBinary(customParam.encodeBinary());
   }
}
