/*
 * Models a vendor custom LLRP message that carries one text command, c2Command, and converts it to
 * and from LLRP binary. encodeBinarySpecific writes the vendor identifier, the fixed subtype and
 * the string, and decodeBinarySpecific reads the same layout back. On decode it skips the vendor
 * identifier, keeps the subtype byte in messageSubtype and parses the count-prefixed string. The
 * byte and bit-list constructors pass the whole message to the inherited decodeBinary. The
 * no-argument constructor leaves c2Command null, so setC2Command must be called before encoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.SignedByte;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UTF8String;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * M_C2_Command
 */
public class MOTO_C2_COMMAND extends LLRPMessage
{
	/**
	 * Holds the subtype byte read by decodeBinarySpecific. Encoding ignores it and writes the
	 * static subtype instead.
	 */
	private SignedByte messageSubtype;
	public static final String RESPONSETYPE = "MOTO_C2_COMMAND_RESPONSE";
    public static final UTF8String vendor = new UTF8String("moto");
    public static final UnsignedByte subtype = new UnsignedByte(
            new Integer(16).byteValue());
    public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
    protected UTF8String c2Command;
    private static final support.logging.Logger LOGGER = new support.logging.Logger(
            MOTO_C2_COMMAND.class);

    /**
     * constructor for the MOTO_C2_COMMAND class
     */
    public MOTO_C2_COMMAND()
    {

    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unused")
    @Override
    public void decodeBinarySpecific(LLRPBitList binary)
    {
        // position of start of current field
        int _index = 0;
        // length of current field
        Integer _length;

        // Bits 0 to 31 hold the vendor identifier, which is skipped unread, so the subtype byte is
        // bits 32 to 39 and the string count starts at bit 40.
        _index += UnsignedInteger.length();

        // Field extraction code
        _length = SignedByte.length();
        messageSubtype = new SignedByte(binary.subList(_index, _length));

        _index += _length;

        // get c2Command length
        UnsignedShort c2CommandLengTmp = new UnsignedShort(
                UnsignedShortSlicer.sliceUnsignedShort(binary, _index));

        /* c2Command - length of array field */
        int c2CommandLength = c2CommandLengTmp.toShort();

        // Turns the character count into bits (8 per character) and adds the 16-bit count prefix,
        // because the string is sliced from its prefix onward. A count of 5 gives 5 × 8 + 16 = 56
        // bits, covering bits 40 to 95.
        c2CommandLength *= UTF8String.length();
        c2CommandLength += UnsignedShort.length();
        /* get c2Command array field */
        c2Command = new UTF8String(binary.subList(_index, c2CommandLength));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LLRPBitList encodeBinarySpecific()
    {
        LLRPBitList result = new LLRPBitList();

        // The order must match decodeBinarySpecific: vendor identifier, then subtype, then the
        // string with its count prefix.
        result.append(vendorIdentifier.encodeBinary());

        result.append(subtype.encodeBinary());

        result.append(c2Command.encodeBinary());

        return result;
    }

	public SignedByte getMessageSubtype() {
		return messageSubtype;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return "MOTO_C2_COMMAND";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getResponseType()
    {
        return RESPONSETYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SignedShort getTypeNum()
    {
        // 1023 is the LLRP custom-message type. The vendor identifier and subtype, not this
        // number, tell the messages in this package apart.
        return new SignedShort(1023);
    }

    public UTF8String getc2Command()
    {
        return this.c2Command;
    }

    public void setC2Command(UTF8String c2Command)
    {
        this.c2Command = c2Command;
    }

    /**
     * 
     * @param binary
     * @throws InvalidLLRPMessageException
     */
    public MOTO_C2_COMMAND(LLRPBitList binary)
            throws InvalidLLRPMessageException
    {
        // Converts the bits to bytes and decodes them as a complete message, header included,
        // through the inherited decodeBinary.
        this.decodeBinary(binary.toByteArray());
    }

    /**
     * 
     * @param msgBytes
     * @throws InvalidLLRPMessageException
     */
    public MOTO_C2_COMMAND(byte[] msgBytes) throws InvalidLLRPMessageException
    {
        this.decodeBinary(msgBytes);
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public org.jdom.Document encodeXML() throws InvalidLLRPMessageException
    {
        throw new InvalidLLRPMessageException("MOTO_C2_COMMAND has no XML encoding");
    }

    /** This message has no XML form; only its binary encoding is supported. */
    @Override
    public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException
    {
        throw new InvalidLLRPMessageException("MOTO_C2_COMMAND has no XML encoding");
    }
}
