package pelbero.flow;

/**
 * Redeclares poll without a throws clause, so callers need no exception handling.
 */
public interface PollingQueue extends SimpleQueue {
    @Override
    Object poll();
}
