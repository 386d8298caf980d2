/*
 * Wraps one reader API connection that serves two modules, RFID tag access and a barcode scanner,
 * each opened and closed with connect and disconnect while rfidStarted and barcodeStarted keep the
 * shared api alive as long as either module is open. A listener attached to the api releases
 * connect's wait on connectLock when the connection event arrives, turns the hardware trigger key
 * into form events and scanner start or stop calls, and feeds inventory batches from the api's tag
 * store to the top form. The tag methods share one order of checks (api present, no inventory
 * running, reader connected), then turn hex masks and byte addresses into SDK arguments.
 * waitForScan blocks on scanLock until the barcode listener hands over data or the timeout passes.
 */
package com.milerel.kclientlibv60;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.od.c1;
import pelbero.od.d1;
import pelbero.od.e1;
import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;

/**
 * Public methods return 0 on success and a negative code on failure, leaving a readable message in
 * lastError; isConnected returns 0 in every case.
 */
public class NurApiReader {
    /**
     * Chooses which module connect and disconnect act on; both modules run over the same api
     * instance.
     */
    public enum ScannerType { RFID, BARCODE }
    /**
     * Overwritten by each failing call and never cleared on success, so it is only meaningful
     * right after a non-zero return.
     */
    public String lastError = "";
    private pelbero.od.l transport = null;
    private pelbero.od.o listener = null;
    /**
     * Set by the listener's b and e callbacks; connect reads it after waiting on connectLock to
     * decide whether the connection came up in time.
     */
    private boolean connected = false;
    private com.norrelix.nurapi.c api = null;
    /**
     * Keys for the values sent per tag during a running inventory, set by startInventory; an empty
     * sLabel2, sLabel3 or sLabel4 drops that value, while sLabel1 always keys the tag id.
     */
    private String sLabel1 = "", sLabel2 = "", sLabel3 = "", sLabel4 = "";
    /**
     * 0 reports tag data, 1 only the extra data, 2 data followed by extra data; set by
     * startInventory from its data-source argument and reset by stopInventory.
     */
    private int readMode = 0;
    private boolean inventoryRunning = false;
    /**
     * Index in the api's tag store of the first tag not yet sent to the form; startInventory
     * resets it to 0 and the listener advances it by each batch size.
     */
    private int readIndex = 0;
    /**
     * Last value delivered by the listener's n callback, -1 until one arrives; readTagMemory uses
     * it to pick a status entry.
     */
    private int antennaIndex = -1;
    /**
     * Track which modules are open so that connect builds the api only when the other module has
     * not, and disconnect tears it down only when neither is open.
     */
    boolean barcodeStarted = false, rfidStarted = false;
    private final Object connectLock = new Object(); // used to wait for connection
    //==============================================================================================
    // Variables and definitions for barcode scanner
    pelbero.od.h oBarcodeScanner = null;
    /**
     * Registered on the scanner by connect and cleared by disconnect; built fresh each time the
     * barcode module connects.
     */
    pelbero.od.c oBarcodeListener = null;
    public String sBarcodeFormId = "", sBarcodeFormTag = "";
    /**
     * Gates whether the trigger key starts and stops the scanner; set by setScanEnabled and forced
     * true for the length of a waitForScan call.
     */
    private boolean scanEnabled = false;
    private boolean scanInProgress = false;
    /**
     * While true, scanned data goes to the waiting waitForScan call instead of the top form.
     */
    private boolean awaitingScan = false;
    //==============================================================================================
    private Object scanLock = null;
    /**
     * A new flag is made by each waitForScan call; the barcode listener sets it after storing
     * scannedData and scannedType.
     */
    private AtomicBoolean scanReceived = null;
    private String scannedData = "";
    private int scannedType = 0;
    //==============================================================================================
    private void createBarcodeListener() {
        // Handles every scanner event; only an event whose code a is 0 carries scanned data in b,
        // and all other codes are dropped.
        oBarcodeListener = new pelbero.od.c() {
            @Override
            public void a(pelbero.od.b event) {
                int nKeyCode = event.a;
                // Each non-zero key code, the three listed ones included, is discarded without
                // delivering anything.
                if(nKeyCode == 32) {
                    scanInProgress = false;
                } else if(nKeyCode == 13) {
                    scanInProgress = false;
                } else if(nKeyCode == 8) {
                    scanInProgress = false;
                } else if(nKeyCode != 0) {
                    scanInProgress = false;
                } else { // we got scanned data!
                    scanInProgress = false;
                    // Only one line ending is removed, and "\r\n" is tested first: "12345\r\n"
                    // becomes "12345", while "A\n\r" only loses its final "\r".
                    String sData = event.b;
                    // Strip CR/LF
                    if(sData.endsWith("\r\n"))
                        sData = CUtil.leftChars(sData, sData.length() - 2);
                    else if(sData.endsWith("\r"))
                        sData = CUtil.leftChars(sData, sData.length() - 1);
                    else if(sData.endsWith("\n"))
                        sData = CUtil.leftChars(sData, sData.length() - 1);

                    try {
                        // These scanner calls each run after a scan, and any exception is
                        // swallowed so the data is still delivered below.
                        oBarcodeScanner.d(100);
                        if (oBarcodeScanner.g().f())
                            oBarcodeScanner.n(200);
                    }
                    catch(Exception ignore) {}

                    // The data and type are stored before scanReceived is set and notify is sent
                    // under scanLock; waitForScan reads the flag under the same lock, so a scan
                    // arriving before it waits is still picked up.
                    if(NurApiReader.this.awaitingScan) {
                        NurApiReader.this.scannedData = sData;
                        NurApiReader.this.scannedType = 0;
                        NurApiReader.this.scanReceived.set(true);
                        synchronized (NurApiReader.this.scanLock) {
                            NurApiReader.this.scanLock.notify();
                        }
                    }
                    else
                    {
                        // Without a waiting caller the barcode goes to the top form's
                        // processBarcode, using the form id and tag held in sBarcodeFormId and
                        // sBarcodeFormTag, with type "0".
                        CMyFormDlg oForm = CDadosCarregados.topForm;
                        oForm.processBarcode(sBarcodeFormId, sData, sBarcodeFormTag, "0", false, "", "");
                    }
                }
            }
        };
    }
    //===============================================================================================
    private void createReaderListener() {
        // connect attaches this listener to the api before opening the transport, so the
        // connection event cannot arrive unseen; callbacks with empty bodies ignore their events.
        listener = new pelbero.od.o() {
            @Override
            public void a(pelbero.od.j1 oState) {
            }

            @Override
            public void b() { // connected
                // The flag is set before notifyAll so that connect, once woken, sees true.
                NurApiReader.this.connected = true;
                synchronized (NurApiReader.this.connectLock) { // signals that we are connected
                    NurApiReader.this.connectLock.notifyAll();
                }
            }

            @Override
            public void c(String warning) {
            }

            @Override
            public void d(pelbero.od.f1 oTrigger) {
                // A press first starts the form's trigger-pressed command S_(9) and then starts
                // the scanner; a release first stops the scanner and then starts S_(10), so form
                // code runs after the scanner has stopped.
                if (oTrigger.b == 100) { // key 100?
                    if (oTrigger.c == 1) { // pressed ?
                        CMyFormDlg oForm = CDadosCarregados.topForm;
                        if (oForm.hasTriggerPressedEvent) {
                            CommandHandlers oHandlers = new CommandHandlers(oForm.handler, oForm);
                            // Non-blocking so that the listener thread is not held while the
                            // form's command runs.
                            oHandlers.blocking = false;
                            oHandlers.runInBackground(oForm.formId, -2, "S_(9)");
                        }
                        // Turn on barcode scanner
                        if (oBarcodeScanner != null) {
                            // The trigger drives the scanner only when scanning is enabled, either
                            // by setScanEnabled or for the length of a waitForScan call.
                            if (scanEnabled) {
                                try {
                                    if(scanInProgress)
                                        oBarcodeScanner.e();
                                    else {
                                        // Start the scan
                                        oBarcodeScanner.i(true);
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    } else if (oTrigger.c == 0) { // released?
                        // Turn off barcode scanner
                        if (oBarcodeScanner != null) {
                            if (scanEnabled) {
                                if(scanInProgress) {
                                    scanInProgress = false;
                                }
                                else {
                                    try {
                                        // Each of the two calls sits in its own try, so a failure
                                        // in the first does not skip the second.
                                        oBarcodeScanner.i(false);
                                    } catch (Exception ignore) {
                                    }
                                    try {
                                        oBarcodeScanner.l(5000);
                                    } catch (Exception ignore) {
                                    }
                                }
                            }
                        }
                        CMyFormDlg oForm = CDadosCarregados.topForm;
                        if (oForm.hasTriggerReleasedEvent) {
                            CommandHandlers oHandlers = new CommandHandlers(oForm.handler, oForm);
                            oHandlers.blocking = false;
                            oHandlers.runInBackground(oForm.formId, -2, "S_(10)");
                        }
                    }
                }
            }

            @Override
            public void e() { // disconnected
                // Only clears the flag; api, transport and listener stay in place until disconnect
                // releases them.
                NurApiReader.this.connected = false;
            }

            @Override
            public void f(d1 oTemp) {
            }

            @Override
            public void g(pelbero.od.g1 event) {
                // When event.b is set and an inventory is still flagged as running, the inventory
                // is restarted with api.I0(), the same call startInventory uses to start an
                // unfiltered run; stopInventory clears the flag first so this does not restart a
                // stopped inventory.
                if(event.b) {
                    if(NurApiReader.this.inventoryRunning) {
                        try { NurApiReader.this.api.I0(); } catch(Exception ignore) {}
                    }
                } else {
                    // pass the tags found to the form
                    if (event.a > 0) {
                        CMyFormDlg oForm = CDadosCarregados.topForm;
                        com.norrelix.nurapi.TagStore storage = NurApiReader.this.api.X();
                        for (int i = NurApiReader.this.readIndex; i < NurApiReader.this.readIndex + event.a; i++) {
                            com.norrelix.nurapi.Tag tag = storage.getTagAt(i);
                            String idOut = "";
                            // With readMode 1 the id is the hex of the extra data, with 0 the hex
                            // of the tag data, and with 2 the data hex directly followed by the
                            // extra hex with no separator.
                            if (NurApiReader.this.readMode == 1)
                                idOut = CUtil.bytesToHexSeparated(tag.getExtra(), "");
                            else { // get tag data
                                idOut = CUtil.bytesToHexSeparated(tag.getData(), "");
                                if(NurApiReader.this.readMode == 2)
                                    idOut = idOut + CUtil.bytesToHexSeparated(tag.getExtra(), "");
                            }
                            // One slot for the id plus one per non-empty label; with sLabel2
                            // "RSSI", sLabel3 "" and sLabel4 "FREQ" the arrays hold three entries:
                            // id, RSSI and frequency.
                            int lKeysLength = 1 + (NurApiReader.this.sLabel2.equals("") ? 0 : 1) +
                                    (NurApiReader.this.sLabel3.equals("") ? 0 : 1) +
                                    (NurApiReader.this.sLabel4.equals("") ? 0 : 1);
                            String[] rsKeys = new String[lKeysLength];
                            String[] rsValues = new String[lKeysLength];
                            boolean[] rsVolatiles = new boolean[lKeysLength];
                            rsKeys[0] = NurApiReader.this.sLabel1;
                            rsValues[0] = idOut;
                            // Only the id entry is marked volatile; the RSSI, antenna and
                            // frequency entries are not.
                            rsVolatiles[0] = true;
                            // j keeps the optional entries packed, so a skipped label leaves no
                            // gap in the arrays.
                            int j = 1;
                            if (!NurApiReader.this.sLabel2.equals("")) {
                                rsKeys[j] = NurApiReader.this.sLabel2;
                                rsValues[j] = CUtil.intToString(tag.getRssi());
                                rsVolatiles[j] = false;
                                j++;
                            }
                            if (!NurApiReader.this.sLabel3.equals("")) {
                                rsKeys[j] = NurApiReader.this.sLabel3;
                                rsValues[j] = CUtil.intToString(tag.getAntenna());
                                rsVolatiles[j] = false;
                                j++;
                            }
                            if (!NurApiReader.this.sLabel4.equals("")) {
                                rsKeys[j] = NurApiReader.this.sLabel4;
                                rsValues[j] = CUtil.intToString(tag.getFrequency());
                                rsVolatiles[j] = false;
                            }
                            // Each tag starts its own background S_(12) command, but only when the
                            // form has tag-read events turned on; otherwise the tags are skipped.
                            if (oForm.tagReadEventEnabled) { // send on every tag reading?
                                CommandHandlers oHandlers = new CommandHandlers(oForm.handler, oForm);
                                oHandlers.blocking = false;
                                oHandlers.startBackgroundCommand(oForm.formId, -2, "S_(12)", rsKeys, rsValues, rsVolatiles, null);
                            }
                        }
                        // Advanced after the loop even when the form takes no events, so skipped
                        // tags are not sent later.
                        NurApiReader.this.readIndex = NurApiReader.this.readIndex + event.a;
                    }
                }
            }

            @Override
            public void h(String error) {
            }

            @Override
            public void i(int i, String s) {
            }

            @Override
            public void j(c1 oError) {
            }

            @Override
            public void k(pelbero.od.g1 event) {
                // Same handling as g, except that the restart call is F0; events without b are
                // passed to g so tags are reported the same way.
                if(event.b) {
                    if (NurApiReader.this.inventoryRunning) {
                        try {
                            NurApiReader.this.api.F0();
                        } catch(Exception ignore) {}
                    }
                } else
                    g(event);
            }

            @Override
            public void l(pelbero.od.h1 oTrigger) {
            }

            @Override
            public void m(pelbero.od.i1 oPrec) {
            }

            @Override
            public void n(e1 oAntenna) {
                // Remembered so that readTagMemory can look up the status entry for this antenna.
                NurApiReader.this.antennaIndex = oAntenna.b;
            }
        };
    }
    //===============================================================================================
    public int isConnected(BooleanValue connected) {
        // The result goes to connected.flag: false when no api exists, otherwise api.b0(), the
        // same test other methods treat as "connected to reader".
        if(api == null)
            connected.flag = false;
        else
            connected.flag = api.b0();
        return 0;
    }
    //===============================================================================================
    public int selectTag(String sQ, boolean selId, int bank, String sMask, int bitstart, int bitlen) {
        // Checks run in a fixed order: missing api gives -909, a flagged inventory -915, no
        // connection -912; any exception from the SDK also returns -915.
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            byte[] mask = null; // not selecting by ID by default
            // sMask is hex that is converted to one byte per character, since lengths are taken as
            // the character count times 8.
            if(selId) {
                String sBits = CUtil.hexToString(sMask, false);
                // Bank -1 selects the default: bank 1 from bit 32 over the whole mask, so
                // "3000AABB" gives 4 bytes and a bit length of 32.
                if (bank == -1) {
                    bank = 1; // EPC
                    bitstart = 32;
                    bitlen = sBits.length() * 8;
                }
                // The mask is capped at 61 bytes (488 bits), and bitlen is then clamped to the
                // mask, so a bitlen of 600 with a 4-byte mask becomes 32.
                if(sBits.length() > 61)
                    sBits = CUtil.leftChars(sBits, 61);
                if(bitlen > sBits.length() * 8)
                    bitlen = sBits.length() * 8;
                mask = CUtil.toByteArray(sBits);
            } else {
                // Without selection both bit values are zeroed and mask stays null; sQ is parsed
                // to an integer and passed first to e0.
                bitstart = 0;
                bitlen = 0;
            }
            // Call the SDK
            api.e0(CUtil.StringToInt(sQ), bank, bitstart, bitlen, mask);
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int writeTagData(String sParam1, int nParam2, int nParam3, boolean nParam4, int nParam5, String sData, int sMask, int sMaskLength) {
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // Get memory bank
            int nBank;
            if(nParam2 == -2)
                nBank = 8;
            else if(nParam2 == -1)
                nBank = 16;
            else if(nParam2 == 1)
                nBank = 4;
            else if(nParam2 == 2)
                nBank = 2;
            else if(nParam2 == 3)
                nBank = 1;
            else {
                lastError = "Invalid memory bank!";
                return -6;
            }
            // Process mask, if any
            byte[] mask = null;
            // nParam4 turns on the match mask built from sData; nParam5 is its bank, sMask its
            // start bit and sMaskLength its bit length, with the same -1 default, 61-byte cap and
            // clamp as selectTag.
            if(nParam4) {
                String sBits = CUtil.hexToString(sData, false);
                if (nParam5 == -1) {
                    sMaskLength = sBits.length() * 8;
                    sMask = 32;
                    nParam5 = 1; // EPC
                }
                if(sBits.length() > 61)
                    sBits = CUtil.leftChars(sBits, 61);
                if(sMaskLength > sBits.length() * 8)
                    sMaskLength = sBits.length() * 8;
                mask = CUtil.toByteArray(sBits);
            } else {
                // Without a mask the start and length are zeroed and mask stays null; z0 then gets
                // the parsed sParam1, the mask values, the mapped bank and nParam3.
                sMask = 0;
                sMaskLength = 0;
            }
            // Write
            api.z0(CUtil.StringToInt(sParam1), nParam5, sMask, sMaskLength, mask, nBank, nParam3);

            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int readTagMemory(int nParam1, int nParam2, int nParam3, StringHolder sBytes,
                             String nParam5, boolean nParam6, int nParam7, String sData, int sMask,
                             int sMaskLength, boolean passwordProvided, String password, int passwordIndex,
                             IntHolder readStatus) {
        // Argument roles as used below: nParam1 is the bank, nParam2 a byte address halved to a
        // word address, nParam3 the byte count, nParam5 an optional target that is parsed to an
        // integer, and nParam6 to nParam7 with sData, sMask and sMaskLength describe the match
        // mask.
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // The output is cleared first, so any failure leaves it empty; a count of 0 or less
            // returns 0 before any password setup or read.
            sBytes.value = "";
            if(nParam3 <= 0)
                return 0;
            // Set up the access password
            if (passwordProvided) {
                pelbero.od.k pwd = new pelbero.od.k();
                // The password buffer is zeroed, then at most 128 bytes are copied in, so a 4-byte
                // password leaves the rest zero and longer input is cut off.
                Arrays.fill(pwd.m, (byte)0);
                byte[] dataBytes = CUtil.toByteArray(password);
                System.arraycopy(dataBytes, 0, pwd.m, 0, Math.min(dataBytes.length, 128));
                pwd.a = passwordIndex;
                pwd.d = true;
                pwd.g = true;
                pwd.h = false;
                pwd.b = 0;
                pwd.c_3 = 20;
                pwd.e = false;
                pwd.f = false;
                pwd.i = false;
                pwd.k = false;
                pwd.j = false;
                pwd.l = false;
                // This mode is turned off again after the read, whether or not the read succeeds.
                api.s0(true);
                // J receives the parsed target and a flag that is true when nParam5 is non-empty,
                // before the read itself.
                api.J(CUtil.StringToInt(nParam5),
                        !nParam5.equals(""), 0, 0, 0, null, pwd);
            }
            // Read it
            byte[] bRead = new byte[nParam3];
            if(nParam6) { // use mask?
                String sBits = CUtil.hexToString(sData, false);
                if (nParam7 == -1) {
                    nParam7 = 1; // EPC
                    sMask = 32;
                    sMaskLength = sBits.length() * 8;
                }
                if(sBits.length() > 61)
                    sBits = CUtil.leftChars(sBits, 61);
                if(sMaskLength > sBits.length() * 8)
                    sMaskLength = sBits.length() * 8;
                byte[] mask = CUtil.toByteArray(sBits);
                // An empty target selects the untargeted calls (l0 here, i0 below); otherwise the
                // parsed target goes to k0 or j0.
                if(nParam5.equals(""))
                    bRead = api.l0(nParam7, sMask, sMaskLength, mask, nParam1, nParam2 / 2, nParam3);
                else
                    bRead = api.k0(CUtil.StringToInt(nParam5), nParam7, sMask, sMaskLength, mask, nParam1, nParam2 / 2, nParam3);
            }
            else {
                if(nParam5.equals(""))
                    bRead = api.i0(nParam1/*bank*/, nParam2 / 2/*address*/, nParam3/*size*/);
                else
                    bRead = api.j0(CUtil.StringToInt(nParam5), nParam1, nParam2 / 2, nParam3);
            }
            // Check result
            if(readStatus != null) {
                // Status stays 0 unless an antenna index has been reported and is below
                // oAntenna.a; with antennaIndex 2 and a of 4 it becomes f[2], and with -1 it stays
                // 0.
                readStatus.value = 0;
                if(antennaIndex >= 0) {
                    pelbero.od.a1 oAntenna = api.Q();
                    if (oAntenna != null) {
                        if (antennaIndex < oAntenna.a)
                            readStatus.value = oAntenna.f[antennaIndex];
                    }
                }
            }
            // Pass the data to the user
            sBytes.value = CUtil.bytesToLatinString(bRead, nParam3);
            // Switched off after a successful read; the catch below does the same inside its own
            // try, so a second failure there does not replace the first message.
            if(passwordProvided) {
                api.s0(false);
            }
            // return
            return 0;
        } catch(Exception e) {
            if(passwordProvided) {
                try { api.s0(false); } catch(Exception ignore) {}
            }
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    int waitForScan(int timeout, boolean softwareTrigger, StringHolder data, IntHolder type) {
        // The wait depends on the physical trigger, so a software trigger request is refused with
        // -912.
        if (oBarcodeScanner == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        else if(softwareTrigger) { // not supported by NorreLix API
            lastError = "Software trigger not available in NorreLix SDK!";
            return -912;
        }
        // The caller's scanEnabled is saved and forced true so the trigger starts the scanner
        // during the wait; both exit paths restore it.
        boolean wasEnabled = scanEnabled;
        // A fresh lock is created per call, before a scan can reach it; a scan arriving before the
        // wait has set scanReceived, which is checked under the lock.
        scanLock = new Object();
        scanReceived = new AtomicBoolean(false);
        scanEnabled = true;
        awaitingScan = true;
        // Wait
        synchronized(scanLock) {
            try {
                // The timeout is in milliseconds; 0 waits with no limit, and a negative value
                // throws inside the try, is ignored and ends as a timeout.
                if(!scanReceived.get())
                    scanLock.wait(timeout);
            } catch(Exception ignore) {}
            // A wake-up without scanReceived, from a time-out or an interruption, is treated as a
            // timeout: the scanner is stopped, flags are restored and -903 is returned.
            if(!scanReceived.get()) { // timed out
                scanEnabled = wasEnabled; // back to original state
                try { // stop any scans in progress
                    oBarcodeScanner.e();
                } catch(Exception ignore) {}
                try {
                    oBarcodeScanner.i(false);
                } catch(Exception ignore) {}
                scanInProgress = false;
                awaitingScan = false;
                lastError = "Timeout waiting for scan!";
                return -903;
            }
        }
        // On success the data and type stored by the barcode listener are copied out after the
        // lock is released.
        data.value = scannedData;
        type.value = scannedType;
        // Back to original state, success
        scanEnabled = wasEnabled;
        // Cleared so that later scans go to the top form again.
        awaitingScan = false;
        return 0;
    }
    //===============================================================================================
    int getEnabledSymbologies(SymbologyHolder bitmask, IntHolder count) {
        // A missing scanner gives -912; otherwise the call always returns -917 and leaves both
        // holders unchanged.
        if (oBarcodeScanner == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        lastError = "NoridcID Barcode Scanner SDK does not support getting enabled symbologies!";
        return -917;
    }
    //===============================================================================================
    public int setScanEnabled(boolean enabled) {
        if (oBarcodeScanner == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        try
        {
            // The flag only gates the trigger key; enabling does not start a scan, while disabling
            // also stops the scanner at once below.
            scanEnabled = enabled;
        }
        catch(Exception e)
        {
            lastError = "Error enabling scanner!\r\n" + CUtil.exceptionToString(e);
            return -910;
        }
        if(!enabled) {
            try {
                oBarcodeScanner.i(false);
            } catch(Exception ignore) {}
            try {
                oBarcodeScanner.e();
            } catch(Exception ignore) {}
        }
        // return
        return 0;
    }
    //===============================================================================================
    int setEnabledSymbologies(int[] bitset, int count) {
        // As with getEnabledSymbologies: -912 without a scanner, otherwise always -917 with
        // nothing changed.
        if (oBarcodeScanner == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        lastError = "NoridcID Barcode Scanner SDK does not support setting enabled symbologies!";
        return -917;
    }
    //===============================================================================================
    public int setInventoryOptions(IntHolder nParam1, IntHolder nParam2, IntHolder nParam3,
                                   IntHolder nParam4, IntHolder nParam5, IntHolder nParam6) {
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // Prepare options
            pelbero.od.v1 oOpt = new pelbero.od.v1();
            // Each non-null holder adds one bit to nWhat and sets one field, so null options are
            // left out; passing only nParam2 and nParam6 gives nWhat 0x801.
            int nWhat = 0;
            if(nParam1 != null) {
                nWhat |= 16;
                oOpt.f = nParam1.value;
            }
            if(nParam2 != null) {
                nWhat |= 1;
                oOpt.b = nParam2.value;
            }
            if(nParam3 != null) {
                nWhat |= 4;
                oOpt.d = nParam3.value;
            }
            if(nParam4 != null) {
                nWhat |= 8;
                oOpt.e = nParam4.value;
            }
            if(nParam5 != null) {
                nWhat |= 2;
                oOpt.c = nParam5.value;
            }
            if(nParam6 != null) {
                // The bit and field mapping here must match getInventoryOptions, which reads the
                // same options back.
                nWhat |= 0x800;
                oOpt.m = nParam6.value;
            }
            // make it so
            api.A0(oOpt, nWhat);
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int setTagPassword(String sParam1, String sParam2, String sParam3, boolean nParam4, int nParam5, String sData, int sMask, int sMaskLength) {
        // sParam1 is an optional target, sParam2 and sParam3 two optional values written by
        // separate calls, and the mask rules are the same as in writeTagData.
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // Filter
            byte[] mask = null;
            if(nParam4) {
                String sBits = CUtil.hexToString(sData, false);
                if (nParam5 == -1) {
                    sMaskLength = sBits.length() * 8;
                    nParam5 = 1; // EPC
                    sMask = 32;
                }
                if(sBits.length() > 61)
                    sBits = CUtil.leftChars(sBits, 61);
                if(sMaskLength > sBits.length() * 8)
                    sMaskLength = sBits.length() * 8;
                mask = CUtil.toByteArray(sBits);
            } else {
                sMask = 0;
                sMaskLength = 0;
            }
            // Write
            if(!sParam2.equals("")) {
                // An empty target picks q0 or x0, otherwise p0 or w0 with the parsed target; if
                // the first write throws, the second is skipped and -915 is returned.
                if(sParam1.equals(""))
                    api.q0(nParam5, sMask, sMaskLength, mask, CUtil.StringToInt(sParam2));
                else
                    api.p0(CUtil.StringToInt(sParam1), nParam5, sMask, sMaskLength, mask, CUtil.StringToInt(sParam2));
            }
            // With both sParam2 and sParam3 empty nothing is written and the call returns 0 after
            // its checks.
            if(!sParam3.equals("")) {
                if(sParam1.equals(""))
                    api.x0(nParam5, sMask, sMaskLength, mask, CUtil.StringToInt(sParam3));
                else
                    api.w0(CUtil.StringToInt(sParam1), nParam5, sMask, sMaskLength, mask, CUtil.StringToInt(sParam3));
            }
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    int startInventory(String sParam1, int nParam2, int nParam3, int nParam4, boolean nParam5, int nParam6, String sData, int sMask, int sMaskLength,
                       int nParam10, int nParams11, int nParams12, String sParams16, String sParams17,
                       String sParams18) {
        // Unlike the other tag methods, a running inventory is not refused here; it is stopped
        // first when the api reports one via d0 or c0.
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        try {
            if(!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // No current inventory at this point please
            if(api.d0() || api.c0())
                stopInventory();
            // The labels set here decide which values the listener sends for each tag.
            sLabel1 = sParam1; // label for 1st property
            sLabel2 = sParams16; // label for 2nd property
            sLabel3 = sParams17; // label for 3rd property
            sLabel4 = sParams18; // label for 4th property
            // api.F() and readIndex = 0 go together so the listener reads the tag store from the
            // start.
            api.F();
            readIndex = 0;
            readMode = 0;
            // Check returning any extra data
            if(nParam10 >= 0) {
                // 0 to 3 and 10 to 13 both map to data sources 0 to 3; other non-negative values
                // leave -1, which turns the extra-data mode off.
                int nDataSource = -1;
                if (nParam10 == 0 || nParam10 == 10)
                    nDataSource = 0;
                else if (nParam10 == 1 || nParam10 == 11)
                    nDataSource = 1;
                else if (nParam10 == 2 || nParam10 == 12)
                    nDataSource = 2;
                else if (nParam10 == 3 || nParam10 == 13)
                    nDataSource = 3;
                // Setup trigger action
                pelbero.od.l1 oTS = new pelbero.od.l1();
                oTS.c = nDataSource;
                // Both values are halved by integer division, so 8 becomes 4 and 7 becomes 3.
                oTS.d = nParams11/2;
                oTS.e = nParams12/2;
                // Values below 10 give b = 1 and readMode 1 (extra data only); 10 and above give b
                // = 0 and readMode 2, so 12 selects source 2 with data followed by extra.
                oTS.b = nParam10 < 10 ? 1 : 0;
                // Set and start it
                if (nDataSource >= 0) {
                    if (nParam10 < 10)
                        readMode = 1;
                    else
                        readMode = 2;
                    try {
                        api.u0(oTS);
                        api.v0(true);
                    } catch(Exception e2) {
                        // If either u0 or v0 throws, the same four values are passed to t0
                        // instead.
                        api.t0(oTS.b, oTS.c, oTS.d, oTS.e);
                    }
                } else
                    api.v0(false);
            } else
                api.v0(false);
            // If we have to filter the tags as well
            if(nParam5) {
                // Prepare inventory
                pelbero.od.m1 oQ = new pelbero.od.m1(nParam2, nParam3, nParam4);
                // nParam2, nParam3 and nParam4 go into the filtered inventory setup; nParam6 is
                // the mask bank with the usual -1 default (bank 1, bit 32, full mask length).
                String sBits = CUtil.hexToString(sData, false);
                pelbero.od.n1 oFilter = new pelbero.od.n1();
                if(nParam6 == -1) {
                    nParam6 = 1; // EPC
                    sMask = 32;
                    sMaskLength = sBits.length() * 8;
                }
                // Unlike the single-tag methods, the mask bytes and length here are not truncated
                // or clamped.
                byte[] mask = CUtil.toByteArray(sBits);
                oFilter.d = nParam6;
                oFilter.e = sMask;
                oFilter.f = sMaskLength;
                oFilter.g = mask;
                api.G0(oQ, oFilter);
                // The flag is set only after the start call returns, so a throwing start does not
                // mark an inventory as running.
                inventoryRunning = true;
            } else {
                // The unfiltered path sets the three values one by one before starting with I0,
                // the call the listener also uses to restart.
                api.C0(nParam4);
                api.B0(nParam2);
                api.D0(nParam3);
                api.I0();
                inventoryRunning = true;
            }
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int stopInventory() {
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // Cleared before stopping, so the listener's restart branch cannot start the inventory
            // again while it stops.
            inventoryRunning = false;
            if(api.c0())
                api.K0();
            else if(api.d0())
                api.L0();
            // A non-zero readMode means startInventory switched the extra-data mode on; it is
            // switched off and the mode reset.
            if(readMode != 0) {
                readMode = 0;
                api.v0(false);
            }
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int writeTag(int nParam1, int nParam2, String sData, String sTarget, boolean hasMask,
                        int sMask, String sMatch, int matchStart, int matchLength) {
        // nParam1 is the bank and nParam2 a byte address; sData bytes are written as given, with
        // no hex conversion, and their count is passed as the length.
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if(!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // Prepare
            if(nParam1 == -1) {
                // Bank -1 selects the default: bank 1 at byte address 4, which is word 2 after
                // halving.
                nParam1 = 1; /*EPC*/
                nParam2 = 4;
            }
            // Prepare data to write
            byte[] dataToWrite = CUtil.toByteArray(sData);
            // Filter
            if(hasMask) {
                // Here sMask is the mask bank and matchStart and matchLength the bit range, with
                // the same -1 default, 61-byte cap and clamp as the other methods.
                String sBits = CUtil.hexToString(sMatch, false);
                if (sMask == -1) {
                    sMask = 1; // EPC
                    matchStart = 32;
                    matchLength = sBits.length() * 8;
                }
                if(sBits.length() > 61)
                    sBits = CUtil.leftChars(sBits, 61);
                if(matchLength > sBits.length() * 8)
                    matchLength = sBits.length() * 8;
                byte[] dataToMatch = CUtil.toByteArray(sBits);
                // An empty target picks the untargeted calls S0 or R0; otherwise the parsed target
                // goes to Q0 or P0.
                if(sTarget.equals(""))
                    api.S0(sMask, matchStart, matchLength, dataToMatch, nParam1, nParam2 / 2/*word address*/, dataToWrite.length, dataToWrite);
                else
                    api.Q0(CUtil.StringToInt(sTarget), sMask, matchStart, matchLength, dataToMatch, nParam1, nParam2 / 2/*word address*/, dataToWrite.length, dataToWrite);
            } else {
                if(sTarget.equals(""))
                    api.R0(nParam1, nParam2 / 2/*word address*/, dataToWrite.length, dataToWrite);
                else
                    api.P0(CUtil.StringToInt(sTarget), nParam1, nParam2 / 2/*word address*/, dataToWrite.length, dataToWrite);
            }
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int connect(CMyFormDlg oForm, NurApiReader.ScannerType scanner, int nParam2, String sPortName, int baudrate) {
        // Any earlier state of this module is dropped first; the return value of that call is
        // ignored.
        disconnect(scanner);
        // The reader API is shared: set it up only if the other module has not done so already
        if(scanner == NurApiReader.ScannerType.BARCODE ? !rfidStarted : !barcodeStarted)
        {
            // The whole api setup is skipped when the other module is open, and that module's api
            // is reused as it is.
            try {
                connected = false;
                api = new com.norrelix.nurapi.c();
                createReaderListener();
                // The listener is attached before the transport starts so the connection event
                // reaches connectLock.
                api.y0(listener);
                //=============================================================================
                // Setup connections - if ok
                if (nParam2 == 3) { // serial port
                    // Connection type 3 always fails and goes through the catch below, which
                    // cleans up and returns -910.
                    throw new Exception("NUR API connection by serial port not supported on Android.");
                } else {
                    // Transport setup runs through the form's handler; exceptions inside are
                    // swallowed, so any failure shows up only as the timeout below.
                    CUtil.runOnHandler(true, oForm.handler, new Action() {
                        @Override
                        public void run() {
                            try {
                                // Type 1 opens "USB", 2 opens "port:baud", 4 the uppercased port
                                // name, and any other value "integrated_reader".
                                if (nParam2 == 1) { // USB
                                    transport = new pelbero.od.t(oForm, api);
                                    transport.b("USB");
                                } else if (nParam2 == 2) {
                                    transport = new pelbero.od.p(oForm, api);
                                    transport.b(sPortName + ":" + CUtil.intToString(baudrate));
                                } else if (nParam2 == 4) {
                                    com.norrelix.nurapi.a.g(oForm);
                                    transport = new com.norrelix.nurapi.d(oForm, api);
                                    (new com.norrelix.nurapi.d(oForm, api)).a();
                                    transport.b(sPortName.toUpperCase());
                                } else { // integrated
                                    transport = new pelbero.od.p(oForm, api);
                                    transport.b("integrated_reader");
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    });
                }
                try {
                    synchronized(connectLock) {
                        // Type 4 waits up to 10000 ms and others 5000 ms; a connection event sent
                        // before the wait starts is still seen through the connected flag, after
                        // the full wait.
                        connectLock.wait(nParam2 == 4 ? 10000 : 5000);
                    }
                } catch(Exception ignore) {}
                if(!connected)
                    throw new Exception("Timeout waiting for connection.");
                // The options are read, bit 1 of field n is set and they are written back with the
                // same 4096 flag, so the other bits stay as they were.
                pelbero.od.v1 oOpt = api.V(4096);
                oOpt.n |= 1;
                api.A0(oOpt, 4096);
            } catch (Exception e) {
                // Every failure in setup releases this module's state and returns -910 with the
                // exception text.
                disconnect(scanner);
                lastError = CUtil.exceptionToString(e);
                return -910;
            }
        }
        //==========================================================
        // Setup barcode scanners here
        //==========================================================
        if(scanner == NurApiReader.ScannerType.BARCODE) {
            // The scanner is built over the shared api whichever module created it; each failed
            // check below disconnects the barcode module and returns -910.
            oBarcodeScanner = new pelbero.od.h(api);
            if (!oBarcodeScanner.k()) {
                disconnect(scanner);
                lastError = "NUR Accessories not supported on this device!";
                return -910;
            }
            try {
                if (!oBarcodeScanner.g().e()) {
                    disconnect(scanner);
                    lastError = "Barcode scanner not available on this device!";
                    return -910;
                }
            } catch (Exception e) {
                disconnect(scanner);
                lastError = CUtil.exceptionToString(e);
                return -910;
            }
            // The listener is registered before the module is marked as started.
            createBarcodeListener();
            oBarcodeScanner.m(oBarcodeListener);
            barcodeStarted = true;
        } else
            rfidStarted = true;
        // All set
        return 0;
    }
    //===============================================================================================
    public int disconnect(NurApiReader.ScannerType scanner) {
        if(scanner == ScannerType.BARCODE) {
            // Scanner stop, unregister and release each sit in their own try, so one failure does
            // not keep the others from running.
            barcodeStarted = false;
            try {
                if (oBarcodeScanner != null) {
                    oBarcodeScanner.e();
                }
            } catch(Exception ignore) {}
            try {
                if (oBarcodeScanner != null) {
                    oBarcodeScanner.i(false);
                }
            } catch(Exception ignore) {}
            try {
                if(oBarcodeScanner != null)
                    oBarcodeScanner.m(null);
            } catch(Exception ignore) {}
            oBarcodeListener = null;
            oBarcodeScanner = null;
            // While the RFID module is open the shared api and transport are kept.
            if(rfidStarted)
                return 0; // not closing global components - just the scanner
        } else {
            // Closing the RFID module does not stop a running inventory; with the barcode module
            // still open it returns at once.
            rfidStarted = false;
            if (barcodeStarted)
                return 0; // not closing global components - just the RFID module
        }
        //=============================================================================
        // Unload
        if(transport != null) {
            try {
                // If dispose throws, -911 is returned with transport, listener and api still set;
                // the connected flag is not changed here.
                transport.dispose();
            } catch (Exception e) {
                lastError = CUtil.exceptionToString(e);
                return -911;
            }
            transport = null;
        }
        // Both are released together so a later connect builds a new api and listener.
        listener = null;
        api = null;
        // All set
        return 0;
    }
    //==============================================================================================
    public int getInventoryOptions(IntHolder nParam1, IntHolder nParam2, IntHolder nParam3,
                                   IntHolder nParam4, IntHolder nParam5, IntHolder nParam6) {
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        else if(inventoryRunning) {
            lastError = "Inventory is running!\r\nStop inventory first.";
            return -915;
        }
        try {
            if (!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            // Prepare option flags
            int nWhat = 0;
            // Builds the same flag bits as setInventoryOptions from the non-null holders, asks V
            // for just those options and fills only those holders.
            if(nParam1 != null) {
                nWhat |= 16;
            }
            if(nParam2 != null) {
                nWhat |= 1;
            }
            if(nParam3 != null) {
                nWhat |= 4;
            }
            if(nParam4 != null) {
                nWhat |= 8;
            }
            if(nParam5 != null) {
                nWhat |= 2;
            }
            if(nParam6 != null) {
                nWhat |= 0x800;
            }
            // Get all
            pelbero.od.v1 oOpt = api.V(nWhat);
            // Return
            if (nParam1 != null) {
                nParam1.value = oOpt.f;
            }
            if (nParam2 != null) {
                nParam2.value = oOpt.b;
            }
            if (nParam3 != null) {
                nParam3.value = oOpt.d;
            }
            if (nParam4 != null) {
                nParam4.value = oOpt.e;
            }
            if (nParam5 != null) {
                nParam5.value = oOpt.c;
            }
            if (nParam6 != null) {
                nParam6.value = oOpt.m;
            }
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
    public int readTags(StringHolder sIds, String sSplitter, IntHolder nCount, int lTimeOut,
                        int  nParam5, int nParam6, boolean nParam7, int nParams8, String sParams9,
                        int nParams10, int nParams11, int nParams12, int nParams13, int nParams14,
                        StringHolder sParams15, StringHolder sParams16, StringHolder sParams17) {
        // A single blocking read: unlike startInventory it refuses to run while the api reports an
        // inventory, and it leaves readMode and readIndex alone.
        if (api == null) {
            lastError = "API not initialized!";
            return -909;
        }
        try {
            if(!api.b0()) {
                lastError = "Not connected to reader!";
                return -912;
            }
            if(api.d0() || api.c0()) {
                lastError = "Inventory is running!\r\nStop inventory first.";
                return -915;
            }
            // Prepare inventory
            api.F();
            // Check returning any extra data
            int nDataSource = -1;
            // The mode is kept in a local and the listener's readMode is left untouched; the
            // extra-data mode turned on here is turned off before a successful return.
            int prevMode = 0; // 0=tags only; 1=tag extra only; 2=tags+extra
            if(nParams12 >= 0) {
                // The same mapping as startInventory (0 to 3 and 10 to 13), but with no t0
                // fallback: a failing u0 or v0 returns -915.
                if(nParams12 == 0 || nParams12 == 10)
                    nDataSource = 0;
                else if(nParams12 == 1 || nParams12 == 11)
                    nDataSource = 1;
                else if(nParams12 == 2 || nParams12 == 12)
                    nDataSource = 2;
                else if(nParams12 == 3 || nParams12 == 13)
                    nDataSource = 3;
                // Setup trigger action
                pelbero.od.l1 oTS = new pelbero.od.l1();
                oTS.c = nDataSource;
                // Both are halved by integer division, so byte offset 6 gives word 3.
                oTS.d = nParams13/2;
                oTS.e = nParams14/2;
                oTS.b = nParams12 < 10 ? 1 : 0;
                // Set and start it
                if (nDataSource >= 0) {
                    api.u0(oTS);
                    if (nParams12 < 10)
                        prevMode = 1;
                    else
                        prevMode = 2;
                    api.v0(true);
                } else
                    api.v0(false);
            } else
                api.v0(false);
            // Prepare inventory
            pelbero.od.s1 oInfo = null;
            if(nParam7) { // filtered?
                // nParams8 is the mask bank, nParams10 the start bit and nParams11 the bit length;
                // -1 selects bank 1 from bit 32 over the full mask, with no 61-byte cap.
                String sMask = CUtil.hexToString(sParams9, false);
                if (nParams8 == -1) {
                    nParams11 = sMask.length() * 8;
                    nParams10 = 32;
                    nParams8 = 1; // EPC
                }
                byte[] mask = CUtil.toByteArray(sMask);
                // start filtered inventory - blocking mode
                oInfo = api.a0(nParam6, lTimeOut, nParam5, false,
                        nParams8, nParams10, nParams11, mask);
            } else {
                // start unfiltered inventory - blocking mode
                oInfo = api.Z(nParam6, lTimeOut, nParam5);
            }
            // Return
            sIds.value = "";
            // The tag count is stored in nCount; with 0 tags sIds is left empty, the extra holders
            // are untouched and the call returns 0.
            if((nCount.value = oInfo.a/*tags*/) == 0) {
                if(prevMode != 0)
                    api.v0(false);
                return 0;
            }
            // Extra tag fields are requested from O only when at least one of the RSSI, antenna or
            // frequency holders is given.
            boolean getAdditional = sParams15 != null || sParams16 != null || sParams17 != null;
            for(int i = 0; i < nCount.value; i++) {
                com.norrelix.nurapi.Tag oTag = api.O(getAdditional, i);
                // Entries are joined with sSplitter, so tags "AA" and "BB" with ";" give "AA;BB"
                // and RSSI values "-55;-60".
                if(i > 0) {
                    sIds.value += sSplitter;
                    // The optional holders are appended to as they are; only sIds is reset above,
                    // so callers pass them empty.
                    if (sParams15 != null)
                        sParams15.value += sSplitter;
                    if (sParams16 != null)
                        sParams16.value += sSplitter;
                    if (sParams17 != null)
                        sParams17.value += sSplitter;
                }
                // Ids are built as in the listener: extra only for mode 1, data for mode 0, data
                // followed by extra for mode 2.
                if(prevMode == 1) // get tag extra data only
                    sIds.value += CUtil.bytesToHexSeparated(oTag.getExtra(), "");
                else { // get tag data
                    sIds.value += CUtil.bytesToHexSeparated(oTag.getData(), "");
                    if(prevMode == 2) // get extra data
                        sIds.value += CUtil.bytesToHexSeparated(oTag.getExtra(), "");
                }
                if (sParams15 != null)
                    sParams15.value += CUtil.intToString(oTag.getRssi());
                if (sParams16 != null)
                    sParams16.value += CUtil.intToString(oTag.getAntenna());
                if (sParams17 != null)
                    sParams17.value += CUtil.intToString(oTag.getFrequency());
            }
            // Turns the extra-data mode back off after the list is built, mirroring the early
            // return on zero tags.
            if(prevMode != 0)
                api.v0(false);
            // return
            return 0;
        } catch(Exception e) {
            lastError = CUtil.exceptionToString(e);
            return -915;
        }
    }
    //===============================================================================================
}
