/*
 * Turns a tag-read event in JSON into one Response_TagData, copying the reported tag fields such
 * as EPC, antenna, RSSI and memory-bank contents. When access results are present, each result is
 * paired with the access request that produced it. The request details come from the static
 * _accessReqInfo, which FromJson refreshes from the head of ProtocolZIOTC.accessInfoQ and which
 * every instance shares. decodeMemBankData, decodeStatus and maperror turn each raw result string
 * into the data and status stored in an AcessOperation.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.ACCESS_OPERATION_STATUS;
import com.zebra.rfid.api3.AccessReqInfo;
import com.zebra.rfid.api3.ProtocolZIOTC;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class Response_TagData extends ResponseMsg
{
	//Tag data
	public String response;
	public String Firstseentime;
	public String Lastseentime;
	public int antennaId;
	public String CRC;
	public String PC;
	public String BrandIdStatus;
	public String EPCId;
	public String g2v2Accessoperation;
	public String TID;
	public String USER;


	public String RSSI;
	public String Phase;
	public String Channel;
	public String TagSeenCount;
	public String result;

	/**
	 * Because this is static, a value set through setAccessReqInfo or picked up by FromJson
	 * applies to all later parses until it is replaced. When the queue head is null, the previous
	 * value stays.
	 */
	private static AccessReqInfo _accessReqInfo;

	//Tag Access result
	public AcessOperation[] tagAcessOprations;

	public void setAccessReqInfo(AccessReqInfo accessReqInfo)
	{
		_accessReqInfo = accessReqInfo;
	}

	public static Response_TagData FromJson(JSONObject jsonObject)
	{

		Response_TagData response = new Response_TagData();
		AccessReqInfo info= ProtocolZIOTC.accessInfoQ.peek();
		if(info!=null){
			_accessReqInfo=info;
		}

		try
		{
			JSONObject data=jsonObject.getJSONObject("data");
			// Both seen-time fields take the event number, so they are always equal.
			response.Firstseentime=data.getString("eventNum");
			response.Lastseentime=data.getString("eventNum");
			if(data.has("PC"))
			{
				response.PC = data.getString("PC");
			}
			if(data.has("CRC"))
			{
				response.CRC = data.getString("CRC");
			}
			if(data.has("antenna"))
			{
				// The antenna arrives as a string. A non-numeric value throws
				// NumberFormatException, which the JSONException handler below does not catch.
				response.antennaId = Integer.parseInt(data.getString("antenna"));
			}
			//RSSI
			if(data.has("peakRssi"))
			{
				response.RSSI = data.getString("peakRssi");
			}
			//Phase
			if(data.has("phase"))
			{
				response.Phase = data.getString("phase");
			}
			//Channel Id
			if(data.has("channel"))
			{
				response.Channel = data.getString("channel");
			}
			//Tag Seen Count
			if(data.has("reads"))
			{
				response.TagSeenCount = data.getString("reads");
			}
			if(data.has("TID")){
				response.TID=data.getString("TID");
			}
			if (data.has("USER")){
				response.USER=data.getString("USER");
			}
			// idHex is the fallback key for the EPC. A message with neither key throws, and the
			// error is wrapped below.
			if (data.has("EPC")){
				response.EPCId=data.getString("EPC");
			} else {
				response.EPCId=data.getString("idHex");
			}
			if (data.has("accessResults")){
				if(_accessReqInfo!=null)
				{
					// The array holds one AcessOperation per requested access and is sized by the
					// request count, not the reply. A reply with fewer results than requests
					// therefore fails on getString(i).
					response.tagAcessOprations=new AcessOperation[_accessReqInfo.getCount()];

					JSONArray accessresults=data.getJSONArray("accessResults");
					for (int i=0;i < _accessReqInfo.getCount();i++)
					{
						AcessOperation operation=new AcessOperation();
						operation.memoryBank=_accessReqInfo.getAt(i).memBank;
						// When the reply holds more results than requests, the JSON text of the
						// whole array is passed as the data for every operation instead of the
						// i-th entry.
						if(accessresults.length() > _accessReqInfo.getCount())
						{
							operation.memoryBankData=decodeMemBankData(_accessReqInfo.getAt(i),accessresults.toString());
						}
						else {
							operation.memoryBankData=decodeMemBankData(_accessReqInfo.getAt(i),accessresults.getString(i));
						}

						operation.operationStatus=accessresults.getString(i);
						operation.operationStatus = decodeStatus(_accessReqInfo.getAt(i).access, operation.operationStatus,_accessReqInfo.getAt(i));
						// A read success becomes "OK", and write, lock and kill successes become
						// the ACCESS_SUCCESS string; both pass this check. For example, requested
						// data "ABCD1234" gives 8/4 = 2 words. An unknown access type returns
						// lowercase "ok", which fails this case-sensitive check and leaves the
						// count at zero.
						if (operation.operationStatus.contains("ACCESS_SUCCESS") || operation.operationStatus.contains("OK")) {
							operation.wordsOperationSucceeded = (short)(_accessReqInfo.getAt(i).data.length()/4);
						}

						operation.opration=_accessReqInfo.getAt(i).access;
						response.tagAcessOprations[i]=operation;
					}

				}
			}
			else

			if (data.has("accessResults")){
			}
			return response;
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}

	}

	private static String decodeMemBankData(AccessReqInfo.AccessInfo info, String data) {

		String access=info.access;
		if(access.contains("read")) {
			if(data.contains("Error")){
				return "";
			}
			return data;
		}
		else if(access.contains("write")){
			return info.data;
		}
		else if(access.contains("lock")){
			return info.data;
		}

		else if(access.contains("kill")){
			return info.data;
		}

		return "";
	}

	/**
	 * Only write failures are translated, through maperror. Read, lock and kill failures keep the
	 * raw status text.
	 */
	private static String decodeStatus(String access, String status,AccessReqInfo.AccessInfo info) {

		if(access.contains("read")){
			if(status.contains("Error")){
				return status;
			}else
				return "OK";
		}
		else if(access.contains("write")){

			if(status.contains("SUCCESS")){
				return ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString();
			}else{
				return maperror(status);
			}
		}

		else if(access.contains("lock")){
			if(status.contains("SUCCESS")){
				return ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString();
			}else
				return status;
		}
		else if(access.contains("kill")){
			if(status.contains("SUCCESS")){
				return ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString();
			}else
				return status;
		}
		return "ok";
	}

	private static  String maperror(String status) {

		if(status.contains("CRC error")){
			return "tag response crc error";
		}
		else if(status.contains("Insufficient power")) {
			return "tag insufficient power";
		}

		return "no response from tag";
	}

	public static Response_TagData FromString(String msg,MetaData meta)
	{
        return  null;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.TAGDATA;
	}


}
