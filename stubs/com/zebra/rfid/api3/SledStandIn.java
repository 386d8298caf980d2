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
        String epc;
        final int rssi;
        final String tid;
        String user;
        long accessPassword;
        long killPassword;
        boolean killed;
        /** The lock state of each area (killpwd, accesspwd, epcmem, tidmem, usermem) last set. */
        public final Map<String, String> locks = new HashMap<String, String>();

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
    /** Where the sled's unsolicited lines go while it is connected (the serial port). */
    API3Service.SerialDataHandler port;
    /** The EPC (prefix) the last access criteria select; null selects every tag. */
    private String selected;
    /** The select records last written: each the options of one record (bank, start bit, bit count, pattern). */
    private final List<Map<String, String>> selectRecords = new ArrayList<Map<String, String>>();

    public SledStandIn(String name) {
        this.name = name;
        regions.put("EU", "Europe");
        regions.put("USA", "United States");
        settings.put("setregulatory", ".region USA .hoppingon .enabledchannels 915250");
        // Gen2 query: tag population 32, session S1, target A, select all
        settings.put("setqueryparams", ".population 32 .querysession 1 .querytarget 0 .queryselect 2");
    }

    /** Plugs the sled into the serial connector (null unplugs it). */
    public static void plug(SledStandIn sled) {
        plugged = sled;
    }

    static SledStandIn plugged() {
        return plugged;
    }

    /** The sled's trigger is pressed or released: it tells the connected host. */
    public void trigger(boolean pressed) {
        if (port != null)
            port.dataReceivedFromPort("Notification:TriggerEvent,TriggerValue:" + (pressed ? "press" : "release") + ",TriggerType:rfid");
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
            // transmit power from 0 to 30.0 dBm in 0.1 dB steps
            out.add("cap,MIN_POWER,0");
            out.add("cap,MAX_POWER,300");
            out.add("cap,POWER_STEPS,10");
        } else if (command.equals("getregion")) {
            String region = options(line).get("region");
            out.add("Command:" + command + ",Region:,HoppingConfigurable:,SupportedChannels:");
            out.add("Region:" + region + ",HoppingConfigurable:" + region.equals("USA") + ",SupportedChannels:" + channels(region));
        } else if (command.equals("inventory")) {
            out.add("Command:" + command + ",Status:OK");
            out.add("Command:" + command + ",EPC:,RSSI:,SEENCOUNT:");
            for (Tag tag : tags) {
                if (!tag.killed && (!line.contains(".doselect") || selects(tag)))
                    out.add("tag," + tag.epc + "," + tag.rssi + ",1");
            }
            return out;
        } else if (command.equals("locatetag")) {
            // the located tag's proximity in percent, from its signal (-100 dBm far, 0 dBm at the antenna)
            String epc = options(line).get("epc");
            out.add("Command:" + command + ",Status:OK");
            out.add("Command:" + command + ",TagNumber:,Proximitypercent:");
            for (Tag tag : tags) {
                if (!tag.killed && tag.epc.equalsIgnoreCase(epc))
                    out.add("loc,1," + Math.max(0, Math.min(100, 100 + tag.rssi)));
            }
            return out;
        } else if (command.equals("read") || command.equals("write") || command.equals("lock") || command.equals("kill")) {
            return access(command, options(line));
        } else if (command.startsWith("set")) {
            if (command.equals("setaccesscriteria"))
                selected = options(line).get("filter1data");
            if (command.equals("setselectrecords")) {
                selectRecords.clear();
                for (String record : line.split(" (?=\\.maskbank )"))
                    if (record.startsWith(".maskbank"))
                        selectRecords.add(options(" " + record));
            }
            // a region set without its channels uses all the region's channels
            if (command.equals("setregulatory") && !line.contains(".enabledchannels"))
                line += " .enabledchannels " + channels(options(line).get("region"));
            settings.put(command, line.substring(command.length()).trim());
        }
        out.add("Command:" + command + ",Status:OK");
        return out;
    }

    /** The channels (kHz) of a region the sled supports. */
    private static String channels(String region) {
        return "USA".equals(region) ? "902750 915250 927250" : "865700 866300 866900 867500";
    }

    /** The ".name value" options of a command line (a flag has an empty value). */
    private static Map<String, String> options(String line) {
        Map<String, String> options = new HashMap<String, String>();
        for (String part : line.split(" \\.")) {
            String[] pair = part.trim().split(" ", 2);
            options.put(pair[0], pair.length > 1 ? pair[1].trim() : "");
        }
        return options;
    }

    /** Whether a tag's memory matches every select record: the pattern's first bits at the record's bit position. */
    private boolean selects(Tag tag) {
        for (Map<String, String> record : selectRecords) {
            String memory = bits(memory(tag, Integer.parseInt(record.get("maskbank"))));
            String pattern = bits(record.get("matchpattern")).substring(0, Integer.parseInt(record.get("matchlength")));
            if (!memory.startsWith(pattern, Integer.parseInt(record.get("maskstartpos"))))
                return false;
        }
        return true;
    }

    /** Hex digits as a string of bits. */
    private static String bits(String hex) {
        StringBuilder bits = new StringBuilder();
        for (char digit : hex.toCharArray())
            bits.append(String.format("%4s", Integer.toBinaryString(Character.digit(digit, 16))).replace(' ', '0'));
        return bits.toString();
    }

    /**
     * One access operation on the selected tags: the command is accepted, then each tag answers
     * with its result (success, or the reader's text of the failure), then the operation stops.
     */
    private List<String> access(String command, Map<String, String> options) {
        List<String> out = new ArrayList<String>();
        out.add("Command:" + command + ",Status:OK");
        out.add("Command:" + command + ",EPC:,OPERATION:,BANK:,DATA:,WORDS:,RESULT:");
        long password = options.containsKey("password") ? Long.parseLong(options.get("password"), 16) : 0;
        int bank = options.containsKey("bank") ? Integer.parseInt(options.get("bank")) : 1;
        int offset = options.containsKey("offset") ? Integer.parseInt(options.get("offset")) : 0;
        for (Tag tag : tags) {
            if (tag.killed || (selected != null && !tag.epc.toUpperCase().startsWith(selected.toUpperCase())))
                continue;
            // the tag answers with the EPC it had when the operation began
            String epc = tag.epc;
            String data = "";
            int words = 0;
            // the engine reads the success of a lock or kill as "ok", of a read or write as ACCESS_SUCCESS
            String result = command.equals("lock") || command.equals("kill") ? "ok" : "ACCESS_SUCCESS";
            // Every operation fails unless the given password matches the tag's access password, a
            // read included. A Gen2 tag, by contrast, lets its unlocked memory be read and written
            // without any password.
            if (command.equals("kill") ? password != tag.killPassword || password == 0 : password != tag.accessPassword) {
                result = "tag access password incorrect";
            } else if (command.equals("read")) {
                String memory = memory(tag, bank);
                int length = options.containsKey("length") ? Integer.parseInt(options.get("length")) : 0;
                int end = length == 0 ? memory.length() : Math.min(memory.length(), (offset + length) * 4);
                data = offset * 4 < end ? memory.substring(offset * 4, end) : "";
            } else if (command.equals("write")) {
                data = options.get("data");
                words = data.length() / 4;
                String memory = memory(tag, bank);
                while (memory.length() < offset * 4 + data.length())
                    memory += "0";
                setMemory(tag, bank, memory.substring(0, offset * 4) + data + memory.substring(offset * 4 + data.length()));
            } else if (command.equals("lock")) {
                // Lock states are only recorded here, and later writes ignore them. A Gen2 tag
                // refuses writes to a permalocked bank, and refuses writes to a locked bank unless
                // it is in the secured state.
                for (String area : new String[]{"killpwd", "accesspwd", "epcmem", "tidmem", "usermem"}) {
                    if (options.containsKey(area))
                        tag.locks.put(area, options.get(area));
                }
            } else {
                tag.killed = true;
            }
            out.add("tag," + epc + "," + command + "," + MEMORY_BANK.GetMemoryBankValue(bank) + "," + data + "," + words + "," + result);
        }
        out.add("Notification:StopOperation");
        return out;
    }

    /** A memory bank as hex words: reserved (kill then access password), EPC (CRC, PC, EPC), TID, user. */
    private static String memory(Tag tag, int bank) {
        switch (bank) {
            case 0:
                return String.format("%08X%08X", tag.killPassword, tag.accessPassword);
            case 1:
                // The CRC word is always 0000 here. A Gen2 tag's EPC bank starts with a CRC-16
                // computed over its PC word and EPC.
                return "0000" + String.format("%04X", (tag.epc.length() / 4) << 11) + tag.epc;
            case 2:
                return tag.tid;
            default:
                return tag.user;
        }
    }

    private static void setMemory(Tag tag, int bank, String memory) {
        if (bank == 0) {
            tag.killPassword = Long.parseLong(memory.substring(0, 8), 16);
            tag.accessPassword = Long.parseLong(memory.substring(8, 16), 16);
        } else if (bank == 1) {
            // the EPC is as long as the PC word says
            tag.epc = memory.substring(8, Math.min(memory.length(), 8 + (Integer.parseInt(memory.substring(4, 8), 16) >> 11) * 4));
        } else if (bank == 3) {
            tag.user = memory;
        }
    }
}
