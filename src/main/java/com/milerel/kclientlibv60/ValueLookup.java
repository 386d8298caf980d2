/*
 * Looks up a String by id in a raw Map, giving null when the lookup or cast throws.
 */
package com.milerel.kclientlibv60;

import java.util.Map;

public class ValueLookup {
    Map values;

    public ValueLookup(Map values_) {
        values = values_;
    }

    String lookup(String id) {
        try {
            return (String)(values.get(id));
        } catch (Exception e) {
            return null;
        }
    }
}
