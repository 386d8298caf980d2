/*
 * Hands out the executor factory through getProvider; the factory shown builds a one-thread pool,
 * and its field is volatile so reads from any thread see the latest value.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorRegistry {

    // Default provider that creates a single thread executor.
    private static final ExecutorFactory DEFAULT_FACTORY= new SingleThreadFactory();

    private static volatile ExecutorFactory factory= DEFAULT_FACTORY;

    public static ExecutorFactory getProvider() {
        return factory;
    }

    private static class SingleThreadFactory implements ExecutorFactory {

        @Override
        public ExecutorService newExecutor(final ThreadFactory threadFactory, final PowerMode mode) {
            // The power mode is accepted but does not change the pool built.
            return createExecutor(1, threadFactory, mode);
        }

        public ExecutorService createExecutor(int poolSize, ThreadFactory threadFactory, PowerMode mode) {
            final ThreadPoolExecutor executor= new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory);
            // The single thread exits after 60 idle seconds; the unbounded queue holds tasks while
            // it is busy.
            executor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(executor);
        }


    }
}
