/*
 * Ties one reader handle and antenna count to per-antenna settings that are exchanged with the
 * reader through API3Wrapper. Each getter creates an empty holder and lets the wrapper fill it for
 * the given antenna ID. It then passes the wrapper's status, with the handle and the method name,
 * to ProcessErrorCode.ThrowOperationFailure before returning the holder. Each setter sends the
 * caller's holder the same way and returns nothing. The nested classes are the plain holders these
 * calls fill or read: singulation control with its state-aware action, the RF config with its stop
 * trigger, and the smaller Config and RFMode.
 */
package com.zebra.rfid.api3;

/**
 * Antenna settings. Only the setting holders the protocol layers exchange are here.
 */
public class Antennas {
    /**
     * Handle given to every wrapper call, so the settings always go to the reader this object was
     * built for; it never changes after construction.
     */
    private final int readerHandle;
    /**
     * Fixed at construction; getLength and getAvailableAntennas both derive from it, and nothing
     * here checks an antennaID against it.
     */
    private final int numAntennas;

    /**
     * The antenna settings of the reader with the given handle and number of antennas.
     */
    public Antennas(int readerHandle, int numAntennas) {
        this.readerHandle = readerHandle;
        this.numAntennas = numAntennas;
    }

    /**
     * Number of antennas; they are numbered from 1.
     */
    public int getLength() {
        return numAntennas;
    }

    /**
     * The IDs of the reader's antennas, 1 to the number of antennas.
     */
    public short[] getAvailableAntennas() throws InvalidUsageException {
        // Example: with 4 antennas the result is {1, 2, 3, 4}, and with 0 it is an empty array. A
        // negative count makes the array allocation throw NegativeArraySizeException.
        short[] antennas = new short[numAntennas];
        for (int i = 0; i < numAntennas; i++)
            antennas[i] = (short) (i + 1);
        return antennas;
    }

    public SingulationControl getSingulationControl(int antennaID) throws OperationFailureException {
        // A fresh holder on every call, so two callers never share one; its nested Action is
        // already created for the wrapper to fill.
        SingulationControl singulationControl = new SingulationControl();
        // The int ID is narrowed to short; a value outside the short range wraps before it reaches
        // the wrapper, and the same holds for every method below.
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getSingulationControl",
                API3Wrapper.GetSingulationControl(readerHandle, (short) antennaID, singulationControl));
        return singulationControl;
    }

    public void setSingulationControl(int antennaID, SingulationControl singulationControl) throws OperationFailureException {
        // Hands the caller's holder, with its Action, to the wrapper for this antenna; nothing is
        // copied or checked here first.
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "setSingulationControl",
                API3Wrapper.SetSingulationControl(readerHandle, (short) antennaID, singulationControl));
    }

    public AntennaRfConfig getAntennaRfConfig(int antennaID) throws InvalidUsageException, OperationFailureException {
        // Built empty with its stop-trigger holder already in place, so the wrapper can fill both
        // in one call.
        AntennaRfConfig antennaRfConfig = new AntennaRfConfig();
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "getAntennaRfConfig",
                API3Wrapper.GetAntennaRfConfig(readerHandle, (short) antennaID, antennaRfConfig));
        return antennaRfConfig;
    }

    public void setAntennaRfConfig(int antennaID, AntennaRfConfig antennaRfConfig) throws InvalidUsageException, OperationFailureException {
        // Sends all fields of the caller's config, including its stop trigger, for the one antenna
        // named.
        ProcessErrorCode.ThrowOperationFailure(readerHandle, "setAntennaRfConfig",
                API3Wrapper.SetAntennaRfConfig(readerHandle, (short) antennaID, antennaRfConfig));
    }

    /**
     * How tags are singulated: expected tag population, Gen2 session, tag transit time and the
     * state-aware action (SL flag and inventoried state to select).
     */
    public static class SingulationControl {
        /**
         * Public and created with each holder, so it is never null unless a caller assigns null to
         * it.
         */
        public StateAwareAction Action = new StateAwareAction();
        private short tagPopulation;
        /**
         * Null until it is set or the wrapper fills it, like the enum fields of the nested holders
         * below.
         */
        private SESSION session;
        private short tagTransitTime;

        public short getTagPopulation() {
            return tagPopulation;
        }

        public void setTagPopulation(short tagPopulation) {
            this.tagPopulation = tagPopulation;
        }

        public SESSION getSession() {
            return session;
        }

        public void setSession(SESSION session) {
            this.session = session;
        }

        public short getTagTransitTime() {
            return tagTransitTime;
        }

        public void setTagTransitTime(short tagTransitTime) {
            this.tagTransitTime = tagTransitTime;
        }

        /**
         * Which tags an inventory round selects: by SL flag and inventoried state.
         */
        public static class StateAwareAction {
            private SL_FLAG slFlag;
            private INVENTORY_STATE inventoryState;
            /**
             * Defaults to false; it travels with slFlag and inventoryState in the same holder.
             */
            private boolean performStateAwareSingulationAction;

            public SL_FLAG getSLFlag() {
                return slFlag;
            }

            public void setSLFlag(SL_FLAG slFlag) {
                this.slFlag = slFlag;
            }

            public INVENTORY_STATE getInventoryState() {
                return inventoryState;
            }

            public void setInventoryState(INVENTORY_STATE inventoryState) {
                this.inventoryState = inventoryState;
            }

            public boolean isPerformStateAwareSingulationActionSet() {
                return performStateAwareSingulationAction;
            }

            public void setPerformStateAwareSingulationAction(boolean perform) {
                this.performStateAwareSingulationAction = perform;
            }
        }
    }

    /**
     * Radio settings of one antenna: indexes into the reader's power, sensitivity and frequency
     * tables, link profile (RF mode table index), tari, ports and the antenna's stop trigger.
     */
    public static class AntennaRfConfig {
        private int transmitPowerIndex;
        private int receiveSensitivityIndex;
        private int transmitFrequencyIndex;
        /**
         * rfModeTableIndex and tari are long, while the three table indexes above are int.
         */
        private long rfModeTableIndex;
        private long tari;
        /**
         * The ports are plain ints, stored without checks.
         */
        private int transmitPort;
        private int receivePort;
        /**
         * Final and created with the config; there is no setter, so callers change the stop
         * trigger through the object the getter returns.
         */
        private final AntennaStopTriggerConfig antennaStopTriggerConfig = new AntennaStopTriggerConfig();

        public int getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(int transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }

        public int getReceiveSensitivityIndex() {
            return receiveSensitivityIndex;
        }

        public void setReceiveSensitivityIndex(int receiveSensitivityIndex) {
            this.receiveSensitivityIndex = receiveSensitivityIndex;
        }

        public int getTransmitFrequencyIndex() {
            return transmitFrequencyIndex;
        }

        public void setTransmitFrequencyIndex(int transmitFrequencyIndex) {
            this.transmitFrequencyIndex = transmitFrequencyIndex;
        }

        /**
         * Accessor names keep the lower-case r of getrfModeTableIndex and setrfModeTableIndex.
         */
        public long getrfModeTableIndex() {
            return rfModeTableIndex;
        }

        public void setrfModeTableIndex(long rfModeTableIndex) {
            this.rfModeTableIndex = rfModeTableIndex;
        }

        public long getTari() {
            return tari;
        }

        public void setTari(long tari) {
            this.tari = tari;
        }

        public int getTransmitPort() {
            return transmitPort;
        }

        public void setTransmitPort(int transmitPort) {
            this.transmitPort = transmitPort;
        }

        public int getReceivePort() {
            return receivePort;
        }

        public void setReceivePort(int receivePort) {
            this.receivePort = receivePort;
        }

        public AntennaStopTriggerConfig getAntennaStopTriggerConfig() {
            // Returns the config's own object, so changes made to it alter this config.
            return antennaStopTriggerConfig;
        }
    }

    /**
     * When an antenna stops its turn: the kind of condition and its value.
     */
    public static class AntennaStopTriggerConfig {
        private ANTENNA_STOP_TRIGGER_TYPE stopTriggerType;
        /**
         * Stored as given; its meaning depends on stopTriggerType, and no check ties the two
         * together.
         */
        private long antennaStopConditionValue;

        public ANTENNA_STOP_TRIGGER_TYPE getStopTriggerType() {
            return stopTriggerType;
        }

        public void setStopTriggerType(ANTENNA_STOP_TRIGGER_TYPE stopTriggerType) {
            this.stopTriggerType = stopTriggerType;
        }

        public long getAntennaStopConditionValue() {
            return antennaStopConditionValue;
        }

        public void setAntennaStopConditionValue(long antennaStopConditionValue) {
            this.antennaStopConditionValue = antennaStopConditionValue;
        }
    }

    /**
     * Power, sensitivity and frequency of one antenna, as indexes into the reader's tables.
     */
    public static class Config {
        /**
         * The same three settings as in AntennaRfConfig, but held as short rather than int.
         */
        private short transmitPowerIndex;
        private short receiveSensitivityIndex;
        private short transmitFrequencyIndex;

        public short getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(short transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }

        public short getReceiveSensitivityIndex() {
            return receiveSensitivityIndex;
        }

        public void setReceiveSensitivityIndex(short receiveSensitivityIndex) {
            this.receiveSensitivityIndex = receiveSensitivityIndex;
        }

        public short getTransmitFrequencyIndex() {
            return transmitFrequencyIndex;
        }

        public void setTransmitFrequencyIndex(short transmitFrequencyIndex) {
            this.transmitFrequencyIndex = transmitFrequencyIndex;
        }
    }

    /**
     * The link profile (RF mode table index) and tari of one antenna.
     */
    public static class RFMode {
        /**
         * The same pair as AntennaRfConfig's rfModeTableIndex and tari, both long.
         */
        private long tableIndex;
        private long tari;

        public long getTableIndex() {
            return tableIndex;
        }

        public void setTableIndex(long tableIndex) {
            this.tableIndex = tableIndex;
        }

        public long getTari() {
            return tari;
        }

        public void setTari(long tari) {
            this.tari = tari;
        }
    }
}
