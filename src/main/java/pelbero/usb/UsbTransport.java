/*
 * Defines the base for USB transports to a reader. It holds the connection state, which starts as
 * DISCONNECTED, and optional state and data listeners, and it leaves finding, starting, opening
 * and writing to subclasses. listUsbDevices collects every device the Android USB manager
 * currently reports.
 */
package pelbero.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rfid.log.Logger;
import app.callback.ConnectionState2;
import app.callback.StateListener;

/***
 * Abstract USB transport for talking to a reader through Android's USB host API.
 *
 */
public abstract class UsbTransport {

    private String logTag = "";

    protected ConnectionState2 connectionState;
    protected StateListener stateListener = null;

    public DataListener dataListener = null;

    /**
     * constructor för abstract class
     */
    protected UsbTransport() {
        connectionState = ConnectionState2.DISCONNECTED;
    }

    /**
     * enumarate usb devices connected on android machine
     */
    public synchronized List listUsbDevices(Context context) {

        // A null context yields null, while no attached devices yields an empty list.
        if (null == context)
            return null;

        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceMap = manager.getDeviceList();

        Iterator<UsbDevice> deviceIterator = deviceMap.values().iterator();

        List usbDeviceList = new ArrayList();

        while ((deviceIterator.hasNext())) {

            UsbDevice device = deviceIterator.next();

            usbDeviceList.add(device);

            Logger.debug(logTag, "getDeviceList getDeviceName=" + device.getDeviceName());
        }
        return usbDeviceList;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public abstract UsbDevice findDevice();

    public abstract void start3(Context context);

    public abstract int open(UsbDevice device);


    /**
     * RxUsbTransport treats a result above zero as a successful write.
     */
    public abstract int write(byte[] output);


    /**
     * Receives raw byte chunks as they arrive, and RxUsbTransport feeds them into its frame
     * buffer.
     */
    public interface DataListener {
        void onData(byte[] data);
    }

}
