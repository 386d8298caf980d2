/*
 * Keeps only the frequencies that fall inside at least one regulatory range of a region, with
 * inclusive min and max bounds. The ranges come from RegionRegulatory, and when it returns null
 * each method returns null instead of a list. Input order and duplicates are kept. The break after
 * a match adds each input value at most once, even when ranges overlap. filterIntArray reuses
 * filterIntArrayToList and unboxes its result.
 */
package pelbero.regulatory2;

import android.content.Context;

import com.honeywell.rfidservice.Regulatory;
import com.honeywell.rfidservice.rfid.Region;

import java.util.ArrayList;
import java.util.List;

import pelbero.regulatory.RegionRegulatory;

public abstract class RegulatoryFilter {
    /**
     * Each element must be an Integer or the cast fails. For example, with one range 902000 to
     * 928000, the input 900000, 915250 yields 915250.
     */
    public static List filterIntegerList(Context context, Region region, List list) {
        Regulatory[] regulatories = new RegionRegulatory(context).getRegulatoriesByRegion(region);
        if (regulatories == null) {
            return null;
        }
        ArrayList filtered = new ArrayList();
        for (Object item : list) {
            Integer frequency = (Integer) item;
            int intValue = frequency;
            for (Regulatory regulatory : regulatories) {
                int minFrequency = regulatory.getMinFrequency();
                int maxFrequency = regulatory.getMaxFrequency();
                if (intValue >= minFrequency && intValue <= maxFrequency) {
                    filtered.add(frequency);
                    break;
                }
            }
        }
        return filtered;
    }

    public static int[] filterIntArray(Context context, Region region, int[] frequencies) {
        List filterIntArrayToList = filterIntArrayToList(context, region, frequencies);
        if (filterIntArrayToList == null) {
            return null;
        }
        int[] result = new int[filterIntArrayToList.size()];
        int size = filterIntArrayToList.size();
        for (int i = 0; i < size; i++) {
            result[i] = (Integer) filterIntArrayToList.get(i);
        }
        return result;
    }

    /**
     * An empty range array yields an empty list rather than null.
     */
    public static List filterIntArrayToList(Context context, Region region, int[] frequencies) {
        Regulatory[] regulatories = new RegionRegulatory(context).getRegulatoriesByRegion(region);
        if (regulatories == null) {
            return null;
        }
        ArrayList filtered = new ArrayList();
        for (int i : frequencies) {
            for (Regulatory regulatory : regulatories) {
                int minFrequency = regulatory.getMinFrequency();
                int maxFrequency = regulatory.getMaxFrequency();
                if (i >= minFrequency && i <= maxFrequency) {
                    filtered.add(Integer.valueOf(i));
                    break;
                }
            }
        }
        return filtered;
    }
}
