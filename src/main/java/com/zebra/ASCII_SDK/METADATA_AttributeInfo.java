/*
 * Locates labelled fields in a comma-separated metadata string. For each of six labels it records
 * the position at which the label appears, or -1 when it does not.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_AttributeInfo extends MetaData {

	public int AttNum_index = -1;
	public int Type_index = -1;
	public int propertyVal_index = -1;
	public int Length_index = -1;
	public int Offset_index = -1;
	public int Value_index = -1;

	public METADATA_AttributeInfo() {
	}

	public static METADATA_AttributeInfo FromString(String metaString) {
		METADATA_AttributeInfo metadata = new METADATA_AttributeInfo();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);

			// contains tests for the label anywhere, but indexOf needs an element exactly equal to
			// the label. So for "AttNum:3,Type:", AttNum_index stays -1 while Type_index becomes
			// 1. A repeated label gives its first position.
			if(metaString.contains("AttNum:")) {
				metadata.AttNum_index =  mdUidList.indexOf("AttNum:");
			}

			if(metaString.contains("Type:")) {
				metadata.Type_index = mdUidList.indexOf("Type:");
			}

			if(metaString.contains("propertyVal:")) {
				metadata.propertyVal_index = mdUidList.indexOf("propertyVal:");
			}

			if(metaString.contains("Length:")) {
				metadata.Length_index = mdUidList.indexOf("Length:");
			}

			if(metaString.contains("Offset:")) {
				metadata.Offset_index = mdUidList.indexOf("Offset:");
			}

			if(metaString.contains("Value:")) {
				metadata.Value_index = mdUidList.indexOf("Value:");
			}
		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.ATTRIBUTEINFO;
	}

}
