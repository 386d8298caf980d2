/*
 * Wraps another UsbTransport and adds request and reply handling on top of it. The constructor
 * installs forwarders so every chunk the delegate receives goes into a UhfRxUsbDataHandle buffer,
 * and every state change reaches this object's own listener. Device lookup, start and open pass
 * straight to the delegate. sendAndReceive writes a command and then polls the buffer for the
 * matching reply until a per-command timeout runs out.
 */
package pelbero.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;

import uhf.datahandle.DataHandleBase.CmdInfo;
import uhf.datahandle.UhfRxUsbDataHandle;
import rfid.log.Logger;
import app.callback.ConnectionState2;
import app.callback.ReadFilter;
import app.callback.StateListener;
import io.util.HexUtil;

public class RxUsbTransport extends UsbTransport {

    private UsbTransport delegate = null;

    private String logTag3 = "RxUsb";

    private UhfRxUsbDataHandle frameBuffer = new UhfRxUsbDataHandle();

    private int timeoutMs = 500;

    private class DataForwarder implements UsbTransport.DataListener {
        @Override
        public void onData(byte[] data) {
            frameBuffer.onReceive(data);
        }
    }

    public RxUsbTransport(UsbTransport delegate) {
        super();

        this.delegate = delegate;

        // The delegate must be non-null, and its earlier listeners are replaced, so they are no
        // longer called.
        this.delegate.setDataListener(new RxUsbTransport.DataForwarder());
        this.delegate.setStateListener(new StateForwarder());
    }

    @Override
    public UsbDevice findDevice() {
        UsbDevice d = this.delegate.findDevice();
        frameBuffer.clearAll();
        return d;
    }

    @Override
    public void start3(Context context) {
        this.delegate.start3(context);
    }

    @Override
    public int open(UsbDevice usbDevice) {
        return this.delegate.open(usbDevice);
    }

    @Override
    public int write(byte[] output) {

        // Byte 4 holds the command code, and code 130 empties the buffered tags before the command
        // goes out. Commands shorter than five bytes throw ArrayIndexOutOfBoundsException.
        if((output[4] & 0xff) == 130) {
            frameBuffer.clearTags();
        }

        return this.delegate.write(output);
    }

    /**
     * Synchronized, so each instance runs one exchange at a time; bClearAllData is only logged. A
     * write result of 0 or less leads to a 50 ms sleep and a null return, and a timeout with no
     * reply also returns null.
     */
    public synchronized CmdInfo sendAndReceive(byte[] cmd, boolean bClearAllData) {
        Logger.debug( logTag3, "sendAndReceive clean=" + bClearAllData);

        int w = this.write(cmd);

        if (w > 0) {
            long t0 = SystemClock.elapsedRealtime();
            // The expected reply code is the command code plus one; for example, a command byte of
            // 16 waits for reply code 17.
            int expect = ((cmd[4]) & 0xff) + 1;
            Logger.debug(logTag3, "cmd： " + expect);

            switch (cmd[4] & 0xff) {
                // Command 235 polls the tag buffer within 100 ms. Every other code, 128 included,
                // waits up to 500 ms in total and passes 100 to each waitCmdAny call.
                case 235: {
                    timeoutMs = 100;
                    break;
                }
                default: {
                    timeoutMs = 500;
                    break;
                }
            }

            CmdInfo cinf = null;
            while ((SystemClock.elapsedRealtime() - t0) < timeoutMs) {
                switch ((cmd[4] & 0xff)) {
                    case 235:
                        cinf = frameBuffer.pollTag();
                        break;
                    case 128:
                        cinf = frameBuffer.waitCmdAny(expect, 100);
                        break;
                    default:
                        cinf = frameBuffer.waitCmdAny(expect, 100);
                        break;
                }
                if (cinf != null && cinf.data != null) {
                    if(Logger.isDebugEnabled()) Logger.debug( logTag3, "接受返回的数据： " + HexUtil.toHexString(cinf.data,cinf.data.length));
                    return cinf;
                } else {
                    try {
                        // A 1 ms pause between empty polls keeps the loop from spinning.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(Logger.isDebugEnabled()) Logger.debug( logTag3, "接受返回的数据：" + "null");
        return null;
    }

    public void setFilter(ReadFilter filter) {
        frameBuffer.setCallback(filter);
    }

    private class StateForwarder implements StateListener {

        @Override
        public void onStateChanged(ConnectionState2 state, Object readerModel) {
            if (state == ConnectionState2.CONNECTED) {
                // A new connection starts with an empty buffer, and the state is then recorded and
                // passed to the listener set on this wrapper.
                frameBuffer.clearAll();
            }

            connectionState = state;

            if (stateListener != null) {
                stateListener.onStateChanged(state, readerModel);
            }
        }
    }

}
