/*
 * Checks how RfidGlobalData stores pre-filters and singulation settings, on an object shaped by
 * fourAntennaReader like a reader with four antennas and room for eight pre-filters. Each test
 * builds a fresh object, so no state is shared between them, and reads its results back through
 * the same object's getters.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RfidGlobalDataTest {

    /**
     * Sets the capability counts first, since the add and set calls are checked against them, and
     * sizes both per-antenna lists to four to match.
     */
    private static RfidGlobalData fourAntennaReader() {
        RfidGlobalData data = new RfidGlobalData();
        data.readerCapabilities.m_nNumAntennaSupported = 4;
        data.readerCapabilities.m_nMaxNumPreFilters = 8;
        // One slot per antenna, each null until a filter is added, so AddPrefilter has to create
        // an antenna's map on its first add.
        data.setPreFilterList(new ArrayList<>(Collections.<TreeMap<Integer, PRE_FILTER>>nCopies(4, null)));
        data.setM_UserPreFilterActionction(new ArrayList<>(Arrays.asList(FILTER_ACTION.FILTER_ACTION_DEFAULT,
                FILTER_ACTION.FILTER_ACTION_DEFAULT, FILTER_ACTION.FILTER_ACTION_DEFAULT, FILTER_ACTION.FILTER_ACTION_DEFAULT)));
        return data;
    }

    private static PRE_FILTER filter() {
        PRE_FILTER filter = new PRE_FILTER();
        filter.memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        filter.filterAction = FILTER_ACTION.FILTER_ACTION_STATE_UNAWARE;
        return filter;
    }

    @Test
    public void secondFilterOfAnAntennaKeepsTheFirst() {
        RfidGlobalData data = fourAntennaReader();
        assertEquals(RFIDResults.RFID_API_SUCCESS, data.AddPrefilter((short) 1, filter()));
        assertEquals(RFIDResults.RFID_API_SUCCESS, data.AddPrefilter((short) 1, filter()));
        // Antenna 1 lands at index 0 of the list; a size of 2 after two identical adds shows the
        // second filter was added next to the first rather than replacing it.
        assertEquals(2, data.getPreFilterList().get(0).size());
    }

    @Test
    public void singulationForAllAntennasIsStoredOnAnEmptyList() {
        RfidGlobalData data = fourAntennaReader();
        Antennas.SingulationControl control = new Antennas.SingulationControl();
        control.setSession(SESSION.SESSION_S2);
        // Antenna 0 means all antennas here: reading back antenna 3, which was never set by its
        // own number, still gives SESSION_S2.
        assertEquals(RFIDResults.RFID_API_SUCCESS, data.setSingulationControl((short) 0, control));
        Antennas.SingulationControl back = new Antennas.SingulationControl();
        assertEquals(RFIDResults.RFID_API_SUCCESS, data.getSingulationControl((short) 3, back));
        assertEquals(SESSION.SESSION_S2, back.getSession());
    }
}
