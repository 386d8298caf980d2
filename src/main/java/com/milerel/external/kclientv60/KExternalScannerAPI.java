package com.milerel.external.kclientv60;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Unlike the RFID API, none of these methods declares a checked exception, so failures are not
 * reported to the caller.
 */
public interface KExternalScannerAPI {
	
	/**
	 * Connection Type
	 * 
	 * Type of connection to establish with a scanner
	 *
	 */
	public enum ConnectionType { INTERNAL, BLUETOOTH, SOCKET, SERIAL, USB }

	
	/**
	 * Connect to a scanner
	 * 
	 * @param connType Type of connection to establish
	 * @param fieldID  Identifier field. Many functions (e.g. ScanBarcode and SetEnabled) use this value 
	 *                 to identify which scanner to use.
	 * @param portName
	 */
	public void Connect(Context context, Activity activity, ConnectionType connType, String fieldID, String portName, KExternalEventsInterfaceI eventsInterface);
	
	
	
	/**
	 * 
	 * Disconnect from a scanner
	 * 
	 * @param fieldID Identifier field for the scanner
	 */
	public void Disconnect(Context context, String fieldID);
	
	
	
	/**
	 * Fills the list with the symbologies currently enabled on the scanner
	 */
	public void GetEnabledSymbologies(Context context, ArrayList<Integer> lstEnabledSymbologies, String fieldID);
	
	
	
	/**
	 * 
	 * Sets a parameter to a value
	 * 
	 * @param fieldID Identifier field for the scanner
	 * @param parameterName Name of the parameter
	 * @param parameterValue Value of the parameter
	 */
	public void SetParameter(Context context, String fieldID, String parameterName, String parameterValue);
	
	
	
	/**
	 * 
	 * Gets a parameter
	 * 
	 * @param fieldID Identifier field for the scanner
	 * @param parameterName Name of the parameter
	 */
	public String GetParameter(Context context, String fieldID, String parameterName);
	
	
	
	/**
	 * 
	 * Enables or disables a scanner
	 * 
	 * @param fieldID Identifier field for the scanner
	 * @param enable Value denoting whether to enable or disable the scanner
	 * 
	 */
	public void SetEnabled(Context context, boolean enable, String fieldID);
	
	
	
	/**
	 * 
	 * Enable multiple symbologies.
	 *  
	 * @param symbologies Set of symbologies to enable. They're passed in as integer values
	 * @param numSymbologies Number of symbologies defined in symbologies
	 * @param fieldID Identifier field for the scanner
	 */
	public void SetEnabledSymbologies(Context context, int[] symbologies, int numSymbologies, String fieldID);
	
	
	
	/**
	 * 
	 * Scans for a barcode
	 * 
	 * @param timeoutSeconds  Number of seconds before the scan times out
	 * @param enableImager This parameter controls whether or not to use the imager (as opposed to the laser)
	 * @param symbologyNamesList A list of entries for each symbology scanned. There will be as many entries in the list
	 * as there are barcodes read.
	 * @param barcodeValues A list of barcode values scanned
	 * @param scannerFieldID Identifier field for the scanner
	 */
	public void ScanBarcode (Context context, int timeoutSeconds, boolean enableImager, ArrayList<String> symbologyNamesList, ArrayList<String> barcodeValues, String scannerFieldID);
}
