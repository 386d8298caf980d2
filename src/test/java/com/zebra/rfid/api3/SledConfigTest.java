package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SledConfigTest {
    private String vendor;
    private SledStandIn sled;

    @Before
    public void plugSled() {
        vendor = System.getProperty("java.vendor");
        System.setProperty("java.vendor", "The Android Project");
        sled = new SledStandIn("RFD40");
        SledStandIn.plug(sled);
    }

    @After
    public void unplugSled() {
        SledStandIn.plug(null);
        System.setProperty("java.vendor", vendor);
    }

    @Test
    public void powerRegionAndSingulationAreReadBackAsSet() throws Exception {
        RFIDReader reader = new Readers(RuntimeEnvironment.getApplication(), ENUM_TRANSPORT.SERVICE_SERIAL)
                .GetAvailableRFIDReaderList().get(0).getRFIDReader();
        reader.connect();
        try {
            Antennas.AntennaRfConfig rf = reader.Config.Antennas.getAntennaRfConfig(1);
            rf.setTransmitPowerIndex(150);
            reader.Config.Antennas.setAntennaRfConfig(1, rf);
            assertEquals(150, reader.Config.Antennas.getAntennaRfConfig(1).getTransmitPowerIndex());

            RegulatoryConfig region = reader.Config.getRegulatoryConfig();
            region.setRegion("EU");
            reader.Config.setRegulatoryConfig(region);
            assertEquals("EU", reader.Config.getRegulatoryConfig().getRegion());

            Antennas.SingulationControl singulation = reader.Config.Antennas.getSingulationControl(1);
            singulation.setSession(SESSION.SESSION_S2);
            singulation.setTagPopulation((short) 60);
            reader.Config.Antennas.setSingulationControl(1, singulation);
            assertEquals(SESSION.SESSION_S2, reader.Config.Antennas.getSingulationControl(1).getSession());
            reader.Config.saveConfig();
        } finally {
            reader.disconnect();
        }
        assertFalse(reader.isConnected());
    }
}
