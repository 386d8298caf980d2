/*
 * Builds and parses a vendor-specific LLRP message with type number 1023 that carries one
 * configuration file path. Encoding writes three things in order: the vendor identifier, the
 * class's fixed subtype and the length-prefixed path. Decoding walks the same layout. It reads the
 * subtype into messageSubtype and rebuilds the path from its length prefix. The byte and bit-list
 * constructors pass their input to the inherited decodeBinary. Both XML methods throw, so the
 * message has only a binary form.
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

public class MOTO_UPDATE_RADIO_CONFIG extends LLRPMessage {
    public static final String RESPONSETYPE = "MOTO_UPDATE_RADIO_CONFIG_RESPONSE";
    public static final UTF8String vendor = new UTF8String("moto");
    public static final UnsignedByte subtype = new UnsignedByte(((Integer) ((Object) Integer.valueOf(12))).byteValue());
    public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
    private static final Logger LOGGER = new Logger(MOTO_UPDATE_RADIO_CONFIG.class);
    protected UTF8String_UTF_8 configFilePath;
    /**
     * Only decodeBinarySpecific fills this field. encodeBinarySpecific writes the static subtype
     * and never this field.
     */
    private SignedByte messageSubtype;

    public MOTO_UPDATE_RADIO_CONFIG() {
    }

    public MOTO_UPDATE_RADIO_CONFIG(LLRPBitList input) throws InvalidLLRPMessageException {
        decodeBinary(input.toByteArray());
    }

    public MOTO_UPDATE_RADIO_CONFIG(byte[] input) throws InvalidLLRPMessageException {
        decodeBinary(input);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList input) {
        // The subtype byte sits right after the vendor identifier, so it starts at that field's
        // bit width.
        int offset = 0 + vendorIdentifier.length();
        // subList takes a start position and a length
        this.messageSubtype = new SignedByte(input.subList(Integer.valueOf(offset), Integer.valueOf(SignedByte.length())));
        int offset2 = offset + SignedByte.length();
        // The path's length prefix is read first to learn how many characters follow.
        short size = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(input, Integer.valueOf(offset2))).toShort();
        int valuesize = UTF8String_UTF_8.length() * size;
        // The field width in bits is the prefix plus the characters: for a count of 3 it is
        // UnsignedShort.length() plus three times UTF8String_UTF_8.length().
        int fieldLength = UnsignedShort.length() + valuesize;
        // The slice starts at the prefix rather than after it, so the string type receives the
        // whole length-prefixed field.
        this.configFilePath = new UTF8String_UTF_8(input.subList(Integer.valueOf(offset2), Integer.valueOf(fieldLength)));
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList result = new LLRPBitList();
        result.append(vendorIdentifier.encodeBinary());
        result.append(subtype.encodeBinary());
        // configFilePath must be set, by the setter or by decoding, before encoding.
        result.append(this.configFilePath.encodeBinary());
        return result;
    }

    @Override
    public String getResponseType() {
        return RESPONSETYPE;
    }

    @Override
    public String getName() {
        return "MOTO_UPDATE_RADIO_CONFIG";
    }

    @Override
    public SignedShort getTypeNum() {
        return new SignedShort(1023);
    }

    public SignedByte getMessageSubtype() {
        return this.messageSubtype;
    }

    public UTF8String_UTF_8 getConfigFilePath() {
        return this.configFilePath;
    }

    public void setConfigFilePath(UTF8String_UTF_8 c) {
        this.configFilePath = c;
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
        throw new InvalidLLRPMessageException("MOTO_UPDATE_RADIO_CONFIG has no XML encoding");
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
        throw new InvalidLLRPMessageException("MOTO_UPDATE_RADIO_CONFIG has no XML encoding");
    }
}
