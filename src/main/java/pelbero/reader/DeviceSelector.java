/*
 * Picks one DeviceChecker backend by device type and forwards both checks to it, behind a lazily
 * created singleton.
 */
package pelbero.reader;

import android.content.Context;

import app.callback.DeviceChecker;
import rfid.uhf.BackendFactory;
import device.info.DeviceInfo;
import pelbero.rfid3.UhfDeviceFactory;

public class DeviceSelector implements DeviceChecker {


    private static DeviceSelector instance = null;
    private static DeviceChecker delegate;


    /**
     * Type 2 selects UhfDeviceFactory and type 1 selects BackendFactory; any other type leaves
     * delegate unset. Both checks read the DeviceInfo singleton.
     */
    private DeviceSelector() {

        // The backend depends on the device type
        if(DeviceInfo.getInstance().getType() == 2)
        {
            delegate = UhfDeviceFactory.getInstance();
        }
        else if(DeviceInfo.getInstance().getType() == 1)
        {
            delegate = BackendFactory.getInstance();
        }

    }
    /**
     * The method is synchronized on DeviceSelector.class, the same lock as the inner block, so
     * only one instance and one backend choice are ever made.
     */
    public static synchronized DeviceSelector getInstance() {
        if (instance == null) {
            synchronized (DeviceSelector.class) {
                if (instance == null) {
                    instance = new DeviceSelector();
                }
            }
        }
        return instance;
    }
    @Override
    public  boolean checkDevice(Context context, int seen) {
        return delegate.checkDevice(context, seen);
    }


    @Override
    public  boolean checkReader(Context context, int seen) {
        return delegate.checkReader(context, seen);
    }
}
