/*
 * Groups the settings of one reader behind a single handle. The constructor builds the Antennas,
 * GPI and GPO helpers from the handle and the reader capabilities. Every other method except the
 * beeper pair makes one API3Wrapper call. Getters that return an enum pass a one-element array for
 * the wrapper to fill and return its only entry; getters that return a holder create it empty and
 * return it after the call. Each call's status goes, with the handle and the method name, to
 * ProcessErrorCode.ThrowOperationFailure before anything is returned. The beeper methods throw
 * without reaching the reader.
 */
package com.zebra.rfid.api3;

/**
 * The settings of one connected reader (RFIDReader.Config): antennas, GPIO, power optimisation,
 * unique tag reporting, the regulatory region and the beeper.
 */
public class Config {
    /**
     * Package-private and final; every wrapper call in this class names the reader through it.
     */
    final int m_hReaderHandle;
    /**
     * Kept for use within the package; the constructor reads only the antenna count from it.
     */
    final ReaderCapabilities m_ReaderCaps;
    /**
     * Public and not final, unlike GPI and GPO, so a caller can replace it.
     */
    public Antennas Antennas;
    public final GPI GPI;
    public final GPO GPO;

    Config(int readerHandle, ReaderCapabilities readerCaps) {
        this.m_hReaderHandle = readerHandle;
        this.m_ReaderCaps = readerCaps;
        // readerCaps must be non-null here; its antenna count fixes the IDs that Antennas reports.
        this.Antennas = new Antennas(readerHandle, readerCaps.getNumAntennaSupported());
        this.GPI = new GPI(readerHandle);
        this.GPO = new GPO(readerHandle);
    }

    public DYNAMIC_POWER_OPTIMIZATION getDPOState() throws OperationFailureException {
        // The one-element array works as an out-parameter; if the wrapper leaves it unset, null is
        // returned.
        DYNAMIC_POWER_OPTIMIZATION[] state = new DYNAMIC_POWER_OPTIMIZATION[1];
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "getDPOState", API3Wrapper.GetDPOState(m_hReaderHandle, state));
        return state[0];
    }

    public void setDPOState(DYNAMIC_POWER_OPTIMIZATION state) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "setDPOState", API3Wrapper.SetDPOState(m_hReaderHandle, state));
    }

    public UNIQUE_TAG_REPORT_SETTING getUniqueTagReport() throws OperationFailureException {
        UNIQUE_TAG_REPORT_SETTING[] setting = new UNIQUE_TAG_REPORT_SETTING[1];
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "getUniqueTagReport", API3Wrapper.GetUniqueTagReport(m_hReaderHandle, setting));
        return setting[0];
    }

    /**
     * Takes a plain boolean, while the getter returns a UNIQUE_TAG_REPORT_SETTING.
     */
    public void setUniqueTagReport(boolean enable) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "setUniqueTagReport", API3Wrapper.SetUniqueTagReport(m_hReaderHandle, enable));
    }

    public RegulatoryConfig getRegulatoryConfig() throws OperationFailureException {
        // A new holder per call, filled by the wrapper.
        RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "getRegulatoryConfig", API3Wrapper.GetRegulatoryConfig(m_hReaderHandle, regulatoryConfig));
        return regulatoryConfig;
    }

    public void setRegulatoryConfig(RegulatoryConfig regulatoryConfig) throws InvalidUsageException, OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "setRegulatoryConfig", API3Wrapper.SetRegulatoryConfig(m_hReaderHandle, regulatoryConfig));
    }

    /**
     * The reader's full description of a region it supports (standard, hopping, channels), filled
     * into the given entry of the capabilities and returned.
     */
    public RegionInfo getRegionInfo(RegionInfo regionInfo) throws OperationFailureException {
        // Fills the caller's object in place and returns that same object, not a copy.
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "getRegionInfo", API3Wrapper.GetRegionInfo(m_hReaderHandle, regionInfo));
        return regionInfo;
    }

    public BatteryStatistics getBatteryStats() throws InvalidUsageException, OperationFailureException {
        BatteryStatistics batteryStatistics = new BatteryStatistics();
        // GetBatteryStats gets no reader handle; the handle goes only to the status check.
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "getBatteryStats", API3Wrapper.GetBatteryStats(batteryStatistics));
        return batteryStatistics;
    }

    /**
     * Puts the reader's settings back to its factory defaults.
     */
    public void resetFactoryDefaults() throws InvalidUsageException, OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "resetFactoryDefaults", API3Wrapper.ResetConfigToFactoryDefaults(m_hReaderHandle));
    }

    /**
     * The reader protocols have no beeper volume command, so reading or setting it reports the
     * reader function as unsupported.
     */
    public BEEPER_VOLUME getBeeperVolume() throws OperationFailureException {
        throw new OperationFailureException(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "getBeeperVolume");
    }

    public void setBeeperVolume(BEEPER_VOLUME volume) throws OperationFailureException {
        throw new OperationFailureException(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "setBeeperVolume");
    }

    /**
     * Makes the current settings the reader's power-on settings.
     */
    public void saveConfig() throws OperationFailureException {
        // Always sends CONFIG_MODE.SAVE_CONFIG; resetFactoryDefaults uses its own wrapper call
        // instead of FACTORY_RESET.
        ProcessErrorCode.ThrowOperationFailure(m_hReaderHandle, "saveConfig", API3Wrapper.SaveConfig(m_hReaderHandle, CONFIG_MODE.SAVE_CONFIG));
    }
}
