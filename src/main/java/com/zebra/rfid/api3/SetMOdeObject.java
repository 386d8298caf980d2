/*
 * Assembles the JSON body of a SET_MODE command for one antenna. build writes the type,
 * environment, antenna list, transmit power, query settings and a GPI stop condition into
 * mModeObject, and getJSONObject hands that object out. The query and stop-condition objects are
 * fields that later builds reuse. setSetModeObject swaps in another object, and later builds write
 * into that one.
 */
package com.zebra.rfid.api3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetMOdeObject {
     /**
      * Holds this instance so build can return it for chaining.
      */
     private SetMOdeObject mDefaultSetMOde = this;
     public String type = "INVENTORY";
     private int mAntennaId;
     JSONObject mModeObject         = new JSONObject();
     JSONArray  mAntennaArray       = new JSONArray();
     JSONObject queryParam          = new JSONObject();
     JSONObject antennaStopCondition = new JSONObject();

    /**
     * The public type field is read here, so change it before calling build. put(0, antennaId)
     * overwrites index 0, so building with antenna 1 and then antenna 2 leaves [2], not [1,2]. A
     * JSON failure is rethrown unchecked rather than returned.
     */
    public SetMOdeObject build(int antennaId){
        mAntennaId = antennaId;
        // a JSONObject for whole SET_MODE Command
        try {
            mModeObject.put("type", type);
            mModeObject.put("environment", "AUTO_DETECT");

            // antennas Object
            mModeObject.put("antennas", mAntennaArray.put(0,antennaId));

            mModeObject.put("transmitPower", 27);
            // query Object
            queryParam.put("tagPopulation", 30);
            queryParam.put("sel", "ALL");
            queryParam.put("session", "S0");
            queryParam.put("target", "AB");
            mModeObject.put("query", queryParam);

            //antennaStopCondition
            antennaStopCondition.put("type", "GPI");
            JSONObject gpiParams = new JSONObject();
            // gpiParams
            gpiParams.put("port", 1);
            gpiParams.put("signal", "LOW");
            gpiParams.put("debounceTime", 0);
            antennaStopCondition.put("value", gpiParams);

            mModeObject.put("antennaStopCondition", antennaStopCondition);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return mDefaultSetMOde;
    }
     public int getAntennaId(){
        return mAntennaId;
    }

    public JSONObject getJSONObject(){
        return mModeObject;
    }

    public void setSetModeObject(JSONObject setObject){
        mModeObject = setObject;
    }

    public void setType(){


    }
}
