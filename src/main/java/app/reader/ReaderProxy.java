/*
 * Forwards every reader setting and start/stop call of ReaderClient to one device-specific client
 * chosen by the DeviceInfo type. A single lazily created proxy holds that choice in a static
 * delegate. Each forwarding method is synchronized on the proxy, so calls from different threads
 * reach the delegate one at a time. Calls with a null Context, and mode calls with a null
 * CodeType, return without reaching the delegate. CodeType carries a fixed numeric code for each
 * scan mode.
 */
package app.reader;

import android.content.Context;

import app.callback.ReaderClient;
import device.info.DeviceInfo;
import app.v1.ModuleV1Client;
import app.v2.ModuleV2Client;

public class ReaderProxy implements ReaderClient {

    private static ReaderProxy instance = null;
    /**
     * Set only in the constructor, which runs once, so a device type that changes after the first
     * getInstance call is not picked up.
     */
    private static ReaderClient delegate;

    /**
     * Type 2 selects ModuleV2Client and type 1 selects ModuleV1Client; for any other type the
     * delegate keeps its prior value.
     */
    private ReaderProxy() {
        // Pick the module client that matches the device type.
        if (DeviceInfo.getInstance().getType() == 2) {
            delegate = ModuleV2Client.getInstance();
        } else if (DeviceInfo.getInstance().getType() == 1) {
            delegate = ModuleV1Client.getInstance();
        }
    }

    /**
     * The method is synchronized on the class, so only one thread at a time runs the null check
     * and the constructor; the first call builds the proxy and every later call returns that same
     * object.
     */
    public synchronized static ReaderProxy getInstance() {
        if (instance == null) {
            synchronized (ReaderProxy.class) {
                if (instance == null) {
                    instance = new ReaderProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void setPower(Context context, int value) {
        // A null Context makes the call a silent no-op: the delegate is not called and no
        // exception is raised.
        if (context == null) {
            return;
        }
        delegate.setPower(context, value);
    }

    @Override
    public synchronized void setFrequency(Context context, int start, int end) {
        if (context == null) {
            return;
        }
        delegate.setFrequency(context, start, end);
    }

    @Override
    public synchronized void setBuzzer(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        delegate.setBuzzer(context, enable);
    }

    @Override
    public synchronized void setLed(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        delegate.setLed(context, enable);
    }

    @Override
    public synchronized void setCredentials(Context context, String username, String password) {
        if (context == null) {
            return;
        }
        delegate.setCredentials(context, username, password);
    }

    @Override
    public synchronized void setAutoScan(Context context, boolean autoscan) {
        if (context == null) {
            return;
        }
        delegate.setAutoScan(context, autoscan);
    }

    @Override
    public synchronized void setTimeout(Context context, int value) {
        if (context == null) {
            return;
        }
        delegate.setTimeout(context, value);
    }

    @Override
    public synchronized void setRetryCount(Context context, int value) {
        if (context == null) {
            return;
        }
        delegate.setRetryCount(context, value);
    }

    @Override
    public synchronized void setHost(Context context, String value) {
        if (context == null) {
            return;
        }
        delegate.setHost(context, value);
    }

    @Override
    public synchronized void setPort(Context context, String value) {
        if (context == null) {
            return;
        }
        delegate.setPort(context, value);
    }

    @Override
    public synchronized void setVerbose(Context context, boolean verbose) {
        if (context == null) {
            return;
        }
        delegate.setVerbose(context, verbose);
    }

    @Override
    public synchronized void setKeepAlive(Context context, boolean alive) {
        if (context == null) {
            return;
        }
        delegate.setKeepAlive(context, alive);
    }

    @Override
    public synchronized void setBaudRate(Context context, int baud) {
        if (context == null) {
            return;
        }
        delegate.setBaudRate(context, baud);
    }

    @Override
    public synchronized void setReadOnly(Context context, boolean readonly) {
        if (context == null) {
            return;
        }
        delegate.setReadOnly(context, readonly);
    }

    @Override
    public synchronized void setFilterEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        delegate.setFilterEnabled(context, enabled);
    }

    @Override
    public synchronized void setTag(Context context, String tag) {
        if (context == null) {
            return;
        }
        delegate.setTag(context, tag);
    }

    @Override
    public synchronized void addMode(Context context, CodeType codeType) {
        // Mode changes also need a CodeType, so addMode, removeMode and setMode drop the call when
        // either argument is null.
        if (context == null || codeType == null) {
            return;
        }
        delegate.addMode(context, codeType);
    }

    @Override
    public synchronized void setMute(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        delegate.setMute(context, enable);
    }

    @Override
    public synchronized void removeMode(Context context, CodeType codeType) {
        if (context == null || codeType == null) {
            return;
        }
        delegate.removeMode(context, codeType);
    }

    @Override
    public synchronized void start(Context context) {
        if (context == null) {
            return;
        }
        delegate.start(context);
    }

    @Override
    public synchronized void setMode(Context context, CodeType codeType) {
        if (context == null || codeType == null) {
            return;
        }
        delegate.setMode(context, codeType);
    }

    @Override
    public synchronized void stop(Context context) {
        if (context == null) {
            return;
        }
        delegate.stop(context);
    }

    /**
     * Each constant keeps a fixed int code that is separate from its ordinal: AUTOMATIC_ADAPTATION
     * has code 101 but ordinal 3, while BARCODE_2D_H has code 1 and ordinal 1.
     */
    public enum CodeType {
        BARCODE_1D(0),    //一维码
        BARCODE_2D_H(1),
        BARCODE_2D(2),
        AUTOMATIC_ADAPTATION(101);  //自适应模式
        private final int code;

        CodeType(int codeType) {
            code = codeType;
        }

        /**
         * Returns the code given in the constant's declaration, not its ordinal.
         */
        public int getCode() {
            return code;
        }
    }

}
