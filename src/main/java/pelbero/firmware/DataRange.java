/*
 * Immutable offset and length locating a leaf node's data.
 */
package pelbero.firmware;

class DataRange {
    public final int length;
    public final int offset;

    public DataRange(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
