/*
 * Declares three yes/no checks about a Disposable: accepted, complete and rejected.
 */
package pelbero.rx;

import pelbero.disposable.Disposable;

public interface Checker
{
  boolean isAccepted(Disposable paramDisposable);

  boolean isComplete(Disposable paramDisposable);

  boolean isRejected(Disposable paramDisposable);
}
