/*
 * Turns a command reply into a command name, a status code and an optional message. FromString
 * parses comma-separated "key:value" text. FromJSON reads a JSON reply with "command",
 * "responseCode" and an optional "response". LOGGER is static and public, and the other response
 * classes use it for their warnings.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.IRFIDLogger;

import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_Status extends ResponseMsg
{
	public static final IRFIDLogger LOGGER=IRFIDLogger.getLogger("Response_Status");
	public String command;
	public String Status;
	public String message;
	public static Response_Status FromString(String strMessage)
	{
		Response_Status statusResponse=new Response_Status();
		String[] strRetValues = null;
		if(strMessage!=null)
		{

			// Null text or text without a comma leaves command and Status null, and the log line
			// below still runs.
			if(strMessage.contains(","))
			{
				// For wpaconfig option replies, the status comes from the second field and the
				// command from the third. For example, "type:r,status:0,command:wpaconfig option"
				// gives Status "0" and command "wpaconfig option".
				if (strMessage.contains("wpaconfig") && strMessage.toLowerCase().contains("option")){
					strRetValues = strMessage.split(",");
					if(strRetValues.length > 2 && strRetValues[0].contains(":") && strRetValues[1].contains(":") && strRetValues[2].contains(":"))
					{
						String[] strRetValues0 = strRetValues[0].split(":");
						String[] strRetValues1 = strRetValues[1].split(":");
						String[] strRetValues2 = strRetValues[2].split(":");
						// Each field used must have text after its colon. Only the part between
						// the first and second colon is kept, so "status:0:x" yields "0".
						if(strRetValues0.length > 1 && strRetValues1.length > 1 && strRetValues2.length>1)
						{
							statusResponse.command = strRetValues[2].split(":")[1];
							statusResponse.Status = strRetValues[1].split(":")[1];
						}
					}
				}
				else {
					strRetValues = strMessage.split(",");
					if (strRetValues.length > 1 &&  strRetValues[0].contains(":") && strRetValues[1].contains(":"))
					{
						if(strRetValues[0].split(":").length > 1 && strRetValues[1].split(":").length>1)
						{
							// In the default layout, the command comes from the first field and
							// the status from the second; "cmd:GET,status:OK" gives command "GET"
							// and Status "OK".
							statusResponse.command = strRetValues[0].split(":")[1];
							statusResponse.Status = strRetValues[1].split(":")[1];
						}
					}
				}
			}
		}
		LOGGER.log(Level.INFO,"RFIDResponse_status: statusResponse.command = "+statusResponse.command + "statusResponse.Status = "+statusResponse.Status);
		return statusResponse;
		
	}
	public static  Response_Status FromJSON(JSONObject resultObject)
	{
			Response_Status statusParams=new Response_Status();
		try
		{
			// "command" and "responseCode" are required. toString turns a numeric code into text,
			// so 0 becomes "0".
			statusParams.command=resultObject.get("command").toString();
			statusParams.Status=resultObject.get("responseCode").toString();
			if(resultObject.has("response"))
			{
				// The message first holds the raw response text. It is replaced only when that
				// text parses as an object containing "message".
				statusParams.message = resultObject.getString("response");
				JSONObject jsonObject = new JSONObject(resultObject.getString("response"));
				if (jsonObject.has("message"))
				{
					statusParams.message = jsonObject.getString("message");
				}
			}
		}
		catch (JSONException e)
		{
			// If the response text is not a JSON object, message is cleared while the command and
			// Status already read are kept. If "command" itself is missing, all three stay null.
			statusParams.message=null;
		}
		return statusParams;
	}
	@Override
	public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.STATUS; }
}
