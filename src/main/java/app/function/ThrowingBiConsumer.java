/*
 * Consumes two untyped values and may throw InterruptedException or ExecutionException.
 */
package app.function;

import java.util.concurrent.ExecutionException;

public interface ThrowingBiConsumer {
    void accept(Object a, Object b) throws InterruptedException, ExecutionException;
}
