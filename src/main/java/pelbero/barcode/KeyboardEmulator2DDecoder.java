/*
 * Connects a barcode scanner service, driven through ReaderProxy settings and Android broadcasts,
 * to the ReaderBase callback model. initialize stores the context, pushes the scanner
 * configuration, waits one second, marks the reader connected and then registers the broadcast
 * receivers. release undoes this: it unregisters the receivers, quits the parameter thread, calls
 * addMode for the 2D code type and clears the context. Scan results arrive on ResultDataReceiver,
 * which packs the barcode fields into a TagData2 for the callback. Parameter responses arrive on a
 * dedicated handler thread, which stores zebraValue and wakes any thread waiting on parameterLock.
 */
package pelbero.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import rfid.log.Logger;
import app.reader.ReaderBase;
import app.reader.ReaderProxy;
import pelbero.tag.TagData2;

public class KeyboardEmulator2DDecoder extends ReaderBase {

    static String logTag = "KeyboardEmulator2DDecoder";
    private static KeyboardEmulator2DDecoder instance = new KeyboardEmulator2DDecoder();
    /**
     * Cleared by the static block below when the device runs an Android release older than N (API
     * 24).
     */
    private static boolean sdkSupported = true;

    // when set, open() leaves the scanner's buzzer, LED and scan settings untouched
    public static boolean skipSettings = false;

    private ReaderProxy scanner = ReaderProxy.getInstance();
    private Context context = null;
    private HandlerThread receiverThread = null;
    private Handler receiverHandler = null;

    private BroadcastReceiver scanReceiver = null;
    private ImageReceiver imageReceiver = null;
    private ParameterResponseReceiver parameterReceiver = null;

    /**
     * Set by setCallback without synchronization and read on the broadcast thread; while it is
     * null, scan broadcasts are ignored entirely.
     */
    private Callback resultListener = null;

    /**
     * Monitor that ParameterResponseReceiver notifies after each parameter response; zebraValue
     * holds the last paramValue received, or -1 when that extra was absent.
     */
    private Object parameterLock = new Object();
    private int zebraValue = -1;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sdkSupported = false;
        }
    }

    private KeyboardEmulator2DDecoder() {
    }

    static KeyboardEmulator2DDecoder getInstance() {
        return instance;
    }

    /**
     * Each receiver is created only when its field is null and a context is set, so repeated calls
     * never register twice. The result receiver only accepts broadcasts from senders holding the
     * com.rscja.scanner.barcode permission, and the image receiver has no such restriction.
     */
    private void registerReceivers() {
        if (scanReceiver == null && context != null) {
            scanReceiver = new ResultDataReceiver();
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.scanner.broadcast");
            context.registerReceiver(scanReceiver, intentFilter2, "com.rscja.scanner.barcode",
                    null);
        }

        if (imageReceiver == null && context != null) {
            imageReceiver = new ImageReceiver();
            IntentFilter imageFilter = new IntentFilter();
            imageFilter.addAction("com.rscja.scanner.action.GET_LAST_DEC_IMAGE");
            context.registerReceiver(imageReceiver, imageFilter);
        }

        // The parameter receiver gets its own HandlerThread looper, so its onReceive and the
        // notifyAll run off the main thread.
        if (receiverThread == null && parameterReceiver == null && context != null) {
            receiverThread = new HandlerThread(" KeyboardEmulator2DReceiver");
            receiverThread.start();
            parameterReceiver = new ParameterResponseReceiver();
            receiverHandler = new Handler(receiverThread.getLooper());
            context.registerReceiver(parameterReceiver,
                    new IntentFilter("com.rscja.scanner.barcode.ZEBRA_PARAMETER_RESPONSE"),
                    "com.rscja.scanner.barcode", receiverHandler);
        }
    }

    /**
     * Fields are nulled after unregistering so that a later registerReceivers builds fresh
     * receivers. The thread is quit only after its receiver is unregistered, so no broadcast is
     * still routed to the handler.
     */
    private void unregisterReceivers() {
        if (scanReceiver != null && context != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        if (imageReceiver != null && context != null) {
            context.unregisterReceiver(imageReceiver);
            imageReceiver = null;
        }
        if (parameterReceiver != null && context != null) {
            context.unregisterReceiver(parameterReceiver);
            parameterReceiver = null;
        }
        if (receiverThread != null) {
            receiverThread.quit();
            receiverThread = null;
        }
        receiverHandler = null;
    }

    /**
     * Order matters here: unregisterReceivers and addMode both need the context, so it is cleared
     * last.
     */
    @Override
    public synchronized void release() {
        Logger.info(logTag, "close()");
        unregisterReceivers();
        scanner.addMode(context, ReaderProxy.CodeType.BARCODE_2D);
        setConnected(false);
        context = null;
    }

    /**
     * A null context returns false before any field or scanner setting changes.
     */
    @Override
    public synchronized boolean initialize(Context context) {
        Logger.info(logTag, "open()");

        if (context == null) {
            return false;
        }

        this.context = context;

        // skipSettings only guards these six calls; everything from setCredentials on runs on
        // every successful initialize.
        if (!skipSettings) {
            scanner.setReadOnly(context, false);
            scanner.setAutoScan(context, false);

            scanner.setBuzzer(context, false);
            scanner.setLed(context, false);
            scanner.setRetryCount(context, 0);
            scanner.setMute(context, false);
        }

        // The action and extra key set here match what ResultDataReceiver listens for: the
        // com.scanner.broadcast filter and the legacy "data" extra.
        scanner.setCredentials(context, "com.scanner.broadcast", "data");
        scanner.setMode(context, ReaderProxy.CodeType.BARCODE_2D);
        scanner.setVerbose(context, true);
        scanner.setKeepAlive(context, false);
        scanner.setPower(context, 2);
        scanner.setFilterEnabled(context, false);

        scanner.setTag(context, "");
        scanner.setPort(context, "");
        scanner.setBaudRate(context, 0);
        scanner.setTimeout(context, 0);
        scanner.setHost(context, "");

        // Blocks the caller for one second while holding this object's monitor, so release and
        // isReady on other threads wait as well.
        SystemClock.sleep(1000);
        setConnected(true);

        // Receivers are registered only after the connected flag is set, and they need the context
        // stored above.
        registerReceivers();
        return true;
    }

    @Override
    public void setCallback(Callback listener) {
        this.resultListener = listener;
    }

    /**
     * Always returns true. Its real effect is calling removeMode for the 2D code type, which is
     * the counterpart of the addMode call in release.
     */
    @Override
    public synchronized boolean isReady() {
        Logger.debug(logTag, "startScan()");
        scanner.removeMode(context, ReaderProxy.CodeType.BARCODE_2D);
        return true;
    }

    /**
     * Runs on receiverThread. zebraValue is written before the lock is taken, and notifyAll then
     * wakes every waiter on parameterLock.
     */
    class ParameterResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.rscja.scanner.barcode.ZEBRA_PARAMETER_RESPONSE".equals(action)) {
                int zebra_value = intent.getIntExtra("paramValue", -1);
                zebraValue = zebra_value;
                Logger.debug(logTag,
                        "ParameterBroadcastReceiver onReceive zebra_value=" + zebra_value);
                synchronized (parameterLock) {
                    parameterLock.notifyAll();
                }
            }
        }

    }

    /**
     * Handles two extra layouts, and the presence of "resultStatus" selects the newer one. Values
     * go into TagData2 slots as follows: bytes to userData, barcodeCode to rssi, text to epc,
     * symbology name to tid, decode time to protocolControl and result code to antenna.
     */
    class ResultDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (resultListener != null) {
                TagData2 tagData = new TagData2();

                // These defaults survive when an extra is missing. The legacy layout never sets
                // barcodeCode, so it always reports rssi -1.
                int barcodeCode = -1;
                String barcodeData;
                byte[] barcodeBytes = null;
                String barcodeName;
                int antennaId = -2;
                int decodeTime = -1;

                String resultStatus = intent.getStringExtra("resultStatus");
                if (resultStatus != null) {
                    Logger.debug(logTag, "ResultDataBroadcastReceiver ==>  new ");
                    antennaId = intent.getIntExtra("barcodeResultCode", -2);
                    barcodeData = intent.getStringExtra("barcodeStringData");
                    barcodeBytes = intent.getByteArrayExtra("barcodeByteData");
                    decodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
                    barcodeCode = intent.getIntExtra("barcodeCode", -1);
                    barcodeName = intent.getStringExtra("barcodeNAME");
                } else {
                    Logger.debug(logTag, "ResultDataBroadcastReceiver ==>  old ");
                    barcodeData = intent.getStringExtra("data");
                    barcodeBytes = intent.getByteArrayExtra("dataBytes");
                    resultStatus = intent.getStringExtra("SCAN_STATE");
                    decodeTime = intent.getIntExtra("DecodeTime", -1);
                    barcodeName = intent.getStringExtra("CODE_TYPE");
                    // In the legacy layout the result code is derived: data "123" gives antenna 1,
                    // while a missing data extra leaves -2.
                    if (barcodeData != null) {
                        antennaId = 1;
                    }
                }

                tagData.setUserData(barcodeBytes);
                tagData.setRssi(barcodeCode);
                tagData.setEpc(barcodeData);
                tagData.setTid(barcodeName);
                tagData.setProtocolControl(decodeTime);
                tagData.setAntenna(antennaId);

                // The guard skips building six log strings when debug logging is off.
                if (Logger.isDebugEnabled()) {
                    Logger.debug(logTag,
                            "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + tagData.getRssi());
                    Logger.debug(logTag,
                            "ResultDataBroadcastReceiver ==>  getBarcodeData =" + tagData.getEpc());
                    Logger.debug(logTag,
                            "ResultDataBroadcastReceiver ==>  getBarcodeName =" + tagData.getTid());
                    Logger.debug(logTag,
                            "ResultDataBroadcastReceiver ==>  getDecodeTime ="
                                    + tagData.getProtocolControl());
                    Logger.debug(logTag,
                            "ResultDataBroadcastReceiver ==>  getResultCode ="
                                    + tagData.getAntenna());
                    Logger.debug(logTag,
                            "ResultDataBroadcastReceiver ==>  getBarcodeBytesData ="
                                    + tagData.getUserData());
                }

                // Only an explicit "cancel" status is dropped. A legacy broadcast without
                // SCAN_STATE has a null status and is still delivered.
                if (!"cancel".equals(resultStatus)) {
                    resultListener.onResult(tagData);
                }
            }
        }
    }

    /**
     * Registered for the last-decoded-image action. onReceive reads the imageData extra but keeps
     * no reference to it.
     */
    class ImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getByteArrayExtra("imageData");
        }
    }
}
