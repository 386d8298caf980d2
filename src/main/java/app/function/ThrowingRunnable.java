/*
 * Runs with no arguments and may throw InterruptedException or ExecutionException.
 */
package app.function;

import java.util.concurrent.ExecutionException;

public interface ThrowingRunnable {
    void run() throws InterruptedException, ExecutionException;
}
