/*
 * Mutable box that lets a method hand back a double array.
 */
package pelbero.scanner;

public class DoubleArrayHolder {
    public double[] value;

    public DoubleArrayHolder(double[] value) {
        this.value = value;
    }
}
