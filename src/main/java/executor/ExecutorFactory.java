/*
 * Builds an executor service from a thread factory and a requested power mode.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService newExecutor(ThreadFactory threadFactory, PowerMode mode);
}
