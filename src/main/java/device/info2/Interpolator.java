/*
 * Contract for turning a double value, together with an int key, into an interpolated double.
 */
package device.info2;

public abstract interface Interpolator
{
  public abstract double interpolate(int key, double value);
}
