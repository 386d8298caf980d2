/*
 * Represents the reply to the radio firmware update. It is a vendor-specific LLRP message with
 * type number 1023 whose payload, after the vendor identifier and subtype byte, is a single
 * LLRPStatus parameter. decodeBinarySpecific reads the subtype and uses the first bit to tell
 * LLRP's TV and TLV parameter forms apart. It rejects any type other than LLRPStatus.TYPENUM and
 * builds the status from a slice of the computed size. encodeBinarySpecific writes the vendor
 * identifier, the fixed subtype and the status in turn, and both XML methods throw.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import support.logging.Logger;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.parameters.LLRPStatus;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.LLRPNumberType;
import org.llrp.ltk.types.SignedByte;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UTF8String;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE extends LLRPMessage {
    public static final String RESPONSETYPE = "";
    public static final UTF8String vendor = new UTF8String("moto");
    public static final UnsignedByte subtype = new UnsignedByte(((Integer) ((Object) Integer.valueOf(11))).byteValue());
    public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
    private static final Logger LOGGER = new Logger(MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE.class);
    private LLRPStatus lLRPStatus;
    /**
     * Only decoding fills this field. Encoding writes the static subtype instead.
     */
    private SignedByte messageSubtype;

    public MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE() {
    }

    public MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE(LLRPBitList input) throws InvalidLLRPMessageException {
        decodeBinary(input.toByteArray());
    }

    public MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE(byte[] input) throws InvalidLLRPMessageException {
        decodeBinary(input);
    }

    @Override
    public void decodeBinarySpecific(LLRPBitList input) {
        int offset = 0 + vendorIdentifier.length();
        // subList takes a start position and a length
        this.messageSubtype = new SignedByte(input.subList(Integer.valueOf(offset), Integer.valueOf(SignedByte.length())));
        int offset2 = offset + SignedByte.length();
        LLRPNumberType type;
        // With the first bit set the parameter is TV and its type is the 7 bits after that flag. A
        // clear bit means TLV, with the type in the 10 bits after 6 reserved ones.
        if (input.get(offset2)) {
            type = new SignedShort(input.subList(Integer.valueOf(offset2 + 1), Integer.valueOf(7)));
        } else {
            type = new SignedShort(input.subList(Integer.valueOf(offset2 + 6), Integer.valueOf(10)));
        }
        // The TLV length field, 16 bits past the parameter start, is in bytes and becomes bits
        // here: 12 bytes give a 96-bit slice.
        int size = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(input, Integer.valueOf(offset2 + 16))).toShort() * 8;
        // A TV parameter has no length field, so its size is LLRPStatus.length() instead.
        if (input.get(offset2)) {
            size = LLRPStatus.length();
        }
        // A mismatched type throws MissingParameterException and leaves lLRPStatus unchanged.
        if (!type.equals(LLRPStatus.TYPENUM)) {
            throw new MissingParameterException("parameter expected: LLRPStatus but recieved " + type);
        }
        // The slice includes the parameter header, which LLRPStatus decodes itself.
        this.lLRPStatus = new LLRPStatus(input.subList(Integer.valueOf(offset2), Integer.valueOf(size)));
    }

    @Override
    public LLRPBitList encodeBinarySpecific() {
        LLRPBitList result = new LLRPBitList();
        result.append(vendorIdentifier.encodeBinary());
        result.append(subtype.encodeBinary());
        // Encoding needs lLRPStatus set beforehand, by setLLRPStatus or by a decode.
        result.append(this.lLRPStatus.encodeBinary());
        return result;
    }

    @Override
    public String getResponseType() {
        return "";
    }

    @Override
    public String getName() {
        return "MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE";
    }

    @Override
    public SignedShort getTypeNum() {
        return new SignedShort(1023);
    }

    public SignedByte getMessageSubtype() {
        return this.messageSubtype;
    }

    public LLRPStatus getLLRPStatus() {
        return this.lLRPStatus;
    }

    public void setLLRPStatus(LLRPStatus l) {
        this.lLRPStatus = l;
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
        throw new InvalidLLRPMessageException("MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE has no XML encoding");
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
        throw new InvalidLLRPMessageException("MOTO_UPDATE_RADIO_FIRMWARE_RESPONSE has no XML encoding");
    }
}
