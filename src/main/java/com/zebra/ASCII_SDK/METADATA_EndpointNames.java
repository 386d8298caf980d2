/*
 * Parses endpoint names metadata into the index of the field equal to EndpointNames:, or -1 when
 * no element matches.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_EndpointNames extends MetaData
{
	public int EndpointNames_index = -1;

	public METADATA_EndpointNames() {
	}

	public static METADATA_EndpointNames FromString(String metaString) {
		METADATA_EndpointNames metadata = new METADATA_EndpointNames();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);

			// "a,EndpointNames:" gives 1. "EndpointNames:x" contains the label but is not equal to
			// it, so the index stays -1.
			if(metaString.contains("EndpointNames:")) {
				metadata.EndpointNames_index = mdUidList.indexOf("EndpointNames:");
			}
		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.ENDPOINTNAMES;
	}

}
