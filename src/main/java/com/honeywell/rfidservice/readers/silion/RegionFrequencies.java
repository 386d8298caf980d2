/*
 * Holds a fixed list of frequency values for each module region, filled once in a static block
 * into an EnumMap keyed by ModuleRegion. The two getFrequencies overloads convert a Region or
 * RegionV2 through ModuleRegion.from and look the result up in that map, casting the raw value
 * back to int[]. A separate public array, allFrequencies, combines values taken from several of
 * the regional lists.
 */
package com.honeywell.rfidservice.readers.silion;

import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RegionV2;

import java.util.EnumMap;
import java.util.Map;

/**
 * A {@link Region} can have a list of frequencies.
 * This class store for each {@link Region} the list of frequencies
 */
abstract class RegionFrequencies
{
    /**
     * Holds the fifty NA values in the same order, then the first sixteen China values, the four
     * Europe values, the four Japan values and the single Morocco value. The China values starting
     * with 84 are not included.
     */
    public static final int[] allFrequencies = {915750,915250,903250,926750,926250,904250,927250,920250,919250,909250,918750,917750,905250,904750,925250,921750,914750,906750,913750,922250,911250,911750,903750,908750,905750,912250,906250,917250,914250,907250,918250,916250,910250,910750,907750,924750,909750,919750,916750,913250,923750,908250,925750,912750,924250,921250,920750,922750,902750,923250,921375,922625,920875,923625,921125,920625,923125,921625,922125,923875,921875,922875,924125,923375,924375,922375,865700,866300,866900,867500,916800,918000,919200,920400,867700};
    /**
     * Raw map from ModuleRegion to int[]. Only the regions put in the static block have entries,
     * so values must be cast when read back.
     */
    private static final Map frequenciesByRegion = new EnumMap(ModuleRegion.class);

    static
    {
        // Each list keeps its given order, which is not always ascending, as in NA here and the
        // last two Brazil entries; lookups return them as stored. Regions share many values, for
        // example 923250 appears in NA, ANZ, Brazil, BruneiDarussalam and others.
        frequenciesByRegion.put(ModuleRegion.NA, new int[]{915750, 915250, 903250, 926750, 926250, 904250, 927250, 920250, 919250, 909250, 918750, 917750, 905250, 904750, 925250, 921750, 914750, 906750, 913750, 922250, 911250, 911750, 903750, 908750, 905750, 912250, 906250, 917250, 914250, 907250, 918250, 916250, 910250, 910750, 907750, 924750, 909750, 919750, 916750, 913250, 923750, 908250, 925750, 912750, 924250, 921250, 920750, 922750, 902750, 923250});
        frequenciesByRegion.put(ModuleRegion.China, new int[]{921375, 922625, 920875, 923625, 921125, 920625, 923125, 921625, 922125, 923875, 921875, 922875, 924125, 923375, 924375, 922375, 841375, 842625, 840875, 843625, 841125, 840625, 843125, 841625, 842125, 843875, 841875, 842875, 844125, 843375, 844375, 842375});
        frequenciesByRegion.put(ModuleRegion.Europe, new int[]{865700, 866300, 866900, 867500});
        frequenciesByRegion.put(ModuleRegion.Algeria, new int[]{915750, 916250, 916750, 917250, 917750, 918250, 918750, 919250, 919750, 920250, 925750});
        frequenciesByRegion.put(ModuleRegion.ANZ, new int[]{920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250, 924750, 925250});
        frequenciesByRegion.put(ModuleRegion.Bangladesh, new int[]{925250, 925750, 926250, 926750});
        frequenciesByRegion.put(ModuleRegion.Brazil, new int[]{902750, 903250, 903750, 904250, 904750, 905250, 905750, 906250, 906750, 915750, 916250, 916750, 917250, 917750, 918250, 918750, 919250, 919750, 920250, 920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250, 924750, 925250, 925750, 926250, 926750, 927250, 907250, 915250});
        frequenciesByRegion.put(ModuleRegion.BruneiDarussalam, new int[]{923250, 923750, 924250, 924750});
        frequenciesByRegion.put(ModuleRegion.Chile, new int[]{913750, 914250, 914750, 915250, 915750, 916250, 916750, 917250, 917750, 918250, 925750, 926250, 926750, 927250});
        frequenciesByRegion.put(ModuleRegion.HongKong, new int[]{920250, 920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250, 924750});
        // The trailing comma is allowed in a Java array initializer, so India has three entries.
        frequenciesByRegion.put(ModuleRegion.India, new int[]{865700, 866300, 866900,});
        frequenciesByRegion.put(ModuleRegion.Indonesia, new int[]{923250, 923750, 924250, 924750});
        frequenciesByRegion.put(ModuleRegion.Israel, new int[]{915250, 915750, 916250, 916750});
        frequenciesByRegion.put(ModuleRegion.Japan, new int[]{916800, 918000, 919200, 920400});
        frequenciesByRegion.put(ModuleRegion.Korea, new int[]{917750, 918250, 918750, 919250, 919750, 920250});
        frequenciesByRegion.put(ModuleRegion.Malaysia, new int[]{919750,920250,920750,921250,921750,922250});
        frequenciesByRegion.put(ModuleRegion.Morocco, new int[]{867700});
        frequenciesByRegion.put(ModuleRegion.Peru, new int[]{915750, 916250, 916750, 917250, 917750, 918250, 918750, 919250, 919750, 920250, 920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250, 924750, 925250, 925750, 926250, 926750, 927250});
        frequenciesByRegion.put(ModuleRegion.Russian, new int[]{866300, 866900, 867500});
        frequenciesByRegion.put(ModuleRegion.Singapore, new int[]{920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250});
        frequenciesByRegion.put(ModuleRegion.SouthAfrica, new int[]{916250, 916750, 917250, 917750, 918250, 919750, 920250});
        frequenciesByRegion.put(ModuleRegion.Taiwan, new int[]{922750, 923250, 923750, 924250, 924750, 925250, 925750, 926250, 926750, 927250});
        frequenciesByRegion.put(ModuleRegion.Thailand, new int[]{920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250});
        frequenciesByRegion.put(ModuleRegion.VenezuelaRB, new int[]{922750, 923250, 923750, 924250, 924750, 925250, 925750, 926250, 926750, 927250});
        frequenciesByRegion.put(ModuleRegion.Vietnam, new int[]{918750, 919250, 919750, 920250, 920750, 921250, 921750, 922250, 922750});
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller writing into it changes what
     * later lookups return. If the converted region has no entry in the map, get returns null.
     */
    static int[] getFrequencies(Region region)
    {
        return (int[]) frequenciesByRegion.get(ModuleRegion.from(region));
    }

    /**
     * Same lookup for RegionV2. Both overloads share the one map, so two regions that convert to
     * the same ModuleRegion get the same array.
     */
    static int[] getFrequencies(RegionV2 region)
    {
        return (int[]) frequenciesByRegion.get(ModuleRegion.from(region));
    }
}
