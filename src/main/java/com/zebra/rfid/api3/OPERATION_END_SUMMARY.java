/*
 * Holds the counts in boxed types, so each is null until set, and unboxing an unset one, as in int
 * n = getTotalTags(), throws NullPointerException.
 */
package com.zebra.rfid.api3;

/**
 * Summary of an ended operation: rounds, tags seen and time taken in microseconds.
 */
public class OPERATION_END_SUMMARY {
    private Integer totalRounds;
    private Integer totalTags;
    /**
     * A Long holds totals past the int limit of 2147483647 µs, about 35.8 minutes.
     */
    private Long totalTimeuS;

    public Integer getTotalRounds() {
        return totalRounds;
    }

    public void setTotalRounds(Integer totalRounds) {
        this.totalRounds = totalRounds;
    }

    public Integer getTotalTags() {
        return totalTags;
    }

    public void setTotalTags(Integer totalTags) {
        this.totalTags = totalTags;
    }

    public Long getTotalTimeuS() {
        return totalTimeuS;
    }

    public void setTotalTimeuS(Long totalTimeuS) {
        this.totalTimeuS = totalTimeuS;
    }
}
