/*
 * Parses a reader's network-status reply into a flat map of strings whose keys join an interface
 * name and a field, such as "eth0_ipaddr" or "mlan0_gateway". FromJson reads the "response" text
 * of the result and accepts two layouts. The first is a JSON array of entries that each hold an
 * "interface" object, searched through getJsonObject. The second is a JSON object with a
 * "networkInterface" member. Both layouts write the same keys for "mlan0" and "eth0" and skip an
 * interface that is absent, and any JSONException is rethrown unchecked.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Response_NetworkStatus extends ResponseMsg
{
	/**
	 * Key suffixes are macaddr, ipaddr, gateway, dns, netmask and dhcp, each prefixed with
	 * "mlan0_" or "eth0_"; the values are the strings read from the reply.
	 */
	public HashMap<String, String> networkStatus;

	public Response_NetworkStatus()
	{
		networkStatus = new HashMap<>();
	}

	public static Response_NetworkStatus FromJson(JSONObject resultObject)
	{
		Response_NetworkStatus networkStatusParams = new Response_NetworkStatus();

		try
		{
			JSONObject resultJsonObject;
			// The "response" member is itself JSON text, and the type of its first value decides
			// which layout is read. Text that is neither an array nor an object leaves the map
			// empty.
			Object json = new JSONTokener(resultObject.getString("response")).nextValue();

			if (json instanceof JSONArray)
			{
				JSONArray resultJsonArray = (JSONArray) json;

				// Get mlan0 interface details
				resultJsonObject = getJsonObject(resultJsonArray, "mlan0");

				// Null means the interface was not found or the array walk stopped on an error, so
				// no mlan0 keys are written.
				if (resultJsonObject != null)
				{
					if (resultJsonObject.has("macAddress"))
					{
						networkStatusParams.networkStatus.put("mlan0_macaddr", resultJsonObject.getString("macAddress"));
					}
					if (resultJsonObject.has("IPV4"))
					{
						JSONObject jsonObject = resultJsonObject.getJSONObject("IPV4");

						// Once "IPV4" is present, ipAddress, gatewayAddress, dnsAddress and
						// subnetMask are required. A missing one throws and ends the whole parse
						// through the catch below. dhcpEnabled stays optional.
						networkStatusParams.networkStatus.put("mlan0_ipaddr", jsonObject.getString("ipAddress"));
						networkStatusParams.networkStatus.put("mlan0_gateway", jsonObject.getString("gatewayAddress"));
						networkStatusParams.networkStatus.put("mlan0_dns", jsonObject.getString("dnsAddress"));
						networkStatusParams.networkStatus.put("mlan0_netmask", jsonObject.getString("subnetMask"));
						if (jsonObject.has("dhcpEnabled"))
						{
							networkStatusParams.networkStatus.put("mlan0_dhcp", jsonObject.getString("dhcpEnabled"));
						}
					}
				}

				// Get ethernet interface details
				resultJsonObject = getJsonObject(resultJsonArray, "eth0");

				if (resultJsonObject != null)
				{
					if (resultJsonObject.has("macAddress"))
					{
						networkStatusParams.networkStatus.put("eth0_macaddr", resultJsonObject.getString("macAddress"));
					}
					if (resultJsonObject.has("IPV4"))
					{
						JSONObject jsonObject = resultJsonObject.getJSONObject("IPV4");

						networkStatusParams.networkStatus.put("eth0_ipaddr", jsonObject.getString("ipAddress"));
						networkStatusParams.networkStatus.put("eth0_gateway", jsonObject.getString("gatewayAddress"));
						networkStatusParams.networkStatus.put("eth0_dns", jsonObject.getString("dnsAddress"));
						networkStatusParams.networkStatus.put("eth0_netmask", jsonObject.getString("subnetMask"));
						if (jsonObject.has("dhcpEnabled"))
						{
							networkStatusParams.networkStatus.put("eth0_dhcp", jsonObject.getString("dhcpEnabled"));
						}
					}
				}
			}
			else if (json instanceof JSONObject)
			{
				// The response text is parsed again here to get an object to navigate, and
				// "networkInterface" must exist or the parse fails.
				resultJsonObject = new JSONObject(resultObject.getString("response"));

				resultJsonObject = resultJsonObject.getJSONObject("networkInterface");

				// This layout reads eth0 before mlan0, but the order has no effect because the two
				// interfaces write disjoint keys.
				if (resultJsonObject.has("eth0"))
				{
					JSONObject jsonObject = resultJsonObject.getJSONObject("eth0");

					if (jsonObject.has("macAddress"))
					{
						networkStatusParams.networkStatus.put("eth0_macaddr", jsonObject.getString("macAddress"));
					}
					if (jsonObject.has("IPV4"))
					{
						JSONObject jsonObj = jsonObject.getJSONObject("IPV4");
						networkStatusParams.networkStatus.put("eth0_ipaddr", jsonObj.getString("ipAddress"));
						networkStatusParams.networkStatus.put("eth0_gateway", jsonObj.getString("gatewayAddress"));
						networkStatusParams.networkStatus.put("eth0_dns", jsonObj.getString("dnsAddress"));
						networkStatusParams.networkStatus.put("eth0_netmask", jsonObj.getString("subnetMask"));
						if (jsonObj.has("dhcpEnabled"))
						{
							networkStatusParams.networkStatus.put("eth0_dhcp", jsonObj.getString("dhcpEnabled"));
						}
						// A macAddress inside IPV4 overwrites the one taken from the interface
						// object above, so the inner value wins when both exist.
						if (jsonObj.has("macAddress"))
						{
							networkStatusParams.networkStatus.put("eth0_macaddr", jsonObj.getString("macAddress"));
						}
					}
				}
				if (resultJsonObject.has("mlan0"))
				{
					JSONObject jsonObject = resultJsonObject.getJSONObject("mlan0");

					if (jsonObject.has("macAddress"))
					{
						networkStatusParams.networkStatus.put("mlan0_macaddr", jsonObject.getString("macAddress"));
					}
					if (jsonObject.has("IPV4"))
					{
						JSONObject jsonObj = jsonObject.getJSONObject("IPV4");

						networkStatusParams.networkStatus.put("mlan0_ipaddr", jsonObj.getString("ipAddress"));
						networkStatusParams.networkStatus.put("mlan0_gateway", jsonObj.getString("gatewayAddress"));
						networkStatusParams.networkStatus.put("mlan0_dns", jsonObj.getString("dnsAddress"));
						networkStatusParams.networkStatus.put("mlan0_netmask", jsonObj.getString("subnetMask"));
						if (jsonObj.has("dhcpEnabled"))
						{
							networkStatusParams.networkStatus.put("mlan0_dhcp", jsonObj.getString("dhcpEnabled"));
						}
						if (jsonObj.has("macAddress"))
						{
							networkStatusParams.networkStatus.put("mlan0_macaddr", jsonObj.getString("macAddress"));
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			// Any JSON error, including a missing "response" or "networkInterface", reaches the
			// caller as a RuntimeException, and the partly filled map is not returned.
			throw new RuntimeException(e);
		}

		return networkStatusParams;
	}

	/**
	 * Returns the named interface's object from the first array entry whose "interface" object
	 * contains that name, or null if no entry does. An entry without an "interface" object throws,
	 * which ends the search with null even if a later entry would match.
	 */
	private static JSONObject getJsonObject(JSONArray jsonArray, String interfaceName)
	{
		JSONObject jsonObject;

		try
		{
			int iteration = 0;
			while (iteration < jsonArray.length())
			{
				jsonObject = jsonArray.getJSONObject(iteration);

				if (jsonObject.getJSONObject("interface").has(interfaceName))
				{
					return jsonObject.getJSONObject("interface").getJSONObject(interfaceName);
				}
				iteration++;
			}
		} catch (JSONException e)
		{
		}
		return null;
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.NETWORKSTATUS; }
}
