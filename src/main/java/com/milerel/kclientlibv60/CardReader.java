/*
 * Wraps one RFID reader connection and one barcode scanner session behind methods that return an
 * empty string on success and a readable message on failure. A caller connects first; connect may
 * stop with a region list, which is read through getSupportedRegionNames, answered with
 * setRegionIndex, and then applied by connecting again. After that the caller runs one-shot
 * operations (inventory, tag read, write, lock, kill, passwords, settings, GPI and GPO) or starts
 * a continuous inventory or tag locating whose tags eventReadNotify forwards to the current top
 * form. The inventoryRunning and tagLocatingRunning flags block most operations until
 * stopOperations clears them and restores the singulation and power optimisation settings saved
 * earlier. Trigger and GPI status events also reach the top form as background commands.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Handler;

import com.zebra.rfid.api3.ACCESS_OPERATION_CODE;
import com.zebra.rfid.api3.ACCESS_OPERATION_STATUS;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.Config;
import com.zebra.rfid.api3.DYNAMIC_POWER_OPTIMIZATION;
import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.FILTER_ACTION;
import com.zebra.rfid.api3.GPI_PORT_STATE;
import com.zebra.rfid.api3.GPO_PORT_STATE;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.LOCK_DATA_FIELD;
import com.zebra.rfid.api3.LOCK_PRIVILEGE;
import com.zebra.rfid.api3.MEMORY_BANK;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.PreFilters;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderCapabilities;
import com.zebra.rfid.api3.RFIDResults;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RegionInfo;
import com.zebra.rfid.api3.RegulatoryConfig;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.SL_FLAG;
import com.zebra.rfid.api3.STATE_AWARE_ACTION;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.TARGET;
import com.zebra.rfid.api3.TagAccess;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.UNIQUE_TAG_REPORT_SETTING;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.FirmwareUpdateEvent;
import com.zebra.scannercontrol.IDcsSdkApiDelegate;
import com.zebra.scannercontrol.SDKHandler;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One object receives both RFID read and status events and barcode scanner SDK callbacks, because
 * it registers itself with the reader and serves as the scanner delegate. Instance fields hold the
 * state of the current connection. The three static region fields survive across connect attempts,
 * so a region chosen after one failed attempt is applied on the next one.
 */
public class CardReader implements RfidEventsListener, IDcsSdkApiDelegate {
    /**
     * Reader enumerator for one transport, created by connectWithTransport and disposed by
     * disconnect. It stays null after connectByAddress, which builds the reader directly.
     */
    Readers readers = null;

    /**
     * Current reader, or null when not connected. Operations check it first and try one reconnect
     * when the link has dropped.
     */
    RFIDReader reader = null;
    /**
     * Dynamic power optimisation state read right after connecting. When it is null the reader
     * could not report it, and no method toggles power optimisation. Tag access methods disable
     * it, and stopOperations puts this value back.
     */
    DYNAMIC_POWER_OPTIMIZATION savedDpoState;

    /**
     * True while a continuous inventory or bank-read sequence runs, as started by startInventory.
     * While it is set, eventReadNotify forwards tags instead of signalling readCompleted.
     */
    boolean inventoryRunning = false;
    boolean tagLocatingRunning = false;
    String readerLabel = "";
    String rssiLabel = "";
    String antennaLabel = "";

    /**
     * Index into the reader's supported region list, or -1 for no choice. When it is 0 or more, a
     * connect that fails with the region-not-configured error applies this region and retries.
     */
    static int regionIndex = -1;
    /**
     * Set when a connect failed only because no region is configured and no index was chosen.
     * connect() then stops trying further transports so that this message reaches the caller.
     */
    static boolean regionSelectionNeeded;
    /**
     * One-shot reads poll this flag in twelve 250 ms steps, about 3 s in total. eventReadNotify
     * sets it when no continuous operation runs. It is atomic because the SDK event thread writes
     * it while the calling thread polls it.
     */
    AtomicBoolean readCompleted = new AtomicBoolean(false);
    /**
     * Reset to false on connect and disconnect. While it is false, enableGpiPort replaces both GPI
     * queues with empty ones each time it enables a port.
     */
    boolean gpiEventsEnabled = false;
    /**
     * Port numbers from GPI events in arrival order, paired index by index with gpiStateQueue (1
     * for an asserted event state, 0 otherwise). The port queue also serves as the lock for both
     * queues.
     */
    ArrayList gpiPortQueue = null;
    ArrayList gpiStateQueue = null;
    /**
     * Antenna 1 singulation settings read before a mask filter rewrites them for every antenna.
     * The inventory method or stopOperations writes them back to all antennas and then clears this
     * field.
     */
    Antennas.SingulationControl savedSingulation = null;
    /**
     * Chooses what a reported tag string holds: -1 gives the EPC only, 0 to 3 the bank data only,
     * 10 to 13 the EPC followed by the bank data. stopOperations also uses it to decide whether an
     * inventory or an operation sequence must be stopped.
     */
    int memoryBankSelection = -1;
    /**
     * Client-side duplicate filter, non-null only during a continuous run started with uniqueOnly.
     * Its keys are the reported tag strings.
     */
    Hashtable seenTags = null;
    /**
     * Set at connect by probing getUniqueTagReport. When it is false, the unique tag report
     * setting is never read or changed afterwards.
     */
    private boolean uniqueTagReportSupported = false;
    /**
     * Non-null only after a connect failed for lack of a configured region. The static region
     * methods treat null as "not connected".
     */
    static ReaderCapabilities.SupportedRegionList supportedRegions;

    /**
     * Enumerates readers on one transport and picks the first device whose address matches, or the
     * first device when the address is empty. It then connects, registers for events, and records
     * the power optimisation and unique-report capabilities. It returns an empty string on success
     * or a message; a region failure with no chosen index sets regionSelectionNeeded and returns
     * the SDK error text.
     */
    private String connectWithTransport(Context context, String address, int port, ENUM_TRANSPORT type) {
        // Releases any previous reader, enumerator and scanner session. Each call from connect()
        // therefore starts with no open handles and with the region flags cleared.
        disconnect();
        supportedRegions = null;
        regionSelectionNeeded = false;

        try {
            readers = new Readers(context, type);
            ArrayList available = null;

            available = readers.GetAvailableRFIDReaderList();
            // A null device list counts as an empty one. The enumerator is disposed before
            // returning so that it is not left open.
            if ((available == null ? 0 : available.size()) == 0) {
                try {
                    readers.Dispose();
                } catch (Exception th) {
                }
                readers = null;
                return "No device found!";
            }
            ReaderDevice device = null;
            // Both addresses drop ':' and '-' before the comparison, which also ignores case. For
            // example "AA:BB-CC" matches a device reporting "aabbcc".
            String addr = address.replace(":", "").replace("-", "");
            for (Iterator iterator = available.iterator(); iterator.hasNext(); ) {
                ReaderDevice readerDevice = (ReaderDevice) iterator.next();
                String roaddr = readerDevice.getAddress().replace(":", "").replace("-", "");
                // An empty address accepts the first device listed, so the transport's enumeration
                // order decides which reader is used.
                if (addr.equals("") || addr.equalsIgnoreCase(roaddr)) {
                    device = readerDevice;
                    break;
                }
            }
            if (device == null) {
                try {
                    readers.Dispose();
                } catch (Exception th) {
                }
                readers = null;
                if (addr.equals(""))
                    return "No rfid device found!";
                else
                    return "Specified rfid device not found!";
            }
            reader = device.getRFIDReader();
            // A port of 0 keeps the device's own port setting.
            if (port != 0)
                reader.setPort(port);
            if (!reader.isConnected()) {
                try {
                    reader.connect();
                } catch (OperationFailureException ex) {
                    // Only the region-not-configured error gets special handling. Any other
                    // connect failure falls through to the stop, disconnect and connect retry
                    // below.
                    if (ex.getResults() == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                        if (regionIndex >= 0) {
                            RegulatoryConfig regConfig = new RegulatoryConfig();
                            // Only the upper bound is checked; a negative regionIndex never
                            // reaches here because of the check above. The thrown exception lands
                            // in the outer catch, which disconnects and reports it.
                            if (regionIndex >= reader.ReaderCapabilities.SupportedRegions.length()) {
                                throw new Exception("Region index out of range!");
                            }
                            RegionInfo regionInfo = reader.ReaderCapabilities.SupportedRegions.getRegionInfo(regionIndex);
                            Config config = reader.Config;
                            if (config != null) {
                                // When the reader has a Config object, the region info it returns
                                // for this region replaces the capability entry before the code
                                // and channels are read.
                                regionInfo = config.getRegionInfo(regionInfo);
                            }
                            regConfig.setRegion(regionInfo.getRegionCode());
                            // Frequency hopping is switched on whenever the region allows it, and
                            // every channel the region lists is enabled. This method offers no
                            // channel choice.
                            if (regionInfo.isHoppingConfigurable()) {
                                regConfig.setIsHoppingOn(true);
                            }
                            String[] chans = regionInfo.getSupportedChannels();
                            if (chans != null) {
                                regConfig.setEnabledChannels(chans);
                            }
                            reader.Config.setRegulatoryConfig(regConfig);
                        } else {
                            // The region list and the flag are kept so the caller can show the
                            // names, pick an index through setRegionIndex, and call connect again.
                            supportedRegions = reader.ReaderCapabilities.SupportedRegions;
                            regionSelectionNeeded = true;
                            disconnect();
                            return describeError(ex);
                        }
                    }
                    // Reached after a region was applied or after any other connect failure. The
                    // code stops pending tag access, disconnects quietly and connects once more;
                    // if that second connect throws, the outer catch handles it.
                    try {
                        if (reader.Actions != null && reader.Actions.TagAccess != null)
                            reader.Actions.TagAccess.stopAccess();
                    } catch (Exception th) {
                    }
                    try {
                        reader.disconnect();
                    } catch (Exception th) {
                    }
                    reader.connect();
                }
            }
            // Events are registered only after a successful connect. Tag read and handheld trigger
            // events are enabled here, while GPI events wait for enableGpiPort.
            reader.Events.addEventsListener(this);
            reader.Events.setTagReadEvent(true);
            reader.Events.setHandheldEvent(true);
        } catch (Exception ex) {
            disconnect();
            return describeError(ex);
        }

        try {
            // A failing getter leaves savedDpoState null, which turns off all later power
            // optimisation toggling for this connection.
            savedDpoState = reader.Config.getDPOState();
        } catch (Exception ex) {
            savedDpoState = null;
        }

        try {
            // Capability probe: only a thrown exception marks unique tag reporting as unsupported,
            // whatever value the getter returns.
            reader.Config.getUniqueTagReport();
            uniqueTagReportSupported = true;
        } catch (Exception ex) {
            uniqueTagReportSupported = false;
        }

        // A fresh connection has no running operation and no GPI event queues in use.
        inventoryRunning = false;
        tagLocatingRunning = false;
        gpiEventsEnabled = false;

        return "";
    }

    /**
     * Connects to a network reader built straight from address and port, with no device
     * enumeration, so the readers field stays null. Region handling, the retry after a failed
     * connect, event registration and the capability probes work the same way as in
     * connectWithTransport.
     */
    private String connectByAddress(Context context, String address, int port) {
        disconnect();
        supportedRegions = null;
        regionSelectionNeeded = false;

        try {
            reader = new RFIDReader(address, port, 0);

            if (!reader.isConnected()) {
                try {
                    reader.connect();
                } catch (OperationFailureException ex) {
                    if (ex.getResults() == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                        if (regionIndex >= 0) {
                            RegulatoryConfig regConfig = new RegulatoryConfig();
                            if (regionIndex >= reader.ReaderCapabilities.SupportedRegions.length()) {
                                throw new Exception("Region index out of range!");
                            }
                            RegionInfo regionInfo = reader.ReaderCapabilities.SupportedRegions.getRegionInfo(regionIndex);
                            Config config = reader.Config;
                            if (config != null) {
                                regionInfo = config.getRegionInfo(regionInfo);
                            }
                            regConfig.setRegion(regionInfo.getRegionCode());
                            if (regionInfo.isHoppingConfigurable()) {
                                regConfig.setIsHoppingOn(true);
                            }
                            String[] chans = regionInfo.getSupportedChannels();
                            if (chans != null) {
                                regConfig.setEnabledChannels(chans);
                            }
                            reader.Config.setRegulatoryConfig(regConfig);
                        } else {
                            supportedRegions = reader.ReaderCapabilities.SupportedRegions;
                            regionSelectionNeeded = true;
                            disconnect();
                            return describeError(ex);
                        }
                    }
                    try {
                        if (reader.Actions != null && reader.Actions.TagAccess != null)
                            reader.Actions.TagAccess.stopAccess();
                    } catch (Exception th) {
                    }
                    try {
                        reader.disconnect();
                    } catch (Exception th) {
                    }
                    reader.connect();
                }
            }
            reader.Events.addEventsListener(this);
            reader.Events.setTagReadEvent(true);
            reader.Events.setHandheldEvent(true);
        } catch (Exception ex) {
            disconnect();
            return describeError(ex);
        }

        try {
            savedDpoState = reader.Config.getDPOState();
        } catch (Exception ex) {
            savedDpoState = null;
        }

        try {
            reader.Config.getUniqueTagReport();
            uniqueTagReportSupported = true;
        } catch (Exception ex) {
            uniqueTagReportSupported = false;
        }

        inventoryRunning = false;
        tagLocatingRunning = false;
        gpiEventsEnabled = false;

        return "";
    }

    /**
     * Lists the supported region names separated by "\r" in list order, so the position of a name
     * equals the index setRegionIndex expects. For three regions it produces "A\rB\rC". It returns
     * the not-connected message unless a region failure is pending, and a null holder still counts
     * as success.
     */
    static String getSupportedRegionNames(StringHolder names) {
        if (supportedRegions == null)
            return "Not connected to a reader!";
        if (names != null) {
            names.value = "";
            ReaderCapabilities.SupportedRegionList regions = supportedRegions;
            if (regions != null && regions.length() > 0) {
                for (int n = 0; n < regions.length(); n++) {
                    if (n > 0)
                        names.value += "\r";
                    names.value += regions.getRegionInfo(n).getName();
                }
            }
        }
        return "";
    }

    /**
     * Maps 1 to 13 and negates every other value, so 3 becomes -3 and 0 stays 0. Its only caller
     * in this class is dcssdkEventBarcode, which passes the barcode type.
     */
    private int toRssiValue(int rssi) {
        if (rssi == 1)
            return 13;
        return -rssi;
    }

    /**
     * Accepted only while a region failure is pending. The index is stored without a range check;
     * the next connect compares it with the region list length and reports "Region index out of
     * range!" when it is too large.
     */
    static String setRegionIndex(int index) {
        if (supportedRegions == null)
            return "Not connected to a reader!";

        regionIndex = index;
        return "";
    }

    /**
     * Stops whatever continuous operation runs, restores the saved singulation and power
     * optimisation settings, purges buffered tags and clears the running flags and seenTags. Most
     * cleanup failures are ignored. It returns an error only when stopping the inventory fails
     * while inventoryRunning is set, or when stopping tag locating fails while tagLocatingRunning
     * is set. Starters call it before configuring, and disconnect calls it when something runs.
     */
    String stopOperations() {
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                // One reconnect attempt is made; if it fails the method gives up before touching
                // any state.
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            // A selection of -1 means the run used Inventory.perform, so the inventory stops first
            // and sequence cleanup is silent. Otherwise the run used an operation sequence, and a
            // failure to stop it reaches the catch below.
            if (memoryBankSelection == -1) {
                reader.Actions.Inventory.stop();
                // Silently try to cleanup the sequence
                try {
                    reader.Actions.TagAccess.OperationSequence.stopSequence();
                    reader.Actions.TagAccess.OperationSequence.deleteAll();
                } catch (Exception th) {
                }
            } else {
                reader.Actions.TagAccess.OperationSequence.stopSequence();
                reader.Actions.TagAccess.OperationSequence.deleteAll();
            }
            // Antenna numbers run from 1 to getLength(), so every antenna receives the saved
            // settings.
            if (savedSingulation != null) {
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, savedSingulation);
                savedSingulation = null;
            }

            reader.Events.setAttachTagDataWithReadEvent(false);
        } catch (Exception ex) {
            // Silently try to cleanup remaining
            try {
                // On failure, power optimisation is restored before deciding, and the error is
                // returned only for a running inventory. Otherwise the cleanup continues below.
                if (savedDpoState != null) {
                    DYNAMIC_POWER_OPTIMIZATION dpoState = reader.Config.getDPOState();
                    if (dpoState != savedDpoState)
                        reader.Config.setDPOState(savedDpoState);
                }
            } catch (Exception th) {
            }
            if (inventoryRunning)
                return describeError(ex);
        }
        // Silently try to cleanup
        try {
            // The inventory stop is repeated whichever path ran above, and its errors are ignored.
            reader.Actions.Inventory.stop();
        } catch (Exception th) {
        }
        try {
            // A failed locating stop becomes the method's result only when tag locating was the
            // running operation.
            reader.Actions.TagLocationing.Stop();
        } catch (Exception th) {
            if (tagLocatingRunning)
                return describeError(th);
        }
        try {
            // Power optimisation is written back only when the current state differs from the one
            // saved at connect.
            if (savedDpoState != null) {
                DYNAMIC_POWER_OPTIMIZATION dpoState = reader.Config.getDPOState();
                if (dpoState != savedDpoState)
                    reader.Config.setDPOState(savedDpoState);
            }
        } catch (Exception th) {
        }
        try {
            // Purging the buffer keeps tags from this run out of the next operation's getReadTags
            // results.
            reader.Actions.purgeTags();
        } catch (Exception th) {
        }

        // The flags are cleared even when earlier cleanup steps failed silently, so new operations
        // are allowed again.
        inventoryRunning = false;
        tagLocatingRunning = false;
        seenTags = null;

        return "";
    }

    /**
     * Writes hex data into a tag bank through a blocking write. Bank codes: 0 reserved, 1 EPC, 2
     * or 10 TID, any other value user. Offset is in bytes and must be even, and an empty tag id
     * first selects a tag with readTagId. For example, offset 4 with "12345678" writes 2 words at
     * word offset 2.
     */
    String writeTag(String tag, int memoryBank, int offset, String hexData, String password) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        // Stop any pending tag access
        try {
            // Stops leftover tag access so the write does not overlap another access. Failures are
            // ignored.
            reader.Actions.TagAccess.stopAccess();
        } catch (Exception ex) {
        }

        // The hex string length is checked rather than the byte count. Each word is 4 hex digits,
        // so an odd number of bytes such as "ABCDEF" is rejected here.
        if ((hexData.length() % 4) != 0)
            return "Byte count must be multiple of 2!";
        // Odd byte offsets are rejected because the offset is converted to words below.
        if ((offset % 2) != 0)
            return "Byte offset must be multiple of 2!";

        TagAccess.WriteAccessParams accessParams =
                reader.Actions.TagAccess.new WriteAccessParams();
        if (memoryBank == 0)
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
        else if (memoryBank == 1)
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
        else if ((memoryBank == 2) || (memoryBank == 10))
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        else
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
        // Byte offset and hex length become words: offset 6 gives word 3, and 8 hex digits give a
        // write length of 2 words.
        accessParams.setOffset(offset / 2);
        accessParams.setWriteData(CUtil.hexToBytes(hexData));
        accessParams.setWriteDataLength(hexData.length() / 4);
        // The same parsed password is used for readTagId below when the tag id is empty.
        accessParams.setAccessPassword(CUtil.StringToLong(password));
        accessParams.setWriteRetries(3);

        try {
            // Power optimisation is disabled only when its state is known and currently enabled.
            // The write path never re-enables it; stopOperations restores the saved state.
            if (((savedDpoState != null)) &&
                    (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

            reader.Actions.purgeTags();
            // An empty tag id makes the write target whichever tag readTagId reports first.
            if (tag.equals(""))
                tag = readTagId(CUtil.StringToLong(password));

            // uniqueIDbyAntenna is passed as true only when writing the EPC bank (code 1).
            boolean uniqueIDbyAntenna = memoryBank == 1;
            reader.Actions.TagAccess.writeWait(tag, accessParams, null, null, false,
                    uniqueIDbyAntenna);
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Keeps the low 32 bits of the value as four big-endian bytes and formats them with an empty
     * separator. For example, 0x1000000FF keeps the bytes 00 00 00 FF, and the high byte 01 is
     * dropped. setTagPasswords uses it to build two-word password data.
     */
    String longToHexString(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(value);
        byte[] data = buffer.array();
        byte[] data4 = new byte[]{data[4], data[5], data[6], data[7]};
        return CUtil.bytesToHexSeparated(data4, "");
    }

    /**
     * While this is empty, barcode events are ignored; otherwise it is passed with barcodeOption
     * to the top form's processBarcode.
     */
    public String barcodeField = "";
    public String barcodeOption = "";
    BEEPER_VOLUME beeperVolume = null;
    /**
     * Ends the scanner SDK session. With no SDK handler it returns 0 at once; with a null UI
     * handler it only drops the SDK handler reference. Otherwise it posts the unsubscribe,
     * delegate clear and session end through CUtil.runOnHandler. The result is -911 when
     * errorMessage is non-empty after that call and 0 otherwise, and errorMessage is cleared at
     * the start of each call.
     */
    public int terminateScannerSession(Handler uiHandler) {
        errorMessage = "";
        if ((sdkHandler != null)) {
            if (uiHandler == null) {
                sdkHandler = null;
                return 0;
            }
            CUtil.runOnHandler(true, uiHandler, new Action() {
                @Override
                public void run() {
                    try {
                        // Subscribing with mask 0 and clearing the delegate stop further callbacks
                        // to this object. The session is ended only when an id of 0 or more is
                        // held, and the id is then reset to -1.
                        sdkHandler.dcssdkSubsribeForEvents(0);
                        sdkHandler.dcssdkSetDelegate(null);
                        if (scannerSessionId >= 0) {
                            sdkHandler.dcssdkTerminateCommunicationSession(scannerSessionId);
                            scannerSessionId = -1;
                        }
                    } catch (Exception ex) {
                        // On failure the message is kept for the return value and the SDK handler
                        // reference is dropped.
                        errorMessage = CUtil.exceptionToString(ex);
                        sdkHandler = null;
                    }
                }
            });
        }

        return (errorMessage.length() > 0) ? -911 : 0;
    }

    /**
     * Picks a connection path from the address. An empty address tries the transports in the
     * listed order; an address with '.' connects over the network; one with ':' uses Bluetooth;
     * any other form tries Bluetooth and then the network. Each path stops at the first success or
     * at a pending region selection. The region fields are cleared first because every attempt
     * reports its own region state.
     */
    String connect(Context context, String address, int port) {
        supportedRegions = null;
        regionSelectionNeeded = false;

        if (address.equals("")) {
            String res1 = connectWithTransport(context, address, port, ENUM_TRANSPORT.RE_SERIAL);
            // Each connectWithTransport call clears regionSelectionNeeded at its start, so the
            // loop must stop here; otherwise the next transport would erase the region prompt.
            if (res1.equals("") || regionSelectionNeeded)
                return res1;
            String res2 = connectWithTransport(context, address, port, ENUM_TRANSPORT.SERVICE_USB);
            if (res2.equals("") || regionSelectionNeeded)
                return res2;
            String res3 = connectWithTransport(context, address, port, ENUM_TRANSPORT.SERVICE_SERIAL);
            if (res3.equals("") || regionSelectionNeeded)
                return res3;
            String res4 = connectWithTransport(context, address, port, ENUM_TRANSPORT.BLUETOOTH);
            if (res4.equals("") || regionSelectionNeeded)
                return res4;
            String res5 = connectWithTransport(context, address, port, ENUM_TRANSPORT.ZIOTC);
            if (res5.equals("") || regionSelectionNeeded)
                return res5;
            // The ALL transport is the last try, and its result is returned as is, even when it
            // fails. The messages from earlier attempts are discarded.
            String res6 = connectWithTransport(context, address, port, ENUM_TRANSPORT.ALL);
            return res6;
        }

        if (address.contains(".")) {
            return connectByAddress(context, address, port);
        }
        if (address.contains(":")) {
            return connectWithTransport(context, address, port, ENUM_TRANSPORT.BLUETOOTH);
        }

        // For an address with neither '.' nor ':', such as "AABBCC", Bluetooth is tried first and
        // the network path second.
        String res1 = connectWithTransport(context, address, port, ENUM_TRANSPORT.BLUETOOTH);
        if (res1.equals("") || regionSelectionNeeded)
            return res1;
        String res2 = connectByAddress(context, address, port);
        if (res2.equals("") || regionSelectionNeeded)
            return res2;

        // When both attempts fail, the caller receives both messages joined by CRLF.
        return res1 + "\r\n" + res2;
    }

    // callback from bar code engine
    @Override
    public void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int scannerId) {
        // Forwards the decoded barcode text to the top form with the configured field and option.
        // The barcode type passes through toRssiValue and CUtil.intToString before it is sent.
        if (barcodeField.length() > 0)
            CDadosCarregados.topForm.processBarcode(barcodeField, CUtil.bytesToString(barcodeData), barcodeOption,
                    CUtil.intToString(toRssiValue(barcodeType)), false, "", "");
    }

    /**
     * Ends the scanner session through the top form's handler when a form exists. It stops a
     * running operation before disconnecting the reader, then disposes the enumerator. If an
     * exception escapes, the exception text is returned and the running flags are left unchanged;
     * the flags are reset only on the normal path.
     */
    String disconnect() {
        terminateScannerSession(CDadosCarregados.topForm != null ? CDadosCarregados.topForm.handler : null);

        try {
            if (reader != null) {
                if (inventoryRunning || tagLocatingRunning)
                    stopOperations();
                if (reader.isConnected())
                    reader.disconnect();
                reader = null;
            }
            if (readers != null) {
                try {
                    readers.Dispose();
                } catch (Exception ex2) {
                }
                readers = null;
            }
        } catch (Exception ex) {
            return CUtil.exceptionToString(ex);
        }

        inventoryRunning = false;
        tagLocatingRunning = false;
        gpiEventsEnabled = false;

        return "";
    }

    @Override
    public void eventReadNotify(RfidReadEvents rfidReadEvents) {
        if (inventoryRunning) {
            CMyFormDlg form = CDadosCarregados.topForm;
            // A null first fetch gets one retry after 100 ms; a second null ends the handling of
            // this event.
            TagData[] tags = reader.Actions.getReadTags(100);
            if (tags == null) {
                // Wait briefly and try again
                CUtil.sleepMillis(100);
                tags = reader.Actions.getReadTags(100);
            }
            // The loop ends on a null or empty fetch. When no form exists, tags are still fetched
            // and discarded, which empties the buffer.
            while (true) {
                if ((tags == null) || (tags.length == 0))
                    break;
                if (form != null) {
                    for (TagData tag : tags) {
                        // The flag is checked for each tag, so a stop from another thread ends
                        // forwarding partway through. Tags left in the buffer are removed by the
                        // purge in stopOperations.
                        if (!inventoryRunning)
                            return;

                        String tagID = "";
                        // The tag string follows memoryBankSelection. At 12 it is the EPC followed
                        // by the TID bank data; at 2 it is the TID data alone. In both bank modes,
                        // tags that carry no bank data are skipped.
                        if (memoryBankSelection == -1) {
                            tagID = tag.getTagID();
                        } else if (memoryBankSelection >= 10) {
                            String bankData = tag.getMemoryBankData();
                            if (bankData == null)
                                continue;
                            tagID = tag.getTagID() + bankData;
                        } else {
                            tagID = tag.getMemoryBankData();
                            if (tagID == null)
                                continue;
                        }
                        // In unique mode the key is the built string. With bank modes, the same
                        // EPC with different bank data is reported more than once.
                        if (seenTags != null) {
                            if (seenTags.containsKey(tagID))
                                continue;
                            seenTags.put(tagID, true);
                        }

                        // The three parallel arrays hold the tag entry plus one entry for each
                        // non-empty label. With rssiLabel "RSSI" and an empty antennaLabel, each
                        // array has 2 slots.
                        String[] names = new String[1 + (rssiLabel.equals("") ? 0 : 1) + (antennaLabel.equals("") ? 0 : 1)];
                        String[] values = new String[1 + (rssiLabel.equals("") ? 0 : 1) + (antennaLabel.equals("") ? 0 : 1)];
                        boolean[] bInts = new boolean[1 + (rssiLabel.equals("") ? 0 : 1) + (antennaLabel.equals("") ? 0 : 1)];
                        names[0] = readerLabel;
                        values[0] = tagID;
                        // The flag array is true only for the tag entry and false for the RSSI and
                        // antenna entries that follow.
                        bInts[0] = true;
                        int n = 1;
                        if (!rssiLabel.equals("")) {
                            names[n] = rssiLabel;
                            values[n] = CUtil.intToString(tag.getPeakRSSI());
                            bInts[n] = false;
                            n++;
                        }
                        if (!antennaLabel.equals("")) {
                            names[n] = antennaLabel;
                            values[n] = CUtil.intToString(tag.getAntennaID());
                            bInts[n] = false;
                            n++;
                        }
                        // Without the form's tag read event, the tag is still consumed (and
                        // recorded in seenTags when set) but nothing is sent.
                        if (form.tagReadEventEnabled) {
                            CommandHandlers command = new CommandHandlers(form.handler, form);
                            command.cancelled = false;
                            command.startBackgroundCommand(form.formId, -2, "S_(12)", names, values, bInts, null);
                        }
                    }
                }
                tags = reader.Actions.getReadTags(100);
            }
        } else if (tagLocatingRunning) {
            CMyFormDlg form = CDadosCarregados.topForm;
            TagData[] tags = reader.Actions.getReadTags(100);
            if (tags == null) {
                // Wait briefly and try again
                CUtil.sleepMillis(100);
                tags = reader.Actions.getReadTags(100);
            }
            while (true) {
                if ((tags == null) || (tags.length == 0))
                    break;
                if (form != null) {
                    for (TagData tag : tags) {
                        if (!tagLocatingRunning)
                            return;
                        // Tags read during locating without location info are skipped, so only
                        // location reports reach the form.
                        if (!tag.isContainsLocationInfo())
                            continue;

                        String tagID = "";
                        if (memoryBankSelection == -1) {
                            tagID = tag.getTagID();
                        } else if (memoryBankSelection >= 10) {
                            String bankData = tag.getMemoryBankData();
                            if (bankData == null)
                                continue;
                            tagID = tag.getTagID() + bankData;
                        } else {
                            tagID = tag.getMemoryBankData();
                            if (tagID == null)
                                continue;
                        }
                        if (tagID == null)
                            tagID = "";

                        String[] names = new String[1 + (rssiLabel.equals("") ? 0 : 1) + (antennaLabel.equals("") ? 0 : 1)];
                        String[] values = new String[1 + (rssiLabel.equals("") ? 0 : 1) + (antennaLabel.equals("") ? 0 : 1)];
                        boolean[] bInts = new boolean[1 + (rssiLabel.equals("") ? 0 : 1) + (antennaLabel.equals("") ? 0 : 1)];
                        names[0] = readerLabel;
                        values[0] = tagID;
                        bInts[0] = true;
                        int n = 1;
                        if (!rssiLabel.equals("")) {
                            names[n] = rssiLabel;
                            // During locating, the slot labelled by rssiLabel carries the relative
                            // distance instead of peak RSSI.
                            values[n] = CUtil.intToString(tag.LocationInfo.getRelativeDistance());
                            bInts[n] = false;
                            n++;
                        }
                        if (!antennaLabel.equals("")) {
                            names[n] = antennaLabel;
                            values[n] = CUtil.intToString(tag.getAntennaID());
                            bInts[n] = false;
                            n++;
                        }
                        if (form.tagReadEventEnabled) {
                            CommandHandlers command = new CommandHandlers(form.handler, form);
                            command.cancelled = false;
                            command.startBackgroundCommand(form.formId, -2, "S_(12)", names, values, bInts, null);
                        }
                    }
                }
                tags = reader.Actions.getReadTags(100);
            }
        } else
            readCompleted.set(true);
    }

    @Override
    public void eventStatusNotify(RfidStatusEvents event) {
        STATUS_EVENT_TYPE eventType = event.StatusEventData.getStatusEventType();
        if (eventType == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
            if (event.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                CMyFormDlg form = CDadosCarregados.topForm;
                if (form != null && form.hasTriggerPressedEvent) {
                    CommandHandlers command = new CommandHandlers(form.handler, form);
                    command.cancelled = false;
                    command.runInBackground(form.formId, -2, "S_(9)");
                }
            } else {
                CMyFormDlg form = CDadosCarregados.topForm;
                if (form != null && form.hasTriggerReleasedEvent) {
                    CommandHandlers command = new CommandHandlers(form.handler, form);
                    command.cancelled = false;
                    command.runInBackground(form.formId, -2, "S_(10)");
                }
            }
        }
        if (eventType == STATUS_EVENT_TYPE.GPI_EVENT) {
            CMyFormDlg form = CDadosCarregados.topForm;
            if (form == null)
                return;
            if (form.gpiEventEnabled) {
                if (gpiPortQueue != null) {
                    // The port queue's monitor guards both queues, because getGpiEvent and the
                    // dequeue action read them as a pair.
                    synchronized (gpiPortQueue) {
                        if (gpiPortQueue != null)
                            gpiPortQueue.add(new IntHolder(event.StatusEventData.GPIEventData.getGPIPort()));
                        if (gpiStateQueue != null) {
                            // An asserted event state is stored as 1 and any other as 0, the same
                            // encoding getGpiEvent hands back.
                            if (event.StatusEventData.GPIEventData.getGPIEventState())
                                gpiStateQueue.add(new IntHolder(1));
                            else
                                gpiStateQueue.add(new IntHolder(0));
                        }
                    }
                }
                CommandHandlers command = new CommandHandlers(form.handler, form);
                command.cancelled = false;
                // The action given to the background call removes the oldest port and state pair.
                // Each queued event is therefore consumed once, in arrival order.
                command.startBackgroundCall(form.formId, -2, "S_(11)", new Action() {
                    @Override
                    public void run() {
                        if (gpiPortQueue != null) {
                            synchronized (gpiPortQueue) {
                                if (gpiPortQueue != null) {
                                    if (!gpiPortQueue.isEmpty())
                                        gpiPortQueue.remove(0);
                                }
                                if (gpiStateQueue != null) {
                                    if (!gpiStateQueue.isEmpty())
                                        gpiStateQueue.remove(0);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills whichever holders are non-null and skips the rest. Lists are joined with "\r", and
     * frequency hop tables appear one per line with values joined by ";". Indices come from
     * antenna 1 only, and the region index is the position whose region code matches the current
     * regulatory config; with no match the holder keeps its old value. Running operations block
     * the call.
     */
    String getReaderSettings(StringHolder receiveSensitivities, IntHolder receiveSensitivityIndex,
                             StringHolder transmitPowers, IntHolder transmitPowerIndex,
                             StringHolder transmitFrequencies, IntHolder transmitFrequencyIndex,
                             IntHolder tagPopulation,
                             IntHolder session,
                             StringHolder regionNames, IntHolder regionIndex) {
        int[] values;

        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            // Capability lists are read from ReaderCapabilities and need no antenna config. Each
            // requested holder is reset to "" first, so an empty capability array yields an empty
            // string.
            if ((receiveSensitivities != null) || (transmitPowers != null) || (transmitFrequencies != null)) {
                if (receiveSensitivities != null) {
                    values = reader.ReaderCapabilities.getReceiveSensitivityValues();
                    receiveSensitivities.value = "";
                    if (values != null && values.length > 0) {
                        receiveSensitivities.value = CUtil.intToString(values[0]);
                        for (int n = 1; n < values.length; n++) {
                            receiveSensitivities.value += "\r" + CUtil.intToString(values[n]);
                        }
                    }
                }
                if (transmitPowers != null) {
                    values = reader.ReaderCapabilities.getTransmitPowerLevelValues();
                    transmitPowers.value = "";
                    if (values != null && values.length > 0) {
                        transmitPowers.value = CUtil.intToString(values[0]);
                        for (int n = 1; n < values.length; n++) {
                            transmitPowers.value += "\r" + CUtil.intToString(values[n]);
                        }
                    }
                }
                if (transmitFrequencies != null) {
                    transmitFrequencies.value = "";
                    // With hopping, each hop table becomes one line; tables {1,2} and {3} give
                    // "1;2\r3". Without hopping, the fixed frequency list is used, one value per
                    // line.
                    if (reader.ReaderCapabilities.isHoppingEnabled()) {
                        for (int n = 0; n < reader.ReaderCapabilities.FrequencyHopInfo.Length(); n++) {
                            int[] freqValues = reader.ReaderCapabilities.FrequencyHopInfo.getFrepuencyHopTablesInfo(n)
                                    .getFrequencyHopValues();
                            String freqLabels = "";
                            if (freqValues != null && freqValues.length > 0) {
                                freqLabels = CUtil.intToString(freqValues[0]);
                                for (int m = 1; m < freqValues.length; m++) {
                                    freqLabels += ";" + CUtil.intToString(freqValues[m]);
                                }
                            }
                            if (n > 0)
                                transmitFrequencies.value += "\r";
                            transmitFrequencies.value += freqLabels;
                        }
                    } else {
                        values = reader.ReaderCapabilities.getFixedFreqValues();
                        if (values != null && values.length > 0) {
                            transmitFrequencies.value = CUtil.intToString(values[0]);
                            for (int n = 1; n < values.length; n++) {
                                transmitFrequencies.value += "\r" + CUtil.intToString(values[n]);
                            }
                        }
                    }
                }
            }

            if ((receiveSensitivityIndex != null) || (transmitPowerIndex != null) || (transmitFrequencyIndex != null)) {
                // Antenna 1 stands for all antennas. applyConfig writes one config to every
                // antenna, so the antennas match when they are set through it.
                Antennas.AntennaRfConfig conf = reader.Config.Antennas.getAntennaRfConfig(1);
                if (receiveSensitivityIndex != null)
                    receiveSensitivityIndex.value = conf.getReceiveSensitivityIndex();
                if (transmitPowerIndex != null)
                    transmitPowerIndex.value = conf.getTransmitPowerIndex();
                if (transmitFrequencyIndex != null)
                    transmitFrequencyIndex.value = conf.getTransmitFrequencyIndex();
            }
            if ((tagPopulation != null) || (session != null)) {
                if (tagPopulation != null)
                    tagPopulation.value = reader.Config.Antennas.getSingulationControl(1).getTagPopulation();
                if (session != null)
                    session.value = reader.Config.Antennas.getSingulationControl(1).getSession().ordinal;
            }

            if ((regionNames != null) || (regionIndex != null)) {
                RegulatoryConfig currentRegionConfig = null;
                // The regulatory config is fetched only when an index is requested; the names
                // alone need only the capability list.
                if (regionIndex != null)
                    currentRegionConfig = reader.Config.getRegulatoryConfig();
                if (regionNames != null)
                    regionNames.value = "";
                ReaderCapabilities.SupportedRegionList regions = reader.ReaderCapabilities.SupportedRegions;
                if (regions != null && regions.length() > 0) {
                    for (int n = 0; n < regions.length(); n++) {
                        if (regionNames != null) {
                            if (n > 0)
                                regionNames.value += "\r";
                            regionNames.value += regions.getRegionInfo(n).getName();
                        }
                        if (regionIndex != null) {
                            if (currentRegionConfig.getRegion().equals(regions.getRegionInfo(n).getRegionCode()))
                                regionIndex.value = n;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * For the two SDK exception types, it joins the status text and the vendor message with CRLF.
     * When only one is present it returns that one, and when both are null it falls back to
     * CUtil.exceptionToString. Every other exception goes straight to CUtil.exceptionToString.
     */
    String describeError(Exception ex) {
        if (ex instanceof OperationFailureException) {
            String statusMsg;
            String emsg;
            OperationFailureException exf = (OperationFailureException) ex;
            statusMsg = exf.getStatusDescription();
            emsg = exf.getVendorMessage();
            if (statusMsg == null) {
                if (emsg == null)
                    return CUtil.exceptionToString(ex);
                return emsg;
            }
            if (emsg == null)
                return statusMsg;
            return statusMsg + "\r\n" + emsg;
        }
        if (ex instanceof InvalidUsageException) {
            String statusMsg;
            String emsg;
            InvalidUsageException exiu = (InvalidUsageException) ex;
            statusMsg = exiu.getInfo();
            emsg = exiu.getVendorMessage();
            if (statusMsg == null) {
                if (emsg == null)
                    return CUtil.exceptionToString(ex);
                return emsg;
            }
            if (emsg == null)
                return statusMsg;
            return statusMsg + "\r\n" + emsg;
        }

        return CUtil.exceptionToString(ex);
    }

    /**
     * Picks one tag in the field with a single TID read: a count of 1 at offset 0 with the given
     * access password. It waits up to 12 × 250 ms for readCompleted, stops access, and takes the
     * first buffered tag. It throws when no tag was read or the access status is not success, then
     * pauses 1 s and returns that tag's id from getTagID. The write, kill, lock and password
     * methods call it when no tag id is given.
     */
    String readTagId(long accessPassword) throws Exception {
        TagAccess.ReadAccessParams readParams =
                reader.Actions.TagAccess.new ReadAccessParams();
        readParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        readParams.setCount(1);
        readParams.setOffset(0);
        readParams.setAccessPassword(accessPassword);
        // Like the direct callers, it disables power optimisation only when the saved state is
        // known and currently enabled. Restoring it is left to stopOperations.
        if (((savedDpoState != null)) &&
                (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
            reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

        reader.Actions.purgeTags();

        // The flag is cleared before the read starts, so only a read event from this access ends
        // the wait early.
        readCompleted.set(false);
        reader.Actions.TagAccess.readEvent(readParams, null, null);
        // The loop ends early once eventReadNotify sets the flag; otherwise it gives up after
        // about 3 s and still checks the buffer.
        for (int n = 0; n < 12; n++) {
            if (readCompleted.get())
                break;
            CUtil.sleepMillis(250);
        }
        // Silently try to cleanup
        try {
            reader.Actions.TagAccess.stopAccess();
        } catch (Exception th) {
        }
        TagData tagData = null;
        // Only one tag is fetched, so with several tags in range the first one buffered is chosen.
        TagData[] tags = reader.Actions.getReadTags(1);
        if ((tags != null) && (tags.length > 0))
            tagData = tags[0];
        if (tagData == null)
            throw new Exception("No tag found!");
        if (tagData.getOpStatus() != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
            throw new Exception("Error reading data from tag!\r\n" + tagData.getOpStatus().toString());

        CUtil.sleepMillis(1000);
        return tagData.getTagID();
    }

    /**
     * Reports whether the port is enabled and its level: 0 for low, 1 for high, -1 for any other
     * state the SDK returns. SDK errors become messages through describeError.
     */
    String getGpiState(int port, BooleanValue enabled, IntHolder state) {
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex) {
                return "Not connected to a reader!";
            }
        }

        try {
            enabled.flag = reader.Config.GPI.isPortEnabled(port);
            GPI_PORT_STATE portState = reader.Config.GPI.getPortState(port);
            if (portState == GPI_PORT_STATE.GPI_PORT_STATE_LOW)
                state.value = 0;
            else if (portState == GPI_PORT_STATE.GPI_PORT_STATE_HIGH)
                state.value = 1;
            else
                state.value = -1;
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Reads the oldest queued GPI port and state without removing them; the action started in
     * eventStatusNotify removes them. It returns the same message when the queues were never
     * created by enableGpiPort and when they are empty.
     */
    String getGpiEvent(IntHolder port, IntHolder state) {
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex) {
                return "Not connected to a reader!";
            }
        }

        if (gpiPortQueue == null)
            return "No event data available!\r\nCall this method from the GPI Event only";
        synchronized (gpiPortQueue) {
            if (!gpiPortQueue.isEmpty()) {
                IntHolder portHolder = (IntHolder) gpiPortQueue.get(0);
                port.value = portHolder.value;
                IntHolder stateHolder = (IntHolder) gpiStateQueue.get(0);
                state.value = stateHolder.value;
            } else
                return "No event data available!\r\nCall this method from the GPI Event only";
        }
        return "";
    }

    /**
     * Sets the flag to true only for the TRUE port state; every other state gives false.
     */
    String getGpoState(int port, BooleanValue enabled) {
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex) {
                return "Not connected to a reader!";
            }
        }

        try {
            enabled.flag = reader.Config.GPO.getPortState(port) == GPO_PORT_STATE.TRUE;
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Only the BeepVolume key is supported, which maps quiet, low, medium and high to "0" to "3",
     * the same codes setParameter accepts. Any other key, or an unknown volume, becomes an error
     * message. Unlike most methods, it makes no reconnect attempt.
     */
    public String getParameter(Context context, String key, String defaultValue, StringHolder value) {
        if (reader == null)
            return "Not connected to a reader!";

        try {
            if (key.equalsIgnoreCase("BeepVolume")) {
                BEEPER_VOLUME volume = reader.Config.getBeeperVolume();
                if (volume == BEEPER_VOLUME.QUIET_BEEP)
                    value.value = "0";
                else if (volume == BEEPER_VOLUME.LOW_BEEP)
                    value.value = "1";
                else if (volume == BEEPER_VOLUME.MEDIUM_BEEP)
                    value.value = "2";
                else if (volume == BEEPER_VOLUME.HIGH_BEEP)
                    value.value = "3";
                else
                    throw new Exception("Unknown Beep volume state!");
            } else
                throw new Exception("Getting parameter " + key + " not supported!");
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * One-shot inventory that collects distinct EPCs. It stops any operation, purges the buffer,
     * turns on unique tag reporting when supported (and leaves it on), and sets the optional EPC
     * mask filter. It then runs the inventory for up to about 3.25 s, restores singulation, and
     * drains the buffer into the holders. count is reset to 0, but labels and the optional RSSI
     * and antenna holders are only appended to, so the caller must initialise them.
     */
    String inventory(StringHolder labels, String labelSep, IntHolder count, boolean filterOnMask,
                     String mask, int startBit, int bitCount,
                     StringHolder rssiValues, StringHolder antennaIDS) {

        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        // Silently try to cleanup
        stopOperations();
        try {
            reader.Actions.purgeTags();
        } catch (Exception ex) {
            return describeError(ex);
        }

        try {
            // Local duplicate filter keyed by EPC, separate from seenTags, which only continuous
            // runs use.
            Hashtable uniqueCache = new Hashtable();

            if ((uniqueTagReportSupported) &&
                    (reader.Config.getUniqueTagReport() == UNIQUE_TAG_REPORT_SETTING.DISABLE))
                reader.Config.setUniqueTagReport(true);
            reader.Actions.PreFilters.deleteAll();
            if (filterOnMask == true) {
                if (((savedDpoState != null)) &&
                        (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                    reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);
                // The bit count is capped at the mask length. Mask "ABCD" holds 16 bits, so a
                // bitCount of 20 becomes 16.
                byte[] bits = CUtil.hexToBytes(mask);
                int bitMax = bits.length * 8;
                int m = bitCount;
                if ((m > bitMax))
                    m = bitMax;
                PreFilters.PreFilter filter = reader.Actions.PreFilters.new PreFilter();

                // The first read is kept as the restore copy; the second read becomes the working
                // settings changed below.
                savedSingulation = reader.Config.Antennas.getSingulationControl(1);
                Antennas.SingulationControl singulationControl = reader.Config.Antennas.getSingulationControl(1);
                // The working settings inventory tags in state B with SL deasserted and use
                // state-aware singulation on every antenna.
                singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_B);
                singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
                singulationControl.Action.setPerformStateAwareSingulationAction(true);
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, singulationControl);
                // Matching tags get the STATE_AWARE_ACTION_INV_B action, targeted at the
                // inventoried flag of antenna 1's session. A session outside S0 to S3 falls back
                // to S1.
                filter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);

                if (singulationControl.getSession() == SESSION.SESSION_S0)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
                else if (singulationControl.getSession() == SESSION.SESSION_S1)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
                else if (singulationControl.getSession() == SESSION.SESSION_S2)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S2);
                else if (singulationControl.getSession() == SESSION.SESSION_S3)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S3);
                else
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
                filter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
                // The offset skips the 32 bits before the EPC in the EPC bank (the stored CRC and
                // PC words), so startBit counts from the first EPC bit. A startBit of 0 becomes
                // bit offset 32.
                filter.setBitOffset(startBit + 32);
                filter.setTagPatternBitCount(m);
                filter.setTagPattern(bits);
                reader.Actions.PreFilters.add(filter);
            } else {
                // Without a mask, every antenna inventories state A with all SL values and no
                // state-aware action. savedSingulation is not set, so these settings stay in place
                // afterwards.
                Antennas.SingulationControl singulationControl = reader.Config.Antennas.getSingulationControl(1);
                singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
                singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
                singulationControl.Action.setPerformStateAwareSingulationAction(false);
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, singulationControl);
            }

            // inventoryRunning is false here, so eventReadNotify only sets readCompleted, and no
            // tags are forwarded to the form.
            readCompleted.set(false);
            reader.Events.setAttachTagDataWithReadEvent(false);
            reader.Actions.Inventory.perform();
            // The inventory waits for the first read event or about 3 s, then 250 ms more for late
            // tags before it stops.
            for (int i = 0; i < 12; i++) {
                if (readCompleted.get())
                    break;
                CUtil.sleepMillis(250);
            }
            CUtil.sleepMillis(250);
            reader.Actions.Inventory.stop();

            if (savedSingulation != null) {
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, savedSingulation);
                savedSingulation = null;
            }

            count.value = 0;
            // Tags are fetched 100 at a time until a fetch returns null or empty; a null first
            // fetch gets one retry after 250 ms.
            TagData[] tags = reader.Actions.getReadTags(100);
            if (tags == null) {
                // Wait briefly and try again
                CUtil.sleepMillis(250);
                tags = reader.Actions.getReadTags(100);
            }
            while (true) {
                if ((tags == null) || (tags.length == 0))
                    break;

                for (TagData tag : tags) {
                    String tagID = tag.getTagID();
                    if (uniqueCache.containsKey(tagID))
                        continue;
                    uniqueCache.put(tagID, true);
                    count.value++;
                    // A separator comes before every entry after the first. With separator "," and
                    // tags A, B, C, the holder gains "A,B,C". The RSSI and antenna holders receive
                    // separators at the same positions, which keeps the three lists aligned.
                    if (count.value > 1) {
                        labels.value += labelSep;
                        if (rssiValues != null)
                            rssiValues.value += labelSep;
                        if (antennaIDS != null)
                            antennaIDS.value += labelSep;
                    }
                    labels.value += tagID;
                    if (rssiValues != null)
                        rssiValues.value += CUtil.intToString(tag.getPeakRSSI());
                    if (antennaIDS != null)
                        antennaIDS.value += CUtil.intToString(tag.getAntennaID());
                }
                tags = reader.Actions.getReadTags(100);
            }
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Kills one tag with a blocking call; the password string gives the kill password. An empty
     * tag id first selects a tag through readTagId, which uses the same parsed value as access
     * password. The buffer is purged afterwards.
     */
    String killTag(String tag, String password) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            if (((savedDpoState != null)) &&
                    (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

            if (tag.equals(""))
                tag = readTagId(CUtil.StringToLong(password));
            TagAccess.KillAccessParams accessParams =
                    reader.Actions.TagAccess.new KillAccessParams();
            accessParams.setKillPassword(CUtil.StringToLong(password));
            reader.Actions.TagAccess.killWait(tag, accessParams, null);
            reader.Actions.purgeTags();
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Reads count bytes from offset bytes of one bank; both must be even because they become
     * words. Bank codes match writeTag. An empty tag id reads from any responding tag and takes
     * the first buffered result, while a given id uses a blocking read on that tag. The data is
     * returned as hex in hexData, and each failure has its own message.
     */
    String readTagMemory(String tag, int memoryBank, int offset, int count, StringHolder hexData,
                         String password) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            // Stops leftover tag access before validation, so an invalid argument still stops a
            // pending access.
            reader.Actions.TagAccess.stopAccess();
        } catch (Exception th) {
        }

        if ((count % 2) != 0)
            return "Byte count must be multiple of 2!";
        if ((offset % 2) != 0)
            return "Byte offset must be multiple of 2!";
        TagAccess.ReadAccessParams accessParams =
                reader.Actions.TagAccess.new ReadAccessParams();
        if (memoryBank == 0)
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
        else if (memoryBank == 1)
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
        else if ((memoryBank == 2) || (memoryBank == 10))
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        else
            accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
        // Byte counts become words: count 8 at offset 4 reads 4 words from word 2.
        accessParams.setCount(count / 2);
        accessParams.setOffset(offset / 2);
        accessParams.setAccessPassword(CUtil.StringToLong(password));

        try {
            if (((savedDpoState != null)) &&
                    (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

            reader.Actions.purgeTags();
            TagData tagData = null;
            if (tag.equals("")) {
                // The wait works as in readTagId: clear the flag, start the read, poll up to about
                // 3 s, and then stop access whether or not an event came.
                readCompleted.set(false);
                reader.Actions.TagAccess.readEvent(accessParams, null, null);
                for (int n = 0; n < 12; n++) {
                    if (readCompleted.get())
                        break;
                    CUtil.sleepMillis(250);
                }
                // Silently try to cleanup
                try {
                    reader.Actions.TagAccess.stopAccess();
                } catch (Exception th) {
                }
                TagData[] tags = reader.Actions.getReadTags(1);
                // The retry happens only when an event arrived but the first fetch was null. After
                // a timeout, no retry is made.
                if (tags == null && readCompleted.get()) {
                    // Wait briefly and try again
                    CUtil.sleepMillis(250);
                    tags = reader.Actions.getReadTags(1);
                }
                if ((tags != null) && (tags.length > 0))
                    tagData = tags[0];
            } else {
                tagData = reader.Actions.TagAccess.readWait(tag, accessParams, null);
            }

            if (tagData == null)
                return "Tag not found!";
            if (tagData.getOpStatus() == null)
                return "Error reading operation status from tag!";
            if (tagData.getOpStatus() != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
                return "Error reading data from tag!\r\n" + tagData.getOpStatus().toString();
            if (tagData.getMemoryBankData() == null)
                return "Error reading data from tag!";

            // The bank data passes through hexToBytes and bytesToHexSeparated, so the result uses
            // CUtil's hex format with no separators.
            hexData.value = CUtil.bytesToHexSeparated(CUtil.hexToBytes(tagData.getMemoryBankData()), "");

            return "";
        } catch (Exception ex) {
            return describeError(ex);
        }
    }

    /**
     * Applies whichever holders are non-null, then saves the configuration. RF indices and
     * singulation settings are read from antenna 1, changed, and written to every antenna. A
     * region index is applied with hopping on and all channels enabled, as at connect. saveConfig
     * runs even when every holder is null.
     */
    String applyConfig(IntHolder receiveSensitivityIndex, IntHolder transmitPowerIndex,
                       IntHolder transmitFrequencyIndex,
                       IntHolder tagPopulation,
                       IntHolder session,
                       IntHolder regionIndex) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            if ((receiveSensitivityIndex != null) || (transmitPowerIndex != null) || (transmitFrequencyIndex != null)) {
                Antennas.AntennaRfConfig conf = reader.Config.Antennas.getAntennaRfConfig(1);
                if (receiveSensitivityIndex != null)
                    conf.setReceiveSensitivityIndex(receiveSensitivityIndex.value);
                if (transmitPowerIndex != null)
                    conf.setTransmitPowerIndex(transmitPowerIndex.value);
                if (transmitFrequencyIndex != null)
                    conf.setTransmitFrequencyIndex(transmitFrequencyIndex.value);
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setAntennaRfConfig(i, conf);
            }
            if ((tagPopulation != null) || (session != null)) {
                Antennas.SingulationControl singulationControl = reader.Config.Antennas.getSingulationControl(1);
                if (tagPopulation != null) {
                    // The cast to short wraps values above 32767; for example 40000 becomes
                    // -25536.
                    short value = (short) tagPopulation.value;
                    singulationControl.setTagPopulation(value);
                }
                if (session != null)
                    singulationControl.setSession(SESSION.GetSession(session.value));
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, singulationControl);
            }

            if (regionIndex != null) {
                RegulatoryConfig regConf = reader.Config.getRegulatoryConfig();
                // Only the upper bound is checked. The thrown message reaches the caller through
                // describeError and skips saveConfig.
                if (regionIndex.value >= reader.ReaderCapabilities.SupportedRegions.length()) {
                    throw new Exception("Region index out of range!");
                }
                RegionInfo regionInfo = reader.ReaderCapabilities.SupportedRegions.getRegionInfo(regionIndex.value);
                Config config = reader.Config;
                if (config != null) {
                    regionInfo = config.getRegionInfo(regionInfo);
                }
                regConf.setRegion(regionInfo.getRegionCode());
                if (regionInfo.isHoppingConfigurable()) {
                    regConf.setIsHoppingOn(true);
                }
                String[] chans = regionInfo.getSupportedChannels();
                if (chans != null) {
                    regConf.setEnabledChannels(chans);
                }
                reader.Config.setRegulatoryConfig(regConf);
            }

            reader.Config.saveConfig();
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Enables or disables one GPI port. Enabling while gpiEventsEnabled is false replaces both
     * queues with empty ones and turns on GPI events. Disabling leaves the events and queues in
     * place.
     */
    String enableGpiPort(int port, boolean enabled) {
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            reader.Config.GPI.enablePort(port, enabled);
        } catch (Exception ex) {
            return describeError(ex);
        }

        if ((enabled) && (!gpiEventsEnabled)) {
            gpiPortQueue = new ArrayList();
            gpiStateQueue = new ArrayList();

            reader.Events.setGPIEvent(true);
        }

        return "";
    }

    /**
     * Drives one GPO port, mapping true to TRUE and false to FALSE.
     */
    String setGpoPort(int port, boolean state) {
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            reader.Config.GPO.setPortState(port, state ? GPO_PORT_STATE.TRUE : GPO_PORT_STATE.FALSE);
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Sets lock privileges on one field of a tag with a blocking call. Field codes: -2 access
     * password, -1 kill password, 1 EPC, 2 TID, 3 user; any other code returns a message. State 1
     * unlocks and state 2 locks; duration 1 is temporary and 2 permanent. For example, state 2
     * with duration 2 gives a permanent lock, and other combinations send LOCK_PRIVILEGE_NONE.
     */
    String lockTag(String tag, String password, int memoryBank, int state, int duration) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            if (((savedDpoState != null)) &&
                    (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

            // The tag id is resolved before the field code is checked, so an invalid code can
            // still cause a readTagId call first.
            if (tag.equals(""))
                tag = readTagId(CUtil.StringToLong(password));
            TagAccess.LockAccessParams accessParams =
                    reader.Actions.TagAccess.new LockAccessParams();
            accessParams.setAccessPassword(CUtil.StringToLong(password));
            LOCK_DATA_FIELD field;
            if (memoryBank == -2)
                field = LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD;
            else if (memoryBank == -1)
                field = LOCK_DATA_FIELD.LOCK_KILL_PASSWORD;
            else if (memoryBank == 1)
                field = LOCK_DATA_FIELD.LOCK_EPC_MEMORY;
            else if (memoryBank == 2)
                field = LOCK_DATA_FIELD.LOCK_TID_MEMORY;
            else if (memoryBank == 3)
                field = LOCK_DATA_FIELD.LOCK_USER_MEMORY;
            else
                return "Specifyed memory bank can't be locked or is invalid!";
            LOCK_PRIVILEGE priv = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
            // Example: state 1 with duration 2 gives PERMA_UNLOCK, and state 1 with duration 3
            // keeps NONE.
            if (state == 1) {
                // Unlock
                if (duration == 1)
                    priv = LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK;
                else if (duration == 2)
                    priv = LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK;
            } else if (state == 2) {
                // Lock
                if (duration == 1)
                    priv = LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE;
                else if (duration == 2)
                    priv = LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK;
            }
            accessParams.setLockPrivilege(field, priv);
            // The buffer is purged only after a successful lock; an exception goes straight to
            // describeError.
            reader.Actions.TagAccess.lockWait(tag, accessParams, null);
            reader.Actions.purgeTags();
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Writes new access and kill passwords into the reserved bank. An empty string leaves that
     * password unchanged. The current password authorises the first write; a new access password,
     * once written, authorises the kill password's write.
     */
    String setTagPasswords(String tag, String password, String accessPassword, String killPassword) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }

        try {
            if (((savedDpoState != null)) &&
                    (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

            if (tag.equals(""))
                tag = readTagId(CUtil.StringToLong(password));

            reader.Actions.purgeTags();
            if (!accessPassword.equals("")) {
                TagAccess.WriteAccessParams accessParams =
                        reader.Actions.TagAccess.new WriteAccessParams();
                accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
                // The new password is parsed and written as 8 hex digits. Two words at word offset
                // 2 hold the access password in the reserved bank.
                String accessPwd = longToHexString(CUtil.StringToLong(accessPassword));
                accessParams.setWriteDataLength(2);
                accessParams.setOffset(2);
                accessParams.setWriteData(accessPwd);
                accessParams.setAccessPassword(CUtil.StringToLong(password));
                reader.Actions.TagAccess.writeWait(tag, accessParams, null, null);
                // If the access password write throws, the catch returns at once, so the kill
                // password is not written.
                password = accessPassword;
            }
            if (!killPassword.equals("")) {
                TagAccess.WriteAccessParams accessParams =
                        reader.Actions.TagAccess.new WriteAccessParams();
                accessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
                String killPwd = longToHexString(CUtil.StringToLong(killPassword));
                accessParams.setWriteDataLength(2);
                // Word offset 0 holds the kill password in the reserved bank, again two words
                // long.
                accessParams.setOffset(0);
                accessParams.setWriteData(killPwd);
                accessParams.setAccessPassword(CUtil.StringToLong(password));
                reader.Actions.TagAccess.writeWait(tag, accessParams, null, null);
            }
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Only the BeepVolume key is supported, with values 0 to 3 from quiet to high; any other value
     * or key becomes an error message. Running operations block it, and it makes no reconnect
     * attempt.
     */
    public String setParameter(Context context, String key, String value, String options) {
        if (inventoryRunning)
            return "Inventory is running!\r\nStop inventory first.";
        if (tagLocatingRunning)
            return "Tag locating is running!\r\nStop tag locating first.";
        if (reader == null)
            return "Not connected to a reader!";

        try {
            if (key.equalsIgnoreCase("BeepVolume")) {
                BEEPER_VOLUME volume;
                int n = CUtil.StringToInt(value);
                if (n == 0)
                    volume = BEEPER_VOLUME.QUIET_BEEP;
                else if (n == 1)
                    volume = BEEPER_VOLUME.LOW_BEEP;
                else if (n == 2)
                    volume = BEEPER_VOLUME.MEDIUM_BEEP;
                else if (n == 3)
                    volume = BEEPER_VOLUME.HIGH_BEEP;
                else
                    throw new Exception("Invalid Beep volume!");
                reader.Config.setBeeperVolume(volume);
            } else
                throw new Exception("Setting parameter " + key + " not supported!");
        } catch (Exception ex) {
            return describeError(ex);
        }

        return "";
    }

    /**
     * Starts a continuous run whose tags arrive through eventReadNotify. It normalises the bank
     * code, stops any earlier run, stores the labels, sets unique reporting to match uniqueOnly
     * when supported, and sets the optional EPC mask filter. It then starts either a plain
     * inventory or an operation sequence that reads the chosen bank from each tag.
     */
    String startInventory(String labelTag, boolean filterOnMask, String mask, int startBit, int bitCount,
                          boolean uniqueOnly,
                          String rssiLabel,
                          String antennaIDLabel,
                          int memoryBank, int startAddress, int byteCount) {
        if (reader == null)
            return "Not connected to a reader!";
        // Any code outside 0 to 3 and 10 to 13 means EPC only; for example 5 becomes -1.
        if (memoryBank != 0 && memoryBank != 1 && memoryBank != 2 && memoryBank != 3 &&
                memoryBank != 10 && memoryBank != 11 && memoryBank != 12 && memoryBank != 13) {
            memoryBank = -1;
        }
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }
        // Silently try to cleanup
        stopOperations();
        // The selection is stored only after stopOperations, which needs the previous value to
        // decide which kind of run to stop.
        this.memoryBankSelection = memoryBank;

        try {
            reader.Actions.purgeTags();
        } catch (Exception ex) {
            return describeError(ex);
        }

        this.readerLabel = labelTag;
        this.rssiLabel = rssiLabel;
        this.antennaLabel = antennaIDLabel;
        seenTags = null;
        try {
            if (uniqueTagReportSupported) {
                if (uniqueOnly) {
                    if (reader.Config.getUniqueTagReport() == UNIQUE_TAG_REPORT_SETTING.DISABLE)
                        reader.Config.setUniqueTagReport(true);
                } else {
                    if (reader.Config.getUniqueTagReport() == UNIQUE_TAG_REPORT_SETTING.ENABLE)
                        reader.Config.setUniqueTagReport(false);
                }
            }

            // Bank reads and mask filters both run with power optimisation disabled when its saved
            // state is known.
            if (((filterOnMask) || (memoryBank != -1)) &&
                    (savedDpoState != null) &&
                    (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE)) {
                reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);
            }

            reader.Actions.PreFilters.deleteAll();
            if (filterOnMask == true) {
                if (((savedDpoState != null)) &&
                        (reader.Config.getDPOState() == DYNAMIC_POWER_OPTIMIZATION.ENABLE))
                    reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

                byte[] bits = CUtil.hexToBytes(mask);
                int bitMax = bits.length * 8;
                int m = bitCount;
                if (m > bitMax)
                    m = bitMax;
                PreFilters.PreFilter filter = reader.Actions.PreFilters.new PreFilter();

                savedSingulation = reader.Config.Antennas.getSingulationControl(1);
                Antennas.SingulationControl singulationControl = reader.Config.Antennas.getSingulationControl(1);
                singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_B);
                singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
                singulationControl.Action.setPerformStateAwareSingulationAction(true);
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, singulationControl);

                filter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);
                filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);

                if (singulationControl.getSession() == SESSION.SESSION_S0)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
                else if (singulationControl.getSession() == SESSION.SESSION_S1)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
                else if (singulationControl.getSession() == SESSION.SESSION_S2)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S2);
                else if (singulationControl.getSession() == SESSION.SESSION_S3)
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S3);
                else
                    filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
                filter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
                filter.setBitOffset(startBit + 32);
                filter.setTagPatternBitCount(m);
                filter.setTagPattern(bits);
                reader.Actions.PreFilters.add(filter);
            } else {
                Antennas.SingulationControl singulationControl = reader.Config.Antennas.getSingulationControl(1);
                singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
                singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
                singulationControl.Action.setPerformStateAwareSingulationAction(false);
                for (int i = 1; i <= reader.Config.Antennas.getLength(); i++)
                    reader.Config.Antennas.setSingulationControl(i, singulationControl);
            }

            // Client-side duplicate filtering for this run only; stopOperations drops it.
            if (uniqueOnly)
                seenTags = new Hashtable();
            if (memoryBank == -1) {
                reader.Events.setAttachTagDataWithReadEvent(false);
                // The flag is set before the inventory starts, so read events that arrive at once
                // are forwarded instead of setting readCompleted.
                inventoryRunning = true;
                reader.Actions.Inventory.perform();
            } else {
                // An odd count or offset returns before the run starts. A mask singulation change
                // made above stays in place until stopOperations restores savedSingulation.
                if ((byteCount % 2) != 0)
                    return "Byte count must be multiple of 2!";
                if ((startAddress % 2) != 0)
                    return "Byte offset must be multiple of 2!";
                reader.Events.setAttachTagDataWithReadEvent(false);
                reader.Actions.TagAccess.OperationSequence.deleteAll();
                TagAccess tagAccess = new TagAccess();

                TagAccess.Sequence sequence = tagAccess.new Sequence(tagAccess);
                sequence.new Operation();
                TagAccess.Sequence.Operation operation = sequence.new Operation();
                operation.setAccessOperationCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
                // Codes 10 to 13 read the same banks as 0 to 3; only eventReadNotify's formatting
                // differs, putting the EPC in front.
                if (memoryBank == 0 || memoryBank == 10)
                    operation.ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
                else if (memoryBank == 1 || memoryBank == 11)
                    operation.ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
                else if (memoryBank == 2 || memoryBank == 12)
                    operation.ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
                else if (memoryBank == 3 || memoryBank == 13)
                    operation.ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
                // Sequence reads always use access password 0.
                operation.ReadAccessParams.setAccessPassword(0);
                // Byte counts become words: byteCount 8 at startAddress 4 reads 4 words from word
                // 2.
                operation.ReadAccessParams.setCount(byteCount / 2);
                operation.ReadAccessParams.setOffset(startAddress / 2);

                reader.Actions.TagAccess.OperationSequence.add(operation);
                inventoryRunning = true;
                reader.Actions.TagAccess.OperationSequence.performSequence();
            }
        } catch (Exception ex) {
            // A failed start clears the flag, so later operations are not blocked.
            inventoryRunning = false;
            return describeError(ex);
        }

        inventoryRunning = true;
        return "";
    }

    /**
     * Starts tag locating for one whole EPC, with results arriving through eventReadNotify's
     * locating branch. startBit must be 0, and bitCount must be 0 or 4 bits per hex digit of
     * epcID; a 24-digit id needs 0 or 96. Bank codes that survive the normalisation are rejected,
     * so only the EPC-only mode (-1) goes ahead.
     */
    String startTagLocating(String labelTag, boolean filterOnMask, String epcID, int startBit, int bitCount,
                            boolean uniqueOnly,
                            String rssiLabel,
                            String antennaIDLabel,
                            int memoryBank, int startAddress, int byteCount) {
        if (reader == null)
            return "Not connected to a reader!";
        if (memoryBank != 0 && memoryBank != 1 && memoryBank != 2 && memoryBank != 3 &&
                memoryBank != 10 && memoryBank != 11 && memoryBank != 12 && memoryBank != 13) {
            memoryBank = -1;
        }
        if (startBit != 0) {
            return "Tag locating is only supported on entire EPCID";
        }
        if ((bitCount != 0) && (bitCount != epcID.length() * 4)) {
            return "Tag locating is only supported on entire EPCID";
        }
        if (memoryBank != -1) {
            return "Tag locating is only supports returning EPCID";
        }
        if (!reader.isConnected()) {
            try {
                reader.reconnect();
            } catch (Exception ex1) {
                return "Not connected to a reader!";
            }
        }
        // Silently try to cleanup
        stopOperations();

        this.memoryBankSelection = memoryBank;

        try {
            reader.Actions.purgeTags();
        } catch (Exception ex) {
            return describeError(ex);
        }

        this.readerLabel = labelTag;
        this.rssiLabel = rssiLabel;
        this.antennaLabel = antennaIDLabel;
        seenTags = null;

        try {
            // Filters from earlier inventories are removed so they do not apply to the locating
            // run.
            reader.Actions.PreFilters.deleteAll();
            reader.Events.setAttachTagDataWithReadEvent(false);
            // The flag is set before Perform so location reports arriving at once are forwarded.
            tagLocatingRunning = true;
            reader.Actions.TagLocationing.Perform(epcID, null, null);
        } catch (Exception ex) {
            tagLocatingRunning = false;
            return describeError(ex);
        }

        tagLocatingRunning = true;
        return "";
    }

    /**
     * A value of -1 means no scanner session is held. terminateScannerSession ends a session only
     * when the id is 0 or more and then resets it to -1.
     */
    public int scannerSessionId = -1;
    public String errorMessage = "";
    /**
     * While this is null, terminateScannerSession returns 0 without calling the scanner SDK.
     */
    public SDKHandler sdkHandler = null;

    // callback from bar code engine
    @Override
    public void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo activeScanner) {

    }

    /**
     * This and the remaining scanner SDK callbacks have empty bodies. Among the scanner callbacks,
     * only dcssdkEventBarcode acts on what it receives.
     */
    @Override
    public void dcssdkEventCommunicationSessionTerminated(int scannerId) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventScannerAppeared(DCSScannerInfo availableScanner) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventScannerDisappeared(int scannerId) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventImage(byte[] imageData, int scannerId) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventVideo(byte[] videoFrame, int scannerId) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventBinaryData(byte[] binaryData, int scannerId) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent fwUpdateEventObj) {

    }

    // callback from bar code engine
    @Override
    public void dcssdkEventAuxScannerAppeared(DCSScannerInfo newTopology, DCSScannerInfo previousTopology) {

    }

}
