/*
 * Models a vendor-specific Custom parameter that pairs a 16-bit antenna ID with a direction value.
 * decodeBinarySpecific walks a running bit offset through the body in the order vendor identifier,
 * subtype, antenna ID, direction. encodeBinarySpecific appends the same four fields in that order.
 * The two stay symmetric only while their field order matches, so any new field has to be added at
 * the same position in both.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations.MotoPortalDirectionalityAntennaDirection;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * A TLV parameter holding an antenna ID and its direction.
 */
public class MotoPortalDirectionalityAntenna extends Custom {
    // TLV
    public static final int PARAMETER_SUBTYPE = 273;

    private static final support.logging.Logger LOGGER = new support.logging.Logger(MotoPortalDirectionalityAntenna.class);

    protected UnsignedShort antennaID;
    protected MotoPortalDirectionalityAntennaDirection direction;

    /**
     * Presets vendor identifier 161 and subtype 273. antennaID and direction still have to be set
     * before encoding.
     */
    public MotoPortalDirectionalityAntenna() {
        super();
        this.vendorIdentifier = new UnsignedInteger(161);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    public static Integer length() {
        return 0;
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList binary) {

        Integer lastBit = 0;

        // lastBit marks where the next field starts: vendor identifier at 0, subtype at 32,
        // antennaID at 64, direction at 80.
        this.vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, lastBit));

        lastBit += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binary, lastBit));

        lastBit += UnsignedInteger.length();
        this.antennaID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, lastBit));

        lastBit += UnsignedShort.length();
        // The direction spans MotoPortalDirectionalityAntennaDirection.length() bits from bit 80,
        // so that type's width decides how much of the body is consumed.
        this.direction = new MotoPortalDirectionalityAntennaDirection(binary.subList(lastBit, MotoPortalDirectionalityAntennaDirection.length()));

        lastBit += MotoPortalDirectionalityAntennaDirection.length();
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList binary = new LLRPBitList();

        // An unset field is logged as a warning before its encodeBinary is appended. The order
        // here mirrors decodeBinarySpecific, and a reader relies on it.
        if (this.vendorIdentifier == null) LOGGER.warn(" vendorIdentifier not set");
        binary.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null) LOGGER.warn(" parameterSubtype not set");
        binary.append(this.parameterSubtype.encodeBinary());
        if (this.antennaID == null) LOGGER.warn(" antennaID not set");
        binary.append(this.antennaID.encodeBinary());
        if (this.direction == null) LOGGER.warn(" direction not set");
        binary.append(this.direction.encodeBinary());

        return binary;
    }

    public UnsignedShort getAntennaID() {
        return antennaID;
    }

    public MotoPortalDirectionalityAntennaDirection getDirection() {
        return direction;
    }

    @Override
    public String getName() {
        return "$parameter.Name";
    }

    public void setAntennaID(UnsignedShort antennaID) {
        this.antennaID = antennaID;
    }

    public void setDirection(MotoPortalDirectionalityAntennaDirection direction) {
        this.direction = direction;
    }

    public MotoPortalDirectionalityAntenna(LLRPBitList binary) {
        decodeBinary(binary);
    }

    /**
     * Encodes a generic Custom and decodes the bits as an antenna entry; the subtype is not
     * checked.
     */
    public MotoPortalDirectionalityAntenna(Custom customParam) {
        decodeBinary(customParam.encodeBinary());
    }

}
