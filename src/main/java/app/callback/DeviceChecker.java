package app.callback;

import android.content.Context;

/**
 * Powers the UHF module off (checkDevice) and on (checkReader), each with an int flag.
 */
public interface DeviceChecker {
    boolean checkDevice(Context ctx, int flag);
    boolean checkReader(Context ctx, int flag);
}
