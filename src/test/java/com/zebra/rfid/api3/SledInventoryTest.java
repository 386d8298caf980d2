package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SledInventoryTest extends SledTestBase {

    @Before
    public void tagsInField() {
        sled.tags.add(new SledStandIn.Tag("E28011700000020A1B2C3D4E", -48, "E2801170", "", 0, 0));
        sled.tags.add(new SledStandIn.Tag("E28011700000020A1B2C3D4F", -61, "E2801171", "", 0, 0));
    }

    @Test
    public void connectTriggerAndInventoryReachTheListener() throws Exception {
        Readers readers = new Readers(RuntimeEnvironment.getApplication(), ENUM_TRANSPORT.SERVICE_SERIAL);
        ArrayList<ReaderDevice> devices = readers.GetAvailableRFIDReaderList();
        // Only the plugged sled is listed on the serial transport, so the list holds one device.
        assertEquals(1, devices.size());
        RFIDReader reader = devices.get(0).getRFIDReader();
        reader.connect();
        assertTrue(reader.isConnected());
        assertEquals(2, reader.ReaderCapabilities.SupportedRegions.length());

        final CountDownLatch read = new CountDownLatch(1);
        // The listener fills this list; the list is read only after released.await returns, which
        // orders those writes before the reads.
        final ArrayList<HANDHELD_TRIGGER_EVENT_TYPE> triggers = new ArrayList<HANDHELD_TRIGGER_EVENT_TYPE>();
        final CountDownLatch released = new CountDownLatch(1);
        reader.Events.addEventsListener(new RfidEventsListener() {
            @Override
            public void eventReadNotify(RfidReadEvents rfidReadEvents) {
                read.countDown();
            }

            @Override
            public void eventStatusNotify(RfidStatusEvents rfidStatusEvents) {
                assertEquals(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, rfidStatusEvents.StatusEventData.getStatusEventType());
                triggers.add(rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent());
                // released opens only after both the press and the release have arrived.
                if (triggers.size() == 2)
                    released.countDown();
            }
        });
        reader.Events.setTagReadEvent(true);
        reader.Events.setHandheldEvent(true);
        // The press comes before the release, so the listener should record PRESSED first and
        // RELEASED second.
        sled.trigger(true);
        sled.trigger(false);
        assertTrue(released.await(5, TimeUnit.SECONDS));
        assertEquals(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED, triggers.get(0));
        assertEquals(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED, triggers.get(1));
        reader.Actions.Inventory.perform();
        // The first read notification only shows that tags are available; the tags themselves are
        // fetched below.
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // the tags may come in more than one notification
        ArrayList<TagData> tags = new ArrayList<TagData>();
        // Fetches up to 100 tags every 20 ms for at most 5 seconds and stops once both are
        // collected. A null batch means nothing new was ready.
        for (long end = System.currentTimeMillis() + 5000; tags.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            TagData[] batch = reader.Actions.getReadTags(100);
            if (batch != null)
                tags.addAll(java.util.Arrays.asList(batch));
        }
        assertEquals(2, tags.size());
        assertEquals("E28011700000020A1B2C3D4E", tags.get(0).getTagID());
        // Tags arrive in the sled's order, so the second is the one placed with RSSI -61.
        assertEquals(-61, tags.get(1).getPeakRSSI());
        reader.Actions.Inventory.stop();
        reader.disconnect();
    }

    @Test
    public void aStateAwareFilterIsSentWithItsGen2ActionNumber() throws Exception {
        RFIDReader reader = sledReader();
        reader.connect();
        try {
            // PreFilter is an inner class, so it is created through the reader's PreFilters
            // instance.
            PreFilters.PreFilter filter = reader.Actions.PreFilters.new PreFilter();
            filter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
            filter.setBitOffset(32);
            filter.setTagPattern("E280");
            filter.setTagPatternBitCount(16);
            filter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE);
            filter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
            filter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);
            reader.Actions.PreFilters.add(filter);
            // Gen2 action 5: matching tags go to B, the others stay as they are
            String sent = sled.received.get(sled.received.size() - 1);
            assertTrue(sent, sent.startsWith("setselectrecords") && sent.contains(" .action 5"));
        } finally {
            reader.disconnect();
        }
    }
}
