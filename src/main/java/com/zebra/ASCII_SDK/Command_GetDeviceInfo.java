/*
 * Builds and parses the getdeviceinfo command, whose seven parameters are all flags choosing which
 * parts of the device status to ask for. Each setter stores the value and marks the flag present
 * in _paramPresentDict. ToString then writes " .name" for each flag that is both present and true,
 * in a fixed order, and leaves out flags set to false. FromString works the other way but can only
 * switch flags on: a flag named in the reply becomes present and true, and one not named keeps
 * whatever it held.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks for parts of the device status.
 */
public class Command_GetDeviceInfo extends Command {
    public static final String commandName = "getdeviceinfo";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Each of the seven flag fields holds the requested value, and its key in _paramPresentDict
     * says whether a setter or a parse has touched it. Both must be true for the flag to be
     * written.
     */
    private boolean battery;
    private boolean temperature;
    private boolean power;
    private boolean Trigger;
    private boolean CradleStatus;
    private boolean ConnectedInterface;
    private boolean IotStatus;

    /**
     * Every key has to be seeded because ToString unboxes each map entry inside a boolean test,
     * and a missing key would give null and throw on unboxing.
     */
    public Command_GetDeviceInfo() {
        _paramPresentDict.put("battery", false);
        _paramPresentDict.put("temperature", false);
        _paramPresentDict.put("power", false);
        _paramPresentDict.put("Trigger", false);
        _paramPresentDict.put("CradleStatus", false);
        _paramPresentDict.put("ConnectedInterface", false);
        _paramPresentDict.put("IotStatus", false);
    }

    public void setbattery(boolean value) {
        _paramPresentDict.put("battery", true);
        this.battery = value;
    }

    public boolean getbattery() {
        return battery;
    }

    public void settemperature(boolean value) {
        _paramPresentDict.put("temperature", true);
        this.temperature = value;
    }

    public boolean gettemperature() {
        return temperature;
    }

    public void setpower(boolean value) {
        _paramPresentDict.put("power", true);
        this.power = value;
    }

    public boolean getpower() {
        return power;
    }

    /**
     * Trigger and the other capitalised names stay capitalised as map keys; ToString lower-cases
     * them only when writing, so "Trigger" goes out as " .trigger".
     */
    public void setTrigger(boolean value) {
        _paramPresentDict.put("Trigger", true);
        this.Trigger = value;
    }

    public boolean getTrigger() {
        return Trigger;
    }

    public void setCradleStatus(boolean value) {
        _paramPresentDict.put("CradleStatus", true);
        this.CradleStatus = value;
    }

    public boolean getCradleStatus() {
        return CradleStatus;
    }

    public void setConnectedInterface(boolean value) {
        _paramPresentDict.put("ConnectedInterface", true);
        this.ConnectedInterface = value;
    }

    public boolean getConnectedInterface() {
        return ConnectedInterface;
    }

    public void setIotStatus(boolean value) {
        _paramPresentDict.put("IotStatus", true);
        this.IotStatus = value;
    }

    public boolean getIotStatus() {
        return IotStatus;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Example: "getdeviceinfo .battery .power" splits into "getdeviceinfo ", "battery " and
        // "power". If IsNodePresent matches those nodes, battery and power become present and
        // true, and the other five flags stay as they were.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // A parsed flag is always set to true and parsing never clears one. Reusing one instance
        // for several replies therefore adds up the flags from all of them.
        if (ASCIIUtil.IsNodePresent(nodes, "battery")) {
            _paramPresentDict.put("battery", true);
            battery = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "temperature")) {
            _paramPresentDict.put("temperature", true);
            temperature = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "power")) {
            _paramPresentDict.put("power", true);
            power = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "Trigger")) {
            _paramPresentDict.put("Trigger", true);
            Trigger = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "CradleStatus")) {
            _paramPresentDict.put("CradleStatus", true);
            CradleStatus = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ConnectedInterface")) {
            _paramPresentDict.put("ConnectedInterface", true);
            ConnectedInterface = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IotStatus")) {
            _paramPresentDict.put("IotStatus", true);
            IotStatus = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // Setting a flag to false still marks it present, but the && keeps it out of the text, so
        // setbattery(false) writes nothing for battery.
        if (_paramPresentDict.get("battery") && battery) {
            command.append(" .").append("battery".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("temperature") && temperature) {
            command.append(" .").append("temperature".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("power") && power) {
            command.append(" .").append("power".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("Trigger") && Trigger) {
            command.append(" .").append("Trigger".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("CradleStatus") && CradleStatus) {
            command.append(" .").append("CradleStatus".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ConnectedInterface") && ConnectedInterface) {
            command.append(" .").append("ConnectedInterface".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IotStatus") && IotStatus) {
            command.append(" .").append("IotStatus".toLowerCase(Locale.ENGLISH));
        }
        // With battery and temperature set true the result is "getdeviceinfo .battery
        // .temperature"; with no flag set it is just "getdeviceinfo".
        return command.toString();
    }

    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
