/*
 * Parses a stop-trigger reply held as JSON into condition flags, limits and a STOP_TRIGGER_TYPE,
 * which callers then read through the getters. FromJson is the only code that fills the fields.
 * Each branch sets the flags for the conditions it reads and returns at once, so a reply maps to
 * exactly one trigger type. Fields for conditions that were not matched keep their defaults of
 * false, zero or null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.STOP_TRIGGER_TYPE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_StopTrigger extends ResponseMsg
{
	private String radioStopConditionType;

	private boolean isRadioStopCondition;

	private boolean isTimeout;

	private boolean isTagCount;

	private boolean isAntennaCycle;

	private int radioStopConditionDuration;

	private int radioStopConditionTagCount;

	private int radioStopConditionAntennaCycles;

	private boolean isGpis;

	private int[] gpisPort;

	private String[] gpisSignal;

	private STOP_TRIGGER_TYPE m_eTriggerType;

	/**
	 * Branches are tried in a fixed order, so keys beyond the first matching pair are ignored. For
	 * example, {"duration":500,"tagCount":10,"antennaCycles":2} yields
	 * TAG_OBSERVATION_WITH_TIMEOUT and leaves isAntennaCycle false. Without a radioStopConditions
	 * key nothing is set, and getType returns null.
	 */
	public static Response_StopTrigger FromJson(JSONObject jsonObject)
	{
		Response_StopTrigger response = new Response_StopTrigger();
		try
		{
			if (jsonObject.has("radioStopConditions")) {
				response.isRadioStopCondition=true;
				JSONObject radioStopConditions = jsonObject.getJSONObject("radioStopConditions");

				if (radioStopConditions.has("duration") && radioStopConditions.has("tagCount")) {
					response.isTimeout=true;
					response.radioStopConditionDuration=radioStopConditions.getInt("duration");
					response.isTagCount=true;
					response.radioStopConditionTagCount= radioStopConditions.getInt("tagCount");
					response.m_eTriggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT;
					return response;
				}
				else if ( radioStopConditions.has("antennaCycles") && radioStopConditions.has("duration") ) {
					response.isAntennaCycle=true;
					response.radioStopConditionAntennaCycles = radioStopConditions.getInt("antennaCycles");
					response.isTimeout=true;
					response.radioStopConditionDuration = radioStopConditions.getInt("duration");
					response.m_eTriggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT;
					return response;
				}
				else if (radioStopConditions.has("gpis") && radioStopConditions.has("duration")) {
					response.isTimeout=true;
					response.radioStopConditionDuration= radioStopConditions.getInt("duration");
					response.isGpis =true;
					JSONArray jsonArray=radioStopConditions.getJSONArray("gpis");
					// gpisPort and gpisSignal are parallel arrays of the same length, where index
					// i of each comes from the i-th gpis entry. An entry missing port or signal
					// aborts the whole parse.
					response.gpisPort=new int[jsonArray.length()];
					response.gpisSignal=new String[jsonArray.length()];

					for (int i = 0;  i< response.gpisPort.length;  i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						response.gpisPort[i] = jsonObj.getInt("port");
						response.gpisSignal[i]=jsonObj.getString("signal");
					}

					response.m_eTriggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_GPI_WITH_TIMEOUT;
					return response;
				}
				else if (radioStopConditions.has("duration")) {
					response.isTimeout=true;
					response.radioStopConditionDuration = radioStopConditions.getInt("duration");
					response.m_eTriggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION;
					return response;
				}
				else {
					response.m_eTriggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE;
				}
			}
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return response;
	}

	/**
	 * Returns the array this object holds, not a copy; it is null unless the GPI branch matched.
	 */
	public int[] getGpisPort() {
		return gpisPort;
	}

	public String[] getGpisSignal() {
		return gpisSignal;
	}

	public int getRadioStopConditionAntennaCycles() {
		return radioStopConditionAntennaCycles;
	}

	public int getRadioStopConditionDuration() {
		return radioStopConditionDuration;
	}

	public int getRadioStopConditionTagCount() {
		return radioStopConditionTagCount;
	}

	public String getRadioStopConditionType() {
		return radioStopConditionType;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.NETWORKSTATUS;
	}


	public STOP_TRIGGER_TYPE getType() {
		return m_eTriggerType;
	}

	public boolean isAntennaCycle() {
		return isAntennaCycle;
	}

	public boolean isGpis() {
		return isGpis;
	}

	public boolean isRadioStopCondition() {
		return isRadioStopCondition;
	}

	public boolean isTagCount() {
		return isTagCount;
	}

	public boolean isTimeout() {
		return isTimeout;
	}
}
