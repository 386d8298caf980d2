/*
 * Holds one Wi-Fi configuration request and renders it as command text. Callers pick the operation
 * and fill in whichever network fields apply, and ToString then emits only the fields that were
 * set. FromString recovers only the operation from a reply, by matching its name against
 * wifi_cmdmap. The three channel masks never go into the command text; they only feed
 * Get_channelListMaskEnum, which folds them into a band number.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.api3.ENUM_WIFI_CHANNELBAND_TYPE;
import com.zebra.rfid.api3.ENUM_WIFI_COMMAND_TYPE;

import java.util.EnumMap;
import java.util.Locale;

/**
 * Wi-Fi configuration of the reader: one operation (".option list", "status", "scan", ...), with
 * the network name and password, a hidden-network flag, the network's security settings, and
 * the allowed channel masks of the 2.4 GHz, 5 GHz non-DFS and 5 GHz DFS bands.
 */
public class Command_Wpaconfig extends Command {
    public static final String commandName = "wpaconfig";

    /** The reader's name of each operation, which its reply repeats. */
    public EnumMap<ENUM_WIFI_COMMAND_TYPE, String> wifi_cmdmap = new EnumMap<ENUM_WIFI_COMMAND_TYPE, String>(ENUM_WIFI_COMMAND_TYPE.class);

    /**
     * Null until set or parsed; while it is null, ToString emits no .option node.
     */
    private ENUM_WIFI_COMMAND_TYPE command;
    private String ssid;
    private String password;
    /**
     * Only ever switched on here; once enabled, every later ToString adds .hidden.
     */
    private boolean hiddenProfile;
    private Param_WifiConfig wifiConfig;
    private ENUM_WIFI_CHANNELBAND_TYPE channelBand;
    private String channelMask2_4Gz;
    private String channelMask5GzNoDFS;
    private String channelMask5GzDFS;

    /**
     * The map must be filled before FromString or ToString runs, since both look operations up in
     * it. The operation names differ even when case is ignored, so at most one can match a parsed
     * option.
     */
    public Command_Wpaconfig() {
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_GET_CERTIFICATES, "certificates");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_lISTBSS, "list");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_GETSTATUS, "status");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_PREFERRED, "preferred");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_ADDBSS, "addbss");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_SAVEBSS, "savebss");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_DELETEBSS, "deletebss");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_SETCONFIG, "setconfig");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_SCAN, "scan");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_DISCONNECT, "disconnect");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_CONNECT, "connect");
    }

    public void set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE command) {
        this.command = command;
    }

    public void set_wifissid(String ssid) {
        this.ssid = ssid;
    }

    public void set_wifipassword(String password) {
        this.password = password;
    }

    public void enableWifiHiddenProfileStatus() {
        this.hiddenProfile = true;
    }

    public void set_paramwificonfig(Param_WifiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public void set_wpachannelband(ENUM_WIFI_CHANNELBAND_TYPE channelBand) {
        this.channelBand = channelBand;
    }

    public void set_channelMask2_4Gz(String mask) {
        this.channelMask2_4Gz = mask;
    }

    public void set_channelMask5GzNoDFS(String mask) {
        this.channelMask5GzNoDFS = mask;
    }

    public void set_channelMask5GzDFS(String mask) {
        this.channelMask5GzDFS = mask;
    }

    /**
     * The band number (as EnableWpaChannelBand takes it) of the channel masks set: 1 for
     * 2.4 GHz, plus 2 for 5 GHz non-DFS, plus 4 for 5 GHz DFS, for each band whose mask allows a
     * channel; 0 when channelList is empty.
     */
    public int Get_channelListMaskEnum(String channelList) {
        if (channelList == null || channelList.isEmpty()) {
            return 0;
        }
        // The bits are combined with OR, so each band adds its own bit: masks "0x3", null and
        // "0x10" give 1 | 0 | 4 = 5.
        return (allowsChannel(channelMask2_4Gz) ? 1 : 0)
                | (allowsChannel(channelMask5GzNoDFS) ? 2 : 0)
                | (allowsChannel(channelMask5GzDFS) ? 4 : 0);
    }

    private static boolean allowsChannel(String mask) {
        // A mask allows a channel when anything is left after removing every '0', 'x' and 'X' and
        // trimming. For example, "0x000" becomes empty and gives false, while "0x01" leaves "1"
        // and gives true.
        return mask != null && mask.replace("0", "").replace("x", "").replace("X", "").trim().length() > 0;
    }

    /**
     * Reads the operation name back from ".option name".
     */
    @Override
    public void FromString(String commandText) {
        String[] nodes = commandText.split(",")[0].split("\\.");
        String option = ASCIIUtil.GetNodeValue(nodes, "option");
        // An absent option gives null, which equalsIgnoreCase never matches, so command keeps its
        // earlier value.
        for (ENUM_WIFI_COMMAND_TYPE type : wifi_cmdmap.keySet()) {
            if (wifi_cmdmap.get(type).equalsIgnoreCase(option)) {
                command = type;
            }
        }
    }

    @Override
    public String ToString() {
        StringBuilder text = new StringBuilder(commandName.toLowerCase(Locale.ENGLISH));
        if (command != null) {
            text.append(" .option ").append(wifi_cmdmap.get(command));
        }
        if (ssid != null) {
            text.append(" .ssid ").append(ssid);
        }
        if (password != null) {
            text.append(" .password ").append(password);
        }
        if (hiddenProfile) {
            text.append(" .hidden");
        }
        if (wifiConfig != null) {
            // The security settings' own text is appended as it is, with no separator added here.
            text.append(wifiConfig.ToString());
        }
        if (channelBand != null) {
            // The enum's value is sent one higher, so a band whose getValue is 0 goes out as
            // ".band 1".
            text.append(" .band ").append(channelBand.getValue() + 1);
        }
        return text.toString();
    }

    @Override
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_WPACONFIG;
    }
}
