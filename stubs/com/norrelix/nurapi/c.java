package com.norrelix.nurapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelbero.od.a1;
import pelbero.od.e1;
import pelbero.od.g1;
import pelbero.od.k;
import pelbero.od.l;
import pelbero.od.l1;
import pelbero.od.m1;
import pelbero.od.n1;
import pelbero.od.o;
import pelbero.od.s1;
import pelbero.od.v1;

/**
 * Stand-in for the core of the vendor's NUR reader API (not in the tree; the app holds it under
 * this obfuscated name), with the members the app calls. It emulates a reader: it is connected
 * while a transport has a link to it (READERS names where readers answer), and its RF field holds
 * Gen2 tags (FIELD) with four memory banks and lock states, which the inventories (blocking, and
 * streams reporting to the listener), reads, writes, password changes and locks work on. Access
 * passwords and tag-selection filters are checked as a tag would; errors are thrown. trigger()
 * presses the trigger key of the linked readers.
 */
public class c {
    /** Transport specs where a reader answers ("USB", "integrated_reader", "host:port", BT address). */
    public static final Set<String> READERS = new HashSet<>();
    /** The tags in the reader's field. */
    public static final List<FieldTag> FIELD = new ArrayList<>();
    /** Length of one inventory round, in ms; a stream stops by itself after STREAM_ROUNDS rounds. */
    public static final int ROUND_MS = 40;
    public static final int STREAM_ROUNDS = 250;
    /** Channels the emulated reader hops over, one per round (kHz). */
    private static final int[] CHANNELS = {865700, 866300, 866900, 867500};

    /** Lock areas (the lock call's memory mask bits). */
    static final int KILL_PWD = 16, ACCESS_PWD = 8, EPC = 4, TID = 2, USER = 1;

    /**
     * A Gen2 tag: banks 0 reserved (kill password, access password), 1 EPC (CRC, PC, EPC), 2 TID,
     * 3 USER; lock action per area: 0 open, 1 permanently open, 2 secured (writable with the access
     * password), 3 permanently locked.
     */
    public static class FieldTag {
        public final byte[][] banks = new byte[4][];
        public final int[] locks = new int[17];
        /** Signal strength in dBm. */
        public int rssi = -52;

        public FieldTag(String epcHex, String tidHex, String userHex) {
            byte[] epc = hex(epcHex);
            banks[0] = new byte[8];
            // The CRC word at bytes 0-1 of the EPC bank stays zero here. A Gen2 tag keeps a CRC-16
            // over PC and EPC there, so a select mask that covers those first 16 bits matches only
            // zeros.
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

        int password(int offset) {
            byte[] r = banks[0];
            return (r[offset] & 0xFF) << 24 | (r[offset + 1] & 0xFF) << 16 | (r[offset + 2] & 0xFF) << 8 | (r[offset + 3] & 0xFF);
        }
    }

    /** The readers a transport links to now, whose trigger key trigger() presses. */
    private static final List<c> LINKED = new java.util.concurrent.CopyOnWriteArrayList<>();

    private volatile l link;
    private o listener;
    private final TagStore store = new TagStore();
    private final v1 setup = new v1();
    private final int[] antennaSignal = {0};
    private int selectBank, selectAddress, selectLength;
    private byte[] selectMask;
    private int q = 0, session = 0, rounds = 0;
    private l1 readSetting;
    private boolean readEnabled;
    private FieldTag authenticated;
    private boolean authenticatedMode;
    private int round;
    private Stream stream, extendedStream;

    /** The reader's trigger key pressed (true) or released: an IO change of source 100 to the listener. */
    public static void trigger(boolean pressed) {
        for (c reader : LINKED) {
            if (reader.listener != null) {
                reader.listener.d(new pelbero.od.f1(100, pressed ? 1 : 0));
            }
        }
    }

    public void attach(l transport) {
        link = transport;
        LINKED.add(this);
        if (listener != null) {
            listener.b();
            listener.n(new e1(0));
        }
    }

    public void detach(l transport) {
        if (link != transport) {
            return;
        }
        stopStreams();
        link = null;
        LINKED.remove(this);
        if (listener != null) {
            listener.e();
        }
    }

    public void y0(o l) {
        listener = l;
    }

    public boolean b0() {
        return link != null;
    }

    public TagStore X() {
        return store;
    }

    public void F() {
        store.clear();
    }

    // ---- settings

    /** Tag selection for the later inventories and accesses: session, bank, bit address, bits, mask (bits 0: all tags). */
    public void e0(int session, int bank, int bitAddress, int bitLength, byte[] mask) throws Exception {
        connected();
        this.session = session;
        selectBank = bank;
        selectAddress = bitAddress;
        selectLength = bitLength;
        selectMask = mask;
    }

    public v1 V(int flags) throws Exception {
        connected();
        v1 r = new v1();
        copy(r, setup, flags);
        return r;
    }

    public void A0(v1 values, int flags) throws Exception {
        connected();
        copy(setup, values, flags);
    }

    private static void copy(v1 to, v1 from, int flags) {
        if ((flags & 1) != 0) to.b = from.b;
        if ((flags & 2) != 0) to.c = from.c;
        if ((flags & 4) != 0) to.d = from.d;
        if ((flags & 8) != 0) to.e = from.e;
        if ((flags & 16) != 0) to.f = from.f;
        if ((flags & 0x800) != 0) to.m = from.m;
        if ((flags & 4096) != 0) to.n = from.n;
    }

    public void B0(int q) {
        this.q = q;
    }

    public void D0(int session) {
        this.session = session;
    }

    public void C0(int rounds) {
        this.rounds = rounds;
    }

    /** Data read with each inventoried tag: type, bank, word address, word count. */
    public void u0(l1 setting) throws Exception {
        connected();
        if (setting.c < 0 || setting.c > 3 || setting.e <= 0) {
            throw new Exception("Invalid parameter");
        }
        readSetting = setting;
    }

    public void v0(boolean enabled) throws Exception {
        connected();
        readEnabled = enabled && readSetting != null;
    }

    public void t0(int type, int bank, int wordAddress, int wordCount) throws Exception {
        l1 s = new l1();
        s.b = type;
        s.c = bank;
        s.d = wordAddress;
        s.e = wordCount;
        u0(s);
        v0(true);
    }

    public a1 Q() throws Exception {
        connected();
        a1 r = new a1();
        r.a = antennaSignal.length;
        r.f = antennaSignal.clone();
        return r;
    }

    // ---- inventory

    public s1 Z(int rounds, int timeout, int q) throws Exception {
        return inventory(rounds, 0, 0, 0, null);
    }

    public s1 a0(int rounds, int timeout, int q, boolean invert, int bank, int bitAddress, int bitLength, byte[] mask) throws Exception {
        return inventory(rounds, bank, bitAddress, bitLength, mask);
    }

    private s1 inventory(int rounds, int bank, int bitAddress, int bitLength, byte[] mask) throws Exception {
        connected();
        for (int i = 0; i < Math.max(1, rounds); i++) {
            round(bank, bitAddress, bitLength, mask);
        }
        s1 r = new s1();
        r.a = store.tags.size();
        return r;
    }

    public Tag O(boolean withMeta, int index) throws Exception {
        connected();
        return store.getTagAt(index);
    }

    /** Starts the inventory stream (plain). */
    public void I0() throws Exception {
        connected();
        stopStream(stream);
        stream = new Stream(false, null);
        stream.start();
    }

    /** Starts the extended inventory stream with these parameters and filter. */
    public void G0(m1 params, n1 filter) throws Exception {
        connected();
        q = params.a;
        session = params.b;
        rounds = params.c;
        stopStream(extendedStream);
        extendedStream = new Stream(true, filter);
        extendedStream.start();
    }

    /** Starts the extended stream again with its last filter. */
    public void F0() throws Exception {
        connected();
        n1 filter = extendedStream != null ? extendedStream.filter : null;
        stopStream(extendedStream);
        extendedStream = new Stream(true, filter);
        extendedStream.start();
    }

    public boolean c0() {
        return extendedStream != null && extendedStream.running;
    }

    public boolean d0() {
        return stream != null && stream.running;
    }

    public void K0() throws Exception {
        connected();
        stopStream(extendedStream);
    }

    public void L0() throws Exception {
        connected();
        stopStream(stream);
    }

    private void stopStreams() {
        stopStream(stream);
        stopStream(extendedStream);
    }

    private static void stopStream(Stream s) {
        if (s == null) {
            return;
        }
        s.running = false;
        if (s != Thread.currentThread()) {
            s.interrupt();
            try {
                s.join(1000);
            } catch (InterruptedException ignore) {
            }
        }
    }

    private class Stream extends Thread {
        final boolean extended;
        final n1 filter;
        volatile boolean running = true;

        Stream(boolean extended, n1 filter) {
            super("nur-stream");
            this.extended = extended;
            this.filter = filter;
        }

        @Override
        public void run() {
            for (int n = 0; running && n < STREAM_ROUNDS; n++) {
                int added = filter == null ? round(0, 0, 0, null) : round(filter.d, filter.e, filter.f, filter.g);
                if (added > 0 && running) {
                    report(new g1(added, false));
                }
                try {
                    Thread.sleep(ROUND_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (running) {
                running = false;
                report(new g1(0, true));
            }
        }

        private void report(g1 event) {
            o l = listener;
            if (l != null) {
                if (extended) {
                    l.k(event);
                } else {
                    l.g(event);
                }
            }
        }
    }

    /** One inventory round over the field; returns the tags new to the tag storage. */
    private synchronized int round(int bank, int bitAddress, int bitLength, byte[] mask) {
        int frequency = CHANNELS[round++ % CHANNELS.length];
        int added = 0;
        synchronized (FIELD) {
            for (FieldTag t : FIELD) {
                if (!selected(t) || !matches(t, bank, bitAddress, bitLength, mask)) {
                    continue;
                }
                byte[] extra = null;
                if (readEnabled) {
                    extra = slice(t.banks[readSetting.c], readSetting.d, readSetting.e * 2);
                }
                antennaSignal[0] = t.rssi;
                if (store.addOrUpdate(new Tag(0, 0, 0, frequency, round % CHANNELS.length, 0, t.rssi, t.epc(), extra))) {
                    added++;
                }
            }
        }
        return added;
    }

    // ---- tag access (single tag, or the tag the filter selects)

    public byte[] i0(int bank, int wordAddress, int byteCount) throws Exception {
        return read(false, 0, 0, 0, 0, null, bank, wordAddress, byteCount);
    }

    public byte[] j0(int password, int bank, int wordAddress, int byteCount) throws Exception {
        return read(true, password, 0, 0, 0, null, bank, wordAddress, byteCount);
    }

    public byte[] l0(int sBank, int sAddress, int sLength, byte[] mask, int bank, int wordAddress, int byteCount) throws Exception {
        return read(false, 0, sBank, sAddress, sLength, mask, bank, wordAddress, byteCount);
    }

    public byte[] k0(int password, int sBank, int sAddress, int sLength, byte[] mask, int bank, int wordAddress, int byteCount) throws Exception {
        return read(true, password, sBank, sAddress, sLength, mask, bank, wordAddress, byteCount);
    }

    private byte[] read(boolean secured, int password, int sBank, int sAddress, int sLength, byte[] mask, int bank, int wordAddress, int byteCount) throws Exception {
        FieldTag t = singulate(sBank, sAddress, sLength, mask);
        if (bank < 0 || bank > 3) {
            throw new Exception("Invalid parameter");
        }
        if (bank == 0) {
            // The lock is picked by the starting word alone. A read from word 0 that runs into
            // words 2-3 checks only the kill-password lock. Action 3 still yields to the access
            // password or to authenticated mode. A Gen2 tag checks every password word it reads
            // and never lets a permanently locked password be read.
            int area = wordAddress < 2 ? KILL_PWD : ACCESS_PWD;
            if (t.locks[area] >= 2 && !(authenticatedMode && authenticated == t) && !access(t, secured, password)) {
                throw new Exception("Memory locked");
            }
        }
        byte[] data = slice(t.banks[bank], wordAddress, byteCount);
        if (data == null) {
            throw new Exception("Memory overrun");
        }
        antennaSignal[0] = t.rssi;
        return data;
    }

    public void R0(int bank, int wordAddress, int length, byte[] data) throws Exception {
        write(false, 0, 0, 0, 0, null, bank, wordAddress, length, data);
    }

    public void P0(int password, int bank, int wordAddress, int length, byte[] data) throws Exception {
        write(true, password, 0, 0, 0, null, bank, wordAddress, length, data);
    }

    public void S0(int sBank, int sAddress, int sLength, byte[] mask, int bank, int wordAddress, int length, byte[] data) throws Exception {
        write(false, 0, sBank, sAddress, sLength, mask, bank, wordAddress, length, data);
    }

    public void Q0(int password, int sBank, int sAddress, int sLength, byte[] mask, int bank, int wordAddress, int length, byte[] data) throws Exception {
        write(true, password, sBank, sAddress, sLength, mask, bank, wordAddress, length, data);
    }

    private void write(boolean secured, int password, int sBank, int sAddress, int sLength, byte[] mask, int bank, int wordAddress, int length, byte[] data) throws Exception {
        FieldTag t = singulate(sBank, sAddress, sLength, mask);
        if (bank < 0 || bank > 3 || length % 2 != 0 || wordAddress * 2 + length > t.banks[bank].length) {
            throw new Exception("Memory overrun");
        }
        // As in read, the area comes from the starting word. A write from word 0 that reaches
        // words 2-3 is checked against the kill-password lock only, where a Gen2 tag would apply
        // each word's own lock.
        int area = bank == 0 ? (wordAddress < 2 ? KILL_PWD : ACCESS_PWD) : bank == 1 ? EPC : bank == 2 ? TID : USER;
        if (!writable(t, area, secured, password)) {
            throw new Exception("Memory locked");
        }
        System.arraycopy(data, 0, t.banks[bank], wordAddress * 2, length);
    }

    /** Access password (reserved words 2-3). */
    public void p0(int password, int sBank, int sAddress, int sLength, byte[] mask, int newPassword) throws Exception {
        setPassword(true, password, sBank, sAddress, sLength, mask, 4, ACCESS_PWD, newPassword);
    }

    public void q0(int sBank, int sAddress, int sLength, byte[] mask, int newPassword) throws Exception {
        setPassword(false, 0, sBank, sAddress, sLength, mask, 4, ACCESS_PWD, newPassword);
    }

    /** Kill password (reserved words 0-1). */
    public void w0(int password, int sBank, int sAddress, int sLength, byte[] mask, int newPassword) throws Exception {
        setPassword(true, password, sBank, sAddress, sLength, mask, 0, KILL_PWD, newPassword);
    }

    public void x0(int sBank, int sAddress, int sLength, byte[] mask, int newPassword) throws Exception {
        setPassword(false, 0, sBank, sAddress, sLength, mask, 0, KILL_PWD, newPassword);
    }

    private void setPassword(boolean secured, int password, int sBank, int sAddress, int sLength, byte[] mask, int offset, int area, int value) throws Exception {
        FieldTag t = singulate(sBank, sAddress, sLength, mask);
        if (!writable(t, area, secured, password)) {
            throw new Exception("Memory locked");
        }
        for (int i = 0; i < 4; i++) {
            t.banks[0][offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    /** Lock: the areas of memoryMask (16 kill pwd, 8 access pwd, 4 EPC, 2 TID, 1 USER) get action. */
    public void z0(int password, int sBank, int sAddress, int sLength, byte[] mask, int memoryMask, int action) throws Exception {
        FieldTag t = singulate(sBank, sAddress, sLength, mask);
        if (action < 0 || action > 3 || memoryMask <= 0 || memoryMask > 31) {
            throw new Exception("Invalid parameter");
        }
        if (!access(t, true, password)) {
            throw new Exception("Wrong password");
        }
        for (int area = 1; area <= 16; area <<= 1) {
            if ((memoryMask & area) != 0 && (t.locks[area] == 1 || t.locks[area] == 3) && t.locks[area] != action) {
                throw new Exception("Memory locked");
            }
        }
        for (int area = 1; area <= 16; area <<= 1) {
            if ((memoryMask & area) != 0) {
                t.locks[area] = action;
            }
        }
    }

    /** Turns authenticated access (after J) on or off. */
    public void s0(boolean on) throws Exception {
        connected();
        authenticatedMode = on;
        if (!on) {
            authenticated = null;
        }
    }

    /** Authenticates with the singulated tag (its access password when secured); params: key index, message. */
    public void J(int password, boolean secured, int sBank, int sAddress, int sLength, byte[] mask, k params) throws Exception {
        FieldTag t = singulate(sBank, sAddress, sLength, mask);
        if (secured && !access(t, true, password)) {
            throw new Exception("Wrong password");
        }
        if (params == null || params.m == null) {
            throw new Exception("Invalid parameter");
        }
        authenticated = t;
    }

    // ---- helpers

    private void connected() throws Exception {
        if (link == null) {
            throw new Exception("Transport not connected");
        }
    }

    private FieldTag singulate(int sBank, int sAddress, int sLength, byte[] mask) throws Exception {
        connected();
        synchronized (FIELD) {
            for (FieldTag t : FIELD) {
                if (selected(t) && matches(t, sBank, sAddress, sLength, mask)) {
                    antennaSignal[0] = t.rssi;
                    return t;
                }
            }
        }
        throw new Exception("No tag found");
    }

    private boolean selected(FieldTag t) {
        return matches(t, selectBank, selectAddress, selectLength, selectMask);
    }

    private static boolean access(FieldTag t, boolean secured, int password) {
        int pwd = t.password(4);
        return pwd == 0 || (secured && pwd == password);
    }

    private static boolean writable(FieldTag t, int area, boolean secured, int password) {
        int lock = t.locks[area];
        return lock == 0 || lock == 1 || (lock == 2 && access(t, secured, password));
    }

    /** The bank's bits from bitAddress equal the mask's first bitLength bits (bitLength 0: any tag). */
    private static boolean matches(FieldTag t, int bank, int bitAddress, int bitLength, byte[] mask) {
        if (bitLength <= 0) {
            return true;
        }
        if (bank < 0 || bank > 3 || mask == null || bitLength > mask.length * 8) {
            return false;
        }
        byte[] data = t.banks[bank];
        if (bitAddress + bitLength > data.length * 8) {
            return false;
        }
        for (int i = 0; i < bitLength; i++) {
            int b = bitAddress + i;
            int have = (data[b / 8] >> (7 - b % 8)) & 1;
            int want = (mask[i / 8] >> (7 - i % 8)) & 1;
            if (have != want) {
                return false;
            }
        }
        return true;
    }

    private static byte[] slice(byte[] bank, int wordAddress, int byteCount) {
        int from = wordAddress * 2;
        if (from < 0 || byteCount < 0 || from + byteCount > bank.length) {
            return null;
        }
        return Arrays.copyOfRange(bank, from, from + byteCount);
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
