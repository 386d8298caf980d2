/*
 * Holds one Disposable in an AtomicReference so it can be swapped and disposed atomically from
 * several threads. Replace, dispose and isDisposed all delegate to DisposableUtil.
 */
package pelbero.rx;

import java.util.concurrent.atomic.AtomicReference;

import pelbero.disposable.Disposable;

public final class ReplaceableDisposable
  extends AtomicReference
  implements Disposable
{
  public ReplaceableDisposable() {}
  
  public ReplaceableDisposable(Disposable paramDisposable)
  {
    // lazySet is enough here because the object is not yet shared while the constructor runs.
    lazySet(paramDisposable);
  }
  
  public boolean replace(Disposable paramDisposable)
  {
    return DisposableUtil.replace(this, paramDisposable);
  }
  
  @Override
  public void dispose()
  {
    DisposableUtil.dispose(this);
  }
  
  @Override
  public boolean isDisposed()
  {
    // Checks the value currently held, so the answer follows whatever replace last stored.
    return DisposableUtil.isDisposed((Disposable)get());
  }
}
