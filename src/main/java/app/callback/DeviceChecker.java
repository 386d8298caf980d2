package app.callback;

import android.content.Context;

/**
 * Enabled and supported are queried separately, each by an int flag.
 */
public interface DeviceChecker {
    boolean isFeatureEnabled(Context ctx, int flag);
    boolean isFeatureSupported(Context ctx, int flag);
}
