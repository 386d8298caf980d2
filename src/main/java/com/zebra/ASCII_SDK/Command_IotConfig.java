/*
 * Models the iotconfig command as ten endpoint strings, each paired with a presence flag in a
 * shared map, and converts between that state and the command's text form. Values arrive either
 * through the setters or from a reply parsed by FromString. Both paths set the field and flip its
 * flag to true, and nothing ever flips a flag back. ToString then writes the lowercased command
 * name followed only by the flagged parameters. A parameter that was never set or parsed is left
 * out of the output rather than written as null.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_IotConfig extends Command {
    /**
     * Lowercased with Locale.ENGLISH before output, which keeps the case mapping independent of
     * the default locale. This name is already lowercase, so it is written unchanged.
     */
    public static final String commandName = "iotconfig";

    private boolean noexec;
    private String activemgmtep;
    private String activemgmtevtep;
    private String activectrlep;
    private String activedat1ep;
    private String activedat2ep;
    private String backupmgmtep;
    private String backupmgmtevtep;
    private String backupctrlep;
    private String backupdat1ep;
    private String backupdat2ep;
    /**
     * Keys are the parameter names without the leading dot. Every key ToString reads is preloaded
     * to false in the constructor. This matters because ToString unboxes the result of get, and a
     * key missing from the map would give null and throw NullPointerException.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<>();

    /**
     * Seeds every flag to false, so a fresh command serializes to just its name.
     */
    public Command_IotConfig() {

        _paramPresentDict.put("activemgmtep", false);
        _paramPresentDict.put("activemgmtevtep", false);
        _paramPresentDict.put("activectrlep", false);
        _paramPresentDict.put("activedat1ep", false);
        _paramPresentDict.put("activedat2ep", false);
        _paramPresentDict.put("backupmgmtep", false);
        _paramPresentDict.put("backupmgmtevtep", false);
        _paramPresentDict.put("backupctrlep", false);
        _paramPresentDict.put("backupdat1ep", false);
        _paramPresentDict.put("backupdat2ep", false);
        _paramPresentDict.put("noexec", false);
    }

    /**
     * Reads endpoint values out of a reply. Only the text before the first comma is examined,
     * split on periods into nodes: for example "a.b,c" yields the nodes ["a", "b"], and the "c"
     * part is ignored. A null buffer throws NullPointerException at the first split. An empty
     * buffer still gives one empty element, so elements[0] exists.
     */
    @Override
    public void FromString(String lpszRespBuff) {

        String[] elements = lpszRespBuff.split(",");
        String result = elements[0];
        String[] nodes = result.split("\\.");
        String strVal = "";

        // A lookup that comes back null or blank leaves the field and its flag as they were.
        // Parsing a reply on top of values set earlier therefore only overwrites the endpoints the
        // reply actually carries.
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "activemgmtep")))) {

            this.activemgmtep = strVal;
            _paramPresentDict.put("activemgmtep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "activemgmtevtep")))) {

            this.activemgmtevtep = strVal;
            _paramPresentDict.put("activemgmtevtep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "activectrlep")))) {

            this.activectrlep = strVal;
            _paramPresentDict.put("activectrlep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "activedat1ep")))) {

            this.activedat1ep = strVal;
            _paramPresentDict.put("activedat1ep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "activedat2ep")))) {

            this.activedat2ep = strVal;
            _paramPresentDict.put("activedat2ep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "backupmgmtep")))) {

            this.backupmgmtep = strVal;
            _paramPresentDict.put("backupmgmtep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "backupmgmtevtep")))) {

            this.backupmgmtevtep = strVal;
            _paramPresentDict.put("backupmgmtevtep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "backupctrlep")))) {

            this.backupctrlep = strVal;
            _paramPresentDict.put("backupctrlep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "backupdat1ep")))) {

            this.backupdat1ep = strVal;
            _paramPresentDict.put("backupdat1ep", true);
        }
        if (!ASCIIUtil.isNullOrBlank((strVal = ASCIIUtil.GetNodeValue(nodes, "backupdat2ep")))) {

            this.backupdat2ep = strVal;
            _paramPresentDict.put("backupdat2ep", true);
        }
    }

    /**
     * Builds the command text in a fixed order, active endpoints first and then backup ones,
     * whatever order the setters were called in. With only setBackupctrlep and setActivectrlep
     * called, activectrlep is still written first.
     */
    @Override
    public String ToString() {

        StringBuilder sb_command_json = new StringBuilder();

        sb_command_json.append(commandName.toLowerCase(Locale.ENGLISH));

        String sep = " ";
        String paramName;

        if (_paramPresentDict.get("activemgmtep")) {
            paramName = ".activemgmtep";
            // CommandParamWriter.appendParam is handed the dotted name, the separator and the
            // output builder. The stored value is appended right after whatever it writes, so
            // changing what appendParam emits changes every parameter here.
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.activemgmtep);
        }
        if (_paramPresentDict.get("activemgmtevtep")) {
            paramName = ".activemgmtevtep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.activemgmtevtep);
        }
        if (_paramPresentDict.get("activectrlep")) {
            paramName = ".activectrlep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.activectrlep);
        }
        if (_paramPresentDict.get("activedat1ep")) {
            paramName = ".activedat1ep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.activedat1ep);
        }
        if (_paramPresentDict.get("activedat2ep")) {
            paramName = ".activedat2ep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.activedat2ep);
        }
        if (_paramPresentDict.get("backupmgmtep")) {
            paramName = ".backupmgmtep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.backupmgmtep);
        }
        if (_paramPresentDict.get("backupmgmtevtep")) {
            paramName = ".backupmgmtevtep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.backupmgmtevtep);
        }
        if (_paramPresentDict.get("backupctrlep")) {
            paramName = ".backupctrlep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.backupctrlep);
        }
        if (_paramPresentDict.get("backupdat1ep")) {
            paramName = ".backupdat1ep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.backupdat1ep);
        }
        if (_paramPresentDict.get("backupdat2ep")) {
            paramName = ".backupdat2ep";
            CommandParamWriter.appendParam(paramName, Locale.ENGLISH, new StringBuilder(" "), sep, sb_command_json);
            sb_command_json.append(this.backupdat2ep);
        }

        return sb_command_json.toString();
    }

    /**
     * Reports COMMAND_IOTCONFIG as the type of this command.
     */
    @Override
    public COMMAND_TYPE getCommandType() {

        return COMMAND_TYPE.COMMAND_IOTCONFIG;
    }

	/**
	 * Getters return null for any endpoint not yet set or parsed; they do not consult the presence
	 * flags.
	 */
	public String getActivectrlep() {
		return this.activectrlep;
	}
	public String getActivedat1ep() {
		return this.activedat1ep;
	}
	public String getActivedat2ep() {
		return this.activedat2ep;
	}
	public String getActivemgmtep() {
		return this.activemgmtep;
	}
	public String getActivemgmtevtep() {
		return this.activemgmtevtep;
	}
	public String getBackupctrlep() {
		return this.backupctrlep;
	}
	public String getBackupdat1ep() {
		return this.backupdat1ep;
	}
	public String getBackupdat2ep() {
		return this.backupdat2ep;
	}
	public String getBackupmgmtep() {
		return this.backupmgmtep;
	}
	public String getBackupmgmtevtep() {
		return this.backupmgmtevtep;
	}

    /**
     * Setters ignore null, so neither the field nor its flag can be cleared through them once set.
     * Any non-null string, including an empty one, marks the parameter present, and ToString will
     * then write the name with an empty value.
     */
    public void setActivectrlep(String activectrlep) {

        if (null != activectrlep) {
            _paramPresentDict.put("activectrlep", true);
            this.activectrlep = activectrlep;
        }
    }
    public void setActivedat1ep(String activedat1ep) {

        if (null != activedat1ep) {
            _paramPresentDict.put("activedat1ep", true);
            this.activedat1ep = activedat1ep;
        }
    }
    public void setActivedat2ep(String activedat2ep) {

        if (null != activedat2ep) {
            _paramPresentDict.put("activedat2ep", true);
            this.activedat2ep = activedat2ep;
        }
    }
    public void setActivemgmtep(String activemgmtep) {

        if (null != activemgmtep) {
            _paramPresentDict.put("activemgmtep", true);
            this.activemgmtep = activemgmtep;
        }
    }
    public void setActivemgmtevtep(String activemgmtevtep) {

        if (null != activemgmtevtep) {
            _paramPresentDict.put("activemgmtevtep", true);
            this.activemgmtevtep = activemgmtevtep;
        }
    }
    public void setBackupctrlep(String backupctrlep) {

        if (null != backupctrlep) {
            _paramPresentDict.put("backupctrlep", true);
            this.backupctrlep = backupctrlep;
        }
    }
    public void setBackupdat1ep(String backupdat1ep) {

        if (null != backupdat1ep) {
            _paramPresentDict.put("backupdat1ep", true);
            this.backupdat1ep = backupdat1ep;
        }
    }
    public void setBackupdat2ep(String backupdat2ep) {

        if (null != backupdat2ep) {
            _paramPresentDict.put("backupdat2ep", true);
            this.backupdat2ep = backupdat2ep;
        }
    }
    public void setBackupmgmtep(String backupmgmtep) {

        if (null != backupmgmtep) {
            _paramPresentDict.put("backupmgmtep", true);
            this.backupmgmtep = backupmgmtep;
        }
    }
    public void setBackupmgmtevtep(String backupmgmtevtep) {

        if (null != backupmgmtevtep) {
            _paramPresentDict.put("backupmgmtevtep", true);
            this.backupmgmtevtep = backupmgmtevtep;
        }
    }

}
