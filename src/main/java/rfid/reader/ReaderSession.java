/*
 * Finds which of several candidate readers answers on its channel by probing them all together.
 * selectConnectedReader wraps each Reader2 in a session, opens it with startReader and calls
 * pollFrame round by round with a shared, growing index. Meanwhile a FrameListener feeds received
 * bytes to the reader's parseFrame and raises the done flag that isFinished reports. Sessions are
 * started before polling, and stopReader is called on every one before selectConnectedReader
 * returns.
 */
package rfid.reader;

import com.honeywell.rfidservice.readers.communicators.Communicator;
import com.honeywell.rfidservice.readers.communicators.CommunicatorChannel;
import com.honeywell.rfidservice.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rfid.callback.CommListenerAdapter;
import pelbero.comm.Communication;
import pelbero.comm.CommunicationHolder;
import pelbero.comm.FrameResult;
import pelbero.comm.Reader2;
import rfid.log.Logger;

class ReaderSession {

    private final Reader2 reader;
    private CommunicatorChannel activeCommunicator = null;
    private boolean started = false;
    /**
     * Stays null when startReader fails early, which isFinished counts as not answered.
     */
    private FrameListener listener = null;

    /**
     * Sends the probe commands of all readers round by round and returns the first reader
     * that answered its last probe.
     */
    public static Reader2 selectConnectedReader(List readerList) {
        Reader2 selectedReader;
        List<ReaderSession> frameListenerList = new ArrayList<>();
        // Sessions whose pollFrame returned false, in drop-out order; the winner is taken from
        // here.
        List<ReaderSession> frameListenerList2 = new ArrayList<>();
        int index = 0;
        if (readerList.isEmpty()) {
            return null;
        }
        for (Object item : readerList) {
            ReaderSession frameListener = new ReaderSession((Reader2) item);
            frameListener.startReader();
            frameListenerList.add(frameListener);
        }
        // Example: reader A has probes 0 and 1, B only 0. Round 0 writes to both; if both answer,
        // round 1 writes A's probe while B's readBytes(1) is null, so B drops out with done still
        // set. If A answers too, round 2 drops A, and B, listed first, wins.
        while (!frameListenerList.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<ReaderSession> it = frameListenerList.iterator();
            while (it.hasNext()) {
                ReaderSession frameListener = it.next();
                // False when readBytes has nothing for this index, the write fails or there is no
                // communicator; reset only runs before a write, so a session whose probes ran out
                // keeps its last answer.
                if (!frameListener.pollFrame(index)) {
                    frameListenerList2.add(frameListener);
                    it.remove();
                }
            }
            if (frameListenerList.isEmpty()) {
                break;
            }
            index++;
            // Wait up to 500 ms until every remaining reader has answered
            waiting:
            while (System.currentTimeMillis() - currentTimeMillis < 500L) {
                // The labeled continue restarts the scan after each 50 ms sleep, so waiting ends
                // early only when one pass finds every session finished; the 500 ms count started
                // before this round's writes.
                for (ReaderSession frameListener : frameListenerList) {
                    if (!frameListener.isFinished()) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException interrupted) {
                            Logger.error(interrupted);
                        }
                        continue waiting;
                    }
                }
                break;
            }
            // Sessions that missed the deadline are stopped and dropped, never reaching the
            // selection list.
            Iterator<ReaderSession> it3 = frameListenerList.iterator();
            while (it3.hasNext()) {
                ReaderSession frameListener = it3.next();
                if (!frameListener.isFinished()) {
                    frameListener.stopReader();
                    it3.remove();
                }
            }
        }
        if (frameListenerList2.isEmpty()) {
            selectedReader = null;
        } else {
            selectedReader = null;
            // The first finished session in drop-out order wins; every session here is stopped,
            // chosen or not.
            for (ReaderSession frameListener2 : frameListenerList2) {
                if (frameListener2.isFinished() && selectedReader == null) {
                    selectedReader = frameListener2.reader;
                }
                frameListener2.stopReader();
            }
        }
        return selectedReader;
    }

    /**
     * Collects channel bytes and raises done when the reader's parseFrame finds a frame; isDone
     * and reset share the lock that onDataReceived uses for its store.
     */
    static class FrameListener extends CommListenerAdapter {
        private final Reader2 reader;
        private boolean done = false;
        private final List<Byte> buffer = new ArrayList<>();
        private byte[] expected = null;

        FrameListener(Reader2 reader2) {
            this.reader = reader2;
        }

        @Override
        public void onDataReceived(byte[] bArr, int i) {
            if (i > bArr.length) {
                i = bArr.length;
            }
            for (int i2 = 0; i2 < i; i2++) {
                this.buffer.add(Byte.valueOf(bArr[i2]));
            }
            // The whole accumulated buffer is parsed, so a frame split over several callbacks is
            // still found.
            Byte[] array = this.buffer.toArray(new Byte[0]);
            byte[] bArr2 = new byte[array.length];
            for (int i3 = 0; i3 < array.length; i3++) {
                bArr2[i3] = array[i3];
            }
            FrameResult parseFrame = this.reader.parseFrame(bArr2);
            if (parseFrame.found) {
                synchronized (this) {
                    this.done = true;
                }
                // Keep only the bytes after the frame: offset 2 and length 5 remove the first 7.
                this.buffer.subList(0, parseFrame.offset + parseFrame.length).clear();
                return;
            }
            // Without a frame, only the bytes before parseFrame's offset are discarded, so a
            // partial frame can finish on a later callback.
            this.buffer.subList(0, parseFrame.offset).clear();
        }

        synchronized boolean isDone() {
            return this.done;
        }

        synchronized void reset() {
            this.done = false;
        }

        @Override
        public void handleCommand(byte[] bArr) {
            byte[] bArr2 = this.expected;
            if (bArr2 != null && bArr != null && ByteUtils.bytesCompare_2(bArr, 0, bArr2, 0) == 0) {
                this.done = true;
            }
        }

        @Override
        public FrameInfo parseResponse(List list) {
            byte[] bArr = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bArr[i] = (Byte) list.get(i);
            }
            FrameResult parseFrame = this.reader.parseFrame(bArr);
            FrameInfo frameInfo = new FrameInfo();
            if (parseFrame.found) {
                frameInfo.status = 2;
                frameInfo.offset = parseFrame.offset;
                frameInfo.length = parseFrame.length;
                this.expected = ByteUtils.subArray(ByteUtils.Collection2Bytes(list), frameInfo.offset, frameInfo.length);
            } else if (parseFrame.offset >= list.size()) {
                frameInfo.status = -1;
            } else {
                frameInfo.status = 1;
                frameInfo.offset = parseFrame.offset;
                frameInfo.length = parseFrame.length;
            }
            return frameInfo;
        }
    }

    private ReaderSession(Reader2 reader) {
        this.reader = reader;
    }

    /**
     * A Communication reader gets a Communicator from CommunicationHolder whose channel carries
     * the listener; other readers start their own channel reading and take the listener directly.
     * A setBlocking failure is only logged and the session still counts as started.
     */
    private void startReader() {
        if (this.reader instanceof Communication) {
            Communicator wrapper = buildCommunicator((Communication) this.reader);
            if (wrapper != null) {
                wrapper.open();
                CommunicatorChannel communicator = wrapper.getChannel();
                if (communicator != null) {
                    this.activeCommunicator = communicator;
                    this.listener = new FrameListener(this.reader);
                    communicator.addListener(this.listener);
                    try {
                        this.activeCommunicator.setBlocking(true);
                    } catch (ReaderException e) {
                        Logger.error(e);
                    }
                    this.started = true;
                }
            }
        } else {
            try {
                this.reader.startChannelReading();
                this.listener = new FrameListener(this.reader);
                this.reader.addListener(this.listener);
                this.started = true;
            } catch (ReaderException e2) {
                Logger.error(e2);
            }
        }
    }

    private Communicator buildCommunicator(Communication communication) {
        return new CommunicationHolder(communication).getCommunicator();
    }

    /**
     * Reverses startReader: blocking off, listener removed, then the communicator closed and
     * stopped; the other branch removes the listener before stopping channel reading. Unstarted
     * sessions are left alone.
     */
    private void stopReader() {
        if (this.started) {
            if (this.reader instanceof Communication) {
                try {
                    this.activeCommunicator.setBlocking(false);
                } catch (ReaderException e) {
                    Logger.error(e);
                }
                this.activeCommunicator.removeListener(this.listener);
                Communicator communicator = buildCommunicator((Communication) this.reader);
                if (communicator != null) {
                    communicator.close();
                    communicator.stop();
                }
                this.activeCommunicator = null;
                return;
            }
            this.reader.removeListener(this.listener);
            try {
                this.reader.stopChannelReading();
            } catch (ReaderException e2) {
                Logger.error(e2);
            }
        }
    }

    /**
     * Clears done before writing probe i, so isFinished reflects only an answer to this probe;
     * returns true only if the write went out. Sessions from the non-Communication branch have no
     * activeCommunicator and always get false.
     */
    private boolean pollFrame(int i) {
        if (!this.started || this.activeCommunicator == null) {
            return false;
        }
        byte[] readBytes = this.reader.readBytes(i);
        if (readBytes != null) {
            try {
                this.listener.reset();
                this.activeCommunicator.write(readBytes);
                return true;
            } catch (ReaderException e) {
                Logger.error(e);
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isFinished() {
        return this.listener != null && this.listener.isDone();
    }
}
