/*
 * Wraps a Param_ReportConfig built from tag-metadata settings. One FromJson takes a bare array,
 * places it under "tagMetaData" and delegates. The other parses the "response" text and delegates
 * only when "tagMetaData" is present. Both return null on a JSONException, and getResponseType
 * returns null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_ReportConfig  extends ResponseMsg
{
	 public static Response_ReportConfig FromJson(JSONArray resultArray)
	 {
		 Response_ReportConfig reportConfigParams=new Response_ReportConfig();
		 JSONObject obj = new JSONObject();
		 try
		 {
			 // Param_ReportConfig.FromJson expects an object holding "tagMetaData", so the array
			 // is wrapped under that key first.
			 obj.put("tagMetaData",resultArray);
			 if(obj.has("tagMetaData"))
			 {    
				 reportConfigParams.ReportConfig= Param_ReportConfig.FromJson(obj);
			 }
		 }
		 catch (JSONException e)
		 {
			 // A JSON error returns null rather than an empty response, so callers must check for
			 // null.
			 return null;
		 }
		 return reportConfigParams;
	 }

	public static Response_ReportConfig FromJson(JSONObject resultObject)
	{
		Response_ReportConfig reportConfigParams = new Response_ReportConfig();
		try
		{
			JSONObject jsonObj = new JSONObject(resultObject.getString("response"));

			if (jsonObj.has("tagMetaData"))
			{
				// Without "tagMetaData", the returned response is non-null but its ReportConfig
				// stays null.
				reportConfigParams.ReportConfig = Param_ReportConfig.FromJson(jsonObj);
			}
		}
		catch (JSONException e)
		{
			return null;
		}
		return reportConfigParams;
	}

	@Override
	public RESPONSE_TYPE   getResponseType() { return null; }
	public Param_ReportConfig ReportConfig;
}
