/*
 * Metadata type for certificate management responses. Its FromString builds and returns a
 * METADATA_WPACertificates rather than an instance of this class.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_CertificateManagement extends MetaData
{
	public int Name = -1;
	public int Value = -1;

	public METADATA_CertificateManagement() {
	}

	public static METADATA_WPACertificates FromString(String metaString) {
		METADATA_WPACertificates metadata = new METADATA_WPACertificates();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);

			// Stores the position of the exact "File:" field in that object's Name, so "a,File:"
			// gives 1.
			if(metaString.contains("File:")) {
				metadata.Name = mdUidList.indexOf("File:");
			}
		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.CERTIFICATE_MANAGEMENT;
	}

}
