/*
 * Reads an integer power state from one field of a comma-separated reply, at the position given by
 * METADATA_ReaderPowerState, parsing it through ZIOTCUtil.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Response_ReaderPowerState extends ResponseMsg
{
	public Response_ReaderPowerState()
	{
	}
	public static Response_ReaderPowerState FromString(String resultMessage, MetaData metaData)
	{
		METADATA_ReaderPowerState paramMetaData = (METADATA_ReaderPowerState)metaData;
		Response_ReaderPowerState readerPowerStateParams = new Response_ReaderPowerState();
		// The limit of -1 keeps trailing empty fields, so field positions stay aligned with the
		// metadata index.
		String[] stringArray = resultMessage.split(",", -1);
		Object value;
		// Power_State 
		if (-1!=paramMetaData.Power_State_index && paramMetaData.Power_State_index < stringArray.length)
		{
			value = stringArray[paramMetaData.Power_State_index];
			if (null != value)
			{
				value = (int)ZIOTCUtil.ParseValueTypeFromString(stringArray[paramMetaData.Power_State_index], "int", "");
				// With an index of -1 or beyond the last field, Power_State keeps its default of
				// 0, so a real 0 cannot be told apart from a missing field.
				readerPowerStateParams.Power_State = (int) value;
			}
		}
		return readerPowerStateParams;		
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.READERPOWERSTATE; }
	public int Power_State;
}
