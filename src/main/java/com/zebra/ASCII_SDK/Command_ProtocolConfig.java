/*
 * Collects the on/off echo and notification flags of the protocolconfig command and turns them
 * into command text. Every flag has a setter that also marks it present in a shared map.
 * FromString marks a flag present and true when its name appears in a reply. ToString writes the
 * name of each flag that is both present and true, in the order the fields are declared. No flag
 * can be sent as false, because a false value only records presence; the command reports
 * NON_CONFIG as its type.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sets echo and which notifications the reader sends.
 */
public class Command_ProtocolConfig extends Command {
    public static final String commandName = "protocolconfig";

    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Twenty-three flags follow, all false by default. Each one is paired with a map key of the
     * same spelling that the constructor, its setter, FromString and ToString all use, so renaming
     * a field means renaming its string key in all four places.
     */
    private boolean EchoOff;
    private boolean Inctriggereventnotify;
    private boolean Exctriggereventnotify;
    private boolean IncDatabaseEventNotify;
    private boolean ExcDatabaseEventNotify;
    private boolean IncOperEndSummaryNotify;
    private boolean ExcOperEndSummaryNotify;
    private boolean IncPowerEventNotify;
    private boolean ExcPowerEventNotify;
    private boolean IncRadioerrorEventNotify;
    private boolean ExcRadioerrorEventNotify;
    private boolean IncTemperatureEventNotify;
    private boolean ExcTemperatureEventNotify;
    private boolean IncWpaEventNotify;
    private boolean ExcWpaEventNotify;
    private boolean IncBatchmodeEventNotify;
    private boolean ExcBatchmodeEventNotify;
    private boolean IncBatteryEventNotify;
    private boolean ExcBatteryEventNotify;
    private boolean IncStartOperationNotify;
    private boolean ExcStartOperationNotify;
    private boolean IncStopOperationNotify;
    private boolean ExcStopOperationNotify;

    /**
     * Seeding every key false lets ToString unbox get() without a null check. A new flag added
     * without a key here makes get() return null, and unboxing that throws NullPointerException.
     */
    public Command_ProtocolConfig() {
        _paramPresentDict.put("EchoOff", false);
        _paramPresentDict.put("Inctriggereventnotify", false);
        _paramPresentDict.put("Exctriggereventnotify", false);
        _paramPresentDict.put("IncDatabaseEventNotify", false);
        _paramPresentDict.put("ExcDatabaseEventNotify", false);
        _paramPresentDict.put("IncOperEndSummaryNotify", false);
        _paramPresentDict.put("ExcOperEndSummaryNotify", false);
        _paramPresentDict.put("IncPowerEventNotify", false);
        _paramPresentDict.put("ExcPowerEventNotify", false);
        _paramPresentDict.put("IncRadioerrorEventNotify", false);
        _paramPresentDict.put("ExcRadioerrorEventNotify", false);
        _paramPresentDict.put("IncTemperatureEventNotify", false);
        _paramPresentDict.put("ExcTemperatureEventNotify", false);
        _paramPresentDict.put("IncWpaEventNotify", false);
        _paramPresentDict.put("ExcWpaEventNotify", false);
        _paramPresentDict.put("IncBatchmodeEventNotify", false);
        _paramPresentDict.put("ExcBatchmodeEventNotify", false);
        _paramPresentDict.put("IncBatteryEventNotify", false);
        _paramPresentDict.put("ExcBatteryEventNotify", false);
        _paramPresentDict.put("IncStartOperationNotify", false);
        _paramPresentDict.put("ExcStartOperationNotify", false);
        _paramPresentDict.put("IncStopOperationNotify", false);
        _paramPresentDict.put("ExcStopOperationNotify", false);
    }

    /**
     * Example: setEchoOff(true) makes ToString return "protocolconfig .echooff". setEchoOff(false)
     * makes it return just "protocolconfig", even though the flag now counts as present.
     */
    public void setEchoOff(boolean value) {
        _paramPresentDict.put("EchoOff", true);
        this.EchoOff = value;
    }

    /**
     * Returns only the stored value; whether the flag is sent also depends on its presence entry.
     */
    public boolean getEchoOff() {
        return EchoOff;
    }

    /**
     * Nothing stops this flag and Exctriggereventnotify from both being true. ToString then writes
     * both names, the Inc one first.
     */
    public void setInctriggereventnotify(boolean value) {
        _paramPresentDict.put("Inctriggereventnotify", true);
        this.Inctriggereventnotify = value;
    }

    public boolean getInctriggereventnotify() {
        return Inctriggereventnotify;
    }

    public void setExctriggereventnotify(boolean value) {
        _paramPresentDict.put("Exctriggereventnotify", true);
        this.Exctriggereventnotify = value;
    }

    public boolean getExctriggereventnotify() {
        return Exctriggereventnotify;
    }

    /**
     * Example: setIncDatabaseEventNotify(true) adds " .incdatabaseeventnotify" to the text, right
     * after the trigger names if those are set.
     */
    public void setIncDatabaseEventNotify(boolean value) {
        _paramPresentDict.put("IncDatabaseEventNotify", true);
        this.IncDatabaseEventNotify = value;
    }

    public boolean getIncDatabaseEventNotify() {
        return IncDatabaseEventNotify;
    }

    public void setExcDatabaseEventNotify(boolean value) {
        _paramPresentDict.put("ExcDatabaseEventNotify", true);
        this.ExcDatabaseEventNotify = value;
    }

    public boolean getExcDatabaseEventNotify() {
        return ExcDatabaseEventNotify;
    }

    /**
     * Example: setIncOperEndSummaryNotify(true) adds " .incopersummarynotify"-style text built
     * from the full key, here " .incoperendsummarynotify".
     */
    public void setIncOperEndSummaryNotify(boolean value) {
        _paramPresentDict.put("IncOperEndSummaryNotify", true);
        this.IncOperEndSummaryNotify = value;
    }

    public boolean getIncOperEndSummaryNotify() {
        return IncOperEndSummaryNotify;
    }

    public void setExcOperEndSummaryNotify(boolean value) {
        _paramPresentDict.put("ExcOperEndSummaryNotify", true);
        this.ExcOperEndSummaryNotify = value;
    }

    public boolean getExcOperEndSummaryNotify() {
        return ExcOperEndSummaryNotify;
    }

    /**
     * Example: after setIncPowerEventNotify(true) and setExcBatteryEventNotify(true) the text is
     * "protocolconfig .incpowereventnotify .excbatteryeventnotify". Power comes before battery
     * because of ToString's fixed order, not the order of the setter calls.
     */
    public void setIncPowerEventNotify(boolean value) {
        _paramPresentDict.put("IncPowerEventNotify", true);
        this.IncPowerEventNotify = value;
    }

    public boolean getIncPowerEventNotify() {
        return IncPowerEventNotify;
    }

    public void setExcPowerEventNotify(boolean value) {
        _paramPresentDict.put("ExcPowerEventNotify", true);
        this.ExcPowerEventNotify = value;
    }

    public boolean getExcPowerEventNotify() {
        return ExcPowerEventNotify;
    }

    /**
     * Calling a setter a second time only overwrites the value; the presence entry stays true,
     * because no method in this class ever sets it back to false.
     */
    public void setIncRadioerrorEventNotify(boolean value) {
        _paramPresentDict.put("IncRadioerrorEventNotify", true);
        this.IncRadioerrorEventNotify = value;
    }

    public boolean getIncRadioerrorEventNotify() {
        return IncRadioerrorEventNotify;
    }

    public void setExcRadioerrorEventNotify(boolean value) {
        _paramPresentDict.put("ExcRadioerrorEventNotify", true);
        this.ExcRadioerrorEventNotify = value;
    }

    public boolean getExcRadioerrorEventNotify() {
        return ExcRadioerrorEventNotify;
    }

    /**
     * Like every setter here, this one takes effect only when ToString runs next. The text is
     * built fresh from the fields each time and is not cached.
     */
    public void setIncTemperatureEventNotify(boolean value) {
        _paramPresentDict.put("IncTemperatureEventNotify", true);
        this.IncTemperatureEventNotify = value;
    }

    public boolean getIncTemperatureEventNotify() {
        return IncTemperatureEventNotify;
    }

    public void setExcTemperatureEventNotify(boolean value) {
        _paramPresentDict.put("ExcTemperatureEventNotify", true);
        this.ExcTemperatureEventNotify = value;
    }

    public boolean getExcTemperatureEventNotify() {
        return ExcTemperatureEventNotify;
    }

    /**
     * Example: setIncWpaEventNotify(true) followed by setIncWpaEventNotify(false) leaves the name
     * out of the text, while the getter returns false and the entry stays present.
     */
    public void setIncWpaEventNotify(boolean value) {
        _paramPresentDict.put("IncWpaEventNotify", true);
        this.IncWpaEventNotify = value;
    }

    public boolean getIncWpaEventNotify() {
        return IncWpaEventNotify;
    }

    public void setExcWpaEventNotify(boolean value) {
        _paramPresentDict.put("ExcWpaEventNotify", true);
        this.ExcWpaEventNotify = value;
    }

    public boolean getExcWpaEventNotify() {
        return ExcWpaEventNotify;
    }

    /**
     * Example: setIncBatchmodeEventNotify(true) adds " .incbatchmodeeventnotify" after any wpa
     * names and before any battery names.
     */
    public void setIncBatchmodeEventNotify(boolean value) {
        _paramPresentDict.put("IncBatchmodeEventNotify", true);
        this.IncBatchmodeEventNotify = value;
    }

    public boolean getIncBatchmodeEventNotify() {
        return IncBatchmodeEventNotify;
    }

    public void setExcBatchmodeEventNotify(boolean value) {
        _paramPresentDict.put("ExcBatchmodeEventNotify", true);
        this.ExcBatchmodeEventNotify = value;
    }

    public boolean getExcBatchmodeEventNotify() {
        return ExcBatchmodeEventNotify;
    }

    /**
     * Example: setIncBatteryEventNotify(true) adds " .incbatteryeventnotify" to the text.
     */
    public void setIncBatteryEventNotify(boolean value) {
        _paramPresentDict.put("IncBatteryEventNotify", true);
        this.IncBatteryEventNotify = value;
    }

    public boolean getIncBatteryEventNotify() {
        return IncBatteryEventNotify;
    }

    public void setExcBatteryEventNotify(boolean value) {
        _paramPresentDict.put("ExcBatteryEventNotify", true);
        this.ExcBatteryEventNotify = value;
    }

    public boolean getExcBatteryEventNotify() {
        return ExcBatteryEventNotify;
    }

    /**
     * Example: setIncStartOperationNotify(true) adds " .incstartoperationnotify" near the end of
     * the text, before only the stop-operation names.
     */
    public void setIncStartOperationNotify(boolean value) {
        _paramPresentDict.put("IncStartOperationNotify", true);
        this.IncStartOperationNotify = value;
    }

    public boolean getIncStartOperationNotify() {
        return IncStartOperationNotify;
    }

    public void setExcStartOperationNotify(boolean value) {
        _paramPresentDict.put("ExcStartOperationNotify", true);
        this.ExcStartOperationNotify = value;
    }

    public boolean getExcStartOperationNotify() {
        return ExcStartOperationNotify;
    }

    /**
     * The stop-operation pair comes last in every method, so its names always close the command
     * text when set.
     */
    public void setIncStopOperationNotify(boolean value) {
        _paramPresentDict.put("IncStopOperationNotify", true);
        this.IncStopOperationNotify = value;
    }

    public boolean getIncStopOperationNotify() {
        return IncStopOperationNotify;
    }

    public void setExcStopOperationNotify(boolean value) {
        _paramPresentDict.put("ExcStopOperationNotify", true);
        this.ExcStopOperationNotify = value;
    }

    public boolean getExcStopOperationNotify() {
        return ExcStopOperationNotify;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // commandText must not be null, since split is called on it directly. Only flag names are
        // looked for among the dot-separated nodes, so no node value is read.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        // A flag that is found is set true and marked present. A flag that is not found keeps
        // whatever a setter or an earlier call gave it, so calling FromString on a reused object
        // merges with its state instead of replacing it.
        if (ASCIIUtil.IsNodePresent(nodes, "EchoOff")) {
            _paramPresentDict.put("EchoOff", true);
            EchoOff = true;
        }
        // Each name is tested on its own, so a reply may raise any mix of flags, both members of a
        // pair included.
        if (ASCIIUtil.IsNodePresent(nodes, "Inctriggereventnotify")) {
            _paramPresentDict.put("Inctriggereventnotify", true);
            Inctriggereventnotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "Exctriggereventnotify")) {
            _paramPresentDict.put("Exctriggereventnotify", true);
            Exctriggereventnotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncDatabaseEventNotify")) {
            _paramPresentDict.put("IncDatabaseEventNotify", true);
            IncDatabaseEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcDatabaseEventNotify")) {
            _paramPresentDict.put("ExcDatabaseEventNotify", true);
            ExcDatabaseEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncOperEndSummaryNotify")) {
            _paramPresentDict.put("IncOperEndSummaryNotify", true);
            IncOperEndSummaryNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcOperEndSummaryNotify")) {
            _paramPresentDict.put("ExcOperEndSummaryNotify", true);
            ExcOperEndSummaryNotify = true;
        }
        // Example: a reply whose part before the first comma names only IncPowerEventNotify sets
        // that flag and its presence entry, and leaves every other flag as it was.
        if (ASCIIUtil.IsNodePresent(nodes, "IncPowerEventNotify")) {
            _paramPresentDict.put("IncPowerEventNotify", true);
            IncPowerEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcPowerEventNotify")) {
            _paramPresentDict.put("ExcPowerEventNotify", true);
            ExcPowerEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncRadioerrorEventNotify")) {
            _paramPresentDict.put("IncRadioerrorEventNotify", true);
            IncRadioerrorEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcRadioerrorEventNotify")) {
            _paramPresentDict.put("ExcRadioerrorEventNotify", true);
            ExcRadioerrorEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncTemperatureEventNotify")) {
            _paramPresentDict.put("IncTemperatureEventNotify", true);
            IncTemperatureEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcTemperatureEventNotify")) {
            _paramPresentDict.put("ExcTemperatureEventNotify", true);
            ExcTemperatureEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncWpaEventNotify")) {
            _paramPresentDict.put("IncWpaEventNotify", true);
            IncWpaEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcWpaEventNotify")) {
            _paramPresentDict.put("ExcWpaEventNotify", true);
            ExcWpaEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncBatchmodeEventNotify")) {
            _paramPresentDict.put("IncBatchmodeEventNotify", true);
            IncBatchmodeEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcBatchmodeEventNotify")) {
            _paramPresentDict.put("ExcBatchmodeEventNotify", true);
            ExcBatchmodeEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncBatteryEventNotify")) {
            _paramPresentDict.put("IncBatteryEventNotify", true);
            IncBatteryEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcBatteryEventNotify")) {
            _paramPresentDict.put("ExcBatteryEventNotify", true);
            ExcBatteryEventNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncStartOperationNotify")) {
            _paramPresentDict.put("IncStartOperationNotify", true);
            IncStartOperationNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "ExcStartOperationNotify")) {
            _paramPresentDict.put("ExcStartOperationNotify", true);
            ExcStartOperationNotify = true;
        }
        if (ASCIIUtil.IsNodePresent(nodes, "IncStopOperationNotify")) {
            _paramPresentDict.put("IncStopOperationNotify", true);
            IncStopOperationNotify = true;
        }
        // After this last test, ToString would write back exactly the flags that were found true,
        // plus any set true before.
        if (ASCIIUtil.IsNodePresent(nodes, "ExcStopOperationNotify")) {
            _paramPresentDict.put("ExcStopOperationNotify", true);
            ExcStopOperationNotify = true;
        }
    }

    /**
     * The command text: the keyword, the attached parameter groups, then each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        // Each flag that follows adds " ." and then its lower-cased name, so the keyword and the
        // names are separated by a space and a dot.
        command.append(commandName.toLowerCase(Locale.ENGLISH));
        // A flag is written only when its presence entry and its value are both true. The && tests
        // presence first, and that entry is never null because the constructor seeded it.
        if (_paramPresentDict.get("EchoOff") && EchoOff) {
            command.append(" .").append("EchoOff".toLowerCase(Locale.ENGLISH));
        }
        // The key begins with a capital I. Lower-casing with Locale.ENGLISH turns it into a plain
        // i; under a Turkish default locale it would become a dotless i.
        if (_paramPresentDict.get("Inctriggereventnotify") && Inctriggereventnotify) {
            command.append(" .").append("Inctriggereventnotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("Exctriggereventnotify") && Exctriggereventnotify) {
            command.append(" .").append("Exctriggereventnotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncDatabaseEventNotify") && IncDatabaseEventNotify) {
            command.append(" .").append("IncDatabaseEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcDatabaseEventNotify") && ExcDatabaseEventNotify) {
            command.append(" .").append("ExcDatabaseEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncOperEndSummaryNotify") && IncOperEndSummaryNotify) {
            command.append(" .").append("IncOperEndSummaryNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcOperEndSummaryNotify") && ExcOperEndSummaryNotify) {
            command.append(" .").append("ExcOperEndSummaryNotify".toLowerCase(Locale.ENGLISH));
        }
        // Example: with only the power and battery flags of the Inc side set true, the result is
        // "protocolconfig .incpowereventnotify .incbatteryeventnotify".
        if (_paramPresentDict.get("IncPowerEventNotify") && IncPowerEventNotify) {
            command.append(" .").append("IncPowerEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcPowerEventNotify") && ExcPowerEventNotify) {
            command.append(" .").append("ExcPowerEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncRadioerrorEventNotify") && IncRadioerrorEventNotify) {
            command.append(" .").append("IncRadioerrorEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcRadioerrorEventNotify") && ExcRadioerrorEventNotify) {
            command.append(" .").append("ExcRadioerrorEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncTemperatureEventNotify") && IncTemperatureEventNotify) {
            command.append(" .").append("IncTemperatureEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcTemperatureEventNotify") && ExcTemperatureEventNotify) {
            command.append(" .").append("ExcTemperatureEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncWpaEventNotify") && IncWpaEventNotify) {
            command.append(" .").append("IncWpaEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcWpaEventNotify") && ExcWpaEventNotify) {
            command.append(" .").append("ExcWpaEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncBatchmodeEventNotify") && IncBatchmodeEventNotify) {
            command.append(" .").append("IncBatchmodeEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcBatchmodeEventNotify") && ExcBatchmodeEventNotify) {
            command.append(" .").append("ExcBatchmodeEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncBatteryEventNotify") && IncBatteryEventNotify) {
            command.append(" .").append("IncBatteryEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcBatteryEventNotify") && ExcBatteryEventNotify) {
            command.append(" .").append("ExcBatteryEventNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncStartOperationNotify") && IncStartOperationNotify) {
            command.append(" .").append("IncStartOperationNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcStartOperationNotify") && ExcStartOperationNotify) {
            command.append(" .").append("ExcStartOperationNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("IncStopOperationNotify") && IncStopOperationNotify) {
            command.append(" .").append("IncStopOperationNotify".toLowerCase(Locale.ENGLISH));
        }
        if (_paramPresentDict.get("ExcStopOperationNotify") && ExcStopOperationNotify) {
            command.append(" .").append("ExcStopOperationNotify".toLowerCase(Locale.ENGLISH));
        }
        // If no flag is both present and true, the result is the bare keyword "protocolconfig".
        return command.toString();
    }

    /**
     * Reported as NON_CONFIG, the same type the read, reset and purgetags commands use.
     */
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.NON_CONFIG;
    }
}
