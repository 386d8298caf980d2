/*
 * Holds a reader's regulatory settings: region, standard name, hopping and LBT flags, channel list
 * and transmit power limits. FromJson picks its layout from the "command" member: for
 * "COMMAND_GETREGION" it reads country-level fields, and otherwise it reads the first entry of
 * "SupportedStandards". StandardFromJson reads only that first standard entry, but it also fills
 * RegionName, isChannelSelectable and isLBTConfigurable. Both methods rethrow JSON errors
 * unchecked.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_RegulatoryConfig  extends ResponseMsg
{



	public Response_RegulatoryConfig()
	{
		// The minimum of 200 starts above the maximum of 100 and stays that way until the reply
		// supplies both limits.
		isChannelSelectable = false;
		minTransmitPowerLevelValue = 200;
		maxTransmitPowerLevelValue = 100;
	}
	 public static Response_RegulatoryConfig FromJson(JSONObject resultObject)
	 {
		 Response_RegulatoryConfig regulatoryConfigParams=new Response_RegulatoryConfig();
		 try
		 {
			JSONObject result = new JSONObject(resultObject.getString("response"));
			// Only the exact string "COMMAND_GETREGION" selects the country layout, and a missing
			// "command" throws.
			boolean isCountry = resultObject.getString("command").equals("COMMAND_GETREGION");
			if(isCountry)
			{
				regulatoryConfigParams.RegionName=result.getString("country");
				regulatoryConfigParams.StandardName=result.getString("regulatoryStandard");
				// The country layout uses the key "FrequencyHopping"; the standards layout uses
				// "isHoppingConfigurable".
				regulatoryConfigParams.HoppingConfigurable=result.getBoolean("FrequencyHopping"); 

				// Each power limit is optional. If only maxTxPowerSupported = 300 arrives, the
				// result is min 200 and max 300.
				if (result.has("maxTxPowerSupported")) {
					regulatoryConfigParams.maxTransmitPowerLevelValue = result.getInt("maxTxPowerSupported");
				}

				if (result.has("minTxPowerSupported")) {
					regulatoryConfigParams.minTransmitPowerLevelValue = result.getInt("minTxPowerSupported");
				}

				JSONArray regulatoryConfigResultjsonArray = result.getJSONArray("channelData");
				// Channels are kept as text through optString, so a numeric entry 865700 becomes
				// "865700".
				regulatoryConfigParams.SupportedChannels = new String[regulatoryConfigResultjsonArray.length()];

				for(int iteration=0; iteration < regulatoryConfigParams.SupportedChannels.length; iteration++)
				{
					regulatoryConfigParams.SupportedChannels[iteration] = regulatoryConfigResultjsonArray.optString(iteration);
				}
			}
			else
			{
				JSONArray jsonArray = result.getJSONArray("SupportedStandards");
				// The loop runs once and reads only index 0. An empty "SupportedStandards" throws
				// JSONException.
				for (int iteration = 0; iteration < 1; iteration++)
				{
					result = jsonArray.getJSONObject(iteration);
					regulatoryConfigParams.StandardName=result.getString("StandardName");
					regulatoryConfigParams.HoppingConfigurable=result.getBoolean("isHoppingConfigurable");

					// This layout spells the key in lowercase as "channeldata", unlike
					// "channelData" in the country layout.
					JSONArray regulatoryConfigResultjsonArray = result.getJSONArray("channeldata");

					regulatoryConfigParams.SupportedChannels = new String[regulatoryConfigResultjsonArray.length()];

					for (int i=0; i < regulatoryConfigParams.SupportedChannels.length; i++)
					{
						regulatoryConfigParams.SupportedChannels[i] = regulatoryConfigResultjsonArray.optString(i);
					}
				}
			}	
		}
		catch (JSONException e)
		{
			throw new  RuntimeException(e);
		}
		return regulatoryConfigParams;
	 }

	public static Response_RegulatoryConfig StandardFromJson(JSONObject resultObject)
	{
		Response_RegulatoryConfig regulatoryConfigParams = new Response_RegulatoryConfig();
		try
		{
			JSONObject result = new JSONObject(resultObject.getString("response"));

			JSONArray jsonArray = result.getJSONArray("SupportedStandards");
			for (int iteration = 0; iteration < 1; iteration++)
			{
				result = jsonArray.getJSONObject(iteration);

				regulatoryConfigParams.StandardName = result.getString("StandardName");

				// This layout has no country field, so RegionName is given the standard name.
				regulatoryConfigParams.RegionName = result.getString("StandardName");

				regulatoryConfigParams.HoppingConfigurable = result.getBoolean("isHoppingConfigurable");

				// isChannelSelectable is optional and keeps its false default, while
				// isLBTConfigurable is required.
				if (result.has("isChannelSelectable"))
				{
					regulatoryConfigParams.isChannelSelectable = result.getBoolean("isChannelSelectable");
				}

				regulatoryConfigParams.isLBTConfigurable = result.getBoolean("isLBTConfigurable");

				JSONArray regulatoryConfigResultjsonArray = result.getJSONArray("channeldata");

				regulatoryConfigParams.SupportedChannels = new String[regulatoryConfigResultjsonArray.length()];

				for (int i=0; i < regulatoryConfigParams.SupportedChannels.length; i++)
				{
					regulatoryConfigParams.SupportedChannels[i] = regulatoryConfigResultjsonArray.optString(i);
				}
			}
		}
		catch (JSONException e)
		{
			throw new  RuntimeException(e);
		}
		return regulatoryConfigParams;
	}

	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.REGULATORYCONFIG; }
	public String   RegionName;

	public boolean  HoppingConfigurable;

		/**
		 * isChannelSelectable and isLBTConfigurable are set only by StandardFromJson. The two
		 * power limits are set only by FromJson's country layout.
		 */
		public boolean isChannelSelectable;
		public int minTransmitPowerLevelValue;
		public int maxTransmitPowerLevelValue;
		public String   StandardName;
		public String[] SupportedChannels;
		public boolean  isLBTConfigurable;
	
}
