/*
 * Runs the SNTP library and the system settings library against the SNTP setting service that
 * TerminalApps binds. Before each test, terminal() sets up the terminal's apps on the test's
 * application. Each library arrives through its create callback after the main looper is idled.
 * The SNTP test checks the state before sync starts, a round trip of server and interval, and a
 * service error. The clock test checks that the time and the auto-time flag reach the host.
 */
package com.mellerix.bhtsdk.sntpsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.mellerix.TerminalApps;
import com.mellerix.bhtsdk.systemsettings.SystemSettingsLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

/**
 * SNTP and system time jobs through the terminal's SNTP setting service (its stand-in, bound as the
 * library binds it). The service answers -2 for true, -3 for false, 0 or more for an error.
 */
@RunWith(RobolectricTestRunner.class)
public class SntpSettingsLibraryTest {

    /**
     * Set by terminal() before each test.
     */
    private Application app;

    @Before
    public void terminal() {
        app = RuntimeEnvironment.getApplication();
        TerminalApps.install(app);
    }

    @Test
    public void serverIsSetAndReadBack() throws Exception {
        SntpSettingsLibrary[] sntp = new SntpSettingsLibrary[1];
        SntpSettingsLibrary.create(app, l -> sntp[0] = l);
        shadowOf(Looper.getMainLooper()).idle();

        // SNTP off: the success time is not asked for.
        try {
            // With SNTP not started, the library throws SERVICE_DISABLE instead of returning a
            // time.
            sntp[0].getSntpSuccessTime();
            fail();
        } catch (SntpSettingsException e) {
            assertEquals(SntpSettingsException.ErrorCode.SERVICE_DISABLE, e.getErrorCode());
        }

        // Starting with server localhost and interval 60 turns the state on. getSntpSetting reads
        // all three values back.
        assertTrue(sntp[0].startSntpSync("localhost", 60));
        SntpSettingInfo info = sntp[0].getSntpSetting();
        assertTrue(info.getSntpState());
        assertEquals("localhost", info.getServerName());
        assertEquals(60, info.getIntervalTime());

        // Error 0 carries the service's own message.
        try {
            // An empty server name makes the service answer with error 0, and the exception's
            // message is the service's own text.
            sntp[0].startSntpSync("", 60);
            fail();
        } catch (SntpSettingsException e) {
            assertEquals("A server name and an interval of 1 minute or more are needed.", e.getMessage());
        }
        sntp[0].stopSntpSync();
    }

    @Test
    public void clockAndAutoTimeAreSet() throws Exception {
        SystemSettingsLibrary[] system = new SystemSettingsLibrary[1];
        SystemSettingsLibrary.create(app, l -> system[0] = l);
        shadowOf(Looper.getMainLooper()).idle();
        // The call reaches the host clock: ShadowSystem reports the 1234567890000 ms that was set.
        assertTrue(system[0].setCurrentTimeMillis(1234567890000L));
        assertEquals(1234567890000L, ShadowSystem.currentTimeMillis());
        assertTrue(system[0].setAutoTime(0));
        // setAutoTime(0) writes 0 to Settings.Global.AUTO_TIME.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME));
    }
}
