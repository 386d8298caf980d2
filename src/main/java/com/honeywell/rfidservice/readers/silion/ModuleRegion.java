/*
 * Maps the service's Region by name onto module-side constants whose ordinals are the ids sent to
 * the module, and maps them back again.
 */
package com.honeywell.rfidservice.readers.silion;

import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;

import app.rfid.Region2;

/**
 * The region as the Silion module stores it: one entry per {@link Region}, sent to the module as
 * its index (the region id the module reports back). Unknown has no id.
 */
enum ModuleRegion {
    China, NA, Europe, Algeria, ANZ, Bangladesh, Brazil, BruneiDarussalam, Chile, HongKong, India,
    Indonesia, Israel, Korea, Malaysia, Peru, Russian, Singapore, SouthAfrica, Taiwan, Thailand,
    VenezuelaRB, Vietnam, Morocco, Japan, Serbia, Bahrain, Qatar, Tunisia, Aruba, Canada, Mexico,
    SaudiArabia, UAE, Colombia, Kuwait, Unknown, OPEN;

    static ModuleRegion from(Region region) {
        // valueOf on the name throws IllegalArgumentException when Region has a constant missing
        // here, so both enums must keep matching names.
        return region == null ? Unknown : valueOf(region.name());
    }

    static ModuleRegion from(RegionV2 region) {
        return region == null ? Unknown : from(region.toRegion());
    }

    static ModuleRegion fromModuleRegionId(int id) {
        for (ModuleRegion r : values()) {
            Integer rid = r.getModuleRegionId();
            // Only the low byte of id counts, so 0x100 matches China just as 0 does. Id 36 matches
            // nothing and falls back to Unknown.
            if (rid != null && rid == (id & 0xFF)) {
                return r;
            }
        }
        return Unknown;
    }

    Integer getModuleRegionId() {
        // Because the id is the ordinal, inserting or reordering constants changes the ids. OPEN,
        // after Unknown, keeps 37.
        return this == Unknown ? null : ordinal();
    }

    /** The module's band plan, shared by several regions. */
    Region2 getModuleRegion() {
        return toRegion().getSilionRegion();
    }

    Region toRegion() {
        // Needs Region to have a constant of the same name, Unknown included.
        return Region.valueOf(name());
    }

    RegionV2 toRegionV2() {
        return RegionV2.from(toRegion());
    }
}
