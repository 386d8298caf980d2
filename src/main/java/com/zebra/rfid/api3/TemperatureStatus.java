package com.zebra.rfid.api3;

/**
 * This class contains temperature status values.
 */
public class TemperatureStatus
{
	/**
	 * Fields are public, so they can be changed directly without going through the setters.
	 */
	public  float AmbientTemperature;
	public  float PATemperature;

	/**
	 * Returns the ambient temperature.
	 */
	public float getAmbientTemperature(){
		return AmbientTemperature;
	}

	/**
	 * Returns the PA temperature.
	 */
	public float getPATemperature(){
		return PATemperature;
	}

	/**
	 * Sets the ambient temperature.
	 * @param ambientTemperature this is temperature that shall be set
	 */
	public void setAmbientTemperature(float ambientTemperature){
		this.AmbientTemperature=ambientTemperature;
	}

	/**
	 * Sets the PA temperature.
	 * @param paTemperature this is temperature that shall be set
	 */
	public void setPATemperature(float paTemperature){
		this.PATemperature=paTemperature;
	}
}
