package com.mellerix.bhtsdk.barcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellerix.barcodemanagerservice.IBarcodeDataListener;
import com.mellerix.barcodemanagerservice.IBarcodeScanner;
import com.mellerix.barcodemanagerservice.IScannerStatusListener;
import com.mellerix.bhtsdk.apkinstall.CmnUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * BarcodeScanner class
 */
public class BarcodeScanner {
    private final static String BIND_SERVICE_PACKAGE = "com.mellerix.barcodemanagerservice";

    /**
     * The name and code constants must stay in step. The code is the name's digits with the prefix
     * letter and dots removed, matching how checkSupportedDeleteSQRCEncryptKeysFwVersion packs a
     * version, so "Q1.00.10" becomes 10010.
     */
    private static final String SUPPORT_FIRMWARE_VERSION_NAME_DEL_SQRC_KEY = "Q1.00.10";
    private static final int SUPPORT_FIRMWARE_VERSION_CODE_DEL_SQRC_KEY = 10010;
    private static final String SUPPORT_SERVICE_VERSION_NAME_DEL_SQRC_KEY = "1.00.09";
    private static final int SUPPORT_SERVICE_VERSION_CODE_DEL_SQRC_KEY = 1000900;
    private static final String SUPPORT_FIRMWARE_VERSION_NAME_READ_AZTEC = "Q1.00.12";
    private static final int SUPPORT_FIRMWARE_VERSION_CODE_READ_AZTEC = 10012;
    // for Bundled sample app
    private static final String SUPPORT_FIRMWARE_VERSION_NAME_DEL_SQRC_KEY_SAMPLE = "QS.10.00";
    /**
     * Sample-build codes drop the "S" and the major field. For example, "QS.10.00" becomes 1000,
     * matching the sample branch of the firmware check.
     */
    private static final int SUPPORT_FIRMWARE_VERSION_CODE_DEL_SQRC_KEY_SAMPLE = 1000;
    private static final String SUPPORT_FIRMWARE_VERSION_NAME_READ_AZTEC_SAMPLE = "QS.20.00";
    private static final int SUPPORT_FIRMWARE_VERSION_CODE_READ_AZTEC_SAMPLE = 2000;

    // Define the version status as method output
    private final static int FW_VERSION_SUPPORTED = 1;
    /**
     * Anything other than FW_VERSION_SUPPORTED makes deleteSQRCEncryptKeys throw. An unknown
     * version is reported with the same error code as a too-old one.
     */
    private final static int FW_VERSION_TOO_OLD = -1;
    private final static int UNKNOWN_FW_VERSION = 0;

    private IBarcodeScanner mBarcodeScanner = null;
    private long mUniqueId;

    private BarcodeScannerInfo mInfo;
    private BarcodeScannerSettings mSettings = new BarcodeScannerSettings();
    private Map<String, Object> mSettingsMap = new HashMap<>();

    private List<BarcodeDataListener> mListDataListener = new ArrayList<>();
    private List<ScannerStatusListener> mListStatusListener = new ArrayList<>();

    private Charset mCharset = Charset.defaultCharset();

    private final Object mLock = new Object();

    /**
     * A RemoteException while reading the type is not thrown. The scanner is built with
     * TYPE_UNKNOWN instead.
     */
    BarcodeScanner(IBinder binder, long uniqueId) {
        mBarcodeScanner = IBarcodeScanner.Stub.asInterface(binder);

        // Get the type of scanner
        BarcodeScannerInfo.BarcodeScannerType type;
        try {
            // Service type codes 1, 2 and 3 map to 1D, 2D and long-range 2D. Any other value is
            // unknown.
            switch (mBarcodeScanner.getScannerType()) {
            case 1:
                type = BarcodeScannerInfo.BarcodeScannerType.TYPE_1D;
                break;
            case 2:
                type = BarcodeScannerInfo.BarcodeScannerType.TYPE_2D;
                break;
            case 3:
                type = BarcodeScannerInfo.BarcodeScannerType.TYPE_2D_LONG;
                break;
            default:
                type = BarcodeScannerInfo.BarcodeScannerType.TYPE_UNKNOWN;
                break;
            }
        } catch (RemoteException e) {
            type = BarcodeScannerInfo.BarcodeScannerType.TYPE_UNKNOWN;
        }

        mUniqueId = uniqueId;
        mInfo = new BarcodeScannerInfo(type, mBarcodeScanner, uniqueId);
        // Create a map of default settings
        mSettings.convertToMap(mSettingsMap);
    }

    /**
     * @hide
     *
     *       The version information of the firmware of the barcode scanner is
     *       checked to determine whether the firmware supports this method.
     *
     * @param aFwVersion Version information of the firmware of the barcode
     *                  scanner connected
     * @return FW_VERSION_SUPPORTED if Firmware supports this method
     *       : FW_VERSION_TOO_OLD   if Firmware does not support this method
     *         UNKNOWN_FW_VERSION, otherwise.
     */
    private int checkSupportedDeleteSQRCEncryptKeysFwVersion(String aFwVersion) {
        int iFirmwareVersion = 0;
        // Firmware version strings are expected in the form "Q1.00.10": at least 8 characters,
        // with separators at indexes 2 and 5. A second character that is a digit marks a standard
        // release, and "S" marks the bundled sample build. Any other character, or a non-digit in
        // the version fields, gives UNKNOWN_FW_VERSION.
        if (Character.isDigit(aFwVersion.charAt(1))) {
            // standard version
            String str_version = aFwVersion.substring(1, 2) + aFwVersion.substring(3, 5) + aFwVersion.substring(6, 8);
            // Every character is checked before parsing, so Integer.parseInt never sees a
            // non-digit and cannot throw NumberFormatException here.
            for (int i = 0; i < str_version.length(); i++ ) {
                if (!Character.isDigit(str_version.charAt(i))) {
                    return UNKNOWN_FW_VERSION;
                }
            }
            iFirmwareVersion = Integer.parseInt(str_version);

            if (iFirmwareVersion >= SUPPORT_FIRMWARE_VERSION_CODE_DEL_SQRC_KEY) {
                return FW_VERSION_SUPPORTED;
            } else {
                return FW_VERSION_TOO_OLD;
            }
        } else if (aFwVersion.substring(1, 2).equals("S")) {
            // for Bundled sample app
            String str_version = aFwVersion.substring(3, 5) + aFwVersion.substring(6, 8);
            for (int i = 0; i < str_version.length(); i++ ) {
                if (!Character.isDigit(str_version.charAt(i))) {
                    return UNKNOWN_FW_VERSION;
                }
            }
            iFirmwareVersion = Integer.parseInt(str_version);

            if (iFirmwareVersion >= SUPPORT_FIRMWARE_VERSION_CODE_DEL_SQRC_KEY_SAMPLE) {
                return FW_VERSION_SUPPORTED;
            } else {
                return FW_VERSION_TOO_OLD;
            }
        } else {
            // no standard version
            return UNKNOWN_FW_VERSION;
        }
    }


    /**
     * Add a listener to receive the data from the scanner.
     *
     * {@link #claim()} can be called later, without being in exclusive control first with
     * {@link #claim()} or {@link #claim(int)}.
     *
     * @param listener an object which is implemented {@link BarcodeDataListener}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     * @see #removeDataListener(BarcodeDataListener)
     */
    public void addDataListener(BarcodeDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            // After destroy() the lists are null, so adding becomes a silent no-op instead of an
            // error.
            if (mListDataListener == null) {
                return;
            }

            try {
                // Misc. processing for the first addition
                if (mListDataListener.size() == 0 && mBarcodeScanner != null && mServiceDataListener != null) {
                    int errno = mBarcodeScanner.addDataListener(mUniqueId, mServiceDataListener);
                    // Service calls return -1 on success, and any other value is an error number
                    // for BarcodeException.getErrorCode.
                    if (errno != -1) {
                        throw new BarcodeException(BarcodeException.getErrorCode(errno));
                    }
                }

                mListDataListener.add(listener);
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Add a listener to receive the {@link ScannerStatusChangedEvent}.
     *
     * @param listener an object which is implemented {@link ScannerStatusListener}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     * @see #removeStatusListener(ScannerStatusListener)
     */
    public void addStatusListener(ScannerStatusListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListStatusListener == null) {
                return;
            }

            try {
                // Misc. processing for the first addition
                if (mListStatusListener.size() == 0 && mBarcodeScanner != null && mServiceStatusListener != null) {
                    int errno = mBarcodeScanner.addStatusListener(mUniqueId, mServiceStatusListener);
                    if (errno != -1) {
                        throw new BarcodeException(BarcodeException.getErrorCode(errno));
                    }
                }

                mListStatusListener.add(listener);
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Get the exclusive control of the barcode scanner.
     * As for the pool priority, {@link #claim(int)} is called with 0.
     *
     * <p class="note">
     * Must be called in foreground to get exclusive control.
     * (Priority changes when called in background.)
     * </p>
     *
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SCANNER_IN_SQRC_SETTING_MODE} and
     * {@link BarcodeException.ErrorCode#SCANNER_IN_FW_UPDATE_MODE}
     */
    public void claim() throws BarcodeException {
        this.claim(0);
    }

    /**
     * Get exclusive control of the barcode scanner.
     *
     * <p class="note">
     * Must be called in foreground to get exclusive control.
     * (Priority changes when called in background.)
     * </p>
     *
     * <p>
     * When application calls claim again (without calling close) with lower priority than previous claim,
     * the application will receive {@link BarcodeException} with {@link BarcodeException.ErrorCode#ALREADY_CLAIMED}.
     * </p>
     *
     * <p>
     * When application calls claim again (without calling close) with priority same as or higher than previous claim, claim will be complete with new priority.
     * There is a further point, the following points are changed according to the new claim.
     * <ul>
     * <li>setting values</li>
     * <li>Event listener added with {@link #addDataListener(BarcodeDataListener)} or {@link #addStatusListener(ScannerStatusListener)}</li>
     * </ul>
     * </p>
     *
     * @param priority pool priority <br>
     *  Values other than 0 are treated as 0 unless the application is a system app.<br>
     *  Don't set other than 0 unless you have a special reason.
     * @throws BarcodeException if already claimed with the same or higher priority, or trying to claim in background process.
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SCANNER_IN_SQRC_SETTING_MODE} and
     * {@link BarcodeException.ErrorCode#SCANNER_IN_FW_UPDATE_MODE}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_NOT_INSTALLED}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_VERSION_TOO_OLD}
     */
    public void claim(int priority) throws BarcodeException {
        this.claim(priority, OperationMode.NORMAL_OPERATION);
    }

    /**
     * Get exclusive control of the barcode scanner with the specified operation mode.
     *
     * <p class="note">
     * Must be called in foreground to get exclusive control.
     * (Priority changes when called in background.)
     * </p>
     *
     * <p>
     * When application calls claim again (without calling close) with lower priority than previous claim,
     * the application will receive {@link BarcodeException} with {@link BarcodeException.ErrorCode#ALREADY_CLAIMED}.
     * </p>
     *
     * <p>
     * When application calls claim again (without calling close) with priority same as or higher than previous claim, claim will be complete with new priority.
     * There is a further point, the following points are changed according to the new claim.
     * <ul>
     * <li>setting values</li>
     * <li>Event listener added with {@link #addDataListener(BarcodeDataListener)} or {@link #addStatusListener(ScannerStatusListener)}</li>
     * </ul>
     * </p>
     *
     * @param mode operation mode (modes other than NORMAL_OPERATION are only honoured for system apps)
     * @throws BarcodeException if already claimed with the same or higher priority, or trying to claim in background process.
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_NOT_INSTALLED}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_VERSION_TOO_OLD}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SCANNER_IN_SQRC_SETTING_MODE} and
     * {@link BarcodeException.ErrorCode#SCANNER_IN_FW_UPDATE_MODE}
     */
    public void claim(OperationMode mode) throws BarcodeException {
        this.claim(0, mode);
    }

    private void claim(int priority, OperationMode mode) throws BarcodeException {
        // Priority and operation mode are silently lowered to 0 and NORMAL_OPERATION for
        // non-system apps, not rejected.
        if (priority != 0 && !CmnUtil.isSystemUid()) {
            priority = 0;
        }
        // These entries are written into the shared settings map before the lock is taken, and
        // they stay in the map for later claims.
        mSettingsMap.put("claim.priority", priority);

        if (mode != OperationMode.NORMAL_OPERATION && !CmnUtil.isSystemUid()) {
            mode = OperationMode.NORMAL_OPERATION;
        }
        int opmode = 0;
        // These are the integer mode codes the service expects. NORMAL_OPERATION, and any other
        // unmatched value, maps to 0.
        switch (mode) {
        case SQRC_SETTING:
            opmode = 1;
            break;
        case FW_UPDATE:
            opmode = 2;
            break;
        case KBIF:
            opmode = 3;
            break;
        case TEST_MENU:
            opmode = 4;
            break;
        default:
        }
        mSettingsMap.put("operation.mode", opmode);

        synchronized (mLock) {
            // After destroy() the claim does nothing, even though the settings map was already
            // updated above.
            if (this.mBarcodeScanner == null) {
                return;
            }

            try {
                // The whole settings map, including priority and mode, is sent with the claim.
                // Changes made through setSettings therefore only reach the scanner on the next
                // claim.
                int errno = mBarcodeScanner.claim(mUniqueId, mSettingsMap);
                if (errno != -1) {
                    BarcodeException.ErrorCode code = BarcodeException.getErrorCode(errno);
                    if (code == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE
                            || code == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE ) {
                        // Attach details to the exception
                        throw new BarcodeException(BarcodeException.makeModeErrorMessage(code, "claim"), code);
                    } else if (code == BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED) {
                        // Error number 10 gets a specific message. Other numbers that map to the
                        // same code keep the generic message.
                        switch (errno) {
                        case 10:
                            throw new BarcodeException("The StartupSettings must be installed.", BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
                        default:
                            throw new BarcodeException(BarcodeException.getErrorCode(errno));
                        }

                    } else if (code == BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD) {
                        String version;
                        switch (errno) {
                        // Error number 11 needs one more service call to read the required
                        // version, and that call can itself raise RemoteException, which becomes
                        // SERVICE_HAS_STOPPED.
                        case 11:
                            version = mBarcodeScanner.getSupportedStartupSettingsVersion();
                            throw new BarcodeException("The StartupSettings is too old. " + version + " or newer is required.", BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
                        default:
                            throw new BarcodeException(BarcodeException.getErrorCode(errno));
                        }
                    } else if (errno == 13) {
                        throw new IllegalArgumentException("SQRC reading is not allowed on the keyboard wedge.");
                    } else if (errno == 14) {
                        throw new BarcodeException("The firmware of barcode scanner is too old. Q1.00.12 or newer is required.",
                                BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
                    }
                    throw new BarcodeException(code);
                }

                // The charset used to decode incoming barcode data is updated only after a
                // successful claim. Changing settings without claiming again leaves decoding
                // unchanged.
                mCharset = mSettings.decode.charset;
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Release the exclusive control of the barcode scanner.
     *
     * <p>
     * If {@link #addDataListener(BarcodeDataListener)} or
     * {@link #addStatusListener(ScannerStatusListener)} has been called without getting exclusive control, the listener will receive an event even if the instance that called {@link #close()} is in the background.
     * </p>
     *
     * <p class="note">
     * When the application calls claim again after closing it, it must call
     * {@link #addDataListener(BarcodeDataListener)} and
     * {@link #addStatusListener(ScannerStatusListener)} again.
     * </p>
     *
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     * @see #claim()
     */
    public void close() throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner == null) {
                return;
            }

            try {
                int errno = mBarcodeScanner.close(mUniqueId);
                if (errno == -1) {
                    // Release not needed after success
                } else {
                    throw new BarcodeException(BarcodeException.getErrorCode(errno));
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Delete SQRC encryption keys.
     *
     * <p class="note">
     * The firmware of the barcode scanner must be version Q1.00.10 or newer.
     * </p>
     *
     * @param context Context
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#DATA_IO}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SCANNER_IN_SQRC_SETTING_MODE} and
     * {@link BarcodeException.ErrorCode#SCANNER_IN_FW_UPDATE_MODE}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#FIRMWARE_VERSION_TOO_OLD}
     * (This Exception is valid when version check to check whether this method can be supported)
     *
    */
    public void deleteSQRCEncryptKeys(Context context) throws BarcodeException {
        int scannerType;
        try {
            scannerType = mBarcodeScanner.getScannerType();
        } catch (RemoteException e) {
            throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
        }
        // Only scanner type 2 (TYPE_2D in the constructor's mapping) continues. 1D, long-range 2D
        // and unknown types return without error.
        if (scannerType != 2) {
            // Do nothing if not a 2D scanner
            return;
        }

        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(BIND_SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        // The service package version is checked before the firmware version, so an old service is
        // reported even if the firmware would qualify.
        if (pi.versionCode >= SUPPORT_SERVICE_VERSION_CODE_DEL_SQRC_KEY) {
            // Proceed to next process if supported
        } else {
            throw new BarcodeException("BarcodeManagerService(" + pi.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME_DEL_SQRC_KEY + " or newer is required.",
                    BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }

        String fwVersion;
        try {
            fwVersion = mInfo.getVersion();
        } catch (BarcodeException e) {
            BarcodeException.ErrorCode code = e.getErrorCode();
            // FILE_IO here means the firmware version could not be read from its cache, so a more
            // specific message is given.
            if (code == BarcodeException.ErrorCode.FILE_IO) {
                // File I/O error
                throw new BarcodeException("The version of barcode scanner may not be cached. Please update the firmware of barcode scanner.", code);
            } else {
                throw new BarcodeException(e, code);
            }
        }
        // Check supports of the firmware
        int check_result = checkSupportedDeleteSQRCEncryptKeysFwVersion(fwVersion);
        // Reaching the lock below requires FW_VERSION_SUPPORTED. Every other result throws.
        switch(check_result) {
        case FW_VERSION_TOO_OLD:
            throw new BarcodeException("The firmware of barcode scanner(" + fwVersion + ") is too old. " + SUPPORT_FIRMWARE_VERSION_NAME_DEL_SQRC_KEY + " or newer is required.",
                    BarcodeException.ErrorCode.FIRMWARE_VERSION_TOO_OLD);
        case FW_VERSION_SUPPORTED:
            break;
        default:
            throw new BarcodeException("The firmware of barcode scanner(" + fwVersion + ") is unknown version. " + SUPPORT_FIRMWARE_VERSION_NAME_DEL_SQRC_KEY + " or newer is required.",
                    BarcodeException.ErrorCode.FIRMWARE_VERSION_TOO_OLD);
        }

        // The version checks above run without the lock. Only the delete call itself is serialized
        // with the other operations.
        synchronized (mLock) {
            if (mBarcodeScanner == null) {
                return;
            }

            try {
                int errno = mBarcodeScanner.deleteSQRCEncryptKeys(mUniqueId);
                if (errno != -1) {
                    BarcodeException.ErrorCode code = BarcodeException.getErrorCode(errno);
                    if (code == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE
                            || code == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE ) {
                        // Attach details to the exception
                        throw new BarcodeException(BarcodeException.makeModeErrorMessage(code, "deleteSQRCKey"), code);
                    } else if (code == BarcodeException.ErrorCode.DATA_IO) {
                        throw new BarcodeException("Failed to delete SQRC encrypt key. Please try again later.", code);
                    } else {
                        throw new BarcodeException(code);
                    }
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Release all resources used by this class.
     *
     * <p class="note">
     * Application cannot use this class after this method was called.
     * </p>
     *
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     */
     public void destroy() throws BarcodeException {
         synchronized (mLock) {
             if (mInfo != null) {
                 mInfo.destroy();
                 mInfo = null;
             }

             if (mBarcodeScanner != null) {
                 try {
                     // Close if opened
                     mBarcodeScanner.close(mUniqueId);

                     // Both service callbacks are removed unconditionally, even if no local
                     // listener was ever added.
                     if (mServiceDataListener != null) {
                         mBarcodeScanner.removeDataListener(mUniqueId, mServiceDataListener);
                     }
                     if (mServiceStatusListener != null) {
                         mBarcodeScanner.removeStatusListener(mUniqueId, mServiceStatusListener);
                     }
                 } catch (RemoteException e) {
                     throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                 }
             }
             mServiceDataListener = null;
             mServiceStatusListener = null;
             // Clearing the binder makes every later method return early or return 0 instead of
             // contacting the service.
             mBarcodeScanner = null;

             // Release the variables related to settings
             mSettingsMap = null;

             // Release all listener registrations
             if (mListDataListener != null) {
                 // The lists are cleared and then nulled. The null value is what add and remove
                 // methods check to detect a destroyed instance.
                 mListDataListener.clear();
                 mListDataListener = null;
             }
             if (mListStatusListener != null) {
                 mListStatusListener.clear();
                 mListStatusListener = null;
             }
         }
     }

    /**
     * Get information about the scanner
     *
     * @return {@link BarcodeScannerInfo} object. If destroy () has already been called, null is returned.
     */
    public BarcodeScannerInfo getInfo() {
        return mInfo;
    }

    /**
     * Get the power off delay time.
     *
     * @return Power off delay time
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}.
     * @see #setPowerOffDelayTime(int)
     */
    public int getPowerOffDelayTime() throws BarcodeException {
        synchronized (mLock) {
            // A destroyed instance returns 0, which cannot be told apart from a real delay of 0.
            if (mBarcodeScanner == null) {
                // Indicate that the data has not been fetched
                return 0;
            }

            try {
                Map<String, Object> settings = new HashMap<String, Object>();

                // The service fills the supplied map with its global settings.
                int errno = mBarcodeScanner.getGlobalSettings(settings);
                if (errno == -1) {
                    // Return the stored delay time, or 0 if it is absent
                    return (Integer) settings.getOrDefault("scanner.powerOffDelayTime", 0);
                } else {
                    throw new BarcodeException(BarcodeException.getErrorCode(errno));
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Get scan settings object
     * @return {@link BarcodeScannerSettings} object
     */
     public BarcodeScannerSettings getSettings() {
         return mSettings;
     }

    /**
     * Get the unique ID of this object
     *
     * @return Unique ID of this object
     */
    public long getUniqueId() {
        return mUniqueId;
    }

    /**
     * Push barcode trigger
     *
     * You can use this method to scan barcodes even if the physical trigger of the barcode scanner is invalid.
     *
     * @param isPress true: Press the trigger
     *                false: Release the trigger
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SCANNER_IN_SQRC_SETTING_MODE} and
     * {@link BarcodeException.ErrorCode#SCANNER_IN_FW_UPDATE_MODE}
     */
    public void pressSoftwareTrigger(boolean isPress) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner == null) {
                return;
            }

            try {
                int errno = mBarcodeScanner.pressSoftwareTrigger(mUniqueId, isPress);
                if (errno != -1) {
                    BarcodeException.ErrorCode code = BarcodeException.getErrorCode(errno);
                    if (code == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE
                            || code == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE ) {
                        // Attach details to the exception
                        throw new BarcodeException(BarcodeException.makeModeErrorMessage(code, "pressSoftwareTrigger"), code);
                    }
                    throw new BarcodeException(code);
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener an object which is implemented {@link BarcodeDataListener}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     * @see #addDataListener(BarcodeDataListener)
     */
    public void removeDataListener(BarcodeDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            // A null list means destroy() has run, so nothing is sent to the service.
            if (mListDataListener != null) {
                mListDataListener.remove(listener);
            } else {
                return;
            }

            try {
                // The service callback is removed only when the last local listener goes. Removing
                // a listener that was never added leaves the list unchanged, and if the list was
                // already empty the service removal is repeated.
                if (mListDataListener.size() == 0 && mBarcodeScanner != null && mServiceDataListener != null) {
                    int errno = mBarcodeScanner.removeDataListener(mUniqueId, mServiceDataListener);
                    if (errno != -1) {
                        throw new BarcodeException(BarcodeException.getErrorCode(errno));
                    }
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener an object which is implemented {@link ScannerStatusListener}
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}
     * @see #addStatusListener(ScannerStatusListener)
     */
    public void removeStatusListener(ScannerStatusListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListStatusListener != null) {
                mListStatusListener.remove(listener);
            } else {
                return;
            }

            try {
                if (mListStatusListener.size() == 0 && mBarcodeScanner != null && mServiceStatusListener != null) {
                    int errno = mBarcodeScanner.removeStatusListener(mUniqueId, mServiceStatusListener);
                    if (errno != -1) {
                        throw new BarcodeException(BarcodeException.getErrorCode(errno));
                    }
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }

    /**
     * Set the power off delay time.
     *
     * @param powerOffDelayTime Specify the time before the scanner power is turned off.
     * @throws BarcodeException see {@link BarcodeException.ErrorCode#SERVICE_HAS_STOPPED}.
     * @see #getPowerOffDelayTime()
     */
    public void setPowerOffDelayTime(int powerOffDelayTime) throws BarcodeException {
        if (powerOffDelayTime < 0) {
            throw new IllegalArgumentException("powerOffDelayTime must be greater than or equal to 0.");
        }

        synchronized (mLock) {
            // A destroyed instance silently ignores the new value. The negative-value check above
            // still throws first.
            if (mBarcodeScanner != null) {
                try {
                    Map<String, Object> settings = new HashMap<String, Object>();
                    settings.put("scanner.powerOffDelayTime", powerOffDelayTime);

                    int errno = mBarcodeScanner.setGlobalSettings(settings);
                    if (errno == -1) {
                        // Release not needed after success
                    } else {
                        throw new BarcodeException(BarcodeException.getErrorCode(errno));
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Set the barcode scanner settings.
     *
     * @param settings Set settings to {@link BarcodeScannerSettings} object
     * @throws NullPointerException if settings is null
     * @see #getSettings()
     */
     public void setSettings(BarcodeScannerSettings settings) {
         // The settings are validated against the scanner type from the constructor, and the
         // result replaces the current object. The map is refreshed locally and is sent to the
         // service only on the next claim.
         mSettings = BarcodeScannerSettings.requireNonNull(settings).checkValidity(mInfo.getType());
         mSettings.convertToMap(mSettingsMap);
     }

    /**
     * Class listening to barcode data
     */
    public interface BarcodeDataListener {
        /**
         * Receive barcode data.
         *
         * @param event Data of the barcode that is read
         */
        void onBarcodeDataReceived(BarcodeDataReceivedEvent event);
    }

    /**
     * Information listener for barcode scanner state changes
     */
    public interface ScannerStatusListener {
        /**
         * Barcode scanner state has changed.
         *
         * @param event Barcode scanner state change information
         */
        void onScannerStatusChanged(ScannerStatusChangedEvent event);
    }

    public enum OperationMode {

        NORMAL_OPERATION,
        SQRC_SETTING,
        FW_UPDATE,
        KBIF,
        TEST_MENU;
    }

    /**
     * Field initializers run before the constructor body, so both service callbacks exist from
     * construction until destroy() nulls them.
     */
    private IBarcodeDataListener mServiceDataListener = new IBarcodeDataListener.Stub() {
        @Override
        public void onDataReceived(List rawDataList, List<String> symbologyDensoList, List<String> symbologyAimList, int[] privateDataLengthArray) {
            Map<String, Object> map;
            List<Map<String, Object>> listRawData = new ArrayList<>(); // List of barcode data to throw the listener
            // The four inputs are read by the same index, so they must be parallel and at least as
            // long as rawDataList. An empty rawDataList still notifies listeners, with an empty
            // list.
            for (int i = 0; i < rawDataList.size(); i++) {
                map = new HashMap<String, Object>();
                map.put("raw_data", rawDataList.get(i));
                map.put("symbology_denso", symbologyDensoList.get(i));
                map.put("symbology_aim", symbologyAimList.get(i));
                map.put("private_data_length", privateDataLengthArray[i]);

                listRawData.add(map);
            }

            // Listeners run on the binder callback thread while mLock is held. A slow listener
            // therefore blocks every other call on this scanner from other threads. The lock is
            // reentrant, so a listener may call back into this object on the same thread. The loop
            // runs over a copy, so adding or removing a listener inside it takes effect from the
            // next event.
            synchronized (mLock) {
                // Throw listener with above data
                if (mListDataListener != null) {
                    for (BarcodeDataListener i : new ArrayList<>(mListDataListener)) {
                        // Each listener gets its own event object, but all events share the same
                        // listRawData list.
                        i.onBarcodeDataReceived(new BarcodeDataReceivedEvent(mCharset, listRawData));
                    }
                }
            }
        }
    };
    private IScannerStatusListener mServiceStatusListener = new IScannerStatusListener.Stub() {
        @Override
        public void onStatusChanged(int status, long timestamp, int errorNo) {
            // Status 1 maps to CLOSED and 2 to CLAIMED. Any other value is passed on as UNKNOWN
            // rather than dropped.
            synchronized (mLock) {
                // Set to event
                ScannerStatusChangedEvent.ScannerStatus scannerStatus;
                switch (status) {
                case 1:
                    scannerStatus = ScannerStatusChangedEvent.ScannerStatus.CLOSED;
                    break;
                case 2:
                    scannerStatus = ScannerStatusChangedEvent.ScannerStatus.CLAIMED;
                    break;
                default:
                    scannerStatus = ScannerStatusChangedEvent.ScannerStatus.UNKNOWN;
                    break;
                }

                // Throw listener with above event
                if (mListStatusListener != null) {
                    // Unlike data events, one status event object is shared by all listeners.
                    ScannerStatusChangedEvent event = new ScannerStatusChangedEvent(scannerStatus, timestamp, errorNo);
                    for (ScannerStatusListener i : new ArrayList<>(mListStatusListener)) {
                        i.onScannerStatusChanged(event);
                    }
                }
            }
        }
    };
}
