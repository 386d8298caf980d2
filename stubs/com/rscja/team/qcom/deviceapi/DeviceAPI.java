package com.rscja.team.qcom.deviceapi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the vendor's JNI device API of the built-in UART UHF module (qcom devices; the mtk
 * class extends it). Only the members the app calls. It emulates the module: a port that opens
 * when a module is on it (PORTS, or a device node that exists), power, region, Gen2 and read-mode
 * settings, a select filter, LEDs and antenna state, and an RF field of Gen2 tags (FIELD) with
 * their four memory banks, which inventory, read, write, block write, lock and kill work on.
 * Replies use the module's layouts: char arrays [status, length, data...], inventory frames
 * [len][PC 2][EPC][data length 2][data][RSSI 2][antenna 2].
 */
public class DeviceAPI {
    /** Error status of a failed tag access (no tag, wrong password, bad address, killed). */
    public static final int ERR_TAG = 0x10;
    /** Length of one inventory round, in ms. */
    public static final int ROUND_MS = 50;

    /** The tags in the field of the antenna. */
    public static final List<Tag> FIELD = new ArrayList<>();
    /** UART ports a module is wired to (besides device nodes that exist). */
    public static final Set<String> PORTS = new HashSet<>();

    /** A Gen2 tag: banks 0 reserved (kill + access password), 1 EPC (CRC, PC, EPC), 2 TID, 3 USER. */
    public static class Tag {
        public final byte[][] banks = new byte[4][];
        public boolean killed;
        public byte[] lock = new byte[3];
        /** Signal strength in dBm, e.g. -55.5. */
        public double rssi = -55.5;

        public Tag(String epcHex, String tidHex, String userHex) {
            byte[] epc = hex(epcHex);
            banks[0] = new byte[8];
            banks[1] = new byte[4 + epc.length];
            int pc = (epc.length / 2) << 11;
            banks[1][2] = (byte) (pc >> 8);
            banks[1][3] = (byte) pc;
            System.arraycopy(epc, 0, banks[1], 4, epc.length);
            banks[2] = hex(tidHex);
            banks[3] = hex(userHex);
        }

        byte[] epc() {
            return Arrays.copyOfRange(banks[1], 4, banks[1].length);
        }
    }

    private static DeviceAPI instance;

    private boolean initialized;
    private boolean open;
    private boolean inventory;
    private int cursor;
    private long roundStart;
    private char power = 30;
    private char region = 1;
    private final char[] gen2 = {0, 0, 0, 4, 4, 0, 15, 1, 0, 0, 0, 0, 0, 0};
    private int readMode;
    private int userPtr;
    private int userLen;
    private int filterBank = 1;
    private int filterPtr;
    private int filterBits;
    private byte[] filterData = new byte[0];
    private final Map<Integer, Integer> leds = new HashMap<>();

    public static synchronized DeviceAPI a() {
        if (instance == null) {
            instance = new DeviceAPI();
        }
        return instance;
    }

    static byte[] hex(String s) {
        s = s == null ? "" : s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] bytes(char[] c) {
        byte[] b = new byte[c == null ? 0 : c.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) c[i];
        }
        return b;
    }

    private static char[] reply(int status, byte[] data) {
        char[] r = new char[2 + data.length];
        r[0] = (char) status;
        r[1] = (char) data.length;
        for (int i = 0; i < data.length; i++) {
            r[2 + i] = (char) (data[i] & 0xFF);
        }
        return r;
    }

    private static boolean bitsMatch(byte[] bank, int ptr, int bits, byte[] data) {
        for (int i = 0; i < bits; i++) {
            int p = ptr + i;
            if (p / 8 >= bank.length || i / 8 >= data.length) {
                return false;
            }
            int a = (bank[p / 8] >> (7 - p % 8)) & 1;
            int b = (data[i / 8] >> (7 - i % 8)) & 1;
            if (a != b) {
                return false;
            }
        }
        return true;
    }

    private List<Tag> matching(int bank, int ptr, int bits, byte[] data) {
        List<Tag> out = new ArrayList<>();
        synchronized (FIELD) {
            for (Tag t : FIELD) {
                if (!t.killed && (bits <= 0 || bank < 0 || bank > 3 || bitsMatch(t.banks[bank], ptr, bits, data))) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** The selected tag, when the access password fits it (a zero password opens a tag without one). */
    private Tag access(char[] pwd, int bank, int ptr, int bits, char[] sel) {
        if (!open) {
            return null;
        }
        List<Tag> tags = matching(bank, ptr, bits, bytes(sel));
        if (tags.isEmpty()) {
            return null;
        }
        Tag t = tags.get(0);
        byte[] p = bytes(pwd);
        byte[] acc = Arrays.copyOfRange(t.banks[0], 4, 8);
        boolean none = Arrays.equals(acc, new byte[4]);
        return none || Arrays.equals(acc, Arrays.copyOf(p, 4)) ? t : null;
    }

    private static boolean write(Tag t, int bank, int wordPtr, int words, char[] data) {
        if (t == null || bank < 0 || bank > 3 || data == null || data.length < words * 2) {
            return false;
        }
        byte[] b = t.banks[bank];
        if ((wordPtr + words) * 2 > b.length) {
            return false;
        }
        for (int i = 0; i < words * 2; i++) {
            b[wordPtr * 2 + i] = (byte) data[i];
        }
        return true;
    }

    public int UHFInit(String model) {
        initialized = true;
        return 0;
    }

    public int UHFFree(String model) {
        initialized = false;
        open = false;
        inventory = false;
        return 0;
    }

    /** Opens the module's UART; -1 when the module is not initialized or no module is on the port. */
    public int UHFOpenAndConnect(String uartPath) {
        if (!initialized || uartPath == null || !(PORTS.contains(uartPath) || new File(uartPath).exists())) {
            return -1;
        }
        open = true;
        return 0;
    }

    public int UHFCloseAndDisconnect() {
        open = false;
        inventory = false;
        return 0;
    }

    public int UHFSetPower(char p) {
        if (!open || p < 1 || p > 33) {
            return -1;
        }
        power = p;
        return 0;
    }

    public char[] UHFGetPower() {
        return open ? new char[]{0, power} : new char[]{1};
    }

    public int UHFSetFrequency_EX(char mode) {
        if (!open) {
            return -1;
        }
        region = mode;
        return 0;
    }

    public char[] UHFGetFrequency_Ex() {
        return open ? new char[]{0, region} : new char[]{1};
    }

    public char[] GetGen2() {
        if (!open) {
            return new char[]{1};
        }
        char[] r = new char[2 + gen2.length];
        r[1] = (char) gen2.length;
        System.arraycopy(gen2, 0, r, 2, gen2.length);
        return r;
    }

    public int SetGen2(char target, char action, char t, char q, char startQ, char minQ, char maxQ, char dr,
                       char coding, char p, char sel, char session, char g, char linkFrequency) {
        if (!open) {
            return -1;
        }
        char[] v = {target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, g, linkFrequency};
        System.arraycopy(v, 0, gen2, 0, v.length);
        return 0;
    }

    /** Mode 0: EPC; 1: EPC and TID; 2: EPC, TID and USER from word ptr, len words. */
    public int UHFSetEPCUserMode(char mode, int ptr, int len, int unused) {
        if (!open || mode > 2) {
            return -1;
        }
        readMode = mode;
        userPtr = ptr;
        userLen = len;
        return 0;
    }

    /** Select filter for inventory; a length of 0 bits selects every tag. */
    public int UHFSetFilter_Ex(char save, char bank, int ptrBits, int lenBits, char[] data) {
        if (!open) {
            return -1;
        }
        filterBank = bank;
        filterPtr = ptrBits;
        filterBits = lenBits;
        filterData = bytes(data);
        return 0;
    }

    public int UHFInventory_EX_cnt(char flagAnti, char initQ, char cnt) {
        if (!open) {
            return -1;
        }
        inventory = true;
        cursor = 0;
        roundStart = System.nanoTime();
        return 0;
    }

    public int UHFStopGet() {
        inventory = false;
        return open ? 0 : -1;
    }

    /** The next tag seen by the running inventory, as a frame in buf; 0 when none. */
    public int UHFGetReceived_EX2(byte[] buf) {
        byte[] f = nextFrame();
        if (f == null || f.length > buf.length) {
            return 0;
        }
        System.arraycopy(f, 0, buf, 0, f.length);
        return f.length;
    }

    protected byte[] nextFrame() {
        if (!open || !inventory) {
            return null;
        }
        List<Tag> tags = matching(filterBank, filterPtr, filterBits, filterData);
        if (tags.isEmpty()) {
            return null;
        }
        // each tag answers once per inventory round; a round takes ROUND_MS
        if (cursor >= tags.size()) {
            if (System.nanoTime() - roundStart < ROUND_MS * 1000000L) {
                return null;
            }
            cursor = 0;
            roundStart = System.nanoTime();
        }
        Tag t = tags.get(cursor++);
        byte[] pcEpc = Arrays.copyOfRange(t.banks[1], 2, t.banks[1].length);
        byte[] data = new byte[0];
        if (readMode >= 1) {
            data = t.banks[2];
        }
        if (readMode == 2) {
            byte[] user = t.banks[3];
            int from = Math.min(userPtr * 2, user.length);
            byte[] u = Arrays.copyOfRange(user, from, Math.min(from + userLen * 2, user.length));
            byte[] d = Arrays.copyOf(data, data.length + u.length);
            System.arraycopy(u, 0, d, data.length, u.length);
            data = d;
        }
        int raw = 65535 - (int) Math.round(-t.rssi * 10);
        byte[] f = new byte[1 + pcEpc.length + 2 + data.length + 4];
        int i = 0;
        f[i++] = (byte) pcEpc.length;
        System.arraycopy(pcEpc, 0, f, i, pcEpc.length);
        i += pcEpc.length;
        f[i++] = (byte) (data.length >> 8);
        f[i++] = (byte) data.length;
        System.arraycopy(data, 0, f, i, data.length);
        i += data.length;
        f[i++] = (byte) (raw >> 8);
        f[i++] = (byte) raw;
        f[i++] = 1;
        f[i] = 0;
        return f;
    }

    public char[] UHFReadData_Ex2(char[] pwd, char fBank, int fPtr, int fBits, char[] fData, char bank, int wordPtr, int words) {
        Tag t = access(pwd, fBank, fPtr, fBits, fData);
        if (t == null || bank > 3 || (wordPtr + words) * 2 > t.banks[bank].length || words <= 0) {
            return new char[]{ERR_TAG};
        }
        return reply(0, Arrays.copyOfRange(t.banks[bank], wordPtr * 2, (wordPtr + words) * 2));
    }

    public int UHFWriteData_Ex2(char[] pwd, char fBank, int fPtr, int fBits, char[] fData, char bank, int wordPtr, char words, char[] data) {
        return write(access(pwd, fBank, fPtr, fBits, fData), bank, wordPtr, words, data) ? 0 : ERR_TAG;
    }

    public int UHFBlockWriteData(char[] pwd, char fBank, int fPtr, int fBits, char[] fData, char bank, int wordPtr, int words, char[] data) {
        return write(access(pwd, fBank, fPtr, fBits, fData), bank, wordPtr, words, data) ? 0 : ERR_TAG;
    }

    /** Stores the 3-byte lock payload on the tag. */
    public int UHFLockMemEx(char[] pwd, char fBank, int fPtr, int fBits, char[] fData, char[] lockCode) {
        Tag t = access(pwd, fBank, fPtr, fBits, fData);
        if (t == null || lockCode == null || lockCode.length != 3) {
            return ERR_TAG;
        }
        t.lock = bytes(lockCode);
        return 0;
    }

    /** Kills the tag; its kill password must be set and given. */
    public int UHFKillTagEx(char[] killPwd, char fBank, int fPtr, char fBits, char[] fData) {
        if (!open) {
            return ERR_TAG;
        }
        List<Tag> tags = matching(fBank, fPtr, fBits, bytes(fData));
        if (tags.isEmpty()) {
            return ERR_TAG;
        }
        Tag t = tags.get(0);
        byte[] kill = Arrays.copyOfRange(t.banks[0], 0, 4);
        if (Arrays.equals(kill, new byte[4]) || !Arrays.equals(kill, Arrays.copyOf(bytes(killPwd), 4))) {
            return ERR_TAG;
        }
        t.killed = true;
        return 0;
    }

    /** Antenna enable bits: buf[1] antennas 1-8, buf[0] 9-16; this module has antenna 1. */
    public int UHFGetANTState(byte[] buf) {
        if (!open || buf == null || buf.length < 2) {
            return -1;
        }
        buf[0] = 0;
        buf[1] = 1;
        return 0;
    }

    public int UHFLedOnOff(String model, int led, int state) {
        leds.put(led, state);
        return 0;
    }

    /** The last state set on an LED, -1 when never set. */
    public int ledState(int led) {
        Integer s = leds.get(led);
        return s == null ? -1 : s;
    }
}
