/*
 * Reassembles a byte stream that arrives in chunks into framed commands and sorts them for the
 * rest of the program. onReceive appends each chunk to the bytes left over from earlier calls. It
 * then has parseFrames cut out every complete frame and passes each one to the subclass's
 * handleCmd. It keeps only the bytes that may begin a later frame. Subclasses put command replies
 * into cmdList, where waitCmd and takeMatchingCmds pick them out by command and first data byte,
 * and put tag reports into tagQueue for pollTag.
 */
package uhf.datahandle;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import rfid.log.Logger;

/**
 * Subclasses supply checkCmd, which decides whether a frame's raw bytes are rebuilt, and
 * handleCmd, which decides whether a frame goes to tagQueue, cmdList or elsewhere.
 */
public abstract class DataHandleBase {
    private String TAG = "UHFDataHandleBase";

    private final int ZERO = 0;
    private final int ONE = 1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    private final int FIVE = 5;
    private final int SIX = 6;
    private final int SEVEN = 7;
    private final int EIGHT = 8;
    private final int NINE = 9;

    /**
     * Every frame starts with these two bytes and ends with CR LF; parseFrames matches them in
     * this order.
     */
    private final int HEADER_SYNC_1 = 0xA5;
    private final int HEADER_SYNC_2 = 0x5A;

    private final int CARRIAGE_RETURN = 0x0D;
    private final int LINE_FEED = 0x0A;

    private byte fillByte = 0;
    /**
     * Scratch space for the data bytes of the frame being parsed; a frame's data is at most 2040
     * bytes because the length field is capped at 2048 and 8 bytes are framing.
     */
    private byte[] buffer = new byte[2048];

    /**
     * Received bytes not yet consumed by a complete frame; onReceive prepends them to the next
     * chunk so a frame split across reads is still found.
     */
    private byte[] pending = null;
    /**
     * Raw list of CmdInfo replies waiting to be claimed by waitCmd or takeMatchingCmds; entries
     * older than 5000 ms are dropped when the list is scanned.
     */
    protected CopyOnWriteArrayList cmdList = new CopyOnWriteArrayList();

    /**
     * Bounded to 20480 entries; offer returns false and the entry is lost once the queue is full.
     */
    protected LinkedBlockingQueue tagQueue = new LinkedBlockingQueue(2048 * 10);

    /**
     * One parsed frame: param is the first data byte as a signed Java byte, timestamp is
     * elapsedRealtime in ms at parse time, and frame holds the rebuilt raw bytes or stays null
     * when checkCmd returns false.
     */
    public class CmdInfo {
        public int cmd;
        public int param;
        public long timestamp;
        public byte[] data;
        public byte[] frame;
    }

    /**
     * Positions within the parsed buffer: offset is where scanning starts, startIndex is the last
     * byte that was followed by a header check, and endIndex is one past the last complete frame
     * (0 if none).
     */
    class ParseState {
        int endIndex = 0;
        int startIndex = 0;
        int offset = 0;

        public void reset() {
            this.endIndex = 0;
            this.startIndex = 0;
            this.offset = 0;
        }

        public ParseState setOffset(int offset) {
            this.offset = offset;
            return this;
        }
    }

    private ParseState parseState = new ParseState();

    /**
     * Returns true only if parseFrames found at least one frame, and hands frames to handleCmd in
     * the order they appeared in the stream.
     */
    private boolean dispatchFrames(byte[] recData, ParseState parseSdate) {
        List<CmdInfo> cmdList = parseFrames(recData, parseSdate);
        if (cmdList == null) {
            return false;
        }
        for (CmdInfo cmdInfo : cmdList) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(this.TAG,
                        "\u589e\u52a0\u89e3\u6790\u540e\u7684\u6570\u636e cmdInfo.cmd=" + Integer.toHexString(cmdInfo.cmd));
            }
            handleCmd(cmdInfo);
        }
        return true;
    }

    // Scans recData from parseState.offset for complete frames
    // (A5 5A, length, cmd, data, xor checksum, CR LF); returns them, or null if none.
    private List parseFrames(byte[] recData, ParseState parseState) {
        Arrays.fill(buffer, fillByte);

        // Created lazily so a scan with no complete frame returns null, which dispatchFrames
        // treats as nothing found.
        List<CmdInfo> cmdList = null;
        int step = 0;

        byte[] protocolLen = new byte[2];
        // Running XOR over the length bytes, the command and the data; since each byte is 0..255
        // the result stays in that range and compares directly with the checksum byte.
        int sum = 0;
        int cmd = 0;
        int iData = 0;

        int dLen = 0;
        boolean enCMD = false;
        // Scanning starts at parseState.offset so onReceive can retry one byte later when the
        // first pass finds nothing.
        for (int row = parseState.offset; row < recData.length; row++) {
            int ch = recData[row] & 0xFF;
            switch (step) {
                case ZERO: {
                    if (ch == HEADER_SYNC_1) {
                        step++;
                    } else step = 0;
                    // Every byte seen in this state clears the accumulators, so a header that
                    // failed midway leaves no partial data behind.
                    Arrays.fill(buffer, fillByte);
                    sum = 0;
                    iData = 0;
                    dLen = 0;
                    break;
                }
                case ONE: {
                    if (ch == HEADER_SYNC_2) {
                        step++;
                    } else step = 0;
                    // Recorded whether or not the second sync byte matches; onReceive may cut
                    // pending here so a possible frame start is kept.
                    parseState.startIndex = row - 1;
                    break;
                }
                case TWO: {
                    protocolLen[1] = (byte) ch;
                    sum ^= ch;
                    // The length is big-endian and counts the whole frame; e.g. bytes 00 0A give
                    // 10, leaving 10 - 8 = 2 data bytes.
                    dLen = ch * 256;
                    step++;
                    break;
                }
                case THREE: {
                    protocolLen[0] = (byte) ch;
                    sum ^= ch;
                    dLen += ch;
                    // Lengths below 8 cannot hold the framing and lengths above 2048 would overrun
                    // buffer, so both restart the search.
                    if (dLen < 8 || dLen > 2048) {
                        step = 0;
                    } else {
                        dLen -= 8;
                        step++;
                    }
                    break;
                }
                case FOUR: {
                    sum ^= ch;
                    // With no data bytes the parser jumps straight to the checksum state.
                    if (dLen > 0) {
                        cmd = ch;
                        step++;
                    } else {
                        cmd = ch;
                        step += 2;
                    }
                    break;
                }
                case FIVE: {
                    if (dLen == 0) {
                        step = 0;
                        break;
                    }
                    if (iData < dLen) {
                        sum ^= ch;
                        buffer[iData++] = (byte) ch;
                        if (iData >= dLen) {
                            step++;
                        }
                    }
                    break;
                }
                case SIX: {
                    // A checksum mismatch drops the frame and resumes searching from the next
                    // byte.
                    if (sum == ch) {
                        step++;
                    } else {
                        step = 0;
                    }
                    break;
                }
                case SEVEN: {
                    if (ch == CARRIAGE_RETURN) {
                        step++;
                    } else step = 0;
                    break;
                }
                case EIGHT: {
                    if (ch == LINE_FEED) {
                        // No break here: on LF control falls into default, which builds the
                        // CmdInfo; enCMD stops default from acting for any other value of step.
                        enCMD = true;
                    } else {
                        step = 0;
                        break;
                    }
                }
                default: {
                    if (enCMD) {
                        enCMD = false;
                        // This is the field, not the local list; more than 1000 unclaimed replies
                        // are discarded before the new frame is added.
                        if (((CopyOnWriteArrayList<CmdInfo>) this.cmdList).size() > 1000) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(this.TAG, "\u7f13\u5b58\u6570\u636e\u8fc7\u591a\u5148\u6e05\u7a7a!");
                            }
                            ((CopyOnWriteArrayList<CmdInfo>) this.cmdList).clear();
                        }

                        // Overwritten for each frame, so after the scan it marks the end of the
                        // last complete frame.
                        parseState.endIndex = row + 1;
                        CmdInfo cmdInfo = new CmdInfo();
                        cmdInfo.cmd = cmd;
                        if (dLen > 0) {
                            cmdInfo.data = Arrays.copyOf(buffer, dLen);
                            // Sign-extends, so a first data byte of 0x81 gives param -127.
                            cmdInfo.param = cmdInfo.data[0];
                        } else {
                            cmdInfo.data = new byte[0];
                        }

                        // The rebuilt frame is header, length, cmd, data, checksum, CR, LF, so it
                        // is dLen + 8 bytes long, matching the length field.
                        if (checkCmd(cmdInfo)) {
                            cmdInfo.frame = new byte[dLen + 8];
                            cmdInfo.frame[0] = (byte) HEADER_SYNC_1;
                            cmdInfo.frame[1] = (byte) HEADER_SYNC_2;

                            cmdInfo.frame[2] = protocolLen[1];
                            cmdInfo.frame[3] = protocolLen[0];
                            cmdInfo.frame[4] = (byte) cmd;

                            if (dLen > 0) {
                                for (int i = 0; i < dLen; i++) {
                                    cmdInfo.frame[5 + i] = cmdInfo.data[i];
                                }
                            }

                            cmdInfo.frame[5 + dLen] = (byte) sum;
                            cmdInfo.frame[6 + dLen] = (byte) CARRIAGE_RETURN;
                            cmdInfo.frame[7 + dLen] = (byte) LINE_FEED;
                        }

                        cmdInfo.timestamp = SystemClock.elapsedRealtime();

                        if (cmdList == null) {
                            cmdList = new ArrayList<>();
                        }

                        cmdList.add(cmdInfo);
                        // Resets all accumulators so the next byte begins a new header search.
                        step = 0;
                        dLen = 0;
                        iData = 0;
                        cmd = 0;
                        sum = 0;
                        enCMD = false;
                        break;
                    }
                }
            }
        }
        return cmdList;
    }

    // Returns whether the complete frame bytes are rebuilt into CmdInfo.frame.
    public abstract boolean checkCmd(CmdInfo cmdInfo);

    // Handles one parsed command.
    public abstract void handleCmd(CmdInfo cmdInfo);


    /**
     * Moves every entry whose cmd matches and whose param equals the given one (or any param when
     * param is -1) into a new list. Non-matching entries older than 5000 ms are removed. Returns
     * null when nothing matched.
     */
    public List takeMatchingCmds(final int cmd, final int param) {
        if (this.cmdList.isEmpty()) {
            return null;
        } else {
            List<CmdInfo> cmdList = null;
            for (int i = 0; i < this.cmdList.size(); i++) {

                final CmdInfo cmdInfo = (CmdInfo) this.cmdList.get(i);

                boolean toRemove = false;
                if (cmdInfo.cmd == cmd) {
                    toRemove = true;
                    if (param == -1) {
                        if (cmdList == null) {
                            cmdList = new ArrayList<>();
                        }
                        cmdList.add(cmdInfo);
                        this.cmdList.remove(cmdInfo);
                    } else if (param == cmdInfo.param) {
                        if (cmdList == null) {
                            cmdList = new ArrayList<>();
                        }
                        cmdList.add(cmdInfo);
                        this.cmdList.remove(cmdInfo);
                    } else {
                        toRemove = false;
                    }
                }

                if (toRemove == false) {
                    if (SystemClock.elapsedRealtime() - cmdInfo.timestamp > 5000) {
                        this.cmdList.remove(cmdInfo);
                    }
                }
            }
            return cmdList;
        }
    }

    /**
     * Polls takeMatchingCmds every 10 ms until a match appears or timeout ms pass, and returns
     * null on timeout. With timeout 0 or less it tries once without sleeping, because the loop
     * condition fails right away.
     */
    public CmdInfo waitCmd(final int cmd, final int param, final int timeout) {
        CmdInfo cmdInfo = null;
        long start = SystemClock.elapsedRealtime();

        do {
            List<CmdInfo> list = takeMatchingCmds(cmd, param);
            if (list != null && list.size() > 0) {
                for (CmdInfo info: list) {
                    // When several matches arrive together only the newest is returned; the rest
                    // have already been removed from cmdList.
                    if (cmdInfo == null || info.timestamp > cmdInfo.timestamp) {
                        cmdInfo = info;
                    }
                }
                break;
            }
            if (timeout > 0) {
                SystemClock.sleep(10);
            }
        } while (SystemClock.elapsedRealtime() - start < timeout);

        return cmdInfo;
    }

    public CmdInfo waitCmdAny(final int cmd, final int timeout) {
        return waitCmd(cmd, -1, timeout);
    }

    /**
     * Must receive chunks in stream order, since leftover bytes are joined to the next chunk. Null
     * or empty input changes nothing.
     */
    public void onReceive(byte[] recData) {
        if (recData == null || recData.length == 0) {
            return;
        }

        if (pending == null || pending.length <= 0) {
            pending = recData;
        } else {
            final byte[] part_pack = new byte[recData.length + pending.length];
            System.arraycopy(pending, 0, part_pack, 0, pending.length);
            System.arraycopy(recData, 0, part_pack, pending.length, recData.length);
            pending = part_pack;
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "\u5408\u5e76\u6570\u636e! part_pack=" + io.util.HexUtil.toHexString(part_pack));
            }
        }

        // Indexes refer to the joined buffer, so they are reset before each scan.
        parseState.reset();
        boolean found = dispatchFrames(pending, parseState);

        // Captured after the first pass, so if a retry finds nothing the first pass's start
        // position is used.
        int outOfBandIndex = parseState.startIndex;
        // Retry from offset 1 only when no frame was found and more than 10 bytes are buffered.
        if (!found && pending.length > 10) {
            parseState.reset();
            dispatchFrames(pending, parseState.setOffset(1));
        }

        // A completed frame takes precedence: bytes up to its end are consumed. Otherwise bytes
        // before the last header candidate are discarded.
        outOfBandIndex = parseState.endIndex != 0 ? parseState.endIndex : outOfBandIndex;

        // E.g. 30 bytes with a frame ending at index 19 gives endIndex 20, so 10 bytes are kept;
        // more than 1024 leftover bytes are dropped entirely.
        if (pending.length - outOfBandIndex > 2048 / 2) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "缓存数据过多先清空2!");
            }
            pending = null;
        } else if (pending.length > outOfBandIndex) {
            pending = Arrays.copyOfRange(pending, outOfBandIndex, pending.length);
        } else {
            pending = null;
        }
    }

    /**
     * Called before each new reply is stored: more than 100 waiting entries are cleared at once,
     * otherwise only entries older than 5000 ms are removed.
     */
    public void trimStale() {
        if (this.cmdList.isEmpty()) {
            return;
        }

        if (this.cmdList.size() > 100) {
            this.cmdList.clear();
        } else {
            for (int i = 0; i < this.cmdList.size(); i++) {
                final CmdInfo cmdInfo = (CmdInfo) this.cmdList.get(i);
                if (SystemClock.elapsedRealtime() - cmdInfo.timestamp > 5000) {
                    this.cmdList.remove(cmdInfo);
                }
            }
        }

    }

    /**
     * Drops both queued tag reports and unclaimed replies.
     */
    public void clearAll() {
        tagQueue.clear();
        cmdList.clear();
    }

    public void clearTags() {
        tagQueue.clear();
    }

    /**
     * Returns null when no tag report is queued, without waiting.
     */
    public CmdInfo pollTag() {
        return (CmdInfo) tagQueue.poll();
    }
}
