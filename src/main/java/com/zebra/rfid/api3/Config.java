package com.zebra.rfid.api3;

/**
 * The settings of one connected reader (RFIDReader.Config): antennas, GPIO, power optimisation,
 * unique tag reporting, the regulatory region and the beeper.
 */
public class Config {
    private final int readerHandle;
    public Antennas Antennas;
    public final GPI GPI;
    public final GPO GPO;

    Config(int readerHandle, int numAntennas) {
        this.readerHandle = readerHandle;
        this.Antennas = new Antennas(readerHandle, numAntennas);
        this.GPI = new GPI(readerHandle);
        this.GPO = new GPO(readerHandle);
    }

    public DYNAMIC_POWER_OPTIMIZATION getDPOState() throws OperationFailureException {
        DYNAMIC_POWER_OPTIMIZATION[] state = new DYNAMIC_POWER_OPTIMIZATION[1];
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getDPOState", API3Wrapper.GetDPOState(readerHandle, state));
        return state[0];
    }

    public void setDPOState(DYNAMIC_POWER_OPTIMIZATION state) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "setDPOState", API3Wrapper.SetDPOState(readerHandle, state));
    }

    public UNIQUE_TAG_REPORT_SETTING getUniqueTagReport() throws OperationFailureException {
        UNIQUE_TAG_REPORT_SETTING[] setting = new UNIQUE_TAG_REPORT_SETTING[1];
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getUniqueTagReport", API3Wrapper.GetUniqueTagReport(readerHandle, setting));
        return setting[0];
    }

    public void setUniqueTagReport(boolean enable) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "setUniqueTagReport", API3Wrapper.SetUniqueTagReport(readerHandle, enable));
    }

    public RegulatoryConfig getRegulatoryConfig() throws OperationFailureException {
        RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getRegulatoryConfig", API3Wrapper.GetRegulatoryConfig(readerHandle, regulatoryConfig));
        return regulatoryConfig;
    }

    public void setRegulatoryConfig(RegulatoryConfig regulatoryConfig) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "setRegulatoryConfig", API3Wrapper.SetRegulatoryConfig(readerHandle, regulatoryConfig));
    }

    /**
     * The reader's full description of a region it supports (standard, hopping, channels), filled
     * into the given entry of the capabilities and returned.
     */
    public RegionInfo getRegionInfo(RegionInfo regionInfo) throws OperationFailureException {
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getRegionInfo", API3Wrapper.GetRegionInfo(readerHandle, regionInfo));
        return regionInfo;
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
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "saveConfig", API3Wrapper.SaveConfig(readerHandle, CONFIG_MODE.SAVE_CONFIG));
    }
}
