/*
 * Feeds raw inventory-reply bytes to TagStore.parseTags and checks the tags it keeps. Each record
 * starts with a byte giving the count of bytes after it. A repeated EPC updates the stored tag
 * instead of adding one, and a fifth argument of true selects the extended record layout.
 */
package com.norrelix.nurapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Tag records of a NUR inventory reply, collected into a store of unique EPCs. */
public class NurTagStoreTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            // The cast keeps only the low eight bits, so values above 0x7F such as 0xAA can be
            // listed as plain ints.
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void recordsAreParsedAndRepeatsUpdateTheKnownTag() {
        TagStore store = new TagStore();
        byte[] plain = bytes(5, 0x3C, 0xAA, 0xBB, 0xCC, 0xDD, 5, 0x40, 0xAA, 0xBB, 0xCC, 0xDD, 3, 0x20, 0x11, 0x22);
        // Three records hold two distinct EPCs, so the result is 2. The last record is 3, 0x20,
        // 0x11, 0x22: three bytes follow, an RSSI byte and the two-byte EPC 1122.
        assertEquals(2, store.parseTags(null, plain, 0, plain.length, false, false));
        Tag t = store.getTagAt(0);
        assertEquals("AABBCCDD", t.getEpc());
        // The second AABBCCDD record raised readCount to 2 and moved the earlier RSSI 0x3C into
        // prevRssi.
        assertEquals(2, t.readCount);
        assertEquals(0x40, t.getRssi());
        assertEquals(0x3C, t.prevRssi);
        assertEquals("1122", store.getTagAt(1).getEpc());

        // extended record: phase, antenna, word timestamp, dword frequency, word index, channel, rssi (little-endian)
        TagStore ext = new TagStore();
        byte[] rec = bytes(16, 7, 2, 0x34, 0x12, 0x40, 0xE2, 0x0D, 0x00, 5, 0, 3, 0x50, 0xAA, 0xBB, 0xCC, 0xDD);
        assertEquals(1, ext.parseTags(null, rec, 0, rec.length, true, false));
        t = ext.getTagAt(0);
        assertEquals(2, t.getAntenna());
        assertEquals(0x1234, t.getTimestamp());
        // The frequency bytes 0x40 0xE2 0x0D 0x00, read little-endian, give 0x000DE240, which is
        // 909888.
        assertEquals(909888, t.getFrequency());
        assertEquals(3, t.getChannel());
        assertEquals(0x50, t.getRssi());
        assertEquals(7, t.getPhase());

        // a record running past the buffer ends parsing
        assertEquals(0, new TagStore().parseTags(null, bytes(9, 1, 2), 0, 3, false, false));
    }
}
