/*
 * Receives a result through resumeWith and reports its CoroutineContext.
 */
package pelbero.context;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
