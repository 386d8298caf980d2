/*
 * Declares a single callback that receives the Disposable for a new subscription.
 */
package pelbero.rx;

import pelbero.disposable.Disposable;

public abstract interface Consumer2
{
  public abstract void onSubscribe(Disposable paramDisposable);
}
