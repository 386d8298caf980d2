/*
 * Builds per-antenna singulation settings from a "query" reply. FromJson parses the "response"
 * text and turns each query entry's tagPopulation, session, sel and target into an
 * Antennas.SingulationControl. The strings are mapped through ENUM_SESSION, ENUM_SL_FLAG and
 * ENUM_STATE before the api3 lookups. Results go into mapSingulationControl, keyed by antenna
 * number. JSON errors are logged as warnings, and whatever was filled up to that point is
 * returned.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.SL_FLAG;

import java.util.HashMap;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_QueryParams extends ResponseMsg
{
	public Response_QueryParams()
	{
		// The map must exist before FromJson adds to it. If the reply has no "query", it stays
		// empty.
		mapSingulationControl  = new HashMap< Short, Antennas.SingulationControl >();
	}
	 public static Response_QueryParams FromJson(JSONObject resultObject)
	 {
		 Response_QueryParams queryParamsParams=new Response_QueryParams();
		 try
		 {
			JSONObject result = new JSONObject(resultObject.getString("response"));

			if (result.has("query"))
			{
				// optJSONArray gives null when "query" is a single object, which selects the
				// single-entry branch below.
				JSONArray jsonQueryParamResult = result.optJSONArray("query");

				if(jsonQueryParamResult!=null){

					for(int i=0;i<jsonQueryParamResult.length();i++)
					{
						JSONObject jsonQueryParamObject = jsonQueryParamResult.optJSONObject(i);
						Antennas.SingulationControl singulationControl = new Antennas.SingulationControl();

						// A missing tagPopulation reads as 0 through optInt, and the cast to short
						// wraps values above 32767.
						singulationControl.setTagPopulation((short)jsonQueryParamObject.optInt("tagPopulation"));
						singulationControl.setSession(SESSION.GetSession((ENUM_SESSION.getIntValue(jsonQueryParamObject.optString("session")))));
						singulationControl.Action.setSLFlag(SL_FLAG.GetSLFlag((ENUM_SL_FLAG.getIntValue(jsonQueryParamObject.optString("sel")))));
						singulationControl.Action.setInventoryState(INVENTORY_STATE.GetInventoryState((ENUM_STATE.getIntValue(jsonQueryParamObject.optString("target")))));

						// With an "antennas" array, the i-th query entry is stored under the
						// antenna number at position i. For example, antennas [2,4] with two
						// entries gives keys 2 and 4. Without the array, entries are numbered from
						// 1 in order. An antennas array shorter than the query array throws at
						// getInt, which is logged and ends the loop.
						if (result.has("antennas"))
						{
							JSONArray antennas =  result.getJSONArray("antennas");
							queryParamsParams.mapSingulationControl.put((short)antennas.getInt(i),singulationControl);
						}
						else
						{
							queryParamsParams.mapSingulationControl.put((short)(i+1),singulationControl);
						}
					}
				}else {
					JSONObject jsonQueryParamObject = result.optJSONObject("query");
					if(jsonQueryParamObject!=null){
						Antennas.SingulationControl singulationControl = new Antennas.SingulationControl();

						singulationControl.setTagPopulation((short)jsonQueryParamObject.optInt("tagPopulation"));
						singulationControl.setSession(SESSION.GetSession((ENUM_SESSION.getIntValue(jsonQueryParamObject.optString("session")))));
						singulationControl.Action.setSLFlag(SL_FLAG.GetSLFlag((ENUM_SL_FLAG.getIntValue(jsonQueryParamObject.optString("sel")))));
						singulationControl.Action.setInventoryState(INVENTORY_STATE.GetInventoryState((ENUM_STATE.getIntValue(jsonQueryParamObject.optString("target")))));

						// A lone query object is applied to antenna 1 only.
						queryParamsParams.mapSingulationControl.put((short)(1),singulationControl);
					}
				}
			}
		 }
		 catch (JSONException e)
		 {
			 // The error is logged, not rethrown, so callers can receive a partly filled or empty
			 // map.
			 Response_Status.LOGGER.log(Level.WARNING, "JSONException"+e.getMessage(),e);
		 }
		 return queryParamsParams;
	 }

	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.QUERYPARAMS; }

	public HashMap<Short, Antennas.SingulationControl> mapSingulationControl;
}
