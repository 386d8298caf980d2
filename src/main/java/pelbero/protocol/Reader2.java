/*
 * Talks to the reader over a UsbConnector in two directions. Queries write a CommandFrames frame
 * inside the dispatcher's runWithAction with the passive action, then read the reply from the
 * DispatchBuffer, trying up to three times while the reply is empty. Setters write a frame and
 * read nothing back. Unsolicited frames come in through parseFrame and handleFrame, which match
 * them against a table of hex patterns and call the TriggerEventListener. Both paths share
 * triggerMode, which decides the callback a trigger frame produces. checkVerified must succeed
 * before setReaderEnabled works and before applyTriggerMode sends its frame.
 */
package pelbero.protocol;

import com.honeywell.aidc.UnsupportedPropertyException;
import com.honeywell.rfidservice.TriggerMode;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rfid.reader.FrameInfo;
import rfid.reader.ResponseListener;
import rfid.log.Logger;
import pelbero.trigger.ByteText;
import rfid.trigger.TriggerEventListener;

/**
 * Handles sending and receiving data to and from the RFID reader.
 */
public class Reader2 implements ResponseListener {
    private static final String logTag = "b";
    private TriggerEventListener listener;
    private final UsbConnector transport;
    private final DispatchBuffer dispatcher;
    /**
     * Result of the last checkVerified reply (payload sum equal to 1); reset to false whenever a
     * check starts.
     */
    private boolean lastVerified;
    /**
     * True only after checkVerified got a non-empty reply; gates setReaderEnabled and whether
     * applyTriggerMode writes its frame.
     */
    private boolean verifyDone;
    /**
     * Starts as RFID; decides whether the two trigger entries below report inventory callbacks or
     * trigger callbacks.
     */
    private TriggerMode triggerMode = TriggerMode.RFID;
    /**
     * handleFrame checks these in order and runs the first one whose pattern appears anywhere in
     * the frame's hex, not only at its start. The actions call listener without a null check, so
     * setListener must be called before such frames arrive. The two mode entries set triggerMode
     * before notifying, so later trigger frames already use the new mode.
     */
    private final CommandHandler[] handlers = {
        new CommandHandler("4100FF".toUpperCase(), new Runnable() {
            @Override
            public void run() {
                if (Reader2.this.triggerMode == TriggerMode.RFID) {
                    Reader2.this.listener.onInventoryBegin();
                } else {
                    Reader2.this.listener.onTriggerDown();
                }
            }
        }),
        new CommandHandler("4101FF".toUpperCase(), new Runnable() {
            @Override
            public void run() {
                if (Reader2.this.triggerMode == TriggerMode.RFID) {
                    Reader2.this.listener.onInventoryStop();
                } else {
                    Reader2.this.listener.onTriggerUp();
                }
            }
        }),
        new CommandHandler("40000B00".toUpperCase(), new Runnable() {
            @Override
            public void run() {
                Reader2.this.triggerMode = TriggerMode.BARCODE;
                Reader2.this.listener.onModeSwitch(0);
            }
        }),
        new CommandHandler("40000B01".toUpperCase(), new Runnable() {
            @Override
            public void run() {
                Reader2.this.triggerMode = TriggerMode.RFID;
                Reader2.this.listener.onModeSwitch(1);
            }
        })
    };

    /**
     * Pairs a hex pattern with the action handleFrame runs on a match.
     */
    private static class CommandHandler {
        private final Runnable action;
        private final String prefix;

        CommandHandler(String prefix, Runnable runnable) {
            this.prefix = prefix;
            this.action = runnable;
        }
    }

    /**
     * One send-and-receive attempt, returning its decoded reply.
     */
    private interface Task {
        Object run();
    }

    /**
     * Treats expected as the empty-reply value. It runs task up to three times and returns the
     * first result that differs from expected, or expected itself when all three match. For
     * example, replies "", "", "4A" return "4A" on the third try, while three "" replies return
     * "". Arrays are compared by contents, so any non-empty Byte[] ends the loop. attempts is
     * never reset, so each instance serves a single run.
     */
    private static class RetryRunner implements Task {
        private int attempts = 0;
        private final Object expected;
        private final Task task;

        RetryRunner(Task task, Object expected) {
            this.task = task;
            this.expected = expected;
        }

        @Override
        public Object run() {
            while (this.attempts < 3) {
                Object result = this.task.run();
                Object expectedValue = this.expected;
                boolean notEqual;
                if (expectedValue != null) {
                    if (expectedValue instanceof Object[]) {
                        notEqual = !Arrays.equals((Object[]) expectedValue, (Object[]) result);
                    } else {
                        notEqual = !this.expected.equals(result);
                    }
                } else {
                    notEqual = result != null;
                }
                if (notEqual) {
                    return result;
                }
                this.attempts++;
            }
            return this.expected;
        }
    }

    /**
     * The caller supplies the transport used for writes and the buffer replies are read from.
     */
    Reader2(UsbConnector transport, DispatchBuffer eventDispatcher) {
        this.transport = transport;
        this.dispatcher = eventDispatcher;
    }

    /**
     * Stores the result in target[0] so the Runnable given to runWithAction can hand a value back
     * to its caller. The other fetch...Into methods follow this pattern with their own send method
     * and empty value.
     */
    private void fetchStringInto(final String[] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public String run() {
                return Reader2.this.sendAndReceiveHex(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, "");
        target[0] = (String) retryRunner.run();
    }

    private void fetchBytesInto(final Byte[][] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public Byte[] run() {
                return Reader2.this.sendAndReceiveBytes(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, new Byte[0]);
        target[0] = (Byte[]) retryRunner.run();
    }

    /**
     * A failed write is swallowed, so the call still waits out readResponse and returns an empty
     * array, which RetryRunner counts as a failed attempt. The other sendAndReceive methods differ
     * only in whether they turn the payload into text.
     */
    private Byte[] sendAndReceiveBytes(byte[] frame) {
        try {
            // write() does not declare this exception; keeps the handler below legal
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        return readResponse();
    }

    private String sendAndReceiveHexText(byte[] frame) {
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        // Empty payloads pass through ByteText.fromBytes as well, so RetryRunner compares its
        // result against "".
        return ByteText.fromBytes(readResponse());
    }

    private void fetchHexTextInto(final String[] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public String run() {
                return Reader2.this.sendAndReceiveHexLine(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, "");
        target[0] = (String) retryRunner.run();
    }

    private void fetchResponseInto(final Byte[][] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public Byte[] run() {
                return Reader2.this.sendAndReceiveRaw(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, new Byte[0]);
        target[0] = (Byte[]) retryRunner.run();
    }

    private String sendAndReceiveHex(byte[] frame) {
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        return ByteText.fromBytes(readResponse());
    }

    private void fetchVerifyInto(final Byte[][] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public Byte[] run() {
                return Reader2.this.sendAndReceiveVerify(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, new Byte[0]);
        target[0] = (Byte[]) retryRunner.run();
    }

    private String sendAndReceiveHexLine(byte[] frame) {
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        return ByteText.fromBytes(readResponse());
    }

    private Byte[] sendAndReceiveRaw(byte[] frame) {
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        return readResponse();
    }

    private Byte[] sendAndReceiveVerify(byte[] frame) {
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        return readResponse();
    }

    /**
     * Polls the dispatcher every 5 ms for up to one second, taking at most 256 items per poll and
     * parsing them with parseFrame. A complete frame is discarded from the dispatcher, and its
     * payload is returned without the first four and last two bytes. For FF FF a b c d FF FF at
     * offset 0, length is 8 and the result is c d. A timeout returns an empty array.
     */
    private Byte[] readResponse() {
        ArrayList received = new ArrayList();
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 1000) {
            try {
                Thread.sleep(5L);
            } catch (InterruptedException ignored) {
                // An interrupted sleep skips to the next poll; the one-second limit still ends the
                // loop.
                continue;
            }
            int drained = this.dispatcher.drainTo(received, 256);
            if (drained > 0) {
                FrameInfo frameInfo = parseFrame(received);
                int response = frameInfo.status;
                if (2 == response) {
                    this.dispatcher.discard(frameInfo.offset + frameInfo.length);
                    int start = frameInfo.offset;
                    return (Byte[]) received.subList(start + 4, (start + frameInfo.length) - 2).toArray(new Byte[0]);
                }
                // Status 1 means a frame may start at offset but is not complete yet. Only the
                // bytes before it are discarded, so the rest is parsed again on a later poll.
                if (1 == response) {
                    this.dispatcher.discard(frameInfo.offset);
                } else if (-1 == response) {
                    this.dispatcher.discard(drained);
                }
                // Cleared so the next poll parses only what drainTo adds then.
                received.clear();
            }
        }
        return new Byte[0];
    }

    private void fetchTextInto(final String[] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public String run() {
                return Reader2.this.sendAndReceiveHexText(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, "");
        target[0] = (String) retryRunner.run();
    }

    private void fetchCountInto(final Byte[][] target, final byte[] frame) {
        Task task = new Task() {
            @Override
            public Byte[] run() {
                return Reader2.this.sendAndReceiveCount(frame);
            }
        };
        RetryRunner retryRunner = new RetryRunner(task, new Byte[0]);
        target[0] = (Byte[]) retryRunner.run();
    }

    private Byte[] sendAndReceiveCount(byte[] frame) {
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
        return readResponse();
    }

    /**
     * The mode is sent only after a successful checkVerified, as a value frame carrying 1 for RFID
     * and 0 otherwise; write errors are swallowed. The local mode and the listener are updated
     * either way, and notification is skipped when no listener is set.
     */
    public void applyTriggerMode(TriggerMode triggerMode) {
        if (this.verifyDone) {
            int modeValue = triggerMode == TriggerMode.RFID ? 1 : 0;
            byte[] frame = CommandFrames.buildValueFrame(modeValue);
            try {
                if (false) {
                    throw (UnsupportedPropertyException) null;
                }
                this.transport.write(frame);
            } catch (UnsupportedPropertyException e) {
                e.printStackTrace();
            } catch (IOException ignored) {
            }
        }
        this.triggerMode = triggerMode;
        TriggerEventListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onModeSwitch(triggerMode == TriggerMode.RFID ? 1 : 0);
        }
    }

    /**
     * Returns the reply payload as text, or the initial empty string when three attempts get no
     * reply. getSerialNumber and getModuleInfo work the same way with their own frames.
     */
    public String getBatteryTemperature() {
        final byte[] frame = CommandFrames.buildFrameSeven();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final String[] result = {""};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchTextInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        return result[0];
    }

    public String getSerialNumber() {
        final byte[] frame = CommandFrames.buildFrameSeventeen();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final String[] result = {""};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchStringInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        return result[0];
    }

    public String getModuleInfo() {
        final byte[] frame = CommandFrames.buildFrameTwentyFour();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final String[] result = {""};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchHexTextInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        return result[0];
    }

    /**
     * An empty reply returns RFID without touching the stored mode. Otherwise the payload's signed
     * bytes are summed. A sum of 1, as in payload 0 1, selects RFID; any other sum, such as 2 from
     * 1 1, selects BARCODE. The result is stored through setTriggerMode, so nothing is sent and
     * the listener is not told.
     */
    public TriggerMode queryTriggerMode() {
        final byte[] frame = CommandFrames.buildFrameTen();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final Byte[][] result = {new Byte[0]};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchResponseInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        int length = result[0].length;
        if (length == 0) {
            return TriggerMode.RFID;
        }
        int total = 0;
        for (Byte value : result[0]) {
            total += value;
        }
        if (total == 1) {
            setTriggerMode(TriggerMode.RFID);
            return TriggerMode.RFID;
        }
        setTriggerMode(TriggerMode.BARCODE);
        return TriggerMode.BARCODE;
    }

    /**
     * Clears both flags first, so a failed check leaves verifyDone false and stops
     * setReaderEnabled and applyTriggerMode from writing. An empty reply after three attempts
     * throws ReaderException. Otherwise the payload's signed bytes are summed, and the reader
     * counts as verified only when the sum is 1.
     */
    public boolean checkVerified() throws ReaderException {
        this.verifyDone = false;
        this.lastVerified = false;
        final byte[] frame = CommandFrames.buildBoolOffFrame();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final Byte[][] result = {new Byte[0]};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchVerifyInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        int length = result[0].length;
        if (length == 0) {
            throw new ReaderException();
        }
        int status = 0;
        for (Byte value : result[0]) {
            status += value;
        }
        this.verifyDone = true;
        this.lastVerified = status == 1;
        return status == 1;
    }

    /**
     * An empty reply yields 0. For example, payload 01 2C gives (1 << 8) | 44 = 300. With more
     * than four payload bytes the earliest bytes are shifted out of the int.
     */
    public int getBatteryChargeCycle() {
        final byte[] frame = CommandFrames.buildFrameEight();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final Byte[][] result = {new Byte[0]};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchCountInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        int count = 0;
        // Bytes are read as unsigned and combined most significant first.
        for (Byte value : result[0]) {
            count = (count << 8) | (value & 0xFF);
        }
        return count;
    }

    /**
     * Changes only the local mode used to read trigger frames; nothing is sent and the listener is
     * not notified.
     */
    public void setTriggerMode(TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setListener(TriggerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Throws ReaderException unless checkVerified has received a reply. The frame is written
     * without reading a response, and write errors are swallowed.
     */
    public void setReaderEnabled(boolean enabled) throws ReaderException {
        if (!this.verifyDone) {
            throw new ReaderException();
        }
        byte[] frame = CommandFrames.buildBoolFrame(enabled);
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
    }

    /**
     * Only the low 8 bits of first and second are sent, so 300 becomes 44. Unlike setReaderEnabled
     * this needs no prior checkVerified, and no reply is read.
     */
    public void setRadioParams(boolean enabled, int first, int second) {
        byte flag = enabled ? (byte) 1 : (byte) 0;
        byte firstByte = (byte) first;
        byte secondByte = (byte) second;
        byte[] frame = CommandFrames.buildThreeByteFrame(flag, firstByte, secondByte);
        try {
            if (false) {
                throw (UnsupportedPropertyException) null;
            }
            this.transport.write(frame);
        } catch (UnsupportedPropertyException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns the sum of the payload's signed bytes as decimal text. A byte above 127 counts as
     * negative, so 0x80 adds -128. An empty reply gives "0".
     */
    public String getBatteryLevel() {
        final byte[] frame = CommandFrames.buildStatusRequest();
        DispatchBuffer.DispatchAction action = DispatchBuffer.DispatchAction.DISPATCH_ACTION_PASSIVE;
        final Byte[][] result = {new Byte[0]};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Reader2.this.fetchBytesInto(result, frame);
            }
        };
        this.dispatcher.runWithAction(action, runnable);
        int status = 0;
        for (Byte value : result[0]) {
            status += value;
        }
        return String.valueOf(status);
    }

    /**
     * Looks for a frame that begins and ends with a pair of -1 (0xFF) bytes. Status -1 means there
     * is no usable start. Status 1 means a start sits at offset but the frame is not complete yet.
     * Status 2 means a complete frame starts at offset, and its length counts both pairs.
     */
    @Override // pelbero.frame.ResponseListener
    public FrameInfo parseFrame(List list) {
        FrameInfo result = new FrameInfo();
        int i = 0;
        // Stops at the first adjacent -1 -1 pair, or at the last index when there is none.
        while (list.size() - 1 > i && (((Byte) list.get(i)).byteValue() != -1 || ((Byte) list.get(i + 1)).byteValue() != -1)) {
            i++;
        }
        // Reached only for an empty list, where i stays 0.
        if (list.size() <= i) {
            result.status = -1;
            return result;
        }
        // No start pair was found. A final -1 may become one when more bytes arrive, so it is
        // reported as a partial start.
        if (list.size() - 1 == i) {
            if (((Byte) list.get(i)).byteValue() == -1) {
                result.offset = i;
                result.status = 1;
                return result;
            }
            result.status = -1;
            return result;
        }
        result.offset = i;
        // The closing pair is searched from offset + 5, so the shortest complete frame is 7 bytes.
        if (list.size() - i < 7) {
            result.status = 1;
            return result;
        }
        int end = i + 5;
        while (end < list.size() - 1 && (((Byte) list.get(end)).byteValue() != -1 || ((Byte) list.get(end + 1)).byteValue() != -1)) {
            end++;
        }
        // No closing pair yet; the caller keeps the bytes from offset and waits for more.
        if (end >= list.size() - 1) {
            result.status = 1;
            return result;
        }
        // Example: FF FF a b c d FF FF with the start at 0 finds the closing pair at 6, giving
        // length 8.
        result.length = (end + 2) - result.offset;
        result.status = 2;
        return result;
    }

    /**
     * Ignores incomplete frames, and logs and returns when the frame runs past the list. Otherwise
     * it hex-encodes the frame and runs the first matching handler; frames that match none are
     * dropped.
     */
    @Override // pelbero.frame.ResponseListener
    public void handleFrame(FrameInfo frameInfo, List list) {
        if (2 == frameInfo.status) {
            if (frameInfo.offset + frameInfo.length > list.size()) {
                Logger.info(logTag, "Command handled overflow.");
                return;
            }
            byte[] frame = new byte[frameInfo.length];
            for (int i = 0; i < frameInfo.length; i++) {
                frame[i] = ((Byte) list.get(frameInfo.offset + i)).byteValue();
            }
            String hex = ByteUtils.bytes2HexStr(frame);
            for (CommandHandler handler : this.handlers) {
                // Both sides are uppercase, so matching does not depend on the case bytes2HexStr
                // produces.
                if (hex.toUpperCase().contains(handler.prefix)) {
                    handler.action.run();
                    return;
                }
            }
        }
    }
}
