package support.logging;

import android.util.Log;

/**
 * Logger of the LTK custom parameters and messages: one instance per class, tagged with the
 * class's simple name.
 */
public class Logger {
    private final String tag;

    public Logger(Class<?> cls) {
        tag = cls.getSimpleName();
    }

    public void log(String msg) {
        Log.i(tag, msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
