/*
 * Collects bytes arriving from the device and runs a background thread that offers them to
 * registered ResponseListeners. Each round, every listener parses the buffer, the dispatchable
 * frame with the smallest offset is handed to its listener, and the bytes through that frame's end
 * are removed. In ACTIVE mode the thread dispatches automatically. While PASSIVE is set through
 * runWithAction, the thread leaves the buffer alone and callers pull bytes with read, drainTo or
 * discard. The byte list, the changed flag, the listener entries and the action are all guarded by
 * the object's monitor, which the loop holds for a whole round, including handleFrame.
 */
package pelbero.protocol;

import android.util.Log;

import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rfid.reader.FrameInfo;
import rfid.reader.ResponseListener;
import rfid.log.Logger;
import com.honeywell.rfidservice.readers.silion.SleepUtil;

public class DispatchBuffer {
    /**
     * Bytes in arrival order, oldest first; listeners parse this list directly.
     */
    private final List buffer = new ArrayList();
    /**
     * Set by every mutation; the loop uses it to choose between re-parsing and counting an idle
     * round.
     */
    private boolean changed = false;
    /**
     * Holds ListenerEntry items in registration order, which decides ties between frames at equal
     * offsets.
     */
    private final List listeners = new ArrayList();
    private Thread dispatchThread = null;
    /**
     * Cleared by stop; the loop tests it at the top of each round.
     */
    private boolean running = false;
    private DispatchAction action = DispatchAction.DISPATCH_ACTION_ACTIVE;
    private static final String logTag = "d";

    public enum DispatchAction {
        DISPATCH_ACTION_ACTIVE,
        DISPATCH_ACTION_PASSIVE
    }

    /**
     * Matching is by the listener's own equals method.
     */
    public static boolean matchesListener(ResponseListener listener, ListenerEntry entry) {
        return equalsListener(listener, entry);
    }

    private static boolean equalsListener(ResponseListener listener, ListenerEntry entry) {
        return entry.listener.equals(listener);
    }

    /**
     * Negative counts return -1; larger counts are clamped. Example: discard(10) with 4 bytes
     * buffered removes 4 and returns 4.
     */
    public synchronized int discard(int count) {
        if (this.action.ordinal() > DispatchAction.DISPATCH_ACTION_PASSIVE.ordinal()) {
            return -1;
        }
        if (count < 0) {
            return -1;
        }
        if (count > this.buffer.size()) {
            count = this.buffer.size();
        }
        if (count <= 0) {
            return count;
        }
        // Removes from the front, where the oldest bytes are.
        this.buffer.subList(0, count).clear();
        this.changed = true;
        return count;
    }

    /**
     * Copies without removing and without setting changed. A negative max_count is treated as 0,
     * and a larger one is cut to the buffered count.
     */
    public synchronized int drainTo(List list, int max_count) {
        if (this.action.ordinal() > DispatchAction.DISPATCH_ACTION_PASSIVE.ordinal()) {
            return -1;
        }
        if (max_count > this.buffer.size()) {
            max_count = this.buffer.size();
        } else if (max_count < 0) {
            max_count = 0;
        }
        if (max_count <= 0) {
            return max_count;
        }
        for (int i = 0; i < max_count; i++) {
            list.add((Byte) this.buffer.get(i));
        }
        return max_count;
    }

    /**
     * The parameter buffer shadows the field; this.buffer is the byte list. Example: 10 bytes
     * buffered, len 8, a 5-byte array and offset 2 give len 3, so 3 bytes are copied and removed.
     */
    public synchronized int read(byte[] buffer, int offset, int len) {
        if (this.action.ordinal() > DispatchAction.DISPATCH_ACTION_PASSIVE.ordinal()) {
            return -1;
        }
        if (len > this.buffer.size()) {
            len = this.buffer.size();
        } else if (len < 0) {
            len = 0;
        }
        if (offset + len > buffer.length) {
            len = buffer.length - offset;
        }
        // An offset past the end of the array makes len negative, so it is reset to 0 and nothing
        // is read.
        if (len < 0) {
            len = 0;
        }
        if (len <= 0) {
            return len;
        }
        for (int l = 0; l < len; l++) {
            buffer[offset + l] = (Byte) this.buffer.get(l);
        }
        this.buffer.subList(0, len).clear();
        this.changed = true;
        return len;
    }

    /**
     * The new thread starts before the buffer is cleared, but its first round needs this monitor,
     * so it only runs after start has reset the buffer, the parse results and the action.
     */
    public synchronized void start() {
        this.dispatchThread = new Thread(new DispatchLoop(), "Usb.Dispatch");
        this.running = true;
        this.dispatchThread.start();
        this.buffer.clear();
        this.changed = false;
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ListenerEntry entry = (ListenerEntry) it.next();
            entry.result = null;
        }
        this.action = DispatchAction.DISPATCH_ACTION_ACTIVE;
    }

    public synchronized void addListener(ResponseListener listener) {
        // Null listeners are ignored. A listener added twice gets two entries, and removeListener
        // drops both.
        ListenerEntry entry = new ListenerEntry();
        if (listener == null) {
            return;
        }
        entry.listener = listener;
        this.listeners.add(entry);
    }

    public synchronized void append(byte[] buffer, int len) {
        // Copies at most min(len, buffer.length) bytes, and marks the buffer changed even when
        // nothing was copied.
        for (int i = 0; i < buffer.length && i < len; i++) {
            this.buffer.add(Byte.valueOf(buffer[i]));
        }
        this.changed = true;
    }

    // Raises the dispatch action while the runnable runs and restores the previous one afterwards.
    public boolean runWithAction(DispatchAction action, Runnable up) {
        // A null runnable is rejected before the action is touched.
        if (up == null) {
            return false;
        }
        DispatchAction oldAction;
        synchronized (this) {
            // Only a higher-ordinal action is applied. Example: when the action is already
            // PASSIVE, a second caller gets false and its runnable never runs.
            if (this.action.ordinal() < action.ordinal()) {
                oldAction = this.action;
                this.action = action;
            } else {
                oldAction = null;
            }
        }
        if (oldAction == null) {
            return false;
        }
        // Runs outside the monitor so the dispatch loop can keep waking up, see the raised action
        // and skip dispatching.
        up.run();
        synchronized (this) {
            // The previous action is restored only if nobody replaced the raised one in the
            // meantime.
            if (this.action == action) {
                this.action = oldAction;
            }
        }
        return true;
    }

    /**
     * Joins without holding the monitor; the loop must finish its current round and exit before
     * join returns.
     */
    public void stop() {
        // start must have run first, since it is what sets dispatchThread.
        Thread thread;
        synchronized (this) {
            this.running = false;
            thread = this.dispatchThread;
        }
        // The thread is interrupted before joining.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Logger.info(logTag, e.getMessage());
        }
    }

    public synchronized void removeListener(ResponseListener target) {
        // Removes every entry whose listener equals target.
        this.listeners.removeIf(new ListenerPredicate(target));
    }

    private class DispatchLoop implements Runnable {
        /**
         * Counts consecutive rounds with a non-empty, unchanged buffer; it is reset when new data
         * arrives.
         */
        private int retryCount;

        private DispatchLoop() {
            this.retryCount = 0;
        }

        /**
         * Re-parses the buffer for every entry. Status -1 clears the result. When isUnlimited is
         * true, only status 2 qualifies; otherwise any non-null result does. The smallest offset
         * wins, and the strict comparison keeps the earlier-registered entry on a tie.
         */
        private ListenerEntry findBestListener(boolean isUnlimited) {
            ListenerEntry bestEntry = null;
            for (ListenerEntry entry : (List<ListenerEntry>) DispatchBuffer.this.listeners) {
                entry.result = entry.listener.parseFrame(DispatchBuffer.this.buffer);
                if (entry.result != null) {
                    if (-1 == entry.result.status) {
                        entry.result = null;
                    } else if (!isUnlimited || 2 == entry.result.status) {
                        if (bestEntry == null || entry.result.offset < bestEntry.result.offset) {
                            bestEntry = entry;
                        }
                    }
                }
            }
            return bestEntry;
        }

        @Override
        public void run() {
            while (DispatchBuffer.this.running) {
                long delay;
                synchronized (DispatchBuffer.this) {
                    boolean empty = DispatchBuffer.this.buffer.isEmpty();
                    ResponseListener target = null;
                    FrameInfo frame;
                    // Only ACTIVE mode with buffered bytes does any work; an empty buffer or
                    // PASSIVE mode sleeps 50 ms.
                    if (!empty && DispatchBuffer.this.action.ordinal() <= DispatchAction.DISPATCH_ACTION_ACTIVE.ordinal()) {
                        boolean hasChanged = DispatchBuffer.this.changed;
                        delay = 10L;
                        if (!hasChanged) {
                            // No new data: after a few idle rounds take a complete frame or drop the stale bytes
                            if (++this.retryCount > 3) {
                                // Reached on the fourth idle round in a row. A status-2 frame is
                                // dispatched; otherwise the whole buffer is dropped so one partial
                                // frame cannot block the buffer forever.
                                ListenerEntry best = findBestListener(true);
                                if (best != null && (frame = best.result) != null && 2 == frame.status) {
                                    target = best.listener;
                                } else {
                                    DispatchBuffer.this.buffer.clear();
                                    DispatchBuffer.this.changed = true;
                                    frame = null;
                                }
                            } else {
                                frame = null;
                            }
                        } else {
                            // New bytes restart the idle count.
                            this.retryCount = 0;
                            for (ListenerEntry entry : (List<ListenerEntry>) DispatchBuffer.this.listeners) {
                                entry.result = entry.listener.parseFrame(DispatchBuffer.this.buffer);
                            }
                            // Cleared before choosing, so if no frame is ready yet, later rounds
                            // count as idle.
                            DispatchBuffer.this.changed = false;
                            ListenerEntry best = findBestListener(false);
                            if (best != null) {
                                frame = best.result;
                                if (frame != null) {
                                    if (2 == frame.status) {
                                        target = best.listener;
                                    } else {
                                        frame = null;
                                    }
                                } else {
                                    DispatchBuffer.this.buffer.clear();
                                    DispatchBuffer.this.changed = true;
                                    frame = null;
                                }
                            } else {
                                // No listener recognises anything in the buffer, so all of it is
                                // discarded.
                                DispatchBuffer.this.buffer.clear();
                                DispatchBuffer.this.changed = true;
                                frame = null;
                            }
                        }
                    } else {
                        delay = 50L;
                        frame = null;
                    }
                    if (target != null) {
                        // Called while holding this monitor, so append and read from other threads
                        // wait until handleFrame returns.
                        target.handleFrame(frame, DispatchBuffer.this.buffer);
                        Log.d("TamGitsunUSB",
                                "Dispatch to " + target.getClass().getName() + ": "
                                + ByteUtils.bytes2HexStr_v3(ByteUtils.Collection2Bytes(DispatchBuffer.this.buffer),
                                frame.offset, frame.length, " "));
                        // Removes every byte up to the end of the frame, including any bytes
                        // before its offset. Example: offset 3 and length 10 remove 13 bytes.
                        DispatchBuffer.this.buffer.subList(0, frame.offset + frame.length).clear();
                        DispatchBuffer.this.changed = true;
                        // No sleep after a dispatch, so the next frame already in the buffer is
                        // handled at once.
                        delay = 0L;
                    }
                }
                if (delay > 0L) {
                    SleepUtil.sleepFor(delay);
                }
            }
        }
    }

    /**
     * Pairs a listener with its latest parse result; start resets every result to null.
     */
    static class ListenerEntry {
        ResponseListener listener;
        FrameInfo result;

        private ListenerEntry() {
            this.result = null;
        }
    }
}
