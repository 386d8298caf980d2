package pelbero.flow;

/**
 * Minimal queue contract whose poll may throw any Throwable to callers.
 */
public interface SimpleQueue {
    void clear();

    boolean isEmpty();

    boolean offer(Object t);

    Object poll() throws Throwable;
}
