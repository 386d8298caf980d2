/*
 * Collects select records from a "selects" array into a flat Param_SelectRecord array. Elements
 * may be objects or nested arrays of objects. A first pass counts the slots and a second fills
 * them in order, building each record with the index of its top-level element. JSON errors are
 * logged as a warning and the partial result is returned.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_SelectRecords  extends ResponseMsg
{
	 public static Response_SelectRecords FromJson(JSONObject resultObject)
	 {
		 Response_SelectRecords selectRecordParams=new Response_SelectRecords();
		 try
		 {
			if(resultObject.has("selects"))
			{
				JSONArray jsonArray = resultObject.getJSONArray("selects");
				// The array is sized by the total record count, counting each record of a nested
				// array as its own slot.
				int total = 0;
				// For example, selects [obj, [obj, obj], obj] gives a total of 4. Elements that
				// are neither objects nor arrays are not counted.
				for(int k=0; k<jsonArray.length(); k++)
				{
					Object entry = jsonArray.get(k);
					if( entry instanceof JSONObject )
						total++;
					if( entry instanceof JSONArray )
						total += ((JSONArray)entry).length();
				}
				selectRecordParams.SelectRecord = new Param_SelectRecord[total];
				int slot = 0;

				for(int iteration=0; iteration<jsonArray.length();iteration++)
				{
					Object json = jsonArray.get(iteration);
					if( json instanceof JSONObject )
					{
						// The record receives the top-level index, not the slot number. For [obj,
						// [obj, obj]], both nested records get index 1 while they fill slots 1 and
						// 2.
						selectRecordParams.SelectRecord[slot++] = Param_SelectRecord.FromJson(iteration, jsonArray.getJSONObject(iteration));
					}
					if( json instanceof JSONArray )
					{
						JSONArray innerArray = jsonArray.getJSONArray(iteration);
						for(int j=0; j<innerArray.length();j++)
						{
							JSONObject json1 = innerArray.getJSONObject(j);
							// Each nested record takes the next free slot.
							selectRecordParams.SelectRecord[slot++] =Param_SelectRecord.FromJson(iteration,json1);
						}
					}
				}
			}
		 }
		 catch (JSONException e)
		 {
			 // If "selects" is absent, SelectRecord stays null. After an error, the slots not yet
			 // filled stay null.
			 Response_Status.LOGGER.log(Level.WARNING, "JSONException"+e.getMessage(),e);
		 }
		 return selectRecordParams;
	 }
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.NETWORKSTATUS; }
	public Param_SelectRecord[] SelectRecord;
}
