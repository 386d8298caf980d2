/*
 * Reads a battery-health integer from one field of a comma-separated reply, at the position given
 * by METADATA_ReaderBatteryHealth, parsing it through ZIOTCUtil.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Response_ReaderBatteryHealth extends ResponseMsg
{
	public Response_ReaderBatteryHealth()
	{
	}
	public static Response_ReaderBatteryHealth FromString(String resultMessage, MetaData metaData)
	{
		// The metadata must be a METADATA_ReaderBatteryHealth, or the cast throws
		// ClassCastException.
		METADATA_ReaderBatteryHealth paramMetaData = (METADATA_ReaderBatteryHealth)metaData;
		Response_ReaderBatteryHealth readerBatteryHealthParams = new Response_ReaderBatteryHealth();
		// The limit of -1 keeps trailing empty fields so that field positions match the metadata
		// index; "a,," splits into three fields, not one.
		String[] stringArray = resultMessage.split(",", -1);
		Object value;
		// BatteryHealth 
		if (-1!=paramMetaData.BatteryHealth_index && paramMetaData.BatteryHealth_index < stringArray.length)
		{
			value = stringArray[paramMetaData.BatteryHealth_index];
			if (null != value)
			{
				// With an index of -1 or beyond the last field, this parse is skipped and
				// BatteryHealth stays 0.
				value = (int)ZIOTCUtil.ParseValueTypeFromString(stringArray[paramMetaData.BatteryHealth_index], "int", "");
				readerBatteryHealthParams.BatteryHealth = (int) value;
			}
		}
		return readerBatteryHealthParams;		
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.READERBATTERYHEALTH; }
	public int BatteryHealth;
}
