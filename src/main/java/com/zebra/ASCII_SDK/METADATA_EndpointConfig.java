/*
 * Finds the positions of the noexec: and Status: fields in endpoint configuration metadata split
 * on commas. It keeps -1 for any label that is not a field of its own.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_EndpointConfig extends MetaData {

	public int NoExec_index = -1;
	public int Status_index = -1;

	public METADATA_EndpointConfig() {
	}

	public static METADATA_EndpointConfig FromString(String metaString) {
		METADATA_EndpointConfig metadata = new METADATA_EndpointConfig();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);

			// Labels match case-sensitively: lowercase noexec: but capitalised Status:. For
			// example, "Status:,noexec:" gives Status_index 0 and NoExec_index 1.
			if(metaString.contains("noexec:")) {
				metadata.NoExec_index = mdUidList.indexOf("noexec:");
			}

			if(metaString.contains("Status:")) {
				metadata.Status_index = mdUidList.indexOf("Status:");
			}
		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.ENDPOINTCONFIG;
	}

}
