/*
 * Consumes one untyped value and may throw InterruptedException or ExecutionException.
 */
package app.function;

import java.util.concurrent.ExecutionException;

public interface ThrowingConsumer {
    void accept(Object obj) throws InterruptedException, ExecutionException;
}
