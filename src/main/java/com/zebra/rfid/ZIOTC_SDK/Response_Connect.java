/*
 * Extracts a token from a connect reply whose "response" field holds a JSON string, storing the
 * inner "message" in a static field that all instances share.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_Connect extends ResponseMsg{
    /**
     * Holds "" until FromJson succeeds; each successful parse overwrites it.
     */
    public static String token = "";
    public static Response_Connect FromJson(JSONObject jsonResponse){
        Response_Connect response_connect = new Response_Connect();
        try {
            // "response" must be JSON text with a "message" key; otherwise the JSONException is
            // rethrown as RuntimeException.
            JSONObject jsonObject = new JSONObject(jsonResponse.getString("response"));
            token = jsonObject.getString("message");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return response_connect;
    }
    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.CONNECT;
    }
}
