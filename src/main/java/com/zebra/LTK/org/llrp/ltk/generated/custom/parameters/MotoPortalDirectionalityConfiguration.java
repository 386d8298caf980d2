/*
 * Models a vendor-specific Custom parameter that bundles a directionality mode, a list of
 * MotoPortalDirectionalitySource children and a mode control parameter. Decoding reads the mode
 * first. It then collects consecutive child TLVs while each one is a Custom whose subtype matches
 * MotoPortalDirectionalitySource. Whatever follows is decoded as a
 * MotoPortalDirectionalityAIMControlParameter. Encoding writes the same order: header fields,
 * mode, sources in list order, then the control parameter when it is set.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoPortalDirectionalityMode;
import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.ModeControlParameter;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

public class MotoPortalDirectionalityConfiguration extends Custom {
    // TLV
    public static final int PARAMETER_SUBTYPE = 505;

    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoPortalDirectionalityConfiguration.class);

    protected MotoPortalDirectionalityMode mode;
	/**
	 * Decoding only ever stores a MotoPortalDirectionalityAIMControlParameter here, while the
	 * setter accepts any ModeControlParameter. Encoding skips this field when it is null.
	 */
	private ModeControlParameter modeControlParameter;
	/**
	 * Starts empty. decodeBinarySpecific replaces it with a fresh list, and the setter may replace
	 * it with any list, including null.
	 */
	private List<MotoPortalDirectionalitySource> motoPortalDirectionalitySourceList = new LinkedList<MotoPortalDirectionalitySource>();

    public MotoPortalDirectionalityConfiguration() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);            
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);        
    }

    public static Integer length()  { return 0; }

	/**
	 * Recreates the list when a setter left it null, then appends. Nulls and duplicates are added
	 * as given.
	 */
	public void addToMotoPortalDirectionalitySourceList(MotoPortalDirectionalitySource motoPortalDirectionalitySource){
		if (motoPortalDirectionalitySourceList == null){ 
			motoPortalDirectionalitySourceList = new LinkedList<MotoPortalDirectionalitySource>();
		}
		
		motoPortalDirectionalitySourceList.add(motoPortalDirectionalitySource);
	}
   @Override
   public void decodeBinarySpecific(LLRPBitList binary) {
      int offset;
      Integer lastBit;


      vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, 0));
      parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, offset = UnsignedInteger.length()));
      // The mode starts at bit 64, after the 32-bit vendor identifier and 32-bit subtype, and
      // spans MotoPortalDirectionalityMode.length() bits.
      mode = new MotoPortalDirectionalityMode(binary.subList(offset += UnsignedInteger.length(),  MotoPortalDirectionalityMode.length()));
      lastBit = offset += MotoPortalDirectionalityMode.length();
      // each list item is a TLV parameter whose length in bytes sits 16 bits in
      motoPortalDirectionalitySourceList = new LinkedList<MotoPortalDirectionalitySource>();
      while (lastBit < binary.length()) {
         // A TV parameter, or a TLV that is not a source, is the mode control parameter
         if (binary.get(lastBit)) {
            break;
         }
         // Inside a child TLV the 10-bit type sits in bits 6–15. For a Custom, the subtype sits in
         // bits 64–95, after the 16-bit length and the 32-bit vendor identifier.
         SignedShort parameterType = new SignedShort(binary.subList(lastBit + 6, 10));
         if (!parameterType.equals(org.llrp.ltk.generated.parameters.Custom.TYPENUM)
               || !new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, lastBit + 64)).equals(new UnsignedInteger(MotoPortalDirectionalitySource.PARAMETER_SUBTYPE))) {
            break;
         }
         // Masking with 0xFFFF reads the length unsigned, so a field value of 0x8000 gives 32768
         // rather than a negative number. The length counts bytes: a child of 20 bytes spans 160
         // bits and moves lastBit forward by 160.
         int parameterLength = new UnsignedShort(binary.subList(lastBit + 16, 16)).toShort() & 0xFFFF;
         // A zero length would never advance lastBit, and a length past the end would slice beyond
         // the bits, so both raise IllegalArgumentException.
         if (parameterLength == 0 || parameterLength * 8 > binary.length() - lastBit) {
            throw new IllegalArgumentException("invalid MotoPortalDirectionalitySource parameter length: " + parameterLength);
         }
         motoPortalDirectionalitySourceList.add(new MotoPortalDirectionalitySource(binary.subList(lastBit, parameterLength*8)));
         lastBit += parameterLength * 8;
      }

      // Any bits left after the sources are taken as the mode control parameter. When no bits
      // remain, modeControlParameter is left as it was.
      if (lastBit < binary.length()) {
         LLRPNumberType parameterType;
         int parameterLength = 0;

         if (binary.get(lastBit) == true) {
            // first bit set: TV parameter with a 7-bit type
            parameterType = new SignedShort(binary.subList(lastBit + 1, 7));
         } else {
            // first bit clear: TLV parameter with a 10-bit type and a 16-bit length
            parameterType = new SignedShort(binary.subList(lastBit + 6, 10));
            // The 16-bit length counts bytes, so it is multiplied by 8 to get the slice length in
            // bits.
            parameterLength = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, lastBit + 16)).toShort() * 8;
         }

         if (binary.get(lastBit) == true) {
            parameterLength = MotoPortalDirectionalityAIMControlParameter.length();
         }

         // decode according to parameter type
         if (parameterType.equals(org.llrp.ltk.generated.parameters.Custom.TYPENUM)) {
            // Only a Custom type is decoded here. A TV header slices
            // MotoPortalDirectionalityAIMControlParameter.length() bits, and a TLV slices its
            // header length in bits.
            Integer fixedParameterLength = binary.get(lastBit) ? MotoPortalDirectionalityAIMControlParameter.length().intValue() : parameterLength;
            modeControlParameter = new MotoPortalDirectionalityAIMControlParameter(binary.subList(lastBit, fixedParameterLength));
            
         } else {
            // Any other type only logs this warning and leaves modeControlParameter unchanged.
            LOGGER.warn("no parameter for modeControlParameter but it is not optional");
         }

      }
   }

   @Override
    public LLRPBitList encodeBinarySpecific() {
        // Writes header fields and mode, then each source through its own encodeBinary, then the
        // control parameter only if it is set. This is the order decodeBinarySpecific expects.
        LLRPBitList binary = new LLRPBitList();

        if (vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        binary.append(vendorIdentifier.encodeBinary());
        if (parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        binary.append(parameterSubtype.encodeBinary());
        if (mode == null) LOGGER.warn(" mode not set");
        binary.append(mode.encodeBinary());
        
        for(MotoPortalDirectionalitySource e : motoPortalDirectionalitySourceList){
        	binary.append(e.encodeBinary());
        }
        if (modeControlParameter != null) {
           binary.append(modeControlParameter.encodeBinary());
        }

        return binary;
    }

    public MotoPortalDirectionalityMode getMode() {
        return mode;
    }

    public ModeControlParameter getModeControlParameter() {
        return modeControlParameter;
    }

    /**
     * Returns the list itself, so adding to it changes what encodeBinarySpecific writes.
     */
    public List<MotoPortalDirectionalitySource> getMotoPortalDirectionalitySourceList() {
        return motoPortalDirectionalitySourceList;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public void setMode(MotoPortalDirectionalityMode mode) {
        this.mode = mode;
    }

    public void setModeControlParameter(ModeControlParameter modeControlParameter) {
        this.modeControlParameter = modeControlParameter;
    }

    public void setMotoPortalDirectionalitySourceList(List<MotoPortalDirectionalitySource> motoPortalDirectionalitySourceList) {
        this.motoPortalDirectionalitySourceList = motoPortalDirectionalitySourceList;
    }

    public MotoPortalDirectionalityConfiguration(LLRPBitList binary) {
        decodeBinary(binary);
    }

   public MotoPortalDirectionalityConfiguration(Custom customParam) {
      // Encodes a generic Custom and decodes those bits as this type; the subtype is not checked.
      decodeBinary(customParam.encodeBinary());
   }
}
