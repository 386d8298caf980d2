/*
 * Contract for building an Interpolator from an Android context.
 */
package device.info2;

import android.content.Context;

public abstract interface CurveFactory
{
  public abstract Interpolator create(Context context);
}
