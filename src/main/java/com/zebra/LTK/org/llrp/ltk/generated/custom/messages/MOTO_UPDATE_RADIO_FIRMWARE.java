/*
 * Carries a firmware file path in a vendor-specific LLRP message with type number 1023, in binary
 * form only. The body is the vendor identifier, the class's fixed subtype and the path.
 * encodeBinarySpecific writes these in that order, and decodeBinarySpecific reads them back in the
 * same order, storing the read subtype in messageSubtype. Constructors that take bytes or a bit
 * list pass them to the inherited decodeBinary, and encodeXML and decodeXML always throw.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import support.logging.Logger;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.SignedByte;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UTF8String;
import org.llrp.ltk.types.UTF8String_UTF_8;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class MOTO_UPDATE_RADIO_FIRMWARE extends LLRPMessage {
    public static final String RESPONSETYPE = "MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE";
    public static final UTF8String vendor = new UTF8String("moto");
    /**
     * The subtype tells this message apart from the others in this package, which share type
     * number 1023.
     */
    public static final UnsignedByte subtype = new UnsignedByte(((Integer) ((Object) Integer.valueOf(10))).byteValue());
    public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
    private static final Logger LOGGER = new Logger(MOTO_UPDATE_RADIO_FIRMWARE.class);
    protected UTF8String_UTF_8 firmwareFilePath;
    /**
     * Set only when decoding. Encoding ignores it and emits the static subtype.
     */
    private SignedByte messageSubtype;

    public MOTO_UPDATE_RADIO_FIRMWARE() {
    }

    public MOTO_UPDATE_RADIO_FIRMWARE(LLRPBitList input) throws InvalidLLRPMessageException {
        decodeBinary(input.toByteArray());
    }

    public MOTO_UPDATE_RADIO_FIRMWARE(byte[] input) throws InvalidLLRPMessageException {
        decodeBinary(input);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList input) {
        // Skipping the vendor identifier's bit width lands on the subtype byte.
        int offset = 0 + vendorIdentifier.length();
        // subList takes a start position and a length
        this.messageSubtype = new SignedByte(input.subList(Integer.valueOf(offset), Integer.valueOf(SignedByte.length())));
        int offset2 = offset + SignedByte.length();
        // The count at the start of the path gives its number of characters.
        short size = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(input, Integer.valueOf(offset2))).toShort();
        int valuesize = UTF8String_UTF_8.length() * size;
        // Example: a path of 20 characters spans UnsignedShort.length() plus 20 times
        // UTF8String_UTF_8.length() bits, prefix included.
        int fieldLength = UnsignedShort.length() + valuesize;
        // Starting at offset2 rather than after the count hands the string type its full
        // length-prefixed field.
        this.firmwareFilePath = new UTF8String_UTF_8(input.subList(Integer.valueOf(offset2), Integer.valueOf(fieldLength)));
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList result = new LLRPBitList();
        result.append(vendorIdentifier.encodeBinary());
        result.append(subtype.encodeBinary());
        // firmwareFilePath must already be set, by the setter or by decoding, before this runs.
        result.append(this.firmwareFilePath.encodeBinary());
        return result;
    }

    @Override
    public String getResponseType() {
        return RESPONSETYPE;
    }

    @Override
    public String getName() {
        return "MOTO_UPDATE_RADIO_FIRMWARE";
    }

    @Override
    public SignedShort getTypeNum() {
        return new SignedShort(1023);
    }

    public SignedByte getMessageSubtype() {
        return this.messageSubtype;
    }

    public UTF8String_UTF_8 getFirmwareFilePath() {
        return this.firmwareFilePath;
    }

    public void setFirmwareFilePath(UTF8String_UTF_8 f) {
        this.firmwareFilePath = f;
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
        throw new InvalidLLRPMessageException("MOTO_UPDATE_RADIO_FIRMWARE has no XML encoding");
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
        throw new InvalidLLRPMessageException("MOTO_UPDATE_RADIO_FIRMWARE has no XML encoding");
    }
}
