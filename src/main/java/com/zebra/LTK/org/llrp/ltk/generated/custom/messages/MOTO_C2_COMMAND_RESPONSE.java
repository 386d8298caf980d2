/*
 * Models the reply to the C2 command: a custom LLRP message holding a text response followed by an
 * LLRPStatus parameter, converted to and from LLRP binary. decodeBinarySpecific skips the vendor
 * identifier and keeps the subtype byte. It then reads the count-prefixed string, steps to a byte
 * boundary and parses one parameter that must carry LLRPStatus's type number. encodeBinarySpecific
 * writes the vendor identifier, fixed subtype, string and status in that order, so c2Response and
 * lLRPStatus must both be set first.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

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

/** M_C2_Command_RESPONSE */
public class MOTO_C2_COMMAND_RESPONSE extends LLRPMessage {
	/**
	 * This is empty because no message type is named as the reply to this one.
	 */
	public static final String RESPONSETYPE = "";
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype =
			new UnsignedByte(new Integer(17).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	protected UTF8String c2Response;
	private static final support.logging.Logger LOGGER =
			new support.logging.Logger(MOTO_C2_COMMAND_RESPONSE.class);
	private LLRPStatus lLRPStatus;
	/**
	 * Filled only by decoding. Encoding writes the static subtype, 17, instead.
	 */
	private SignedByte messageSubtype;

	/** constructor for the MOTO_C2_COMMAND_RESPONSE class */
	public MOTO_C2_COMMAND_RESPONSE() {}

	/** {@inheritDoc} */
	@SuppressWarnings("unused")
	@Override
	public void decodeBinarySpecific(LLRPBitList binary) {
		// position of start of current field
		int _index = 0;
		// length of current field
		Integer _length;

		_index += UnsignedInteger.length();

		// Field extraction code
		_length = SignedByte.length();
		messageSubtype = new SignedByte(binary.subList(_index, _length));

		_index += _length;

		// get c2Response length
		UnsignedShort c2ResponseLengTmp =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, _index));

		/* c2Response - length of array field */
		int c2ResponseLength = c2ResponseLengTmp.toShort();

		// The count times 8 bits per character, plus the 16-bit prefix. For example, 3 characters
		// give 40 bits, so _index moves from 40 to 80.
		c2ResponseLength *= UTF8String.length();
		c2ResponseLength += UnsignedShort.length();
		/* get c2Response array field */
		c2Response = new UTF8String(binary.subList(_index, c2ResponseLength));

		_index += c2ResponseLength;

		/* --------LLRPStatus-------- */
		// skip padding up to the next byte boundary
		if (c2ResponseLength % 8 > 0) {
			// For example, a 60-bit field leaves 60 % 8 = 4, so 4 bits are skipped to reach bit
			// 64. A length that is a multiple of 8 skips nothing.
			_index += (8 - (c2ResponseLength % 8));
		}

		_length = 10;

		// TV bit.
		// Type bit is masked according to each type bit.
		boolean TV_flag_value = binary.get(_index);
		LLRPNumberType t;
		// If the first header bit is set, this is a TV parameter with a 7-bit type in bits 1 to 7.
		// If it is clear, this is TLV, and bits 6 to 15 hold the 10-bit type after the reserved
		// bits.
		if (TV_flag_value) {
			t = new SignedShort(binary.subList(_index + 1, 7));
		} else {
			t = new SignedShort(binary.subList(_index + 1 + 5, _length));
		}

		// In a TLV header the 16-bit byte length sits at bits 16 to 31 of the parameter.
		// Multiplying by 8 gives bits, so a length field of 8 gives 64 bits.
		_length = 16;
		// get parameter length.
		UnsignedShort LLRPStatusLength =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, _index + _length));
		_length = LLRPStatusLength.toShort() * 8;

		// A TV parameter has no length field, so the fixed LLRPStatus length replaces the value
		// read above.
		if (TV_flag_value) {
			_length = LLRPStatus.length();
		}

		// Only LLRPStatus is accepted; any other type throws MissingParameterException. The slice
		// starts at the parameter header, so LLRPStatus parses its own type and length.
		if (!(t.equals(LLRPStatus.TYPENUM))) {
			throw new MissingParameterException(
					"parameter expected: " + "LLRPStatus" + " but recieved " + t);
		} else
			lLRPStatus = new LLRPStatus(binary.subList(_index, _length));
	}

	/** {@inheritDoc} */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList result = new LLRPBitList();

		result.append(vendorIdentifier.encodeBinary());

		result.append(subtype.encodeBinary());

		result.append(c2Response.encodeBinary());

		// Encoding status after the string mirrors decoding, which reads status only after the
		// string and any padding.
		result.append(lLRPStatus.encodeBinary());

		return result;
	}

	public LLRPStatus getLLRPStatus() {
		return this.lLRPStatus;
	}

	public SignedByte getMessageSubtype() {
		return messageSubtype;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "MOTO_C2_COMMAND_RESPONSE";
	}

	/** {@inheritDoc} */
	@Override
	public String getResponseType() {
		return RESPONSETYPE;
	}

	/** {@inheritDoc} */
	@Override
	public SignedShort getTypeNum() {
		// This is the same custom-message type number as the command; the subtype, 17 here, marks
		// this as the reply.
		return new SignedShort(1023);
	}

	public UTF8String getc2Response() {
		return this.c2Response;
	}

	public void setC2Response(UTF8String c2Response) {
		this.c2Response = c2Response;
	}

	public void setLLRPStatus(LLRPStatus lLRPStatus) {
		this.lLRPStatus = lLRPStatus;
	}

	/**
	 * @param binary
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_C2_COMMAND_RESPONSE(LLRPBitList binary) throws InvalidLLRPMessageException {
		this.decodeBinary(binary.toByteArray());
	}

	/**
	 * @param msgBytes
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_C2_COMMAND_RESPONSE(byte[] msgBytes) throws InvalidLLRPMessageException {
		this.decodeBinary(msgBytes);
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_C2_COMMAND_RESPONSE has no XML encoding");
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_C2_COMMAND_RESPONSE has no XML encoding");
	}
}
