/*
 * Declares the settings and start/stop contract of the barcode module and has no behaviour of its
 * own. Every method returns void, so implementers report no success or failure back to the caller
 * through this interface, unlike the boolean setters of RfidReaderApi.
 */
package app.callback;

import android.content.Context;

import app.reader.ReaderProxy.CodeType;

/**
 * Settings and start/stop of the barcode module; every call takes an Android Context first.
 */
public interface ReaderClient {
    void setPower(Context context, int value);
    void setFrequency(Context context, int start, int end);
    void setBuzzer(Context context, boolean enable);
    void setLed(Context context, boolean enable);
    void setCredentials(Context context, String username, String password);
    void setAutoScan(Context context, boolean autoscan);
    void setTimeout(Context context, int value);
    void setRetryCount(Context context, int value);
    void setHost(Context context, String value);
    /**
     * The port goes in as a String, while setBaudRate, setTimeout and setRetryCount take int
     * values.
     */
    void setPort(Context context, String value);
    void setVerbose(Context context, boolean verbose);
    void setKeepAlive(Context context, boolean alive);
    void setBaudRate(Context context, int baud);
    void setReadOnly(Context context, boolean readonly);
    void setFilterEnabled(Context context, boolean enabled);
    void setTag(Context context, String tag);
    void addMode(Context context, CodeType codeType);
    void setMute(Context context, boolean enable);
    void removeMode(Context context, CodeType codeType);
    void start(Context context);
    void setMode(Context context, CodeType codeType);
    void stop(Context context);
}
