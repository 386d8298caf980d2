/*
 * Drives the Uhf8Device singleton against the DeviceAPI fake, whose static PORTS and FIELD lists
 * stand for the serial port and the tags in range. Adding the configured UART path lets init
 * succeed, and each Tag in FIELD answers inventories and memory access. Each test registers a
 * callback that collects TagRecords under the list's lock. It then starts inventory, polls until
 * enough tags arrive, stops, and checks the fields. The device and the lists are static, so after
 * each test the device is freed and both lists are cleared, leaving the next test with no module.
 */
package pelbero.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.InventoryCallback;
import app.device.config.DeviceConfig;
import pelbero.tag.TagRecord;

/** The built-in UART module: inventory frames become tag records; select filter; tag memory access. */
@RunWith(RobolectricTestRunner.class)
public class UhfUartInventoryTest {

    @After
    public void removeModule() {
        // Freed before the lists are cleared, so the next init starts from a closed device and
        // finds no port.
        Uhf8Device.getInstance().free();
        DeviceAPI.FIELD.clear();
        DeviceAPI.PORTS.clear();
    }

    @Test
    public void inventoryWithFilterThenReadAndWrite() {
        Context ctx = RuntimeEnvironment.getApplication();
        Uhf8Device reader = Uhf8Device.getInstance();
        // No UART path is in PORTS yet, so init must fail.
        assertFalse(reader.init(ctx));

        DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
        DeviceAPI.FIELD.add(new DeviceAPI.Tag("E2801160600002A1B2C3D4E5", "E2003412013FF00012345678", "0011223344556677"));
        DeviceAPI.FIELD.add(new DeviceAPI.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", "00000000"));
        assertTrue(reader.init(ctx));

        final List<TagRecord> seen = collectTags(reader);
        assertTrue(reader.setReadTid());
        // The mask is in bank 1 (EPC) at bit 32, just past the CRC and PC words, 16 bits long.
        // "3008" matches only the second tag's EPC, so the first tag is never reported.
        assertTrue(reader.setInventoryFilter(1, 32, 16, "3008"));
        assertTrue(reader.startInventory());
        // Two reports can only come from the one matching tag being read repeatedly.
        awaitTags(seen, 2);
        assertTrue(reader.stopInventory());
        synchronized (seen) {
            // More reports may arrive before stopInventory takes effect, hence at least two.
            assertTrue(seen.size() >= 2);
            for (TagRecord t : seen) {
                assertEquals("300833B2DDD9014000000001", t.getEpc());
                assertEquals("E2003412013FF00000000002", t.getTid());
                assertEquals("-55.50", t.getRssi());
                assertEquals("1", t.getAntennaId());
            }
        }

        // Resets the inventory filter to a zero-length mask before the filtered memory access
        // below.
        assertTrue(reader.setInventoryFilter(1, 0, 0, "00"));
        // The access password is all zeros and "E280" selects the first tag. The read takes bank 3
        // (user) from word 0 for 2 words; a word is 16 bits, so the result is the first 8 hex
        // digits of "0011223344556677".
        assertEquals("00112233", reader.readTagFiltered("00000000", 1, 32, 16, "E280", 3, 0, 2));
        // Writes 2 words at word 2, replacing "44556677" with "CAFEBABE".
        assertTrue(reader.writeTagFiltered("00000000", 1, 32, 16, "E280", 3, 2, 2, "CAFEBABE"));
        // Reading 3 words from word 1 gives "2233" followed by the written "CAFEBABE".
        assertEquals("2233CAFEBABE", reader.readTagFiltered("00000000", 1, 32, 16, "E280", 3, 1, 3));
    }

    @Test
    public void inventoryKeepsTidAndUserDataOf128Bytes() {
        StringBuilder user = new StringBuilder();
        // 116 bytes make 58 user words, which together with the 12 TID bytes fill the 128-byte
        // data length.
        for (int i = 0; i < 116; i++) {
            user.append(String.format("%02X", i));
        }
        DeviceAPI.PORTS.add(DeviceConfig.getDeviceConfig().getUartPath());
        DeviceAPI.FIELD.add(new DeviceAPI.Tag("300833B2DDD9014000000001", "E2003412013FF00000000002", user.toString()));
        Uhf8Device reader = Uhf8Device.getInstance();
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));
        final List<TagRecord> seen = collectTags(reader);
        // 12 TID bytes and 58 user words: a data length of 0x0080
        assertTrue(reader.setReadUser(0, 58));
        assertTrue(reader.startInventory());
        awaitTags(seen, 1);
        assertTrue(reader.stopInventory());
        synchronized (seen) {
            assertFalse(seen.isEmpty());
            TagRecord t = seen.get(0);
            assertEquals("E2003412013FF00000000002", t.getTid());
            // The full 116 bytes must come back, none cut off at the length boundary.
            assertEquals(user.toString(), t.getUserData());
            assertEquals("-55.50", t.getRssi());
            assertEquals("1", t.getAntennaId());
        }
    }

    /** The tags the reader reports from now on. */
    private static List<TagRecord> collectTags(Uhf8Device reader) {
        // The callback may run on the reader's thread while the test polls, so both sides lock the
        // list.
        final List<TagRecord> seen = new ArrayList<>();
        reader.setInventoryCallback(new InventoryCallback() {
            @Override
            public void onTagRead(TagRecord tag) {
                synchronized (seen) {
                    seen.add(tag);
                }
            }
        });
        return seen;
    }

    /** Waits up to 3 s until count tags were reported. */
    private static void awaitTags(List<TagRecord> seen, int count) {
        // On timeout it simply returns, and the caller's size assertions report the failure.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            synchronized (seen) {
                if (seen.size() >= count) {
                    break;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                break;
            }
        }
    }
}
