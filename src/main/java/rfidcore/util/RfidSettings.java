/*
 * Keeps the beeper volume, a timestamp and a pre-release flag in one private preferences file,
 * shared through a process-wide instance. shouldReset stays true until setTimestamp is called.
 * reset clears every key, including the timestamp, so the stamp has to be written after reset.
 * Writes use apply: the new value can be read at once, and the disk write happens in the
 * background.
 */
package rfidcore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.honeywell.rfidservice.ReaderVolume;

/**
 * The reader settings kept between runs (beeper volume), in the app's private preferences.
 */
public final class RfidSettings {
    private static final String PREFS = "rfid_settings";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_PRE_RELEASE = "pre_release";
    private static RfidSettings instance;

    private final SharedPreferences prefs;

    private RfidSettings(Context context) {
        // Uses the application context so the instance doesn't hold on to an Activity, and falls
        // back to the given context when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the context of the first call is used; later calls ignore theirs.
     */
    public static synchronized RfidSettings getInstance(Context context) {
        if (instance == null) {
            instance = new RfidSettings(context);
        }
        return instance;
    }

    /** Settings that were never stamped (first run) are reset to their defaults. */
    public boolean shouldReset() {
        return !prefs.contains(KEY_TIMESTAMP);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }

    public void setTimestamp(long millis) {
        prefs.edit().putLong(KEY_TIMESTAMP, millis).apply();
    }

    public boolean isPreRelease() {
        return prefs.getBoolean(KEY_PRE_RELEASE, false);
    }

    public ReaderVolume getVolume() {
        // The volume is stored as an enum ordinal. A missing key, or an ordinal outside the enum's
        // range, gives MEDIUM.
        int v = prefs.getInt(KEY_VOLUME, ReaderVolume.MEDIUM.ordinal());
        ReaderVolume[] all = ReaderVolume.values();
        return v >= 0 && v < all.length ? all[v] : ReaderVolume.MEDIUM;
    }

    public void setVolume(ReaderVolume volume) {
        prefs.edit().putInt(KEY_VOLUME, volume.ordinal()).apply();
    }
}
