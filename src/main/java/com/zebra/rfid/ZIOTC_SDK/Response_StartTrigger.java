/*
 * Reads a start-trigger setting from a "radioStartConditions" object. It flags that the object is
 * present, keeps its type, and takes the port and signal from the first "gpis" entry, exposing
 * them through getters. JSON errors are rethrown unchecked.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_StartTrigger  extends ResponseMsg
{
	public static Response_StartTrigger FromJson(JSONObject resultObject)
	{
		Response_StartTrigger startTriggerParams=new Response_StartTrigger();
		try
		{
			if(resultObject.has("radioStartConditions"))
			{
				startTriggerParams.isRadioStartCondition = true;

				// If "radioStartConditions" is absent, every field keeps its default: false, null
				// or 0.
				JSONObject radioStartResult = resultObject.getJSONObject("radioStartConditions");
				if(radioStartResult.has("type"))
				{
					startTriggerParams.radioStartConditionType = radioStartResult.getString("type");
					// Once "type" is present, a "gpis" array with at least one entry is required,
					// and only index 0 is read. Its port must be an integer and its signal a
					// string.
					JSONArray jsonArray = radioStartResult.getJSONArray("gpis");

					for (int iteration = 0; iteration < 1; iteration++) {
						JSONObject json = jsonArray.getJSONObject(iteration);
						startTriggerParams.gpisPort = json.getInt("port");
						startTriggerParams.gpisSignal = json.getString("signal");
					}
				}
			}
		 }
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
		return startTriggerParams;
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.NETWORKSTATUS; }
	public boolean  isRadioStartCondition() { return isRadioStartCondition; }
	public String  getRadioStartConditionType() { return radioStartConditionType; }
	public boolean  isGpis() { return isGpis; }
	public String  getType() {return Type;}
	public int  getGpisPort()  { return gpisPort; }
	public String  getGpisSignal() { return gpisSignal; }
	private boolean isRadioStartCondition;
	private String radioStartConditionType;
	private String Type;
	private int gpisPort;
	private String gpisSignal;
	private boolean isGpis;
}
