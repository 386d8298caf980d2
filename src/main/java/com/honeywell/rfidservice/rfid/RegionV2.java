/*
 * Pairs each region with a fixed number, a display name and a Region value, so callers can convert
 * between the two enums and look regions up by display name. Several entries share one Region
 * value: Europe, EuropeLower and EuropeUpper all map to Region.Europe, and Korea and KoreaCustom
 * both map to Region.Korea. Conversion from a Region returns the first matching entry in
 * declaration order.
 */
package com.honeywell.rfidservice.rfid;

public enum RegionV2 {
    China(0, "China Mainland", Region.China),
    NA(1, "NA", Region.NA),
    Europe(2, "Europe", Region.Europe),
    Algeria(3, "Algeria", Region.Algeria),
    ANZ(4, "ANZ", Region.ANZ),
    Bangladesh(5, "Bangladesh", Region.Bangladesh),
    Brazil(6, "Brazil", Region.Brazil),
    BruneiDarussalam(7, "Brunei Darussalam", Region.BruneiDarussalam),
    Chile(8, "Chile", Region.Chile),
    HongKong(9, "Hong Kong", Region.HongKong),
    India(10, "India", Region.India),
    Indonesia(11, "Indonesia", Region.Indonesia),
    Israel(12, "Israel", Region.Israel),
    Korea(13, "Korea", Region.Korea),
    Malaysia(14, "Malaysia", Region.Malaysia),
    Peru(15, "Peru", Region.Peru),
    Russian(16, "Russian", Region.Russian),
    Singapore(17, "Singapore", Region.Singapore),
    SouthAfrica(18, "South Africa", Region.SouthAfrica),
    Taiwan(19, "Taiwan", Region.Taiwan),
    Thailand(20, "Thailand", Region.Thailand),
    VenezuelaRB(21, "Venezuela, RB", Region.VenezuelaRB),
    Vietnam(22, "Vietnam", Region.Vietnam),
    Morocco(23, "Morocco", Region.Morocco),
    Japan(24, "Japan", Region.Japan),
    EuropeLower(25, "Europe Lower", Region.Europe),
    EuropeUpper(26, "Europe Upper", Region.Europe),
    KoreaCustom(27, "Korea", Region.Korea),
    Serbia(28, "Serbia", Region.Serbia),
    Bahrain(29, "Bahrain", Region.Bahrain),
    Qatar(30, "Qatar", Region.Qatar),
    Tunisia(31, "Tunisia", Region.Tunisia),
    Aruba(32, "Aruba", Region.Aruba),
    Canada(33, "Canada", Region.Canada),
    Mexico(34, "Mexico", Region.Mexico),
    SaudiArabia(35, "Saudi Arabia", Region.SaudiArabia),
    UAE(36, "UAE", Region.UAE),
    Colombia(37, "Colombia", Region.Colombia),
    Kuwait(38, "Kuwait", Region.Kuwait),
    Unknown(39,"Unknown", Region.Unknown),
    OPEN(40, "OPEN", Region.OPEN);

    /**
     * Equal to ordinal() for every constant declared here, 0 through 40.
     */
    public final int index;
    public final String regionName;

    private final Region mRegionV1;

    RegionV2(int index, String regionName, Region regionV1) {
        this.index = index;
        this.regionName = regionName;
        this.mRegionV1 = regionV1;
    }

    /**
     * Because the scan stops at the first match, Region.Europe always yields Europe, never
     * EuropeLower or EuropeUpper, and Region.Korea yields Korea, not KoreaCustom; a null or
     * unlisted Region gives Unknown.
     */
    public static RegionV2 from(final Region regionV1) {
        for (RegionV2 region : values()) {
            if (region.mRegionV1.equals(regionV1)) {
                return region;
            }
        }

        return Unknown;

    }

    /**
     * The match is exact and case-sensitive; "Korea" belongs to both Korea and KoreaCustom, so it
     * resolves to Korea, the first declared.
     */
    public static RegionV2 get(String name) {
        for (RegionV2 r : RegionV2.values()) {
            if (r.regionName.equals(name))
                return r;
        }
        return RegionV2.Unknown;
    }

    /**
     * Get all available regions.
     *
     * @return a list of regions.
     */
    public static RegionV2[] getAllAvailable() {
        // With 41 constants this allocates 38 slots; the size and the skipped ordinals below must
        // be changed together whenever constants are added or reordered, or the array gets gaps or
        // an overflow.
        RegionV2[] all = new RegionV2[values().length - 3];
        int idx = 0;
        for (RegionV2 r : RegionV2.values()) {
            // Skips KoreaCustom, Unknown and OPEN.
            switch (r.ordinal()) {
                case 27 :
                case 39 :
                case 40:
                    continue;
            }
            all[idx] = r;
            ++idx;
        }
        return all;
    }

    public Region toRegion() { return mRegionV1; }

}
