/*
 * Holds one regulatory profile: frequency bounds, minimum and maximum power as Power values, a
 * description and an optional list of allowed frequencies, all set once in the constructor. Power
 * pairs a value with an include flag and renders it as text, using -1 to mean not defined.
 */
package com.honeywell.rfidservice;

import java.util.ArrayList;
import java.util.List;

public class Regulatory {
    private final int minFrequency;
    private final int maxFrequency;
    private final Power minPower;
    private final Power maxPower;
    /**
     * Filled by copying the constructor's list, so later changes to the caller's list do not show
     * here; getFrequencyList returns this list itself. A null argument makes addAll throw
     * NullPointerException.
     */
    private final List frequencyList = new ArrayList();
    private final String description;

    public Regulatory(int minFrequency, int maxFrequency, Power minPower, Power maxPower, String description, List<Integer> frequencyList) {
        this.minFrequency = minFrequency;
        this.maxFrequency = maxFrequency;
        this.minPower = minPower;
        this.maxPower = maxPower;
        this.description = description;
        this.frequencyList.addAll(frequencyList);
    }

    public String getDescription() {
        return description;
    }

    public List<Integer> getFrequencyList() {
        return frequencyList;
    }

    public int getMaxFrequency() {
        return maxFrequency;
    }

    public Power getMaxPower() {
        return maxPower;
    }

    public int getMinFrequency() {
        return minFrequency;
    }

    public Power getMinPower() {
        return minPower;
    }

    /**
     * True when the constructor received at least one frequency.
     */
    public boolean supportFrequencyList() {
        return !this.frequencyList.isEmpty();
    }

    public static class Power {
        public static final int NOT_DEFINED = -1;
        private final int powerValue;
        private final boolean includeValue;

        public Power(int powerValue, boolean includeValue) {
            this.powerValue = powerValue;
            this.includeValue = includeValue;
        }

        public int getPowerValue() {
            return powerValue;
        }

        public boolean isIncludeValue() {
            return includeValue;
        }

        @Override
        public String toString() {
            // With value 30 and the include flag set this gives "30(Include 30)", and without the
            // flag "30"; -1, the NOT_DEFINED value, gives "Not defined" whatever the flag.
            if (-1 != powerValue) {
                String info = String.valueOf(powerValue);
                return includeValue ? (info + "(Include " + powerValue + ")") : info;
            } else {
                return "Not defined";
            }
        }
    }
}
