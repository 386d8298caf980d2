/*
 * The map is filled once, when the class is first used, so RegionConfig.RegionConfiguration must
 * already hold its rows by then.
 */
package com.zebra.rfid.api3;

import java.util.HashMap;
import java.util.Map;

/**
 * Region names mapped to their description "code,name", from the region table of RegionConfig.
 */
public class RegionMapping {
    public static final Map<String, String> regionMap = new HashMap<String, String>();

    static {
        // The key is the row's name. If two rows share a name, the later one overwrites the
        // earlier; for example, shortName "AB" with name "Abc" gives "Abc" mapped to "AB,Abc".
        for (REGION_CONFIG_DATA region : RegionConfig.RegionConfiguration)
            regionMap.put(region.name, region.shortName + "," + region.name);
    }
}
