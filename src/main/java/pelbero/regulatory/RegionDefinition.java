/*
 * Holds the rules for one regulatory region as a list of FrequencyRule objects. Each rule is a
 * frequency range with optional power bounds, filters and an explicit frequency list. Instances
 * are made only through RegionBuilder, which collects rules during parsing and, on build, gives
 * any rule lacking a power bound the region-level default. A non-null region field marks the
 * definition as a reference to another region until copyFrom replaces it with that region's
 * contents. copyRules hands callers separate rule copies.
 */
package pelbero.regulatory;

import android.text.TextUtils;

import com.honeywell.rfidservice.regulatory.Region;

import java.util.ArrayList;
import java.util.List;

import rfid.filter.RadioContext;
import rfid.filter.RuleFilter;

class RegionDefinition {
    /**
     * Null for a definition with its own rules; otherwise it names the region whose rules this one
     * takes.
     */
    private Region region = null;
    private final List<FrequencyRule> rules = new ArrayList<>();

    public Region getRegion() {
        return region;
    }

    /**
     * Each rule is rebuilt through the copy constructor, so range and power bounds can be changed
     * on the copies without touching these rules. The filter objects themselves are shared.
     */
    public List<FrequencyRule> copyRules() {
        List<FrequencyRule> list = new ArrayList<>();
        for (FrequencyRule rule : rules) {
            list.add(new FrequencyRule(rule));
        }
        return list;
    }

    /**
     * Replaces both region and rules with the source's. The list is this object's own, but it
     * holds the same FrequencyRule objects as the source, so a change to one of those rules shows
     * in both definitions.
     */
    public void copyFrom(RegionDefinition definition) {
        this.region = definition.region;
        this.rules.clear();
        this.rules.addAll(definition.rules);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Regulatory List: {\n");
        for (FrequencyRule rule : rules) {
            builder.append("    ")
                .append(rule.toString())
                .append("\n");
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Private so that instances come only from RegionBuilder, which sets region and rules
     * directly.
     */
    private RegionDefinition() {}

    public static class FrequencyRule {
        private final Range range;
        private PowerLevel minPower;
        private PowerLevel maxPower;
        private List<RuleFilter> filters = new ArrayList<>();
        private String description = "";
        private List<Integer> frequencyList = new ArrayList<>();

        public FrequencyRule(Range range, PowerLevel minPower, PowerLevel maxPower) {
            this.range = range;
            this.minPower = minPower;
            this.maxPower = maxPower;
        }

        /**
         * Range and power bounds are copied into new objects. The filter references and frequency
         * values go into new lists that point to the same filters as the source.
         */
        public FrequencyRule(FrequencyRule other) {
            this.range = new Range(other.range.getMin(), other.range.getMax());
            this.minPower = other.minPower == null ? null : new PowerLevel(other.minPower);
            this.maxPower = other.maxPower == null ? null : new PowerLevel(other.maxPower);
            this.description = other.getDescription();
            this.filters.addAll(other.filters);
            this.frequencyList.addAll(other.getFrequencyList());
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void addFrequencies(List<Integer> list) {
            this.frequencyList.addAll(list);
        }

        public void setMaxPower(PowerLevel maxPower) {
            this.maxPower = maxPower;
        }

        public void addFilter(RuleFilter filter) {
            filters.add(filter);
        }

        /**
         * A rule applies only when every filter accepts the context, so a rule with no filters
         * matches every context.
         */
        public boolean matches(RadioContext context) {
            for (RuleFilter filter : filters) {
                if (!filter.accepts(context)) {
                    return false;
                }
            }
            return true;
        }

        public Range getRange() {
            return this.range;
        }

        public void setMinPower(PowerLevel minPower) {
            this.minPower = minPower;
        }

        public List<Integer> getFrequencyList() {
            return this.frequencyList;
        }

        public PowerLevel getMaxPower() {
            return this.maxPower;
        }

        public PowerLevel getMinPower() {
            return this.minPower;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("Frequency: ")
                .append(range.getMin())
                .append(" ~ ")
                .append(range.getMax())
                .append(" Power: ");
            // Prints an interval such as "[10, 20)", using '[' or ']' when getEnabled is true and
            // '(' or ')' otherwise. Without a lower bound it prints "<=20" or "<20".
            if (minPower != null) {
                if (minPower.getEnabled()) {
                    builder.append("[");
                } else {
                    builder.append("(");
                }
                builder.append(minPower.getLevel())
                    .append(", ")
                    .append(maxPower.getLevel());
                if (maxPower.getEnabled()) {
                    builder.append("]");
                } else {
                    builder.append(")");
                }
            } else {
                builder.append("<");
                if (maxPower.getEnabled()) {
                    builder.append("=");
                }
                builder.append(maxPower.getLevel());
            }

            if (!TextUtils.isEmpty(this.description)) {
                builder.append(" Description: ")
                    .append(this.description);
            }

            if (!this.frequencyList.isEmpty()) {
                builder.append(" Frequency List: [");
                // Puts a comma before every entry but the first, giving output such as "[1,5,9]".
                boolean empty = true;
                for (Integer frequency : this.frequencyList) {
                    if (!empty) {
                        builder.append(",");
                    } else {
                        empty = false;
                    }
                    builder.append(frequency);
                }
                builder.append("]");
            }
            return builder.toString();
        }
    }

    public static class RegionBuilder {
        private final RegionDefinition definition = new RegionDefinition();
        /**
         * -1 means there is no region-level default for that bound.
         */
        private int minPower = -1;
        private boolean minInclusive = false;
        private int maxPower = -1;
        private boolean maxInclusive = false;
        RegionBuilder() {}
        RegionBuilder setMinPower(int power, boolean inclusive) {
            minPower = power;
            minInclusive = inclusive;
            return this;
        }
        RegionBuilder setMaxPower(int power, boolean inclusive) {
            maxPower = power;
            maxInclusive = inclusive;
            return this;
        }
        RegionBuilder setRegion(Region region) {
            definition.region = region;
            return this;
        }
        RegionBuilder addRule(FrequencyRule rule) {
            definition.rules.add(rule);
            return this;
        }
        /**
         * Fills only the bounds an Item left null. With a region maxPower of 20 inclusive, an Item
         * without maxPower gets PowerLevel(20, true), while one with its own maxPower keeps it.
         * build returns the same definition each time, so rules added after a build get no
         * defaults until build runs again.
         */
        RegionDefinition build() {
            for (FrequencyRule rule : definition.rules) {
                if (rule.getMinPower() == null && -1 != minPower) {
                    rule.setMinPower(new PowerLevel(minPower, minInclusive));
                }
                if (rule.getMaxPower() == null && -1 != maxPower) {
                    rule.setMaxPower(new PowerLevel(maxPower, maxInclusive));
                }
            }
            return definition;
        }
    }
}
