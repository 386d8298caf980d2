/*
 * Wraps the reader-mode reply. FromJson parses the "response" text into a JSONObject that is kept
 * whole and returned by getreaderMode, without picking out any fields.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_ReaderMode  extends ResponseMsg {

    public Response_ReaderMode()
    {
    }
    public static Response_ReaderMode FromJson(JSONObject resultObject)
    {
        Response_ReaderMode readerModeParams=new Response_ReaderMode();
        try
        {
            readerModeParams.mReaderMode = new JSONObject(resultObject.getString("response"));
        }
        catch (JSONException e)
        {
            // A missing or malformed "response" reaches the caller as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
        return readerModeParams;
    }
    @Override
    public RESPONSE_TYPE   getResponseType() { return RESPONSE_TYPE.READERMODE; }

    public JSONObject getreaderMode() {
        return mReaderMode;
    }

    /**
     * This field is package-private and stays null until FromJson sets it.
     */
    JSONObject mReaderMode;
}
