/*
 * Keeps the reader's pending mode configuration as JSON. Each antenna has an entry in setModeList
 * for settings such as transmitPower, query, selects, accesses and antennaStopCondition, and
 * reader-wide fields hold filters, triggers, environment, tag metadata, report filter and
 * operating type. Setters write into these pieces, and updateReaderDefault loads them from a
 * reader-shaped object that has an antennas array. getMergedJSONObject picks a builder by the
 * stored type, which returns either a copy of one antenna's entry or parallel arrays ordered like
 * the antenna list. setReaderProperties then adds or removes the reader-wide keys, and INVENTORY
 * and PORTAL output also get modeSpecificSettings, with defaults when none were set.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetModeCache {

    /**
     * One entry per antenna, looked up by getSetModeObject at index antenna ID - 1, so antenna 1
     * is at index 0.
     */
    ArrayList<SetMOdeObject> setModeList;
    /**
     * Wrapper of the form {"environment": value}; setReaderProperties copies out its environment
     * value and, when this is null, stores an AUTO_DETECT wrapper here.
     */
    JSONObject environmentMode;
    JSONObject transmitPower;
    /**
     * Reader-wide filter emitted under the filter key of every merged object; null makes
     * setReaderProperties remove that key.
     */
    JSONObject postFilterObject;
    /**
     * Either a wrapper holding a reportFilter key or a bare filter object; setReaderProperties
     * accepts both and fills in a RADIO_WIDE, zero-duration default when this is null.
     */
    JSONObject reportFilterObject;
    /**
     * Null rather than empty: setTagMetaDataObject stores null for an empty array, so the
     * tagMetaData key is dropped from merged output.
     */
    JSONArray tagMetaDataObject;
    /**
     * Holds {"type": name} once setOperatingMode has run; while null, getMergedJSONObject builds
     * CUSTOM output.
     */
    JSONObject typeObject;
    /**
     * Snapshot of radioStopTriggerObject taken by storeStopTrigger and reassigned by
     * restoreStopTrigger.
     */
    private JSONObject storeradioStopTriggerObject;
    /**
     * Wrapper {"modeSpecificSettings": {...}} built by setInventoryModeSettings;
     * processInventoryModeSettings reads the inner object out of it.
     */
    private JSONObject inventorySpecificSettingObject;
    /**
     * Wrapper {"modeSpecificSettings": {...}} built by setportalModeSettings and unwrapped by
     * processPortalModeSettings.
     */
    private JSONObject portalSpecificSettingsObject;
    /**
     * Both triggers are kept as wrappers holding radioStartConditions or radioStopConditions.
     * setReaderProperties reads that inner key with getJSONObject, so a wrapper without it makes a
     * merge throw a RuntimeException.
     */
    JSONObject radioStartTriggerObject;
    JSONObject radioStopTriggerObject;
    /**
     * Antenna count used by getSetModeObjectALL and delAllPrefilter to walk IDs 1 to this value;
     * setNumAntennasSupported changes it without resizing setModeList.
     */
    private int mNumAntennaSupported;

    public SetModeCache(int numAntennaSupported) {
        setModeList = new ArrayList<SetMOdeObject>();
        setModeList.clear();
        mNumAntennaSupported = numAntennaSupported;
        // The loop runs numAntennaSupported + 1 times. With 4 antennas it builds entries for IDs 1
        // through 5 at indexes 0 to 4, each built with its one-based ID.
        for (int i = 0; i <= numAntennaSupported; i++) {
            setModeList.add((new SetMOdeObject()).build(i + 1));
        }
    }

    /**
     * Finishes INVENTORY output after setReaderProperties has run. It drops the reportFilter that
     * call just added, then sets modeSpecificSettings from setInventoryModeSettings, or to an
     * interval of 1 second when none was set. A JSONException is swallowed, so the object may come
     * back partly changed.
     */
    private JSONObject processInventoryModeSettings(JSONObject jsonObject) {
        try {
            if (jsonObject.has("reportFilter"))
                jsonObject.remove("reportFilter");

            if (inventorySpecificSettingObject != null) {
                // The stored inner object is put by reference, so every merged result shares the
                // same instance.
                jsonObject.put("modeSpecificSettings", inventorySpecificSettingObject.get("modeSpecificSettings"));
            } else {
                // default values
                JSONObject modeSpecificSettings = new JSONObject();
                JSONObject interval = new JSONObject();
                interval.put("unit", "seconds");
                interval.put("value", 1);
                modeSpecificSettings.put("interval", interval);
                jsonObject.put("modeSpecificSettings", modeSpecificSettings);
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Same role for PORTAL output, except that the reportFilter is kept. Without
     * setportalModeSettings the default waits on port 1 going HIGH with a stopInterval of 3.
     * Unlike the inventory version, a JSONException here becomes a RuntimeException.
     */
    private JSONObject processPortalModeSettings(JSONObject jsonObject) {
        try {
            if (portalSpecificSettingsObject != null) {
                jsonObject.put("modeSpecificSettings", portalSpecificSettingsObject.get("modeSpecificSettings"));
            } else {
                // default values
                JSONObject modeSpecificSettings = new JSONObject();
                JSONObject startTrigger = new JSONObject();
                startTrigger.put("port",1);
                startTrigger.put("signal","HIGH");

                modeSpecificSettings.put("startTrigger", startTrigger);
                modeSpecificSettings.put("stopInterval",3);

                jsonObject.put("modeSpecificSettings", modeSpecificSettings);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject;
    }

    /**
     * Copies only the accesses array of the given object onto the antenna's entry, then hands the
     * entry back through setSetModeObject. If the input has no accesses array, getJSONArray throws
     * before either step and the entry stays as it was.
     */
    private void setAccesses(short antID, JSONObject jsonObject) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();
        try {
            tempObject.put("accesses", jsonObject.getJSONArray("accesses"));
            getSetModeObject(antID).setSetModeObject(tempObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Applies the reader-wide settings to a merged object in place, as the last step of every
     * builder. A key whose field is null is removed rather than left over from the antenna entry.
     * The exceptions are environment and reportFilter, which always get a value, and their
     * defaults are stored back into the fields, so after the first merge getEnvironmentMode and
     * getReportFilter return them instead of null.
     */
    private void setReaderProperties(JSONObject jsonObject) {
        try {

            if (postFilterObject != null) {
                jsonObject.put("filter", postFilterObject);
            } else {
                jsonObject.remove("filter");
            }
            if (radioStartTriggerObject != null) {
                // radioStartTriggerObject is a wrapper, and only its inner radioStartConditions
                // object is emitted.
                jsonObject.put("radioStartConditions", radioStartTriggerObject.getJSONObject("radioStartConditions"));
            } else {
                jsonObject.remove("radioStartConditions");
            }
            if (radioStopTriggerObject != null) {
                jsonObject.put("radioStopConditions", radioStopTriggerObject.getJSONObject("radioStopConditions"));
            } else {
                jsonObject.remove("radioStopConditions");
            }
            if (tagMetaDataObject != null) {
                jsonObject.put("tagMetaData", tagMetaDataObject);
            } else {
                jsonObject.remove("tagMetaData");
            }
            if (environmentMode != null) {
               jsonObject.put("environment",environmentMode.get("environment"));
            } else {
                // The AUTO_DETECT default is kept in the field, so later merges and
                // getEnvironmentMode see the same value.
                environmentMode = new JSONObject();
                environmentMode.put("environment","AUTO_DETECT");
               jsonObject.put("environment",environmentMode.getString("environment"));
            }
            if(reportFilterObject != null) {
                // A reportFilter loaded by updateReaderDefault arrives wrapped and is unwrapped
                // here; one passed straight to setReportFilter may be bare and is emitted as is.
                if(reportFilterObject.has("reportFilter")) {
                    jsonObject.put("reportFilter", reportFilterObject.getJSONObject("reportFilter"));
                } else {
                    jsonObject.put("reportFilter",reportFilterObject);
                }
            } else {
                // The default object itself is stored in the field and emitted, so every later
                // merge emits this same instance.
                reportFilterObject = new JSONObject();
                reportFilterObject.put("duration", 0);
                reportFilterObject.put("type", "RADIO_WIDE");
                jsonObject.put("reportFilter", reportFilterObject);
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends the records of the input's selects array to the antenna's selects and returns the
     * index at which the first new record lands. With 2 stored selects and 3 new ones it returns
     * 2, and the stored array grows to 5. With no stored selects, the input's own array becomes
     * the entry's selects and 0 is returned. A return of -1 means a JSONException, such as an
     * input without a selects array.
     */
    public int addSelectRecords(short antID, JSONObject jsonObject) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();


        try {
            if (tempObject.has("selects")) {
                int index = 0;
                tempObject.getJSONArray("selects");
                JSONArray tempArray = jsonObject.getJSONArray("selects");
                JSONArray setModeArray = tempObject.getJSONArray("selects");
                // Read before appending, so it is the position of the first appended record.
                index = setModeArray.length();
                for (int i = 0; i < tempArray.length(); i++) {
                    // Appends into the stored array in place. Antennas that share that array
                    // instance, as after setSelectRecords with AntennaInfo, all see the new
                    // records.
                    setModeArray.put(tempArray.getJSONObject(i));
                }
                tempObject.put("selects", setModeArray);
                return index;
            } else {
                tempObject.put("selects", jsonObject.getJSONArray("selects"));
                return 0;
            }
        } catch (JSONException e) {
        }
        return -1;


    }

    /**
     * Makes a shallow copy: top-level keys are copied, but nested objects and arrays stay shared
     * with the source, so changing a nested value in the clone changes the source too. Returns
     * null if any key cannot be read or stored.
     */
    public JSONObject cloneJSONObject(JSONObject jsonObject) {
        JSONObject clone = new JSONObject();
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                clone.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                return null;
            }

        }
        return clone;
    }

    public void delAllPrefilter(AntennaInfo antennas) {

    }

    /**
     * Removes one select record from the antenna's selects by its position. For an antenna without
     * a selects array, getJSONArray throws and the call does nothing.
     */
    public void delPrefilter(short antennaID, int prefilterIndex) {
        JSONObject jsonObjectTemp = getSetModeObject(antennaID).getJSONObject();

        try {
            JSONArray tempFilterArray = jsonObjectTemp.getJSONArray("selects");

            if (prefilterIndex <= tempFilterArray.length()) {
                tempFilterArray.remove(prefilterIndex);
            }


        } catch (JSONException e) {
        }

    }

    /**
     * Resets the query of each listed antenna that has one to an empty object; antennas without a
     * query key are left without one. A JSONException stops the loop, leaving later antennas
     * unchanged.
     */
    public void delquery(AntennaInfo antennas) {
        short[] AntList = antennas.getAntennaID();

        for (int i = 0; i < AntList.length; i++) {
            if (getSetModeObject(AntList[i]).getJSONObject().has("query")) {
                JSONObject jsonObjectTemp = getSetModeObject(AntList[i]).getJSONObject();
                jsonObjectTemp.remove("query");

                try {
                    jsonObjectTemp.put("query", new JSONObject());
                } catch (JSONException e) {
                    return;
                }
                getSetModeObject(AntList[i]).setSetModeObject(jsonObjectTemp);
            }


        }

    }

    /**
     * Returns {"accesses": [...]} with one array per listed antenna, in list order, and an empty
     * array where an antenna has none. For example, antennas [2, 3] where only 3 has accesses give
     * [[], accesses of 3]. Returns null on a JSONException.
     */
    public JSONObject getAccesses(AntennaInfo antennas) {
        JSONArray accessesArray = new JSONArray();
        short[] AntList = antennas.getAntennaID();
        JSONObject accessesOject = new JSONObject();
        try {
            for (int i = 0; i < AntList.length; i++) {
                JSONObject tempObject = getSetModeObject(AntList[i]).getJSONObject();
                if (tempObject.has("accesses") && tempObject.get("accesses") != null)
                    accessesArray.put(i, tempObject.get("accesses"));
                else
                    accessesArray.put(i, new JSONArray());
            }
            accessesOject.put("accesses", accessesArray);
        } catch (JSONException e) {
            return null;
        }
        return accessesOject;
    }

    public JSONObject getEnvironmentMode() {
        return environmentMode;
    }

    /**
     * Chooses the builder by the type in typeObject, or CUSTOM when setOperatingMode was never
     * called. A type outside the five names returns null. An empty typeObject also returns null,
     * because getString throws and the exception is swallowed.
     */
    public JSONObject getMergedJSONObject(short[] AntList) {
        JSONObject retObject = null;

        if (typeObject != null) {
            try {
                String type = typeObject.getString("type");

                if (type.equals("SIMPLE")) {
                    retObject = getMergedJSONObjectSimple(AntList);
                } else if (type.equals("CUSTOM")) {
                    retObject = getMergedJSONObjectCustom(AntList);
                } else if (type.equals("INVENTORY")) {
                    retObject = getMergedJSONObjectInventory(AntList);
                } else if (type.equals("CONVEYOR")) {
                    retObject = getMergedJSONObjectConveyor(AntList);
                } else if (type.equals("PORTAL")) {
                    retObject = getMergedJSONObjectPortal(AntList);
                }

            } catch (JSONException e) {
            }
        } else {
            retObject = getMergedJSONObjectCustom(AntList);
        }
        return retObject;

    }

    /**
     * Builds CONVEYOR output. A one-element list returns a shallow copy of that antenna's own
     * entry with every key it holds. A longer or empty list returns parallel arrays whose slot i
     * belongs to antenNaList[i]. In both cases setReaderProperties adds the reader-wide keys.
     */
    public JSONObject getMergedJSONObjectConveyor(short[] antenNaList) {
        JSONArray antennasArray;
        JSONArray queryArray;
        JSONArray selectsArray;
        JSONArray txPowerArray;
        JSONArray accessesArray;
        JSONArray antennaStopArray;

        JSONObject retObject = null;

        try {

            // An empty list is not special-cased: it falls to the array branch and yields empty
            // arrays.
            if (antenNaList.length == 1) {

                // Antenna 0 is treated as antenna 1, and the caller's array is changed to hold 1.
                if (antenNaList[0] == 0)
                    antenNaList[0] = 1;
                SetMOdeObject mOdeObject = setModeList.get(antenNaList[0] - 1);
                retObject = mOdeObject.getJSONObject();
                // Runs on the object that getJSONObject returned, not on a copy; only the returned
                // value is cloned.
                this.setReaderProperties(retObject);
                retObject.put("type", "CONVEYOR");
                return cloneJSONObject(retObject);
            } else {

                retObject = new JSONObject();
                antennasArray = new JSONArray();
                queryArray = new JSONArray();
                selectsArray = new JSONArray();
                txPowerArray = new JSONArray();
                accessesArray = new JSONArray();
                antennaStopArray = new JSONArray();

                // Slot i of every array corresponds to antenNaList[i], so the order of the list,
                // not antenna ID order, sets the layout.
                for (int i = 0; i < antenNaList.length; i++) {
                    antennasArray.put(i, antenNaList[i]);
                    SetMOdeObject mOdeObject = getSetModeObject(antenNaList[i]);
                    JSONObject tempObject = mOdeObject.getJSONObject();
                    // get throws if an antenna has no transmitPower, and the JSONException becomes
                    // a RuntimeException, so every listed antenna needs one on this path.
                    txPowerArray.put(i, tempObject.get("transmitPower"));
                    // An antenna without a query leaves its slot unset. A later put pads the gap,
                    // so slots still match antennas, while a trailing antenna without one just
                    // leaves the array shorter. For example, antennas [1, 2, 3] with only 2
                    // holding a query give a query array of length 2 whose slot 1 is antenna 2's
                    // query.
                    if (tempObject.has("query") && tempObject.get("query") != null)
                        queryArray.put(i, tempObject.getJSONObject("query"));
                    if (tempObject.has("antennaStopCondition") && tempObject.get("antennaStopCondition") != null)
                        antennaStopArray.put(i, tempObject.get("antennaStopCondition"));

                    // Selects and accesses always get a slot, holding an empty array when the
                    // antenna has none.
                    if (tempObject.has("selects") && tempObject.get("selects") != null)
                        selectsArray.put(i, tempObject.get("selects"));
                    else {
                        selectsArray.put(i, new JSONArray());
                    }
                    if (tempObject.has("transmitPower") && tempObject.get("transmitPower") != null)
                        txPowerArray.put(i, tempObject.get("transmitPower"));

                    if (tempObject.has("accesses") && tempObject.get("accesses") != null)
                        accessesArray.put(i, tempObject.get("accesses"));
                    else
                        accessesArray.put(i, new JSONArray());


                }

                retObject.put("antennas", antennasArray);
                retObject.put("transmitPower", txPowerArray);
                retObject.put("query", queryArray);
                retObject.put("selects", selectsArray);
                retObject.put("accesses", accessesArray);
                retObject.put("type", "CONVEYOR");
                retObject.put("antennaStopCondition", antennaStopArray);


            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Reached only from the multi-antenna branch, since the single branch has already
        // returned.
        this.setReaderProperties(retObject);
        return retObject;
    }


    /**
     * Same assembly as getMergedJSONObjectConveyor, with type CUSTOM. This is also the builder
     * used when no operating mode is set.
     */
    public JSONObject getMergedJSONObjectCustom(short[] antenNaList) {
        JSONArray antennasArray;
        JSONArray queryArray;
        JSONArray selectsArray;
        JSONArray txPowerArray;
        JSONArray accessesArray;
        JSONObject retObject;
        JSONArray antennaStopArray;

        try {
            retObject=null;
            if (antenNaList.length == 1) {

                if (antenNaList[0] == 0)
                    antenNaList[0] = 1;
                SetMOdeObject mOdeObject = setModeList.get(antenNaList[0] - 1);
                retObject = mOdeObject.getJSONObject();
                this.setReaderProperties(retObject);
                retObject.put("type", "CUSTOM");
                return cloneJSONObject(retObject);


            } else {

                retObject = new JSONObject();
                antennasArray = new JSONArray();
                queryArray = new JSONArray();
                selectsArray = new JSONArray();
                txPowerArray = new JSONArray();
                accessesArray = new JSONArray();
                antennaStopArray = new JSONArray();

                for (int i = 0; i < antenNaList.length; i++) {
                    antennasArray.put(i, antenNaList[i]);
                    SetMOdeObject mOdeObject = getSetModeObject(antenNaList[i]);
                    JSONObject tempObject = mOdeObject.getJSONObject();
                    txPowerArray.put(i, tempObject.get("transmitPower"));
                    if (tempObject.has("query") && tempObject.get("query") != null)
                        queryArray.put(i, tempObject.getJSONObject("query"));
                    // Unlike the other builders, this uses getJSONObject, so a stored
                    // antennaStopCondition that is not an object throws and becomes a
                    // RuntimeException.
                    if (tempObject.has("antennaStopCondition") && tempObject.get("antennaStopCondition") != null)
                        antennaStopArray.put(i, tempObject.getJSONObject("antennaStopCondition"));

                    if (tempObject.has("selects") && tempObject.get("selects") != null)
                        selectsArray.put(i, tempObject.get("selects"));
                    else {
                        selectsArray.put(i, new JSONArray());
                    }
                    if (tempObject.has("transmitPower") && tempObject.get("transmitPower") != null)
                        txPowerArray.put(i, tempObject.get("transmitPower"));

                    if (tempObject.has("accesses") && tempObject.get("accesses") != null)
                        accessesArray.put(i, tempObject.get("accesses"));
                    else
                        accessesArray.put(i, new JSONArray());


                }

                retObject.put("antennas", antennasArray);
                retObject.put("transmitPower", txPowerArray);
                retObject.put("query", queryArray);
                retObject.put("selects", selectsArray);
                retObject.put("accesses", accessesArray);
                retObject.put("type", "CUSTOM");
                retObject.put("antennaStopCondition", antennaStopArray);


            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        setReaderProperties(retObject);
        return retObject;
    }

    /**
     * Builds INVENTORY output, assembled like the other builders and then passed through
     * processInventoryModeSettings, so it carries modeSpecificSettings and never reportFilter.
     */
    public JSONObject getMergedJSONObjectInventory(short[] antenNaList) {
        JSONArray antennasArray;
        JSONArray queryArray;
        JSONArray selectsArray;
        JSONArray txPowerArray;
        JSONArray accessesArray;
        JSONObject retObject;
        JSONArray antennaStopArray;

        try {
            retObject=null;
            if (antenNaList.length == 1) {

                if (antenNaList[0] == 0)
                    antenNaList[0] = 1;
                SetMOdeObject mOdeObject = setModeList.get(antenNaList[0] - 1);
                // Cloned before setReaderProperties, so the reader-wide keys and type go into the
                // copy's top level rather than into the object that getJSONObject returned.
                retObject = cloneJSONObject(mOdeObject.getJSONObject());
                this.setReaderProperties(retObject);
                retObject.put("type", "INVENTORY");
                retObject = processInventoryModeSettings(retObject);
                return cloneJSONObject(retObject);

            } else {

                retObject = new JSONObject();
                antennasArray = new JSONArray();
                queryArray = new JSONArray();
                selectsArray = new JSONArray();
                txPowerArray = new JSONArray();
                accessesArray = new JSONArray();
                antennaStopArray = new JSONArray();

                for (int i = 0; i < antenNaList.length; i++) {
                    antennasArray.put(i, antenNaList[i]);
                    SetMOdeObject mOdeObject = getSetModeObject(antenNaList[i]);
                    JSONObject tempObject = mOdeObject.getJSONObject();
                    txPowerArray.put(i, tempObject.get("transmitPower"));
                    if (tempObject.has("query") && tempObject.get("query") != null)
                        queryArray.put(i, tempObject.getJSONObject("query"));
                    if (tempObject.has("antennaStopCondition") && tempObject.get("antennaStopCondition") != null)
                        antennaStopArray.put(i, tempObject.get("antennaStopCondition"));

                    if (tempObject.has("selects") && tempObject.get("selects") != null)
                        selectsArray.put(i, tempObject.get("selects"));
                    else {
                        selectsArray.put(i, new JSONArray());
                    }
                    if (tempObject.has("transmitPower") && tempObject.get("transmitPower") != null)
                        txPowerArray.put(i, tempObject.get("transmitPower"));

                    if (tempObject.has("accesses") && tempObject.get("accesses") != null)
                        accessesArray.put(i, tempObject.get("accesses"));
                    else
                        accessesArray.put(i, new JSONArray());


                }
                retObject.put("antennas", antennasArray);
                retObject.put("transmitPower", txPowerArray);
                retObject.put("query", queryArray);
                retObject.put("selects", selectsArray);
                retObject.put("accesses", accessesArray);
                retObject.put("type", "INVENTORY");
                retObject.put("antennaStopCondition", antennaStopArray);


            }
            // Order matters: processInventoryModeSettings must run after setReaderProperties so it
            // can strip the reportFilter that call adds.
            setReaderProperties(retObject);
            retObject = processInventoryModeSettings(retObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return retObject;
    }

    /**
     * Builds PORTAL output, assembled like the others and then given modeSpecificSettings by
     * processPortalModeSettings; unlike INVENTORY output, it keeps the reportFilter.
     */
    public JSONObject getMergedJSONObjectPortal(short[] antenNaList) {
        JSONArray antennasArray;
        JSONArray queryArray;
        JSONArray selectsArray;
        JSONArray txPowerArray;
        JSONArray accessesArray;
        JSONObject retObject;
        JSONArray antennaStopArray;

        try {
            retObject = null;
            if (antenNaList.length == 1) {

                if (antenNaList[0] == 0)
                    antenNaList[0] = 1;
                SetMOdeObject mOdeObject = setModeList.get(antenNaList[0] - 1);
                // Cloned first, as in the INVENTORY builder, so the top level of the object from
                // getJSONObject is not edited.
                retObject = cloneJSONObject(mOdeObject.getJSONObject());
                this.setReaderProperties(retObject);
                retObject.put("type", "PORTAL");
                retObject = processPortalModeSettings(retObject);
                return cloneJSONObject(retObject);


            } else {

                retObject = new JSONObject();
                antennasArray = new JSONArray();
                queryArray = new JSONArray();
                selectsArray = new JSONArray();
                txPowerArray = new JSONArray();
                accessesArray = new JSONArray();
                antennaStopArray = new JSONArray();

                for (int i = 0; i < antenNaList.length; i++) {
                    antennasArray.put(i, antenNaList[i]);
                    SetMOdeObject mOdeObject = getSetModeObject(antenNaList[i]);
                    JSONObject tempObject = mOdeObject.getJSONObject();
                    txPowerArray.put(i, tempObject.get("transmitPower"));
                    if (tempObject.has("query") && tempObject.get("query") != null)
                        queryArray.put(i, tempObject.getJSONObject("query"));
                    if (tempObject.has("antennaStopCondition") && tempObject.get("antennaStopCondition") != null)
                        antennaStopArray.put(i, tempObject.get("antennaStopCondition"));

                    if (tempObject.has("selects") && tempObject.get("selects") != null)
                        selectsArray.put(i, tempObject.get("selects"));
                    else {
                        selectsArray.put(i, new JSONArray());
                    }
                    if (tempObject.has("transmitPower") && tempObject.get("transmitPower") != null)
                        txPowerArray.put(i, tempObject.get("transmitPower"));

                    if (tempObject.has("accesses") && tempObject.get("accesses") != null)
                        accessesArray.put(i, tempObject.get("accesses"));
                    else
                        accessesArray.put(i, new JSONArray());


                }
                retObject.put("antennas", antennasArray);
                retObject.put("transmitPower", txPowerArray);
                retObject.put("query", queryArray);
                retObject.put("selects", selectsArray);
                retObject.put("accesses", accessesArray);
                retObject.put("type", "PORTAL");
                retObject.put("antennaStopCondition", antennaStopArray);


            }
            setReaderProperties(retObject);

            retObject = processPortalModeSettings(retObject);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return retObject;
    }


    /**
     * Builds SIMPLE output with the same assembly as the CUSTOM and CONVEYOR builders.
     * Single-antenna edits go into the object from getJSONObject before it is cloned, and no
     * modeSpecificSettings are added.
     */
    public JSONObject getMergedJSONObjectSimple(short[] antenNaList) {
        JSONArray antennasArray;
        JSONArray queryArray;
        JSONArray selectsArray;
        JSONArray txPowerArray;
        JSONArray accessesArray;
        JSONObject retObject;
        JSONArray antennaStopArray;

        try {
            retObject=null;
            if (antenNaList.length == 1) {

                if (antenNaList[0] == 0)
                    antenNaList[0] = 1;
                SetMOdeObject mOdeObject = setModeList.get(antenNaList[0] - 1);
                retObject = mOdeObject.getJSONObject();
                this.setReaderProperties(retObject);
                retObject.put("type", "SIMPLE");
                return cloneJSONObject(retObject);


            } else {

                retObject = new JSONObject();
                antennasArray = new JSONArray();
                queryArray = new JSONArray();
                selectsArray = new JSONArray();
                txPowerArray = new JSONArray();
                accessesArray = new JSONArray();
                antennaStopArray = new JSONArray();

                for (int i = 0; i < antenNaList.length; i++) {
                    antennasArray.put(i, antenNaList[i]);
                    SetMOdeObject mOdeObject = getSetModeObject(antenNaList[i]);
                    JSONObject tempObject = mOdeObject.getJSONObject();
                    txPowerArray.put(i, tempObject.get("transmitPower"));
                    if (tempObject.has("query") && tempObject.get("query") != null)
                        queryArray.put(i, tempObject.getJSONObject("query"));
                    if (tempObject.has("antennaStopCondition") && tempObject.get("antennaStopCondition") != null)
                        antennaStopArray.put(i, tempObject.get("antennaStopCondition"));

                    if (tempObject.has("selects") && tempObject.get("selects") != null)
                        selectsArray.put(i, tempObject.get("selects"));
                    else {
                        selectsArray.put(i, new JSONArray());
                    }
                    if (tempObject.has("transmitPower") && tempObject.get("transmitPower") != null)
                        txPowerArray.put(i, tempObject.get("transmitPower"));

                    if (tempObject.has("accesses") && tempObject.get("accesses") != null)
                        accessesArray.put(i, tempObject.get("accesses"));
                    else
                        accessesArray.put(i, new JSONArray());


                }
                retObject.put("antennas", antennasArray);
                retObject.put("transmitPower", txPowerArray);
                retObject.put("query", queryArray);
                retObject.put("selects", selectsArray);
                retObject.put("accesses", accessesArray);
                retObject.put("type", "SIMPLE");
                retObject.put("antennaStopCondition", antennaStopArray);


            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        setReaderProperties(retObject);
        return retObject;
    }


    public JSONObject getPostFilterObject() {
        return postFilterObject;
    }

    public JSONObject getRadioStartTriggerObject() {
        return radioStartTriggerObject;
    }

    public JSONObject getRadioStopTriggerObject() {
        return radioStopTriggerObject;
    }

    public JSONObject getReportFilter() {
        return reportFilterObject;
    }

    /**
     * Antenna IDs are one-based; ID 0 or an ID past the end of the list makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public SetMOdeObject getSetModeObject(int antID) {

        return setModeList.get(antID - 1);
    }

    /**
     * Merges antennas 1 to mNumAntennaSupported in the current mode. With one supported antenna
     * this takes the single-antenna path. With zero the list is empty, so the builders return
     * empty parallel arrays plus the reader-wide keys.
     */
    public JSONObject getSetModeObjectALL() {
        short[] antList = new short[mNumAntennaSupported];
        for (int i = 0; i < mNumAntennaSupported; i++) {
            antList[i] = (short) (i + 1);
        }

        return getMergedJSONObject(antList);
    }

    public JSONArray getTagMetaDataObject() {
        return tagMetaDataObject;
    }

    public JSONObject getTransmitPower() {
        return transmitPower;
    }

    public void removeFilter() {
    }

    /**
     * Reassigns the trigger saved by storeStopTrigger. Before any store that snapshot is null,
     * which makes merges drop radioStopConditions.
     */
    public void restoreStopTrigger() {
        this.radioStopTriggerObject = this.storeradioStopTriggerObject;
    }

    /**
     * Stored per antenna; multi-antenna merges place it in the antennaStopCondition array at that
     * antenna's slot. A null argument removes the key, as JSONObject.put does with null.
     */
    public void setAntennaStopCondition(short antID, JSONObject jsonObject) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();

        try {
            tempObject.put("antennaStopCondition", jsonObject);
        } catch (JSONException e) {
        }

    }

    public void setDelayAfterSelects(int delayAfterSelects) {
    }

    /**
     * Kept on the antenna entry, so it reaches merged output only through the single-antenna path,
     * which returns the entry's own keys. The multi-antenna builders copy a fixed set of keys that
     * does not include it.
     */
    public void setDelayBetweenAntennaCycles(short antID, JSONObject jsonObject)
    {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();

        try {
            tempObject.put("delayBetweenAntennaCycles", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Stored as {"environment": value}, the shape that setReaderProperties reads.
     */
    public void setEnvironmentMode(String environment) {
        try {
            JSONObject environmentModeObject = new JSONObject();
            environmentModeObject.put("environment", environment);
            this.environmentMode = environmentModeObject;
        } catch (JSONException e) {
        }
    }

    /**
     * The filter is reader-wide: every merged object gets it under the filter key, whatever
     * antennas are passed.
     */
    public void setFilter(AntennaInfo antennas, JSONObject jsonObject) {
       postFilterObject = jsonObject;
    }

    /**
     * For example, ("seconds", 5) yields {"modeSpecificSettings": {"interval": {"unit": "seconds",
     * "value": 5}}}, and INVENTORY output then carries the inner part. Each call replaces any
     * earlier setting.
     */
    public void setInventoryModeSettings(String unit, int value) {
        JSONObject modeSpecificSettings = new JSONObject();
        JSONObject interval = new JSONObject();
        inventorySpecificSettingObject = new JSONObject();

        try {
            interval.put("unit", unit);
            interval.put("value", value);
            modeSpecificSettings.put("interval", interval);
            inventorySpecificSettingObject.put("modeSpecificSettings", modeSpecificSettings);
        } catch (JSONException e) {
        }
    }

    public void setLinkedProfile(int linkedProfile) {
    }


    /**
     * Only the count changes. setModeList keeps the size set in the constructor, so a count larger
     * than that makes getSetModeObjectALL and delAllPrefilter reach IDs that have no entry.
     */
    public void setNumAntennasSupported(int numAntennasSupported) {
        mNumAntennaSupported = numAntennasSupported;
    }

    /**
     * Replaces typeObject on every call. An operating mode outside the five handled cases leaves
     * it empty, and getMergedJSONObject then returns null.
     */
    public void setOperatingMode(ENUM_OPERATING_MODE operatingMode) {
        typeObject = new JSONObject();
        try {
            switch (operatingMode) {
                case INVENTORY_MODE:
                    typeObject.put("type", "INVENTORY");
                    break;
                case CUSTOM_MODE:
                    typeObject.put("type", "CUSTOM");
                    break;
                case PORTAL_MODE:
                    typeObject.put("type", "PORTAL");
                    break;
                case SIMPLE_MODE:
                    typeObject.put("type", "SIMPLE");
                    break;
                case CONVEYOR_MODE:
                    typeObject.put("type", "CONVEYOR");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
        }
    }

    public void setPostFilter(PostFilter postFilterObject) {

    }

    /**
     * A null query is ignored, so the antenna keeps its current one.
     */
    public void setQuery(short antID, JSONObject jsonObject) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();
        if (jsonObject != null) {
            try {
                tempObject.put("query", jsonObject);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Expects a wrapper holding radioStartConditions, as updateReaderDefault builds; null makes
     * merges drop the key.
     */
    public void setRadioStartTrigger(JSONObject radioStartTriggerObject) {
        this.radioStartTriggerObject = radioStartTriggerObject;
    }

    /**
     * Expects a wrapper holding radioStopConditions; null makes merges drop the key.
     */
    public void setRadioStopTrigger(JSONObject radioStopTriggerObject) {
        this.radioStopTriggerObject = radioStopTriggerObject;
    }

    /**
     * Accepts a wrapper with a reportFilter key or a bare filter; null brings back the RADIO_WIDE
     * default at the next merge.
     */
    public void setReportFilter(JSONObject jsonObject) {
        this.reportFilterObject = jsonObject;
    }

    /**
     * Kept on the antenna entry, so like delayBetweenAntennaCycles it appears only in
     * single-antenna merged output.
     */
    public void setRssiFilter(short antID, JSONObject jsonObject) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();

        try {
            tempObject.put("rssiFilter", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Takes the selects array out of the input; without one, the JSONException is swallowed and
     * the antenna's selects stay as they were.
     */
    public void setSelectRecords(short antID, JSONObject jsonObject) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();
        try {
            tempObject.put("selects", jsonObject.getJSONArray("selects"));
        } catch (JSONException e) {
        }
    }

    /**
     * index is zero-based, unlike the antenna IDs taken elsewhere, so antenna N is at N - 1;
     * returns the entry it replaced.
     */
    public SetMOdeObject setSetModeObject(int index, SetMOdeObject setModeObject) {
        return setModeList.set(index, setModeObject);
    }

    /**
     * A null or empty array clears the setting, so merged output drops tagMetaData instead of
     * sending an empty list.
     */
    public void setTagMetaDataObject(JSONArray tagMetaDataArray) {
        if (tagMetaDataArray != null && tagMetaDataArray.length() > 0)
            tagMetaDataObject = tagMetaDataArray;
        else
            tagMetaDataObject = null;
    }

    /**
     * Per-antenna power; the multi-antenna builders require it on every listed antenna.
     */
    public void setTransmitPower(short antID, int transmitPower) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();

        try {
            tempObject.put("transmitPower", transmitPower);
        } catch (JSONException e) {

        }
    }

    /**
     * Only an immediate start trigger has an effect: it clears the stored start trigger, so merges
     * drop radioStartConditions. Other trigger types and a null argument leave the stored trigger
     * unchanged.
     */
    public void setTriggerInfo(TriggerInfo triggerInfoObject) {
        if (triggerInfoObject != null) {
            if (triggerInfoObject.StartTrigger.getTriggerType().equals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE)) {
                radioStartTriggerObject = null;
            }
        }
    }

    /**
     * Builds the wrapper that processPortalModeSettings unwraps. For example, (2, "LOW", 5) gives
     * startTrigger {port 2, signal LOW} and stopInterval 5 in PORTAL output.
     */
    public void setportalModeSettings(int port, String signal, int stopInterval) {
        JSONObject modeSpecificSettings = new JSONObject();
        JSONObject startTrigger = new JSONObject();
        portalSpecificSettingsObject = new JSONObject();
        try {
            startTrigger.put("port",port);
            startTrigger.put("signal",signal);
            modeSpecificSettings.put("startTrigger",startTrigger);
            modeSpecificSettings.put("stopInterval",stopInterval);
            portalSpecificSettingsObject.put("modeSpecificSettings",modeSpecificSettings);
        } catch (JSONException e) {
        }
    }

    /**
     * Saves the current stop trigger reference, which restoreStopTrigger later reassigns.
     */
    public void storeStopTrigger() {
        this.storeradioStopTriggerObject = this.radioStopTriggerObject;
    }

    /**
     * Loads a reader-shaped configuration, and does nothing unless it has an antennas array. For
     * each antenna i in that array, every key is visited: per-antenna keys are applied to
     * antennas[i], and reader-wide keys are applied again on each pass. Keys not listed in the
     * switch are ignored. Any JSONException, such as from a transmitPower array shorter than
     * antennas, becomes a RuntimeException.
     */
    public void updateReaderDefault(JSONObject jsonObject)
    {

        try {
            JSONArray antennaArray = jsonObject.optJSONArray("antennas");
            if(antennaArray != null) {

                for (int i = 0; i < antennaArray.length(); i++) {
                    Iterator<String>  iterator =jsonObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    switch (key) {
                        case "tagMetaData":
                            setTagMetaDataObject(jsonObject.getJSONArray(key)); //Global
                            break;
                        case "radioStartConditions":
                            // Wrapped again so that setReaderProperties can read
                            // radioStartConditions from it.
                            setRadioStartTrigger(new JSONObject().put("radioStartConditions", jsonObject.getJSONObject(key))); //Global
                            break;
                        case "radioStopConditions":
                            setRadioStopTrigger(new JSONObject().put("radioStopConditions", jsonObject.getJSONObject(key))); //Global
                            break;
                        case "query":
                            // Only an object query is applied; an array query is skipped.
                            if (!(jsonObject.get(key) instanceof JSONArray) && (jsonObject.get(key) instanceof JSONObject)) {
                                setQuery((short) antennaArray.getInt(i), jsonObject.getJSONObject(key)); //local
                            }
                            break;
                        case "reportFilter":
                            setReportFilter(new JSONObject().put("reportFilter", jsonObject.getJSONObject(key))); //global
                            break;
                        case "selects":
                            if (jsonObject.get(key) instanceof JSONArray) {
                                // This array overload treats an array of arrays as one array
                                // per antenna, antenna N at index N - 1.
                                setSelectRecords((short) antennaArray.getInt(i), jsonObject.getJSONArray(key)); //local
                            } else if (jsonObject.get(key) instanceof JSONObject) {
                                setSelectRecords((short) antennaArray.getInt(i), jsonObject.getJSONObject(key)); //local
                            }
                            break;
                        case "linkProfile":
                            setLinkedProfile(jsonObject.getInt(key)); //local
                            break;
                        case "rssiFilter":
                            setRssiFilter((short) antennaArray.getInt(i), jsonObject.getJSONObject(key)); //local
                            break;
                        case "transmitPower":
                            if (jsonObject.get(key) instanceof JSONArray) {
                                // The array form gives one power per antenna by position: antennas
                                // [1, 2] with transmitPower [300, 270] set 300 on antenna 1 and
                                // 270 on antenna 2. A single number is set on each antenna.
                                setTransmitPower((short) antennaArray.getInt(i), jsonObject.getJSONArray(key).getInt(i)); //local
                            } else if (jsonObject.get(key) instanceof Number) {
                                setTransmitPower((short) antennaArray.getInt(i), jsonObject.getInt(key)); //local
                            }
                            break;
                        case "antennaStopCondition":
                            if ((!(jsonObject.get(key) instanceof JSONArray) && (jsonObject.get(key) instanceof JSONObject))) {
                                setAntennaStopCondition((short) antennaArray.getInt(i), jsonObject.getJSONObject(key)); //local
                            }
                            break;
                        case "type":
                            // An unknown type name leaves the current operating mode unchanged.
                            switch (jsonObject.getString("type")) {
                                case "INVENTORY":
                                    setOperatingMode(ENUM_OPERATING_MODE.INVENTORY_MODE); //global
                                    break;
                                case "CUSTOM":
                                    setOperatingMode(ENUM_OPERATING_MODE.CUSTOM_MODE); //global
                                    break;
                                case "SIMPLE":
                                    setOperatingMode(ENUM_OPERATING_MODE.SIMPLE_MODE); //global
                                    break;
                                case "CONVEYOR":
                                    setOperatingMode(ENUM_OPERATING_MODE.CONVEYOR_MODE); //global
                                    break;
                                case "PORTAL":
                                    setOperatingMode(ENUM_OPERATING_MODE.PORTAL_MODE); //global
                                    break;
                            }
                            break;
                        case "delayAfterSelects":
                            setDelayAfterSelects(jsonObject.optInt(key)); //Local
                            break;
                        case "delayBetweenAntennaCycles":
                            // getJSONObject requires an object here; any other form throws and
                            // becomes a RuntimeException.
                            setDelayBetweenAntennaCycles((short) antennaArray.getInt(i), jsonObject.getJSONObject(key)); //Local
                            break;
                    }
                }
            }
            }
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * Removes selects from antennas 1 to mNumAntennaSupported, so the multi-antenna builders then
     * give each of them an empty selects array.
     */
    public void delAllPrefilter() {
        for (int i = 1; i <= mNumAntennaSupported; i++) {
            getSetModeObject(i).getJSONObject().remove("selects");
        }
    }

    /**
     * Sets the same reader-wide field as setFilter.
     */
    public void setPostFilter(JSONObject postFilterObject) {
        this.postFilterObject = postFilterObject;
    }

    /**
     * Delegates to the reader-wide setter, so the trigger applies to all antennas whatever is
     * passed.
     */
    public void setRadioStopTrigger(AntennaInfo antennas, JSONObject jsonObject) {
        setRadioStopTrigger(jsonObject);
    }

    /**
     * Every listed antenna gets the same query object instance, so a later change to it shows on
     * all of them.
     */
    public void setQuery(AntennaInfo antennas, JSONObject jsonObject) {
        short[] AntList = antennas.getAntennaID();
        for (int i = 0; i < AntList.length; i++) {
            setQuery(AntList[i], jsonObject);
        }
    }

    /**
     * An array of length above 1 whose first element is an array is taken as nested per-antenna
     * arrays, antenna antID at index antID - 1; otherwise it is stored as the selects. A failed
     * lookup is swallowed and the entry kept.
     */
    public void setSelectRecords(short antID, JSONArray jsonArray) {
        JSONObject tempObject = getSetModeObject(antID).getJSONObject();
        try {
            // For example, [[a], [b]] with antID 2 stores [b], while [[a]] alone, with length 1,
            // is stored whole as [[a]].
            if (jsonArray.length() > 1 && jsonArray.opt(0) instanceof JSONArray) {
                tempObject.put("selects", jsonArray.getJSONArray(antID - 1));
            } else {
                tempObject.put("selects", jsonArray);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Each listed antenna gets the same accesses array instance from the input.
     */
    public void setAccesses(AntennaInfo antennas, JSONObject jsonObject) {
        short[] AntList = antennas.getAntennaID();
        for (int i = 0; i < AntList.length; i++) {
            setAccesses(AntList[i], jsonObject);
        }
    }

    /**
     * All listed antennas share the input's selects array instance, so addSelectRecords on one of
     * them appends for all.
     */
    public void setSelectRecords(AntennaInfo antennas, JSONObject jsonObject) {
        short[] AntList = antennas.getAntennaID();
        for (int i = 0; i < AntList.length; i++) {
            setSelectRecords(AntList[i], jsonObject);
        }
    }

    /**
     * Stores the whole array on each listed antenna, without the nested per-antenna unpacking of
     * the short overload. A JSONException stops the loop, leaving later antennas unchanged.
     */
    public void setSelectRecords(AntennaInfo antennas, JSONArray jsonArray) {
        short[] AntList = antennas.getAntennaID();
        for (int i = 0; i < AntList.length; i++) {
            JSONObject tempObject = getSetModeObject(AntList[i]).getJSONObject();
            try {
                tempObject.put("selects", jsonArray);
            } catch (JSONException e) {
                break;
            }
        }
    }

}
