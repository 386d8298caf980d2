/*
 * Holds reporting settings for three tag events: a new tag, a tag going invisible and a tag coming
 * back into view. Each event has a trigger and a moderated timeout in milliseconds. The
 * constructor sets all three triggers to IMMEDIATE and all timeouts to 0. Plain getters and
 * setters then read and replace each value on its own, with no cross-check between a trigger and
 * its timeout.
 */
package com.zebra.rfid.api3;

/**
 * This is a DLL only class. This class holds the information related to tag events to be reported by the RFID reader.
 */
class TagEventReportInfo 
{
	private TAG_EVENT_REPORT_TRIGGER	m_reportNewTagEvent;
	/**
	 * Stored as a short, so the largest timeout that fits is 32767 ms; the same holds for the
	 * other two timeout fields.
	 */
	private short 						m_newTagEventModeratedTimeoutMilliseconds;
	private TAG_EVENT_REPORT_TRIGGER	m_reportTagInvisibleEvent;
	private short 						m_tagInvisibleEventModeratedTimeoutMilliseconds;
	private TAG_EVENT_REPORT_TRIGGER	m_reportTagBackToVisibilityEvent;
	private short 						m_tagBackToVisibilityModeratedTimeoutMilliseconds;
	
		
	/**
	 * Package-private, so only code in this package can create one.
	 */
	TagEventReportInfo()
	{
		m_reportNewTagEvent  								= TAG_EVENT_REPORT_TRIGGER.IMMEDIATE;
		m_newTagEventModeratedTimeoutMilliseconds			= 0;
		m_reportTagInvisibleEvent  							= TAG_EVENT_REPORT_TRIGGER.IMMEDIATE;
		m_tagInvisibleEventModeratedTimeoutMilliseconds		= 0;
		m_reportTagBackToVisibilityEvent  					= TAG_EVENT_REPORT_TRIGGER.IMMEDIATE;
		m_tagBackToVisibilityModeratedTimeoutMilliseconds	= 0;
	}
	
	public short getNewTagEventModeratedTimeoutMilliseconds() {
		return m_newTagEventModeratedTimeoutMilliseconds;
	}

	
	public TAG_EVENT_REPORT_TRIGGER getReportNewTagEvent() {
			return m_reportNewTagEvent;
	}

	
	public TAG_EVENT_REPORT_TRIGGER getReportTagBackToVisibilityEvent() {
			return m_reportTagBackToVisibilityEvent;
	}

	
	public TAG_EVENT_REPORT_TRIGGER getReportTagInvisibleEvent() {
		return m_reportTagInvisibleEvent;
	}
	
	public short getTagBackToVisibilityModeratedTimeoutMilliseconds() {
			return m_tagBackToVisibilityModeratedTimeoutMilliseconds;
	}
		
	public short getTagInvisibleEventModeratedTimeoutMilliseconds() {
		return m_tagInvisibleEventModeratedTimeoutMilliseconds;
	}
	
	/**
	 * There is no range check: a negative value is stored as given. Callers holding an int must
	 * cast it, and 40000 cast to short wraps to -25536.
	 */
	public void setNewTagEventModeratedTimeoutMilliseconds(
			short newTagEventModeratedTimeoutMilliseconds) {
			this.m_newTagEventModeratedTimeoutMilliseconds = newTagEventModeratedTimeoutMilliseconds;
	}

	/**
	 * Accepts null; the matching getter then returns null.
	 */
	public void setReportNewTagEvent(TAG_EVENT_REPORT_TRIGGER reportNewTagEvent) {
		this.m_reportNewTagEvent = reportNewTagEvent;
	}
	
	public void setReportTagBackToVisibilityEvent(
			TAG_EVENT_REPORT_TRIGGER reportTagBackToVisibilityEvent) {
			this.m_reportTagBackToVisibilityEvent = reportTagBackToVisibilityEvent;
	}

	public void setReportTagInvisibleEvent(
			TAG_EVENT_REPORT_TRIGGER reportTagInvisibleEvent) {
		this.m_reportTagInvisibleEvent = reportTagInvisibleEvent;
	}

	public void setTagBackToVisibilityModeratedTimeoutMilliseconds(
			short tagBackToVisibilityModeratedTimeoutMilliseconds) {
			this.m_tagBackToVisibilityModeratedTimeoutMilliseconds = tagBackToVisibilityModeratedTimeoutMilliseconds;
	}

	public void setTagInvisibleEventModeratedTimeoutMilliseconds(
			short tagInvisibleEventModeratedTimeoutMilliseconds) {
		this.m_tagInvisibleEventModeratedTimeoutMilliseconds = tagInvisibleEventModeratedTimeoutMilliseconds;
	}
}
