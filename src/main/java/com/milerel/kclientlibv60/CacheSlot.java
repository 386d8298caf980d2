/*
 * Plain holder of three counters, an object value and two flags, with no behaviour.
 */
package com.milerel.kclientlibv60;

public class CacheSlot {
    int depth;
    int count;
    int length;
    Object value;
    boolean dirty;
    boolean locked;
}
