/*
 * Takes the reader's friendly name from a comma-separated reply, using the field position stored
 * in the metadata's FriendlyName index.
 */
package com.zebra.rfid.ZIOTC_SDK;

public class Response_ReaderFriendlyName  extends ResponseMsg
{
	public Response_ReaderFriendlyName()
	{
	}
	public static Response_ReaderFriendlyName FromString(String resultMessage, MetaData metaData)
	{
		METADATA_ReaderFriendlyName paramMetaData = (METADATA_ReaderFriendlyName)metaData;
		Response_ReaderFriendlyName readerFriendlyNameParams = new Response_ReaderFriendlyName();
		// The limit of -1 keeps trailing empty fields, so an index that points at an empty last
		// field yields "" rather than falling out of range.
		String[] stringArray = resultMessage.split(",", -1);
		Object value;
		// FriendlyName 
		if (-1!=paramMetaData.FriendlyName && paramMetaData.FriendlyName < stringArray.length)
		{
			value = stringArray[paramMetaData.FriendlyName];
			if (null != value)
			{
				// The field is stored unchanged. With an index of -1 or out of range, FriendlyName
				// stays null. Because the split runs on every comma, a name containing a comma is
				// cut at that comma.
				readerFriendlyNameParams.FriendlyName = (String) value;
			}
		}
		return readerFriendlyNameParams;		
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.READERFRIENDLYNAME; }
	public String FriendlyName;
}
