/*
 * Records the positions of the Name: and Value: labels in a comma-separated capabilities metadata
 * string, with -1 meaning the label was not found as a whole field.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_Capabilities extends MetaData
{
	public int Name_index = -1;
	public int Value_index = -1;

	public METADATA_Capabilities() {
	}

	public static METADATA_Capabilities FromString(String metaString) {
		METADATA_Capabilities metadata = new METADATA_Capabilities();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);

			// For "Name:,Value:" this yields Name_index 0 and Value_index 1, while "Name:x" leaves
			// Name_index at -1.
			if(metaString.contains("Name:")) {
				metadata.Name_index = mdUidList.indexOf("Name:");
			}

			if(metaString.contains("Value:")) {
				metadata.Value_index = mdUidList.indexOf("Value:");
			}
		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.CAPABILITIES;
	}

}
