package com.zebra.rfid.api3;

/**
 * Region settings. Name strings default to empty and the channel list to an empty array, never
 * null; both channel string arrays and m_Country start null.
 */
public class ActiveRegionInfo
{
    protected 	REGION_CODE					m_RegionCode;								// Region code
    protected 	int							m_NoOfChannels; 							// Number of channels
    protected	int							m_CommSTD;									// Communication standard
    protected   short						m_MaxPower;									// Maximum power supported
    protected   String						m_sRregionName = "";                             // Region Name
    protected   String                      m_sStandardName = "";                         //Regulatory Information
    protected   boolean                     m_bIsHoppingOn = false;                      //Hopping and listen before talk
    protected   int[]                     m_ChanneIndexList = new int[0];              // Channel Frequency List
    protected   String                    m_Country;                                //Country
    protected 	int							m_RegulatoryCode;							// Regulatory code
    protected String[] m_SelectedChannels; // Selected Channels
    protected String[] m_SupportedChannels; // Supported Channels

    public int[] getChannelIndexList() {
        return m_ChanneIndexList;
    }
    public boolean getIsHoppingOn()        {return  m_bIsHoppingOn;}
    public String getRegionName()   {return  m_sRregionName;}
    public String getStandardName()   {return m_sStandardName;}

}
