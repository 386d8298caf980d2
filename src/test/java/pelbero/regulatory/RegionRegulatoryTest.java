/*
 * Loads RegionRegulatory from the app context and checks the EU and NA entries of its rule table:
 * band limits in kHz, maximum power in hundredths of dBm, and the listed channels. findRegulatory
 * matches a frequency only when it is a listed channel inside the band. Canada is answered with
 * NA's rule, and a region missing from the table yields null.
 */
package pelbero.regulatory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.honeywell.rfidservice.Regulatory;
import com.honeywell.rfidservice.RegulatoryRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionRegulatoryTest {
    /** The rules come from the app's Region_Regulatory.xml asset and filter by range and channel list. */
    @Test
    public void regulatoryTableFiltersFrequencies() {
        RegionRegulatory table = new RegionRegulatory(RuntimeEnvironment.getApplication());

        Regulatory[] eu = table.getRegulatories(RegulatoryRegion.EU);
        assertEquals(1, eu.length);
        assertEquals(865700, eu[0].getMinFrequency());
        assertEquals(867500, eu[0].getMaxFrequency());
        // 2 W ERP: 2000 mW * 1.64 gives 35.16 dBm, less the 4 dB offset, in hundredths
        assertEquals(3116, eu[0].getMaxPower().getPowerValue());
        // The four EU channels are 600 kHz apart, from the band minimum to the band maximum.
        assertArrayEquals(new Object[]{865700, 866300, 866900, 867500}, eu[0].getFrequencyList().toArray());

        assertNotNull(table.findRegulatory(null, RegulatoryRegion.EU, 866300));
        assertNull("inside the band but not a listed channel", table.findRegulatory(null, RegulatoryRegion.EU, 866000));
        assertNull("outside the band", table.findRegulatory(null, RegulatoryRegion.EU, 915250));

        // Canada refers to NA's rules
        Regulatory na = table.findRegulatory(null, RegulatoryRegion.Canada, 915250);
        assertEquals(902750, na.getMinFrequency());
        // 3200 is 32.00 dBm in the same hundredths unit.
        assertEquals(3200, na.getMaxPower().getPowerValue());
        assertNull("no rules for a region the table lacks", table.getRegulatories(RegulatoryRegion.Japan));
    }
}
