/*
 * Holds the optional query settings: a population count and three enum-valued settings from
 * ENUM_SESSION, ENUM_STATE and ENUM_SL_FLAG. Setters and FromString mark each key in
 * _paramPresentDict. ToString writes only marked keys, in the fixed order population,
 * querysession, querytarget, queryselect. Enums cross the text boundary through a pair of calls:
 * getEnum turns parsed text into a constant, and getEnumValue gives what ToString writes.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.ENUM_SESSION;
import com.zebra.rfid.ZIOTC_SDK.ENUM_STATE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets the Gen2 query: tag population, session, target and Sel flag.
 */
public class Command_SetQueryParams extends Command {
    public static final String commandName = "setqueryparams";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private short Population;
    /**
     * Enum fields start null. ToString calls getEnumValue on one only when its key is marked, so
     * unset ones are never touched.
     */
    private ENUM_SESSION QuerySession;
    private ENUM_STATE QueryTarget;
    private ENUM_SL_FLAG QuerySelect;

    public Command_SetQueryParams() {
        _paramPresentDict.put("Population", false);
        _paramPresentDict.put("QuerySession", false);
        _paramPresentDict.put("QueryTarget", false);
        _paramPresentDict.put("QuerySelect", false);
    }

    /**
     * Population is a short, so it can hold only values from -32768 to 32767.
     */
    public void setPopulation(short value) {
        _paramPresentDict.put("Population", true);
        this.Population = value;
    }

    public short getPopulation() {
        return Population;
    }

    public void setQuerySession(ENUM_SESSION value) {
        _paramPresentDict.put("QuerySession", true);
        this.QuerySession = value;
    }

    public ENUM_SESSION getQuerySession() {
        return QuerySession;
    }

    public void setQueryTarget(ENUM_STATE value) {
        _paramPresentDict.put("QueryTarget", true);
        this.QueryTarget = value;
    }

    public ENUM_STATE getQueryTarget() {
        return QueryTarget;
    }

    public void setQuerySelect(ENUM_SL_FLAG value) {
        _paramPresentDict.put("QuerySelect", true);
        this.QuerySelect = value;
    }

    public ENUM_SL_FLAG getQuerySelect() {
        return QuerySelect;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Each lookup below uses the mixed-case name, for example "Population", while ToString
        // writes the lower-cased form "population". Matching the two is done inside GetNodeValue.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Population");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Population = (Short) ASCIIUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Population", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "QuerySession");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // The key is marked as soon as the text is non-blank, whatever constant getEnum
            // returns for it.
            QuerySession = ENUM_SESSION.getEnum(value);
            _paramPresentDict.put("QuerySession", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "QueryTarget");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            QueryTarget = ENUM_STATE.getEnum(value);
            _paramPresentDict.put("QueryTarget", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "QuerySelect");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            QuerySelect = ENUM_SL_FLAG.getEnum(value);
            _paramPresentDict.put("QuerySelect", true);
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // Example: setPopulation(30) and setQueryTarget(t) with nothing else give "setqueryparams
        // .population 30 .querytarget " followed by t.getEnumValue().
        if (_paramPresentDict.get("Population")) {
            command.append(" .").append("Population".toLowerCase(Locale.ENGLISH)).append(" ").append(Population);
        }
        if (_paramPresentDict.get("QuerySession")) {
            command.append(" .").append("QuerySession".toLowerCase(Locale.ENGLISH)).append(" ").append(QuerySession.getEnumValue());
        }
        if (_paramPresentDict.get("QueryTarget")) {
            command.append(" .").append("QueryTarget".toLowerCase(Locale.ENGLISH)).append(" ").append(QueryTarget.getEnumValue());
        }
        if (_paramPresentDict.get("QuerySelect")) {
            command.append(" .").append("QuerySelect".toLowerCase(Locale.ENGLISH)).append(" ").append(QuerySelect.getEnumValue());
        }
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_SETQUERYPARAMS;
    }
}
