package com.mellerix.bhtsdk.keyremap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.mellerix.keyremap.IRemapAPI;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Key remap job through the remap service (a fake bound in this process).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyRemapLibraryTest {

    @Test
    public void keyIsRemappedAndReset() {
        Map<Integer, String> keys = new HashMap<>();
        Map<Integer, String> shortcuts = new HashMap<>();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.mellerix.keyremap", "com.mellerix.keyremap.RemapService"),
                new IRemapAPI.Stub() {
                    @Override public String getStatus(int keycode) { return shortcuts.containsKey(keycode) ? "Shortcut" : "Key"; }
                    @Override public String getKey(int keycode) { return keys.getOrDefault(keycode, ""); }
                    @Override public String getShortcut(int keycode) { return "#Intent;TITLE=" + shortcuts.get(keycode) + ";end"; }
                    @Override public void setKey(int keycode, String keyname) { keys.put(keycode, keyname); }
                    @Override public void setShortcut(int keycode, String title) { shortcuts.put(keycode, title); }
                    @Override public void clear(int keycode) { keys.remove(keycode); shortcuts.remove(keycode); }
                });
        boolean[] created = new boolean[1];
        KeyRemapLibrary library = new KeyRemapLibrary();
        library.createKeyRemap(app, () -> created[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(created[0]);

        int m1 = KeyRemapLibrary.KeyCode.KEY_CODE_M1.getValue();
        assertTrue(library.setRemapKey(m1, KeyRemapLibrary.ScanCode.SCAN_CODE_SOFT_LEFT.getString()));
        assertEquals("SOFT_LEFT", library.getRemapKey(m1));
        // "NONE" clears the mapping.
        assertTrue(library.setRemapKey(m1, KeyRemapLibrary.ScanCode.SCAN_CODE_NONE.getString()));
        assertEquals("NONE", library.getRemapKey(m1));

        // A shortcut is reported with its title, %20 decoded.
        int m2 = KeyRemapLibrary.KeyCode.KEY_CODE_M2.getValue();
        assertTrue(library.setRemapShortcut(m2, "My%20App"));
        assertEquals("Shortcut - My App", library.getRemapKey(m2));

        // Unknown key codes and scan codes are refused without reaching the service.
        assertFalse(library.setRemapKey(1, "SOFT_LEFT"));
        assertFalse(library.setRemapKey(m1, "soft_left"));
        assertEquals("", library.getRemapKey(1));
        assertFalse(keys.containsKey(1));
    }
}
