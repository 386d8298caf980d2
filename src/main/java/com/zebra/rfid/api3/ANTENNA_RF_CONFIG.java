/*
 * Plain data record with public mutable fields and no checks; the numeric fields start at 0 and
 * the two object fields at null until set. rfModeTableIndex and tari are long while the other
 * indexes and ports are int.
 */
package com.zebra.rfid.api3;

/**
 * Radio settings of one antenna as the protocol layers exchange them: indexes into the reader's
 * power, sensitivity, frequency and link-profile tables, tari, ports, environment and stop
 * trigger.
 */
public class ANTENNA_RF_CONFIG {
    public int transmitPowerIndex;
    public int receiveSensitivityIndex;
    public int transmitFrequencyIndex;
    public long rfModeTableIndex;
    public long tari;
    public int transmitPort;
    public int receivePort;
    public ENVIRONMENT_MODE environment_mode;
    public ANTENNA_STOP_TRIGGER antennaStopTrigger;
}
