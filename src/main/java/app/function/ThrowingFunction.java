/*
 * Maps one untyped value to a result, passing on checked interruption and execution errors.
 */
package app.function;

import java.util.concurrent.ExecutionException;

public interface ThrowingFunction {
    Object apply(Object obj) throws InterruptedException, ExecutionException;
}
