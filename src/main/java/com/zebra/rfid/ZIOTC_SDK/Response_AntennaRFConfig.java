/*
 * Builds one antenna's RF configuration from a JSON RF-config reply, converting string
 * stop-condition, GPI, power and environment fields into api3 types. When antennaStopCondition is
 * an array, the entries of antennaStopCondition, transmitPower and antennas are chosen by position
 * antennaid - 1. When it is a single object, transmitPower is read as a scalar and the result is
 * stored under key 1. JSONException from required lookups is rethrown as RuntimeException.
 * getResponseType reports SUPPORTEDREGIONS.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.ANTENNA_RF_CONFIG;
import com.zebra.rfid.api3.ANTENNA_STOP_TRIGGER;
import com.zebra.rfid.api3.ANTENNA_STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.ENVIRONMENT_MODE;
import com.zebra.rfid.api3.GPITrigger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_AntennaRFConfig extends ResponseMsg {
    /**
     * Keyed by antenna number; FromJson adds at most one entry.
     */
    public HashMap<Short, ANTENNA_RF_CONFIG> mapAntennaRfConfig;

    public Response_AntennaRFConfig() {
        mapAntennaRfConfig = new HashMap<>();
    }

    /**
     * antennaid is 1-based, so antennaid 1 reads array index 0. If the reply has no
     * antennaStopCondition key, no entry is added and the returned map is empty, even when the
     * other keys are present.
     */
    public static Response_AntennaRFConfig FromJson(JSONObject rfConfigResponse, short antennaid){
        Response_AntennaRFConfig response_regConfig = new Response_AntennaRFConfig();
        try {

            ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();
            // The stop trigger is created before any branch runs, so every branch can set its
            // fields without a null check.
            antennaRfConfig.antennaStopTrigger = new ANTENNA_STOP_TRIGGER();

            if(rfConfigResponse.has("antennaStopCondition")){
                // optJSONArray returns null when the value is not an array, which selects the
                // single-object branch below.
                JSONArray jsonArray = rfConfigResponse.optJSONArray("antennaStopCondition");
                if(jsonArray != null) {
                    // An antennaid beyond the array length gives null here, for example antennaid
                    // 5 with four entries. The next line then throws NullPointerException, which
                    // the JSONException handler does not catch.
                    JSONObject jsonObj = jsonArray.optJSONObject(antennaid - 1);
                    // A missing type becomes "" through optString. That value, or any unlisted
                    // type, leaves stopTriggerType unset.
                    switch (jsonObj.optString("type").toString()) {
                        case "DURATION":
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_DURATION_MILLISECS;
                            // optInt yields 0 when value is missing or not numeric.
                            antennaRfConfig.antennaStopTrigger.stopTriggerValue = jsonObj.optInt("value");
                            break;
                        case "INVENTORY_COUNT" :
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                            antennaRfConfig.antennaStopTrigger.stopTriggerValue = jsonObj.optInt("value");
                            break;
                        case "SINGLE_INVENTORY_LIMITED_DURATION":
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.SINGLE_INVENTORY_LIMITED_DURATION;
                            antennaRfConfig.antennaStopTrigger.stopTriggerValue = jsonObj.optInt("value");
                            break;
                        case "GPI":
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.GPI;
                            antennaRfConfig.antennaStopTrigger.gpiTrigger = new GPITrigger();
                            // getJSONObject throws JSONException if value is not an object, which
                            // ends as a RuntimeException.
                            JSONObject jsonArrayValue = jsonObj.getJSONObject("value");
                            // A signal other than HIGH or LOW leaves the GPI signal unset.
                            // debounceTime and port default to 0 through optInt.
                            if (jsonArrayValue.optString("signal").equals("HIGH")) {
                                antennaRfConfig.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_HIGH);
                            }
                            if (jsonArrayValue.optString("signal").equals("LOW")) {
                                antennaRfConfig.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_LOW);
                            }
                            antennaRfConfig.antennaStopTrigger.gpiTrigger.setDebounceTime(jsonArrayValue.optInt("debounceTime"));
                            antennaRfConfig.antennaStopTrigger.gpiTrigger.setPortNumber(jsonArrayValue.optInt("port"));
                            break;
                    }
                    if(rfConfigResponse.has("transmitPower")) {
                        JSONArray jsontransmitpower = rfConfigResponse.getJSONArray("transmitPower");
                        // transmitPower is indexed like the stop conditions. An array shorter than
                        // antennaid throws JSONException.
                        antennaRfConfig.transmitPowerIndex = jsontransmitpower.getInt(antennaid - 1);
                    }
                    if(rfConfigResponse.has("environment")){
                        String  antennaEnv = rfConfigResponse.getString("environment");
                        // Matching is exact. Any other environment string leaves environment_mode
                        // untouched.
                        if (antennaEnv.equals("LOW_INTERFERENCE")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.LOW_INTERFERENCE;
                        }else if(antennaEnv.equals("HIGH_INTERFERENCE")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.HIGH_INTERFERENCE;
                        }else if(antennaEnv.equals("VERY_HIGH_INTERFERENCE")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.VERY_HIGH_INTERFERENCE;
                        }else if(antennaEnv.equals("AUTO_DETECT")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.AUTO_DETECT;
                        }else if(antennaEnv.equals("DEMO")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.DEMO;
                        }
                    }

                    if(rfConfigResponse.has("antennas")){
                        JSONArray jsonAntennas = rfConfigResponse.getJSONArray("antennas");
                        // The antennas array maps the position to the real antenna number. For
                        // example, antennas [2,4] with antennaid 2 stores the config under key 4.
                        // The cast to short keeps only the low 16 bits.
                        response_regConfig.mapAntennaRfConfig.put((short) jsonAntennas.getInt(antennaid - 1), antennaRfConfig);
                    }
                    else{
                        // Without an antennas list, the caller's antennaid is used as the key.
                        response_regConfig.mapAntennaRfConfig.put(antennaid, antennaRfConfig);
                    }
                }
                else {
                    // Single-object form: one stop condition applies whatever antennaid was
                    // passed.
                    JSONObject jsonObj = rfConfigResponse.optJSONObject("antennaStopCondition");
                    switch (jsonObj.optString("type").toString()) {
                        case "DURATION":
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_DURATION_MILLISECS;
                            antennaRfConfig.antennaStopTrigger.stopTriggerValue = jsonObj.optInt("value");
                            break;
                        case "INVENTORY_COUNT" :
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                            antennaRfConfig.antennaStopTrigger.stopTriggerValue = jsonObj.optInt("value");
                            break;
                        case "SINGLE_INVENTORY_LIMITED_DURATION":
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.SINGLE_INVENTORY_LIMITED_DURATION;
                            antennaRfConfig.antennaStopTrigger.stopTriggerValue = jsonObj.optInt("value");
                            break;
                        case "GPI":
                            antennaRfConfig.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.GPI;
                            antennaRfConfig.antennaStopTrigger.gpiTrigger = new GPITrigger();
                            JSONObject jsonArrayValue = jsonObj.getJSONObject("value");
                            if(jsonArrayValue.optString("signal").equals("HIGH")) {
                                antennaRfConfig.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_HIGH);
                            }
                            if(jsonArrayValue.optString("signal").equals("LOW")) {
                                antennaRfConfig.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_LOW);
                            }
                            antennaRfConfig.antennaStopTrigger.gpiTrigger.setDebounceTime(jsonArrayValue.optInt("debounceTime"));
                            antennaRfConfig.antennaStopTrigger.gpiTrigger.setPortNumber(jsonArrayValue.optInt("port"));
                            break;
                    }
                    if(rfConfigResponse.has("transmitPower")) {
                        // Here transmitPower is read as one int. getInt throws JSONException if
                        // the value is an array or not numeric.
                        antennaRfConfig.transmitPowerIndex = rfConfigResponse.getInt("transmitPower");
                    }
                    if(rfConfigResponse.has("environment")){
                        String  antennaEnv = rfConfigResponse.getString("environment");
                        if (antennaEnv.equals("LOW_INTERFERENCE")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.LOW_INTERFERENCE;
                        }else if(antennaEnv.equals("HIGH_INTERFERENCE")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.HIGH_INTERFERENCE;
                        }else if(antennaEnv.equals("VERY_HIGH_INTERFERENCE")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.VERY_HIGH_INTERFERENCE;
                        }else if(antennaEnv.equals("AUTO_DETECT")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.AUTO_DETECT;
                        }else if(antennaEnv.equals("DEMO")){
                            antennaRfConfig.environment_mode = ENVIRONMENT_MODE.DEMO;
                        }
                    }
                    // This branch always uses key 1, regardless of antennaid.
                    response_regConfig.mapAntennaRfConfig.put((short)1, antennaRfConfig);
                }

            }
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so callers must catch RuntimeException.
            throw new RuntimeException(e);
        }
        return response_regConfig;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.SUPPORTEDREGIONS;
    }
}
