/*
 * Models a vendor Custom op-spec (vendor 0xA1, subtype 1010, which the constructor writes as
 * 0x3F2). It is made of fixed fields, three counted arrays, 64 reserved bits and trailing
 * sub-parameters. decodeBinarySpecific walks a bit offset through that layout and then splits the
 * remaining bits into sub-parameters, using the length in each one's header. encodeBinarySpecific
 * writes the same fields in the same order, followed by the param-spec list and then the
 * response-spec list. Getters return, and setters store, the live list objects, so outside edits
 * change what gets encoded.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.interfaces.MotoGenericParamSpec;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.UnsignedShortSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedIntegerArray;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;
import org.llrp.ltk.types.UnsignedShortArray_HEX;

import java.util.LinkedList;
import java.util.List;

import support.logging.Logger;

public class MotoGenericCustomOpSpec extends Custom {

	private static final Logger LOGGER = new Logger(MotoGenericCustomOpSpec.class);

	public static final int PARAMETER_SUBTYPE = 1010;

	protected UnsignedShort opSpecID;
	protected UnsignedInteger accessPassword;
	protected Bit isSecureMode;
	/**
	 * Together with the isSecureMode bit this fills 16 bits (1 + 15). Decoding skips these bits.
	 */
	private BitList reserved0 = new BitList(15);
	protected UnsignedShortArray_HEX gen2Command;
	protected UnsignedShortArray_HEX manufacturerID;
	protected UnsignedIntegerArray genericData;
	/**
	 * reserved1 and reserved2 together take 64 bits between genericData and the sub-parameters.
	 * Decoding skips both.
	 */
	private BitList reserved1 = new BitList(32);
	private BitList reserved2 = new BitList(32);

	/**
	 * Starts empty, and decodeBinarySpecific replaces it with a fresh empty list.
	 */
	private List<MotoGenericParamSpec> motoGenericParamSpecList = new LinkedList<MotoGenericParamSpec>();

	private List<MotoGenericResponseSpec> motoGenericResponseSpecList = new LinkedList<MotoGenericResponseSpec>();

	public MotoGenericCustomOpSpec() {
		super();

		this.vendorIdentifier = new UnsignedInteger(0xA1);
		this.parameterSubtype = new UnsignedInteger(0x3F2);
	}

	public static Integer length() {
		return 0;
	}

	/**
	 * Recreates the list if a setter left it null, so adding still works in that case.
	 */
	public void addToMotoGenericParamSpecList(MotoGenericParamSpec motoGenericParamSpecList) {
		if (this.motoGenericParamSpecList == null)
			this.motoGenericParamSpecList = new LinkedList<MotoGenericParamSpec>();
		this.motoGenericParamSpecList.add(motoGenericParamSpecList);
	}

	public void addToMotoGenericResponseSpecList(MotoGenericResponseSpec motoGenericResponseSpecList) {
		if (this.motoGenericResponseSpecList == null)
			this.motoGenericResponseSpecList = new LinkedList<MotoGenericResponseSpec>();
		this.motoGenericResponseSpecList.add(motoGenericResponseSpecList);
	}

	// decode Binary specific code
	public void decodeBinarySpecific(LLRPBitList binarySpecificFormat) {
		Integer fromIndex = 0;

		vendorIdentifier = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		parameterSubtype = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		opSpecID = new UnsignedShort(UnsignedShortSlicer.sliceUnsignedShort(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedShort.length();

		accessPassword = new UnsignedInteger(IntegerFieldExtractor.sliceUnsignedInteger(binarySpecificFormat, fromIndex));
		fromIndex += UnsignedInteger.length();

		isSecureMode = new Bit(BitSlicer.sliceBit(binarySpecificFormat, fromIndex));
		fromIndex += Bit.length();

		fromIndex += reserved0.length();

		// Each array is prefixed by its element count. The count is read from the next
		// unsigned-short width without moving fromIndex, and the slice spans the prefix plus all
		// elements. With 16-bit shorts and a count of 3, arrayLength is 16 + 3 × 16 = 64 bits.
		int arrayLength = UnsignedShortArray.length() + new UnsignedShort(binarySpecificFormat.subList(fromIndex,
				UnsignedShort.length())).toShort() * UnsignedShort.length();
		gen2Command = new UnsignedShortArray_HEX((LLRPBitList) binarySpecificFormat.subList(fromIndex,
				arrayLength));
		fromIndex += arrayLength;

		// manufacturerID uses the same counted layout, starting where gen2Command ended.
		arrayLength = UnsignedShortArray.length() + new UnsignedShort(binarySpecificFormat.subList(fromIndex,
				UnsignedShort.length())).toShort() * UnsignedShort.length();
		manufacturerID = new UnsignedShortArray_HEX((LLRPBitList) binarySpecificFormat.subList(fromIndex,
				arrayLength));
		fromIndex += arrayLength;

		// genericData keeps a 16-bit count prefix but has 32-bit elements. A count of 2 gives 16 +
		// 2 × 32 = 80 bits.
		arrayLength = UnsignedShort.length() + new UnsignedShort(binarySpecificFormat.subList(fromIndex,
				UnsignedShort.length())).toShort() * UnsignedInteger.length();
		genericData = new UnsignedIntegerArray((LLRPBitList) binarySpecificFormat.subList(fromIndex,
				arrayLength));
		fromIndex += arrayLength;

		fromIndex += reserved1.length();

		fromIndex += reserved2.length();

		// tmp_index marks the start of the trailing sub-parameters. Only the response-spec loop
		// advances it.
		int tmp_index = fromIndex; // for list field

		Integer param_len;
		motoGenericParamSpecList = new LinkedList<MotoGenericParamSpec>();

		// Remaining bits are inspected here, but nothing is added to motoGenericParamSpecList and
		// tmp_index stays put. After decoding that list is empty, and the loop below reads the
		// same bits again.
		if (fromIndex < binarySpecificFormat.length()) {
			new SignedShort(binarySpecificFormat.subList(tmp_index + 6, 10));
			// The 16 bits at offset 16 of an LLRP parameter header give its total length in bytes,
			// and × 8 converts that to bits. For example, a 12-byte parameter spans 96 bits.
			param_len = new UnsignedShort(binarySpecificFormat.subList(tmp_index + 16, 16)).toShort() * 8;

			Custom custom = new Custom(binarySpecificFormat.subList(tmp_index, param_len));
			custom = new Custom(binarySpecificFormat.subList(tmp_index, param_len));

			LOGGER.warn("no parameter for motoGenericParamSpecList but List is not optional");
		}
		motoGenericResponseSpecList = new LinkedList<MotoGenericResponseSpec>();

		// every remaining parameter is decoded as a response spec
		while (tmp_index < binarySpecificFormat.length()) {
			new SignedShort(binarySpecificFormat.subList(tmp_index + 6, 10));
			param_len = new UnsignedShort(binarySpecificFormat.subList(tmp_index + 16, 16)).toShort() * 8;
			// Stops on a zero or negative length, which would otherwise never advance tmp_index.
			// It also stops on a length running past the end of the data. Any bits after that
			// point are not decoded.
			if (param_len <= 0 || param_len > binarySpecificFormat.length() - tmp_index) {
				LOGGER.warn("invalid parameter length for motoGenericResponseSpecList");
				break;
			}
			// Each slice covers the whole parameter, header included, so MotoGenericResponseSpec
			// receives a complete parameter.
			motoGenericResponseSpecList.add(new MotoGenericResponseSpec(binarySpecificFormat.subList(tmp_index,
					param_len)));

			tmp_index += param_len;
		}

	}

	// encode Binary specific code
	public LLRPBitList encodeBinarySpecific() {
		LLRPBitList resultBits = new LLRPBitList();
		if (vendorIdentifier == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}
		resultBits.append(vendorIdentifier.encodeBinary());
		if (parameterSubtype == null) {
			LOGGER.warn(" parameterSubtype not set");
		}
		resultBits.append(parameterSubtype.encodeBinary());
		if (opSpecID == null) {
			LOGGER.warn(" opSpecID not set");
		}
		resultBits.append(opSpecID.encodeBinary());
		if (accessPassword == null) {
			LOGGER.warn(" accessPassword not set");
		}
		resultBits.append(accessPassword.encodeBinary());
		if (isSecureMode == null) {
			LOGGER.warn(" isSecureMode not set");
		}
		resultBits.append(isSecureMode.encodeBinary());

		resultBits.append(reserved0.encodeBinary());
		if (gen2Command == null) {
			LOGGER.warn(" gen2Command not set");
		}
		resultBits.append(gen2Command.encodeBinary());
		if (manufacturerID == null) {
			LOGGER.warn(" manufacturerID not set");
		}
		resultBits.append(manufacturerID.encodeBinary());
		if (genericData == null) {
			LOGGER.warn(" genericData not set");
		}
		resultBits.append(genericData.encodeBinary());

		resultBits.append(reserved1.encodeBinary());

		resultBits.append(reserved2.encodeBinary());

		// Param specs are written before response specs. A decoded instance has an empty
		// param-spec list, so re-encoding it writes only the response specs.
		for (MotoGenericParamSpec param : this.motoGenericParamSpecList) {
			resultBits.append(param.encodeBinary());
		}

		for (MotoGenericResponseSpec param : this.motoGenericResponseSpecList) {
			resultBits.append(param.encodeBinary());
		}

		return resultBits;
	}

	public UnsignedInteger getAccessPassword() {
		return accessPassword;
	}

	public UnsignedShortArray_HEX getGen2Command() {
		return gen2Command;
	}

	public UnsignedIntegerArray getGenericData() {
		return genericData;
	}

	public Bit getIsSecureMode() {
		return isSecureMode;
	}

	public UnsignedShortArray_HEX getManufacturerID() {
		return manufacturerID;
	}

	public List<MotoGenericParamSpec> getMotoGenericParamSpecList() {
		return this.motoGenericParamSpecList;
	}

	public List<MotoGenericResponseSpec> getMotoGenericResponseSpecList() {
		return this.motoGenericResponseSpecList;
	}

	@Override
	public String getName() {
		return "$parameter.Name";
	}

	public UnsignedShort getOpSpecID() {
		return opSpecID;
	}

	public void setAccessPassword(UnsignedInteger accessPassword) {
		this.accessPassword = accessPassword;
	}

	public void setGen2Command(UnsignedShortArray_HEX gen2Command) {
		this.gen2Command = gen2Command;
	}

	public void setGenericData(UnsignedIntegerArray genericData) {
		this.genericData = genericData;
	}

	public void setIsSecureMode(Bit isSecureMode) {
		this.isSecureMode = isSecureMode;
	}

	public void setManufacturerID(UnsignedShortArray_HEX manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list alter what
	 * encodeBinarySpecific writes.
	 */
	public void setMotoGenericParamSpecList(List<MotoGenericParamSpec> motoGenericParamSpecList) {
		this.motoGenericParamSpecList = (List<MotoGenericParamSpec>) motoGenericParamSpecList;
	}

	public void setMotoGenericResponseSpecList(List<MotoGenericResponseSpec> motoGenericResponseSpecList) {
		this.motoGenericResponseSpecList = (List<MotoGenericResponseSpec>) motoGenericResponseSpecList;
	}

	public void setOpSpecID(UnsignedShort opSpecID) {
		this.opSpecID = opSpecID;
	}

	public MotoGenericCustomOpSpec(LLRPBitList binaryFormat) {
		super();
		decodeBinary(binaryFormat);
	}

	/**
	 * Turns a generic Custom into this type by encoding it to bits and decoding them with this
	 * class's layout.
	 */
	public MotoGenericCustomOpSpec(Custom custom) {
		super();
		decodeBinary(custom.encodeBinary());
	}

}
