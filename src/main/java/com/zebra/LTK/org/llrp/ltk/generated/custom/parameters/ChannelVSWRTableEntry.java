package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.generated.parameters.UTCTimestamp;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import support.logging.Logger;

/**
 * Custom parameter for one channel's VSWR measurement, optionally followed by a UTCTimestamp
 * sub-parameter.
 */
public class ChannelVSWRTableEntry extends Custom {

    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = new Logger(
            ChannelVSWRTableEntry.class);

    public static Integer length() {
        return 0;
    }

    /**
     * See LLRP specification for discussion of this field.
     */
    protected UnsignedInteger channelFrequency;
    /**
     * See LLRP specification for discussion of this field.
     */
    protected UnsignedShort forwardPower;
    /**
     * See LLRP specification for discussion of this field.
     */
    protected SignedShort reversePower;
    /**
     * See LLRP specification for discussion of this field.
     */
    protected UnsignedInteger vSWR;
    /**
     * Optional timestamp sub-parameter.
     */
    private UTCTimestamp uTCTimestamp;

    /**
     * Constructor.
     */
    public ChannelVSWRTableEntry() {
        super();

        vendorIdentifier = new UnsignedInteger(0xA1);
        parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    /**
     * Vendor defined parameter subtype.
     */
    public static final int PARAMETER_SUBTYPE = 5001;

    /**
     * Read the fields defined in the specific section of this component.
     *
     * @param binaryInput bits to decode.
     */
    @Override
    public void decodeBinarySpecific(final LLRPBitList binaryInput) {
        vendorIdentifier = new UnsignedInteger(
                IntegerFieldExtractor.sliceUnsignedInteger(
                        binaryInput, 0));
        parameterSubtype = new UnsignedInteger(
                IntegerFieldExtractor.sliceUnsignedInteger(
                        binaryInput, UnsignedInteger.length()));
        // Fixed layout after the 64-bit header: frequency (32 bits), forward power (16), reverse
        // power (16, signed), VSWR (32), so the optional part begins at bit 160.
        final int channelFrequencyOffset = UnsignedInteger.length()
                + UnsignedInteger.length();
        channelFrequency = new UnsignedInteger(
                IntegerFieldExtractor.sliceUnsignedInteger(
                        binaryInput, channelFrequencyOffset));
        final int forwardPowerOffset = channelFrequencyOffset
                + UnsignedInteger.length();
        forwardPower = new UnsignedShort(UnsignedShortSlicer
                .sliceUnsignedShort(binaryInput, forwardPowerOffset));
        final int forwardPowerLength = UnsignedShort.length();
        final int reversePowerOffset = forwardPowerOffset + forwardPowerLength;
        reversePower = new SignedShort(binaryInput.subList(
                reversePowerOffset, SignedShort.length()));
        final int reversePowerLength = SignedShort.length();
        final int vSWROffset = reversePowerOffset + reversePowerLength;
        vSWR = new UnsignedInteger(IntegerFieldExtractor
                .sliceUnsignedInteger(binaryInput, vSWROffset));
        final int vSWRLength = UnsignedInteger.length();
        final int uTCTimestampUuidOffset = vSWROffset + vSWRLength;
        // The timestamp is optional; if no bits remain after VSWR, uTCTimestamp stays null.
        if (uTCTimestampUuidOffset < binaryInput.length()) {
            LLRPNumberType parameterType;
            int parameterLength = 0;

            // Check whether Parameter is tv encoded
            if (binaryInput.get(uTCTimestampUuidOffset)) {
                parameterType = new SignedShort(binaryInput.subList(
                        uTCTimestampUuidOffset + 1, 7));
            } else {
                // For TLV encoding the 10-bit type starts after 6 reserved bits and a 16-bit byte
                // length follows it; for example 12 bytes gives 96 bits.
                parameterType = new SignedShort(binaryInput.subList(
                        6 + uTCTimestampUuidOffset, 10));
                final UnsignedShort pLen = new UnsignedShort(
                        UnsignedShortSlicer.sliceUnsignedShort(binaryInput,
                                16 + uTCTimestampUuidOffset));
                final int pLenInBytes = pLen.toShort();
                parameterLength = pLenInBytes * 8;
            }

            if (parameterType.equals(UTCTimestamp.TYPENUM)) {
                // The TV form has no length field, so the length comes from UTCTimestamp's fixed
                // size instead.
                if (binaryInput.get(uTCTimestampUuidOffset)) {
                    parameterLength = UTCTimestamp.length();
                }
                uTCTimestamp = new UTCTimestamp(
                        binaryInput.subList(uTCTimestampUuidOffset,
                                parameterLength));
            } else {
            	//lets not generate any errors if some unknown subparam is being sent by RFID.
            }
        }
    }

    /**
     * Encode the fields into binary representation of the specific component.
     *
     * @return Encoded ProtocolDataUnit in Binary LLRPBitList.
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        final LLRPBitList buffer = new LLRPBitList();
        if (vendorIdentifier == null) {
            LOGGER.error(" vendorIdentifier not set");
        }
        buffer.append(vendorIdentifier.encodeBinary());
        if (parameterSubtype == null) {
            LOGGER.error(" parameterSubtype not set");
        }
        buffer.append(parameterSubtype.encodeBinary());
        if (channelFrequency == null) {
            LOGGER.error(" channelFrequency not set");
        }
        buffer.append(channelFrequency.encodeBinary());
        if (forwardPower == null) {
            LOGGER.error(" forwardPower not set");
        }
        buffer.append(forwardPower.encodeBinary());
        if (reversePower == null) {
            LOGGER.error(" reversePower not set");
        }
        buffer.append(reversePower.encodeBinary());
        if (vSWR == null) {
            LOGGER.error(" vSWR not set");
        }
        buffer.append(vSWR.encodeBinary());
        // The timestamp is written only when present, matching the decoder's treatment of trailing
        // bits as optional.
        if (uTCTimestamp != null) {
            buffer.append(uTCTimestamp.encodeBinary());
        }
        return buffer;
    }

    /**
     * Get channelFrequency.
     *
     * @return value.
     */
    public UnsignedInteger getChannelFrequency() {
        return channelFrequency;
    }

    /**
     * Get forwardPower.
     *
     * @return value.
     */
    public UnsignedShort getForwardPower() {
        return forwardPower;
    }

    /**
     * Returns the name of this component.
     *
     * @return name of this component
     */
    @Override
    public String getName() {
        return "$parameter.Name";
    }

    /**
     * Get reversePower.
     *
     * @return value.
     */
    public SignedShort getReversePower() {
        return reversePower;
    }

    public UTCTimestamp getUTCTimestamp() {
        return uTCTimestamp;
    }

    /**
     * Get vSWR.
     *
     * @return value.
     */
    public UnsignedInteger getVSWR() {
        return vSWR;
    }

    /**
     * Set channelFrequency.
     *
     * @param channelFrequency the value to set.
     */
    public void setChannelFrequency(final UnsignedInteger channelFrequency) {
        this.channelFrequency = channelFrequency;
    }

    /**
     * Set forwardPower.
     *
     * @param forwardPower the value to set.
     */
    public void setForwardPower(final UnsignedShort forwardPower) {
        this.forwardPower = forwardPower;
    }

    /**
     * Set reversePower.
     *
     * @param reversePower the value to set.
     */
    public void setReversePower(final SignedShort reversePower) {
        this.reversePower = reversePower;
    }

    public void setUTCTimestamp(final UTCTimestamp value) {
        this.uTCTimestamp = value;
    }

    /**
     * Set vSWR.
     *
     * @param vSWR the value to set.
     */
    public void setVSWR(final UnsignedInteger vSWR) {
        this.vSWR = vSWR;
    }

    /**
     * Constructor that parses binary.
     *
     * @param binary LLRPBitList
     */
    public ChannelVSWRTableEntry(final LLRPBitList binary) {
        super();
        decodeBinary(binary);
    }

    /**
     * Copies a generic Custom by encoding it and decoding the resulting bits into this type.
     */
    public ChannelVSWRTableEntry(Custom custom) {
        super();
        decodeBinary(custom.encodeBinary());
    }
}
