package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RFIDReaderConnectTest {
    private String vendor;

    @Before
    public void runAsOnAndroid() {
        // the engine picks its Android layers only on the Android runtime
        vendor = System.getProperty("java.vendor");
        System.setProperty("java.vendor", "The Android Project");
    }

    @After
    public void restoreVendor() {
        System.setProperty("java.vendor", vendor);
    }

    @Test
    public void connectingWhereNoReaderAnswersReportsTheOpenError() throws Exception {
        // With no sled, no built-in radio and no paired or network reader, no transport lists one.
        Readers readers = new Readers(RuntimeEnvironment.getApplication(), ENUM_TRANSPORT.ALL);
        assertTrue(readers.GetAvailableRFIDReaderList().isEmpty());
        readers.Dispose();

        // Connecting by name anyway fails on the transport; the reader is left unconnected.
        RFIDReader reader = new RFIDReader("RFD40", 0, ENUM_TRANSPORT.SERVICE_SERIAL.name());
        try {
            reader.connect();
            fail("connected without a reader");
        } catch (OperationFailureException e) {
            assertEquals(RFIDResults.RFID_COMM_OPEN_ERROR, e.getResults());
            // what CardReader shows the script: the result's name (the table has no text for it)
            assertEquals("RFID_COMM_OPEN_ERROR", e.getStatusDescription());
        }
        assertFalse(reader.isConnected());
    }

    @Test
    public void builtInRadioKeepsItsAdapterWhenAnotherDisconnects() {
        NGEAPIAccess first = new NGEAPIAccess();
        NGEAPIAccess second = new NGEAPIAccess();
        first.Disconnect();
        // the radio's driver stand-in answers every call with no connection
        assertEquals(RFIDResults.RFID_COMM_NO_CONNECTION, second.DeleteAllPreFilters(0));
        assertEquals(RFIDResults.RFID_COMM_NO_CONNECTION, first.Connect("", 0, "NGE"));
    }
}
