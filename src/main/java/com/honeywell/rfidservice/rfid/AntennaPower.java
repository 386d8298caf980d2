package com.honeywell.rfidservice.rfid;

/**
 * The antenna power information.
 */
public class AntennaPower {

    /**
     * Fields are package-private, so classes in this package may set them directly, bypassing the
     * setters.
     */
    int antennaId;
    int readPower;
    int writePower;

    /**
     * Gets antenna id
     * @return antenna id
     */
    public int getAntennaId() {
        return antennaId;
    }

    /**
     * Gets antenna read power
     * @return antenna read power
     */
    public int getReadPower() {
        return readPower;
    }

    /**
     * Gets antenna write power
     * @return antenna write power
     */
    public int getWritePower() {
        return writePower;
    }

    /**
     * Sets antenna Id
     * @param antennaId Antenna Id of antenna to be set
     */
    public void setAntennaId(int antennaId) {
        this.antennaId = antennaId;
    }

    /**
     * Sets antenna read power level
     * @param Power Read power level the antenna should be set to
     *
     */
    public void setReadPower(int Power) {
        this.readPower = Power;
    }

    /**
     * Sets antenna write power level
     * @param Power Write power level the antenna should be set to
     *
     */
    public void setWritePower(int Power) {
        this.writePower = Power;
    }

    /**
     * AntennaPower Constructor; the write power is set to the read power
     * @param antennaId Antenna Id of antenna to be set
     * @param readPower Read Power level the antenna should be set to
     */
    public AntennaPower(int antennaId, int readPower) {
        // With only a read power given, the write power is copied from it. Both start equal until
        // setWritePower changes one.
        this.antennaId = antennaId;
        this.readPower = readPower;
        this.writePower = readPower;
    }

    /**
     * AntennaPower Constructor to specify antenna Id and Power levels
     * @param antennaId Antenna Id of antenna to be set
     * @param readPower Read Power level the antenna should be set to
     * @param writePower Write Power level the antenna should be set to
     */
    public AntennaPower(int antennaId, int readPower, int writePower) {
        this.antennaId = antennaId;
        this.readPower = readPower;
        this.writePower = writePower;
    }
}
