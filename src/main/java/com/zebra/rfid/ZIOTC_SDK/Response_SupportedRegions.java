/*
 * Reads the region names a reader supports from a reply whose response field is itself a JSON
 * string. FromJson parses that string and copies each SupportedRegions entry, in order, into
 * supportedRegion. Any missing key or malformed JSON becomes a RuntimeException.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_SupportedRegions extends ResponseMsg
{
	public ArrayList<String> supportedRegion;

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.SUPPORTEDREGIONS;
	}

	public Response_SupportedRegions()
	{
		 supportedRegion=new ArrayList<>();
	}
	public static Response_SupportedRegions FromJson(JSONObject jsonObject)
	{
		Response_SupportedRegions response=new Response_SupportedRegions();

		try
		{
			JSONObject data=new JSONObject(jsonObject.getString("response"));
			JSONArray jsonArray=data.getJSONArray("SupportedRegions");

			for (int i = 0; i < jsonArray.length(); i++)
			{
				response.supportedRegion.add(jsonArray.getString(i));
			}

			return  response;
		} catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}
}
