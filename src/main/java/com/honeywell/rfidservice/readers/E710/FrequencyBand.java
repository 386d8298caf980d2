/*
 * Defines the reader's regulatory frequency bands. Each band has a one-byte code, a display name
 * and a channel table built from one or more evenly spaced ranges in kHz. The constructor flattens
 * those ranges into hopTable, which holds the kHz value of each channel, and frequencies, which
 * holds each channel's position. The instance methods convert between the two by searching these
 * arrays and return null when a value is not found. The static methods find a band by its code,
 * map bands to and from the Region and RegionV2 enums (throwing ReaderException when nothing
 * matches), and gather the distinct kHz values of every band.
 */
package com.honeywell.rfidservice.readers.E710;

import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rfid.reader.ReaderException;

/**
 * Frequency band, included E710-supported frequencies.
 */
public enum FrequencyBand {
    /**
     * "FCC", 0x03
     */
    FCC((byte) 0x03, "FCC", new HopRange(902750, 500, 50)),
    /**
     * "ETSI Lower", 0x04
     */
    ETSI_LOWER((byte) 0x04, "ETSI Lower", new HopRange(865900, 600, 4)),
    /**
     * "China Mainland", 0x00
     */
    CHINA_MAINLAND((byte) 0x00, "China Mainland", new HopRange(920625, 250, 16)),
    /**
     * "Brazil"
     */
    BRAZIL((byte) 0x0b, "Brazil", new HopRange(902750, 500, 10), new HopRange(915250, 500, 25)),
    /**
     * "Japan", 0x05
     */
    JAPAN((byte) 0x05, "Japan", new HopRange(917000, 1200, 4)),
    /**
     * "Thailand", 0x10
     */
    THAILAND((byte) 0x10, "Thailand", new HopRange(920250, 500, 10)),
    /**
     * "Korea", 0x0a
     */
    KOREA((byte) 0x0a, "Korea", new HopRange(917300, 600, 6)),
    /**
     * "Singapore", 0x11
     */
    SINGAPORE((byte) 0x11, "Singapore", new HopRange(920750, 500, 10)),
    /**
     * "Indonesia", 0x07
     */
    INDONESIA((byte) 0x07, "Indonesia", new HopRange(921250, 500, 4)),
    /**
     * "Hong Kong", 0x0d
     */
    HONG_KONG((byte) 0x0d, "Hong Kong", new HopRange(920250, 500, 10)),
    /**
     * "India", 0x0e
     */
    INDIA((byte) 0x0e, "India", new HopRange(865300, 600, 4)),
    /**
     * From here on, the codes are written in decimal and declaration order no longer follows code
     * value. values() returns declaration order, so every lookup scans in this order. Several
     * bands repeat another band's ranges exactly; for example, ARUBA, CANADA, CHILE and MEXICO all
     * match FCC. A channel table alone therefore does not identify a band.
     */
    SERBIA((byte) 27, "Serbia", new HopRange(915300, 400, 14)),
    BAHRAIN((byte) 28, "Bahrain", new HopRange(865900, 600, 4)),
    QATAR((byte) 29, "Qatar", new HopRange(865900, 600, 4)),
    TUNISIA((byte) 30, "Tunisia", new HopRange(865900, 600, 4)),
    ARUBA((byte) 31, "Aruba", new HopRange(902750, 500, 50)),
    CANADA((byte) 32, "Canada", new HopRange(902750, 500, 50)),
    CHILE((byte) 33, "Chile", new HopRange(902750, 500, 50)),
    MEXICO((byte) 34, "Mexico", new HopRange(902750, 500, 50)),
    SAUDI_ARABIA((byte) 35, "Saudi Arabia", new HopRange(865100, 200, 14)),
    UAE((byte) 36, "UAE", new HopRange(915300, 400, 14)),
    COLOMBIA((byte) 37, "Colombia", new HopRange(915250, 500, 25)),
    KUWAIT((byte) 38, "Kuwait", new HopRange(865100, 200, 14)),
    MALAYSIA((byte) 12, "Malaysia", new HopRange(919250, 500, 8)),
    SOUTH_AFRICA((byte) 15, "South Africa", new HopRange(915600, 200, 17)),
    PERU((byte) 25, "Peru", new HopRange(916750, 500, 23)),
    VIETNAM((byte) 21, "Vietnam", new HopRange(918500, 500, 10));

    /**
     * One-byte band code. freqBandDescription and frequencyBand compare it with an int after
     * widening it.
     */
    public final byte id;
    /**
     * Total number of channels, which is the sum of the counts of all ranges. BRAZIL, for example,
     * has 10 + 25 = 35.
     */
    public final int nums;
    // channel frequencies in kHz
    public final int[] hopTable;
    // channel index of each hop table entry
    public final int[] frequencies;
    /**
     * Display name returned by freqBandDescription.
     */
    public final String description;

    /**
     * Flattens the ranges, in the order given, into two parallel arrays of length nums. Entry k of
     * hopTable is the kHz value of the channel whose number is frequencies[k].
     */
    FrequencyBand(byte code, String description, HopRange... hopRanges) {
        // Masking with 0xFF and casting back to byte keeps the same bits as a plain cast. Every
        // code declared here is below 0x80, so each id widens back to the same positive int the
        // lookups are passed.
        id = (byte) (code & 0xFF);
        // The first pass only counts channels, so that both arrays can be allocated at their exact
        // size before they are filled.
        int size = 0;
        for (HopRange hopRange : hopRanges) {
            size += hopRange.count;
        }
        nums = size;
        hopTable = new int[nums];
        frequencies = new int[nums];
        int index = 0;
        for (HopRange hopRange : hopRanges) {
            for (int i = 0; i < hopRange.count; i++) {
                // For FCC, channel i is 902750 + 500 * i. Channel 0 is 902750 and channel 49 is
                // 902750 + 24500 = 927250.
                hopTable[index] = hopRange.start + hopRange.spacing * i;
                // Channel numbers run on across range boundaries. In BRAZIL, the second range
                // starts at number 10 with 915250 kHz, directly after 907250 at number 9.
                frequencies[index] = index;
                index++;
            }
        }
        this.description = description;
    }

    /**
     * One evenly spaced block of channels: the first frequency in kHz, the step in kHz and the
     * number of channels. It is read only by the constructor.
     */
    private static class HopRange {
        final int start;
        final int spacing;
        final int count;

        HopRange(int start, int spacing, int count) {
            this.start = start;
            this.spacing = spacing;
            this.count = count;
        }
    }

    /**
     * Scans the bands in declaration order and returns the name of the first one whose code equals
     * param. If none matches, it throws ReaderException. For example, 0x05 gives "Japan" and 99
     * throws.
     */
    public static String freqBandDescription(int param) throws ReaderException {
        FrequencyBand[] freqBands = FrequencyBand.values();
        for (FrequencyBand freqBand : freqBands) {
            if (freqBand.id == param) {
                return freqBand.description;
            }
        }
        throw new ReaderException("Failed to convert int(" + param + ") to readable frequency band");
    }

    /**
     * Same scan as freqBandDescription, but it returns the constant itself. For example, 0x0b
     * gives BRAZIL and 99 throws ReaderException.
     */
    public static FrequencyBand frequencyBand(int val) throws ReaderException {
        for (FrequencyBand region : FrequencyBand.values()) {
            if (region.id == val) {
                return region;
            }
        }
        throw new ReaderException("Failed to convert int(" + val + ") to readable frequency band");
    }

    /**
     * Maps each listed Region to its band, one to one. NA maps to FCC, Europe to ETSI_LOWER and
     * China to CHINA_MAINLAND. Any Region without a case leaves the switch and reaches the throw.
     * Keep this mapping consistent with toRegion.
     */
    public static FrequencyBand fromRegion(Region region) throws ReaderException {
        switch (region) {
            case China:
                return CHINA_MAINLAND;
            case NA:
                return FCC;
            case Europe:
                return ETSI_LOWER;
            case Brazil:
                return BRAZIL;
            case Japan:
                return JAPAN;
            case Thailand:
                return THAILAND;
            case Korea:
                return KOREA;
            case Singapore:
                return SINGAPORE;
            case Indonesia:
                return INDONESIA;
            case HongKong:
                return HONG_KONG;
            case India:
                return INDIA;
            case Serbia:
                return SERBIA;
            case Bahrain:
                return BAHRAIN;
            case Qatar:
                return QATAR;
            case Tunisia:
                return TUNISIA;
            case Aruba:
                return ARUBA;
            case Canada:
                return CANADA;
            case Chile:
                return CHILE;
            case Mexico:
                return MEXICO;
            case SaudiArabia:
                return SAUDI_ARABIA;
            case UAE:
                return UAE;
            case Colombia:
                return COLOMBIA;
            case Kuwait:
                return KUWAIT;
            case Malaysia:
                return MALAYSIA;
            case SouthAfrica:
                return SOUTH_AFRICA;
            case Peru:
                return PERU;
            case Vietnam:
                return VIETNAM;
        }
        throw new ReaderException("Region " + region + " not support");
    }

    /**
     * Applies the same mapping as fromRegion, but for RegionV2. Keep it consistent with both
     * fromRegion and toRegionV2.
     */
    public static FrequencyBand fromRegionV2(RegionV2 regionV2) throws ReaderException {
        switch (regionV2) {
            case China:
                return CHINA_MAINLAND;
            case NA:
                return FCC;
            case Europe:
                return ETSI_LOWER;
            case Brazil:
                return BRAZIL;
            case Japan:
                return JAPAN;
            case Thailand:
                return THAILAND;
            case Korea:
                return KOREA;
            case Singapore:
                return SINGAPORE;
            case Indonesia:
                return INDONESIA;
            case HongKong:
                return HONG_KONG;
            case India:
                return INDIA;
            case Serbia:
                return SERBIA;
            case Bahrain:
                return BAHRAIN;
            case Qatar:
                return QATAR;
            case Tunisia:
                return TUNISIA;
            case Aruba:
                return ARUBA;
            case Canada:
                return CANADA;
            case Chile:
                return CHILE;
            case Mexico:
                return MEXICO;
            case SaudiArabia:
                return SAUDI_ARABIA;
            case UAE:
                return UAE;
            case Colombia:
                return COLOMBIA;
            case Kuwait:
                return KUWAIT;
            case Malaysia:
                return MALAYSIA;
            case SouthAfrica:
                return SOUTH_AFRICA;
            case Peru:
                return PERU;
            case Vietnam:
                return VIETNAM;
        }
        throw new ReaderException("Region " + regionV2 + " not support");
    }
    /**
     * Collects every kHz value of every band into a set, so values shared by several bands appear
     * once. For example, 865900 is in ETSI_LOWER, BAHRAIN, QATAR and TUNISIA but appears once. The
     * result follows HashSet iteration order and is not sorted.
     */
    public static int[] getAllHopTable() {
        Set<Integer> set = new HashSet<>();
        FrequencyBand[] frequencyBands = FrequencyBand.values();
        for (FrequencyBand frequencyBand : frequencyBands) {
            int[] hopTable = frequencyBand.hopTable;
            for (int aHopTable : hopTable)
                set.add(aHopTable);
        }
        // Copies the boxed set contents into a primitive array of the same length.
        Integer[] temps = set.toArray(new Integer[0]);
        int[] hopTable = new int[temps.length];
        for (int i = 0; i < temps.length; i++)
            hopTable[i] = temps[i];
        return hopTable;
    }

    /**
     * Inverse of fromRegion: each band maps back to the Region that fromRegion maps to it. The
     * default branch is reached only by a constant that has no case here.
     */
    public static Region toRegion(FrequencyBand freqBand) throws ReaderException {
        switch (freqBand) {
            case FCC:
                return Region.NA;
            case ETSI_LOWER:
                return Region.Europe;
            case CHINA_MAINLAND:
                return Region.China;
            case BRAZIL:
                return Region.Brazil;
            case JAPAN:
                return Region.Japan;
            case THAILAND:
                return Region.Thailand;
            case KOREA:
                return Region.Korea;
            case SINGAPORE:
                return Region.Singapore;
            case INDONESIA:
                return Region.Indonesia;
            case HONG_KONG:
                return Region.HongKong;
            case INDIA:
                return Region.India;
            case SERBIA:
                return Region.Serbia;
            case BAHRAIN:
                return Region.Bahrain;
            case QATAR:
                return Region.Qatar;
            case TUNISIA:
                return Region.Tunisia;
            case ARUBA:
                return Region.Aruba;
            case CANADA:
                return Region.Canada;
            case CHILE:
                return Region.Chile;
            case MEXICO:
                return Region.Mexico;
            case SAUDI_ARABIA:
                return Region.SaudiArabia;
            case UAE:
                return Region.UAE;
            case COLOMBIA:
                return Region.Colombia;
            case KUWAIT:
                return Region.Kuwait;
            case MALAYSIA:
                return Region.Malaysia;
            case SOUTH_AFRICA:
                return Region.SouthAfrica;
            case PERU:
                return Region.Peru;
            case VIETNAM:
                return Region.Vietnam;
            default:
                throw new ReaderException("FrequencyBand " + freqBand + " not support");
        }
    }

    /**
     * Inverse of fromRegionV2, with the same layout as toRegion.
     */
    public static RegionV2 toRegionV2(FrequencyBand freqBand) throws ReaderException {
        switch (freqBand) {
            case FCC:
                return RegionV2.NA;
            case ETSI_LOWER:
                return RegionV2.Europe;
            case CHINA_MAINLAND:
                return RegionV2.China;
            case BRAZIL:
                return RegionV2.Brazil;
            case JAPAN:
                return RegionV2.Japan;
            case THAILAND:
                return RegionV2.Thailand;
            case KOREA:
                return RegionV2.Korea;
            case SINGAPORE:
                return RegionV2.Singapore;
            case INDONESIA:
                return RegionV2.Indonesia;
            case HONG_KONG:
                return RegionV2.HongKong;
            case INDIA:
                return RegionV2.India;
            case SERBIA:
                return RegionV2.Serbia;
            case BAHRAIN:
                return RegionV2.Bahrain;
            case QATAR:
                return RegionV2.Qatar;
            case TUNISIA:
                return RegionV2.Tunisia;
            case ARUBA:
                return RegionV2.Aruba;
            case CANADA:
                return RegionV2.Canada;
            case CHILE:
                return RegionV2.Chile;
            case MEXICO:
                return RegionV2.Mexico;
            case SAUDI_ARABIA:
                return RegionV2.SaudiArabia;
            case UAE:
                return RegionV2.UAE;
            case COLOMBIA:
                return RegionV2.Colombia;
            case KUWAIT:
                return RegionV2.Kuwait;
            case MALAYSIA:
                return RegionV2.Malaysia;
            case SOUTH_AFRICA:
                return RegionV2.SouthAfrica;
            case PERU:
                return RegionV2.Peru;
            case VIETNAM:
                return RegionV2.Vietnam;
            default:
                throw new ReaderException("FrequencyBand " + freqBand + " not support");
        }
    }

    /**
     * Returns the band's own array, not a copy. A caller that writes into it changes the table
     * that every later conversion on this band uses.
     */
    public int[] getHopTable() {
        return hopTable;
    }

    /**
     * Converts kHz values to channel numbers position by position, all or nothing: if any value is
     * not in hopTable, the whole result is null. For example, FCC given [903250, 902750] returns
     * [1, 0], and given [903000] returns null. An empty input gives an empty array.
     */
    public Integer[] toFrequencies(Integer[] hops) {
        Integer[] freqs = new Integer[hops.length];
        for (int i = 0; i < hops.length; i++) {
            int j;
            for (j = 0; j < hopTable.length; j++) {
                // hops[i] is unboxed for each comparison, so a null element throws
                // NullPointerException.
                if (hopTable[j] == hops[i]) {
                    freqs[i] = frequencies[j];
                    break;
                }
            }
            // j reaches hopTable.length only when the inner loop ended without a break, which
            // means no match was found.
            if (j >= hopTable.length) {
                return null;
            }
        }
        return freqs;
    }

    /**
     * Converts a single kHz value to its channel number, or returns null if the band has no such
     * channel. For example, KOREA given 918500 returns 2, since 917300 + 600 * 2 = 918500.
     */
    public Integer toFrequency(int hop) {
        int i;
        for (i = 0; i < hopTable.length; i++) {
            if (hopTable[i] == hop) {
                return frequencies[i];
            }
        }
        return null;
    }

    /**
     * Converts channel numbers back to kHz values, with the same all-or-nothing rule. Any number
     * outside 0 to nums - 1 makes the result null. For example, BRAZIL given [10] returns
     * [915250].
     */
    public int[] toHopTable(int[] freqs) {
        int[] hops = new int[freqs.length];
        for (int i = 0; i < freqs.length; i++) {
            int j;
            for (j = 0; j < frequencies.length; j++) {
                if (frequencies[j] == freqs[i]) {
                    hops[i] = hopTable[j];
                    break;
                }
            }
            if (j >= frequencies.length) {
                return null;
            }

        }
        return hops;
    }

    /**
     * Returns the same byte as id.
     */
    public byte value() {
        return id;
    }

    /**
     * List version of toFrequencies(Integer[]), with the same rules. Each element is fetched with
     * get(i) and unboxed for each comparison.
     */
    public Integer[] toFrequencies(List<Integer> hops) {
        Integer[] freqs = new Integer[hops.size()];
        for (int i = 0; i < hops.size(); i++) {
            int j;
            for (j = 0; j < hopTable.length; j++) {
                if (hopTable[j] == hops.get(i)) {
                    freqs[i] = frequencies[j];
                    break;
                }
            }
            if (j >= hopTable.length) {
                return null;
            }
        }
        return freqs;
    }


}
