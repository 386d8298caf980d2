/*
 * Holds the four network text settings and a status flag for the network command, and marks each
 * one present when a setter or FromString gives it a value. ToString writes only the present
 * settings after the keyword, in a fixed order. FromString fills fields from the part of a reply
 * before the first comma. The presence map, not the field value, decides what is sent, so a field
 * stays out of the text until something marks it. The command reports COMMAND_NETWORK as its type.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads or sets the network settings.
 */
public class Command_NetworkConfig extends Command {
    public static final String commandName = "network";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * The four text settings are stored as given and written into the command text unchanged;
     * nothing in this class checks their format.
     */
    private String ipaddress;
    private String netmask;
    private String gateway;
    private String dns;
    /**
     * Sent only as a bare flag, so a false value never shows up in the command text.
     */
    private boolean status;

    public Command_NetworkConfig() {
        _paramPresentDict.put("ipaddress", false);
        _paramPresentDict.put("netmask", false);
        _paramPresentDict.put("gateway", false);
        _paramPresentDict.put("dns", false);
        _paramPresentDict.put("status", false);
    }

    public void setipaddress(String value) {
        _paramPresentDict.put("ipaddress", true);
        this.ipaddress = value;
    }

    public String getipaddress() {
        return ipaddress;
    }

    public void setnetmask(String value) {
        _paramPresentDict.put("netmask", true);
        this.netmask = value;
    }

    public String getnetmask() {
        return netmask;
    }

    public void setgateway(String value) {
        _paramPresentDict.put("gateway", true);
        this.gateway = value;
    }

    public String getgateway() {
        return gateway;
    }

    public void setdns(String value) {
        _paramPresentDict.put("dns", true);
        this.dns = value;
    }

    public String getdns() {
        return dns;
    }

    /**
     * setstatus(false) still marks the flag present, yet ToString leaves it out, so the text is
     * the same as if this was never called.
     */
    public void setstatus(boolean value) {
        _paramPresentDict.put("status", true);
        this.status = value;
    }

    public boolean getstatus() {
        return status;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "ipaddress");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            ipaddress = value;
            _paramPresentDict.put("ipaddress", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "netmask");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            netmask = value;
            _paramPresentDict.put("netmask", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "gateway");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            gateway = value;
            _paramPresentDict.put("gateway", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "dns");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            dns = value;
            _paramPresentDict.put("dns", true);
        }
        // The status node carries no value: its presence alone sets the flag true, and nothing
        // here ever sets it back to false.
        if (ASCIIUtil.IsNodePresent(nodes, "status")) {
            _paramPresentDict.put("status", true);
            status = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        // Locale.ENGLISH keeps the lower-casing independent of the default locale's case rules.
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("ipaddress")) {
            command.append(" .").append("ipaddress".toLowerCase(Locale.ENGLISH)).append(" ").append(ipaddress);
        }
        if (_paramPresentDict.get("netmask")) {
            command.append(" .").append("netmask".toLowerCase(Locale.ENGLISH)).append(" ").append(netmask);
        }
        if (_paramPresentDict.get("gateway")) {
            command.append(" .").append("gateway".toLowerCase(Locale.ENGLISH)).append(" ").append(gateway);
        }
        if (_paramPresentDict.get("dns")) {
            command.append(" .").append("dns".toLowerCase(Locale.ENGLISH)).append(" ").append(dns);
        }
        if (_paramPresentDict.get("status") && status) {
            command.append(" .").append("status".toLowerCase(Locale.ENGLISH));
        }
        return command.toString();
    }

    /**
     * The other commands in this package that are shown report NON_CONFIG; this one reports its
     * own COMMAND_NETWORK type.
     */
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_NETWORK;
    }
}
