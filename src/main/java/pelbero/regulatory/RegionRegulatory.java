/*
 * Answers regulatory queries from a region table that all instances share and that is loaded once
 * through RegionConfigLoader. Each query maps the caller's region type to a Region through
 * RegionUtils, looks up its RegionDefinition, and walks a copy of its frequency rules in list
 * order. It keeps rules whose inclusive range holds the index, when an index is given, and whose
 * matches() accepts a RadioContext holding the reader, when a reader is given. Kept rules become
 * Regulatory objects carrying their range, power limits, description and frequency list, and
 * unknown regions give null.
 */
package pelbero.regulatory;

import android.content.Context;

import com.honeywell.rfidservice.Regulatory;
import com.honeywell.rfidservice.RegulatoryRegion;
import com.honeywell.rfidservice.regulatory.Region;
import com.honeywell.rfidservice.regulatory.utils.RegionUtils;
import com.honeywell.rfidservice.rfid.RfidReader;

import j$.util.Collection$_EL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rfid.filter.RadioContext;
import rfid.log.Logger;
import org.xmlpull.v1.XmlPullParserException;

public class RegionRegulatory {
    private static final String TAG = "RegionRegulatory";
    /**
     * Static, so every instance reads and fills the same map, keyed by Region, for as long as the
     * class is loaded.
     */
    private static final Map<Region, RegionDefinition> regulatoryTable = new HashMap();
    /**
     * Takes the loader's getVersion() value after a successful load and stays -1 until then.
     */
    private static int defaultIndex = -1;

    public RegionRegulatory(Context context) {
        // Loading runs only while the table is empty, so after a failed parse, which is logged at
        // info level and leaves the table empty, the next constructed instance tries again.
        if (regulatoryTable.isEmpty()) {
            RegionConfigLoader regionConfigLoader = null;
            try {
                regionConfigLoader = new RegionConfigLoader(context);
            } catch (XmlPullParserException | IOException | RegionConfigLoader.RegionParseException e) {
                String tag = TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("Exception while parsing region regulatory: ");
                sb.append(e.getMessage());
                Logger.info(tag, sb.toString());
            }
            // A null loader means its constructor threw, so neither the table nor defaultIndex
            // changes.
            if (regionConfigLoader != null) {
                regulatoryTable.putAll(regionConfigLoader.getRegions());
                defaultIndex = regionConfigLoader.getVersion();
            }
        }
    }

    public static Regulatory toRegulatory(RegionDefinition.FrequencyRule frequencyRule) {
        return convertEntry(frequencyRule);
    }

    private static Regulatory convertEntry(RegionDefinition.FrequencyRule frequencyRule) {
        PowerLevel minPower = frequencyRule.getMinPower();
        PowerLevel maxPower = frequencyRule.getMaxPower();
        // A missing minimum becomes Power(-1, true) while a missing maximum becomes Power(-1,
        // false); the two defaults differ only in the enabled flag.
        Regulatory.Power power = minPower != null ? new Regulatory.Power(minPower.getLevel(), minPower.getEnabled()) : new Regulatory.Power(-1, true);
        Regulatory.Power power2 = maxPower != null ? new Regulatory.Power(maxPower.getLevel(), maxPower.getEnabled()) : new Regulatory.Power(-1, false);
        return new Regulatory(frequencyRule.getRange().getMin(), frequencyRule.getRange().getMax(), power, power2, frequencyRule.getDescription(), frequencyRule.getFrequencyList());
    }

    /**
     * Array generator for the stream in findSupportedRegulatories, which passes the element count
     * it needs.
     */
    private static Regulatory[] newArray(int i) {
        return new Regulatory[i];
    }

    /**
     * Returns the first rule, in list order, whose range holds i and that matches a context
     * carrying both reader and i. With rules 0..3 then 2..5 and i = 2, both fit and the 0..3 rule
     * is returned; with i = 6 neither fits and the result is null.
     */
    public Regulatory findRegulatory(RfidReader rfidReader, RegulatoryRegion regulatoryRegion, int i) {
        RegionDefinition.FrequencyRule frequencyRule;
        Region region = RegionUtils.toRegion(regulatoryRegion);
        RadioContext radioContext = new RadioContext();
        radioContext.setReader(rfidReader);
        radioContext.setIndex(i);
        RegionDefinition regionDefinition = region != null ? regulatoryTable.get(region) : null;
        if (regionDefinition != null) {
            Iterator<RegionDefinition.FrequencyRule> it = regionDefinition.copyRules().iterator();
            while (true) {
                if (!it.hasNext()) {
                    frequencyRule = null;
                    break;
                }
                frequencyRule = it.next();
                // The range test runs first, so matches() is evaluated only for rules whose bounds
                // include i.
                if (frequencyRule.getRange().getMin() <= i && frequencyRule.getRange().getMax() >= i && frequencyRule.matches(radioContext)) {
                    break;
                }
            }
        } else {
            frequencyRule = null;
        }
        if (frequencyRule != null) {
            return convertEntry(frequencyRule);
        }
        return null;
    }

    /**
     * Converts the rfid Region to a RegulatoryRegion and delegates to findRegulatory with the same
     * reader and index.
     */
    public Regulatory findRegulatoryByRegion(RfidReader rfidReader, com.honeywell.rfidservice.rfid.Region region, int i) {
        return findRegulatory(rfidReader, RegionUtils.toRegulatoryRegion(region), i);
    }

    public Regulatory[] getRegulatories(RegulatoryRegion regulatoryRegion) {
        return getRegulatoriesForRegion(RegionUtils.toRegion(regulatoryRegion));
    }

    /**
     * Converts every rule of the region with no reader or index filter; a known region with no
     * rules gives an empty array, while an unknown one gives null.
     */
    public Regulatory[] getRegulatoriesForRegion(Region region) {
        if (region == null) {
            return null;
        }
        RegionDefinition regionDefinition = regulatoryTable.get(region);
        if (regionDefinition == null) {
            return null;
        }
        List<RegionDefinition.FrequencyRule> copyRules = regionDefinition.copyRules();
        Regulatory[] regulatoryArr = new Regulatory[copyRules.size()];
        for (int i = 0; i < copyRules.size(); i++) {
            RegionDefinition.FrequencyRule frequencyRule = copyRules.get(i);
            PowerLevel minPower = frequencyRule.getMinPower();
            PowerLevel maxPower = frequencyRule.getMaxPower();
            // Same conversion and null defaults as convertEntry, kept inline here.
            Regulatory.Power power = minPower != null ? new Regulatory.Power(minPower.getLevel(), minPower.getEnabled()) : new Regulatory.Power(-1, true);
            Regulatory.Power power2 = maxPower != null ? new Regulatory.Power(maxPower.getLevel(), maxPower.getEnabled()) : new Regulatory.Power(-1, false);
            regulatoryArr[i] = new Regulatory(frequencyRule.getRange().getMin(), frequencyRule.getRange().getMax(), power, power2, frequencyRule.getDescription(), frequencyRule.getFrequencyList());
        }
        return regulatoryArr;
    }

    public Regulatory[] getRegulatoriesByRegion(com.honeywell.rfidservice.rfid.Region region) {
        return getRegulatories(RegionUtils.toRegulatoryRegion(region));
    }

    public Regulatory[] getSupportedRegulatories(RfidReader rfidReader, RegulatoryRegion regulatoryRegion) {
        return filterRegulatories(rfidReader, RegionUtils.toRegion(regulatoryRegion));
    }

    /**
     * Checks only matches() against a context holding the reader and no index, never the rule
     * ranges; a known region with no matching rule gives an empty array rather than null.
     */
    public Regulatory[] filterRegulatories(RfidReader rfidReader, Region region) {
        if (region == null) {
            return null;
        }
        RegionDefinition regionDefinition = regulatoryTable.get(region);
        if (regionDefinition == null) {
            return null;
        }
        List<RegionDefinition.FrequencyRule> copyRules = regionDefinition.copyRules();
        ArrayList arrayList = new ArrayList();
        RadioContext radioContext = new RadioContext();
        radioContext.setReader(rfidReader);
        for (int i = 0; i < copyRules.size(); i++) {
            RegionDefinition.FrequencyRule frequencyRule = copyRules.get(i);
            if (frequencyRule.matches(radioContext)) {
                PowerLevel minPower = frequencyRule.getMinPower();
                PowerLevel maxPower = frequencyRule.getMaxPower();
                Regulatory.Power power = minPower != null ? new Regulatory.Power(minPower.getLevel(), minPower.getEnabled()) : new Regulatory.Power(-1, true);
                Regulatory.Power power2 = maxPower != null ? new Regulatory.Power(maxPower.getLevel(), maxPower.getEnabled()) : new Regulatory.Power(-1, false);
                arrayList.add(new Regulatory(frequencyRule.getRange().getMin(), frequencyRule.getRange().getMax(), power, power2, frequencyRule.getDescription(), frequencyRule.getFrequencyList()));
            }
        }
        return (Regulatory[]) arrayList.toArray(new Regulatory[0]);
    }

    public Regulatory[] getSupportedRegulatoriesByRegion(RfidReader rfidReader, com.honeywell.rfidservice.rfid.Region region) {
        return getSupportedRegulatories(rfidReader, RegionUtils.toRegulatoryRegion(region));
    }

    /**
     * Unlike findRegulatory this keeps every rule whose range holds i and that matches, not just
     * the first, and returns null instead of an empty array when none qualify. With rules 0..3 and
     * 2..5 and i = 2, both are converted, in list order.
     */
    public Regulatory[] findSupportedRegulatories(RfidReader rfidReader, RegulatoryRegion regulatoryRegion, int i) {
        Region region = RegionUtils.toRegion(regulatoryRegion);
        RadioContext radioContext = new RadioContext();
        radioContext.setReader(rfidReader);
        radioContext.setIndex(i);
        ArrayList arrayList = new ArrayList();
        if (region != null) {
            RegionDefinition regionDefinition = regulatoryTable.get(region);
            if (regionDefinition != null) {
                for (RegionDefinition.FrequencyRule frequencyRule : regionDefinition.copyRules()) {
                    if (frequencyRule.getRange().getMin() <= i && frequencyRule.getRange().getMax() >= i && frequencyRule.matches(radioContext)) {
                        arrayList.add(frequencyRule);
                    }
                }
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        // Each kept rule passes through toRegulatory, and newArray sizes the result array, so
        // order follows the rule list.
        return (Regulatory[]) Collection$_EL.stream(arrayList).map(rule -> toRegulatory((RegionDefinition.FrequencyRule) rule)).toArray(size -> newArray(size));
    }

    public Regulatory[] findSupportedRegulatoriesByRegion(RfidReader rfidReader, com.honeywell.rfidservice.rfid.Region region, int i) {
        return findSupportedRegulatories(rfidReader, RegionUtils.toRegulatoryRegion(region), i);
    }
}
