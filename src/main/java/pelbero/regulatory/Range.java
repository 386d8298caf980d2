/*
 * Immutable integer bounds, which RegionRegulatory treats as inclusive when testing an index.
 */
package pelbero.regulatory;

class Range {
    private final int max;
    private final int min;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return this.min;
    }

    public int getMax() {
        return this.max;
    }
}
