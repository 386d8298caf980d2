/*
 * Holds the two tag patterns an access filter tests, both created empty so callers can set their
 * fields without null checks, plus a boxed match-pattern choice that is null until set.
 */
package com.zebra.rfid.api3;

/**
 * Chooses the tags an access acts on: up to two patterns (A and B) and how they combine.
 */
public class AccessFilter {
    public TagPatternBase TagPatternA = new TagPatternBase();
    public TagPatternBase TagPatternB = new TagPatternBase();
    private Integer accessFilterMatchPattern;

    public Integer getAccessFilterMatchPattern() {
        return accessFilterMatchPattern;
    }

    public void setAccessFilterMatchPattern(Integer accessFilterMatchPattern) {
        this.accessFilterMatchPattern = accessFilterMatchPattern;
    }
}
