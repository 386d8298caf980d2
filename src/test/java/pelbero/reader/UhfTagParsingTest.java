/*
 * Feeds hand-built hex replies to TagDataParser and checks the TagRecord fields it derives.
 * parseTagData gets a PC word, the EPC, optional TID and user bytes, and trailing RSSI and antenna
 * bytes. parseEpcData gets a header and length-prefixed EPCs. UhfUartReader.buildLockCode is
 * checked against fixed hex codes, for an empty bank list and for a rejected lock type.
 */
package pelbero.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.util.HexUtil;
import pelbero.rfid3.UhfUartReader;
import pelbero.tag.TagRecord;

/** Tag records from reader data (EPC length from the PC word, TID, user, RSSI, antenna) and lock codes. */
@RunWith(RobolectricTestRunner.class)
public class UhfTagParsingTest {
    private static final String EPC = "E2801160600002A1B2C3D4E5";
    private static final String TID = "E2003412013FF00012345678";

    @Test
    public void tagDataSplitsByPcWord() {
        // The PC word 0x3000 has 6 in its top five bits (0x3000 >> 11 = 6), so the EPC is 6 words
        // (12 bytes), the 24 hex digits of EPC. The next 12 bytes are taken as the TID.
        TagRecord t = TagDataParser.parseTagData(HexUtil.hexToBytes("3000" + EPC + TID + "FDD9" + "01"), false);
        assertEquals(EPC, t.getEpc());
        assertEquals(TID, t.getTid());
        assertNull(t.getUserData());
        assertEquals("-55.00", t.getRssi());
        assertEquals("1", t.getAntennaId());

        // Bytes between the TID and the trailing bytes become user data.
        t = TagDataParser.parseTagData(HexUtil.hexToBytes("3000" + EPC + TID + "11223344" + "FF9C"), false);
        assertEquals("11223344", t.getUserData());
        assertEquals("-9.90", t.getRssi());

        // With no bytes after the EPC except the trailing ones, the TID is null and antenna byte
        // 02 gives "2".
        t = TagDataParser.parseTagData(HexUtil.hexToBytes("3000" + EPC + "FDD9" + "02"), false);
        assertEquals(EPC, t.getEpc());
        assertNull(t.getTid());
        assertEquals("2", t.getAntennaId());

        // a list reply: status, count, then length-prefixed EPCs
        List list = TagDataParser.parseEpcData(HexUtil.hexToBytes("000002" + "04AABBCCDD" + "021122"));
        assertEquals(2, list.size());
        assertEquals("AABBCCDD", ((TagRecord) list.get(0)).getEpc());
        assertEquals("1122", ((TagRecord) list.get(1)).getEpc());
    }

    @Test
    public void epcListOf128TagsKeepsThemAll() {
        // 0x80 is 128, which a signed Java byte reads as -128. Each entry is a length 02 and a
        // 4-digit index, for example i = 5 gives "020005".
        StringBuilder reply = new StringBuilder("000080");
        for (int i = 0; i < 128; i++) {
            reply.append("02").append(String.format("%04X", i));
        }
        List list = TagDataParser.parseEpcData(HexUtil.hexToBytes(reply.toString()));
        // A null list counts as 0, so it fails on size rather than with a NullPointerException.
        assertEquals(128, list == null ? 0 : list.size());
    }

    @Test
    public void lockCodesCombineBankBitsForTheLockType() {
        UhfUartReader reader = UhfUartReader.getInstance();
        // The bank list and lock type combine into a six-hex-digit code; a second bank changes the
        // result.
        assertEquals("080200", reader.buildLockCode(new ArrayList(Arrays.asList(16)), 16));
        assertEquals("0CC110", reader.buildLockCode(new ArrayList(Arrays.asList(16, 48)), 64));
        // An empty bank list gives null rather than a code.
        assertNull(reader.buildLockCode(new ArrayList(), 16));
        try {
            // Lock type 80 is not accepted and throws with the message checked below.
            reader.buildLockCode(new ArrayList(Arrays.asList(16)), 80);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("lockMode error", expected.getMessage());
        }
    }
}
