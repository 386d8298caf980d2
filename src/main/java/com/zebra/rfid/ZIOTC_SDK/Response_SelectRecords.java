package com.zebra.rfid.ZIOTC_SDK;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_SelectRecords  extends ResponseMsg
{
	 /**
	  * Reads "selects" straight from the given object, not from a nested "response" string. The
	  * entries may be objects, or arrays of objects.
	  */
	 public static Response_SelectRecords FromJson(JSONObject resultObject)
	 {
		 Response_SelectRecords selectRecordParams=new Response_SelectRecords();
		 try
		 {
			if(resultObject.has("selects"))
			{
				JSONArray jsonArray = resultObject.getJSONArray("selects");
				// The array is sized by the top-level entry count, so nested arrays have to fit
				// within that many slots.
				selectRecordParams.SelectRecord = new Param_SelectRecord[jsonArray.length()];

				for(int iteration=0; iteration<jsonArray.length();iteration++)
				{
					Object json = jsonArray.get(iteration);
					if( json instanceof JSONObject )
					{
						selectRecordParams.SelectRecord[iteration] = Param_SelectRecord.FromJson(iteration, jsonArray.getJSONObject(iteration));
					}
					if( json instanceof JSONArray )
					{
						JSONArray innerArray = jsonArray.getJSONArray(iteration);
						for(int j=0; j<innerArray.length();j++)
						{
							JSONObject json1 = innerArray.getJSONObject(j);
							// Slot j*iteration+j: in entry 2, j=1 lands in slot 3. An index
							// outside the array throws ArrayIndexOutOfBoundsException, which the
							// JSONException handler does not catch.
							selectRecordParams.SelectRecord[j*iteration+j] =Param_SelectRecord.FromJson(iteration,json1);
						}
					}
				}
			}
		 }
		 catch (JSONException e)
		 {
			 Response_Status.LOGGER.log(Level.WARNING, "JSONException"+e.getMessage(),e);
		 }
		 return selectRecordParams;
	 }
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.NETWORKSTATUS; }
	public Param_SelectRecord[] SelectRecord;
}
