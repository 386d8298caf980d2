package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SledConfigTest extends SledTestBase {
    @Test
    public void powerRegionAndSingulationAreReadBackAsSet() throws Exception {
        RFIDReader reader = sledReader();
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
            // saveConfig runs only after every setting has been read back unchanged.
            reader.Config.saveConfig();
        } finally {
            // Disconnecting in finally means a failed assertion still releases the sled before the
            // next test plugs a new one.
            reader.disconnect();
        }
        assertFalse(reader.isConnected());
    }
}
