/*
 * A plain record, filled field by field, for one entry of ReaderCapabilities.SupportedRegions.
 */
package com.zebra.rfid.api3;

/**
 * A region the reader supports: its index, code and name, its standard, whether hopping can be configured, its channels and the user NVM value that selects it.
 */
public class RegionInfo {
    /**
     * m_index and m_userNVM have no getters; they are read from the public fields.
     */
    public int m_index;
    public String m_sRegionCode;
    public String m_sName;
    public String standardName;
    public boolean m_bHoppingConfigurable;
    public String[] m_SupportedChannels;
    public long m_userNVM;

    public String getRegionCode() {
        return m_sRegionCode;
    }

    public String getName() {
        return m_sName;
    }

    public boolean isHoppingConfigurable() {
        return m_bHoppingConfigurable;
    }

    /**
     * The array itself is returned, so changes made by the caller alter this RegionInfo.
     */
    public String[] getSupportedChannels() {
        return m_SupportedChannels;
    }

}
