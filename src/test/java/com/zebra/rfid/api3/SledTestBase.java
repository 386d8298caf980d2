/*
 * Gives each sled test a fresh SledStandIn, registered through the static SledStandIn.plug, with
 * java.vendor set as on Android, and undoes both after the test. Because plug is static, only one
 * sled is plugged at a time, and unplugging with null keeps a later test from reaching this one.
 */
package com.zebra.rfid.api3;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The api3 engine with a stand-in sled plugged into the serial connector for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SledTestBase {
    /**
     * JUnit creates a new instance for each test, so each test gets its own sled with an empty tag
     * list.
     */
    protected final SledStandIn sled = new SledStandIn("RFD40");
    private String vendor;

    @Before
    public void plugSled() {
        // the engine picks its Android layers only on the Android runtime
        vendor = System.getProperty("java.vendor");
        System.setProperty("java.vendor", "The Android Project");
        SledStandIn.plug(sled);
    }

    @After
    public void unplugSled() {
        SledStandIn.plug(null);
        System.setProperty("java.vendor", vendor);
    }

    /** The reader the serial transport lists first (the sled). */
    RFIDReader sledReader() {
        // Builds a new Readers for the serial transport on each call and takes its first device,
        // which is the plugged sled.
        return new Readers(RuntimeEnvironment.getApplication(), ENUM_TRANSPORT.SERVICE_SERIAL)
                .GetAvailableRFIDReaderList().get(0).getRFIDReader();
    }
}
