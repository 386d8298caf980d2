/*
 * Represents a vendor-specific LLRP Custom parameter that carries six one-bit switches choosing
 * which extra fields a tag report includes, and converts it to and from its bit-level wire form.
 * An instance is built in one of three ways: the no-argument constructor fills only the vendor
 * identifier and subtype 708 and leaves the flags to the setters, another constructor decodes a
 * bit list directly, and a third re-encodes a generic Custom parameter and decodes that.
 * decodeBinarySpecific and encodeBinarySpecific walk one fixed layout in the same order: a 32-bit
 * vendor identifier, a 32-bit subtype, the six flags, then 26 reserved bits, 96 bits in all.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.parameters;

import com.zebra.LTK.org.llrp.ltk.generated.custom.messages.BitSlicer;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.UnsignedInteger;

import support.logging.Logger;

public class MotoTagReportContentSelector
        extends Custom
{

	private static final Logger LOGGER = new Logger (MotoTagReportContentSelector.class);
	
	/**
	 * Subtype that, together with the vendor identifier, marks this parameter; the no-argument
	 * constructor writes the same number into parameterSubtype.
	 */
	public static final int PARAMETER_SUBTYPE = 708;

	/**
	 * Each flag is one bit, and the declaration order matches the wire order used by both decode
	 * and encode. The no-argument constructor leaves them null until a setter fills them.
	 */
	protected Bit enableZoneID;
	protected Bit enableZoneName;
	protected Bit enableAntennaPhysicalPortConfig;
	protected Bit enablePhase;
	protected Bit enableBrandIDCheckStatus;
	protected Bit enableGPS;
	/**
	 * Padding that rounds the six flags up to a 32-bit word (6 + 26 = 32). Decoding never assigns
	 * it, so encoding writes whatever this freshly built 26-bit list holds.
	 */
	private BitList reserved0 = new BitList(26);


	public MotoTagReportContentSelector()
	{
		super();

		// These are the header values a new instance encodes with. Decoding later overwrites both
		// with what the input carries, without comparing them to these.
		this.vendorIdentifier = new UnsignedInteger (0xa1);
		this.parameterSubtype = new UnsignedInteger ( 708 );
	}

	public static Integer length ()
	{
		return 0;
	}

	/**
	 * Decodes this object's fields from binary-encoded data.
	 *
	 * @param binaryFormat
	 *          binary-encoded object
	 */
	@Override
	public void decodeBinarySpecific ( LLRPBitList binaryFormat )
	{
		// Offsets count bits from the start of the given list: the header takes bits 0–63, the
		// flags 64–69 and the reserved block 70–95.
		int offset = 0;
		
		// vendor-Identifier(32-bit)
		this.vendorIdentifier = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
		offset += UnsignedInteger.length();

		// parameter-subtype field
		this.parameterSubtype = new UnsignedInteger(
				IntegerFieldExtractor.sliceUnsignedInteger(binaryFormat, offset));
		offset += UnsignedInteger.length();

		// enableZoneID(1-bit)
		this.enableZoneID = new Bit(BitSlicer.sliceBit(binaryFormat,
				offset));

		// Each flag advances the offset by Bit.length(), one bit, so the six flags land at bits
		// 64, 65, 66, 67, 68 and 69.
		offset += Bit.length();

		// enableZoneName(1-bit)
		this.enableZoneName = new Bit(BitSlicer.sliceBit(binaryFormat,
				offset));

		offset += Bit.length();

		// enableAntennaPhysicalPortConfig(1-bit)
		this.enableAntennaPhysicalPortConfig = new Bit(
				BitSlicer.sliceBit(binaryFormat, offset));

		offset += Bit.length();
		
		// enablePhase(1-bit)
		this.enablePhase = new Bit(
				BitSlicer.sliceBit(binaryFormat, offset));

		offset += Bit.length();
		
		// enableBrandIDCheckStatus(1-bit)
		this.enableBrandIDCheckStatus = new Bit(
				BitSlicer.sliceBit(binaryFormat, offset));

		offset += Bit.length();

		// enableGPS(1-bit)
		this.enableGPS = new Bit(
				BitSlicer.sliceBit(binaryFormat, offset));

		// After the sixth flag the offset is 70. The next 26 bits are skipped rather than read, so
		// whatever the input holds there is dropped.
		offset += Bit.length();
				
		// Reserved field, size 26-bit
		offset += this.reserved0.length();
	}

	/**
	 * Encodes the object's fields into binary format and returns the results.
	 *
	 * @return binary-encoded object
	 */
	@Override
	public LLRPBitList encodeBinarySpecific ()
	{
		// Appends in the same order decodeBinarySpecific reads, so a decoded instance encodes back
		// to the same layout apart from the reserved bits.
		LLRPBitList result = new LLRPBitList();

		// vendor-Identifier(32-bit)
		if (null == vendorIdentifier)
		{
			// Each missing field is logged by name before its append. All eight header and flag
			// fields must be set for the list to be built.
			LOGGER.warn(" vendorIdentifier not set");
		}
		result.append(vendorIdentifier.encodeBinary());

		// parameter-subtype field
		if (null == parameterSubtype)
		{
			LOGGER.warn(" parameterSubtype not set");
		}
		result.append(parameterSubtype.encodeBinary());

		// enableZoneID(1-bit)
		if (null == this.enableZoneID)
		{
			LOGGER.warn(" enableZoneID not set");
		}
		result.append(this.enableZoneID.encodeBinary());

		// enableZoneName(1-bit)
		if (null == this.enableZoneName)
		{
			LOGGER.warn(" enableZoneName not set");
		}
		result.append(this.enableZoneName.encodeBinary());

		// enableAntennaPhysicalPortConfig(1-bit)
		if (null == this.enableAntennaPhysicalPortConfig)
		{
			LOGGER.warn(" enableAntennaPhysicalPortConfig not set");
		}
		result.append(this.enableAntennaPhysicalPortConfig.encodeBinary());

		// enablePhase(1-bit)
		if (null == this.enablePhase)
		{
			LOGGER.warn(" enablePhase not set");
		}
		result.append(this.enablePhase.encodeBinary());
		
		// enableBrandIDCheckStatus(1-bit)
		if (null == this.enableBrandIDCheckStatus)
		{
			LOGGER.warn(" enableBrandIDCheckStatus not set");
		}
		result.append(this.enableBrandIDCheckStatus.encodeBinary());
		
		// enableGPS(1-bit)
		if (null == this.enableGPS)
		{
			LOGGER.warn(" enableGPS not set");
		}
		result.append(this.enableGPS.encodeBinary());
		
		// Reserved field, size 26-bit
		result.append(this.reserved0.encodeBinary());

		return result;
	}

	/**
	 * @param enableZoneID the enableZoneID to set
	 */
	public void setEnableZoneID ( Bit enableZoneID )
	{
		this.enableZoneID = enableZoneID;
	}

	/**
	 * @param enableZoneName the enableZoneName to set
	 */
	public void setEnableZoneName ( Bit enableZoneName )
	{
		this.enableZoneName = enableZoneName;
	}

	/**
	 * @param enableAntennaPhysicalPortConfig the enableAntennaPhysicalPortConfig to set
	 */
	public void setEnableAntennaPhysicalPortConfig ( Bit enableAntennaPhysicalPortConfig )
	{
		this.enableAntennaPhysicalPortConfig = enableAntennaPhysicalPortConfig;
	}
	/**
	 * @param enablePhase the enablePhase to set
	 */
	public void setEnablePhase ( Bit enablePhase )
	{
		this.enablePhase = enablePhase;
	}

	/**
	 * @return the enableZoneID
	 */
	public Bit getEnableZoneID ()
	{
		return enableZoneID;
	}

	/**
	 * @return the enableZoneName
	 */
	public Bit getEnableZoneName ()
	{
		return enableZoneName;
	}

	/**
	 * @return the enableAntennaPhysicalPortConfig
	 */
	public Bit getEnableAntennaPhysicalPortConfig ()
	{
		return enableAntennaPhysicalPortConfig;
	}
	/**
	 * @return the enablePhase
	 */
	public Bit getEnablePhase ()
	{
		return enablePhase;
	}
	
	public MotoTagReportContentSelector(LLRPBitList binaryFormat)
	{
		super();
		// Runs the inherited decode path on the given bits. The field reads above expect 96 bits
		// from the start of the list.
		decodeBinary(binaryFormat);
	}

	public MotoTagReportContentSelector(Custom cus)
	{
		super();
		// Turns a generic Custom parameter into this typed form by encoding it back to bits and
		// decoding those bits with this class's layout.
		decodeBinary(cus.encodeBinary());
	}
	
	/**
	 * @param enableBrandIDCheckStatus the enableBrandIDCheckStatus to set
	 */
	public void setEnableBrandIDCheckStatus ( Bit enableBrandIDCheckStatus )
	{
		this.enableBrandIDCheckStatus = enableBrandIDCheckStatus;
	}

	/**
	 * @return the enableBrandIDCheckStatus
	 */
	public Bit getEnableBrandIDCheckStatus ()
	{
		return enableBrandIDCheckStatus;
	}
	
	/**
	 * @param enableGPS the enableGPS to set
	 */
	public void setEnableGPS ( Bit enableGPS )
	{
		this.enableGPS = enableGPS;
	}

	/**
	 * @return the enableGPS
	 */
	public Bit getEnableGPS ()
	{
		return enableGPS;
	}

	@Override
	public String getName ()
	{
		return "$parameter.Name";
	}
}
