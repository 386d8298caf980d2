/*
 * Models a custom LLRP reply that holds an LLRPStatus parameter followed by a
 * MotoRadioUpdateStatusInfo parameter, converted to and from LLRP binary. decodeBinarySpecific
 * skips the vendor identifier and keeps the subtype byte. It then parses the two parameters in a
 * fixed order with the same header logic, advancing _index past the first so the second starts
 * where the first ends. encodeBinarySpecific writes the vendor identifier, fixed subtype, status
 * and update-status info in that order. Both parameters must be set before encoding, since each is
 * dereferenced.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoRadioUpdateStatusInfo;
import org.llrp.ltk.generated.parameters.Custom;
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

/** MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE */
public class MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE extends LLRPMessage {
	/**
	 * This is empty because no message type is named as the reply to this one.
	 */
	public static final String RESPONSETYPE = "";
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype =
			new UnsignedByte(new Integer(15).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	private static final support.logging.Logger LOGGER =
			new support.logging.Logger(MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE.class);
	private LLRPStatus lLRPStatus;
	/**
	 * Filled only by decoding. Encoding writes the static subtype, 15, instead.
	 */
	private SignedByte messageSubtype;
	private MotoRadioUpdateStatusInfo motoRadioUpdateStatusInfo;

	/** constructor for the MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE class */
	public MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE() {}

	/** {@inheritDoc} */
	@SuppressWarnings("unused")
	@Override
	public void decodeBinarySpecific(LLRPBitList binary) {
		// position of start of current field
		int _index = 0;
		// length of current field
		Integer _length;

		// Skips the 32-bit vendor identifier, so the subtype byte is bits 32 to 39 and the status
		// parameter starts at bit 40.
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
		// If the first header bit is set, this is TV and the 7-bit type is bits 1 to 7. Otherwise
		// it is TLV, and the 10-bit type is bits 6 to 15 of the parameter.
		if (TV_flag_value) {
			t = new SignedShort(binary.subList(_index + 1, 7));
		} else {
			t = new SignedShort(binary.subList(_index + 1 + 5, _length));
		}

		_length = 16;
		// get parameter length.
		UnsignedShort LLRPStatusLength =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, _index + _length));
		// The 16-bit byte length from bits 16 to 31 of the TLV header, converted to bits. A length
		// field of 8 gives 64 bits.
		_length = LLRPStatusLength.toShort() * 8;

		if (TV_flag_value) {
			// A TV parameter carries no length field, so its fixed size replaces the value read
			// above.
			_length = LLRPStatus.length();
		}

		// Any type other than LLRPStatus's throws MissingParameterException. The slice includes
		// the header, so LLRPStatus decodes its own type and length.
		if (!(t.equals(LLRPStatus.TYPENUM))) {
			throw new MissingParameterException(
					"parameter expected: " + "LLRPStatus" + " but recieved " + t);
		} else
			lLRPStatus = new LLRPStatus(binary.subList(_index, _length));

		// Moves past the whole status parameter, header included. With the example above, 40 + 64
		// puts the next parameter at bit 104.
		_index += _length;

		/* --------MotoRadioUpdateStatusInfo-------- */
		_length = 10;

		// TV bit.
		// Type bit is masked according to each type bit.
		TV_flag_value = binary.get(_index);
		// Uses the same TV/TLV type extraction as the status, now at the second parameter's first
		// bit.
		if (TV_flag_value) {
			t = new SignedShort(binary.subList(_index + 1, 7));
		} else {
			t = new SignedShort(binary.subList(_index + 1 + 5, _length));
		}

		_length = 16;
		// get parameter length.
		UnsignedShort MotoRadioUpdateStatusInfoLength =
				new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, _index + _length));
		// The second parameter's byte length becomes bits the same way, so 12 bytes give 96 bits.
		_length = MotoRadioUpdateStatusInfoLength.toShort() * 8;

		if (TV_flag_value) {
			_length = MotoRadioUpdateStatusInfo.length();
		}

		// The type is checked only against the generic Custom parameter type, not against a vendor
		// or subtype. MotoRadioUpdateStatusInfo is built from a slice that starts at its own
		// header, and nothing after it is read.
		if (!(t.equals(Custom.TYPENUM))) {
			throw new MissingParameterException(
					"parameter expected: "
							+ "MotoRadioUpdateStatusInfo"
							+ " but recieved "
							+ t);
		} else
			motoRadioUpdateStatusInfo =
					new MotoRadioUpdateStatusInfo(binary.subList(_index, _length));
	}

	/** {@inheritDoc} */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList result = new LLRPBitList();

		result.append(vendorIdentifier.encodeBinary());

		result.append(subtype.encodeBinary());

		// Status comes before the update-status info, matching the decode order, which expects
		// LLRPStatus first.
		result.append(lLRPStatus.encodeBinary());

		result.append(motoRadioUpdateStatusInfo.encodeBinary());

		return result;
	}

	public LLRPStatus getLLRPStatus() {
		return this.lLRPStatus;
	}

	public SignedByte getMessageSubtype() {
		return messageSubtype;
	}

	public MotoRadioUpdateStatusInfo getMotoRadioUpdateStatusInfo() {
		return this.motoRadioUpdateStatusInfo;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE";
	}

	/** {@inheritDoc} */
	@Override
	public String getResponseType() {
		return RESPONSETYPE;
	}

	/** {@inheritDoc} */
	@Override
	public SignedShort getTypeNum() {
		// 1023 is the LLRP custom-message type; subtype 15 identifies this message.
		return new SignedShort(1023);
	}

	public void setLLRPStatus(LLRPStatus lLRPStatus) {
		this.lLRPStatus = lLRPStatus;
	}

	public void setMotoRadioUpdateStatusInfo(
			MotoRadioUpdateStatusInfo motoRadioUpdateStatusInfo) {
		this.motoRadioUpdateStatusInfo = motoRadioUpdateStatusInfo;
	}

	/**
	 * @param binary
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE(LLRPBitList binary)
			throws InvalidLLRPMessageException {
		this.decodeBinary(binary.toByteArray());
	}

	/**
	 * @param msgBytes
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE(byte[] msgBytes)
			throws InvalidLLRPMessageException {
		this.decodeBinary(msgBytes);
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE has no XML encoding");
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE has no XML encoding");
	}
}
