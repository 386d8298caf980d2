/*
 * A lazily created single instance picks one SettingsListener backend in its constructor from the
 * device type reported by DeviceInfo. After that, every settings method passes its Context and
 * values unchanged to that backend and adds no logic of its own. The choice is made once, so a
 * device type that changes after the first getInstance call is not picked up.
 */
package pelbero.scanner2;

import android.content.Context;

import client.settings.callbacks.SettingsListener;
import device.info.DeviceInfo;
import device.scanner.DeviceScannerImpl;
import pelbero.vendorscanner.ScannerVendorAdapter;

/**
 * Forwards scanner settings to the implementation chosen by the device type.
 */
public class ScannerFacade implements SettingsListener{
    /**
     * Set only in the constructor and never reassigned, so all later calls go to the backend
     * chosen at creation.
     */
    private SettingsListener delegate = null;
    private ScannerFacade(){

        // Type 2 selects DeviceScannerImpl and type 1 selects ScannerVendorAdapter. Any other type
        // leaves delegate null, and each forwarding method then throws NullPointerException.
        if(DeviceInfo.getInstance().getType() == 2){
            delegate = DeviceScannerImpl.getInstance();
        }else if(DeviceInfo.getInstance().getType() == 1){
            delegate = ScannerVendorAdapter.getInstance();
        }

    }

    String tag = "DeviceAPI_ScannerUtil";

    private static ScannerFacade instance;

    /**
     * Gets the shared instance.
     *
     * @return the shared instance.
     */
    public static ScannerFacade getInstance() {
        // The unlocked check avoids taking the lock once the instance exists. The second check
        // inside the lock stops a thread that waited for the lock from building a second instance
        // after another thread has already built one.
        if (instance == null) {
            synchronized (ScannerFacade.class) {
                if (instance == null) {
                    instance = new ScannerFacade();
                }
            }
        }
        return instance;
    }

    @Override
    public void setTimeout(Context context, int seconds) {
        // Each override below forwards in the same way, so the outcome of a call, such as a range
        // with min above max or a negative timeout, depends only on the chosen backend.
        delegate.setTimeout(context, seconds);
    }

    @Override
    public void setRange(Context context, int min, int max) {
        delegate.setRange(context, min, max);
    }

    @Override
    public void setAutoRefresh(Context context, boolean autoRefresh) {
        delegate.setAutoRefresh(context, autoRefresh);
    }

    @Override
    public void setVibrate(Context context, boolean vibrate) {
        delegate.setVibrate(context, vibrate);
    }

    @Override
    public void setKeyValue(Context context, String key, String value) {
        delegate.setKeyValue(context, key, value);
    }

    @Override
    public void setSilent(Context context, boolean silent) {
        delegate.setSilent(context, silent);
    }

    @Override
    public void setRetryCount(Context context, int retries) {
        delegate.setRetryCount(context, retries);
    }

    @Override
    public void setPriority(Context context, int priority) {
        delegate.setPriority(context, priority);
    }

    @Override
    public void setHost(Context context, String host) {
        delegate.setHost(context, host);
    }

    @Override
    public void setTitle(Context context, String title) {
        delegate.setTitle(context, title);
    }

    @Override
    public void setDebug(Context context, boolean debug) {
        delegate.setDebug(context, debug);
    }

    @Override
    public void setLogging(Context context, boolean logging) {
        delegate.setLogging(context, logging);
    }

    @Override
    public void setPort(Context context, int port) {
        delegate.setPort(context, port);
    }

    @Override
    public void setNotify(Context context, boolean notify) {
        delegate.setNotify(context, notify);
    }

    @Override
    public void setEnableSound(Context context, boolean enableSound) {
        delegate.setEnableSound(context, enableSound);
    }

    @Override
    public void setUsername(Context context, String username) {
        delegate.setUsername(context, username);
    }

    @Override
    public void clear(Context context) {
        delegate.clear(context);
    }

    @Override
    public void setMode(Context context, int mode) {
        delegate.setMode(context, mode);
    }

    @Override
    public void setInterval(Context context, int interval) {
        delegate.setInterval(context, interval);
    }

    @Override
    public void setActive(Context context, boolean active) {
        delegate.setActive(context, active);
    }

    @Override
    public void setLimit(Context context, int limitCount) {
        delegate.setLimit(context, limitCount);
    }


    @Override
    public void reset(Context context) {
        delegate.reset(context);
    }


}
