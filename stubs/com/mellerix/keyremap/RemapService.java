package com.mellerix.keyremap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal vendor's key remap service (com.mellerix.keyremap/.RemapService,
 * another app of the terminal). It keeps each key's remap (a key name) or shortcut (kept as the
 * intent URI of a shortcut with that title) and answers them back; clearing a key drops both.
 */
public class RemapService extends Service {
    private final Map<Integer, String> keys = new HashMap<>();
    private final Map<Integer, String> shortcuts = new HashMap<>();

    private final IRemapAPI.Stub binder = new IRemapAPI.Stub() {
        @Override
        public synchronized String getStatus(int keycode) {
            return shortcuts.containsKey(keycode) ? "Shortcut" : "Key";
        }

        @Override
        public synchronized String getKey(int keycode) {
            return keys.getOrDefault(keycode, "");
        }

        @Override
        public synchronized String getShortcut(int keycode) {
            return shortcuts.getOrDefault(keycode, "");
        }

        @Override
        public synchronized void setKey(int keycode, String keyname) {
            shortcuts.remove(keycode);
            keys.put(keycode, keyname);
        }

        @Override
        public synchronized void setShortcut(int keycode, String title) {
            keys.remove(keycode);
            shortcuts.put(keycode, new Intent().putExtra("TITLE", title).toUri(0));
        }

        @Override
        public synchronized void clear(int keycode) {
            keys.remove(keycode);
            shortcuts.remove(keycode);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
