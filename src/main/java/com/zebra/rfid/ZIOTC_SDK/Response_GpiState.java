/*
 * Converts a JSON reply whose "response" string encodes GPI port numbers and their states into a
 * HashMap keyed by port number. A response of exactly "Unauthorized" is logged and returns an
 * empty map instead of being parsed.
 */
package com.zebra.rfid.ZIOTC_SDK;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_GpiState extends ResponseMsg {
    public HashMap<Integer, String> GpiState = new HashMap<Integer, String>();

    public static Response_GpiState FromJson(JSONObject jsonObjectRes)
    {
        JSONObject jsonObjectReg = null;
        String response = null;
        Response_GpiState response_GpiState = new Response_GpiState();
        try {
            response = jsonObjectRes.getString("response");
            // This check must come before JSON parsing, because "Unauthorized" is not JSON text
            // and would throw.
            if (response.equals("Unauthorized")){
                Log.d("Response_GpiState", "Authentication is failed , Wrong Password ");
                return response_GpiState;
            }
            jsonObjectReg = new JSONObject(jsonObjectRes.getString("response"));
            // Keys must run contiguously from "1" to n, where n is the key count.
            // {"1":"HIGH","2":"LOW"} gives {1=HIGH, 2=LOW}, while {"1":..,"3":..} throws on the
            // missing key "2".
            for (int i = 1; i <= jsonObjectReg.length(); i++) {
                response_GpiState.GpiState.put(i,jsonObjectReg.getString(String.valueOf(i)));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return response_GpiState;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.GPI;
    }
}
