/*
 * Parses the "response" string of a JSON reply into its own JSONObject and returns it whole
 * through getCableLoss, without interpreting any keys inside it.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_GetCableLoss extends ResponseMsg {
    JSONObject mCableLoss;

    public static Response_GetCableLoss FromJson(JSONObject rfConfigResponse){
        Response_GetCableLoss response_GetCableLoss = new Response_GetCableLoss();

        String response = null;
        try {
            // A missing "response" key, or text that is not a JSON object, raises JSONException,
            // which is rethrown as RuntimeException.
            response = rfConfigResponse.getString("response");
            response_GetCableLoss.mCableLoss = new JSONObject(response);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return response_GetCableLoss;
    }

    public JSONObject getCableLoss(){
        return mCableLoss;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.GETCABLELOSS;
    }
}
