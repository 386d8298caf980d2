/*
 * Turns cradle status metadata into the position of the DeviceOncradle: field among its
 * comma-separated elements, or -1 if there is none.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_CradleStatus extends MetaData {

	public int cardleStatus = -1;

	public METADATA_CradleStatus() {
	}

	public static METADATA_CradleStatus FromString(String metaString) {
		METADATA_CradleStatus metadata = new METADATA_CradleStatus();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);
		// Matching is case-sensitive and needs a whole element. "x,DeviceOncradle:" gives 1, but
		// "DeviceOnCradle:" leaves cardleStatus at -1.
		if(metaString.contains("DeviceOncradle:")) {
			metadata.cardleStatus = mdUidList.indexOf("DeviceOncradle:");
		}
		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.CRADLESTATUS;
	}

}
