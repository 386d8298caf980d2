/*
 * Checks RegionConfig's static lookup from a communication standard to its regulatory data, and
 * its region table, which lists the standards of each region.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegionConfigTest {

    @Test
    public void standardResolvesToItsRegulatoryChannels() {
        REGULATORY_CONFIG_DATA fcc = RegionConfig.GetRegulatoryConfig(COMMUNICATION_STANDARDS.CommunicationsStandard_UNITED_STATES);
        assertEquals(NGE_REGULATORY_CODE.FCC_USA, fcc.regulatoryCode);
        // numChannels must equal the length of the channels array, which is 50 for the United
        // States.
        assertEquals(fcc.numChannels, fcc.channels.length);
        assertEquals(50, fcc.channels.length);

        REGULATORY_CONFIG_DATA etsi = RegionConfig.GetRegulatoryConfig(COMMUNICATION_STANDARDS.CommunicationsStandard_ALBANIA);
        assertEquals(NGE_REGULATORY_CODE.ETSI_EU, etsi.regulatoryCode);
        assertTrue(etsi.fixedChannels);

        // The unset country resolves to the placeholder entry with no channels.
        REGULATORY_CONFIG_DATA unset = RegionConfig.GetRegulatoryConfig(COMMUNICATION_STANDARDS.CommStandard_Unspecified);
        // Even the unspecified standard gets an entry, named INVALID with a null channel array, so
        // a caller must check channels for null before reading it.
        assertEquals("INVALID", unset.name);
        assertNull(unset.channels);
    }

    @Test
    public void regionListsItsStandards() {
        RegionConfig config = new RegionConfig();
        NGERegion newZealand = null;
        // The loop keeps the last region whose code is NEW_ZEALAND.
        for (NGERegion region : config.NGERegionInfo) {
            if (region.getRegionCode() == REGION_CODE.NEW_ZEALAND) {
                newZealand = region;
            }
        }
        assertEquals(2, newZealand.StandardLists.size());
        // The order of StandardLists is checked: index 0 resolves to the FCC-based code and index
        // 1 to the ETSI-based one.
        assertEquals(NGE_REGULATORY_CODE.NEWZEALAND_FCC,
                RegionConfig.GetRegulatoryConfig(newZealand.StandardLists.get(0).standard).regulatoryCode);
        assertEquals(NGE_REGULATORY_CODE.NEWZEALAND_ETSI,
                RegionConfig.GetRegulatoryConfig(newZealand.StandardLists.get(1).standard).regulatoryCode);
    }
}
