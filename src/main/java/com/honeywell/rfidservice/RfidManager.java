/*
 * Client-side facade that binds an Android service and forwards reader, battery, regulatory,
 * volume and firmware calls to its RfidService.RfidBinder. Most methods first call
 * isServiceStarted, which only checks that the binder field is set, then delegate; while it is
 * unset they return a fixed fallback such as false, null, 0, STATE_DISCONNECTED or MUTE. A manager
 * comes either from create, which hands it to a callback once the service connects, or from
 * getInstance, which returns at once while binding finishes later. The static instance, the binder
 * field and a reader reference count are the state shared across calls.
 */
package com.honeywell.rfidservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RfidReader;

import rfidcore.ota.OtaChecksum;
import vendor.device.CommandCallback;
import rfid.serial.SerialConfig;
import rfid.log.Logger;
import rfidcore.util.RfidSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import vendor.device.FirmwareException;

public class RfidManager {

    /**
     * A callback interface used to get an instance of an RfidManager object. This instance is returned after all of the
     * initializations have been done for you. The onCreated() method will be called with a reference to the RfidManager
     * instance.
     */
    public interface CreatedCallback {
        void onCreated(RfidManager manager);
    }

    /**
     * Receives the path of the extracted firmware file; extractBTFirmware calls it only when the
     * binder reports VALID_FILE.
     */
    interface IOnExtractBTFirmware {
        void onFirmwareFound(String otaFirmwarePath);
    }

    /**
     * Static monitor guarding lazy creation of the shared instance in getInstance.
     */
    private final static Object lock = new Object();
    /**
     * Binder to the running service; null until a connection arrives, and its nullness is the only
     * thing isServiceStarted checks.
     */
    private RfidService.RfidBinder service;
    /**
     * Shared manager, written both by getInstance under the lock and by the connection callback in
     * create, where each connection replaces it with a new manager.
     */
    private static RfidManager instance;

    /**
     * Changed only by increaseReaderRef and decreaseReaderRef; it is updated even when no binder
     * is set.
     */
    private int readerRefCount = 0;

    /**
     * Starts binding; the binder field stays null until onServiceConnected in initService runs, so
     * calls made right after construction take their fallback paths.
     */
    private RfidManager(Context context) {
        initService(context);
    }

    /**
     * initService still starts its own binding, but the binder passed in from create is stored at
     * once, so this manager delegates before that second connection arrives.
     */
    private RfidManager(Context context, IBinder binder) {
        initService(context);
        service = (RfidService.RfidBinder) binder;
    }

    /**
     * Guard used by the delegating methods; logs and returns false while the binder field is null.
     */
    private boolean isServiceStarted() {
        if (service == null) {
            Logger.info("RfidManager", "Service not started!");
            return false;
        }
        return true;
    }

    /**
     * The application context is used so the binding is not tied to the lifetime of an activity
     * passed in. onCreated runs on every service connection, not just the first, and each run
     * builds a new manager and overwrites the shared instance.
     */
    public static void create(Context context, CreatedCallback callback) {

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, RfidService.class);

        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug("RfidManager", "create onServiceConnected");
                instance = new RfidManager(appContext, service);
                callback.onCreated(instance);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug("RfidManager", "create onServiceDisconnected");
            }
        };

        appContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns null for a null context. Under the lock, the first call builds a manager whose
     * binder is set later, so isReady can be false right after this returns; later calls return
     * the same object, including one stored earlier by create.
     */
    public static RfidManager getInstance(Context context) {

        if (context == null)
            return null;

        synchronized (lock) {
            if (instance == null) {
                instance = new RfidManager(context);
            }
            return instance;
        }
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, so the service is created if
     * not running; the binder arrives asynchronously in the callback below. Toast.makeText needs a
     * thread with a Looper, so this must run on such a thread when the pre-release flag is set.
     */
    private void initService(Context context) {
        Logger.debug("RfidManager", "init rfidmanager ts bindservice");
        Context appContext = context.getApplicationContext();
        // When the stored settings ask for a reset, they are reset and the current time is
        // recorded after the reset.
        if (RfidSettings.getInstance(appContext).shouldReset()) {
            RfidSettings.getInstance(appContext).reset();
            RfidSettings.getInstance(appContext).setTimestamp(System.currentTimeMillis());
        }
        if (RfidSettings.getInstance(appContext).isPreRelease()) {
            Toast.makeText(appContext, "This is a pre-release library, please update to the official version when it is officially used!", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(appContext, RfidService.class);
        
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug("RfidManager", "onServiceConnected");
                // Sets the binder on the manager that started this binding; from here on the
                // guarded methods delegate instead of returning fallbacks.
                RfidManager.this.service = (RfidService.RfidBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug("RfidManager", "onServiceDisconnected");
            }
        };
        appContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
    }

    public void addEventListener(EventListener listener) {
        if (isServiceStarted()) {
            service.addListener(listener);
        }
    }

    public void createReader() {
        if (isServiceStarted()) {
            service.startReader();
        }
    }

    public void releaseReader() {
        if (isServiceStarted()) {
            service.releaseReader();
        }
    }

    public void removeEventListener(EventListener listener) {
        if (isServiceStarted()) {
            service.removeListener(listener);
        }
    }

    public void setAutoReconnect(boolean autoReconnect) {
        if (isServiceStarted()) {
            service.setAutoReconnect2(autoReconnect);
        }
    }

    /**
     * Passes the device object to the binder as given; returns the binder's result, or false
     * without a binder.
     */
    public boolean connect(Object deviceToConnect) {
        if (isServiceStarted()) {
            return service.connect3(deviceToConnect);
        }
        return false;
    }

    public boolean disconnect() {
        if (isServiceStarted()) {
            service.disconnect();
        }
        return false;
    }

    public ConnectionState getConnectionState() {
        if (isServiceStarted()) {
            return service.getConnectionState();
        }
        // Without a binder the state is reported as disconnected rather than null.
        return ConnectionState.STATE_DISCONNECTED;
    }

    public boolean isConnected() {
        if (isServiceStarted()) {
            return service.isConnected();
        }
        return false;
    }

    public boolean isConnectedBySerial() {
        if (isServiceStarted()) {
            return service.isSerialConnection();
        }
        return false;
    }

    public boolean isConnectedByUsb() {
        if (isServiceStarted()) {
            return service.isUsbMode();
        }
        return false;
    }

    public boolean isSerialDevice() {
        if (isServiceStarted()) {
            return service.isBluetoothBusy();
        }
        return false;
    }

    public boolean isUsbDevice() {
        if (isServiceStarted()) {
            return service.isUsbAttached();
        }
        return false;
    }

    public SerialConfig getAttachedUsbDevice() {
        if (isServiceStarted()) {
            return service.getReaderInfo();
        }
        return null;
    }

    public TagLocateOption getLocateOption() {
        if (isServiceStarted()) {
            return service.getTagLocateOption();
        }
        return null;
    }

    public String getLocateEPC() {
        if (isServiceStarted()) {
            return service.getLocateEpc();
        }
        return null;
    }

    public RfidReader getReader() {
        if (isServiceStarted()) {
            return service.getReader();
        }
        return null;
    }

    public void playReaderBeeper() {
        if (isServiceStarted()) {
            service.unmute();
        }
    }

    public String getRFIDModuleHWVersion() {
        if (isServiceStarted()) {
            return service.getHardwareVersion();
        }
        return null;
    }

    public String getRFIDModuleSWVersion() {
        if (isServiceStarted()) {
            return service.getSoftwareVersion();
        }
        return null;
    }

    public String getBluetoothModuleHwVersion() {
        if (isServiceStarted()) {
            return service.getBtHardwareVersion();
        }
        return null;
    }

    public String getBluetoothModuleAppVersion() {
        if (isServiceStarted()) {
            return service.getBtFirmwareVersion();
        }
        return null;
    }

    public String getBluetoothModuleSwVersion() {
        if (isServiceStarted()) {
            return service.getBtSwVersion();
        }
        return null;
    }

    public String getRFIDAppVersion() {
        if (isServiceStarted()) {
            return service.getFirmwareVersion();
        }
        return null;
    }

    public String getSN() {
        if (isServiceStarted()) {
            return service.getDeviceAddress();
        }
        return null;
    }

    public String getBatteryLevel() {
        if (isServiceStarted()) {
            return service.getBatteryLevel();
        }
        return null;
    }

    public int getBatteryChargeCycle() {
        if (isServiceStarted()) {
            return service.getBatteryChargeCycle();
        }
        return 0;
    }

    public float getBatteryTemperature() {
        if (isServiceStarted()) {
            return service.getBatteryTemperature();
        }
        return 0;
    }

    public float getRFIDModuleTemperature() {
        if (isServiceStarted()) {
            return service.getTemperature();
        }
        return 0;
    }

    public String getSDKVersionName() {
        return "01.01.03.02.09";
    }

    public boolean readerAvailable() {
        if (isServiceStarted()) {
            return service.isReaderAvailable();
        }
        return false;
    }

    /**
     * Two overload families follow, one keyed by RegulatoryRegion and one by Region: the plain
     * form calls getRegulatory, the WithReader form calls queryRegulatory, and the V2 form returns
     * an array for a channel through queryRegulatoryAt. All return null without a binder.
     */
    public Regulatory[] getRegulatoryArrayForRegion(RegulatoryRegion region) {
        if (isServiceStarted()) {
            return service.getRegulatory(region);
        }
        return null;
    }

    public Regulatory[] getRegulatoryArrayForRegionWithReader(RegulatoryRegion regulatory) {
        if (isServiceStarted()) {
            return service.queryRegulatory(regulatory);
        }
        return null;
    }

    @Deprecated
    public Regulatory getRegulatoryForRegion(RegulatoryRegion regulatory, int channel) {
        if (isServiceStarted()) {
            return service.getRegulatory(regulatory, channel);
        }
        return null;
    }

    public Regulatory[] getRegulatoryForRegionV2(RegulatoryRegion regulatory, int channel) {
        if (isServiceStarted()) {
            return service.queryRegulatoryAt(regulatory, channel);
        }
        return null;
    }

    public Regulatory[] getRegulatoryArrayForRegion(Region region) {
        if (isServiceStarted()) {
            return service.getRegulatory(region);
        }
        return null;
    }

    public Regulatory[] getRegulatoryArrayForRegionWithReader(Region region) {
        if (isServiceStarted()) {
            return service.queryRegulatory(region);
        }
        return null;
    }

    @Deprecated
    public Regulatory getRegulatoryForRegion(Region region, int channel) {
        if (isServiceStarted()) {
            return service.getRegulatoryAt(region, channel);
        }
        return null;
    }

    public Regulatory[] getRegulatoryForRegionV2(Region region, int channel) {
        if (isServiceStarted()) {
            return service.queryRegulatoryAt(region, channel);
        }
        return null;
    }

    public TriggerMode getTriggerMode() {
        if (isServiceStarted()) {
            return service.getTriggerMode();
        }
        // Without a binder the fallback is RFID, the first TriggerMode constant.
        return TriggerMode.RFID;
    }

    /**
     * A FirmwareException from the binder reaches the caller; with no binder the method returns
     * false without throwing.
     */
    public boolean getTriggerSwitchStatus() throws FirmwareException {
        if (isServiceStarted()) {
            return service.checkFirmwareVersion();
        }
        return false;
    }

    public ReaderVolume getReaderVolume() {
        if (isServiceStarted()) {
            return service.getVolume();
        }
        return ReaderVolume.MUTE;
    }

    /**
     * A new array is built on each call, so callers may modify it; the order runs from MUTE up to
     * HIGH.
     */
    public ReaderVolume[] getReaderVolumeValues() {
        return new ReaderVolume[]{ReaderVolume.MUTE, ReaderVolume.LOW, ReaderVolume.MEDIUM, ReaderVolume.HIGH};
    }

    /**
     * The count goes up before the guard, so it changes even when no binder is set; in that case
     * the result is true.
     */
    public boolean increaseReaderRef() {
        readerRefCount++;
        if (isServiceStarted()) {
            return service.isOperational();
        }
        return true;
    }

    /**
     * Only the call that brings the count to exactly 0 consults the binder. Example: after two
     * increases, the first decrease goes 2 to 1 and returns true, the second goes 1 to 0 and
     * returns the binder's result; a further decrease goes to -1 and returns true.
     */
    public boolean decreaseReaderRef() {
        readerRefCount--;
        if (readerRefCount == 0) {
            if (isServiceStarted()) {
                return service.isInventoryEnabled();
            }
        }
        return true;
    }

    public int getReaderRef() {
        return readerRefCount;
    }

    boolean enableBluetoothFota() {
        if (isServiceStarted()) {
            return service.isBleConnected();
        }
        return false;
    }

    /**
     * The output path is fixed at temp_ota.bin in the app's external files directory, so every
     * call targets the same file. The listener runs synchronously, before the error code is
     * returned, and only for VALID_FILE; NONE is returned without a binder.
     */
    BTFirmwareErrorCode extractBTFirmware(Context context, Uri srcFilePath, final IOnExtractBTFirmware iOnExtractListener) {
        if (isServiceStarted()) {
            String outOtaUnzipPath = context.getExternalFilesDir("").getPath() + "/temp_ota.bin";
            BTFirmwareErrorCode err = service.checkFirmwareFile(srcFilePath, outOtaUnzipPath);
            if (BTFirmwareErrorCode.VALID_FILE == err) {
                iOnExtractListener.onFirmwareFound(outOtaUnzipPath);
            }
            return err;
        }
        return BTFirmwareErrorCode.NONE;
    }

    public BTFirmwareErrorCode checkUpdateBTFirmware(Uri srcFilePath) {
        if (isServiceStarted()) {
            return service.verifyFirmwareFile(srcFilePath);
        }
        return BTFirmwareErrorCode.NONE;
    }

    /**
     * Verifies the content behind the URI with OtaChecksum; a missing file prints its stack trace
     * and yields false, and the stream is closed in finally whether or not verify succeeded, with
     * close failures only printed.
     */
    @Deprecated
    public boolean otaFileChecksum(Context context, Uri fileUri) {
        InputStream inputStream = null;
        boolean ret = false;
        try {
            inputStream = context.getContentResolver().openInputStream(fileUri);
            ret = OtaChecksum.verify(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Same flow as the URI overload, but opens the path directly as a FileInputStream.
     */
    @Deprecated
    public boolean otaFileChecksum(String targetPath) {
        File file = new File(targetPath);
        InputStream inputStream = null;
        boolean ret = false;
        try {
            inputStream = new FileInputStream(file);
            ret = OtaChecksum.verify(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * The listener is wrapped so that each failure calls all three onUpdateFailed overloads, from
     * no arguments up to version plus error code, so a listener that overrides any one of them is
     * notified; progress and completion pass straight through.
     */
    boolean updateFirmware(Context context, Uri srcFilePath, final RfidFirmwareUpdateListener listener) {
        if (isServiceStarted()) {
            RfidFirmwareUpdateListener callback = new RfidFirmwareUpdateListener() {
                @Override
                public void onProgressChanged(int progress) {
                    listener.onProgressChanged(progress);
                }

                @Override
                public void onUpdateFinished() {
                    listener.onUpdateFinished();
                }

                @Override
                public void onUpdateFailed(String currentVersion, Errors errorCode) {
                    listener.onUpdateFailed();
                    listener.onUpdateFailed(currentVersion);
                    listener.onUpdateFailed(currentVersion, errorCode);
                }
            };
            return service.updateFirmware(context, srcFilePath, callback);
        }
        return false;
    }

    /**
     * The USB path hands the caller's CommandCallback to the binder without wrapping it.
     */
    boolean updateUsbFirmware(Uri filePath, final CommandCallback listener) {
        if (isServiceStarted()) {
            return service.updateFirmwareUsb(filePath, listener);
        }
        return false;
    }

    /**
     * Same failure fan-out as updateFirmware, but the binder reads the firmware from a file path
     * rather than a content URI.
     */
    boolean updateFirmwareFromPath(String filePath, final RfidFirmwareUpdateListener listener) {
        if (isServiceStarted()) {
            RfidFirmwareUpdateListener callback = new RfidFirmwareUpdateListener() {
                @Override
                public void onProgressChanged(int progress) {
                    listener.onProgressChanged(progress);
                }

                @Override
                public void onUpdateFinished() {
                    listener.onUpdateFinished();
                }

                @Override
                public void onUpdateFailed(String currentVersion, Errors errorCode) {
                    listener.onUpdateFailed();
                    listener.onUpdateFailed(currentVersion);
                    listener.onUpdateFailed(currentVersion, errorCode);
                }
            };
            return service.updateFirmwareFromFile(filePath, callback);
        }
        return false;
    }

    public boolean firmwareUpdate(Context context, Uri filePath, RfidFirmwareUpdateListener callback) {
        return updateFirmware(context, filePath, callback);
    }

    public boolean firmwareUpdate(String filePath, RfidFirmwareUpdateListener callback) {
        return updateFirmwareFromPath(filePath, callback);
    }

    public boolean firmwareUpdateForUsb(Uri filePath, CommandCallback callback) {
        return updateUsbFirmware(filePath, callback);
    }


    /**
     * Reports the same binder check the delegating methods use, so true means they will delegate
     * rather than fall back.
     */
    public boolean isReady() {
        return isServiceStarted();
    }

    public boolean setLocateOption(TagLocateOption tagLocateOption) {
        if (isServiceStarted()) {
            return service.setTagLocateOption(tagLocateOption);
        }
        return false;
    }

    public void setLocateTagEPC(String content) {
        if (isServiceStarted()) {
            service.setLocateEpc(content);
        }
    }

    /**
     * After storing the level, calls unmute on the binder, the same call playReaderBeeper makes.
     */
    public void setReaderVolume(ReaderVolume volume) {
        if (isServiceStarted()) {
            service.setVolume(volume);
            service.unmute();
        }
    }

    public boolean setLEDBlink(boolean enable) {
        if (isServiceStarted()) {
            return service.setTriggerEnabled(enable);
        }
        return false;
    }

    public void setTriggerMode(TriggerMode triggerMode) {
        if (isServiceStarted()) {
            service.setTriggerMode(triggerMode);
        }
    }

    /**
     * A FirmwareException from the binder propagates; without a binder the call does nothing.
     */
    public void setTriggerSwitchStatus(boolean status) throws FirmwareException {
        if (isServiceStarted()) {
            service.setLinkMode(status);
        }
    }
}
