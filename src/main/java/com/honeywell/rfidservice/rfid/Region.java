/*
 * Lists the regions a reader can be set to, each pairing a display name with a Region2 value and a
 * SerialRegion value from two other region types. Many regions share the same pair; for example
 * Brazil and Chile both use Region2.NA with RG_NA, while Europe, India and Kuwait use
 * Region2.Europe3 with RG_EU3. get looks a region up by its display name, and indexOf gives its
 * position in declaration order.
 */
package com.honeywell.rfidservice.rfid;

import silion.cf.serial.SerialRegion;

/**
 *  An enum for defining the Region.
 */

public enum Region {
    China("China", app.rfid.Region2.China, SerialRegion.RG_PRC),
    NA("NA", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Europe("Europe", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Algeria("Algeria", app.rfid.Region2.NA, SerialRegion.RG_NA),
    ANZ("ANZ", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Bangladesh("Bangladesh", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Brazil("Brazil", app.rfid.Region2.NA, SerialRegion.RG_NA),
    BruneiDarussalam("Brunei Darussalam", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Chile("Chile", app.rfid.Region2.NA, SerialRegion.RG_NA),
    HongKong("Hong Kong", app.rfid.Region2.NA, SerialRegion.RG_NA),
    India("India", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Indonesia("Indonesia", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Israel("Israel", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Korea("Korea", app.rfid.Region2.Korea, SerialRegion.RG_KR),
    Malaysia("Malaysia", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Peru("Peru", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Russian("Russian", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Singapore("Singapore", app.rfid.Region2.NA, SerialRegion.RG_NA),
    SouthAfrica("South Africa", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Taiwan("Taiwan", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Thailand("Thailand", app.rfid.Region2.NA, SerialRegion.RG_NA),
    VenezuelaRB("Venezuela, RB", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Vietnam("Vietnam", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Morocco("Morocco", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Japan("Japan", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Serbia("Serbia", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Bahrain("Bahrain", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Qatar("Qatar", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Tunisia("Tunisia", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    Aruba("Aruba", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Canada("Canada", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Mexico("Mexico", app.rfid.Region2.NA, SerialRegion.RG_NA),
    SaudiArabia("Saudi Arabia", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    UAE("UAE", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Colombia("Colombia", app.rfid.Region2.NA, SerialRegion.RG_NA),
    Kuwait("Kuwait", app.rfid.Region2.Europe3, SerialRegion.RG_EU3),
    /**
     * Unknown is the fallback returned by get and carries Region2.Unknown with RG_NONE.
     */
    Unknown("Unknown", app.rfid.Region2.Unknown, SerialRegion.RG_NONE),
    OPEN("OPEN", app.rfid.Region2.OPEN, SerialRegion.RG_OPEN);

    /**
     * Display name read by get and getName; it can contain spaces and commas, as in "Venezuela,
     * RB".
     */
    private String mName;
    private app.rfid.Region2 mSilionRegion;
    private SerialRegion mSilionRegion_serialDevice;

    Region(String name, app.rfid.Region2 silionRegion, SerialRegion silionRegion_serialDevice) {
        mName = name;
        mSilionRegion = silionRegion;
        mSilionRegion_serialDevice = silionRegion_serialDevice;
    }

    /**
     * Case-sensitive exact match on the display name, not the constant name: "Hong Kong" gives
     * HongKong but "HongKong" gives Unknown, and null gives Unknown because String.equals(null) is
     * false.
     */
    public static Region get(String name){
        for(Region region: values()) {
            if (region.mName.equals(name)) {
                return region;
            }
        }
        return Unknown;
    }

    public String getName() {
        return mName;
    }

    public app.rfid.Region2 getSilionRegion() {
        return mSilionRegion;
    }

    /**
     * Returns the position in declaration order, for example China 0, NA 1, Europe 2, so inserting
     * or reordering constants shifts these values.
     */
    static int indexOf(Region region) {
        for(int i=0; i< values().length; i++) {
            if (values()[i] == region) {
                return i;
            }
        }
        // A region that is not found, including null, also yields 0, the same index as China.
        return 0;
    }
}
