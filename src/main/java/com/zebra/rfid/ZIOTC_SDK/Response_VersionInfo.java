/*
 * Collects a reader's version and identity strings, such as model, firmware and serial number,
 * from a reply whose response field holds a JSON string. FromJson parses that string and copies
 * eight fixed keys into versionInfo, in order.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_VersionInfo extends ResponseMsg
{

	public HashMap<String, String> versionInfo;
	 public Response_VersionInfo()
	{
		versionInfo=new HashMap<>();
	}

	public static Response_VersionInfo FromJson(JSONObject jsonObject) {
		Response_VersionInfo response=new Response_VersionInfo();
		try {

			JSONObject jsonObject1=new JSONObject(jsonObject
					.getString("response"));

			response.versionInfo.put("availableOsUpgrades", jsonObject1
					.getString("availableOsUpgrades"));
			response.versionInfo.put("cloudAgentApplication",jsonObject1
					.getString("cloudAgentApplication") );
			response.versionInfo.put("model", jsonObject1.getString("model"));
			response.versionInfo.put("radioControlApplication",jsonObject1
					.getString("radioControlApplication") );
			response.versionInfo.put("radioFirmware", jsonObject1
					.getString("radioFirmware"));
			response.versionInfo.put("readerApplication", jsonObject1
					.getString("readerApplication"));


			 response.versionInfo.put("revertBackFirmware", jsonObject1
					.getString("revertBackFirmware") );
			 response.versionInfo.put("serialNumber",jsonObject1
					.getString("serialNumber"));

		 }
		catch (JSONException e){
		}
		// This return is also reached after a JSONException, which is swallowed. A missing key
		// leaves only the keys put before it in the map, and an unparsable response string leaves
		// the map empty.
		return  response;
	}


	@Override
	public RESPONSE_TYPE getResponseType() {
		return null;
	}
}
