/*
 * Parses charge terminal metadata by finding the field equal to ChargeTerminalStatus: among its
 * comma-separated elements.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.MetaData;
import com.zebra.rfid.ZIOTC_SDK.RESPONSE_TYPE;
import java.util.Arrays;
import java.util.List;

public class METADATA_ChargeTerminal extends MetaData
{
	public int ChargeTerminalStatus = -1;
	public int Value = -1;

	public METADATA_ChargeTerminal() {
	}

	public static METADATA_ChargeTerminal FromString(String metaString) {
		METADATA_ChargeTerminal metadata = new METADATA_ChargeTerminal();
		String[] elements = metaString.split(",");
		List<String> mdUidList = Arrays.asList(elements);

			// Substring test first, exact element match second. "x,ChargeTerminalStatus:" gives 1,
			// while "ChargeTerminalStatus:on" passes the test yet still gives -1.
			if(metaString.contains("ChargeTerminalStatus:")) {
				metadata.ChargeTerminalStatus = mdUidList.indexOf("ChargeTerminalStatus:");
			}

		return metadata;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.CHARGETERMINAL;
	}

}
