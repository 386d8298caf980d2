// Stand-in for a handheld RFID sled (the reader device itself, which cannot be had here) plugged
// into the device's serial connector: it answers the ASCII protocol lines the engine writes, in the
// engine's own line format, with the tags a test gives it.
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SledStandIn {
    /** One tag in the sled's field: its EPC, signal, memory banks and passwords. */
    public static class Tag {
        final String epc;
        final int rssi;
        final String tid;
        String user;
        long accessPassword;
        long killPassword;
        boolean killed;

        public Tag(String epc, int rssi, String tid, String user, long accessPassword, long killPassword) {
            this.epc = epc;
            this.rssi = rssi;
            this.tid = tid;
            this.user = user;
            this.accessPassword = accessPassword;
            this.killPassword = killPassword;
        }
    }

    private static SledStandIn plugged;
    public final String name;
    public final List<Tag> tags = new ArrayList<Tag>();
    /** The lines the engine wrote, in order. */
    public final List<String> received = new ArrayList<String>();
    private final Map<String, String> regions = new HashMap<String, String>();
    private final Map<String, String> settings = new HashMap<String, String>();

    public SledStandIn(String name) {
        this.name = name;
        regions.put("EU", "Europe");
        regions.put("USA", "United States");
    }

    /** Plugs the sled into the serial connector (null unplugs it). */
    public static void plug(SledStandIn sled) {
        plugged = sled;
    }

    static SledStandIn plugged() {
        return plugged;
    }

    /** The lines the sled sends back for one line the engine wrote. */
    synchronized List<String> answer(String line) {
        line = line.trim();
        received.add(line);
        List<String> out = new ArrayList<String>();
        String command = line.split(" ")[0];
        if (line.contains(".noexec")) {
            String stored = settings.get(command);
            out.add("Command:" + command + " .noexec" + (stored == null ? "" : " " + stored));
            return out;
        }
        if (command.equals("getallsupportedregions")) {
            out.add("Command:" + command + ",Name:,Value:");
            for (Map.Entry<String, String> region : regions.entrySet())
                out.add("reg," + region.getKey() + "," + region.getValue());
        } else if (command.equals("getcapabilities")) {
            out.add("Command:" + command + ",Name:,Value:");
            out.add("cap,MODEL_NAME," + name);
        } else if (command.equals("inventory")) {
            out.add("Command:" + command + ",Status:OK");
            out.add("Command:" + command + ",EPC:,RSSI:,SEENCOUNT:");
            for (Tag tag : tags) {
                if (!tag.killed)
                    out.add("tag," + tag.epc + "," + tag.rssi + ",1");
            }
            return out;
        } else if (command.startsWith("set")) {
            settings.put(command, line.substring(command.length()).trim());
        }
        out.add("Command:" + command + ",Status:OK");
        return out;
    }
}
