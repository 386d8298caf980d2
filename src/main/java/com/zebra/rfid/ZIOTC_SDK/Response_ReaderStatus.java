/*
 * Flattens a reader-status reply into a string map. FromJson parses the "response" text, stores
 * the antenna count and each antenna's entry under "Antenna_<n>", then copies seven top-level
 * fields under their own names. A missing field or bad JSON ends in an unchecked RuntimeException.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_ReaderStatus extends ResponseMsg
{
	public Response_ReaderStatus()
	{
		readerStatus = new HashMap<>();
	}

	public static Response_ReaderStatus FromJson(JSONObject resultObject)
	{
		Response_ReaderStatus readerStatusParams = new Response_ReaderStatus();
		try
		{
			JSONObject resultJsonObject = new JSONObject(resultObject.getString("response"));

			JSONObject jsonObject = resultJsonObject.getJSONObject("antennas");

			// The count is the number of members in "antennas"; for example, three members give
			// "3".
			readerStatusParams.readerStatus.put("numAntennasSupported", String.valueOf(jsonObject.length()));
			// Antenna keys must run from "1" up to the count. With members "1", "2" and "4", the
			// loop asks for "3" and throws.
			for (int iteration = 1; iteration <= jsonObject.length(); iteration++)
			{
				readerStatusParams.readerStatus.put("Antenna_" + iteration, jsonObject.getString(String.valueOf(iteration)));
			}

			// All seven fields are required. getString already yields a String, so String.valueOf
			// passes it through unchanged.
			readerStatusParams.readerStatus.put("powerNegotiation", String.valueOf(resultJsonObject.getString("powerNegotiation")));
			readerStatusParams.readerStatus.put("powerSource", String.valueOf(resultJsonObject.getString("powerSource")));
			readerStatusParams.readerStatus.put("radioActivity", String.valueOf(resultJsonObject.getString("radioActivity")));
			readerStatusParams.readerStatus.put("radioConnection", String.valueOf(resultJsonObject.getString("radioConnection")));
			readerStatusParams.readerStatus.put("systemTime", String.valueOf(resultJsonObject.getString("systemTime")));
			readerStatusParams.readerStatus.put("temperature", String.valueOf(resultJsonObject.getString("temperature")));
			readerStatusParams.readerStatus.put("uptime", String.valueOf(resultJsonObject.getString("uptime")));
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}

		return readerStatusParams;
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.READERSTATUS; }

	public HashMap<String, String> readerStatus;
}
