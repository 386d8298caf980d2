/*
 * Converts a JSON reply whose "response" string encodes GPO port numbers and their states into a
 * HashMap keyed by port number, logging each entry. There is no check for "Unauthorized" here, so
 * any non-JSON response text ends in RuntimeException.
 */
package com.zebra.rfid.ZIOTC_SDK;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_GpoState extends ResponseMsg {
    public HashMap<Integer, String> GpoState = new HashMap<Integer, String>();

    public static Response_GpoState FromJson(JSONObject jsonObjectRes)
    {
        JSONObject jsonObjectReg = null;
        Response_GpoState response_GpoState = new Response_GpoState();
        try {
            jsonObjectReg = new JSONObject(jsonObjectRes.getString("response"));
            Log.d("Response_GPO","In Response_GPO.FromJson");
            // Keys must run contiguously from "1" to n, where n is the key count. For example,
            // {"1":"LOW"} gives {1=LOW}, and a gap in the numbering throws JSONException.
            for (int i = 1; i <= jsonObjectReg.length(); i++) {
                Log.d("Response_GPO", "Updating Response i " + i + " value" + jsonObjectReg.getString(String.valueOf(i)));
                response_GpoState.GpoState.put(i,jsonObjectReg.getString(String.valueOf(i)));
            }
            Log.d("Response_GPO","Updated Responses");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return response_GpoState;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.GPO;
    }
}
