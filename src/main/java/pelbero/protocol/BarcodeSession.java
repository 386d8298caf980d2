/*
 * Wraps one claimed AIDC BarcodeReader as a two-way byte channel. Outgoing text is sent as menu
 * commands. Menu-command responses come back as hex text, are decoded to bytes and passed to every
 * registered DataListener. The constructor tries to claim the reader at once, and release and
 * claimReader let the reader be dropped and re-created while listeners stay registered. readerLock
 * guards the reader field, and the listener set is guarded by its own monitor.
 */
package pelbero.protocol;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.InvalidScannerNameException;
import com.honeywell.aidc.MenuCommandEvent;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import java.util.HashSet;
import java.util.Set;

import com.honeywell.rfidservice.utils.ByteUtils;

public class BarcodeSession {
    /**
     * Raw set of DataListener, guarded by its own monitor; being a HashSet, a listener added twice
     * is held once.
     */
    private final Set listeners = new HashSet();
    private final AidcManager manager;
    private final String name;
    /**
     * Monitor for every read or write of reader; it is held across a whole chunked send so chunks
     * from two callers never interleave.
     */
    private final Object readerLock = new Object();
    /**
     * Null while no reader is claimed; sendMenuCommand silently does nothing in that state.
     */
    private BarcodeReader reader;
    private final BarcodeReader.MenuCommandListener menuListener = new BarcodeReader.MenuCommandListener() {
        @Override
        public void onMenuCommandResponseEvent(MenuCommandEvent event) {
            // The response is upper-cased before hex decoding, and an empty response is dropped
            // without notifying anyone.
            String menuResult = event.getMenuCommandRes().toUpperCase();
            if (menuResult.isEmpty()) {
                return;
            }
            synchronized (BarcodeSession.this.listeners) {
                if (!BarcodeSession.this.listeners.isEmpty()) {
                    // Decoded once, and the same array is passed to each listener in turn.
                    byte[] received = ByteUtils.hexStr2Bytes(menuResult);
                    for (DataListener listener : (Set<DataListener>) BarcodeSession.this.listeners) {
                        listener.onData(received, received.length);
                    }
                }
            }
        }
    };
    private final BarcodeReader.BarcodeListener barcodeListener = new BarcodeReader.BarcodeListener() {
        @Override
        public void onFailureEvent(BarcodeFailureEvent event) {
        }

        @Override
        public void onBarcodeEvent(BarcodeReadEvent event) {
        }
    };
    private final BarcodeReader.TriggerListener triggerListener = new BarcodeReader.TriggerListener() {
        @Override
        public void onTriggerEvent(TriggerStateChangeEvent event) {
        }
    };

    public BarcodeSession(AidcManager manager, String name) throws InvalidScannerNameException, ScannerUnavailableException {
        this.manager = manager;
        this.name = name;
        // claimReader catches both claim exceptions and returns false, so construction can finish
        // with reader still null; a later claimReader call retries.
        claimReader();
    }

    private void createReader() throws InvalidScannerNameException, ScannerUnavailableException {
        synchronized (this.readerLock) {
            // If createBarcodeReader throws, nothing has been created yet, so there is nothing to
            // close.
            BarcodeReader created = this.manager.createBarcodeReader(this.name);
            try {
                created.claim();
            } catch (ScannerUnavailableException e) {
                // A reader that cannot be claimed is closed before the exception propagates,
                // leaving the reader field untouched.
                created.close();
                throw e;
            }
            // The field is assigned only after a successful claim, so a non-null reader is always
            // a claimed one.
            this.reader = created;
            this.reader.addMenuCommandListener(this.menuListener);
            this.reader.addTriggerListener(this.triggerListener);
        }
    }

    private void releaseReader() {
        synchronized (this.readerLock) {
            if (this.reader != null) {
                // Released first, then closed, matching the claim-then-use order in createReader.
                this.reader.release();
                this.reader.close();
                // Clearing the field is what lets claimReader build a fresh reader later.
                this.reader = null;
            }
        }
    }

    // Commands longer than 128 characters are sent in 128-character chunks.
    public void sendMenuCommand(String cmd) throws UnsupportedPropertyException {
        synchronized (this.readerLock) {
            if (this.reader == null) {
                return;
            }
            // Example: a 300-character command goes out as chunks of 128, 128 and 44 characters;
            // exactly 128 characters is one call.
            if (cmd.length() <= 128) {
                this.reader.sendMenuCommand("PROPERTY_SENDMENU", cmd);
            } else {
                int offset = 0;
                while (offset < cmd.length()) {
                    // The last chunk takes whatever remains, so no chunk is ever empty.
                    int length = Math.min(128, cmd.length() - offset);
                    String sub = cmd.substring(offset, offset + length);
                    this.reader.sendMenuCommand("PROPERTY_SENDMENU", sub);
                    offset += length;
                }
            }
        }
    }

    /**
     * Null listeners are ignored.
     */
    public void addDataListener(DataListener listener) {
        synchronized (this.listeners) {
            if (listener != null) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeDataListener(DataListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Fixed at 64 whatever the reader state.
     */
    public int getMaxPacketSize() {
        return 64;
    }

    /**
     * Unlike release, close also drops all data listeners, so a closed session delivers nothing
     * even if reclaimed.
     */
    public void close() {
        releaseReader();
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    /**
     * Always reports true, whether or not a reader was held.
     */
    public synchronized boolean release() {
        releaseReader();
        return true;
    }

    /**
     * Locks this, then readerLock; createReader takes readerLock again, which is allowed because
     * Java monitors are reentrant. Returns true when a reader already exists or was just claimed,
     * false when claiming failed.
     */
    public synchronized boolean claimReader() {
        synchronized (this.readerLock) {
            if (this.reader == null) {
                try {
                    createReader();
                } catch (InvalidScannerNameException | ScannerUnavailableException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }
}
