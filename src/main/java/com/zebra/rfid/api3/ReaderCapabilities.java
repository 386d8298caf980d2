/*
 * A fresh instance is passed to API3Wrapper.GetReaderCaps, which fills it during
 * RFIDReader.connect; Config then receives the same object.
 */
package com.zebra.rfid.api3;

/**
 * What a reader is and can do: identity, versions, antennas, power levels, link profiles, regions and supported operations.
 */
public class ReaderCapabilities {
    /**
     * These strings stay null until GetReaderCaps sets them.
     */
    public String m_sSerialNumber;
    public String m_sModelName;
    public String m_sManufacturerName;
    public String m_sManufacturingDate;
    public String m_sScannerName;
    public String m_sAsciiVersion;
    public String m_sAirProtocolVersion;
    public String m_sBDAddress;
    public String m_sFirwareVersion;
    public int m_nNumAntennaSupported;
    public int m_nMaxNumPreFilters;
    public int m_nMaxNumOperationsInAccessSequence;
    /**
     * This array stays null until filled. The getter returns the array itself, so changes a caller
     * makes to it show up here.
     */
    public int[] m_TransmitPowerLevelValues;
    /**
     * Unlike the other arrays, this one starts empty, so getDutyCycleValues() returns a
     * zero-length array rather than null until it is replaced.
     */
    public int[] m_DutyCycleValues = new int[0];
    public boolean m_bIsTagInventoryStateAwareSingulationSupported;
    public boolean m_bIsBlockEraseSupported;
    public boolean m_bIsBlockWriteSupported;
    public boolean m_bIsBlockPermalockSupported;
    public boolean m_bIsTagLocationingSupported;
    /**
     * The nested lists are created empty, so code walking them before the capabilities are filled
     * sees zero entries.
     */
    public RFModeTables RFModes = new RFModeTables();
    public SupportedRegionList SupportedRegions = new SupportedRegionList();
    /**
     * Both of these arrays start null and are returned by reference.
     */
    public int[] m_ReceiveSensitivityValues;
    public int[] m_FixedFreqValues;
    public boolean m_bIsHoppingEnabled;
    public FrequencyHopInfo FrequencyHopInfo = new FrequencyHopInfo();

    public int[] getTransmitPowerLevelValues() {
        return m_TransmitPowerLevelValues;
    }

    public int[] getReceiveSensitivityValues() {
        return m_ReceiveSensitivityValues;
    }

    public int[] getFixedFreqValues() {
        return m_FixedFreqValues;
    }

    public boolean isHoppingEnabled() {
        return m_bIsHoppingEnabled;
    }

    public String getSerialNumber() {
        return m_sSerialNumber;
    }

    public int getMaxNumPreFilters() {
        return m_nMaxNumPreFilters;
    }

    public String getModelName() {
        return m_sModelName;
    }

    public String getFirwareVersion() {
        return m_sFirwareVersion;
    }

    public int[] getDutyCycleValues() {
        return m_DutyCycleValues;
    }

    public int getNumAntennaSupported() {
        return m_nNumAntennaSupported;
    }

    public int getMaxNumOperationsInAccessSequence() {
        return m_nMaxNumOperationsInAccessSequence;
    }

    public boolean isTagInventoryStateAwareSingulationSupported() {
        return m_bIsTagInventoryStateAwareSingulationSupported;
    }

    /**
     * The link-profile tables of the reader.
     */
    public static class RFModeTables {
        public java.util.ArrayList<RFModeTable> m_RFModeTables = new java.util.ArrayList<RFModeTable>();
    }

    /**
     * The regions the reader supports.
     */
    public static class SupportedRegionList {
        public java.util.ArrayList<RegionInfo> m_SupportedRegions = new java.util.ArrayList<RegionInfo>();

        public int length() {
            return m_SupportedRegions.size();
        }

        public RegionInfo getRegionInfo(int index) {
            return m_SupportedRegions.get(index);
        }
    }

    /**
     * The frequency hop tables of the reader, one per hopping channel plan.
     */
    public static class FrequencyHopInfo {
        public java.util.ArrayList<FREQUENCY_HOP_TABLE> m_FrequencyHopTables = new java.util.ArrayList<FREQUENCY_HOP_TABLE>();

        public int Length() {
            return m_FrequencyHopTables.size();
        }

        /**
         * The method name is spelled as it stands. The index must be in 0 to Length()-1, or
         * ArrayList throws.
         */
        public FREQUENCY_HOP_TABLE getFrepuencyHopTablesInfo(int index) {
            return m_FrequencyHopTables.get(index);
        }
    }

}
