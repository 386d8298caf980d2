/*
 * Mutable per-tag result record returned by RFID operations; strings start empty and numbers zero.
 */
package com.milerel.external.kclientv60;

public class KExternalRfidTagInformation {

	public String tagID = "";
	public double rssi = 0;
	public double scaledRssi = 0;
	public double frequency = 0;
	public String antennaID = "";
	public String readValue = "";
	public String userData = "";
	public double proximityPercentage = 0;
	
}
