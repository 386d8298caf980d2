/*
 * Checks the remap library against the remap service. createKeyRemap calls back once the bind is
 * done. Each set is read back through getRemapKey, which answers with a scan-code name, "NONE", or
 * "Shortcut - " followed by the title. Invalid key codes and names are refused with false, and
 * they leave the stored mapping unchanged.
 */
package com.mellerix.bhtsdk.keyremap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mellerix.TerminalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Key remap job through the terminal's remap service (its stand-in, bound as the library binds it).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyRemapLibraryTest {

    @Test
    public void keyIsRemappedAndReset() {
        Application app = RuntimeEnvironment.getApplication();
        TerminalApps.install(app);
        boolean[] created = new boolean[1];
        KeyRemapLibrary library = new KeyRemapLibrary();
        // The callback runs only when the main looper is idled, so created stays false until then.
        library.createKeyRemap(app, () -> created[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(created[0]);

        int m1 = KeyRemapLibrary.KeyCode.KEY_CODE_M1.getValue();
        // getValue gives the int key code, and getString gives the scan-code name the service
        // stores. getRemapKey returns that name, SOFT_LEFT.
        assertTrue(library.setRemapKey(m1, KeyRemapLibrary.ScanCode.SCAN_CODE_SOFT_LEFT.getString()));
        assertEquals("SOFT_LEFT", library.getRemapKey(m1));
        // "NONE" clears the mapping.
        assertTrue(library.setRemapKey(m1, KeyRemapLibrary.ScanCode.SCAN_CODE_NONE.getString()));
        assertEquals("NONE", library.getRemapKey(m1));

        // A shortcut is reported with its title (kept %20-encoded in the shortcut, decoded back).
        int m2 = KeyRemapLibrary.KeyCode.KEY_CODE_M2.getValue();
        assertTrue(library.setRemapShortcut(m2, "My App"));
        assertEquals("Shortcut - My App", library.getRemapKey(m2));

        // Unknown key codes and scan codes are refused without reaching the service.
        assertFalse(library.setRemapKey(1, "SOFT_LEFT"));
        // Names are matched case-sensitively. Lowercase soft_left is refused, and M1 keeps "NONE".
        assertFalse(library.setRemapKey(m1, "soft_left"));
        assertEquals("NONE", library.getRemapKey(m1));
        // An unknown key reads back as an empty string, not "NONE".
        assertEquals("", library.getRemapKey(1));
    }
}
