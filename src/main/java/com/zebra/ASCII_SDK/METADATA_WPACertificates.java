/*
 * Holds where the certificate name sits in a certificate listing, starting at -1, and reports its
 * response type.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;

/**
 * Column position of the certificate file name in a Wi-Fi certificate listing; -1 when absent.
 */
public class METADATA_WPACertificates extends MetaData {
	public int Name = -1;

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.WPACONFIG_CERTIFICATES;
	}
}
