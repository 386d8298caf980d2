/*
 * Narrows Callable so that call declares no checked exception to callers.
 */
package pelbero.flow;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {
    @Override
    Object call();
}
