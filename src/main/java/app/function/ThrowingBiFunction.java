/*
 * Maps two untyped values to one result, allowing InterruptedException and ExecutionException.
 */
package app.function;

import java.util.concurrent.ExecutionException;

public interface ThrowingBiFunction {
    Object apply(Object t1, Object t2) throws InterruptedException, ExecutionException;
}
