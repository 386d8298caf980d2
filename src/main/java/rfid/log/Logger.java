/*
 * Wraps android.util.Log in static methods. info, warn and error always write, while debug and
 * hexDump write only while isDebugEnabled() is true. The switch is a volatile flag, so
 * setDebugEnabled takes effect on every thread without locking. Each message goes through
 * String.valueOf, so a null message logs as "null".
 */
package rfid.log;

import android.util.Log;

/**
 * The one log facade of the reader code (its files named it under many packages). Debug output is
 * written only while isDebugEnabled() is true: setDebugEnabled(true), or "setprop log.tag.Logger DEBUG".
 */
public final class Logger {
    private static final String TAG = "Logger";
    private static volatile boolean debugEnabled = false;

    private Logger() {
    }

    public static boolean isDebugEnabled() {
        // Either the flag or the system log level for the tag "Logger" turns debug output on;
        // while the flag is off, Log.isLoggable is asked on every call.
        return debugEnabled || Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void error(Throwable t) {
        // Uses the facade's own tag, since no tag is given.
        Log.e(TAG, String.valueOf(t), t);
    }

    /** Logs len bytes of data from off as hex, 16 to a line, each line starting with prefix. */
    public static void hexDump(String tag, String prefix, byte[] data, int off, int len, String suffix) {
        // off and len must lie within data; a null array logs nothing.
        if (!isDebugEnabled() || data == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: len 20 logs the prefix with 16 bytes, then the prefix with 4 bytes and the
        // suffix; len 0 logs the suffix alone, without the prefix.
        for (int i = 0; i < len; i++) {
            if (i % 16 == 0) {
                if (i > 0) {
                    Log.d(tag, sb.toString());
                }
                sb.setLength(0);
                sb.append(prefix == null ? "" : prefix);
            }
            // The mask prints a negative byte as two hex digits, so -1 prints as FF.
            sb.append(String.format("%02X ", data[off + i] & 0xFF));
        }
        if (suffix != null) {
            sb.append(suffix);
        }
        Log.d(tag, sb.toString());
    }
}
