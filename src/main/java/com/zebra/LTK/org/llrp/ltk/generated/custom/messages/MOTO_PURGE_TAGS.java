/*
 * Models a custom LLRP message carrying a one-bit purgeTagEventStateOnly flag and any number of
 * EPCData parameters, converted to and from LLRP binary. decodeBinarySpecific skips the vendor
 * identifier and keeps the subtype byte. It then reads the flag, skips 7 reserved bits and reads
 * EPCData parameters until the bits run out. encodeBinarySpecific writes the same layout from the
 * static subtype, the flag, reserved0 and the list, so the flag must be set before encoding.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.parameters.EPCData;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.SignedByte;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UTF8String;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

import java.util.LinkedList;
import java.util.List;

/** MOTO_PURGE_TAGS */
public class MOTO_PURGE_TAGS extends LLRPMessage {
	public static final String RESPONSETYPE = "MOTO_PURGE_TAGS_RESPONSE";
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype =
			new UnsignedByte(new Integer(3).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	/**
	 * Fills out the byte after the 1-bit flag. Decoding uses only its length, 7; encoding writes
	 * its bits.
	 */
	protected BitList reserved0 = new BitList(7); // 7
	protected Bit purgeTagEventStateOnly; // 1
	private static final support.logging.Logger LOGGER =
			new support.logging.Logger(MOTO_PURGE_TAGS.class);
	private SignedByte messageSubtype;
	/**
	 * Starts empty, so encoding with nothing added writes only the 48-bit fixed part: 32 + 8 + 1 +
	 * 7.
	 */
	private List<EPCData> ePCDataList = new LinkedList<EPCData>();

	/** constructor for the MOTO_PURGE_TAGS class */
	public MOTO_PURGE_TAGS() {
	}

	/**
	 * Recreates the list if setEPCDataList left it null, then appends. A later decode replaces the
	 * list and drops anything added here.
	 */
	public void addToEPCDataList(EPCData ePCData) {
		if (this.ePCDataList == null) {
			this.ePCDataList = new LinkedList<EPCData>();
		}
		this.ePCDataList.add(ePCData);
	}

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

		// Field extraction code
		_length = Bit.length();
		// The flag is bit 40, after the 32-bit vendor identifier and the 8-bit subtype. Bits 41 to
		// 47 are reserved, so the first EPCData starts at bit 48.
		purgeTagEventStateOnly = new Bit(BitSlicer.sliceBit(binary, _index));

		_index += _length;

		// reserved bits are skipped
		_length = reserved0.length();

		_index += _length;

		/* -------EPCData------ */
		/* -------repeating until the end of the message------- */
		ePCDataList = new LinkedList<EPCData>();
		// Every remaining bit is read as EPCData, so a message that ends at bit 48 gives an empty
		// list.
		while (_index < binary.length()) {

			// The 10-bit type at bits 6 to 15 is sliced but never compared, so every entry is
			// treated as a TLV EPCData whatever its type or TV bit.
			_length = 10;

			// parameter type, read but not checked
			new SignedShort(binary.subList(_index + 6, _length));

			_length = 16;
			// get parameter length.
			UnsignedShort EPCDataLength =
					new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binary, _index + _length));
			// The byte length from bits 16 to 31 of the entry, converted to bits. A field of 12
			// gives 96 bits, so an entry at bit 48 ends at 144, where the next begins.
			_length = EPCDataLength.toShort() * 8;

			// A zero length would leave _index unchanged and repeat forever, so zero or negative
			// lengths throw instead.
			if (_length <= 0) {
				throw new MissingParameterException(
						"invalid parameter length for EPCData: " + EPCDataLength);
			}

			ePCDataList.add(new EPCData(binary.subList(_index, _length)));

			_index += _length;
		}
	}

	/** {@inheritDoc} */
	@Override
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList result = new LLRPBitList();

		result.append(vendorIdentifier.encodeBinary());

		result.append(subtype.encodeBinary());

		// The flag is written before the 7 reserved bits, the order decoding reads them in.
		result.append(purgeTagEventStateOnly.encodeBinary());

		result.append(reserved0.encodeBinary());

		// Entries are written in list order straight after the reserved bits, which is where the
		// decode loop starts reading them back.
		for (EPCData ePCData_element : ePCDataList)
			result.append(ePCData_element.encodeBinary());

		return result;
	}

	public List<EPCData> getEPCDataList() {
		return this.ePCDataList;
	}

	public SignedByte getMessageSubtype() {
		return messageSubtype;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "MOTO_PURGE_TAGS";
	}

	public Bit getPurgeTagEventStateOnly() {
		return this.purgeTagEventStateOnly;
	}

	/** {@inheritDoc} */
	@Override
	public String getResponseType() {
		return RESPONSETYPE;
	}

	/** {@inheritDoc} */
	@Override
	public SignedShort getTypeNum() {
		// 1023 is the LLRP custom-message type; subtype 3 identifies this message.
		return new SignedShort(1023);
	}

	public void setEPCDataList(List<EPCData> ePCDataList) {
		this.ePCDataList = ePCDataList;
	}

	public void setPurgeTagEventStateOnly(Bit purgeTagEventStateOnly) {
		this.purgeTagEventStateOnly = purgeTagEventStateOnly;
	}

	/**
	 * @param binary
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_PURGE_TAGS(LLRPBitList binary) throws InvalidLLRPMessageException {
		this.decodeBinary(binary.toByteArray());
	}

	/**
	 * @param msgBytes
	 * @throws InvalidLLRPMessageException
	 */
	public MOTO_PURGE_TAGS(byte[] msgBytes) throws InvalidLLRPMessageException {
		this.decodeBinary(msgBytes);
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public org.jdom.Document encodeXML() throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_PURGE_TAGS has no XML encoding");
	}

	/** This message has no XML form; only its binary encoding is supported. */
	@Override
	public void decodeXML(org.jdom.Document document) throws InvalidLLRPMessageException {
		throw new InvalidLLRPMessageException("MOTO_PURGE_TAGS has no XML encoding");
	}
}
