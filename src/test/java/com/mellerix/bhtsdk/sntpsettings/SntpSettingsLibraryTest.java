package com.mellerix.bhtsdk.sntpsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.mellerix.bhtsdk.barcode.BarcodeScannerTest;
import com.mellerix.bhtsdk.systemsettings.SystemSettingsLibrary;
import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SNTP and system time jobs through the SNTP setting service (a fake bound in this process). The
 * service answers -2 for true, -3 for false, 0 or more for an error.
 */
@RunWith(RobolectricTestRunner.class)
public class SntpSettingsLibraryTest {

    static class FakeService extends ISntpSettingsAPI.Stub {
        boolean state;
        String server = "";
        int interval;
        long successTime = -1;
        long clock;
        String unreachable;

        @Override public boolean getSntpState() { return state; }
        @Override public String getServerNm() { return server; }
        @Override public int getIntervalTime() { return interval; }
        @Override public long getSntpSuccessTime() { return successTime; }
        @Override public int setAutoTimeOnOff(boolean flag) { return flag ? -2 : -3; }
        @Override public int startSntpSync(String s, int i) {
            if (s.equals(unreachable)) {
                return 0;
            }
            state = true;
            server = s;
            interval = i;
            successTime = clock;
            return -2;
        }
        @Override public int stopSntpSync() { state = false; return -2; }
        @Override public int setAutoTime(int autoTime) { return -2; }
        @Override public int setAutoTimeZone(int autoTimeZone) { return -2; }
        @Override public int setCurrentTimeMillis(long time) { clock = time; return -2; }
        @Override public String getErrorMsg() { return "server " + unreachable + " does not answer"; }
    }

    private final FakeService service = new FakeService();
    private Application app;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        BarcodeScannerTest.install(app, "com.mellerix.sntpsettingsservice", 1000100);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.mellerix.sntpsettingsservice", "com.mellerix.sntpsettingsservice.SntpSettingService"), service);
    }

    @Test
    public void serverIsSetAndTimeSynced() throws Exception {
        SntpSettingsLibrary[] sntp = new SntpSettingsLibrary[1];
        SntpSettingsLibrary.create(app, l -> sntp[0] = l);
        shadowOf(Looper.getMainLooper()).idle();

        // Before any sync the success time is negative: reported as never successful.
        service.state = true;
        try {
            sntp[0].getSntpSuccessTime();
            fail();
        } catch (SntpSettingsException e) {
            assertEquals(SntpSettingsException.ErrorCode.SERVICE_NO_SUCCESS_TIME, e.getErrorCode());
        }

        service.clock = 1700000000000L;
        assertTrue(sntp[0].startSntpSync("time.example.test", 60));
        SntpSettingInfo info = sntp[0].getSntpSetting();
        assertTrue(info.getSntpState());
        assertEquals("time.example.test", info.getServerName());
        assertEquals(60, info.getIntervalTime());
        assertEquals(1700000000000L, sntp[0].getSntpSuccessTime());

        // Error 0 carries the service's own message.
        service.unreachable = "down.example.test";
        try {
            sntp[0].startSntpSync("down.example.test", 60);
            fail();
        } catch (SntpSettingsException e) {
            assertEquals("server down.example.test does not answer", e.getMessage());
        }
    }

    @Test
    public void timeIsSetDirectly() throws Exception {
        SystemSettingsLibrary[] system = new SystemSettingsLibrary[1];
        SystemSettingsLibrary.create(app, l -> system[0] = l);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(system[0].setCurrentTimeMillis(1234567890000L));
        assertEquals(1234567890000L, service.clock);
    }
}
