/*
 * Converts regions between four enum types: the service-level RegulatoryRegion, the regulatory
 * Region, and the reader-side rfid Region and RegionV2. Each static method is a plain lookup with
 * no shared state, so the calls need no particular order. Chaining them moves a region across
 * layers; for example toRegion then toRfidRegion turns RegulatoryRegion.EU into rfid
 * Region.Europe, and toRegulatoryRegion on that result gives EU back. Every method returns null
 * both for null input and for any constant it has no case for, so callers must check the result.
 */
package com.honeywell.rfidservice.regulatory.utils;

import com.honeywell.rfidservice.RegulatoryRegion;
import com.honeywell.rfidservice.regulatory.Region;
import com.honeywell.rfidservice.rfid.RegionV2;

public class RegionUtils {

    /**
     * Maps a service RegulatoryRegion to the regulatory Region constant with the identical name,
     * so this table needs none of the spelling changes the rfid-side methods make.
     */
    public static Region toRegion(RegulatoryRegion regulatoryRegion) {

        // A switch on a null enum throws NullPointerException, so null is answered here before the
        // switch is reached.
        if (regulatoryRegion == null) {
            return null;
        }

        switch (regulatoryRegion) {
            case China:
                return Region.China;
            case NA:
                return Region.NA;
            case Canada:
                return Region.Canada;
            // EU keeps this spelling in both of these enums; only the rfid-side enums call it
            // Europe.
            case EU:
                return Region.EU;
            case Malaysia:
                return Region.Malaysia;
            case Brazil:
                return Region.Brazil;
            case Chile:
                return Region.Chile;
            case Indonesia:
                return Region.Indonesia;
            case Singapore:
                return Region.Singapore;
            case Mexico:
                return Region.Mexico;
            case South_Africa:
                return Region.South_Africa;
            case Peru:
                return Region.Peru;
            case Saudi_Arabia:
                return Region.Saudi_Arabia;
            case UAE:
                return Region.UAE;
            case Thailand:
                return Region.Thailand;
            case South_Korea:
                return Region.South_Korea;
            case India:
                return Region.India;
            case Serbia:
                return Region.Serbia;
            case HongKong:
                return Region.HongKong;
            case Bahrain:
                return Region.Bahrain;
            case Qatar:
                return Region.Qatar;
            case Tunisia:
                return Region.Tunisia;
            case Aruba:
                return Region.Aruba;
            case Colombia:
                return Region.Colombia;
            case Kuwait:
                return Region.Kuwait;
            case Japan:
                return Region.Japan;
            // Any RegulatoryRegion constant without a case above yields null rather than an
            // exception, and a region added to that enum keeps yielding null until a case is added
            // here.
            default:
                return null;
        }
    }

    /**
     * Maps a reader-side RegionV2 to the service RegulatoryRegion, translating the differing
     * spellings: Europe to EU, SouthAfrica to South_Africa, SaudiArabia to Saudi_Arabia and Korea
     * to South_Korea.
     */
    public static RegulatoryRegion toRegulatoryRegion(RegionV2 regionV2) {

        // Without this guard the switch below would throw on null.
        if (regionV2 == null) {
            return null;
        }

        switch (regionV2) {
            case China:
                return RegulatoryRegion.China;
            case NA:
                return RegulatoryRegion.NA;
            case Canada:
                return RegulatoryRegion.Canada;
            case Europe:
                return RegulatoryRegion.EU;
            case Malaysia:
                return RegulatoryRegion.Malaysia;
            case Brazil:
                return RegulatoryRegion.Brazil;
            case Chile:
                return RegulatoryRegion.Chile;
            case Indonesia:
                return RegulatoryRegion.Indonesia;
            case Singapore:
                return RegulatoryRegion.Singapore;
            case Mexico:
                return RegulatoryRegion.Mexico;
            // The V2 names drop the underscores that RegulatoryRegion uses.
            case SouthAfrica:
                return RegulatoryRegion.South_Africa;
            case Peru:
                return RegulatoryRegion.Peru;
            case SaudiArabia:
                return RegulatoryRegion.Saudi_Arabia;
            case UAE:
                return RegulatoryRegion.UAE;
            case Thailand:
                return RegulatoryRegion.Thailand;
            case Korea:
                return RegulatoryRegion.South_Korea;
            case India:
                return RegulatoryRegion.India;
            case Serbia:
                return RegulatoryRegion.Serbia;
            case HongKong:
                return RegulatoryRegion.HongKong;
            case Bahrain:
                return RegulatoryRegion.Bahrain;
            case Qatar:
                return RegulatoryRegion.Qatar;
            case Tunisia:
                return RegulatoryRegion.Tunisia;
            case Aruba:
                return RegulatoryRegion.Aruba;
            case Colombia:
                return RegulatoryRegion.Colombia;
            case Kuwait:
                return RegulatoryRegion.Kuwait;
            case Japan:
                return RegulatoryRegion.Japan;
            // RegionV2 constants outside the cases above fall through to null.
            default:
                return null;
        }
    }

    /**
     * Maps a regulatory Region to the reader's rfid Region, reversing the spelling changes of
     * toRegulatoryRegion: EU becomes Europe, South_Africa SouthAfrica, Saudi_Arabia SaudiArabia
     * and South_Korea Korea.
     */
    public static com.honeywell.rfidservice.rfid.Region toRfidRegion(Region regulatoryRegion) {

        if (regulatoryRegion == null) {
            return null;
        }

        switch (regulatoryRegion) {
            case China:
                return com.honeywell.rfidservice.rfid.Region.China;
            case NA:
                return com.honeywell.rfidservice.rfid.Region.NA;
            case Canada:
                return com.honeywell.rfidservice.rfid.Region.Canada;
            // Example: Region.EU returns rfid Region.Europe, whose constant is built with
            // Region2.Europe3 and SerialRegion.RG_EU3.
            case EU:
                return com.honeywell.rfidservice.rfid.Region.Europe;
            case Malaysia:
                return com.honeywell.rfidservice.rfid.Region.Malaysia;
            case Brazil:
                return com.honeywell.rfidservice.rfid.Region.Brazil;
            case Chile:
                return com.honeywell.rfidservice.rfid.Region.Chile;
            case Indonesia:
                return com.honeywell.rfidservice.rfid.Region.Indonesia;
            case Singapore:
                return com.honeywell.rfidservice.rfid.Region.Singapore;
            case Mexico:
                return com.honeywell.rfidservice.rfid.Region.Mexico;
            case South_Africa:
                return com.honeywell.rfidservice.rfid.Region.SouthAfrica;
            case Peru:
                return com.honeywell.rfidservice.rfid.Region.Peru;
            case Saudi_Arabia:
                return com.honeywell.rfidservice.rfid.Region.SaudiArabia;
            case UAE:
                return com.honeywell.rfidservice.rfid.Region.UAE;
            case Thailand:
                return com.honeywell.rfidservice.rfid.Region.Thailand;
            // Here the target drops the South prefix as well as the underscore.
            case South_Korea:
                return com.honeywell.rfidservice.rfid.Region.Korea;
            case India:
                return com.honeywell.rfidservice.rfid.Region.India;
            case Serbia:
                return com.honeywell.rfidservice.rfid.Region.Serbia;
            case HongKong:
                return com.honeywell.rfidservice.rfid.Region.HongKong;
            case Bahrain:
                return com.honeywell.rfidservice.rfid.Region.Bahrain;
            case Qatar:
                return com.honeywell.rfidservice.rfid.Region.Qatar;
            case Tunisia:
                return com.honeywell.rfidservice.rfid.Region.Tunisia;
            case Aruba:
                return com.honeywell.rfidservice.rfid.Region.Aruba;
            case Colombia:
                return com.honeywell.rfidservice.rfid.Region.Colombia;
            case Kuwait:
                return com.honeywell.rfidservice.rfid.Region.Kuwait;
            case Japan:
                return com.honeywell.rfidservice.rfid.Region.Japan;
            // Any Region constant without a case above gets no reader region and returns null.
            default:
                return null;
        }
    }

    /**
     * Same table as toRfidRegion but targeting RegionV2, which uses the same spellings in these
     * cases (Europe, SouthAfrica, SaudiArabia, Korea); a region added to one of the two methods is
     * not picked up by the other.
     */
    public static RegionV2 toRfidRegionV2(Region regulatoryRegion) {

        if (regulatoryRegion == null) {
            return null;
        }

        switch (regulatoryRegion) {
            case China:
                return RegionV2.China;
            case NA:
                return RegionV2.NA;
            case Canada:
                return RegionV2.Canada;
            case EU:
                return RegionV2.Europe;
            case Malaysia:
                return RegionV2.Malaysia;
            case Brazil:
                return RegionV2.Brazil;
            case Chile:
                return RegionV2.Chile;
            case Indonesia:
                return RegionV2.Indonesia;
            case Singapore:
                return RegionV2.Singapore;
            case Mexico:
                return RegionV2.Mexico;
            case South_Africa:
                return RegionV2.SouthAfrica;
            case Peru:
                return RegionV2.Peru;
            case Saudi_Arabia:
                return RegionV2.SaudiArabia;
            case UAE:
                return RegionV2.UAE;
            case Thailand:
                return RegionV2.Thailand;
            case South_Korea:
                return RegionV2.Korea;
            case India:
                return RegionV2.India;
            case Serbia:
                return RegionV2.Serbia;
            case HongKong:
                return RegionV2.HongKong;
            case Bahrain:
                return RegionV2.Bahrain;
            case Qatar:
                return RegionV2.Qatar;
            case Tunisia:
                return RegionV2.Tunisia;
            case Aruba:
                return RegionV2.Aruba;
            case Colombia:
                return RegionV2.Colombia;
            case Kuwait:
                return RegionV2.Kuwait;
            case Japan:
                return RegionV2.Japan;
            // Unmapped Region constants give null here, as in the other converters.
            default:
                return null;
        }
    }

    /**
     * Maps the reader's rfid Region back to RegulatoryRegion; of the rfid Region constants,
     * Algeria, ANZ, Bangladesh, BruneiDarussalam, Israel, Russian, Taiwan, VenezuelaRB, Vietnam,
     * Morocco, Unknown and OPEN have no case and return null.
     */
    public static RegulatoryRegion toRegulatoryRegion(com.honeywell.rfidservice.rfid.Region regulatoryRegion) {

        // Null is returned here too, since the switch below cannot take null.
        if (regulatoryRegion == null) {
            return null;
        }

        switch (regulatoryRegion) {
            case China:
                return RegulatoryRegion.China;
            case NA:
                return RegulatoryRegion.NA;
            case Canada:
                return RegulatoryRegion.Canada;
            case Europe:
                return RegulatoryRegion.EU;
            case Malaysia:
                return RegulatoryRegion.Malaysia;
            case Brazil:
                return RegulatoryRegion.Brazil;
            case Chile:
                return RegulatoryRegion.Chile;
            case Indonesia:
                return RegulatoryRegion.Indonesia;
            case Singapore:
                return RegulatoryRegion.Singapore;
            case Mexico:
                return RegulatoryRegion.Mexico;
            case SouthAfrica:
                return RegulatoryRegion.South_Africa;
            case Peru:
                return RegulatoryRegion.Peru;
            case SaudiArabia:
                return RegulatoryRegion.Saudi_Arabia;
            case UAE:
                return RegulatoryRegion.UAE;
            case Thailand:
                return RegulatoryRegion.Thailand;
            case Korea:
                return RegulatoryRegion.South_Korea;
            case India:
                return RegulatoryRegion.India;
            case Serbia:
                return RegulatoryRegion.Serbia;
            case HongKong:
                return RegulatoryRegion.HongKong;
            case Bahrain:
                return RegulatoryRegion.Bahrain;
            case Qatar:
                return RegulatoryRegion.Qatar;
            case Tunisia:
                return RegulatoryRegion.Tunisia;
            case Aruba:
                return RegulatoryRegion.Aruba;
            case Colombia:
                return RegulatoryRegion.Colombia;
            case Kuwait:
                return RegulatoryRegion.Kuwait;
            case Japan:
                return RegulatoryRegion.Japan;
            // Reached by the unmapped rfid Region constants; for example Region.get("Taiwan")
            // passed in here gives null, not a fallback region.
            default:
                return null;
        }
    }
}
