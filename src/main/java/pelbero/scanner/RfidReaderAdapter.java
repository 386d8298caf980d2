/*
 * Adapts several UHF RFID reader back ends to the KExternalRfidAPI interface. Connect picks one
 * back end by connection type and stores it in reader: an internal module tried as three device
 * classes in turn, a Bluetooth proxy, or a USB proxy. Every other operation goes through that
 * field after checking that it is non-null and CONNECTED. Tag data flows from the back end through
 * an InventoryCallback, either into a list that GetTagList returns or, for StartInventory,
 * straight to the events interface with an optional beep. The inventoryRunning flag links
 * StartInventory and StopInventory and makes the one-shot tag operations refuse to run between
 * them, while the sound fields are static, loaded by Connect and released by Disconnect.
 */
package pelbero.scanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.KeyEvent;

import com.milerel.external.kclientv60.KExternalEventsHandler;
import com.milerel.external.kclientv60.KExternalEventsInterfaceI;
import com.milerel.external.kclientv60.KExternalRfidAPI;
import com.milerel.external.kclientv60.KExternalRfidAPIException;
import com.milerel.external.kclientv60.KExternalRfidTagInformation;

import es.symerel.iGest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pelbero.reader.Uhf4Device;
import pelbero.reader.Uhf8Device;
import pelbero.reader.UhfDeviceProxy;
import pelbero.reader.UhfProxy;
import pelbero.reader.UartUhfDevice;
import pelbero.tag.Gen2Parameters;
import pelbero.tag.TagRecord;
import app.callback.ConnectionState2;
import app.callback.InventoryCallback;
import app.callback.ReadFilter;
import app.callback.RfidReaderApi;
import app.callback.StateListener;

/**
 * Connect passes this object to setTriggerListener on the Bluetooth and USB readers. The
 * overridden trigger methods at the end of the class forward presses and releases to the events
 * interface, so the class is both the API implementation and the trigger sink.
 */
public class RfidReaderAdapter extends KExternalEventsHandler
        implements KExternalRfidAPI, ReadFilter {

    /**
     * Receiver for tag-found and trigger events. It is assigned only at the end of a successful
     * Connect and set back to null by Disconnect, so the inventory callback and the trigger
     * methods rely on being called between those two points.
     */
    private KExternalEventsInterfaceI eventsInterface = null;
    /**
     * Monitor that the Bluetooth branch of Connect waits on; handleConnectionState notifies it
     * once the reader reports CONNECTED.
     */
    private final Object connectLock = new Object();
    /**
     * Holds -1 while a Bluetooth connect is pending and 0 once CONNECTED has been reported.
     * Connect reads it after its wait, and any value below zero is treated as a timeout.
     */
    private final AtomicInteger connectResult = new AtomicInteger(0);
    /**
     * True from the start of a Bluetooth connect until Disconnect or a connect timeout. The
     * reconnect thread started on DISCONNECTED checks it, so no reconnect happens after an
     * intentional disconnect.
     */
    boolean bluetoothActive = false;
    private final Object inventoryLock = new Object();
    private final AtomicInteger inventoryCounter = new AtomicInteger(0);
    /**
     * Bluetooth address from the last Connect call, kept so that the reconnect thread can dial the
     * same device again.
     */
    private String bluetoothAddress = "";
    /**
     * True while a continuous inventory started by StartInventory is running. The read, write,
     * lock, kill and tag-list operations refuse to run while it is set, and the StartInventory
     * callback drops tags once it is cleared.
     */
    private boolean inventoryRunning = false;
    /**
     * Controls the beep on each reported tag in StartInventory. It is exposed as the "BeepEnabled"
     * reader parameter, with "1" for on and "0" for off.
     */
    private boolean beepEnabled = true;
    //sonidos
    private static SoundPool soundPool;
    /**
     * Maps sound key 1 (the barcode beep resource) and key 2 (the error sound resource) to the ids
     * returned by SoundPool.load. It is static, so every instance shares these entries, and
     * playBeep looks sounds up by these keys.
     */
    private static HashMap soundIds = new HashMap();
    private static AudioManager audioManager;
    /**
     * Recomputed on every playBeep call from the current music-stream volume, so the value stored
     * here is only the last one used.
     */
    private static float volumeRatio;
    /**
     * Concrete back ends. Each Connect branch fills the fields for the devices it tries, and both
     * Disconnect and the failure path of Connect free every one of them that is non-null.
     */
    private UartUhfDevice internalReader = null;
    private Uhf8Device secondaryReader = null;
    private Uhf4Device tertiaryReader = null;
    private UhfDeviceProxy bluetoothReader = null;
    private UhfProxy usbReader = null;
    /**
     * Active back end that every API method calls. Null means that Connect has not succeeded or
     * that Disconnect has run, and each operation checks for null first and throws "not
     * initialized".
     */
    private RfidReaderApi reader = null;

    /**
     * Reacts only to CONNECTED; other states are ignored. It records success and wakes the thread
     * waiting in Connect. When a Bluetooth connection is active, it also installs a state listener
     * that starts a reconnect on DISCONNECTED.
     */
    private void handleConnectionState(ConnectionState2 connState) {

        if (connState == ConnectionState2.CONNECTED) {

            if (connectLock != null) {

                // Set before notify so that Connect, once woken, reads 0 and does not report a
                // timeout.
                connectResult.set(0);

                synchronized (connectLock) {

                    connectLock.notify();

                }

            }

            // Only for a Bluetooth session that has not been torn down. A CONNECTED event from a
            // USB or internal reader, or one arriving after a timeout cleared bluetoothActive,
            // installs no reconnect listener.
            if (bluetoothReader != null && bluetoothActive) {
                // reconnect automatically when the bluetooth reader drops the connection
                bluetoothReader.setTagCallback(new StateListener() {

                    @Override
                    public void onStateChanged(ConnectionState2 connState, Object o) {
                        if (connState == ConnectionState2.DISCONNECTED) {

                            if (bluetoothReader != null) {
                                // The reconnect call runs on its own thread rather than on the
                                // thread that delivered the state change.
                                Thread t = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checked again inside the thread, because Disconnect may
                                        // clear bluetoothActive between the DISCONNECTED event and
                                        // the moment the thread runs.
                                        if (bluetoothActive) {
                                            bluetoothReader.reconnect(bluetoothAddress);
                                        }
                                    }

                                });
                                t.start();
                            }
                        }
                    }

                });
            }

        }

    }

    /**
     * Calls setPowered with the given value on the Bluetooth and USB proxies if they exist; the
     * internal device classes are not touched. Every call in this class passes false, just before
     * the reader is asked to do tag work.
     */
    private void setEventsSuppressed(boolean b) {
        if (bluetoothReader != null) {
            bluetoothReader.setPowered(b);
        }
        if (usbReader != null) {
            usbReader.setPowered(b);
        }
    }

    /**
     * Converts a decimal string to int and maps anything unparseable to 0: "15" gives 15, while
     * "abc", "" and null give 0. SetReaderParameter relies on this, so a bad value becomes 0
     * instead of an error, for example Q=0 or beeps off.
     */
    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Releases the shared pool and ignores any failure. The soundIds map is not cleared, so the
     * old ids stay until the next loadSounds overwrites keys 1 and 2. Because the pool is static,
     * this also silences every other instance.
     */
    public static void releaseSoundPool() {
        try {
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = null;
        } catch (Exception ex) {

        }
    }

    /**
     * Builds a pool with up to 10 simultaneous streams on the music stream and loads the two
     * sounds under keys 1 and 2. It also keeps the AudioManager that playBeep needs for volume.
     * Any failure is swallowed, which can leave soundPool or audioManager null, and playBeep then
     * does nothing.
     */
    @SuppressWarnings("deprecation")
    public static void loadSounds(Context context) {
        try {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundIds.put(1, soundPool.load(context, R.raw.barcodebeep, 1));
            soundIds.put(2, soundPool.load(context, R.raw.serror, 1));
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception ex) {

        }
    }

    /**
     * Plays the sound stored under key which, at a level that follows the device's music volume.
     * For example, a volume of 7 out of a maximum of 15 gives 7/15, about 0.467, for both
     * channels. An unknown key makes the map return null, the Integer unboxing then fails, and
     * that failure is swallowed like every other one here, so the call is silent.
     */
    public static void playBeep(int which) {

        try {
            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeRatio = actualVolume / maxVolume;

            // Priority 1, no loop (0) and normal playback rate 1.0.
            soundPool.play((Integer) soundIds.get(which), volumeRatio, volumeRatio, 1, 0, 1f);

        } catch (Exception ex) {

        }

    }

    /**
     * Sets up exactly one connection path chosen by ct and, only on success, loads sounds, stores
     * the events interface and clears the inventory flag. Any exception on any path ends in the
     * shared catch below, which frees every back end created so far and rethrows the message as a
     * KExternalRfidAPIException.
     */
    @Override
    public void Connect(Context cntxt, Activity activity, KExternalRfidAPI.ConnectionType ct, String bluetoothAddress, String string1, KExternalEventsInterfaceI eventsInterface) throws KExternalRfidAPIException {
        try {
            Boolean perms;
            // INTERNAL tries UartUhfDevice, then Uhf8Device, then Uhf4Device. The first one whose
            // getInstance returns non-null and whose init returns true becomes reader.
            if (ct == KExternalRfidAPI.ConnectionType.INTERNAL) {
                try {
                    internalReader = UartUhfDevice.getInstance();

                    if (internalReader == null) {
                        throw new KExternalRfidAPIException("Unable to obtain RFID device instance!");
                    }

                    if (internalReader.init(cntxt)) {
                        reader = internalReader;
                    } else {
                        throw new KExternalRfidAPIException("Unable to initialize RFID device module!");
                    }
                } catch (Exception ex) {

                    try {
                        secondaryReader = Uhf8Device.getInstance();

                        if (secondaryReader == null) {
                            // Throwing here only moves on to the Uhf4Device attempt in the catch
                            // below. If that attempt also fails, the exception reported is the one
                            // from the first (UartUhfDevice) attempt.
                            throw ex;
                        }

                        if (secondaryReader.init(cntxt)) {
                            reader = secondaryReader;
                        } else {
                            throw ex;
                        }

                    } catch (Exception ex2) {
                        // Exceptions thrown by Uhf4Device.getInstance or init are not caught here.
                        // They reach the outer catch with their own message instead of the first
                        // attempt's.
                        tertiaryReader = Uhf4Device.getInstance();

                        if (tertiaryReader == null) {
                            throw ex;
                        }

                        if (tertiaryReader.init(cntxt)) {
                            reader = tertiaryReader;
                        } else {
                            throw ex;
                        }
                    }

                }
            } else if (ct == KExternalRfidAPI.ConnectionType.BLUETOOTH) {

                // On Android 12 (API S) and later, BLUETOOTH_CONNECT must be granted at runtime.
                // It is requested through the eventsInterface argument, because the field is not
                // assigned until the end of Connect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    perms = eventsInterface.RequestAndroidPermission(android.Manifest.permission.BLUETOOTH_CONNECT);
                    if (!perms) {
                        throw new KExternalRfidAPIException("App does not have bluetooth connect permission!");
                    }

                }

                // Stored before connecting so that the reconnect thread installed by
                // handleConnectionState dials the same address.
                this.bluetoothAddress = bluetoothAddress;

                bluetoothReader = UhfDeviceProxy.getInstance();

                if (bluetoothReader == null) {
                    throw new KExternalRfidAPIException("Unable to obtain RFID device instance!");
                }

                if (!bluetoothReader.init(cntxt)) {
                    throw new KExternalRfidAPIException("Unable to initialize RFID device module!");
                }

                // Marked as pending before connect is called, so a CONNECTED event that arrives
                // during or after connect overwrites it with 0.
                connectResult.set(-1);

                // Must be true before connect, because handleConnectionState installs the
                // reconnect listener only when this flag is set.
                bluetoothActive = true;
                bluetoothReader.connect(bluetoothAddress, new StateListener() {

                    @Override
                    public void onStateChanged(ConnectionState2 connState, Object o) {

                        handleConnectionState(connState);

                    }

                });

                // Blocks for at most 35 seconds; a notify from handleConnectionState ends the wait
                // early. An interrupt is swallowed, and the outcome is then decided by the
                // connectResult check below.
                synchronized (connectLock) {
                    try {
                        connectLock.wait(35000L);
                    } catch (Exception ex) {

                    }
                }

                // Still -1 means that no CONNECTED arrived in time. Auto-reconnect is disabled and
                // the listener removed before throwing, so the outer catch can disconnect and free
                // the proxy without a reconnect thread starting.
                if (connectResult.get() < 0) {
                    bluetoothActive = false;
                    bluetoothReader.setTagCallback(null);
                    throw new KExternalRfidAPIException("Timeout waiting for connection!");
                }

                // Trigger events are hooked up only once the link is confirmed.
                bluetoothReader.setTriggerListener(this);

                try {
                    // A failure in setEnabled is ignored; the connection still counts as
                    // established.
                    bluetoothReader.setEnabled(true);
                } catch (Exception ex) {

                }
                reader = bluetoothReader;

            } else if (ct == KExternalRfidAPI.ConnectionType.USB) {

                // USB needs no permission request or wait: a successful init is taken as
                // connected.
                usbReader = UhfProxy.getInstance();
                if (usbReader == null) {
                    throw new KExternalRfidAPIException("Unable to obtain RFID device instance!");
                }
                if (usbReader.init(cntxt)) {
                    reader = usbReader;
                } else {
                    throw new KExternalRfidAPIException("Unable to initialize RFID device module!");
                }
                // Registered only after init has succeeded; on failure the exception above skips
                // this line.
                usbReader.setTriggerListener(this);

            } else {
                throw new KExternalRfidAPIException("Unsupported connection type specified.");
            }

            // Reached only when one of the branches has set reader. The events interface is stored
            // last, so trigger or tag events before this point find it null.
            loadSounds(cntxt);
            this.eventsInterface = eventsInterface;
            this.inventoryRunning = false;

        } catch (Exception ex) {
            // Frees every non-null back end, including ones left behind by failed INTERNAL
            // fallback attempts, and disconnects the Bluetooth proxy first. Errors during this
            // cleanup are ignored, so the exception rethrown carries the message of the failure
            // that got us here.
            try {
                if (internalReader != null) {
                    internalReader.free();
                    internalReader = null;
                }

                if (secondaryReader != null) {
                    secondaryReader.free();
                    secondaryReader = null;
                }

                if (tertiaryReader != null) {
                    tertiaryReader.free();
                    tertiaryReader = null;
                }

                if (bluetoothReader != null) {
                    bluetoothReader.disconnect();
                    bluetoothReader.free();
                    bluetoothReader = null;
                }

                if (usbReader != null) {
                    usbReader.free();
                    usbReader = null;
                }
            } catch (Exception ex1) {
            }
            reader = null;
            throw new KExternalRfidAPIException(ex.getMessage());
        }
    }

    /**
     * Best-effort teardown that never fails because of a missing connection. It stops a running
     * inventory, clears the session flags and the events interface, releases the shared sounds,
     * and then frees every back end that exists.
     */
    @Override
    public void Disconnect(Context cntxt, String string) throws KExternalRfidAPIException {
        try {
            if (reader != null && inventoryRunning) {
                reader.stopInventory();
            }
        } catch (Exception ex) {

        }
        this.inventoryRunning = false;
        // Cleared before the Bluetooth proxy is disconnected, so a reconnect thread triggered by
        // the coming DISCONNECTED finds the flag false and does nothing.
        this.bluetoothActive = false;
        this.eventsInterface = null;
        // The static pool is released, so any other instance loses its sounds as well until it
        // calls Connect again.
        releaseSoundPool();

        try {
            if (internalReader != null) {
                internalReader.free();
                internalReader = null;
            }

            if (secondaryReader != null) {
                secondaryReader.free();
                secondaryReader = null;
            }

            if (tertiaryReader != null) {
                tertiaryReader.free();
                tertiaryReader = null;
            }

            if (bluetoothReader != null) {
                // The state listener is removed before disconnect, so the DISCONNECTED event from
                // this intentional disconnect cannot start a reconnect.
                bluetoothReader.setTagCallback(null);
                bluetoothReader.disconnect();
                bluetoothReader.free();
                bluetoothReader = null;
            }

            if (usbReader != null) {
                usbReader.free();
                usbReader = null;
            }

            // From here every operation except Connect throws "not initialized" until a new
            // Connect succeeds.
            reader = null;

        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }
    }

    /**
     * Parameter names are matched case-insensitively, and values are returned as decimal strings.
     * Any exception from the reader, including the "not supported" one thrown inside the try, is
     * rewrapped with the same message.
     */
    @Override
    public String GetReaderParameter(Context cntxt, String parameter, String string1) throws KExternalRfidAPIException {

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        try {
            if (parameter.equalsIgnoreCase("QValue")) {
                // Q and Session are read from the Gen2Parameters object the reader returns;
                // SetReaderParameter changes them through the same object.
                return String.valueOf(this.reader.getGen2Parameters().getQ());
            } else if (parameter.equalsIgnoreCase("Session")) {
                return String.valueOf(this.reader.getGen2Parameters().getQuerySession());
            } else if (parameter.equalsIgnoreCase("BeepEnabled")) {
                return this.beepEnabled ? "1" : "0";
            } else if (parameter.equalsIgnoreCase("TxPower")) {
                // TxPower is read from the active reader, checked in this fixed order. It stays 0
                // if none is set.
                int power = 0;
                if (reader == internalReader) {
                    power = internalReader.getPower();
                } else if (reader == secondaryReader) {
                    power = secondaryReader.getPower();
                } else if (tertiaryReader != null) {
                    power = tertiaryReader.getPower();
                } else if (bluetoothReader != null) {
                    power = bluetoothReader.getPower();
                } else if (usbReader != null) {
                    power = usbReader.getPower();
                }
                return String.valueOf(power);
            } else if (parameter.equalsIgnoreCase("Region")) {
                // The region is returned as the number the reader reports; SetReaderParameter
                // accepts the same number back.
                return String.valueOf(this.reader.getRegion());
            } else {
                throw new KExternalRfidAPIException("Getting parameter " + parameter + " not supported!");
            }
        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }
    }

    /**
     * Runs a one-shot inventory of about 3 seconds and returns the distinct tags seen. The steps
     * are: stop and clear any previous inventory, check the read bank, apply the filter, choose
     * what to read, install a collecting callback, start, sleep, stop, and clear the filter. It
     * refuses to run while StartInventory has an inventory running.
     */
    @Override
    public List GetTagList(Context cntxt, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData,
            int filterStartBit, int filterLength, KExternalRfidAPI.MemoryBank readMemoryBank, int readStartByteOffset,
            int readLength, String string) throws KExternalRfidAPIException {

        List result = null;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        if (this.inventoryRunning) {
            throw new KExternalRfidAPIException("Cannot execute this function while inventory is running!");
        }

        // Best-effort reset so that a previous inventory or filter cannot affect this one; errors
        // are ignored.
        try {
            //clear any filters
            //Stop any possible inventory operation
            if (this.reader.isInventoryRunning()) {
                this.reader.stopInventory();
            }
            // The arguments (1, 0, 0, "00") are used throughout this class whenever the filter is
            // cleared.
            this.reader.setInventoryFilter(1, 0, 0, "00");
        } catch (Exception e) {
        }

        try {
            int bank;
            boolean filterMatched = false;

            // The empty branch is the accept path. Only EPCID, TID, USER, EPCID_AND_TID and
            // EPCID_AND_USER are allowed, and EPC, Reserved or NONE as a read bank are rejected.
            if (readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.TID
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.USER
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER) {
            } else {
                throw new KExternalRfidAPIException("Inventory only supports returning EPCID, TID, UserMemory or both!");
            }

            // With no filter the reader is cleared, and that always counts as a matched filter.
            if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {
                this.reader.setInventoryFilter(1, 0, 0, "00");
                filterMatched = true;
            } else {
                // Filter banks use the numbering 0 Reserved, 1 EPC, 2 TID and 3 User.
                if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                    bank = 0;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                    bank = 1;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                    bank = 2;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                    bank = 3;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                    // EPCID filters go to the EPC bank with the start moved 32 bits past the CRC
                    // and PC words, so a start of 0 becomes 32. A zero length is derived from the
                    // hex filter data at 2 characters per byte: "E2801160" gives 4 bytes, which is
                    // 32 bits, and an odd-length "ABC" gives 8 bits because the last character is
                    // not counted.
                    bank = 1;
                    filterStartBit += 32;
                    if (filterLength == 0) {
                        filterLength = (filterData.length() / 2) * 8;
                    }
                } else {
                    throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                }

                // The reader's boolean result decides whether the inventory runs; false ends in
                // "Unable to apply filter!".
                filterMatched = this.reader.setInventoryFilter(bank, filterStartBit, filterLength, filterData);
            }

            if (filterMatched) {
                // configure to return data from the correct memory bank.
                if (readMemoryBank == KExternalRfidAPI.MemoryBank.TID
                        || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID) {
                    // the entire TID is read; offset and length are applied in the callback
                    this.reader.setReadTid();
                } else if (readMemoryBank == KExternalRfidAPI.MemoryBank.USER
                        || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER) {
                    // For user memory, the byte offset and length go to the reader unchanged. Only
                    // TID slicing is done afterwards in the callback.
                    this.reader.setReadUser(readStartByteOffset, readLength);
                } else {
                    this.reader.setReadEpc();
                }

                // Done right before starting the inventory, as in every tag operation.
                setEventsSuppressed(false);

                final KExternalRfidAPI.MemoryBank returnBank = readMemoryBank;
                final int readOffset = readStartByteOffset;
                final int readLen = readLength;
                // The tag list and the key set are created fresh on each call. The callback fills
                // them while this thread sleeps, and the list becomes the return value.
                final List tags = new ArrayList();
                final HashSet processed = new HashSet();

                this.reader.setInventoryCallback(new InventoryCallback() {

                    @Override
                    public void onTagRead(TagRecord info) {

                        final KExternalRfidTagInformation tag = new KExternalRfidTagInformation();

                        if (returnBank == KExternalRfidAPI.MemoryBank.TID) {

                            tag.tagID = info.getTid();

                        } else if (returnBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID) {

                            tag.tagID = info.getEpc();

                            //return entire TID value filtered by read offset and length if necessary
                            tag.readValue = info.getTid();

                            // Example: for the TID "E2801160200050123456" with offset 2 and length
                            // 4, substring(4) gives "1160200050123456", and substring(0, 8) then
                            // gives "11602000".
                            if (readOffset > 0) {
                                try {
                                    // The offset and length count bytes, two hex characters each,
                                    // of the TID string. An offset past the end yields "". A length
                                    // past the end keeps the whole remainder.
                                    tag.readValue = tag.readValue.substring(readOffset * 2);
                                } catch (Exception e1) {
                                    tag.readValue = "";
                                }
                            }

                            try {
                                if (readLen > 0) {
                                    tag.readValue = tag.readValue.substring(0, readLen * 2);
                                }
                            } catch (Exception e2) {
                                //Do nothing
                            }

                        } else if (returnBank == KExternalRfidAPI.MemoryBank.USER) {

                            tag.tagID = info.getUserData();

                        } else if (returnBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER) {

                            tag.tagID = info.getEpc();
                            tag.readValue = info.getUserData();

                        } else {
                            tag.tagID = info.getEpc();
                        }
                        // The antenna id is copied as the reader reports it.
                        tag.antennaID = info.getAntennaId();

                        try {
                            // A null or unparseable RSSI gives 0. No comma is replaced here, so
                            // "-55,3" becomes 0, whereas StartInventory converts it to -55.3.
                            tag.rssi = Double.parseDouble(info.getRssi());
                        } catch (Exception e1) {
                            tag.rssi = 0D;
                        }
                        // Readings are treated as duplicates when tagID and readValue both match.
                        // For EPC-only reads readValue is unset, so the key is the EPC followed by
                        // ";null". Only the first reading of each key is kept, so the same EPC
                        // read with two different TID slices appears twice.
                        String key = tag.tagID + ";" + tag.readValue;
                        if (!processed.contains(key)) {
                            processed.add(key);
                            tags.add(tag);
                        }
                    }
                });

                // A false start is thrown as an error; the outer catch then clears the filter.
                if (!this.reader.startInventory()) {
                    throw new KExternalRfidAPIException("StartInventory failed to initialize inventory operation!");
                }

                //sleep for 3 seconds to possibly obtain tags
                try {
                    // Fixed 3-second collection window. An interrupt ends it early without an
                    // error, and the tags collected so far are returned.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {

                }

                // Stop once. After 100 ms, stop again if the reader still reports a running
                // inventory.
                if (this.reader.isInventoryRunning()) {
                    this.reader.stopInventory();
                }

                //Wait until inventory actually stops, this may take a little time to detect
                try {
                    Thread.sleep(100);
                    if (this.reader.isInventoryRunning()) {
                        this.reader.stopInventory();
                    }
                } catch (Exception e) {

                }

                //clear any filters
                this.reader.setInventoryFilter(1, 0, 0, "00");

                //Wait until filter is cleared
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                // On success the result is never null: it is an empty list when no tag answered.
                result = tags;

            } else {
                throw new KExternalRfidAPIException("Unable to apply filter!");
            }
        } catch (Exception ex) {
            // Any failure after the reset clears the filter before being rethrown with the
            // original message.
            try {
                this.reader.setInventoryFilter(1, 0, 0, "00");
            } catch (Exception e) {

            }
            throw new KExternalRfidAPIException(ex.getMessage());
        }

        return result;
    }

    /**
     * Returns 1 when the reader reports CONNECTED and 0 for any other state. Without a successful
     * Connect it throws instead of returning 0.
     */
    @Override
    public int IsConnected(Context cntxt, String string) throws KExternalRfidAPIException {
        int result = 0;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        if (this.reader != null) {
            try {
                if (this.reader.getConnectionState() == ConnectionState2.CONNECTED) {
                    result = 1;
                }
            } catch (Exception ex) {
                throw new KExternalRfidAPIException(ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Kills a tag using a 32-bit password, either on whatever tag the reader selects (NONE) or on
     * one chosen by the filter. A false result from the reader becomes "No tag found or error
     * writing to tag!".
     */
    @Override
    public KExternalRfidTagInformation KillTag(Context cntxt, String password, KExternalRfidAPI.MemoryBank filterMemoryBank,
            String filterData, int filterStartBit, int filterLength, String string) throws KExternalRfidAPIException {
        KExternalRfidTagInformation result = null;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        if (this.inventoryRunning) {
            throw new KExternalRfidAPIException("Cannot execute this function while inventory is running!");
        }

        try {
            // Pads on the left, then keeps the last 8 characters: "1234" becomes "00001234", ""
            // becomes "00000000", and "0123456789" is cut to "23456789". The same rule is applied
            // to every password in this class.
            password = "00000000" + password;
            // 8 hex characters, last 32 bits of hex string
            password = password.substring(password.length() - 8);

            setEventsSuppressed(false);

            boolean updated = false;
            int bank = 0;

            // tagID stays "" for unfiltered kills. With a filter it is set to the filter data, not
            // to an ID read from the tag.
            result = new KExternalRfidTagInformation();
            result.tagID = "";

            if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {

                // The unfiltered kill applies to whatever tag the reader reaches.
                updated = this.reader.killTag(password);

            } else {
                if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                    bank = 0;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                    bank = 1;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                    bank = 2;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                    bank = 3;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                    bank = 1;
                    filterStartBit += 32;
                    if (filterLength == 0) {
                        filterLength = (filterData.length() / 2) * 8;
                    }
                } else {
                    throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                }

                // The filter bank and the bit range are adjusted exactly as in GetTagList, EPCID
                // shift included.
                updated = this.reader.killTagFiltered(password, bank, filterStartBit, filterLength, filterData);

                result.tagID = filterData;
            }

            if (!updated) {
                throw new KExternalRfidAPIException("No tag found or error writing to tag!");
            }

        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }

        return result;
    }

    /**
     * Reads from one memory bank, with the offset and length given in bytes, and returns the data
     * in readValue. Both must be even because the reader works in 16-bit words: an offset of 4 and
     * a length of 8 become word 2 and 4 words. EPCID is not accepted as the read bank here.
     */
    @Override
    public KExternalRfidTagInformation ReadTag(Context cntxt, KExternalRfidAPI.MemoryBank memoryBank, int startByteOffset, int startLength,
            String password, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterStartBit, int filterLength, String string) throws KExternalRfidAPIException {
        KExternalRfidTagInformation result = null;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        if (this.inventoryRunning) {
            throw new KExternalRfidAPIException("Cannot execute this function while inventory is running!");
        }

        try {
            // bank determination
            // 0 = Reserved
            // 1 = EPC
            // 2 = TID
            // 3 = User
            int bank;

            if (memoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                bank = 0;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                bank = 1;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.TID) {
                bank = 2;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.USER) {
                bank = 3;
            } else {
                throw new KExternalRfidAPIException("Invalid memory bank specified!");
            }

            // address and length are specified in bytes
            // but our call requires it in words
            // need length to be even.
            if (startByteOffset % 2 == 1) {
                throw new KExternalRfidAPIException("Read address must be multiple of 2!");
            }
            if (startLength % 2 == 1) {
                throw new KExternalRfidAPIException("Read length must be multiple of 2!");
            }

            password = "00000000" + password;
            //8 hex characters, last  32 bits of hex string
            password = password.substring(password.length() - 8);

            setEventsSuppressed(false);

            String data = null;

            // Reads from whatever tag the reader reaches, with no selection.
            if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {
                // no filter
                data = this.reader.readTag(password, bank, startByteOffset / 2, startLength / 2);
            } else {
                int filterBank;
                if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                    filterBank = 0;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                    filterBank = 1;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                    filterBank = 2;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                    filterBank = 3;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                    filterBank = 1;
                    filterStartBit += 32;
                    if (filterLength == 0) {
                        filterLength = (filterData.length() / 2) * 8;
                    }
                } else {
                    throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                }

                // The filter arguments (bank, bit start, bit length, data) select the tag, and the
                // last three give the bank and word range to read.
                data = this.reader.readTagFiltered(password, filterBank,
                        filterStartBit, filterLength, filterData,
                        bank,
                        startByteOffset / 2, startLength / 2);

            }

            // A null result from the reader counts as no tag read. tagID is not filled in on this
            // path.
            if (data != null) {
                result = new KExternalRfidTagInformation();
                result.readValue = data;
            } else {
                throw new KExternalRfidAPIException("No tag read!");
            }

        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }

        return result;
    }

    /**
     * Always throws; there is no command pass-through on any back end.
     */
    @Override
    public String SendCommand(Context cntxt, String string, String string1) throws KExternalRfidAPIException {
        throw new KExternalRfidAPIException("SendCommand not implemented on this interface!");
    }

    /**
     * Parameter names are matched case-insensitively, and every numeric value goes through
     * parseIntOrZero, so a non-numeric value is applied as 0 instead of being rejected.
     */
    @Override
    public void SetReaderParameter(Context cntxt, String parameter, String value, String string1) throws KExternalRfidAPIException {
        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }
        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        try {
            if (parameter.equalsIgnoreCase("QValue")) {
                // Fetches the current Gen2 set, changes one field, and writes the whole set back,
                // so the fields that were not changed are passed through as read.
                Gen2Parameters parms = this.reader.getGen2Parameters();
                int q = parseIntOrZero(value);
                parms.setQ(q);
                this.reader.setGen2Parameters(parms);
            } else if (parameter.equalsIgnoreCase("Session")) {
                Gen2Parameters parms = this.reader.getGen2Parameters();
                int session = parseIntOrZero(value);
                parms.setQuerySession(session);
                this.reader.setGen2Parameters(parms);
            } else if (parameter.equalsIgnoreCase("BeepEnabled")) {
                // Any non-zero number turns beeps on: "1" or "2" enable them, while "0", "" or
                // "abc" disable them. This setting never reaches the reader.
                this.beepEnabled = parseIntOrZero(value) != 0;
            } else if (parameter.equalsIgnoreCase("TxPower")) {

                // "abc" becomes 0 and is sent to the reader as a power of 0.
                int power = parseIntOrZero(value);

                // Power is set on the active reader, checked in the same order as
                // GetReaderParameter. If none is set, nothing happens and no error is raised.
                if (reader == internalReader) {
                    if (!internalReader.setPower(power)) {
                        throw new KExternalRfidAPIException("Error setting new power value!");
                    }
                } else if (reader == secondaryReader) {
                    if (!secondaryReader.setPower(power)) {
                        throw new KExternalRfidAPIException("Error setting new power value!");
                    }
                } else if (tertiaryReader != null) {
                    if (!tertiaryReader.setPower(power)) {
                        throw new KExternalRfidAPIException("Error setting new power value!");
                    }
                } else if (bluetoothReader != null) {
                    if (!bluetoothReader.setPower(power)) {
                        throw new KExternalRfidAPIException("Error setting new power value!");
                    }
                } else if (usbReader != null) {
                    if (!usbReader.setPower(power)) {
                        throw new KExternalRfidAPIException("Error setting new power value!");
                    }
                }

            } else if (parameter.equalsIgnoreCase("Region")) {

                // The region number goes to the reader as is, and a false result from setRegion
                // becomes an error.
                int region = parseIntOrZero(value);
                if (!this.reader.setRegion(region)) {
                    throw new KExternalRfidAPIException("Error setting new region value!");
                }
            } else {
                // Thrown inside the try, so the catch rewraps it with the same message.
                throw new KExternalRfidAPIException("Setting parameter " + parameter + " not supported!");
            }
        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }
    }

    /**
     * Changes the lock state of one tag area. The zone selects one asset code, and the state and
     * type pair selects one command code. The reader combines them with buildLockCode, and the
     * resulting code is sent to lockTag, or to lockTagFiltered when a filter is given.
     */
    @Override
    public KExternalRfidTagInformation SetTagLockState(Context cntxt, KExternalRfidAPI.LockZone zone, String password, KExternalRfidAPI.LockState state,
            KExternalRfidAPI.LockType type, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData,
            int filterStartBit, int filterLength, String string) throws KExternalRfidAPIException {
        KExternalRfidTagInformation result = null;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        if (this.inventoryRunning) {
            throw new KExternalRfidAPIException("Cannot execute this function while inventory is running!");
        }

        try {
            // Always a one-element list: each call locks exactly one zone.
            ArrayList asset = new ArrayList();
            int bank = 0;

            if (zone == KExternalRfidAPI.LockZone.EPCMemoryBank) {
                asset.add(0x30);
            } else if (zone == KExternalRfidAPI.LockZone.TIDMemoryBank) {
                asset.add(0x40);
            } else if (zone == KExternalRfidAPI.LockZone.USERMemoryBank) {
                asset.add(0x50);
            } else if (zone == KExternalRfidAPI.LockZone.AccessPassword) {
                asset.add(0x20);
            } else if (zone == KExternalRfidAPI.LockZone.KillPassword) {
                asset.add(0x10);
            } else if (zone == KExternalRfidAPI.LockZone.ReservedMemoryBank) {
                // The whole Reserved bank is refused; the two passwords are locked through the
                // AccessPassword and KillPassword zones instead.
                throw new KExternalRfidAPIException("Locking entire reserved memory bank is not supported!");
            } else {
                throw new KExternalRfidAPIException("Invalid memory bank specified!");
            }

            // Each of the four combinations of state and type picks one command code. Any other
            // state or type, for example a null, is refused before the reader is contacted.
            int command = 0;
            if (state == KExternalRfidAPI.LockState.Open) {
                if (type == KExternalRfidAPI.LockType.Open) {
                    command = 0x20;
                } else if (type == KExternalRfidAPI.LockType.Permanent) {
                    command = 0x40;
                } else {
                    throw new KExternalRfidAPIException("Interface requires to specify lock type!");
                }
            } else if (state == KExternalRfidAPI.LockState.Secured) {
                if (type == KExternalRfidAPI.LockType.Open) {
                    command = 0x10;
                } else if (type == KExternalRfidAPI.LockType.Permanent) {
                    command = 0x30;
                } else {
                    throw new KExternalRfidAPIException("Interface requires to specify lock type!");
                }
            } else {
                throw new KExternalRfidAPIException("Interface requires to specify lock state!");
            }

            // The reader builds the lock code before the password is padded, so invalid zone or
            // state arguments fail without contacting the tag.
            String lockCode = this.reader.buildLockCode(asset, command);

            password = "00000000" + password;
            //8 hex characters, last  32 bits of hex string
            password = password.substring(password.length() - 8);

            setEventsSuppressed(false);

            boolean updated = false;

            result = new KExternalRfidTagInformation();
            result.tagID = "";

            // The unfiltered lock applies to whatever tag the reader reaches.
            if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {
                updated = this.reader.lockTag(password, lockCode);

            } else {
                if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                    bank = 0;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                    bank = 1;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                    bank = 2;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                    bank = 3;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                    bank = 1;
                    filterStartBit += 32;
                    if (filterLength == 0) {
                        filterLength = (filterData.length() / 2) * 8;
                    }
                } else {
                    throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                }

                // The filter bank and bit range are adjusted as in the other filtered operations,
                // EPCID shift included.
                updated = this.reader.lockTagFiltered(password, bank,
                        filterStartBit, filterLength, filterData,
                        lockCode);

                result.tagID = filterData;
            }

            if (!updated) {
                throw new KExternalRfidAPIException("No tag found or error set lock state in tag!");
            }

        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }

        return result;
    }

    /**
     * Writes new passwords into the Reserved bank: the access password at word 2 and the kill
     * password at word 0, 2 words each. An empty string skips that write. When both are empty,
     * nothing is written and the result is returned with tagID "".
     */
    @Override
    public KExternalRfidTagInformation SetTagPassword(Context cntxt, String password, String accessPassword, String killPassword,
            KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterStartBit, int filterLength, String string) throws KExternalRfidAPIException {

        KExternalRfidTagInformation result = null;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        if (this.inventoryRunning) {
            throw new KExternalRfidAPIException("Cannot execute this function while inventory is running!");
        }

        try {
            int bank;

            // The current password is padded or cut to 8 hex characters, as in every other tag
            // operation.
            password = "00000000" + password;
            password = password.substring(password.length() - 8);

            setEventsSuppressed(false);

            boolean updated = false;

            result = new KExternalRfidTagInformation();
            result.tagID = "";

            try {

                if (!accessPassword.equals("")) {

                    // Padding gives exactly 8 hex characters, so the length divided by 4 is always
                    // 2 words. For example, "ABCD" is written as "0000ABCD" to words 2 and 3.
                    accessPassword = "00000000" + accessPassword;
                    accessPassword = accessPassword.substring(accessPassword.length() - 8);

                    if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {

                        // Bank 0, starting at word 2, is the access password.
                        updated = this.reader.writeTag(password, 0, 2, accessPassword.length() / 4, accessPassword);

                    } else {
                        if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                            bank = 0;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                            bank = 1;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                            bank = 2;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                            bank = 3;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                            // EPCID filter adjustment: the EPC starts after the CRC and PC words.
                            bank = 1;
                            filterStartBit += 32;
                            if (filterLength == 0) {
                                filterLength = (filterData.length() / 2) * 8;
                            }
                        } else {
                            throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                        }

                        // Same target as above, written only to the tag that matches the filter.
                        updated = this.reader.writeTagFiltered(password, bank, filterStartBit, filterLength, filterData, 0, 2, accessPassword.length() / 4, accessPassword);

                        result.tagID = filterData;
                    }

                    if (!updated) {
                        throw new KExternalRfidAPIException("No tag found or error writing to tag!");
                    }
                    // Later writes authenticate with the password just written, because the tag's
                    // access password has changed.
                    password = accessPassword;
                }

                // Runs after the access password has been written. If the access password was
                // changed, this write authenticates with the new one.
                if (!killPassword.equals("")) {

                    // Padded to 8 hex characters, which gives 2 words, as for the access password.
                    killPassword = "00000000" + killPassword;
                    killPassword = killPassword.substring(killPassword.length() - 8);

                    if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {

                        // Bank 0, starting at word 0, is the kill password.
                        updated = this.reader.writeTag(password, 0, 0, killPassword.length() / 4, killPassword);

                    } else {
                        if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                            bank = 0;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                            bank = 1;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                            bank = 2;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                            bank = 3;
                        } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                            bank = 1;
                            // Already adjusted when the access branch ran.
                            if (accessPassword.equals(""))
                                filterStartBit += 32;
                            if (filterLength == 0) {
                                filterLength = (filterData.length() / 2) * 8;
                            }
                        } else {
                            throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                        }

                        // A filter already adjusted for EPCID by the access branch is reused as it
                        // is, so the start is shifted only once.
                        updated = this.reader.writeTagFiltered(password, bank, filterStartBit, filterLength, filterData, 0, 0, killPassword.length() / 4, killPassword);

                        result.tagID = filterData;
                    }

                    if (!updated) {
                        throw new KExternalRfidAPIException("No tag found or error writing to tag!");
                    }

                }
            } catch (Exception ex) {
                // The inner catch rewraps, and the outer catch rewraps again. The caller sees the
                // message of the first failure either way.
                throw new KExternalRfidAPIException(ex.getMessage());
            }
        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }
        return result;
    }

    /**
     * Starts a continuous inventory and returns at once. Each reading is sent to the events
     * interface as it arrives, optionally only once per distinct tag and with a beep.
     * StopInventory ends it. Unlike the one-shot operations, it does not refuse when an inventory
     * is already running: it stops that one and starts again.
     */
    @Override
    public void StartInventory(Context cntxt, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterStartBit,
            int filterLength, boolean filterUnique, KExternalRfidAPI.MemoryBank readMemoryBank, int readStartByteOffset,
            int readLength, String string) throws KExternalRfidAPIException {

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        // Best-effort reset of any previous inventory and filter; errors are ignored.
        try {
            //clear any filters
            //Stop any possible inventory operation
            if (this.reader.isInventoryRunning()) {
                this.reader.stopInventory();
            }
            this.reader.setInventoryFilter(1, 0, 0, "00");
        } catch (Exception e) {
        }

        // Cleared so that the callback of an earlier inventory drops tags until the new one is
        // ready.
        this.inventoryRunning = false;

        try {
            int bank;
            boolean filterMatched = false;

            // The same five read banks as GetTagList are allowed, and the rest are refused.
            if (readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.TID
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.USER
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID
                    || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER) {
            } else {
                throw new KExternalRfidAPIException("Inventory only supports returning EPCID, TID, UserMemory or both!");
            }

            // With no filter the reader is cleared, and that counts as a matched filter.
            if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {
                this.reader.setInventoryFilter(1, 0, 0, "00");
                filterMatched = true;
            } else {
                if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                    bank = 0;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                    bank = 1;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                    bank = 2;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                    bank = 3;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                    // EPCID filter: the EPC bank with the start moved past the 32 bits of CRC and
                    // PC, and a zero length derived from the hex data (8 characters give 32 bits).
                    bank = 1;
                    filterStartBit += 32;
                    if (filterLength == 0) {
                        filterLength = (filterData.length() / 2) * 8;
                    }
                } else {
                    throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                }

                filterMatched = this.reader.setInventoryFilter(bank, filterStartBit, filterLength, filterData);
            }

            if (filterMatched) {
                // configure to return data from the correct memory bank.
                if (readMemoryBank == KExternalRfidAPI.MemoryBank.TID
                        || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID) {
                    // the entire TID is read; offset and length are applied in the callback
                    this.reader.setReadTid();
                } else if (readMemoryBank == KExternalRfidAPI.MemoryBank.USER
                        || readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER) {
                    // The user memory range goes to the reader; TID slicing happens in the
                    // callback below.
                    this.reader.setReadUser(readStartByteOffset, readLength);
                } else {
                    this.reader.setReadEpc();
                }

                setEventsSuppressed(false);

                final KExternalRfidAPI.MemoryBank returnBank = readMemoryBank;
                final boolean unique = filterUnique;
                final int readOffset = readStartByteOffset;
                final int readLen = readLength;
                // A new set is made for each StartInventory call, so a tag reported in one session
                // is reported again in the next.
                final HashSet processed = new HashSet();

                // Set before the callback is installed and the inventory started, so the check in
                // the callback does not drop the first readings.
                this.inventoryRunning = true;
                this.reader.setInventoryCallback(new InventoryCallback() {

                    @Override
                    public void onTagRead(TagRecord info) {
                        // Drops null records and every reading that arrives after StopInventory or
                        // a new StartInventory has cleared the flag.
                        if (inventoryRunning && info != null) {
                            final KExternalRfidTagInformation tag = new KExternalRfidTagInformation();

                            if (returnBank == KExternalRfidAPI.MemoryBank.TID) {

                                tag.tagID = info.getTid();

                            } else if (returnBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID) {

                                tag.tagID = info.getEpc();

                                //return entire TID value filtered by read offset and length if necessary
                                tag.readValue = info.getTid();

                                if (readOffset > 0) {
                                    try {
                                        // Slices the TID as in GetTagList: offset 2 on
                                        // "E2801160200050123456" leaves "1160200050123456".
                                        tag.readValue = tag.readValue.substring(readOffset * 2);
                                    } catch (Exception e1) {
                                        tag.readValue = "";
                                    }
                                }

                                try {
                                    if (readLen > 0) {
                                        // A length of 4 keeps 8 hex characters, for example
                                        // "11602000"; a length past the end is ignored by the
                                        // catch below.
                                        tag.readValue = tag.readValue.substring(0, readLen * 2);
                                    }
                                } catch (Exception e2) {
                                    //Do nothing
                                }

                            } else if (returnBank == KExternalRfidAPI.MemoryBank.USER) {

                                tag.tagID = info.getUserData();

                            } else if (returnBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER) {
                                tag.tagID = info.getEpc();
                                tag.readValue = info.getUserData();

                            } else {
                                tag.tagID = info.getEpc();
                            }
                            tag.antennaID = info.getAntennaId();

                            try {
                                // the RSSI may come with a comma as decimal separator
                                String rssi = info.getRssi();
                                // A null RSSI gives 0. With the comma replaced, "-61,5" parses as
                                // -61.5.
                                if (rssi != null) {
                                    tag.rssi = Double.parseDouble(rssi.replace(',', '.'));
                                } else {
                                    tag.rssi = 0D;
                                }
                            } catch (Exception e1) {
                                tag.rssi = 0D;
                            }

                            // With unique set, only the first reading of each tagID and readValue
                            // pair is reported during this session. Otherwise every reading is
                            // reported, repeats included, each with its own beep.
                            if (unique) {
                                String key = tag.tagID + ";" + tag.readValue;
                                if (!processed.contains(key)) {
                                    processed.add(key);

                                    // The beep plays before the event is delivered.
                                    if (beepEnabled) {
                                        playBeep(1);
                                    }
                                    eventsInterface.RfidTagFound(tag);
                                }
                            } else {

                                if (beepEnabled) {
                                    playBeep(1);
                                }
                                eventsInterface.RfidTagFound(tag);
                            }
                        }
                    }
                });

                // On a failed start the flag is cleared again, so the one-shot operations are not
                // blocked by an inventory that never ran.
                if (!this.reader.startInventory()) {
                    this.inventoryRunning = false;
                    throw new KExternalRfidAPIException("StartInventory failed to initialize inventory operation!");
                }
            } else {
                throw new KExternalRfidAPIException("Unable to apply filter!");
            }
        } catch (Exception ex) {
            // Every failure clears the filter before it is rethrown with the original message.
            try {
                this.reader.setInventoryFilter(1, 0, 0, "00");
            } catch (Exception ex2) {
            }
            throw new KExternalRfidAPIException(ex.getMessage());
        }
    }

    @Override
    public void StartTagLocating(Context cntxt, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterStartBit,
            int filterLength, String string) throws KExternalRfidAPIException {
        // Always throws; tag locating is not offered by this adapter.
        throw new KExternalRfidAPIException("StartTagLocating not implemented on this interface!");
    }

    /**
     * Ends a continuous inventory. Only a true result from the first stopInventory leads to the
     * clean-up: a second stop attempt, clearing the flag, removing the callback and clearing the
     * filter. When stopInventory returns false, the filter is cleared and an error is thrown, but
     * inventoryRunning stays true, so the one-shot operations stay blocked.
     */
    @Override
    public void StopInventory(Context cntxt, String string) throws KExternalRfidAPIException {
        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        try {
            if (this.reader.stopInventory()) {
                // sleep for 100 ms
                // and retry to stop
                try {
                    // The second stop attempt after 100 ms ignores both its result and any error.
                    Thread.sleep(100);
                    this.reader.stopInventory();
                } catch (Exception e) {

                }

                // From here the one-shot operations are allowed again, and any late callback sees
                // the flag cleared.
                this.inventoryRunning = false;
                // ignore tags received from now on
                this.reader.setInventoryCallback(null);

                // clear filter back to nothing
                this.reader.setInventoryFilter(1, 0, 0, "00");
            } else {
                throw new KExternalRfidAPIException("Error stopping inventory process!");
            }
        } catch (Exception ex) {
            try {
                this.reader.setInventoryFilter(1, 0, 0, "00");
            } catch (Exception error) {

            }
            throw new KExternalRfidAPIException(ex.getMessage());

        }
    }

    @Override
    public void StopTagLocating(Context cntxt, String string) throws KExternalRfidAPIException {
        // Always throws; tag locating is not offered by this adapter.
        throw new KExternalRfidAPIException("StopTagLocating not implemented on this interface!");
    }

    /**
     * Writes hex data into one memory bank at a byte offset, either to whatever tag the reader
     * reaches or to the one the filter selects. EPCID is accepted as a target and is written
     * through the EPC bank. A false result from the reader becomes "No tag found or error writing
     * to tag!".
     */
    @Override
    public KExternalRfidTagInformation WriteTag(Context cntxt, KExternalRfidAPI.MemoryBank memoryBank, int startByteOffset, String newdata, String password,
            KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterStartBit, int filterLength, String string) throws KExternalRfidAPIException {
        KExternalRfidTagInformation result = null;

        if (reader == null) {
            throw new KExternalRfidAPIException("RFID reader API not initialized!");
        }

        if (this.reader.getConnectionState() != ConnectionState2.CONNECTED) {
            throw new KExternalRfidAPIException("RFID reader not connected!");
        }

        if (this.inventoryRunning) {
            throw new KExternalRfidAPIException("Cannot execute this function while inventory is running!");
        }

        try {
            // bank determination
            // 0 = Reserved
            // 1 = EPC
            // 2 = TID
            // 3 = User
            int bank;

            if (memoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                bank = 0;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                bank = 1;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.TID) {
                bank = 2;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.USER) {
                bank = 3;
            } else if (memoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                bank = 1;
                // EPCID moves the offset 4 bytes, which is 2 words, past the CRC and PC: offset 0
                // becomes byte 4, which is word 2. Adding 4 keeps the parity, so an odd offset is
                // still refused below.
                startByteOffset += 4;
            } else {
                throw new KExternalRfidAPIException("Invalid memory bank specified!");
            }

            // address and length are specified in bytes
            // but our call requires it in words
            // need length to be even.
            if (startByteOffset % 2 == 1) {
                throw new KExternalRfidAPIException("Write address must be multiple of 2!");
            }

            // newdata is hex, at 4 chars per word. Any remainder is refused here.
            if ((newdata.length() % 4) != 0) {
                throw new KExternalRfidAPIException("Write length must be multiple of 2 bytes!");
            }

            password = "00000000" + password;
            //8 hex characters, last  32 bits of hex string
            password = password.substring(password.length() - 8);

            // Done right before the tag is addressed, as in every tag operation.
            setEventsSuppressed(false);

            boolean updated = false;

            // tagID stays "" for unfiltered writes and is set to the filter data for filtered
            // ones.
            result = new KExternalRfidTagInformation();
            result.tagID = "";

            if (filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE) {
                // Word count is hex chars / 4. For example, "11223344" gives 2 words at word
                // startByteOffset/2. The length is always a whole number of words.
                updated = this.reader.writeTag(password, bank, startByteOffset / 2, newdata.length() / 4, newdata);
            } else {
                int filterBank;
                if (filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved) {
                    filterBank = 0;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC) {
                    filterBank = 1;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.TID) {
                    filterBank = 2;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.USER) {
                    filterBank = 3;
                } else if (filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID) {
                    filterBank = 1;
                    // The filter bank and bit range follow the same rules as in the other filtered
                    // operations.
                    filterStartBit += 32;
                    if (filterLength == 0) {
                        filterLength = (filterData.length() / 2) * 8;
                    }
                } else {
                    throw new KExternalRfidAPIException("Inventory filter memory bank specified!");
                }

                // Data longer than 64 hex characters, that is more than 16 words, goes through
                // writeTagFilteredLong: 68 characters, which is 17 words, take that path, while 64
                // characters use writeTagFiltered. Unfiltered writes always use writeTag, whatever
                // the length.
                if (newdata.length() > 64) {
                    updated = this.reader.writeTagFilteredLong(password, filterBank, filterStartBit, filterLength, filterData, bank, startByteOffset / 2, newdata.length() / 4, newdata);

                } else {
                    updated = this.reader.writeTagFiltered(password, filterBank, filterStartBit, filterLength, filterData, bank, startByteOffset / 2, newdata.length() / 4, newdata);
                }

                result.tagID = filterData;
            }

            if (!updated) {
                throw new KExternalRfidAPIException("No tag found or error writing to tag!");
            }

        } catch (Exception ex) {
            throw new KExternalRfidAPIException(ex.getMessage());
        }

        return result;
    }

    //metodos Heredados de Kclient.
    @Override
    public void onKeyDown(Activity arg0, int arg1, KeyEvent arg2) {

    }

    /**
     * Key events are ignored; reader triggers arrive through the two methods below.
     */
    @Override
    public void onKeyUp(Activity arg0, int arg1, KeyEvent arg2) {

    }

    /**
     * Forwards a trigger press to the events interface. It relies on eventsInterface having been
     * set by a successful Connect and not yet cleared by Disconnect.
     */
    @Override
    public void onScannerTriggerPressed(int arg0) {
        eventsInterface.ScannerTriggerPressed();
    }

    /**
     * Forwards a trigger release, with the same requirement on eventsInterface as the press.
     */
    @Override
    public void onScannerTriggerReleased(int arg0) {
        eventsInterface.ScannerTriggerReleased();
    }

}
