package app.callback;

import android.content.Context;

import app.reader.ReaderProxy.CodeType;

/**
 * Every setter takes an Android Context first. Units come from the parameter names: seconds for
 * keep-alive, milliseconds for backoff range and timeout.
 */
public interface ReaderClient {
    void setKeepAliveSeconds(Context ctx, int seconds);
    void setBackoffRange(Context ctx, int minMs, int maxMs);
    void setAutoReconnect(Context ctx, boolean on);
    void setCleanSession(Context ctx, boolean clean);
    void setCredentials(Context ctx, String user, String pass);
    void setSecureMode(Context ctx, boolean on);
    void setPort(Context ctx, int port);
    void setTimeoutMillis(Context ctx, int ms);
    void setHost(Context ctx, String host);
    void setClientId(Context ctx, String clientId);
    void setLoggingEnabled(Context ctx, boolean on);
    void setMetricsEnabled(Context ctx, boolean on);
    void setMaxInflight(Context ctx, int max);
    void setNotificationsEnabled(Context ctx, boolean on);
    void setForeground(Context ctx, boolean on);
    void setPassword(Context ctx, String pass);
    void setNetworkType(Context ctx, CodeType type);
    void setWakeLockHeld(Context ctx, boolean held);
    void setSchedule(Context ctx, CodeType type);
    void clearSettings(Context ctx);
    void setPolicy(Context ctx, CodeType type);
    void resetDefaults(Context ctx);
}
