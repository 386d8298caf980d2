/*
 * Builds the JSON body of a SET_CONFIG command: setBatchingObject and setRetentionObject each
 * append one fixed-value entry to their list, and getSetConfigObject attaches both lists under
 * READER-GATEWAY and returns the outer object. The four JSON containers live as long as the
 * instance, so entries pile up across calls and every call of getSetConfigObject hands back the
 * same setConfig object.
 */
package com.zebra.rfid.api3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetConfigCache {
    JSONArray batchingArray;
    JSONArray retentionArray             ;
    JSONObject setConfig                ;
    JSONObject readerGateway;

    public  SetConfigCache(){
        batchingArray  = new JSONArray();
        retentionArray = new JSONArray();
        setConfig         = new JSONObject();
        readerGateway     = new JSONObject();
    }

    /**
     * After one call of each setter the result is
     * {"READER-GATEWAY":{"batching":[{maxPayloadSizePerReport 0, reportingInterval
     * 0}],"retention":[{500, 150000, 100}]}}; put replaces existing keys, so calling this again
     * does not nest anything.
     */
    public org.json.JSONObject getSetConfigObject(){
        try {
            // a JSONObject for whole SET_CONFIG Command
            readerGateway.put("batching", batchingArray);
            readerGateway.put("retention", retentionArray);
            setConfig.put("READER-GATEWAY", readerGateway);
        } catch (JSONException e) {
            // ignored
        };
         return setConfig;
    }
     public void setBatchingObject(){
         JSONObject batchingObject = new JSONObject();
         // batch object
         try {
             // set batching reporting interval and maxPayloadSizePerReport of batching mode.
             batchingObject.put("maxPayloadSizePerReport", 0);
             batchingObject.put("reportingInterval", 0);
         } catch (JSONException e) {
             // ignored
         }
         // A second call appends a second identical entry instead of replacing the first.
         batchingArray.put(batchingObject);
         return;
     }

    public  void setRetentionObject(){
        JSONObject retentionObject = new JSONObject();
        // Retention Object
        try {
            // set event retention time, maximum number of events and throttle.
            retentionObject.put("maxEventRetentionTimeInMin", 500);
            retentionObject.put("maxNumEvents", 150000);
            retentionObject.put("throttle", 100);
        } catch (JSONException e) {
            // ignored
        }
        retentionArray.put(retentionObject);
        return;
    }
}
