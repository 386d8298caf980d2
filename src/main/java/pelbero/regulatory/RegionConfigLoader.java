/*
 * Loads the regional regulatory table from the XML asset Region_Regulatory.xml into a map from
 * Region to RegionDefinition, along with a version number. Parsing is recursive descent over
 * ElementHandler objects. RegulatoryParser walks the root element and hands each Region element to
 * a RegionParser, which in turn hands each Item element to an ItemParser. Each child reads events
 * from the one shared XmlPullParser until its own end tag and returns its result through getValue.
 * Power attributes go through ElementParser.parsePower, which accepts either a single value or a
 * MAX/MIN call over several values. After the whole document is read, any region that names
 * another region through ref takes the rules of that region.
 */
package pelbero.regulatory;

import android.content.Context;
import android.text.TextUtils;

import com.honeywell.rfidservice.regulatory.Region;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelbero.regulatory2.PowerConverter;
import rfid.filter.FrequencyListFilter;
import rfid.filter.HopCountFilter;
import rfid.filter.RuleFilter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All parsing happens in the constructor, so getRegions and getVersion are ready once construction
 * returns. A malformed file surfaces as RegionParseException, XmlPullParserException, IOException
 * or NumberFormatException.
 */
class RegionConfigLoader {

    /**
     * Handles the root Regulatory element. It reads the version attribute, builds one
     * RegionDefinition per child Region and stores it in the shared regionMap, keyed by
     * Region.fromName of that region's name attribute. A later Region with the same name replaces
     * an earlier one, because put overwrites.
     */
    private static class RegulatoryParser extends ElementParser {
        private boolean foundRegulatory = false;
        private int version = -1;
        private final Map<Region, RegionDefinition> regionMap;
        private final RegexHolder patterns;
        RegulatoryParser(ElementHandler parent, Map<Region, RegionDefinition> regionMap, RegexHolder patterns) {
            super(parent, patterns);
            this.regionMap = regionMap;
            this.patterns = patterns;
        }

        /**
         * Follows ref links until it reaches a definition whose region is null, meaning it holds
         * its own rules. For example, if A refers to B and B refers to C, which has no ref,
         * resolveRef(A) returns C's definition. It returns null when some link names a region
         * absent from regionMap.
         */
        private RegionDefinition resolveRef(RegionDefinition definition) {
            if (definition == null) {
                return null;
            } else if (definition.getRegion() == null) {
                return definition;
            } else {
                return resolveRef((RegionDefinition) regionMap.get(definition.getRegion()));
            }
        }

        @Override
        public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
            boolean inParse = true;
            // Starts on whatever event the caller left the parser at. It stops at end of document
            // or just after the Regulatory end tag, so events before Regulatory are passed over.
            while (XmlPullParser.END_DOCUMENT != parser.getEventType() && inParse) {
                final int event = parser.getEventType();
                final String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("Regulatory".equals(name)) {
                            // A second Regulatory start tag anywhere in the stream is rejected.
                            if (foundRegulatory) {
                                throw new RegionParseException("Multiple Regulatory tag.");
                            } else {
                                foundRegulatory = true;
                                final int attrLen = parser.getAttributeCount();
                                // Attributes are scanned from last to first and only version is
                                // read. A non-numeric value becomes RegionParseException, and
                                // without the attribute version stays -1.
                                for (int i = attrLen - 1; i >= 0; --i) {
                                    final String attrName = parser.getAttributeName(i);
                                    final String attrValue = parser.getAttributeValue(i);
                                    if ("version".equals(attrName)) {
                                        try {
                                            version = Integer.parseInt(attrValue);
                                        } catch (NumberFormatException e) {
                                            throw new RegionParseException(e.getMessage());
                                        }
                                    }
                                }
                                // This extra advance moves to the event that follows the
                                // Regulatory start tag. The loop then continues without its
                                // bottom advance, so that event is still handled.
                                parser.next();
                                continue;
                            }
                        } else if ("Region".equals(name)) {
                            // The RegionParser starts on this same Region start tag so it can read
                            // its attributes. It returns after that element's end tag, and the
                            // bottom advance of this loop then moves one event further.
                            if (foundRegulatory) {
                                RegionDefinition.RegionBuilder builder = new RegionDefinition.RegionBuilder();
                                final ElementHandler subParser = new RegionParser(this, builder, patterns);
                                subParser.parse(parser);
                                // build runs only after the sub-parser has added every Item rule,
                                // because build fills in region-level power defaults on the rules
                                // present at that moment.
                                regionMap.put(Region.fromName((String) subParser.getValue()), builder.build());
                            } else {
                                throw new RegionParseException("Region tag not in Regulatory tag.");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A Regulatory end tag seen before its start tag is reported as
                        // XmlPullParserException, while the other structure errors use
                        // RegionParseException.
                        if ("Regulatory".equals(name)) {
                            if (foundRegulatory) {
                                inParse = false;
                            } else {
                                throw new XmlPullParserException("Not meet start tag of Regulatory before.");
                            }
                        }
                        break;
                }
                parser.next();
            }

            // Resolve all refs
            for (Map.Entry<Region, RegionDefinition> entry : regionMap.entrySet()) {
                // Definitions with no ref already hold their own rules and are left untouched.
                if (entry.getValue().getRegion() == null) {
                    continue;
                }

                final RegionDefinition resolvedDefinition = resolveRef(entry.getValue());
                if (resolvedDefinition == null) {
                    throw new RegionParseException("Cannot find ref region of " + entry.getKey().getName());
                }
                // copyFrom also copies the resolved region field, which is null. After this pass
                // every entry reads as self-contained and holds the same rule objects as its
                // target. Any region-level minPower or maxPower on the referring Region was
                // applied by build to its own Items, and those Items are replaced here.
                entry.getValue().copyFrom(resolvedDefinition);
            }
        }

        /**
         * Returns the version attribute, or -1 if it was absent; it only has a meaningful value
         * after parse.
         */
        public int getVersion() {
            return version;
        }

        @Override
        public Object getValue() {
            return regionMap;
        }
    }

    /**
     * Handles one Region element. It reads name, minPower, maxPower and ref into the shared
     * builder, then hands each nested Item to an ItemParser and adds the resulting rule. getValue
     * yields the name attribute.
     */
    private static class RegionParser extends ElementParser {
        private String regionName = null;
        private final RegionDefinition.RegionBuilder builder;
        private final RegexHolder patterns;
        RegionParser(ElementHandler parent, RegionDefinition.RegionBuilder builder, RegexHolder patterns) {
            super(parent, patterns);
            this.builder = builder;
            this.patterns = patterns;
        }

        @Override
        public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
            boolean inParse = true;
            while (XmlPullParser.END_DOCUMENT != parser.getEventType() && inParse) {
                final int event = parser.getEventType();
                final String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("Region".equals(name)) {
                            // regionName also marks that the opening Region tag was seen. If the
                            // tag has no name attribute it stays null, so a following Item, or the
                            // Region end tag, is rejected.
                            if (regionName == null) {
                                final int attrLen = parser.getAttributeCount();
                                for (int i = attrLen - 1; i >= 0; --i) {
                                    final String attrName = parser.getAttributeName(i);
                                    final String attrValue = parser.getAttributeValue(i);
                                    if ("name".equals(attrName)) {
                                        regionName = attrValue;
                                    } else if ("minPower".equals(attrName)) {
                                        final ParsedPower parsed = parsePower(attrValue);
                                        builder.setMinPower(parsed.value, parsed.inclusive);
                                    } else if ("maxPower".equals(attrName)) {
                                        final ParsedPower parsed = parsePower(attrValue);
                                        builder.setMaxPower(parsed.value, parsed.inclusive);
                                    } else if ("ref".equals(attrName)) {
                                        // The ref value must be '@' followed by a region name; for
                                        // example "@XX" looks up Region.fromName("XX"). A name
                                        // that fromName does not return a region for is rejected.
                                        if (attrValue.startsWith("@")) {
                                            final String ref = attrValue.substring(1);
                                            final Region refRegion = Region.fromName(ref);
                                            if (refRegion == null) {
                                                throw new RegionParseException("Unknown ref region: " + ref);
                                            } else {
                                                builder.setRegion(refRegion);
                                            }
                                        } else {
                                            throw new RegionParseException("Ref attribute value should starts with @.");
                                        }
                                    }
                                }
                            } else {
                                throw new RegionParseException("Multiple Region tag inside Region tag.");
                            }
                        } else if ("Item".equals(name)) {
                            if (regionName != null) {
                                // Each Item gets the region name so that a requires condition can
                                // build a HopCountFilter for this region.
                                final ElementHandler subParser = new ItemParser(this, regionName, patterns);
                                subParser.parse(parser);
                                builder.addRule((RegionDefinition.FrequencyRule) subParser.getValue());
                            } else {
                                throw new RegionParseException("Item tag not in Region tag.");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Region".equals(name)) {
                            if (regionName != null) {
                                inParse = false;
                            } else {
                                throw new XmlPullParserException("Not meet start tag of Region before.");
                            }
                        }
                        break;
                }
                parser.next();
            }
        }

        @Override
        public Object getValue() {
            return regionName;
        }
    }

    /**
     * Handles one Item element and turns its attributes into a FrequencyRule. The rule carries the
     * frequency1 to frequency2 range, optional power bounds, filters from requires and freqList,
     * an explicit frequency list and a description.
     */
    private static class ItemParser extends ElementParser {
        private boolean foundItem = false;
        private final String regionName;
        /**
         * -1 marks an unset frequency, so an attribute whose value is literally -1 counts as
         * missing.
         */
        private int startFrequency = -1;
        private int endFrequency = -1;
        /**
         * These stay null when the Item has no such attribute, so RegionBuilder.build can later
         * supply the region default.
         */
        private ParsedPower minPower = null;
        private ParsedPower maxPower = null;
        private final List<RuleFilter> filters = new ArrayList<>();
        private final List<Integer> frequencyList = new ArrayList<>();
        private String description = null;
        private final RegexHolder patterns;
        ItemParser(ElementHandler parent, String regionName, RegexHolder patterns) {
            super(parent, patterns);
            this.regionName = regionName;
            this.patterns = patterns;
        }

        /**
         * Splits a comma-separated list and parses each trimmed entry; for example "1, 5, 9" gives
         * [1, 5, 9]. The same list feeds both a new FrequencyListFilter and the container. It
         * returns an empty string, so the caller's error check does not throw, and a non-integer
         * entry throws NumberFormatException from parseInt instead.
         */
        private String parseFreqList(String value, List<Integer> container) {
            final String[] chs = value.split(",");
            List<Integer> list = new ArrayList<>();
            for (String ch : chs) {
                list.add(Integer.parseInt(ch.trim()));
            }
            filters.add(new FrequencyListFilter(list));
            container.addAll(list);
            return "";
        }

        /**
         * Parses a condition such as "$(nHops) >= 3" into a filter. It returns null when the
         * condition is applied, when the text does not match the pattern, or when it names another
         * parameter. It returns an error message only for an unknown operator character or a
         * non-numeric nHops value.
         */
        private String parseRequires(String requires) {
            final Matcher matcher = patterns.comparePattern.matcher(requires);
            if (matcher.find()) {
                final String param = matcher.group(1);
                final String cmp = matcher.group(2);
                final String value = matcher.group(3);
                if (param != null && cmp != null && value != null) {
                    // operator bits: '>' = 1, '=' = 2, '<' = 4
                    int type = 0;
                    // Operator characters are ORed together, so order and repeats don't matter:
                    // ">=" and "=>" both give 3, "<" gives 4 and "<>" gives 5.
                    for (int i = 0; i < cmp.length(); ++i) {
                        final char c = cmp.charAt(i);
                        if (c == '>') {
                            type = type | 1;
                        } else if (c == '=') {
                            type = type | 2;
                        } else if (c == '<') {
                            type = type | 4;
                        } else {
                            return "Invalid operator " + c;
                        }
                    }
                    // Only a parameter written as $(name) is recognised, and of those only nHops
                    // adds a filter. Any other parameter is accepted without effect.
                    if (param.startsWith("$(") && param.endsWith(")")) {
                        final String realParam = param.substring(2, param.length() - 1);
                        if ("nHops".equals(realParam)) {
                            try {
                                filters.add(new HopCountFilter(Region.fromName(regionName), type, Integer.parseInt(value)));
                            } catch (NumberFormatException e) {
                                return e.getMessage();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
            boolean inParse = true;
            while (XmlPullParser.END_DOCUMENT != parser.getEventType() && inParse) {
                final int event = parser.getEventType();
                final String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("Item".equals(name)) {
                            if (!foundItem) {
                                foundItem = true;
                                final int attrLen = parser.getAttributeCount();
                                // Attributes are read from last to first, so filters from requires
                                // and freqList are added in the reverse of their order in the tag.
                                // frequency1 and frequency2 go straight to parseInt, so a
                                // non-numeric value surfaces as NumberFormatException rather than
                                // RegionParseException.
                                for (int i = attrLen - 1; i >= 0; --i) {
                                    final String attrName = parser.getAttributeName(i);
                                    final String attrValue = parser.getAttributeValue(i);
                                    if ("frequency1".equals(attrName)) {
                                        startFrequency = Integer.parseInt(attrValue);
                                    } else if ("frequency2".equals(attrName)) {
                                        endFrequency = Integer.parseInt(attrValue);
                                    } else if ("minPower".equals(attrName)) {
                                        minPower = parsePower(attrValue);
                                    } else if ("maxPower".equals(attrName)) {
                                        maxPower = parsePower(attrValue);
                                    } else if ("requires".equals(attrName)) {
                                        final String error = parseRequires(attrValue.trim());
                                        if (!TextUtils.isEmpty(error)) {
                                            throw new RegionParseException(error);
                                        }
                                    } else if ("description".equals(attrName)) {
                                        description = attrValue;
                                    } else if ("freqList".equals(attrName)) {
                                        final String error = parseFreqList(attrValue.trim(), frequencyList);
                                        if (!TextUtils.isEmpty(error)) {
                                            throw new RegionParseException(error);
                                        }
                                    }
                                }
                                // This check runs after all attributes are read, so both frequency
                                // bounds are mandatory and every other attribute is optional.
                                if ((-1 == startFrequency) || (-1 == endFrequency)) {
                                    throw new RegionParseException("Frequency not set complete for region " + regionName);
                                }
                            } else {
                                throw new RegionParseException("Multiple Item tag inside Item tag.");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Item".equals(name)) {
                            if (foundItem) {
                                inParse = false;
                            } else {
                                throw new XmlPullParserException("Not meet start tag of Item before.");
                            }
                        }
                        break;
                }
                parser.next();
            }
        }

        /**
         * Builds a new rule on each call from the fields set by parse, so call it after parse.
         * Power bounds missing from the Item stay null in the rule. The description is set only
         * when given, which otherwise leaves the rule's empty default.
         */
        @Override
        public Object getValue() {
            final RegionDefinition.FrequencyRule rule = new RegionDefinition.FrequencyRule(
                new Range(startFrequency, endFrequency),
                minPower == null ? null : new PowerLevel(minPower.value, minPower.inclusive),
                maxPower == null ? null : new PowerLevel(maxPower.value, maxPower.inclusive)
            );
            for (RuleFilter filter : filters) {
                rule.addFilter(filter);
            }
            rule.addFrequencies(frequencyList);
            if (description != null) {
                rule.setDescription(description);
            }
            return rule;
        }
    }

    /**
     * Shared base of the three element parsers. It holds the compiled patterns and the
     * power-parsing helpers they all use.
     */
    abstract private static class ElementParser implements ElementHandler {
        final private ElementHandler parent;
        final private RegexHolder patterns;
        ElementParser(ElementHandler parent, RegexHolder patterns) {
            this.parent = parent;
            this.patterns = patterns;
        }

        /**
         * Parses one underscore-separated power value into a number and an inclusive flag. Three
         * parts, as in "p_q_r", are passed to PowerConverter.convertPower and marked inclusive. A
         * leading underscore, as in "_p_q_r", splits to four parts with an empty first part and is
         * marked exclusive. Any other part count, including four parts without the leading
         * underscore, is rejected, and a NumberFormatException raised inside is rethrown as
         * RegionParseException.
         */
        private ParsedPower parseSinglePower(String power) {
            final String[] levels = power.split("_");
            try {
                switch (levels.length) {
                    case 3:
                        return new ParsedPower(PowerConverter.convertPower(levels[0], levels[1], levels[2]), true);
                    case 4: {
                        if (power.startsWith("_")) {
                            return new ParsedPower(PowerConverter.convertPower(levels[1], levels[2], levels[3]), false);
                        }
                    }
                    default: throw new RegionParseException("Invalid format of maxPower: " + power);
                }
            } catch (NumberFormatException e) {
                throw new RegionParseException(e.getMessage());
            }
        }

        /**
         * Accepts either a bare value, handed to parseSinglePower, or a call such as MAX(a, b) or
         * MIN(a, b, c). In a call, each argument is parsed the same way and the results are
         * reduced to one. matches requires the whole string to be the call, so anything other than
         * exactly one call goes to parseSinglePower.
         */
        protected ParsedPower parsePower(String power) {
            final Matcher matcher = patterns.functionPattern.matcher(power);
            if (matcher.matches()) {
                List<ParsedPower> parmList = new ArrayList<>();
                String func = null;
                // Java keeps only the last match of a repeated group. So for three or more
                // arguments, the text from the end of group 2 to the end of group 3 is read, which
                // holds every later ", x" piece.
                for (int i = 1; i <= matcher.groupCount(); ++i) {
                    if (1 == i) {
                        func = matcher.group(i);
                        if (func == null) {
                            throw new RegionParseException("The function name in " + power + " should be provided");
                        }
                    } else if (2 == i) {
                        final String parm = matcher.group(i);
                        if (parm == null) {
                            throw new RegionParseException("The first power value in " + power + " is null.");
                        }
                        parmList.add(parseSinglePower(parm.trim()));
                    } else {
                        final String parm = matcher.group(i);
                        // Group 3 is null when the call has only one argument, so a form such as
                        // MAX(a) is rejected here.
                        if (parm == null) {
                            throw new RegionParseException("The " + i + " power value in " + power + " is null.");
                        }
                        // The text starts with a comma, so elements from 1 after the split are the
                        // arguments. For example, ", 30_dBm_x" splits to ["", "30_dBm_x"].
                        final String[] splits = power.substring(matcher.end(2), matcher.end(i)).trim().split(",");
                        for (int j = 1; j < splits.length; ++j) {
                            parmList.add(parseSinglePower(splits[j].trim()));
                        }
                    }
                }
                if (func == null) {
                   throw new RegionParseException("The function name in " + power + " should be provided");
                }
                ParsedPower result = null;
                // The function name is case-insensitive, so max(...) and MAX(...) behave the same.
                switch (func.toUpperCase()) {
                    case "MAX": {
                        for (ParsedPower p : parmList) {
                            // MAX keeps the largest value and, on a tie, prefers the inclusive
                            // bound. Given 10 exclusive and 10 inclusive, it returns 10 inclusive
                            // in either order.
                            if (result == null ||
                                p.value > result.value ||
                                (p.value == result.value && p.inclusive)) {
                                result = p;
                            }
                        }
                        break;
                    }
                    case "MIN": {
                        for (ParsedPower p: parmList) {
                            // MIN keeps the smallest value and, on a tie, prefers the exclusive
                            // bound. Given 5 inclusive and 5 exclusive, it returns 5 exclusive in
                            // either order.
                            if (result == null ||
                                p.value < result.value ||
                                (p.value == result.value && !p.inclusive)) {
                                result = p;
                            }
                        }
                        break;
                    }
                    default: throw new RegionParseException("Unknown function name in " + power);
                }
                return result;
            } else {
                return parseSinglePower(power);
            }
        }

        /**
         * A parsed power: the value from PowerConverter and whether the bound includes that value.
         */
        protected static class ParsedPower {
            int value;
            boolean inclusive;
            ParsedPower(int value, boolean inclusive) {
                this.value = value;
                this.inclusive = inclusive;
            }
        }
    }

    /**
     * Unchecked, so it passes through parse methods that declare only IOException and
     * XmlPullParserException and reaches the constructor's caller.
     */
    static class RegionParseException extends RuntimeException {
        RegionParseException(String msg) {
            super(msg);
        }
    }

    /**
     * Contract for each element parser: parse consumes events from the parser's current position
     * through the element's end tag, and then getValue returns what was read.
     */
    private interface ElementHandler {
        void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
        Object getValue();
    }

    private static class RegexHolder {
        final private Pattern comparePattern;
        final private Pattern functionPattern;
        private RegexHolder() {
            // comparePattern captures a parameter, a run of comparison characters and a value,
            // with optional spaces between. For example, "$(nHops) >= 3" gives $(nHops), >= and 3.
            comparePattern = Pattern.compile("^([$()\\w]+) *([><=]+) *([$()\\w]+)$");
            // functionPattern captures the function name, the first argument, and only the last of
            // the repeated ", x" arguments.
            functionPattern = Pattern.compile("(\\w+)\\(([\\w_.]+)( *, *[\\w_.]+)*\\)");
        }
    }

    /**
     * One set of compiled patterns is shared by every parser created for this load.
     */
    private final RegexHolder patterns = new RegexHolder();
    private final Map<Region, RegionDefinition> regions = new HashMap<>();
    private int version = -1;
    /**
     * Parsing runs here, so construction fails with the parser's exception on a malformed or
     * missing asset.
     */
    RegionConfigLoader(Context context) throws IOException, XmlPullParserException {
        final InputStream stream = context.getAssets().open("Region_Regulatory.xml");
        parseXml(stream, regions);
        stream.close();
    }

    private void parseXml(InputStream stream, Map<Region, RegionDefinition> regions) throws IOException, XmlPullParserException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns local names, so element names are compared
        // without any prefix.
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "UTF-8");
        // The root handler has no parent and writes directly into the loader's regions map.
        RegulatoryParser parseResult = new RegulatoryParser(null, regions, patterns);
        parseResult.parse(parser);
        version = parseResult.getVersion();
    }

    /**
     * Returns the loader's own map, not a copy, so changes made by callers are seen by later
     * calls.
     */
    public Map<Region, RegionDefinition> getRegions() {
        return regions;
    }

    public int getVersion() {
        return version;
    }
}
