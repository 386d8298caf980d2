/*
 * Delivers intents only to receivers registered in this process. registerReceiver keeps each
 * receiver and its filter as a pair. sendBroadcast matches the intent against every filter under
 * the instance lock, then posts each matching onReceive to the main looper, so a sender on any
 * thread never runs a receiver itself. getInstance keeps one instance per process, and the first
 * context passed fixes the context every receiver gets.
 */
package rfid.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts inside this app only: intents sent here reach the receivers registered here, on the
 * main thread, and never leave the process.
 */
public final class BroadcastHelper {
    private static BroadcastHelper instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> entries = new ArrayList<>();

    private BroadcastHelper(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastHelper(context);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver twice stores two entries, and it then gets each matching
        // intent twice.
        entries.add(new Object[]{receiver, filter});
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Removes every entry for this receiver, compared by identity.
        entries.removeIf(e -> e[0] == receiver);
    }

    public void sendBroadcast(Intent intent) {
        List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] e : entries) {
                IntentFilter filter = (IntentFilter) e[1];
                // A non-negative result means a match; the last argument only labels the filter in
                // log output.
                if (filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                        intent.getCategories(), "BroadcastHelper") >= 0) {
                    targets.add((BroadcastReceiver) e[0]);
                }
            }
        }
        // Posting happens outside the lock, and a receiver unregistered after the targets were
        // gathered still gets this intent.
        for (BroadcastReceiver r : targets) {
            mainHandler.post(() -> r.onReceive(appContext, intent));
        }
    }
}
