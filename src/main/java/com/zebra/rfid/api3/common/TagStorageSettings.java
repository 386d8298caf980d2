package com.zebra.rfid.api3.common;

import java.util.Vector;

/**
 * <h1> TagStorageSettings </h1>
 * The TagStorageSettings class allows to configure tag storage properties on the reader side.
 * <p>
 * TagStorageSettings Tag storage settings include Tag fields, Maximum Memory bank byte count, Maximum Tag count, Maximum Tag Id length
 * and it also contains if reports need to be discarded on inventory stop.
 *
 */

public class TagStorageSettings
{
/**
 * Defaults used only by the no-argument constructor.
 */
private  final int MAX_TAG_COUNT =4096;
private final int MAX_SIZE_MEMORY_BANK =64;
private final int MAX_TAGID_LENGTH	=64;
	private Vector m_nTagFields = new Vector();
	private int m_nMaxTagCount ;
	private int m_nMaxMemoryBankByteCount ;
	private int m_nMaxTagIDByteCount ;
	private boolean m_bDiscardTagsOnInventoryStop ;
	private boolean m_bEnableAccessReports ;

	/**
	 * Constructor.
	 *	Default constructor by initialising the property variables.
	 */
	public TagStorageSettings()
	{
		m_nMaxTagCount = MAX_TAG_COUNT;
		m_nMaxMemoryBankByteCount = MAX_SIZE_MEMORY_BANK;
		m_nMaxTagIDByteCount = MAX_TAGID_LENGTH;
		m_nTagFields.add(TAG_FIELD.ALL_TAG_FIELDS);
		// The three-argument constructor leaves access reports at the default false and
		// discard-on-stop is false unless set later.
		m_bEnableAccessReports = false;
	}
	/**
	 * Constructor.
	 *	Id length,tag count, and memory bank byte count will be assign to user id length,tag count, and memory bank byte count
	 *  respectively, and tag field will be initialised to TAG_FIELD.ALL_TAG_FIELDS by default
	 *
	 */
	public TagStorageSettings(int nMaxTagCount, int nMaxMemoryBankByteCount, int nMaxTagIDByteCount)
	{
		m_nMaxTagCount = nMaxTagCount;
		m_nMaxMemoryBankByteCount = nMaxMemoryBankByteCount;
		m_nMaxTagIDByteCount = nMaxTagIDByteCount;
		// A single entry holding ALL_TAG_FIELDS stands for every field.
		m_nTagFields.add(TAG_FIELD.ALL_TAG_FIELDS);
	}
	/**
	 * Constructor.
	 *	User defined parameters are passed in respective variables to save
	 *
	 */
	public TagStorageSettings(int nMaxTagCount, int nMaxMemoryBankByteCount, int nMaxTagIDByteCount, TAG_FIELD tag, boolean flag)
	{
		m_nMaxTagCount = nMaxTagCount;
		m_nMaxMemoryBankByteCount = nMaxMemoryBankByteCount;
		m_nMaxTagIDByteCount = nMaxTagIDByteCount;
		m_nTagFields.add(tag);
		m_bEnableAccessReports = flag;
	}
/*
 * Getter and setter of the TagStorageSettings parameters.
 */
	public void discardTagsOnInventoryStop(boolean bDiscard)
	{
		m_bDiscardTagsOnInventoryStop = bDiscard;
	}

/**
 * To enable and disable AccessReports
 *
 * @param enable true - Enables AccessReports, false - does not enable
 */
	public void enableAccessReports(boolean enable)
	{
		m_bEnableAccessReports = enable;
	}

	/**
	 * @return Maximum memory bank byte count
	 */
	public int getMaxMemoryBankByteCount()
	{
		return m_nMaxMemoryBankByteCount;
	}

	/**
	 * @return Maximum tag count
	 */
	public int getMaxTagCount()
	{
		return m_nMaxTagCount;
	}

	/**
	 * @return Maximum tag length of Tag ID.
	 */
	public int getMaxTagIDLength()
	{
		return m_nMaxTagIDByteCount;
	}

	/**
	 * Returns the TagFields
	 *
	 * @return TAG_FIELD[] of tag fields
	 */
	public TAG_FIELD[] getTagFields()
	{
		// Returns a new array, so changing it does not change the settings.
		TAG_FIELD[] tagFields = new TAG_FIELD[m_nTagFields.size() ] ;

		for(int i =0; i <  m_nTagFields.size(); i++)
		{
			tagFields[i] = (TAG_FIELD) m_nTagFields.get(i);
		}

		return tagFields;
	}

	/**
	 * True for AccessReports enabled, false for AccessReports disabled
	 *
	 * @return AccessReports
	 */
	public boolean isAccessReportsEnabled()
	{
		return m_bEnableAccessReports;
	}

	/**
	 * If tags will be discarded on inventory stop true will be returned if not then false
	 * @return true: for tag discarded on inventory stop, false: for tag not discarded on inventory stop
	 */
	public boolean isTagsOnInventoryStopDiscarded()
	{
		return m_bDiscardTagsOnInventoryStop;
	}

	/**
	 * Memory bank bytecount will be set by user defined value
	 *
	 * @param nMaxMemoryBankByteCount user defined maximum memory bank byte count value
	 */

	public void setMaxMemoryBankByteCount(int nMaxMemoryBankByteCount)
	{
		m_nMaxMemoryBankByteCount= nMaxMemoryBankByteCount;
	}

	/**
	 * Set the user provided Maximum Tag count
	 *
	 * @param nMaxTagCount - User defined Tag count value
	 */
	public void setMaxTagCount(int nMaxTagCount)
	{
		m_nMaxTagCount = nMaxTagCount;
	}

	/**
	 *
	 * @param nMaxTagIDByteCount Set the user provided Max Tag id length
	 */
	public void setMaxTagIDLength(int nMaxTagIDByteCount)
	{
		m_nMaxTagIDByteCount = nMaxTagIDByteCount;
	}

	/**
	 * Set the tag field to the respective user defined tag field
	 * @param t tag field
	 */
	public void setTagFields(TAG_FIELD t)
	{
		// Replaces the stored fields instead of adding to them.
		m_nTagFields.clear();
		m_nTagFields.add(t);
	}

	/**
	 * Set the tag field to set of field value
	 * @param t - tag fields defined by user
	 */
	public void setTagFields(TAG_FIELD t[])
	{
		m_nTagFields.clear();

		for(int i = 0; i< t.length; i++)
		{
			m_nTagFields.add(t[i]);
		}
	}

};
