/*
 * Routes every SettingsListener call to one of two scanner back ends chosen at runtime: the
 * constructor picks LegacyScannerImpl on API 28 or later and BroadcastScannerImpl below that. Each
 * forwarded call first runs checkScannerVersion. While the broadcast back end is active, that
 * check reads the scanner's version name from Settings.System once and moves to the legacy back
 * end if the major number is 7 or more. The switch is one way: once delegate is legacyImpl,
 * nothing here sets it back.
 */
package device.scanner;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import client.settings.callbacks.SettingsListener;

/**
 * 扫码设备
 * 旧版OS 以广播方式
 */
public class DeviceScannerImpl implements SettingsListener {
    String logTag = "DeviceAPI_ScannerUtil";//全局标签
    /**
     * delegate is the back end that every call is forwarded to; it is only ever assigned
     * broadcastImpl or legacyImpl.
     */
    private SettingsListener broadcastImpl, legacyImpl, delegate;
    /**
     * True until a version check has run with a non-null Context; it limits the Settings lookup to
     * one attempt.
     */
    private boolean versionUnchecked;

    private static DeviceScannerImpl instance;

    /**
     * Same lazy, lock-guarded creation as BroadcastScannerImpl.getInstance.
     */
    public static DeviceScannerImpl getInstance() {
        if (instance == null) {
            synchronized (DeviceScannerImpl.class) {
                if (instance == null) {
                    instance = new DeviceScannerImpl();
                }
            }
        }
        return instance;
    }

    private DeviceScannerImpl() {
        broadcastImpl = BroadcastScannerImpl.getInstance();
        legacyImpl = LegacyScannerImpl.getInstance();
        delegate = null;
        versionUnchecked = true;
        // The SDK level alone decides the starting back end; below 28 the version check may still
        // change it later.
        if (isApi28OrLater()) {
            delegate = legacyImpl;
        } else {
            delegate = broadcastImpl;
        }
    }

    /**
     * 检查安装的扫描程序版本
     * 如果其版本大于等于7.x.x，则使用新的扫描程序操作工具。
     *
     * @param context context
     */
    private void checkScannerVersion(Context context) {
        // The legacy back end is final, so no lookup is needed once it is active.
        if (delegate == legacyImpl) {
            return;
        }
        Log.d(logTag, "iScanner != newActionUtility");
        // A null Context leaves versionUnchecked true, so the lookup is retried on the next call
        // that supplies one.
        if (versionUnchecked && context != null) {
            try {
                String strName = Settings.System.getString(context.getContentResolver(), "Scanner_versionName");
                // The version code is only logged; the decision rests on the name alone.
                int code = android.provider.Settings.System.getInt(context.getContentResolver(), "Scanner_versionCode", 0);
                Log.d(logTag, "strName=" + strName + " code=" + code);
                // Example: "7.1.3" splits into "7", "1", "3", so the major is 7 and the delegate
                // switches; "6.9" gives 6 and nothing changes; a missing setting is null and is
                // skipped.
                if (strName != null && strName.contains(".") && strName.length() >= 2) {
                    // extract major version
                    String[] parts = strName.split("\\.");
                    // A non-numeric first part throws NumberFormatException, which is caught below
                    // and leaves the current back end in place.
                    int major = Integer.parseInt(parts[0]);
                    if (major >= 7) {
                        switchToNewScanner();
                    }
                }
            } catch (Exception ex) {
                Log.d(logTag, "setScanner ex=" + ex.toString());
            }
            // Cleared whether the lookup succeeded, threw or found an older version, so the lookup
            // is not repeated.
            versionUnchecked = false;
        }
    }

    /**
     * 判断版本 是否 >= 28
     * @return true 代表是新版OS
     */
    private static boolean isApi28OrLater() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * Every override follows the same two steps, check and then forward, so even the first call
     * goes to the back end chosen by the check.
     */
    @Override
    public void setTimeout(Context context, int mode) {
        checkScannerVersion(context);
        delegate.setTimeout(context, mode);
    }

    @Override
    public void setRange(Context context, int paramId, int paramValue) {
        checkScannerVersion(context);
        delegate.setRange(context, paramId, paramValue);
    }

    @Override
    public void setAutoRefresh(Context context, boolean isVibrator) {
        checkScannerVersion(context);
        delegate.setAutoRefresh(context, isVibrator);
    }

    @Override
    public void setVibrate(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setVibrate(context, enable);
    }

    @Override
    public void setKeyValue(Context context, String resultAction, String decodeValue) {
        checkScannerVersion(context);
        delegate.setKeyValue(context, resultAction, decodeValue);
    }

    @Override
    public void setSilent(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setSilent(context, enable);
    }

    @Override
    public void setRetryCount(Context context, int count) {
        checkScannerVersion(context);
        delegate.setRetryCount(context, count);
    }

    @Override
    public void setPriority(Context context, int priority) {
        checkScannerVersion(context);
        delegate.setPriority(context, priority);
    }

    @Override
    public void setHost(Context context, String time) {
        checkScannerVersion(context);
        delegate.setHost(context, time);
    }

    @Override
    public void setTitle(Context context, String title) {
        checkScannerVersion(context);
        delegate.setTitle(context, title);
    }

    @Override
    public void setDebug(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setDebug(context, enable);
    }


    @Override
    public void setLogging(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setLogging(context, enable);
    }

    @Override
    public void setPort(Context context, int count) {
        checkScannerVersion(context);
        delegate.setPort(context, count);
    }

    @Override
    public void setNotify(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setNotify(context, enable);
    }
    @Override
    public void setEnableSound(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setEnableSound(context, enable);
    }


    @Override
    public void setUsername(Context context, String title) {
        checkScannerVersion(context);
        delegate.setUsername(context, title);
    }

    @Override
    public void clear(Context context) {
        checkScannerVersion(context);
        delegate.clear(context);
    }

    @Override
    public void setMode(Context context, int mode) {
        checkScannerVersion(context);
        delegate.setMode(context, mode);
    }

    @Override
    public void setInterval(Context context, int mode) {
        checkScannerVersion(context);
        delegate.setInterval(context, mode);
    }

    @Override
    public void setActive(Context context, boolean enable) {
        checkScannerVersion(context);
        delegate.setActive(context, enable);
    }

    @Override
    public void setLimit(Context context, int mode) {
        checkScannerVersion(context);
        delegate.setLimit(context, mode);
    }

    /**
     * reset, like the others, may trigger the one-time version check before forwarding.
     */
    @Override
    public void reset(Context context) {
        checkScannerVersion(context);
        delegate.reset(context);
    }

    /**
     * Public, so callers can force the legacy back end without any version check; later checks
     * then return immediately.
     */
    public void switchToNewScanner() {
        Log.d(logTag, "setScanner70");
        delegate = legacyImpl;
    }
}
