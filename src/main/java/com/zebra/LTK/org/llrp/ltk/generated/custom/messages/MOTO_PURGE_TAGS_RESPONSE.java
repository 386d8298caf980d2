/*
 * Models the custom LLRP reply to the purge-tags message, holding only an LLRPStatus parameter,
 * converted to and from LLRP binary. decodeBinarySpecific skips the vendor identifier, keeps the
 * subtype byte and parses one parameter that must carry LLRPStatus's type number.
 * encodeBinarySpecific writes the vendor identifier, fixed subtype and status, so lLRPStatus must
 * be set before encoding.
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

/** MOTO_PURGE_TAGS_RESPONSE */
public class MOTO_PURGE_TAGS_RESPONSE extends LLRPMessage {
	/**
	 * This is empty because no message type is named as the reply to this one.
	 */
	public static final String RESPONSETYPE = "";
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype =
			new UnsignedByte(new Integer(4).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	private static final support.logging.Logger LOGGER =
			new support.logging.Logger(MOTO_PURGE_TAGS_RESPONSE.class);
	private LLRPStatus lLRPStatus;
	/**
	 * Filled only by decoding. Encoding writes the static subtype, 4, instead.
	 */
	private SignedByte messageSubtype;

	/** constructor for the MOTO_PURGE_TAGS_RESPONSE class */
	public MOTO_PURGE_TAGS_RESPONSE() {}

	/** {@inheritDoc} */
	@SuppressWarnings("unused")
	@Override
	public void decodeBinarySpecific(LLRPBitList binary) {
		// position of start of current field
		int _index = 0;
		// length of current field
		Integer _length;

		// Skips the 32-bit vendor identifier, so the subtype byte is bits 32 to 39 and the status
		// header starts at bit 40.
		_index += UnsignedInteger.length();

		// Field extraction code
		_length = SignedByte.length();
		messageSubtype = new SignedByte(binary.subList(_index, _length));

		_index += _length;

		/* --------LLRPStatus-------- */
		_length = 10;

		// TV bit.
		// Type bit is masked according to each type bit.
		boolean TV_flag_value = binary.get(_index);
		LLRPNumberType t;
		// If the first header bit is set, this is TV with the 7-bit type in bits 1 to 7. If it is
		// clear, this is TLV, where bits 6 to 15 hold the 10-bit type.
		if (TV_flag_value) {
			t = new SignedShort(binary.subList(_index + 1, 7));
		} else {
			t = new SignedShort(binary.subList(_index + 1 + 5, _length));
		}

		_length = 16;
		// get parameter length.
		UnsignedShort LLRPStatusLength =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, _index + _length));
		// The 16-bit byte length at bits 16 to 31 of the TLV header, converted to bits. A length
		// field of 8 gives 64 bits, ending the status at bit 104.
		_length = LLRPStatusLength.toShort() * 8;

		// A TV parameter has no length field, so the fixed LLRPStatus length is used instead.
		if (TV_flag_value) {
			_length = LLRPStatus.length();
		}

		// A parameter of any other type throws MissingParameterException. The slice includes the
		// header, and no bits after the status are read.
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
		return "MOTO_PURGE_TAGS_RESPONSE";
	}

	/** {@inheritDoc} */
	@Override
	public String getResponseType() {
		return RESPONSETYPE;
	}

	/** {@inheritDoc} */
	@Override
	public SignedShort getTypeNum() {
		// 1023 is the LLRP custom-message type; subtype 4 marks this as the purge-tags reply.
		return new SignedShort(1023);
	}

	public void setLLRPStatus(LLRPStatus lLRPStatus) {
		this.lLRPStatus = lLRPStatus;
	}

	/**
	 * @param binary
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_PURGE_TAGS_RESPONSE(LLRPBitList binary) throws InvalidLLRPMessageException {
		this.decodeBinary(binary.toByteArray());
	}

	/**
	 * @param msgBytes
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_PURGE_TAGS_RESPONSE(byte[] msgBytes) throws InvalidLLRPMessageException {
		this.decodeBinary(msgBytes);
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_PURGE_TAGS_RESPONSE has no XML encoding");
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_PURGE_TAGS_RESPONSE has no XML encoding");
	}
}
