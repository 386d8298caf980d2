/*
 * Creates a ModelInterpolator for the given context, passing it the model source string read from
 * the settings of that context's AppServices instance.
 */
package device.info2;

import android.content.Context;

import device.service.AppServices;
import pelbero.jh.k;

public final class ContextCurveFactory implements CurveFactory {
   @Override
   public Interpolator create(Context context) {
      k.e(context, "context");
      String source = AppServices.getInstance(context).getSettings().getModelSource();
      return (Interpolator)(new ModelInterpolator(context, source));
   }
}
